package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend (advisor.php, measure.php, shop.php, gcm.php), which cannot be
 * had here: one small HTTP server on 127.0.0.1 keeping its state in memory per deviceId. It also
 * reports what it received (GET /_received?deviceId=...) and takes the operators' steps
 * (POST /_operator with deviceId and action, see AdvisorHandler).
 * Run on its own: java -cp target/test-classes stubserver.StubServer [port]
 */
public class StubServer {
    /** A posted form: its text fields and its uploaded files. */
    public static class Request {
        public final String path;
        public final Map<String, String> form = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        Request(String path) {
            this.path = path;
        }

        public String get(String key) {
            return form.get(key);
        }
    }

    /** What the server keeps for one device. */
    public static class Device {
        public final Map<String, Object> state = new ConcurrentHashMap<String, Object>();
        public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    }

    /** One php address. */
    public interface Handler {
        /** Returns {status, body}. */
        Object[] handle(StubServer server, Device device, Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/advisor.php", new AdvisorHandler());
        route("/measure.php", new MeasureHandler());
        route("/shop.php", new ShopHandler());
        route("/gcm.php", new GcmHandler());
        route("/_operator", new AdvisorHandler.Operator());
        http.createContext("/_received", this::report);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The value for the app's "fit24.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Device device(String deviceId) {
        return devices.computeIfAbsent(deviceId == null ? "" : deviceId, k -> new Device());
    }

    private void route(String path, Handler handler) {
        http.createContext(path, exchange -> {
            Object[] reply;
            try {
                Request request = parse(exchange);
                Device device = device(request.get("deviceId"));
                device.received.add(request);
                reply = handler.handle(this, device, request);
            } catch (Exception e) {
                reply = new Object[] {500, "{\"reason\":\"" + e + "\"}"};
            }
            send(exchange, (Integer) reply[0], String.valueOf(reply[1]));
        });
    }

    private void report(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> q = new LinkedHashMap<String, String>();
        decodeForm(query == null ? "" : query, q);
        StringBuilder out = new StringBuilder();
        for (Request r : new ArrayList<Request>(device(q.get("deviceId")).received)) {
            out.append(r.path).append(' ').append(r.form.keySet().contains("action") ? r.get("action") : "")
                    .append(' ').append(r.form).append(" files=").append(r.files.keySet()).append('\n');
        }
        send(exchange, 200, out.toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath());
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            decodeForm(query, request.form);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), request.form);
        }
        return request;
    }

    private static void decodeForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = between(headers, "name=\"", "\"");
            if (name == null) {
                continue;
            }
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=\"")) {
                request.files.put(name, data);
                request.form.put(name, between(headers, "filename=\"", "\""));
            } else {
                request.form.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String text, String start, String end) {
        int i = text.indexOf(start);
        return i < 0 ? null : text.substring(i + start.length(), text.indexOf(end, i + start.length()));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server on " + server.url() + " (set -Dfit24.server=" + server.url() + ")");
    }
}
