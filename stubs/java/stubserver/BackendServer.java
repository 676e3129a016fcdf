/* Stand-in for the app's backend (its hosts can't be reached from here): a small HTTP server on
 * the JDK's own com.sun.net.httpserver, routing by path whatever the host, keeping its state in
 * memory (Store, seeded from /stubserver/seed.json). Answers the envelope {errcode, message, data};
 * errcode 0 is success, 401 means "log in again". The app reaches it through the system property
 * api.server (e.g. http://127.0.0.1:8080). */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {

    /** One route: answers a JsonObject (sent as JSON) or a Raw (sent as bytes). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A non-JSON answer: a served file. */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static class Route {
        final String method; // null = any
        final String[] parts; // "*" matches one segment
        final boolean tail;   // pattern ends with "**": matches the rest
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            String p = pattern.startsWith("/") ? pattern.substring(1) : pattern;
            this.tail = p.endsWith("/**");
            if (tail) p = p.substring(0, p.length() - 3);
            this.parts = p.split("/");
            this.handler = handler;
        }

        List<String> match(String method, String[] segs) {
            if (this.method != null && !this.method.equals(method)) return null;
            if (tail ? segs.length <= parts.length : segs.length != parts.length) return null;
            List<String> vars = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("*")) vars.add(segs[i]);
                else if (!parts[i].equals(segs[i])) return null;
            }
            if (tail) {
                StringBuilder sb = new StringBuilder();
                for (int i = parts.length; i < segs.length; i++) sb.append(i > parts.length ? "/" : "").append(segs[i]);
                vars.add(sb.toString());
            }
            return vars;
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Store store;
    private final String baseUrl;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(baseUrl);
        new LoginApi(store).register(this);
        new CommonApi(store).register(this);
        new HomeApi(store).register(this);
        new MineApi(store).register(this);
        new VideoApi(store).register(this);
        new CircleApi(store).register(this);
        get("/files/*", r -> {
            byte[] b = store.readFile(r.pathVar(0));
            return b == null ? null : new Raw(Store.contentType(r.pathVar(0)), b);
        });
        get("/img/*", r -> new Raw("image/png", png(r.pathVar(0).hashCode())));
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, t -> {
            Thread th = new Thread(t, "stubserver");
            th.setDaemon(true);
            return th;
        }));
        // Started from a daemon thread, so that the server's own thread is a daemon too and a
        // test or launcher that never calls stop() can still end; main() keeps itself alive.
        Thread starter = new Thread(http::start, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new RuntimeException("stub server could not start on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone by any server in this process (for tests). */
    public static String lastCode(String phone) {
        return Store.lastCode(phone);
    }

    public void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, h));
    }

    public void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, h));
    }

    /** GET or POST. */
    public void any(String pattern, Handler h) {
        routes.add(new Route(null, pattern, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        int status = 200;
        String method = ex.getRequestMethod();
        String path = pathOf(ex.getRequestURI());
        Req req = null;
        try {
            req = new Req(ex, store);
            String[] segs = (path.startsWith("/") ? path.substring(1) : path).split("/");
            answer = null;
            for (Route r : routes) {
                List<String> vars = r.match(method, segs);
                if (vars != null) {
                    req.pathVars = vars;
                    synchronized (store) { // one request at a time changes the state
                        answer = r.handler.handle(req);
                    }
                    break;
                }
            }
            if (answer == null) {
                status = 404;
                answer = Api.err(404, "没有这个接口: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            status = 500;
            answer = Api.err(500, "服务器错误: " + e);
        }
        byte[] body;
        String type;
        String logged;
        if (answer instanceof Raw) {
            body = ((Raw) answer).bytes;
            type = ((Raw) answer).contentType;
            logged = body.length + " bytes";
        } else {
            body = ((JsonElement) answer).toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
            JsonObject o = (JsonObject) answer;
            logged = "errcode " + (o.has("errcode") ? o.get("errcode").getAsString() : "?");
        }
        String query = ex.getRequestURI().getRawQuery();
        System.out.println("[stubserver] " + method + " " + path + (query == null ? "" : "?" + query)
                + (req != null && req.user() != null ? " (user " + req.user().get("id") + ")" : "")
                + " -> " + status + " " + logged);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * The request's path with repeated slashes made one. A target starting with "//" (the app
     * writes some URLs as host + "//path") is parsed by URI as an authority, so it is put back.
     */
    static String pathOf(URI uri) {
        String p = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) p = "/" + uri.getRawAuthority() + p;
        return p.replaceAll("/+", "/");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 48x48 PNG of one colour taken from seed, for the placeholder images of the data. */
    static byte[] png(int seed) {
        int w = 48, h = 48;
        int r = 80 + (seed & 0x7f), g = 80 + ((seed >> 8) & 0x7f), b = 80 + ((seed >> 16) & 0x7f);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(r);
                    raw.write(g);
                    raw.write(b);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** Runs the server alone: port from args[0] (default 8080), until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        System.out.println("[stubserver] listening on " + s.getBaseUrl());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }
}
