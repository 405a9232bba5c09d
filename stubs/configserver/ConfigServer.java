/*
 * Stand-in for the game's config server (http://config-server.example/ycg/server.php): answers a
 * POST with a JSON object of the key=value pairs it was started with. The app reaches it through
 * the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=PORT).
 *
 * Run on its own: java stubs/configserver/ConfigServer.java PORT key=value...
 */
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ConfigServer {
    /** Starts the server on port (0 for any free one); read the port from getAddress(). */
    public static HttpServer start(int port, String... pairs) throws IOException {
        StringBuilder json = new StringBuilder("{");
        for (String pair : pairs) {
            String[] kv = pair.split("=", 2);
            json.append(json.length() > 1 ? "," : "").append(quote(kv[0])).append(':').append(quote(kv[1]));
        }
        final byte[] body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ycg/server.php", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("config server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
