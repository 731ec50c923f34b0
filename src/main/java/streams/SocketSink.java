package streams;

/**
 * Wraps an Okio Sink.
 */
public final class SocketSink {
    public final okio.Sink sink;

    public SocketSink(okio.Sink sink) {
        this.sink = sink;
    }
}
