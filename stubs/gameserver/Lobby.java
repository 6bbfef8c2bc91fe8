/*
 * Stand-in for the game server's lobby, two-player games and tournaments (the real one is not
 * available). Keeps them in memory: a lobby game is opened with a fee (createGame, or for a private
 * game Lobby.open), listed by getLobby, and paired with the first player who joins it (joinGame).
 * AsyncInGame queues each side's moves and results for the other; a poll (createGame/reconnect,
 * AsyncInGame) is held until something waits for its player, or answered empty after HOLD_MS so
 * the client polls again. Tournaments: gettourlobby lists one per score game, startgame hands out a
 * game id (the score comes back through endgame, answered by Scores).
 */
package gameserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import gameserver.GameServer.User;

final class Lobby {

    static final List REQUESTS = Arrays.asList(new String[] { "getLobby", "createGame", "reconnect", "joinGame",
            "gettourlobby", "startgame" });

    /** How long a poll waits for the other side before it is answered empty. */
    static final long HOLD_MS = 10000;
    /** A waiting lobby whose owner has not polled for this long is closed. */
    private static final long STALE_MS = 15000;
    /** The score games, which have tournaments. */
    private static final int[] SCORE_GAMES = { 5, 6, 8, 9, 12, 13 };

    /** One side of a game: what waits for it and its latest poll. */
    static final class Side {
        User user;
        final List waiting = new ArrayList();
        int poll;
    }

    /** A lobby game; it is a game once a guest has joined (gameId > 0). */
    static final class Game {
        long lobbyId;
        long gameId;
        String gtype;
        int fee;
        /** For a private game, the only user name that may join. */
        String target;
        final Side owner = new Side();
        final Side guest = new Side();
        long ownerSeen;
        int moves;
        boolean over;
        /** The winner once over; null for a draw. */
        User winner;
    }

    private final Object lock;
    private final Map lobbies = new HashMap();
    private final Map games = new HashMap();
    private long nextId = 1000;

    /** lock: the GameServer, whose monitor every answer holds (a held poll waits on it). */
    Lobby(Object lock) {
        this.lock = lock;
    }

    static boolean handles(String path, String m) {
        return REQUESTS.contains(m) || path.endsWith("AsyncInGame.ashx");
    }

    JSONObject answer(String path, String m, Map p, User user) {
        if (user == null) {
            return GameServer.error(100, "Please log in first.");
        }
        if (path.endsWith("AsyncInGame.ashx")) {
            return inGame(m, p, user);
        }
        if ("getLobby".equals(m)) {
            return list(user, (String) p.get("gtype"));
        }
        if ("createGame".equals(m)) {
            int fee;
            try {
                fee = Integer.parseInt(String.valueOf(p.get("fee")));
            } catch (NumberFormatException e) {
                return GameServer.error(999, "The fee is not a number.");
            }
            return waitForGuest(lobby(open(user, String.valueOf(p.get("gtype")), fee, null)));
        }
        if ("reconnect".equals(m)) {
            Game g = lobby(String.valueOf(p.get("lid")));
            if (g == null || g.owner.user != user) {
                return GameServer.error(999, "This game is no longer open.");
            }
            return waitForGuest(g);
        }
        if ("joinGame".equals(m)) {
            return join(lobby(String.valueOf(p.get("lid"))), user);
        }
        if ("gettourlobby".equals(m)) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < SCORE_GAMES.length; i++) {
                String gtype = Integer.toString(SCORE_GAMES[i]);
                if (p.get("gtype") == null || gtype.equals(p.get("gtype"))) {
                    list.put(new JSONObject().put("id", 500 + SCORE_GAMES[i]).put("gameType", SCORE_GAMES[i])
                            .put("fee", 0).put("pot", 100).put("comment", "the week's best"));
                }
            }
            return new JSONObject().put("tournamets", list);
        }
        // startgame
        return new JSONObject().put("gameId", nextId++);
    }

    /** Opens a waiting lobby game; a private one (target set) is not listed and only target may join. */
    String open(User owner, String gtype, int fee, String target) {
        Game g = new Game();
        g.lobbyId = nextId++;
        g.gtype = gtype;
        g.fee = fee;
        g.target = target;
        g.owner.user = owner;
        g.ownerSeen = System.currentTimeMillis();
        lobbies.put(new Long(g.lobbyId), g);
        return Long.toString(g.lobbyId);
    }

    private Game lobby(String lid) {
        try {
            Game g = (Game) lobbies.get(new Long(lid));
            // A waiting lobby its owner has stopped polling for is gone.
            if (g != null && g.gameId == 0 && System.currentTimeMillis() - g.ownerSeen > STALE_MS) {
                lobbies.remove(new Long(g.lobbyId));
                return null;
            }
            return g;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JSONObject list(User user, String gtype) {
        JSONArray list = new JSONArray();
        for (Iterator i = new ArrayList(lobbies.keySet()).iterator(); i.hasNext();) {
            Game g = lobby(i.next().toString());
            if (g != null && g.gameId == 0 && g.target == null && g.owner.user != user
                    && (gtype == null || gtype.equals(g.gtype))) {
                list.put(new JSONObject().put("id", g.lobbyId).put("gameType", Integer.parseInt(g.gtype))
                        .put("fee", g.fee).put("pot", 2 * g.fee).put("ownerName", g.owner.user.name)
                        .put("ownerRank", 10).put("ownerCntry", g.owner.user.country));
            }
        }
        return new JSONObject().put("online", 2 * lobbies.size()).put("games", list);
    }

    /** The owner's poll: answered once a guest has joined, or after HOLD_MS still waiting. */
    private JSONObject waitForGuest(Game g) {
        long end = System.currentTimeMillis() + HOLD_MS;
        int poll = ++g.owner.poll;
        while (g.gameId == 0 && poll == g.owner.poll && System.currentTimeMillis() < end) {
            g.ownerSeen = System.currentTimeMillis();
            pause(end);
        }
        g.ownerSeen = System.currentTimeMillis();
        return describe(g);
    }

    private JSONObject join(Game g, User user) {
        if (g == null) {
            return GameServer.error(999, "This game is no longer open.");
        }
        if (g.owner.user == user) {
            return GameServer.error(999, "You cannot join your own game.");
        }
        if (g.gameId != 0) {
            return GameServer.error(999, "This game is already full.");
        }
        if (g.target != null && !g.target.equals(user.name)) {
            return GameServer.error(999, "This game is private.");
        }
        g.guest.user = user;
        g.gameId = nextId++;
        games.put(new Long(g.gameId), g);
        synchronized (lock) {
            lock.notifyAll();
        }
        return describe(g);
    }

    /** The lobby game as ResponseParser.getLevels reads it. */
    private static JSONObject describe(Game g) {
        User guest = g.guest.user;
        JSONObject o = new JSONObject().put("lobbyId", g.lobbyId).put("gameId", g.gameId)
                .put("state", guest == null ? "waiting" : "playing").put("fee", g.fee)
                .put("ownerName", g.owner.user.name).put("ownerCntry", g.owner.user.country)
                .put("ownerImage", picture(g.owner.user.name));
        if (guest != null) {
            o.put("guestName", guest.name).put("guestCntry", guest.country).put("guestImage", picture(guest.name))
                    .put("message", guest.name + " plays " + g.owner.user.name + " for " + 2 * g.fee + " points.");
        }
        return o;
    }

    /**
     * AsyncInGame: m=1 polls, m=5 sends a move and polls for the answer, m=4 / m=7 end the game won /
     * drawn with the sender's last move, m=6 leaves it (the other side wins), m=9 acknowledges.
     */
    private JSONObject inGame(String m, Map p, User user) {
        Game g = null;
        if (p.get("gid") != null) {
            g = (Game) games.get(Long.valueOf(String.valueOf(p.get("gid"))));
        }
        if (g == null) {
            // Without a game id (leaving before the game began), the player's latest game.
            for (Iterator i = games.values().iterator(); i.hasNext();) {
                Game each = (Game) i.next();
                if (each.owner.user == user || each.guest.user == user) {
                    g = each;
                }
            }
        }
        if (g == null) {
            return "6".equals(m) ? new JSONObject().put("state", "PLAYER_LOST")
                    : GameServer.error(999, "This game has ended.");
        }
        Side me = g.owner.user == user ? g.owner : g.guest;
        Side other = me == g.owner ? g.guest : g.owner;
        // A new request of this side ends the poll it may still have waiting (the client left it).
        me.poll++;
        if ("9".equals(m)) {
            return new JSONObject();
        }
        if (!g.over && ("4".equals(m) || "7".equals(m))) {
            g.over = true;
            g.winner = "4".equals(m) ? me.user : null;
            send(other, move(g, (String) p.get("payload")));
        } else if (!g.over && "6".equals(m)) {
            g.over = true;
            g.winner = other.user;
            send(other, new JSONObject().put("state", "PLAYER_WIN").put("message", me.user.name + " has left the game."));
        } else if (!g.over && "5".equals(m)) {
            send(other, move(g, (String) p.get("payload")));
        }
        if ("4".equals(m) || "7".equals(m) || "6".equals(m)) {
            return result(g, me);
        }
        return poll(g, me);
    }

    private JSONObject move(Game g, String payload) {
        return new JSONObject().put("move", payload).put("moveNum", ++g.moves);
    }

    private void send(Side side, JSONObject o) {
        side.waiting.add(o);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /** What waits for this side, the result once the game is over, or (after HOLD_MS) nothing. */
    private JSONObject poll(Game g, Side me) {
        long end = System.currentTimeMillis() + HOLD_MS;
        int poll = ++me.poll;
        while (me.waiting.isEmpty() && !g.over && poll == me.poll && System.currentTimeMillis() < end) {
            pause(end);
        }
        if (poll == me.poll && !me.waiting.isEmpty()) {
            return (JSONObject) me.waiting.remove(0);
        }
        return g.over && poll == me.poll ? result(g, me) : new JSONObject();
    }

    private static JSONObject result(Game g, Side me) {
        String state = g.winner == null ? "PLAYER_TIE" : g.winner == me.user ? "PLAYER_WIN" : "PLAYER_LOST";
        return new JSONObject().put("state", state);
    }

    /** Waits on the server's monitor, which lets the other requests in meanwhile. */
    private void pause(long end) {
        synchronized (lock) {
            try {
                lock.wait(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The player's picture on the duel card: a square in a colour of the name, as base64 CDATA. */
    private static String picture(String name) {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() * 0x9e3779b9 >>> 24) / 255f, 0.6f, 0.9f));
        g.fillRect(0, 0, 40, 40);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(0, 0, 39, 39);
        g.dispose();
        return Social.png(img);
    }
}
