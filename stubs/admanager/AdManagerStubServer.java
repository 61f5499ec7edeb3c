package admanager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ad-manager server (which can't be had). It answers the request that
 * AdManagerRetrofitClient.getAds makes, GET /games/{gameId}/ads?user_id=..&is_tablet=..&tags=..,
 * with the configuration data file <data folder>/<gameId>.json (ttl in seconds, spaces with name,
 * server, id and type, capping_rules), read on every request, and with 404 for an unknown game.
 *
 * Start: java stubs/admanager/AdManagerStubServer.java <port> <data folder>
 */
public final class AdManagerStubServer implements HttpHandler {

    private static final Pattern ADS_PATH = Pattern.compile("/games/([A-Za-z0-9_-]+)/ads");

    private final Path dataFolder;

    public AdManagerStubServer(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** Listens on 127.0.0.1 at port (0 takes a free one, see getAddress().getPort()). */
    public static HttpServer start(int port, Path dataFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new AdManagerStubServer(dataFolder));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/admanager/AdManagerStubServer.java <port> <data folder>");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("ad-manager stub server on http://127.0.0.1:" + server.getAddress().getPort()
                + "/ serving " + Paths.get(args[1]).toAbsolutePath());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher matcher = ADS_PATH.matcher(path);
        Path file = matcher.matches() ? dataFolder.resolve(matcher.group(1) + ".json") : null;
        int status;
        byte[] body;
        if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
            body = new byte[0];
        } else if (file == null || !Files.isRegularFile(file)) {
            status = 404;
            body = ("{\"error\":\"unknown game\"}").getBytes("UTF-8");
        } else {
            status = 200;
            body = Files.readAllBytes(file);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
