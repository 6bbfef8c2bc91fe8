/*
 * Runs one Frogger-style board: it loads the sprites, builds each level's moving rows, moves the
 * frog from key and pointer input, and paints and judges every frame. The frog holds a row from 12
 * (start) to 0 (homes) plus an x position. update() moves every row object, then tests the frog
 * against turtles (frog rows 1-3), obstacles it must ride (rows 5-7) and logs (rows 9-11). A hit
 * only sets deathStage; paintContent() advances that counter by wall-clock time and, when it
 * reaches 5, takes a life and resets the frog. Filling all five homes calls nextLevel(), which
 * rebuilds the row arrays while levelLoading keeps paint and update idle.
 */
package unnamed;

import common.ScrollingObstacle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the screen itself can be handed to gameTimer.startEffectThen in
 * startLayout; run() only raises the dying flag, which update() turns into a death.
 */
public class FroggerGameScreen extends GameCanvasBase implements Runnable {
    
    /**
     * Starts at 0. The first nextLevel() call raises it to 1, startLayout() then sets it to 3, and
     * every later level adds one. paintContent takes one away at the end of each death animation.
     */
    private int lives = 0; // lives left 
    private Image bottomRightIcon;
    private Image upperHomes;
    private Image roadSides;
    private Image menuIcon = null;
    private RiverObject [] logs = null;
    private RiverObject [] turtles = null;
    private ScrollingObstacle [] cars = null;
    /**
     * One flag per home, in the order the homes are drawn from the left. The home test in update()
     * loops to a literal 5, so this array must keep exactly five entries.
     */
    private boolean [] homeFilled = new boolean[] { false, false, false, false, false };
    private int frogX; // x pos of frog
    /**
     * Row 0 is the homes, rows 1-3 hold turtles, rows 5-7 hold obstacles the frog must ride, and
     * rows 9-11 hold logs. Rows 4, 8 and 12 hold nothing that is tested, and 12 is where the frog
     * starts and respawns.
     */
    private int frogRow; // row of the frog, there are 13 positions 0-12
    /**
     * Cached from frogImage in onEnter and used by the collision and ride tests. The move checks
     * read frogImage.getWidth() directly; both give the same value while frogImage stays
     * frogUpImage.
     */
    private int frogWidth;
    private Image frogImage = null;
    private Image frogUpImage = null;
    /**
     * Makes the game-over calls in update() run once, even though the lives check comes true again
     * on every later frame.
     */
    private boolean gameOverHandled = false;
    /**
     * Counts from 1 after the first nextLevel() and is capped at 10. Levels 8 to 10 all use the
     * default layout in nextLevel().
     */
    private int level = 0; // current level
    /**
     * 0 means alive. killFrog sets it to 1, paintContent raises it by one every 100 ms, and at 5
     * the death is settled and it returns to 0. Any non-zero value blocks movement input.
     */
    private int deathStage;
    /**
     * Time in ms of the last death-stage step. It is reset by killFrog so the first step waits a
     * full 100 ms.
     */
    private long lastFrameTime;
    /**
     * Set only by onPause/onResume. It makes those two idempotent and blocks pointer moves, but
     * key moves do not check it.
     */
    private boolean paused;
    
    /**
     * True from construction until the first nextLevel() finishes, and again while nextLevel()
     * rebuilds the row arrays. paintContent and update do nothing while it is set, so they never
     * touch the logs, turtles or cars arrays before they exist.
     */
    private boolean levelLoading = true;
    /**
     * Only created when the large-file property is true. Otherwise it stays null, and
     * releaseResources checks for that.
     */
    private StageDataLoader largeFileLoader = null;
    /**
     * Chosen from the screen width in onEnter and passed to gameTimer.begin in startLayout.
     */
    private int rowHeight;
    
    private Image logLeftImage,logMiddleImage,logRightImage,turtleImage;
    /**
     * Five car sprites. getCarImage takes a 1-based index into this array.
     */
    private Image carImages[];
    /**
     * Raised by run() from the timer callback and consumed by the next update(), which clears it
     * and kills the frog. nextLevel clears it too, so a pending timeout is dropped when a level
     * starts.
     */
    private boolean dying;
    /**
     * hud, resources and gameTimer are fetched at the start of onEnter. Every other method here
     * dereferences them, so none of those may run before onEnter.
     */
    private GameController hud = null;
    private GraphicsHelper resources = null;
    private GameTimer gameTimer = null;
    
    /**
     * Wires the controllers, loads every sprite from one of two sources, starts the music, then
     * builds level 1 through nextLevel(). gameTimer must be set first, because nextLevel() calls
     * it straight away.
     */
    public final void onEnter() {
        hud = getKeyController();
        resources = getMenuController();
        gameTimer = getRenderer();
        
        // For example, a 240-pixel-wide screen gets rowHeight 40, while a 176-pixel-wide one gets
        // 55.
        if (GameScene.getScreenWidth() >= 240) {
            rowHeight = 40;
        } else {
            rowHeight = 55;
        }
        
        // Both branches fill the same fields in the same roles. The large-file branch addresses
        // images by number through StageDataLoader, and the other loads them by resource path
        // through the menu controller.
        if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
            largeFileLoader = new StageDataLoader(this);
            frogUpImage = largeFileLoader.loadImage(5);
            upperHomes = largeFileLoader.loadImage(11);
            roadSides = largeFileLoader.loadImage(9);
            logLeftImage = largeFileLoader.loadImage(6);
            logMiddleImage = largeFileLoader.loadImage(7);
            logRightImage = largeFileLoader.loadImage(8);
            turtleImage = largeFileLoader.loadImage(10);
            // Index 0 of this array is reached through getCarImage(1), because that getter
            // subtracts one.
            carImages = new Image[] { largeFileLoader.loadImage(0),
                                      largeFileLoader.loadImage(1), 
                                       largeFileLoader.loadImage(2), 
                                       largeFileLoader.loadImage(3), 
                                       largeFileLoader.loadImage(4)};
        } else {
            frogUpImage = resources.loadImage("frogger/frogger_up.png");
            upperHomes = resources.loadImage("frogger/upper_homes.png");
            roadSides = resources.loadImage("frogger/road_sides.png");
            logLeftImage = resources.loadImage("frogger/logg_left.png");
            logMiddleImage = resources.loadImage("frogger/logg_middle.png");
            logRightImage = resources.loadImage("frogger/logg_right.png");
            turtleImage = resources.loadImage("frogger/turtal.png");
            carImages = new Image[] { resources.loadImage("frogger/car1.png"),
                                      resources.loadImage("frogger/car2.png"), 
                                       resources.loadImage("frogger/car3.png"), 
                                       resources.loadImage("frogger/car4.png"), 
                                       resources.loadImage("frogger/car5.png") };
        }
        // The music starts before the remaining icons load. Nothing below depends on it.
        hud.playGameMusic();
        bottomRightIcon = resources.getBackground();
        menuIcon = resources.getIcon();
        
        // The frog sprite is fixed here, and the same image also draws the filled homes and
        // appears in the header next to the lives count.
        frogImage = frogUpImage;
        frogWidth = frogImage.getWidth();
        // nextLevel() increments the level before it builds, so resetting to 0 here makes the
        // first call build level 1.
        level = 0;
        paused = false;
        // Start the first level
        nextLevel();
        // Cleared after nextLevel() so the first frame starts with a live frog.
        deathStage = 0; 
        // Activation comes last, after every sprite and row array is ready for paint and update.
        setActive(true);
    }
    
    /**
     * Resets lives and frog position and starts the game timer.
     *
     */
    public final void startLayout() {
        
        // This overrides the single life granted by the first nextLevel() call in onEnter. A game
        // therefore begins with three lives.
        lives = 3; // number of lives
        frogX = Layout.FROGGER_START_X;
        frogRow = 12;
        // Asks for a collection before the timer starts, after onEnter has just loaded all the
        // sprites.
        System.gc();
        // The timer is started with rowHeight, then given a 60/5 effect whose completion callback
        // is this screen's run(). It is left active but paused, the same state nextLevel() and
        // respawn put it in.
        gameTimer.begin(rowHeight);
        gameTimer.startEffectThen(60, 5, this);
        gameTimer.setEffectActive(true);
        gameTimer.setEffectPaused(true);
        requestLayout();
    }
    
    /**
     * Paints the board only after a level exists. Layers go in order: backdrop, river strips and
     * road sides, corner icons, moving objects, filled homes, then the frog on top. This method
     * also drives the death animation, and at its final stage it applies the loss of a life.
     */
    public final void paintContent(Graphics g) {
        // The effect is re-marked active on every painted frame.
        if (!levelLoading) {        
            gameTimer.setEffectActive(true);
            
            // background
            g.setColor(255, 255, 255);
            // The fill runs from the board top with the full screen height as its height. Anything
            // below the screen is clipped.
            g.fillRect(0, Layout.FROGGER_BOARD_TOP, GameScene.getScreenWidth(), GameScene.getScreenHeight());

            // draw homes
            g.drawImage(this.upperHomes, 0, Layout.FROGGER_BOARD_TOP, Graphics.LEFT | Graphics.TOP);
            
            // strips and road sides below the homes
            g.setColor(0x32BFEA);
            // The bands are stacked from the homes image height H, the strip height S and the
            // road-side height R. With board top 20, H=30, S=10 and R=50, strips start at 50, 110
            // and 170, and road sides at 60, 120 and 180.
            g.fillRect(0, (Layout.FROGGER_BOARD_TOP + this.upperHomes.getHeight()),  
                    GameScene.getScreenWidth(), Layout.FROGGER_STRIP_HEIGHT);

            // The first road side sits directly below the first strip.
            g.drawImage(this.roadSides, 0, (Layout.FROGGER_BOARD_TOP + this.upperHomes.getHeight() + Layout.FROGGER_STRIP_HEIGHT), Graphics.LEFT | Graphics.TOP);
            g.setColor(0x32BFEA);
            // The second strip starts after one strip and one road side below the homes.
            g.fillRect(0, ((Layout.FROGGER_BOARD_TOP + this.upperHomes.getHeight() + Layout.FROGGER_STRIP_HEIGHT + this.roadSides.getHeight())), 
                    GameScene.getScreenWidth(), Layout.FROGGER_STRIP_HEIGHT);

            // The shift by 1 doubles the strip height: two strips plus one road side below the
            // homes.
            g.drawImage(this.roadSides, 0, 
                    (Layout.FROGGER_BOARD_TOP + this.upperHomes.getHeight() + this.roadSides.getHeight() + ((Layout.FROGGER_STRIP_HEIGHT) << 1)), 
                    Graphics.LEFT | Graphics.TOP);                      
            
            g.setColor(0x32BFEA);
            // The shift by 1 doubles (S + R), so this strip follows two strip-and-road pairs.
            g.fillRect(0, 
                    (Layout.FROGGER_BOARD_TOP + this.upperHomes.getHeight() + (((Layout.FROGGER_STRIP_HEIGHT + this.roadSides.getHeight())) << 1)), 
                    GameScene.getScreenWidth(), Layout.FROGGER_STRIP_HEIGHT);

            g.setColor(0xFFFFFFF);
            // The last road side is one strip below the third strip, at board top + H + 2(S+R) +
            // S.
            g.drawImage(this.roadSides, 0, 
                    (Layout.FROGGER_BOARD_TOP + this.upperHomes.getHeight() + (((Layout.FROGGER_STRIP_HEIGHT + this.roadSides.getHeight())) << 1) + Layout.FROGGER_STRIP_HEIGHT), 
                    Graphics.LEFT | Graphics.TOP);                      

            // The corner images are anchored by their own size so they touch the bottom-right and
            // bottom-left corners. handlePointer uses these same rectangles as tap targets.
            g.drawImage(bottomRightIcon, GameScene.getScreenWidth() - bottomRightIcon.getWidth(), GameScene.getScreenHeight() - bottomRightIcon.getHeight(), Graphics.LEFT|Graphics.TOP);
            g.drawImage(menuIcon, 0, GameScene.getScreenHeight() - menuIcon.getHeight(), Graphics.LEFT|Graphics.TOP);

            // While the controller reports a pause, a red X is drawn over the middle half of the
            // menu icon. For a 40-pixel-wide icon, both diagonals run between x=10 and x=30.
            if(hud.isPaused()) {
                g.setColor(0xED1C1C);
                g.drawLine(menuIcon.getWidth() / 4, GameScene.getScreenHeight() - menuIcon.getHeight() + 1, menuIcon.getWidth() / 4 * 3, GameScene.getScreenHeight() - 1);
                g.drawLine(menuIcon.getWidth() / 4 * 3, GameScene.getScreenHeight() - menuIcon.getHeight() + 1, menuIcon.getWidth() / 4, GameScene.getScreenHeight() - 1);
            }

            // Logs, turtles and obstacles paint themselves. They are drawn before the homes and
            // the frog, so the frog is never hidden behind them.
            for (int i = 0; i < logs.length; i++) {
                logs[i].paint(g);
            }
            for (int i = 0; i < turtles.length; i++) {
                turtles[i].paint(g);
            }
            for (int i = 0; i < cars.length; i++) {
                cars[i].paint(g);
            }

            // A filled home shows a frog sprite at the same x formula that update() uses to test a
            // landing.
            for (int i = 0; i < homeFilled.length; i++) {
                if (homeFilled[i])
                    g.drawImage(frogImage, (i * Layout.FROGGER_HOME_SPACING + Layout.FROGGER_HOME_X), Layout.FROGGER_HOME_Y, Graphics.LEFT | Graphics.TOP);
            }
            
            // The death counter advances here, inside painting, by at most one step per paint and
            // only after 100 ms have passed. A slow repaint rate therefore stretches the
            // animation.
            if (isDeathAnimating()) {
                if (System.currentTimeMillis() - this.lastFrameTime >= 100) {
                    deathStage ++;
                    this.lastFrameTime = System.currentTimeMillis();
                }
            }
            
            // Stages 0, 1 and 3 draw the frog and stages 2 and 4 skip it, so a dying frog blinks
            // twice. Stage 5 is reached after about 400 ms and draws nothing.
            switch(deathStage) {            
                case 0:
                case 1:
                case 3:
                    // draw the frog
                    if (frogRow <= 4) {
                        // Each third of the board has its own base y, and frogRow times the row
                        // step is added to it. Rows 0-4 use the upper base, 5-8 the middle base
                        // and 9-12 the lower base.
                        g.drawImage(frogImage, frogX, (Layout.FROGGER_UPPER_Y + (frogRow * Layout.FROGGER_ROW_STEP)), Graphics.LEFT | Graphics.TOP);
                    } else if (frogRow <= 8) {
                        g.drawImage(frogImage, frogX, (Layout.FROGGER_MIDDLE_Y + (frogRow * Layout.FROGGER_ROW_STEP)), Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.drawImage(frogImage, frogX, (Layout.FROGGER_LOWER_Y + (frogRow * Layout.FROGGER_ROW_STEP)), Graphics.LEFT | Graphics.TOP);
                    }
                    break;
                // Settling the death resets deathStage first, so update() resumes normal play on
                // its next call. If no lives remain, the game-over path runs there.
                case 5: // death animation finished, check for lives left
                    deathStage = 0;
                    lives--;
                    frogX = Layout.FROGGER_START_X;
                    frogRow = 12;
                    // The 500 passed here is used by nothing else in this class.
                    resources.acceptsKey(500);
                    // With lives left, the timer effect is reset to 60/5 and paused again,
                    // matching the state at level start. With none left, the display is flushed
                    // and update() performs the single game-over sequence.
                    if (lives > 0) {
                        // player is still alive, let them keep trying!
                        gameTimer.updateEffect(60, 5);
                        gameTimer.setEffectPaused(true);
                        requestLayout();
                    } else {
                        // player is dead, no more lives
                        requestLayout();
                        GameScene.flushDisplay();
                    }
                    break;
            }            
        }        
    }
    
    /**
     * on key pressed
     */
    public final void onKeyPressed(int keyCode) {
        
        // These two codes run before the death check, so loading and pause toggling work even
        // while the frog is dying. Both return early, so the later -1000 case in the switch is
        // never reached from here.
        if(keyCode == -1001) {
            resources.load();
            return;
        }
        if(keyCode == -1000) {
            hud.togglePause();
            return;
        }
        // check for action keys
        if (!isDeathAnimating()) {
            // Only four codes move the frog. Any other code is ignored. Only moving up scores
            // points, through moveForward().
            switch(keyCode) {
                case -1005:
                    // move the frog up one row
                    frogRow--;
                    moveForward();
                    break;
                case -1004:
                    // move the frog down one row
                    if (frogRow < 12) {
                        // Row 12 is the lowest row, so stepping down from the start row does
                        // nothing.
                        frogRow++;
                    }
                    break;
                case -1003:
                    // move the frog right by its width
                    if ((frogX + (frogImage.getWidth() << 1)) < GameScene.getScreenWidth()){
                        // The move is allowed only if the frog's right edge stays strictly inside
                        // the screen afterwards. With width 20 on a 240-wide screen, x=195 moves
                        // to 215, but x=200 stays put because 240 is not less than 240.
                        frogX += frogImage.getWidth();
                    }
                    break;
                case -1002:
                    // move the frog left by its width
                    if ((frogX - frogImage.getWidth()) > 0) {
                        // The move needs a result strictly above 0. With width 20, x=20 cannot
                        // step left, so stepping alone never puts the frog at x=0 or beyond the
                        // left edge.
                        frogX -= frogImage.getWidth();
                    }
                    break; 
                case -1000:
                    nextLevel();
                    break;
            }                
        }
    }

    /**
     * Handles a tap at (x, y) and returns whether it was used. The bottom-right icon starts
     * loading, the bottom-left icon toggles pause, and any other tap moves the frog one step in
     * the direction GameScene gives for the point.
     */
    public final boolean handlePointer(int x, int y) {
        if(y > GameScene.getScreenHeight() - bottomRightIcon.getHeight()
                && x > GameScene.getScreenWidth() - bottomRightIcon.getWidth()) {
            resources.load();
            return true;
        }

        if(y > GameScene.getScreenHeight() - menuIcon.getHeight()
                && x < menuIcon.getWidth()) {
            hud.togglePause();
            return true;
        }
        // The icon taps above still work while the screen is paused or the frog is dying. Movement
        // taps return false in both cases, unlike key moves, which ignore the screen's paused
        // flag.
        if(paused || isDeathAnimating()) {
            return false;
        }

        // directions are given as clock positions
        switch(GameScene.getDirection(x, y)) {
            case 3:
                // The same bound as the key handler: the frog's right edge must stay strictly
                // inside the screen after the step.
                if ((frogX + (frogImage.getWidth() << 1)) < GameScene.getScreenWidth()){
                    frogX += frogImage.getWidth();
                }
                return true;
            case 6:
                // move the frog down one row
                if (frogRow < 12) {
                    frogRow++;
                }
                return true;
            case 12:
                // move the frog up one row
                frogRow--;
                moveForward();
                return true;
            case 9:
                // move the frog left by its width
                if ((frogX - frogImage.getWidth()) > 0) {
                    frogX -= frogImage.getWidth();
                }
                return true;
        }

        return false;
    }
    
    
    /**
     * A non-zero death stage means the frog is in its death animation, and all movement input is
     * refused.
     */
    private boolean isDeathAnimating() {
        return (deathStage != 0);
    }

    /**
     * Runs one game step: it handles a pending timeout, moves every row object, applies hits,
     * rides and home landings, and then finishes the game when no lives remain. During the death
     * animation it only asks for a repaint, because paintContent advances and ends the death.
     */
    public final void update() {
        if (!levelLoading) {
            // No objects move while the frog is dying, so the board freezes until stage 5 is
            // reached in paintContent.
            if (isDeathAnimating()) {
                // repaint frog image on top of image nicely
                GameScene.repaintCanvas();
            } else {
                boolean touchedCar = false;                
                int frogRight, frogLeft, objLeft, objRight;
                // the timer ran out
                if (dying) {
                    // The flag is cleared before killFrog so one timeout causes exactly one death.
                    // When it fires, this frame skips all movement and tests.
                    dying = false;
                    killFrog();
                } else {
                    // Every object moves before any test, so each test compares the frog with this
                    // frame's positions.
                    for (int i = 0; i < logs.length; i++) {
                        logs[i].update();
                    }
                    for (int i = 0; i < turtles.length; i++) {
                        turtles[i].update();
                    }
                    for (int i = 0; i < cars.length; i++) {
                        cars[i].update();
                    }
                    
                    // the frog dies when it touches an object of rows 9-11
                    if (frogRow > 4) {
                        // A log's row 0-2 maps to frog rows 9-11 by adding 9. The frog dies if
                        // either of its edges lies inside the log's span, ends included.
                        for (int i = 0; i < logs.length; i++) {
                            if ((logs[i].getRow() + 9) == frogRow) {
                                frogRight = frogLeft = frogX;
                                frogRight += frogWidth;

                                objRight = objLeft = logs[i].getX();   
                                objRight += logs[i].getWidth();
                                // if the left or right side of the frog is between the 
                                // x bounds of the object the frog is hit
                                if (((frogLeft >= objLeft) && (frogLeft <= objRight)) || 
                                       ((frogRight >= objLeft) && (frogRight <= objRight))){
                                    // Several hits in one frame call killFrog again. That only
                                    // restarts stage 1 and its timestamp, and costs no extra life.
                                    killFrog();
                                }
                            }
                        }
                    }
                    
                    // rows 5-7: the frog rides along on the object under its centre
                    if ((frogRow < 8) && (frogRow > 4)) {
                        // A row 0-2 obstacle maps to frog rows 5-7 by adding 5. Only the frog's
                        // centre is tested, with strict bounds.
                        for (int i = 0; i < cars.length; i++) {
                            // centre of the frog
                            int frogPos = frogX + frogWidth / 2;
                            // For example, frogX 40 with frogWidth 20 puts the centre at 50. An
                            // obstacle at x 30, width 40, spans 30..70 and carries it.
                            objLeft = cars[i].getX();
                            objRight = objLeft + cars[i].getWidth();
                            // close a small gap to the next object of the same row
                            if ( (i + 1 < cars.length)
                                    && (cars[i].getRow() == cars[i+1].getRow()) 
                                   && objRight > ( cars[i+1].getX() - 2 ) ) {
                                // Only the next array entry is checked. This relies on nextLevel
                                // listing the objects of a row one after another. With this
                                // obstacle ending at 70 and the next one starting at 71, 70 > 69
                                // holds, so the span grows to 72 and a centre at 71 still rides.
                                objRight += 2;
                            }
                            // The gap adjustment above is computed before the row test, so it
                            // applies whichever row the frog is in.
                            if ((cars[i].getRow() + 5) == frogRow) {
                                if ((frogPos > objLeft) && (frogPos < objRight)) {
                                    // An obstacle whose isColliding() is true does not carry the
                                    // frog. If no other obstacle carries it, the frog dies below.
                                    if (!cars[i].isColliding()) {
                                        // The frog moves by the obstacle's speed in its direction,
                                        // so several overlapping carriers would each add their
                                        // speed in the same frame.
                                        if (cars[i].isReversed()) {
                                            frogX -= cars[i].getSpeed();
                                        } else {
                                            frogX += cars[i].getSpeed();
                                        }
                                        touchedCar = true;
                                    }
                                }
                            }
                        }
                    } 
                    // the frog dies in rows 5-7 unless it rides an object,
                    // or when it leaves the screen
                    if ((!touchedCar && (frogRow < 8)&& (frogRow > 4))
                            || (frogX + frogWidth) < 0  
                             || frogX > GameScene.getScreenWidth()) {
                        // Being in rows 5-7 without a carrier kills the frog. So does being
                        // carried or stepped fully off either screen edge, in any row: right edge
                        // below 0, or left edge beyond the screen width.
                        killFrog();
                    }

                    // Row 4 is excluded, so it is a safe row. A turtle's row 0-2 maps to frog rows
                    // 1-3 by adding 1, using the same edge-inside-span test as the logs.
                    if (frogRow < 4) {
                        // the frog dies when it touches an object of rows 1-3
                        for (int i = 0; i < turtles.length; i++) {
                            if ((turtles[i].getRow() + 1) == frogRow) {
                                frogRight = frogLeft = frogX;
                                frogRight += frogWidth;

                                objRight = objLeft = turtles[i].getX();   
                                objRight += turtles[i].getWidth();
                                if (((frogLeft >= objLeft) && (frogLeft <= objRight)) || 
                                       ((frogRight >= objLeft) && (frogRight <= objRight))){
                                    killFrog();
                                }
                            }
                        }

                    }
                    
                    // check if the frog is on a home
                    if (frogRow == 0) {
                        // A landing counts only if frogX lies strictly within half a home width of
                        // a free home's x. With home x 100 and home width 20, frogX 91 to 109
                        // qualify. A filled or missed home kills the frog.
                        boolean touchedHome = false;
                        // The loop stops at the first matching free home, so one landing fills at
                        // most one home.
                        for (int i = 0; (i < 5) && !touchedHome; i++) {
                            // check x values to see if the frog overlaps with a free home
                            if (((frogX > (i * Layout.FROGGER_HOME_SPACING + Layout.FROGGER_HOME_X) - Layout.FROGGER_HOME_WIDTH / 2) && (frogX < (i * Layout.FROGGER_HOME_SPACING + Layout.FROGGER_HOME_X
                                     + Layout.FROGGER_HOME_WIDTH / 2)))&& !homeFilled[i]) {                            
                                // The frog is sent back to the start row at once. Later tests in
                                // this frame therefore see row 12, and no life is lost.
                                touchedHome = true;
                                homeFilled[i] = true;
                                frogX = Layout.FROGGER_START_X;
                                frogRow = 12;
                                // bonus points for the time left
                                int bonusPoints = gameTimer.queryEffectLevel()*3;
                                // add 200 points for each frog and the bonus points 
                                setScore((getScore() + 200 + bonusPoints));
                                // The bonus is three times the effect level read before this
                                // reset. A reading of 20 adds 60, so the landing scores 260 in
                                // total.
                                gameTimer.updateEffect(60, 5);
                                // layout score
                                requestLayout();
                            }
                        }
                        // A miss kills the frog. The level-complete check below still runs in this
                        // frame, but it cannot pass because no home was filled.
                        if (!touchedHome) {
                            killFrog();
                        }
                        
                        // The flag is set to true whenever any home is still empty. The level
                        // advances only when it stays false, which means all five homes are
                        // filled.
                        boolean isNextLevel = false;
                        // if the last home is being filled the level is over
                        for (int i = 0; i < 5; i++) {
                            if (!homeFilled[i]) {
                                isNextLevel = true;
                            }
                        }
                        // move to the next level now
                        if (!isNextLevel) {
                            // nextLevel() grants a life and 500 points, clears the homes, and
                            // replaces all three row arrays.
                            nextLevel();
                        }
                    }
                    // game is over
                    if (lives <= 0) {
                        // Lives are clamped at 0, and the display is flushed on every frame that
                        // reaches this point.
                        lives = 0;
                        GameScene.flushDisplay();

                        // handle game over only once
                        if (!this.gameOverHandled) {
                            // The flag is set first, so the release, the intro music, the resume
                            // and the timer stop happen once. isRunning() then chooses which code
                            // finishGame receives.
                            this.gameOverHandled = true;
                            hud.release();
                            hud.playIntro();
                            hud.resume();
                            gameTimer.stopEffect();

                            if (!isRunning()) {
                                finishGame(5);
                            } else {
                                finishGame(6);
                            }                        
                        }
                    }
                }

                // update all layers
                GameScene.flushDisplayList(); 
            }
        }
    }

    /**
     * Each upward step adds 2 points, whether or not the move leads to a death. requestLayout
     * follows, as it does after every score or lives change in this class.
     */
    private void moveForward() {
        // add 2 points
        setScore((getScore() + 2));
        requestLayout();
    }
    
    /*
     * Sets the death animation in motion 
    */
    private void killFrog() {
        // Starts the death animation: the timer effect is unpaused, the stage is set to 1 and the
        // clock is recorded for paintContent. The life itself is only taken when the stage reaches
        // 5.
        gameTimer.setEffectPaused(false);
        deathStage = 1;
        lastFrameTime = System.currentTimeMillis();
    }
    
    /**
     * Starts the next level: it resets the timer effect, advances the level (capped at 10), grants
     * a life and, from level 2 on, 500 points, then puts the frog at the start, clears the homes
     * and builds fresh row arrays. It runs under levelLoading, so no frame can see a half-built
     * level.
     */
    private void nextLevel() {
        dying = false;
        // The effect is reset to 60/5 and left paused, the same state as at the start of the game
        // and after each respawn.
        gameTimer.updateEffect(60, 5);
        gameTimer.setEffectPaused(true);
        levelLoading = true;

        // the level counter stops at 10
        if (level != 10) {
            // The level stops at 10, but the switch below already uses the default layout for
            // every level from 8 up.
            level++;
        }
        // one extra life for every level
        lives++;
        // The first call, from onEnter, gives no points. Each later level is worth 500.
        if (level != 1) {
            setScore(getScore() + 500);
        }
        requestLayout();
        
        // The frog goes back to its start, as after a death or a landing, so a level never begins
        // with the frog on a live row.
        frogX = Layout.FROGGER_START_X;
        frogRow = 12;

        // fill the homes with none
        for (int i = 0; i < homeFilled.length; i++) {
            // All homes are cleared, so each level needs five new landings.
            homeFilled[i] = false;
        }
        // Each case builds logs, turtles and obstacles. The first argument is the object's own row
        // 0-2, and within each row the objects are listed consecutively, which the gap check in
        // update() depends on. Where setSpeed is not called, the object keeps whatever speed its
        // class gives it by default.
        switch(level) {
            case 1:
                // create the logs for the bottom of screen
                logs = new RiverObject[9];
                // Level 1 sets speed 1 on log rows 0 and 1 and on turtle row 0. Everything else
                // keeps its default speed.
                logs[0] = new RiverObject(0, 50, this);
                logs[0].setSpeed(1);
                logs[1] = new RiverObject(0, 100, this);
                logs[1].setSpeed(1);
                logs[2] = new RiverObject(0, 150, this);
                logs[2].setSpeed(1);
                    
                logs[3] = new RiverObject(1, 30, this);
                logs[3].setSpeed(1);
                logs[4] = new RiverObject(1, 60, this);
                logs[4].setSpeed(1);
                logs[5] = new RiverObject(1, 140, this);
                logs[5].setSpeed(1);
                                            
                logs[6] = new RiverObject(2, 20, this);
                logs[7] = new RiverObject(2, 70, this);
                logs[8] = new RiverObject(2, 180, this);
            
                // create the turtles for the top of the screen
                turtles = new RiverObject[9];
                // Turtles use the four-argument constructor with (byte) 0, in every level.
                turtles[0] = new RiverObject(0, 40, this, (byte) 0);
                turtles[0].setSpeed(1);
                turtles[1] = new RiverObject(0, 90, this, (byte) 0);
                turtles[1].setSpeed(1);
                turtles[2] = new RiverObject(0, 140, this, (byte) 0);
                turtles[2].setSpeed(1);
                    
                turtles[3] = new RiverObject(1, 60, this, (byte) 0);
                turtles[4] = new RiverObject(1, 100, this, (byte) 0);
                turtles[5] = new RiverObject(1, 160, this, (byte) 0);
                                        
                turtles[6] = new RiverObject(2, 20, this, (byte) 0);
                turtles[7] = new RiverObject(2, 70, this, (byte) 0);
                turtles[8] = new RiverObject(2, 180, this, (byte) 0);
                
                // create the cars for the middle of screen
                cars = new ScrollingObstacle[9];
                // Obstacle rows 0-2 are the rows the frog must ride through (frog rows 5-7). Row 1
                // holds four entries here.
                cars[0] = new ScrollingObstacle(0, 20, this);
                cars[1] = new ScrollingObstacle(0, 100, this);
                cars[2] = new ScrollingObstacle(0, 220, this);
                // second lane
                cars[3] = new ScrollingObstacle(1, 30, this);
                cars[4] = new ScrollingObstacle(1, 90, this);
                cars[5] = new ScrollingObstacle(1, 150, this);
                cars[6] = new ScrollingObstacle(1, 210, this);
                // The last obstacle of row 1 gets collision enabled and a margin of 100. An
                // obstacle whose isColliding() is true does not carry the frog in update().
                cars[6].enableCollision(true);
                cars[6].setMargin(100);
                  
                // third lane
                cars[7] = new ScrollingObstacle(2,  10, this);
                cars[8] = new ScrollingObstacle(2, 150, this);
                break;
            case 2:
                // create the logs for the bottom of screen
                logs = new RiverObject[9];
                logs[0] = new RiverObject(0, 50, this);
                // Level 2 sets speed 4 on log rows 0 and 2 and on turtle rows 1 and 2, and speed 3
                // on obstacle row 2.
                logs[0].setSpeed(4);
                logs[1] = new RiverObject(0, 100, this);
                logs[1].setSpeed(4);
                logs[2] = new RiverObject(0, 150, this);
                logs[2].setSpeed(4);
                    
                logs[3] = new RiverObject(1, 30, this);
                logs[4] = new RiverObject(1, 60, this);
                logs[5] = new RiverObject(1, 140, this);
                                            
                logs[6] = new RiverObject(2, 20, this);
                logs[6].setSpeed(4);
                logs[7] = new RiverObject(2, 70, this);
                logs[7].setSpeed(4);
                logs[8] = new RiverObject(2, 180, this);
                logs[8].setSpeed(4);
            
                // create the turtles for the top of the screen
                turtles = new RiverObject[9];
                turtles[0] = new RiverObject(0, 40, this, (byte) 0);
                turtles[1] = new RiverObject(0, 90, this, (byte) 0);
                turtles[2] = new RiverObject(0, 140, this, (byte) 0);
                    
                turtles[3] = new RiverObject(1, 60, this, (byte) 0);
                turtles[3].setSpeed(4);
                turtles[4] = new RiverObject(1, 100, this, (byte) 0);
                turtles[4].setSpeed(4);
                turtles[5] = new RiverObject(1, 160, this, (byte) 0);
                turtles[5].setSpeed(4);
                                        
                turtles[6] = new RiverObject(2, 20, this, (byte) 0);
                turtles[6].setSpeed(4);
                turtles[7] = new RiverObject(2, 70, this, (byte) 0);
                turtles[7].setSpeed(4);
                turtles[8] = new RiverObject(2, 180, this, (byte) 0);
                turtles[8].setSpeed(4);
                
                // create the cars for the middle of screen
                cars = new ScrollingObstacle[9];
                cars[0] = new ScrollingObstacle(0, 20, this);
                cars[1] = new ScrollingObstacle(0, 100, this);
                cars[2] = new ScrollingObstacle(0, 220, this);
                // second lane
                cars[3] = new ScrollingObstacle(1, 30, this);
                cars[4] = new ScrollingObstacle(1, 90, this);
                cars[5] = new ScrollingObstacle(1, 150, this);
                cars[6] = new ScrollingObstacle(1, 210, this);
                cars[6].enableCollision(true);
                cars[6].setMargin(100);
                  
                // third lane
                cars[7] = new ScrollingObstacle(2,  10, this);
                cars[7].setSpeed(3);
                cars[8] = new ScrollingObstacle(2, 150, this);
                cars[8].setSpeed(3);
                break;
            // Level 3 speeds only log row 1 (to 6) and obstacle row 2 (to 3). Obstacle row 0 drops
            // to two entries, giving an array of 8.
            case 3:
                // create the logs for the bottom of screen
                logs = new RiverObject[9];
                logs[0] = new RiverObject(0, 50, this);
                logs[1] = new RiverObject(0, 100, this);
                logs[2] = new RiverObject(0, 150, this);
                    
                logs[3] = new RiverObject(1, 30, this);
                logs[3].setSpeed(6);
                logs[4] = new RiverObject(1, 60, this);
                logs[4].setSpeed(6);
                logs[5] = new RiverObject(1, 140, this);
                logs[5].setSpeed(6);
                                            
                logs[6] = new RiverObject(2, 20, this);
                logs[7] = new RiverObject(2, 70, this);
                logs[8] = new RiverObject(2, 180, this);
            
                // create the turtles for the top of the screen
                turtles = new RiverObject[9];
                turtles[0] = new RiverObject(0, 40, this, (byte) 0);
                turtles[1] = new RiverObject(0, 90, this, (byte) 0);
                turtles[2] = new RiverObject(0, 140, this, (byte) 0);
                    
                turtles[3] = new RiverObject(1, 50, this, (byte) 0);
                turtles[4] = new RiverObject(1, 100, this, (byte) 0);
                turtles[5] = new RiverObject(1, 150, this, (byte) 0);
                // This second assignment replaces the object just stored in turtles[5], so turtle
                // row 1 ends with three objects here.
                turtles[5] = new RiverObject(1, 200, this, (byte) 0);
                                        
                turtles[6] = new RiverObject(2, 20, this, (byte) 0);
                turtles[7] = new RiverObject(2, 70, this, (byte) 0);
                turtles[8] = new RiverObject(2, 180, this, (byte) 0);
                
                // create the cars for the middle of screen
                cars = new ScrollingObstacle[8];
                // With two obstacles in row 0, the remaining indices shift down, so the
                // collision-enabled obstacle sits at index 5 here.
                cars[0] = new ScrollingObstacle(0, 20, this);
                cars[1] = new ScrollingObstacle(0, 135, this);
                // second lane
                cars[2] = new ScrollingObstacle(1, 30, this);
                cars[3] = new ScrollingObstacle(1, 90, this);
                cars[4] = new ScrollingObstacle(1, 150, this);
                cars[5] = new ScrollingObstacle(1, 210, this);
                cars[5].enableCollision(true);
                cars[5].setMargin(100);
                  
                // third lane
                cars[6] = new ScrollingObstacle(2,  10, this);
                cars[6].setSpeed(3);
                cars[7] = new ScrollingObstacle(2, 150, this);
                cars[7].setSpeed(3);
                break;
            case 4:
                // create the logs for the bottom of screen
                logs = new RiverObject[10];
                // Level 4 adds a fourth log to row 1, so the logs array grows to 10, and it speeds
                // turtle row 1 to 6. Obstacle row 1 drops to three entries.
                logs[0] = new RiverObject(0, 50, this);
                logs[1] = new RiverObject(0, 100, this);
                logs[2] = new RiverObject(0, 150, this);
                    
                logs[3] = new RiverObject(1, 30, this);
                logs[4] = new RiverObject(1, 60, this);
                logs[5] = new RiverObject(1, 140, this);
                logs[6] = new RiverObject(1, 200, this);
                                            
                logs[7] = new RiverObject(2, 20, this);
                logs[8] = new RiverObject(2, 70, this);
                logs[9] = new RiverObject(2, 180, this);
            
                // create the turtles for the top of the screen
                turtles = new RiverObject[9];
                turtles[0] = new RiverObject(0, 40, this, (byte) 0);
                turtles[1] = new RiverObject(0, 90, this, (byte) 0);
                turtles[2] = new RiverObject(0, 140, this, (byte) 0);
                    
                turtles[3] = new RiverObject(1, 50, this, (byte) 0);
                turtles[3].setSpeed(6);
                turtles[4] = new RiverObject(1, 100, this, (byte) 0);
                turtles[4].setSpeed(6);
                turtles[5] = new RiverObject(1, 200, this, (byte) 0);
                turtles[5].setSpeed(6);
                                        
                turtles[6] = new RiverObject(2, 20, this, (byte) 0);
                turtles[7] = new RiverObject(2, 70, this, (byte) 0);
                turtles[8] = new RiverObject(2, 180, this, (byte) 0);
                
                // create the cars for the middle of screen
                cars = new ScrollingObstacle[7];
                cars[0] = new ScrollingObstacle(0, 20, this);
                cars[1] = new ScrollingObstacle(0, 135, this);
                // second lane
                cars[2] = new ScrollingObstacle(1, 30, this);
                cars[3] = new ScrollingObstacle(1, 150, this);
                cars[4] = new ScrollingObstacle(1, 210, this);
                cars[4].enableCollision(true);
                cars[4].setMargin(100);
                  
                // third lane
                cars[5] = new ScrollingObstacle(2,  10, this);
                cars[5].setSpeed(3);
                cars[6] = new ScrollingObstacle(2, 150, this);
                cars[6].setSpeed(3);
                break;
            // Level 5 speeds log row 1 and turtle row 1 to 6. Obstacle row 2 gets a third entry,
            // which has collision enabled with margin 80 and speed 3.
            case 5:
                // create the logs for the bottom of screen
                logs = new RiverObject[10];
                logs[0] = new RiverObject(0, 50, this);
                logs[1] = new RiverObject(0, 100, this);
                logs[2] = new RiverObject(0, 150, this);
                    
                logs[3] = new RiverObject(1, 30, this);
                logs[3].setSpeed(6);
                logs[4] = new RiverObject(1, 60, this);
                logs[4].setSpeed(6);
                logs[5] = new RiverObject(1, 140, this);
                logs[5].setSpeed(6);
                logs[6] = new RiverObject(1, 200, this);
                logs[6].setSpeed(6);
                                            
                logs[7] = new RiverObject(2, 20, this);
                logs[8] = new RiverObject(2, 70, this);
                logs[9] = new RiverObject(2, 180, this);
            
                // create the turtles for the top of the screen
                turtles = new RiverObject[9];
                turtles[0] = new RiverObject(0, 40, this, (byte) 0);
                turtles[1] = new RiverObject(0, 90, this, (byte) 0);
                turtles[2] = new RiverObject(0, 140, this, (byte) 0);
                    
                turtles[3] = new RiverObject(1, 50, this, (byte) 0);
                turtles[3].setSpeed(6);
                turtles[4] = new RiverObject(1, 100, this, (byte) 0);
                turtles[4].setSpeed(6);
                turtles[5] = new RiverObject(1, 200, this, (byte) 0);
                turtles[5].setSpeed(6);
                                        
                turtles[6] = new RiverObject(2, 20, this, (byte) 0);
                turtles[7] = new RiverObject(2, 70, this, (byte) 0);
                turtles[8] = new RiverObject(2, 180, this, (byte) 0);
                
                // create the cars for the middle of screen
                cars = new ScrollingObstacle[8];
                cars[0] = new ScrollingObstacle(0, 20, this);
                cars[1] = new ScrollingObstacle(0, 135, this);
                // second lane
                cars[2] = new ScrollingObstacle(1, 30, this);
                cars[3] = new ScrollingObstacle(1, 150, this);
                cars[4] = new ScrollingObstacle(1, 210, this);
                cars[4].enableCollision(true);
                cars[4].setMargin(100);
                  
                // third lane
                cars[5] = new ScrollingObstacle(2,  30, this);
                cars[5].setSpeed(3);
                cars[6] = new ScrollingObstacle(2, 120, this);
                cars[6].setSpeed(3);
                cars[7] = new ScrollingObstacle(2, 200, this);
                cars[7].enableCollision(true);
                cars[7].setMargin(80);
                cars[7].setSpeed(3);
                break;
            // Level 6 matches level 5 but also speeds turtle row 0 to 5 and raises obstacle row 2
            // to speed 4.
            case 6:
                // create the logs for the bottom of screen
                logs = new RiverObject[10];
                logs[0] = new RiverObject(0, 50, this);
                logs[1] = new RiverObject(0, 100, this);
                logs[2] = new RiverObject(0, 150, this);
                    
                logs[3] = new RiverObject(1, 30, this);
                logs[3].setSpeed(6);
                logs[4] = new RiverObject(1, 60, this);
                logs[4].setSpeed(6);
                logs[5] = new RiverObject(1, 140, this);
                logs[5].setSpeed(6);
                logs[6] = new RiverObject(1, 200, this);
                logs[6].setSpeed(6);
                                            
                logs[7] = new RiverObject(2, 20, this);
                logs[8] = new RiverObject(2, 70, this);
                logs[9] = new RiverObject(2, 180, this);
                            
                // create the turtles for the top of the screen
                turtles = new RiverObject[9];
                turtles[0] = new RiverObject(0, 40, this, (byte) 0);
                turtles[0].setSpeed(5);
                turtles[1] = new RiverObject(0, 90, this, (byte) 0);
                turtles[1].setSpeed(5);
                turtles[2] = new RiverObject(0, 140, this, (byte) 0);
                turtles[2].setSpeed(5);
                    
                turtles[3] = new RiverObject(1, 50, this, (byte) 0);
                turtles[3].setSpeed(6);
                turtles[4] = new RiverObject(1, 100, this, (byte) 0);
                turtles[4].setSpeed(6);
                turtles[5] = new RiverObject(1, 200, this, (byte) 0);
                turtles[5].setSpeed(6);
                                        
                turtles[6] = new RiverObject(2, 20, this, (byte) 0);
                turtles[7] = new RiverObject(2, 70, this, (byte) 0);
                turtles[8] = new RiverObject(2, 180, this, (byte) 0);
                
                // create the cars for the middle of screen
                cars = new ScrollingObstacle[8];
                cars[0] = new ScrollingObstacle(0, 20, this);
                cars[1] = new ScrollingObstacle(0, 135, this);
                // second lane
                cars[2] = new ScrollingObstacle(1, 30, this);
                cars[3] = new ScrollingObstacle(1, 150, this);
                cars[4] = new ScrollingObstacle(1, 210, this);
                cars[4].enableCollision(true);
                cars[4].setMargin(100);
                  
                // third lane
                cars[5] = new ScrollingObstacle(2,  30, this);
                cars[5].setSpeed(4);
                cars[6] = new ScrollingObstacle(2, 120, this);
                cars[6].setSpeed(4);
                cars[7] = new ScrollingObstacle(2, 200, this);
                cars[7].enableCollision(true);
                cars[7].setMargin(80);
                cars[7].setSpeed(4);
                break;
            // Level 7 slows log row 1 back to 4, speeds turtle row 1 to 7, and leaves obstacle row
            // 2 with a single entry, so the obstacle array has 6.
            case 7:
                // create the logs for the bottom of screen
                logs = new RiverObject[10];
                logs[0] = new RiverObject(0, 50, this);
                logs[1] = new RiverObject(0, 100, this);
                logs[2] = new RiverObject(0, 150, this);
                    
                logs[3] = new RiverObject(1, 30, this);
                logs[3].setSpeed(4);
                logs[4] = new RiverObject(1, 60, this);
                logs[4].setSpeed(4);
                logs[5] = new RiverObject(1, 140, this);
                logs[5].setSpeed(4);
                logs[6] = new RiverObject(1, 200, this);
                logs[6].setSpeed(4);
                                            
                logs[7] = new RiverObject(2, 20, this);
                logs[8] = new RiverObject(2, 70, this);
                logs[9] = new RiverObject(2, 180, this);
            
                // create the turtles for the top of the screen
                turtles = new RiverObject[9];
                turtles[0] = new RiverObject(0, 40, this, (byte) 0);
                turtles[0].setSpeed(5);
                turtles[1] = new RiverObject(0, 90, this, (byte) 0);
                turtles[1].setSpeed(5);
                turtles[2] = new RiverObject(0, 140, this, (byte) 0);
                turtles[2].setSpeed(5);
                    
                turtles[3] = new RiverObject(1, 50, this, (byte) 0);
                turtles[3].setSpeed(7);
                turtles[4] = new RiverObject(1, 100, this, (byte) 0);
                turtles[4].setSpeed(7);
                turtles[5] = new RiverObject(1, 200, this, (byte) 0);
                turtles[5].setSpeed(7);
                                        
                turtles[6] = new RiverObject(2, 20, this, (byte) 0);
                turtles[7] = new RiverObject(2, 70, this, (byte) 0);
                turtles[8] = new RiverObject(2, 180, this, (byte) 0);
                
                // create the cars for the middle of screen
                cars = new ScrollingObstacle[6];
                // Index 5 is the only row-2 obstacle at this level, so the ride test's gap check
                // never pairs it with a neighbour.
                cars[0] = new ScrollingObstacle(0, 20, this);
                cars[1] = new ScrollingObstacle(0, 135, this);
                // second lane
                cars[2] = new ScrollingObstacle(1, 30, this);
                cars[3] = new ScrollingObstacle(1, 150, this);
                cars[4] = new ScrollingObstacle(1, 210, this);
                cars[4].enableCollision(true);
                cars[4].setMargin(100);
                  
                // third lane
                cars[5] = new ScrollingObstacle(2,  10, this);
                cars[5].setSpeed(3);
                break;
            // The default covers levels 8 to 10: log row 1 at speed 6, turtle row 1 at 7, and two
            // row-2 obstacles at speed 4.
            default:
                // create the logs for the bottom of screen
                logs = new RiverObject[10];
                logs[0] = new RiverObject(0, 50, this);
                logs[1] = new RiverObject(0, 100, this);
                logs[2] = new RiverObject(0, 150, this);
                    
                logs[3] = new RiverObject(1, 30, this);
                logs[3].setSpeed(6);
                logs[4] = new RiverObject(1, 60, this);
                logs[4].setSpeed(6);
                logs[5] = new RiverObject(1, 140, this);
                logs[5].setSpeed(6);
                logs[6] = new RiverObject(1, 200, this);
                logs[6].setSpeed(6);
                                            
                logs[7] = new RiverObject(2, 20, this);
                logs[8] = new RiverObject(2, 70, this);
                logs[9] = new RiverObject(2, 180, this);
            
                // create the turtles for the top of the screen
                turtles = new RiverObject[9];
                turtles[0] = new RiverObject(0, 40, this, (byte) 0);
                turtles[1] = new RiverObject(0, 90, this, (byte) 0);
                turtles[2] = new RiverObject(0, 140, this, (byte) 0);
                    
                turtles[3] = new RiverObject(1, 50, this, (byte) 0);
                turtles[3].setSpeed(7);
                turtles[4] = new RiverObject(1, 100, this, (byte) 0);
                turtles[4].setSpeed(7);
                turtles[5] = new RiverObject(1, 200, this, (byte) 0);
                turtles[5].setSpeed(7);
                                        
                turtles[6] = new RiverObject(2, 20, this, (byte) 0);
                turtles[7] = new RiverObject(2, 70, this, (byte) 0);
                turtles[8] = new RiverObject(2, 180, this, (byte) 0);
                
                // create the cars for the middle of screen
                cars = new ScrollingObstacle[7];
                cars[0] = new ScrollingObstacle(0, 20, this);
                cars[1] = new ScrollingObstacle(0, 135, this);
                // second lane
                cars[2] = new ScrollingObstacle(1, 30, this);
                cars[3] = new ScrollingObstacle(1, 150, this);
                cars[4] = new ScrollingObstacle(1, 210, this);
                cars[4].enableCollision(true);
                cars[4].setMargin(100);
                  
                // third lane
                cars[5] = new ScrollingObstacle(2,  10, this);
                cars[5].setSpeed(4);
                cars[6] = new ScrollingObstacle(2, 150, this);
                cars[6].setSpeed(4);
                break;
        };
        
        // Cleared only after all three arrays hold the new level, so paint and update resume with
        // a complete board.
        levelLoading = false;
    }
        
    /**
     * Stops and resets the game timer.
    */
    public final void onLeave() {
        // The effect and the task are both stopped when the screen is left. onPause only advances
        // and pauses them.
        gameTimer.stopEffect();
        gameTimer.stopTask();
    }

    /**
     * Returns the image that is used to display the game
     * logo to the player.
     *
     * @return the logo game image.
    */
    public final Image getHeaderImage(boolean isWide) {
        // A new loader is created on each call, independent of largeFileLoader. This lets the logo
        // load even when onEnter has not run.
        if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
            StageDataLoader loader = new StageDataLoader(this);
            return loader.loadImage(12);
        }
        return getMenuController().loadImage("frogger.png");
    }

    /**
     * Returns the name of the game.
     *
     * @return the name of the game.
    */
    public final String getSubtitle() {
        // The name comes from the shared string table, not from anything stored on this screen.
        return Strings.get(Strings.FROGGER_NAME);
    }
    
    /**
     * Returns the header entries describing the current state of the game.
     * 
     * @return the header entries: level, lives, score.
    */
    public final Object [] getHeaderData() {
        
        // One spacing entry object is shared by all three gaps in the header.
        Style emptyEntry = new Style(1, 4, 0, 0);
        
        // The entries alternate between text and spacing: the level text, a nested pair of the
        // lives count and the frog sprite, then the score. GameScene.defaultHeader closes the
        // list. The values are read at call time, so the header reflects the state at that moment.
        return new Object[] {
            // header
            Strings.get(Strings.LEVEL_LABEL) + level,
            emptyEntry,
            new Object[] { lives + " ", frogImage },
            emptyEntry,
            Strings.get(Strings.SCORE_LABEL) + getScore(),
            emptyEntry,
            // end header
            GameScene.defaultHeader    
        };
    }

    /**
     * Releases the images used by this screen.
    */
    public final void releaseResources() {
        // Drops this screen's references to the board images. The car images go to
        // resources.setFrames, and the large-file loader's cache is cleared when that loader
        // exists.
        this.frogUpImage = null;
        this.bottomRightIcon = null;
        this.upperHomes = null;
        this.roadSides = null;
        logLeftImage = null;
        logMiddleImage = null;
        logRightImage = null;
        turtleImage = null;
        
        if(resources != null) {
            // This check keeps the call from running when resources was never fetched, which
            // happens if onEnter has not run.
            resources.setFrames(carImages);
        }
        
        menuIcon = null;

        if(largeFileLoader != null) {
            // The cache is only cleared when the large-file branch created this loader in onEnter.
            largeFileLoader.clearCache();
        }
    }

    // images used by the game objects
    public final Image getLogLeftImage() { return logLeftImage; }
    public final Image getLogMiddleImage() { return logMiddleImage; }
    public final Image getLogRightImage() { return logRightImage; }
    public final Image getTurtleImage() { return turtleImage; }
    /**
     * index is 1-based: getCarImage(1) returns carImages[0], and valid indices are 1 to 5.
     */
    public final Image getCarImage(int index) { return carImages[index - 1]; }

    /**
     * Registered with gameTimer as the completion callback in startLayout. It only sets a flag,
     * and update() kills the frog on its next normal step.
     */
    public void run() {
        dying = true;
    }

    /**
     * Guarded by the paused flag, so a second pause does nothing. The task is advanced before the
     * effect is paused.
     */
    public final void onPause() {
        if(!paused) {
            // The task is advanced and the effect paused. onResume reverses these with finishTask
            // and resumeEffect.
            gameTimer.advanceTask();
            gameTimer.pauseEffect();
            paused = true;
        }
    }

    /**
     * Acts only when paused. It clears the flag first, then finishes the task and resumes the
     * effect, undoing onPause.
     */
    public final void onResume() {
        if(paused) {
            paused = false;
            gameTimer.finishTask();
            gameTimer.resumeEffect();
        }
    }

    public final String getDescription() {
        // A fresh loader reads the description text on each call, whichever image source onEnter
        // chose.
        StageDataLoader loader = new StageDataLoader(this);
        return loader.readText();
    }
}
