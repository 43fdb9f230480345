// Stand-in for the app's server, which can't be had: a small HTTP server (JDK HttpServer) on this
// machine. It keeps what is posted and answers from the files in its data folder:
//   GET  /sync?package=P        the file P.json (settings, categories, collections), else 404
//   GET  /binary-url?package=P  {"url": ".../files/P.apk"} when the file P.apk is there, else {}
//   GET  /files/NAME            the file NAME
//   POST /actor-info, /user-content   kept (see received), answered {"status":"ok"}
// Run: java -cp target/classes standin.AppServer [port] [data folder]  (8765, stubs/server-data)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppServer {
    private final HttpServer server;
    private final File dataDir;
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();

    public AppServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server-data");
        new AppServer(port, dir).start();
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ serving " + dir.getAbsolutePath());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies posted to a path, in order. */
    public List<String> received(String path) {
        List<String> bodies = received.get(path);
        return bodies == null ? new ArrayList<String>() : new ArrayList<>(bodies);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String pkg = "";
        if (query != null && query.startsWith("package=")) {
            pkg = URLDecoder.decode(query.substring(8), "UTF-8");
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>())
                    .add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            send(exchange, 200, "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/sync")) {
            sendFile(exchange, new File(dataDir, pkg + ".json"));
        } else if (path.equals("/binary-url")) {
            String body = "{}";
            if (new File(dataDir, pkg + ".apk").isFile()) {
                InetSocketAddress address = server.getAddress();
                body = "{\"url\":\"http://127.0.0.1:" + address.getPort() + "/files/" + pkg + ".apk\"}";
            }
            send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/")) {
            sendFile(exchange, new File(dataDir, new File(path.substring(7)).getName()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
