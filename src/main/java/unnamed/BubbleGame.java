/*
 * Runs a falling-bubble puzzle on a 10 by 10 board. Each timer tick in onEvent may drop a new
 * piece into the next column in turn, and the player taps or keys a cell to clear its
 * same-coloured group, fire a line bomb, or pick two cells to swap. Cleared cells become explosion
 * frames that paintGame advances on each repaint; when a last frame ends it sets pendingRefill,
 * and the next onEvent calls dropCells to close the gaps. The inherited moves counter is shown as
 * the score, and crossing multiples of 200 raises the level, which shortens the spawn interval.
 * The game ends when a spawn finds its column full.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import common.PaintUtil;

public class BubbleGame extends Game {
    private Image exitButton;
    private boolean gameOver;
    private Image[] explosionFrames;
    /**
     * Starts at 1 and only rises in onEvent; the spawn interval is 15 - level ticks, and colour 4
     * only spawns from level 3.
     */
    private int level;
    /**
     * Ticks since the last spawn; spawnPiece resets it to 0.
     */
    private int tickCounter;
    /**
     * Column the next piece drops into, cycling 0 to 9 and wrapping back to 0.
     */
    private int spawnColumn;
    /**
     * Row the last spawn landed in, or -1 when its column had no empty cell.
     */
    private int spawnRow;
    /**
     * Cursor column (the board's first index), kept in 0-9 by handleKey or set by a tap.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Set when a tap hits a group too small to clear; the next fire key or tap then swaps the
     * selected cell with the cursor cell.
     */
    private boolean moveActive;
    /**
     * Cell remembered by clearGroup as the first half of a swap.
     */
    private int selectedX;
    private int selectedY;
    // Cell values: -1 empty, -2 marked for removal, 0-4 colours, 5-7 line bombs,
    // 10-12 explosion frames, >99 swap animation ((colour + 1) * 100 + step).
    private int[][] board;
    private Random random;
    private boolean animating;
    private boolean pendingRefill;
    /**
     * Derived in paintGame from a swap-animation value: colour index = value / 100 - 1 and row = 3
     * - step, so the shade walks from colorTable row 3 back to row 0.
     */
    private int colorIndex;
    private int colorRow;
    /**
     * Fill colours indexed [shade row][cell value]; resting pieces use row 0 and swap animations
     * use all four rows.
     */
    private int[][] colorTable;
    private static int[] selectionColors;
    /**
     * Per circle: x, y and two sizes, generated by buildBackground.
     */
    private int[][] cloudBounds;
    /**
     * Pairs of base fill colour and circle colour, one pair chosen at random per background.
     */
    private int[][] backgroundColors;
    private int cloudCount;
    private int backgroundIndex;
    private Image background;
    private Image menuButton;
    private GameDataFile imageBank;
    /**
     * Time the current explosion sequence began, or -1 when none is running; all exploding cells
     * share this one clock.
     */
    private long animationStart;

    public BubbleGame() {
        this.gameOver = false;
        this.level = 1;
        this.tickCounter = 0;
        this.spawnColumn = 0;
        this.spawnRow = 0;
        this.cursorX = 0;
        this.cursorY = 0;
        this.moveActive = false;
        this.selectedX = 0;
        this.selectedY = 0;
        this.board = new int[10][10];
        this.random = new Random();
        this.animating = false;
        this.pendingRefill = false;
        this.colorIndex = 0;
        this.colorRow = 0;
        this.colorTable = new int[][] { { 16139545, 10279994, 3377356, 16179783, 13122268, 0, 0, 0 }, { 16149321, 11459686, 6134732, 16181106, 13530332, 0, 0, 0 }, { 16162183, 12442765, 8629196, 16182169, 13672151, 0, 0, 0 }, { 16172216, 13294767, 11321036, 16183229, 13811669, 0, 0, 0 } };
        this.cloudBounds = null;
        this.backgroundColors = new int[][] { { 15309043, 15579891 }, { 10998264, 12836856 }, { 8704136, 11656371 }, { 15963516, 15841191 } };
        this.cloudCount = 0;
        this.background = null;
        this.menuButton = null;
        this.animationStart = -1L;
        this.init(true);
    }
    
    public final void startGame() {
        this.level = 1;
        this.spawnColumn = 0;
        // Spawning starts on the bottom row, and the cursor also begins at the bottom-left cell.
        this.spawnRow = 9;
        this.cursorX = 0;
        this.cursorY = 9;
        this.animating = false;
        this.pendingRefill = false;
        this.moveActive = false;
        this.gameOver = false;
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                this.board[i][j] = -1;
            }
        }
        // With spawnColumn at 0, ten spawns put one piece at the bottom of each column, each also
        // adding one point through spawnPiece.
        for (int i = 0; i < 10; ++i) {
            this.spawnPiece();
        }
        this.explosionFrames = new Image[3];
        // When Game.player reports the large-file property, explosion frames and music come from
        // the packed data file; otherwise they come from bundled resource paths.
        if (Game.player("com.Skiller.properties.isLargeFilesSupport")) {
            this.imageBank = new GameDataFile();
            this.explosionFrames[0] = this.imageBank.getImage(1);
            this.explosionFrames[1] = this.imageBank.getImage(2);
            this.explosionFrames[2] = this.imageBank.getImage(3);
            this.playMusic(ImageIds.get(ImageIds.GAME_MUSIC), 100);
        }
        else {
            this.explosionFrames[0] = Game.transition("Dropps/exp1.png");
            this.explosionFrames[1] = Game.transition("Dropps/exp2.png");
            this.explosionFrames[2] = Game.transition("Dropps/exp3.png");
            this.playMusic("/a.mid", 100);
        }
        // These must exist before show, since paintGame draws exitButton and menuButton without a
        // null check.
        this.exitButton = this.createExitButton();
        this.menuButton = this.createMenuButton();
        this.background = this.buildBackground();
        System.gc();
        this.show(true);
    }
    
    public final void resume() {
        // Resets the inherited timers and schedules ticks 50 apart again.
        this.resetTimers();
        this.scheduleTick(50);
    }
    
    /**
     * Draws the board and also advances animation state, so each repaint is one animation step:
     * swap values step by one per paint, and explosion frames advance by elapsed time against
     * animationStart. Anchor 20 is Graphics.TOP | Graphics.LEFT.
     */
    public final void paintGame(final Graphics graphics) {
        if (this.background != null) {
            graphics.drawImage(this.background, 0, Game.getHudHeight(), 20);
        }
        boolean explosionDone = false;
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                if (this.board[i][j] >= 0) {
                    if (this.board[i][j] > 99) {
                        // Example: value 302 is colour 302 / 100 - 1 = 2 at step 2, drawn with
                        // shade row 3 - 2 = 1.
                        this.colorIndex = this.board[i][j] / 100 - 1;
                        this.colorRow = 3 - this.board[i][j] % 100;
                    }
                    // The cursor frame is drawn under the bubble; empty cells get it in the else
                    // branch below.
                    if (i == this.cursorX && j == this.cursorY) {
                        PaintUtil.drawFrame(graphics, this.cursorX * Config.cellSize + Config.originX - 1, this.cursorY * Config.cellSize + Config.originY - 1, Config.cellSize + 2, Config.cellSize + 2, 5, 1, BubbleGame.selectionColors);
                    }
                    // This runs for every non-empty cell, so the selection frame is redrawn many
                    // times per paint but stays visible while any piece is on the board.
                    if (this.moveActive) {
                        PaintUtil.drawFrame(graphics, this.selectedX * Config.cellSize + Config.originX - 1, this.selectedY * Config.cellSize + Config.originY - 1, Config.cellSize + 2, Config.cellSize + 2, 1, 1, BubbleGame.selectionColors);
                    }
                    // Colours, bombs and swaps are drawn as circles; explosion values 10-12 only
                    // get their image below.
                    if (this.board[i][j] <= 7 || this.board[i][j] > 99) {
                        if (this.board[i][j] > 99) {
                            graphics.setColor(this.colorTable[this.colorRow][this.colorIndex]);
                        }
                        else {
                            graphics.setColor(this.colorTable[0][this.board[i][j]]);
                        }
                        // Diameter cellSize - 1 keeps each bubble inside its own cell.
                        graphics.fillArc(i * Config.cellSize + Config.originX, j * Config.cellSize + Config.originY, Config.cellSize - 1, Config.cellSize - 1, 0, 360);
                        graphics.setColor(6052956);
                        graphics.drawArc(i * Config.cellSize + Config.originX, j * Config.cellSize + Config.originY, Config.cellSize - 1, Config.cellSize - 1, 0, 360);
                        if (i == this.cursorX && j == this.cursorY) {
                            graphics.setColor(BubbleGame.selectionColors[0]);
                            graphics.drawArc(i * Config.cellSize + Config.originX, j * Config.cellSize + Config.originY, Config.cellSize - 1, Config.cellSize - 1, 0, 360);
                        }
                        graphics.setColor(16777215);
                        // Bomb markers: 5 gets a horizontal bar at mid height, 6 a vertical bar,
                        // and 7 both, matching the row, column or cross that clearGroup explodes.
                        if (this.board[i][j] == 5) {
                            graphics.drawLine(i * Config.cellSize + Config.originX + Config.cellSize / 4 + 1, j * Config.cellSize + Config.originY + (Config.cellSize / 4 << 1) + 1, i * Config.cellSize + Config.originX + Config.cellSize / 4 * 3 + 1, j * Config.cellSize + Config.originY + (Config.cellSize / 4 << 1) + 1);
                        }
                        if (this.board[i][j] == 6) {
                            graphics.drawLine(i * Config.cellSize + Config.originX + (Config.cellSize / 4 << 1) + 1, j * Config.cellSize + Config.originY + Config.cellSize / 4 + 1, i * Config.cellSize + Config.originX + (Config.cellSize / 4 << 1) + 1, j * Config.cellSize + Config.originY + Config.cellSize / 4 * 3 + 1);
                        }
                        if (this.board[i][j] == 7) {
                            graphics.drawLine(i * Config.cellSize + Config.originX + Config.cellSize / 4 + 1, j * Config.cellSize + Config.originY + (Config.cellSize / 4 << 1) + 1, i * Config.cellSize + Config.originX + Config.cellSize / 4 * 3 + 1, j * Config.cellSize + Config.originY + (Config.cellSize / 4 << 1) + 1);
                            graphics.drawLine(i * Config.cellSize + Config.originX + (Config.cellSize / 4 << 1) + 1, j * Config.cellSize + Config.originY + Config.cellSize / 4 + 1, i * Config.cellSize + Config.originX + (Config.cellSize / 4 << 1) + 1, j * Config.cellSize + Config.originY + Config.cellSize / 4 * 3 + 1);
                        }
                    }
                    // The step is counted after drawing, so a cell set to 300 is drawn at steps 0
                    // to 3 and, on reaching 304, turns back into colour 2 and sets pendingRefill.
                    if (this.board[i][j] > 99) {
                        ++this.board[i][j];
                        this.animating = true;
                        // Each cell still mid-animation clears pendingRefill, so with several
                        // animations the last cell scanned decides whether onEvent refills.
                        this.pendingRefill = false;
                        if (this.board[i][j] == 104 || this.board[i][j] == 204 || this.board[i][j] == 304 || this.board[i][j] == 404 || this.board[i][j] == 504) {
                            this.board[i][j] = this.board[i][j] / 100 - 1;
                            this.pendingRefill = true;
                        }
                    }
                    // The first exploding cell seen starts the shared clock; frames switch at 50
                    // and 100 milliseconds, and the cell empties after 150.
                    if (this.board[i][j] == 10) {
                        if (this.animationStart == -1L) {
                            this.animationStart = System.currentTimeMillis();
                        }
                        graphics.drawImage(this.explosionFrames[0], i * Config.cellSize + Config.originX - 5, j * Config.cellSize + Config.originY - 5, 20);
                        if (System.currentTimeMillis() > this.animationStart + 50L) {
                            ++this.board[i][j];
                        }
                        this.animating = true;
                        this.pendingRefill = false;
                    }
                    else if (this.board[i][j] == 11) {
                        graphics.drawImage(this.explosionFrames[1], i * Config.cellSize + Config.originX - 5, j * Config.cellSize + Config.originY - 5, 20);
                        if (System.currentTimeMillis() > this.animationStart + 100L) {
                            ++this.board[i][j];
                        }
                        this.animating = true;
                        this.pendingRefill = false;
                    }
                    else if (this.board[i][j] == 12) {
                        graphics.drawImage(this.explosionFrames[2], i * Config.cellSize + Config.originX - 5, j * Config.cellSize + Config.originY - 5, 20);
                        if (System.currentTimeMillis() > this.animationStart + 150L) {
                            // -1 turns the cell into a gap that dropCells will fill.
                            this.board[i][j] = -1;
                            explosionDone = true;
                        }
                        this.animating = true;
                        this.pendingRefill = true;
                    }
                }
                else if (i == this.cursorX && j == this.cursorY) {
                    PaintUtil.drawFrame(graphics, this.cursorX * Config.cellSize + Config.originX - 1, this.cursorY * Config.cellSize + Config.originY - 1, Config.cellSize + 2, Config.cellSize + 2, 5, 1, BubbleGame.selectionColors);
                }
            }
        }
        // The clock is reset only after some cell finished its last frame, so the next explosion
        // starts a fresh sequence.
        if (explosionDone) {
            this.animationStart = -1L;
        }
        graphics.drawImage(this.exitButton, Game.getScreenWidth() - this.exitButton.getWidth(), Game.getScreenHeight() - this.exitButton.getHeight(), 20);
        graphics.drawImage(this.menuButton, 0, Game.getScreenHeight() - this.menuButton.getHeight(), 20);
        // A cross is drawn over the bottom-left button while a selection is active.
        if (this.isSelectionActive()) {
            graphics.setColor(15539228);
            graphics.drawLine(this.menuButton.getWidth() / 4, Game.getScreenHeight() - this.menuButton.getHeight() + 1, this.menuButton.getWidth() / 4 * 3, Game.getScreenHeight() - 1);
            graphics.drawLine(this.menuButton.getWidth() / 4 * 3, Game.getScreenHeight() - this.menuButton.getHeight() + 1, this.menuButton.getWidth() / 4, Game.getScreenHeight() - 1);
        }
        this.paintOverlay(graphics);
    }
    
    /**
     * Maps key codes: -1006 acts on the cursor cell like a tap, -1005 and -1004 move the cursor up
     * and down, -1003 and -1002 right and left (all clamped to 0-9), -1001 opens the menu and
     * -1000 calls confirmSelection. Every key ends in a repaint.
     */
    public final void handleKey(final int keyCode) {
        switch (keyCode) {
            case -1006: {
                if (this.moveActive) {
                    this.swapCells();
                    break;
                }
                // Firing on an empty cell does nothing.
                if (this.board[this.cursorX][this.cursorY] >= 0) {
                    this.clearGroup();
                    break;
                }
                break;
            }
            case -1005: {
                if (this.cursorY != 0) {
                    --this.cursorY;
                    break;
                }
                break;
            }
            case -1004: {
                if (this.cursorY != 9) {
                    ++this.cursorY;
                    break;
                }
                break;
            }
            case -1003: {
                if (this.cursorX != 9) {
                    ++this.cursorX;
                    break;
                }
                break;
            }
            case -1002: {
                if (this.cursorX != 0) {
                    --this.cursorX;
                    break;
                }
                break;
            }
            case -1001: {
                this.openMenu();
                break;
            }
            case -1000: {
                this.confirmSelection();
                break;
            }
        }
        Game.requestRepaint();
    }
    
    /**
     * Returns true when the press hit the bottom-right button, the bottom-left button or a board
     * cell, and false otherwise. Buttons are tested first, so they win where they overlap the
     * board.
     */
    public final boolean handlePress(final int x, final int y) {
        if (y > Game.getScreenHeight() - this.exitButton.getHeight() && x > Game.getScreenWidth() - this.exitButton.getWidth()) {
            this.openMenu();
            return true;
        }
        if (y > Game.getScreenHeight() - this.menuButton.getHeight() && x < this.menuButton.getWidth()) {
            this.confirmSelection();
            return true;
        }
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                // Strict comparisons leave each cell's border pixels unclaimed, so a press exactly
                // on a border falls through to the final return false.
                if (x > i * Config.cellSize + Config.originX && x < (i + 1) * Config.cellSize + Config.originX && y > j * Config.cellSize + Config.originY && y < (j + 1) * Config.cellSize + Config.originY) {
                    this.cursorX = i;
                    this.cursorY = j;
                    // With a selection pending, the tap names the swap target; otherwise it tries
                    // to clear the group at the tapped cell.
                    if (this.moveActive) {
                        this.swapCells();
                        return true;
                    }
                    if (this.board[this.cursorX][this.cursorY] >= 0) {
                        this.clearGroup();
                        return true;
                    }
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * One timer tick: it either carries animations forward, refilling once pendingRefill is set,
     * or checks for a level-up, and then spawns once enough ticks have passed. Example: level 1
     * spawns every 14 ticks and level 5 every 10; from level 15 on, 15 - level is zero or less, so
     * every tick spawns.
     */
    public final void onEvent() {
        ++this.tickCounter;
        if (this.animating) {
            if (this.pendingRefill) {
                this.animating = false;
                this.dropCells();
            }
            Game.requestRepaint();
        }
        else if (this.getMoves() / 200 >= this.level) {
            ++this.level;
            this.updateDisplay();
            this.background = this.buildBackground();
            Game.requestRepaint();
        }
        if (15 - this.level <= this.tickCounter) {
            this.spawnPiece();
        }
    }
    
    /**
     * Drops one random piece into the lowest empty cell of spawnColumn, adds a point and advances
     * the column; a full column ends the game instead.
     */
    private void spawnPiece() {
        this.tickCounter = 0;
        this.spawnRow = -1;
        this.setMoves(this.getMoves() + 1);
        this.updateDisplay();
        // Find the lowest empty cell of the spawn column
        for (int i = 9; i >= 0; --i) {
            if (this.board[this.spawnColumn][i] < 0 && this.spawnRow == -1) {
                this.spawnRow = i;
            }
        }
        // The column is full, so the game is over. gameOver stops the end sequence from repeating
        // on later ticks, which still call here.
        if (this.spawnRow == -1) {
            Game.requestRepaint();
            if (!this.gameOver) {
                this.gameOver = true;
                // Both branches stop the music, play the game-over tune, reset timers and save;
                // they differ only in the first argument to submitScore, chosen by whether the
                // saved rank string is "0".
                if (!this.getSavedRank().equals("0")) {
                    Game.stopMusic();
                    this.playMusic(ImageIds.get(ImageIds.GAME_OVER_MUSIC), 1);
                    this.resetTimers();
                    this.saveProgress();
                    this.submitScore(5, "1");
                    return;
                }
                Game.stopMusic();
                this.playMusic(ImageIds.get(ImageIds.GAME_OVER_MUSIC), 1);
                this.resetTimers();
                this.saveProgress();
                this.submitScore(6, "1");
            }
            return;
        }
        // About 1 spawn in 40 is a bomb of type 5, 6 or 7; otherwise the colour is 0-3, widening
        // to 0-4 from level 3.
        if (Math.abs(this.random.nextInt()) % 40 == 0) {
            this.board[this.spawnColumn][this.spawnRow] = 5 + Math.abs(this.random.nextInt()) % 3;
        }
        else if (this.level >= 3) {
            this.board[this.spawnColumn][this.spawnRow] = Math.abs(this.random.nextInt()) % 5;
        }
        else {
            this.board[this.spawnColumn][this.spawnRow] = Math.abs(this.random.nextInt()) % 4;
        }
        ++this.spawnColumn;
        if (this.spawnColumn == 10) {
            this.spawnColumn = 0;
        }
        Game.requestRepaint();
    }
    
    /**
     * Acts on the cursor cell. For a colour, it marks the cell -2 and sweeps the board repeatedly,
     * marking any same-coloured cell next to a marked one, until a sweep changes nothing;
     * groupSize counts the cells added beyond the first. For bombs 5-7 it turns the row, the
     * column or both into explosions instead. A colour group under three cells is restored and
     * becomes the swap selection; otherwise every marked cell becomes explosion frame 10.
     */
    private void clearGroup() {
        final int color = this.board[this.cursorX][this.cursorY];
        this.board[this.cursorX][this.cursorY] = -2;
        int groupSize = 0;
        boolean done = false;
        while (!done) {
            boolean changed = false;
            for (int i = 0; i < 10; ++i) {
                for (int j = 0; j < 10; ++j) {
                    // The bomb blast repeats on each of the 100 inner iterations, but only the
                    // first changes anything, and changed stays false, so the while loop ends
                    // after one sweep.
                    if (color > 4) {
                        if (color == 5) {
                            for (int k = 0; k < 10; ++k) {
                                // Only values 0-6 are caught, so colours and bombs 5 and 6 explode
                                // while a 7 in the line is left. Each caught cell adds a point.
                                if (this.board[k][this.cursorY] < 7 && this.board[k][this.cursorY] >= 0) {
                                    this.setMoves(this.getMoves() + 1);
                                    this.board[k][this.cursorY] = 10;
                                }
                            }
                        }
                        if (color == 6) {
                            for (int k = 0; k < 10; ++k) {
                                if (this.board[this.cursorX][k] < 7 && this.board[this.cursorX][k] >= 0) {
                                    this.setMoves(this.getMoves() + 1);
                                    this.board[this.cursorX][k] = 10;
                                }
                            }
                        }
                        if (color == 7) {
                            for (int k = 0; k < 10; ++k) {
                                if (this.board[k][this.cursorY] < 7 && this.board[k][this.cursorY] >= 0) {
                                    this.setMoves(this.getMoves() + 1);
                                    this.board[k][this.cursorY] = 10;
                                }
                            }
                            for (int k = 0; k < 10; ++k) {
                                if (this.board[this.cursorX][k] < 7 && this.board[this.cursorX][k] >= 0) {
                                    this.setMoves(this.getMoves() + 1);
                                    this.board[this.cursorX][k] = 10;
                                }
                            }
                        }
                    }
                    else {
                        // Each check compares board[i][j] with color after an earlier check may
                        // already have set it to -2, so a cell is counted at most once.
                        if (i < 9 && this.board[i + 1][j] == -2 && this.board[i][j] == color) {
                            this.board[i][j] = -2;
                            changed = true;
                            ++groupSize;
                        }
                        if (i > 0 && this.board[i - 1][j] == -2 && this.board[i][j] == color) {
                            changed = true;
                            this.board[i][j] = -2;
                            ++groupSize;
                        }
                        if (j < 9 && this.board[i][j + 1] == -2 && this.board[i][j] == color) {
                            changed = true;
                            this.board[i][j] = -2;
                            ++groupSize;
                        }
                        if (j > 0 && this.board[i][j - 1] == -2 && this.board[i][j] == color) {
                            this.board[i][j] = -2;
                            changed = true;
                            ++groupSize;
                        }
                    }
                }
            }
            if (!changed) {
                done = true;
            }
        }
        // Example: a cell with one matching neighbour gives groupSize 1, so both cells are
        // restored; three in a row gives groupSize 2 and clears.
        if (groupSize < 2 && color < 5) {
            for (int i = 0; i < 10; ++i) {
                for (int j = 0; j < 10; ++j) {
                    if (this.board[i][j] == -2) {
                        this.board[i][j] = color;
                    }
                }
            }
            if (this.board[this.cursorX][this.cursorY] >= 0) {
                this.moveActive = true;
                this.selectedX = this.cursorX;
                this.selectedY = this.cursorY;
            }
        }
        else {
            // The score grows by the group size including the tapped cell; a bomb's own cell,
            // still -2, also becomes an explosion here.
            this.setMoves(this.getMoves() + groupSize + 1);
            this.updateDisplay();
            for (int i = 0; i < 10; ++i) {
                for (int j = 0; j < 10; ++j) {
                    if (this.board[i][j] == -2) {
                        this.board[i][j] = 10;
                    }
                }
            }
            // Explosion cells are non-negative, so this only closes gaps that already existed; the
            // cleared cells are filled once their explosions end and onEvent refills.
            this.dropCells();
        }
        Game.requestRepaint();
    }
    
    /**
     * Compacts each column toward row 9. Each pass scans from the bottom, and after the first
     * negative cell every piece above shifts down one row; passes repeat until none moves.
     * Example: rows 9 to 6 holding -1, 3, -1, 2 settle as 3, 2, -1, -1 after two moving passes.
     */
    private void dropCells() {
        for (int i = 0; i < 10; ++i) {
            boolean settled = false;
            while (!settled) {
                boolean moved = false;
                boolean gapFound = false;
                for (int j = 9; j >= 0; --j) {
                    if (this.board[i][j] >= 0 && gapFound && j < 9) {
                        this.board[i][j + 1] = this.board[i][j];
                        this.board[i][j] = -1;
                        gapFound = true;
                        moved = true;
                    }
                    if (this.board[i][j] < 0 && !gapFound) {
                        gapFound = true;
                    }
                }
                if (moved) {
                    settled = false;
                }
                else {
                    settled = true;
                }
            }
        }
    }
    
    /**
     * Ends the selection whatever happens. The swap only runs when the cursor is on a different
     * cell holding a plain colour 0-4; each cell then receives the other's colour as a
     * swap-animation value (colour + 1) * 100, which paintGame turns back into that colour. A swap
     * costs one point unless the score is already zero.
     */
    private void swapCells() {
        this.moveActive = false;
        if ((this.selectedX != this.cursorX || this.selectedY != this.cursorY) && this.board[this.cursorX][this.cursorY] >= 0 && this.board[this.cursorX][this.cursorY] < 5) {
            final int selectedValue = this.board[this.selectedX][this.selectedY];
            this.board[this.selectedX][this.selectedY] = (this.board[this.cursorX][this.cursorY] + 1) * 100;
            this.board[this.cursorX][this.cursorY] = (selectedValue + 1) * 100;
            if (this.getMoves() > 0) {
                this.setMoves(this.getMoves() - 1);
            }
            this.updateDisplay();
        }
        Game.requestRepaint();
    }
    
    /**
     * Saves and stops the music when the game is left.
     */
    public final void onExit() {
        this.saveProgress();
        Game.stopMusic();
    }
    
    /**
     * Picks a random colour pair and 5-19 circles, stores their bounds in cloudBounds, and paints
     * them once into an off-screen image as tall as the screen below the HUD. Circle diameters run
     * 20-49, and circles may hang past the image edge.
     */
    private Image buildBackground() {
        this.backgroundIndex = Math.abs(this.random.nextInt() % 4);
        this.cloudCount = 5 + Math.abs(this.random.nextInt() % 15);
        final int[][] cloudBounds = new int[this.cloudCount][4];
        for (int i = 0; i < this.cloudCount; ++i) {
            cloudBounds[i][0] = Math.abs(this.random.nextInt() % Game.getScreenWidth());
            cloudBounds[i][1] = Math.abs(this.random.nextInt() % Game.getScreenHeight());
            cloudBounds[i][2] = 20 + Math.abs(this.random.nextInt() % 30);
            cloudBounds[i][3] = 20 + Math.abs(this.random.nextInt() % 30);
        }
        this.cloudBounds = cloudBounds;
        final Image image = Image.createImage(Game.getScreenWidth(), Game.getScreenHeight() - Game.getHudHeight());
        final Graphics graphics = image.getGraphics();
        graphics.setClip(0, 0, Game.getScreenWidth(), Game.getScreenHeight());
        graphics.setColor(this.backgroundColors[this.backgroundIndex][0]);
        graphics.fillRect(0, 0, Game.getScreenWidth(), Game.getScreenHeight());
        graphics.setColor(this.backgroundColors[this.backgroundIndex][1]);
        for (int j = 0; j < this.cloudCount; ++j) {
            graphics.fillArc(this.cloudBounds[j][0], this.cloudBounds[j][1], this.cloudBounds[j][2], this.cloudBounds[j][2], 0, 360);
        }
        return image;
    }
    
    /**
     * Taken from the data file when large files are supported, otherwise from a bundled resource.
     */
    public final Image getThumbnail(final boolean enabled) {
        if (Game.player("com.Skiller.properties.isLargeFilesSupport")) {
            return new GameDataFile().getIcon(0);
        }
        return Game.transition("bubbles.png");
    }
    
    public final String getTitle() {
        return Strings.get(Strings.GAME_TITLE);
    }
    
    /**
     * Two status strings: the score label followed by getMoves, and the level label followed by
     * level.
     */
    protected final Object[] getStatusValues() {
        return new Object[] { new StringBuffer().append(Strings.get(Strings.SCORE)).append(this.getMoves()).toString(), new StringBuffer().append(Strings.get(Strings.LEVEL)).append(this.level).toString() };
    }
    
    /**
     * Drops the image references and releases the data file if startGame opened one.
     */
    public final void releaseResources() {
        this.exitButton = null;
        this.explosionFrames = null;
        this.background = null;
        this.menuButton = null;
        if (this.imageBank != null) {
            this.imageBank.release();
        }
    }
    
    /**
     * Reads the save text from a new GameDataFile on each call.
     */
    public final String getSaveString() {
        return new GameDataFile().readText();
    }
    
    public final void activate() {
        this.start();
    }
    
    public final void deactivate() {
        this.stop();
    }
    
    static {
        // Three colours for the selection frames; the first also rings the bubble under the
        // cursor.
        BubbleGame.selectionColors = new int[] { 4473924, 8092539, 10987174 };
    }
}
