/*
 * Stand-in for the analytics tracking server that VservAgent reports to, which cannot be had here.
 * A plain program for this machine: run it with `java stubs/analytics/TrackingServer.java PORT` and
 * point the emulator at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * It prints every event it receives (its query), answers 200, gives a request without a uId a new
 * numeric id in the X-VSER-ANALYTIC-ID header, and gives one that carries a uId that same id.
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class TrackingServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        AtomicInteger lastId = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String id = param(query, "uId");
            if (id == null || id.isEmpty()) {
                id = String.valueOf(lastId.incrementAndGet());
            }
            exchange.getResponseHeaders().set("X-VSER-ANALYTIC-ID", id);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            System.out.println("event " + exchange.getRequestURI().getPath() + "?" + query + " -> id " + id);
        });
        server.start();
        System.out.println("tracking stand-in listening on 127.0.0.1:" + port);
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
