package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * The home screen after login: the game list built from the descriptor's GamesList, each game's
 * menu, and the bottom carousel's sections.
 */
public class HomeTest {
    private static final String[] IDS = { "1", "2", "3", "4", "5", "6", "8", "9", "10", "11", "12", "13" };

    @BeforeClass
    public static void logIn() throws Exception {
        Phone.startRegistered("5550301", "1234");
    }

    /** A fresh home screen; it opens with the carousel focused, centred on home (kind 9). */
    private static CarouselScreen home() {
        GameLoader.canvas.setScreen(new MainScreen2());
        Component[] items = Phone.waitForScreen(MainScreen2.class, 5000).getItems();
        return (CarouselScreen) items[items.length - 1];
    }

    /** Presses a key once the carousel is at rest: the home screen ignores keys while it slides. */
    private static void press(final CarouselScreen carousel, int key) {
        Phone.waitFor("the carousel at rest", 3000, new Phone.Condition() {
            public boolean holds() {
                return carousel.getState() == 0;
            }
        });
        Phone.pause(300);
        Phone.press(key);
    }

    /** Leaves the running game for the home screen (action 40). */
    private static void leaveGame() {
        new ActionPanel("", 40).canFocus();
        Phone.waitForScreen(MainScreen2.class, 5000);
    }

    @Test
    public void theGameListHoldsTheTwelveGamesAndOpensTheirMenus() {
        Vector games = GameLoader.screenStack.getItems();
        assertEquals(12, games.size());
        for (int i = 0; i < games.size(); i++) {
            ItemInfo game = (ItemInfo) games.elementAt(i);
            assertEquals(IDS[i], game.getId());
            assertFalse(game.getName().length() == 0 || game.getName().equals("ERR"));
            assertTrue(game.getIcon().getWidth() > 1);
        }

        // Row 1, Connect Four, is played against the computer: Start, Edit, Open (action 82), ...
        CarouselScreen carousel = home();
        press(carousel, Phone.DOWN);
        press(carousel, Phone.FIRE);
        Phone.waitForScreen(ItemMenuScreen.class, 5000);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(GameScreen2.class, 10000);
        assertEquals("1", GameLoader.screenStack.getCurrent().getBasePath());
        leaveGame();

        // Row 5, Tetris, is played for a score: Open (action 13) comes first.
        carousel = home();
        press(carousel, Phone.DOWN);
        for (int i = 0; i < 4; i++) {
            press(carousel, Phone.DOWN);
        }
        press(carousel, Phone.FIRE);
        Phone.waitForScreen(ItemMenuScreen.class, 5000);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(GameScreen2.class, 10000);
        assertEquals("5", GameLoader.screenStack.getCurrent().getBasePath());
        leaveGame();
    }

    @Test
    public void theCarouselRotatesAndOpensTheCentredSection() {
        // Four steps left from home: the tile of kind 10, the exit prompt (Message2).
        CarouselScreen carousel = home();
        for (int i = 0; i < 4; i++) {
            press(carousel, Phone.LEFT);
        }
        press(carousel, Phone.FIRE);
        Phone.waitForScreen(Message2.class, 5000);

        // One step right: the wall (kind 34), loaded from the server into its paged list.
        carousel = home();
        press(carousel, Phone.RIGHT);
        press(carousel, Phone.FIRE);
        Phone.waitForScreen(SelectionScreen2.class, 10000);
    }

    @Test
    public void theRightSoftKeyAsksToQuitThenResumesOrLeaves() throws Exception {
        // Tetris from its row, then the quit prompt: Cancel (focused) resumes, Confirm leaves.
        CarouselScreen carousel = home();
        for (int i = 0; i < 5; i++) {
            press(carousel, Phone.DOWN);
        }
        press(carousel, Phone.FIRE);
        Phone.waitForScreen(ItemMenuScreen.class, 5000);
        Phone.press(Phone.FIRE);
        ItemContainer game = Phone.waitForScreen(GameScreen2.class, 10000);
        Phone.press(Phone.SOFT_RIGHT);
        ItemContainer prompt = Phone.waitForScreen(Message2.class, 5000);
        assertEquals(Strings.get(Strings.SAVE_PROFILE_MESSAGE), ShopTest.text(prompt));

        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitForScreen(GameScreen2.class, 5000) == game);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(Message2.class, 5000);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(MainScreen2.class, 5000);
    }

    @Test
    public void quittingRightAfterAMoveDropsTheComputersReply() throws Exception {
        // Tic-tac-toe as the menu's Play (action 82) starts it; the centre is marked, then the game
        // is quit from its prompt before the computer's mark is due (1 s): its worker is cancelled.
        GameLoader.screenStack.closeGame(4);
        TicTacToeScreen game = (TicTacToeScreen) GameLoader.screenStack.getCurrent();
        Phone.waitForScreen(GameScreen2.class, 5000);
        Phone.press(Phone.FIRE);
        assertEquals("....X....", TurnGamesTest.marks(game));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(Message2.class, 5000);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(MainScreen2.class, 5000);
        Thread.sleep(1500);
        assertTrue(TurnGamesTest.marks(game).indexOf('O') < 0);
    }

    @Test
    public void theComputersMoveDueWhileThePromptShowsComesOnCancel() throws Exception {
        // The centre is marked and the prompt opened before the computer's mark is due: the mark
        // waits while the prompt shows, and comes once Cancel resumes the game.
        GameLoader.screenStack.closeGame(4);
        final TicTacToeScreen game = (TicTacToeScreen) GameLoader.screenStack.getCurrent();
        Phone.waitForScreen(GameScreen2.class, 5000);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(Message2.class, 5000);
        Thread.sleep(1500);
        assertEquals("....X....", TurnGamesTest.marks(game));
        Phone.press(Phone.FIRE);
        Phone.waitFor("the computer's mark", 5000, new Phone.Condition() {
            public boolean holds() {
                try {
                    return TurnGamesTest.marks(game).indexOf('O') >= 0;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(Message2.class, 5000);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(MainScreen2.class, 5000);
    }
}
