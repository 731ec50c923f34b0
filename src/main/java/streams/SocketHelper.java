package streams;

import okio.Okio;

final class SocketHelper {
    private SocketHelper() {
    }

    static BufferedSource buffer(SocketSource source) {
        return new BufferedSource(Okio.buffer(source.source));
    }

    static BufferedSink wrap(SocketSink sink) {
        return new BufferedSink(Okio.buffer(sink.sink));
    }

    static SocketSink blackholeSink() {
        return new SocketSink(Okio.blackhole());
    }
}
