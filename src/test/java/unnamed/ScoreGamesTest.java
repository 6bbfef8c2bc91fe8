package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * Tetris, Sudoku and Dropps opened as practice games on the running phone and played through their
 * keys to the end: the stand-in reads the score back and its reply (a new high score, rank 1) is
 * shown. Tetris's line clearing and wall check on a scene of its own.
 */
public class ScoreGamesTest {

    @BeforeClass
    public static void register() throws Exception {
        Phone.startRegistered("5550901", "1234");
    }

    /** Opens the game as its menu's Play does (action 13) and returns the running scene. */
    private static BaseScreen open(int id) {
        GameLoader.screenStack.openGame(id, "0");
        Phone.waitForScreen(GameScreen2.class, 10000);
        return (BaseScreen) GameLoader.screenStack.getCurrent();
    }

    /** Waits for the result, checks it is the player's first high score, and leaves (Cancel). */
    static void expectNewHighScore(BaseScreen game) throws Exception {
        DialogScreen2 result = (DialogScreen2) Phone.waitForScreen(DialogScreen2.class, 30000);
        assertEquals(Strings.get(Strings.SCORE_KEPT_START) + game.getScore() + Strings.get(Strings.SCORE_KEPT_MIDDLE) + "1"
                + Strings.get(Strings.SCORE_KEPT_END), Phone.field(result.getMessageLabel(), "text"));
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(MainScreen2.class, 10000);
    }

    /** Moves the Sudoku cursor from one cell to another with DOWN and RIGHT. */
    private static void move(int from, int to) {
        for (int i = 0; i < (to / 9 - from / 9 + 9) % 9; i++) {
            Phone.press(Phone.DOWN);
        }
        for (int i = 0; i < (to % 9 - from % 9 + 9) % 9; i++) {
            Phone.press(Phone.RIGHT);
        }
    }

    @Test
    public void tetrisDropsPiecesUntilANewOneIsBlocked() throws Exception {
        BaseScreen game = open(5);
        Tetromino piece = (Tetromino) Phone.field(game, "currentPiece");
        int column = piece.getSize();
        Phone.press(Phone.LEFT);
        assertEquals(column - 1, piece.getSize());
        for (int i = 0; i < 80 && GameLoader.canvas.getCurrentScreen() instanceof GameScreen2; i++) {
            Phone.press(Phone.DOWN);
        }
        assertTrue(game.getScore() > 0);
        expectNewHighScore(game);
    }

    @Test
    public void tetrisClearsAFullRowAndRefusesATurnIntoTheWall() throws Exception {
        TetrisScreen game = new TetrisScreen();
        Phone.setField(game, "timer", game.getRenderer());
        Phone.setField(game, "sound", game.getKeyController());
        int[][] board = new int[10][20];
        Phone.setField(game, "board", board);
        // three cells in a column, grid column 2: board column 6 at first
        Tetromino piece = new Tetromino(0, 0);
        Phone.setField(game, "currentPiece", piece);
        Phone.setField(game, "nextPiece", new Tetromino(0, 0));
        for (int i = 0; i < 6; i++) {
            game.onKeyPressed(-1002);
        }
        assertEquals(-2, piece.getSize());
        game.onKeyPressed(-1006);
        assertTrue("the turn was undone", piece.grid[2][1] != 0 && piece.grid[2][3] != 0);

        for (int x = 0; x < 10; x++) {
            board[x][19] = x == 6 ? 0 : 3;
        }
        for (int i = 0; i < 6; i++) {
            game.onKeyPressed(-1003);
        }
        game.onKeyPressed(-1004);
        game.update();
        assertEquals("3 for the piece, 10 for the row", 13, game.getScore());
        for (int x = 0; x < 10; x++) {
            assertEquals(x == 6 ? 1 : 0, board[x][19]);
        }
    }

    @Test
    public void tetrisTurnsAPieceUprightOntoTheFloor() throws Exception {
        TetrisScreen game = new TetrisScreen();
        Phone.setField(game, "timer", game.getRenderer());
        Phone.setField(game, "sound", game.getKeyController());
        Phone.setField(game, "board", new int[10][20]);
        Tetromino piece = new Tetromino(0, 0);
        Phone.setField(game, "currentPiece", piece);
        Phone.setField(game, "nextPiece", new Tetromino(0, 0));
        game.onKeyPressed(-1006);
        assertTrue("flat", piece.grid[0][2] != 0 && piece.grid[2][2] != 0);
        // flat on the floor (row 19): upright it takes rows 17 to 19
        piece.setOffsetX(17);
        game.onKeyPressed(-1006);
        assertTrue("upright", piece.grid[1][0] != 0 && piece.grid[1][2] != 0);
    }

    @Test
    public void sudokuRefusesAGivenFlashesAWrongBoardAndEndsSolved() throws Exception {
        final BaseScreen game = open(8);
        SudokuBoard board = (SudokuBoard) Phone.field(game, "board");
        int[] solution = (int[]) board.givens.clone();
        SudokuBoard.solve(solution, 0, 1, null);
        int given = 0;
        while (board.givens[given] == 0) {
            given++;
        }
        int last = 80;
        while (board.givens[last] != 0) {
            last--;
        }
        for (int i = 0; i < last; i++) {
            board.entries[i] = board.givens[i] == 0 ? solution[i] : 0;
        }
        // the cursor starts at row 0, column 0 and wraps around
        move(0, given);
        Phone.press('0' + solution[given] % 9 + 1);
        assertEquals(0, board.entries[given]);
        move(given, last);
        Phone.press('0' + solution[last] % 9 + 1);
        assertTrue("the red flash", ((Boolean) Phone.field(game, "mistakeFlash")).booleanValue());
        Phone.waitFor("the flash to end", 5000, new Phone.Condition() {
            public boolean holds() {
                try {
                    return !((Boolean) Phone.field(game, "mistakeFlash")).booleanValue();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        Phone.press('0' + solution[last]);
        expectNewHighScore(game);
        assertTrue(game.getScore() > 1400);
    }

    @Test
    public void droppsPopsAGroupChargesASwapAndEndsOnAFullColumn() throws Exception {
        BaseScreen game = open(9);
        game.onPause();
        // a full board with no two neighbours alike, but for one group of three at the cursor
        int[][] grid = (int[][]) Phone.field(game, "grid");
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                grid[x][y] = (x + y) % 2;
            }
        }
        grid[0][9] = grid[1][9] = grid[0][8] = 2;
        int score = game.getScore();
        Phone.press(Phone.FIRE);
        assertEquals(score + 3, game.getScore());
        assertTrue("popped", grid[1][9] != 2);
        // a lone gem is picked for a swap, which costs a point
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals(score + 2, game.getScore());
        // the next gem goes to the full column 9 after 14 ticks
        Phone.setField(game, "nextColumn", Integer.valueOf(9));
        Phone.setField(game, "turnTicks", Integer.valueOf(0));
        game.onResume();
        expectNewHighScore(game);
        assertEquals("swapped", 0, grid[2][9]);
        assertEquals("swapped", 1, grid[3][9]);
    }
}
