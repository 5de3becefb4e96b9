/*
 * Home of the local replacement servers: not part of the app. The app's code names servers that this
 * project can't have (../shared/notes/network.md part 3); each class in this folder answers one of them
 * on this machine, on the port that the code's URL names. The code's host names stay: the tests' host
 * file (src/test/hosts) points them at 127.0.0.1. The tests start them in-process; alone:
 *   mvn -q test-compile exec:java -Dexec.mainClass=replacement.Servers -Dexec.classpathScope=test
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class Servers {
    /** uin → the Sign that the gateway handed out at login; the servers that check an account's Sign read it here. */
    public static final Map<Long, String> SIGNS = new ConcurrentHashMap<>();

    private static final Map<Integer, HttpServer> PORTS = new HashMap<>();
    private static boolean started;

    private Servers() {
    }

    /** Starts every replacement server once per class loader. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        GatewayServer.start();
        PcDictStoreServer.start();
        ClipboardServer.start();
        UpdateServer.start();
        RecommendServer.start();
        SkinStoreServer.start();
        DictServer.start();
        VoiceServer.start();
    }

    /** The HTTP server listening on this port of 127.0.0.1, made and started on first use. */
    public static synchronized HttpServer on(int port) {
        HttpServer server = PORTS.get(port);
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("port " + port, e);
            }
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "replacement-" + PORTS.size());
                t.setDaemon(true);
                return t;
            }));
            server.start();
            PORTS.put(port, server);
        }
        return server;
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    /** Answers with an exact Content-Length, as the app's clients need. */
    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("replacement servers listening on 127.0.0.1 ports " + PORTS.keySet());
        Thread.currentThread().join();
    }
}
