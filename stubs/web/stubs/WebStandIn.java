// Stand-in for the web servers the app reaches: Google Sheets' gviz endpoint, the promo app list
// and the image hosts. A JDK HTTP server on 127.0.0.1 serves the files under stubs/data, and every
// https address the app opens is routed to it, path and query kept.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebStandIn {

    private static final String PORT = "webstandin.port";
    private static final Pattern GVIZ = Pattern.compile("/spreadsheets/d/([^/]+)/gviz/tq");
    private static final Path DATA = Paths.get("stubs", "data").toAbsolutePath();
    private static HttpServer server;

    /** Starts the server once and routes https to it; the device's network is the JVM's. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", WebStandIn::serve);
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        if (System.getProperty(PORT + ".routed") == null) {
            // A URL stream handler factory can be set once per JVM; the handler reads the port anew.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.getInteger(PORT), url.getFile()).openConnection();
                }
            });
            System.setProperty(PORT + ".routed", "true");
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher gviz = GVIZ.matcher(path);
        boolean sheet = gviz.matches();
        Path file = sheet
                ? DATA.resolve(gviz.group(1)).resolve(sheetName(exchange.getRequestURI().getRawQuery()) + ".tsv")
                : DATA.resolve(path.substring(1));
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = sheet
                ? gvizResponse(Files.readAllLines(file, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)
                : Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sheetName(String query) {
        for (String pair : String.valueOf(query).split("&")) {
            if (pair.startsWith("sheet=")) {
                return URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** One tab-separated line per row, every line a row; an empty cell is a null cell. */
    static String gvizResponse(List<String> lines) {
        List<String[]> rows = new ArrayList<>();
        int width = 0;
        for (String line : lines) {
            String[] cells = line.split("\t", -1);
            rows.add(cells);
            width = Math.max(width, cells.length);
        }
        StringBuilder table = new StringBuilder("{\"cols\":[");
        for (int col = 0; col < width; col++) {
            table.append(col == 0 ? "" : ",").append("{\"id\":\"").append((char) ('A' + col))
                    .append("\",\"label\":\"\",\"type\":\"string\"}");
        }
        table.append("],\"rows\":[");
        for (int row = 0; row < rows.size(); row++) {
            table.append(row == 0 ? "" : ",").append("{\"c\":[");
            String[] cells = rows.get(row);
            for (int col = 0; col < width; col++) {
                String cell = col < cells.length ? cells[col] : "";
                table.append(col == 0 ? "" : ",").append(cell.isEmpty() ? "null" : "{\"v\":" + JSONObject.quote(cell) + "}");
            }
            table.append("]}");
        }
        table.append("],\"parsedNumHeaders\":0}");
        return "/*O_o*/\ngoogle.visualization.Query.setResponse({\"version\":\"0.6\",\"reqId\":\"0\",\"status\":\"ok\",\"sig\":\""
                + Math.abs(table.toString().hashCode()) + "\",\"table\":" + table + "});";
    }
}
