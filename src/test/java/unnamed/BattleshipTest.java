/*
 * Drives Battleship at three levels: a ship's hit tracking, the computer's follow-up after a hit,
 * and a whole game on the phone. The last test places five ships by cursor presses, fires one
 * shot, then feeds a status string that hits every fleet cell so the game ends in a loss. All
 * tests share the registered session that logIn starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * Battleship (StoreScreen, id 11) against the computer. Boards are indexed [x][y].
 */
public class BattleshipTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Phone.startRegistered("5550811", "1234");
    }

    @Test
    public void aShipSinksWhenEveryCellIsHit() {
        PointMatcher ship = new PointMatcher(new int[][] { { 1, 1 }, { 2, 1 } });
        assertFalse(ship.matchPoint(1, 2));
        assertTrue(ship.matchPoint(1, 1));
        assertFalse(ship.isComplete());
        assertTrue(ship.matchPoint(2, 1));
        assertTrue(ship.isComplete());
    }

    /** After a hit the computer keeps to an open line, turns round when it is shut, then gives up. */
    @Test
    public void theHuntFollowsOpenCellsAroundAHit() {
        int[][] shots = new int[10][10];
        shots[4][4] = 10;
        shots[4][3] = 9;
        GridWalker hunt = new GridWalker(shots, 4, 4, 0);
        assertEquals("the way asked for is shut: the other way", 1, hunt.getDirection());
        // With the cell on the other side also shot, the hunt turns to a third direction instead
        // of stopping.
        shots[4][5] = 9;
        assertTrue(hunt.canContinue());
        assertEquals(3, hunt.getDirection());
        // Once all four neighbours of the hit are shot, no direction is left and the hunt ends.
        shots[3][4] = 9;
        shots[5][4] = 9;
        assertFalse(hunt.canContinue());
    }

    /**
     * Places the fleet upright in columns 0 to 4 (a ship over another is refused), fires once, and
     * loses when the other side's shots sink every ship.
     */
    @Test
    public void fleetPlacedThenShotThenSunk() {
        GameLoader.screenStack.closeGame(11);
        final StoreScreen game = (StoreScreen) GameLoader.screenStack.getCurrent();
        // The cursor starts in column 0, so the first ship lands there upright.
        Phone.press(Phone.SOFT_LEFT); // the 2 in column 0
        Phone.press(Phone.SOFT_LEFT); // a 3 over it: refused
        for (int column = 1; column < 4; column++) {
            press(Phone.RIGHT, column);
            Phone.press(Phone.SOFT_LEFT);
        }
        assertEquals("four ships placed, still placing", 1, game.getHeaderData().length);
        press(Phone.RIGHT, 4);
        Phone.press(Phone.SOFT_LEFT);
        // Placing the fifth ship moves the game to state 2, where firing is allowed.
        assertEquals(2, phase(game));
        Phone.press(Phone.FIRE);
        Phone.waitFor("the computer's shot and the player's turn", 15000, new Phone.Condition() {
            public boolean holds() {
                return phase(game) == 2 && ((Boolean) Phone.field(game, "canPlay")).booleanValue();
            }
        });
        StringBuffer shots = new StringBuffer();
        int[] sizes = { 2, 3, 3, 4, 5 };
        for (int x = 0; x < sizes.length; x++) {
            for (int y = 0; y < sizes[x]; y++) {
                shots.append("xSA").append(x).append('I').append(y).append('I');
            }
        }
        game.onStatus(shots.toString());
        Phone.waitFor("the result", 5000, new Phone.Condition() {
            public boolean holds() {
                return GameLoader.canvas.getCurrentScreen() instanceof Message2;
            }
        });
        // Prompt type 6 is the one shown when the player loses.
        assertEquals(new Integer(6), Phone.field(GameLoader.canvas.getCurrentScreen(), "type"));
    }

    /**
     * Reads the game's private state field by reflection.
     */
    private static int phase(StoreScreen game) {
        return ((Integer) Phone.field(game, "state")).intValue();
    }

    private static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            Phone.press(key);
        }
    }
}
