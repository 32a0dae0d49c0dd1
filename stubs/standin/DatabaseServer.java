/*
 * Stand-in for the Firebase Realtime Database server, which can't be had here. It keeps the JSON
 * tree in memory and answers the real client's own wire protocol (firebase-client-android 2.5.2)
 * over a plain websocket on a loopback port: listens get the current value and every later change
 * at or under their path; puts and merges store and fan out. One server runs per JVM.
 */
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class DatabaseServer extends WebSocketServer {

    private static final int FRAME = 16384;
    private static DatabaseServer running;

    private final ObjectMapper json = new ObjectMapper();
    private final CountDownLatch started = new CountDownLatch(1);
    private Object root;
    // each connection's listened paths, with the tag each listen asked for (or null)
    private final Map<WebSocket, Map<List<String>, Object>> listens = new HashMap<>();
    // a message that arrives in several frames: the frames still expected, and those read
    private final Map<WebSocket, Integer> framesLeft = new HashMap<>();
    private final Map<WebSocket, StringBuilder> framesRead = new HashMap<>();

    private DatabaseServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts this JVM's server on a free loopback port, once, and gives the database URL. */
    public static synchronized String url() throws InterruptedException {
        if (running == null) {
            running = new DatabaseServer();
            running.start();
            running.started.await();
        }
        return "http://127.0.0.1:" + running.getPort();
    }

    /** Empties the database; every listen hears that its data is gone. */
    public static void clear() throws IOException {
        running.write(new ArrayList<String>(), null);
    }

    /** The value stored at a path such as "Users/key", as maps, lists, strings and numbers. */
    public static synchronized Object get(String path) {
        return running.at(keys(path));
    }

    private static List<String> keys(String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
        keys.removeIf(String::isEmpty);
        return keys;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        listens.put(conn, new HashMap<>());
        Map<String, Object> hello = new LinkedHashMap<>();
        hello.put("ts", System.currentTimeMillis());
        hello.put("v", "5");
        hello.put("h", "127.0.0.1:" + getPort());
        hello.put("s", Long.toHexString(System.nanoTime()));
        try {
            send(conn, Map.of("t", "c", "d", Map.of("t", "h", "d", hello)));
        } catch (IOException e) {
            conn.close();
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        listens.remove(conn);
        framesLeft.remove(conn);
        framesRead.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        try {
            Integer left = framesLeft.remove(conn);
            if (left != null) {
                framesRead.get(conn).append(text);
                if (left > 1) {
                    framesLeft.put(conn, left - 1);
                    return;
                }
                text = framesRead.remove(conn).toString();
            } else if (text.matches("\\d{1,6}")) {
                // "0" keeps the connection alive; a larger count announces that many frames
                if (Integer.parseInt(text) > 1) {
                    framesLeft.put(conn, Integer.parseInt(text));
                    framesRead.put(conn, new StringBuilder());
                }
                return;
            }
            Map<?, ?> message = json.readValue(text, Map.class);
            if ("d".equals(message.get("t"))) {
                request(conn, (Map<?, ?>) message.get("d"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            conn.close();
        }
    }

    private void request(WebSocket conn, Map<?, ?> d) throws IOException {
        Map<?, ?> body = (Map<?, ?>) d.get("b");
        String action = (String) d.get("a");
        Object r = d.get("r");
        // The query parameters that a listen carries besides its path and tag are ignored, and the
        // whole value at the path is always sent; the real server filters that value by the
        // query's order and limits.
        if ("q".equals(action)) {
            List<String> path = keys((String) body.get("p"));
            listens.get(conn).put(path, body.get("t"));
            sendData(conn, path, body.get("t"));
            reply(conn, r, new HashMap<>());
        } else if ("n".equals(action)) {
            listens.get(conn).remove(keys((String) body.get("p")));
            reply(conn, r, null);
        } else if ("p".equals(action)) {
            // Every put and merge is answered "ok" and stored; the real server first checks the
            // write against the database's security rules and can refuse it.
            reply(conn, r, null);
            write(keys((String) body.get("p")), body.get("d"));
        } else if ("m".equals(action)) {
            reply(conn, r, null);
            for (Map.Entry<?, ?> child : ((Map<?, ?>) body.get("d")).entrySet()) {
                write(keys(body.get("p") + "/" + child.getKey()), child.getValue());
            }
        } else {
            reply(conn, r, null);
        }
    }

    /** Answers request r with "ok", and with data where it is not null. */
    private void reply(WebSocket conn, Object r, Object data) throws IOException {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("s", "ok");
        if (data != null) {
            status.put("d", data);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("r", r);
        reply.put("b", status);
        send(conn, Map.of("t", "d", "d", reply));
    }

    /** Stores a value (null deletes) and sends the new value to every listen above or below it. */
    private synchronized void write(List<String> path, Object value) throws IOException {
        root = put(root, path, value);
        for (Map.Entry<WebSocket, Map<List<String>, Object>> conn : listens.entrySet()) {
            for (Map.Entry<List<String>, Object> listen : conn.getValue().entrySet()) {
                List<String> at = listen.getKey();
                int common = Math.min(at.size(), path.size());
                if (at.subList(0, common).equals(path.subList(0, common))) {
                    sendData(conn.getKey(), at, listen.getValue());
                }
            }
        }
    }

    private static Object put(Object node, List<String> path, Object value) {
        if (path.isEmpty()) {
            return value instanceof Map && ((Map<?, ?>) value).isEmpty() ? null : value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                map.put((String) e.getKey(), e.getValue());
            }
        }
        Object child = put(map.get(path.get(0)), path.subList(1, path.size()), value);
        if (child == null) {
            map.remove(path.get(0));
        } else {
            map.put(path.get(0), child);
        }
        return map.isEmpty() ? null : map;
    }

    private Object at(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    private void sendData(WebSocket conn, List<String> path, Object tag) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("p", "/" + String.join("/", path));
        body.put("d", at(path));
        if (tag != null) {
            body.put("t", tag);
        }
        send(conn, Map.of("t", "d", "d", Map.of("a", "d", "b", body)));
    }

    private void send(WebSocket conn, Object message) throws IOException {
        String text = json.writeValueAsString(message);
        if (text.length() <= FRAME) {
            conn.send(text);
            return;
        }
        int frames = (text.length() + FRAME - 1) / FRAME;
        conn.send(Integer.toString(frames));
        for (int i = 0; i < frames; i++) {
            conn.send(text.substring(i * FRAME, Math.min(text.length(), (i + 1) * FRAME)));
        }
    }
}
