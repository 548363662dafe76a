// Stand-in for the app store's update backend and download server (Tencent's), on 127.0.0.1.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers /check with the offer it is given, as JSON, and serves the update file (/update.apk,
 * totalLength bytes) and the store's installer (/yyb.apk).
 */
public class UpdateServer implements AutoCloseable {
    public static final int INSTALLER_LENGTH = 256 * 1024;

    private final HttpServer mServer;
    private volatile boolean mBreakOff;

    public UpdateServer(int updateMethod, long patchSize, int totalLength) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String offer = "{\"updateMethod\":" + updateMethod + ",\"patchSize\":" + patchSize + ",\"totalLength\":" + totalLength + "}";
        mServer.createContext("/check", ex -> send(ex, offer.getBytes(StandardCharsets.UTF_8)));
        mServer.createContext("/update.apk", ex -> {
            if (!mBreakOff) {
                send(ex, new byte[totalLength]);
                return;
            }
            ex.sendResponseHeaders(200, totalLength);
            ex.getResponseBody().write(new byte[totalLength / 2]);
            ex.close();
        });
        mServer.createContext("/yyb.apk", ex -> send(ex, new byte[INSTALLER_LENGTH]));
        mServer.start();
    }

    private static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** From now on the update file's download breaks off halfway. */
    public void breakOffUpdate() {
        mBreakOff = true;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
