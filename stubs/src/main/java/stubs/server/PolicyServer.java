// Stand-in for the game's policy server (privacy.php): it answers the consent settings that it
// holds, URL-encoded as the client expects, and serves the policy pages that its links name.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolicyServer {
    public int open = 1;
    public int privacyVersion = 1;
    public String title = "用户协议及隐私保护指引";
    public String text = "在您使用我们服务前，请您务必审慎阅读、充分理解<用户协议>和<隐私政策>的各条款。";
    public String refuseText = "若您不同意本用户协议和隐私协议，很遗憾我们将无法为您提供服务";
    /** The query of the last settings request (c, av, pv). */
    public volatile String lastQuery;

    private final HttpServer server;

    public PolicyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/servers/privacy.php", exchange -> {
            lastQuery = exchange.getRequestURI().getRawQuery();
            send(exchange, URLEncoder.encode(settings(), "UTF-8"));
        });
        server.createContext("/pages/", exchange -> send(exchange,
                "<html><body>" + exchange.getRequestURI().getPath() + "</body></html>"));
        server.start();
    }

    /** The address to give the client's policy setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/servers/privacy.php";
    }

    public void stop() {
        server.stop(0);
    }

    private String settings() {
        try {
            JSONArray hrefs = new JSONArray();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/pages/";
            hrefs.put(new JSONObject().put("text", "用户协议").put("url", base + "user.html"));
            hrefs.put(new JSONObject().put("text", "隐私政策").put("url", base + "privacy.html"));
            return new JSONObject().put("open", open).put("privacyVersion", privacyVersion).put("title", title)
                    .put("policyPanelText", text).put("policyPanelText2", refuseText)
                    .put("privacyHrefList", hrefs).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
