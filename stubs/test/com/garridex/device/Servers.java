// Stand-in for the app's servers, service.example and postback.example: an HTTP server on loopback, which the JVM's
// proxy setting points both hosts at. Its answers are computed from each request and data/catalog.json.
package com.garridex.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Servers {

    static final Path DATA = Paths.get("stubs/test/data");

    /** Each request received: method, path and query, then the form body. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final JSONArray catalog;

    public Servers() throws Exception {
        catalog = new JSONArray(new String(Files.readAllBytes(DATA.resolve("catalog.json")), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        received.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " "
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String packageName = query != null && query.startsWith("package=") ? query.substring(8) : "";
        JSONObject reply = new JSONObject();
        JSONArray others = new JSONArray();
        byte[] body;
        try {
            JSONObject app = null;
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject item = catalog.getJSONObject(i);
                if (item.getString("package").equals(packageName)) {
                    app = item;
                } else {
                    others.put(new JSONObject(item.toString()).put("logo", "http://service.example/logos/" + item.getString("logo")));
                }
            }
            if (path.startsWith("/logos/")) {
                body = Files.readAllBytes(DATA.resolve(path.substring(7)));
            } else {
                if (path.equals("/apps/moreapps.php")) {
                    reply.put("status", "200").put("data", others);
                } else if (path.equals("/apps/checkupdate.php") && app != null) {
                    reply.put("status", "200").put("data", new JSONObject().put("version", app.getString("version")));
                } else if (path.equals("/apps/privacypolicy.php") && app != null) {
                    reply.put("privacy_policy", app.getString("privacy_policy"));
                } else if (!path.startsWith("/trk/")) {
                    reply.put("status", "404");
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
