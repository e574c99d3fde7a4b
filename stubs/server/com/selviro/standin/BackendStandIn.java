package com.selviro.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The backend stand-in: answers the app's /ElectricUtility/<area>/<name> paths, whatever the host.
 * It listens as an HTTP proxy: plain requests arrive with an absolute URI, https ones as CONNECT
 * and are then served with the self-signed certificate in standin.p12.
 * Tests: BackendStandIn.start() ... stop(). Alone: main [port] (or -Dstandin.port, default 8899).
 */
public class BackendStandIn {
    static final String PASSWORD = "standin";
    private static final String[] PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};

    interface Route {
        Object handle(Req q) throws Exception;
    }

    /** One request: its path after /ElectricUtility/ and its query, form or multipart fields. */
    static class Req {
        final String path;
        final Map<String, String> p = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }
    }

    final State state;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> savedProps = new HashMap<>();
    private final Map<String, Integer> answered = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, String> lastRequest = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    });
    // one handler thread: requests change the state one at a time
    private final ExecutorService handler = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stand-in-handler");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket front;
    private HttpServer http;
    private HttpsServer https;
    // logs each request (main sets it)
    boolean verbose;

    BackendStandIn(File dir) throws Exception {
        state = new State(dir);
        LoginArea.register(routes, state);
        WalletArea.register(routes, state);
        CourseArea.register(routes, state);
        BankArea.register(routes, state);
        QaArea.register(routes, state);
        MyArea.register(routes, state);
    }

    /** Starts on a free port and points the JVM's proxy and trust-store properties at it. */
    public static BackendStandIn start() throws Exception {
        BackendStandIn s = new BackendStandIn(State.findDir());
        s.listen(0);
        s.setProperties();
        return s;
    }

    public int port() {
        return front.getLocalPort();
    }

    /** A copy of the user registered under this phone (null if none), for tests that check what a request changed. */
    public JSONObject user(String phone) {
        JSONObject u = state.userByPhone(phone);
        return u == null ? null : State.pub(u);
    }

    /** The feedback stored so far (my/opinion), for tests. */
    public List<JSONObject> opinions() {
        return new ArrayList<>(state.opinions);
    }

    /** The exam records stored so far (mainPage/saveRecord), for tests. */
    public List<JSONObject> testRecords() {
        return new ArrayList<>(state.testRecords);
    }

    /** For tests: the update file offers this versionCode with the note on that version (0: the file's own). */
    public void offerUpdate(int versionCode, String releaseNote) {
        state.updateVersion = versionCode;
        state.updateNote = releaseNote;
    }

    /** For tests: the ranking (my/rankingList) lists only its first n rows, as early in a month (0: all of them). */
    public void rankingRows(int n) {
        state.rankingRows = n;
    }

    /** For tests: how many requests for this path (e.g. "android/update.txt") were answered. */
    public int answered(String name) {
        return answered.getOrDefault(name, 0);
    }

    /** For tests: how the last request for this path came, "https:" or "http:" and the request URI (path and query). */
    public String lastRequest(String name) {
        return lastRequest.get(name);
    }

    /** For tests: the next request for this path is answered with a server error (500), as a failing backend does. */
    public void failNext(String name) {
        failing.add(name);
    }

    /** Stops listening and puts the properties back as they were. */
    public void stop() {
        try {
            front.close();
        } catch (Exception ignored) {
        }
        http.stop(0);
        https.stop(0);
        handler.shutdownNow();
        pool.shutdownNow();
        for (String k : PROPS) {
            String v = savedProps.get(k);
            if (v == null) System.clearProperty(k);
            else System.setProperty(k, v);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendStandIn s = new BackendStandIn(State.findDir());
        s.verbose = true;
        s.listen(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 8899));
        System.out.println("Backend stand-in on 127.0.0.1:" + s.port() + "; point the app at it with\n  "
                + String.join(" ", s.jvmOptions()));
        Thread.currentThread().join();
    }

    /** The -D options a separate JVM needs to reach this stand-in. */
    public String[] jvmOptions() {
        Map<String, String> m = properties();
        String[] out = new String[m.size()];
        int i = 0;
        for (Map.Entry<String, String> e : m.entrySet()) out[i++] = "-D" + e.getKey() + "=" + e.getValue();
        return out;
    }

    private Map<String, String> properties() {
        Map<String, String> m = new LinkedHashMap<>();
        String port = String.valueOf(port());
        m.put("http.proxyHost", "127.0.0.1");
        m.put("http.proxyPort", port);
        m.put("https.proxyHost", "127.0.0.1");
        m.put("https.proxyPort", port);
        m.put("javax.net.ssl.trustStore", state.keyStore().getAbsolutePath());
        m.put("javax.net.ssl.trustStorePassword", PASSWORD);
        m.put("javax.net.ssl.trustStoreType", "PKCS12");
        return m;
    }

    private void setProperties() {
        for (String k : PROPS) savedProps.put(k, System.getProperty(k));
        for (Map.Entry<String, String> e : properties().entrySet()) System.setProperty(e.getKey(), e.getValue());
    }

    private void listen(int port) throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(handler);
        http.start();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(state.keyStore())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.setExecutor(handler);
        https.start();
        front = new ServerSocket(port, 50, lo);
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket s = front.accept();
                    pool.execute(() -> tunnel(s));
                } catch (Exception ignored) {
                }
            }
        });
    }

    /** The proxy side: CONNECT goes to the TLS server, anything else to the plain one. */
    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                if (b == '\n') break;
            }
            String line = head.toString("ISO-8859-1");
            boolean connect = line.startsWith("CONNECT ");
            if (connect) {
                int n = 0;
                while (n < 4 && (b = in.read()) != -1) n = (b == '\r' || b == '\n') ? n + 1 : 0;
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            try (Socket t = new Socket(InetAddress.getLoopbackAddress(), (connect ? https : http).getAddress().getPort())) {
                if (!connect) t.getOutputStream().write(head.toByteArray());
                pool.execute(() -> pump(t, c));
                pump(c, t);
            }
        } catch (Exception ignored) {
        }
    }

    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (Exception ignored) {
        }
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith("/ElectricUtility/") ? path.substring(17) : path;
            Req q = new Req(name);
            readParams(q, ex);
            lastRequest.put(name, (ex instanceof com.sun.net.httpserver.HttpsExchange ? "https:" : "http:") + ex.getRequestURI());
            if (failing.remove(name)) {
                ex.sendResponseHeaders(500, -1);
                answered.merge(name, 1, Integer::sum);
                return;
            }
            Route r = routes.get(name.startsWith("upload/") ? "upload" : name);
            Object out = r == null ? null : r.handle(q);
            if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + " " + name + " " + shortParams(q));
            byte[] body;
            String type = "application/json;charset=utf-8";
            if (out instanceof byte[]) {
                body = (byte[]) out;
                type = "image/jpeg";
            } else if (out instanceof String) {
                body = ((String) out).getBytes(StandardCharsets.UTF_8);
                type = "text/plain;charset=utf-8";
            } else {
                if (out == null) out = err("no such path: " + path);
                body = JSON.toJSONString(out, SerializerFeature.WriteMapNullValue,
                        SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(r == null ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            answered.merge(name, 1, Integer::sum);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static String shortParams(Req q) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : q.p.entrySet()) {
            String v = e.getValue();
            sb.append(e.getKey()).append('=').append(v.length() > 40 ? v.substring(0, 40) + "…" : v).append(' ');
        }
        return sb.toString();
    }

    private static void readParams(Req q, HttpExchange ex) throws Exception {
        decodeForm(q, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[16384];
        int n;
        while ((n = in.read(b)) != -1) buf.write(b, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (buf.size() == 0 || type == null) return;
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
            String all = buf.toString("ISO-8859-1");
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int at = part.indexOf("name=\"");
                if (head < 0 || at < 0 || at > head) continue;
                String key = part.substring(at + 6, part.indexOf('"', at + 6));
                String value = part.substring(head + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                q.p.put(new String(key.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                        new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            decodeForm(q, buf.toString("UTF-8"));
        }
    }

    private static void decodeForm(Req q, String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            q.p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    // The envelope {"type","content","data"}.
    static JSONObject ok(Object data) {
        return envelope("success", "操作成功", data);
    }

    static JSONObject ok(Object data, String content) {
        return envelope("success", content, data);
    }

    static JSONObject err(String content) {
        return envelope("error", content, null);
    }

    static JSONObject err(String content, Object data) {
        return envelope("error", content, data);
    }

    private static JSONObject envelope(String type, String content, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("type", type);
        o.put("content", content);
        o.put("data", data);
        return o;
    }
}
