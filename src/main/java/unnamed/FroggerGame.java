/*
 * Runs one screen of a lane-crossing arcade game, where a frog moves up a board of road, water and
 * home rows. loadImages loads the art and calls nextLevel, which builds the car, log and platform
 * arrays for the current level. startGame sets the lives and starts the round timer, passing this
 * class as its Runnable. onEvent is the per-tick step: it moves obstacles, tests collisions and
 * home landings, and runs the one-time game-over branch. drawScene paints the board and steps the
 * death animation, charging a life on its last frame. animFrame, levelPending and restartPending
 * are shared flags that gate both methods and input.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FroggerGame extends GameScreen2 implements Runnable {

    /**
     * Starts at 0. nextLevel adds one each time it builds a level, startGame sets it to 3, and
     * only frame 5 of the death animation in drawScene takes one away.
     */
    private int lives = 0;
    private Image cornerIcon, homesImage, roadSidesImage;
    private Image leftIcon = null;
    private boolean paused;
    /**
     * Only created when the large-files property is supported, which is why releaseResources
     * checks it for null before releasing it.
     */
    private Game7Loader imageSheet = null;
    /**
     * Passed to setFrameDelay by startGame: 40 on screens at least 240 pixels wide, 55 on narrower
     * ones.
     */
    private int rowSize;
    private Image logLeftImage, logMiddleImage, logRightImage;
    private Image turtleImage;
    private Image[] carImages;

    // Game state
    private ScrollingLayer[] cars = null;
    /**
     * Hazards on player rows 1–3. onEvent matches getRow() + 1 against playerRow, and any overlap
     * with one of these kills the player rather than carrying it.
     */
    private ScrollingLayer[] logs = null;
    /**
     * The only footing on rows 5–7. The player must have its centre over one whose getType() + 5
     * equals its row, or it dies. The one it stands on shifts playerX by its speed every tick.
     */
    private MovingObstacle[] platforms = null;
    /**
     * The five home slots on row 0. Slot i is drawn and hit-tested around i * laneSpacing +
     * laneStartX. Landing in an occupied slot is a death, and filling all five calls nextLevel,
     * which clears them.
     */
    private boolean[] homeOccupied = { false, false, false, false, false };

    // Player state
    private int playerX, playerRow;
    /**
     * Cached from the frog image at load time and used by every collision test in onEvent. The
     * movement bounds in handleKey and handlePress read playerImage.getWidth() directly instead.
     */
    private int playerWidth;
    private Image playerImage, frogUpImage = null;

    /**
     * Set the first time the score is submitted. Nothing in this class clears it, so each instance
     * submits at most once.
     */
    private boolean scoreSubmitted = false;
    /**
     * Makes the game-over branch in onEvent run once per game even though lives stays at 0 on
     * later ticks. startGame clears it.
     */
    private boolean gameOverShown = false;
    private int level = 0;
    /**
     * 0 means the frog is alive. die() sets it to 1 and drawScene raises it every 100 ms until 5,
     * where a life is charged and it returns to 0. isDying() only tests it for non-zero, so input
     * and obstacle updates stay frozen for the whole sequence.
     */
    private int animFrame;
    /**
     * Time of the last death-animation step. drawScene compares it with the clock to pace the
     * frames.
     */
    private long animTime;

    /**
     * True while nextLevel replaces the obstacle arrays. drawScene and onEvent return at once
     * while it is set, so they never see a half-built level. It starts true, so neither one runs
     * before the first level exists.
     */
    private boolean levelPending = true;
    /**
     * Set by run() when the timer calls back, and turned into a death by the next onEvent.
     * nextLevel clears it, so a callback that arrives before a level change is dropped.
     */
    private boolean restartPending;

    public FroggerGame() {
        setFocusable(true);
    }

    /**
     * Loads every image from one of two sources, starts the title music, builds level 1 and only
     * then reports the screen ready. playerWidth is read from the frog image, so it must come
     * after playerImage is set. Resetting level to 0 first makes nextLevel raise it to 1, which
     * selects the first layout and skips the 500-point level bonus.
     */
    public final void loadImages() {
        // Frame delay depends on the screen width
        rowSize = getScreenWidth() >= 240 ? 40 : 55;

        // Both branches must fill the same fields. drawScene and the image getters used by the
        // obstacles read them without null checks.
        if (supportsLargeFiles("com.Skiller.properties.isLargeFilesSupport")) {
            imageSheet = new Game7Loader();
            frogUpImage = imageSheet.loadImage(5);
            homesImage = imageSheet.loadImage(11);
            roadSidesImage = imageSheet.loadImage(9);
            logLeftImage = imageSheet.loadImage(6);
            logMiddleImage = imageSheet.loadImage(7);
            logRightImage = imageSheet.loadImage(8);
            turtleImage = imageSheet.loadImage(10);
            carImages = new Image[] {
                imageSheet.loadImage(0),
                imageSheet.loadImage(1),
                imageSheet.loadImage(2),
                imageSheet.loadImage(3),
                imageSheet.loadImage(4),
            };
            // Music path
            playMusic(ImageIds.getMusicPath(ImageIds.MUSIC_TITLE), 100);
        } else {
            // Load images directly
            frogUpImage = loadImage("frogger/frogger_up.png");
            homesImage = loadImage("frogger/upper_homes.png");
            roadSidesImage = loadImage("frogger/road_sides.png");
            logLeftImage = loadImage("frogger/logg_left.png");
            logMiddleImage = loadImage("frogger/logg_middle.png");
            logRightImage = loadImage("frogger/logg_right.png");
            turtleImage = loadImage("frogger/turtal.png");
            carImages = new Image[] {
                loadImage("frogger/car1.png"),
                loadImage("frogger/car2.png"),
                loadImage("frogger/car3.png"),
                loadImage("frogger/car4.png"),
                loadImage("frogger/car5.png"),
            };
            // Music path
            playMusic("/a.mid", 100);
        }

        cornerIcon = loadCornerIcon();
        leftIcon = loadLeftIcon();
        playerImage = frogUpImage;
        // playerImage doubles as the marker drawn in occupied home slots, so the same image
        // appears in both places.
        playerWidth = playerImage.getWidth();

        // Initialize state
        level = 0;
        paused = false;
        nextLevel();

        animFrame = 0;
        // Called last, so the obstacle arrays and images all exist before the screen is marked
        // ready.
        setReady(true);
    }

    /**
     * Begins play with three lives at the start cell, then starts the round timer with this object
     * as its Runnable. run() later sets restartPending from that callback. lives is forced to 3
     * here no matter what nextLevel has already added.
     */
    public final void startGame() {
        lives = 3;
        gameOverShown = false;
        playerX = Layout.startX;
        // Row 12 is the bottom start row. Rows count down to 0 at the homes, and Down never goes
        // past 12.
        playerRow = 12;
        System.gc();
        setFrameDelay(rowSize);

        startTimer(60, 5, this);
        setAnimating(true);
        setTimerEnabled(true);
        resetPlayer();
    }

    /**
     * Paints the screen from top to bottom: the background bands, the corner icons, the obstacles,
     * the frogs in their homes and the player. It also steps the death animation, so the death
     * sequence only moves forward while frames are being painted. Nothing is drawn while
     * levelPending is set.
     */
    public final void drawScene(final Graphics g) {
        if (levelPending) {
            return;
        }
        setAnimating(true);
        g.setColor(255, 255, 255);
        g.fillRect(0, Layout.boardTop, getScreenWidth(), getScreenHeight());

        // y moves down the screen: the homes image, then three pairs of a rowHeight strip in light
        // blue followed by the road-sides image, each step adding the height of what was just
        // drawn.
        int y = Layout.boardTop;
        g.drawImage(homesImage, 0, y, Graphics.TOP | Graphics.LEFT);

        // Draw road background
        y += homesImage.getHeight();
        g.setColor(0x32BFEA);
        g.fillRect(0, y, getScreenWidth(), Layout.rowHeight);
        y += Layout.rowHeight;
        g.drawImage(roadSidesImage, 0, y, Graphics.TOP | Graphics.LEFT);

        y += roadSidesImage.getHeight();
        g.setColor(0x32BFEA);
        g.fillRect(0, y, getScreenWidth(), Layout.rowHeight);
        y += Layout.rowHeight;
        g.drawImage(roadSidesImage, 0, y, Graphics.TOP | Graphics.LEFT);

        y += roadSidesImage.getHeight();
        g.setColor(0x32BFEA);
        g.fillRect(0, y, getScreenWidth(), Layout.rowHeight);
        y += Layout.rowHeight;
        g.setColor(0xFFFFFFF);
        g.drawImage(roadSidesImage, 0, y, Graphics.TOP | Graphics.LEFT);

        // Draw UI
        g.drawImage(cornerIcon, getScreenWidth() - cornerIcon.getWidth(), getScreenHeight() - cornerIcon.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        g.drawImage(leftIcon, 0, getScreenHeight() - leftIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
        // When highlighted, two diagonal lines are drawn from a quarter to three quarters of the
        // left icon's width, which crosses the icon out.
        if (isHighlighted()) {
            g.setColor(15539228);
            g.drawLine(leftIcon.getWidth() / 4, getScreenHeight() - leftIcon.getHeight() + 1, leftIcon.getWidth() / 4 * 3, getScreenHeight() - 1);
            g.drawLine(leftIcon.getWidth() / 4 * 3, getScreenHeight() - leftIcon.getHeight() + 1, leftIcon.getWidth() / 4, getScreenHeight() - 1);
        }

        // Draw obstacles
        for (int i = 0; i < cars.length; i++) {
            cars[i].draw(g);
        }
        for (int i = 0; i < logs.length; i++) {
            logs[i].draw(g);
        }
        for (int i = 0; i < platforms.length; i++) {
            platforms[i].draw(g);
        }

        // Draw home frogs
        for (int i = 0; i < homeOccupied.length; i++) {
            if (homeOccupied[i]) {
                // The current playerImage is reused as the marker for an occupied slot, at the
                // same x that onEvent uses to test a landing.
                g.drawImage(playerImage, i * Layout.laneSpacing + Layout.laneStartX, Layout.homeY, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Animation handling
        if (isDying()) {
            // Each call at least 100 ms after the previous step adds one frame. Going from 1 to 5
            // therefore takes at least 400 ms, and longer if repaints are sparse.
            long elapsed = System.currentTimeMillis() - animTime;
            if (elapsed >= 100) {
                animFrame++;
                animTime = System.currentTimeMillis();
            }
        }

        // Draw player frog
        switch (animFrame) {
            // The frog is drawn on frames 0, 1 and 3 only, so it blinks on frames 2 and 4. Rows
            // 0–4, 5–8 and 9–12 each add row * rowStep to their own base y. For example, row 10 is
            // drawn at farRowY + 10 * rowStep.
            case 0:
            case 1:
            case 3:
                if (playerRow <= 4) {
                    g.drawImage(playerImage, playerX, Layout.nearRowY + playerRow * Layout.rowStep,
                            Graphics.TOP | Graphics.LEFT);
                } else if (playerRow <= 8) {
                    g.drawImage(playerImage, playerX, Layout.midRowY + playerRow * Layout.rowStep,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(playerImage, playerX, Layout.farRowY + playerRow * Layout.rowStep,
                            Graphics.TOP | Graphics.LEFT);
                }
                break;

            case 5: // end of death animation
                // A life is charged here, not in die(), so it drops only once the animation has
                // played out.
                animFrame = 0;
                lives--;
                playerX = Layout.startX;
                playerRow = 12;

                // Holds the painting thread for 500 ms before play resumes or the game ends.
                sleep(500);

                // With lives left the timer restarts for a new attempt. Otherwise lives is now 0,
                // and the next onEvent runs the game-over branch, because die() left the timer
                // disabled.
                if (lives > 0) {
                    startTimer(60, 5);
                    setTimerEnabled(true);
                    resetPlayer();
                } else {
                    resetPlayer();
                    showGameOver();
                }
                break;
        }

        paintOverlay(g);
    }

    /**
     * Quit and sound keys work at any time. The four direction keys move the frog only when it is
     * not dying, each by one row or one frog width.
     */
    public final void handleKey(final int keyCode) {
        if (keyCode == -1001) {
            quit();
            return;
        }
        if (keyCode == -1000) {
            toggleSound();
            return;
        }
        if (!isDying()) {
            switch (keyCode) {
                case -1005: // Up
                    // Up has no bound here. Reaching row 0 is resolved by the home test in
                    // onEvent, and the hop earns two points through advanceRow.
                    playerRow--;
                    advanceRow();
                    break;
                case -1004: // Down
                    // Moving down is capped at the start row and scores nothing.
                    if (playerRow < 12) {
                        playerRow++;
                    }
                    break;
                case -1003: // Right
                    // The move is allowed only if the frog's right edge stays on screen
                    // afterwards. For example, with width 20 on a 240-wide screen, x = 199 passes
                    // (199 + 40 = 239 < 240) and moves to 219, whose right edge is at 239.
                    if (playerX + 2 * playerImage.getWidth() < getScreenWidth()) {
                        playerX += playerImage.getWidth();
                    }
                    break;
                case -1002: // Left
                    // The move is refused unless the new x would be greater than 0. With width 20,
                    // the frog at x = 20 cannot step left, so the left-most column it can reach is
                    // above 0.
                    if (playerX - playerImage.getWidth() > 0) {
                        playerX -= playerImage.getWidth();
                    }
                    break;
                case -1000:
                    nextLevel();
                    break;
            }
        }
    }

    /**
     * Handles a touch. The quit corner and the sound icon are checked first and always answered.
     * Board presses are turned into the same moves as the arrow keys, and the method returns true
     * only when it used the press.
     */
    public final boolean handlePress(int x, int y) {
        if (y > getScreenHeight() - cornerIcon.getHeight() && x > getScreenWidth() - cornerIcon.getWidth()) {
            quit();
            return true;
        }
        if (y > getScreenHeight() - leftIcon.getHeight() && x < leftIcon.getWidth()) {
            toggleSound();
            return true;
        }
        // Returns false so the caller can deal with the press while the game is paused or the frog
        // is dying.
        if (paused || isDying()) {
            return false;
        }
        // quitIcon maps the press position to 3, 6, 9 or 12 for right, down, left and up. Any
        // other value falls through to the default branch.
        switch (quitIcon(x, y)) {
            case 3: // Right
                if (playerX + 2 * playerImage.getWidth() < getScreenWidth()) {
                    playerX += playerImage.getWidth();
                }
                break;
            case 6: // Down
                if (playerRow < 12) {
                    playerRow++;
                }
                break;
            case 9: // Left
                if (playerX - playerImage.getWidth() > 0) {
                    playerX -= playerImage.getWidth();
                }
                break;
            case 12: // Up
                playerRow--;
                advanceRow();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The single test for the dying state, used by drawScene, onEvent, handleKey and handlePress.
     */
    private boolean isDying() {
        return animFrame != 0;
    }

    /**
     * One game tick, in a fixed order: obstacles move first, then cars, platforms and logs are
     * checked against the frog, then a landing on row 0, then game over, then the screen is
     * flushed. Several checks can call die() in the same tick. Each call only restarts the
     * animation at frame 1.
     */
    public final void onEvent() {
        if (levelPending) {
            return;
        }
        // During the death sequence only the animation runs. Obstacles are not updated and no
        // collisions are tested.
        if (isDying()) {
            playDeathAnimation();
            return;
        }

        // Turns a timer callback into a death on this tick, then skips the rest so nothing else
        // moves that tick.
        if (restartPending) {
            restartPending = false;
            die();
            flushScreen();
            return;
        }


        // All obstacles move before the collision tests, so the tests use the positions for this
        // tick.
        for (int i = 0; i < cars.length; i++) {
            cars[i].update();
        }
        for (int i = 0; i < logs.length; i++) {
            logs[i].update();
        }
        for (int i = 0; i < platforms.length; i++) {
            platforms[i].update();
        }
        if (playerRow > 4) {
            for (int i = 0; i < cars.length; i++) {
                // Car group r is tested against player row r + 9, so cars cover rows 9–11. A hit
                // is either frog edge inside the car span, bounds included. For example, a frog at
                // 100–120 against a car at 110–140 dies because its right edge, 120, is in range.
                if (cars[i].getRow() + 9 == playerRow) {
                    int left = playerX;
                    int right = left + playerWidth;
                    int carLeft = cars[i].getX();
                    int carRight = carLeft + cars[i].getWidth();
                    if (left >= carLeft && left <= carRight || right >= carLeft && right <= carRight) {
                        die();
                    }
                }
            }
        }

        boolean onPlatform = false;
        // Only rows 5–7 need footing. Rows 4, 8 and 12 have no hazard test at all.
        if (playerRow < 8 && playerRow > 4) {
            for (int i = 0; i < platforms.length; i++) {
                int centerX = playerX + playerWidth / 2;
                int left = platforms[i].getX();
                int right = left + platforms[i].getWidth2();
                // When the next platform is the same type and begins at most 2 pixels after this
                // one ends, the span grows by 2 so the gap cannot drop the frog. For example, a
                // span ending at 88 with the next one starting at 89 passes 88 > 87 and becomes
                // 90.
                if (i + 1 < platforms.length && platforms[i].getType() == platforms[i + 1].getType() && right > platforms[i + 1].getX() - 2) {
                    right += 2;
                }
                // The frog counts as supported only if its centre lies strictly inside the span of
                // a platform on its row that does not report isHit().
                if (platforms[i].getType() + 5 == playerRow
                        && centerX > left && centerX < right
                        && !platforms[i].isHit()) {
                    // The frog rides with the platform: it is moved by the platform's speed, and
                    // the sign follows isReversed().
                    if (platforms[i].isReversed()) {
                        playerX -= platforms[i].getSpeed();
                    } else {
                        playerX += platforms[i].getSpeed();
                    }
                    onPlatform = true;
                }
            }
        }
        // The frog dies if it is on a water row without support, or if it has been carried
        // entirely past the left edge or beyond rightBound.
        if ((!onPlatform && playerRow < 8 && playerRow > 4)
                || playerX + playerWidth < 0 || playerX > rightBound) {
            die();
        }

        if (playerRow < 4) {
            for (int i = 0; i < logs.length; i++) {
                // Log group r is tested against player row r + 1, so rows 1–3 are hazards, using
                // the same edge-inside-span test as the cars.
                if (logs[i].getRow() + 1 == playerRow) {
                    int left = playerX;
                    int right = left + playerWidth;
                    int logLeft = logs[i].getX();
                    int logRight = logLeft + logs[i].getWidth();
                    if (left >= logLeft && left <= logRight || right >= logLeft && right <= logRight) {
                        die();
                    }
                }
            }
        }

        boolean atHome = false;
        // Row 0 is the home row. The frog must land inside one free slot's window, or the tick
        // ends in a death.
        if (playerRow == 0) {
            for (int i = 0; i < 5 && !atHome; i++) {
                // A slot accepts x strictly within homeZoneWidth / 2 of its left position. For
                // example, with laneSpacing 48, laneStartX 10 and homeZoneWidth 20, slot 1 accepts
                // 48 < x < 68.
                if (playerX > i * Layout.laneSpacing + Layout.laneStartX - Layout.homeZoneWidth / 2
                        && playerX < i * Layout.laneSpacing + Layout.laneStartX + Layout.homeZoneWidth / 2) {
                    if (!homeOccupied[i]) {
                        homeOccupied[i] = true;
                        playerX = Layout.startX;
                        playerRow = 12;
                        atHome = true;
                        int timeBonus = getBonusValue() * 3;
                        // The value passed is the current score plus 200 plus three times
                        // getBonusValue(). For example, a score of 1000 and a bonus of 20 pass
                        // 1260. The frog returns to the start and the timer restarts.
                        addScore(getScore() + 200 + timeBonus);
                        startTimer(60, 5);
                        resetPlayer();
                    }
                }
            }
            // The frog dies when it reaches row 0 outside every window, or inside the window of a
            // slot that is already filled.
            if (!atHome) {
                die();
            }
            // Runs after every row-0 check, including one that ended in a death. nextLevel runs as
            // soon as all five slots are filled.
            boolean allFilled = true;
            for (int i = 0; i < 5; i++) {
                if (!homeOccupied[i]) {
                    allFilled = false;
                }
            }
            if (allFilled) {
                nextLevel();
            }
        }

        // Lives reach 0 in drawScene. This branch then plays the end music, shows the end screens
        // and saves and submits the result once.
        if (lives <= 0 && !gameOverShown) {
            final FroggerGame game = this;
            gameOverShown = true;
            lives = 0;
            stopMusic();
            if (supportsLargeFiles("com.Skiller.properties.isLargeFilesSupport")) {
                game.playMusic(ImageIds.getMusicPath(ImageIds.MUSIC_END), 1);
            } else {
                game.playMusic("/end.mid", 100);
            }

            game.showEndScreen();
            showGameOver();

            // Guards against submitting the score more than once.
            if (!game.scoreSubmitted) {
                game.scoreSubmitted = true;
                game.saveProgress();
                // The request code sent depends only on whether getSubmitStatus() returns the
                // string "0".
                if (!game.getSubmitStatus().equals("0")) {
                    game.submitRequest(5, "1");
                } else {
                    game.submitRequest(6, "1");
                }
            }
        }

        // Every tick that gets this far ends with a flush, after all state changes for the tick.
        flushScreen();
    }

    /**
     * Each forward hop adds two points and calls resetPlayer. handleKey and handlePress both use
     * it for Up.
     */
    private void advanceRow() {
        addScore(getScore() + 2);
        resetPlayer();
    }

    /**
     * Stops the timer and starts the blink at frame 1 with a fresh timestamp. Lives and position
     * are left to frame 5 in drawScene.
     */
    private void die() {
        setTimerEnabled(false);
        animFrame = 1;
        animTime = System.currentTimeMillis();
    }

    /**
     * Moves to the next level. It restarts the timer, raises the level and lives, adds 500 points
     * from level 2 on, puts the frog back at the start, clears the homes and builds new obstacle
     * arrays. levelPending stays true from the start of this method until the arrays are assigned.
     */
    private void nextLevel() {
        restartPending = false;
        startTimer(60, 5);
        setTimerEnabled(true);
        levelPending = true;
        // The level stops at 10. Levels 8–10 all use the default layout below.
        if (level != 10) {
            level++;
        }

        // Every level built, including the first, grants one extra life.
        lives++;
        if (level != 1) {
            // The bonus is skipped only for level 1, so clearing level 1 and entering level 2 adds
            // 500.
            addScore(getScore() + 500);
        }
        resetPlayer();
        playerX = Layout.startX;
        playerRow = 12;

        for (int i = 0; i < homeOccupied.length; i++) {
            homeOccupied[i] = false;
        }
        // Each case rebuilds all three arrays. Later levels raise the speeds through setSpeed and
        // use fewer platforms: 9 in levels 1–2, falling to 6 in level 7, which leaves less footing
        // on rows 5–7.
        switch (level) {
            case 1:
                cars = new ScrollingLayer[9];
                cars[0] = new ScrollingLayer(0, 50, this);
                cars[0].setSpeed(1);
                cars[1] = new ScrollingLayer(0, 100, this);
                cars[1].setSpeed(1);
                cars[2] = new ScrollingLayer(0, 150, this);
                cars[2].setSpeed(1);
                cars[3] = new ScrollingLayer(1, 30, this);
                cars[3].setSpeed(1);
                cars[4] = new ScrollingLayer(1, 60, this);
                cars[4].setSpeed(1);
                cars[5] = new ScrollingLayer(1, 140, this);
                cars[5].setSpeed(1);
                cars[6] = new ScrollingLayer(2, 20, this);
                cars[7] = new ScrollingLayer(2, 70, this);
                cars[8] = new ScrollingLayer(2, 180, this);

                logs = new ScrollingLayer[9];
                logs[0] = new ScrollingLayer(0, 40, this, (byte) 0);
                logs[0].setSpeed(1);
                logs[1] = new ScrollingLayer(0, 90, this, (byte) 0);
                logs[1].setSpeed(1);
                logs[2] = new ScrollingLayer(0, 140, this, (byte) 0);
                logs[2].setSpeed(1);
                logs[3] = new ScrollingLayer(1, 60, this, (byte) 0);
                logs[4] = new ScrollingLayer(1, 100, this, (byte) 0);
                logs[5] = new ScrollingLayer(1, 160, this, (byte) 0);
                logs[6] = new ScrollingLayer(2, 20, this, (byte) 0);
                logs[7] = new ScrollingLayer(2, 70, this, (byte) 0);
                logs[8] = new ScrollingLayer(2, 180, this, (byte) 0);

                platforms = new MovingObstacle[9];
                platforms[0] = new MovingObstacle(0, 20, this);
                platforms[1] = new MovingObstacle(0, 100, this);
                platforms[2] = new MovingObstacle(0, 220, this);
                platforms[3] = new MovingObstacle(1, 30, this);
                platforms[4] = new MovingObstacle(1, 90, this);
                platforms[5] = new MovingObstacle(1, 150, this);
                platforms[6] = new MovingObstacle(1, 210, this);
                platforms[6].trigger(true);
                platforms[6].setOffset(100);
                platforms[7] = new MovingObstacle(2, 10, this);
                platforms[8] = new MovingObstacle(2, 150, this);
                break;

            case 2:
                cars = new ScrollingLayer[9];
                cars[0] = new ScrollingLayer(0, 50, this);
                cars[0].setSpeed(4);
                cars[1] = new ScrollingLayer(0, 100, this);
                cars[1].setSpeed(4);
                cars[2] = new ScrollingLayer(0, 150, this);
                cars[2].setSpeed(4);
                cars[3] = new ScrollingLayer(1, 30, this);
                cars[4] = new ScrollingLayer(1, 60, this);
                cars[5] = new ScrollingLayer(1, 140, this);
                cars[6] = new ScrollingLayer(2, 20, this);
                cars[6].setSpeed(4);
                cars[7] = new ScrollingLayer(2, 70, this);
                cars[7].setSpeed(4);
                cars[8] = new ScrollingLayer(2, 180, this);
                cars[8].setSpeed(4);

                logs = new ScrollingLayer[9];
                logs[0] = new ScrollingLayer(0, 40, this, (byte) 0);
                logs[1] = new ScrollingLayer(0, 90, this, (byte) 0);
                logs[2] = new ScrollingLayer(0, 140, this, (byte) 0);
                logs[3] = new ScrollingLayer(1, 60, this, (byte) 0);
                logs[3].setSpeed(4);
                logs[4] = new ScrollingLayer(1, 100, this, (byte) 0);
                logs[4].setSpeed(4);
                logs[5] = new ScrollingLayer(1, 160, this, (byte) 0);
                logs[5].setSpeed(4);
                logs[6] = new ScrollingLayer(2, 20, this, (byte) 0);
                logs[6].setSpeed(4);
                logs[7] = new ScrollingLayer(2, 70, this, (byte) 0);
                logs[7].setSpeed(4);
                logs[8] = new ScrollingLayer(2, 180, this, (byte) 0);
                logs[8].setSpeed(4);

                platforms = new MovingObstacle[9];
                platforms[0] = new MovingObstacle(0, 20, this);
                platforms[1] = new MovingObstacle(0, 100, this);
                platforms[2] = new MovingObstacle(0, 220, this);
                platforms[3] = new MovingObstacle(1, 30, this);
                platforms[4] = new MovingObstacle(1, 90, this);
                platforms[5] = new MovingObstacle(1, 150, this);
                platforms[6] = new MovingObstacle(1, 210, this);
                platforms[6].trigger(true);
                platforms[6].setOffset(100);
                platforms[7] = new MovingObstacle(2, 10, this);
                platforms[7].setSpeed(3);
                platforms[8] = new MovingObstacle(2, 150, this);
                platforms[8].setSpeed(3);
                break;

            case 3:
                cars = new ScrollingLayer[9];
                cars[0] = new ScrollingLayer(0, 50, this);
                cars[1] = new ScrollingLayer(0, 100, this);
                cars[2] = new ScrollingLayer(0, 150, this);
                cars[3] = new ScrollingLayer(1, 30, this);
                cars[3].setSpeed(6);
                cars[4] = new ScrollingLayer(1, 60, this);
                cars[4].setSpeed(6);
                cars[5] = new ScrollingLayer(1, 140, this);
                cars[5].setSpeed(6);
                cars[6] = new ScrollingLayer(2, 20, this);
                cars[7] = new ScrollingLayer(2, 70, this);
                cars[8] = new ScrollingLayer(2, 180, this);

                logs = new ScrollingLayer[9];
                logs[0] = new ScrollingLayer(0, 40, this, (byte) 0);
                logs[1] = new ScrollingLayer(0, 90, this, (byte) 0);
                logs[2] = new ScrollingLayer(0, 140, this, (byte) 0);
                logs[3] = new ScrollingLayer(1, 50, this, (byte) 0);
                logs[4] = new ScrollingLayer(1, 100, this, (byte) 0);
                logs[5] = new ScrollingLayer(1, 150, this, (byte) 0);
                logs[5] = new ScrollingLayer(1, 200, this, (byte) 0);
                logs[6] = new ScrollingLayer(2, 20, this, (byte) 0);
                logs[7] = new ScrollingLayer(2, 70, this, (byte) 0);
                logs[8] = new ScrollingLayer(2, 180, this, (byte) 0);

                platforms = new MovingObstacle[8];
                platforms[0] = new MovingObstacle(0, 20, this);
                platforms[1] = new MovingObstacle(0, 135, this);
                platforms[2] = new MovingObstacle(1, 30, this);
                platforms[3] = new MovingObstacle(1, 90, this);
                platforms[4] = new MovingObstacle(1, 150, this);
                platforms[5] = new MovingObstacle(1, 210, this);
                platforms[5].trigger(true);
                platforms[5].setOffset(100);
                platforms[6] = new MovingObstacle(2, 10, this);
                platforms[6].setSpeed(3);
                platforms[7] = new MovingObstacle(2, 150, this);
                platforms[7].setSpeed(3);
                break;

            case 4:
                // From level 4 on, a fourth car is added to the middle group, making ten cars.
                cars = new ScrollingLayer[10];
                cars[0] = new ScrollingLayer(0, 50, this);
                cars[1] = new ScrollingLayer(0, 100, this);
                cars[2] = new ScrollingLayer(0, 150, this);
                cars[3] = new ScrollingLayer(1, 30, this);
                cars[4] = new ScrollingLayer(1, 60, this);
                cars[5] = new ScrollingLayer(1, 140, this);
                cars[6] = new ScrollingLayer(1, 200, this);
                cars[7] = new ScrollingLayer(2, 20, this);
                cars[8] = new ScrollingLayer(2, 70, this);
                cars[9] = new ScrollingLayer(2, 180, this);

                logs = new ScrollingLayer[9];
                logs[0] = new ScrollingLayer(0, 40, this, (byte) 0);
                logs[1] = new ScrollingLayer(0, 90, this, (byte) 0);
                logs[2] = new ScrollingLayer(0, 140, this, (byte) 0);
                logs[3] = new ScrollingLayer(1, 50, this, (byte) 0);
                logs[3].setSpeed(6);
                logs[4] = new ScrollingLayer(1, 100, this, (byte) 0);
                logs[4].setSpeed(6);
                logs[5] = new ScrollingLayer(1, 200, this, (byte) 0);
                logs[5].setSpeed(6);
                logs[6] = new ScrollingLayer(2, 20, this, (byte) 0);
                logs[7] = new ScrollingLayer(2, 70, this, (byte) 0);
                logs[8] = new ScrollingLayer(2, 180, this, (byte) 0);

                platforms = new MovingObstacle[7];
                platforms[0] = new MovingObstacle(0, 20, this);
                platforms[1] = new MovingObstacle(0, 135, this);
                platforms[2] = new MovingObstacle(1, 30, this);
                platforms[3] = new MovingObstacle(1, 150, this);
                platforms[4] = new MovingObstacle(1, 210, this);
                platforms[4].trigger(true);
                platforms[4].setOffset(100);
                platforms[5] = new MovingObstacle(2, 10, this);
                platforms[5].setSpeed(3);
                platforms[6] = new MovingObstacle(2, 150, this);
                platforms[6].setSpeed(3);
                break;

            case 5:
                cars = new ScrollingLayer[10];
                cars[0] = new ScrollingLayer(0, 50, this);
                cars[1] = new ScrollingLayer(0, 100, this);
                cars[2] = new ScrollingLayer(0, 150, this);
                cars[3] = new ScrollingLayer(1, 30, this);
                cars[3].setSpeed(6);
                cars[4] = new ScrollingLayer(1, 60, this);
                cars[4].setSpeed(6);
                cars[5] = new ScrollingLayer(1, 140, this);
                cars[5].setSpeed(6);
                cars[6] = new ScrollingLayer(1, 200, this);
                cars[6].setSpeed(6);
                cars[7] = new ScrollingLayer(2, 20, this);
                cars[8] = new ScrollingLayer(2, 70, this);
                cars[9] = new ScrollingLayer(2, 180, this);

                logs = new ScrollingLayer[9];
                logs[0] = new ScrollingLayer(0, 40, this, (byte) 0);
                logs[1] = new ScrollingLayer(0, 90, this, (byte) 0);
                logs[2] = new ScrollingLayer(0, 140, this, (byte) 0);
                logs[3] = new ScrollingLayer(1, 50, this, (byte) 0);
                logs[3].setSpeed(6);
                logs[4] = new ScrollingLayer(1, 100, this, (byte) 0);
                logs[4].setSpeed(6);
                logs[5] = new ScrollingLayer(1, 200, this, (byte) 0);
                logs[5].setSpeed(6);
                logs[6] = new ScrollingLayer(2, 20, this, (byte) 0);
                logs[7] = new ScrollingLayer(2, 70, this, (byte) 0);
                logs[8] = new ScrollingLayer(2, 180, this, (byte) 0);

                platforms = new MovingObstacle[8];
                platforms[0] = new MovingObstacle(0, 20, this);
                platforms[1] = new MovingObstacle(0, 135, this);
                platforms[2] = new MovingObstacle(1, 30, this);
                platforms[3] = new MovingObstacle(1, 150, this);
                platforms[4] = new MovingObstacle(1, 210, this);
                platforms[4].trigger(true);
                platforms[4].setOffset(100);
                platforms[5] = new MovingObstacle(2, 30, this);
                platforms[5].setSpeed(3);
                platforms[6] = new MovingObstacle(2, 120, this);
                platforms[6].setSpeed(3);
                platforms[7] = new MovingObstacle(2, 200, this);
                platforms[7].trigger(true);
                platforms[7].setOffset(80);
                platforms[7].setSpeed(3);
                break;

            case 6:
                cars = new ScrollingLayer[10];
                cars[0] = new ScrollingLayer(0, 50, this);
                cars[1] = new ScrollingLayer(0, 100, this);
                cars[2] = new ScrollingLayer(0, 150, this);
                cars[3] = new ScrollingLayer(1, 30, this);
                cars[3].setSpeed(6);
                cars[4] = new ScrollingLayer(1, 60, this);
                cars[4].setSpeed(6);
                cars[5] = new ScrollingLayer(1, 140, this);
                cars[5].setSpeed(6);
                cars[6] = new ScrollingLayer(1, 200, this);
                cars[6].setSpeed(6);
                cars[7] = new ScrollingLayer(2, 20, this);
                cars[8] = new ScrollingLayer(2, 70, this);
                cars[9] = new ScrollingLayer(2, 180, this);

                logs = new ScrollingLayer[9];
                logs[0] = new ScrollingLayer(0, 40, this, (byte) 0);
                logs[0].setSpeed(5);
                logs[1] = new ScrollingLayer(0, 90, this, (byte) 0);
                logs[1].setSpeed(5);
                logs[2] = new ScrollingLayer(0, 140, this, (byte) 0);
                logs[2].setSpeed(5);
                logs[3] = new ScrollingLayer(1, 50, this, (byte) 0);
                logs[3].setSpeed(6);
                logs[4] = new ScrollingLayer(1, 100, this, (byte) 0);
                logs[4].setSpeed(6);
                logs[5] = new ScrollingLayer(1, 200, this, (byte) 0);
                logs[5].setSpeed(6);
                logs[6] = new ScrollingLayer(2, 20, this, (byte) 0);
                logs[7] = new ScrollingLayer(2, 70, this, (byte) 0);
                logs[8] = new ScrollingLayer(2, 180, this, (byte) 0);

                platforms = new MovingObstacle[8];
                platforms[0] = new MovingObstacle(0, 20, this);
                platforms[1] = new MovingObstacle(0, 135, this);
                platforms[2] = new MovingObstacle(1, 30, this);
                platforms[3] = new MovingObstacle(1, 150, this);
                platforms[4] = new MovingObstacle(1, 210, this);
                platforms[4].trigger(true);
                platforms[4].setOffset(100);
                platforms[5] = new MovingObstacle(2, 30, this);
                platforms[5].setSpeed(4);
                platforms[6] = new MovingObstacle(2, 120, this);
                platforms[6].setSpeed(4);
                platforms[7] = new MovingObstacle(2, 200, this);
                platforms[7].trigger(true);
                platforms[7].setOffset(80);
                platforms[7].setSpeed(4);
                break;

            case 7:
                cars = new ScrollingLayer[10];
                cars[0] = new ScrollingLayer(0, 50, this);
                cars[1] = new ScrollingLayer(0, 100, this);
                cars[2] = new ScrollingLayer(0, 150, this);
                cars[3] = new ScrollingLayer(1, 30, this);
                cars[3].setSpeed(4);
                cars[4] = new ScrollingLayer(1, 60, this);
                cars[4].setSpeed(4);
                cars[5] = new ScrollingLayer(1, 140, this);
                cars[5].setSpeed(4);
                cars[6] = new ScrollingLayer(1, 200, this);
                cars[6].setSpeed(4);
                cars[7] = new ScrollingLayer(2, 20, this);
                cars[8] = new ScrollingLayer(2, 70, this);
                cars[9] = new ScrollingLayer(2, 180, this);

                logs = new ScrollingLayer[9];
                logs[0] = new ScrollingLayer(0, 40, this, (byte) 0);
                logs[0].setSpeed(5);
                logs[1] = new ScrollingLayer(0, 90, this, (byte) 0);
                logs[1].setSpeed(5);
                logs[2] = new ScrollingLayer(0, 140, this, (byte) 0);
                logs[2].setSpeed(5);
                logs[3] = new ScrollingLayer(1, 50, this, (byte) 0);
                logs[3].setSpeed(7);
                logs[4] = new ScrollingLayer(1, 100, this, (byte) 0);
                logs[4].setSpeed(7);
                logs[5] = new ScrollingLayer(1, 200, this, (byte) 0);
                logs[5].setSpeed(7);
                logs[6] = new ScrollingLayer(2, 20, this, (byte) 0);
                logs[7] = new ScrollingLayer(2, 70, this, (byte) 0);
                logs[8] = new ScrollingLayer(2, 180, this, (byte) 0);

                platforms = new MovingObstacle[6];
                platforms[0] = new MovingObstacle(0, 20, this);
                platforms[1] = new MovingObstacle(0, 135, this);
                platforms[2] = new MovingObstacle(1, 30, this);
                platforms[3] = new MovingObstacle(1, 150, this);
                platforms[4] = new MovingObstacle(1, 210, this);
                platforms[4].trigger(true);
                platforms[4].setOffset(100);
                platforms[5] = new MovingObstacle(2, 10, this);
                platforms[5].setSpeed(3);
                break;

            default:
                // Used for levels 8, 9 and 10, since level never goes above 10.
                cars = new ScrollingLayer[10];
                cars[0] = new ScrollingLayer(0, 50, this);
                cars[1] = new ScrollingLayer(0, 100, this);
                cars[2] = new ScrollingLayer(0, 150, this);
                cars[3] = new ScrollingLayer(1, 30, this);
                cars[3].setSpeed(6);
                cars[4] = new ScrollingLayer(1, 60, this);
                cars[4].setSpeed(6);
                cars[5] = new ScrollingLayer(1, 140, this);
                cars[5].setSpeed(6);
                cars[6] = new ScrollingLayer(1, 200, this);
                cars[6].setSpeed(6);
                cars[7] = new ScrollingLayer(2, 20, this);
                cars[8] = new ScrollingLayer(2, 70, this);
                cars[9] = new ScrollingLayer(2, 180, this);

                logs = new ScrollingLayer[9];
                logs[0] = new ScrollingLayer(0, 40, this, (byte) 0);
                logs[1] = new ScrollingLayer(0, 90, this, (byte) 0);
                logs[2] = new ScrollingLayer(0, 140, this, (byte) 0);
                logs[3] = new ScrollingLayer(1, 50, this, (byte) 0);
                logs[3].setSpeed(7);
                logs[4] = new ScrollingLayer(1, 100, this, (byte) 0);
                logs[4].setSpeed(7);
                logs[5] = new ScrollingLayer(1, 200, this, (byte) 0);
                logs[5].setSpeed(7);
                logs[6] = new ScrollingLayer(2, 20, this, (byte) 0);
                logs[7] = new ScrollingLayer(2, 70, this, (byte) 0);
                logs[8] = new ScrollingLayer(2, 180, this, (byte) 0);

                platforms = new MovingObstacle[7];
                platforms[0] = new MovingObstacle(0, 20, this);
                platforms[1] = new MovingObstacle(0, 135, this);
                platforms[2] = new MovingObstacle(1, 30, this);
                platforms[3] = new MovingObstacle(1, 150, this);
                platforms[4] = new MovingObstacle(1, 210, this);
                platforms[4].trigger(true);
                platforms[4].setOffset(100);
                platforms[5] = new MovingObstacle(2, 10, this);
                platforms[5].setSpeed(4);
                platforms[6] = new MovingObstacle(2, 150, this);
                platforms[6].setSpeed(4);
                break;
        }
        // Cleared only after all three arrays are assigned, which lets drawScene and onEvent run
        // again.
        levelPending = false;
    }

    /**
     * Saves progress and then stops the timer. Unlike pause(), it leaves the music and the paused
     * flag as they are.
     */
    public final void pauseGame() {
        saveProgress();
        stopTimer();
    }

    public final Image getLogoImage(boolean full) {
        // Uses the same property test as loadImages, so the logo comes from the same source as the
        // other images.
        if (supportsLargeFiles("com.Skiller.properties.isLargeFilesSupport")) {
            return new Game7Loader().loadLogo(12);
        }
        return loadImage("frogger.png");
    }

    public final String getTitle() {
        return Strings.getString(Strings.TITLE);
    }

    /**
     * Returns display entries that alternate text and style: the level label, then the lives count
     * paired with the frog image, then the score label, each followed by the same FontStyle, and
     * defaultStyle at the end.
     */
    public final Object[] getSaveData() {
        FontStyle specialFont = new FontStyle(1, 4, 0, 0);

        String scoreText = new StringBuffer().append(Strings.getString(Strings.SCORE_LABEL)).append(getScore()).toString();
        String levelText = new StringBuffer().append(Strings.getString(Strings.LEVEL_LABEL)).append(level).toString();
        // The lives count gets a trailing space so it sits apart from the frog icon it is paired
        // with.
        String livesText = new StringBuffer().append(String.valueOf(lives)).append(" ").toString();
        Object[] livesWithIcon = new Object[] { livesText, playerImage };

        return new Object[] {
            levelText, specialFont,
            livesWithIcon, specialFont,
            scoreText, specialFont,
            defaultStyle
        };
    }

    /**
     * Drops the image references and releases the car images and the image sheet, if one was
     * created. Nothing in this class reloads them, so loadImages must run again before the next
     * drawScene.
     */
    public final void releaseResources() {
        frogUpImage = null;
        cornerIcon = null;
        homesImage = null;
        roadSidesImage = null;
        logLeftImage = null;
        logMiddleImage = null;
        logRightImage = null;
        turtleImage = null;
        releaseImages(carImages);
        leftIcon = null;
        if (imageSheet != null) {
            imageSheet.release();
        }
    }

    public final Image getLogLeftImage() { return logLeftImage; }
    public final Image getLogMiddleImage() { return logMiddleImage; }
    public final Image getLogRightImage() { return logRightImage; }
    public final Image getTurtleImage() { return turtleImage; }
    /**
     * index is 1-based. Values 1 to 5 map to carImages[0] to carImages[4].
     */
    public final Image getCarImage(int index) { return carImages[index - 1]; }

    /**
     * The timer callback registered in startGame. It only sets a flag, so the death itself happens
     * on the game tick in onEvent.
     */
    public void run() {
        restartPending = true;
    }

    /**
     * Guarded by paused, so repeated calls save the state and pause the music only once.
     */
    public final void pause() {
        if (!paused) {
            saveState();
            pauseMusic();
            paused = true;
        }
    }

    /**
     * Only undoes a pause made by pause(). It restores the state before restarting the music.
     */
    public final void resume() {
        if (paused) {
            paused = false;
            restoreState();
            startMusic();
        }
    }

    /**
     * Takes the save name from a new Game7Loader even on the path that loads individual images.
     */
    public final String getSaveName() {
        return new Game7Loader().getSaveName();
    }

}
