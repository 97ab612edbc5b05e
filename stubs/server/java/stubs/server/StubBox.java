/*
 * Stand-in for the classroom box (micro-service SB103017): the WebSocket server that teacher and
 * student clients (com.xh.ws TeacherWebSocketHelper / StudentWebSocketHelper) connect to. Started
 * by StubServer on the xh.box port.
 * - The "Auth" header is the client's WsRequestBean JSON {boundId, userId, role (0 teacher), v, tags};
 *   without it the connection is refused. A second connection of the same user and role closes the
 *   first: code 4001 (logged in on another device) when the DeviceId differs, 1000 when it is the same.
 * - Text "ping" is answered "pong".
 * - Each other frame is a CommandBean {cId, cmd, from, gt, rt, id, tags, smsg | ct, ...}, relayed as
 *   it is to the other clients it is addressed to: cmd 2 the user id; cmd 3 and 201 the room
 *   (boundId) id, those of them whose tags meet the frame's tags; cmd 12 and 23 the clients of the
 *   sender's room holding desktop id among their tags. Other cmds (24, 25: for the server) are only logged.
 * - Presence, as HandleSocketMsgService reads it: on each join/leave the room gets cmd 6 with ct =
 *   JSON list of the online user ids; a teacher's join/leave sends cmd 11/10 to the others.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StubBox extends WebSocketServer {

    /** A connected client, from its Auth header. */
    static final class Client {
        String boundId = "", userId = "", deviceId;
        int role;
        List<String> tags = new ArrayList<>();
    }

    private final StubServer owner;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    StubBox(InetSocketAddress address, StubServer owner) {
        super(address);
        this.owner = owner;
        setReuseAddr(true);
    }

    void startAndWait() throws IOException {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) throw new IOException("box did not start");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (startError != null) throw new IOException("box: " + startError, startError);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String auth = handshake.getFieldValue("Auth");
        Client c = parseAuth(auth);
        owner.log("WS", "/" + (c == null ? "" : c.boundId + "/" + c.userId), "open Auth=" + auth);
        if (c == null) {
            conn.close(1008, "Auth header missing or not {boundId, userId, role, v, tags}");
            return;
        }
        c.deviceId = handshake.getFieldValue("DeviceId");
        for (WebSocket other : getConnections()) {
            Client o = other.getAttachment();
            if (other != conn && o != null && o.userId.equals(c.userId) && o.role == c.role) {
                other.setAttachment(null);
                boolean sameDevice = Objects.equals(o.deviceId, c.deviceId);
                other.close(sameDevice ? 1000 : 4001, sameDevice ? "reconnected" : "logged in on another device");
            }
        }
        conn.setAttachment(c);
        presence(c, true);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Client c = conn.getAttachment();
        if (c == null) return;
        owner.log("WS", "/" + c.boundId + "/" + c.userId, "close " + code + " " + reason);
        presence(c, false);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if ("ping".equals(message)) {
            conn.send("pong");
            return;
        }
        Client from = conn.getAttachment();
        if (from == null) return;
        owner.log("WS", "/" + from.boundId + "/" + from.userId, message);
        JsonObject m;
        try {
            m = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return;
        }
        int cmd = m.has("cmd") ? m.get("cmd").getAsInt() : 0;
        String id = m.has("id") && !m.get("id").isJsonNull() ? m.get("id").getAsString() : "";
        List<String> tags = strings(m.get("tags"));
        for (WebSocket other : getConnections()) {
            Client to = other.getAttachment();
            if (other == conn || to == null || !other.isOpen()) continue;
            boolean send;
            switch (cmd) {
                case 2:
                    send = id.equals(to.userId);
                    break;
                case 3:
                case 201:
                    send = id.equals(to.boundId) && (tags.isEmpty() || to.tags.isEmpty()
                            || !Collections.disjoint(tags, to.tags));
                    break;
                case 12:
                case 23:
                    send = from.boundId.equals(to.boundId) && to.tags.contains(id);
                    break;
                default:
                    send = false;
            }
            if (send) other.send(message);
        }
    }

    /** Sends a frame (e.g. a server_tag message) to the room's clients, or to one user of it when userId is set. */
    public void push(String boundId, String userId, String frame) {
        for (WebSocket ws : getConnections()) {
            Client c = ws.getAttachment();
            if (c != null && ws.isOpen() && c.boundId.equals(boundId) && (userId == null || userId.equals(c.userId))) {
                ws.send(frame);
            }
        }
    }

    private void presence(Client c, boolean joined) {
        java.util.TreeSet<Long> online = new java.util.TreeSet<>();
        for (WebSocket ws : getConnections()) {
            Client o = ws.getAttachment();
            if (o != null && ws.isOpen() && o.boundId.equals(c.boundId) && o.userId.matches("\\d{1,18}")) {
                online.add(Long.parseLong(o.userId));
            }
        }
        JsonArray ids = new JsonArray();
        for (Long id : online) ids.add(id);
        push(c.boundId, null, serverFrame(6, c.boundId, ids.toString()));
        if (c.role == 0) {
            String frame = serverFrame(joined ? 11 : 10, c.boundId, "");
            for (WebSocket ws : getConnections()) {
                Client o = ws.getAttachment();
                if (o != null && o != c && ws.isOpen() && o.boundId.equals(c.boundId)) ws.send(frame);
            }
        }
    }

    /** A frame from the box itself: cmd with ct, and an smsg (server_tag) so that the client reads it. */
    private static String serverFrame(int cmd, String boundId, String ct) {
        JsonObject smsg = new JsonObject();
        smsg.addProperty("type", cmd == 6 ? 10003 : 0);
        smsg.addProperty("createTag", "server_tag");
        smsg.addProperty("classRoomId", boundId);
        smsg.addProperty("data", ct);
        JsonObject f = new JsonObject();
        f.addProperty("cmd", cmd);
        f.addProperty("id", boundId);
        f.addProperty("ct", ct);
        f.add("smsg", smsg);
        return f.toString();
    }

    private static Client parseAuth(String auth) {
        try {
            JsonObject o = JsonParser.parseString(auth).getAsJsonObject();
            Client c = new Client();
            c.userId = o.get("userId").getAsString();
            if (o.has("boundId") && !o.get("boundId").isJsonNull()) c.boundId = o.get("boundId").getAsString();
            if (o.has("role")) c.role = o.get("role").getAsInt();
            c.tags = strings(o.get("tags"));
            return c;
        } catch (RuntimeException bad) {
            return null;
        }
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) list.add(x.getAsString());
        }
        return list;
    }

    @Override
    public void onMessage(WebSocket conn, java.nio.ByteBuffer message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        } else {
            ex.printStackTrace();
        }
    }
}
