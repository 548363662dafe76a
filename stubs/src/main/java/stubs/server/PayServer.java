// Stand-in for the game's pay server (req=T.QQ.1): it keeps the orders it is sent and delivers each once.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The first request for an order (token and id) is its pre-check: the order is kept and answered
 * status 0, to be paid. The next one delivers it (status 1); later ones answer status 2. A request
 * without a login (openid, openkey, pay_token) or without an order answers code 0 and a msg.
 */
public class PayServer {
    /** The queries of the requests received, decoded, in order. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /** The ids of the orders delivered, in order. */
    public final List<String> delivered = new CopyOnWriteArrayList<>();

    private final Map<String, Boolean> orders = new HashMap<>();
    private final HttpServer server;

    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> send(exchange, answer(query(exchange.getRequestURI().getRawQuery()))));
        server.start();
    }

    /** The address to give the client's pay setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String answer(Map<String, String> query) {
        requests.add(query);
        JSONObject reply = new JSONObject();
        try {
            if (!"T.QQ.1".equals(query.get("req"))) {
                return reply.put("code", 0).put("msg", "unknown req").toString();
            }
            for (String name : new String[]{"token", "id", "openid", "openkey", "pay_token"}) {
                String value = query.get(name);
                if (value == null || value.isEmpty() || "null".equals(value)) {
                    return reply.put("code", 0).put("msg", "missing " + name).toString();
                }
            }
            String order = query.get("token") + "/" + query.get("id");
            Boolean done = orders.get(order);
            reply.put("code", 1).put("msg", "");
            if (done == null) {
                orders.put(order, false);
                return reply.put("status", 0).put("tips", "订单待支付").toString();
            }
            if (!done) {
                orders.put(order, true);
                delivered.add(query.get("id"));
                return reply.put("status", 1).put("tips", "充值成功").toString();
            }
            return reply.put("status", 2).put("tips", "订单已发货").toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            query.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange exchange, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
