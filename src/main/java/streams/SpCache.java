package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class SpCache {
    public static final BufferedSource buffer(SocketSource socketSource) {
        return SocketHelper.buffer( socketSource);
    }

    public static final SocketSource source(Socket socket) throws IOException {
        return SocketIo.source(socket);
    }

    public static final BufferedSink wrap(SocketSink socketSink) {
        return SocketHelper.wrap( socketSink);
    }

    public static final SocketSink sink(OutputStream outputStream) {
        return SocketIo.sink( outputStream);
    }

    public static final boolean isAndroidGetsocknameError(AssertionError assertionError) {
        return SocketIo.isAndroidGetsocknameError(assertionError);
    }

    public static final SocketSink blackholeSink() {
        return SocketHelper.blackholeSink();
    }

    public static final SocketSink sink(Socket socket) throws IOException {
        return SocketIo.sink(socket);
    }

    public static final SocketSource source(InputStream inputStream) {
        return SocketIo.source( inputStream);
    }
}
