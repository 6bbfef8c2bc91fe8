/*
 * Stand-in for the game server's social sections (the real one is not available). Answers the
 * buddy, search, message, statistics, hall-of-fame, profile, avatar and wall requests from what it
 * keeps per player in memory: the buddies, the wall (the messages the player was sent), the profile
 * and the chosen avatar items (drawn together, they are the profile picture). Statistics and the
 * hall of fame come from the best scores kept for practiceend (game type to player name to best
 * score).
 */
package gameserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

final class Social {

    static final List REQUESTS = Arrays.asList(new String[] { "getbuddies", "search", "addbuddy", "removebuddy",
            "sendmsg", "getstat", "getHOF", "getprofile", "setprofile", "getAvatar", "getAvatarGroupItems", "setAvatar",
            "getwall" });

    /** Avatar groups: id, name, and per item name, colour, x, y, width, height; z is the group's order. */
    private static final Object[][] GROUPS = {
        { new Integer(1), "Head", new Object[][] {
                { "Pink face", Color.PINK, new Integer(88), new Integer(0), new Integer(24), new Integer(24) },
                { "Tan face", Color.ORANGE, new Integer(88), new Integer(0), new Integer(24), new Integer(24) },
                { "Green face", Color.GREEN, new Integer(88), new Integer(0), new Integer(24), new Integer(24) } } },
        { new Integer(2), "Shirt", new Object[][] {
                { "Blue shirt", Color.BLUE, new Integer(80), new Integer(24), new Integer(40), new Integer(22) },
                { "Red shirt", Color.RED, new Integer(80), new Integer(24), new Integer(40), new Integer(22) },
                { "Black shirt", Color.BLACK, new Integer(80), new Integer(24), new Integer(40), new Integer(22) } } },
        { new Integer(3), "Trousers", new Object[][] {
                { "Jeans", Color.DARK_GRAY, new Integer(84), new Integer(46), new Integer(32), new Integer(14) },
                { "Shorts", Color.YELLOW, new Integer(84), new Integer(46), new Integer(32), new Integer(8) } } } };

    /** What is kept for one player. */
    static final class Player {
        final List buddies = new ArrayList();
        final List wall = new ArrayList();
        final Map avatar = new HashMap();
        JSONObject profile;
        boolean online;
    }

    private final Map players = new HashMap();
    private final Map users;
    private final Map best;
    private int postIds;

    /** users: the registered players by name; best: game type to player name to best score. */
    Social(Map users, Map best) {
        this.users = users;
        this.best = best;
    }

    private Player player(String name) {
        Player pl = (Player) players.get(name);
        if (pl == null) {
            pl = new Player();
            players.put(name, pl);
        }
        return pl;
    }

    JSONObject answer(String m, Map p, GameServer.User user) {
        if (user == null) {
            return GameServer.error(100, "Please log in first.");
        }
        Player me = player(user.name);
        me.online = true;
        JSONObject o = new JSONObject();
        if ("getbuddies".equals(m)) {
            return o.put("users", users(me.buddies));
        }
        if ("search".equals(m)) {
            return o.put("users", users(search(user, text(p, "uname"), text(p, "phone"))));
        }
        String other = "getstat".equals(m) ? text(p, "uname") : "sendmsg".equals(m) ? text(p, "to") : text(p, "fname");
        if ("addbuddy".equals(m) || "removebuddy".equals(m) || "sendmsg".equals(m) || "getstat".equals(m)) {
            if (!users.containsKey(other)) {
                return GameServer.error(999, "There is no user " + other + ".");
            }
        }
        if ("addbuddy".equals(m)) {
            if (other.equals(user.name) || me.buddies.contains(other)) {
                return GameServer.error(999, other + " is already in your buddy list.");
            }
            me.buddies.add(other);
            return o;
        }
        if ("removebuddy".equals(m)) {
            me.buddies.remove(other);
            return o;
        }
        if ("sendmsg".equals(m)) {
            if (text(p, "msg").trim().length() == 0) {
                return GameServer.error(999, "The message is empty.");
            }
            JSONObject post = new JSONObject().put("id", ++postIds).put("username", user.name)
                    .put("cntry", user.country).put("text", text(p, "msg")).put("image", "");
            player(other).wall.add(0, post);
            return o;
        }
        if ("getstat".equals(m)) {
            return o.put("statistics", statistics(other));
        }
        if ("getHOF".equals(m)) {
            return o.put("hof", hallOfFame(Integer.parseInt(text(p, "lmax"))));
        }
        if ("getprofile".equals(m)) {
            return o.put("user", profile(user, me).put("profileImage", picture(me)));
        }
        if ("setprofile".equals(m)) {
            JSONObject u = profile(user, me);
            u.put("firstName", text(p, "firstname")).put("lastName", text(p, "lastname"));
            u.put("isMale", "1".equals(p.get("ismale"))).put("age", Integer.parseInt(text(p, "age")));
            u.put("email", text(p, "email")).put("mobile", text(p, "phone"));
            return o;
        }
        if ("getAvatar".equals(m)) {
            JSONArray groups = new JSONArray();
            for (int g = 0; g < GROUPS.length; g++) {
                groups.put(group(g, me, true));
            }
            return o.put("groups", groups);
        }
        if ("getAvatarGroupItems".equals(m)) {
            int g = groupIndex(Integer.parseInt(text(p, "groupId")));
            return g < 0 ? GameServer.error(999, "No such avatar group.") : o.put("group", group(g, me, false));
        }
        if ("setAvatar".equals(m)) {
            // The request repeats groupId and itemId once per group, so it is read from the body.
            String[] parts = text(p, "body").split("&");
            Map chosen = new HashMap();
            for (int i = 0; i + 1 < parts.length; i++) {
                if (parts[i].startsWith("groupId=") && parts[i + 1].startsWith("itemId=")) {
                    int g = groupIndex(Integer.parseInt(parts[i].substring(8)));
                    int item = Integer.parseInt(parts[i + 1].substring(7));
                    if (g < 0 || item < 1 || item > ((Object[][]) GROUPS[g][2]).length) {
                        return GameServer.error(999, "No such avatar item.");
                    }
                    chosen.put(GROUPS[g][0], new Integer(item));
                }
            }
            me.avatar.putAll(chosen);
            return o;
        }
        // getwall: the newest post first, num of them from startindex
        int start = Integer.parseInt(text(p, "startindex"));
        int end = Math.min(me.wall.size(), start + Integer.parseInt(text(p, "num")));
        JSONArray posts = new JSONArray();
        for (int i = start; i < end; i++) {
            posts.put(me.wall.get(i));
        }
        return o.put("productId", 0).put("totalNum", me.wall.size()).put("indexOfFirst", start).put("posts", posts);
    }

    private static String text(Map p, String key) {
        Object v = p.get(key);
        return v == null ? "" : v.toString();
    }

    /** Players other than the one searching whose name or first name holds name and whose number holds phone. */
    private List search(GameServer.User me, String name, String phone) {
        List found = new ArrayList();
        if (name.length() == 0 && phone.length() == 0) {
            return found;
        }
        for (Iterator i = users.values().iterator(); i.hasNext();) {
            GameServer.User u = (GameServer.User) i.next();
            JSONObject pr = player(u.name).profile;
            String first = pr == null ? "" : pr.getString("firstName").toLowerCase();
            boolean nameFits = u.name.contains(name) || first.length() > 0 && first.contains(name.toLowerCase());
            boolean phoneFits = u.name.contains(phone) || u.phone != null && u.phone.length() > 0 && u.phone.contains(phone);
            if (u != me && nameFits && phoneFits) {
                found.add(u.name);
            }
        }
        return found;
    }

    /** The rows of a user list: name, rating (0 to 50), status (100 offline, 101 online), country. */
    private JSONArray users(List names) {
        JSONArray a = new JSONArray();
        for (Iterator i = names.iterator(); i.hasNext();) {
            String name = (String) i.next();
            JSONArray stats = statistics(name);
            int rating = 0;
            for (int s = 0; s < stats.length(); s++) {
                rating = Math.max(rating, stats.getJSONObject(s).getInt("rank"));
            }
            a.put(new JSONObject().put("username", name).put("rank", rating)
                    .put("status", player(name).online ? 101 : 100).put("cntry", ((GameServer.User) users.get(name)).country));
        }
        return a;
    }

    /** Per practice game the player scored in: the rating (50 for the best of its players) and the best score. */
    private JSONArray statistics(String name) {
        JSONArray a = new JSONArray();
        for (Iterator i = best.entrySet().iterator(); i.hasNext();) {
            Map.Entry game = (Map.Entry) i.next();
            Map scores = (Map) game.getValue();
            Integer mine = (Integer) scores.get(name);
            if (mine == null || !((String) game.getKey()).matches("[0-9]+")) {
                continue;
            }
            int notBetter = 0;
            for (Iterator s = scores.values().iterator(); s.hasNext();) {
                if (((Integer) s.next()).intValue() <= mine.intValue()) {
                    notBetter++;
                }
            }
            a.put(new JSONObject().put("gameType", Integer.parseInt((String) game.getKey()))
                    .put("rank", 50 * notBetter / scores.size()).put("statText", "Best score: " + mine));
        }
        return a;
    }

    /** Each player's best score over all games, the highest first, at most max of them. */
    private JSONArray hallOfFame(int max) {
        final Map top = new HashMap();
        for (Iterator i = best.values().iterator(); i.hasNext();) {
            for (Iterator s = ((Map) i.next()).entrySet().iterator(); s.hasNext();) {
                Map.Entry e = (Map.Entry) s.next();
                Integer old = (Integer) top.get(e.getKey());
                if (old == null || old.intValue() < ((Integer) e.getValue()).intValue()) {
                    top.put(e.getKey(), e.getValue());
                }
            }
        }
        List names = new ArrayList(top.keySet());
        Collections.sort(names, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Integer) top.get(b)).compareTo((Integer) top.get(a));
            }
        });
        JSONArray a = new JSONArray();
        for (int i = 0; i < names.size() && i < max; i++) {
            String name = (String) names.get(i);
            GameServer.User u = (GameServer.User) users.get(name);
            a.put(new JSONObject().put("username", name).put("score", top.get(name).toString())
                    .put("cntry", u == null ? "USA" : u.country));
        }
        return a;
    }

    private static JSONObject profile(GameServer.User user, Player me) {
        if (me.profile == null) {
            me.profile = new JSONObject().put("firstName", "").put("lastName", "").put("isMale", true).put("age", 0)
                    .put("mobile", user.name).put("email", "").put("cntry", user.country);
        }
        return me.profile;
    }

    private static int groupIndex(int id) {
        for (int g = 0; g < GROUPS.length; g++) {
            if (((Integer) GROUPS[g][0]).intValue() == id) {
                return g;
            }
        }
        return -1;
    }

    /** A group with all its items, or (chosenOnly) with the player's item alone (the first, if none chosen). */
    private static JSONObject group(int g, Player me, boolean chosenOnly) {
        Object[][] items = (Object[][]) GROUPS[g][2];
        Integer chosen = (Integer) me.avatar.get(GROUPS[g][0]);
        JSONArray a = new JSONArray();
        for (int i = 0; i < items.length; i++) {
            if (chosenOnly && i + 1 != (chosen == null ? 1 : chosen.intValue())) {
                continue;
            }
            a.put(new JSONObject().put("id", i + 1).put("name", items[i][0]).put("image", image(items[i]))
                    .put("xPos", items[i][2]).put("yPos", items[i][3]).put("zPos", g).put("price", 0)
                    .put("currency", "coins").put("owned", true));
        }
        return new JSONObject().put("id", GROUPS[g][0]).put("name", GROUPS[g][1]).put("items", a);
    }

    /** The item's picture: a PNG of its size in its colour, as the base64 CDATA text the client reads. */
    private static String image(Object[] item) {
        BufferedImage img = new BufferedImage(((Integer) item[4]).intValue(), ((Integer) item[5]).intValue(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor((Color) item[1]);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        return png(img);
    }

    /** The profile picture: the player's avatar items drawn together on white. */
    private static String picture(Player me) {
        BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 60, 60);
        for (int i = 0; i < GROUPS.length; i++) {
            Integer chosen = (Integer) me.avatar.get(GROUPS[i][0]);
            Object[] item = ((Object[][]) GROUPS[i][2])[chosen == null ? 0 : chosen.intValue() - 1];
            g.setColor((Color) item[1]);
            g.fillRect(((Integer) item[2]).intValue() - 70, ((Integer) item[3]).intValue(), ((Integer) item[4]).intValue(),
                    ((Integer) item[5]).intValue());
        }
        g.dispose();
        return png(img);
    }

    static String png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "[CDATA[" + Base64.getEncoder().encodeToString(out.toByteArray()) + "]]";
    }
}
