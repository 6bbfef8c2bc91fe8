package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * Backgammon (ExitScreen, id 10) against the computer. The player is the side that runs 11..0,
 * 12..23 and bears off past 23; the computer runs 23..12, 0..11.
 */
public class BackgammonTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Phone.startRegistered("5550810", "1234");
    }

    @Test
    public void aPointOfTwoIsBlockedAndABlotIsHit() {
        Slider point = new Slider(0, 0, true);
        point.setCount(false, 2);
        assertFalse(point.tryMove(true));
        point.setCount(false, 1);
        assertTrue(point.tryMove(true));
        assertTrue("the blot goes to the bar", point.shift(true));
        assertEquals(1, point.getCount(true));
        assertEquals(0, point.getCount(false));
    }

    @Test
    public void evaluationCountsPipsBlotsPointsBarAndBorneOff() {
        // player: a blot on 18, a point on 20, one on the bar, 11 off; computer: 3 on 5, 12 off
        RoundScore own = new RoundScore(position(new int[][] { { 18, 0, 1 }, { 20, 0, 2 }, { 5, 1, 3 } }, 1, false, 11, 12), true);
        assertEquals(36 + 2 * 16 + 625, own.getScore());
        assertEquals(4, own.getTotal());
        assertEquals(1, own.getSingles());
        assertEquals(1, own.getPairs());
        assertEquals(11, own.getBonus());
        RoundScore other = new RoundScore(position(new int[][] { { 18, 0, 1 }, { 20, 0, 2 }, { 5, 1, 3 } }, 1, false, 11, 12), false);
        assertEquals(3 * 49, other.getScore());
        assertEquals("the player's checker on the bar", 1, other.getSecondary());
    }

    @Test
    public void theChosenMovesAreRecordedFirstMoveFirst() {
        MoveNode first = new MoveNode(23, 20, 3, null, null);
        MoveNode second = new MoveNode(20, 15, 5, new RoundScore(position(new int[0][], 0, false, 0, 0), true), first);
        MoveNode leaf = new MoveNode(15, 99, 6, new RoundScore(position(new int[0][], 0, false, 0, 0), true), second);
        assertNull("only the leaf keeps its evaluation", second.getContent());
        assertSame(first, leaf.removeLast());
        assertSame(second, leaf.removeLast());
        assertNull(leaf.removeLast());
    }

    /** Player: 18 and 22 at home, 13 off; computer: a point on 20. Dice 2 and 6. */
    @Test
    public void playerIsRefusedTheBlockedPointThenBearsOffAndWins() throws Exception {
        ExitScreen game = start(position(new int[][] { { 18, 0, 1 }, { 22, 0, 1 }, { 20, 1, 2 }, { 0, 1, 13 } }, 0, true, 13, 0), "Xr2I6I");
        Phone.press(Phone.DOWN);
        press(Phone.RIGHT, 6);
        Phone.press(Phone.FIRE); // the checker on 18
        press(Phone.RIGHT, 2);
        Phone.press(Phone.FIRE); // 18 + 2 = 20 is blocked
        assertEquals(2, ((Slider[]) Phone.field(game, "checkers"))[20].getCount(false));
        assertEquals(1, ((Slider[]) Phone.field(game, "checkers"))[18].getCount(true));
        press(Phone.LEFT, 2);
        Phone.press(Phone.FIRE); // the same point again bears off with the 6
        press(Phone.RIGHT, 4);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE); // 22 bears off with the 2
        assertResult(5);
    }

    /** Player: two on 0, 13 off; computer: its last checker on 11, 14 off. Dice 1 and 2. */
    @Test
    public void computerBearsOffItsLastCheckerAndWins() throws Exception {
        start(position(new int[][] { { 0, 0, 2 }, { 11, 1, 1 } }, 0, false, 13, 14), "Xr1I2I");
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // 0 to 12 with the 1
        Phone.press(Phone.FIRE);
        press(Phone.RIGHT, 2);
        Phone.press(Phone.FIRE); // 12 to 14 with the 2: the computer's turn
        assertResult(6);
    }

    /**
     * A position as ExitScreen.getBoardState writes it: {point, 0 player / 1 computer, count}, bar,
     * the player's all-home flag and the borne-off counts.
     */
    private static Vector position(int[][] points, int playerBar, boolean playerHome, int playerOff, int computerOff) {
        Vector v = new Vector();
        v.addElement(new Integer(points.length));
        for (int i = 0; i < points.length; i++) {
            v.addElement(points[i]);
        }
        v.addElement(new int[] { playerBar, 0 });
        v.addElement(new boolean[] { playerHome, false });
        v.addElement(new int[] { playerOff, computerOff });
        v.addElement(new int[] { 1, 1 });
        v.addElement(new int[0]);
        return v;
    }

    /** Opens the game against the computer, sets the position and rolls the player's dice. */
    private static ExitScreen start(Vector position, String roll) throws Exception {
        GameLoader.screenStack.closeGame(10);
        final ExitScreen game = (ExitScreen) GameLoader.screenStack.getCurrent();
        game.stopWorker(); // the opening roll is the test's
        Method restore = ExitScreen.class.getDeclaredMethod("restoreState", new Class[] { Vector.class });
        restore.setAccessible(true);
        restore.invoke(game, new Object[] { position });
        game.onStatus(roll);
        Phone.waitFor("the player's turn", 5000, new Phone.Condition() {
            public boolean holds() {
                return ((Integer) Phone.field(game, "gameState")).intValue() == 2;
            }
        });
        return game;
    }

    private static void assertResult(final int type) {
        Phone.waitFor("the result", 15000, new Phone.Condition() {
            public boolean holds() {
                return GameLoader.canvas.getCurrentScreen() instanceof Message2;
            }
        });
        assertEquals(new Integer(type), Phone.field(GameLoader.canvas.getCurrentScreen(), "type"));
    }

    private static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            Phone.press(key);
        }
    }
}
