/*
 * Runs a two-fleet battle on a ten-by-ten grid: the player places five ships, then both sides take
 * turns firing until one side's shipsLeft count reaches 0. Key and pointer input go to tryPlace
 * and playerShoot. shootAt rewrites board cells and fleet counts, startAnimation starts a hit or
 * splash sequence, and update advances it and calls setPhase when it ends, which hands the turn
 * over. When isRunning() is true, the opposing fleet is placed at random and onIdle chooses the
 * return shots; otherwise moves are queued by appendLog, sent by flushPendingLog, and the peer's
 * messages are parsed in onStatus through readNextInt. prepare must set cell and sprite sizes
 * before onEnter builds sprites, and onEnter must fetch graphicsHelper and timer before runTask
 * and resetGame use them.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Implements Runnable so beginRound can hand this screen to timer.startEffectThen; run, when
 * invoked, places at random any ships the player has not yet placed.
 */
public class StoreScreen extends Job implements Runnable {
    private int backgroundColor = 0xffffff;
    private int state = STATE_INACTIVE;
    /**
     * Lengths of the five ships, placed in this order; shipIndex indexes this array, and resetGame
     * sums it into totalCells (2+3+3+4+5 = 17) and sets both shipsLeft counters to its length.
     */
    private static final int[] shipSizes = new int[]{2, 3, 3, 4, 5};
    /**
     * shipIndex is the next ship to place and shipSize its length; after the player's last ship,
     * shipSize is set to 1 so the cursor covers a single cell.
     */
    private int shipIndex;
    private int shipSize;
    private int totalCells;
    /**
     * One PointMatcher per ship. shootAt consults opponentShips for the player's shots and
     * playerShips for incoming shots; opponentShips stays null until the peer's fleet arrives or
     * the computer places it.
     */
    private PointMatcher[] playerShips;
    private PointMatcher[] opponentShips;
    private boolean wasRunning;
    private Image[] softKeyImages;
    private Image messageBar;
    private Image[] backgrounds;
    private Sprite splashSprite;
    private Sprite tankSprite;
    private Sprite smokeSprite;
    private Sprite missSprite;
    private Image selectionImage;
    private Image radarImage;
    // Board cells: the low 16 bits hold the cell type, byte 2 the ship length, byte 3 the ship part index.
    private int[][] playerBoard;
    /**
     * The player's view of the enemy grid. It starts empty and only records shots, so enemy ships
     * show as hit markers and appear in full only once markShip draws a sunk one.
     */
    private int[][] opponentBoard;
    /**
     * Used for the computer's shots only: 0 is unshot, 9 a miss and 10 a hit on the player's grid.
     * runTask allocates it only when isRunning() is true, and each GridWalker is built over it.
     */
    private int[][] targetBoard;
    /**
     * The board paintContent draws, either playerBoard or opponentBoard; it is compared by
     * reference to choose the cursor half and whether smoke and radar appear.
     */
    private int[][] displayedBoard;
    /**
     * Smoke puffs over the player's hit cells, each entry int[]{screenX, screenY, frame}; shootAt
     * creates the vector on first use and resetGame clears it.
     */
    private Vector smokeEffects;
    /**
     * Index into backgrounds: 0 while the player's board is shown, 1 for the opponent's.
     */
    private int boardPhase;
    private static int screenWidth;
    private int boardTop;
    private int boardLeft;
    private int cellSize;
    private int cursorX;
    private int cursorY;
    private boolean horizontal;
    /**
     * Snapshot of !isPaused() taken in runTask; it decides which side of the ready handshake in
     * tryPlace and onStatus this device plays.
     */
    private boolean canResume;
    /**
     * Outgoing messages joined by "I" in appendLog; flushPendingLog sends them in one piece and
     * then drops the buffer.
     */
    private StringBuffer pendingLog;
    /**
     * Unparsed remainder of the current peer message; readNextInt consumes tokens from its front.
     */
    private String incomingData;
    /**
     * shipsLeft[0] counts opponent ships still afloat and shipsLeft[1] the player's; checkGameOver
     * ends the game when either reaches 0.
     */
    private int[] shipsLeft;
    private boolean inputEnabled;
    private Sprite explosionSprite;
    /**
     * Current frame of the hit (explosion) sequence, or -1 when it is idle; splashFrame does the
     * same for misses, and isAnimating tests both.
     */
    private int explosionFrame;
    private int splashFrame;
    /**
     * Ready flags of the setup handshake; run also reads them to decide whether to keep polling
     * for the peer.
     */
    private boolean opponentReady;
    private boolean localReady;
    private boolean canPlay;
    private boolean crossed;
    private boolean roundStarted;
    private boolean cursorVisible;
    private boolean gameEnded;
    private Random random;
    /**
     * A message that arrived during a hit or miss animation; update passes it back to onStatus
     * once the animation ends.
     */
    private String pendingInput;
    private String topText;
    private String bottomText;
    private String rightText;
    private Game11Loader assets;
    private String subtitle;
    private String singleText;
    private Style defaultStyle;
    private Style highlightStyle;
    private String playerName;
    private String opponentName;
    private int[] explosionSize;
    private int[] splashSize;
    private int[] tankSize;
    private int[] smokeSize;
    private int[] missSize;
    private GraphicsHelper graphicsHelper;
    private GameTimer timer;
    /**
     * GridWalker follow-up targets the computer keeps after a hit that did not sink a ship;
     * fromFirst picks whether onIdle uses the oldest or the newest one.
     */
    private Vector walkers;
    private int currentDirection;
    private boolean fromFirst;
    /**
     * Top-left screen position of whichever hit or miss sprite is playing, set by startAnimation.
     */
    private int explosionX;
    private int explosionY;

    /**
     * STATE_SETUP is ship placement. STATE_BATTLE shows the opponent board and lets the player
     * fire. STATE_END shows the player board with the radar overlay while the other side moves.
     */
    private static final int STATE_INACTIVE = 0;
    private static final int STATE_SETUP = 1;
    private static final int STATE_BATTLE = 2;
    private static final int STATE_END = 3;

    // ================= Constructor =================

    public StoreScreen() {
        shipIndex = 0;
        shipSize = shipSizes[0];
        totalCells = 0;
        opponentShips = null;
        wasRunning = false;
        messageBar = null;
        playerBoard = null;
        opponentBoard = null;
        targetBoard = null;
        displayedBoard = null;
        horizontal = false;
        shipsLeft = new int[2];
        // -1 means no hit or miss animation is playing; isAnimating, onStatus and update test for
        // it.
        explosionFrame = -1;
        splashFrame = -1;
        canPlay = false;
        crossed = false;
        cursorVisible = true;
        gameEnded = false;
        random = new Random();
        pendingInput = null;
        topText = "";
        bottomText = "";
        rightText = "";
        assets = null;
        playerName = "";
        opponentName = "";
        graphicsHelper = null;
        timer = null;
        walkers = new Vector();
        fromFirst = false;
        setEnabled(true);
    }

    // ================= Main loop / tasks =================

    public final void runTask() {
        // Starts a round. resetGame clears both boards and fleets, then canResume records
        // !isPaused() for the handshake. With isRunning() true, a blank targetBoard is allocated
        // for the computer's shots before beginRound; otherwise beginRound runs only when
        // canResume is true.
        resetGame();
        canResume = !isPaused();
        setPhase(STATE_SETUP);
        if (isRunning()) {
            targetBoard = new int[10][10];
            for (int y = 0; y < targetBoard.length; y++) {
                for (int x = 0; x < targetBoard[y].length; x++) {
                    targetBoard[y][x] = 0;
                }
            }
            beginRound();
        } else if (canResume) {
            beginRound();
        }
        System.gc();
    }

    // ================= Networking =================

    private String encodeShips() {
        // Serialises the player's fleet as "xPB", the ship count, then for each ship "I" plus the
        // coordinates of its first and last cell. For example, one ship on (0,0)-(1,0) encodes as
        // "xPB1I0I0I1I0", which onStatus parses back with readNextInt.
        StringBuffer sb = new StringBuffer(new StringBuffer().append("xPB").append(playerShips.length).toString());
        for (int i = 0; i < playerShips.length; i++) {
            int[][] points = playerShips[i].getPoints();
            sb.append(new StringBuffer().append("I").append(points[0][0]).append("I").append(points[0][1]).append("I")
                    .append(points[points.length - 1][0]).append("I").append(points[points.length - 1][1]).toString());
        }
        return sb.toString();
    }

    private void flushPendingLog() {
        // Sends the queued log only in the networked game; the buffer is dropped either way, so
        // the next appendLog starts a new message.
        if (!isRunning() && pendingLog != null) {
            sendPending(pendingLog.toString());
        }
        pendingLog = null;
    }

    /**
     * The computer's shot at a player cell. It records 9 (miss) or 10 (hit) on targetBoard, lets
     * shootAt mark the player's board on a hit, and starts the matching animation. Returns whether
     * a ship was hit.
     */
    private boolean aiShoot(int x, int y) {
        boolean miss = false;
        boolean hit = false;
        if (playerBoard[x][y] == 0) {
            miss = true;
            targetBoard[x][y] = 9;
        } else {
            targetBoard[x][y] = 10;
            shootAt(playerBoard, x, y, false);
            hit = true;
        }
        if (miss) {
            startAnimation(EVENT_MISS, x, y);
        } else {
            startAnimation(EVENT_HIT, x, y);
        }
        return hit;
    }

    public final void onIdle() {
        // Chooses the computer's next shot. Without walkers it fires at a random cell; with
        // walkers it steps from a walker's cell in the direction getDirection returns (0
        // decrements y, 1 increments y, 2 decrements x, 3 increments x) and fires there.
        if (walkers.size() == 0) {
            int x = random.nextInt(10);
            int y = random.nextInt(10);
            // Redraws coordinates until it finds a cell that targetBoard still holds as 0, meaning
            // the computer has not shot it yet.
            while (targetBoard[x][y] != 0) {
                x = random.nextInt(10);
                y = random.nextInt(10);
            }
            if (!aiShoot(x, y)) {
                // A miss while walkers exist from earlier hits makes the next turn resume from the
                // oldest walker.
                if (walkers.size() > 0) {
                    fromFirst = true;
                }
                return;
            }
            checkGameOver();
            // Unless the hit sank the ship, shootAt has just added a walker; clearing fromFirst
            // makes the next turn continue from that newest walker.
            fromFirst = false;
        } else {
            GridWalker walker;
            if (fromFirst) {
                walker = (GridWalker) walkers.firstElement();
            } else {
                walker = (GridWalker) walkers.lastElement();
            }
            currentDirection = walker.getDirection();
            // -2 from getDirection means the walker has no direction left to try, so it is dropped
            // and startWorker(10) is called instead of firing this turn.
            if (currentDirection == -2) {
                fromFirst = false;
                walkers.removeElement(walker);
                startWorker(10);
                return;
            }
            // row is used as the x index and column as the y index, matching board[x][y]
            // elsewhere.
            int walkerX = walker.row;
            int walkerY = walker.column;
            switch (currentDirection) {
                case 0:
                    walkerY--;
                    break;
                case 1:
                    walkerY++;
                    break;
                case 2:
                    walkerX--;
                    break;
                case 3:
                    walkerX++;
                    break;
                default:
                    break;
            }
            if (aiShoot(walkerX, walkerY)) {
                checkGameOver();
                // a sunk ship resets the direction, so the walker is only advanced while still hunting
                switch (currentDirection) {
                    case 0:
                        walkerY--;
                        break;
                    case 1:
                        walkerY++;
                        break;
                    case 2:
                        walkerX--;
                        break;
                    case 3:
                        walkerX++;
                        break;
                    default:
                        break;
                }
                // Looks one cell further along the same line. If that cell is off the board or
                // already shot, the next turn switches to the oldest walker; otherwise it keeps
                // extending from this one. For example, a walker at (4,8) moving down hits (4,9),
                // and the next cell has y 10, equal to the board length, so fromFirst becomes
                // true.
                if (walkerY < 0 || walkerX < 0 || walkerY == targetBoard[0].length || walkerX == targetBoard.length
                        || targetBoard[walkerX][walkerY] != 0) {
                    fromFirst = true;
                } else {
                    fromFirst = false;
                }
            } else if (walkers.size() > 0) {
                fromFirst = true;
            }
            // Walkers are removed only once canContinue reports they are spent.
            if (!walker.canContinue()) {
                walkers.removeElement(walker);
            }
        }
    }

    public final void onStatus(String incomingData) {
        // Handles a message from the peer. If an animation is still playing, the whole message is
        // parked in pendingInput and replayed by update, so board changes never overlap an
        // animation. Tokens are then consumed from the front of incomingData until it is empty,
        // and unrecognised data ends parsing.
        pendingInput = null;
        if (explosionFrame > -1 || splashFrame > -1) {
            pendingInput = incomingData;
            return;
        }
        // Once both ready flags are set, the timer effect paused during setup is resumed.
        if (localReady && opponentReady) {
            timer.setEffectPaused(false);
        }
        this.incomingData = incomingData;
        boolean hit = false;
        boolean flushLog = false;
        boolean miss = false;
        int x = -1;
        int y = -1;
        while (this.incomingData.length() > 0) {
            // xPE carries no data and is skipped.
            if (this.incomingData.startsWith("xPE")) {
                this.incomingData = this.incomingData.substring("xPE".length());
            } else if (this.incomingData.startsWith("xPB")) {
                // Only the first fleet message is stored; later ones are read through by the
                // branch below so that the following tokens stay aligned.
                if (opponentShips == null) {
                    timer.setEffectPaused(true);
                    this.incomingData = this.incomingData.substring("xPB".length());
                    int count = readNextInt();
                    // A negative count, or more ships than shipSizes holds, discards the rest of
                    // the message.
                    if (count < 0 || count > shipSizes.length) {
                        this.incomingData = "";
                        break;
                    }
                    PointMatcher[] ships = new PointMatcher[count];
                    boolean valid = true;
                    for (int ship = 0; ship < count; ship++) {
                        int startX = readNextInt();
                        int startY = readNextInt();
                        int endX = readNextInt();
                        int endY = readNextInt();
                        // Each ship must lie on the board, be straight (same x or same y) and list
                        // its lower end first; one bad ship rejects the whole fleet and leaves
                        // opponentShips null. For example, 2I3I2I5 becomes a vertical ship on
                        // (2,3), (2,4) and (2,5).
                        if (!isOnBoard(startX, startY) || !isOnBoard(endX, endY)
                                || (startX != endX && startY != endY) || endX < startX || endY < startY) {
                            valid = false;
                            break;
                        }
                        int[][] shipSquares;
                        if (startX == endX) {
                            shipSquares = new int[endY - startY + 1][2];
                            for (int part = 0; part < shipSquares.length; part++) {
                                shipSquares[part][0] = startX;
                                shipSquares[part][1] = startY + part;
                            }
                        } else {
                            shipSquares = new int[endX - startX + 1][2];
                            for (int part = 0; part < shipSquares.length; part++) {
                                shipSquares[part][0] = startX + part;
                                shipSquares[part][1] = startY;
                            }
                        }
                        ships[ship] = new PointMatcher(shipSquares);
                    }
                    if (valid) {
                        opponentShips = ships;
                    } else {
                        this.incomingData = "";
                    }
                } else {
                    this.incomingData = this.incomingData.substring("xPB".length());
                    int count = readNextInt();
                    for (int skip = 0; skip < count * 4 && this.incomingData.length() > 0; skip++) {
                        readNextInt();
                    }
                }
            } else if (this.incomingData.startsWith("xSP") && !this.incomingData.startsWith("xSPack")) {
                this.incomingData = this.incomingData.substring("xSP".length());
                // On the side whose canResume is false, the peer's xSP sets localReady, and if
                // this side's fleet is already placed (opponentReady), it replies with its fleet
                // and xSP. The other side answers with xSPack and waits in STATE_END; the first
                // side enters STATE_BATTLE on that ack, so it fires first.
                if (!isRunning() && !canResume) {
                    localReady = true;
                    if (opponentReady) {
                        appendLog(encodeShips());
                        appendLog("xSP");
                        timer.hideEffect(true);
                        flushLog = true;
                    }
                } else {
                    opponentReady = true;
                    appendLog("xSPack");
                    flushLog = true;
                    setPhase(STATE_END);
                }
            } else if (this.incomingData.startsWith("xSPack")) {
                this.incomingData = this.incomingData.substring("xSPack".length());
                setPhase(STATE_BATTLE);
            } else if (this.incomingData.startsWith("xSA")) {
                this.incomingData = this.incomingData.substring("xSA".length());
                x = readNextInt();
                y = readNextInt();
                // An off-board shot discards the rest of the message; an on-board one is scored
                // against the player's board, and its hit or miss is animated after the loop.
                if (!isOnBoard(x, y)) {
                    x = -1;
                    y = -1;
                    this.incomingData = "";
                } else if (playerBoard[x][y] == 0) {
                    miss = true;
                } else {
                    shootAt(playerBoard, x, y, false);
                    hit = true;
                }
            } else {
                this.incomingData = "";
            }
        }
        // If the game is not over, queued replies are sent in preference to starting the shot
        // animation; after game over only the display is flushed.
        if (!checkGameOver()) {
            if (flushLog) {
                flushPendingLog();
            } else if (hit) {
                startAnimation(EVENT_HIT, x, y);
            } else if (miss) {
                startAnimation(EVENT_MISS, x, y);
            }
        } else {
            GameScene.flushDisplay();
        }
    }

    // ================= Board / animations =================

    private void syncBoard() {
        // Switches the view back to the player's board with background 0. If smoke puffs exist and
        // the timer is idle, it restarts the timer with 250 so update keeps animating them.
        if (displayedBoard != playerBoard) {
            if (smokeEffects != null && !timer.isRunning()) {
                timer.begin(250);
            }
            displayedBoard = playerBoard;
            boardPhase = 0;
        }
    }

    /**
     * Centres the hit or miss sprite on cell (x,y) and hides the cursor until update ends the
     * animation. With the 240-pixel layout (boardLeft 19, boardTop 77, cellSize 20) and a 26x34
     * explosion, cell (3,2) gives 19+60+(20-26)/2 = 76 and 77+40+(20-34)/2 = 110.
     */
    private void startAnimation(int event, int x, int y) {
        switch (event) {
            case EVENT_HIT:
                explosionFrame = 0;
                explosionX = boardLeft + x * cellSize + (cellSize - explosionSprite.getWidth()) / 2;
                explosionY = boardTop + y * cellSize + (cellSize - explosionSprite.getHeight()) / 2;
                break;
            case EVENT_MISS:
                splashFrame = 0;
                explosionX = boardLeft + x * cellSize + (cellSize - splashSprite.getWidth()) / 2;
                explosionY = boardTop + y * cellSize + (cellSize - splashSprite.getHeight()) / 2;
                break;
            default:
                break;
        }
        cursorVisible = false;
        GameScene.repaintCanvas();
        if (!timer.isRunning()) {
            timer.begin(250);
        }
    }

    public final void update() {
        // Advances whichever animation is running by one frame; when it reaches its sequence
        // length, both frames are cleared, the timer task stops and the turn moves on. Smoke on
        // the player board advances on every call too. When getState() returns 4, only the timer
        // task is stopped.
        if (getState() == 4) {
            timer.stopTask();
            return;
        }
        boolean animDone = false;
        if (explosionFrame > -1) {
            explosionFrame++;
            if (explosionFrame == explosionSprite.getFrameSequenceLength()) {
                animDone = true;
            } else {
                GameScene.flushDisplay();
            }
        } else if (splashFrame > -1) {
            splashFrame++;
            if (splashFrame == splashSprite.getFrameSequenceLength()) {
                animDone = true;
            } else {
                GameScene.flushDisplay();
            }
        }
        if (animDone) {
            explosionFrame = -1;
            splashFrame = -1;
            timer.stopTask();
            GameScene.flushDisplay();
            updateTitleFor(this, 500);
            // The player's own shot has just finished (STATE_BATTLE), so the view goes to
            // STATE_END, and against the computer startWorker(1000) is requested. Otherwise an
            // incoming shot has finished and the player's turn begins.
            if (state == STATE_BATTLE) {
                cursorVisible = true;
                setPhase(STATE_END);
                if (isRunning()) {
                    startWorker(1000);
                }
            } else {
                setPhase(STATE_BATTLE);
            }
            // A message deferred by onStatus is processed only now that no animation blocks it.
            if (pendingInput != null) {
                onStatus(pendingInput);
            }
        }
        // Each puff cycles its own frame index and wraps to 0 at the sequence end, so puffs
        // started at random frames stay out of step.
        if (displayedBoard == playerBoard && smokeEffects != null) {
            for (int i = 0; i < smokeEffects.size(); i++) {
                int[] smoke = (int[]) smokeEffects.elementAt(i);
                smoke[2]++;
                if (smoke[2] == smokeSprite.getFrameSequenceLength()) {
                    smoke[2] = 0;
                }
                smokeEffects.setElementAt(smoke, i);
            }
            GameScene.repaintCanvas();
        }
    }

    /**
     * Once the timer effect and task are stopped, passes 2 to reportError when every opponent ship
     * is sunk, or 3 when every player ship is. In the networked game the event text is the pending
     * log, or "xPE" when nothing is queued; against the computer it stays empty. The result is
     * also stored in gameEnded.
     */
    private boolean checkGameOver() {
        String eventName = "";
        if (!isRunning()) {
            if (pendingLog == null) {
                eventName = "xPE";
            } else {
                eventName = pendingLog.toString();
            }
        }
        boolean gameOver = false;
        if (shipsLeft[0] == 0) {
            timer.stopEffect();
            timer.stopTask();
            reportError(2, eventName);
            gameOver = true;
        } else if (shipsLeft[1] == 0) {
            timer.stopEffect();
            timer.stopTask();
            reportError(3, eventName);
            gameOver = true;
        }
        gameEnded = gameOver;
        return gameOver;
    }

    private void appendLog(String message) {
        // Messages are separated by "I", the same separator readNextInt splits on, so a log such
        // as "xSA3I7IxSP" parses back as one xSA shot followed by xSP.
        if (pendingLog == null) {
            pendingLog = new StringBuffer();
        } else {
            pendingLog.append("I");
        }
        pendingLog.append(message);
    }

    private boolean shootAt(int[][] board, int x, int y, boolean isPlayerTurn) {
        boolean sunk = false;
        // Keeps the ship length and part bytes and swaps the low 16-bit type for its shot form: 0
        // becomes 4, 1/2/3 become 5/6/7 and 11/12/13 become 15/16/17.
        int cellValue = board[x][y] & 0xFFFF;
        board[x][y] = board[x][y] & 0xFFFF0000;
        switch (cellValue) {
            case 0:
                board[x][y] = board[x][y] | 4;
                break;
            case 1:
                board[x][y] = board[x][y] | 5;
                break;
            case 2:
                board[x][y] = board[x][y] | 6;
                break;
            case 3:
                board[x][y] = board[x][y] | 7;
                break;
            case 11:
                board[x][y] = board[x][y] | 15;
                break;
            case 12:
                board[x][y] = board[x][y] | 16;
                break;
            case 13:
                board[x][y] = board[x][y] | 17;
                break;
            default:
                break;
        }
        // The player's shots are tested against the opponent fleet and incoming shots against the
        // player's fleet; the first ship whose matchPoint accepts the cell is the one hit.
        PointMatcher[] fleet;
        if (isPlayerTurn) {
            fleet = opponentShips;
        } else {
            fleet = playerShips;
        }
        for (int i = 0; i < fleet.length; i++) {
            if (fleet[i].matchPoint(x, y)) {
                sunk = true;
                if (!isPlayerTurn) {
                    if (smokeEffects == null) {
                        smokeEffects = new Vector();
                    }
                    // A puff is added over each hit cell of the player's own ships, centred in the
                    // cell and started at a random frame.
                    int smokeY = boardTop + (cellSize - smokeSprite.getHeight()) / 2;
                    int smokeX = boardLeft + (cellSize - smokeSprite.getWidth()) / 2;
                    smokeEffects.addElement(new int[]{smokeX + x * cellSize, smokeY + y * cellSize,
                            random.nextInt(smokeSprite.getFrameSequenceLength())});
                }
                // When isComplete reports the whole ship hit, markShip redraws it as sunk and the
                // matching shipsLeft count drops.
                if (fleet[i].isComplete()) {
                    markShip(board, fleet[i]);
                    if (isPlayerTurn) {
                        shipsLeft[0]--;
                    } else {
                        shipsLeft[1]--;
                    }
                    requestLayout();
                    // Against the computer, walkers standing on the sunk ship are discarded and
                    // currentDirection is reset to -1, so onIdle stops extending along that ship.
                    if (isRunning() && !isPlayerTurn) {
                        Vector remaining = new Vector();
                        int[][] shipPoints = fleet[i].getPoints();
                        Enumeration en = walkers.elements();
                        while (en.hasMoreElements()) {
                            GridWalker walker = (GridWalker) en.nextElement();
                            boolean keep = true;
                            for (int k = 0; k < shipPoints.length; k++) {
                                if (walker.row == shipPoints[k][0] && walker.column == shipPoints[k][1]) {
                                    keep = false;
                                    break;
                                }
                            }
                            if (keep) {
                                remaining.addElement(walker);
                            }
                        }
                        walkers = remaining;
                        currentDirection = -1;
                    }
                } else if (isPlayerTurn) {
                    board[x][y] = 10;
                } else if (isRunning()) {
                    GridWalker newWalker = new GridWalker(targetBoard, x, y, currentDirection);
                    walkers.addElement(newWalker);
                }
                break;
            }
        }
        return sunk;
    }

    private void markShip(int[][] board, PointMatcher ship) {
        // Rewrites every cell of a sunk ship with sunk codes: 21/22/23 for start, middle and end
        // when isLevelRow is true (drawn unrotated), 18/19/20 otherwise (drawn rotated). Each cell
        // is first overwritten with the bare code, so setByteField's OR writes length and part
        // into a zeroed upper half.
        int[][] squares = ship.getPoints();
        int startValue;
        int middleValue;
        int endValue;
        if (ship.isLevelRow()) {
            startValue = 21;
            middleValue = 22;
            endValue = 23;
        } else {
            startValue = 18;
            middleValue = 19;
            endValue = 20;
        }
        int size = ship.size();
        // A one-cell ship gets only the middle code, with no length or part bytes.
        if (size == 1) {
            board[squares[0][0]][squares[0][1]] = middleValue;
            return;
        }
        board[squares[0][0]][squares[0][1]] = startValue;
        board[squares[0][0]][squares[0][1]] = setByteField(board[squares[0][0]][squares[0][1]], (byte) size, OFFSET_SHIP_SIZE);
        board[squares[0][0]][squares[0][1]] = setByteField(board[squares[0][0]][squares[0][1]], (byte) 0, OFFSET_SHIP_PART);
        for (int k = 1; k < size - 1; k++) {
            board[squares[k][0]][squares[k][1]] = middleValue;
            board[squares[k][0]][squares[k][1]] = setByteField(board[squares[k][0]][squares[k][1]], (byte) size, OFFSET_SHIP_SIZE);
            board[squares[k][0]][squares[k][1]] = setByteField(board[squares[k][0]][squares[k][1]], (byte) k, OFFSET_SHIP_PART);
        }
        board[squares[size - 1][0]][squares[size - 1][1]] = endValue;
        board[squares[size - 1][0]][squares[size - 1][1]] = setByteField(board[squares[size - 1][0]][squares[size - 1][1]], (byte) size, OFFSET_SHIP_SIZE);
        board[squares[size - 1][0]][squares[size - 1][1]] = setByteField(board[squares[size - 1][0]][squares[size - 1][1]], (byte) (size - 1), OFFSET_SHIP_PART);
    }

    // ================= placement / setup =================

    private void beginRound() {
        // Marks the round as started for getHeaderData and resets placement to the first ship in
        // vertical orientation. In the networked game it starts the timer effect with this object
        // as its Runnable, then pauses and activates it.
        roundStarted = true;
        requestLayout();
        setPhase(STATE_SETUP);
        shipIndex = 0;
        shipSize = shipSizes[shipIndex];
        horizontal = false;
        if (!isRunning()) {
            timer.startEffectThen(30, 5, this);
            timer.setEffectPaused(true);
            timer.setEffectActive(true);
        }
    }

    public final void onEnter() {
        // Fetches the helper and timer, then builds every image and sprite: by resource index
        // through Game11Loader when a platform property reports large-file support, or from named
        // files otherwise. Hit sprites play frames 0,1,2,1,0 and smoke loops 0,1,2,1; frame sizes
        // come from prepare.
        graphicsHelper = getMenuController();
        timer = getRenderer();
        if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
            startLoading();
            assets = new Game11Loader(this);
            GameScene.flushDisplay();
            softKeyImages = new Image[]{assets.loadImage(SOFTKEY_LEFT), assets.loadImage(SOFTKEY_CENTER),
                    assets.loadImage(SOFTKEY_RIGHT)};
            GameScene.flushDisplay();
            explosionSprite = new Sprite(assets.loadImage(EXPLOSION), explosionSize[0], explosionSize[1]);
            explosionSprite.setFrameSequence(new int[]{0, 1, 2, 1, 0});
            GameScene.flushDisplay();

            messageBar = ImageLoader.loadImage(ImageLoader.BACKGROUND_ID);
            backgrounds = new Image[]{assets.loadImage(BACKGROUND_PLAYER), assets.loadImage(BACKGROUND_OPPONENT)};
            GameScene.flushDisplay();
            splashSprite = new Sprite(assets.loadImage(SPLASH), splashSize[0], splashSize[1]);
            GameScene.flushDisplay();
            tankSprite = new Sprite(assets.loadImage(TANKS), tankSize[0], tankSize[1]);
            GameScene.flushDisplay();
            smokeSprite = new Sprite(assets.loadImage(SMOKE), smokeSize[0], smokeSize[1]);
            GameScene.flushDisplay();
            smokeSprite.setFrameSequence(new int[]{0, 1, 2, 1});
            GameScene.flushDisplay();
            missSprite = new Sprite(assets.loadImage(MISS), missSize[0], missSize[1]);
            GameScene.flushDisplay();
            selectionImage = assets.loadImage(SELECTION);
            GameScene.flushDisplay();
            radarImage = assets.loadImage(RADAR);
            GameScene.flushDisplay();
            onStart();
        } else {
            softKeyImages = new Image[]{graphicsHelper.loadImage("softkey_left.png"),
                    graphicsHelper.loadImage("softkey_center.png"),
                    graphicsHelper.loadImage("softkey_right.png")};
            explosionSprite = new Sprite(graphicsHelper.loadImage("exp.png"), explosionSize[0], explosionSize[1]);
            explosionSprite.setFrameSequence(new int[]{0, 1, 2, 1, 0});
            backgrounds = new Image[]{graphicsHelper.loadImage("bg_player.jpg"),
                    graphicsHelper.loadImage("bg_opponent.jpg")};
            splashSprite = new Sprite(graphicsHelper.loadImage("wetsplash.png"), splashSize[0], splashSize[1]);
            tankSprite = new Sprite(graphicsHelper.loadImage("tanks.png"), tankSize[0], tankSize[1]);
            smokeSprite = new Sprite(graphicsHelper.loadImage("smoke.png"), smokeSize[0], smokeSize[1]);
            smokeSprite.setFrameSequence(new int[]{0, 1, 2, 1});
            missSprite = new Sprite(graphicsHelper.loadImage("missHit.png"), missSize[0], missSize[1]);
            radarImage = graphicsHelper.loadImage("radar.png");
            messageBar = graphicsHelper.loadImage("msg.png");
            selectionImage = graphicsHelper.loadImage("selection.png");
        }
        resetGame();
    }

    private void resetGame() {
        // Clears all per-round state: fleets, ready flags, walkers, smoke, boards and animation
        // frames. displayedBoard is nulled before syncBoard, so the view always switches to the
        // fresh player board with background 0.
        opponentShips = null;
        roundStarted = false;
        localReady = false;
        opponentReady = false;
        canPlay = true;
        gameEnded = false;
        crossed = false;
        cursorVisible = true;
        gameEnded = false;
        pendingInput = null;
        smokeEffects = null;
        fromFirst = false;
        walkers.removeAllElements();

        totalCells = 0;
        for (int i = 0; i < shipSizes.length; i++) {
            totalCells += shipSizes[i];
        }

        playerShips = new PointMatcher[shipSizes.length];
        targetBoard = null;
        playerBoard = new int[10][10];
        opponentBoard = new int[10][10];
        displayedBoard = null;
        syncBoard();
        for (int y = 0; y < playerBoard.length; y++) {
            for (int x = 0; x < playerBoard[y].length; x++) {
                playerBoard[y][x] = 0;
                opponentBoard[y][x] = 0;
            }
        }

        inputEnabled = true;
        rightText = new StringBuffer().append("</w>").append(Strings.getString(Strings.TEXT_RIGHT_KEY)).toString();
        subtitle = new StringBuffer().append(" ").append(Strings.getString(Strings.TEXT_SUBTITLE)).toString();
        // Shortens the subtitle two characters at a time until it, the header width and the width
        // of "... " fit in screenWidth, then appends "...".
        if (graphicsHelper.getTextWidth(subtitle) + GameScene.defaultHeader.getPrimary() > screenWidth) {
            int ellipsisWidth = graphicsHelper.getTextWidth("... ");
            while (graphicsHelper.getTextWidth(subtitle) + GameScene.defaultHeader.getPrimary() + ellipsisWidth > screenWidth) {
                subtitle = subtitle.substring(0, subtitle.length() - 2);
            }
            subtitle = new StringBuffer().append(subtitle).append("...").toString();
        }
        singleText = Strings.getString(Strings.TEXT_MIDDLE_KEY);
        // Both sides start with one afloat counter per ship size, 5 each.
        shipsLeft = new int[]{shipSizes.length, shipSizes.length};

        requestExit(true);

        cursorX = 0;
        cursorY = 0;
        explosionFrame = -1;
        splashFrame = -1;
        cursorVisible = true;
    }

    public final Image getHeaderImage(boolean large) {
        if (large) {
            // The large variant comes from Game11Loader by resource index, the other from a named
            // file through the menu controller.
            return new Game11Loader(this).loadImage(IMAGE_SUBITEM_ICON);
        }
        return getMenuController().loadImage("subIcon.png");
    }

    public final String getSubtitle() {
        return Strings.getString(Strings.TEXT_TITLE);
    }

    public final void onPause() {
        // Remembers whether the timer effect was running, so onResume restarts it only in that
        // case.
        wasRunning = timer.pauseEffect();
    }

    public final void onResume() {
        if (wasRunning) {
            timer.resumeEffect();
            wasRunning = false;
        }
    }

    // ================= Painting =================

    public final void paintContent(Graphics g) {
        // Draws, in order: the background, every board cell, smoke, the clipped selection cursor,
        // the hit or miss sprite, the soft keys or message bar, and the radar overlay. In the
        // networked game it first reactivates the timer effect during setup and battle.
        if (!isRunning()) {
            if (state != STATE_BATTLE) {
                if (state == STATE_SETUP) {
                    timer.setEffectActive(true);
                }
            } else {
                timer.setEffectActive(true);
            }
        }

        g.setColor(backgroundColor);
        g.fillRect(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
        g.drawImage(backgrounds[boardPhase], 0, GameScene.getDefaultSpacing(), Graphics.TOP | Graphics.LEFT);

        // board
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                boolean sunk = false;
                boolean drawTank = false;
                boolean alongX = true;
                int cellX = x * cellSize + boardLeft;
                int cellY = y * cellSize + boardTop;
                // The low 16 bits pick the picture. Unsunk parts 1-3 and 5-7 draw unrotated, 11-13
                // and 15-17 rotated, and 4 and 10 draw miss-sprite frames 0 and 1. Sunk codes
                // 18-20 clear alongX and then fall through into the 21-23 cases, which share the
                // sunk drawing.
                switch (displayedBoard[x][y] & 0xFFFF) {
                    case 1:
                    case 5:
                    case 2:
                    case 6:
                    case 3:
                    case 7:
                        drawTank = true;
                        alongX = true;
                        break;
                    case 4:
                        missSprite.setFrame(0);
                        missSprite.setPosition(cellX + 1, cellY);
                        missSprite.paint(g);
                        break;
                    case 10:
                        missSprite.setFrame(1);
                        missSprite.setPosition(cellX + 1, cellY);
                        missSprite.paint(g);
                        break;
                    case 11:
                    case 15:
                    case 12:
                    case 16:
                    case 13:
                    case 17:
                        drawTank = true;
                        alongX = false;
                        break;
                    case 18:
                        alongX = false;
                    case 21:
                        sunk = true;
                        drawTank = true;
                        break;
                    case 19:
                        alongX = false;
                    case 22:
                        sunk = true;
                        drawTank = true;
                        break;
                    case 20:
                        alongX = false;
                    case 23:
                        sunk = true;
                        drawTank = true;
                        break;
                    default:
                        break;
                }
                if (drawTank) {
                    int shipLength = getByteField(displayedBoard[x][y], OFFSET_SHIP_SIZE);
                    int part = getByteField(displayedBoard[x][y], OFFSET_SHIP_PART);
                    // the frames of shorter ships come first in the tank strip
                    int frame = 0;
                    // Counts the frames before ships of this length: length 2 starts at 0, 3 at 2,
                    // 4 at 2+3 = 5 and 5 at 2+3+4 = 9; adding the part gives, for example, frame 7
                    // for part 2 of a four-cell ship.
                    for (int n = 2; n < shipLength; n++) {
                        frame += n;
                    }
                    frame += part;
                    // Sunk frames sit in the second half of the sequence, at the same offsets.
                    if (sunk) {
                        frame += tankSprite.getFrameSequenceLength() / 2;
                    }
                    if (alongX) {
                        tankSprite.setTransform(Sprite.TRANS_NONE);
                    } else {
                        tankSprite.setTransform(Sprite.TRANS_ROT90);
                    }
                    tankSprite.setFrame(frame);
                    tankSprite.setPosition(cellX + (cellSize - tankSprite.getWidth()) / 2,
                            cellY + (cellSize - tankSprite.getHeight()) / 2);
                    tankSprite.paint(g);
                }
            }
        }

        if (displayedBoard == playerBoard && smokeEffects != null) {
            for (int i = 0; i < smokeEffects.size(); i++) {
                int[] smoke = (int[]) smokeEffects.elementAt(i);
                smokeSprite.setFrame(smoke[2]);
                smokeSprite.setPosition(smoke[0], smoke[1]);
                smokeSprite.paint(g);
            }
        }

        // selection cursor
        if (state != STATE_END && inputEnabled) {
            // The selection image holds two square cursors side by side, the left one for the
            // player board and the right one for the opponent board; drawing is clipped to the
            // 10x10 board area.
            int half = selectionImage.getWidth() / 2;
            g.setClip(boardLeft, boardTop, cellSize * 10, cellSize * 10);
            int sourceX;
            if (displayedBoard == opponentBoard) {
                sourceX = half;
            } else {
                sourceX = 0;
            }
            g.drawRegion(selectionImage, sourceX, 0, half, half, Sprite.TRANS_NONE, cursorX * cellSize + boardLeft,
                    cursorY * cellSize + boardTop - 1, Graphics.TOP | Graphics.LEFT);
            // During setup the cursor covers every cell the current ship would take, along x when
            // horizontal and along y otherwise; the extra copies skip the first pixel column or
            // row of the image.
            if (state == STATE_SETUP) {
                for (int n = 1; n < shipSize; n++) {
                    if (horizontal) {
                        g.drawRegion(selectionImage, sourceX + 1, 0, half - 1, half, Sprite.TRANS_NONE,
                                (cursorX + n) * cellSize + boardLeft + 1, cursorY * cellSize + boardTop - 1,
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawRegion(selectionImage, sourceX, 1, half, half - 1, Sprite.TRANS_NONE,
                                cursorX * cellSize + boardLeft, (cursorY + n) * cellSize + boardTop,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            g.setClip(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
        }

        if (explosionFrame > -1) {
            explosionSprite.setFrame(explosionFrame);
            explosionSprite.setPosition(explosionX, explosionY);
            explosionSprite.paint(g);
        } else if (splashFrame > -1) {
            splashSprite.setFrame(splashFrame);
            splashSprite.setPosition(explosionX, explosionY);
            splashSprite.paint(g);
        }

        // soft keys
        int screenW = GameScene.getScreenWidth();
        int screenH = GameScene.getScreenHeight();
        boolean drawLabels = false;
        int textOffset = 0;
        // Labels are drawn only when getState() exceeds 1. textOffset centres text vertically in
        // the key image: with a 20-pixel key and 12-pixel text, the text is placed 20-(20-12)/2 =
        // 16 pixels above the screen bottom.
        if (getState() > 1) {
            drawLabels = true;
            textOffset = softKeyImages[1].getHeight()
                    - (softKeyImages[1].getHeight() - graphicsHelper.getTextHeight("S")) / 2;
        }
        g.drawImage(softKeyImages[2], screenW, screenH, Graphics.BOTTOM | Graphics.RIGHT);
        int rightWidth = graphicsHelper.getTextWidth(rightText);
        int rightPadding = (softKeyImages[2].getWidth() - rightWidth) / 2;
        if (drawLabels) {
            graphicsHelper.drawText(g, rightText, screenW - rightPadding - rightWidth, screenH - textOffset, 0, 0,
                    screenW, screenH);
        }
        g.setClip(0, 0, screenW, screenH);
        g.drawImage(softKeyImages[1], screenW / 2, screenH, Graphics.BOTTOM | Graphics.HCENTER);
        int bottomWidth = graphicsHelper.getTextWidth(bottomText);
        if (drawLabels) {
            graphicsHelper.drawText(g, bottomText, screenW / 2 - bottomWidth / 2, screenH - textOffset, 0, 0,
                    screenW, screenH);
        }
        // In setup the left slot shows the place-ship key; in other states it shows the message
        // bar, crossed out when hasItems() is false.
        if (topText != null) {
            if (state == STATE_SETUP) {
                g.setClip(0, 0, screenW, screenH);
                g.drawImage(softKeyImages[0], 0, screenH, Graphics.BOTTOM | Graphics.LEFT);
                int topWidth = graphicsHelper.getTextWidth(topText);
                int topPadding = (softKeyImages[0].getWidth() - topWidth) / 2;
                if (drawLabels) {
                    graphicsHelper.drawText(g, topText, topPadding, screenH - textOffset, 0, 0, screenW, screenH);
                }
            } else {
                g.drawImage(messageBar, 0, screenH - messageBar.getHeight(), Graphics.TOP | Graphics.LEFT);
                if (!hasItems()) {
                    // cross out the message button
                    g.setColor(15539228);
                    g.drawLine(messageBar.getWidth() / 4, screenH - messageBar.getHeight() + 1,
                            messageBar.getWidth() / 4 * 3, screenH - 1);
                    g.drawLine(messageBar.getWidth() / 4 * 3, screenH - messageBar.getHeight() + 1,
                            messageBar.getWidth() / 4, screenH - 1);
                }
            }
        }
        g.setClip(0, 0, screenW, screenH);

        // The radar overlay marks the waiting state on the player's board and is hidden while an
        // animation has cleared cursorVisible.
        if (state == STATE_END && cursorVisible && displayedBoard == playerBoard) {
            g.drawImage(radarImage, boardLeft, boardTop, Graphics.TOP | Graphics.LEFT);
        }
    }

    // ================= Input =================

    private boolean isAnimating() {
        return explosionFrame > -1 || splashFrame > -1;
    }

    public final void onKeyPressed(int keyCode) {
        // The close key always goes to graphicsHelper.load(), even mid-animation or when canPlay
        // is false.
        if (keyCode == KEY_CLOSE) {
            graphicsHelper.load();
            return;
        }

        // Outside setup, the left soft key opens dispatchItems unless an animation is playing; it
        // is checked before the canPlay gate, so it also works while waiting for the opponent.
        if (keyCode == KEY_SOFT_LEFT && !isAnimating()
                && (state == STATE_BATTLE || state == STATE_END)) {
            dispatchItems();
            return;
        }

        // canPlay is cleared while a shot is in flight and during auto-placement; it blocks
        // moving, firing and placing.
        if (!canPlay) {
            return;
        }

        // Cursor moves wrap around. During setup the ship's long axis may start no later than 10 -
        // shipSize, so for a vertical five-cell ship cursorY cycles 0..5 (and cursorX likewise for
        // a horizontal one); other moves cycle 0..9.
        if (keyCode == KEY_DOWN && inputEnabled) {
            cursorY++;
            if (state == STATE_SETUP && !horizontal) {
                if (cursorY > 10 - shipSize) {
                    cursorY = 0;
                }
            } else if (cursorY > 9) {
                cursorY = 0;
            }
        } else if (keyCode == KEY_UP && inputEnabled) {
            cursorY--;
            if (cursorY < 0) {
                if (state == STATE_SETUP && !horizontal) {
                    cursorY = 10 - shipSize;
                } else {
                    cursorY = 9;
                }
            }
        } else if (keyCode == KEY_LEFT && inputEnabled) {
            cursorX--;
            if (cursorX < 0) {
                if (state == STATE_SETUP && horizontal) {
                    cursorX = 10 - shipSize;
                } else {
                    cursorX = 9;
                }
            }
        } else if (keyCode == KEY_RIGHT && inputEnabled) {
            cursorX++;
            if (state == STATE_SETUP && horizontal) {
                if (cursorX > 10 - shipSize) {
                    cursorX = 0;
                }
            } else if (cursorX > 9) {
                cursorX = 0;
            }
        } else if (keyCode == KEY_FIRE) {
            // Fire rotates the ship in setup, and in battle shoots only at a cell the player has
            // not shot yet. The log is sent unless the shot ended the game, in which case
            // checkGameOver has already passed it to reportError.
            if (state == STATE_SETUP) {
                toggleSide();
            } else if (state == STATE_BATTLE && opponentBoard[cursorX][cursorY] == 0) {
                playerShoot(cursorX, cursorY);
                if (!checkGameOver()) {
                    flushPendingLog();
                }
            }
        } else if (keyCode == KEY_SOFT_LEFT && state == STATE_SETUP) {
            // Acts only in setup, where it places the ship at the cursor if it fits.
            tryPlace(cursorX, cursorY, horizontal, true);
        }

        GameScene.repaintCanvas();
    }

    public final boolean handlePointer(int x, int y) {
        // right softkey
        if (y > GameScene.getScreenHeight() - softKeyImages[2].getHeight()
                && x > GameScene.getScreenWidth() - softKeyImages[2].getWidth()) {
            // A touch in the bottom-right area over the right soft key acts like KEY_CLOSE.
            graphicsHelper.load();
            return true;
        }

        // center softkey
        int centerWidth = softKeyImages[1].getWidth();
        int centerHeight = softKeyImages[1].getHeight();
        // The centre soft key mirrors the fire key: it rotates the ship in setup and shoots an
        // unshot cell in battle.
        if (y > GameScene.getScreenHeight() - centerHeight
                && x > (GameScene.getScreenWidth() - centerWidth) / 2
                && x < (GameScene.getScreenWidth() - centerWidth) / 2 + centerWidth) {
            if (state == STATE_SETUP) {
                toggleSide();
            } else if (state == STATE_BATTLE && opponentBoard[cursorX][cursorY] == 0) {
                playerShoot(cursorX, cursorY);
                if (!checkGameOver()) {
                    flushPendingLog();
                }
            }
            GameScene.repaintCanvas();
            return true;
        }

        // left softkey
        if (y > GameScene.getScreenHeight() - softKeyImages[0].getHeight()
                && x < softKeyImages[0].getWidth()) {
            // The left soft key area opens dispatchItems in the battle or waiting state and places
            // the ship in setup; it returns true on every path.
            if (!isAnimating() && (state == STATE_BATTLE || state == STATE_END)) {
                dispatchItems();
                return true;
            }
            if (state == STATE_SETUP) {
                tryPlace(cursorX, cursorY, horizontal, true);
                GameScene.repaintCanvas();
            }
            return true;
        }

        // on board
        if (x > boardLeft && x < boardLeft + 10 * cellSize
                && y > boardTop && y < boardTop + 10 * cellSize) {
            // Board taps only move the cursor, and the strict comparisons exclude the edge pixels.
            // In setup the cursor is pulled back so the ship fits: with a horizontal four-cell
            // ship, a tap in column 8 sets cursorX to 6. Taps return false.
            if (state == STATE_SETUP) {
                cursorX = (x - boardLeft) / cellSize;
                cursorY = (y - boardTop) / cellSize;
                if (horizontal && cursorX > 10 - shipSize) {
                    cursorX = 10 - shipSize;
                } else if (!horizontal && cursorY > 10 - shipSize) {
                    cursorY = 10 - shipSize;
                }
                GameScene.flushDisplay();
            } else if (state == STATE_BATTLE && inputEnabled) {
                cursorX = (x - boardLeft) / cellSize;
                cursorY = (y - boardTop) / cellSize;
                GameScene.flushDisplay();
            }
        }
        return false;
    }

    private void playerShoot(int x, int y) {
        // Locks input until setPhase next enters STATE_BATTLE. In the networked game it queues
        // "xSA" plus the coordinates (for example "xSA3I7"), then scores the shot and starts its
        // animation.
        canPlay = false;
        inputEnabled = false;
        if (!isRunning()) {
            appendLog(new StringBuffer().append("xSA").append(x).append("I").append(y).toString());
        }
        boolean hit = shootAt(opponentBoard, x, y, true);
        if (hit) {
            startAnimation(EVENT_HIT, x, y);
            requestLayout();
        } else {
            startAnimation(EVENT_MISS, x, y);
        }
    }

    public final synchronized void onTimerEvent(int event) {
    }

    // ================= State / accessors =================

    public final boolean isInteractive() {
        return false;
    }

    private void toggleSide() {
        // Flips orientation and moves the cursor back until the ship fits along the new axis; for
        // example, a five-cell ship at cursorX 8 turned horizontal ends at cursorX 5.
        horizontal = !horizontal;
        if (horizontal) {
            while (cursorX + shipSize > 10) {
                cursorX--;
            }
        } else {
            while (cursorY + shipSize > 10) {
                cursorY--;
            }
        }
        GameScene.flushDisplay();
    }

    private void tryPlace(int x, int y, boolean alongX, boolean playerSide) {
        int[][] board;
        PointMatcher[] ships;
        // Places the current ship (shipSize, shipIndex) on the chosen side if every cell is free
        // and inside the board; otherwise it returns and changes nothing. Callers pass x and y in
        // 0..9, so only the far end is bounds-checked.
        if (playerSide) {
            board = playerBoard;
            ships = playerShips;
        } else {
            board = opponentBoard;
            ships = opponentShips;
        }

        boolean fits = true;
        if (alongX) {
            for (int k = 0; k < shipSize; k++) {
                if (x + k >= 10 || board[x + k][y] != 0) {
                    fits = false;
                    break;
                }
            }
        } else {
            for (int k = 0; k < shipSize; k++) {
                if (y + k >= 10 || board[x][y + k] != 0) {
                    fits = false;
                    break;
                }
            }
        }
        if (!fits) {
            return;
        }

        // place the ship
        int[][] cells = new int[shipSize][2];
        // Cells get type codes 1/2/3 (start, middle, end) along x or 11/12/13 along y, each with
        // the ship length in byte 2 and the part index in byte 3; the same cells are collected for
        // the ship's PointMatcher.
        cells[0] = new int[]{x, y};
        if (alongX) {
            if (shipSize == 1) {
                board[x][y] = 2;
                board[x][y] = setByteField(board[x][y], (byte) 1, OFFSET_SHIP_SIZE);
                board[x][y] = setByteField(board[x][y], (byte) 0, OFFSET_SHIP_PART);
            } else {
                board[x][y] = 1;
                board[x][y] = setByteField(board[x][y], (byte) shipSize, OFFSET_SHIP_SIZE);
                board[x][y] = setByteField(board[x][y], (byte) 0, OFFSET_SHIP_PART);
                for (int k = 1; k < shipSize - 1; k++) {
                    board[x + k][y] = 2;
                    cells[k] = new int[]{x + k, y};
                    board[x + k][y] = setByteField(board[x + k][y], (byte) shipSize, OFFSET_SHIP_SIZE);
                    board[x + k][y] = setByteField(board[x + k][y], (byte) k, OFFSET_SHIP_PART);
                }
                board[x + shipSize - 1][y] = 3;
                board[x + shipSize - 1][y] = setByteField(board[x + shipSize - 1][y], (byte) shipSize, OFFSET_SHIP_SIZE);
                board[x + shipSize - 1][y] = setByteField(board[x + shipSize - 1][y], (byte) (shipSize - 1), OFFSET_SHIP_PART);
                cells[shipSize - 1] = new int[]{x + shipSize - 1, y};
            }
        } else if (shipSize == 1) {
            board[x][y] = 12;
            board[x][y] = setByteField(board[x][y], (byte) shipSize, OFFSET_SHIP_SIZE);
            board[x][y] = setByteField(board[x][y], (byte) 0, OFFSET_SHIP_SIZE);
        } else {
            board[x][y] = 11;
            board[x][y] = setByteField(board[x][y], (byte) shipSize, OFFSET_SHIP_SIZE);
            board[x][y] = setByteField(board[x][y], (byte) 0, OFFSET_SHIP_PART);
            for (int k = 1; k < shipSize - 1; k++) {
                board[x][y + k] = 12;
                cells[k] = new int[]{x, y + k};
                board[x][y + k] = setByteField(board[x][y + k], (byte) shipSize, OFFSET_SHIP_SIZE);
                board[x][y + k] = setByteField(board[x][y + k], (byte) k, OFFSET_SHIP_PART);
            }
            board[x][y + shipSize - 1] = 13;
            board[x][y + shipSize - 1] = setByteField(board[x][y + shipSize - 1], (byte) shipSize, OFFSET_SHIP_SIZE);
            board[x][y + shipSize - 1] = setByteField(board[x][y + shipSize - 1], (byte) (shipSize - 1), OFFSET_SHIP_PART);
            cells[shipSize - 1] = new int[]{x, y + shipSize - 1};
        }
        ships[shipIndex] = new PointMatcher(cells);
        shipIndex++;

        // After the last ship, the player's side finishes setup; the computer's placement loop
        // simply stops, since shipIndex has reached the array length.
        if (shipIndex < shipSizes.length) {
            shipSize = shipSizes[shipIndex];
        } else if (playerSide) {
            // player placement complete
            cursorX = 0;
            cursorY = 0;
            inputEnabled = false;
            GameScene.flushDisplay();
            shipSize = 1;
            // Networked handshake. The side with canResume false marks opponentReady, then either
            // sends its fleet and xSP at once (when the peer's xSP already set localReady) or
            // waits in STATE_END. The other side sends its fleet and xSP straight away and waits.
            if (!isRunning()) {
                if (!canResume && !isRunning()) {
                    opponentReady = true;
                    if (localReady) {
                        appendLog(encodeShips());
                        appendLog("xSP");
                        flushPendingLog();
                    } else {
                        setPhase(STATE_END);
                    }
                } else {
                    localReady = true;
                    appendLog(encodeShips());
                    appendLog("xSP");
                    flushPendingLog();
                    setPhase(STATE_END);
                }
            } else {
                // the computer places its fleet
                opponentShips = new PointMatcher[shipSizes.length];
                shipIndex = 0;
                shipSize = shipSizes[0];
                while (shipIndex < shipSizes.length) {
                    tryPlace(random.nextInt(10), random.nextInt(10), random.nextInt(2) == 1, false);
                }
                opponentBoard = new int[10][10];
                setPhase(STATE_BATTLE);
            }
            requestLayout();
        }

        // The cursor returns to the top-left after each attempt that placed a ship.
        cursorX = 0;
        cursorY = 0;
    }

    private void setPhase(int newState) {
        // Applies side effects only when the state actually changes. Setup and waiting show the
        // player board through syncBoard; battle shows the opponent board with background 1, stops
        // the timer task and re-enables input and play. Each state also sets its soft-key labels.
        if (newState == this.state) {
            return;
        }
        switch (newState) {
            case STATE_SETUP:
                topText = new StringBuffer().append("</w>").append(Strings.getString(Strings.TEXT_LEFT_KEY_1)).toString();
                bottomText = new StringBuffer().append("</w>").append(Strings.getString(Strings.TEXT_CENTER_KEY)).toString();
                syncBoard();
                break;
            case STATE_BATTLE:
                // In the networked game the timer effect is shown but paused on the player's turn,
                // and hidden while waiting.
                if (!isRunning()) {
                    timer.showEffect(true);
                    timer.setEffectPaused(true);
                }
                topText = new StringBuffer().append("</w>").append(Strings.getString(Strings.TEXT_LEFT_KEY_2)).toString();
                bottomText = new StringBuffer().append("</w>").append(Strings.getString(Strings.TEXT_RIGHT_KEY_2)).toString();
                if (displayedBoard != opponentBoard) {
                    timer.stopTask();
                    displayedBoard = opponentBoard;
                    boardPhase = 1;
                }
                inputEnabled = true;
                canPlay = true;
                break;
            case STATE_END:
                if (!isRunning()) {
                    timer.hideEffect(true);
                }
                topText = new StringBuffer().append("</w>").append(Strings.getString(Strings.TEXT_LEFT_KEY_2)).toString();
                bottomText = new StringBuffer().append("</w>").append(Strings.getString(Strings.TEXT_RIGHT_KEY_3)).toString();
                syncBoard();
                break;
            default:
                break;
        }
        this.state = newState;
        requestLayout();
        GameScene.repaintCanvas();
    }

    private boolean isOnBoard(int x, int y) {
        // Bounds test against the board dimensions, used to reject off-board coordinates in peer
        // messages.
        return x >= 0 && y >= 0 && x < playerBoard.length && y < playerBoard[x].length;
    }

    private int readNextInt() {
        String token;
        // Takes the next "I"-separated token from incomingData and consumes it with its separator;
        // with no separator left, the whole remainder is the token. A token that is not a decimal
        // integer makes Integer.parseInt throw NumberFormatException to the caller.
        int separator = incomingData.indexOf("I");
        if (separator > -1) {
            token = incomingData.substring(0, separator);
            incomingData = incomingData.substring(separator + 1);
        } else {
            token = incomingData;
            incomingData = "";
        }
        return Integer.parseInt(token);
    }

    // ================= Resources =================

    public final void onDestroy() {
        // Only resets placement through beginRound; images are released separately in
        // releaseResources.
        beginRound();
    }

    public final void releaseResources() {
        // Hands the soft-key and background images to graphicsHelper.setFrames, drops the sprite
        // references and clears the loader's cache.
        if (graphicsHelper != null) {
            graphicsHelper.setFrames(softKeyImages);
            graphicsHelper.setFrames(backgrounds);
        }
        explosionSprite = null;
        splashSprite = null;
        tankSprite = null;
        smokeSprite = null;
        missSprite = null;
        selectionImage = null;
        radarImage = null;
        if (assets != null) {
            assets.clearCache();
        }
    }

    protected final Object[] getHeaderData() {
        // Returns null until beginRound sets roundStarted. During setup it holds the single-key
        // text against the computer, or the header with the truncated subtitle; later it places
        // the two player names around the default header.
        Object[] object = null;
        if (roundStarted) {
            Style scrollingStyle = new Style(1, 4, 0, 0);
            if (state == STATE_SETUP) {
                if (isRunning()) {
                    object = new Object[]{singleText};
                } else {
                    object = new Object[]{new Object[]{GameScene.defaultHeader, scrollingStyle, subtitle}};
                }
            } else {
                if (defaultStyle == null) {
                    defaultStyle = new Style(0);
                    highlightStyle = new Style(1);
                }
                object = new Object[]{new Object[]{highlightStyle, scrollingStyle, playerName}, scrollingStyle,
                        GameScene.defaultHeader, scrollingStyle, new Object[]{opponentName, scrollingStyle, defaultStyle}};
            }
        }
        return object;
    }

    public final void onResult(String[] results) {
        // results[0] is taken as the opponent name and results[1] as the player's; layout is
        // requested only when either truncated name changed.
        String opponent = GameScene.truncate(results[0]);
        String player = GameScene.truncate(results[1]);
        if (!player.equals(playerName) || !opponent.equals(opponentName)) {
            playerName = player;
            opponentName = opponent;
            requestLayout();
        }
    }

    public void run() {
        // Places at random any ships the player has not placed, with input locked meanwhile. If
        // this side is still waiting on its handshake flag, the timer effect is restarted as a
        // TIMER_NET_POLL effect and paused. Does nothing once the game has ended.
        if (!gameEnded) {
            inputEnabled = false;
            canPlay = false;
            while (shipIndex < shipSizes.length) {
                tryPlace(random.nextInt(10), random.nextInt(10), random.nextInt(2) == 1, true);
            }
            canPlay = true;
            inputEnabled = true;
            GameScene.repaintCanvas();
            if ((canResume && !opponentReady) || (!canResume && !localReady)) {
                if (!gameEnded) {
                    timer.stopEffect();
                    timer.startEffect(5, 5, TIMER_NET_POLL);
                    timer.setEffectPaused(true);
                }
            }
        }
    }

    public final void prepare() {
        // Picks the board origin, cell size and sprite frame sizes for four screen widths; on
        // 176-wide screens taller than 208 pixels the board sits lower. onEnter builds sprites
        // from these arrays, so prepare must run first with one of these widths. At width 240 the
        // board spans x 19..219 and y 77..277.
        switch (GameScene.getScreenWidth()) {
            case 176:
                if (GameScene.getScreenHeight() <= 208) {
                    boardTop = 44;
                    boardLeft = 14;
                } else {
                    boardTop = 55;
                    boardLeft = 14;
                }
                cellSize = 15;
                explosionSize = new int[]{19, 25};
                splashSize = new int[]{15, 15};
                tankSize = new int[]{15, 15};
                smokeSize = new int[]{14, 14};
                missSize = new int[]{14, 14};
                break;
            case 240:
                boardTop = 77;
                boardLeft = 19;
                cellSize = 20;
                explosionSize = new int[]{26, 34};
                splashSize = new int[]{20, 20};
                tankSize = new int[]{20, 20};
                smokeSize = new int[]{19, 19};
                missSize = new int[]{19, 19};
                break;
            case 320:
                boardTop = 122;
                boardLeft = 25;
                cellSize = 27;
                explosionSize = new int[]{34, 44};
                splashSize = new int[]{27, 27};
                tankSize = new int[]{27, 27};
                smokeSize = new int[]{27, 27};
                missSize = new int[]{27, 27};
                break;
            case 360:
                boardTop = 156;
                boardLeft = 28;
                cellSize = 30;
                explosionSize = new int[]{39, 51};
                splashSize = new int[]{30, 30};
                tankSize = new int[]{30, 30};
                smokeSize = new int[]{27, 27};
                missSize = new int[]{29, 29};
                break;
            default:
                break;
        }
    }

    public final String getDescription() {
        return new Game11Loader(this).readText();
    }

    public final void reset() {
    }

    // ================= constants =================

    // resource indices
    private static final int SELECTION = 5;
    private static final int RADAR = 4;
    private static final int EXPLOSION = 2;
    private static final int SMOKE = 6;
    private static final int MISS = 3;
    private static final int BACKGROUND_OPPONENT = 0;
    private static final int BACKGROUND_PLAYER = 1;
    private static final int SPLASH = 12;
    private static final int TANKS = 11;
    private static final int SOFTKEY_LEFT = 8;
    private static final int SOFTKEY_CENTER = 7;
    private static final int SOFTKEY_RIGHT = 9;
    private static final int IMAGE_SUBITEM_ICON = 10;

    // events
    private static final int EVENT_HIT = 0;
    private static final int EVENT_MISS = 1;

    // byte positions inside a board cell
    private static final byte OFFSET_SHIP_SIZE = 2;
    /**
     * setByteField and getByteField shift by index × 8, so the length sits at bits 16-23 and the
     * part index at bits 24-31.
     */
    private static final byte OFFSET_SHIP_PART = 3;

    private static final int TIMER_NET_POLL = 2;

    private static final int KEY_CLOSE = -1001;

    private static final int KEY_SOFT_LEFT = -1000;
    private static final int KEY_DOWN = -1004;
    private static final int KEY_UP = -1005;
    private static final int KEY_LEFT = -1002;
    private static final int KEY_RIGHT = -1003;

    private static final int KEY_FIRE = -1006;

    static {
        // Read once when the class loads; resetGame uses it to fit the subtitle.
        screenWidth = Integer.parseInt(GameDataReader.getProperty("com.Skiller.propery.screenWidth"));
    }

    private static int setByteField(int target, byte fieldValue, byte fieldIndex) {
        // ORs fieldValue, shifted left by fieldIndex × 8, into target without clearing that byte,
        // so callers write only into a freshly assigned cell. For example, length 4 at index 2
        // adds 4 << 16 = 0x40000.
        int addOnValue;
        target |= (addOnValue = fieldValue << (fieldIndex << 3));
        return target;
    }

    private static int getByteField(int target, byte fieldIndex) {
        // Shifts right by fieldIndex × 8 and keeps the low four bits, enough for lengths up to 5
        // and parts up to 4. For example, 0x01030002 (type 2, length 3, part 1) gives 3 for index
        // 2 and 1 for index 3.
        int addOnValue = target >> (fieldIndex << 3);
        addOnValue &= 0xF;
        return addOnValue;
    }
}
