/*
 * Stand-in for the platform's servers, played on loopback for runs and tests: the platform HTTP
 * API behind the micro-service ids (SA104009, SB102002, ...; answers {code, msg, data}, code 200 =
 * ok), platform sign-in (/api/v1/user/platform/login; the user is whatever the run's data answers),
 * and the file server behind the fixed *.example upload URLs (uploads, and downloads of what was
 * uploaded). The classroom box (WebSocket relay) is StubBox, started beside it.
 * The transport code reaches it through the settings xh.server / xh.box (see SETTING in README).
 *
 * Answers come from the run's data folder: <data>/<METHOD>/<path>.json (the whole body, served as
 * it is), a folder or file named "_" matching any one path segment (ids). What clients POST, PUT or
 * PATCH is kept per path and served back as {code:200, msg, data:<body>} on later GETs of that
 * path; uploads are kept and served on GET of the url they were answered with. A request with no
 * data gets HTTP 404 and {code:404, msg, data:null}. Every request is logged (memory + log file).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** One logged request: HTTP method and path (with query) and body, or "WS" and /boundId/userId and the frame. */
    public static final class Request {
        public final String method, path, body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body.replace("\n", "\\n");
        }
    }

    private final File dataDir;
    private final HttpServer http;
    private final StubBox box;
    private final Writer logFile;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, JsonElement> kept = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger fileIds = new AtomicInteger();
    private volatile java.util.concurrent.CountDownLatch uploadAnswers;

    private StubServer(File dataDir, int httpPort, int boxPort, File log) throws IOException {
        this.dataDir = dataDir;
        this.logFile = log == null ? null : new FileWriter(log, StandardCharsets.UTF_8, true);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        box = new StubBox(new InetSocketAddress(InetAddress.getLoopbackAddress(), boxPort), this);
    }

    /** Starts HTTP and box on loopback; port 0 picks a free port; log may be null (memory only). */
    public static StubServer start(File dataDir, int httpPort, int boxPort, File log) throws IOException {
        StubServer s = new StubServer(dataDir, httpPort, boxPort, log);
        s.http.start();
        try {
            s.box.startAndWait();
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    /** Free ports, no log file. */
    public static StubServer start(File dataDir) throws IOException {
        return start(dataDir, 0, 0, null);
    }

    public String serverUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String boxAddress() {
        return "127.0.0.1:" + box.getPort();
    }

    /** Points the client's transport at this server (system properties xh.server and xh.box). */
    public StubServer setAsSetting() {
        System.setProperty("xh.server", serverUrl());
        System.setProperty("xh.box", boxAddress());
        return this;
    }

    /** Uploads are logged but answered only once the latch is counted down; null answers them at once again. */
    public void holdUploadAnswers(java.util.concurrent.CountDownLatch release) {
        uploadAnswers = release;
    }

    public StubBox box() {
        return box;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Waits until a request with this method whose path starts with pathPrefix is logged; null on timeout. */
    public Request await(String method, String pathPrefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (requests) {
            while (true) {
                for (Request r : requests) {
                    if (r.method.equals(method) && r.path.startsWith(pathPrefix)) return r;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                requests.wait(left);
            }
        }
    }

    public void stop() {
        http.stop(0);
        try {
            box.stop(1000);
        } catch (InterruptedException ignored) {
        }
        try {
            if (logFile != null) logFile.close();
        } catch (IOException ignored) {
        }
    }

    void log(String method, String path, String body) {
        Request r = new Request(method, path, body == null ? "" : body);
        synchronized (requests) {
            requests.add(r);
            requests.notifyAll();
            try {
                if (logFile != null) {
                    logFile.write(r + "\n");
                    logFile.flush();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(method) && path.contains("/file/upload")) {
                upload(ex, path + (query == null ? "" : "?" + query), body, type);
                return;
            }
            log(method, path + (query == null ? "" : "?" + query), new String(body, StandardCharsets.UTF_8));
            File data = find(new File(dataDir, method), path.substring(1).split("/"), 0, query);
            if ("GET".equals(method) && files.containsKey(path)) {
                send(ex, 200, URLConnection.guessContentTypeFromName(path), files.get(path));
            } else if ("GET".equals(method) && kept.containsKey(path)) {
                send(ex, 200, null, answer(200, "success", kept.get(path)));
            } else if ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method) || "DELETE".equals(method)) {
                if ("DELETE".equals(method)) kept.remove(path);
                else if (body.length > 0) kept.put(path, parseBody(new String(body, StandardCharsets.UTF_8), type));
                // a raw answer file (no .json) is a stream of server-sent events (an AI answer)
                if (data != null) send(ex, 200, data.getName().endsWith(".json") ? null : "text/event-stream", Files.readAllBytes(data.toPath()));
                else send(ex, 200, null, answer(200, "success", JsonNull.INSTANCE));
            } else if (data != null) {
                send(ex, 200, data.getName().endsWith(".json") ? null : URLConnection.guessContentTypeFromName(data.getName()),
                        Files.readAllBytes(data.toPath()));
            } else {
                send(ex, 404, null, answer(404, "stub server has no data for " + method + " " + path, JsonNull.INSTANCE));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null, answer(500, "stub server error: " + e, JsonNull.INSTANCE));
        }
    }

    /**
     * <dir>/a/b/c.json, a raw file <dir>/a/b/c, or "_" standing for any one segment; exact names first.
     * A last segment named c.k=v.json answers only requests whose query holds k=v, before c.json.
     */
    private static File find(File dir, String[] segs, int i, String query) {
        String seg = segs[i];
        if (seg.isEmpty() || seg.equals(".") || seg.equals("..")) return null;
        if (i == segs.length - 1) {
            for (String pair : query == null ? new String[0] : query.split("&")) {
                File f = new File(dir, seg + "." + pair + ".json");
                if (!pair.contains("/") && f.isFile()) return f;
            }
            for (String name : new String[]{seg + ".json", seg, "_.json"}) {
                File f = new File(dir, name);
                if (f.isFile()) return f;
            }
            return null;
        }
        for (String name : new String[]{seg, "_"}) {
            File d = new File(dir, name);
            File f = d.isDirectory() ? find(d, segs, i + 1, query) : null;
            if (f != null) return f;
        }
        return null;
    }

    /** Keeps the first file part of a multipart upload (or the raw body) and answers its download url. */
    private void upload(HttpExchange ex, String logPath, byte[] body, String type) throws IOException {
        String name = "file";
        byte[] content = body;
        StringBuilder fields = new StringBuilder();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            content = null;
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0 || !part.endsWith("\r\n")) continue;
                String head = part.substring(0, h);
                String value = part.substring(h + 4, part.length() - 2);
                java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                java.util.regex.Matcher nm = java.util.regex.Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
                if (fn.find() && content == null) {
                    name = fn.group(1).replaceAll(".*[/\\\\]", "");
                    content = value.getBytes(StandardCharsets.ISO_8859_1);
                } else if (nm.find()) {
                    fields.append(nm.group(1)).append('=').append(value).append(' ');
                }
            }
            if (content == null) {
                log("POST", logPath, fields + "(no file part)");
                send(ex, 400, null, answer(400, "no file in upload", JsonNull.INSTANCE));
                return;
            }
        }
        if (name.isEmpty()) name = "file";
        String download = "/XHFileServer/file/download/" + fileIds.incrementAndGet() + "/" + name.replaceAll("[^\\w.\\-]", "_");
        files.put(download, content);
        log("POST", logPath, fields + "upload " + name + " " + content.length + " bytes -> " + download);
        java.util.concurrent.CountDownLatch hold = uploadAnswers;
        try {
            if (hold != null) hold.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + download);
        data.addProperty("fileName", name);
        data.addProperty("size", content.length);
        send(ex, 200, null, answer(200, "success", data));
    }

    private static JsonElement parseBody(String body, String type) {
        if (type != null && type.contains("x-www-form-urlencoded")) {
            JsonObject o = new JsonObject();
            for (String kv : body.split("&")) {
                String[] p = kv.split("=", 2);
                o.addProperty(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
                        p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
            }
            return o;
        }
        try {
            return JsonParser.parseString(body);
        } catch (RuntimeException notJson) {
            return new JsonPrimitive(body);
        }
    }

    static byte[] answer(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type",
                contentType == null ? "application/json; charset=utf-8" : contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** java stubs.server.StubServer <dataDir> [httpPort=18080] [boxPort=18081] [logFile=stub-server.log] */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StubServer <dataDir> [httpPort=18080] [boxPort=18081] [logFile=stub-server.log]");
            System.exit(2);
        }
        StubServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 18080,
                args.length > 2 ? Integer.parseInt(args[2]) : 18081, new File(args.length > 3 ? args[3] : "stub-server.log"));
        System.out.println("stub server: -Dxh.server=" + s.serverUrl() + " -Dxh.box=" + s.boxAddress());
    }
}
