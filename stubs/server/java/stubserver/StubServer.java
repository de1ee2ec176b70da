/*
 * Stand-in for the app's backend (the shop's API at RetrofitManager's base URL, and the live
 * service reached at http://live.example, liveapi.example, live-service.example and media.example
 * through the JVM's proxy setting). An in-process HTTP server on 127.0.0.1: one route table, small
 * handlers over the rows of the seed files in stubs/server/seed/*.json, answering
 * {"status":1,"message":...} or {"status":0,"message":"<text>"}. Uploads are kept and served back
 * under /public/uploads/.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int PORT = 18080;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final File ROOT = new File(System.getProperty("stub.root", "stubs/server"));

    private static StubServer instance;

    /** The route table: path (without a leading "/") to handler; "a/b/*" takes a/b/<id>. */
    final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private Map<String, Handler> defaultRoutes;
    /** Tables of rows, loaded from the seed files. */
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Uploaded files by their path under public/uploads. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Every request seen, as "path?params", newest last; the server's threads append to it. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer http;

    public interface Handler {
        Object handle(Request r);
    }

    /** A reply sent as it is, outside the usual envelope. */
    public static class Raw {
        final String body;
        final String type;

        public Raw(Object json) {
            this(json instanceof String ? (String) json : GSON.toJson(json), "application/json; charset=utf-8");
        }

        Raw(String body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /** Thrown by a handler to answer {"status":0,"message":text}. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    private StubServer() {
        CoreRoutes.register(this);
        HomeRoutes.register(this);
        StoreRoutes.register(this);
        DetailRoutes.register(this);
        NewsRoutes.register(this);
        AccountRoutes.register(this);
        SearchRoutes.register(this);
        SellerRoutes.register(this);
        CarResRoutes.register(this);
        LiveRoutes.register(this);
        defaultRoutes = new HashMap<>(routes);
        reset();
    }

    /** Starts the one server of this JVM on 127.0.0.1:PORT, or returns it with fresh data. */
    public static synchronized StubServer start() {
        if (instance == null) {
            instance = new StubServer();
            try {
                instance.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            instance.http.createContext("/", instance::serve);
            instance.http.setExecutor(Executors.newFixedThreadPool(4));
            instance.http.start();
        } else {
            instance.reset();
        }
        return instance;
    }

    /** Reloads every table from the seed files, forgets uploads and requests and puts back replaced routes. */
    public synchronized void reset() {
        if (defaultRoutes != null) {
            routes.putAll(defaultRoutes);
        }
        tables.clear();
        uploads.clear();
        requests.clear();
        File[] seeds = new File(ROOT, "seed").listFiles((d, n) -> n.endsWith(".json"));
        Arrays.sort(seeds);
        for (File seed : seeds) {
            try {
                JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    List<JsonObject> rows = table(e.getKey());
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Answers path with handler and gives back the handler it replaces. */
    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    /** The live rows of a table: use them under the server's lock. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A copy of a table's rows, taken under the lock. */
    public synchronized List<JsonObject> rows(String table) {
        return new ArrayList<>(table(table));
    }

    /** The first row of table whose field equals value (compared as text), or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && row.has(field) && !row.get(field).isJsonNull() && value.equals(row.get(field).getAsString())) {
                return row;
            }
        }
        return null;
    }

    /** Every row of table whose field equals value. */
    public synchronized List<JsonObject> filter(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && row.has(field) && !row.get(field).isJsonNull() && value.equals(row.get(field).getAsString())) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds row to table with the next free number in idField; returns the row. */
    public synchronized JsonObject insert(String table, String idField, JsonObject row) {
        int max = 0;
        for (JsonObject r : table(table)) {
            if (r.has(idField)) {
                max = Math.max(max, r.get(idField).getAsInt());
            }
        }
        row.addProperty(idField, String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    /** Rows (pageNumber-1)*pageSize .. +pageSize of list, 1-based; [] past the end. */
    public static JsonArray page(List<JsonObject> list, String pageSize, String pageNumber) {
        JsonArray out = new JsonArray();
        int size = pageSize == null || pageSize.isEmpty() ? list.size() : Integer.parseInt(pageSize);
        int number = pageNumber == null || pageNumber.isEmpty() ? 1 : Integer.parseInt(pageNumber);
        for (int i = (number - 1) * size; i >= 0 && i < list.size() && i < number * size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    public static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private void serve(HttpExchange ex) throws IOException {
        Request r;
        try {
            r = new Request(ex);
        } catch (RuntimeException e) {
            send(ex, 400, "bad request", "text/plain");
            return;
        }
        requests.add(r.path + "?" + r.params);
        if (r.path.startsWith("public/")) {
            String rel = r.path.replaceFirst("^public/+", "");
            byte[] data;
            synchronized (this) {
                data = uploads.get(rel.replaceFirst("^uploads/+", ""));
            }
            File file = new File(ROOT, "public/" + rel);
            if (data == null && file.isFile()) {
                data = Files.readAllBytes(file.toPath());
            }
            if (data == null) {
                send(ex, 404, "not found", "text/plain");
            } else {
                sendBytes(ex, 200, data, rel.endsWith(".pdf") ? "application/pdf" : "image/png");
            }
            return;
        }
        Handler handler = routes.get(r.path);
        if (handler == null) {
            // a route "a/b/*" takes paths whose last segment is an id: a/b/<id>
            handler = routes.get(r.path.replaceFirst("[^/]+$", "*"));
        }
        if (handler == null) {
            send(ex, 404, "{\"status\":0,\"message\":\"no route " + r.path + "\"}", "application/json");
            return;
        }
        Object result;
        try {
            synchronized (this) {
                result = handler.handle(r);
            }
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("message", f.getMessage());
            send(ex, 200, GSON.toJson(o), "application/json; charset=utf-8");
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e), "text/plain");
            return;
        }
        if (result instanceof Raw) {
            send(ex, 200, ((Raw) result).body, ((Raw) result).type);
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.add("message", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        send(ex, 200, GSON.toJson(o), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, String body, String type) throws IOException {
        sendBytes(ex, code, body.getBytes(StandardCharsets.UTF_8), type);
    }

    private static void sendBytes(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** One request: path, host, form/query fields and multipart files. */
    public static class Request {
        public final String path;
        public final String host;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        Request(HttpExchange ex) throws IOException {
            String p = ex.getRequestURI().getRawPath();
            path = p.replaceFirst("^/+", "");
            host = ex.getRequestHeaders().getFirst("Host");
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The field's value, or null. */
        public String p(String name) {
            return params.get(name);
        }

        /** The field's value; fails with the given text when it is missing or blank. */
        public String need(String name, String failText) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail(failText);
            }
            return v;
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (name == null) {
                    continue;
                }
                if (fileName != null) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Starts the server alone, for trying the app by hand: java stubserver.StubServer */
    public static void main(String[] args) {
        start();
        System.out.println("backend stand-in on http://127.0.0.1:" + PORT + "/");
    }
}
