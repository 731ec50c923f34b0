package streams;

/**
 * Wraps an Okio BufferedSource.
 */
public final class BufferedSource {
    public final okio.BufferedSource source;

    public BufferedSource(okio.BufferedSource source) {
        this.source = source;
    }
}
