/*
 * Stand-in for the CRM's JSON server, which is not available here. It keeps the CRM's data in
 * memory (seeded from seed.json beside it), serves every path the app calls whatever host the
 * URL names (requests arrive in proxy form through the JVM's http.proxyHost/http.proxyPort), and
 * answers in the envelope the app reads: {"Response":[[{"_logcode":..,"_logmessage":..}], blocks...]}.
 * The paths live in one class per area (CorePaths, CustomerPaths, ...), each with register(server).
 */
package crmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class CrmServer {

    /** One path's work: read the request, change or read the store, return the reply body. */
    public interface Route {
        String handle(Req req) throws Exception;
    }

    /** A request: the path, and its fields from the query string, a form or a JSON body. */
    public static class Req {
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] body = new byte[0];
        public String contentType = "";

        public String p(String name) {
            return params.get(name);
        }

        public String p(String name, String def) {
            String v = params.get(name);
            return v == null || v.equals("null") ? def : v;
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    public final Store store;
    /** The work of each path (a test may hold one answer back to see the app take answers out of order). */
    public final Map<String, Route> routes = new HashMap<>();
    /** Every request served, as "path?params", newest last: tests read what the app sent. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private HttpServer http;

    public CrmServer() throws Exception {
        store = Store.fromSeed();
        CorePaths.register(this);
        CustomerPaths.register(this);
        ActivityPaths.register(this);
        ProductPaths.register(this);
        EventPaths.register(this);
        ReportPaths.register(this);
        UserPaths.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        // requests are served side by side, as a real server does; the store is taken one at a time
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String out;
        try {
            Req req = parse(ex);
            log.add(req.path + "?" + req.params);
            Route r = routes.get(req.path);
            if (r == null) {
                status = 404;
                out = "no such path " + req.path;
            } else {
                synchronized (store) {
                    out = r.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e);
        }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException, JSONException {
        Req req = new Req();
        req.path = ex.getRequestURI().getPath();
        while (req.path.startsWith("//")) req.path = req.path.substring(1);
        fields(ex.getRequestURI().getRawQuery(), req.params);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        req.body = bo.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        req.contentType = ct == null ? "" : ct;
        String text = new String(req.body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JSONObject o = new JSONObject(text);
            for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                String key = k.next();
                req.params.put(key, String.valueOf(o.get(key)));
            }
        } else if (req.contentType.startsWith("application/x-www-form-urlencoded")) {
            fields(text, req.params);
        }
        return req;
    }

    private static void fields(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v.replace("+", "%2B"), "UTF-8"));
        }
    }

    /** The envelope: status block first, then each block (a JSONArray, or a row wrapped in one). */
    public static String reply(String code, String message, Object... blocks) throws JSONException {
        JSONArray response = new JSONArray();
        response.put(new JSONArray().put(new JSONObject().put("_logcode", code).put("_logmessage", message)));
        for (Object b : blocks) {
            response.put(b instanceof JSONArray ? b : new JSONArray().put(b));
        }
        return new JSONObject().put("Response", response).toString();
    }

    /** The trailer element that callers which drop the last element of Response expect. */
    public static JSONArray trailer() throws JSONException {
        return new JSONArray().put(new JSONObject().put("fieldCount", 0));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6600;
        CrmServer s = new CrmServer();
        System.out.println("CRM server stand-in on 127.0.0.1:" + s.start(port));
    }
}
