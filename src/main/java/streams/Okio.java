/*
 * Static methods that pass each call straight to okio.Okio and return its result unchanged.
 * Callers of streams.Okio get okio's buffered wrappers and its adapters for sockets, input streams
 * and output streams. The class holds no state.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Sink;
import okio.Source;

public final class Okio {
    public static final BufferedSource buffer(Source source) {
        return okio.Okio.buffer(source);
    }

    public static final Source source(Socket socket) throws IOException {
        return okio.Okio.source(socket);
    }

    public static final BufferedSink buffer(Sink sink) {
        return okio.Okio.buffer(sink);
    }

    public static final Sink sink(OutputStream outputStream) {
        return okio.Okio.sink(outputStream);
    }

    public static final boolean isAndroidGetsocknameError(AssertionError assertionError) {
        return okio.Okio.isAndroidGetsocknameError(assertionError);
    }

    /**
     * Forwards to okio's blackhole, a sink that discards everything written to it.
     */
    public static final Sink blackholeSink() {
        return okio.Okio.blackhole();
    }

    public static final Sink sink(Socket socket) throws IOException {
        return okio.Okio.sink(socket);
    }

    public static final Source source(InputStream inputStream) {
        return okio.Okio.source(inputStream);
    }
}
