// Stand-in for the Modrinth API: serves only the version list that the plugin's update check reads.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

public final class ModrinthStandIn {
    private ModrinthStandIn() {
    }

    /** Usage: ModrinthStandIn PORT FILE, where FILE holds "slug version" lines, oldest first. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Modrinth stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server (port 0 picks a free one); FILE is read again on every request. */
    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2/project/", exchange -> {
            // "/v2/project/{slug}/version" splits into "", "v2", "project", slug, "version".
            String[] parts = exchange.getRequestURI().getPath().split("/");
            List<String> versions = new ArrayList<>();
            if (parts.length == 5 && parts[4].equals("version")) {
                for (String line : Files.readAllLines(file)) {
                    String[] fields = line.trim().split("\\s+");
                    // Newest first, as Modrinth lists them.
                    if (fields.length == 2 && fields[0].equals(parts[3])) {
                        versions.add(0, "{\"version_number\":\"" + fields[1] + "\"}");
                    }
                }
            }
            int status = versions.isEmpty() ? 404 : 200;
            String text = versions.isEmpty() ? "{\"error\":\"not_found\"}" : "[" + String.join(",", versions) + "]";
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
