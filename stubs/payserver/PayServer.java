package payserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's billing server that the pay dialog's rootUrl points at, which is not
 * here. It runs on 127.0.0.1 at a free port and answers a posted order with code 1 and data.url, a
 * cashier URL built from the order, or with code 0 and a msg when the order lacks its id or amount.
 */
public class PayServer {
    /** Starts the server and returns the address to set as rootUrl. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> order = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] keyValue = pair.split("=", 2);
                order.put(keyValue[0], keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
            String answer;
            if (order.getOrDefault("orderId", "").isEmpty() || order.getOrDefault("amount", "").isEmpty()) {
                answer = "{\"code\":0,\"msg\":\"订单缺少订单号或金额\"}";
            } else {
                String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/cashier?" + body;
                answer = "{\"code\":1,\"data\":{\"url\":" + JSONObject.quote(url) + "}}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
    }
}
