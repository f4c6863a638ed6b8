package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's outside servers, for tests and local runs: its backend (POST to the base
 * URL, routed by pillpopperRequest.action), its order server (message/..., pharmacy/... paths),
 * its blob store (putblob/getblob), the partner price API (/v2/drug/search, /drugs,
 * /v2/priceListItems, /discountcard) and the groups' care-circle and community pages (pages/...,
 * plain pages from the data file). One JDK HTTP server on 127.0.0.1 serves all of them on one
 * port, so the app's server, order server and price API settings all point at
 * http://127.0.0.1:PORT/ (the price API setting without the trailing "/").
 *
 * Data is kept in memory. Groups, technician logins, pharmacies, documents, blobs and the price
 * catalogue come from stand-in-data.json beside this class; everything else is made by the
 * requests, and every reply is computed from what was sent and what is held. Paths with "//"
 * are read as "/": the JDK server cannot parse a request for "//..." (it reads it as a host), so
 * a small relay on the public port collapses the slashes of each request line and hands the
 * request to the JDK server on an inner port. Start alone with:
 * java -cp CLASSPATH standin.server.StandInServer [port]
 */
public final class StandInServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String DATA_FILE = "stand-in-data.json";

    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService executor;
    private final Backend backend;
    /** The plain web pages the groups' care-circle and community addresses name, by path. */
    private final JsonObject pages;
    private final PriceApi priceApi;
    private final List<JsonObject> received = new ArrayList<>();

    private StandInServer(int port, JsonObject data) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        front = new ServerSocket(port, 50, loopback);
        backend = new Backend(data, getBaseUrl());
        priceApi = new PriceApi(data.getAsJsonObject("priceApi"));
        pages = data.getAsJsonObject("pages");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        executor.execute(this::acceptLoop);
    }

    /** Starts on the given port (0 picks a free one) with the data file beside this class. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, loadData(null));
    }

    /** Starts on a free port, as tests do. */
    public static StandInServer startOnFreePort() throws IOException {
        return start(0);
    }

    /**
     * Runs the server alone: the first argument is the port (default 8787), an optional second
     * one a data file to use instead of the one beside this class.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        StandInServer server = new StandInServer(port, loadData(args.length > 1 ? Paths.get(args[1]) : null));
        System.out.println("Stand-in server (backend, order server, blob store, price API) on " + server.getBaseUrl());
    }

    public int getPort() {
        return front.getLocalPort();
    }

    /** The base URL for the server and order server settings, ending in "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Every JSON request received so far, in order: the "pillpopperRequest" block for backend
     * and order-server calls, or {"path", "query"} for the others; each also has "_path".
     */
    public synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    /** Forgets the requests received so far; the data held stays. */
    public synchronized void clearReceived() {
        received.clear();
    }

    /** The last backend request with this action, or null. */
    public synchronized JsonObject lastRequest(String action) {
        for (int i = received.size() - 1; i >= 0; i--) {
            JsonObject request = received.get(i);
            if (action.equals(Backend.str(request, "action")))
                return request;
        }
        return null;
    }

    /** The code last sent to this account's mobile by SendVerificationCodeOnMobile, or null. */
    public String mobileVerificationCode(String userId) {
        return backend.mobileVerificationCode(userId);
    }

    private synchronized void record(JsonObject request) {
        received.add(request);
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                executor.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Passes one request to the JDK server: the request line's path has its repeated slashes
     * collapsed, and both sides are told the connection closes after the reply.
     */
    private void relay(Socket client) {
        try (Socket outer = client; Socket inner = new Socket(http.getAddress().getAddress(), http.getAddress().getPort())) {
            String head = readHead(outer.getInputStream());
            if (head == null)
                return;
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            if (requestLine.length == 3) {
                int query = requestLine[1].indexOf('?');
                String path = query < 0 ? requestLine[1] : requestLine[1].substring(0, query);
                requestLine[1] = path.replaceAll("/+", "/") + (query < 0 ? "" : requestLine[1].substring(query));
            }
            OutputStream toInner = inner.getOutputStream();
            toInner.write(withClose(String.join(" ", requestLine), lines).getBytes(StandardCharsets.ISO_8859_1));
            toInner.flush();
            Thread upload = new Thread(() -> copy(outer, inner), "stand-in-relay");
            upload.setDaemon(true);
            upload.start();
            String replyHead = readHead(inner.getInputStream());
            if (replyHead == null)
                return;
            String[] replyLines = replyHead.split("\r\n");
            OutputStream toOuter = outer.getOutputStream();
            toOuter.write(withClose(replyLines[0], replyLines).getBytes(StandardCharsets.ISO_8859_1));
            byte[] buffer = new byte[8192];
            InputStream fromInner = inner.getInputStream();
            for (int n; (n = fromInner.read(buffer)) > 0; )
                toOuter.write(buffer, 0, n);
            toOuter.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** A message head with its first line replaced and "Connection: close" in place of any. */
    private static String withClose(String firstLine, String[] lines) {
        StringBuilder head = new StringBuilder(firstLine).append("\r\n");
        for (int i = 1; i < lines.length; i++)
            if (!lines[i].isEmpty() && !lines[i].toLowerCase(Locale.US).startsWith("connection:"))
                head.append(lines[i]).append("\r\n");
        return head.append("Connection: close\r\n\r\n").toString();
    }

    /** Reads up to the blank line ending a message head; null at end of stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        for (int b; (b = in.read()) >= 0; ) {
            head.write(b);
            last = (last << 8) | b;
            if (last == 0x0d0a0d0a)
                return head.toString("ISO-8859-1");
        }
        return null;
    }

    /** Copies the rest of the request body from the client, until either side closes. */
    private static void copy(Socket from, Socket to) {
        try {
            byte[] buffer = new byte[8192];
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // either side closed
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
            if (path.startsWith("/"))
                path = path.substring(1);
            if (path.endsWith("/"))
                path = path.substring(0, path.length() - 1);
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());

            if (path.equals("putblob")) {
                reply(exchange, 200, "application/json", backend.putBlob(query.get("guid"), body));
            } else if (path.equals("getblob")) {
                byte[] blob = backend.getBlob(query.get("guid"));
                if (blob == null) {
                    exchange.getResponseHeaders().add("X-PP-Debug", "no blob with guid " + query.get("guid"));
                    reply(exchange, 404, "text/plain", "no such blob".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(exchange, 200, "application/octet-stream", blob);
                }
            } else if (PriceApi.handles(path)) {
                JsonObject seen = new JsonObject();
                seen.addProperty("_path", path);
                seen.add("query", GSON.toJsonTree(query));
                record(seen);
                PriceApi.Reply answer = priceApi.answer(path, query);
                reply(exchange, answer.status, "application/json", answer.body.getBytes(StandardCharsets.UTF_8));
            } else if (pages.has(path) && method.equals("GET")) {
                reply(exchange, 200, "text/html", pages.get(path).getAsString().getBytes(StandardCharsets.UTF_8));
            } else if (path.isEmpty() && method.equals("GET")) {
                reply(exchange, 200, "text/plain",
                        "stand-in server: backend, order server, blob store and price API".getBytes(StandardCharsets.UTF_8));
            } else if (path.isEmpty() || Backend.handlesPath(path)) {
                JsonObject request = requestBlock(body);
                request.addProperty("_path", path);
                record(request);
                JsonObject response = path.isEmpty() ? backend.action(request) : backend.orderPath(path, request);
                JsonObject envelope = new JsonObject();
                envelope.add("pillpopperResponse", response);
                reply(exchange, 200, "application/json", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject envelope = new JsonObject();
                envelope.add("pillpopperResponse", Backend.error("No such path: " + path, 404));
                reply(exchange, 404, "application/json", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            JsonObject envelope = new JsonObject();
            envelope.add("pillpopperResponse", Backend.error("Stand-in server error: " + e, 500));
            reply(exchange, 500, "application/json", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The "pillpopperRequest" block of a body; an empty block for an empty or unreadable body. */
    private static JsonObject requestBlock(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty())
            return new JsonObject();
        try {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject() && parsed.getAsJsonObject().has("pillpopperRequest")
                    && parsed.getAsJsonObject().get("pillpopperRequest").isJsonObject())
                return parsed.getAsJsonObject().getAsJsonObject("pillpopperRequest");
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("application/octet") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty())
            return query;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty())
                continue;
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(decode(key), decode(value));
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * The data file: the given path, else stand-in-data.json on the class path beside this
     * class, else the copy in the source tree (stubs/server/standin/server/).
     */
    private static JsonObject loadData(Path file) throws IOException {
        if (file != null) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        }
        InputStream resource = StandInServer.class.getResourceAsStream(DATA_FILE);
        if (resource != null) {
            try (Reader reader = new InputStreamReader(resource, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        }
        return loadData(Paths.get("stubs", "server", "standin", "server", DATA_FILE));
    }
}
