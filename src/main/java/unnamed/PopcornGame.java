/*
 * Runs a paddle-and-blocks game on a MIDP canvas. onEnter sizes everything against a 180 by 177
 * reference screen, loads the images and builds level 0. update moves the balls, resolves paddle
 * and block hits, drops and catches power items, removes lost balls and flies lasers, while
 * updateInput moves the paddle and fires from flags set by the key and pointer handlers. Balls,
 * blocks, power items, lasers and respawning blocks each sit in an array paired with a count: the
 * first count slots are live, and a removal shifts later entries down. paintContent only reads
 * this state to draw it.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared rule for every entity array below: slots below the matching count are live and non-null,
 * and removal shifts later entries down one slot, so an index held across a removal can point at a
 * different object.
 */
public class PopcornGame extends GameCanvasBase {

    /**
     * Set to 3 on a 640-pixel-high screen and 2 otherwise. applyPowerUp keeps ball speed between
     * layoutMode - 1 and layoutMode + 1, and update gives the slowest speed three steps per speed
     * unit instead of two.
     */
    private int layoutMode;
    private Random random = new Random();
    /**
     * Multiplied by 30 to get the milliseconds after which a BlackBerry key press is released
     * automatically: 5 gives 150 ms.
     */
    protected static int repeatDelay = 5;
    private static int screenWidth;
    private static int screenHeight;
    private static int boardWidth;
    private static int boardHeight;
    private Image parachuteImage;
    /**
     * Static, so it is shared by every instance; loadLevel raises it whenever a higher level index
     * is loaded.
     */
    private static int bestLevel;
    private boolean movingLeft;
    private boolean movingRight;
    private boolean firePressed;
    private boolean finished;
    /**
     * Holds a FallingBlock, with position and time, for each destroyed type-14 block; update turns
     * each one back into a type-14 block 24 seconds later.
     */
    private FallingBlock[] pendingBlocks;
    public int paddleWidth;
    private FrameTimer musicThread;
    public boolean ready = false;
    private int bulletWidth;
    private int bulletHeight;
    /**
     * Counts blocks that still have to be destroyed; update loads the next level as soon as this
     * drops below 1.
     */
    private int breakableCount;
    /**
     * Used with stickyOffsetRight as the x offsets from the paddle's left edge where lasers are
     * spawned, alternating sides.
     */
    private int stickyOffsetLeft;
    private int stickyOffsetRight;
    private boolean paused;
    private int blockWidth;
    private int blockHeight;
    private int powerCount;
    private int laserCount;
    private int pendingBlockCount;
    private PowerItem[] powerItems;
    private int level;
    private LevelData levelData;
    private int lives;
    private Image[] powerIcons;
    private Image shootingPadImage;
    private boolean initialized = false;
    private Image smallPadImage;
    private Image mediumPadImage;
    private Image bigPadImage;
    private Image ballImage;
    private Image powerBallImage;
    private Image topBarImage = null;
    private Image bottomBarImage = null;
    /**
     * Index of a ball that fell past the paddle this tick. The value 14 is what update compares
     * against and resets to when no ball is to be removed.
     */
    private int catchIndex;
    private int blockCount;
    private long lastFireTime;
    /**
     * Left edge of the paddle in screen pixels, kept between 0 and screenWidth - padWidth by
     * updateInput.
     */
    private int boardX;
    /**
     * Top edge of the paddle: the screen height minus ballSize.
     */
    private int padTop;
    private int padWidth;
    private int ballSize;
    private boolean shooting;
    private int playTop;
    private Random seededRandom = new Random(System.currentTimeMillis());
    private boolean started;
    /**
     * Offsets from the paddle's left edge that split it into a left edge, a centre and a right
     * edge; each bounces the ball differently. They are swapped with the paddle size.
     */
    private int leftZone;
    private int rightZone;
    private int smallLeftZone;
    private int smallRightZone;
    private int mediumLeftZone;
    private int mediumRightZone;
    private int bigLeftZone;
    private int bigRightZone;
    private boolean sticky;
    /**
     * Up to 29 balls. A ball whose mirrored flag is set is held on a sticky paddle and skipped by
     * the movement code.
     */
    private Ball[] balls;
    public boolean musicMuted;
    /**
     * Up to 75 blocks. Block type plus frame selects the image and decides visibility; frame 1 of
     * types 11 and 16 means hidden.
     */
    private Block[] blocks;
    private Laser[] lasers;
    /**
     * Indexed by block type plus frame, so type 5 shows slot 6 and type 8 shows slot 9 after their
     * first hit.
     */
    private Image[] blockImages;
    private int smallPadWidth;
    private int mediumPadWidth;
    private int bigPadWidth;
    private boolean toggleSide;
    /**
     * Fixed point with 8 fraction bits, mapping screen pixels to the 180-pixel reference width. At
     * width 240 it is 46080 / 240 = 192, so scaleToBoard(10) = 10 * 192 >> 8 = 7.
     */
    private int scale;
    private int padSize;
    private int ballWidth;
    private int ballHeight;
    private int ballCount;
    private int powerWidth;
    private int shotHeight;
    private int ballSpeed;
    /**
     * Score at which update awards an extra life. It starts at 800 on level 0 and grows by 800
     * after each award.
     */
    private int nextLevelScore;
    /**
     * Next free slot in blocks while loadLevel fills a layout; it stays equal to blockCount there.
     */
    private int blockIndex = 0;
    private int[][] bgShapes = null;
    /**
     * Each pair is the fill colour and then the shape colour for one background scheme;
     * createBackground picks one pair at random.
     */
    private int[][] colorPairs = {{15309043, 15579891}, {10998264, 12836856}, {8704136, 11656371},
            {15963516, 15841191}};
    private int bgShapeCount = 0;
    private int bgShapeType = 0;
    private int bgColorIndex;
    private Image background = null;
    /**
     * When true, key releases are simulated by a timer in updateInput instead of coming from
     * onKeyReleased.
     */
    private boolean blackBerryBuild = false;
    private boolean exiting = false;
    private Game12Data spriteSheet;
    /**
     * Time at which pendingKey is released automatically on a BlackBerry build; 0 means no release
     * is scheduled.
     */
    private long keyReleaseTime = 0;
    private int pendingKey = 0;
    private GameController menu = null;
    private GraphicsHelper resources = null;

    /**
     * Sets up a new game. Most assignments are made twice, and the later ones win: ballSize ends
     * as scaleValue(screenHeight, 177, 7), and the arrays end at 25 power items, 24 pending blocks
     * and 20 lasers. The zone widths, power and bullet sizes and paddleWidth are set only in the
     * first run. Images must be loaded and blockWidth set before loadLevel(0) places the blocks.
     */
    public final void onEnter() {

        menu = getKeyController();
        resources = getMenuController();
        blackBerryBuild = GameDataReader.getBooleanProperty("com.Skiller.property.isBlackBerryBuild");

        finished = false;
        screenWidth = Layout.screenWidth;
        screenHeight = Layout.screenHeight;
        padSize = 1;
        paused = false;
        setScore(0);
        ballCount = 0;
        musicMuted = false;
        lives = 3;
        ready = false;
        boardWidth = screenWidth;
        boardHeight = screenHeight;
        // scale and the scaleValue results below all use 8 fraction bits, so they stay in int
        // arithmetic.
        scale = 180 << 8;
        scale /= screenWidth;
        lastFireTime = 0L;
        sticky = false;
        // Example for 240 by 320: (31860 << 8) / 76800 = 106, times 30 = 3180, >> 8 = 12, so
        // paddleWidth is 27. The floor of 18 covers large screens.
        paddleWidth = 15 + scaleValue(31860, boardHeight * boardWidth, 30);
        if (paddleWidth < 18) {
            paddleWidth = 18;
        }
        ready = true;
        // At 240 by 320: (240 << 8) / 320 = 192, times 5 = 960, >> 8 = 3.
        ballSpeed = scaleValue(screenWidth, screenHeight, 5);
        // At width 240: (240 << 8) / 180 = 341, so the big pad is 341 * 71 >> 8 = 94, the medium
        // pad 70 and the small pad 46 pixels wide.
        bigPadWidth = scaleValue(screenWidth, 180, 71);
        mediumPadWidth = scaleValue(screenWidth, 180, 53);
        smallPadWidth = scaleValue(screenWidth, 180, 35);
        padWidth = mediumPadWidth;
        ballSize = Layout.paddleHeight;
        balls = new Ball[29];
        blocks = new Block[75];
        powerItems = new PowerItem[40];
        pendingBlocks = new FallingBlock[40];
        lasers = new Laser[40];
        powerCount = 0;
        powerWidth = scaleValue(screenWidth, 180, 19);
        shotHeight = scaleValue(screenHeight, 177, 9);
        bulletWidth = scaleValue(screenWidth, 180, 12);
        bulletHeight = scaleValue(screenHeight, 177, 14);
        shooting = false;
        // Zone offsets for each paddle size, for example medium at width 240: left 29 and right 43
        // of a 70-pixel pad.
        mediumLeftZone = scaleValue(screenWidth, 180, 22);
        mediumRightZone = scaleValue(screenWidth, 180, 33);
        smallLeftZone = scaleValue(screenWidth, 180, 15);
        smallRightZone = scaleValue(screenWidth, 180, 24);
        bigLeftZone = scaleValue(screenWidth, 180, 29);
        bigRightZone = scaleValue(screenWidth, 180, 46);
        leftZone = mediumLeftZone;
        rightZone = mediumRightZone;
        ballWidth = Layout.ballWidth;
        ballHeight = Layout.ballHeight;
        // Laser spawn offsets from the paddle's left edge, 13 and 62 pixels at width 240.
        stickyOffsetLeft = scaleValue(screenWidth, 180, 10);
        stickyOffsetRight = scaleValue(screenWidth, 180, 47);
        boardX = 0;
        padTop = screenHeight - ballSize;
        playTop = Layout.playTop;
        // Starts at the "no lost ball" value that update checks.
        catchIndex = 14;
        started = true;
        finished = false;
        // From here most of the fields above are assigned a second time; removing either run
        // changes which values the game ends up with.
        screenWidth = Layout.screenWidth;
        screenHeight = Layout.screenHeight;
        padSize = 1;
        paused = false;
        setScore(0);
        ballCount = 0;
        musicMuted = false;
        ready = false;
        boardWidth = screenWidth;
        boardHeight = screenHeight;
        Font.getFont(32, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        scale = 180 << 8;
        scale /= screenWidth;
        lastFireTime = 0L;
        sticky = false;
        ready = true;
        ballSpeed = scaleValue(screenWidth, screenHeight, 5);
        bigPadWidth = scaleValue(screenWidth, 180, 71);
        mediumPadWidth = scaleValue(screenWidth, 180, 53);
        smallPadWidth = scaleValue(screenWidth, 180, 35);
        padWidth = mediumPadWidth;
        // The paddle's height scaled from 7 reference pixels; padTop below depends on it.
        ballSize = scaleValue(screenHeight, 177, 7);
        balls = new Ball[29];
        blocks = new Block[75];
        // These array sizes are the ones that stay. loadLevel clears 20 lasers and 24 pending
        // blocks by fixed count, so the two must change together.
        powerItems = new PowerItem[25];
        pendingBlocks = new FallingBlock[24];
        lasers = new Laser[20];
        powerCount = 0;
        rightZone = mediumRightZone;
        ballWidth = Layout.ballWidth;
        ballHeight = Layout.ballHeight;
        stickyOffsetLeft = scaleValue(screenWidth, 180, 10);
        stickyOffsetRight = scaleValue(screenWidth, 180, 47);
        boardX = 0;
        padTop = screenHeight - ballSize;
        playTop = Layout.playTop;

        catchIndex = 14;

        requestLayout();
        started = true;
        setActive(true);
        // Slots 1 to 3, 12 and 15 are never filled; indices 12 and 17 are skipped when painting.
        blockImages = new Image[17];

        background = createBackground();

        // With large-file support every image comes from the sprite sheet by index, and the block
        // size is taken from the first block image. Otherwise separate PNGs are loaded and the
        // block size is scaled from 19 by 9 reference pixels.
        if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
            spriteSheet = new Game12Data(this);
            ballImage = spriteSheet.loadImage(0);
            smallPadImage = spriteSheet.loadImage(14);
            mediumPadImage = spriteSheet.loadImage(12);
            bigPadImage = spriteSheet.loadImage(11);
            shootingPadImage = spriteSheet.loadImage(13);
            powerBallImage = spriteSheet.loadImage(16);
            blockImages[0] = spriteSheet.loadImage(1);
            blockImages[4] = spriteSheet.loadImage(5);
            blockImages[5] = spriteSheet.loadImage(6);
            blockImages[6] = spriteSheet.loadImage(7);
            blockImages[7] = spriteSheet.loadImage(8);
            blockImages[8] = spriteSheet.loadImage(9);
            blockImages[9] = spriteSheet.loadImage(10);
            // A copy of the type-4 image serves as the moving type-10 block.
            blockImages[10] = Image.createImage(blockImages[4]);
            blockImages[11] = spriteSheet.loadImage(2);
            blockImages[13] = spriteSheet.loadImage(3);
            blockImages[14] = spriteSheet.loadImage(4);
            blockImages[16] = Image.createImage(blockImages[4]);
            // Block size must be known before loadLevel lays out the grid and before the moving
            // and laser code use blockWidth.
            blockWidth = blockImages[0].getWidth();
            blockHeight = blockImages[0].getHeight();
            parachuteImage = spriteSheet.loadImage(15);
            powerIcons = new Image[10];
            powerIcons[0] = spriteSheet.loadImage(17);
            powerIcons[1] = spriteSheet.loadImage(18);
            powerIcons[2] = spriteSheet.loadImage(19);
            powerIcons[3] = spriteSheet.loadImage(20);
            powerIcons[4] = spriteSheet.loadImage(21);
            powerIcons[5] = spriteSheet.loadImage(22);
            powerIcons[6] = spriteSheet.loadImage(23);
            powerIcons[7] = spriteSheet.loadImage(24);
            powerIcons[8] = spriteSheet.loadImage(25);
            powerIcons[9] = spriteSheet.loadImage(26);
        } else {
            try {
                ballImage = resources.loadImage("popcorn/ball.png");
                smallPadImage = resources.loadImage("/popcorn/padsmall.png");
                mediumPadImage = resources.loadImage("/popcorn/padreg.png");
                bigPadImage = resources.loadImage("/popcorn/padbig.png");
                shootingPadImage = resources.loadImage("/popcorn/padshooting.png");
                powerBallImage = resources.loadImage("/popcorn/powBall.png");
                // In this branch the block size is scaled from the reference screen instead of
                // being read from an image.
                blockWidth = scaleValue(screenWidth, 180, 19);
                blockHeight = scaleValue(screenHeight, 177, 9);

                blockImages[0] = resources.loadImage("/popcorn/block_0.png");
                blockImages[4] = resources.loadImage("/popcorn/block_4.png");
                blockImages[5] = resources.loadImage("/popcorn/block_5.png");
                blockImages[6] = resources.loadImage("/popcorn/block_6.png");
                blockImages[7] = resources.loadImage("/popcorn/block_7.png");
                blockImages[8] = resources.loadImage("/popcorn/block_8.png");
                blockImages[9] = resources.loadImage("/popcorn/block_9.png");
                blockImages[10] = Image.createImage(blockImages[4]);
                blockImages[11] = resources.loadImage("/popcorn/block_11.png");
                blockImages[13] = resources.loadImage("/popcorn/block_12.png");
                blockImages[14] = resources.loadImage("/popcorn/block_13.png");
                blockImages[16] = Image.createImage(blockImages[4]);

                parachuteImage = resources.loadImage("/popcorn/para.png");
                powerIcons = new Image[10];
                powerIcons[0] = resources.loadImage("/popcorn/power_0.png");
                powerIcons[1] = resources.loadImage("/popcorn/power_1.png");
                powerIcons[2] = resources.loadImage("/popcorn/power_2.png");
                powerIcons[3] = resources.loadImage("/popcorn/power_3.png");
                powerIcons[4] = resources.loadImage("/popcorn/power_4.png");
                powerIcons[5] = resources.loadImage("/popcorn/power_5.png");
                powerIcons[6] = resources.loadImage("/popcorn/power_6.png");
                powerIcons[7] = resources.loadImage("/popcorn/power_7.png");
                powerIcons[8] = resources.loadImage("/popcorn/power_8.png");
                powerIcons[9] = resources.loadImage("/popcorn/power_9.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        menu.playGameMusic();
        // topBarImage is drawn at the bottom right and bottomBarImage at the bottom left;
        // handlePointer uses both as tap targets.
        topBarImage = resources.getBackground();
        bottomBarImage = resources.getIcon();

        // Level 0 places the first ball and blocks. It also sets nextLevelScore, so update's
        // extra-life test is valid from the first tick.
        loadLevel(0);

        requestLayout();

        System.gc();
    }

    /**
     * Picks layoutMode from the screen height. The game state itself is built later in onEnter,
     * and started stays false until then, so paintContent draws nothing before it.
     */
    public PopcornGame() {
        exiting = false;
        started = false;
        levelData = new LevelData();
        if (GameScene.getScreenHeight() == 640) {
            layoutMode = 3;
        } else {
            layoutMode = 2;
        }
    }

    public final void onLeave() {
        // Clearing the static flag is how the game loop thread is told to stop.
        GameLoopThread.running = false;
        menu.release();
        GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport");
    }

    public final void onPause() {
        paused = true;
    }

    public final void onResume() {
        paused = false;
    }

    /**
     * Returns base * mult / denom in 8-bit fixed point. Example: (240 << 8) / 180 = 341, times 53
     * = 18073, >> 8 = 70. Precision is lost at the division, and base must stay below 2^23 so the
     * shift does not overflow.
     */
    private static int scaleValue(int base, int denom, int mult) {
        base <<= 8;
        base /= denom;
        base *= mult;
        return base >> 8;
    }

    /**
     * Converts a screen distance to reference pixels with the factor computed in onEnter; 10
     * pixels at width 240 become 7.
     */
    private int scaleToBoard(int v) {
        v *= scale;
        return v >> 8;
    }

    /**
     * Draws one frame. When the game is finished it instead ends the session once, guarded by
     * exiting. Any exception is swallowed, so a missing image silently stops the rest of the
     * frame.
     */
    public final void paintContent(Graphics gc) {
        try {
            if (!started) {
                return;
            }
            if (!finished) {
                // A paused game shows only a black board, hiding the block layout.
                if (paused) {
                    gc.setColor(0x00, 0x00, 0x00);
                    gc.fillRect(0, 0, boardWidth, boardHeight);
                    return;
                  }
                  gc.setColor(0);
                  if (background != null) {
                    // The background image is as high as the screen minus the default spacing, so
                    // it is drawn that far down.
                    gc.drawImage(background, 0, GameScene.getDefaultSpacing(), Graphics.TOP | Graphics.LEFT);
                  }
                  gc.setClip(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
                  // Both bars are drawn before the clip is narrowed to the play area, so they stay
                  // visible at the bottom edge.
                  gc.drawImage(topBarImage, GameScene.getScreenWidth() - topBarImage.getWidth(), GameScene.getScreenHeight() - topBarImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                  gc.drawImage(bottomBarImage, 0, GameScene.getScreenHeight() - bottomBarImage.getHeight(), Graphics.TOP |Graphics.LEFT);
                  // While the menu reports a pause, two diagonals across the middle half of the
                  // bottom-left bar form a cross.
                  if (menu.isPaused()) {
                    gc.setColor(15539228);
                    gc.drawLine(bottomBarImage.getWidth() / 4, GameScene.getScreenHeight() - bottomBarImage.getHeight() + 1, bottomBarImage.getWidth() / 4 * 3, GameScene.getScreenHeight() - 1);
                    gc.drawLine(bottomBarImage.getWidth() / 4 * 3, GameScene.getScreenHeight() - bottomBarImage.getHeight() + 1, bottomBarImage.getWidth() / 4, GameScene.getScreenHeight() - 1);
                  }
                  // The clip from playTop downward keeps blocks and balls from drawing over the
                  // top band.
                  gc.setClip(0,  Layout.playTop, GameScene.getScreenWidth(), GameScene.getScreenHeight());
                  gc.setColor(0);

                  // The shooting pad image replaces the size-based image whatever padSize holds.
                  if (shooting == false) {
                      if (padSize == 0) {
                          gc.drawImage(smallPadImage, boardX, padTop, Graphics.TOP |Graphics.LEFT);
                      }
                      if (padSize == 1) {
                          gc.drawImage(mediumPadImage, boardX, padTop, Graphics.TOP | Graphics.LEFT);
                      }
                      if (padSize == 2) {
                          gc.drawImage(bigPadImage, boardX, padTop, Graphics.TOP | Graphics.LEFT);
                      }
                  } else {
                      gc.drawImage(shootingPadImage, boardX, padTop, Graphics.TOP | Graphics.LEFT);
                  }

                  for (int i = 0; i < blockCount; i++) {
                        // hidden states are not drawn
                        if (!(blocks[i].blockType + blocks[i].frame == 12 || blocks[i].blockType + blocks[i].frame == 17)) {
                            gc.drawImage(blockImages[blocks[i].blockType + blocks[i].frame], blocks[i].col, blocks[i].row, Graphics.TOP | Graphics.LEFT);
                        }
                      }
                      // Each power item hangs under a parachute drawn just above it; kind 8 uses a
                      // different horizontal offset to centre the parachute over its icon.
                      for (int i = 0; i < powerCount; i++) {
                        if (powerItems[i].kind == 8) {
                          gc.drawImage(parachuteImage,  powerItems[i].x - (parachuteImage.getWidth() / 4), powerItems[i].y - parachuteImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                        } else {
                          gc.drawImage(parachuteImage,  powerItems[i].x - (parachuteImage.getWidth() / 6), powerItems[i].y - parachuteImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                        }
                        gc.drawImage(powerIcons[powerItems[i].kind], powerItems[i].x, powerItems[i].y, Graphics.TOP | Graphics.LEFT);
                      }

                      for (int i = 0; i < laserCount; i++) {
                        // Lasers are 3-pixel vertical lines in the colour set before the paddle
                        // was drawn.
                        gc.drawLine(lasers[i].column, lasers[i].row, lasers[i].column, lasers[i].row + 2);
                      }

                      // A ball with lifetime 0 uses the normal image and any other ball uses the
                      // power image. Once a normal ball is found, the inner loop draws every ball
                      // and leaves i at ballCount, which also ends the outer loop.
                      for (int i = 0; i < ballCount; i++) {
                        if (balls[i].lifetime == 0) {
                          gc.drawImage(ballImage, balls[i].x, balls[i].y, Graphics.TOP | Graphics.LEFT);
                          // the inner loop shares the outer index
                          for (i = 0; i < ballCount; i++) {
                            if (balls[i].lifetime == 0) {
                              gc.drawImage(ballImage, balls[i].x, balls[i].y, Graphics.TOP | Graphics.LEFT);
                            } else {
                              gc.drawImage(powerBallImage, balls[i].x, balls[i].y, Graphics.TOP | Graphics.LEFT);
                            }
                          }
                        } else {
                          gc.drawImage(powerBallImage, balls[i].x, balls[i].y, Graphics.TOP | Graphics.LEFT);
                        }
                      }
            } else {
                if (exiting) {
                    return;
                }
                // Set before ending the session, so later paints return at once instead of calling
                // finishGame again.
                exiting = true;
                GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport");

                // finishGame receives 5 when isRunning is false and 6 otherwise; in both cases the
                // menu is released, the intro is played and the loop flag is cleared.
                if (!isRunning()) {
                    menu.release();
                    menu.playIntro();
                    menu.resume();
                    GameLoopThread.running = false;
                    finishGame(5);
                    return;
                }
                menu.release();
                menu.playIntro();
                menu.resume();
                GameLoopThread.running = false;
                finishGame(6);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Advances the game by one tick, then asks for a repaint. Order matters: balls move and break
     * blocks before the level check, so the last block destroyed this tick loads the next level
     * now. The lost ball is removed before a replacement is spawned.
     */
    public final void update() {
        if (paused || finished) {
            GameScene.repaintCanvas();
            return;
        }
        // Running out of lives only sets finished; the rest of this tick still runs, and
        // paintContent ends the game on its next call.
        if (lives < 1) {
            finished = true;
        }
        // Example: with the threshold at 800, a score of 801 gives one life and moves the
        // threshold to 1600.
        if (getScore() > nextLevelScore) {
            lives++;
            nextLevelScore += 800;
        }
        for (int i = 0; i < ballCount; i++) {
            // A ball held on a sticky paddle does not move here; updateInput carries it with the
            // paddle.
            if (balls[i].mirrored) {
                continue;
            }
            for (int j = 0; j < balls[i].speed; j++) {
                int passCount;
                // The ball takes speed times passCount one-pixel steps per tick. With layoutMode
                // 2, speeds 1, 2 and 3 give 3, 4 and 6 steps.
                if (balls[i].speed == layoutMode - 1) {
                    passCount = 3;
                } else {
                    passCount = 2;
                }

                for (int pass = 0; pass < passCount; pass++) {
                    // type 0 moves right, type 1 left; direction 0 moves down, direction 1 up
                    if ((balls[i].duration > balls[i].delay)) {
                        if (balls[i].direction == 0) {
                            balls[i].y++;
                        }
                        if (balls[i].direction == 1) {
                            balls[i].y--;
                        }
                        balls[i].fixedY = balls[i].y << 8;
                        if (balls[i].type == 0) {
                            balls[i].fixedX += (balls[i].delay << 8) / balls[i].duration;
                            balls[i].x = balls[i].fixedX >> 8;
                        }
                        if (balls[i].type == 1) {
                            balls[i].fixedX -= (balls[i].delay << 8) / balls[i].duration;
                            balls[i].x = balls[i].fixedX >> 8;
                        }
                    }
                    // The shallow case swaps the roles: x moves a whole pixel and fixedY gains
                    // duration/delay, so duration 4 and delay 10 give 102/256 pixels of y per
                    // step.
                    if (balls[i].duration < balls[i].delay) {
                        if (balls[i].type == 0) {
                            balls[i].x++;
                        }
                        if (balls[i].type == 1) {
                            balls[i].x--;
                        }
                        balls[i].fixedX = balls[i].x << 8;
                        if (balls[i].direction == 0) {
                            balls[i].fixedY += (balls[i].duration << 8) / balls[i].delay;
                            balls[i].y = (balls[i].fixedY >> 8);
                        }
                        if (balls[i].direction == 1) {
                            balls[i].fixedY -= (balls[i].duration << 8) / balls[i].delay;
                            balls[i].y = (balls[i].fixedY >> 8);
                        }
                    }
                    // Equal values move one pixel on each axis. Both fixed-point values are
                    // resynced so that later fractional steps start from whole pixels.
                    if (balls[i].duration == balls[i].delay) {
                        if (balls[i].type == 0) {
                            balls[i].x++;
                        }
                        if (balls[i].type == 1) {
                            balls[i].x--;
                        }
                        if (balls[i].direction == 0) {
                            balls[i].y++;
                        }
                        if (balls[i].direction == 1) {
                            balls[i].y--;
                        }
                        balls[i].fixedY = balls[i].y << 8;
                        balls[i].fixedX = balls[i].x << 8;
                    }
                    // Walls flip only the matching direction: the right wall sends the ball left,
                    // the left wall sends it right, and the top of the play area sends it down.
                    if (balls[i].x > boardWidth - ballWidth) {
                        balls[i].type = 1;
                    }
                    if (balls[i].x < 1) {
                        balls[i].type = 0;
                    }
                    if (balls[i].y < playTop) {
                        balls[i].direction = 0;
                    }
                    // The ball's bottom has reached the paddle line. The three tests below are
                    // disjoint zones; a ball outside all of them keeps falling and is caught as
                    // lost further down.
                    if (balls[i].y + ballHeight > padTop) {
                        // The centre zone bounces steeply with duration 25 and keeps the
                        // horizontal direction given by the ball centre's side of the pad centre;
                        // an exact tie keeps the old direction.
                        if (balls[i].x >= boardX + leftZone) {
                            if (balls[i].x < boardX + rightZone) {
                                balls[i].direction = 1;
                                balls[i].duration = 25;
                                if (balls[i].x + ballWidth / 2 > (boardX + padWidth / 2)) {
                                    balls[i].type = 0;
                                }
                                if (balls[i].x + ballWidth / 2 < (boardX + padWidth / 2)) {
                                    balls[i].type = 1;
                                }
                                // age stores the ball's x offset from the pad-centred position.
                                // Example: boardX 100, padWidth 70, ball width 6 and x 120 give a
                                // centred x of 132, so age is -12.
                                if (sticky) {
                                    balls[i].mirrored = true;
                                    balls[i].age = ((balls[i]).x - (boardX + padWidth / 2 - (balls[i]).width / 2));
                                }
                            }
                        }
                        // The left edge sends the ball left, flatter the nearer it lands to the
                        // pad's end. At width 240 with leftZone 29, a ball centred at boardX + 9
                        // gives 11 - scaleToBoard(20) / 2 = 11 - 7 = 4.
                        if ((balls[i].x + ballWidth >= boardX) && (balls[i].x < (boardX + leftZone))) {
                            balls[i].direction = 1;
                            balls[i].type = 1;
                            balls[i].duration = 11 - scaleToBoard((boardX + leftZone) - (balls[i].x + (balls[i]).width / 2)) / 2;
                            if (sticky) {
                                balls[i].mirrored = true;
                                balls[i].age = ((balls[i]).x - (boardX + padWidth / 2 - (balls[i]).width / 2));
                            }
                        }
                        // The right edge sends the ball right, flatter toward the end. With
                        // padWidth 70 at width 240, a centre at boardX + 66 gives scaleToBoard(2)
                        // + 1 = 2, and one at boardX + 46 gives scaleToBoard(12) + 1 = 10.
                        if (balls[i].x >= (boardX + rightZone) && balls[i].x < boardX + padWidth) {
                            balls[i].direction = 1;
                            balls[i].type = 0;
                            balls[i].duration = scaleToBoard((boardX + padWidth - (balls[i].x + (balls[i]).width / 2)) / 2) + 1;
                            if (sticky) {
                                balls[i].mirrored = true;
                                balls[i].age = ((balls[i]).x - (boardX + padWidth / 2 - (balls[i]).width / 2));
                            }
                        }
                    }
                    // Clamping duration to 1..30 keeps the slope division from dividing by zero
                    // and bounds how steep a ball can fly.
                    if (balls[i].duration < 1) {
                        balls[i].duration = 1;
                    }
                    if (balls[i].duration > 30) {
                        balls[i].duration = 30;
                    }
                    // About once per 200 steps the ball is nudged by -1, 0 or 1 pixels on each
                    // axis so it does not stay stuck in a repeating path; the fixed-point values
                    // follow the nudge.
                    int jitterRoll = Math.abs(random.nextInt() % 200);
                    if (jitterRoll == 50) {
                        balls[i].x += (randomBelow(3) - 1);
                        balls[i].fixedX = (balls[i]).x << 8;
                        balls[i].y += (randomBelow(3) - 1);
                        balls[i].fixedY = (balls[i]).y << 8;
                    }
                    // frame is a short cooldown set when a normal ball touches a block; while it
                    // is above 0, the block whose index is in maxAge cannot be hit again.
                    if ((balls[i]).frame > 0) {
                        balls[i].frame--;
                    }
                    int ballIndex = i;
                    PopcornGame app = this;

                    // At most one block is hit per step. Every condition below tests hitFlag
                    // first, so after hitBlock has shifted the array, blocks[z] is no longer read.
                    int hitFlag = 0;

                    for (int z = 0; z < app.blockCount; z++) {
                        int hitX, hitY;
                        int lastBlockX, lastBlockY;
                        hitX = lastBlockX = lastBlockY = 0;
                        hitY = 0;

                        if (hitFlag == 0) {
                            // Hidden frames of types 16 and 11 are passed through as if absent.
                            if ((app.blocks[z].blockType != 16 || app.blocks[z].frame != 1)
                                    && (app.blocks[z].blockType != 11 || app.blocks[z].frame != 1)) {
                                // Overlap test with a 2-pixel margin on every side; col + blockID
                                // bounds the block on the right.
                                if ((app.balls[ballIndex].x + app.balls[ballIndex].width + 2 > app.blocks[z].col)
                                        && (app.balls[ballIndex].x - 2 < app.blocks[z].col + app.blocks[z].blockID)
                                        && (app.balls[ballIndex].y + app.balls[ballIndex].height + 2 > app.blocks[z].row)
                                        && (app.balls[ballIndex].y - 2 < app.blocks[z].row + app.blocks[z].height)) {
                                    // Only normal balls (lifetime 0) bounce; power balls keep
                                    // their course and pass through what they break.
                                    if (app.balls[ballIndex].lifetime == 0) {
                                        int l77 = app.balls[ballIndex].type;
                                        int l84 = app.balls[ballIndex].direction;
                                        // Each flag marks a side the ball lies beyond: above the
                                        // block, below it, to its left or to its right. The saved
                                        // l77 and l84 allow one axis flip to be undone at a
                                        // corner.
                                        if (app.balls[ballIndex].y + app.balls[ballIndex].height - 2 < app.blocks[z].row) {
                                            app.balls[ballIndex].direction = 1;
                                            hitX = 1;
                                        }
                                        if (app.balls[ballIndex].y + 2 > app.blocks[z].row + app.blocks[z].height) {
                                            app.balls[ballIndex].direction = 0;
                                            hitY = 1;
                                        }
                                        if (app.balls[ballIndex].x + app.balls[ballIndex].width - 2 < app.blocks[z].col) {
                                            app.balls[ballIndex].type = 1;
                                            lastBlockX = 1;
                                        }
                                        if (app.balls[ballIndex].x + 2 > app.blocks[z].col + app.blocks[z].blockID) {
                                            app.balls[ballIndex].type = 0;
                                            lastBlockY = 1;
                                        }
                                        // At a corner both axes first flip, then the axis with the
                                        // smaller gap is restored. Example: bottom 3 pixels above
                                        // the top and right side 1 pixel left of the block gives 3
                                        // > 1, so only the vertical direction stays flipped. Equal
                                        // gaps keep both flips.
                                        if (hitX == 1 && lastBlockX == 1) {
                                            if (app.blocks[z].row
                                                    - (app.balls[ballIndex].y + app.balls[ballIndex].height - 2) > app.blocks[z].col
                                                    - (app.balls[ballIndex].x + app.balls[ballIndex].width - 2)) {
                                                app.balls[ballIndex].type = l77;
                                            }
                                            if (app.blocks[z].row
                                                    - (app.balls[ballIndex].y + app.balls[ballIndex].height - 2) < app.blocks[z].col
                                                    - (app.balls[ballIndex].x + app.balls[ballIndex].width - 2)) {
                                                app.balls[ballIndex].direction = l84;
                                            }
                                        }
                                        if (hitX == 1 && lastBlockY == 1) {
                                            if (app.blocks[z].row
                                                    - (app.balls[ballIndex].y + app.balls[ballIndex].height - 2) > app.balls[ballIndex].x + 2 - (app.blocks[z].col + app.blocks[z].blockID)) {
                                                app.balls[ballIndex].type = l77;
                                            }
                                            if (app.blocks[z].row
                                                    - (app.balls[ballIndex].y + app.balls[ballIndex].height - 2) < app.balls[ballIndex].x + 2 - (app.blocks[z].col + app.blocks[z].blockID)) {
                                                app.balls[ballIndex].direction = l84;
                                            }
                                        }
                                        if (hitY == 1 && lastBlockX == 1) {
                                            if (app.balls[ballIndex].y + 2 - (app.blocks[z].row + app.blocks[z].height) > app.blocks[z].col
                                                    - (app.balls[ballIndex].x + app.balls[ballIndex].width - 2)) {
                                                app.balls[ballIndex].type = l77;
                                            }
                                            if (app.balls[ballIndex].y + 2 - (app.blocks[z].row + app.blocks[z].height) < app.blocks[z].col
                                                    - (app.balls[ballIndex].x + app.balls[ballIndex].width - 2)) {
                                                app.balls[ballIndex].direction = l84;
                                            }
                                        }
                                        if (hitY == 1 && lastBlockY == 1) {
                                            if (app.balls[ballIndex].y + 2 - (app.blocks[z].row + app.blocks[z].height) > app.balls[ballIndex].x + 2 - (app.blocks[z].col + app.blocks[z].blockID)) {
                                                app.balls[ballIndex].type = l77;
                                            }
                                            if (app.balls[ballIndex].y + 2 - (app.blocks[z].row + app.blocks[z].height) < app.balls[ballIndex].x + 2 - (app.blocks[z].col + app.blocks[z].blockID)) {
                                                app.balls[ballIndex].direction = l84;
                                            }
                                        }
                                    }
                                    // Skips the block still under cooldown for this normal ball;
                                    // power balls ignore the cooldown.
                                    if (app.balls[ballIndex].frame <= 0 || app.balls[ballIndex].maxAge != z || app.balls[ballIndex].lifetime != 0) {
                                        // Plain blocks break on any touch, while types 4, 5, 7, 10
                                        // and 16 have their own rules below.
                                        if ((hitFlag == 0) && (app.blocks[z].blockType != 16) && (app.blocks[z].blockType != 4) && (app.blocks[z].blockType != 5) && (app.blocks[z].blockType != 7) && (app.blocks[z].blockType != 10)) {
                                            hitFlag = 1;
                                            app.hitBlock(z, ballIndex);
                                        }
                                        // Type 5 takes a hit only from below, or from a power
                                        // ball.
                                        if ((hitFlag == 0) && (app.blocks[z].blockType == 5)
                                                && (app.balls[ballIndex].y + 2 > app.blocks[z].row + app.blocks[z].height || app.balls[ballIndex].lifetime != 0)) {
                                            app.hitBlock(z, ballIndex);
                                            hitFlag = 1;
                                        }
                                        // The explosive block's coordinates are saved before
                                        // hitBlock removes it, because explodeBlocks needs them to
                                        // start the chain.
                                        if ((hitFlag == 0) && (app.blocks[z].blockType == 7)) {
                                            lastBlockX = app.blocks[z].col;
                                            lastBlockY = app.blocks[z].row;
                                            app.hitBlock(z, ballIndex);
                                            app.explodeBlocks(lastBlockX, lastBlockY);
                                            hitFlag = 1;
                                        }
                                        // Types 4 and 10, and type 16 while visible, only break
                                        // under a power ball.
                                        if ((hitFlag == 0) && ((app.blocks[z].blockType == 4) || (app.blocks[z].blockType == 10) || ((app.blocks[z].blockType == 16) && (app.blocks[z].frame == 0))) && (app.balls[ballIndex].lifetime != 0)) {
                                            app.hitBlock(z, ballIndex);
                                            hitFlag = 1;
                                        }
                                    }
                                    // A normal ball starts a 5-step cooldown on every touch, even
                                    // when the block is unbreakable.
                                    if (app.balls[ballIndex].lifetime == 0) {
                                        app.balls[ballIndex].frame = 5;
                                    }
                                }
                            }
                        }
                    }
                }

                // A ball whose centre has passed below the paddle's middle is marked lost; only
                // the last such ball of this tick is recorded, and the others are found on later
                // ticks.
                if (balls[i].y + ballHeight / 2 > padTop + (ballSize / 2 + 2)) {
                    catchIndex = i;
                }
            }
        }

        // Level 31 and above end the game inside loadLevel.
        if (breakableCount < 1) {
            loadLevel(level + 1);
        }
        for (int i = 0; i < blockCount; i++) {
            // Type-10 blocks slide one pixel per tick, right while active and left otherwise,
            // reversing once they pass one block width beyond origin.
            if (blocks[i].blockType == 10) {
                if (blocks[i].active) {
                    blocks[i].col += 1;
                } else {
                    blocks[i].col -= 1;
                }
                if (blocks[i].col > blocks[i].origin + blockWidth) {
                    blocks[i].active = false;
                }
                if (blocks[i].col < blocks[i].origin - blockWidth) {
                    blocks[i].active = true;
                }
            }
        }
        for (int i = 0; i < blockCount; i++) {
            // Types 16 and 11 switch between visible frame 0 and hidden frame 1 every 7 seconds;
            // startLayout resets lastTick so a pause does not count.
            if ((blocks[i].blockType == 16) || (blocks[i].blockType == 11)) {
                if (System.currentTimeMillis() - blocks[i].lastTick > 7000L)
                {
                    blocks[i].lastTick = System.currentTimeMillis();
                    if ((blocks[i].frame == 0)) {
                        blocks[i].frame = 1;
                    } else {
                        blocks[i].frame = 0;
                    }
                }
            }
        }
        boolean hit = false;
        // Every item falls one pixel. After one removal the rest are not tested until the next
        // tick, because the removal shifted them down a slot under the loop index.
        for (int i = 0; i < powerCount; i++) {
            powerItems[i].y++;
            if ((!hit) && (powerItems[i].y > screenHeight)) {
                // remove power if below screen
                removePowerItem(i);
                hit = true;
            }
            if (hit) {
                continue;
            }
            // Ordinary items are caught with a powerWidth by shotHeight box over the whole paddle
            // width; kind 8 uses the bullet size with a 2-pixel inset, so it is slightly harder to
            // catch.
            if ((powerItems[i].kind) != 8) {
                if (!hit) {
                    if (powerItems[i].y + shotHeight > padTop) {
                        if (powerItems[i].x + powerWidth > boardX) {
                            if (powerItems[i].x < boardX + padWidth) {
                                applyPowerUp(powerItems[i].kind);
                                removePowerItem(i);
                                hit = true;
                            }
                        }
                    }
                }
            } else {
                if (!hit) {
                    if (powerItems[i].y + (bulletHeight - 2) > padTop) {
                        if (powerItems[i].x + (bulletWidth - 2) > boardX) {
                            if (powerItems[i].x < boardX + (padWidth - 2)) {
                                applyPowerUp(powerItems[i].kind);
                                removePowerItem(i);
                                hit = true;
                            }
                        }
                    }
                }
            }
        }

        // Removes the lost ball by shifting the balls after it down.
        if (catchIndex != 14) {
            int ballIndex = catchIndex;
            PopcornGame app = this;
            app.requestLayout();

            for (int k = ballIndex; k < app.ballCount - 1; k++) {
                app.balls[k] = app.balls[k + 1];
            }
            app.balls[app.ballCount - 1] = null;
            app.ballCount--;
            // Losing the last ball costs a life (inside clearPowerItems), clears falling items and
            // returns the paddle to a plain medium pad.
            if (app.ballCount <= 0) {
                app.clearPowerItems();
                app.padWidth = app.mediumPadWidth;
                app.leftZone = app.mediumLeftZone;
                app.rightZone = app.mediumRightZone;
                app.padSize = 1;
                app.sticky = false;
                app.shooting = false;
            }
            app.catchIndex = 14;
            app.resources.acceptsKey(500);
        }
        // With no balls left, a new one is placed centred on the paddle, just above it.
        if (ballCount < 1) {
            balls[0] = new Ball(boardX + (padWidth / 2) - (ballWidth/2), padTop - ballHeight, layoutMode, true, ballWidth, ballHeight, 0, randomBelow(50), ballSpeed);
            ballCount++;
        }
        for (int i = 0; i < pendingBlockCount; i++) {
            // After 24 seconds a destroyed type-14 block reappears in place and counts as
            // breakable again. The entry after a removed one is checked on the next tick.
            if (System.currentTimeMillis() - pendingBlocks[i].timeMillis > 24000L) {
                blocks[blockCount] = new Block(14, blockWidth, blockHeight, pendingBlocks[i].column, pendingBlocks[i].row, 0);
                blockCount++;
                breakableCount++;
                int ballIndex = i;
                PopcornGame app = this;
                app.requestLayout();
                for (int j = ballIndex; j < app.pendingBlockCount - 1; j++) {
                    app.pendingBlocks[j] = app.pendingBlocks[j + 1];
                }
                app.pendingBlocks[app.pendingBlockCount - 1] = null;
                app.pendingBlockCount--;
            }
        }
        if (laserCount > 0) {
            // Five passes of 2 pixels move each laser 10 pixels per tick, checking for hits after
            // every 2 pixels so a laser does not skip over a block.
            for (int pass = 0; pass < 5; pass++) {
                for (int k = 0; k < laserCount; k++) {
                    lasers[k].row -= 2;
                    if (lasers[k].row < 1) {
                        removeLaser(k);
                    } else {
                        for (int m = 0; m < blockCount; m++) {
                            // A laser hits the first block in array order whose column span
                            // contains it once its top rises above that block's bottom; m =
                            // blockCount stops the scan after one hit.
                            if (lasers[k].column >= blocks[m].col && lasers[k].column < blocks[m].col + blockWidth &&
                                    lasers[k].row < blocks[m].row + blockHeight) {
                                // An explosive block is hit and chain-exploded, and the laser
                                // keeps flying; any other visible block is hit and the laser is
                                // removed. Hidden types 11 and 16 are passed through.
                                if (blocks[m].blockType == 7) {
                                    int tmpX = blocks[m].col;
                                    int tmpY = blocks[m].row;
                                    hitBlock(m, 100);
                                    explodeBlocks(tmpX, tmpY);
                                    m = blockCount;
                                } else if ((blocks[m].blockType != 11 || blocks[m].frame != 1)
                                    && (blocks[m].blockType != 16 || blocks[m].frame == 0)) {
                                    hitBlock(m, 100);
                                    removeLaser(k);
                                    m = blockCount;
                                }
                             }
                        }
                    }
                }
            }
        }

        GameScene.repaintCanvas();

    }

    /**
     * Applies the held input flags once per call. While paused or finished only the scheduled
     * BlackBerry release runs, so a held key cannot stay stuck.
     */
    public final void updateInput() {
        if (paused || finished) {
            if (blackBerryBuild && keyReleaseTime != 0L && pendingKey != 0 && System.currentTimeMillis() >= keyReleaseTime) {
                releaseKey(pendingKey);
                keyReleaseTime = 0L;
            }
            return;
        }
        // Fire launches every ball held by the sticky paddle; each keeps the direction it had when
        // caught.
        if (firePressed) {
            // release balls held by the sticky paddle
            for (int i = 0; i < ballCount; i++) {
                if (i < balls.length && balls[i] != null && balls[i].mirrored) {
                    balls[i].mirrored = false;
                }
            }
        }
        // The shooting pad fires one laser every 500 ms, alternating between the two spawn
        // offsets.
        if (shooting) {
            if (System.currentTimeMillis() - lastFireTime > 500L) {
                lastFireTime = System.currentTimeMillis();
                if (laserCount < lasers.length) {
                    if (!toggleSide) {
                        lasers[laserCount] = new Laser(boardX + stickyOffsetLeft, padTop);
                    } else {
                        lasers[laserCount] = new Laser(boardX + stickyOffsetRight, padTop);
                    }
                }
                laserCount++;
                toggleSide = !toggleSide;
            }
        }
        // The paddle moves one pixel per call and is clamped to the screen. Balls held on a sticky
        // paddle are moved to the same age offset from its centre.
        if (movingLeft) {
            boardX--;
            if (boardX < 0) {
                boardX = 0;
            }
            for (int i = 0; i < ballCount; i++) {
                if (i < balls.length && balls[i] != null && balls[i].mirrored) {
                    balls[i].x = boardX + (padWidth / 2) - balls[i].width / 2 + (balls[i]).age;
                    balls[i].fixedX = balls[i].x << 8;
                }
            }
        } else if (movingRight) {
            boardX++;
            if (boardX > screenWidth - padWidth) {
                boardX = screenWidth - padWidth;
            }
            for (int i = 0; i < ballCount; i++) {
                if (i < balls.length && balls[i] != null && balls[i].mirrored) {
                    balls[i].x = boardX + (padWidth / 2) - balls[i].width / 2 + (balls[i]).age;
                    balls[i].fixedX = balls[i].x << 8;
                }
            }
        }
        if (blackBerryBuild && keyReleaseTime != 0L && pendingKey != 0 && System.currentTimeMillis() >= keyReleaseTime) {
            releaseKey(pendingKey);
            keyReleaseTime = 0L;
        }
    }

    /**
     * -1001 and -1000 are handled in every state; movement and fire flags are set only while not
     * paused. On BlackBerry each press also schedules its own release.
     */
    public final void onKeyPressed(int key) {
        if (key == -1001) {
            resources.load();
        }

        if (key == -1000) {
            menu.togglePause();
        }

        // On BlackBerry a press of a different key releases the one held before, since no release
        // events arrive there.
        if (blackBerryBuild && pendingKey != 0 && pendingKey != key) {
            releaseKey(pendingKey);
            pendingKey = 0;
        }

        if (paused == false) {
            if (key == -1002) {
                movingLeft = true;
                movingRight = false;
                pendingKey = -1002;
            } else if (key == -1003) {
                movingRight = true;
                movingLeft = false;
                pendingKey = -1003;
            } else if (key == -1006) {
                firePressed = true;
                pendingKey = -1006;
            }
        }
        // The release is due 30 * repeatDelay ms after the press, 150 ms with the default delay.
        if (blackBerryBuild && pendingKey != 0) {
            keyReleaseTime = System.currentTimeMillis() + (30 * repeatDelay);
        }
    }

    /**
     * On BlackBerry releases come only from the timer in updateInput.
     */
    public final void onKeyReleased(int key) {
        if (!blackBerryBuild) {
            releaseKey(key);
        }
    }

    /**
     * Maps a tap to the same flags the keys set: a tap on the paddle fires, a tap elsewhere in the
     * play area moves toward that half, and taps on the bottom bars act like keys -1001 and -1000.
     * Returns false when nothing matched.
     */
    public final boolean handlePointer(int x, int y) {
        // The paddle band runs from 2 pixels above padTop to the top of the bar strip, and matches
        // the drawn pad image's width plus 2 pixels on each side.
        if (y > padTop - 2 && y < (GameScene.getScreenHeight() - (topBarImage.getHeight()))) {
            if (padSize == 0 && x > boardX - 2 && x < boardX + smallPadImage.getWidth() + 2) {
                firePressed = true;
                pendingKey = -1006;
                return true;
            }
            if (padSize == 1 && x > boardX - 2 && x < boardX + mediumPadImage.getWidth() + 2) {
                firePressed = true;
                pendingKey = -1006;
                return true;
            }
            if (padSize == 2 && x > boardX - 2 && x < boardX + bigPadImage.getWidth() + 2) {
                firePressed = true;
                pendingKey = -1006;
                return true;
            }
        }
        // A tap exactly on the centre line sets no direction and falls through to return false.
        if (y > Layout.playTop && y < (GameScene.getScreenHeight() - (topBarImage.getHeight()))) {
            if (x > screenWidth / 2) {
                movingRight = true;
                movingLeft = false;
                pendingKey = -1003;
                return true;
            }
            if (x < screenWidth / 2) {
                movingLeft = true;
                movingRight = false;
                pendingKey = -1002;
                return true;
            }
        } else {
            // Below the play band, the bottom-right bar area calls resources.load and the
            // bottom-left area toggles the pause.
            if (y > (GameScene.getScreenHeight() - (topBarImage.getHeight()))
                    && x > (GameScene.getScreenWidth() - (topBarImage.getWidth()))) {
                resources.load();
                return true;
            }
            if (y > GameScene.getScreenHeight() - bottomBarImage.getHeight() && x < bottomBarImage.getWidth()) {
                menu.togglePause();
                return true;
            }
        }
        return false;
    }

    /**
     * Drops whatever key or tap is currently held.
     */
    public final boolean consumeKey() {
        releaseKey(pendingKey);
        return true;
    }

    /**
     * Each of the three groups of codes clears one flag; pendingKey is cleared for any code, so no
     * timed release stays scheduled for it.
     */
    private void releaseKey(int key) {
        if (key == -1002 || key == 52 || key == 2) {
            movingLeft = false;
        }
        if (key == -1003 || key == 54 || key == 5) {
            movingRight = false;
        }
        if (key == -1006 || key == 53 || key == 8) {
            firePressed = false;
        }
        pendingKey = 0;
    }

    /**
     * nextInt() % bound lies strictly between -bound and bound, so the absolute value is in
     * 0..bound - 1; randomBelow(3) gives 0, 1 or 2.
     */
    private int randomBelow(int bound) {
        return Math.abs(seededRandom.nextInt() % bound);
    }

    /**
     * Builds the block grid for a level and resets everything else for the level: lasers,
     * respawning blocks, falling items, paddle and balls. The background is rebuilt and bestLevel
     * raised before the level > 30 check, so ending the game still updates them.
     */
    private void loadLevel(int level) {
        this.level = level;
        background = null;
        background = createBackground();
        requestLayout();
        if (bestLevel < level) {
            bestLevel = level;
        }

        // Past the last level the game ends here, and the previous board stays unchanged.
        if (level > 30) {
            finished = true;
            return;
        }

        blockIndex = 0;
        sticky = false;
        pendingBlockCount = 0;
        movingLeft = false;
        movingRight = false;
        firePressed = false;
        int i;
        int col;
        for (i = 0; i < 20; i++) {
            lasers[i] = null;
        }
        laserCount = 0;
        for (i = 0; i < 24; i++) {
            pendingBlocks[i] = null;
        }
        for (i = 0; i < 20; i++) {
            powerItems[i] = null;
        }

        powerCount = 0;
        padWidth = mediumPadWidth;
        leftZone = mediumLeftZone;
        rightZone = mediumRightZone;
        padSize = 1;
        sticky = false;
        shooting = false;
        // Each ball still in play when the level ends adds 5 points; ballCount is read before
        // being reset to 1.
        setScore(getScore() + (5 * ballCount));
        ballCount = 1;
        for (i = 0; i < 29; i++) {
            balls[i] = null;
        }
        balls[0] = new Ball(boardX + (padWidth / 2) - ballWidth / 2, padTop - ballHeight, layoutMode, true, ballWidth, ballHeight, 0, randomBelow(50), ballSpeed);

        shooting = false;
        setScore(getScore() + 40);
        // Level 0 takes back the 40-point level bonus and starts the extra-life threshold at 800.
        if (level == 0) {
            nextLevelScore = 800;
            setScore(getScore() - 40);
        }
        blockCount = 0;
        breakableCount = 0;

        // The layout is 7 rows by 8 columns of block types, read as layout[row][col]; -1 marks an
        // empty cell.
        int[][] layout = Layouts.getLayout(level);
        for (int col_ = 0; col_ < 8; col_++) {
            for (int row = 0; row < 7; row++) {
                if (layout[row][col_] != -1) {
                    i = layout[row][col_];
                    col = col_;
                    // Cells are blockWidth + 2 by blockHeight + 2 and the grid is centred
                    // horizontally. At 240 by 320 with 19 by 9 blocks, x = 120 - 84 + 21 * col and
                    // y = 160 - 22 + 11 * row - 33, which is 105 + 11 * row.
                    blocks[blockIndex] = new Block(i, blockWidth, blockHeight, (screenWidth / 2) - (((blockWidth + 2) << 3) / 2) + col * (blockWidth + 2),
                            (screenHeight / 2) - ((((blockHeight + 2) << 2) / 2)) + (row * (blockHeight + 2)) - (blockHeight + 2) * 3, 0);
                    blockIndex++;
                    blockCount++;
                    // Only these types count toward finishing the level; types 4, 10 and 16 can
                    // stay on the board.
                    if (layout[row][col_] == 0 || layout[row][col_] == 8 || layout[row][col_] == 7
                            || layout[row][col_] == 13 || layout[row][col_] == 11 ||
                            layout[row][col_] == 14 || layout[row][col_] == 5) {
                        breakableCount++;
                    }
                }
            }
        }

    }

    /**
     * Chain-reacts an explosion from an explosive block's grid position. Each visible block in the
     * same row within one block width plus 5 pixels, or in the same column within one block height
     * plus 5, is hit. Any further explosive blocks found are pushed onto a small stack of
     * positions and exploded in turn.
     */
    private void explodeBlocks(int col, int row) {
        int jj = 0;
        int[] cols;
        int[] rows;
        cols = new int[30];
        rows = new int[30];
        int i = 0;

        // i counts pending explosion centres; the outer loop ends when popping leaves i at -1.
        while (i >= 0) {
            jj = 1;
            while ((jj == 1)) {
                jj = 0;
                for (int j = 0; j < blockCount; j++) {
                    // Only blocks on exactly the same row or column match, so the blast spreads
                    // horizontally and vertically but not diagonally.
                    if ((jj == 0) && ((blocks[j].blockType != 16) || (blocks[j].frame == 0)) && ((blocks[j].blockType != 11) || (blocks[j].frame == 0)) && (blocks[j].col > col - blockWidth - 5) && (blocks[j].col < col + blockWidth + 5) && (blocks[j].row == row)) {
                        if (blocks[j].blockType == 7) {
                            cols[i] = blocks[j].col;
                            rows[i] = blocks[j].row;
                            i++;
                        }
                        // hitBlock shifts the array or changes the block, so the scan restarts
                        // from index 0 after each hit; a two-hit block is therefore found again
                        // and destroyed on its second hit.
                        hitBlock(j, 100);
                        jj = 1;
                    }
                    if ((jj == 0) && ((blocks[j].blockType != 16) || (blocks[j].frame == 0)) && ((blocks[j].blockType != 11) || (blocks[j].frame == 0)) && (blocks[j].row > row - blockHeight - 5) && (blocks[j].row < row + blockHeight + 5) && (blocks[j].col == col)) {
                        if (blocks[j].blockType == 7) {
                            cols[i] = blocks[j].col;
                            rows[i] = blocks[j].row;
                            i++;
                        }
                        hitBlock(j, 100);
                        jj = 1;
                    }
                }
            }
            // Pops the next explosion centre.
            i--;
            if (i >= 0) {
                col = cols[i];
                row = rows[i];
            }
        }

    }

    /**
     * Besides clearing the falling items it also takes one life; both callers rely on that.
     */
    private void clearPowerItems() {
        requestLayout();
        lives--;
        for (int i = 0; i < powerCount; i++) {
            powerItems[i] = null;
        }
        powerCount = 0;
    }

    /**
     * Keeps firing order by shifting the lasers after index down one slot.
     */
    private void removeLaser(int index) {
        requestLayout();
        for (int i = index; i < laserCount - 1; i++) {
            lasers[i] = lasers[i + 1];
        }
        lasers[laserCount - 1] = null;
        laserCount--;
    }

    /**
     * A null slot is ignored, so a stale index cannot lower powerCount.
     */
    private void removePowerItem(int index) {
        if (powerItems[index] != null) {
            requestLayout();
            for (int i = index; i < powerCount - 1; i++) {
                powerItems[i] = powerItems[i + 1];
            }
            powerItems[powerCount - 1] = null;
            powerCount--;
        }
    }

    /**
     * Scores 2 points and applies a hit to block blockNum. reason is the index of the ball that
     * hit it, or 100 for a laser or an explosion; for a ball, maxAge records which block its
     * cooldown guards, and 100 matches no block.
     */
    private void hitBlock(int blockNum, int reason) {
        boolean handled = false;

        setScore(getScore() + 2);
        requestLayout();
        if (reason != 100) {
            balls[reason].maxAge = 100;
        }
        // Every type except 5, 8 and 13 is destroyed by one hit; types 4, 10 and 16 were never
        // counted as breakable, so the count is left alone for them.
        if ((blocks[blockNum].blockType != 5) && (blocks[blockNum].blockType != 8) && (blocks[blockNum].blockType != 13)) {
            if (blocks[blockNum].blockType != 4 && blocks[blockNum].blockType != 10 && blocks[blockNum].blockType != 16) {
                breakableCount--;
            }
            int check;
            // A destroyed type-14 block is queued with the current time and returns 24 seconds
            // later.
            if (blocks[blockNum].blockType == 14) {
                pendingBlocks[pendingBlockCount] = new FallingBlock(blocks[blockNum].col, blocks[blockNum].row, blocks[blockNum].blockType, System.currentTimeMillis());
                pendingBlockCount++;
            }

            // One hit in ten drops a power item, unless the list is one slot from full.
            check = Math.abs(random.nextInt() % 10);

            if ((check == 5) &&
                    (powerCount != powerItems.length - 1)) {

                // Half the time the kind is any of 0..9; otherwise kind 5 is rerolled away, so the
                // extra life comes up less often than the other kinds.
                boolean negative = Math.abs(random.nextInt() % 2) == 0;
                int i;
                if (negative) {
                    i = Math.abs(Math.abs(random.nextInt() % 10));
                } else {
                    do {
                        check = Math.abs(random.nextInt() % 10);
                    } while (check == 5);
                    i = check;
                }
                powerItems[powerCount] = new PowerItem(blocks[blockNum].col, blocks[blockNum].row, i);
                powerCount++;
            }
            // The block is removed by shifting, so callers must not read blocks[blockNum] as the
            // same block afterwards.
            for (int i = blockNum; i < blockCount - 1; i++) {
                blocks[i] = blocks[i + 1];
            }
            blocks[blockCount - 1] = null;
            blockCount--;
            handled = true;
            if (reason != 100) {
                balls[reason].maxAge = 100;
            }
        } else if ((blocks[blockNum].blockType == 5) || (blocks[blockNum].blockType == 8)) {
            // On a type 5 or 8 block already showing frame 1, this second hit destroys it, with
            // the same drop chance as above.
            if (blocks[blockNum].frame == 1) {
                if ((blocks[blockNum].blockType != 4) && (blocks[blockNum].blockType != 10)) {
                    breakableCount--;
                }
                int check = Math.abs(random.nextInt() % 10);
                if ((check == 5) && (powerCount != (powerItems.length - 1))) {
                    int id = 0;
                    boolean neg = Math.abs(random.nextInt() % 2) == 0;
                    if (neg) {
                        id = Math.abs(Math.abs(random.nextInt() % 10));
                    } else {
                        do {
                            id = Math.abs(random.nextInt() % 10);
                        } while (id == 5);
                    }
                    powerItems[powerCount] = new PowerItem(blocks[blockNum].col, blocks[blockNum].row, id);
                    powerCount++;
                }
                for (int i = blockNum; i < blockCount - 1; i++) {
                    blocks[i] = blocks[i + 1];
                }
                blocks[blockCount - 1] = null;
                handled = true;
                blockCount--;

                if (reason != 100) {
                    balls[reason].maxAge = 100;
                }
            } else {
                // The first hit only switches to the damaged frame, and the block stays on the
                // board.
                blocks[blockNum].frame = 1;
            }
            if (reason != 100 && !handled) {
                // The ball's cooldown now guards this damaged block, so the same contact cannot
                // also count as the second hit.
                balls[reason].maxAge = blockNum;
            }
        }
        // handled is tested first, so a block already removed above is not read here.
        if (!handled && (blocks[blockNum].blockType == 13)) {
            // Type 13 turns into a new block in place. The 12 values of randomBelow(12) map to
            // type 0 six times and to types 5, 7 and 8 twice each. All four count as breakable, as
            // type 13 did, so breakableCount stays correct.
            int id = randomBelow(12);
            if (id == 1) {
                id = 0;
            }
            if (id == 2) {
                id = 0;
            }
            if (id == 3) {
                id = 0;
            }
            if (id == 4) {
                id = 0;
            }
            if (id == 10) {
                id = 8;
            }
            if (id == 12) {
                id = 10;
            }
            if (id == 6) {
                id = 5;
            }
            if (id == 9) {
                id = 7;
            }
            if (id == 11) {
                id = 0;
            }
            // The replacement gets a fresh lastTick, like blocks prepared in startLayout.
            blocks[blockNum] = new Block(id, blockWidth, blockHeight, blocks[blockNum].col, blocks[blockNum].row, 0);
            blocks[blockNum].lastTick = System.currentTimeMillis();

            if (reason != 100) {
                balls[reason].maxAge = blockNum;
            }
        }

        requestLayout();
    }

    /**
     * Ends both the shooting and sticky states together.
     */
    private void resetSticky() {
        shooting = false;
        sticky = false;
    }

    /**
     * Applies the effect of a caught power item; kind is the icon index drawn in paintContent.
     */
    private void applyPowerUp(int kind) {
        requestLayout();

        if (kind == 0) { // multi ball
            // The count is read first so the new balls are not copied again. Each old ball adds
            // two copies with its position and lifetime, so 1 ball becomes 3. Copying stops before
            // ballCount reaches the array length minus 3.
            int ballCountTmp = ballCount;
            for (int i = 0; i < ballCountTmp && ballCount < (balls.length - 3); i++) {
                balls[ballCount] = new Ball(balls[i].x, balls[i].y, layoutMode, false, ballWidth, ballHeight, balls[i].lifetime, randomBelow(50), ballSpeed);
                ballCount++;
                balls[ballCount] = new Ball(balls[i].x, balls[i].y, layoutMode, false, ballWidth, ballHeight, balls[i].lifetime, randomBelow(50), ballSpeed);
                ballCount++;
            }
            setScore(getScore() + 4);
        }
        if (kind == 1) { // increase speed
            for (int i = 0; i < ballCount; i++) {
                balls[i].speed++;
                // With layoutMode 2, speed is capped at 3 here and floored at 1 below.
                if (balls[i].speed > layoutMode + 1) {
                    balls[i].speed = layoutMode + 1;
                }
            }
        }
        if (kind == 2) { // reduce speed
            for (int i = 0; i < ballCount; i++) {
                balls[i].speed--;
                // The floor of layoutMode - 1 is the speed that update gives three steps per unit.
                if (balls[i].speed < layoutMode - 1) {
                    balls[i].speed = layoutMode - 1;
                }
                setScore(getScore() + 2);
            }
        }
        if (kind == 3) { // increase paddle
            resetSticky();
            setScore(getScore() + 4);
            // Growing from the shooting pad, whose padSize is already 2, gives the big width.
            padSize++;
            if (padSize > 2) {
                padSize = 2;
            }
            if (padSize == 1) {
                padWidth = mediumPadWidth;
                leftZone = mediumLeftZone;
                rightZone = mediumRightZone;
            }
            if (padSize == 2) {
                padWidth = bigPadWidth;
                leftZone = bigLeftZone;
                rightZone = bigRightZone;
            }
            shooting = false;
        }
        if (kind == 4) { // decrease paddle
            // Shrinking from 2, including from the shooting pad, returns to medium; shrinking from
            // 1 gives the small pad.
            padSize--;
            if (padSize < 0) {
                padSize = 0;
            }
            if (padSize == 0) {
                padWidth = smallPadWidth;
                leftZone = smallLeftZone;
                rightZone = smallRightZone;
            }
            if (padSize == 1) {
                padWidth = mediumPadWidth;
                leftZone = mediumLeftZone;
                rightZone = mediumRightZone;
            }
            shooting = false;
        }
        if (kind == 5) { // extra life
            lives++;
            setScore(getScore() + 2);
        }
        if (kind == 6) { // sticky paddle
            // The shooting pad has the medium width.
            if (shooting) {
                padSize = 1;
            }
            resetSticky();
            sticky = true;
            setScore(getScore() + 2);
        }
        if (kind == 7) { // power balls
            for (int i = 0; i < ballCount; i++) {
                // Only the balls now in play become power balls; balls added later by multi ball
                // copy the lifetime of the ball they came from.
                balls[i].lifetime = 1;
                setScore(getScore() + 2);
            }
        }
        if (kind == 8) { // lose a life and reset the ball
            // Works like losing the last ball: a life is taken, items are cleared and a single
            // ball is placed on a medium paddle.
            clearPowerItems();
            resources.acceptsKey(500);
            padWidth = mediumPadWidth;
            leftZone = mediumLeftZone;
            rightZone = mediumRightZone;
            padSize = 1;
            sticky = false;
            shooting = false;
            ballCount = 1;

            for (int i = 0; i < 20; i++) {
                balls[i] = null;
            }
            balls[0] = new Ball(boardX + (padWidth / 2) - ballWidth / 2, padTop - ballHeight, layoutMode, true, ballWidth, ballHeight, 0, randomBelow(50), ballSpeed);
        }
        if (kind == 9) { // shooting
            resetSticky();
            // padSize 2 on the shooting pad only selects the pad image; width and zones stay
            // medium.
            padSize = 2;
            padWidth = mediumPadWidth;
            leftZone = mediumLeftZone;
            rightZone = mediumRightZone;
            shooting = true;
            setScore(getScore() + 2);
        }
        requestLayout();
    }

    /**
     * Draws a random background: a colour pair, circles or rounded rectangles, and 5 to 19 shapes,
     * each 20 to 49 pixels, placed anywhere on the screen and clipped at the image edge. A new one
     * is made for every level.
     */
    private Image createBackground() {
        Graphics g;
        PopcornGame app = this;
        app.bgShapeType = Math.abs(app.random.nextInt() % 2);
        app.bgColorIndex = Math.abs(app.random.nextInt() % 4);
        app.bgShapeCount = 5 + Math.abs(app.random.nextInt() % 15);
        app.bgShapes = new int[app.bgShapeCount][4];
        for (int i = 0; i < app.bgShapeCount; i++) {
            app.bgShapes[i][0] = Math.abs(app.random.nextInt() % GameScene.getScreenWidth());
            app.bgShapes[i][1] = Math.abs(app.random.nextInt() % GameScene.getScreenHeight());
            app.bgShapes[i][2] = 20 + Math.abs(app.random.nextInt() % 30);
            app.bgShapes[i][3] = 20 + Math.abs(app.random.nextInt() % 30);
        }
        // The image is shorter than the screen by the default spacing, matching where paintContent
        // draws it.
        Image bg = Image.createImage(GameScene.getScreenWidth(), GameScene.getScreenHeight() - GameScene.getDefaultSpacing());
        g = bg.getGraphics();
        g.setClip(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
        g.setColor(app.colorPairs[app.bgColorIndex][0]);
        g.fillRect(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
        g.setColor(app.colorPairs[app.bgColorIndex][1]);
        switch (app.bgShapeType) {
        case 0: // circles
            for (int i = 0; i < app.bgShapeCount; i++) {
                // Circles use the width value for both axes, so bgShapes[i][3] is used only by the
                // rectangles.
                g.fillArc(app.bgShapes[i][0], app.bgShapes[i][1], app.bgShapes[i][2], app.bgShapes[i][2], 0, 360);
            }
            break;
        case 1: // rounded rectangles
            for (int i = 0; i < app.bgShapeCount; i++) {
                g.fillRoundRect(app.bgShapes[i][0], app.bgShapes[i][1], app.bgShapes[i][2], app.bgShapes[i][3], 10, 10);
            }
            break;
        }
        return bg;
    }

    /**
     * The icon comes from sprite sheet index 27, and the full header from a PNG.
     */
    public final Image getHeaderImage(boolean icon) {
        Image image;
        if (icon) {
            image = new Game12Data(this).loadImage(27);
        } else {
            image = getMenuController().loadImage("popcorn.png");
        }
        return image;
    }

    public final String getSubtitle() {
        return Strings.get(Strings.titleKey);
    }

    /**
     * Returns the score text, then a lives group (ball image, Style, lives count), then the
     * level shown 1-based.
     */
    public final Object[] getHeaderData() {
        String scoreLine = new StringBuffer().append(Strings.get(Strings.scoreLabel)).append(getScore()).toString();
        String lifeText = Integer.toString(lives);
        String levelLine = new StringBuffer().append(Strings.get(Strings.levelLabel)).append(level + 1).toString();
        Style data1 = new Style(1, 4, 0, 0);

        return new Object[]{
            scoreLine,
            new Object[]{ ballImage, data1, lifeText },
            levelLine
        };
    }

    /**
     * Starts the game loop and the FrameTimer thread. Resetting every block's lastTick restarts
     * the 7-second toggles from now, so time spent away does not flip them at once.
     */
    public final void startLayout() {
        GameLoopThread t = new GameLoopThread(this);
        t.begin();

        musicThread = new FrameTimer(this);
        if (!musicThread.running) {
            musicThread.running = true;
            musicThread.start();
        }
        initialized = false;
        paused = false;

        PopcornGame g = this;
        // Without this reset the visibility toggle of types 11 and 16 would count the paused time.
        for (int i = 0; i < g.blockCount; i++) {
            g.blocks[i].lastTick = System.currentTimeMillis();
        }
        g.menu.resume();

        GameScene.flushDisplay();
    }

    /**
     * Stops the timer thread and drops the image references so they can be garbage collected; the
     * game cannot be painted again until onEnter reloads them.
     */
    public final void releaseResources() {
        if (musicThread != null) {
            musicThread.halt();
        }
        parachuteImage = null;
        powerIcons = null;
        shootingPadImage = null;
        smallPadImage = null;
        mediumPadImage = null;
        bigPadImage = null;
        ballImage = null;
        powerBallImage = null;
        topBarImage = null;
        bottomBarImage = null;
        blockImages = null;
        background = null;
    }

    /**
     * Reads the description text from the game's data file.
     */
    public final String getDescription() {
        return new Game12Data(this).readText();
    }
}
