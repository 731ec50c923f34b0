/*
 * Stand-in for the app's outside servers: its backend (host 2), the key service and the visual
 * service. One HTTP server on loopback; each service registers its own paths.
 * Run: see README.md. Tests start it with StandInServer.start(0) on a free port.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StandInServer {
    private StandInServer() {
    }

    /** Starts the server on 127.0.0.1 at the given port (0 = a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendService.register(server);
        KeyService.register(server);
        VisualService.register(server);
        server.start();
        return server;
    }

    /** The base URL of a started server, ending in "/". */
    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + baseUrl(server));
    }
}
