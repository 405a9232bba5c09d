/*
 * Stand-in for the game's config server (https://config-server.example/ycg/server.php): answers a
 * POST with a JSON object of the key=value pairs it was started with. The app reaches it through
 * the JVM's proxy setting (https.proxyHost=127.0.0.1, https.proxyPort=PORT): the stand-in takes
 * the proxy's CONNECT itself and answers over TLS, with a certificate for config-server.example
 * that it makes with the JDK's keytool. A client trusts it through tls().
 *
 * Run on its own: java stubs/configserver/ConfigServer.java PORT key=value...
 */
package configserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class ConfigServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static SSLContext tls;

    /** Starts the server on port (0 for any free one); read the port from getLocalPort(). */
    public static ServerSocket start(int port, String... pairs) throws IOException {
        StringBuilder json = new StringBuilder("{");
        for (String pair : pairs) {
            String[] kv = pair.split("=", 2);
            json.append(json.length() > 1 ? "," : "").append(quote(kv[0])).append(':').append(quote(kv[1]));
        }
        final byte[] body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
        final SSLContext context = tls();
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket proxied = server.accept()) {
                    answer(proxied, context, body);
                } catch (IOException e) {
                    // A closed server ends the loop; a dropped client waits for the next one.
                }
            }
        });
        thread.start();
        return server;
    }

    private static void answer(Socket proxied, SSLContext context, byte[] body) throws IOException {
        // The CONNECT line is only checked for its method, and the host and port it names are
        // never read. A real proxy would open a tunnel to that named target. Here every CONNECT is
        // tunnelled into this server's own TLS session instead, so whatever host the client asked
        // for, it gets the certificate for config-server.example and this server's answer.
        if (!readHead(proxied.getInputStream()).startsWith("CONNECT ")) {
            return;
        }
        proxied.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        try (SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(proxied, null, proxied.getPort(), true)) {
            socket.setUseClientMode(false);
            String head = readHead(socket.getInputStream());
            boolean found = head.startsWith("POST /ycg/server.php ");
            String status = found ? "200 OK" : head.contains(" /ycg/server.php ") ? "405 Method Not Allowed" : "404 Not Found";
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + (found ? body.length : 0) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(found ? body : new byte[0]);
            out.flush();
        }
    }

    /** Reads a request line and its headers, up to the empty line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            if (head.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString(StandardCharsets.US_ASCII);
    }

    /** TLS with the server's key and trusting its certificate, made once per JVM. */
    public static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            File keystore = new File(Files.createTempDirectory("config-server").toFile(), "config-server.p12");
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            try {
                Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "config-server",
                        "-keyalg", "RSA", "-validity", "30", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
                        "-storepass", new String(PASSWORD), "-dname", "CN=config-server.example",
                        "-ext", "SAN=dns:config-server.example").redirectErrorStream(true).start();
                process.getInputStream().transferTo(OutputStream.nullOutputStream());
                if (process.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystore)) {
                    store.load(in, PASSWORD);
                }
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(store, PASSWORD);
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init(store);
                tls = SSLContext.getInstance("TLS");
                tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        ServerSocket server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("config server on 127.0.0.1:" + server.getLocalPort());
    }
}
