// Stand-in for the push server (push.example), which can't be had here: GET /PushService/User keeps each
// registration by its UserID and answers {"Flag":"success"}, or {"Flag":"fail"} when RegistrationID or
// UserID is missing. The app reaches it as its http proxy. Run: java stubs/push/PushServer.java PORT
package push;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    public final HttpServer http;

    public PushServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/PushService/User", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2 && !field[1].isEmpty()) query.put(field[0], field[1]);
            }
            String flag = "fail";
            if (query.containsKey("RegistrationID") && query.containsKey("UserID")) {
                registrations.put(query.get("UserID"), query);
                System.out.println("registered " + query);
                flag = "success";
            }
            byte[] body = ("{\"Flag\":\"" + flag + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new PushServer(Integer.parseInt(args[0]));
    }
}
