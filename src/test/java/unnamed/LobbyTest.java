package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * The lobby, a two-player game and a tournament. The phone's player (the running MIDlet) creates,
 * joins and plays through GameServerClient; the other players post the same requests to the
 * stand-in from the test.
 */
public class LobbyTest {
    private static final String ME = "5551101";

    /** A player on another phone: the requests its GameServerClient would post, from the test. */
    static final class OtherPhone {
        private String cookie;

        OtherPhone(String phone) throws Exception {
            cookie = post("Sync/SyncUsers.ashx", new String[] { "m", "register", "uname", phone,
                    "pwd", new Encryptor().encrypt("1234", phone), "phone", phone }).getString("cookie");
        }

        JSONObject post(String path, String[] params) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + Phone.server.getPort() + "/CSI/"
                    + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (cookie != null) {
                c.setRequestProperty("Cookie", cookie);
            }
            StringBuffer body = new StringBuffer();
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(params[i + 1]);
            }
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = in.read()) >= 0;) {
                b.write(n);
            }
            return new JSONObject(new String(b.toByteArray(), "UTF-8"));
        }

        /** AsyncInGame, as the game's requests carry it (m, payload, then the owner suffix &gid=). */
        JSONObject inGame(String m, String payload, String gid) throws Exception {
            return post("Async/AsyncInGame.ashx", new String[] { "m", m, "payload", payload, "gid", gid });
        }

        /** A request on its own thread: the stand-in holds it until the other side answers. */
        Reply later(final String path, final String[] params) {
            final Reply reply = new Reply();
            new Thread() {
                public void run() {
                    try {
                        reply.set(post(path, params));
                    } catch (Exception e) {
                        reply.set(new JSONObject().put("exception", e.toString()));
                    }
                }
            }.start();
            return reply;
        }
    }

    static final class Reply {
        private JSONObject value;

        synchronized void set(JSONObject v) {
            value = v;
        }

        JSONObject get() {
            Phone.waitFor("the stand-in's answer", 15000, new Phone.Condition() {
                public boolean holds() {
                    return value() != null;
                }
            });
            return value();
        }

        synchronized JSONObject value() {
            return value;
        }
    }

    @BeforeClass
    public static void register() throws Exception {
        Phone.startRegistered(ME, "1234");
    }

    /** The lobby's open games of a kind, once there are any (the game's creator posts on its own). */
    private static JSONArray openGames(OtherPhone phone, String gtype) throws Exception {
        JSONArray games = new JSONArray();
        for (int i = 0; i < 50 && games.length() == 0; i++) {
            Phone.pause(100);
            games = phone.post("Sync/SyncUtils.ashx", new String[] { "m", "getLobby", "lmax", "16", "gtype", gtype })
                    .getJSONArray("games");
        }
        return games;
    }

    /** Waits until Connect Four takes the phone player's key (the other side's piece has landed). */
    private static void waitForMyTurn(final Object game) {
        Phone.waitFor("my turn", 15000, new Phone.Condition() {
            public boolean holds() {
                try {
                    return GameLoader.canvas.getCurrentScreen() instanceof GameScreen2
                            && ((Boolean) Phone.field(game, "inputEnabled")).booleanValue()
                            && ((Integer) Phone.field(game, "animationState")).intValue() == 0;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Presses a key once the carousel is at rest: the list screens ignore keys while it slides. */
    private static void pressAtRest(final CarouselScreen carousel, int key) {
        Phone.pause(300);
        Phone.waitFor("the carousel at rest", 3000, new Phone.Condition() {
            public boolean holds() {
                return carousel.getState() == 0;
            }
        });
        Phone.press(key);
    }

    private static int promptType() throws Exception {
        return ((Integer) Phone.field(Phone.waitForScreen(Message2.class, 15000), "type")).intValue();
    }

    @Test
    public void connectFourIsCreatedJoinedAndPlayedToTheEnd() throws Exception {
        // The wager field's Load hands the fee and the game to action 10: its countdown, then the
        // game against the computer while the lobby game waits for a guest.
        Params wager = new Params();
        wager.put(Params.keyK, "10");
        wager.put(Params.keyF, "1");
        new ActionPanel("", 10, wager).canFocus();
        Phone.waitForScreen(GameScreen2.class, 10000);
        Object game = GameLoader.screenStack.getCurrent();

        OtherPhone guest = new OtherPhone("5551102");
        JSONArray games = openGames(guest, "1");
        assertEquals(1, games.length());
        assertEquals(ME, games.getJSONObject(0).getString("ownerName"));
        assertEquals(10, games.getJSONObject(0).getInt("fee"));
        JSONObject joined = guest.post("Async/AsyncLobby.ashx", new String[] { "m", "joinGame", "lid",
                games.getJSONObject(0).get("id").toString() });
        String gid = joined.get("gameId").toString();

        // The owner's poll brings the guest: the duel card, then the game anew, the guest first.
        Phone.waitForScreen(PopupView.class, 15000);
        Phone.waitForScreen(GameScreen2.class, 10000);
        assertEquals("&gid=" + gid, GameServerClient.getOwnerQuery());

        // The guest fills the bottom row from the left; the phone answers on top of each piece.
        for (int column = 0; column < 3; column++) {
            Reply answer = guest.later("Async/AsyncInGame.ashx", new String[] { "m", "5", "payload", "" + column,
                    "gid", gid });
            waitForMyTurn(game);
            assertTrue(!((BoardCell[][]) Phone.field(game, "board"))[column][6].empty);
            Phone.press(Phone.FIRE);
            assertEquals("" + column, answer.get().getString("move"));
        }
        // The fourth piece wins: the guest reports it (m=4); the phone sees the line and loses.
        assertEquals("PLAYER_WIN", guest.inGame("4", "3", gid).getString("state"));
        assertEquals(6, promptType());
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(MainScreen2.class, 10000);
    }

    @Test
    public void aFullGameCannotBeJoined() throws Exception {
        OtherPhone owner = new OtherPhone("5551103");
        OtherPhone guest = new OtherPhone("5551104");
        Reply waiting = owner.later("Async/AsyncLobby.ashx", new String[] { "m", "createGame", "plat", "1", "fee", "5",
                "gtype", "3" });
        JSONArray games = openGames(guest, "3");
        String lid = games.getJSONObject(0).get("id").toString();
        guest.post("Async/AsyncLobby.ashx", new String[] { "m", "joinGame", "lid", lid });
        waiting.get();

        new GameServerClient().joinGame(lid, "3");
        DialogScreen refused = (DialogScreen) Phone.waitForScreen(DialogScreen.class, 10000);
        assertEquals("This game is already full." + Strings.get(Strings.MESSAGE_SUFFIX), Phone.field(Phone.field(refused, "titleBar"), "text"));
        Phone.press(Phone.FIRE);
    }

    @Test
    public void thePrivateGameInviteJoinsItsTarget() throws Exception {
        // A buddy invites this phone's player (createprivategame); the invite's OK joins (action 21).
        OtherPhone buddy = new OtherPhone("5551105");
        String lid = buddy.post("Async/AsyncLobby.ashx", new String[] { "m", "createprivategame", "gtype", "4",
                "fee", "5", "target", ME }).get("gameId").toString();
        Reply waiting = buddy.later("Async/AsyncLobby.ashx", new String[] { "m", "reconnect", "lid", lid });

        Params invite = new Params();
        invite.put(Params.KEY_CODE, lid);
        invite.put(Params.KEY_NUMBER, "4");
        new ActionPanel("", 21, invite).canFocus();
        Phone.waitForScreen(PopupView.class, 10000);
        Phone.waitForScreen(GameScreen2.class, 10000);
        assertEquals("4", GameLoader.screenStack.getCurrent().getBasePath());
        assertEquals(ME, waiting.get().getString("guestName"));
        new ActionPanel("", 40).canFocus();
        Phone.waitForScreen(MainScreen2.class, 10000);
    }

    @Test
    public void aTournamentGameOfTetrisEndsWithTheRank() throws Exception {
        new GameServerClient().getTourLobby("5");
        Component[] items = Phone.waitForScreen(MainMenuScreen.class, 10000).getItems();
        CarouselScreen carousel = (CarouselScreen) items[items.length - 1];
        // DOWN moves from the carousel to the list; the tournament's row asks to play (Message2 7)
        // and its OK starts the game (action 16).
        pressAtRest(carousel, Phone.DOWN);
        pressAtRest(carousel, Phone.FIRE);
        assertEquals(7, promptType());
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(GameScreen2.class, 10000);
        BaseScreen tetris = (BaseScreen) GameLoader.screenStack.getCurrent();
        assertEquals("5", tetris.getBasePath());
        assertTrue(!tetris.isRunning());
        for (int i = 0; i < 80 && GameLoader.canvas.getCurrentScreen() instanceof GameScreen2; i++) {
            Phone.press(Phone.DOWN);
        }
        DialogScreen2 rank = (DialogScreen2) Phone.waitForScreen(DialogScreen2.class, 30000);
        assertEquals(Strings.get(Strings.POSITION_PREFIX) + "1" + Strings.get(Strings.POSITION_SUFFIX),
                Phone.field(rank.getMessageLabel(), "text"));
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(MainScreen2.class, 10000);

        // The practice tournament (menu 15): a practice game, title "0".
        Params options = new Params();
        options.put(Params.keyF, "5");
        MenuCommandHandler practice = new MenuCommandHandler(15);
        practice.setOptions(options);
        practice.runSelectedAction();
        Phone.waitForScreen(GameScreen2.class, 10000);
        assertTrue(((BaseScreen) GameLoader.screenStack.getCurrent()).isRunning());
        new ActionPanel("", 40).canFocus();
        Phone.waitForScreen(MainScreen2.class, 10000);
    }
}
