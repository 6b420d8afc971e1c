/*
 * Serves only a heading, the icon and one category link for each catalogue line, unlike the
 * store's full pages, and finds the package only when the query starts with id=, which the real
 * store does not require.
 */
package store;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Play Store's web pages of apps (https://play.google.com/store/apps/details?id=
 * package), the pages ApplicationPlayStoreInfo.fetch reads. Serves on 127.0.0.1, for each line
 * "package TAB category key TAB category label TAB icon URL" of a catalogue file, the app page
 * with its category link and icon; any other package gets 404.
 * Run: java stubs/store/PlayStoreStandIn.java CATALOGUE PORT
 */
public final class PlayStoreStandIn {
    public static HttpServer start(String catalogue, int port) throws IOException {
        Map<String, String> pages = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(catalogue))) {
            String[] app = line.split("\t");
            if (app.length == 4) {
                pages.put(app[0], "<html><body><h1>" + app[0] + "</h1><img itemprop=\"image\" src=\"" + app[3]
                        + "\"><a itemprop=\"genre\" href=\"/store/apps/category/" + app[1] + "\">" + app[2]
                        + "</a></body></html>");
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/store/apps/details", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String page = query != null && query.startsWith("id=") ? pages.get(query.substring(3)) : null;
            byte[] body = (page != null ? page : "Not Found").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(page != null ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args[0], Integer.parseInt(args[1]));
        System.out.println("Store stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + "/store/apps/details?id=");
    }
}
