// Stand-in for the game server: /init answers the init data of stubs/host/init.json with this server's own
// address in place of {address}; /report takes the app's reports. Each request is logged and kept.
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    public static final List<String> received = new CopyOnWriteArrayList<>();
    private static HttpServer mServer;

    public static void start(String address) throws IOException {
        if (mServer != null) {
            return;
        }
        URI uri = URI.create(address);
        String initData = new String(Files.readAllBytes(Paths.get("stubs/host/init.json")), StandardCharsets.UTF_8)
                .replace("{address}", address);
        mServer = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(path + " " + body);
            System.out.println("[server] " + path + " " + body);
            byte[] answer = ("/init".equals(path) ? initData : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders("/init".equals(path) || "/report".equals(path) ? 200 : 404, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        mServer.start();
    }

    public static void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }
}
