/*
 * Plays Connect Four, Reversi, Checkers and Tic-tac-toe against the computer by calling each
 * scene's methods directly. start sets a scene up, and helper builders overwrite its board through
 * Phone.field with a laid-out position. keys and place send key codes to onKeyPressed. keys also
 * paints into an off-screen image, and result waits on the canvas for a new Message2 whose type
 * gives the outcome. Both keys and result compare against the screen shown before the moves, so a
 * prompt left over from an earlier game is never taken as the new result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * Connect Four, Reversi, Checkers and Tic-tac-toe against the computer on the running phone: each
 * scene is entered and begun as the game list does for "play the computer", keys go to its
 * onKeyPressed, paints drive its animations, and the result shows as the Message2 prompt (5 won,
 * 6 lost, 10 draw). Positions are laid out on the boards the scenes hold.
 */
public class TurnGamesTest {
    /**
     * These codes go straight to a scene's onKeyPressed instead of through Phone.press.
     */
    private static final int LEFT = -1002, RIGHT = -1003, DOWN = -1004, UP = -1005, FIRE = -1006;
    /**
     * Graphics of an off-screen 240x320 image, so paintContent can advance animations without the
     * display.
     */
    private static Graphics g;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        // keys and result read canvas and screenStack, so both must be set before any test runs.
        Phone.waitFor("the loaded MIDlet", 20000, new Phone.Condition() {
            public boolean holds() {
                return GameLoader.canvas != null && GameLoader.screenStack != null;
            }
        });
        g = Image.createImage(240, 320).getGraphics();
    }

    /** The scene of game id as the game list starts it against the computer. */
    private static Job start(Job scene, int id) {
        // The game id as text becomes the base path. The tests use 1 to 4 for Connect Four,
        // Reversi, Checkers and Tic-tac-toe.
        scene.setBasePath(Integer.toString(id));
        scene.onEnter();
        scene.begin();
        return scene;
    }

    /**
     * Keys, each followed by paints until the scene's animation (if any) is over; gives the type of
     * the first result prompt these paints showed, or 0.
     */
    private static int keys(Job scene, int[] codes) throws Exception {
        // A Message2 already showing before the keys is not counted as this game's result.
        Object before = GameLoader.canvas.getCurrentScreen();
        int first = 0;
        for (int i = 0; i < codes.length; i++) {
            scene.onKeyPressed(codes[i]);
            // Each key gets 150 paints, which is enough for a drop or blink to end and for a
            // result prompt to appear. first keeps only the earliest prompt.
            for (int j = 0; j < 150; j++) {
                scene.paintContent(g);
                Object now = GameLoader.canvas.getCurrentScreen();
                if (first == 0 && now != before && now instanceof Message2) {
                    first = ((Integer) Phone.field(now, "type")).intValue();
                }
            }
        }
        return first;
    }

    /** Waits for a result prompt other than the one shown before and gives its type. */
    private static int result(final Object before) throws Exception {
        // Used where the outcome follows the computer's turn rather than paints made here. The
        // wait gives up after 5 s.
        Phone.waitFor("the result prompt", 5000, new Phone.Condition() {
            public boolean holds() {
                Object s = GameLoader.canvas.getCurrentScreen();
                return s instanceof Message2 && s != before;
            }
        });
        return ((Integer) Phone.field(GameLoader.canvas.getCurrentScreen(), "type")).intValue();
    }

    /** Connect Four rows 1 (top) to 6 from the strings: R the player, Y the computer, . empty. */
    private static BoardScreen connectFour(String[] rows) throws Exception {
        // The board is indexed [column][row]. String r fills board row r + 1, and its cell gets
        // column c + 1 and row r + 2; for example, rows[5] lands on board row 6 as cell row 7.
        // Board row 0 is never written, and an empty array leaves the scene's own board.
        BoardScreen s = (BoardScreen) start(new BoardScreen(), 1);
        BoardCell[][] board = (BoardCell[][]) Phone.field(s, "board");
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < 7; c++) {
                char ch = rows[r].charAt(c);
                board[c][r + 1] = ch == '.' ? new BoardCell() : new BoardCell(s, c + 1, r + 2, ch == 'R');
            }
        }
        return s;
    }

    /**
     * Counts every non-empty cell over all 7 columns and rows 0 to 6, including the row the
     * builder never fills.
     */
    private static int discs(BoardScreen s) throws Exception {
        BoardCell[][] board = (BoardCell[][]) Phone.field(s, "board");
        int n = 0;
        for (int c = 0; c < 7; c++) {
            for (int r = 0; r < 7; r++) {
                n += board[c][r].empty ? 0 : 1;
            }
        }
        return n;
    }

    @Test
    public void connectFourDropsWinsLosesAndDraws() throws Exception {
        BoardScreen s = connectFour(new String[0]);
        // The cursor starts on column 0, so RIGHT picks column 1 and the disc falls to board row
        // 6. The computer's reply then makes 2 discs.
        keys(s, new int[] { RIGHT, FIRE });
        assertFalse(((BoardCell[][]) Phone.field(s, "board"))[1][6].empty);
        assertEquals("the computer answered", 2, discs(s));

        // Column 0 is full from row 1 to 6. FIRE on it places nothing and prompts no answer, so
        // the count stays 6.
        s = connectFour(new String[] { "R......", "Y......", "R......", "Y......", "R......", "Y......" });
        keys(s, new int[] { FIRE });
        assertEquals("a full column takes no disc", 6, discs(s));

        s = connectFour(new String[] { ".......", ".......", ".......", ".......", ".......", "RRR.YY." });
        // Three RIGHTs reach column 3 beside RRR on the bottom row, making four across and giving
        // prompt 5.
        assertEquals("four across", 5, keys(s, new int[] { RIGHT, RIGHT, RIGHT, FIRE }));
        for (int c = 0; c < 4; c++) {
            assertTrue("the winning disc shows after the blink", ((BoardCell[][]) Phone.field(s, "board"))[c][6].shown);
        }
        // The computer completes its own row rather than blocking the player's column.
        assertEquals(6, keys(connectFour(new String[] { ".......", ".......", ".......", "......R", "......R", "YYY...R" }), new int[] { RIGHT, RIGHT, RIGHT, RIGHT, FIRE }));
        // Only columns 0 and 1 of the top row are empty. The player fills column 0 and the
        // computer column 1, no line forms, and prompt 10 is a draw.
        assertEquals("a full board without a line", 10, keys(connectFour(new String[] { "..YRYRY", "RYRYRYR", "RYRYRYR", "YRYRYRY", "YRYRYRY", "RYRYRYR" }), new int[] { FIRE }));
        assertEquals("the last disc makes four: no draw", 6, keys(connectFour(new String[] { "..YRYRY", "RYRYRYR", "RYRYRYR", "YYYRYRY", "YRYRYRY", "RYRYRYR" }), new int[] { FIRE }));
    }

    /** Reversi rows 1 to 8: B the player (black), W the computer. */
    private static ReversiCanvas reversi(String[] rows) throws Exception {
        // With null the scene keeps its starting position. Otherwise cells are [column][row] with
        // 1-based coordinates, and both scores are set to the counts of B and W so they match the
        // laid-out board.
        ReversiCanvas s = (ReversiCanvas) start(new ReversiCanvas(), 2);
        if (rows != null) {
            Cell[][] cells = (Cell[][]) Phone.field(s, "cells");
            int black = 0, white = 0;
            for (int r = 0; r < 8; r++) {
                for (int c = 0; c < 8; c++) {
                    char ch = rows[r].charAt(c);
                    cells[c][r] = ch == '.' ? new Cell(null, s.getMenuController()) : new Cell(c + 1, r + 1, ch == 'B', null, s.getMenuController());
                    black += ch == 'B' ? 1 : 0;
                    white += ch == 'W' ? 1 : 0;
                }
            }
            Phone.setField(s, "blackScore", new Integer(black));
            Phone.setField(s, "whiteScore", new Integer(white));
        }
        return s;
    }

    /** Moves the cursor from (8, 8), where a game starts, to (col, row) and presses FIRE. */
    private static void place(Job s, int col, int row) {
        // The cursor starts at (8, 8), so place(s, 1, 1) presses LEFT 7 times and UP 7 times.
        for (int i = 8; i > col; i--) {
            s.onKeyPressed(LEFT);
        }
        for (int i = 8; i > row; i--) {
            s.onKeyPressed(UP);
        }
        s.onKeyPressed(FIRE);
    }

    @Test
    public void reversiFlipsPassesAndCounts() throws Exception {
        final ReversiCanvas s = reversi(null);
        // (1,1) outflanks nothing, so black keeps its starting 2.
        place(s, 1, 1);
        assertEquals("no capture, no disc", new Integer(2), Phone.field(s, "blackScore"));
        // From (1,1), two DOWN and three RIGHT reach (4,3).
        s.onKeyPressed(DOWN);
        s.onKeyPressed(DOWN);
        s.onKeyPressed(RIGHT);
        s.onKeyPressed(RIGHT);
        s.onKeyPressed(RIGHT);
        s.onKeyPressed(FIRE);
        // 2 + the placed disc + the flipped one = 4.
        assertEquals("(4,3) flips (4,4)", new Integer(4), Phone.field(s, "blackScore"));
        // showCursor turning true again marks the player's turn after the computer's move. White
        // then has 2 - 1 flipped + 1 placed + 1 flipped back = 3.
        Phone.waitFor("the computer's disc", 5000, new Phone.Condition() {
            public boolean holds() {
                return Boolean.TRUE.equals(Phone.field(s, "showCursor"));
            }
        });
        assertEquals(new Integer(3), Phone.field(s, "whiteScore"));

        // White has no move after (1,1), black still has (3,7): white passes, black plays on.
        ReversiCanvas p = reversi(new String[] { ".WB.....", "........", "........", "........", "........", "........", "BW......", "........" });
        // The screen shown before this game, so result waits for a prompt newer than it.
        Object shown = GameLoader.canvas.getCurrentScreen();
        // (1,1) flanks W at (2,1) with B at (3,1). White then has no move, so no prompt comes and
        // the cursor returns to black.
        place(p, 1, 1);
        assertEquals(Boolean.TRUE, Phone.field(p, "showCursor"));
        assertTrue(shown == GameLoader.canvas.getCurrentScreen());
        // Six DOWN and two RIGHT move from (1,1) to (3,7), which flips (2,7) and leaves black 6
        // and white 0.
        p.onKeyPressed(DOWN);
        p.onKeyPressed(DOWN);
        p.onKeyPressed(DOWN);
        p.onKeyPressed(DOWN);
        p.onKeyPressed(DOWN);
        p.onKeyPressed(DOWN);
        p.onKeyPressed(RIGHT);
        p.onKeyPressed(RIGHT);
        p.onKeyPressed(FIRE);
        assertEquals("neither can move: 6 to 0", 5, result(shown));

        shown = GameLoader.canvas.getCurrentScreen();
        // (1,1) flips (2,1) to make 3 against the three W on row 8, and the prompt is a draw.
        place(reversi(new String[] { ".WB.....", "........", "........", "........", "........", "........", "........", "WWW....." }), 1, 1);
        assertEquals("3 to 3", 10, result(shown));
    }

    /** Checkers rows 1 to 8: W the player, B the computer. */
    private static CheckersScreen checkers(String[] rows) throws Exception {
        // Same layout as reversi, with GridCell and W for the player.
        CheckersScreen s = (CheckersScreen) start(new CheckersScreen(), 3);
        if (rows != null) {
            GridCell[][] board = (GridCell[][]) Phone.field(s, "board");
            for (int r = 0; r < 8; r++) {
                for (int c = 0; c < 8; c++) {
                    char ch = rows[r].charAt(c);
                    board[c][r] = ch == '.' ? new GridCell(null, null) : new GridCell(c + 1, r + 1, ch == 'W', null, null);
                }
            }
        }
        return s;
    }

    /**
     * r is 1-based. imageOnly reads as empty, and useOnImage reads as the player's man.
     */
    private static String row(CheckersScreen s, int r) throws Exception {
        GridCell[][] board = (GridCell[][]) Phone.field(s, "board");
        StringBuffer b = new StringBuffer();
        for (int c = 0; c < 8; c++) {
            b.append(board[c][r - 1].imageOnly ? '.' : board[c][r - 1].useOnImage ? 'W' : 'B');
        }
        return b.toString();
    }

    @Test
    public void checkersMovesCapturesAndEndsOnTheFarRow() throws Exception {
        final CheckersScreen s = checkers(null);
        // From (8,8) to (1,6): select, try straight up (refused), then step to (2,5).
        int[] moves = { LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, UP, UP, FIRE, UP, FIRE, DOWN, FIRE, UP, RIGHT, FIRE };
        // Seven LEFT and two UP reach (1,6). The straight step to (1,5) is refused, and DOWN then
        // FIRE go back to (1,6) before UP and RIGHT choose (2,5).
        for (int i = 0; i < moves.length; i++) {
            s.onKeyPressed(moves[i]);
        }
        // The man moved from (1,6) to (2,5), so row 6 now starts at column 3.
        assertEquals(".W......", row(s, 5));
        assertEquals("..W.W.W.", row(s, 6));
        // inputEnabled turning true again ends the computer's turn. Its man ends on (7,4).
        Phone.waitFor("the computer's move", 5000, new Phone.Condition() {
            public boolean holds() {
                return Boolean.TRUE.equals(Phone.field(s, "inputEnabled"));
            }
        });
        assertEquals("......B.", row(s, 4));

        // (4,6) jumps (5,5); the man on (8,8) that could have jumped (7,7) is taken (huffed).
        CheckersScreen c = checkers(new String[] { "........", "........", "........", "........", "....B...", "...W....", "......B.", ".......W" });
        c.onKeyPressed(LEFT);
        c.onKeyPressed(LEFT);
        c.onKeyPressed(LEFT);
        c.onKeyPressed(LEFT);
        c.onKeyPressed(UP);
        c.onKeyPressed(UP);
        c.onKeyPressed(FIRE);
        c.onKeyPressed(RIGHT);
        c.onKeyPressed(RIGHT);
        c.onKeyPressed(UP);
        c.onKeyPressed(UP);
        c.onKeyPressed(FIRE);
        // Row 5 loses the jumped man, and row 8 loses the W on (8,8), which could have jumped
        // (7,7).
        assertEquals(".....W..", row(c, 4));
        assertEquals("........", row(c, 5));
        assertEquals("........", row(c, 8));

        Object shown = GameLoader.canvas.getCurrentScreen();
        // Five LEFT and six UP select (3,2). LEFT and UP then move it to (2,1), on row 1, giving
        // prompt 5.
        CheckersScreen w = checkers(new String[] { "...B....", "..W.....", "........", "........", "........", "........", "........", "........" });
        int[] up = { LEFT, LEFT, LEFT, LEFT, LEFT, UP, UP, UP, UP, UP, UP, FIRE, LEFT, UP, FIRE };
        for (int i = 0; i < up.length; i++) {
            w.onKeyPressed(up[i]);
        }
        assertEquals("the player's man reached row 1", 5, result(shown));
        shown = GameLoader.canvas.getCurrentScreen();
        // LEFT selects (7,8), and LEFT and UP move it to (6,7). The computer's man on (1,7) then
        // steps onto row 8, giving prompt 6.
        CheckersScreen l = checkers(new String[] { "........", "........", "........", "........", "........", "........", "B.......", "......W." });
        l.onKeyPressed(LEFT);
        l.onKeyPressed(FIRE);
        l.onKeyPressed(LEFT);
        l.onKeyPressed(UP);
        l.onKeyPressed(FIRE);
        assertEquals("the computer's man reached row 8", 6, result(shown));
    }

    /** Tic-tac-toe rows top to bottom: X the player, O the computer. */
    private static TicTacToeScreen ticTacToe(String rows) throws Exception {
        // Character i goes to column i % 3 and row i / 3; for example, index 5 is column 2, row 1.
        TicTacToeScreen s = (TicTacToeScreen) start(new TicTacToeScreen(), 4);
        TileSprite[][] board = (TileSprite[][]) Phone.field(s, "board");
        for (int i = 0; i < 9; i++) {
            char ch = rows.charAt(i);
            board[i % 3][i / 3] = ch == '.' ? new TileSprite(s, 0, 0) : new TileSprite(s, i % 3, i / 3, ch == 'X', 0, 0);
        }
        return s;
    }

    /**
     * single reads as empty and flipped as X, the reverse mapping of ticTacToe.
     */
    static String marks(TicTacToeScreen s) throws Exception {
        TileSprite[][] board = (TileSprite[][]) Phone.field(s, "board");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < 9; i++) {
            TileSprite t = board[i % 3][i / 3];
            b.append(t.single ? '.' : t.flipped ? 'X' : 'O');
        }
        return b.toString();
    }

    /** Marks (from the centre, where a game starts) after the key, then lets the computer move or the end play. */
    private static void mark(final TicTacToeScreen s, int key) throws Exception {
        keys(s, new int[] { key, FIRE });
        Phone.waitFor("the computer's mark", 5000, new Phone.Condition() {
            public boolean holds() {
                // Either the player's turn is back or moveType is set, which marks the end. The 80
                // paints after the wait let the end animation finish.
                return Boolean.TRUE.equals(Phone.field(s, "showCursor")) || ((Integer) Phone.field(s, "moveType")).intValue() != 0;
            }
        });
        for (int j = 0; j < 80; j++) {
            s.paintContent(g);
        }
    }

    @Test
    public void ticTacToeCompletesBlocksWinsAndDraws() throws Exception {
        TicTacToeScreen s = ticTacToe(".........");
        // FIRE on the centre marks it. A second FIRE there marks nothing, so only the computer's O
        // is added.
        mark(s, FIRE);
        keys(s, new int[] { FIRE });
        assertEquals("the centre once, then one O", 2, marks(s).replace(".", "").length());

        // The computer completes its own row rather than blocking the player's.
        Object shown = GameLoader.canvas.getCurrentScreen();
        // DOWN from the centre marks index 7. The computer fills index 5, completing its middle
        // row, and prompt 6 follows.
        s = ticTacToe("XX.OO....");
        mark(s, DOWN);
        assertEquals("XX.OOO.X.", marks(s));
        assertEquals(6, result(shown));
        // RIGHT marks index 5. The computer blocks the top row at index 2.
        s = ticTacToe("XX.......");
        mark(s, RIGHT);
        assertEquals("XXO..X...", marks(s));

        shown = GameLoader.canvas.getCurrentScreen();
        // UP marks index 1 and completes the top row, giving prompt 5.
        mark(ticTacToe("X.X.O.O.."), UP);
        assertEquals(5, result(shown));
        shown = GameLoader.canvas.getCurrentScreen();
        // The centre is the last empty cell, and filling it leaves no line, so prompt 10 is a
        // draw.
        mark(ticTacToe("XOXX.OOXO"), FIRE);
        assertEquals(10, result(shown));
    }
}
