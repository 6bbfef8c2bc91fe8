package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;
import common.ScrollingObstacle;

/**
 * Xonix, Frogger and Popcorn opened as practice games on the running phone, stepped by the test
 * (their own loops stopped) and played through their keys until the lives are gone: the stand-in
 * reads the score back and its reply (a new high score, rank 1) is shown. On the way: Xonix's
 * capture fill, the frog's ride and fall in the river, the ball's bounce off a block.
 */
public class ArcadeGamesTest {
    private static final int LEFT = -1002, RIGHT = -1003, DOWN = -1004, UP = -1005, FIRE = -1006;

    @BeforeClass
    public static void register() throws Exception {
        Phone.startRegistered("5550911", "1234");
    }

    private static int getInt(Object o, String name) throws Exception {
        return ((Integer) Phone.field(o, name)).intValue();
    }

    private static void set(Object o, String name, int value) throws Exception {
        Phone.setField(o, name, new Integer(value));
    }

    /** Opens the game as its menu's Open does (action 13) and returns the running scene. */
    private static BaseScreen open(int id) {
        GameLoader.screenStack.openGame(id, "0");
        Phone.waitForScreen(GameScreen2.class, 10000);
        return (BaseScreen) GameLoader.screenStack.getCurrent();
    }

    /**
     * Steps the game n times, as its loop does. The canvas paints first: MicroEmulator's repaint
     * can throw when it meets a paint being dispatched.
     */
    private static void step(GameScene game, int n) {
        for (int i = 0; i < n; i++) {
            GameLoader.canvas.serviceRepaints();
            game.update();
        }
    }

    /** Holds a key for n steps. */
    private static void hold(GameScene game, int key, int n) {
        game.onKeyPressed(key);
        step(game, n);
        game.onKeyReleased(key);
    }

    /** Steps until the result shows, checks it is the player's first high score, and leaves. */
    private static void expectNewHighScore(BaseScreen game) throws Exception {
        for (int i = 0; i < 300 && !(GameLoader.canvas.getCurrentScreen() instanceof DialogScreen2); i++) {
            step(game, 1);
            Phone.pause(20);
        }
        ScoreGamesTest.expectNewHighScore(game);
    }

    /** Puts Xonix's enemies in the top right corner, away from the player's next line. */
    private static void enemiesAway(GameScreen game) throws Exception {
        int[] x = (int[]) Phone.field(game, "enemyX");
        int[] y = (int[]) Phone.field(game, "enemyY");
        for (int i = 0; i < getInt(game, "enemyCount"); i++) {
            x[i] = 190;
            y[i] = 15;
        }
    }

    /** Up, right, down and left back onto the line just drawn: a life is lost. */
    private static void crossOwnLine(GameScreen game) throws Exception {
        int lives = getInt(game, "lives");
        enemiesAway(game);
        hold(game, UP, 5);
        hold(game, RIGHT, 5);
        hold(game, DOWN, 3);
        hold(game, LEFT, 5);
        assertEquals(lives - 1, getInt(game, "lives"));
    }

    @Test
    public void xonixFillsTheCapturedCornerAndEndsOnItsOwnLine() throws Exception {
        final GameScreen game = (GameScreen) open(6);
        Phone.waitFor("the first frame", 5000, new Phone.Condition() {
            public boolean holds() {
                try {
                    return ((Boolean) Phone.field(game, "initialized")).booleanValue();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // the loop ends when the flag drops; the test steps the game from here
        GameLoop.running = false;
        Phone.pause(200);
        GameLoop.running = true;
        crossOwnLine(game);
        crossOwnLine(game);

        // along the border to the left corner and up, then a 45x45 square cut off (4% of the field)
        hold(game, LEFT, 37);
        hold(game, UP, 15);
        enemiesAway(game);
        hold(game, RIGHT, 15);
        hold(game, DOWN, 16);
        assertEquals(4, game.getScore());
        assertEquals("4%", game.getHeaderData()[1]);
        Image screen = Image.createImage(240, 320);
        game.paintContent(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, Layout.FIELD_LEFT + 20, Layout.FIELD_TOP + 200, 1, 1);
        assertEquals("the square is filled", 14356326, pixel[0] & 0xFFFFFF);

        hold(game, RIGHT, 10);
        crossOwnLine(game);
        expectNewHighScore(game);
    }

    /** A frog x whose middle is over a log of the first river row (well inside it), or over its water. */
    private static int frogOver(ScrollingObstacle[] river, boolean log) {
        for (int x = 0; x < 200; x++) {
            boolean on = false, near = false;
            for (int i = 0; i < river.length; i++) {
                int left = river[i].getX(), right = left + river[i].getWidth();
                if (river[i].getRow() == 0) {
                    on |= x + 8 > left + 10 && x + 8 < right - 20;
                    near |= x + 8 > left - 4 && x + 8 < right + 6;
                }
            }
            if (log ? on : !near) {
                return x;
            }
        }
        throw new AssertionError("no place in the river");
    }

    @Test
    public void theFrogRidesALogAndFallsInTheRiver() throws Exception {
        FroggerGameScreen game = (FroggerGameScreen) open(13);
        game.getRenderer().stopTask();
        ScrollingObstacle[] river = (ScrollingObstacle[]) Phone.field(game, "cars");
        int start = getInt(game, "frogX");
        game.handlePointer(40, 160);
        assertTrue("a tap left of the centre moves the frog left", getInt(game, "frogX") < start);
        for (int lives = 3; lives > 0; lives--) {
            for (int i = 0; i < 7; i++) {
                game.onKeyPressed(UP);
            }
            assertEquals(5, getInt(game, "frogRow"));
            int x = frogOver(river, true);
            set(game, "frogX", x);
            step(game, 5);
            assertEquals("carried by the log", x + 5 * river[0].getSpeed(), getInt(game, "frogX"));
            set(game, "frogX", frogOver(river, false));
            for (int i = 0; i < 100 && getInt(game, "lives") == lives; i++) {
                step(game, 1);
                Phone.pause(20);
            }
            assertEquals(lives - 1, getInt(game, "lives"));
        }
        assertEquals("two points a hop", 42, game.getScore());
        expectNewHighScore(game);
    }

    @Test
    public void theBallBouncesOffABlockAndIsMissedThreeTimes() throws Exception {
        PopcornGame game = (PopcornGame) open(12);
        GameLoopThread.running = false;
        Phone.pause(200);
        Ball[] balls = (Ball[]) Phone.field(game, "balls");
        Block[] blocks = (Block[]) Phone.field(game, "blocks");
        int count = getInt(game, "blockCount");
        // a ball rising straight into the last block laid out, one of a single hit
        Block block = blocks[count - 1];
        assertEquals(0, block.blockType);
        Ball ball = new Ball(block.col + 8, block.row + block.height + 3, 1, false, Layout.ballWidth, Layout.ballHeight, 0, 0, 1);
        ball.direction = 1;
        ball.duration = 30;
        balls[0] = ball;
        step(game, 1);
        assertEquals("turned down", 0, ball.direction);
        assertEquals(count - 1, getInt(game, "blockCount"));
        assertEquals(2, game.getScore());

        // the paddle goes right while the balls fall on the left
        game.onKeyPressed(RIGHT);
        for (int i = 0; i < 20000 && getInt(game, "lives") > 0; i++) {
            if (balls[0].mirrored) {
                game.onKeyPressed(FIRE);
                Phone.pause(20);
                game.onKeyReleased(FIRE);
            }
            for (int b = 0; b < getInt(game, "ballCount"); b++) {
                balls[b].x = 5;
                balls[b].fixedX = 5 << 8;
            }
            step(game, 1);
        }
        assertEquals(0, getInt(game, "lives"));
        expectNewHighScore(game);
    }
}
