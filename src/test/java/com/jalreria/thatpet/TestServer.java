package com.jalreria.thatpet;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A local server for tests: answers each path with the status and body set for it, and keeps every request seen. */
public final class TestServer implements AutoCloseable {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
            Object[] answer = answers.getOrDefault(path, new Object[] {404, "{}".getBytes(StandardCharsets.UTF_8)});
            byte[] out = (byte[]) answer[1];
            exchange.sendResponseHeaders((Integer) answer[0], out.length == 0 ? -1 : out.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(out);
            }
        });
        server.start();
        System.setProperty("thatpet.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public TestServer answer(String path, int status, String body) {
        return answer(path, status, body.getBytes(StandardCharsets.UTF_8));
    }

    public TestServer answer(String path, int status, byte[] body) {
        answers.put(path, new Object[] {status, body});
        return this;
    }

    /** The first request whose line starts with the prefix (e.g. "POST /api/pet/license"), waiting up to 10 s for it. */
    public String await(String prefix) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (String r : requests) if (r.startsWith(prefix)) return r;
        }
        throw new AssertionError("no request " + prefix + " in " + requests);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
