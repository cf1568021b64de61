// Stand-in for the app's ad server (placement and strategy configuration), answering on loopback.
// GET <path>?pid=N answers one group with one Facebook item (type 1) whose ad unit is "placement_N";
// GET <path>?strategies=1 answers the strategy settings put here (JSON object: settings per key).
// The app finds it through the setting "ad_server_url" (default: http://127.0.0.1:8089/config/tssca).
// Run: java com.fw.basemodules.ad.server.PlacementServer [port] [strategies.json]
package com.fw.basemodules.ad.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class PlacementServer {

    private final HttpServer server;
    /** The strategy settings answered to ?strategies=1. */
    public volatile String strategies = "{}";
    public volatile int requests;

    public PlacementServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/config/tssca";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests++;
        String query = exchange.getRequestURI().getQuery();
        String body;
        if (query != null && query.contains("strategies=")) {
            body = strategies;
        } else {
            int pid = 0;
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("pid=")) {
                    pid = Integer.parseInt(param.substring(4));
                }
            }
            body = "{\"placementId\":" + pid + ",\"groups\":[{\"priority\":1,\"maxShow\":3,\"rate\":1,"
                    + "\"items\":[{\"type\":1,\"text\":\"placement_" + pid + "\",\"ratio\":100}]}]}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PlacementServer server = new PlacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        if (args.length > 1) {
            server.strategies = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        }
        System.out.println("ad server on " + server.url());
    }
}
