/*
 * Stand-in for the outside server behind the update check, not the real one: an HTTP server on
 * 127.0.0.1 that answers every request with the RSS file named on its command line, read anew
 * each time. The JVM's proxy settings point the plug-in's fixed feed address at it.
 *
 *   java -cp bukkit-api-standin-1.0.jar standin.FeedServer PORT FEED.rss
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

public class FeedServer {
    /** Port 0 takes a free port: the returned server's address tells which. */
    public static HttpServer start(int port, Path feed) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(feed);
            exchange.getResponseHeaders().set("Content-Type", "application/rss+xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }
}
