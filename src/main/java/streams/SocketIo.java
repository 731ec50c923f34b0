package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import okio.Okio;

final class SocketIo {
    private SocketIo() {
    }

    static SocketSource source(Socket socket) throws IOException {
        return new SocketSource(Okio.source(socket));
    }

    static SocketSource source(InputStream inputStream) {
        return new SocketSource(Okio.source(inputStream));
    }

    static SocketSink sink(Socket socket) throws IOException {
        return new SocketSink(Okio.sink(socket));
    }

    static SocketSink sink(OutputStream outputStream) {
        return new SocketSink(Okio.sink(outputStream));
    }

    /** Android throws this AssertionError from getsockname on a closed socket. */
    static boolean isAndroidGetsocknameError(AssertionError e) {
        return e.getCause() == null && e.getMessage() != null && e.getMessage().contains("getsockname failed");
    }
}
