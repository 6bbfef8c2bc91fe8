/*
 * Runs an area-capture game on a rectangular field. The player walks along the outline of a free
 * polygon and leaves a trail when stepping inside it. When the trail reaches the outline again,
 * the polygon is split along it: the larger piece stays free and the smaller is covered with
 * filled rectangles. Enemies bounce off the outline and cost a life when they touch the trail
 * while the player is off the border; enemies left outside the free polygon are removed for a
 * bonus. onEnter loads images and prebuilds a background, startLayout starts a GameLoop, the first
 * paintContent after that sets the game up, and update runs stepGame three times per tick. All
 * geometry lives in fixed-size parallel arrays of field coordinates; panelX and panelY are added
 * only when drawing.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseScreen
{
  /**
   * Field size in pixels comes from Layout; fieldBottom starts equal to fieldHeight and is the y
   * of the free polygon's bottom edge and of the player's starting row.
   */
  private int fieldWidth = Layout.PLAY_FIELD_WIDTH;
  private int fieldHeight = Layout.PLAY_FIELD_HEIGHT;
  private int fieldBottom = fieldHeight;
  private int screenHeight;
  private int screenWidth;
  /**
   * panelY and panelX shift field coordinates to screen coordinates; every draw call adds them,
   * while the game logic works only in field coordinates.
   */
  private int panelY;
  private int panelX;
  private Random random;
  private boolean[] cellFlags;
  /**
   * Set when the direction already being followed is pressed again, so the start-moving methods
   * skip adding a duplicate turn point; onKeyPressed and handlePointer clear all four after each
   * press.
   */
  private boolean rightRepeated;
  private boolean leftRepeated;
  private boolean upRepeated;
  private boolean downRepeated;
  /**
   * Captured share of the current level in whole percent, shown in the header and added to
   * levelStartScore to form the score.
   */
  private int percent;
  /**
   * While false, the next paintContent builds a fresh game instead of drawing.
   */
  private boolean initialized;
  private int playerX;
  private int playerY;
  /**
   * Current heading as set by the start-moving methods: 0 up, 1 down, 2 left, 3 right.
   */
  private int direction;
  /**
   * Shoelace area of the starting rectangle, used as the denominator of the captured percentage.
   */
  private int fullArea;
  private int lives;
  private boolean movingUp;
  private boolean movingDown;
  private boolean movingLeft;
  private boolean movingRight;
  private boolean paused;
  private boolean playing;
  private boolean gameOver;
  /**
   * Trail points in field coordinates: index 0 is the border point where the player left, later
   * entries are turn points, and each move step writes the player's current position to index
   * trailLength; segments 0 to trailLength are drawn and tested.
   */
  private int[] trailX;
  private int[] trailY;
  private int trailLength;
  private Image enemyImage;
  private int scoreRemainder;
  private int scoreDigits;
  /**
   * Vertices of the free area in order around its outline; the polygon starts as the four field
   * corners and after each capture is replaced by the larger of the two split parts.
   */
  private int[] polygonX;
  private int[] polygonY;
  private int polygonSize;
  /**
   * The two candidate outlines built when the trail closes: firstPart walks backwards around the
   * polygon from the hit edge and secondPart walks forwards, each closed by the trail. After the
   * choice, secondPart holds the discarded outline, which is then covered by rectangles.
   */
  private int[] firstPartX;
  private int[] firstPartY;
  private int[] secondPartX;
  private int[] secondPartY;
  private int firstPartSize;
  private int secondPartSize;
  /**
   * Filled rectangles drawn over captured ground, in field coordinates; rectCount is zeroed
   * whenever a level resets.
   */
  private int[] rectX;
  private int[] rectY;
  private int[] rectWidth;
  private int[] rectHeight;
  private int rectCount;
  /**
   * Last position known to lie on the free polygon's outline; loseLife puts the player back here,
   * and each move step pins the trail start to it.
   */
  private int safeX;
  private int safeY;
  /**
   * true while the player stands on the polygon outline; while it is false, movement leaves a
   * trail and enemies touching that trail cost a life.
   */
  private boolean onBorder;
  /**
   * Parallel enemy arrays indexed 0 to enemyCount - 1 hold the top-left corner, a direction per
   * axis (0 means increasing, 1 decreasing), the step intervals, and a mode that chooses which
   * axis moves every step.
   */
  private int[] enemyX;
  private int[] enemyY;
  private int[] enemyDirX;
  private int[] enemyDirY;
  private int[] enemyStepX;
  private int[] enemyStepY;
  private int[] enemyMode;
  /**
   * Steps since the slower axis last moved; it is compared with enemyStepY in mode 0 and with
   * enemyStepX in mode 1.
   */
  private int[] enemyStepCounter;
  /**
   * Counts down to the next random one-pixel nudge.
   */
  private int[] enemyJitterTimer;
  private int enemyCount;
  /**
   * Set to 20 after the enemy hits an edge and to 8 after a nudge hits an edge; nudges only happen
   * once it drops below 1, and it is decremented every step.
   */
  private int[] enemyBounceTimer;
  /**
   * Score at level start plus 100 per removed enemy; each capture sets the score to this value
   * plus percent, so these bonuses survive later percentage updates.
   */
  private int levelStartScore;
  private int level;
  private static int enemyWidth;
  private static int enemyHeight;
  /**
   * Classification of the four inset enemy corners against the free polygon; stepGame reuses these
   * fields for each enemy.
   */
  private char cornerTopLeft;
  private char cornerTopRight;
  private char cornerBottomLeft;
  private char cornerBottomRight;
  private Image rightButtonImage;
  private Image leftButtonImage;
  private Image soldierImage;
  private Image soldierRedImage;
  private Image shadowLeft;
  private Image shadowRight;
  private Image shadowUp;
  private Image shadowDown;
  private Image backgroundImage;
  private boolean gameOverHandled;
  /**
   * Assigned only in the large-files mode; onLeave clears its cache when it is set.
   */
  private Level6Loader imageBank;
  /**
   * On this build key releases are ignored. heldCommand remembers the last direction, and update
   * releases it once releaseTime, 150 ms after the last press, has passed.
   */
  private boolean blackBerryBuild;
  private int heldCommand;
  private long releaseTime;
  /**
   * menu holds the key controller and resources the menu controller, both taken in onEnter. The
   * constructor leaves them null, so onEnter must run before startLayout, painting or input
   * handling.
   */
  private GameController menu;
  private GraphicsHelper resources;

  public final void onEnter() {
    this.menu = getKeyController();
    this.resources = getMenuController();
    // Read once per entry; it decides whether key releases are honoured directly or emulated by
    // the timer in update.
    this.blackBerryBuild = GameDataReader.getBooleanProperty("com.Skiller.property.isBlackBerryBuild");
    this.heldCommand = 0;
    requestExit(true);
    // Images come from the Level6Loader bank and ImageLoader when the large-files property is set,
    // otherwise from named files. Any exception here is caught and ignored, so fields not yet
    // reached keep their earlier values.
    try {
      if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
        this.imageBank = new Level6Loader(this);
        this.soldierImage = this.imageBank.loadImage(2);
        this.soldierRedImage = this.imageBank.loadImage(3);
        this.shadowLeft = ImageLoader.loadImage(ImageLoader.SHADOW_LEFT);
        this.shadowRight = ImageLoader.loadImage(ImageLoader.SHADOW_RIGHT);
        this.shadowUp = ImageLoader.loadImage(ImageLoader.SHADOW_UP);
        this.shadowDown = ImageLoader.loadImage(ImageLoader.SHADOW_DOWN);
        this.enemyImage = this.imageBank.loadImage(0);
      } else {
        this.soldierRedImage = this.resources.loadImage("xonix_soldier_red.png");
        this.soldierImage = this.resources.loadImage("xonix_soldier.png");
        this.shadowLeft = this.resources.loadScaledImage("shadow_l.png", true);
        this.shadowRight = this.resources.loadScaledImage("shadow_r.png", true);
        this.shadowUp = this.resources.loadScaledImage("shadow_u.png", true);
        this.shadowDown = this.resources.loadScaledImage("shadow_d.png", true);
        this.enemyImage = this.resources.loadImage("/black.png");
      }
      this.menu.playGameMusic();
      this.rightButtonImage = this.resources.getBackground();
      this.leftButtonImage = this.resources.getIcon();
    } catch (final Exception localException) {
    }
    // The static parts of the screen are drawn once into an off-screen image one default spacing
    // shorter than the screen. Translating by minus that spacing lets the drawing below use screen
    // coordinates, and paintContent blits the image at y equal to the spacing.
    final int screenWidth = GameScene.getScreenWidth();
    final int bufferHeight = GameScene.getScreenHeight() - GameScene.getDefaultSpacing();
    this.backgroundImage = Image.createImage(screenWidth, bufferHeight);
    final Graphics graphics = this.backgroundImage.getGraphics();
    graphics.translate(0, -GameScene.getDefaultSpacing());
    graphics.setColor(255, 255, 255);
    graphics.fillRect(0, 0, screenWidth, bufferHeight + GameScene.getDefaultSpacing());

    // Shadow images frame the field. The top and bottom shadows are unclipped; the left and right
    // ones are clipped to the field's vertical span plus two pixels.
    graphics.drawImage(this.shadowUp, this.panelX - this.shadowLeft.getWidth(), this.panelY - this.shadowUp.getHeight(), 20);
    graphics.drawImage(this.shadowDown, this.panelX - this.shadowLeft.getWidth() - 2, this.fieldBottom + this.panelY + 2, 20);
    graphics.setClip(0, this.panelY, GameScene.getScreenWidth(), this.fieldHeight + 2);
    graphics.drawImage(this.shadowLeft, this.panelX - this.shadowLeft.getWidth(), this.panelY, 20);
    graphics.drawImage(this.shadowRight, this.fieldWidth + this.panelX + 1, this.panelY - 2, 20);
    GameScene.resetClip(graphics);
    graphics.setColor(14148129);
    graphics.fillRect(this.panelX, this.panelY, this.fieldWidth, this.fieldHeight);
    // Each side gets a two-pixel border made of two adjacent lines, and the vertical sides end at
    // fieldBottom.
    graphics.setColor(16753152);
    graphics.drawLine(0 + this.panelX, 0 + this.panelY, this.fieldWidth - 1 + this.panelX, 0 + this.panelY);
    graphics.drawLine(0 + this.panelX, 1 + this.panelY, this.fieldWidth - 1 + this.panelX, 1 + this.panelY);

    graphics.drawLine(0 + this.panelX, 0 + this.panelY, 0 + this.panelX, this.fieldBottom + this.panelY);
    graphics.drawLine(1 + this.panelX, 0 + this.panelY, 1 + this.panelX, this.fieldBottom + this.panelY);

    graphics.drawLine(this.fieldWidth - 1 + this.panelX, 0 + this.panelY, this.fieldWidth - 1 + this.panelX, this.fieldBottom + this.panelY);
    graphics.drawLine(this.fieldWidth + this.panelX, 0 + this.panelY, this.fieldWidth + this.panelX, this.fieldBottom + this.panelY);

    graphics.drawLine(0 + this.panelX, this.fieldBottom + this.panelY, this.fieldWidth - 1 + this.panelX, this.fieldBottom + this.panelY);
    graphics.drawLine(0 + this.panelX, this.fieldBottom + this.panelY + 1, this.fieldWidth - 1 + this.panelX, this.fieldBottom + this.panelY + 1);

    // The two button images sit in the bottom corners; handlePointer hit-tests the same
    // rectangles.
    graphics.drawImage(this.rightButtonImage, GameScene.getScreenWidth() - this.rightButtonImage.getWidth(), GameScene.getScreenHeight() - this.rightButtonImage.getHeight(), 20);
    graphics.drawImage(this.leftButtonImage, 0, GameScene.getScreenHeight() - this.leftButtonImage.getHeight(), 20);
    System.gc();
  }

  public GameScreen() {
    // parseInt throws NumberFormatException when a property is absent or not numeric, so
    // construction fails in that case.
    this.screenHeight = Integer.parseInt(GameDataReader.getProperty("com.Skiller.property.screenHeight"));
    this.screenWidth = Integer.parseInt(GameDataReader.getProperty("com.Skiller.propery.screenWidth"));
    this.panelY = Layout.FIELD_TOP;
    this.panelX = Layout.FIELD_LEFT;
    this.rightRepeated = false;
    this.leftRepeated = false;
    this.upRepeated = false;
    this.downRepeated = false;
    this.percent = 0;
    this.levelStartScore = 0;
    this.leftButtonImage = null;
    this.gameOverHandled = false;
    this.heldCommand = 0;
    this.menu = null;
    this.resources = null;
    this.gameOverHandled = false;
    // initialized and playing stay false until the first paintContent after startLayout sets the
    // game up.
    this.initialized = false;
    this.playing = false;
  }

  public final void startLayout()
  {
    this.menu.resume();
    // Clearing initialized before the loop starts makes the first repaint rebuild all arrays and
    // start at level 1, rather than continue the previous game.
    this.initialized = false;
    (new GameLoop(this)).begin();
  }

  public final void onLeave()
  {
    // stepGame checks this shared flag, so nothing moves once it is cleared.
    GameLoop.running = false;
    // Image caches are cleared only in the large-files mode, matching where onEnter loaded its
    // images from.
    if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport") && 
      this.imageBank != null) {
      this.imageBank.clearCache();
      ImageLoader.clear();
    }

    this.menu.release();
  }

  public final void paintContent(Graphics g) {
    // The first call after startLayout sets up the game and draws no field; every later call
    // renders the current state.
    if (!this.initialized)
    {
      this.playing = false;
      this.paused = false;
      this.gameOver = false;
      this.fullArea = 0;
      this.percent = 0;
      this.levelStartScore = 0;
      // Fixed capacities: 150 trail points, 250 vertices per outline, 300 rectangles and 30
      // enemies.
      this.trailX = new int[150];
      this.trailY = new int[150];
      this.polygonX = new int[250];
      this.polygonY = new int[250];
      this.firstPartX = new int[250];
      this.secondPartX = new int[250];
      this.firstPartY = new int[250];
      this.secondPartY = new int[250];
      this.rectX = new int[300];
      this.rectY = new int[300];
      this.rectWidth = new int[300];
      this.rectHeight = new int[300];
      this.enemyX = new int[30];
      this.enemyY = new int[30];
      this.enemyDirX = new int[30];
      this.enemyDirY = new int[30];
      this.enemyStepX = new int[30];
      this.enemyStepY = new int[30];
      this.enemyMode = new int[30];
      this.enemyStepCounter = new int[30];
      this.enemyJitterTimer = new int[30];
      this.enemyBounceTimer = new int[30];
      this.cellFlags = new boolean[100];
      for (int i = 0; i < 100; i++) {
        this.cellFlags[i] = true;
      }

      // Enemy size lives in static fields and is set here, before resetLevel uses it for spawn
      // margins.
      enemyWidth = Layout.ENEMY_WIDTH;
      enemyHeight = Layout.ENEMY_HEIGHT;
      this.fieldBottom = this.fieldHeight;

      // Seeded from the clock, so spawn positions and motion differ between games.
      this.random = new Random(System.currentTimeMillis());
      this.playing = false;
      this.gameOver = false;
      // While paused, a cross is drawn over the left button: two diagonals spanning the middle
      // half of its width and nearly its full height.
      if (this.menu.isPaused())
      {
        g.setColor(15539228);
        g.drawLine(this.leftButtonImage.getWidth() / 4, GameScene.getScreenHeight() - this.leftButtonImage.getHeight() + 1, this.leftButtonImage.getWidth() / 4 * 3, GameScene.getScreenHeight() - 1);
        g.drawLine(this.leftButtonImage.getWidth() / 4 * 3, GameScene.getScreenHeight() - this.leftButtonImage.getHeight() + 1, this.leftButtonImage.getWidth() / 4, GameScene.getScreenHeight() - 1);
      }
      this.initialized = true;

      this.playing = true;
      this.gameOver = false;
      this.paused = false;

      // Sets the same start position and outline that resetLevel sets again; resetLevel also
      // computes fullArea and spawns the enemies.
      this.direction = 0;

      this.playerX = (this.fieldWidth / 2);
      this.playerY = this.fieldBottom;

      this.safeX = this.playerX;
      this.safeY = this.playerY;

      this.polygonSize = 4;

      this.polygonX[0] = 0;
      this.polygonY[0] = 0;
      this.polygonX[1] = (this.fieldWidth - 1);
      this.polygonY[1] = 0;
      this.polygonX[2] = (this.fieldWidth - 1);
      this.polygonY[2] = this.fieldBottom;
      this.polygonX[3] = 0;
      this.polygonY[3] = this.fieldBottom;

      this.movingUp = false;
      this.movingDown = false;
      this.movingLeft = false;
      this.movingRight = false;

      this.trailLength = 0;
      this.rectCount = 0;

      for (int i = 0; i < 150; i++) {
        this.trailX[i] = 0;
        this.trailY[i] = 0;
      }

      // The score is zeroed before resetLevel, so levelStartScore starts at 0. Level 1 gets no
      // level bonus, because resetLevel adds 100 only above level 1.
      this.lives = 3;
      setScore(0);
      this.onBorder = true;
      this.level = 1;
      requestLayout();
      resetLevel();
      GameScene.flushDisplay();
    } else {
      // The prebuilt background covers the whole frame, so everything below is redrawn on top of
      // it each time.
      g.drawImage(this.backgroundImage, 0, GameScene.getDefaultSpacing(), 20);

      // gameOverHandled makes the end-of-game command fire once, 5 or 6 depending on
      // isRunning().
      if ((this.gameOver) && (!this.gameOverHandled)) {
        // Set before finishing, so later repaints skip this block even though gameOver stays true.
        this.gameOverHandled = true;
        GameLoop.running = false;
        GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport");
        if (!(isRunning())) {
          this.menu.release();
          this.menu.playIntro();
          this.menu.resume();
          GameLoop.running = false;
          finishGame(5);
        } else {
          this.menu.release();
          this.menu.playIntro();
          this.menu.resume();
          GameLoop.running = false;
          finishGame(6);
        }
      }

      // Field contents are drawn while a game runs and after it has ended, so the final state
      // stays visible.
      if ((this.playing) || (this.gameOver)) {
        g.setColor(255, 100, 50);
        // Drawing is clipped to the inside of the two-pixel border.
        g.clipRect(this.panelX + 2, this.panelY + 2, this.fieldWidth - 2, this.fieldHeight - 2);
        // the trail is drawn except for segments touching the field corners
        for (int i = 0; i < this.trailLength; i++) {
          // Each segment joins point i and point i + 1, so with trailLength 2 the segments 0-1 and
          // 1-2 are drawn, the last one ending at index trailLength.
          if ((((this.trailX[i] == 0) && (this.trailY[i] == 0)) || ((this.trailX[(i + 1)] == 0) && (this.trailY[(i + 1)] == 0)) || ((this.trailX[i] == this.fieldWidth) && (this.trailY[i] == 0)) || ((this.trailX[(i + 1)] == this.fieldWidth) && (this.trailY[(i + 1)] == 0)) || ((this.trailX[i] == 0) && (this.trailY[i] == this.fieldHeight)) || ((this.trailX[(i + 1)] == 0) && (this.trailY[(i + 1)] == this.fieldHeight)) || ((this.trailX[i] == this.fieldWidth) && (this.trailY[i] == this.fieldHeight)) || ((this.trailX[(i + 1)] == this.fieldWidth) && (this.trailY[(i + 1)] == this.fieldHeight)))) {
            continue;
          }
          g.drawLine(this.trailX[i] + this.panelX, this.trailY[i] + this.panelY, this.trailX[(i + 1)] + this.panelX, this.trailY[(i + 1)] + this.panelY);
        }

        // Chooses the sprite: the normal soldier when the player stands on a rectangle side or on
        // the outer field edge, the red one otherwise.
        boolean bl = false;

        for (int j = 0; j < this.rectCount; j++) {
          // Left and top sides match from the rectangle's start through start plus size inclusive;
          // right and bottom sides leave out the starting corner.
          if (((this.playerX == this.rectX[j]) && (this.playerY > this.rectY[j] - 1) && (this.playerY < this.rectY[j] + this.rectHeight[j] + 1)) || ((this.playerY == this.rectY[j]) && (this.playerX > this.rectX[j] - 1) && (this.playerX < this.rectX[j] + this.rectWidth[j] + 1)) || ((this.playerX == this.rectX[j] + this.rectWidth[j]) && (this.playerY > this.rectY[j]) && (this.playerY < this.rectY[j] + this.rectHeight[j] + 1)) || ((this.playerY == this.rectY[j] + this.rectHeight[j]) && (this.playerX > this.rectX[j]) && (this.playerX < this.rectX[j] + this.rectWidth[j] + 1))) {
            bl = true;
          }

        }

        // The outer edge carries no rectangle and is tested separately: right at fieldWidth - 1
        // and bottom at fieldHeight, matching the initial polygon.
        if ((this.playerX == 0) || (this.playerY == 0) || (this.playerX == this.fieldWidth - 1) || (this.playerY == this.fieldHeight)) bl = true;

        g.setColor(14356326);
        for (int j = 0; j < this.rectCount; ++j) {
          g.fillRect(this.rectX[j] + this.panelX, this.rectY[j] + this.panelY, this.rectWidth[j], this.rectHeight[j]);
        }

        // The clip is reset so the paused cross and the enemies are not limited to the field
        // interior.
        GameScene.resetClip(g);

        if (this.menu.isPaused())
        {
          g.setColor(15539228);
          g.drawLine(this.leftButtonImage.getWidth() / 4, GameScene.getScreenHeight() - this.leftButtonImage.getHeight() + 1, this.leftButtonImage.getWidth() / 4 * 3, GameScene.getScreenHeight() - 1);
          g.drawLine(this.leftButtonImage.getWidth() / 4 * 3, GameScene.getScreenHeight() - this.leftButtonImage.getHeight() + 1, this.leftButtonImage.getWidth() / 4, GameScene.getScreenHeight() - 1);
        }
        for (int j = 0; j < this.enemyCount; ++j) {
          // In MIDP anchor 0 is treated as top-left, so enemyX and enemyY are the image's top-left
          // corner, matching the enemy box used in stepGame.
          g.drawImage(this.enemyImage, this.enemyX[j] + this.panelX, this.enemyY[j] + this.panelY, 0);
        }
        // Score and lives are clamped to 999999 and 6, with a layout request so the header shows
        // the clamped value.
        if (getScore() > 999999) {
          setScore(999999);
          requestLayout();
        }

        g.setColor(0);

        if (this.lives > 6) {
          this.lives = 6;
          requestLayout();
        }

        this.scoreRemainder = getScore();
        int limit = 10;
        this.scoreDigits = 0;
        for (int digit = 1; digit < 8; ++digit) {
          if (this.scoreRemainder - limit < 0) {
            this.scoreDigits = digit;
            digit = 9;
          }
          limit *= 10;
        }

        for (int digit = 1; digit < this.scoreDigits; ++digit) {
          int power = 1;
          for (int k = 0; k < this.scoreDigits - digit; ++k) {
            power *= 10;
          }

          int digitValue = this.scoreRemainder / power;
          this.scoreRemainder -= digitValue * power;

          if (this.scoreRemainder >= power) {
            while (this.scoreRemainder >= power) {
              this.scoreRemainder -= power;
            }

          }

        }

        if (this.scoreRemainder >= 10) {
          while (this.scoreRemainder >= 10)
            this.scoreRemainder -= 10;
        }
        // The sprite is centred on the player point, using the normal sprite's size for both
        // images.
        if (bl)
          g.drawImage(this.soldierImage, this.playerX + this.panelX - this.soldierImage.getWidth() / 2, this.playerY + this.panelY - this.soldierImage.getHeight() / 2, 20);
        else
          g.drawImage(this.soldierRedImage, this.playerX + this.panelX - this.soldierImage.getWidth() / 2, this.playerY + this.panelY - this.soldierImage.getHeight() / 2, 20);
      }
    }
  }

  public final void update()
  {
    // A repaint is requested every tick, even while paused or after game over.
    GameScene.repaintCanvas();
    if ((this.playing) && (!this.paused) && (!this.gameOver)) {
      // Three simulation steps run per tick, so the player moves up to three pixels per tick.
      stepGame();
      stepGame();
      stepGame();
      // On that build the held direction is released once 150 ms pass without a new press, which
      // replaces the key-release event.
      if ((this.blackBerryBuild) && (this.heldCommand != 0)) {
        if (System.currentTimeMillis() >= this.releaseTime)
          releaseCommand(this.heldCommand);
      }
    }
  }

  private final void stepGame()
  {
    // touchesBorder feeds the safe-point update; the two areas hold the shoelace results for the
    // split parts.
    boolean touchesBorder = false;
    int firstArea = 0;
    int secondArea = 0;
    // Nothing moves while GameLoop.running is false, as after game over.
    if (GameLoop.running) {
      // Enemies are processed last to first. Each one is tested against every edge of the free
      // polygon and bounced off any edge it overlaps.
      for (int e = this.enemyCount - 1; e > -1; --e) {
        for (int v = 0; v < this.polygonSize; ++v)
        {
          int next;
          if ((next = v + 1) >= this.polygonSize) {
            next = 0;
          }
          int minX;
          int maxX;
          if (this.polygonX[v] <= this.polygonX[next]) {
            minX = this.polygonX[v];
            maxX = this.polygonX[next];
          } else {
            minX = this.polygonX[next];
            maxX = this.polygonX[v];
          }
          int minY;
          int maxY;
          if (this.polygonY[v] <= this.polygonY[next]) {
            minY = this.polygonY[v];
            maxY = this.polygonY[next];
          } else {
            minY = this.polygonY[next];
            maxY = this.polygonY[v];
          }
          // Each edge's box is shortened by one pixel at both ends along its length, leaving out
          // the corner pixels shared with neighbouring edges; a vertical edge from (0,0) to
          // (0,100) tests x 0 to 0 and y 1 to 99.
          if (minX == maxX) {
            minY += 1;
            maxY -= 1;
          }
          if (minY == maxY) {
            minX += 1;
            maxX -= 1;
          }
          // Inclusive overlap between the enemy box, x to x + enemyWidth by y to y + enemyHeight,
          // and the edge box.
          if (this.enemyX[e] + enemyWidth >= minX && this.enemyX[e] <= maxX && this.enemyY[e] + enemyHeight >= minY && this.enemyY[e] <= maxY) {
            this.enemyBounceTimer[e] = 20;
            // A horizontal edge reverses the vertical direction and pushes the enemy 2 pixels the
            // new way; a vertical edge does the same on x.
            if (minY == maxY) {
              if (this.enemyDirY[e] == 0) {
                this.enemyDirY[e] = 1;
                this.enemyY[e] -= 2;
              } else {
                this.enemyDirY[e] = 0;
                this.enemyY[e] += 2;
              }
            }
            if (minX == maxX) {
              if (this.enemyDirX[e] == 0) {
                this.enemyDirX[e] = 1;
                this.enemyX[e] -= 2;
              } else {
                this.enemyDirX[e] = 0;
                this.enemyX[e] += 2;
              }
            }
          }
        }

        // Random nudges only happen when the enemy has not bounced recently. A nudge moves one
        // axis by -1, 0 or +1 and is followed by the same edge test, which sets the bounce timer
        // to 8 here.
        if (this.enemyBounceTimer[e] < 1) {
          this.enemyJitterTimer[e]--;
          if (this.enemyJitterTimer[e] <= 0) {
            this.enemyJitterTimer[e] = nextRandom(12);
            if (nextRandom(2) == 0) {
              this.enemyX[e] += nextRandom(3) - 1;
            } else {
              this.enemyY[e] += nextRandom(3) - 1;
            }

            for (int v = 0; v < this.polygonSize; ++v)
            {
              int next;
              if ((next = v + 1) >= this.polygonSize) {
                next = 0;
              }
              int minX;
              int maxX;
              if (this.polygonX[v] <= this.polygonX[next]) {
                minX = this.polygonX[v];
                maxX = this.polygonX[next];
              } else {
                minX = this.polygonX[next];
                maxX = this.polygonX[v];
              }
              int minY;
              int maxY;
              if (this.polygonY[v] <= this.polygonY[next]) {
                minY = this.polygonY[v];
                maxY = this.polygonY[next];
              } else {
                minY = this.polygonY[next];
                maxY = this.polygonY[v];
              }
              if (minX == maxX) {
                minY += 1;
                maxY -= 1;
              }
              if (minY == maxY) {
                minX += 1;
                maxX -= 1;
              }
              if (this.enemyX[e] + enemyWidth >= minX && this.enemyX[e] <= maxX && this.enemyY[e] + enemyHeight >= minY && this.enemyY[e] <= maxY) {
                this.enemyBounceTimer[e] = 8;
                if (minY == maxY) {
                  if (this.enemyDirY[e] == 0) {
                    this.enemyDirY[e] = 1;
                    this.enemyY[e] -= 2;
                  } else {
                    this.enemyDirY[e] = 0;
                    this.enemyY[e] += 2;
                  }
                }
                if (minX == maxX) {
                  if (this.enemyDirX[e] == 0) {
                    this.enemyDirX[e] = 1;
                    this.enemyX[e] -= 2;
                  } else {
                    this.enemyDirX[e] = 0;
                    this.enemyX[e] += 2;
                  }
                }
              }
            }
          }
        }

        // The timer is reset to 0 once it falls below -500, so it stays bounded.
        this.enemyBounceTimer[e]--;
        if (this.enemyBounceTimer[e] < -500) {
          this.enemyBounceTimer[e] = 0;
        }
      }

      // enemies whose corners are no longer inside the free area are removed
      for (int e = 0; e < this.enemyCount; ++e) {
        // Four sample points, each inset 2 pixels from a corner of the enemy box, are classified
        // against the free polygon.
        this.cornerTopLeft = classifyPoint(this.enemyX[e] + 2, this.enemyY[e] + 2, this.polygonX, this.polygonY, this.polygonSize);
        this.cornerTopRight = classifyPoint(this.enemyX[e] + enemyWidth - 2, this.enemyY[e] + 2, this.polygonX, this.polygonY, this.polygonSize);
        this.cornerBottomLeft = classifyPoint(this.enemyX[e] + 2, this.enemyY[e] + enemyHeight - 2, this.polygonX, this.polygonY, this.polygonSize);
        this.cornerBottomRight = classifyPoint(this.enemyX[e] + enemyWidth - 2, this.enemyY[e] + enemyHeight - 2, this.polygonX, this.polygonY, this.polygonSize);

        // If any sample is neither inside nor on a vertex, the enemy counts as cut off. Later
        // entries shift down to remove it, the player gains a life up to 6, and 100 points go to
        // both the score and levelStartScore.
        if (((this.cornerTopLeft != 'i') && (this.cornerTopLeft != 'v')) || ((this.cornerTopRight != 'i') && (this.cornerTopRight != 'v')) || ((this.cornerBottomLeft != 'i') && (this.cornerBottomLeft != 'v')) || ((this.cornerBottomRight != 'i') && (this.cornerBottomRight != 'v')))
        {
          for (int k = e; k < this.enemyCount - 1; ++k) {
            this.enemyX[k] = this.enemyX[(k + 1)];
            this.enemyY[k] = this.enemyY[(k + 1)];
            this.enemyDirX[k] = this.enemyDirX[(k + 1)];
            this.enemyDirY[k] = this.enemyDirY[(k + 1)];
            this.enemyStepX[k] = this.enemyStepX[(k + 1)];
            this.enemyStepY[k] = this.enemyStepY[(k + 1)];
            this.enemyMode[k] = this.enemyMode[(k + 1)];
            this.enemyStepCounter[k] = this.enemyStepCounter[(k + 1)];
            this.enemyJitterTimer[k] = this.enemyJitterTimer[(k + 1)];
          }

          this.enemyCount -= 1;

          if (this.lives < 6) {
            this.lives += 1;
            requestLayout();
          }

          setScore(getScore() + 100);
          requestLayout();
          this.levelStartScore += 100;
        }
      }
      // Mode 0 moves x every step and y once every enemyStepY + 1 steps; mode 1 does the reverse.
      // For example, mode 0 with enemyStepY 2 moves one pixel sideways per step and one pixel
      // vertically every third step.
      for (int e = this.enemyCount - 1; e > -1; --e) {
        if (this.enemyMode[e] == 0) {
          if (this.enemyDirX[e] == 0) {
            this.enemyX[e]++;
          } else {
            this.enemyX[e]--;
          }
          this.enemyStepCounter[e] += 1;
          if (this.enemyStepCounter[e] > this.enemyStepY[e])
          {
            this.enemyStepCounter[e] = 0;
            if (this.enemyDirY[e] == 0) {
              this.enemyY[e]++;
            } else {
              this.enemyY[e]--;
            }
          }
        } else {
          this.enemyStepCounter[e] += 1;
          if (this.enemyStepCounter[e] > this.enemyStepX[e])
          {
            this.enemyStepCounter[e] = 0;
            if (this.enemyDirX[e] == 0) {
              this.enemyX[e]++;
            } else {
              this.enemyX[e]--;
            }
          }

          if (this.enemyDirY[e] == 0) {
            this.enemyY[e]++;
          } else {
            this.enemyY[e]--;
          }
        }
      }

      // Only one movement flag stays set. The checks run up, down, left, right, so up wins when
      // several flags are set.
      if (this.movingUp) {
        this.movingDown = false;
        this.movingRight = false;
        this.movingLeft = false;
      }
      if (this.movingDown) {
        this.movingUp = false;
        this.movingRight = false;
        this.movingLeft = false;
      }
      if (this.movingLeft) {
        this.movingDown = false;
        this.movingRight = false;
        this.movingUp = false;
      }
      if (this.movingRight) {
        this.movingDown = false;
        this.movingUp = false;
        this.movingLeft = false;
      }
      // Upward step: the target pixel must be inside the free polygon or on one of its edges,
      // otherwise the player stays put.
      if (this.movingUp) {
        boolean onEdge = false;

        for (int v = 0; v < this.polygonSize; ++v)
        {
          int next;
          if ((next = v + 1) >= this.polygonSize) {
            next = 0;
          }
          if (isOnSegment(this.playerX, this.playerY - 1, this.polygonX[v], this.polygonY[v], this.polygonX[next], this.polygonY[next]))
          {
            onEdge = true;
          }
        }
        if ((classifyPoint(this.playerX, this.playerY - 1, this.polygonX, this.polygonY, this.polygonSize) == 'i') || (onEdge))
        {
          this.playerY--;

          // Trail index 0 is re-pinned to the safe point and the trail gets at least one entry.
          // The current position overwrites the last entry rather than appending; new entries come
          // only from turns in the start-moving methods.
          this.trailX[0] = this.safeX;
          this.trailY[0] = this.safeY;

          if (this.trailLength < 1) {
            this.trailLength += 1;
          }

          this.trailX[this.trailLength] = this.playerX;
          this.trailY[this.trailLength] = this.playerY;

          // With a single segment, the start's x is aligned with the player so the first segment
          // stays vertical; safe point (50,100) and player (51,99) move trail index 0 to (51,100).
          if ((this.trailLength == 1) && (this.trailX[this.trailLength] != this.trailX[0])) {
            this.trailX[0] = this.trailX[this.trailLength];
          }
          // If the player was on the border, the new position is rechecked against every edge;
          // once it lies on none, onBorder clears and the trail begins.
          if (this.onBorder) {
            this.onBorder = false;

            for (int v = 0; v < this.polygonSize; ++v)
            {
              int next;
              if ((next = v + 1) >= this.polygonSize) {
                next = 0;
              }
              if (isOnSegment(this.playerX, this.playerY, this.polygonX[v], this.polygonY[v], this.polygonX[next], this.polygonY[next]))
              {
                this.onBorder = true;
              }
            }
          }
        }
      }
      // Downward step: the same rules as the upward step, with the target one pixel below.
      if (this.movingDown) {
        boolean onEdge = false;

        for (int v = 0; v < this.polygonSize; ++v)
        {
          int next;
          if ((next = v + 1) >= this.polygonSize) {
            next = 0;
          }
          if (isOnSegment(this.playerX, this.playerY + 1, this.polygonX[v], this.polygonY[v], this.polygonX[next], this.polygonY[next]))
          {
            onEdge = true;
          }
        }
        if ((classifyPoint(this.playerX, this.playerY + 1, this.polygonX, this.polygonY, this.polygonSize) == 'i') || (onEdge))
        {
          this.playerY++;

          this.trailX[0] = this.safeX;
          this.trailY[0] = this.safeY;

          if (this.trailLength < 1) {
            this.trailLength += 1;
          }

          this.trailX[this.trailLength] = this.playerX;
          this.trailY[this.trailLength] = this.playerY;

          if ((this.trailLength == 1) && (this.trailX[this.trailLength] != this.trailX[0])) {
            this.trailX[0] = this.trailX[this.trailLength];
          }
          if (this.onBorder) {
            this.onBorder = false;

            for (int v = 0; v < this.polygonSize; ++v)
            {
              int next;
              if ((next = v + 1) >= this.polygonSize) {
                next = 0;
              }
              if (isOnSegment(this.playerX, this.playerY, this.polygonX[v], this.polygonY[v], this.polygonX[next], this.polygonY[next]))
              {
                this.onBorder = true;
              }
            }
          }
        }
      }
      // Leftward step: the same rules on the x axis, with the single-segment alignment done on y
      // so the first segment stays horizontal.
      if (this.movingLeft) {
        boolean onEdge = false;

        for (int v = 0; v < this.polygonSize; ++v)
        {
          int next;
          if ((next = v + 1) >= this.polygonSize) {
            next = 0;
          }
          if (isOnSegment(this.playerX - 1, this.playerY, this.polygonX[v], this.polygonY[v], this.polygonX[next], this.polygonY[next]))
          {
            onEdge = true;
          }
        }
        if ((classifyPoint(this.playerX - 1, this.playerY, this.polygonX, this.polygonY, this.polygonSize) == 'i') || (onEdge))
        {
          this.playerX--;

          this.trailX[0] = this.safeX;
          this.trailY[0] = this.safeY;

          if (this.trailLength < 1) {
            this.trailLength += 1;
          }

          this.trailX[this.trailLength] = this.playerX;
          this.trailY[this.trailLength] = this.playerY;

          if ((this.trailLength == 1) && (this.trailY[this.trailLength] != this.trailY[0])) {
            this.trailY[0] = this.trailY[this.trailLength];
          }
          if (this.onBorder) {
            this.onBorder = false;

            for (int v = 0; v < this.polygonSize; ++v)
            {
              int next;
              if ((next = v + 1) >= this.polygonSize) {
                next = 0;
              }
              if (isOnSegment(this.playerX, this.playerY, this.polygonX[v], this.polygonY[v], this.polygonX[next], this.polygonY[next]))
              {
                this.onBorder = true;
              }
            }
          }
        }
      }

      // Rightward step: mirrors the leftward one, with the target one pixel to the right.
      if (this.movingRight) {
        boolean onEdge = false;

        for (int v = 0; v < this.polygonSize; ++v)
        {
          int next;
          if ((next = v + 1) >= this.polygonSize) {
            next = 0;
          }

          if (isOnSegment(this.playerX + 1, this.playerY, this.polygonX[v], this.polygonY[v], this.polygonX[next], this.polygonY[next]))
          {
            onEdge = true;
          }
        }
        if ((classifyPoint(this.playerX + 1, this.playerY, this.polygonX, this.polygonY, this.polygonSize) == 'i') || (onEdge))
        {
          this.playerX++;

          this.trailX[0] = this.safeX;
          this.trailY[0] = this.safeY;

          if (this.trailLength < 1) {
            this.trailLength += 1;
          }

          this.trailX[this.trailLength] = this.playerX;
          this.trailY[this.trailLength] = this.playerY;

          if ((this.trailLength == 1) && (this.trailY[this.trailLength] != this.trailY[0])) {
            this.trailY[0] = this.trailY[this.trailLength];
          }
          if (this.onBorder) {
            this.onBorder = false;
            for (int v = 0; v < this.polygonSize; ++v)
            {
              int next;
              if ((next = v + 1) >= this.polygonSize) {
                next = 0;
              }
              if (isOnSegment(this.playerX, this.playerY, this.polygonX[v], this.polygonY[v], this.polygonX[next], this.polygonY[next]))
              {
                this.onBorder = true;
              }
            }
          }
        }
      }
      // While the player walks along the border, the safe point follows the player whenever the
      // player lies on an edge.
      if ((this.onBorder) && ((this.movingRight) || (this.movingUp) || (this.movingDown) || (this.movingLeft))) {
        for (int v = 0; v < this.polygonSize; ++v)
        {
          int next;
          if ((next = v + 1) >= this.polygonSize) {
            next = 0;
          }
          if (isOnSegment(this.playerX, this.playerY, this.polygonX[v], this.polygonY[v], this.polygonX[next], this.polygonY[next]))
          {
            touchesBorder = true;
          }
        }
        if (touchesBorder) {
          this.safeX = this.playerX;
          this.safeY = this.playerY;
        }
      }
      // the trail reached the border again: split the free area and keep the larger part
      if (!this.onBorder)
      {
        // Runs only while off the border. v is reused by the inner loops and set to 10000 after a
        // split, so both loops end after one capture.
        for (int v = 0; v < this.polygonSize; ++v)
        {
          int hitNext;
          if ((hitNext = v + 1) == this.polygonSize) {
            hitNext = 0;
          }
          if (isOnSegment(this.playerX, this.playerY, this.polygonX[v], this.polygonY[v], this.polygonX[hitNext], this.polygonY[hitNext]))
          {
            this.firstPartSize = 0;
            this.secondPartSize = 0;

            // The closing point is appended, so the trail now runs from index 0 on the border to
            // index trailLength - 1, also on the border.
            this.trailX[this.trailLength] = this.playerX;
            this.trailY[this.trailLength] = this.playerY;
            this.trailLength += 1;

            for (v = 0; v < this.polygonSize; ++v)
            {
              int next;
              if ((next = v + 1) == this.polygonSize) {
                next = 0;
              }
              // Starts from the first edge, v to next, that holds either trail end. Both outlines
              // are built from this edge, one walking backwards and one forwards.
              if ((isOnSegment(this.trailX[0], this.trailY[0], this.polygonX[v], this.polygonY[v], this.polygonX[next], this.polygonY[next])) || (isOnSegment(this.trailX[(this.trailLength - 1)], this.trailY[(this.trailLength - 1)], this.polygonX[v], this.polygonY[v], this.polygonX[next], this.polygonY[next])))
              {
                int current = v;
                int previous;
                if ((previous = v - 1) < 0) {
                  previous = this.polygonSize - 1;
                }

                // mark records a trail end lying on the edge behind vertex v. isSharedCorner keeps
                // the backward walk going when that end is exactly vertex v, because it also lies
                // on edge v and the walk must reach the other end. The loop body overwrites mark,
                // so this affects only the first test.
                int markX = 11795;
                int markY = 11795;

                if (isOnSegment(this.trailX[0], this.trailY[0], this.polygonX[current], this.polygonY[current], this.polygonX[previous], this.polygonY[previous]))
                {
                  markX = this.trailX[0];
                  markY = this.trailY[0];
                }
                if (isOnSegment(this.trailX[(this.trailLength - 1)], this.trailY[(this.trailLength - 1)], this.polygonX[current], this.polygonY[current], this.polygonX[previous], this.polygonY[previous]))
                {
                  markX = this.trailX[(this.trailLength - 1)];
                  markY = this.trailY[(this.trailLength - 1)];
                }
                // Walks backwards, adding each vertex, until the edge from current to previous
                // holds a trail end.
                while ((!isOnSegment(this.trailX[0], this.trailY[0], this.polygonX[current], this.polygonY[current], this.polygonX[previous], this.polygonY[previous]) && !isOnSegment(this.trailX[(this.trailLength - 1)], this.trailY[(this.trailLength - 1)], this.polygonX[current], this.polygonY[current], this.polygonX[previous], this.polygonY[previous])) || isSharedCorner(markX, markY, this.polygonX[current], this.polygonY[current], this.polygonX[previous], this.polygonY[previous], this.polygonX[v], this.polygonY[v], this.polygonX[next], this.polygonY[next]))
                {
                  markX = 11795;
                  markY = 11879;
                  this.firstPartX[this.firstPartSize] = this.polygonX[current];
                  this.firstPartY[this.firstPartSize] = this.polygonY[current];
                  this.firstPartSize += 1;

                  if (--current < 0) {
                    current = this.polygonSize - 1;
                  }
                  if ((previous = current - 1) < 0) {
                    previous = this.polygonSize - 1;
                  }
                }
                // The vertex where the walk stopped is added before the trail closes the part.
                this.firstPartX[this.firstPartSize] = this.polygonX[current];
                this.firstPartY[this.firstPartSize] = this.polygonY[current];
                this.firstPartSize += 1;

                // When both trail ends lie on that last edge, the trail is appended starting from
                // the end nearer the vertex by Manhattan distance. With vertex (0,0), first end
                // (0,40) and last end (0,10), 40 > 10, so the trail is added in reverse, starting
                // at (0,10).
                if ((isOnSegment(this.trailX[0], this.trailY[0], this.polygonX[current], this.polygonY[current], this.polygonX[previous], this.polygonY[previous])) && (isOnSegment(this.trailX[(this.trailLength - 1)], this.trailY[(this.trailLength - 1)], this.polygonX[current], this.polygonY[current], this.polygonX[previous], this.polygonY[previous]))) {
                  int startDx;
                  // Adding x * -2 to a negative x yields its absolute value.
                  if ((startDx = this.polygonX[current] - this.trailX[0]) < 0) {
                    startDx += startDx * -2;
                  }
                  int startDy;
                  if ((startDy = this.polygonY[current] - this.trailY[0]) < 0) {
                    startDy += startDy * -2;
                  }
                  int startDistance = startDx + startDy;
                  int endDx;
                  if ((endDx = this.polygonX[current] - this.trailX[(this.trailLength - 1)]) < 0) {
                    endDx += endDx * -2;
                  }
                  int endDy;
                  if ((endDy = this.polygonY[current] - this.trailY[(this.trailLength - 1)]) < 0) {
                    endDy += endDy * -2;
                  }

                  if (startDistance <= endDx + endDy) {
                    for (int p = 0; p < this.trailLength; ++p) {
                      this.firstPartX[this.firstPartSize] = this.trailX[p];
                      this.firstPartY[this.firstPartSize] = this.trailY[p];
                      this.firstPartSize += 1;
                    }
                  }
                  else
                    for (int p = this.trailLength - 1; p > -1; --p) {
                      this.firstPartX[this.firstPartSize] = this.trailX[p];
                      this.firstPartY[this.firstPartSize] = this.trailY[p];
                      this.firstPartSize += 1;
                    }
                }
                else
                {
                  // Otherwise the trail is appended starting from whichever end lies on the
                  // stopping edge, so it leads away from the walked vertices.
                  if (isOnSegment(this.trailX[0], this.trailY[0], this.polygonX[current], this.polygonY[current], this.polygonX[previous], this.polygonY[previous]))
                  {
                    for (int p = 0; p < this.trailLength; ++p) {
                      this.firstPartX[this.firstPartSize] = this.trailX[p];
                      this.firstPartY[this.firstPartSize] = this.trailY[p];
                      this.firstPartSize += 1;
                    }
                  }

                  if (isOnSegment(this.trailX[(this.trailLength - 1)], this.trailY[(this.trailLength - 1)], this.polygonX[current], this.polygonY[current], this.polygonX[previous], this.polygonY[previous]))
                  {
                    for (int p = this.trailLength - 1; p > -1; --p) {
                      this.firstPartX[this.firstPartSize] = this.trailX[p];
                      this.firstPartY[this.firstPartSize] = this.trailY[p];
                      this.firstPartSize += 1;
                    }
                  }
                }

                // If one edge holds both trail ends, the second part is the trail alone, closed
                // from its last point back to its first.
                boolean sameEdge = false;

                for (int k = 0; k < this.polygonSize; ++k)
                {
                  int kNext;
                  if ((kNext = k + 1) >= this.polygonSize) {
                    kNext = 0;
                  }
                  if ((isOnSegment(this.trailX[0], this.trailY[0], this.polygonX[k], this.polygonY[k], this.polygonX[kNext], this.polygonY[kNext])) && (isOnSegment(this.trailX[(this.trailLength - 1)], this.trailY[(this.trailLength - 1)], this.polygonX[k], this.polygonY[k], this.polygonX[kNext], this.polygonY[kNext])))
                  {
                    sameEdge = true;
                  }
                }

                if (sameEdge)
                {
                  for (int p = 0; p < this.trailLength; ++p) {
                    this.secondPartX[p] = this.trailX[p];
                    this.secondPartY[p] = this.trailY[p];
                  }
                  this.secondPartSize = this.trailLength;
                }
                else {
                  // Otherwise the second part walks forwards from vertex next. It uses the same
                  // marker and corner rule as the backward walk and closes with the trail the same
                  // way.
                  int forward;
                  if ((forward = v + 1) >= this.polygonSize) {
                    forward = 0;
                  }
                  int forwardNext;
                  if ((forwardNext = forward + 1) >= this.polygonSize) {
                    forwardNext = 0;
                  }

                  int forwardMarkX = 11795;
                  int forwardMarkY = 11795;

                  if (isOnSegment(this.trailX[0], this.trailY[0], this.polygonX[forward], this.polygonY[forward], this.polygonX[forwardNext], this.polygonY[forwardNext]))
                  {
                    forwardMarkX = this.trailX[0];
                    forwardMarkY = this.trailY[0];
                  }

                  if (isOnSegment(this.trailX[(this.trailLength - 1)], this.trailY[(this.trailLength - 1)], this.polygonX[forward], this.polygonY[forward], this.polygonX[forwardNext], this.polygonY[forwardNext]))
                  {
                    forwardMarkX = this.trailX[(this.trailLength - 1)];
                    forwardMarkY = this.trailY[(this.trailLength - 1)];
                  }
                  while ((!isOnSegment(this.trailX[0], this.trailY[0], this.polygonX[forward], this.polygonY[forward], this.polygonX[forwardNext], this.polygonY[forwardNext]) && !isOnSegment(this.trailX[(this.trailLength - 1)], this.trailY[(this.trailLength - 1)], this.polygonX[forward], this.polygonY[forward], this.polygonX[forwardNext], this.polygonY[forwardNext])) || isSharedCorner(forwardMarkX, forwardMarkY, this.polygonX[forward], this.polygonY[forward], this.polygonX[forwardNext], this.polygonY[forwardNext], this.polygonX[v], this.polygonY[v], this.polygonX[next], this.polygonY[next]))
                  {
                    forwardMarkX = 11878;
                    forwardMarkY = 11876;
                    this.secondPartX[this.secondPartSize] = this.polygonX[forward];
                    this.secondPartY[this.secondPartSize] = this.polygonY[forward];
                    this.secondPartSize += 1;

                    forward++;
                    if (forward >= this.polygonSize) {
                      forward = 0;
                    }
                    if ((forwardNext = forward + 1) >= this.polygonSize) {
                      forwardNext = 0;
                    }
                  }

                  this.secondPartX[this.secondPartSize] = this.polygonX[forward];
                  this.secondPartY[this.secondPartSize] = this.polygonY[forward];
                  this.secondPartSize += 1;

                  if ((isOnSegment(this.trailX[0], this.trailY[0], this.polygonX[forward], this.polygonY[forward], this.polygonX[forwardNext], this.polygonY[forwardNext])) && (isOnSegment(this.trailX[(this.trailLength - 1)], this.trailY[(this.trailLength - 1)], this.polygonX[forward], this.polygonY[forward], this.polygonX[forwardNext], this.polygonY[forwardNext]))) {
                    int startDx;
                    if ((startDx = this.polygonX[forward] - this.trailX[0]) < 0) {
                      startDx += startDx * -2;
                    }
                    int startDy;
                    if ((startDy = this.polygonY[forward] - this.trailY[0]) < 0) {
                      startDy += startDy * -2;
                    }
                    int startDistance = startDx + startDy;
                    int endDx;
                    if ((endDx = this.polygonX[forward] - this.trailX[(this.trailLength - 1)]) < 0) {
                      endDx += endDx * -2;
                    }
                    int endDy;
                    if ((endDy = this.polygonY[forward] - this.trailY[(this.trailLength - 1)]) < 0) {
                      endDy += endDy * -2;
                    }
                    if (startDistance <= endDx + endDy) {
                      for (int p = 0; p < this.trailLength; ++p) {
                        this.secondPartX[this.secondPartSize] = this.trailX[p];
                        this.secondPartY[this.secondPartSize] = this.trailY[p];
                        this.secondPartSize += 1;
                      }
                    }
                    else
                      for (int p = this.trailLength - 1; p > -1; --p) {
                        this.secondPartX[this.secondPartSize] = this.trailX[p];
                        this.secondPartY[this.secondPartSize] = this.trailY[p];
                        this.secondPartSize += 1;
                      }
                  }
                  else
                  {
                    if (isOnSegment(this.trailX[0], this.trailY[0], this.polygonX[forward], this.polygonY[forward], this.polygonX[forwardNext], this.polygonY[forwardNext]))
                    {
                      for (int p = 0; p < this.trailLength; ++p) {
                        this.secondPartX[this.secondPartSize] = this.trailX[p];
                        this.secondPartY[this.secondPartSize] = this.trailY[p];
                        this.secondPartSize += 1;
                      }
                    }

                    if (isOnSegment(this.trailX[(this.trailLength - 1)], this.trailY[(this.trailLength - 1)], this.polygonX[forward], this.polygonY[forward], this.polygonX[forwardNext], this.polygonY[forwardNext]))
                    {
                      for (int p = this.trailLength - 1; p > -1; --p) {
                        this.secondPartX[this.secondPartSize] = this.trailX[p];
                        this.secondPartY[this.secondPartSize] = this.trailY[p];
                        this.secondPartSize += 1;
                      }
                    }
                  }
                }

                // shoelace formula for the area of both parts
                for (int k = 0; k < this.firstPartSize; ++k)
                {
                  int kNext;
                  if ((kNext = k + 1) >= this.firstPartSize) {
                    kNext = 0;
                  }
                  int kPrevious;
                  if ((kPrevious = k - 1) < 0) {
                    kPrevious = this.firstPartSize - 1;
                  }
                  // Each vertex adds x_k times (y_next - y_previous), and half the absolute sum is
                  // the area. For (0,0), (10,0), (10,5), (0,5) the terms are 0, 50, 50 and 0,
                  // giving 50.
                  firstArea += this.firstPartX[k] * (this.firstPartY[kNext] - this.firstPartY[kPrevious]);
                }

                if ((firstArea /= 2) < 0) {
                  firstArea = -firstArea;
                }
                for (int k = 0; k < this.secondPartSize; ++k) {
                  int kNext;
                  if ((kNext = k + 1) >= this.secondPartSize) {
                    kNext = 0;
                  }
                  int kPrevious;
                  if ((kPrevious = k - 1) < 0) {
                    kPrevious = this.secondPartSize - 1;
                  }
                  secondArea += this.secondPartX[k] * (this.secondPartY[kNext] - this.secondPartY[kPrevious]);
                }

                if ((secondArea /= 2) < 0) {
                  secondArea = -secondArea;
                }
                // The larger part stays free; a tie keeps the first part.
                if (firstArea >= secondArea) {
                  for (int k = 0; k < this.firstPartSize; ++k) {
                    this.polygonX[k] = this.firstPartX[k];
                    this.polygonY[k] = this.firstPartY[k];
                  }

                  this.polygonSize = this.firstPartSize;
                  // (full*1000 - kept*1000) / full gives the captured share in tenths of a
                  // percent, and / 10 gives whole percent; full 10000 and kept 6000 give 400, then
                  // 40. Above 750 tenths, meaning over 75 percent captured, the level advances.
                  this.percent = ((this.fullArea * 1000 - firstArea * 1000) / this.fullArea / 10);
                  setScore(this.levelStartScore + this.percent);
                  if ((this.fullArea * 1000 - firstArea * 1000) / this.fullArea > 750) {
                    // resetLevel zeroes secondPartSize, so the rectangle pass below adds nothing
                    // after a level change.
                    this.level += 1;
                    resetLevel();
                  }
                  requestLayout();
                }
                else
                {
                  // The second part becomes the free polygon and the first is copied into the
                  // second arrays, so the rectangle pass always covers the discarded part.
                  for (int k = 0; k < this.secondPartSize; ++k) {
                    this.polygonX[k] = this.secondPartX[k];
                    this.polygonY[k] = this.secondPartY[k];
                  }

                  this.polygonSize = this.secondPartSize;

                  for (int k = 0; k < this.firstPartSize; ++k) {
                    this.secondPartX[k] = this.firstPartX[k];
                    this.secondPartY[k] = this.firstPartY[k];
                  }

                  this.secondPartSize = this.firstPartSize;

                  this.percent = ((this.fullArea * 1000 - secondArea * 1000) / this.fullArea / 10);
                  setScore(this.levelStartScore + this.percent);
                  if ((this.fullArea * 1000 - secondArea * 1000) / this.fullArea > 750) {
                    this.level += 1;
                    resetLevel();
                  }
                  requestLayout();
                }

                // The capture ends with the player on the border at the closing point, which
                // becomes the new safe point.
                this.trailLength = 0;
                this.onBorder = true;
                this.safeX = this.playerX;
                this.safeY = this.playerY;

                v = 10000;

                // cover the captured part with filled rectangles
                for (int k = 0; k < this.secondPartSize; ++k)
                {
                  int kNext;
                  if ((kNext = k + 1) >= this.secondPartSize) {
                    kNext = 0;
                  }
                  int startX = this.secondPartX[k];
                  int startY = this.secondPartY[k];
                  int endX = this.secondPartX[kNext];
                  int endY = this.secondPartY[kNext];
                  boolean hit = false;
                  boolean growRight = false;
                  boolean growUp = false;
                  boolean growLeft = false;
                  boolean growDown = false;
                  boolean skip = false;
                  int minX;
                  int maxX;
                  if (startX <= endX) {
                    minX = startX;
                    maxX = endX;
                  } else {
                    minX = endX;
                    maxX = startX;
                  }
                  int minY;
                  int maxY;
                  if (startY <= endY) {
                    minY = startY;
                    maxY = endY;
                  } else {
                    minY = endY;
                    maxY = startY;
                  }
                  int edgeMinX = minX;
                  int edgeMaxX = maxX;
                  int edgeMinY = minY;
                  int edgeMaxY = maxY;

                  int originX = minX;
                  int originY = minY;

                  // A vertical edge is skipped when it is at most one pixel long or another vertex
                  // sits one pixel to either side. Otherwise a probe one pixel right at mid-height
                  // decides the side, and the sweep goes left if that point is not inside.
                  if (edgeMinX == edgeMaxX) {
                    if (edgeMaxY - edgeMinY <= 1) {
                      skip = true;
                    }
                    for (int other = 0; other < this.secondPartSize; ++other) {
                      if ((other != k) && (this.secondPartX[other] == edgeMinX + 1)) {
                        skip = true;
                      }
                      if ((other != k) && (this.secondPartX[other] == edgeMinX - 1)) {
                        skip = true;
                      }
                    }
                    int probeX = edgeMinX + 1;
                    if (classifyPoint(probeX, edgeMinY + (edgeMaxY - edgeMinY) / 2, this.secondPartX, this.secondPartY, this.secondPartSize) != 'i') {
                      probeX = edgeMinX - 1;
                    }
                    if (probeX > edgeMinX) {
                      growRight = true;
                    }
                    if (probeX < edgeMinX) {
                      growLeft = true;
                    }
                  }
                  else {
                    // A horizontal edge follows the same rules on y, probing one pixel below at
                    // mid-width, and sweeps up if that point is not inside.
                    if (edgeMaxX - edgeMinX <= 1) {
                      skip = true;
                    }
                    for (int other = 0; other < this.secondPartSize; ++other) {
                      if ((other != k) && (this.secondPartY[other] == edgeMinY + 1)) {
                        skip = true;
                      }
                      if ((other != k) && (this.secondPartY[other] == edgeMinY - 1)) {
                        skip = true;
                      }
                    }
                    int probeY = edgeMinY + 1;
                    if (classifyPoint(edgeMinX + (edgeMaxX - edgeMinX) / 2, probeY, this.secondPartX, this.secondPartY, this.secondPartSize) != 'i') {
                      probeY = edgeMinY - 1;
                    }
                    if (probeY > edgeMinY) {
                      growDown = true;
                    }
                    if (probeY < edgeMinY) {
                      growUp = true;
                    }
                  }
                  // The sweep segment is shortened by one pixel at each end, so it does not start
                  // out touching the edges that meet it at its corners.
                  if (growUp || growDown) {
                    minX += 1;
                    maxX -= 1;
                  }
                  if (growRight || growLeft) {
                    minY += 1;
                    maxY -= 1;
                  }
                  // push the edge inwards until it meets another edge
                  while (!hit && !skip)
                  {
                    for (int other = 0; other < this.secondPartSize; ++other) {
                      int otherNext;
                      if ((otherNext = other + 1) >= this.secondPartSize) {
                        otherNext = 0;
                      }
                      int otherMinX;
                      int otherMaxX;
                      if (this.secondPartX[other] <= this.secondPartX[otherNext]) {
                        otherMinX = this.secondPartX[other];
                        otherMaxX = this.secondPartX[otherNext];
                      } else {
                        otherMinX = this.secondPartX[otherNext];
                        otherMaxX = this.secondPartX[other];
                      }
                      int otherMinY;
                      int otherMaxY;
                      if (this.secondPartY[other] <= this.secondPartY[otherNext]) {
                        otherMinY = this.secondPartY[other];
                        otherMaxY = this.secondPartY[otherNext];
                      } else {
                        otherMinY = this.secondPartY[otherNext];
                        otherMaxY = this.secondPartY[other];
                      }
                      // A hit is an overlap between the sweep box and another edge's box. The test
                      // runs both ways, so a long edge containing a short sweep, or the reverse,
                      // is caught.
                      if ((other != k) && ((otherMinX >= minX && otherMinX <= maxX) || (otherMaxX >= minX && otherMaxX <= maxX)) && ((otherMinY >= minY && otherMinY <= maxY) || (otherMaxY >= minY && otherMaxY <= maxY)))
                      {
                        hit = true;
                      }
                      if ((other != k) && ((minX >= otherMinX && minX <= otherMaxX) || (maxX >= otherMinX && maxX <= otherMaxX)) && ((minY >= otherMinY && minY <= otherMaxY) || (maxY >= otherMinY && maxY <= otherMaxY)))
                      {
                        hit = true;
                      }
                    }

                    // With no hit, the whole segment moves one pixel in the sweep direction.
                    if (!hit) {
                      if (growUp) {
                        minY -= 1;
                        maxY -= 1;
                      }
                      if (growDown) {
                        minY += 1;
                        maxY += 1;
                      }
                      if (growRight) {
                        minX += 1;
                        maxX += 1;
                      }
                      if (growLeft) {
                        minX -= 1;
                        maxX -= 1;
                      }
                    }

                  }

                  if (!skip)
                  {
                    // The rectangle spans from the original edge to where the sweep stopped. A
                    // vertical edge at x 10 from y 0 to 20 that sweeps right and stops at x 30
                    // gives origin (10,0), width 20 and height 19 - 0 + 1 = 20.
                    if (growRight || growDown)
                    {
                      this.rectX[this.rectCount] = originX;
                      this.rectY[this.rectCount] = originY;
                      this.rectWidth[this.rectCount] = (maxX - originX);
                      this.rectHeight[this.rectCount] = (maxY - originY + 1);
                    }

                    if (growLeft)
                    {
                      this.rectX[this.rectCount] = maxX;
                      this.rectY[this.rectCount] = originY;
                      this.rectWidth[this.rectCount] = (originX - maxX);
                      this.rectHeight[this.rectCount] = (maxY - originY + 1);
                    }

                    if (growUp)
                    {
                      this.rectX[this.rectCount] = originX;
                      this.rectY[this.rectCount] = maxY;
                      this.rectWidth[this.rectCount] = (maxX - originX + 1);
                      this.rectHeight[this.rectCount] = (originY - maxY);
                    }

                    if (growDown)
                    {
                      this.rectX[this.rectCount] = originX;
                      this.rectY[this.rectCount] = originY;
                      this.rectWidth[this.rectCount] = (maxX - originX + 1);
                      this.rectHeight[this.rectCount] = (maxY - originY);
                    }

                    // A rectangle identical to one already in the list is not added again.
                    for (int other = 0; other < this.rectCount; ++other) {
                      if ((this.rectX[other] == this.rectX[this.rectCount]) && (this.rectY[other] == this.rectY[this.rectCount]) && (this.rectWidth[other] == this.rectWidth[this.rectCount]) && (this.rectHeight[other] == this.rectHeight[this.rectCount]))
                      {
                        skip = true;
                      }
                    }
                    if (!skip)
                    {
                      this.rectCount += 1;
                    }
                  }

                }

              }

            }

          }

        }

      }

      // While the player is off the border, any enemy box corner inside a trail segment's bounding
      // box costs a life, and both loops end after the first hit.
      for (int e = 0; e < this.enemyCount; ++e) {
        for (int k = 0; k < this.trailLength; ++k)
        {
          if ((
            (isOnSegment(this.enemyX[e], this.enemyY[e], this.trailX[k], this.trailY[k], this.trailX[(k + 1)], this.trailY[(k + 1)])) || (isOnSegment(this.enemyX[e] + enemyWidth, this.enemyY[e], this.trailX[k], this.trailY[k], this.trailX[(k + 1)], this.trailY[(k + 1)])) || (isOnSegment(this.enemyX[e], this.enemyY[e] + enemyHeight, this.trailX[k], this.trailY[k], this.trailX[(k + 1)], this.trailY[(k + 1)])) || (isOnSegment(this.enemyX[e] + enemyWidth, this.enemyY[e] + enemyHeight, this.trailX[k], this.trailY[k], this.trailX[(k + 1)], this.trailY[(k + 1)]))) && (!(this.onBorder)))
          {
            loseLife();
            k = 10000;
            e = this.enemyCount;
          }
        }

      }

      // Touching an earlier trail segment costs the player a life; the newest segment is excluded.
      // After loseLife, trailLength is 0, so the loop stops.
      for (int k = 0; k < this.trailLength - 1; ++k) {
        if (isOnSegment(this.playerX, this.playerY, this.trailX[k], this.trailY[k], this.trailX[(k + 1)], this.trailY[(k + 1)])) {
          loseLife();
        }
      }
      // Removing every enemy also advances the level.
      if (this.enemyCount < 1) {
        this.level += 1;
        resetLevel();
      }
    }
  }

  // true when the two edges share a corner and the point lies on that corner
  private static boolean isSharedCorner(int x, int y, int ax1, int ay1, int ax2, int ay2, int bx1, int by1, int bx2, int by2)
  {
    boolean result = false;
    boolean firstShared = false;
    boolean secondShared = false;
    // The first pass notes which end of the first edge, (ax1,ay1) or (ax2,ay2), coincides with an
    // end of the second edge.
    if ((ax1 == bx1) && (ay1 == by1)) {
      result = true;
      firstShared = true;
    }
    if ((ax1 == bx2) && (ay1 == by2)) {
      result = true;
      firstShared = true;
    }
    if ((ax2 == bx1) && (ay2 == by1)) {
      result = true;
      secondShared = true;
    }
    if ((ax2 == bx2) && (ay2 == by2)) {
      result = true;
      secondShared = true;
    }
    // In the second pass, a shared first end counts only if the point equals (ax1, ay1), and a
    // shared second end only if the point equals (bx1, by1).
    if (result) {
      result = false;
      if ((firstShared) && (x == ax1) && (y == ay1)) {
        result = true;
      }
      if ((secondShared) && (x == bx1) && (y == by1)) {
        result = true;
      }
    }
    return result;
  }

  private final void loseLife()
  {
    // The player returns to the safe point, and every trail entry through index trailLength is
    // zeroed.
    this.playerX = this.safeX;
    this.playerY = this.safeY;

    for (int i = 0; i <= this.trailLength; ++i) {
      this.trailX[i] = 0;
      this.trailY[i] = 0;
    }
    this.trailLength = 0;

    this.movingRight = false;
    this.movingLeft = false;
    this.movingUp = false;
    this.movingDown = false;
    this.onBorder = true;

    // Losing the last life sets gameOver, and paintContent then finishes the game once.
    this.lives -= 1;
    if (this.lives < 1) {
      this.gameOver = true;
    }
    requestLayout();
    this.resources.acceptsKey(500);
  }

  public final synchronized void onKeyReleased(int eventCode)
  {
    // On the BlackBerry build, releases are ignored and update releases the held direction by
    // timer instead.
    if (!(this.blackBerryBuild))
      releaseCommand(eventCode);
  }

  public final synchronized void onKeyPressed(int keyCode)
  {
    // Pressing a different direction there first releases the held one, so two directions are
    // never held together.
    if ((this.blackBerryBuild) && (this.heldCommand != 0)) {
      if (this.heldCommand != keyCode)
      {
        releaseCommand(this.heldCommand);
      }
    }

    if (keyCode == -1001) {
      this.resources.load();
    }

    if (keyCode == -1000) {
      this.menu.togglePause();
    }
    // Direction keys work only while the game is neither over nor paused: -1003, -1002, -1005 and
    // -1004 start right, left, up and down.
    if ((!(this.gameOver)) && (!(this.paused)))
    {
      if (keyCode == -1003) {
        startMovingRight();
      }

      if (keyCode == -1002) {
        startMovingLeft();
      }

      if (keyCode == -1005) {
        startMovingUp();
      }

      if (keyCode == -1004) {
        startMovingDown();
      }
      // The repeat flags only affect the start-moving call just made, so they are cleared right
      // after it.
      this.upRepeated = false;
      this.downRepeated = false;
      this.rightRepeated = false;
      this.leftRepeated = false;
    }

    // Each start-moving method sets heldCommand, so any direction press pushes the automatic
    // release 150 ms ahead.
    if (this.heldCommand != 0)
      this.releaseTime = (System.currentTimeMillis() + 150L);
  }

  private  void startMovingDown()
  {
    // The direction is recorded for the timed release even when the turn is refused.
    this.heldCommand = -1004;
    // A reversal from up to down is refused while off the border, since the player would run back
    // over the trail; on the border any turn is allowed.
    if ((this.direction != 0) || (this.onBorder))
    {
      this.movingRight = false;
      this.movingLeft = false;
      this.movingUp = false;
      this.movingDown = false;
      if (this.direction == 1)
        this.downRepeated = true;
      this.direction = 1;

      this.movingDown = true;

      // Leaving the border is confirmed by checking the position against every edge.
      if (this.onBorder) {
        this.onBorder = false;

        for (int i = 0; i < this.polygonSize; ++i)
        {
          int next;
          if ((next = i + 1) >= this.polygonSize) {
            next = 0;
          }
          if (isOnSegment(this.playerX, this.playerY, this.polygonX[i], this.polygonY[i], this.polygonX[next], this.polygonY[next]))
          {
            this.onBorder = true;
          }
        }
      }
      // Off the border, a real turn appends the current position as a trail point, while pressing
      // the same direction again adds nothing. Moving right at (40,60) and then pressing down
      // appends (40,60).
      if ((this.onBorder) || (this.downRepeated)) return;
      this.trailX[this.trailLength] = this.playerX;
      this.trailY[this.trailLength] = this.playerY;
      this.trailLength += 1;
    }
  }

  private  void startMovingUp()
  {
    this.heldCommand = -1005;
    // Up is refused only while heading down off the border.
    if ((this.direction != 1) || (this.onBorder))
    {
      this.movingRight = false;
      this.movingLeft = false;
      this.movingUp = false;
      this.movingDown = false;
      // Pressing up while already heading up marks a repeat, so no duplicate turn point is added.
      if (this.direction == 0) {
        this.upRepeated = true;
      }
      this.direction = 0;

      this.movingUp = true;

      if (this.onBorder) {
        this.onBorder = false;

        for (int i = 0; i < this.polygonSize; ++i)
        {
          int next;
          if ((next = i + 1) >= this.polygonSize) {
            next = 0;
          }
          if (isOnSegment(this.playerX, this.playerY, this.polygonX[i], this.polygonY[i], this.polygonX[next], this.polygonY[next]))
          {
            this.onBorder = true;
          }
        }
      }
      if ((!(this.onBorder)) && (!(this.upRepeated)))
      {
        this.trailX[this.trailLength] = this.playerX;
        this.trailY[this.trailLength] = this.playerY;
        this.trailLength += 1;
      }
    }
  }

  private  void startMovingLeft()
  {
    this.heldCommand = -1002;
    // Left is refused only while heading right off the border; otherwise the same turn rules as
    // the vertical methods apply.
    if ((this.direction == 3) && (!(this.onBorder)))
      return;
    this.movingRight = false;
    this.movingLeft = false;
    this.movingUp = false;
    this.movingDown = false;
    if (this.direction == 2) {
      this.leftRepeated = true;
    }
    this.direction = 2;

    this.movingLeft = true;

    if (this.onBorder) {
      this.onBorder = false;

      for (int i = 0; i < this.polygonSize; ++i)
      {
        int next;
        if ((next = i + 1) >= this.polygonSize) {
          next = 0;
        }
        if (isOnSegment(this.playerX, this.playerY, this.polygonX[i], this.polygonY[i], this.polygonX[next], this.polygonY[next]))
        {
          this.onBorder = true;
        }
      }
    }
    if ((this.onBorder) || (this.leftRepeated)) return;
    this.trailX[this.trailLength] = this.playerX;
    this.trailY[this.trailLength] = this.playerY;
    this.trailLength += 1;
  }

  private void startMovingRight()
  {
    this.heldCommand = -1003;
    // Right is refused only while heading left off the border.
    if ((this.direction == 2) && (!(this.onBorder)))
      return;
    this.movingRight = false;
    this.movingLeft = false;
    this.movingUp = false;
    this.movingDown = false;
    if (this.direction == 3) {
      this.rightRepeated = true;
    }
    this.direction = 3;
    this.movingRight = true;
    if (this.onBorder) {
      this.onBorder = false;
      for (int i = 0; i < this.polygonSize; ++i)
      {
        int next;
        if ((next = i + 1) >= this.polygonSize) {
          next = 0;
        }
        if (isOnSegment(this.playerX, this.playerY, this.polygonX[i], this.polygonY[i], this.polygonX[next], this.polygonY[next]))
        {
          this.onBorder = true;
        }
      }
    }
    if ((this.onBorder) || (this.rightRepeated)) return;
    this.trailX[this.trailLength] = this.playerX;
    this.trailY[this.trailLength] = this.playerY;
    this.trailLength += 1;
  }

  public final boolean handlePointer(int x, int y)
  {
    // A tap in the bottom-right button area acts like key -1001, and one in the bottom-left area
    // like key -1000; both consume the event.
    if ((y > GameScene.getScreenHeight() - this.rightButtonImage.getHeight()) && (x > GameScene.getScreenWidth() - this.rightButtonImage.getWidth())) {
      this.resources.load();
      return true;
    }

    if ((y > GameScene.getScreenHeight() - this.leftButtonImage.getHeight()) && (x < this.leftButtonImage.getWidth())) {
      this.menu.togglePause();
      return true;
    }

    // Other taps map through GameScene.getDirection: 6 is down, 3 right, 12 up and 9 left, each
    // handled like the matching key press. Any other value, or a tap while paused or after game
    // over, returns false.
    if ((!(this.gameOver)) && (!(this.paused)))
      switch (GameScene.getDirection(x, y))
      {
      case 6:
        startMovingDown();
        this.upRepeated = false;
        this.downRepeated = false;
        this.rightRepeated = false;
        this.leftRepeated = false;

        if (this.heldCommand != 0)
          this.releaseTime = (System.currentTimeMillis() + 150L);
        return true;
      case 3:
        startMovingRight();
        this.upRepeated = false;
        this.downRepeated = false;
        this.rightRepeated = false;
        this.leftRepeated = false;

        if (this.heldCommand != 0)
          this.releaseTime = (System.currentTimeMillis() + 150L);
        return true;
      case 12:
        startMovingUp();
        this.upRepeated = false;
        this.downRepeated = false;
        this.rightRepeated = false;
        this.leftRepeated = false;

        if (this.heldCommand != 0)
          this.releaseTime = (System.currentTimeMillis() + 150L);
        return true;
      case 9:
        startMovingLeft();
        this.upRepeated = false;
        this.downRepeated = false;
        this.rightRepeated = false;
        this.leftRepeated = false;

        if (this.heldCommand != 0) {
          this.releaseTime = (System.currentTimeMillis() + 150L);
        }
        return true;
      }

    return false;
  }

  private void releaseCommand(int eventCode)
  {
    // Each direction is cleared by its negative code or by either of two further codes; right, for
    // example, by -1003, 5 or 54.
    if ((eventCode == -1003) || (eventCode == 5) || (eventCode == 54))
      this.movingRight = false;
    if ((eventCode == -1002) || (eventCode == 2) || (eventCode == 52))
      this.movingLeft = false;
    if ((eventCode == -1005) || (eventCode == 50) || (eventCode == 1))
      this.movingUp = false;
    if ((eventCode == -1004) || (eventCode == 56) || (eventCode == 6))
      this.movingDown = false;
    // On BlackBerry the timer state is reset, so update does not release the direction again.
    if (this.blackBerryBuild) {
      this.heldCommand = 0;
      this.releaseTime = 0L;
    }
  }

  private static boolean isOnSegment(int x, int y, int x1, int y1, int x2, int y2)
  {
    // True when (x, y) lies in the segment's bounding box, ends included; the four branches cover
    // the four orderings of the end coordinates. For the axis-aligned edges used here the box is
    // the segment itself: (5,3) is on (5,0)-(5,10), but (6,3) is not.
    boolean result = false;

    if ((x1 <= x2) && (y1 <= y2) && (x >= x1) && (x <= x2) && (y >= y1) && (y <= y2))
    {
      result = true;
    }

    if ((x1 <= x2) && (y1 > y2) && (x >= x1) && (x <= x2) && (y >= y2) && (y <= y1))
    {
      result = true;
    }

    if ((x1 > x2) && (y1 <= y2) && (x >= x2) && (x <= x1) && (y >= y1) && (y <= y2))
    {
      result = true;
    }

    if ((x1 > x2) && (y1 > y2) && (x >= x2) && (x <= x1) && (y >= y2) && (y <= y1))
    {
      result = true;
    }

    return result;
  }

  private final void resetLevel() {
    // Finishing a level is worth 100 points, and the score at this moment becomes the base that
    // the captured percent is added to.
    if (this.level > 1) {
      setScore(getScore() + 100);
    }

    this.levelStartScore = getScore();

    this.percent = 0;

    this.direction = 0;

    // The player starts at the middle of the bottom edge, which is also the first safe point.
    this.playerX = (this.fieldWidth / 2);
    this.playerY = this.fieldBottom;

    this.safeX = this.playerX;
    this.safeY = this.playerY;

    this.polygonSize = 4;

    this.polygonX[0] = 0;
    this.polygonY[0] = 0;
    this.polygonX[1] = (this.fieldWidth - 1);
    this.polygonY[1] = 0;
    this.polygonX[2] = (this.fieldWidth - 1);
    this.polygonY[2] = this.fieldBottom;
    this.polygonX[3] = 0;
    this.polygonY[3] = this.fieldBottom;

    this.fullArea = 0;

    // Shoelace area of the starting rectangle, (fieldWidth - 1) times fieldBottom; a field 200
    // wide with fieldBottom 150 gives 199 * 150 = 29850.
    for (int i = 0; i < this.polygonSize; ++i)
    {
      int next;
      if ((next = i + 1) >= this.polygonSize) {
        next = 0;
      }
      int previous;
      if ((previous = i - 1) < 0) {
        previous = this.polygonSize - 1;
      }

      this.fullArea += this.polygonX[i] * (this.polygonY[next] - this.polygonY[previous]);
    }

    this.fullArea /= 2;

    if (this.fullArea < 0) {
      this.fullArea = (-this.fullArea);
    }

    this.movingUp = false;
    this.movingDown = false;
    this.movingLeft = false;
    this.movingRight = false;
    this.trailLength = 0;
    this.rectCount = 0;

    for (int i = 0; i < 150; ++i) {
      this.trailX[i] = 0;
      this.trailY[i] = 0;
    }

    this.onBorder = true;
    this.firstPartSize = 0;
    this.secondPartSize = 0;

    // Spawns one more enemy than the level number. Each starts at least enemyWidth + 5 pixels from
    // the left, with its right side at most fieldWidth - 6, and the same margins apply vertically.
    this.enemyCount = (this.level + 1);
    for (int i = 0; i < this.enemyCount; ++i) {
      this.enemyX[i] = (nextRandom(this.fieldWidth - (enemyWidth << 1) - 10) + enemyWidth + 5);
      this.enemyY[i] = (nextRandom(this.fieldBottom - (enemyHeight << 1) - 10) + enemyHeight + 5);
      this.enemyDirX[i] = nextRandom(2);
      this.enemyDirY[i] = nextRandom(2);
      // Step intervals are 1 to 5, mode and both directions are 0 or 1, and the bounce timer
      // starts at 8, so no nudge happens in the first steps.
      this.enemyStepX[i] = (nextRandom(5) + 1);
      this.enemyStepY[i] = (nextRandom(5) + 1);
      this.enemyMode[i] = nextRandom(2);
      this.enemyStepCounter[i] = 0;
      this.enemyBounceTimer[i] = 8;
      this.enemyJitterTimer[i] = nextRandom(12);
    }

    requestLayout();
  }

  // returns 'v' on a vertex, 'i' inside, 'o' outside and 'e' on an edge of the polygon
  private static char classifyPoint(int x, int y, int[] xs, int[] ys, int count)
  {
    // next runs one ahead of k and wraps to 0, so each pass looks at the edge from k to next.
    int next = 0;

    int rightCrossings = 0;
    int leftCrossings = 0;
    for (int k = 0; k < count; ++k)
    {
      if (++next == count) {
        next = 0;
      }
      // A point on a vertex returns immediately.
      if ((xs[k] == x) && (ys[k] == y))
      {
        return 'v';
      }
      // These flags show whether the edge spans row y, counting an end exactly on y on one side
      // only. Horizontal edges match neither, so the division below never divides by zero.
      boolean crossesAbove = (ys[k] > y) != (ys[next] > y);
      boolean crossesBelow = (ys[k] < y) != (ys[next] < y);
      if (crossesAbove || crossesBelow)
      {
        // crossX is the edge's x at row y in fixed point with 8 fractional bits, using a slope
        // truncated by integer division.
        int crossX = y * ((xs[k] - xs[next] << 8) / (ys[k] - ys[next]))
            - ys[k] * ((xs[k] - xs[next] << 8) / (ys[k] - ys[next])) + (xs[k] << 8);
        // Crossings to the right use the above test and crossings to the left use the below test;
        // for a point off the outline both counts have the same parity.
        if (crossesAbove && crossX > x << 8) {
          ++rightCrossings;
        }

        if (crossesBelow && crossX < x << 8) {
          ++leftCrossings;
        }
      }
    }
    // Different parities mean the point lies on the outline; otherwise an odd count means inside.
    // In the square (0,0), (10,0), (10,10), (0,10), point (5,5) has one crossing on each side and
    // gives 'i'. Point (10,5) has none to the right and one to the left and gives 'e'.
    if (rightCrossings - (rightCrossings / 2 << 1) != leftCrossings - (leftCrossings / 2 << 1))
      return 'e';
    if (rightCrossings - (rightCrossings / 2 << 1) == 1)
      return 'i';

    return 'o';
  }

  private final int nextRandom(int k)
  {
    int j;
    // Random.nextInt() % k can be negative, so k is added back, giving 0 to k - 1; k must be
    // positive, and a k of 0 throws ArithmeticException.
    if ((j = this.random.nextInt() % k) < 0) {
      j += k;
    }
    return j;
  }

  public final Image getHeaderImage(boolean t){
    // true loads image 1 from a new Level6Loader; false loads the named file through the menu
    // controller.
    if (t)
      return new Level6Loader(this).loadImage(1);
    return getMenuController().loadImage("xonix.png");
  }

  public final String getSubtitle()
    {
    return Strings.get(Strings.XONIX_TITLE);
  }

  public final Object[] getHeaderData()
  {
    // Returns the score text, the percent text and a nested label and count pair for lives; at 6
    // or more lives the count gets a "</b>" prefix.
    String score = Strings.get(Strings.SCORE_LABEL) + getScore();
    String livesLabel = Strings.get(Strings.LIVES_LABEL);
    String count =  new StringBuffer().append(this.lives).append("").toString();
    if (this.lives >= 6) {
      count = new StringBuffer().append("</b>").append(this.lives).toString();
    }

    String percent = new StringBuffer().append(this.percent).append("%").toString();
    return new Object[] { score, percent, new Object[] { livesLabel, count } };
  }

  public final void onPause() {
    // While paused is set, update does not step the game and direction input is ignored, until
    // onResume clears it.
    this.paused = true;
  }

  public final void onResume() {
    this.paused = false;
  }

  public final void stopMusic() {
    this.resources.unload();
  }

  public final void releaseResources()
  {
    // Drops the image references; onEnter assigns them again.
    this.rightButtonImage = null;
    this.leftButtonImage = null;
    this.soldierImage = null;
    this.soldierRedImage = null;
    this.shadowLeft = null;
    this.shadowRight = null;
    this.shadowUp = null;
    this.shadowDown = null;
    this.backgroundImage = null;
  }
  public final String getDescription() {
    return new Level6Loader(this).readText();
  }
}
