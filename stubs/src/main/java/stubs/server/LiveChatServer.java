// Stand-in for the live room's chat server, on 127.0.0.1: frames of a 12-byte header and a JSON body; it takes loginreq, tick and moveroomreq, and sends chat messages to the viewers of a room.
package stubs.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A frame is 0xCC 0xBB, 4 bytes 0, the body length (4 bytes) and the command class (2 bytes), both
 * little-endian, then the body. A login counts when the live-room API admitted its sid for its uid
 * and gid, and its ssid is Base64 of the lowercase hex MD5 of uid, gid, the version text (setting
 * live.verstr) and the timestamp; otherwise the connection is closed.
 */
public class LiveChatServer {
    /** A frame a client sent: its command class and JSON body. */
    public static final class Frame {
        public final int type;
        public final JSONObject json;

        Frame(int type, JSONObject json) {
            this.type = type;
            this.json = json;
        }
    }

    private static final int MESSAGE = 10000;

    private final Map<String, long[]> admitted = new ConcurrentHashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<Frame> frames = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private int port;

    public LiveChatServer() throws IOException {
        start();
    }

    public int port() {
        return port;
    }

    /** Listens again, on the same port once it had one. */
    public synchronized void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        port = server.getLocalPort();
        final ServerSocket listening = server;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Client client = new Client(listening.accept());
                        clients.add(client);
                        new Thread(client, "LiveChatClient").start();
                    }
                } catch (IOException closed) {
                }
            }
        }, "LiveChatServer");
        accept.setDaemon(true);
        accept.start();
    }

    /** Stops listening and closes every connection: connecting is refused until start. */
    public synchronized void stop() throws IOException {
        server.close();
        closeConnections();
    }

    public void closeConnections() {
        for (Client client : clients) {
            client.close();
        }
    }

    /** Called by the live-room API for each viewer it answers. */
    void admit(String sid, long uid, long gid, long timestamp) {
        admitted.put(sid, new long[] {uid, gid, timestamp});
    }

    /** Every frame clients sent, in order. */
    public List<Frame> frames() {
        return new ArrayList<>(frames);
    }

    /** Sends a chat message from fromName to every viewer logged in to the room. */
    public void say(int roomId, String fromName, String content) throws Exception {
        JSONObject message = new JSONObject().put("cmdid", "chatmessage").put("roomid", roomId)
                .put("fromname", fromName).put("content", content).put("toid", 0)
                .put("time", System.currentTimeMillis() / 1000);
        for (Client client : clients) {
            if (client.uid != 0 && client.roomId == roomId) {
                client.send(message);
            }
        }
    }

    private boolean loginIsValid(JSONObject login) throws Exception {
        long[] viewer = admitted.get(login.optString("sid"));
        if (viewer == null || viewer[0] != login.optLong("uid") || viewer[1] != login.optLong("gid")) {
            return false;
        }
        String text = viewer[0] + "" + viewer[1] + System.getProperty("live.verstr", "") + viewer[2];
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        String ssid = Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
        return ssid.equals(login.optString("ssid"));
    }

    private final class Client implements Runnable {
        private final Socket socket;
        volatile long uid;
        volatile int roomId;

        Client(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[12];
                while (true) {
                    in.readFully(header);
                    byte[] body = new byte[littleEndian(header, 6, 4)];
                    in.readFully(body);
                    JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    frames.add(new Frame(littleEndian(header, 10, 2), json));
                    handle(json);
                }
            } catch (Exception closed) {
                close();
            }
        }

        private void handle(JSONObject json) throws Exception {
            String cmdId = json.optString("cmdid");
            if (cmdId.equals("loginreq")) {
                if (!loginIsValid(json)) {
                    close();
                    return;
                }
                uid = json.getLong("uid");
                roomId = json.getInt("roomid");
                JSONObject user = new JSONObject().put("uid", uid).put("gid", json.getLong("gid"))
                        .put("nickname", json.optString("nickname")).put("ip", socket.getInetAddress().getHostAddress())
                        .put("permission", 0).put("emot", 0);
                send(new JSONObject().put("cmdid", "loginresp").put("data", new JSONArray().put(user)));
            } else if (cmdId.equals("moveroomreq") && uid != 0) {
                roomId = json.getInt("roomid");
                send(new JSONObject().put("cmdid", "moveroomresp").put("roomid", roomId));
            }
        }

        synchronized void send(JSONObject json) throws IOException {
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            byte[] frame = new byte[12 + body.length];
            frame[0] = (byte) 0xCC;
            frame[1] = (byte) 0xBB;
            for (int i = 0; i < 4; i++) {
                frame[6 + i] = (byte) (body.length >> (8 * i));
            }
            frame[10] = (byte) MESSAGE;
            frame[11] = (byte) (MESSAGE >> 8);
            System.arraycopy(body, 0, frame, 12, body.length);
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static int littleEndian(byte[] bytes, int at, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value |= (bytes[at + i] & 0xff) << (8 * i);
        }
        return value;
    }
}
