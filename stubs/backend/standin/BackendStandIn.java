/*
 * Stand-in for the app's backend servers. It is a small working replacement written from the app's own
 * calls (paths, methods, parameters and the fields the callers read). It is not the real service.
 * It listens on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS, PKCS12 keystore from -Dstandin.keystore,
 * password "changeit"). Every host the app names resolves here through -Djdk.net.hosts.file=stubs/hosts.
 * Requests are routed by path only, whatever the Host (see Api). Data is read from -Dstandin.data
 * (default stubs/backend/data.json). What clients post is kept in memory until stop().
 * Set -Dstandin.log to print one line per request.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_16;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendStandIn {
    private static HttpServer http, https;
    private static ExecutorService pool;

    private BackendStandIn() {
    }

    /** Starts both servers once per JVM and loads the data file. Later calls do nothing. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            Api.load(Path.of(System.getProperty("standin.data", "stubs/backend/data.json")));
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            });
            // the address the hosts setting gives the app's hosts (127.0.0.1 in stubs/hosts)
            InetAddress address = InetAddress.getByName("www.backend.example");
            http = bind(HttpServer.create(new InetSocketAddress(address, 80), 0));
            String ks = System.getProperty("standin.keystore");
            if (ks != null && Files.isRegularFile(Path.of(ks))) {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(address, 443), 0);
                s.setHttpsConfigurator(new HttpsConfigurator(tls(ks)));
                https = bind(s);
            } else {
                System.err.println("standin: no keystore in -Dstandin.keystore, so HTTPS (:443) is off");
            }
            // A server's dispatcher thread takes the daemon flag of the thread that starts it, so the
            // stand-in never keeps a test JVM alive.
            Thread starter = new Thread(() -> {
                http.start();
                if (https != null) https.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : new HttpServer[] {http, https}) {
            try {
                if (s != null) s.stop(0);
            } catch (RuntimeException ignored) {
                // a server that never started has nothing to stop
            }
        }
        if (pool != null) pool.shutdownNow();
        http = https = null;
        pool = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("standin: backend stand-in listening on 127.0.0.1:80" + (https != null ? " and :443" : ""));
        new CountDownLatch(1).await();
    }

    private static HttpServer bind(HttpServer s) {
        s.createContext("/", BackendStandIn::serve);
        s.setExecutor(pool);
        return s;
    }

    private static SSLContext tls(String keystore) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // sets up the JDK's TLS tables now, with the JDK's own providers: Robolectric later puts
        // Conscrypt first, whose EC parameters the JDK's server side can't read
        ctx.createSSLEngine();
        return ctx;
    }

    private static void serve(HttpExchange ex) {
        try {
            Resp r;
            try {
                r = Api.handle(new Req(ex));
            } catch (Exception e) {
                e.printStackTrace();
                r = Resp.json(500, "Internal error: " + e);
            }
            if (System.getProperty("standin.log") != null)
                System.err.println("standin: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.code());
            boolean empty = r.body() == null || r.body().length == 0;
            if (!empty) ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.code(), empty ? -1 : r.body().length);
            if (!empty) try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body());
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    /** An answer: status, content type and body (null for none). */
    record Resp(int code, String type, byte[] body) {
        static Resp json(int code, Object value) {
            return text(code, "application/json; charset=utf-8", Api.G.toJson(value));
        }

        static Resp text(int code, String type, String body) {
            return new Resp(code, type, body.getBytes(UTF_8));
        }
    }

    /** A parsed request: form, multipart, JSON and query parameters in one map, plus the path. */
    static final class Req {
        final String method, path, host, query;
        final List<String> segs;
        final Map<String, String> params = new HashMap<>();
        JsonElement json = JsonNull.INSTANCE;
        List<String> rest = List.of();                    // path segments after the matched route
        final Map<String, String> at = new HashMap<>();   // those segments read as /key/value pairs

        Req(HttpExchange ex) throws IOException {
            Headers h = ex.getRequestHeaders();
            URI uri = ex.getRequestURI();
            method = ex.getRequestMethod();
            path = uri.getPath();
            query = Objects.toString(uri.getRawQuery(), "");
            host = Objects.toString(h.getFirst("Host"), "").toLowerCase(Locale.ROOT);
            segs = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toList();
            byte[] raw = ex.getRequestBody().readAllBytes();
            // the push SDK (unnamed.HttpClient2) posts its JSON as UTF-16 with a byte-order mark
            boolean bom16 = raw.length > 1 && ((raw[0] & 0xff) == 0xfe && (raw[1] & 0xff) == 0xff || (raw[0] & 0xff) == 0xff && (raw[1] & 0xff) == 0xfe);
            String body = new String(raw, bom16 ? UTF_16 : UTF_8), type = Objects.toString(h.getFirst("Content-Type"), "");
            form(query);
            if (type.startsWith("multipart/")) multipart(raw, type);
            else if (type.contains("json") || body.trim().startsWith("{")) json(body);
            else form(body);
            String key = h.getFirst("X-API-KEY") != null ? h.getFirst("X-API-KEY") : h.getFirst("X.API-KEY");
            if (key != null) params.putIfAbsent("X-API-KEY", key);
        }

        void route(int used) {
            rest = segs.subList(used, segs.size());
            for (int i = 0; i + 1 < rest.size(); i += 2) at.put(rest.get(i).toLowerCase(Locale.ROOT), rest.get(i + 1));
        }

        /** A parameter, or "" when absent. */
        String p(String name) {
            return params.getOrDefault(name, "");
        }

        boolean has(String name) {
            return !p(name).trim().isEmpty();
        }

        /** The path value after /name/ (case-insensitive), or "". */
        String at(String name) {
            return at.getOrDefault(name.toLowerCase(Locale.ROOT), "");
        }

        /** The i-th path segment after the route, or "". */
        String arg(int i) {
            return i < rest.size() ? rest.get(i) : "";
        }

        private void form(String s) {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
            }
        }

        private void json(String body) {
            try {
                json = JsonParser.parseString(body);
            } catch (RuntimeException e) {
                return;
            }
            if (json.isJsonObject())
                json.getAsJsonObject().entrySet().forEach(e -> params.put(e.getKey(),
                        e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        }

        private void multipart(byte[] raw, String type) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!b.find()) return;
            Pattern name = Pattern.compile("name=\"([^\"]*)\"");
            for (String part : new String(raw, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(head < 0 ? "" : part.substring(0, head));
                if (m.find()) {
                    String value = part.substring(head + 4).replaceFirst("\r\n$", "");
                    params.put(m.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
        }
    }
}
