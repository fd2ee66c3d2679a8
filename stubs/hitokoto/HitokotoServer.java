/*
 * Stand-in for the outside server that themeActivity fetches its line of text from (the system
 * property hitokoto.url points the app at it). A small HTTP server on 127.0.0.1 that answers GET /
 * with one line picked at random from lines.txt beside this file, as plain UTF-8 text, and 404 on
 * any other path.
 */
package hitokoto;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;

public class HitokotoServer {
    private final List<String> lines;
    private final HttpServer server;
    private final Random random = new Random();

    public HitokotoServer() throws IOException {
        lines = Files.readAllLines(Paths.get("stubs/hitokoto/lines.txt"), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestMethod().equals("GET")
                    && exchange.getRequestURI().getPath().equals("/");
            byte[] body = (found ? lines.get(random.nextInt(lines.size())) : "not found")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to put in hitokoto.url; path is appended after the port. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public List<String> lines() {
        return lines;
    }

    public void stop() {
        server.stop(0);
    }
}
