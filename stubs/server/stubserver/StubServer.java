/*
 * Stand-in for the web servers the app calls (news, banners, special case, version, real-time
 * schedule, ticketing pages and push registration), which cannot be reached here. It serves,
 * for each request path, the file of that path under its data folder (the query is not read),
 * with ${server} in a text file replaced by its own address, and keeps the body of every POST so that what a push registration sent can be looked at.
 *
 * Run alone: java stubserver.StubServer <data folder> <port>; the app then needs the system
 * properties throughtrain.server.json=http://127.0.0.1:<port>/rts and
 * throughtrain.server.web / throughtrain.server.apn = http://127.0.0.1:<port>.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubServer {
    private final File dataFolder;
    private final HttpServer server;
    private final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

    public StubServer(File dataFolder, int port) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(new File(args[0]), Integer.parseInt(args[1]));
        stub.start();
        System.out.println("serving " + args[0] + " at " + stub.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port, the base the app's settings point at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's server settings at this server. */
    public void applySettings() {
        System.setProperty("throughtrain.server.json", url() + "/rts");
        System.setProperty("throughtrain.server.web", url());
        System.setProperty("throughtrain.server.apn", url());
    }

    /** The bodies that were posted to this path, oldest first. */
    public List<String> posted(String path) {
        List<String> bodies = new ArrayList<String>();
        synchronized (posted) {
            for (String entry : posted) {
                if (entry.startsWith(path + "\n")) {
                    bodies.add(entry.substring(path.length() + 1));
                }
            }
        }
        return bodies;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            posted.add(path + "\n" + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        }
        File file = new File(dataFolder, path);
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (!file.getName().endsWith(".png")) {
            body = new String(body, StandardCharsets.UTF_8).replace("${server}", url()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName(), body));
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String name, byte[] body) {
        if (name.endsWith(".png")) {
            return "image/png";
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.startsWith("{") || text.startsWith("[")
                ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
