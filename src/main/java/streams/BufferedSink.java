package streams;

/**
 * Wraps an Okio BufferedSink.
 */
public final class BufferedSink {
    public final okio.BufferedSink sink;

    public BufferedSink(okio.BufferedSink sink) {
        this.sink = sink;
    }
}
