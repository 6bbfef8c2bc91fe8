/*
 * Runs a brick-breaking game on a MIDP canvas. setupGame sizes everything from the play area and
 * loads the images, and loadLevel fills the block grid from a layout. onEvent advances balls,
 * blocks, drops, timed bonuses and bullets once per tick, updatePaddle moves the paddle and fires,
 * and paintFrame draws the current state. The input handlers only set the movingLeft, movingRight
 * and fireRequested flags, which updatePaddle reads. Every moving object lives in a fixed array
 * with a separate count, and removing one shifts the rest of the array left, so setupGame must run
 * before onEvent or paintFrame.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PopcornCanvas extends Game {
	/**
	 * Number of outer movement loops a new ball gets per tick: 3 on a 640-pixel-high screen,
	 * otherwise 2. Speed power-ups clamp a ball's speed to baseSpeed-1 through baseSpeed+1.
	 */
	private int baseSpeed;
	private Random random = new Random();
	/**
	 * Multiplied by 30 to get the delay in milliseconds before a held key is released on
	 * BlackBerry; 5 gives 150 ms.
	 */
	protected static int pauseFrames = 5;
	private static int levelWidth;
	private static int levelHeight;
	private static int canvasWidth;
	private static int canvasHeight;
	private Image parachuteImage;
	/**
	 * Highest level index ever passed to loadLevel. It is static, so it survives a new instance of
	 * the canvas.
	 */
	private static int maxReachedLevel;
	private boolean movingLeft;
	private boolean movingRight;
	private boolean fireRequested;
	private boolean gameOver;
	/**
	 * Filled when a type-14 block is destroyed; after 24 seconds onEvent turns each entry back
	 * into a type-14 block at the same spot.
	 */
	private TimedBonus[] timedBonuses;
	/**
	 * Set in setupGame from the screen area, with a floor of 18.
	 */
	public int margin;
	private MusicThread musicThread;
	public boolean initialized = false;
	private int dropBoxWidth;
	private int dropBoxHeight;
	/**
	 * Blocks that must still be destroyed before onEvent loads the next level. loadLevel counts
	 * only types 0, 5, 7, 8, 11, 13 and 14, and a respawned timed bonus adds one back.
	 */
	private int targetsLeft;
	/**
	 * The x offsets from paddleLeft where bullets spawn; updatePaddle alternates between the left
	 * and right offsets through rightGunNext.
	 */
	private int leftGunOffset;
	private int rightGunOffset;
	private boolean paused;
	private int blockWidth;
	private int blockHeight;
	private int dropCount;
	private int bulletCount;
	private int timedBonusCount;
	private Parachute[] drops;
	private int level;
	private LevelLayouts levelLayouts;
	private int lives;
	private Image[] powerImages;
	private Image paddleShootImage;
	private boolean resumePending = false;
	private Image paddleSmallImage;
	private Image paddleRegularImage;
	private Image paddleBigImage;
	private Image ballImage;
	private Image powerBallImage;
	private Image rightButtonImage = null;
	private Image leftButtonImage = null;
	/**
	 * 14 means that no ball fell this tick. Otherwise it holds the index of a ball that dropped
	 * below the paddle, and only the last such index found in a tick gets removed.
	 */
	private int removeIndex;
	private int blockCount;
	/**
	 * Time of the last bullet, which limits shooting mode to one bullet per 500 ms.
	 */
	private long lastShotTime;
	private int paddleLeft;
	private int paddleTop;
	private int paddleWidth;
	private int paddleHeight;
	private boolean shootingMode;
	private int topBoundary;
	/**
	 * Separately seeded generator used only by randomInt. The field random drives the gameplay
	 * dice and the background.
	 */
	private Random effectRandom = new Random(System.currentTimeMillis());
	private boolean ready;
	/**
	 * Offsets from paddleLeft that bound the paddle's centre zone; a hit outside them gives an
	 * angled bounce. The tiny, regular and wide pairs are copied in here when the paddle size
	 * changes.
	 */
	private int hitZoneLeft;
	private int hitZoneRight;
	private int tinyZoneLeft;
	private int tinyZoneRight;
	private int regularZoneLeft;
	private int regularZoneRight;
	private int wideZoneLeft;
	private int wideZoneRight;
	/**
	 * When set, a ball that touches the paddle becomes stuck and rides along until fire is
	 * pressed.
	 */
	private boolean stickyBall;
	private Ball[] balls;
	public boolean sfxEnabled;
	private Block[] blocks;
	private Bullet[] bullets;
	private Image[] blockImages;
	private int smallPaddleWidth;
	private int regularPaddleWidth;
	private int bigPaddleWidth;
	private boolean rightGunNext;
	/**
	 * 46080 is 180 << 8, so this is 180/levelWidth in 8.8 fixed point. scaleBySpeed uses it to
	 * turn pixel distances into units of a 180-pixel-wide screen; for a width of 240 it is 192.
	 */
	private int speedScale;
	/**
	 * 0 is small, 1 is regular and 2 is big; paintFrame picks the paddle image from this value
	 * unless shootingMode is on.
	 */
	private int paddleSize;
	private int ballWidth;
	private int ballHeight;
	private int ballCount;
	private int dropHitWidth;
	private int dropHitHeight;
	private int ballSpeed;
	private int nextLifeScore;
	/**
	 * Next free index in blocks while loadLevel fills the grid.
	 */
	private int blockSlot = 0;
	/**
	 * One entry per background shape, holding x, y, width and height.
	 */
	private int[][] backgroundDots = null;
	/**
	 * Each row holds a fill colour and a shape colour, picked by paletteIndex.
	 */
	private int[][] backgroundPalette = {
			{15309043, 15579891},
			{10998264, 12836856},
			{8704136, 11656371},
			{15963516, 15841191}
	};
	private int dotCount = 0;
	private int backgroundShape = 0;
	private int paletteIndex;
	private Image backgroundImage = null;
	private boolean blackBerryBuild = false;
	/**
	 * Makes sure the end-of-game branch of paintFrame runs only once.
	 */
	private boolean gameEnded = false;
	private SpriteSheet resources;
	/**
	 * Time after which updatePaddle releases pendingKey on BlackBerry; 0 means no release is
	 * scheduled.
	 */
	private long pauseUntil = 0;
	/**
	 * Key code of the move or fire action currently held, using the -1002, -1003 and -1006 codes;
	 * 0 means none.
	 */
	private int pendingKey = 0;

	/**
	 * Sizes every dimension relative to a 180 x 177 reference play area, allocates the object
	 * arrays, loads images, then loads level 0. loadLevel needs the arrays, block sizes and paddle
	 * position, so it has to come last. The second half reassigns most fields, and its values are
	 * the ones in effect afterwards: 25 drops, 24 timed bonuses, 20 bullets and a scaled
	 * paddleHeight.
	 */
	public final void setupGame() {
		// Detect if running on BlackBerry platform
		blackBerryBuild = player("com.Skiller.properties.isBlackBerryBuild");

		gameOver = false;
		levelWidth = Dimensions.playWidth;
		levelHeight = Dimensions.playHeight;
		paddleSize = 1;
		paused = false;
		setScore(0);
		ballCount = 0;
		sfxEnabled = false;
		lives = 3;
		initialized = false;
		canvasWidth = levelWidth;
		canvasHeight = levelHeight;
		// Example: a play width of 240 gives 46080 / 240 = 192.
		speedScale = 46080 / levelWidth;
		lastShotTime = 0;
		stickyBall = false;
		// scaleValue(31860, W*H, 30) works out to about 31860*30/(W*H). For 240 x 320 = 76800,
		// (8156160 / 76800) = 106, times 30 is 3180, shifted right by 8 is 12, so margin = 27.
		margin = 15 + scaleValue(31860, canvasHeight * canvasWidth, 30);
		if (margin < 18)
			margin = 18;
		initialized = true;
		// For 240 x 320, (61440 / 320) * 5 >> 8 = 960 >> 8 = 3.
		ballSpeed = scaleValue(levelWidth, levelHeight, 5);
		// Widths come from 71, 53 and 35 pixels on a 180-wide screen. At a width of 240 the factor
		// is (240 << 8) / 180 = 341, which gives big 94, regular 70 and small 46.
		bigPaddleWidth = scaleValue(levelWidth, 180, 71);
		regularPaddleWidth = scaleValue(levelWidth, 180, 53);
		smallPaddleWidth = scaleValue(levelWidth, 180, 35);
		paddleWidth = regularPaddleWidth;
		paddleHeight = Dimensions.paddleHeight;
		balls = new Ball[29];
		blocks = new Block[75];
		drops = new Parachute[40];
		timedBonuses = new TimedBonus[40];
		bullets = new Bullet[40];
		dropCount = 0;
		dropHitWidth = scaleValue(levelWidth, 180, 19);
		dropHitHeight = scaleValue(levelHeight, 177, 9);
		dropBoxWidth = scaleValue(levelWidth, 180, 12);
		dropBoxHeight = scaleValue(levelHeight, 177, 14);
		shootingMode = false;
		// At a width of 240 the regular centre zone runs from 29 to 43 pixels into a 70-pixel
		// paddle; hits left or right of it are deflected at an angle in onEvent.
		regularZoneLeft = scaleValue(levelWidth, 180, 22);
		regularZoneRight = scaleValue(levelWidth, 180, 33);
		tinyZoneLeft = scaleValue(levelWidth, 180, 15);
		tinyZoneRight = scaleValue(levelWidth, 180, 24);
		wideZoneLeft = scaleValue(levelWidth, 180, 29);
		wideZoneRight = scaleValue(levelWidth, 180, 46);
		hitZoneLeft = regularZoneLeft;
		hitZoneRight = regularZoneRight;
		ballWidth = Dimensions.ballWidth;
		ballHeight = Dimensions.ballHeight;
		leftGunOffset = scaleValue(levelWidth, 180, 10);
		rightGunOffset = scaleValue(levelWidth, 180, 47);
		paddleLeft = 0;
		// The paddle sits on the bottom edge of the play area; ball-loss and catch tests compare
		// against this value.
		paddleTop = levelHeight - paddleHeight;
		topBoundary = Dimensions.topMargin;
		// Sentinel meaning that no ball needs removing.
		removeIndex = 14;
		ready = true;
	
		// Re-initialize game state after initial setup
		gameOver = false;
		levelWidth = Dimensions.playWidth;
		levelHeight = Dimensions.playHeight;
		paddleSize = 1;
		paused = false;
		setScore(0);
		ballCount = 0;
		sfxEnabled = false;
		initialized = false;
		canvasWidth = levelWidth;
		canvasHeight = levelHeight;
		Font.getFont(32, 0, 8);
		speedScale = 46080 / levelWidth;
		lastShotTime = 0;
		stickyBall = false;
		initialized = true;
		ballSpeed = scaleValue(levelWidth, levelHeight, 5);
		bigPaddleWidth = scaleValue(levelWidth, 180, 71);
		regularPaddleWidth = scaleValue(levelWidth, 180, 53);
		smallPaddleWidth = scaleValue(levelWidth, 180, 35);
		paddleWidth = regularPaddleWidth;
		// For a height of 320: (320 << 8) / 177 = 462, times 7 is 3234, shifted right by 8 is 12.
		paddleHeight = scaleValue(levelHeight, 177, 7);
		balls = new Ball[29];
		blocks = new Block[75];
		// These sizes replace the 40-element arrays allocated above.
		drops = new Parachute[25];
		timedBonuses = new TimedBonus[24];
		bullets = new Bullet[20];
		dropCount = 0;
		hitZoneRight = regularZoneRight;
		ballWidth = Dimensions.ballWidth;
		ballHeight = Dimensions.ballHeight;
		leftGunOffset = scaleValue(levelWidth, 180, 10);
		rightGunOffset = scaleValue(levelWidth, 180, 47);
		paddleLeft = 0;
		paddleTop = levelHeight - paddleHeight;
		topBoundary = Dimensions.topMargin;
		removeIndex = 14;
		tick();
		ready = true;
		setRunning(true);
		// Initialize block images
		blockImages = new Image[17];

		// Generate background image
		backgroundImage = createBackgroundImage();
		// Load game assets based on resources availability
		if (player("com.Skiller.properties.isLargeFilesSupport")) {
			resources = new SpriteSheet();
			playMusic(SoundFiles.path(SoundFiles.gameMusic), 100);
			ballImage = resources.getImage(0);
			paddleSmallImage = resources.getImage(14);
			paddleRegularImage = resources.getImage(12);
			paddleBigImage = resources.getImage(11);
			paddleShootImage = resources.getImage(13);
			powerBallImage = resources.getImage(16);
			blockImages[0] = resources.getImage(1);
			blockImages[4] = resources.getImage(5);
			blockImages[5] = resources.getImage(6);
			blockImages[6] = resources.getImage(7);
			blockImages[7] = resources.getImage(8);
			blockImages[8] = resources.getImage(9);
			blockImages[9] = resources.getImage(10);
			blockImages[10] = Image.createImage(blockImages[4]);
			blockImages[11] = resources.getImage(2);
			blockImages[13] = resources.getImage(3);
			blockImages[14] = resources.getImage(4);
			blockImages[16] = Image.createImage(blockImages[4]);
			blockWidth = blockImages[0].getWidth();
			blockHeight = blockImages[0].getHeight();
			parachuteImage = resources.getImage(15);
			powerImages = new Image[10];
			powerImages[0] = resources.getImage(17);
			powerImages[1] = resources.getImage(18);
			powerImages[2] = resources.getImage(19);
			powerImages[3] = resources.getImage(20);
			powerImages[4] = resources.getImage(21);
			powerImages[5] = resources.getImage(22);
			powerImages[6] = resources.getImage(23);
			powerImages[7] = resources.getImage(24);
			powerImages[8] = resources.getImage(25);
			powerImages[9] = resources.getImage(26);
		} else {
			try {
				playMusic("/a.mid", 100);
				ballImage = Game.transition("popcorn/ball.png");
				paddleSmallImage = Image.createImage("/popcorn/padsmall.png");
				paddleRegularImage = Image.createImage("/popcorn/padreg.png");
				paddleBigImage = Image.createImage("/popcorn/padbig.png");
				paddleShootImage = Image.createImage("/popcorn/padshooting.png");
				powerBallImage = Image.createImage("/popcorn/powBall.png");
				blockWidth = scaleValue(levelWidth, 180, 19);
				blockHeight = scaleValue(levelHeight, 177, 9);
				blockImages[0] = Image.createImage("/popcorn/block_0.png");
				blockImages[4] = Image.createImage("/popcorn/block_4.png");
				blockImages[5] = Image.createImage("/popcorn/block_5.png");
				blockImages[6] = Image.createImage("/popcorn/block_6.png");
				blockImages[7] = Image.createImage("/popcorn/block_7.png");
				blockImages[8] = Image.createImage("/popcorn/block_8.png");
				blockImages[9] = Image.createImage("/popcorn/block_9.png");
				blockImages[10] = Image.createImage(blockImages[4]);
				blockImages[11] = Image.createImage("/popcorn/block_11.png");
				blockImages[13] = Image.createImage("/popcorn/block_12.png");
				blockImages[14] = Image.createImage("/popcorn/block_13.png");
				blockImages[16] = Image.createImage(blockImages[4]);
				parachuteImage = Image.createImage("/popcorn/para.png");
				powerImages = new Image[10];
				powerImages[0] = Image.createImage("/popcorn/power_0.png");
				powerImages[1] = Image.createImage("/popcorn/power_1.png");
				powerImages[2] = Image.createImage("/popcorn/power_2.png");
				powerImages[3] = Image.createImage("/popcorn/power_3.png");
				powerImages[4] = Image.createImage("/popcorn/power_4.png");
				powerImages[5] = Image.createImage("/popcorn/power_5.png");
				powerImages[6] = Image.createImage("/popcorn/power_6.png");
				powerImages[7] = Image.createImage("/popcorn/power_7.png");
				powerImages[8] = Image.createImage("/popcorn/power_8.png");
				powerImages[9] = Image.createImage("/popcorn/power_9.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The button images must exist before paintFrame and handlePress, which both measure them.
		rightButtonImage = createRightButton();
		leftButtonImage = createLeftButton();
		loadLevel(0);
		tick();
		System.gc();
	}

	/**
	 * ready stays false until setupGame runs, so paintFrame draws nothing before then.
	 */
	public PopcornCanvas() {
		resetState();
		gameEnded = false;
		setActive(true);
		ready = false;
		levelLayouts = new LevelLayouts();
		if (Game.screenHeight() == 640) {
			baseSpeed = 3;
		} else {
			baseSpeed = 2;
		}
	}

	/**
	 * Stops music and deactivates the audio controller; the player() result here is discarded.
	 */
	public final void onForeground() {
		AudioController.active = false;
		Game.stopMusic();
		player("com.Skiller.properties.isLargeFilesSupport");
	}

	public final void pauseGame() {
		paused = true;
	}

	public final void resumeGame() {
		paused = false;
	}

	/**
	 * Computes value * factor / divisor with 8 fractional bits, truncating after the division.
	 * Example: scaleValue(240, 180, 53) = (61440 / 180 = 341) * 53 = 18073 >> 8 = 70. value << 8
	 * must fit in an int.
	 */
	private static int scaleValue(int value, int divisor, int factor) {
		return (((value << 8) / divisor) * factor) >> 8;
	}

	/**
	 * Returns value * 180 / levelWidth. At a width of 240, scaleBySpeed(22) = 192 * 22 >> 8 = 16.
	 */
	private int scaleBySpeed(int value) {
		return (speedScale * value) >> 8;
	}

	/**
	 * Draws nothing until setupGame has set ready. When the game ends it plays end music once and
	 * posts event 5 or 6. Otherwise it draws, in order: background, soft buttons, mute cross,
	 * overlay, paddle, blocks, drops, bullets and balls. Any exception drops the rest of the
	 * frame.
	 */
	public final void paintFrame(Graphics graphics) {
		try {
			if (!ready)
				return;
			if (gameOver) {
				if (gameEnded)
					return;
				gameEnded = true;
				player("com.Skiller.properties.isLargeFilesSupport");
				// A result code other than "0" posts event 5; "0" posts event 6. Both paths stop
				// music, play the end tune and call resetState first.
				if (!getResultCode().equals("0")) {
					stopMusic();
					if (player("com.Skiller.properties.isLargeFilesSupport")) {
						playMusic(SoundFiles.path(SoundFiles.endMusic), 1);
					} else {
						playMusic("/end.mid", 100);
					}
					resetState();
					AudioController.active = false;
					postEvent(5, "1");
				} else {
					stopMusic();
					if (player("com.Skiller.properties.isLargeFilesSupport")) {
						playMusic(SoundFiles.path(SoundFiles.endMusic), 1);
					} else {
						playMusic("/end.mid", 100);
					}
					resetState();
					AudioController.active = false;
					postEvent(6, "1");
				}
				return;
			}
			// While paused, the play area is blanked black and no objects are drawn.
			if (paused) {
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, canvasWidth, canvasHeight);
				return;
			}
			graphics.setColor(0);
			if (backgroundImage != null) {
				// Anchor 20 is TOP | LEFT, so images are placed by their top-left corner; the
				// background starts below the top bar.
				graphics.drawImage(backgroundImage, 0, topBarHeight(), 20);
			}
			graphics.setClip(0, 0, screenWidth(), screenHeight());
			graphics.drawImage(rightButtonImage, screenWidth() - rightButtonImage.getWidth(),
					screenHeight() - rightButtonImage.getHeight(), 20);
			graphics.drawImage(leftButtonImage, 0, screenHeight() - rightButtonImage.getHeight(), 20);
			// When muted, two diagonal lines cross out the left button.
			if (isMuted()) {
				graphics.setColor(15539228);
				graphics.drawLine(leftButtonImage.getWidth() / 4, screenHeight() - leftButtonImage.getHeight() + 1,
						(leftButtonImage.getWidth() / 4) * 3, screenHeight() - 1);
				graphics.drawLine((leftButtonImage.getWidth() / 4) * 3, screenHeight() - leftButtonImage.getHeight() + 1,
						leftButtonImage.getWidth() / 4, screenHeight() - 1);
			}
			drawOverlay(graphics);
			// Clips everything after this to below the top margin, so play objects cannot draw
			// over the top bar.
			graphics.setClip(0, Dimensions.topMargin, screenWidth(), screenHeight());
			graphics.setColor(0);
			if (!shootingMode) {
				if (paddleSize == 0) {
					graphics.drawImage(paddleSmallImage, paddleLeft, paddleTop, 20);
				} else if (paddleSize == 1) {
					graphics.drawImage(paddleRegularImage, paddleLeft, paddleTop, 20);
				} else if (paddleSize == 2) {
					graphics.drawImage(paddleBigImage, paddleLeft, paddleTop, 20);
				}
			} else {
				graphics.drawImage(paddleShootImage, paddleLeft, paddleTop, 20);
			}
			int i;
			for (i = 0; i < blockCount; i++) {
				// Sums 12 and 17 are state 1 of types 11 and 16, the hidden phase of the toggling
				// blocks; onEvent also lets balls pass through them.
				if (blocks[i].type + blocks[i].state == 12 || blocks[i].type + blocks[i].state == 17)
					continue;
				graphics.drawImage(blockImages[blocks[i].type + blocks[i].state], blocks[i].x, blocks[i].y, 20);
			}
			for (i = 0; i < dropCount; i++) {
				// The parachute is drawn above the box, shifted left by a quarter of its width for
				// hazard drops (type 8) and by a sixth for the others.
				if (drops[i].type == 8) {
					graphics.drawImage(parachuteImage, drops[i].x - parachuteImage.getWidth() / 4,
							drops[i].y - parachuteImage.getHeight(), 20);
				} else {
					graphics.drawImage(parachuteImage, drops[i].x - parachuteImage.getWidth() / 6,
							drops[i].y - parachuteImage.getHeight(), 20);
				}
				// Drop types 0 to 9 index powerImages directly.
				graphics.drawImage(powerImages[drops[i].type], drops[i].x, drops[i].y, 20);
			}
			for (i = 0; i < bulletCount; i++) {
				// Each bullet is a 3-pixel vertical line in the current colour.
				graphics.drawLine(bullets[i].x, bullets[i].y, bullets[i].x, bullets[i].y + 2);
			}
			// Balls of kind 0 use the normal image; power balls use powerBallImage.
			for (i = 0; i < ballCount; i++) {
				if (balls[i].kind == 0) {
					graphics.drawImage(ballImage, balls[i].x, balls[i].y, 20);
					for (i = 0; i < ballCount; i++) {
						if (balls[i].kind == 0) {
							graphics.drawImage(ballImage, balls[i].x, balls[i].y, 20);
						} else {
							graphics.drawImage(powerBallImage, balls[i].x, balls[i].y, 20);
						}
					}
				} else {
					graphics.drawImage(powerBallImage, balls[i].x, balls[i].y, 20);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * One simulation tick. It does nothing but refresh while paused or over. The order is: life
	 * checks, ball movement and collisions, level advance, block animation, drops, ball loss and
	 * respawn, timed bonuses, bullets.
	 */
	public final void onEvent() {
		int i;
		if (paused) {
			refresh();
			return;
		}
		if (gameOver) {
			refresh();
			return;
		}

		// Only flags the end; the rest of this tick still runs and paintFrame handles the ending.
		if (lives < 1) {
			gameOver = true;
		}
		// At most one extra life per tick. The threshold starts at 800 on level 0 and rises by 800
		// with each award.
		if (getScore() > nextLifeScore) {
			lives++;
			nextLifeScore += 800;
		}
		// Stuck balls do not move here; updatePaddle positions them. Each ball takes speed * h
		// one-pixel steps per tick, so with baseSpeed 2 a normal ball (speed 2) takes 4 steps, a
		// slowed ball (speed 1) takes 3 and a fast ball (speed 3) takes 6.
		for (i = 0; i < ballCount; i++) {
			if (balls[i].stuck) {
				continue;
			}
			for (int m = 0; m < balls[i].speed; m++) {
				int h = 2;
				if (balls[i].speed == baseSpeed - 1) {
					h = 3;
				}

				for (int j = 0; j < h; j++) {
					// Line stepping: the axis with the larger step moves one whole pixel, while
					// the other advances by minor/major in 8.8 fixed point. With stepX 10 and
					// stepY 25, y moves 1 and fixedX moves (10 << 8) / 25 = 102, about 0.4 px.
					// dirX or dirY of 0 means increasing and 1 means decreasing.
					if (balls[i].stepY > balls[i].stepX) {
						Ball bObj = balls[i];
						if (bObj.dirY == 0) {
							bObj.y++;
						}
						if (bObj.dirY == 1) {
							bObj.y--;
						}
						bObj.fixedY = (bObj.y << 8);

						if (bObj.dirX == 0) {
							bObj.fixedX += (bObj.stepX << 8) / bObj.stepY;
							bObj.x = (bObj.fixedX >> 8);
						}
						if (bObj.dirX == 1) {
							bObj.fixedX -= (bObj.stepX << 8) / bObj.stepY;
							bObj.x = (bObj.fixedX >> 8);
						}
					}
					if (balls[i].stepY < balls[i].stepX) {
						Ball bObj = balls[i];
						if (bObj.dirX == 0) {
							bObj.x++;
						}
						if (bObj.dirX == 1) {
							bObj.x--;
						}
						// Rebuilding fixedX from x keeps the accumulator in step with the pixel
						// position, so the minor axis does not drift.
						bObj.fixedX = (bObj.x << 8);

						if (bObj.dirY == 0) {
							bObj.fixedY += (bObj.stepY << 8) / bObj.stepX;
							bObj.y = (bObj.fixedY >> 8);
						}
						if (bObj.dirY == 1) {
							bObj.fixedY -= (bObj.stepY << 8) / bObj.stepX;
							bObj.y = (bObj.fixedY >> 8);
						}
					}
					// Equal steps move both axes one pixel, a pure diagonal.
					if (balls[i].stepY == balls[i].stepX) {
						Ball bObj = balls[i];
						if (bObj.dirX == 0) {
							bObj.x++;
						}
						if (bObj.dirX == 1) {
							bObj.x--;
						}
						if (bObj.dirY == 0) {
							bObj.y++;
						}
						if (bObj.dirY == 1) {
							bObj.y--;
						}
						bObj.fixedY = (bObj.y << 8);
						bObj.fixedX = (bObj.x << 8);
					}
					// Left, right and top walls reflect the ball; nothing reflects it at the
					// bottom, which is how it is lost.
					if (balls[i].x > canvasWidth - ballWidth) {
						balls[i].dirX = 1;
					}
					if (balls[i].x < 1) {
						balls[i].dirX = 0;
					}
					if (balls[i].y < topBoundary) {
						balls[i].dirY = 0;
					}
					// Once the ball's bottom passes paddleTop, its x picks one of three disjoint
					// zones. The centre zone gives a steep bounce (stepY 25) away from the
					// paddle's middle. The left edge zone sends the ball left and the right edge
					// zone sends it right, with flatter angles further out.
					if (balls[i].y + ballHeight > paddleTop) {
						if (balls[i].x >= paddleLeft + hitZoneLeft && (balls[i].x < paddleLeft + hitZoneRight)) {
							balls[i].dirY = 1;
							balls[i].stepY = 25;
							if (balls[i].x + ballWidth / 2 > (paddleLeft + paddleWidth / 2)) {
								balls[i].dirX = 0;
							}
							if (balls[i].x + ballWidth / 2 < (paddleLeft + paddleWidth / 2)) {
								balls[i].dirX = 1;
							}
							if (stickyBall) {
								balls[i].stuck = true;
								// stickOffset records how far the ball sits from the paddle's
								// centred position, so updatePaddle can carry it along at the same
								// offset.
								balls[i].stickOffset = balls[i].x
										- (paddleLeft + paddleWidth / 2 - balls[i].width / 2);
							}
						}
						if (balls[i].x + ballWidth >= paddleLeft && balls[i].x < paddleLeft + hitZoneLeft) {
							balls[i].dirY = 1;
							balls[i].dirX = 1;
							// Example with paddleLeft 100, hitZoneLeft 29 and a ball centre at
							// 107: distance 22, scaleBySpeed gives 16, halved to 8, so stepY = 3,
							// a flat shot. A centre at the zone edge (129) gives 11.
							balls[i].stepY = 11
									- scaleBySpeed((paddleLeft + hitZoneLeft) - (balls[i].x + balls[i].width / 2)) / 2;
							if (stickyBall) {
								balls[i].stuck = true;
								balls[i].stickOffset = balls[i].x
										- (paddleLeft + paddleWidth / 2 - balls[i].width / 2);
							}
						}
						if (balls[i].x >= paddleLeft + hitZoneRight && balls[i].x < paddleLeft + paddleWidth) {
							balls[i].dirY = 1;
							balls[i].dirX = 0;
							// Example with paddleLeft 100, width 70 and a ball centre at 165: (170
							// - 165) / 2 = 2, scaled to 1, plus 1 gives stepY = 2. Nearer the
							// centre zone, for instance at 146, it gives 10.
							balls[i].stepY = scaleBySpeed(((paddleLeft + paddleWidth) - (balls[i].x + balls[i].width / 2))
									/ 2) + 1;
							if (stickyBall) {
								balls[i].stuck = true;
								balls[i].stickOffset = balls[i].x
										- (paddleLeft + paddleWidth / 2 - balls[i].width / 2);
							}
						}
					}
					// Clamps stepY to 1..30. A far edge hit can make the left-zone formula
					// negative: a distance of 40 scales to 30, halves to 15, and 11 - 15 = -4,
					// which becomes 1.
					if (balls[i].stepY < 1) {
						balls[i].stepY = 1;
					}
					if (balls[i].stepY > 30) {
						balls[i].stepY = 30;
					}
					// About once per 200 sub-steps (r ranges 0 to 199) the ball is nudged by -1, 0
					// or 1 pixel on each axis, and the fixed-point copies are resynced.
					int r = Math.abs(random.nextInt() % 200);
					if (r == 50) {
						balls[i].x = balls[i].x + (randomInt(3) - 1);
						balls[i].fixedX = (balls[i].x << 8);
						balls[i].y = balls[i].y + (randomInt(3) - 1);
						balls[i].fixedY = (balls[i].y << 8);
					}
					if (balls[i].hitCooldown > 0) {
						balls[i].hitCooldown--;
					}
					int cr = i;
					PopcornCanvas game = this;
					boolean dc = false;

					// dc allows only one block to be damaged per sub-step, which matters because
					// destroyBlock shifts the blocks array. Blocks of type 16 or 11 in state 1 are
					// passed through. The overlap test widens the ball by 2 pixels on every side.
					for (int bdc = 0; bdc < game.blockCount; bdc++) {
						if (dc)
							continue;
						if (game.blocks[bdc].type == 16 && game.blocks[bdc].state == 1)
							continue;
						if (game.blocks[bdc].type == 11 && game.blocks[bdc].state == 1)
							continue;

						if (game.balls[cr].x + game.balls[cr].width + 2 > game.blocks[bdc].x &&
								game.balls[cr].x - 2 < game.blocks[bdc].x + game.blocks[bdc].width &&
								game.balls[cr].y + game.balls[cr].height + 2 > game.blocks[bdc].y &&
								game.balls[cr].y - 2 < game.blocks[bdc].y + game.blocks[bdc].height) {

							// Only normal balls bounce; power balls keep their direction and
							// plough on. Each side flag marks which face the ball came from, with
							// a 2-pixel tolerance.
							if (game.balls[cr].kind == 0) {
								int originalF = game.balls[cr].dirX;
								int originalG = game.balls[cr].dirY;
								boolean topAdjust = false;
								boolean bottomAdjust = false;
								boolean leftAdjust = false;
								boolean rightAdjust = false;

								if (game.balls[cr].y + game.balls[cr].height - 2 < game.blocks[bdc].y) {
									game.balls[cr].dirY = 1;
									topAdjust = true;
								}
								if (game.balls[cr].y + 2 > game.blocks[bdc].y + game.blocks[bdc].height) {
									game.balls[cr].dirY = 0;
									bottomAdjust = true;
								}
								if (game.balls[cr].x + game.balls[cr].width - 2 < game.blocks[bdc].x) {
									game.balls[cr].dirX = 1;
									leftAdjust = true;
								}
								if (game.balls[cr].x + 2 > game.blocks[bdc].x + game.blocks[bdc].width) {
									game.balls[cr].dirX = 0;
									rightAdjust = true;
								}

								// On a corner hit, keep the bounce on the side with the smaller overlap
								if (topAdjust == true && leftAdjust == true) {
									int t_r = game.blocks[bdc].y - (game.balls[cr].y + game.balls[cr].height - 2);
									int t_l = game.blocks[bdc].x - (game.balls[cr].x + game.balls[cr].width - 2);
									if (t_r > t_l) {
										game.balls[cr].dirX = originalF;
									}
									if (t_r < t_l) {
										game.balls[cr].dirY = originalG;
									}
								}

								if (topAdjust == true && rightAdjust == true) {
									int t_r = game.blocks[bdc].y - (game.balls[cr].y + game.balls[cr].height - 2);
									int t_l = game.balls[cr].x + 2 - (game.blocks[bdc].x + game.blocks[bdc].width);
									if (t_r > t_l) {
										game.balls[cr].dirX = originalF;
									}
									if (t_r < t_l) {
										game.balls[cr].dirY = originalG;
									}
								}

								if (bottomAdjust == true && leftAdjust == true) {
									int t_r = game.balls[cr].y + 2 - (game.blocks[bdc].y + game.blocks[bdc].height);
									int t_l = game.blocks[bdc].x - (game.balls[cr].x + game.balls[cr].width - 2);
									if (t_r > t_l) {
										game.balls[cr].dirX = originalF;
									}
									if (t_r < t_l) {
										game.balls[cr].dirY = originalG;
									}
								}

								if (bottomAdjust == true && rightAdjust == true) {
									int t_r = game.balls[cr].y + 2 - (game.blocks[bdc].y + game.blocks[bdc].height);
									int t_l = game.balls[cr].x + 2 - (game.blocks[bdc].x + game.blocks[bdc].width);
									if (t_r > t_l) {
										game.balls[cr].dirX = originalF;
									}
									if (t_r < t_l) {
										game.balls[cr].dirY = originalG;
									}
								}

							}

							// A normal ball that hit this same block within its 5-sub-step
							// cooldown does no further damage; lastBlock is maintained by
							// destroyBlock. Ordinary types break at once. Type 5 breaks only from
							// below or by a power ball. Type 7 also triggers a chain explosion.
							// Types 4, 10 and visible 16 need a power ball.
							if (game.balls[cr].hitCooldown <= 0 || game.balls[cr].lastBlock != bdc
									|| game.balls[cr].kind != 0) {
								if (dc == false &&
										game.blocks[bdc].type != 16 &&
										game.blocks[bdc].type != 4 &&
										game.blocks[bdc].type != 5 &&
										game.blocks[bdc].type != 7 &&
										game.blocks[bdc].type != 10) {
									dc = true;
									game.destroyBlock(bdc, cr);
								}
								if (dc == false && game.blocks[bdc].type == 5 &&
										(game.balls[cr].y + 2 > game.blocks[bdc].y + game.blocks[bdc].height ||
												game.balls[cr].kind != 0)) {
									game.destroyBlock(bdc, cr);
									dc = true;
								}
								if (dc == false && game.blocks[bdc].type == 7) {
									// The position is captured before destroyBlock, because
									// destroyBlock shifts the array and the index would then name
									// another block.
									int t_x = game.blocks[bdc].x;
									int t_y = game.blocks[bdc].y;
									game.destroyBlock(bdc, cr);
									game.explodeChain(t_x, t_y);
									dc = true;
								}
								if (dc == false &&
										(game.blocks[bdc].type == 4 ||
												game.blocks[bdc].type == 10 ||
												game.blocks[bdc].type == 16 && game.blocks[bdc].state == 0) &&
										game.balls[cr].kind != 0) {
									game.destroyBlock(bdc, cr);
									dc = true;
								}
							}

							// The cooldown is set on every overlap, even one that did no damage.
							if (game.balls[cr].kind == 0) {
								game.balls[cr].hitCooldown = 5;
							}
						}
					}

				}
				// A ball whose centre drops 2 pixels below the paddle's middle is marked for
				// removal after the ball loop.
				if (balls[i].y + (ballHeight / 2) > paddleTop + ((paddleHeight / 2) + 2)) {
					removeIndex = i;
				}

			}
		}

		// Checked after all balls have moved, so the level changes between sub-steps rather than
		// during them.
		if (targetsLeft < 1) {
			loadLevel(level + 1);
		}

		// Type-10 blocks move one pixel per tick and turn around once they are more than one block
		// width from originX.
		for (i = 0; i < blockCount; i++) {
			if (blocks[i].type == 10) {
				if (blocks[i].movingRight) {
					blocks[i].x++;
				} else {
					blocks[i].x--;
				}
				if (blocks[i].x > blocks[i].originX + blockWidth)
					blocks[i].movingRight = false;
				if (blocks[i].x < blocks[i].originX - blockWidth)
					blocks[i].movingRight = true;
			}
		}
		// Types 16 and 11 switch state every 7 seconds; state 1 is invisible and cannot be hit.
		// startGame resets lastToggle so the timer counts from the start of play.
		for (i = 0; i < blockCount; i++) {
			if ((blocks[i].type == 16 || blocks[i].type == 11)
					&& System.currentTimeMillis() - blocks[i].lastToggle > 7000) {
				blocks[i].lastToggle = System.currentTimeMillis();
				if (blocks[i].state == 0) {
					blocks[i].state = 1;
				} else {
					blocks[i].state = 0;
				}
			}
		}
		// Drops fall one pixel per tick. dc limits removal to one drop per tick because removeDrop
		// shifts the array. Hazard drops (type 8) are caught using the box size less 2 pixels; the
		// others use the hit rectangle.
		boolean dc = false;
		for (i = 0; i < dropCount; i++) {
			drops[i].y++;
			if (dc == false && drops[i].y > levelHeight) {
				removeDrop(i);
				dc = true;
			}

			if (dc == false) {
				if (drops[i].type != 8) {
					if (dc == false && drops[i].y + dropHitHeight > paddleTop
							&& drops[i].x + dropHitWidth > paddleLeft &&
							drops[i].x < paddleLeft + paddleWidth) {
						applyPowerUp(drops[i].type);
						removeDrop(i);
						dc = true;
					}
				} else {
					if (dc == false && drops[i].y + (dropBoxHeight - 2) > paddleTop
							&& drops[i].x + (dropBoxWidth - 2) > paddleLeft &&
							drops[i].x < paddleLeft + (paddleWidth - 2)) {
						applyPowerUp(drops[i].type);
						removeDrop(i);
						dc = true;
					}
				}
			}
		}
		// Removes the marked ball by shifting the array. With no balls left, a life is lost and
		// the paddle and modes are reset. Either way the phone vibrates for 500 ms.
		if (removeIndex != 14) {
			int dc1 = removeIndex;
			tick();
			int bdc = dc1;
			while (bdc < ballCount - 1) {
				balls[bdc] = balls[bdc + 1];
				bdc++;
			}
			balls[ballCount - 1] = null;
			ballCount--;
			if (ballCount <= 0) {
				loseLife();
				paddleWidth = regularPaddleWidth;
				hitZoneLeft = regularZoneLeft;
				hitZoneRight = regularZoneRight;
				paddleSize = 1;
				stickyBall = false;
				shootingMode = false;
			}
			removeIndex = 14;
			Game.vibrate(500);
		}
		// Whenever no ball remains, a new stuck ball is placed centred on top of the paddle.
		if (ballCount < 1) {
			balls[0] = new Ball(paddleLeft + paddleWidth / 2 - ballWidth / 2, paddleTop - ballHeight, baseSpeed, true,
					ballWidth, ballHeight, 0, randomInt(50), ballSpeed);
			ballCount++;
		}

		// After 24 seconds a timed bonus becomes a type-14 block again and counts as a target once
		// more.
		for (i = 0; i < timedBonusCount; i++) {
			if (System.currentTimeMillis() - timedBonuses[i].createdAt > 24000) {
				blocks[blockCount] = new Block(14, blockWidth, blockHeight, timedBonuses[i].x,
						timedBonuses[i].y, 0);
				blockCount++;
				targetsLeft++;
				int bdc = i;
				PopcornCanvas e = this;
				tick();
				while (bdc < e.timedBonusCount - 1) {
					e.timedBonuses[bdc] = e.timedBonuses[bdc + 1];
					bdc++;
				}
				e.timedBonuses[e.timedBonusCount - 1] = null;
				e.timedBonusCount--;
			}
		}
		// Bullets move 2 pixels per pass, 5 passes per tick, so 10 pixels per tick. A bullet hits
		// once it is inside a block's column and above its bottom edge. Type 7 explodes and the
		// bullet keeps flying. Hidden toggling blocks are ignored, and other blocks are destroyed
		// along with the bullet. Setting j to blockCount ends the scan.
		if (bulletCount > 0) {
			for (int t = 0; t < 5; t++) {
				for (i = 0; i < bulletCount; i++) {
					bullets[i].y = bullets[i].y - 2;
					if (bullets[i].y < 1) {
						removeBullet(i);
					} else {
						for (int j = 0; j < blockCount; j++) {
							if (bullets[i].x >= blocks[j].x
									&& bullets[i].x < blocks[j].x + blockWidth
									&& bullets[i].y < blocks[j].y + blockHeight) {
								if (blocks[j].type == 7) {
									int t_x = blocks[j].x;
									int t_y = blocks[j].y;
									// 100 is the no-ball marker that destroyBlock checks before
									// touching balls.
									destroyBlock(j, 100);
									explodeChain(t_x, t_y);
									j = blockCount;
								} else if ((blocks[j].type != 11 || blocks[j].state != 1)
										&& (blocks[j].type != 16 || blocks[j].state == 0)) {
									destroyBlock(j, 100);
									removeBullet(i);
									j = blockCount;
								}
							}
						}
					}
				}
			}

		}
		refresh();
	}

	/**
	 * Called per frame. Fire frees every stuck ball. Shooting mode spawns a bullet at most every
	 * 500 ms, alternating guns. The paddle moves one pixel, clamped to 0..levelWidth -
	 * paddleWidth, and stuck balls are repositioned at their stickOffset. The BlackBerry release
	 * runs even while paused.
	 */
	public final void updatePaddle() {
		if (!paused && !gameOver) {
			if (fireRequested) {
				for (int i = 0; i < ballCount; i++) {
					if (i < balls.length && balls[i] != null) {
						if (balls[i].stuck) {
							balls[i].stuck = false;
						}
					}
				}
			}
			if (shootingMode) {
				if (System.currentTimeMillis() - lastShotTime > 500) {
					lastShotTime = System.currentTimeMillis();
					if (bulletCount < bullets.length) {
						if (!rightGunNext)
							bullets[bulletCount] = new Bullet(paddleLeft + leftGunOffset, paddleTop);
						else
							bullets[bulletCount] = new Bullet(paddleLeft + rightGunOffset, paddleTop);
					}
					bulletCount++;
					rightGunNext = !rightGunNext;
				}
			}

			if (movingLeft) {
				paddleLeft--;
				if (paddleLeft < 0)
					paddleLeft = 0;
				for (int i = 0; i < ballCount; i++) {
					if (i < balls.length && balls[i] != null) {
						if (balls[i].stuck) {
							balls[i].x = paddleLeft + paddleWidth / 2 - balls[i].width / 2 + balls[i].stickOffset;
							balls[i].fixedX = (balls[i].x << 8);
						}
					}
				}
			} else if (movingRight) {
				paddleLeft++;
				if (paddleLeft > levelWidth - paddleWidth)
					paddleLeft = levelWidth - paddleWidth;
				for (int i = 0; i < ballCount; i++) {
					if (i < balls.length && balls[i] != null) {
						if (balls[i].stuck) {
							balls[i].x = paddleLeft + paddleWidth / 2 - balls[i].width / 2 + balls[i].stickOffset;
							balls[i].fixedX = (balls[i].x << 8);
						}
					}
				}
			}
		}
		// Release the held key once its delay is over on BlackBerry
		if (blackBerryBuild && pauseUntil != 0 && pendingKey != 0 && System.currentTimeMillis() >= pauseUntil) {
			clearKeyAction(pendingKey);
			pauseUntil = 0;
		}
	}

	/**
	 * -1000 and -1001 are the soft keys. -1002, -1003 and -1006 start left, right and fire, and
	 * record the action in pendingKey. On BlackBerry, onKey does not clear actions; instead the
	 * held action ends 150 ms after the last press, or at once when a different key comes in.
	 */
	public final void handleKey(int keyCode) {
		if (keyCode == -1001)
			rightSoftKey();
		if (keyCode == -1000)
			leftSoftKey();
		// On BlackBerry, release the previously held key when another one is pressed
		if (blackBerryBuild && pendingKey != 0 && pendingKey != keyCode) {
			clearKeyAction(pendingKey);
			pendingKey = 0;
		}
		if (!paused) {
			if (keyCode == -1002) {
				movingLeft = true;
				movingRight = false;
				pendingKey = -1002;
			} else if (keyCode == -1003) {
				movingRight = true;
				movingLeft = false;
				pendingKey = -1003;
			} else if (keyCode == -1006) {
				fireRequested = true;
				pendingKey = -1006;
			}
		}
		// On BlackBerry, schedule the release of the held key
		if (blackBerryBuild && pendingKey != 0) {
			pauseUntil = System.currentTimeMillis() + (30 * pauseFrames);
		}
	}

	/**
	 * Outside BlackBerry, releasing a key ends its action straight away.
	 */
	public final void onKey(int keyCode) {
		if (!blackBerryBuild) {
			clearKeyAction(keyCode);
		}
	}

	/**
	 * A tap within the band from just above the paddle down to the buttons, and within the paddle
	 * image plus 2 pixels, fires. Any other tap in the play area moves toward its half of the
	 * screen, and taps in the bottom corners act as soft keys. A tap exactly at levelWidth / 2 in
	 * the play area returns false.
	 */
	public final boolean handlePress(int pressX, int pressY) {
		if (pressY > paddleTop - 2 && pressY < screenHeight() - rightButtonImage.getHeight()) {
			if (paddleSize == 0 && pressX > paddleLeft - 2
					&& pressX < paddleLeft + paddleSmallImage.getWidth() + 2) {
				fireRequested = true;
				pendingKey = -1006;
				return true;
			}
			if (paddleSize == 1 && pressX > paddleLeft - 2
					&& pressX < paddleLeft + paddleRegularImage.getWidth() + 2) {
				fireRequested = true;
				pendingKey = -1006;
				return true;
			}
			if (paddleSize == 2 && pressX > paddleLeft - 2
					&& pressX < paddleLeft + paddleBigImage.getWidth() + 2) {
				fireRequested = true;
				pendingKey = -1006;
				return true;
			}
		}

		if (pressY > Dimensions.topMargin && pressY < screenHeight() - rightButtonImage.getHeight()) {
			if (pressX > levelWidth / 2) {
				movingRight = true;
				movingLeft = false;
				pendingKey = -1003;
				return true;
			}
			if (pressX < levelWidth / 2) {
				movingLeft = true;
				movingRight = false;
				pendingKey = -1002;
				return true;
			}
		} else if (pressY > screenHeight() - rightButtonImage.getHeight()
				&& pressX > screenWidth() - rightButtonImage.getWidth()) {
			rightSoftKey();
			return true;
		} else if (pressY > screenHeight() - leftButtonImage.getHeight() && pressX < leftButtonImage.getWidth()) {
			leftSoftKey();
			return true;
		}
		return false;
	}

	/**
	 * Any drag stops the held move or fire action.
	 */
	public final boolean handleDrag(int dragX, int dragY) {
		clearKeyAction(pendingKey);
		return true;
	}

	/**
	 * Accepts the game's own codes, the keypad codes 52, 54 and 53 ('4', '6', '5') and the MIDP
	 * game actions LEFT (2), RIGHT (5) and FIRE (8). pendingKey is cleared in every case.
	 */
	private void clearKeyAction(int keyCode) {
		if (keyCode == -1002 || keyCode == 52 || keyCode == 2)
			movingLeft = false;
		if (keyCode == -1003 || keyCode == 54 || keyCode == 5)
			movingRight = false;
		if (keyCode == -1006 || keyCode == 53 || keyCode == 8)
			fireRequested = false;
		pendingKey = 0;
	}

	/**
	 * Returns 0..max-1; the remainder's magnitude is always below max, so abs cannot overflow.
	 */
	private int randomInt(int max) {
		return Math.abs(effectRandom.nextInt() % max);
	}

	/**
	 * Each level gets a new random background. Index 31 and above ends the game, so levels 0 to 30
	 * are playable. Score gains 5 per surviving ball and a 40-point level bonus, which level 0
	 * cancels while resetting the extra-life threshold to 800.
	 */
	private void loadLevel(int levelNumber) {
		level = levelNumber;
		backgroundImage = null;
		backgroundImage = createBackgroundImage();
		tick();
		if (maxReachedLevel < level)
			maxReachedLevel = level;
		if (level > 30) {
			gameOver = true;
			return;
		}
		blockSlot = 0;
		stickyBall = false;
		timedBonusCount = 0;
		movingLeft = false;
		movingRight = false;
		fireRequested = false;
		int i;
		for (i = 0; i < 20; i++) {
			bullets[i] = null;
		}
		bulletCount = 0;
		for (i = 0; i < 24; i++) {
			timedBonuses[i] = null;
		}
		for (i = 0; i < 20; i++) {
			drops[i] = null;
		}
		dropCount = 0;
		paddleWidth = regularPaddleWidth;
		hitZoneLeft = regularZoneLeft;
		hitZoneRight = regularZoneRight;
		paddleSize = 1;
		stickyBall = false;
		shootingMode = false;
		setScore(getScore() + (ballCount * 5));
		ballCount = 1;
		for (i = 0; i < 29; i++) {
			balls[i] = null;
		}
		balls[0] = new Ball(paddleLeft + paddleWidth / 2 - ballWidth / 2, paddleTop - ballHeight, baseSpeed, true,
				ballWidth, ballHeight, 0, randomInt(50), ballSpeed);
		shootingMode = false;
		setScore(getScore() + 40);
		if (levelNumber == 0) {
			nextLifeScore = 800;
			setScore(getScore() - 40);
		}
		blockCount = 0;
		targetsLeft = 0;
		// Load level layout
		int[][] layout = LevelLayouts.layout(levelNumber);

		int r, c, t;

		// The layout is read as layout[row][column] over 7 rows and 8 columns, where r is the
		// column and c the row; -1 leaves a gap. With width 240 and blockWidth 25, the columns
		// start at 120 - 108 = 12 and step by 27. With height 320 and blockHeight 16, the rows
		// start at 160 - 36 - 54 = 70 and step by 18.
		for (r = 0; r < 8; r++) {
			for (c = 0; c < 7; c++) {
				if (layout[c][r] == -1)
					continue;
				t = layout[c][r];
				PopcornCanvas objRef = this;
				objRef.blocks[objRef.blockSlot] = new Block(t, objRef.blockWidth, objRef.blockHeight,
						levelWidth / 2 - (((objRef.blockWidth + 2) << 3) / 2) + r * (objRef.blockWidth + 2),
						(levelHeight / 2) - (((objRef.blockHeight + 2) << 2) / 2) + c * (objRef.blockHeight + 2)
								- (objRef.blockHeight + 2) * 3,
						0);
				blockSlot++;
				blockCount++;
				// Only these types count toward targetsLeft; the others need not be cleared to
				// finish the level.
				if (layout[c][r] != 0 && layout[c][r] != 8 && layout[c][r] != 7 && layout[c][r] != 13
						&& layout[c][r] != 11 && layout[c][r] != 14 && layout[c][r] != 5)
					continue;
				targetsLeft++;
			}
		}
	}

	/**
	 * Chain explosion with an explicit stack of up to 30 centres. From each centre it destroys the
	 * first visible block in the same row within blockWidth + 5, or in the same column within
	 * blockHeight + 5, and then rescans, because destroyBlock shifts the array. Each type-7 block
	 * it finds is pushed as a later centre. Matching needs an exact y for rows or an exact x for
	 * columns.
	 */
	private void explodeChain(int startX, int startY) {
		int chainX = startX;
		int chainY = startY;
		int[] chainXs = new int[30];
		int[] chainYs = new int[30];
		int depth = 0;

		while (depth >= 0) {
			boolean found = true;

			while (found == true) {
				found = false;
				for (int i = 0; i < blockCount; i++) {
					if (found == false && (blocks[i].type != 16 || blocks[i].state == 0)
							&& (blocks[i].type != 11 || blocks[i].state == 0)
							&& blocks[i].x > chainX - blockWidth - 5 && blocks[i].x < chainX + blockWidth + 5
							&& blocks[i].y == chainY) {
						if (blocks[i].type == 7) {
							chainXs[depth] = blocks[i].x;
							chainYs[depth] = blocks[i].y;
							depth++;
						}
						destroyBlock(i, 100);
						found = true;
					}
					if (found == false && (blocks[i].type != 16 || blocks[i].state == 0)
							&& (blocks[i].type != 11 || blocks[i].state == 0)
							&& blocks[i].y > chainY - blockHeight - 5 && blocks[i].y < chainY + blockHeight + 5
							&& blocks[i].x == chainX) {
						if (blocks[i].type == 7) {
							chainXs[depth] = blocks[i].x;
							chainYs[depth] = blocks[i].y;
							depth++;
						}
						destroyBlock(i, 100);
						found = true;
					}
				}
			}

			// Continue with the next exploding block left on the stack
			if (--depth >= 0) {
				chainX = chainXs[depth];
				chainY = chainYs[depth];
			}
		}
	}

	/**
	 * Also discards every falling drop.
	 */
	private void loseLife() {
		tick();
		lives--;
		for (int i = 0; i < dropCount; i++) {
			drops[i] = null;
		}
		dropCount = 0;
	}

	private void removeBullet(int bc) {
		tick();
		for (int i = bc; i < bulletCount - 1; i++) {
			bullets[i] = bullets[i + 1];
		}
		bullets[bulletCount - 1] = null;
		bulletCount--;
	}

	/**
	 * The null check means an index past the live drops is ignored.
	 */
	private void removeDrop(int index) {
		if (drops[index] != null) {
			tick();
			for (int i = index; i < dropCount - 1; i++) {
				drops[i] = drops[i + 1];
			}
			drops[dropCount - 1] = null;
			dropCount--;
		}
	}

	/**
	 * Every call scores 2; ballIndex 100 means a bullet or explosion. Types 5 and 8 take two hits:
	 * the first sets state 1 and the second removes the block. Type 13 is replaced by a random
	 * block instead of being removed. All other types are removed at once. On removal there is a
	 * 1-in-10 chance of a drop, unless drops is one short of full.
	 */
	private void destroyBlock(int blockIndex, int ballIndex) {
		int t_r;
		int t_t;
		boolean dc = false;
		setScore(getScore() + 2);
		tick();
		if (ballIndex != 100) {
			// lastBlock of 100 matches no block index, so the cooldown test in onEvent will not
			// block the next hit.
			balls[ballIndex].lastBlock = 100;
		}
		if (blocks[blockIndex].type == 5 || blocks[blockIndex].type == 8
				|| blocks[blockIndex].type == 13) {
			if (blocks[blockIndex].type == 5 || blocks[blockIndex].type == 8) {
				if (blocks[blockIndex].state == 1) {
					if (blocks[blockIndex].type != 4
							&& blocks[blockIndex].type != 10) {
						targetsLeft--;
					}
					t_t = Math.abs(random.nextInt() % 10);
					if (t_t == 5) {
						if (dropCount != drops.length - 1) {
							t_r = Math.abs(random.nextInt() % 2);
							// Half the time any type 0 to 9 can appear; otherwise type 5 (extra
							// life) is rerolled away. So type 5 makes up 1/20 of drops and each
							// other type about 0.106.
							boolean goodDrop = false;
							if (t_r == 0) {
								goodDrop = true;
							}
							if (goodDrop) {
								t_r = Math.abs(Math.abs(random.nextInt() % 10));
							} else {
								do {
									t_r = Math.abs(random.nextInt() % 10);
								} while (t_r == 5);
							}
							drops[dropCount] = new Parachute(blocks[blockIndex].x,
									blocks[blockIndex].y, t_r);
							dropCount++;
						}
					}
					int i = blockIndex;
					while (i < blockCount - 1) {
						blocks[i] = blocks[i + 1];
						i++;
					}
					blocks[blockCount - 1] = null;
					dc = true;
					blockCount--;
					if (ballIndex != 100) {
						balls[ballIndex].lastBlock = 100;
					}
				} else {
					blocks[blockIndex].state = 1;
				}
				// A surviving block becomes the ball's lastBlock, so repeat contacts inside the
				// cooldown are ignored.
				if (ballIndex != 100 && !dc) {
					balls[ballIndex].lastBlock = blockIndex;
				}

			}
		} else {
			if (blocks[blockIndex].type != 4
					&& blocks[blockIndex].type != 10
					&& blocks[blockIndex].type != 16) {
				targetsLeft--;
			}
			// Remembers the position so onEvent can respawn the block 24 seconds later.
			if (blocks[blockIndex].type == 14) {
				timedBonuses[timedBonusCount] = new TimedBonus(blocks[blockIndex].x,
						blocks[blockIndex].y, blocks[blockIndex].type,
						System.currentTimeMillis());
				timedBonusCount++;
			}
			t_t = Math.abs(random.nextInt() % 10);
			if (t_t == 5) {
				if (dropCount != drops.length - 1) {
					t_r = Math.abs(random.nextInt() % 2);
					boolean goodDrop = false;
					if (t_r == 0) {
						goodDrop = true;
					}
					if (goodDrop) {
						t_r = Math.abs(Math.abs(random.nextInt() % 10));
					} else {
						do {
							t_r = Math.abs(random.nextInt() % 10);
						} while (t_r == 5);
					}
					drops[dropCount] = new Parachute(blocks[blockIndex].x,
							blocks[blockIndex].y, t_r);
					dropCount++;
				}
			}
			int i = blockIndex;
			while (i < blockCount - 1) {
				blocks[i] = blocks[i + 1];
				i++;
			}
			blocks[blockCount - 1] = null;
			dc = true;
			blockCount--;
			if (ballIndex != 100) {
				balls[ballIndex].lastBlock = 100;
			}
		}
		if (dc == false) {
			if (blocks[blockIndex].type == 13) {

				// Maps the roll 0..11 to a new block type: 0 for six of the values (0 to 4 and
				// 11), 5 for 5 and 6, 7 for 7 and 9, and 8 for 8 and 10. The replacement type is
				// counted in targetsLeft just as type 13 was, so the count is unchanged.
				t_r = randomInt(12);
				if (t_r == 1)
					t_r = 0;
				if (t_r == 2)
					t_r = 0;
				if (t_r == 3)
					t_r = 0;
				if (t_r == 4)
					t_r = 0;
				if (t_r == 10)
					t_r = 8;
				if (t_r == 12)
					t_r = 10;
				if (t_r == 6)
					t_r = 5;
				if (t_r == 9)
					t_r = 7;
				if (t_r == 11)
					t_r = 0;
				blocks[blockIndex] = new Block(t_r, blockWidth, blockHeight,
						blocks[blockIndex].x, blocks[blockIndex].y, 0);
				blocks[blockIndex].lastToggle = System.currentTimeMillis();
				if (ballIndex != 100) {
					balls[ballIndex].lastBlock = blockIndex;
				}
			}
		}
		tick();
	}

	private void clearSpecialModes() {
		shootingMode = false;
		stickyBall = false;
	}

	/**
	 * Drop effects: 0 splits balls, 1 and 2 change speed, 3 and 4 grow or shrink the paddle, 5
	 * adds a life, 6 makes balls sticky, 7 makes power balls, 8 costs a life and resets the paddle
	 * to a single stuck ball, and 9 turns on shooting.
	 */
	private void applyPowerUp(int effectType) {
		tick();
		if (effectType == 0) {
			// The loop bound is fixed before adding, so only the original balls are copied.
			// Example: 1 ball becomes 3, and a later split gives 9, until ballCount reaches
			// balls.length - 3.
			int iterator = ballCount;
			for (int i = 0; i < iterator; i++) {
				if (ballCount < balls.length - 3) {
					balls[ballCount] = new Ball(balls[i].x, balls[i].y, baseSpeed, false,
							ballWidth, ballHeight, balls[i].kind, randomInt(50),
							ballSpeed);
					ballCount++;
					balls[ballCount] = new Ball(balls[i].x, balls[i].y, baseSpeed, false,
							ballWidth, ballHeight, balls[i].kind, randomInt(50),
							ballSpeed);
					ballCount++;
				}
			}
			setScore(getScore() + 4);
		}
		if (effectType == 1) {
			for (int i = 0; i < ballCount; i++) {
				balls[i].speed++;
				if (balls[i].speed > baseSpeed + 1) {
					balls[i].speed = baseSpeed + 1;
				}
			}
		}
		if (effectType == 2) {
			for (int i = 0; i < ballCount; i++) {

				balls[i].speed--;
				if (balls[i].speed < baseSpeed - 1) {
					balls[i].speed = baseSpeed - 1;
				}
				setScore(getScore() + 2);
			}
		}
		if (effectType == 3) {
			clearSpecialModes();
			setScore(getScore() + 4);
			// Size 0 goes to 1 and 1 goes to 2; at 2 it stays. Sticky and shooting modes are
			// dropped.
			paddleSize++;
			if (paddleSize > 2)
				paddleSize = 2;
			if (paddleSize == 1) {
				paddleWidth = regularPaddleWidth;
				hitZoneLeft = regularZoneLeft;
				hitZoneRight = regularZoneRight;
			}
			if (paddleSize == 2) {
				paddleWidth = bigPaddleWidth;
				hitZoneLeft = wideZoneLeft;
				hitZoneRight = wideZoneRight;
			}
			shootingMode = false;
		}
		if (effectType == 4) {
			paddleSize--;
			if (paddleSize < 0)
				paddleSize = 0;
			if (paddleSize == 0) {
				paddleWidth = smallPaddleWidth;
				hitZoneLeft = tinyZoneLeft;
				hitZoneRight = tinyZoneRight;
			}
			if (paddleSize == 1) {
				paddleWidth = regularPaddleWidth;
				hitZoneLeft = regularZoneLeft;
				hitZoneRight = regularZoneRight;
			}
			shootingMode = false;
		}
		if (effectType == 5) {
			lives++;
			setScore(getScore() + 2);
		}
		if (effectType == 6) {
			// The shooting paddle has the regular width.
			if (shootingMode) {
				paddleSize = 1;
			}
			clearSpecialModes();
			stickyBall = true;
			setScore(getScore() + 2);
		}
		if (effectType == 7) {
			for (int i = 0; i < ballCount; i++) {
				balls[i].kind = 1;
				setScore(getScore() + 2);
			}
		}
		if (effectType == 8) {
			loseLife();
			Game.vibrate(500);
			paddleWidth = regularPaddleWidth;
			hitZoneLeft = regularZoneLeft;
			hitZoneRight = regularZoneRight;
			paddleSize = 1;
			stickyBall = false;
			shootingMode = false;
			ballCount = 1;
			for (int i = 0; i < 20; i++) {
				balls[i] = null;
			}
			balls[0] = new Ball(paddleLeft + paddleWidth / 2 - ballWidth / 2, paddleTop - ballHeight, baseSpeed, true,
					ballWidth, ballHeight, 0, randomInt(50), ballSpeed);
		}
		if (effectType == 9) {
			clearSpecialModes();
			// paintFrame draws the shooting image whatever paddleSize holds, and width and zones
			// are set to regular.
			paddleSize = 2;
			paddleWidth = regularPaddleWidth;
			hitZoneLeft = regularZoneLeft;
			hitZoneRight = regularZoneRight;
			shootingMode = true;
			setScore(getScore() + 2);
		}
		tick();
	}

	/**
	 * Draws 5 to 19 random circles (shape 0, with the width used for both axes) or rounded
	 * rectangles (shape 1), each 20 to 49 pixels, on a palette fill. The image is screen-sized
	 * minus the top bar, and paintFrame draws it just below that bar. It draws from the same
	 * generator as gameplay.
	 */
	private Image createBackgroundImage() {
		PopcornCanvas self = this;
		backgroundShape = Math.abs(self.random.nextInt() % 2);
		self.paletteIndex = Math.abs(self.random.nextInt() % 4);
		self.dotCount = (5 + Math.abs(self.random.nextInt() % 15));
		int[][] dots = new int[self.dotCount][4];
		for (int i = 0; i < self.dotCount; i++) {
			dots[i][0] = Math.abs(self.random.nextInt() % screenWidth());
			dots[i][1] = Math.abs(self.random.nextInt() % screenHeight());
			dots[i][2] = (20 + Math.abs(self.random.nextInt() % 30));
			dots[i][3] = (20 + Math.abs(self.random.nextInt() % 30));
		}
		self.backgroundDots = dots;
		Image generatedImage = Image.createImage(screenWidth(), screenHeight() - topBarHeight());
		Graphics g = generatedImage.getGraphics();
		g.setClip(0, 0, screenWidth(), screenHeight());
		g.setColor(backgroundPalette[paletteIndex][0]);
		g.fillRect(0, 0, screenWidth(), screenHeight());
		g.setColor(backgroundPalette[paletteIndex][1]);
		switch (backgroundShape) {
		case 0:
			for (int i = 0; i < dotCount; i++) {
				g.fillArc(backgroundDots[i][0], backgroundDots[i][1], backgroundDots[i][2], backgroundDots[i][2], 0,
						360);
			}
			break;

		case 1:
			for (int i = 0; i < dotCount; i++) {
				g.fillRoundRect(backgroundDots[i][0], backgroundDots[i][1], backgroundDots[i][2], backgroundDots[i][3],
						10, 10);
			}
			break;
		}

		return generatedImage;
	}

	public final Image getTitleImage(boolean resourcesEnabled) {
		if (resourcesEnabled)
			return (new SpriteSheet()).loadImage(27);
		else
			return Game.transition("popcorn.png");
	}

	public final String getTitle() {
		return Strings.get(Strings.gameTitle);
	}

	/**
	 * Returns the score text, a nested group of ball image, icon layout and lives, and the level
	 * shown from 1.
	 */
	public final Object[] getStatusInfo() {
		String scoreText = (new StringBuffer()).append(Strings.get(Strings.scoreLabel)).append(getScore())
				.toString();
		String livesText = Integer.toString(lives);
		String levelText = (new StringBuffer()).append(Strings.get(Strings.levelLabel))
				.append(level + 1).toString();
		ElementInfo icon = new ElementInfo(1, 4, 0, 0);
		return (new Object[] { scoreText, new Object[] { ballImage, icon, livesText }, levelText });
	}

	/**
	 * Starts audio and the music thread, unpauses, and restarts every block's toggle timer so
	 * toggling blocks count from now rather than from load time.
	 */
	public final void startGame() {
		AudioController audioController = new AudioController(this);
		audioController.activate();
		musicThread = new MusicThread(this);
		if (!musicThread.running) {
			musicThread.running = true;
			musicThread.start();
		}
		resumePending = false;
		paused = false;
		for (int i = 0; i < blockCount; i++) {
			blocks[i].lastToggle = System.currentTimeMillis();
		}
		Game.onStarted();
	}

	/**
	 * Halts music and drops every image reference; only setupGame assigns them again.
	 */
	public final void releaseResources() {
		if (musicThread != null) {
			musicThread.halt();
		}
		parachuteImage = null;
		powerImages = null;
		paddleShootImage = null;
		paddleSmallImage = null;
		paddleRegularImage = null;
		paddleBigImage = null;
		ballImage = null;
		powerBallImage = null;
		rightButtonImage = null;
		leftButtonImage = null;
		blockImages = null;
		backgroundImage = null;
	}

	public final String getVersionText() {
		SpriteSheet sprites = new SpriteSheet();
		return sprites.versionText();
	}

}
