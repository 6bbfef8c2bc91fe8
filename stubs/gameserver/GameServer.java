/*
 * Stand-in for the game server (the real one is not available). A small HTTP server on loopback
 * that answers the POSTs GameServerClient sends under /CSI/ with the JSON ResponseParser reads, and
 * keeps what it is told in memory. Start: java gameserver.GameServer PORT
 */
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import unnamed.Encryptor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class GameServer implements HttpHandler {

    /** A registered player. */
    static final class User {
        String name;
        String code;
        String phone;
        String country = "USA";
    }

    private final HttpServer http;
    private final Map users = new HashMap();
    private final Map sessions = new HashMap();
    private final Random random = new Random();
    final Lobby lobby = new Lobby(this);
    private final Shop shop = new Shop(this);
    private final Social social = new Social(users, new HashMap());

    public GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/CSI/", this);
        // Polls are held (Lobby): each request gets its own thread.
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("game server stand-in on http://127.0.0.1:" + server.getPort() + "/CSI/");
    }

    public void handle(HttpExchange ex) throws IOException {
        String request = read(ex.getRequestBody());
        Map p = parse(request);
        p.put("body", request);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        JSONObject reply;
        synchronized (this) {
            User user = cookie == null ? null : (User) sessions.get(cookie);
            reply = answer(ex.getRequestURI().getPath(), (String) p.get("m"), p, user);
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** One request: the path under /CSI/, its m= name, its parameters and the session's player. */
    JSONObject answer(String path, String m, Map p, User user) {
        if ("register".equals(m)) {
            return register(p);
        }
        if ("login".equals(m)) {
            return login(p);
        }
        if (Social.REQUESTS.contains(m)) {
            return social.answer(m, p, user);
        }
        JSONObject section = shop.answer(m, p, user);
        if (section != null) {
            return section;
        }
        if (Lobby.handles(path, m)) {
            return lobby.answer(path, m, p, user);
        }
        return error(100, "Unknown request: " + m);
    }

    private JSONObject register(Map p) {
        String name = (String) p.get("uname");
        if (name == null || name.length() == 0) {
            return error(200, "Please enter a user name.");
        }
        if (users.containsKey(name)) {
            return error(210, "This phone number is already registered.");
        }
        User u = new User();
        u.name = name;
        u.code = code(p);
        u.phone = (String) p.get("phone");
        users.put(name, u);
        return session(u);
    }

    private JSONObject login(Map p) {
        User u = (User) users.get(p.get("uname"));
        if (u == null || !u.code.equals(code(p))) {
            return error(200, "Wrong phone number or code.");
        }
        return session(u);
    }

    /** The code the player typed: pwd is Encryptor's encoding keyed by the user name. */
    private static String code(Map p) {
        return new Encryptor().decrypt(String.valueOf(p.get("pwd")), (String) p.get("uname"));
    }

    private JSONObject session(User u) {
        String cookie = "sid=" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(cookie, u);
        JSONObject o = new JSONObject();
        o.put("cookie", cookie);
        o.put("tkl", Integer.toString(100000 + random.nextInt(900000)));
        o.put("cntry", u.country);
        o.put("issubscribed", true);
        return o;
    }

    static JSONObject error(int code, String msg) {
        JSONObject o = new JSONObject();
        o.put("error", code);
        o.put("msg", msg);
        return o;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return new String(b.toByteArray(), "UTF-8");
    }

    /**
     * The body is "k=v&k=v" with no escaping, so a value may hold '&': a piece that does not
     * start with "name=" belongs to the value before it.
     */
    static Map parse(String body) {
        Map p = new HashMap();
        String key = null;
        String[] parts = body.split("&");
        for (int i = 0; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0 && parts[i].substring(0, eq).matches("[A-Za-z0-9_]+")) {
                key = parts[i].substring(0, eq);
                p.put(key, parts[i].substring(eq + 1));
            } else if (key != null) {
                p.put(key, p.get(key) + "&" + parts[i]);
            }
        }
        return p;
    }
}
