package streams;

/**
 * Wraps an Okio Source.
 */
public final class SocketSource {
    public final okio.Source source;

    public SocketSource(okio.Source source) {
        this.source = source;
    }
}
