/*
 * Stand-in for the game server's score keeping (the real one is not available). Answers the
 * SyncTournament.ashx requests of the games played for a score: practicestart, and practiceend and
 * endgame, whose score it reads back with the program's Encryptor keyed by the session's token. It
 * keeps each player's best score per game in memory and replies with the rank and high score that
 * ResponseParser.getBoards reads.
 */
package gameserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import unnamed.Encryptor;

final class Scores {

    /** Game (practice: the gtype; tournament: "t" and the tid) to player name to best score. */
    final Map best = new HashMap();

    JSONObject answer(String m, Map p, GameServer.User user) {
        if (user == null) {
            return GameServer.error(100, "Please log in first.");
        }
        if ("practicestart".equals(m)) {
            return new JSONObject();
        }
        int score;
        try {
            score = Integer.parseInt(new Encryptor().decrypt(String.valueOf(p.get("score")), user.token));
        } catch (NumberFormatException e) {
            return GameServer.error(200, "The score could not be read.");
        }
        String game = "practiceend".equals(m) ? String.valueOf(p.get("gtype")) : "t" + p.get("tid");
        Map players = (Map) best.get(game);
        if (players == null) {
            players = new HashMap();
            best.put(game, players);
        }
        Integer old = (Integer) players.get(user.name);
        int high = old == null ? score : Math.max(old.intValue(), score);
        players.put(user.name, new Integer(high));
        int better = 0;
        for (Iterator i = players.values().iterator(); i.hasNext();) {
            if (((Integer) i.next()).intValue() > high) {
                better++;
            }
        }
        JSONObject o = new JSONObject();
        o.put("betterThanMe", better);
        o.put("rank", Integer.toString(better + 1));
        o.put("highScore", high);
        return o;
    }
}
