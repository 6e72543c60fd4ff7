// Backend stand-in for the example (stubs/backend, see README): answers each request on localhost
// with its method, its headers and its body, as plain text.
// Run it with: java stubs/backend/Backend.java [port]   (8080 by default)

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class Backend {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            StringBuilder text = new StringBuilder(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n");
            ex.getRequestHeaders().forEach((key, values) -> text.append(key + ": " + String.join(", ", values) + "\n"));
            text.append("\n").append(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
            boolean head = ex.getRequestMethod().equals("HEAD");
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head)
                ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.out.println("backend stand-in on http://localhost:" + port + "/");
    }
}
