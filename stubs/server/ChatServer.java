// Stand-in for the Dadima chat server (a socket.io server the app's DadimaChatActivity talks to;
// the real one can't be had): netty-socketio on this machine, answering the events the app emits
// from the Dadima topic's content in the shop server's data file (the "dadima" key).
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The Dadima chat stand-in. Events (all carry one JSON object):
 * <ul>
 * <li>in "ss-new-connection" {name, topic}: a new chat session for the topic (by FaqTopicName);
 * out "connect bot" {name, topic, sessionid}, which the app sends back.</li>
 * <li>in "ss-prev-connection" {name, sessionid, user, topic}: the session resumed (made again
 * under that id if the server does not know it); out "connect bot" likewise.</li>
 * <li>in "connect bot": Dadima greets the user on "chat" + name.</li>
 * <li>in "chat message" {to, from, body}: Dadima answers on "chat" + name: a user question of the
 * topic's Contents gets the Dadima answer after it; once all are asked, the topic's steps, its
 * products and its downloadable chart; "bye" or "thank" ends the chat.</li>
 * </ul>
 * Every answer is emitted as (msg, topic, user name, client) with msg = {body:[{type: message |
 * menu | product | download, text, url}], chatEnd: "0" | "1"} and client = {client_name,
 * sessionid}: the arguments DadimaChatActivity reads (0, 2 and 3) and JSONParserMJ.parseDadimaMessages
 * parses.
 */
public final class ChatServer {

    /** One chat: who, about what, and which questions were answered. */
    static final class Session {
        final String sessionId;
        final String name;
        final String user;
        final String topic;
        final List<String> asked = new ArrayList<>();

        Session(String sessionId, String name, String user, String topic) {
            this.sessionId = sessionId;
            this.name = name;
            this.user = user;
            this.topic = topic;
        }
    }

    private final SocketIOServer io;
    private final int port;
    private final ShopData data;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<UUID, Session> byClient = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1);

    private ChatServer(int port, ShopData data) {
        this.port = port;
        this.data = data;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        io = new SocketIOServer(config);
        io.addEventListener("ss-new-connection", Map.class, (client, m, ack) -> {
            String name = str(m.get("name"));
            Session s = new Session("S" + ids.getAndIncrement(), name, "guest_" + name, str(m.get("topic")));
            sessions.put(s.sessionId, s);
            connect(client, s);
        });
        io.addEventListener("ss-prev-connection", Map.class, (client, m, ack) -> {
            String id = str(m.get("sessionid"));
            Session s = sessions.computeIfAbsent(id, k -> new Session(k, str(m.get("name")), str(m.get("user")), str(m.get("topic"))));
            connect(client, s);
        });
        io.addEventListener("connect bot", Map.class, (client, m, ack) -> {
            Session s = byClient.get(client.getSessionId());
            if (s != null) {
                greet(client, s);
            }
        });
        io.addEventListener("chat message", Map.class, (client, m, ack) -> {
            Session s = byClient.get(client.getSessionId());
            if (s != null) {
                answer(client, s, str(m.get("body")));
            }
        });
        io.addDisconnectListener(client -> byClient.remove(client.getSessionId()));
    }

    /** Starts on 127.0.0.1 (port 0 = any free port), answering from the default shop data. */
    public static ChatServer start(int port) throws IOException {
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = probe.getLocalPort();
            }
        }
        ChatServer s = new ChatServer(port, ShopData.loadDefault());
        s.io.start();
        return s;
    }

    /** e.g. http://127.0.0.1:3000: the value of -Dsastasundar.server for the chat screen. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        io.stop();
    }

    /** Runs the chat server: port from args[0] (default 3000). Prints the URL, blocks. */
    public static void main(String[] args) throws Exception {
        ChatServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s.stop();
            done.countDown();
        }));
        System.out.println("Dadima chat stand-in at " + s.url());
        done.await();
    }

    // ------------------------------------------------------------------ the conversation

    private void connect(SocketIOClient client, Session s) {
        byClient.put(client.getSessionId(), s);
        Map<String, Object> bot = new LinkedHashMap<>();
        bot.put("name", s.name);
        bot.put("topic", s.topic);
        bot.put("sessionid", s.sessionId);
        client.sendEvent("connect bot", bot);
    }

    private void greet(SocketIOClient client, Session s) {
        Map<String, Object> topic = topic(s.topic);
        List<Object> body = new ArrayList<>();
        if (topic == null) {
            body.add(item("message", "Beta, I know nothing yet about " + s.topic + ". Ask me another day.", null));
            send(client, s, body, true);
            return;
        }
        body.add(item("message", (s.asked.isEmpty() ? "Namaste beta! I am Dadima." : "Welcome back, beta!")
                + " Ask me about " + s.topic + ".", null));
        List<String> open = openQuestions(topic, s);
        if (!open.isEmpty()) {
            body.add(item("menu", open, null));
        }
        send(client, s, body, false);
    }

    private void answer(SocketIOClient client, Session s, String text) {
        Map<String, Object> topic = topic(s.topic);
        String said = text.trim().toLowerCase(Locale.ROOT);
        List<Object> body = new ArrayList<>();
        if (topic == null || said.contains("bye") || said.contains("thank")) {
            body.add(item("message", "Take care, beta. Come back any time.", null));
            send(client, s, body, true);
            return;
        }
        List<Map<String, Object>> contents = DadimaOps.records(topic, "Contents");
        for (int i = 0; i < contents.size(); i++) {
            String q = str(contents.get(i).get("FaqContentDesc"));
            if ("u".equalsIgnoreCase(str(contents.get(i).get("FaqType"))) && q.toLowerCase(Locale.ROOT).equals(said)) {
                for (int j = i + 1; j < contents.size(); j++) {
                    if ("d".equalsIgnoreCase(str(contents.get(j).get("FaqType")))) {
                        body.add(item("message", str(contents.get(j).get("FaqContentDesc")), null));
                        break;
                    }
                }
                if (!s.asked.contains(q)) {
                    s.asked.add(q);
                }
                List<String> open = openQuestions(topic, s);
                if (!open.isEmpty()) {
                    body.add(item("menu", open, null));
                } else {
                    remedy(topic, body);
                }
                send(client, s, body, false);
                return;
            }
        }
        body.add(item("message", "Beta, I can tell you this about " + s.topic + ":", null));
        List<String> all = new ArrayList<>();
        for (Map<String, Object> c : contents) {
            if ("u".equalsIgnoreCase(str(c.get("FaqType")))) {
                all.add(str(c.get("FaqContentDesc")));
            }
        }
        body.add(item("menu", all, null));
        send(client, s, body, false);
    }

    /** The topic's steps in one message, its products, and a chart to download when a step has one. */
    private void remedy(Map<String, Object> topic, List<Object> body) {
        StringBuilder steps = new StringBuilder("Do this, beta:");
        String chart = null;
        for (Map<String, Object> st : DadimaOps.records(topic, "Steps")) {
            steps.append("<br/>").append(str(st.get("StepName"))).append(". ").append(str(st.get("StepDesc")));
            if (!str(st.get("StepAttachment")).isEmpty()) {
                chart = str(st.get("StepAttachment"));
            }
        }
        body.add(item("message", steps.toString(), null));
        Object ids = topic.get("RelatedProductIds");
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                Map<String, Object> p = product(str(id));
                if (p != null) {
                    body.add(item("product", str(p.get("DisplayName")), ""));
                }
            }
        }
        if (chart != null) {
            body.add(item("download", topic.get("FaqTopicName") + " chart",
                    str(data.object("dadima").get("imageBase")) + "attachments/" + chart));
        }
    }

    private List<String> openQuestions(Map<String, Object> topic, Session s) {
        List<String> open = new ArrayList<>();
        for (Map<String, Object> c : DadimaOps.records(topic, "Contents")) {
            String q = str(c.get("FaqContentDesc"));
            if ("u".equalsIgnoreCase(str(c.get("FaqType"))) && !s.asked.contains(q)) {
                open.add(q);
            }
        }
        return open;
    }

    private void send(SocketIOClient client, Session s, List<Object> body, boolean end) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("body", body);
        msg.put("chatEnd", end ? "1" : "0");
        Map<String, Object> who = new LinkedHashMap<>();
        who.put("client_name", s.name);
        who.put("sessionid", s.sessionId);
        client.sendEvent("chat" + s.name, msg, s.topic, s.user, who);
    }

    private static Map<String, Object> item(String type, Object text, String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("text", text);
        if (url != null) {
            m.put("url", url);
        }
        return m;
    }

    private Map<String, Object> topic(String name) {
        for (Map<String, Object> t : DadimaOps.records(data.object("dadima"), "topics")) {
            if (str(t.get("FaqTopicName")).equalsIgnoreCase(name)) {
                return t;
            }
        }
        return null;
    }

    private Map<String, Object> product(String productId) {
        for (String key : data.root().keySet()) {
            for (Map<String, Object> p : data.list(key)) {
                if (productId.equals(str(p.get("ProductId")))) {
                    return p;
                }
            }
        }
        return null;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
