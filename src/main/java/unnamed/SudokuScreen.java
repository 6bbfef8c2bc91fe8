/*
 * Runs one Sudoku game screen: it draws the 9x9 board, moves a selection cursor by keys or taps,
 * enters digits, and keeps a clock and a falling score. onEnter must run first to fetch the
 * helpers and build a board, then startLayout resets score and clock and builds cellOffsets, which
 * painting needs. Input stores digits through placeNumber. Once every non-given cell holds a
 * value, a solved board starts a cell-by-cell sweep that ends in finishGame, and an unsolved one
 * starts a brief red flash. paintContent drives both animations by requesting further repaints
 * until they finish.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SudokuScreen extends BaseScreen {
    private boolean resultShown;
    private Image rightIcon;
    private Image leftIcon;
    private int lastTick;
    private int boardY;
    private int boardX;
    private int cellSize;
    private int noteSize;
    /**
     * Pixel offset of each of the ten grid lines from the board's top-left, built in startLayout.
     * With cellSize 20 it is 0, 20, ..., 180, so offsets[9] is the far edge.
     */
    private int[] cellOffsets;
    private SudokuBoard board;
    /**
     * Selected cell; each coordinate wraps within 0..8 when moved by arrow keys.
     */
    private int selCol;
    private int selRow;
    /**
     * True while the 3x3 digit picker is open beside the selected cell; taps open and close it,
     * and onEnter and startLayout also close it.
     */
    private boolean noteMode;
    /**
     * Set once the board is full and solved; it freezes clock and score, hides the cursor and
     * blocks digit entry, clearing and board taps.
     */
    private boolean gameOver;
    /**
     * mistakeFlash and blinking form a two-stage flag. placeNumber requests the flash, blinking is
     * set after the first red frame is painted, and both clear together once 500 ms have passed
     * since flashStart.
     */
    private boolean mistakeFlash;
    private boolean blinking;
    /**
     * Indexed [column][row]; marks the cells the end-of-game sweep has reached. It is reset in
     * onEnter, not in startLayout.
     */
    private boolean[][] swept;
    private int[] cursorColors;
    private int[] shadowColors;
    private int[] borderDark;
    private int[] borderMid;
    private int[] borderLight;
    private int[] borderLighter;
    private int[] borderBright;
    private int[] errorColors;
    private int highlightColor;
    private int backgroundColor;
    private int selectionColor;
    private int gridLineColor;
    private int thickGridColor;
    private int cellColor;

    /**
     * Clock shown in the header: update adds one to seconds per call and rolls 60 seconds into a
     * minute.
     */
    private int seconds;
    private int totalTicks;
    private int minutes;
    /**
     * Time in ms when the red flash was first painted; 0 means it has not been painted yet.
     */
    private long flashStart;

    private GraphicsHelper painter;
    private GameController menuController;
    private GameTimer timer;

    public SudokuScreen() {
        resultShown = false;
        lastTick = 0;
        selCol = 0;
        selRow = 0;
        noteMode = false;
        cursorColors = new int[]{ 0x00FFC506, 0x00FFF605, 0x00FFCD14 };
        shadowColors = new int[]{ 0x003375D0 };
        borderDark = new int[]{ 0x007B7B7B };
        borderMid = new int[]{ 0x008F8F8F };
        borderLight = new int[]{ 0x00A9A9A9 };
        borderLighter = new int[]{ 0x00BFBFBF };
        borderBright = new int[]{ 0x00DCDCDC };
        errorColors = new int[]{ 0x00E52A2A };
        highlightColor = 0x0073B9C8;
        backgroundColor = 0x00FFFFFF;
        selectionColor = 0x002DCB2D;
        gridLineColor = 0x003375D0;
        thickGridColor = 0x007EA0D0;
        cellColor = 0x00ADBCD0;
        seconds = 0;
        totalTicks = 0;
        minutes = 0;
        flashStart = 0L;
        painter = null;
        menuController = null;
        timer = null;

        boardY = Layout.BOARD_Y;
        boardX = Layout.BOARD_X;
        cellSize = Layout.CELL_SIZE;
        noteSize = Layout.NOTE_SIZE;
        gameOver = false;
        mistakeFlash = false;
        swept = new boolean[9][9];
    }

    @Override
    public final void onEnter() {
        // Fetches the helpers used everywhere else; the other methods assume they are non-null, so
        // this must run before any painting or input.
        painter = getMenuController();
        menuController = getKeyController();
        timer = getRenderer();
        for (int row = 0; row < 9; ++row)
            for (int col = 0; col < 9; ++col)
                swept[col][row] = false;
        // A new board on each entry; its givens and entries arrays are indexed throughout as row *
        // 9 + column.
        board = new SudokuBoard(41);
        resultShown = false;
        rightIcon = painter.getBackground();
        leftIcon = painter.getIcon();
        noteMode = false;
        menuController.playGameMusic();
    }

    @Override
    public final void startLayout() {
        // Each game starts at 1500 points and loses one per update call and one per stored digit,
        // never going below 0 (see afterPlacement).
        setScore(1500);
        seconds = 0;
        minutes = 0;
        selCol = 0;
        selRow = 0;
        gameOver = false;
        mistakeFlash = false;
        noteMode = false;
        // Ten offsets for nine cells, since both edges of every cell are needed.
        cellOffsets = new int[10];

        for (int i = 0; i < 10; ++i)
            cellOffsets[i] = i * cellSize;

        timer.begin(1000);
        System.gc();
    }

    @Override
    public final void paintContent(Graphics graphics) {
        if (totalTicks - lastTick > 0)
            lastTick = totalTicks;

        // clear background
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());

        // draw board border (5-layer bevel)
        common.GraphicsHelper.drawFramedBox(graphics, boardX, boardY,
            cellSize * 9 + 2, cellSize * 9 + 2, 1, 4, borderDark);
        // Each framed box is shifted one more pixel down-right than the last, with a lighter color
        // each time.
        common.GraphicsHelper.drawFramedBox(graphics, boardX + 1, boardY + 1,
            cellSize * 9 + 2, cellSize * 9 + 2, 1, 4, borderMid);
        common.GraphicsHelper.drawFramedBox(graphics, boardX + 2, boardY + 2,
            cellSize * 9 + 2, cellSize * 9 + 2, 1, 4, borderLight);
        common.GraphicsHelper.drawFramedBox(graphics, boardX + 3, boardY + 3,
            cellSize * 9 + 2, cellSize * 9 + 2, 1, 4, borderLighter);
        common.GraphicsHelper.drawFramedBox(graphics, boardX + 4, boardY + 4,
            cellSize * 9 + 2, cellSize * 9 + 2, 1, 4, borderBright);

        // fill cell colors
        for (int i5 = 0; i5 < 9; ++i5)
            for (int i6 = 0; i6 < 9; ++i6) {
                graphics.setColor(cellColor);
                graphics.fillRect(boardX + cellOffsets[i6], boardY + cellOffsets[i5], cellSize, cellSize);
            }

        // game over sweep animation
        if (gameOver) {
            // Each paint adds exactly one new cell to the sweep, in row-major order. Already swept
            // cells are refilled, the first unswept one is filled and marked, and the loop stops
            // at the next cell. After 81 frames swept[8][8] is set, and from then on every frame
            // fills the whole board.
            int i5 = 0;
            graphics.setColor(selectionColor);
        label0:
            for (int i6 = 0; i6 < 9; ++i6) {
                for (int i7 = 0; i7 < 9; ++i7) {
                    if (i5 != 0)
                        break label0;
                    if (!swept[i7][i6]) {
                        graphics.fillRect(boardX + cellOffsets[i7], boardY + cellOffsets[i6], cellSize, cellSize);
                        swept[i7][i6] = true;
                        i5 = 1;
                    } else {
                        graphics.fillRect(boardX + cellOffsets[i7], boardY + cellOffsets[i6], cellSize, cellSize);
                    }
                }
            }
        }

        // mistake flash
        if (mistakeFlash) {
            // Paints every cell red. flashStart is stamped only on the first such frame, so the
            // 500 ms window counts from when the flash became visible.
            graphics.setColor(errorColors[0]);
            for (int i5 = 0; i5 < 9; ++i5)
                for (int i6 = 0; i6 < 9; ++i6)
                    graphics.fillRect(boardX + cellOffsets[i6], boardY + cellOffsets[i5], cellSize, cellSize);
            if (flashStart == 0L)
                flashStart = System.currentTimeMillis();
        }

        // draw all inner grid lines
        graphics.setColor(thickGridColor);
        // Drawn after the cell fills so the lines stay on top; i runs 1..8, leaving out the outer
        // edges at offsets[0] and offsets[9].
        for (int i = 1; i < cellOffsets.length - 1; ++i)
            drawGridLine(graphics, cellOffsets, i);

        // draw 3x3 block boundaries
        graphics.setColor(gridLineColor);
        // step takes only 3 and 6, redrawing those two lines in the darker color to mark the 3x3
        // blocks.
        for (int step = 3; step < cellOffsets.length - 3; step += 3)
            drawGridLine(graphics, cellOffsets, step);

        drawCursor(graphics);

        // draw left button
        graphics.drawImage(leftIcon, 0, GameScene.getScreenHeight() - leftIcon.getHeight(), 20);

        // menu open: draw a cross over the left button
        if (menuController.isPaused()) {
            // While paused, an X is drawn over the left icon from a quarter to three quarters of
            // its width; a 40-pixel-wide icon gets lines from x 10 to x 30.
            graphics.setColor(0x00ED1C1C);
            graphics.drawLine(leftIcon.getWidth() / 4, GameScene.getScreenHeight() - leftIcon.getHeight() + 1,
                leftIcon.getWidth() / 4 * 3, GameScene.getScreenHeight() - 1);
            graphics.drawLine(leftIcon.getWidth() / 4 * 3, GameScene.getScreenHeight() - leftIcon.getHeight() + 1,
                leftIcon.getWidth() / 4, GameScene.getScreenHeight() - 1);
        }

        // outer board outline
        common.GraphicsHelper.drawFramedBox(graphics, boardX - 1, boardY - 1,
            cellSize * 9 + 2, cellSize * 9 + 2, 1, 4, shadowColors);

        // corner pixels
        graphics.setColor(0x00FFFFFF);
        graphics.drawRect(boardX, boardY, 1, 1);
        graphics.drawRect(boardX + cellSize * 9 - 1, boardY, 1, 1);
        graphics.drawRect(boardX, boardY + cellSize * 9 - 1, 1, 1);
        graphics.setColor(borderMid[0]);
        graphics.drawRect(boardX + cellSize * 9 - 2, boardY + cellSize * 9 - 2, 1, 1);

        // draw numbers and selection
        for (int i4 = 0; i4 < 9; ++i4)
            for (int i5 = 0; i5 < 9; ++i5) {
                // Editable cells get the highlight inset by one pixel so the grid lines survive;
                // no highlight is drawn during game over or the flash.
                boolean editable = !gameOver && !mistakeFlash && !blinking && board.isEditable(i4, i5);
                if (editable) {
                    graphics.setColor(highlightColor);
                    graphics.fillRect(cellOffsets[i5] + boardX + 1, cellOffsets[i4] + boardY + 1,
                        Layout.CELL_SIZE - 1, Layout.CELL_SIZE - 1);
                    // The highlight paints over the cursor drawn earlier, so the selected editable
                    // cell needs its cursor drawn again.
                    if (i4 == selRow && i5 == selCol)
                        drawCursor(graphics);
                }

                // given number (pre-filled)
                if (board.givens[i4 * 9 + i5] > 0)
                    painter.drawText(graphics,
                        String.valueOf(board.givens[i4 * 9 + i5]),
                        cellOffsets[i5] + boardX + Layout.TEXT_OFFSET_X,
                        cellOffsets[i4] + boardY + Layout.TEXT_OFFSET_Y,
                        cellOffsets[i5] + boardX + Layout.TEXT_OFFSET_X,
                        cellOffsets[i4] + boardY + Layout.TEXT_OFFSET_Y,
                        cellOffsets[i5] + boardX + Layout.TEXT_OFFSET_X + 20,
                        cellOffsets[i4] + boardY + Layout.TEXT_OFFSET_Y + 20);

                // user's number
                if (board.entries[i4 * 9 + i5] > 0)
                    painter.drawText(graphics,
                        new StringBuffer().append("</b>")
                            .append(String.valueOf(board.entries[i4 * 9 + i5])).toString(),
                        cellOffsets[i5] + boardX + Layout.TEXT_OFFSET_X,
                        cellOffsets[i4] + boardY + Layout.TEXT_OFFSET_Y,
                        cellOffsets[i5] + boardX + Layout.TEXT_OFFSET_X,
                        cellOffsets[i4] + boardY + Layout.TEXT_OFFSET_Y,
                        cellOffsets[i5] + boardX + Layout.TEXT_OFFSET_X + 20,
                        cellOffsets[i4] + boardY + Layout.TEXT_OFFSET_Y + 20);

                // Givens and entries share one text position per cell; only entries carry the
                // markup prefix passed to drawText, while givens are passed as bare digits.
                GameScene.resetClip(graphics);
            }

        // note mode overlay (3x3 digit grid)
        if (noteMode) {
            // The picker box is three note cells plus a 4-pixel frame; textOffset centres a digit
            // in a note cell using the width and height of "0".
            int boxW = noteSize * 3 + 4;
            int boxH = noteSize * 3 + 4;
            int textOffsetX = (noteSize - painter.getTextWidth("0")) / 2 + 1;
            int textOffsetY = (noteSize - painter.getTextHeight("0")) / 2 + 1;

            // For columns 5..8 the box sits left of the selected cell, ending at its left edge;
            // otherwise it sits right of it, and rows work the same way. With cellSize 20 and
            // noteSize 10, boxW is 34, so column 6 gives boxX = boardX + 120 - 34 = boardX + 86.
            int boxX = selCol > 4
                ? boardX + cellSize * selCol - boxW
                : boardX + cellSize * selCol + cellSize;
            int boxY = selRow > 4
                ? boardY + cellSize * selRow - boxH
                : boardY + cellSize * selRow + cellSize;

            graphics.setColor(highlightColor);
            graphics.fillRect(boxX + 4, boxY + 4, noteSize * 3, noteSize * 3);

            // note grid lines
            graphics.setColor(gridLineColor);
            // Two vertical and two horizontal lines split the box into a 3x3 grid, with digits
            // 1..9 laid out row by row.
            graphics.drawLine(boxX + 2 + noteSize, boxY + 2, boxX + 2 + noteSize, boxY + 2 + noteSize * 3);
            graphics.drawLine(boxX + 2 + (noteSize << 1), boxY + 2, boxX + 2 + (noteSize << 1), boxY + 2 + noteSize * 3);
            graphics.drawLine(boxX + 2, boxY + 2 + noteSize, boxX + 2 + noteSize * 3, boxY + 2 + noteSize);
            graphics.drawLine(boxX + 2, boxY + 2 + (noteSize << 1), boxX + 2 + noteSize * 3, boxY + 2 + (noteSize << 1));

            // note numbers 1-9
            painter.drawText(graphics, "1", boxX + textOffsetX + 2, boxY + 2 + textOffsetY,
                boxX + textOffsetX + 2, boxY + 2 + textOffsetY, boxX + textOffsetX + noteSize + 20, boxY + 2 + (noteSize << 1) + 20 + textOffsetY);
            painter.drawText(graphics, "2", boxX + textOffsetX + 2 + noteSize, boxY + 2 + textOffsetY,
                boxX + textOffsetX + 2 + noteSize, boxY + 2 + textOffsetY, boxX + textOffsetX + (noteSize << 1) + 20, boxY + 2 + (noteSize << 1) + 20 + textOffsetY);
            painter.drawText(graphics, "3", boxX + textOffsetX + 2 + (noteSize << 1), boxY + 2 + textOffsetY,
                boxX + textOffsetX + 2 + (noteSize << 1), boxY + 2 + textOffsetY, boxX + textOffsetX + noteSize * 3 + 20, boxY + 2 + (noteSize << 1) + 20 + textOffsetY);
            painter.drawText(graphics, "4", boxX + textOffsetX + 2, boxY + 2 + textOffsetY + noteSize,
                boxX + textOffsetX + 2, boxY + 2 + textOffsetY + noteSize, boxX + textOffsetX + noteSize + 20, boxY + 2 + (noteSize << 1) + 20 + textOffsetY);
            painter.drawText(graphics, "5", boxX + textOffsetX + 2 + noteSize, boxY + 2 + textOffsetY + noteSize,
                boxX + textOffsetX + 2 + noteSize, boxY + 2 + textOffsetY + noteSize, boxX + textOffsetX + (noteSize << 1) + 20, boxY + 2 + (noteSize << 1) + 20 + textOffsetY);
            painter.drawText(graphics, "6", boxX + textOffsetX + 2 + (noteSize << 1), boxY + 2 + textOffsetY + noteSize,
                boxX + textOffsetX + 2 + (noteSize << 1), boxY + 2 + textOffsetY + noteSize, boxX + textOffsetX + noteSize * 3 + 20, boxY + 2 + (noteSize << 1) + 20 + textOffsetY);
            painter.drawText(graphics, "7", boxX + textOffsetX + 2, boxY + 2 + textOffsetY + (noteSize << 1),
                boxX + textOffsetX + 2, boxY + 2 + textOffsetY + (noteSize << 1), boxX + textOffsetX + noteSize + 20, boxY + 2 + noteSize * 3 + 20 + textOffsetY);
            painter.drawText(graphics, "8", boxX + textOffsetX + 2 + noteSize, boxY + 2 + textOffsetY + (noteSize << 1),
                boxX + textOffsetX + 2 + noteSize, boxY + 2 + textOffsetY + (noteSize << 1), boxX + textOffsetX + (noteSize << 1) + 20, boxY + 2 + noteSize * 3 + 20 + textOffsetY);
            painter.drawText(graphics, "9", boxX + textOffsetX + 2 + (noteSize << 1), boxY + 2 + textOffsetY + (noteSize << 1),
                boxX + textOffsetX + 2 + (noteSize << 1), boxY + 2 + textOffsetY + (noteSize << 1), boxX + textOffsetX + noteSize * 3 + 20, boxY + 2 + noteSize * 3 + 20 + textOffsetY);

            // note box border (5-layer bevel)
            common.GraphicsHelper.drawFramedBox(graphics, boxX, boxY, noteSize * 3 + 2, noteSize * 3 + 2, 1, 4, borderDark);
            common.GraphicsHelper.drawFramedBox(graphics, boxX + 1, boxY + 1, noteSize * 3 + 2, noteSize * 3 + 2, 1, 4, borderMid);
            common.GraphicsHelper.drawFramedBox(graphics, boxX + 2, boxY + 2, noteSize * 3 + 2, noteSize * 3 + 2, 1, 4, borderLight);
            common.GraphicsHelper.drawFramedBox(graphics, boxX + 3, boxY + 3, noteSize * 3 + 2, noteSize * 3 + 2, 1, 4, borderLighter);
            common.GraphicsHelper.drawFramedBox(graphics, boxX + 4, boxY + 4, noteSize * 3 + 2, noteSize * 3 + 2, 1, 4, borderBright);
        }

        // draw right button
        graphics.drawImage(rightIcon, GameScene.getScreenWidth() - rightIcon.getWidth(), GameScene.getScreenHeight() - rightIcon.getHeight(), 20);

        if (gameOver) {
            // once the sweep reaches the bottom-right cell, report the result
            if (swept[8][8] && isStarted() && !resultShown) {
                // Runs once per game: the sweep must reach swept[8][8] first, and resultShown
                // stops repeats while the repaints below keep coming. finishGame gets 5 when
                // isRunning is false and 6 otherwise.
                menuController.release();
                menuController.playIntro();
                menuController.resume();
                resultShown = true;
                if (!isRunning())
                    finishGame(5);
                else
                    finishGame(6);
            }

            // keep repainting while the sweep animation runs
            GameScene.repaintCanvas();
        }

        // end the mistake flash after 500 ms
        if (blinking && System.currentTimeMillis() - flashStart >= 500L) {
            // The flash ends only after an earlier frame has set blinking and 500 ms have passed
            // since flashStart.
            mistakeFlash = false;
            blinking = false;
            flashStart = 0L;
            GameScene.repaintCanvas();
        }
        if (mistakeFlash) {
            // Keeps frames coming so the 500 ms check above keeps being evaluated.
            blinking = true;
            GameScene.repaintCanvas();
        }
    }

    private void drawGridLine(Graphics graphics, int[] offsets, int i) {
        // Draws line i both horizontally and vertically, spanning the whole board from offsets[0]
        // to offsets[9].
        graphics.drawLine(boardX + offsets[0], boardY + offsets[i], boardX + offsets[9], boardY + offsets[i]);
        graphics.drawLine(boardX + offsets[i], boardY + offsets[0], boardX + offsets[i], boardY + offsets[9]);
    }

    private void drawCursor(Graphics graphics) {
        // Hidden once the game is over; the frame sits one pixel inside the cell so it leaves the
        // grid lines uncovered.
        if (!gameOver)
            common.GraphicsHelper.drawFramedBox(graphics, boardX + cellOffsets[selCol] + 1,
                boardY + cellOffsets[selRow] + 1, cellSize - 1, cellSize - 1, 5, 1, cursorColors);
    }

    @Override
    public final void onKeyPressed(int key) {
        if (key == -1001) // same as the right button
            painter.load();
        if (key == -1000) // same as the left button
            menuController.togglePause();
        if (key == -1004) { // DOWN
            // Arrows wrap around, so DOWN from row 8 goes to row 0.
            ++selRow;
            if (selRow > 8) selRow = 0;
        }
        if (key == -1005) { // UP
            --selRow;
            if (selRow < 0) selRow = 8;
        }
        if (key == -1002) { // LEFT
            --selCol;
            if (selCol < 0) selCol = 8;
        }
        if (key == -1003) { // RIGHT
            ++selCol;
            if (selCol > 8) selCol = 0;
        }
        // Clearing is refused during game over and the flash.
        if (key == -1006 && !gameOver && !mistakeFlash && !blinking) // clear cell
            board.clearCell(selRow, selCol);
        // Digit keys map to values by subtracting '0', so '7' stores 7 and '0' stores 0, emptying
        // the cell. They are refused only once the game is over, and each stored digit costs a
        // point through afterPlacement.
        if ((key == '0' || key == '1' || key == '2' || key == '3' || key == '4' || key == '5' || key == '6' || key == '7' || key == '8' || key == '9') && !gameOver && placeNumber(key - '0'))
            afterPlacement();
        GameScene.flushDisplay();
    }

    /**
     * Returns true when the tap hit the right icon, the left icon or the board while input is
     * allowed; otherwise it returns false. The icon areas are the icon-sized bottom corners and
     * are checked before the board.
     */
    @Override
    public final boolean handlePointer(int x, int y) {
        // right button
        if (y > GameScene.getScreenHeight() - rightIcon.getHeight() && x > GameScene.getScreenWidth() - rightIcon.getWidth()) {
            painter.load();
            return true;
        }
        // left button
        if (y > GameScene.getScreenHeight() - leftIcon.getHeight() && x < leftIcon.getWidth()) {
            menuController.togglePause();
            return true;
        }
        // board area
        if (y > boardY && y < 9 * cellSize + boardY && x > boardX && x < 9 * cellSize + boardX && !gameOver && !mistakeFlash && !blinking) {
            // With the picker open, a board tap picks a digit, clears the cell when it lands on
            // the selected cell itself, or otherwise just closes the picker; the picker closes in
            // every case.
            if (noteMode) {
                // note mode - check if tapped a note digit
                int boxW = noteSize * 3 + 4;
                int boxH = noteSize * 3 + 4;
                int textW = painter.getTextWidth("0");
                int textH = painter.getTextHeight("0");
                int boxX = selCol > 4
                    ? boardX + cellSize * selCol - boxW
                    : boardX + cellSize * selCol + cellSize;
                int boxY = selRow > 4
                    ? boardY + cellSize * selRow - boxH
                    : boardY + cellSize * selRow + cellSize;
                if (x > boxX && x < boxX + noteSize * 3 && y > boxY && y < boxY + noteSize * 3) {
                    // The digit is picker row * 3 + column + 1: with noteSize 10, a tap 15 px
                    // right of boxX and 25 px below boxY gives 2 * 3 + 1 + 1 = 8.
                    int digit = ((y - boxY) / noteSize * 3 + (x - boxX) / noteSize) + 1;
                    if (placeNumber(digit))
                        afterPlacement();
                } else if (selCol == (x - boardX) / cellSize && selRow == (y - boardY) / cellSize && placeNumber(0)) {
                    afterPlacement();
                }
                noteMode = false;
            } else if (selCol == (x - boardX) / cellSize && selRow == (y - boardY) / cellSize) {
                // A second tap on the selected cell opens the picker unless the cell holds a
                // given.
                if (board.givens[selRow * 9 + selCol] == 0)
                    noteMode = true;
            } else {
                // A tap on any other cell only moves the selection.
                selCol = (x - boardX) / cellSize;
                selRow = (y - boardY) / cellSize;
            }
            GameScene.flushDisplay();
            return true;
        }
        return false;
    }

    private void afterPlacement() {
        // Called both after each stored digit and on every update, so both time and moves cost a
        // point; the floor keeps the score from going negative.
        setScore(super.getScore() - 1);
        if (super.getScore() < 0) setScore(0);
        requestLayout();
    }

    private boolean placeNumber(int value) {
        boolean placed = false;
        // Givens can't be overwritten; any other cell takes the value, including 0, which empties
        // it.
        if (board.givens[selRow * 9 + selCol] == 0) {
            board.entries[selRow * 9 + selCol] = value;
            placed = true;
        }
        if (placed) {
            // The board counts as full when every cell has a given or a non-zero entry. Only then
            // is it checked: a solved board ends the game and an unsolved one flashes red.
            boolean isFull = true;
            for (int i = 0; i < 9; ++i) {
                for (int j = 0; j < 9; ++j) {
                    if (board.entries[i * 9 + j] == 0 && board.givens[i * 9 + j] == 0) {
                        isFull = false;
                        break;
                    }
                }
            }
            if (isFull) {
                if (board.isSolved())
                    gameOver = true;
                else
                    mistakeFlash = true;
            }
        }
        return placed;
    }

    @Override
    public final void update() {
        // Does nothing once the puzzle is solved, so the clock and score keep their finishing
        // values.
        if (!gameOver) {
            ++seconds;
            ++totalTicks;
            afterPlacement();
            if (seconds == 60) { // 60 per minute
                ++minutes;
                seconds = 0;
            }
            GameScene.repaintCanvas();
        }
    }

    @Override
    public final void onLeave() {
        timer.stopTask();
    }

    @Override
    public final Image getHeaderImage(boolean isGameList) {
        // Uses the packed image at index 0 when large files are supported, and the standalone
        // sudoku.png otherwise.
        if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport"))
            return new GameHelper(this).loadImage(0);
        return getMenuController().loadImage("sudoku.png");
    }

    @Override
    public final String getSubtitle() {
        return Strings.getString(Strings.TITLE);
    }

    @Override
    public final Object[] getHeaderData() {
        // The score follows the LEVEL string. The time is zero-padded, so 3 minutes 7 seconds
        // reads "03:07" after the TIME string and ": ".
        String levelStr = new StringBuffer().append(Strings.getString(Strings.LEVEL)).append(super.getScore()).toString();
        String timeStr = new StringBuffer().append(Strings.getString(Strings.TIME)).append(": ")
            .append(minutes < 10 ? "0" : "").append(minutes).append(":")
            .append(seconds < 10 ? "0" : "").append(seconds).toString();
        return new Object[]{ timeStr, levelStr };
    }

    @Override
    public final void releaseResources() {
        rightIcon = null;
        leftIcon = null;
    }

    @Override
    public final int getScore() {
        // Reports 0 until the puzzle is solved, then the points that remain.
        return gameOver ? super.getScore() : 0;
    }

    @Override
    public final String getDescription() {
        return new GameHelper(this).readText();
    }

    @Override
    public final void onResume() {
        timer.finishTask();
    }

    @Override
    public final void onPause() {
        timer.advanceTask();
    }
}
