/*
 * Runs a seven-column connect-four board. The player moves a hovering ball with keys or taps and
 * drops it, and each paint call advances one frame of the slide, fall or blink animation kept in
 * animationState and animationFrame. A local drop goes through dropPiece, which tests the landing
 * cell for a line or a full board. It then passes the column to sendPending or, when isRunning()
 * is true, lets onIdle pick the reply. Opposing columns arrive as text in onStatus and fall
 * through finishDrop, which runs the same tests and gives input back. The board, redTurn,
 * selectedColumn and targetRow are shared by all these steps, so a local move is taken only while
 * animationState is 0 and input is enabled.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BoardScreen extends Job {
    /**
     * Indexed [column][row], with columns 0–6 from left to right and rows 0–6 with row 6 at the
     * bottom; drops land only in rows 1–6, since a landing row must be above 0.
     */
    private BoardCell[][] board;
    private Image redBallImage;
    private Image yellowBallImage;
    private Image menuIcon;
    private Image backIcon;
    private Image backgroundImage;
    /**
     * Colour of the side whose piece is being placed or tested; checkWin compares each cell's
     * useAltImage with it, so several methods flip it briefly and then flip it back.
     */
    private boolean redTurn;
    /**
     * One-based column, 1–7, of the hovering ball and of the drop in progress; array access
     * subtracts one.
     */
    private int selectedColumn;
    private int startColumn;
    private boolean inputEnabled;
    /**
     * Counts paint calls within the current animation; each step method resets it to 0 when its
     * animation ends.
     */
    private int animationFrame;
    /**
     * Zero-based row the falling piece lands in; the fall lasts 4 * targetRow - 2 frames, e.g. 22
     * frames for the bottom row 6.
     */
    private int targetRow;
    /**
     * 0 idle, 1 sliding left, 2 sliding right, 3 local drop, 6 blinking a line, 7 opposing drop;
     * paintContent dispatches on it.
     */
    private int animationState;
    /**
     * Set to 5 or 6 at landing when a line is made, and back to 0 only by resetBoard; finishDrop
     * uses a non-zero value to keep input off and to skip the full-board report.
     */
    private int resultCode;
    /**
     * Keeps what pauseEffect returned, so onResume resumes the indicator only if that pause asked
     * for it.
     */
    private boolean pendingStop;
    private String player1Label;
    private String player2Label;
    private String player1Text;
    private String player2Text;
    /**
     * Result type and column stored when isRunning() is true, then passed to reportError once the
     * blink finishes rather than at once.
     */
    private int resultType;
    private int resultColumn;
    private boolean gameOver;
    private Level1Loader imageLoader;
    private GraphicsHelper resourceManager;
    private GameTimer turnIndicator;

    public BoardScreen() {
        board = new BoardCell[7][7];
        redBallImage = null;
        yellowBallImage = null;
        menuIcon = null;
        backIcon = null;
        backgroundImage = null;
        redTurn = true;
        selectedColumn = 1;
        startColumn = 1;
        animationFrame = 0;
        targetRow = 6;
        animationState = 0;
        resultCode = 0;
        pendingStop = false;
        player1Text = null;
        player2Text = null;
        resultType = 0;
        resultColumn = 0;
        gameOver = false;
        imageLoader = null;
        resourceManager = null;
        turnIndicator = null;
        setEnabled(true);
    }

    public final void prepare() {
    }

    public final void onEnter() {
        resourceManager = getMenuController();
        turnIndicator = getRenderer();
        // The large-files property chooses between numbered images from Level1Loader and named PNG
        // files from the GraphicsHelper; the menu and back icons always come from the helper.
        if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
            imageLoader = new Level1Loader(this);
            backgroundImage = imageLoader.loadImage(3);
            redBallImage = imageLoader.loadImage(1);
            yellowBallImage = imageLoader.loadImage(2);
        } else {
            backgroundImage = resourceManager.loadImage("game_background.png");
            redBallImage = resourceManager.loadImage("ball1.png");
            yellowBallImage = resourceManager.loadImage("ball2.png");
        }

        menuIcon = resourceManager.getBackground();
        backIcon = resourceManager.getFrame();
        requestExit(true);
        resetBoard();
    }

    /**
     * Replaces all 49 cells and clears the end-of-game state; redTurn and selectedColumn are left
     * for runTask to set.
     */
    private void resetBoard() {
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                board[i][j] = new BoardCell();
            }
        }

        resultType = 0;
        gameOver = false;
        animationState = 0;
        animationFrame = 0;
        targetRow = 6;
        resultCode = 0;
        player1Label = Strings.getString(Strings.PLAYER1_NAME);
        player2Label = Strings.getString(Strings.PLAYER2_NAME);
    }

    public final void runTask() {
        resetBoard();
        // redTurn starts true unless isPaused() is true; input is enabled only for a side that
        // moves first, or always when isRunning() is true.
        redTurn = !isPaused();
        if (redTurn) {
            selectedColumn = 1;
            startColumn = 1;
            inputEnabled = true;
        } else {
            selectedColumn = 1;
            startColumn = 1;
            inputEnabled = false;
        }

        if (isRunning())
            inputEnabled = true;
        turnIndicator.showEffect(true);
        // When isRunning() is true the indicator effect is made inactive; otherwise it is made
        // active, and hidden first if the other side moves first.
        if (isRunning()) {
            turnIndicator.setEffectActive(false);
            turnIndicator.setEffectPaused(false);
        } else {
            if (!redTurn)
                turnIndicator.hideEffect(true);
            turnIndicator.setEffectActive(true);
        }
    }

    public final void onPause() {
        pendingStop = turnIndicator.pauseEffect();
    }

    public final void onResume() {
        if (pendingStop) {
            turnIndicator.resumeEffect();
            pendingStop = false;
        }
    }

    public final void paintContent(Graphics graphics) {
        // Pauses the indicator effect while input is enabled, no drop is under way and the game is
        // not over.
        if (!isRunning() && inputEnabled && animationState != 3 && animationState != 7 && !gameOver) {
            turnIndicator.setEffectPaused(true);
        }
        // White fill below y 54, then the background under the header; anchor 20 is Graphics.TOP |
        // Graphics.LEFT.
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 54, GameScene.getScreenWidth(), GameScene.getScreenHeight());
        graphics.drawImage(backgroundImage, 0, Layout.headerHeight, 20);
        graphics.setClip(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
        // The hovering ball is drawn only while idle; during an animation the switch below draws
        // the moving ball instead.
        if (inputEnabled && animationState == 0 && !gameOver) {
            if (redTurn)
                graphics.drawImage(redBallImage, (selectedColumn - 1) * Layout.CELL_WIDTH + Layout.boardLeft, Layout.ballY - 6, 20);
            else
                graphics.drawImage(yellowBallImage, (selectedColumn - 1) * Layout.CELL_WIDTH + Layout.boardLeft, Layout.ballY - 6, 20);
        }
        // Empty cells are skipped, which hides a piece whose cell is marked empty while its ball
        // is still falling.
        for (int col = 0; col < 7; col++) {
            for (int row = 0; row < 7; row++) {
                if (!board[col][row].empty) {
                    board[col][row].draw(graphics);
                }
            }
        }

        graphics.drawImage(menuIcon, GameScene.getScreenWidth() - menuIcon.getWidth(), GameScene.getScreenHeight() - menuIcon.getHeight(), 20);
        graphics.drawImage(backIcon, 0, GameScene.getScreenHeight() - backIcon.getHeight(), 20);
        // When hasItems() is false, the back icon is crossed out with two red diagonals spanning
        // its middle half, from width / 4 to width / 4 * 3.
        if (!hasItems()) {
            graphics.setColor(0xed1c1c);
            graphics.drawLine(backIcon.getWidth() / 4, GameScene.getScreenHeight() - backIcon.getHeight() + 1, backIcon.getWidth() / 4 * 3, GameScene.getScreenHeight() - 1);
            graphics.drawLine(backIcon.getWidth() / 4 * 3, GameScene.getScreenHeight() - backIcon.getHeight() + 1, backIcon.getWidth() / 4, GameScene.getScreenHeight() - 1);
        }
        // Each paint advances the running animation by one frame, draws the moving ball for that
        // frame, then calls the step method that may end the animation.
        switch (animationState) {
            case 1:
                // moveLeft has already decremented selectedColumn at frame 0, so the ball starts
                // at the old column's position and moves left by fallStep per frame.
                animationFrame++;
                if (redTurn)
                    graphics.drawImage(redBallImage, selectedColumn * Layout.CELL_WIDTH + Layout.boardLeft - animationFrame * Layout.fallStep, Layout.ballY - 6, 20);
                else
                    graphics.drawImage(yellowBallImage, selectedColumn * Layout.CELL_WIDTH + Layout.boardLeft - animationFrame * Layout.fallStep, Layout.ballY - 6, 20);
                moveLeft();
                break;

            case 2:
                // selectedColumn stays the old column until moveRight increments it at frame 4, so
                // the ball moves right from (selectedColumn - 1) * CELL_WIDTH.
                animationFrame++;
                if (redTurn)
                    graphics.drawImage(redBallImage, selectedColumn * Layout.CELL_WIDTH + Layout.boardLeft + animationFrame * Layout.fallStep - Layout.CELL_WIDTH, Layout.ballY - 6, 20);
                else
                    graphics.drawImage(yellowBallImage, selectedColumn * Layout.CELL_WIDTH + Layout.boardLeft + animationFrame * Layout.fallStep - Layout.CELL_WIDTH, Layout.ballY - 6, 20);
                moveRight();
                break;

            case 3:
                // Falls from ballY by fallStep per frame; the landed piece appears only when
                // dropPiece finishes the fall.
                animationFrame++;
                if (redTurn)
                    graphics.drawImage(redBallImage, selectedColumn * Layout.CELL_WIDTH + Layout.boardLeft - Layout.CELL_WIDTH, Layout.ballY + animationFrame * Layout.fallStep, 20);
                else
                    graphics.drawImage(yellowBallImage, selectedColumn * Layout.CELL_WIDTH + Layout.boardLeft - Layout.CELL_WIDTH, Layout.ballY + animationFrame * Layout.fallStep, 20);
                dropPiece();
                break;

            default:
                break;

            case 6:
                animationFrame++;
                blinkWinningCells();
                break;

            case 7:
                // Same fall as case 3, for a column received through onStatus.
                animationFrame++;
                if (redTurn)
                    graphics.drawImage(redBallImage, selectedColumn * Layout.CELL_WIDTH + Layout.boardLeft - Layout.CELL_WIDTH, Layout.ballY + animationFrame * Layout.fallStep, 20);
                else
                    graphics.drawImage(yellowBallImage, selectedColumn * Layout.CELL_WIDTH + Layout.boardLeft - Layout.CELL_WIDTH, Layout.ballY + animationFrame * Layout.fallStep, 20);
                finishDrop();
                break;
        }
    }

    public final Object[] getHeaderData() {
        // The truncated names are cached until onResult clears player1Text.
        if (player1Text == null) {
            player2Text = GameScene.truncate(player2Label != null ? player2Label : "");
            player1Text = GameScene.truncate(player1Label != null ? player1Label : "");
        }
        // Icon squares are 15 pixels on screens at least 360 wide and 10 otherwise, read from the
        // screen-width property on each call.
        int imageSize;
        if (Integer.parseInt(GameDataReader.getProperty("com.Skiller.propery.screenWidth")) >= 360)
            imageSize = 15;
        else
            imageSize = 10;
        Style player1Icon = new Style(5, imageSize, imageSize, 0xe8557e);
        Style player2Icon = new Style(5, imageSize, imageSize, 0x6299cb);
        Style space = new Style(1, 4, 0, 0);
        Style rightAlign = new Style(0);
        Style leftAlign = new Style(1);
        Object data[];
        // Above 176 pixels the alignment styles sit at the ends of a flat array; otherwise each is
        // grouped with a spacer in a nested array, and extra spacers surround the names.
        if (Integer.parseInt(GameDataReader.getProperty("com.Skiller.propery.screenWidth")) > 176)
        {
            data = new Object[]{
                leftAlign, new Object[]{
                    space, player1Icon, space
                }, player2Text, space, GameScene.defaultHeader, space, player1Text, new 
                Object[] {
                    space, player2Icon, space
                }, rightAlign
            };
        } else
        {
            data = new Object[]{
                new Object[] {
                    leftAlign, space
                }, new Object[]{
                    space, player1Icon, space
                }, space, player2Text, space, GameScene.defaultHeader, space, player1Text, 
                space, new Object[] {
                    space, player2Icon, space
                }, new Object[] {
                    space, rightAlign
                }
            };
        }
        return data;
    }

    /**
     * Called with frame 0 from a key press and once per paint after that; it shifts the column at
     * the start, stops at column 1, and returns to idle at frame 4.
     */
    private void moveLeft() {
        animationState = 1;
        if (animationFrame == 0 && selectedColumn != 1)
            selectedColumn--;
        if (animationFrame == 4) {
            animationState = 0;
            animationFrame = 0;
        }
        GameScene.flushDisplayList();
    }

    private void moveRight() {
        animationState = 2;
        // Unlike moveLeft, the column changes only when the slide ends at frame 4, and it stops at
        // 7.
        if (animationFrame == 4) {
            animationState = 0;
            animationFrame = 0;
            if (selectedColumn != 7)
                selectedColumn++;
        }
        GameScene.flushDisplayList();
    }

    private void blinkWinningCells() {
        animationState = 6;
        // Toggles shown on the cells checkWin marked at frames 0, 5, …, 45, which is ten toggles,
        // so they end as they started.
        if (animationFrame % 5 == 0 && animationFrame < 50) {
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 7; j++) {
                    if (board[i][j].selected)
                        if (board[i][j].shown)
                            board[i][j].shown = false;
                        else
                            board[i][j].shown = true;
                }
            }

        }
        // At frame 50 the blink ends, and a result stored while isRunning() was true is reported
        // now.
        if (animationFrame == 50) {
            animationFrame = 0;
            animationState = 0;
            if (gameOver)
                reportError(resultType, Integer.toString(resultColumn));
        }
        GameScene.flushDisplayList();
    }

    private void dropPiece() {
        animationState = 3;
        // Frame 0 runs once, when the key or tap starts the drop: the piece is placed so checkWin
        // can test it, and the outcome is decided before the fall is shown.
        if (animationFrame == 0) {
            if (!isRunning())
                turnIndicator.hideEffect(true);
            board[selectedColumn - 1][targetRow] = new BoardCell(this, selectedColumn, targetRow + 1, redTurn);
            // A line of the moving colour gives result type 2; when isRunning() is true it is
            // stored and reported after the blink.
            if (checkWin(selectedColumn, targetRow)) {
                turnIndicator.stopEffect();
                if (!isRunning()) {
                    reportError(2, Integer.toString(selectedColumn - 1));
                } else {
                    resultType = 2;
                    resultColumn = selectedColumn - 1;
                    gameOver = true;
                }
            } else {
                // With the colour flipped, the same cell is tested for a line of the other colour,
                // type 3; redTurn is flipped back afterwards.
                redTurn = !redTurn;
                if (checkWin(selectedColumn, targetRow)) {
                    turnIndicator.stopEffect();
                    if (!isRunning()) {
                        reportError(3, Integer.toString(selectedColumn - 1));
                    } else {
                        resultType = 3;
                        resultColumn = selectedColumn - 1;
                        gameOver = true;
                    }
                } else if (!hasPlayedMoves()) {
                    turnIndicator.stopEffect();
                    reportError(4, Integer.toString(selectedColumn - 1));
                } else if (!isRunning()) {
                    sendPending(Integer.toString(selectedColumn - 1));
                }
                redTurn = !redTurn;
            }
            // The cell is marked empty so paintContent keeps showing the falling ball rather than
            // the placed piece until landing.
            board[selectedColumn - 1][targetRow].empty = true;
        }
        // Lands after 4 * targetRow - 2 frames, e.g. 14 for row 4; the piece is placed for real
        // and tested again to mark the line for the blink, with resultCode 5 for the moving colour
        // and 6 for the other.
        if (animationFrame == 4 * targetRow - 2) {
            animationState = 0;
            animationFrame = 0;
            board[selectedColumn - 1][targetRow] = new BoardCell(this, selectedColumn, targetRow + 1, redTurn);
            GameScene.flushDisplayList();
            if (checkWin(selectedColumn, targetRow)) {
                resultCode = 5;
                blinkWinningCells();
                gameOver = true;
            } else {
                redTurn = !redTurn;
                if (checkWin(selectedColumn, targetRow)) {
                    resultCode = 6;
                    blinkWinningCells();
                    gameOver = true;
                }
                redTurn = !redTurn;
            }
            // Input stays off after a local drop; only finishDrop turns it back on, and when
            // isRunning() is true onIdle starts that reply at once.
            inputEnabled = false;
            if (isRunning())
                onIdle();
        } else {
            GameScene.flushDisplayList();
        }
    }

    private void finishDrop() {
        // redTurn already holds the dropping side's colour, set by onStatus; frame 0 deactivates
        // the indicator effect.
        animationState = 7;
        if (animationFrame == 0)
            turnIndicator.setEffectActive(false);
        if (animationFrame == 4 * targetRow - 2) {
            if (!isRunning())
                turnIndicator.showEffect(true);
            animationState = 0;
            animationFrame = 0;
            board[selectedColumn - 1][targetRow] = new BoardCell(this, selectedColumn, targetRow + 1, redTurn);
            GameScene.flushDisplayList();
            // A line of the dropping colour gives resultCode 6 and type 3, and a line of the other
            // colour gives resultCode 5 and type 2; each is reported at once unless isRunning() is
            // true.
            if (checkWin(selectedColumn, targetRow)) {
                resultCode = 6;
                turnIndicator.stopEffect();
                if (!isRunning()) {
                    reportError(3, Integer.toString(selectedColumn - 1));
                } else {
                    resultType = 3;
                    resultColumn = selectedColumn - 1;
                    gameOver = true;
                }
                blinkWinningCells();
            } else {
                redTurn = !redTurn;
                if (checkWin(selectedColumn, targetRow)) {
                    resultCode = 5;
                    turnIndicator.stopEffect();
                    if (!isRunning()) {
                        reportError(2, Integer.toString(selectedColumn - 1));
                    } else {
                        resultType = 2;
                        resultColumn = selectedColumn - 1;
                        gameOver = true;
                    }
                    blinkWinningCells();
                }
                redTurn = !redTurn;
            }
            // The full-board test runs after the win tests and only when no line was made, so a
            // last piece that completes a line is reported as that win only.
            if (resultCode == 0 && !hasPlayedMoves()) {
                turnIndicator.stopEffect();
                reportError(4, Integer.toString(selectedColumn - 1));
            }
            // Hands the turn back to the other colour; input returns only if no line was made.
            redTurn = !redTurn;
            if (resultCode == 0)
                inputEnabled = true;
        }
        GameScene.flushDisplayList();
    }

    /**
     * Returns true while any cell in rows 1–6 is empty, so false means every playable cell is
     * filled; row 0 is not checked because drops never land there.
     */
    private boolean hasPlayedMoves() {
        for (int i = 0; i < 7; i++) {
            for (int j = 1; j < 7; j++) {
                if (board[i][j].empty)
                    return true;
            }
        }

        return false;
    }

    public final void onKeyPressed(int keyCode) {
        // -1001 and -1000 run the same actions as tapping the menu and back icons, and only while
        // no animation frame is counting.
        if (keyCode == -1001 && animationFrame == 0)
            resourceManager.load();
        if (keyCode == -1000 && animationFrame == 0)
            dispatchItems();
        // Moves and drops are taken only while idle with input enabled: -1002 slides left, -1003
        // slides right, and -1006 or -1004 drops.
        if (inputEnabled && animationState == 0) {
            if (keyCode == -1002 && selectedColumn > 1)
                moveLeft();
            if (keyCode == -1003 && selectedColumn < 7)
                moveRight();
            if (keyCode == -1006 || keyCode == -1004) {
                int firstEmptyRow;
                // Scans up from the bottom row for the first empty cell; a result of 0 or -1 means
                // the column is full.
                for (firstEmptyRow = 6; firstEmptyRow > -1 && !board[selectedColumn - 1][firstEmptyRow].empty; firstEmptyRow--);
                if (firstEmptyRow > 0) {
                    targetRow = firstEmptyRow;
                    dropPiece();
                }
            }
        }
    }

    public final boolean handlePointer(int x, int y) {
        // A tap inside the board picks the column under it and drops there; e.g. with boardLeft 10
        // and CELL_WIDTH 30, x 75 gives (75 - 10) / 30 + 1 = column 3.
        if (y > Layout.headerHeight && y < GameScene.getScreenHeight() - menuIcon.getHeight() && x > Layout.boardLeft && x < Layout.boardLeft + 7 * Layout.CELL_WIDTH && inputEnabled && animationState == 0) {
            selectedColumn = (x - Layout.boardLeft) / Layout.CELL_WIDTH + 1;
            int firstEmptyRow;
            for (firstEmptyRow = 6; firstEmptyRow > -1 && !board[selectedColumn - 1][firstEmptyRow].empty; firstEmptyRow--);
            if (firstEmptyRow > 0) {
                targetRow = firstEmptyRow;
                dropPiece();
            }
            // The tap counts as handled even when the column is full.
            return true;
        }
        // Taps on the bottom-right menu icon and the bottom-left back icon act only while no
        // animation frame is counting.
        if (y > GameScene.getScreenHeight() - menuIcon.getHeight() && x > GameScene.getScreenWidth() - menuIcon.getWidth()) {
            if (animationFrame == 0)
                resourceManager.load();
            return true;
        }
        if (y > GameScene.getScreenHeight() - backIcon.getHeight() && x < backIcon.getWidth()) {
            if (animationFrame == 0)
                dispatchItems();
            return true;
        } else {
            return false;
        }
    }

    public final void onStatus(String status) {
        // Text that is not a number becomes -1 and, like 100 or any value outside 0–6, places
        // nothing.
        turnIndicator.setEffectActive(false);
        int opponentColumn;
        try {
            opponentColumn = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            opponentColumn = -1;
        }
        // The turn passes to the other colour before the drop, and finishDrop passes it back on
        // landing.
        redTurn = !redTurn;
        if (opponentColumn != 100 && opponentColumn >= 0 && opponentColumn < 7) {
            int firstEmptyRow;
            for (firstEmptyRow = 6; firstEmptyRow > -1 && !board[opponentColumn][firstEmptyRow].empty; firstEmptyRow--);
            if (firstEmptyRow > 0) {
                selectedColumn = opponentColumn + 1;
                targetRow = firstEmptyRow;
                finishDrop();
            }
        }
    }

    // Picks a column that completes four in a row for either side, else a random open column.
    public final void onIdle() {
        if (!gameOver) {
            boolean handled = false;
            boolean rich = false;
            String columnText = null;
            // A board with rows 1–6 full is reported as type 4 before the search.
            if (!hasPlayedMoves()) {
                reportError(4, null);
            }
            // Columns with row 1 filled are skipped; a win for the flipped colour ends the search
            // at once, while a block of the current colour is recorded and may be replaced by a
            // later column.
            for (int col = 0; col < 7 && !rich; col++) {
                if (!board[col][1].empty)
                    continue;
                int firstEmptyRow;
                for (firstEmptyRow = 6; firstEmptyRow > -1 && !board[col][firstEmptyRow].empty; firstEmptyRow--);
                // Switches to the opponent's colour and places a hypothetical piece of it in the
                // empty cell, made empty again below.
                redTurn = !redTurn;
                board[col][firstEmptyRow] = new BoardCell(this, col + 1, firstEmptyRow + 1, redTurn);
                if (checkWin(col + 1, firstEmptyRow)) {
                    handled = true;
                    rich = true;
                    board[col][firstEmptyRow].empty = true;
                    columnText = Integer.toString(col);
                }
                // Back in the current colour, the same cell is tested for a line the other side
                // could make there.
                redTurn = !redTurn;
                if (!handled) {
                    board[col][firstEmptyRow] = new BoardCell(this, col + 1, firstEmptyRow + 1, redTurn);

                    if (checkWin(col + 1, firstEmptyRow)) {
                        handled = true;
                        board[col][firstEmptyRow].empty = true;
                        columnText = Integer.toString(col);
                    }
                }
                // The tested cell ends up empty again in every case; after a win it was already
                // cleared.
                if (!rich) {
                    board[col][firstEmptyRow].empty = true;
                }
            }

            boolean placed = false;
            if (!handled) {
                Random rnd = new Random();
                int col = 0;
                while (!placed) {
                    // Math.abs of nextInt() % 7 gives 0–6, and draws repeat until a column with
                    // row 1 empty comes up.
                    col = Math.abs(rnd.nextInt() % 7);
                    if (board[col][1].empty)
                        placed = true;
                }
                columnText = Integer.toString(col);
            }
            // The chosen column is played as if it had arrived through onStatus.
            onStatus(columnText);
        }
    }

    private void clearMarks() {
        for (int col = 0; col < 7; col++) {
            for (int row = 0; row < 7; row++) {
                board[col][row].selected = false;
            }
        }
    }

    // Checks the column, row and both diagonals through the cell for four of the current colour and marks them.
    private boolean checkWin(int col, int row) {
        clearMarks();
        // Vertical: the cell and the three below it, which fit only when row is 3 or less; only
        // useAltImage is compared.
        if (row < 4) {
            if (board[col - 1][row].useAltImage == redTurn && board[col - 1][row + 1].useAltImage == redTurn && board[col - 1][row + 2].useAltImage == redTurn && board[col - 1][row + 3].useAltImage == redTurn) {
                board[col - 1][row].selected = true;
                board[col - 1][row + 1].selected = true;
                board[col - 1][row + 2].selected = true;
                board[col - 1][row + 3].selected = true;
                return true;
            }
        }
        clearMarks();
        // Horizontal: counts consecutive matching cells along the row, restarting and clearing
        // marks at any gap, so the first run of four wins with its cells marked.
        int count = 0;
        for (int x = 0; x < 7; x++) {
            if (!board[x][row].empty && board[x][row].useAltImage == redTurn) {
                board[x][row].selected = true;
                count++;
            } else {
                count = 0;
                clearMarks();
            }
            if (count == 4)
                return true;
        }

        clearMarks();
        int startX;
        int startY;
        // From here col and row are one-based, and the first diagonal starts at its lowest cell
        // and steps up and right; e.g. col 4, zero-based row 5 gives row 6 and 4 - 1 = 3 > 0, so
        // the walk runs (3,7), (4,6), (5,5) and on.
        row++;
        if (col - (7 - row) > 0) {
            startX = col - (7 - row);
            startY = 7;
        } else {
            startX = 1;
            startY = (7 + (col - (7 - row))) - 1;
        }
        count = 0;
        for (int x = startX; x <= 7 && startY > 0;) {
            if (!board[x - 1][startY - 1].empty && board[x - 1][startY - 1].useAltImage == redTurn) {
                board[x - 1][startY - 1].selected = true;
                count++;
            } else {
                clearMarks();
                count = 0;
            }
            if (count == 4)
                return true;
            x++;
            startY--;
        }

        clearMarks();
        int endX;
        int endY;
        // The second diagonal starts at its lowest cell, on the bottom row or the right edge, and
        // steps up and left; e.g. col 2, row 4 gives 2 + 3 = 5, a walk from (5,7) to (2,4).
        if (col + (7 - row) <= 7) {
            endX = col + (7 - row);
            endY = 7;
        } else {
            endX = 7;
            endY = 7 - (col - row);
        }
        count = 0;
        for (int x = endX; x > 0 && endY > 0;) {
            if (!board[x - 1][endY - 1].empty && board[x - 1][endY - 1].useAltImage == redTurn) {
                board[x - 1][endY - 1].selected = true;
                count++;
            } else {
                clearMarks();
                count = 0;
            }
            if (count == 4)
                return true;
            x--;
            endY--;
        }

        clearMarks();
        return false;
    }

    public final Image getHeaderImage(boolean thumbnail) {
        // A thumbnail is image 0 from a new Level1Loader; otherwise the image is read by name
        // through the menu controller.
        if (thumbnail) {
            return new Level1Loader(this).loadImage(0);
        } else {
            GraphicsHelper resourceLoader = getMenuController();
            return resourceLoader.loadImage("a4inRow.png");
        }
    }

    public final String getSubtitle() {
        return Strings.getString(Strings.SUBTITLE);
    }

    public final void onResult(String result[]) {
        // Takes the names from the first two entries and clears the cached header texts, so
        // getHeaderData truncates them again.
        player1Label = result[0];
        player2Label = result[1];
        player1Text = null;
        player2Text = null;
        requestLayout();
    }

    public final void releaseResources() {
        redBallImage = null;
        yellowBallImage = null;
        menuIcon = null;
        backgroundImage = null;
        Cell.releaseImages();
        // The loader exists only when onEnter took the large-files path.
        if (imageLoader != null)
            imageLoader.clearCache();
    }

    /**
     * Null before onEnter and after releaseResources.
     */
    protected final Image getRedBall() {
        return redBallImage;
    }

    protected final Image getYellowBall() {
        return yellowBallImage;
    }

    public final String getDescription() {
        // The description is read through a new Level1Loader on each call.
        return (new Level1Loader(this)).readText();
    }
}
