// Stand-in for the chart server that the app fetches its charts and their pictures from. It serves
// the files under its folder by request path, whatever the host name, proxy-form requests
// included, so a run that sets http.proxyHost=127.0.0.1 and http.proxyPort to its port reaches it
// through the app's fixed addresses.
// Run: java stubs/charts/ChartServer.java [port, 8099 if none] [folder, stubs/charts if none]
package charts;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ChartServer {

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type",
                    file.getName().endsWith(".png") ? "image/png" : "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        File folder = new File(args.length > 1 ? args[1] : "stubs/charts");
        start(port, folder);
        System.out.println("Chart stand-in serving " + folder + " on 127.0.0.1:" + port);
    }
}
