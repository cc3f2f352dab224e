package com.bralemex.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Pusher Channels service (live courier positions), which can't be reached here:
 * a websocket server on 127.0.0.1 and a free port that speaks Pusher's protocol to the app's client
 * (pusher-java-client): it greets a connection with pusher:connection_established and a socket id,
 * answers pusher:subscribe with pusher_internal:subscription_succeeded, pusher:unsubscribe and
 * pusher:ping, and sends the events published on a channel to its subscribers. One server runs per
 * process; launch() sets the app's setting "bralemex.pusher.host" to it.
 */
public class PusherStandIn extends WebSocketServer {

    private static PusherStandIn running;
    private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>();
    private int sockets;

    private PusherStandIn() {
        super(new InetSocketAddress("127.0.0.1", 0));
    }

    /** The server of this process, started at the first call. */
    public static synchronized PusherStandIn launch() throws InterruptedException {
        if (running == null) {
            running = new PusherStandIn();
            running.start();
            for (int i = 0; i < 250 && running.getPort() <= 0; i++) {
                Thread.sleep(20);
            }
            System.setProperty("bralemex.pusher.host", "127.0.0.1:" + running.getPort());
        }
        return running;
    }

    /** The running server, or null when none was started. */
    public static synchronized PusherStandIn running() {
        return running;
    }

    /** Sends the event to every connection subscribed to the channel; data travels as JSON text. */
    public void publish(String channel, String event, JsonObject data) {
        String message = message(event, channel, data.toString()).toString();
        for (Map.Entry<WebSocket, Set<String>> entry : subscriptions.entrySet()) {
            if (entry.getValue().contains(channel) && entry.getKey().isOpen()) {
                entry.getKey().send(message);
            }
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        subscriptions.put(conn, ConcurrentHashMap.newKeySet());
        JsonObject established = new JsonObject();
        established.addProperty("socket_id", (++sockets) + "." + System.identityHashCode(conn));
        established.addProperty("activity_timeout", 120);
        conn.send(message("pusher:connection_established", null, established.toString()).toString());
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String event = ApiStandIn.str(message, "event");
        JsonObject data = message.has("data") && message.get("data").isJsonObject() ? message.getAsJsonObject("data") : new JsonObject();
        String channel = ApiStandIn.str(data, "channel");
        if (event.equals("pusher:subscribe")) {
            subscriptions.get(conn).add(channel);
            conn.send(message("pusher_internal:subscription_succeeded", channel, "{}").toString());
        } else if (event.equals("pusher:unsubscribe")) {
            subscriptions.get(conn).remove(channel);
        } else if (event.equals("pusher:ping")) {
            conn.send(message("pusher:pong", null, "{}").toString());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        subscriptions.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn != null) {
            subscriptions.remove(conn);
        }
    }

    private static JsonObject message(String event, String channel, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        if (channel != null) {
            message.addProperty("channel", channel);
        }
        message.addProperty("data", data);
        return message;
    }
}
