/*
 * Runs one tic-tac-toe match on a 3x3 grid of TileSprite cells. It draws the board, the cursor
 * highlight, the placed marks and two corner icons, and it turns key codes and screen taps into
 * moves. placeMark places a mark at the cursor, then hasWinningLine checks for a completed line
 * and isBoardFull for a draw; either outcome starts a blink that paintContent advances one step
 * per repaint for 50 steps. When isRunning() is true, onIdle picks the opposing move; otherwise
 * each move goes out through sendPending as a two-digit key, and onStatus applies the reply. xTurn
 * is shared state that is flipped around every check or placement for the other side, and onEnter
 * must run first because it fills the offsets, images and helpers that every other method reads.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TicTacToeScreen extends Job {
    /**
     * Side about to move: new tiles are built with it, and hasWinningLine, hasOwnPair and
     * hasOpponentPair compare it against each tile's flipped flag, so it is flipped temporarily
     * whenever the other side is placed or checked.
     */
    private boolean xTurn = true;
    /**
     * First index into board, cellImages and cellOffsets; going by the offsets it moves the
     * highlight horizontally, e.g. index 0 to 2 runs from x 38 to 118 at width 176. onKeyPressed
     * keeps it in 0..2.
     */
    private int cursorRow = 1;
    private int cursorCol = 1;
    /**
     * Gates input: onKeyPressed and handlePointer accept moves only while this is true, and
     * paintContent draws the highlight only then.
     */
    private boolean showCursor;
    /**
     * A tile with single set is treated as empty: placeMark and onIdle only fill such cells, and
     * paintContent skips painting them.
     */
    private TileSprite[][] board = new TileSprite[3][3];
    /**
     * Outcome code (2, 3 or 4) and two-digit cell key that advanceAnimation passes to reportError
     * when the blink ends in running mode.
     */
    private int moveType = 0;
    private String moveKey = "";
    private Image exitIcon = null;
    private Image helpIcon = null;
    private Image boardBackground;
    public Image[][] pieceImages = new Image[2][3];
    /**
     * One highlight image per cell, indexed like cellOffsets; handlePointer also uses their sizes
     * as tap boxes.
     */
    private Image[][] cellImages = new Image[3][3];
    private String name1Key;
    private String name2Key;
    /**
     * Truncated names cached for getHeaderData; a null first name forces both to be rebuilt, which
     * onResult relies on.
     */
    private String displayName1 = null;
    private String displayName2 = null;
    /**
     * Blink steps since the outcome was found; advanceAnimation resets it to 0 at 50.
     */
    private int moveCounter = 0;
    /**
     * 1 while the end-of-round blink runs and 0 otherwise; paintContent steps the animation only
     * in state 1.
     */
    private int animState = 0;
    private Image xTitle;
    private Image oTitle;
    /**
     * Centre of each cell's highlight as {x, y}, relative to the board origin (cellOffsetX,
     * Layout.topOffset + cellOffsetY).
     */
    private int[][][] cellOffsets = new int[3][3][2];
    private Level4Loader imageLoader = null;
    private int cellOffsetX;
    private int cellOffsetY;
    /**
     * Set by runTask; while it is false outside running mode, paintContent reactivates the effect
     * on every frame.
     */
    private boolean boardLocked = false;
    /**
     * Remembers whether pauseEffect returned true, so that onResume resumes only in that case.
     */
    private boolean soundPending = false;
    private GraphicsHelper resources = null;
    private GameTimer controls = null;

    public TicTacToeScreen() {
        setEnabled(true);
    }

    /**
     * Picks the board origin and the per-cell centres from the exact screen width, loads every
     * image from one of two sources, and then takes the corner icons from resources.
     */
    public final void onEnter() {
        resources = getMenuController();
        controls = getRenderer();
        // Only widths 176, 320 and 360 have their own tables; any other width gets the default
        // one. Widths 320 and 360 share the cell centres and differ only in origin, and at 320 the
        // origin's y is 85 when the height is exactly 480 and 100 otherwise.
        switch (GameScene.getScreenWidth()) {
            case 176:
                cellOffsetX = 8;
                cellOffsetY = 28;

                cellOffsets[0][0] = new int[]{38, 14};
                cellOffsets[1][0] = new int[]{78, 14};
                cellOffsets[2][0] = new int[]{118, 14};
                cellOffsets[0][1] = new int[]{33, 44};
                cellOffsets[1][1] = new int[]{78, 44};
                cellOffsets[2][1] = new int[]{124, 44};
                cellOffsets[0][2] = new int[]{27, 84};
                cellOffsets[1][2] = new int[]{79, 84};
                cellOffsets[2][2] = new int[]{130, 84};
                break;
            case 320:
                cellOffsetX = 6;

                if (GameScene.getScreenHeight() == 480) {
                    cellOffsetY = 85;
                } else {
                    cellOffsetY = 100;
                }

                cellOffsets[0][0] = new int[]{74, 27};
                cellOffsets[1][0] = new int[]{150, 27};
                cellOffsets[2][0] = new int[]{228, 27};
                cellOffsets[0][1] = new int[]{63, 86};
                cellOffsets[1][1] = new int[]{151, 86};
                cellOffsets[2][1] = new int[]{239, 86};
                cellOffsets[0][2] = new int[]{52, 162};
                cellOffsets[1][2] = new int[]{153, 162};
                cellOffsets[2][2] = new int[]{251, 162};
                break;
            case 360:
                cellOffsetX = 35;
                cellOffsetY = 100;

                cellOffsets[0][0] = new int[]{74, 27};
                cellOffsets[1][0] = new int[]{150, 27};
                cellOffsets[2][0] = new int[]{228, 27};
                cellOffsets[0][1] = new int[]{63, 86};
                cellOffsets[1][1] = new int[]{151, 86};
                cellOffsets[2][1] = new int[]{239, 86};
                cellOffsets[0][2] = new int[]{52, 162};
                cellOffsets[1][2] = new int[]{153, 162};
                cellOffsets[2][2] = new int[]{251, 162};
                break;
            default:
                cellOffsetX = 20;
                cellOffsetY = 50;

                cellOffsets[0][0] = new int[]{50, 18};
                cellOffsets[1][0] = new int[]{100, 18};
                cellOffsets[2][0] = new int[]{151, 18};
                cellOffsets[0][1] = new int[]{43, 58};
                cellOffsets[1][1] = new int[]{100, 57};
                cellOffsets[2][1] = new int[]{159, 57};
                cellOffsets[0][2] = new int[]{35, 108};
                cellOffsets[1][2] = new int[]{101, 108};
                cellOffsets[2][2] = new int[]{167, 108};
                break;
        }

        // With the large-files property set, images come by index from a Level4Loader, whose cache
        // releaseResources later clears; otherwise they come from named files through resources.
        // Both branches fill the same slots.
        if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
            imageLoader = new Level4Loader(this);
            pieceImages[0][0] = imageLoader.loadImage(14);
            pieceImages[0][1] = imageLoader.loadImage(16);
            pieceImages[0][2] = imageLoader.loadImage(15);
            pieceImages[1][0] = imageLoader.loadImage(6);
            pieceImages[1][1] = imageLoader.loadImage(8);
            pieceImages[1][2] = imageLoader.loadImage(7);
            cellImages[0][0] = imageLoader.loadImage(10);
            cellImages[1][0] = imageLoader.loadImage(11);
            cellImages[2][0] = imageLoader.loadImage(12);
            cellImages[0][1] = imageLoader.loadImage(3);
            cellImages[1][1] = imageLoader.loadImage(4);
            cellImages[2][1] = imageLoader.loadImage(5);
            cellImages[0][2] = imageLoader.loadImage(0);
            cellImages[1][2] = imageLoader.loadImage(1);
            cellImages[2][2] = imageLoader.loadImage(2);
            boardBackground = imageLoader.loadImage(18);
            xTitle = imageLoader.loadImage(17);
            oTitle = imageLoader.loadImage(9);
        } else {
            pieceImages[0][0] = resources.loadImage("x-back.png");
            pieceImages[0][1] = resources.loadImage("x-midldle.png");
            pieceImages[0][2] = resources.loadImage("x-front.png");
            pieceImages[1][0] = resources.loadImage("o-back.png");
            pieceImages[1][1] = resources.loadImage("o-midldle.png");
            pieceImages[1][2] = resources.loadImage("o-front.png");
            cellImages[0][0] = resources.loadImage("t-l.png");
            cellImages[1][0] = resources.loadImage("t-m.png");
            cellImages[2][0] = resources.loadImage("t-r.png");
            cellImages[0][1] = resources.loadImage("m-l.png");
            cellImages[1][1] = resources.loadImage("m-m.png");
            cellImages[2][1] = resources.loadImage("m-r.png");
            cellImages[0][2] = resources.loadImage("b-l.png");
            cellImages[1][2] = resources.loadImage("b-m.png");
            cellImages[2][2] = resources.loadImage("b-r.png");
            boardBackground = resources.loadImage("xobg.png");
            xTitle = resources.loadImage("x-title.png");
            oTitle = resources.loadImage("o-title.png");
        }
        // The corner icons always come from resources, whichever branch ran; both paintContent and
        // handlePointer size their areas from these images.
        exitIcon = resources.getBackground();
        helpIcon = resources.getFrame();
        requestExit(true);
    }

    /**
     * Starts a fresh round: it empties the board, decides from isPaused() which side moves first,
     * and sets up the effect state. The local side moves first, with the cursor shown, when not
     * paused; in running mode the cursor is shown either way.
     */
    public final void runTask() {
        boardLocked = true;
        resetBoard();

        // This also fixes the local side's mark, because placeMark builds tiles with xTurn while
        // the other side's moves flip it only around their own placement.
        xTurn = !isPaused();

        if (xTurn) {
            cursorRow = 1;
            cursorCol = 1;
            showCursor = true;
        } else {            
            cursorRow = 1;
            cursorCol = 1;
            showCursor = false;
        }
        if (isRunning()) {
            showCursor = true;
        }
        
        // In running mode the effect is shown but left inactive and unpaused; otherwise it is
        // activated, and also hidden when the other side moves first.
        controls.showEffect(true);
        if (isRunning()) {
            controls.setEffectActive(false);
            controls.setEffectPaused(false);
        } else {

            if (!xTurn) {
                controls.hideEffect(true);
            }
            controls.setEffectActive(true);
        }
        
        // Only a round that waits on the other side outside running mode leaves boardLocked false,
        // so paintContent keeps reactivating the effect.
        if (!xTurn && !isRunning()) {
            boardLocked = false;
        }
    }

    /**
     * Replaces all nine tiles with empty ones at the board origin and clears the cursor, the
     * pending outcome and the blink counters. It resets the name keys to the default strings but
     * leaves displayName1 and displayName2 cached.
     */
    private void resetBoard() {

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                board[i][j] = new TileSprite(this, cellOffsetX, cellOffsetY);
            }
        }

        cursorRow = 1;
        cursorCol = 1;

        moveKey = "";
        moveCounter = 0;
        animState = 0;

        name1Key = Strings.get(Strings.PLAYER1_NAME_KEY);
        name2Key = Strings.get(Strings.PLAYER2_NAME_KEY);
    }

    public final void onPause() {
        // Stores whether pauseEffect returned true, so that onResume undoes only a pause that
        // actually took hold.
        soundPending = controls.pauseEffect();
    }

    public final void onResume() {
        if (soundPending) {
            controls.resumeEffect();
            // Cleared after resuming so that a second onResume does nothing.
            soundPending = false;
        }        
    }

    public final void onLeave() {
    }

    /**
     * Builds the header items for three width classes, using the screen-width property rather than
     * GameScene.getScreenWidth(). For example, width 240 is not above 240 but is above 176, so it
     * gets the middle layout with spacers. In every layout, name 2 sits beside xTitle and name 1
     * beside oTitle.
     */
    public final Object[] getHeaderData() {
        
        if(displayName1 == null) {
            displayName2 = GameScene.truncate(name2Key);
            displayName1 = GameScene.truncate(name1Key);
        }
        Style spacer = new Style(1, 4, 0, 0);
        Style end = new Style(0);
        Style start = new Style(1);
        Object[] items;

        // Integer.parseInt throws NumberFormatException if the property is missing or is not a
        // number.
        if (Integer.parseInt(GameDataReader.getProperty("com.Skiller.propery.screenWidth")) > 240) {
            items = new Object[]{
                        start, xTitle, displayName2,
                        GameScene.defaultHeader,
                        displayName1, oTitle, end
                    };
        } else if (Integer.parseInt(GameDataReader.getProperty("com.Skiller.propery.screenWidth")) > 176) {
            items = new Object[]{
                        start, xTitle, spacer,
                        displayName2, spacer, spacer,
                        GameScene.defaultHeader,
                        spacer, spacer,
                        displayName1, spacer, oTitle, end
                    };
        } else {
            // At 176 pixels or less, the title images and the start and end markers are wrapped in
            // nested arrays with spacers.
            items = new Object[]{
                        new Object[]{
                            start, spacer},
                        new Object[]{
                            spacer, xTitle, spacer},
                        spacer, displayName2, spacer,
                        GameScene.defaultHeader, spacer,
                        displayName1, spacer,
                        new Object[]{
                            spacer, oTitle, spacer},
                        new Object[]{
                            spacer, end}
                    };
        }
        return items;
    }

    /**
     * Paints a full frame: white fill, board, optional highlight, placed marks and corner icons.
     * While the blink runs it then advances one step, so the blink speed follows the repaint rate.
     */
    public final void paintContent(Graphics graphics) {
        // Reapplied on every frame, so the effect stays active while the board is unlocked outside
        // running mode.
        if (!boardLocked && !isRunning()) {
            controls.setEffectActive(true);
        }

        if (showCursor) {
            if (!isRunning()) {
                controls.setEffectPaused(true);
            }
        }

        graphics.setClip(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
        graphics.setColor(0, 0, 0);

        // Everything on the board is drawn relative to (cellOffsetX, Layout.topOffset +
        // cellOffsetY), the same origin that handlePointer tests taps against.
        graphics.drawImage(boardBackground, cellOffsetX, Layout.topOffset + cellOffsetY, Graphics.TOP | Graphics.LEFT);

        if (showCursor) {
            graphics.drawImage(cellImages[cursorRow][cursorCol], cellOffsetX + cellOffsets[cursorRow][cursorCol][0], cellOffsetY + Layout.topOffset + cellOffsets[cursorRow][cursorCol][1], Graphics.HCENTER | Graphics.VCENTER);
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (!board[i][j].single) {
                    board[i][j].paint(graphics);
                }
            }
        }

        graphics.drawImage(exitIcon, GameScene.getScreenWidth() - exitIcon.getWidth(), GameScene.getScreenHeight() - exitIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(helpIcon, 0, GameScene.getScreenHeight() - helpIcon.getHeight(), Graphics.TOP | Graphics.LEFT);

        // cross out the left icon when its action is unavailable
        if (!hasItems()) {
            graphics.setColor(0xed1c1c);
            // The two lines form an X from a quarter to three quarters of the icon's width; for a
            // 40-pixel icon, x runs from 10 to 30, and y spans the icon's height minus one pixel
            // at each end.
            graphics.drawLine(helpIcon.getWidth() / 4, GameScene.getScreenHeight() - helpIcon.getHeight() + 1, (helpIcon.getWidth() / 4) * 3, GameScene.getScreenHeight() - 1);
            graphics.drawLine((helpIcon.getWidth() / 4) * 3, GameScene.getScreenHeight() - helpIcon.getHeight() + 1, helpIcon.getWidth() / 4, GameScene.getScreenHeight() - 1);
        }

        // Only state 1 has work: each paint hides the cursor, counts one step and runs the blink.
        switch (animState) {
            case 1:
                showCursor = false;
                moveCounter++;
                advanceAnimation();
        }
    }

    /**
     * Runs one blink step. It is called once with the counter at 0 when an outcome is found, and
     * after that by paintContent, which increments the counter first. Toggles therefore fall on
     * counts 0, 5, ... 50, eleven in all, before the reset at 50.
     */
    private void advanceAnimation() {
        animState = 1;

        if (moveCounter == 0) {
            showCursor = false;
        }

        // blink the winning line every 5 frames
        if (moveCounter % 5 == 0) {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    // In this class only hasWinningLine sets visible, on the three tiles of the
                    // line it found, so a draw (type 4) blinks nothing and simply waits out the 50
                    // steps.
                    if (board[i][j].visible) {
                        if (board[i][j].active) {
                            board[i][j].active = false;
                        } else {
                            board[i][j].active = true;
                        }
                    }
                }
            }
        }

        // At 50, each blinking tile gets visible cleared and active restored, so that nothing is
        // left half-toggled.
        if (moveCounter == 50) {

            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    if (board[i][j].visible) {
                        board[i][j].visible = false;
                        board[i][j].active = true;
                    }
                }
            }

            moveCounter = 0;
            animState = 0;

            // In running mode the outcome is reported here, after the blink. placeMark and
            // onStatus report immediately only when not running, so each of their outcomes reaches
            // reportError once.
            if (isRunning()) {
                reportError(moveType, moveKey);
            }
        }
        GameScene.flushDisplayList();
    }

    /**
     * Returns the live array rather than a copy, so a caller's change moves both the drawn
     * highlights and the tap boxes.
     */
    public final int[][][] getCellOffsets() {
        return cellOffsets;
    }

    /**
     * Returns true as soon as any tile is empty and false only when all nine are filled, so
     * callers treat !isBoardFull() as a draw once no line has been found.
     */
    private boolean isBoardFull() {

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (board[i][j].single) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keys -1001 and -1000 run the same actions as tapping the bottom-right and bottom-left icons
     * in handlePointer, and they work even while the cursor is hidden. Movement keys stop at the
     * edges without wrapping: cursorCol 2 stays 2 on -1004.
     */
    public final void onKeyPressed(int key) {
        if (key == -1001) {
            resources.load();
        }

        if (key == -1000) {
            dispatchItems();
        }

        if (showCursor) {
            if (key == -1004) {
                if (cursorCol < 2) {
                    cursorCol++;
                }
            }
            if (key == -1005) {
                if (cursorCol > 0) {
                    cursorCol--;
                }
            }
            if (key == -1002) {
                if (cursorRow > 0) {
                    cursorRow--;
                }
            }
            if (key == -1003) {
                if (cursorRow < 2) {
                    cursorRow++;
                }
            }
            if (key == -1006) {
                placeMark();
            }
            // Repaints only while input is accepted.
            GameScene.flushDisplay();
        }
    }

    /**
     * Places the current side's mark under the cursor if that cell is empty, then resolves the
     * result: a line for this side (type 2), a line for the other side (type 3), a full board
     * (type 4), or a hand-off to the other side. An occupied cell is ignored, with no repaint.
     */
    private void placeMark() {
        boolean won = false;
        if (board[cursorRow][cursorCol].single) {
            // The tile is built with xTurn, so the mark belongs to the side about to move.
            board[cursorRow][cursorCol] = new TileSprite(this, cursorRow, cursorCol, xTurn, cellOffsetX, cellOffsetY);
            if (hasWinningLine()) {
                controls.stopEffect();
                won = true;
                moveType = 2;
                // The key is the row digit followed by the column digit, e.g. cursorRow 2 and
                // cursorCol 0 give "20"; onStatus parses this same form.
                moveKey = new StringBuffer().append(Integer.toString(cursorRow)).append(Integer.toString(cursorCol)).toString();
                advanceAnimation();
                if (!isRunning()) {
                    reportError(2, new StringBuffer().append(Integer.toString(cursorRow)).append(Integer.toString(cursorCol)).toString());
                }
            }
            // Flipped so that hasWinningLine tests the other side; it is flipped back straight
            // after that check.
            xTurn = !xTurn;
            if (hasWinningLine()) {
                won = true;
                controls.stopEffect();
                moveType = 3;
                moveKey = new StringBuffer().append(Integer.toString(cursorRow)).append(Integer.toString(cursorCol)).toString();
                advanceAnimation();
                if (!isRunning()) {
                    reportError(3, new StringBuffer().append(Integer.toString(cursorRow)).append(Integer.toString(cursorCol)).toString());
                }
            }
            xTurn = !xTurn;

            // With no line found, !isBoardFull() means all nine cells are filled, which makes the
            // round a draw.
            if (!won) {
                if (!isBoardFull()) {
                    if (!won) {
                        if (!isRunning()) {
                            controls.stopEffect();
                        }
                        moveType = 4;
                        moveKey = new StringBuffer().append(Integer.toString(cursorRow)).append(Integer.toString(cursorCol)).toString();
                        advanceAnimation();
                        if (!isRunning()) {
                            reportError(4, new StringBuffer().append(Integer.toString(cursorRow)).append(Integer.toString(cursorCol)).toString());
                        }
                    }
                } else {
                    // Running mode: the turn passes to the other side by flipping xTurn and hiding
                    // the cursor, and startWorker(1000) is called; onIdle later flips xTurn back
                    // and shows the cursor again.
                    if (isRunning()) {
                        xTurn = !xTurn;
                        showCursor = false;
                        GameScene.flushDisplay();
                        startWorker(1000);
                    } else {
                        // Otherwise the move's two-digit key goes out through sendPending, with
                        // the cursor hidden; onStatus shows it again only when the reply leaves
                        // the round open.
                        controls.hideEffect(true);
                        showCursor = false;
                        GameScene.flushDisplay();
                        sendPending(new StringBuffer().append(Integer.toString(cursorRow)).append(Integer.toString(cursorCol)).toString());
                    }
                }
            }
        }
    }

    /**
     * Places a mark for the side held in xTurn: a cell that completes its own line, else a cell
     * that blocks the other side's line, else a random empty cell. At least one empty cell is
     * needed, since the random pick loops until it finds one; placeMark hands over only while an
     * empty cell remains.
     */
    public final void onIdle() {
        Random r = new Random(System.currentTimeMillis());
        int choiceRow;
        int choiceCol;
        do {
            // Math.abs folds negative remainders into range: if nextInt() gives -7, then -7 % 3 =
            // -1, which becomes index 1. Results always fall in 0..2.
            choiceRow = Math.abs(r.nextInt() % 3);
            choiceCol = Math.abs(r.nextInt() % 3);
        } while (!board[choiceRow][choiceCol].single);

        // prefer completing an own line, otherwise block the opponent's line
        boolean advFound = false;
        boolean disFound = false;

        // Cells are scanned in index order. A hit on an own pair ends the scan at once, while only
        // the first block found is kept, and a later own-pair hit can still replace it.
        for (int k = 0; k < 3 && !advFound; k++) {              
            for (int l = 0; l < 3 && !advFound; l++) {
                if (board[k][l].single) {
                    // Wrapping the index yields the other two cells of the line along the first
                    // index: for k = 0 the pair is board[2][l] and board[1][l].
                    TileSprite c1 = board[k == 0 ? 2 : k - 1][l];
                    TileSprite c2 = board[k == 2 ? 0 : k + 1][l];                    
                    
                    if (hasOwnPair(c1, c2)) {   
                        advFound = true;
                        choiceRow = k;
                        choiceCol = l;
                    }
                    if (!advFound && !disFound && hasOpponentPair(c1, c2)) {
                        disFound = true;
                        choiceRow = k;
                        choiceCol = l;
                    }
                    
                    // The same wrap along the second index: for l = 2 the pair is board[k][1] and
                    // board[k][0].
                    c1 = board[k][l == 0 ? 2 : l - 1];
                    c2 = board[k][l == 2 ? 0 : l + 1];
                    
                    if (!advFound && hasOwnPair(c1, c2)) {
                        advFound = true;
                        choiceRow = k;
                        choiceCol = l;
                    }
                    if (!advFound && !disFound && hasOpponentPair(c1, c2)) {
                        disFound = true;
                        choiceRow = k;
                        choiceCol = l;
                    }
                    
                    c1 = null;
                    c2 = null;
                    
                    // Cells on the main diagonal (k == l) get the other two cells of that
                    // diagonal, e.g. (0,0) pairs with (2,2) and (1,1). The two anti-diagonal
                    // corners get theirs, e.g. (2,0) pairs with (0,2) and (1,1). Every other cell
                    // leaves c1 and c2 null, which both pair tests reject.
                    if (k == l) {
                        c1 = board[k == 0 ? 2 : k - 1][l == 0 ? 2 : l - 1];
                    } else if ((k == 2 && l == 0) || (k == 0 && l == 2)) {                        
                        c1 = board[k == 2 ? 0 : k + 1][l == 0 ? 2 : l - 1];
                    }
                    
                    if (k == l) {
                        c2 = board[k == 2 ? 0 : k + 1][l == 2 ? 0 : l + 1];
                    } else if ((k == 2 && l == 0) || (k == 0 && l == 2)) {
                        c2 = board[k == 0 ? 2 : k - 1][l == 2 ? 0 : l + 1];
                    }
                    
                    if (!advFound && hasOwnPair(c1, c2)) {        
                        advFound = true;
                        choiceRow = k;
                        choiceCol = l;
                    }                    
                    if (!advFound && !disFound && hasOpponentPair(c1, c2)) {
                        disFound = true;
                        choiceRow = k;
                        choiceCol = l;
                    }
                    
                    // The centre lies on both diagonals; the k == l case covered the main one, so
                    // the anti-diagonal is tested here.
                    if (!advFound && !disFound && k == 1 && l == 1) {
                        TileSprite c3 = board[2][0];
                        TileSprite c4 = board[0][2];

                        if (hasOwnPair(c3, c4)) {
                            advFound = true;
                            choiceRow = k;
                            choiceCol = l;
                        }
                        
                        if (!advFound && !disFound && hasOpponentPair(c3, c4)) {
                            disFound = true;
                            choiceRow = k;
                            choiceCol = l;
                        }
                    }


                }
            }
        }
        // The mark goes to the side in xTurn, the same side hasOwnPair tested for.
        board[choiceRow][choiceCol] = new TileSprite(this, choiceRow, choiceCol, xTurn, cellOffsetX, cellOffsetY);

        // Neither outcome is reported here, so it reaches reportError only from advanceAnimation,
        // which does so only when isRunning() is true.
        if (hasWinningLine()) {
            moveType = 3;
            moveKey = new StringBuffer().append(Integer.toString(cursorRow)).append(Integer.toString(cursorCol)).toString();
            advanceAnimation();
        } else if (!isBoardFull()) {
            moveType = 4;
            moveKey = new StringBuffer().append(Integer.toString(cursorRow)).append(Integer.toString(cursorCol)).toString();
            advanceAnimation();
        }

        // Hands the turn back to the local side and accepts input again.
        xTurn = !xTurn;
        showCursor = true;
        GameScene.flushDisplay();
    }

    /**
     * Maps a tap to an action and returns whether it was used. The bottom-right icon area runs
     * resources.load() and the checks continue, while the bottom-left area runs dispatchItems()
     * and returns at once. While the cursor is shown, a tap inside a cell's highlight box moves
     * the cursor there and places a mark.
     */
    public final boolean handlePointer(int x, int y) {
        boolean bln = false;

        if (y > GameScene.getScreenHeight() - exitIcon.getHeight() && x > GameScene.getScreenWidth() - exitIcon.getWidth()) {
            resources.load();
            bln = true;
        }

        if (y > GameScene.getScreenHeight() - helpIcon.getHeight() && x < helpIcon.getWidth()) {
            dispatchItems();
            return true;
        }

        if (showCursor) {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    // Each tap box is the cell image's size centred on its offset, with strict
                    // bounds: at width 176, with a 40-pixel-wide image, cell [1][0] is centred at
                    // x 8 + 78 = 86 and accepts x from 67 to 105.
                    if (x > cellOffsetX + cellOffsets[i][j][0] - cellImages[i][j].getWidth() / 2 &&
                            (x < cellOffsetX + cellOffsets[i][j][0] + cellImages[i][j].getWidth() / 2) &&
                            y > Layout.topOffset + cellOffsetY + cellOffsets[i][j][1] - cellImages[i][j].getHeight() / 2 &&
                            y < Layout.topOffset + cellOffsetY + cellOffsets[i][j][1] + cellImages[i][j].getHeight() / 2) {
                        cursorRow = i;
                        cursorCol = j;
                        placeMark();
                        bln = true;
                        break;
                    }
                }
            }
        }
        return bln;
    }

    /**
     * Applies the other side's move, received as a two-digit key such as "12" (row 1, column 2),
     * the form that placeMark sends. A shorter string or a non-digit character throws. When there
     * is no line and empty cells remain, input is reopened for the local side.
     */
    public final void onStatus(String status) {
        int row = Integer.parseInt(status.substring(0, 1));
        int col = Integer.parseInt(status.substring(1, 2));

        // xTurn is flipped to the opponent so the new TileSprite and hasWinningLine use their side. The
        // flip at the end hands xTurn back to the local side.
        xTurn = !xTurn;
        board[row][col] = new TileSprite(this, row, col, xTurn, cellOffsetX, cellOffsetY);

        // Uses the same outcome codes as placeMark: 3 for a line by the other side and 4 for a
        // full board, each reported at once only outside running mode.
        if (hasWinningLine()) {
            controls.stopEffect();
            moveType = 3;
            moveKey = new StringBuffer().append(Integer.toString(cursorRow)).append(Integer.toString(cursorCol)).toString();
            advanceAnimation();
            if (!isRunning()) {
                reportError(3, new StringBuffer().append(Integer.toString(row)).append(Integer.toString(col)).toString());
            }
        } else if (!isBoardFull()) {
            controls.stopEffect();
            moveType = 4;
            moveKey = new StringBuffer().append(Integer.toString(cursorRow)).append(Integer.toString(cursorCol)).toString();
            advanceAnimation();
            if (!isRunning()) {
                reportError(4, new StringBuffer().append(Integer.toString(row)).append(Integer.toString(col)).toString());
            }
        } else {
            showCursor = true;
            controls.showEffect(true);
        }
        
        xTurn = !xTurn;
        GameScene.flushDisplay();
    }

    /**
     * True only when both tiles exist, are filled and carry the xTurn side; the null tiles come
     * from onIdle's cells that lie on no diagonal.
     */
    private boolean hasOwnPair(TileSprite c1, TileSprite c2) {
        if (c1 != null && c2 != null && !c1.single && !c2.single && c1.flipped == xTurn && c2.flipped == xTurn) {
            return true;
        }
        return false;
    }

    /**
     * The mirror of hasOwnPair, for the side opposite xTurn.
     */
    private boolean hasOpponentPair(TileSprite c1, TileSprite c2) {
        if (c1 != null && c2 != null && !c1.single && !c2.single && c1.flipped == !xTurn && c2.flipped == !xTurn) {
            return true;
        }
        return false;
    }

    /**
     * Checks the lines along the first index, then those along the second, then both diagonals,
     * for the side in xTurn only. The first complete line found gets its three tiles marked
     * visible for advanceAnimation to blink; any later line is neither checked nor marked.
     */
    private boolean hasWinningLine() {
        for (int i = 0; i < 3; i++) {
            if (!board[0][i].single && board[0][i].flipped == xTurn && !board[1][i].single && board[1][i].flipped == xTurn && !board[2][i].single && board[2][i].flipped == xTurn) {
                board[0][i].visible = true;
                board[1][i].visible = true;
                board[2][i].visible = true;
                return true;
            }
        }
        for (int i = 0; i < 3; i++) {
            if (!board[i][0].single && board[i][0].flipped == xTurn && !board[i][1].single && board[i][1].flipped == xTurn && !board[i][2].single && board[i][2].flipped == xTurn) {
                board[i][0].visible = true;
                board[i][1].visible = true;
                board[i][2].visible = true;
                return true;
            }
        }

        if (!board[0][0].single && board[0][0].flipped == xTurn && !board[1][1].single && board[1][1].flipped == xTurn && !board[2][2].single && board[2][2].flipped == xTurn) {
            board[0][0].visible = true;
            board[1][1].visible = true;
            board[2][2].visible = true;
            return true;
        }
        if (!board[0][2].single && board[0][2].flipped == xTurn && !board[1][1].single && board[1][1].flipped == xTurn && !board[2][0].single && board[2][0].flipped == xTurn) {
            board[0][2].visible = true;
            board[1][1].visible = true;
            board[2][0].visible = true;
            return true;
        }
        return false;
    }

    /**
     * The mascot image always comes from a new Level4Loader at index 13, whatever the large-files
     * property says; the other image comes from the named file.
     */
    public final Image getHeaderImage(boolean isMascot) {
        if (isMascot) {
            return new Level4Loader(this).loadImage(13);
        }
        return getMenuController().loadImage("ticIcon.png");
    }

    public final String getSubtitle() {
        return Strings.get(Strings.SUBTITLE_KEY);
    }

    /**
     * Drops the image references, hands the piece and cell arrays to resources, and clears the
     * loader cache if images came through it. It ends with resetBoard, so fresh empty tiles exist
     * afterwards; painting needs onEnter again to reload the images.
     */
    public final void releaseResources() {
        exitIcon = null;
        boardBackground = null;
        if (resources != null) {
            resources.setAnimations(pieceImages);
            resources.setAnimations(cellImages);
        }
        xTitle = null;
        oTitle = null;

        if (imageLoader != null) {
            imageLoader.clearCache();
        }

        resetBoard();
    }

    /**
     * Takes the first two entries as the new name keys and clears the cached display names, so
     * that the next getHeaderData truncates the new ones. Fewer than two entries throws.
     */
    public final void onResult(String[] results) {
        name1Key = results[0];
        name2Key = results[1];
        displayName1 = null;
        displayName2 = null;
        requestLayout();
    }

    public final String getDescription() {
        // Each call reads the text through a new Level4Loader.
        return new Level4Loader(this).readText();
    }
}
