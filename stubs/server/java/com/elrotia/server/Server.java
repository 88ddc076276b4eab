package com.elrotia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement of the app's backend, which can't be had: one small HTTP server (JDK HttpServer +
 * Gson) answering the paths that com.elrotia.base.Constants names. Each area registers its
 * endpoints by path from here; the state lives in {@link Store}, the content in data.json.
 */
public class Server {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final Map<String, Endpoint> routes = new HashMap<>();
    /** When set, every request is logged (main sets it). */
    public volatile boolean verbose;

    /** Starts a server on the port (0 = a free one) of this machine. */
    public static Server start(int port) {
        try {
            return new Server(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        on("/api/applogin", this::appLogin);
        FilesApi.register(this);
        LaunchApi.register(this);
        NearbyApi.register(this);
        GamesApi.register(this);
        ShareApi.register(this);
        MeApi.register(this);
        QaApi.register(this);
        OtherApi.register(this);
        MineApi.register(this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Registers an endpoint: an exact path ("/api/getsubjects"), or, ending in "/", every path
     * under it ("/files/").
     */
    public void on(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** An absolute URL on this server for a path stored relative ("/content/img/pok.png"). */
    public String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return url() + (path.startsWith("/") ? "" : "/") + path;
    }

    public static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** The token step: a single-use token for the app's id and secret. */
    private Object appLogin(Request r) {
        if (!"android".equals(r.query("appid")) || !store.secret.equals(r.query("secret"))) {
            return Reply.fail("1", "appid或secret错误");
        }
        Map<String, String> data = new HashMap<>();
        data.put("token", store.issueToken());
        return Reply.ok(data);
    }

    private Endpoint find(String path) {
        Endpoint e = routes.get(path);
        for (int i = path.lastIndexOf('/'); e == null && i >= 0; i = path.lastIndexOf('/', i - 1)) {
            e = routes.get(path.substring(0, i + 1));
        }
        return e;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object result;
        try {
            Request r = new Request(this, ex);
            if (verbose) {
                log(r.method + " " + r.path);
            }
            Endpoint endpoint = find(r.path);
            String token = r.query("token");
            if (endpoint == null) {
                result = Reply.raw(404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            } else if (r.path.startsWith("/api/") && !token.isEmpty() && !store.useToken(token)) {
                result = Reply.fail("1001", "token无效");
            } else {
                synchronized (store) {
                    result = endpoint.handle(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = Reply.raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Reply.Raw raw = result instanceof Reply.Raw ? (Reply.Raw) result
                : Reply.raw(200, "application/json;charset=utf-8",
                        Reply.GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    /** Starts the server on the port in args[0] (default 8081) and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        server.verbose = true;
        log("backend replacement at " + server.url());
        new CountDownLatch(1).await();
    }
}
