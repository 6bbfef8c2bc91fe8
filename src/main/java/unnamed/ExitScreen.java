/*
 * A backgammon-style board for two sides, each with 15 checkers, plus a bar, bearing off and a
 * computer opponent. onEnter sizes the layout and loads images, then resetGame builds 24 Slider
 * points and the opening position. setGameState moves the turn through its phases: 1 animates a
 * local roll and then becomes 2, where keys or the pointer pick moves through selectChecker. State
 * 4 animates the other side's roll, after which doBotMove may search all move sequences. Moves and
 * rolls are written into the text buffer sb as "Xm…"/"Xr…" records, and onStatus replays such text
 * onto the board. checkers, diceMoves, moveList, stackSize (bar), bearoff and pendingReset are the
 * shared board state that the search snapshots and restores.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ExitScreen extends Job {

    private static final int BOARD_WIDTH = Layout.SCREEN_WIDTH;
    private static final int BOARD_HEIGHT = Layout.SCREEN_HEIGHT;
    /**
     * Layout values are static and are overwritten by onEnter for the current screen size; boardX
     * is recomputed there from the board sprite width.
     */
    private static int boardX = 4, boardY = 0, selectMargin = 4, pointMarginH = 11, pointMarginV = 6, separatorWidth = 33, separatorHeight = 111, pointWidth = 25;

    private Random r = new Random();
    private Sprite boardSprite, pointHighlight;
    private Image blackChecker, whiteChecker, blackHighlight, whiteHighlight, dice;
    private Sprite moveArrow;
    private Image menuRightImg;
	private Style itemRight, itemLeft;
	private Slider[] checkers;
    /**
     * selectedChecker is the cursor point (0 to 23). oldChecker is the source of a pending move:
     * -1 for none, 66 for the bar. diceFrames holds the face drawn for each die, and a value of 0
     * means that die is not drawn.
     */
    private int selectedChecker = 0, oldChecker = -1, diceFrames[] = new int[2];
    private String playWhite = "", playBlack = "";
    /**
     * 0 after a reset, 1 while a local roll animates, 2 while the local side picks moves, 4 while
     * the other side's roll animates.
     */
    private int gameState = 0;
    /**
     * Remaining text of a record being replayed by onStatus, consumed from the front by readHex.
     */
    private String moves;
    private StringBuffer sb;
    private int rolls[] = new int[2], rollCounter, diceX, diceY;
    private Image menuLeftImg = null;
    private boolean firstPaint = false;
    private boolean blackMove, selectedStart, barHighlight;
    /**
     * Per side (index 0 for the true side), true while every checker of that side is in its home
     * quarter, which unlocks bearing off in getPointMoves.
     */
    private boolean pendingReset[] = {
	false, false};
    private boolean hasRolled;
    private boolean hasSound = false;
    private boolean currentPlayer;
    private boolean isLarge = GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport");
    /**
     * While true, paintContent draws nothing, so positions half-applied by the search never reach
     * the screen.
     */
    private boolean checkingMoves = false;
    private boolean moveInProgress = false;
    private boolean replayAbort = false;
    /**
     * Die values still unused this turn; doubles give four entries, and applyMove removes the
     * spent ones.
     */
    private int diceMoves[];
    /**
     * Maps a source point (Integer, 66 for the bar) to an int[][] of {destination, die} pairs;
     * checkMoves rebuilds it on every call.
     */
    private Hashtable moveList;
    /**
     * Checkers waiting on the bar, index 0 for the true side.
     */
    private int[] stackSize = new int[2];
    /**
     * Checkers borne off per side; reaching 15 ends the game in checkBearoff.
     */
    private int[] bearoff = {0, 0};
    private Level10Loader resLoader;
    /**
     * Chooses which comparison chain doBotMove uses: 0, a random 0 to 99, or -1 as the fallback.
     */
    private int preRollVal = -1;
    private GraphicsHelper gh = null;
    private GameTimer timer = null;
    /**
     * Points in the order each side travels, starting with the one furthest from home. checkMoves
     * uses the first occupied one as the only point allowed to bear off with a die larger than
     * needed.
     */
    private final int[] whiteStartCheckerSequence = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23};
    private final int[] blackStartCheckerSequence = {23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private boolean playingMove = false;
    private boolean pendingMove = false;

    public ExitScreen() {
	setEnabled(true);
    }

    /**
     * isPaused() decides which side moves first, and the board always starts from the opening
     * position. When isRunning() holds, currentPlayer is set opposite to blackMove and a roll
     * starts at once through getPlayback. Otherwise a roll starts only when bm is true.
     */
    public final void runTask() {
	boolean bm = !isPaused();
	resetGame();
	blackMove = bm;
	checkPending(blackMove);
	timer.hideEffect(true);
	timer.showEffect(true);
	if (bm && !isRunning()) {
	    timer.setEffectActive(true);
	} else {
	    timer.setEffectActive(false);
	}
	if (isRunning()) {
	    timer.setEffectPaused(false);
	    currentPlayer = !blackMove;
	    hasRolled = false;
	    getPlayback();
	    return;
	}
	if (bm) {
	    getPlayback();
	}
    }

    /**
     * Must run before anything draws or takes input: it fetches gh and timer and loads
     * pointHighlight. resetGame depends on pointHighlight, because its width sets the spacing
     * between points.
     */
    public final void onEnter() {
	gh = getMenuController();
	timer = getRenderer();
	boardY = GameScene.getDefaultSpacing() + selectMargin;
	// Larger screens get wider margins and point spacing; a 320x480 screen has its own set, and
	// widths under 240 get the smallest values.
	if (BOARD_WIDTH >= 360) {
	    pointMarginH = 16;
	    pointMarginV = 9;
	    separatorHeight = 172;
	    separatorWidth = 53;
	    pointWidth = 50;
	    boardX = 4;
	    boardY += 45;
	    selectMargin = 4;
	} else if (BOARD_WIDTH == 320 && BOARD_HEIGHT == 480) {
	    pointMarginH = 14;
	    pointMarginV = 8;
	    separatorHeight = 151;
	    separatorWidth = 43;
	    pointWidth = 40;
	    boardY += 20;
	} else if (BOARD_WIDTH >= 240) {
	    pointMarginH = 11;
	    pointMarginV = 6;
	    separatorHeight = 111;
	    separatorWidth = 33;
	    pointWidth = 25;
	} else {
	    pointMarginH = 7;
	    pointMarginV = 4;
	    separatorHeight = 81;
	    separatorWidth = 24;
	    pointWidth = 12;
	}
	if (this.isLarge) {
	    resLoader = new Level10Loader(this);
	    boardSprite = new Sprite(resLoader.loadImage(1));
	    // Centres two copies of the board half: for a width of 240 and a sprite 118 wide, (240 -
	    // 236 - 1) / 2 = 1.
	    boardX = (BOARD_WIDTH - (boardSprite.getWidth() << 1) - 1) / 2;
	    pointHighlight = new Sprite(resLoader.loadImage(6));
	    blackChecker = resLoader.loadImage(3);
	    whiteChecker = resLoader.loadImage(7);
	    whiteHighlight = resLoader.loadImage(8);
	    blackHighlight = resLoader.loadImage(4);
	    dice = resLoader.loadImage(5);
	    moveArrow = new Sprite(resLoader.loadImage(0));
	} else {
	    boardSprite = new Sprite(gh.loadImage("BgBoard.png"));
	    boardX = (BOARD_WIDTH - (boardSprite.getWidth() << 1) - 1) / 2;
	    pointHighlight = new Sprite(gh.loadImage("SelectedColumn.png"));
	    blackChecker = gh.loadImage("black.png");
	    whiteChecker = gh.loadImage("white.png");
	    whiteHighlight = gh.loadImage("whiteSelected.png");
	    blackHighlight = gh.loadImage("blackSelected.png");
	    dice = gh.loadImage("dice.png");
	    moveArrow = new Sprite(gh.loadImage("arrow.png"));
	}
	menuRightImg = gh.getBackground();
	menuLeftImg = gh.getFrame();
	resetGame();
    }

    private void resetGame() {
	// Places points 0-5 and 6-11 along the top row, with a gap of separatorWidth between the two
	// groups. Points 12-17 and 18-23 go on the bottom row, separatorHeight lower, so point i and
	// point i + 12 share a column.
	checkers = new Slider[24];
	diceMoves = null;
	int x = boardX + pointMarginH;
	int y = boardY + pointMarginV;
	int i;
	for (i = 0; i < 6; i++) {
	    checkers[i] = new Slider(x, y, true);
	    x += pointHighlight.getWidth();
	}
	x += separatorWidth;
	y = boardY + pointMarginV;
	for (i = 6; i < 12; i++) {
	    checkers[i] = new Slider(x, y, true);
	    x += pointHighlight.getWidth();
	}
	x = boardX + pointMarginH;
	y = boardY + pointMarginV + separatorHeight;
	for (i = 12; i < 18; i++) {
	    checkers[i] = new Slider(x, y, false);
	    x += pointHighlight.getWidth();
	}
	x += separatorWidth;
	for (i = 18; i < 24; i++) {
	    checkers[i] = new Slider(x, y, false);
	    x += pointHighlight.getWidth();
	}
	// Opening position: the true side has 5 + 2 + 3 + 5 = 15 checkers on points 0, 11, 16 and 18,
	// and the false side has 3 + 5 + 5 + 2 on points 4, 6, 12 and 23.
	checkers[1 - 1].setCount(true, 5);
	checkers[4 + 1 - 1].setCount(false, 3);
	checkers[6 + 1 - 1].setCount(false, 5);
	checkers[12 - 1].setCount(true, 2);
	checkers[12 + 1 - 1].setCount(false, 5);
	checkers[17 - 1].setCount(true, 3);
	checkers[19 - 1].setCount(true, 5);
	checkers[24 - 1].setCount(false, 2);
	requestExit(true);
	gameState = 0;
	moveInProgress = false;
	moves = null;
	sb = null;
	rolls = new int[2];
	firstPaint = false;
	pendingReset = new boolean[]{
	    false, false};
	checkingMoves = false;
	moveList = null;
	stackSize = new int[2];
	bearoff = new int[]{
	    0, 0};
	playWhite = Strings.get(Strings.WHITE_NAME);
	playBlack = Strings.get(Strings.BLACK_NAME);
	bearoff = new int[]{
	    0, 0};
	hasSound = false;
	firstPaint = false;
	selectedStart = false;
	barHighlight = false;
	hasRolled = false;
	currentPlayer = false;
	moveInProgress = false;
    }

    public final void onKeyPressed(int command) {
	// -1001 and -1000 do the same as tapping the right and left menu images in handlePointer.
	if (command == -1001) {
	    gh.load();
	}
	if (command == -1000) {
	    dispatchItems();
	}
	// Cursor keys only work while the local side is choosing moves. The old cursor is hidden
	// first, and showCheckerCursor wraps the index into 0 to 23.
	if (gameState == 2) {
	    switch (command) {
	    case -1006:
		selectChecker();
		break;
	    case -1005:
	    case -1004:
		checkers[selectedChecker].setVisible(false);
		if (selectedChecker < 12) {
		    // Jumps to the point in the same column on the other row, for example 3 to 15.
		    selectedChecker += 12;
		} else {
		    selectedChecker -= 12;
		}
		showCheckerCursor();
		break;
	    case -1003:
		checkers[selectedChecker].setVisible(false);
		selectedChecker++;
		showCheckerCursor();
		break;
	    case -1002:
		checkers[selectedChecker].setVisible(false);
		selectedChecker--;
		showCheckerCursor();
		break;
	    default:
		break;
	    }
	    GameScene.repaintCanvas();
	}
    }

    public final boolean handlePointer(int x, int y) {
	// The two menu images in the bottom corners are tested before the board, so a tap there never
	// selects a point.
	if (y > GameScene.getScreenHeight() - menuRightImg.getHeight() && x > GameScene.getScreenWidth() - menuRightImg.getWidth()) {
	    gh.load();
	    return true;
	}
	if (y > GameScene.getScreenHeight() - menuLeftImg.getHeight() && x < menuLeftImg.getWidth()) {
	    dispatchItems();
	    return true;
	}
	if (gameState == 2) {
	    int width = pointHighlight.getWidth(), height = pointHighlight.getHeight();
	    for (int i = 0; i < 24; i++) {
		// Strict comparisons mean a tap exactly on a point's edge selects nothing.
		if (x > checkers[i].getX() && x < checkers[i].getX() + width && y > checkers[i].getY() && y < checkers[i].getY() + height) {
		    checkers[selectedChecker].setVisible(false);
		    selectedChecker = i;
		    selectChecker();
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * A two-press protocol. The first press picks a point holding checkers of the side to move. A
     * second press on the same point cancels the pick, unless the bear-off arrow is shown, in
     * which case it means bearing off (99). A press on another point is looked up among that
     * source's legal destinations.
     */
    private void selectChecker() {
	if (!selectedStart) {
	    if (!checkers[selectedChecker].isIdle() && checkers[selectedChecker].isMoving() == blackMove) {
		oldChecker = selectedChecker;
		checkers[selectedChecker].setHasExtra(true);
		selectedStart = true;
		showMoves(oldChecker);
	    }
	} else {
	    if (selectedChecker == oldChecker && !barHighlight) {
		stopMoves();
		checkers[selectedChecker].setHasExtra(false);
		oldChecker = -1;
		selectedStart = false;
	    } else {
		// 66 stands for the bar, 99 for bearing off
		if (hasCheckersOnBar(blackMove)) {
		    oldChecker = 66;
		}
		int checkerDest;
		if (barHighlight && selectedChecker == oldChecker) {
		    checkerDest = 99;
		} else {
		    checkerDest = selectedChecker;
		}
		int[][] moves;
		if ((moves = (int[][]) moveList.get(new Integer(oldChecker))) != null) {
		    for (int i = 0; i < moves.length; i++) {
			if (moves[i][0] == checkerDest) {
			    if (oldChecker != 66) {
				checkers[oldChecker].setHasExtra(false);
			    }
			    // The move is written to sb before it is applied, so the outgoing record follows
			    // the order of play.
			    recordMove(oldChecker, checkerDest);
			    applyMove(oldChecker, checkerDest, moves[i][1], blackMove, false);
			    // With more checkers still on the bar, the bar stays selected and its new
			    // destinations are shown.
			    if (hasCheckersOnBar(blackMove)) {
				selectedStart = true;
				checkMoves(blackMove);
				showMoves(66);
			    } else {
				selectedStart = false;
			    }
			    if (checkBearoff(blackMove)) {
				return;
			    }
			    boolean win;
			    // No legal move left, either because the dice are spent or because the board is
			    // blocked, passes the turn to getPlayback.
			    if ((win = !checkMoves(blackMove)) != false) {
				getPlayback();
			    }
			    break;
			}
		    }
		    return;
		}
	    }
	}
    }

    /**
     * Ends the turn and rolls for the next one. The roll is appended to sb after any moves already
     * recorded there, for example "Xm1I0I3I" followed by "Xr4I2I". When isRunning() is false, the
     * text is sent at once through sendPending and state 4 animates the roll.
     */
    private void getPlayback() {
	checkers[selectedChecker].setHasExtra(false);
	oldChecker = -1;
	if (!isRunning()) {
	    if (sb == null) {
		sb = new StringBuffer();
	    }
	    setDice(r.nextInt(6) + 1, r.nextInt(6) + 1);
	    sb.append("Xr");
	    sb.append(rolls[0]);
	    sb.append("I");
	    sb.append(rolls[1]);
	    sb.append("I");
	    sendPending(sb.toString());
	    sb = null;
	    hasRolled = false;
	    setGameState(4);
	} else {
	    boolean play;
	    // Here the record stays buffered in sb for onIdle. If a replay is underway, pendingMove
	    // makes onStatus start the worker when the replay ends.
	    if ((play = isRunning() && !hasRolled) != false) {
		setDice(r.nextInt(6) + 1, r.nextInt(6) + 1);
		if (sb == null) {
		    sb = new StringBuffer();
		}
		sb.append("Xr");
		sb.append(rolls[0]);
		sb.append("I");
		sb.append(rolls[1]);
		sb.append("I");
		if (playingMove) {
		    pendingMove = true;
		    return;
		}
		startWorker(1500);
		return;
	    }
	    // When the roll has already been shown, the buffer is dropped and the next roll just
	    // animates.
	    hasRolled = false;
	    sb = null;
	    setDice(r.nextInt(6) + 1, r.nextInt(6) + 1);
	    setGameState(4);
	}
    }

    // Collects every reachable end position of the current roll as leaves of a move tree
    private void complexMove(MoveNode parent, Vector results) {
	Vector nodes = new Vector();
	boolean roll;
	if ((roll = checkMoves(currentPlayer)) != false) {
	    Vector state = getBoardState();
	    Enumeration ref = moveList.keys();
	    while (ref.hasMoreElements()) {
		Integer key = (Integer) ref.nextElement();
		int[][] val = (int[][]) moveList.get(key);
		for (int i = 0; i < val.length; i++) {
		    applyMove(key.intValue(), val[i][0], val[i][1], currentPlayer, true);
		    nodes.addElement(new MoveNode(key.intValue(), val[i][0], val[i][1], new RoundScore(getBoardState(), currentPlayer), parent));
		    restoreState(state);
		}
	    }
	}
	if (nodes.size() == 0) {
	    if (parent != null) {
		results.addElement(parent);
	    }
	} else {
	    Vector state = getBoardState();
	    for (int i = 0; i < nodes.size(); i++) {
		MoveNode node = (MoveNode) nodes.elementAt(i);
		MoveNode cur = node;
		// getX, getY and getWidth are used here as the source, the destination and the die of the
		// node's move.
		applyMove(cur.getX(), cur.getY(), cur.getWidth(), currentPlayer, true);
		complexMove(node, results);
		restoreState(state);
	    }
	}
    }

    /**
     * Searches every move sequence for the current roll and keeps the best leaf. The starting
     * position's RoundScore (probe) serves as the first bar a leaf must beat, and probe is then
     * replaced by each better leaf. The board is never changed here: the chosen moves go only into
     * sb, which onIdle later passes to onStatus for replay.
     */
    private synchronized void doBotMove() {
	Vector options = new Vector();
	// The search plays the side opposite to blackMove, so that side's home-quarter flag is
	// refreshed before its moves are listed.
	checkPending(!blackMove);
	prepareDiceMoves();
	Vector state = getBoardState();
	checkingMoves = true;
	complexMove(null, options);
	if (options.size() > 0) {
	    RoundScore probe = new RoundScore(state, currentPlayer);
	    MoveNode bestNode = null;
	    if (probe.getStatus()) {
		preRollVal = 0;
	    } else {
		preRollVal = new Random().nextInt(100);
	    }
	    while (bestNode == null) {
		for (int i = options.size() - 1; i > -1; i--) {
		    MoveNode step;
		    RoundScore step2 = (step = (MoveNode) options.elementAt(i)).getContent();
		    // Chooses one comparison chain. With probe flagged and its status set: bonus first,
		    // then score. With probe flagged and preRollVal not -1: total, singles, pairs,
		    // secondary, score. Above 50: secondary first. From 1 to 50: singles first. Otherwise:
		    // score alone.
		    if (probe != null && probe.isFlagged() && probe.getStatus() ? (step2.getBonus() == probe.getBonus() ? step2.getScore() < probe.getScore() : step2.getBonus() > probe.getBonus()) : probe.isFlagged() && preRollVal > -1 ? (step2.getTotal() != probe.getTotal() ? step2.getTotal() < probe.getTotal() : step2.getSingles() != probe.getSingles() ? step2.getSingles() < probe.getSingles() : step2.getPairs() != probe.getPairs() ? step2.getPairs() > probe.getPairs() : step2.getSecondary() != probe.getSecondary() ? step2.getSecondary() > probe.getSecondary() : step2.getScore() < probe.getScore()) : preRollVal > 50 ? (step2.getSecondary() != probe.getSecondary() ? step2.getSecondary() > probe.getSecondary() : step2.getSingles() != probe.getSingles() ? step2.getSingles() < probe.getSingles() : step2.getPairs() != probe.getPairs() ? step2.getPairs() > probe.getPairs() : step2.getScore() < probe.getScore()) : preRollVal <= 50 && preRollVal > 0 ? (step2.getSingles() != probe.getSingles() ? step2.getSingles() < probe.getSingles() : step2.getPairs() != probe.getPairs() ? step2.getPairs() > probe.getPairs() : step2.getSecondary() != probe.getSecondary() ? step2.getSecondary() > probe.getSecondary() : step2.getScore() < probe.getScore()) : step2.getScore() < probe.getScore()) {
			probe = step2;
			bestNode = step;
		    }
		}
		// If no leaf beat the starting position, preRollVal -1 makes the next pass use the chains
		// that do not depend on the random value.
		if (bestNode == null) {
		    preRollVal = -1;
		}
	    }
	    restoreState(state);
	    checkingMoves = false;
	    MoveNode step;
	    // Records the ancestors that removeLast returns, then the leaf's own move, so sb receives
	    // the whole sequence.
	    while ((step = bestNode.removeLast()) != null) {
		recordMove(step.getX(), step.getY());
	    }
	    recordMove(bestNode.getX(), bestNode.getY());
	}
	checkingMoves = false;
	System.gc();
	getPlayback();
    }

    /**
     * Hands a buffered record to onStatus for replay. hasRolled is set only afterwards, so the
     * replay's applyMove calls still animate.
     */
    public final void onIdle() {
	if (sb != null) {
	    String str = sb.toString();
	    sb = null;
	    onStatus(str);
	    hasRolled = true;
	}
    }

    /**
     * Maps a start point and a distance to a destination, or -1 when the checker would leave the
     * board. The true side runs 11 down to 0 and then 12 up to 23, so start 2 with 5 steps gives
     * -3, which becomes 12 + 3 - 1 = 14. The false side runs 23 down to 12 and then 0 up to 11, so
     * 14 with 5 steps gives 9, which becomes 12 - 9 - 1 = 2.
     */
    private int getPointDest(int startPoint, int steps, boolean fwd) {
	int checkerTarget;
	if (fwd) {
	    if (startPoint < 12) {
		checkerTarget = startPoint - steps;
		if (checkerTarget < 0) {
		    checkerTarget = 12 - checkerTarget - 1;
		}
	    } else {
		checkerTarget = startPoint + steps;
	    }
	} else if (startPoint < 12) {
	    checkerTarget = startPoint + steps;
	    if (checkerTarget > 11) {
		checkerTarget = -1;
	    }
	} else {
	    checkerTarget = startPoint - steps;
	    if (checkerTarget < 12) {
		checkerTarget = (12 - checkerTarget) - 1;
		if (checkerTarget > 11) {
		    checkerTarget = -1;
		}
	    }
	}
	if (checkerTarget < 0 || checkerTarget > checkers.length - 1) {
	    checkerTarget = -1;
	}
	return checkerTarget;
    }

    /**
     * Returns {destination, die} pairs, or null when none are legal. A die equal to the one before
     * it is skipped, so doubles yield one option per source. tryMove decides whether a checker may
     * land on the target point.
     */
    private int[][] getPointMoves(boolean fwd, int moves[], int startPoint, boolean moveAll) {
	Vector buffer = new Vector();
	if (startPoint != 66) {
	    if (!pendingReset[fwd ? 0 : 1]) {
		for (int i = 0; i < moves.length; i++) {
		    if (moves[i] > 0 && (i < 1 || moves[i] != moves[i - 1])) {
			int checkerTarget = getPointDest(startPoint, moves[i], fwd);
			if (checkerTarget < checkers.length && checkerTarget > -1 && checkers[checkerTarget].tryMove(fwd)) {
			    buffer.addElement(new int[]{
				checkerTarget, moves[i]});
			}
		    }
		}
	    } else {
		// Bearing off: the true side leaves the board at 24 and the false side at 12. Point 21
		// with a 3 reaches 24 and gives {99, 3}. Point 20 with a 6 overshoots, which is allowed
		// only when moveAll marks the point furthest back. Otherwise a normal move is tried; if
		// that condition short-circuits, checkerTarget stays -1 and the entry is 99.
		int baseDest;
		if (fwd) {
		    baseDest = 24;
		} else {
		    baseDest = 12;
		}
		for (int i = 0; i < moves.length; i++) {
		    int dice = moves[i];
		    int checkerTarget = -1;
		    if (dice > 0 && (i < 1 || dice != moves[i - 1])) {
			if (startPoint + dice == baseDest || startPoint + dice > baseDest && moveAll || (checkerTarget = getPointDest(startPoint, dice, fwd)) > -1 && checkers[checkerTarget].tryMove(fwd)) {
			    if (checkerTarget == -1) {
				buffer.addElement(new int[]{
				    99, dice});
			    } else {
				buffer.addElement(new int[]{
				    checkerTarget, dice});
			    }
			}
		    }
		}
	    }
	} else {
	    // entering from the bar
	    for (int i = 0; i < moves.length; i++) {
		int dice = moves[i];
		int checkerTarget;
		// Bar entry: the true side enters at 11 - (die - 1) and the false side at 24 - die, so a 1
		// lands on point 11 or 23 respectively.
		if (dice != 0 && (fwd && checkers[checkerTarget = getPointDest(11, dice - 1, fwd)].tryMove(fwd) || !fwd && checkers[checkerTarget = getPointDest(23, dice - 1, fwd)].tryMove(fwd))) {
		    buffer.addElement(new int[]{
			checkerTarget, dice});
		}
	    }
	}
	int[][] out = null;
	if (buffer.size() > 0) {
	    out = new int[buffer.size()][2];
	    for (int i = 0; i < buffer.size(); i++) {
		out[i] = (int[]) buffer.elementAt(i);
	    }
	}
	return out;
    }

    /**
     * Rebuilds moveList for one side and returns true when at least one move exists. When the side
     * has checkers on the bar, only moves from 66 are listed. firstSpot is the first point in
     * travel order where canAdvance holds, and getPointMoves uses it to allow overshooting
     * bear-offs.
     */
    private boolean checkMoves(boolean fwd) {
	boolean win = false;
	int firstSpot = -1;
	int highest = 0;
	moveList = new Hashtable();
	boolean obstacles = false;
	if (!hasCheckersOnBar(fwd)) {
	    int[] startSearch;
	    if (fwd) {
		startSearch = this.whiteStartCheckerSequence;
	    } else {
		startSearch = this.blackStartCheckerSequence;
	    }
	    for (int i = 0; i < startSearch.length; i++) {
		if (checkers[startSearch[i]].canAdvance(fwd)) {
		    if (highest == 0) {
			firstSpot = startSearch[i];
			highest = 1;
		    }
		    int moves[][];
		    if ((moves = getPointMoves(fwd, diceMoves, startSearch[i], firstSpot == startSearch[i])) != null) {
			moveList.put(new Integer(startSearch[i]), moves);
			obstacles = true;
		    }
		}
	    }
	} else {
	    int moves[][];
	    if ((moves = getPointMoves(fwd, diceMoves, 66, false)) != null) {
		moveList.put(new Integer(66), moves);
		obstacles = true;
	    }
	}
	win = obstacles;
	return win;
    }

    /**
     * Clears the old highlights, then marks each destination of the given source; 99 turns on the
     * bear-off arrow drawn in paintContent.
     */
    private void showMoves(int checkerScore) {
	int[][] val = (int[][]) moveList.get(new Integer(checkerScore));
	stopMoves();
	if (val != null) {
	    for (int i = 0; i < val.length; i++) {
		int pos;
		if ((pos = val[i][0]) == 99) {
		    barHighlight = true;
		} else {
		    checkers[pos].setShowOverlay(true);
		}
	    }
	}
    }

    private void stopMoves() {
	barHighlight = false;
	for (int i = 0; i < checkers.length; i++) {
	    checkers[i].setShowOverlay(false);
	}
    }

    /**
     * The character right after "Xm" counts the moves recorded so far: "Xm1I0I3I" becomes
     * "Xm2I0I3I3I5I" after recordMove(3, 5).
     */
    private void recordMove(int from, int to) {
	if (sb == null) {
	    sb = new StringBuffer();
	    sb.append("Xm1I");
	} else {
	    // the character after "Xm" holds the number of recorded moves
	    byte c;
	    c = (byte) sb.charAt("Xm".length());
	    c++;
	    sb.setCharAt("Xm".length(), (char) c);
	}
	sb.append(from);
	sb.append("I");
	sb.append(to);
	sb.append("I");
    }

    /**
     * Reads a base-10 integer up to the next "I" and removes it, together with the "I", from
     * moves. Without a separator, the whole remaining text is parsed.
     */
    private int readHex() {
	int pos = moves.indexOf("I");
	String str;
	if (pos > -1) {
	    str = moves.substring(0, pos);
	    moves = moves.substring(pos + 1);
	} else {
	    str = moves;
	}
	return Integer.parseInt(str);
    }

    /**
     * Replays text such as "Xm2I0I3I3I5IXr4I2I" for the side opposite to blackMove. Each "Xm"
     * block applies count moves with die 0, so diceMoves stays untouched. "Xr" sets the dice and
     * later starts state 1. An unknown prefix or an out-of-range move ends the parse. replayAbort
     * stops the loop as soon as an animation step in applyMove fails.
     */
    public final void onStatus(String val) {
	playingMove = true;
	timer.setEffectActive(false);
	int r = 0;
	for (moves = val; !replayAbort && moves.length() > 0;) {
	    if (!replayAbort && moves.startsWith("Xm")) {
		moves = moves.substring("Xm".length());
		int count = readHex();
		for (int i = 0; i < count && !replayAbort; i++) {
		    int from = readHex();
		    int to = readHex();
		    if (!isValidMove(from, to)) {
			moves = "";
			break;
		    }
		    applyMove(from, to, 0, !blackMove, false);
		}
		if (count > 0) {
		    GameScene.repaintCanvas();
		}
	    } else if (!replayAbort && moves.startsWith("Xr")) {
		moves = moves.substring("Xr".length());
		setDice(readHex(), readHex());
		r = 1;
	    } else {
		moves = "";
	    }
	}
	// A finished game skips the roll animation, because checkBearoff has already ended it.
	if (!replayAbort && !checkBearoff(!blackMove)) {
	    if (r != 0) {
		setGameState(1);
	    }
	    GameScene.repaintCanvas();
	}
	moves = null;
	if (!replayAbort && pendingMove) {
	    pendingMove = false;
	    startWorker(1500);
	}
	playingMove = false;
	replayAbort = false;
    }

    // 66 stands for the bar as a source, 99 for bearing off as a destination
    private boolean isValidMove(int from, int to) {
	boolean fromOk = from == 66 || (from >= 0 && from < checkers.length);
	boolean toOk = to == 99 || (to >= 0 && to < checkers.length);
	return fromOk && toOk;
    }

    private void setDice(int a, int b) {
	rolls[0] = a;
	rolls[1] = b;
    }

    /**
     * With simulation false and no roll yet shown, the source is highlighted around each
     * updateTitleFor pause; a false return sets replayAbort and skips the rest. Leaving the bar
     * decrements the mover's count. A true result from shift puts one checker on the opponent's
     * bar.
     */
    private void applyMove(int from, int to, int dice, boolean fwd, boolean simulation) {
	moveInProgress = true;
	if (!simulation && !hasRolled) {
	    if (from > 0 && from < checkers.length) {
		checkers[from].setHasExtra(true);
	    } else if (from == 66) {
		moveInProgress = true;
	    }
	    GameScene.flushDisplay();
	    replayAbort = !updateTitleFor(this, 1000);
	    if (!replayAbort) {
		if (from > 0 && from < checkers.length) {
		    checkers[from].setHasExtra(false);
		} else if (from == 66) {
		    moveInProgress = false;
		}
		GameScene.flushDisplay();
	    }
	}
	if (!replayAbort) {
	    if (from == 66) {
		stackSize[fwd ? 0 : 1]--;
	    } else {
		checkers[from].advance();
	    }
	    if (to == 99) {
		bearoff[fwd ? 0 : 1]++;
	    } else {
		boolean shift;
		if ((shift = checkers[to].shift(fwd)) != false) {
		    stackSize[fwd ? 1 : 0]++;
		}
	    }
	    // Entering the home quarter or emptying the bar can unlock bearing off, so the flag is
	    // recomputed after each move of the side to move.
	    if (fwd == blackMove) {
		checkPending(fwd);
	    }
	    if (!simulation && !hasRolled) {
		GameScene.flushDisplay();
		replayAbort = !updateTitleFor(this, 1000);
	    }
	}
	if (!replayAbort) {
	    if (dice > 0) {
		// use up one die, or several dice summing up to the moved distance
		int remaining = 0;
		int diceTotal = 0;
		int i = 0;
		while (i < diceMoves.length) {
		    if (diceMoves[i] == dice) {
			diceMoves[i] = 0;
			break;
		    }
		    diceTotal += diceMoves[i];
		    remaining++;
		    if (diceTotal == dice) {
			for (int j = 0; j < remaining; j++) {
			    diceMoves[j] = 0;
			}
			break;
		    }
		    i++;
		}
		Vector v = new Vector();
		for (i = 0; i < diceMoves.length; i++) {
		    if (diceMoves[i] > 0) {
			v.addElement(new Integer(diceMoves[i]));
		    }
		}
		diceMoves = new int[v.size()];
		for (i = 0; i < v.size(); i++) {
		    diceMoves[i] = ((Integer) v.elementAt(i)).intValue();
		}
	    }
	    stopMoves();
	    GameScene.repaintCanvas();
	}
    }

    /**
     * At 15 borne off, result 2 is reported when the side is blackMove and 3 otherwise.
     */
    private boolean checkBearoff(boolean fwd) {
	boolean win = false;
	if (bearoff[fwd ? 0 : 1] == 15) {
	    if (fwd == blackMove) {
		endGame(2);
		win = true;
	    } else {
		endGame(3);
		win = true;
	    }
	}
	return win;
    }

    private void endGame(int result) {
	timer.stopEffect();
	// With no moves buffered, a lone "I" is reported in place of a record.
	if (sb == null) {
	    sb = new StringBuffer();
	    sb.append("I");
	}
	reportError(result, sb.toString());
    }

    /**
     * Wraps one step past either end: -1 becomes 23 and 24 becomes 0.
     */
    private void showCheckerCursor() {
	if (selectedChecker < 0) {
	    selectedChecker = checkers.length + selectedChecker;
	}
	if (selectedChecker > checkers.length - 1) {
	    selectedChecker -= checkers.length;
	}
	checkers[selectedChecker].setVisible(true);
	GameScene.flushDisplay();
    }

    public final void paintContent(Graphics g) {
	if (!isRunning() && hasRolled && gameState == 2) {
	    timer.setEffectPaused(true);
	}
	if (checkingMoves) {
	    return;
	}
	if (!firstPaint) {
	    g.setColor(0xffffff);
	    g.fillRect(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
	    firstPaint = true;
	}
	g.setColor(0xffffff);
	g.fillRect(0, GameScene.getDefaultSpacing(), BOARD_WIDTH, BOARD_HEIGHT - GameScene.getDefaultSpacing());
	// Draws the board half once and then rotated by 180 degrees beside it (transform 3), so one
	// image covers the whole board.
	boardSprite.setTransform(0);
	boardSprite.setPosition(boardX, boardY);
	boardSprite.paint(g);
	boardSprite.setTransform(3);
	boardSprite.setPosition(boardX + boardSprite.getWidth(), boardY);
	boardSprite.paint(g);
	for (int i = (0); i < 24; i++) {
	    checkers[i].render(g, pointHighlight, blackChecker, whiteChecker, blackHighlight, whiteHighlight, moveArrow);
	}
	// Bear-off arrow, rotated by 90 degrees (transform 5) and centred vertically at the right edge
	// of the board.
	if (barHighlight) {
	    moveArrow.setTransform(5);
	    int x = boardX + (boardSprite.getWidth() << 1) - Slider.getCounter() - moveArrow.getWidth();
	    int y = boardY + boardSprite.getHeight() / 2 - moveArrow.getHeight() / 2;
	    moveArrow.setPosition(x, y);
	    moveArrow.paint(g);
	}
	if (diceFrames[(0)] > 0) {
	    // The dice image is a strip of faces pointWidth wide; face n is shifted left by (n - 1) *
	    // pointWidth inside the clip. The second die reads from the row one pointWidth higher.
	    g.clipRect(diceX, diceY, pointWidth, pointWidth);
	    g.drawImage(dice, diceX - (diceFrames[0] - 1) * pointWidth, diceY, Graphics.TOP | Graphics.LEFT);
	    GameScene.resetClip(g);
	}
	if (diceFrames[(1)] > 0) {
	    g.clipRect(diceX + pointWidth + 1, diceY, pointWidth, pointWidth);
	    g.drawImage(dice, diceX + pointWidth + 1 - (diceFrames[1] - 1) * pointWidth, diceY - pointWidth, Graphics.TOP | Graphics.LEFT);
	    GameScene.resetClip(g);
	}
	// Bar checkers are stacked at the centre of the board, index 0 at one quarter of the height
	// and index 1 at three quarters, each piece 2 pixels above the last.
	for (int i = 0; i < 2; i++) {
	    if (stackSize[i] > 0) {
		int pieceX = boardX + boardSprite.getWidth() - whiteChecker.getWidth() / 2;
		int pieceY;
		Image piece;
		Image pieceH;
		if (i == 0) {
		    piece = whiteChecker;
		    pieceH = whiteHighlight;
		    pieceY = boardY + (int) (boardSprite.getHeight() * 0.25);
		} else {
		    piece = blackChecker;
		    pieceH = blackHighlight;
		    pieceY = boardY + (int) (boardSprite.getHeight() * 0.75);
		}
		for (int s = 0; s < stackSize[i]; s++) {
		    Image use;
		    // The top piece of a stack gets the highlight image in two cases: in state 2 for the
		    // side to move, and in state 4 for the other side while moveInProgress holds.
		    if ((!hasCheckersOnBar(blackMove) || (gameState != 2 || i != (blackMove ? 0 : 1))) && (!hasCheckersOnBar(!blackMove) || (gameState != 4 || i != (blackMove ? 1 : 0) || !moveInProgress))) {
			use = piece;
		    } else {
			if (s == stackSize[i] - 1) {
			    use = pieceH;
			} else {
			    use = piece;
			}
		    }
		    g.drawImage(use, pieceX, pieceY - s * 2, Graphics.TOP | Graphics.LEFT);
		}
	    }
	}
	g.drawImage(menuRightImg, GameScene.getScreenWidth() - menuRightImg.getWidth(), GameScene.getScreenHeight() - menuRightImg.getHeight(), Graphics.TOP | Graphics.LEFT);
	g.drawImage(menuLeftImg, 0, GameScene.getScreenHeight() - menuLeftImg.getHeight(), Graphics.TOP | Graphics.LEFT);
	// Draws a cross over the left menu image when hasItems() is false.
	if (!hasItems()) {
	    g.setColor(15539228);
	    g.drawLine(menuLeftImg.getWidth() / 4, GameScene.getScreenHeight() - menuLeftImg.getHeight() + 1, menuLeftImg.getWidth() / 4 * 3, GameScene.getScreenHeight() - 1);
	    g.drawLine(menuLeftImg.getWidth() / 4 * 3, GameScene.getScreenHeight() - menuLeftImg.getHeight() + 1, menuLeftImg.getWidth() / 4, GameScene.getScreenHeight() - 1);
	}
    }

    public final void onLeave() {
    }

    public final Image getHeaderImage(boolean thumb) {
	if (this.isLarge) {
	    return new Level10Loader(this).loadImage(2);
	} else {
	    GraphicsHelper gh = getMenuController();
	    return gh.loadImage("BgIcon.png");
	}
    }

    public final String getSubtitle() {
	return Strings.get(Strings.GAME_TITLE);
    }

    /**
     * The name style is emphasised when hasRolled equals blackMove, and the score style otherwise.
     * Screens 176 wide or narrower leave out the side item styles.
     */
    protected final Object[] getHeaderData() {
	Style spacer = new Style(1, 4, 0, 0);
	itemRight = new Style(0);
	itemLeft = new Style(1);
	Style nameStyle = null;
	Style scoreStyle = null;
	if (getState() > 1) {
	    if (hasRolled && blackMove || !hasRolled && !blackMove) {
		nameStyle = new Style(8, 5, 10, 11802905);
		scoreStyle = new Style(1, 5, 0, 0);
	    } else {
		nameStyle = new Style(1, 5, 0, 0);
		scoreStyle = new Style(7, 5, 10, 11802905);
	    }
	} else {
	    nameStyle = new Style(1, 5, 0, 0);
	    scoreStyle = new Style(1, 5, 0, 0);
	}
	Object[] content;
	if (BOARD_WIDTH > 176) {
	    content = new Object[]{
		new Object[]{itemLeft, spacer, whiteChecker}, spacer, spacer, new Object[]{playBlack, spacer, nameStyle, GameScene.defaultHeader, scoreStyle, spacer, playWhite}, spacer, spacer, new Object[]{blackChecker, spacer, itemRight}
	    };
	} else {
	    content = new Object[]{
		new Object[]{whiteChecker}, spacer, spacer, new Object[]{playBlack, spacer, nameStyle, GameScene.defaultHeader, scoreStyle, spacer, playWhite}, spacer, spacer, new Object[]{blackChecker}
	    };
	}
	return content;
    }

    /**
     * Takes scores[0] for the true side and scores[1] for the false side; the header is relaid
     * only when a name changed.
     */
    public final void onResult(String[] scores) {
	String white = GameScene.truncate(scores[0]);
	String black = GameScene.truncate(scores[1]);
	if (!playBlack.equals(black) || !playWhite.equals(white)) {
	    playBlack = black;
	    playWhite = white;
	    requestLayout();
	}
    }

    /**
     * The dice go on the right half when hasRolled differs from blackMove and on the left half
     * otherwise. On a 240 layout, diceY is boardY + 222 - 12.
     */
    private void setupFrame() {
	rollCounter = 0;
	if (BOARD_HEIGHT >= 220) {
	    diceY = boardY + (separatorHeight << 1) - pointWidth / 2;
	} else {
	    diceY = BOARD_HEIGHT - pointWidth;
	}
	if (!blackMove && hasRolled || !hasRolled && blackMove) {
	    diceX = boardX + (int) (boardSprite.getWidth() * 1.5) - pointWidth;
	} else {
	    diceX = boardX + boardSprite.getWidth() / 2 - pointWidth;
	}
	timer.begin(Integer.parseInt(GameDataReader.getProperty("com.Skiller.property.defaultFrameLengthInMS")));
    }

    /**
     * States 1 and 4 show 19 random faces and then the real roll. State 4 then runs the bot search
     * when isRunning() holds, and state 1 hands over to selection (state 2). In state 2, each tick
     * only advances the Slider animation.
     */
    public final synchronized void update() {
	if (gameState == 4 || gameState == 1) {
	    rollCounter++;
	    if (rollCounter < 20) {
		diceFrames[(0)] = r.nextInt(6) + 1;
		diceFrames[(1)] = r.nextInt(6) + 1;
		GameScene.repaintCanvas();
		return;
	    }
	    timer.stopTask();
	    diceFrames[(0)] = rolls[(0)];
	    diceFrames[(1)] = rolls[(1)];
	    GameScene.flushDisplay();
	    if (gameState == 4 && isRunning()) {
		doBotMove();
		return;
	    }
	    if (gameState == 1) {
		setGameState(2);
	    }
	} else if (gameState == 2) {
	    Slider.cycleCounter();
	    GameScene.repaintCanvas();
	}
    }

    private void prepareDiceMoves() {
	boolean doubles;
	if ((doubles = rolls[0] == rolls[1]) == true) {
	    diceMoves = new int[4];
	    for (int i = 0; i < diceMoves.length; i++) {
		diceMoves[i] = rolls[0];
	    }
	} else {
	    diceMoves = new int[2];
	    diceMoves[0] = rolls[0];
	    diceMoves[1] = rolls[1];
	}
    }

    public final void onPause() {
	hasSound = timer.pauseEffect();
    }

    public final void onResume() {
	if (hasSound) {
	    timer.resumeEffect();
	    hasSound = false;
	}
    }

    /**
     * requestLayout runs after every change of state, since the header styles depend on hasRolled.
     */
    private synchronized void setGameState(int i) {
	gameState = i;
	switch (gameState) {
	case 1:
	    hasRolled = true;
	    if (selectedChecker != -1) {
		checkers[selectedChecker].setVisible(false);
	    }
	    selectedChecker = 0;
	    showCheckerCursor();
	    GameScene.repaintCanvas();
	    setupFrame();
	    break;
	case 2:
	    prepareDiceMoves();
	    boolean moves;
	    // A roll with no legal move ends the turn at once. Otherwise the frame timer starts, and a
	    // checker on the bar is preselected as the source.
	    if ((moves = !checkMoves(blackMove)) != false) {
		getPlayback();
	    } else {
		if (!isRunning()) {
		    timer.hideEffect(true);
		}
		timer.begin(Integer.parseInt(GameDataReader.getProperty("com.Skiller.property.defaultFrameLengthInMS")));
		GameScene.repaintCanvas();
		if (hasCheckersOnBar(blackMove)) {
		    selectedStart = true;
		    showMoves(66);
		}
	    }
	    break;
	case 4:
	    checkers[selectedChecker].setVisible(false);
	    selectedChecker = 0;
	    if (!isRunning()) {
		timer.hideEffect(true);
	    }
	    hasRolled = false;
	    setupFrame();
	    GameScene.repaintCanvas();
	    break;
	default:
	    break;
	}
	requestLayout();
    }

    private boolean hasCheckersOnBar(boolean white) {
	if (stackSize[white ? 0 : 1] > 0) {
	    return true;
	} else {
	    return false;
	}
    }

    // Marks whether all checkers of the side are in its home quarter
    private void checkPending(boolean blackMove) {
	boolean pending = true;
	if (!hasCheckersOnBar(blackMove)) {
	    int start, end;
	    if (blackMove) {
		start = 18;
		end = 23;
	    } else {
		start = 6;
		end = 11;
	    }
	    for (int i = (0); i < checkers.length; i++) {
		if (i < start || i > end) {
		    if (checkers[i].getCount(blackMove) > 0) {
			pending = false;
			break;
		    }
		}
	    }
	} else {
	    pending = false;
	}
	pendingReset[blackMove ? 0 : 1] = pending;
    }

    public final void releaseResources() {
	// timer and resLoader are null-checked because onEnter may not have run.
	if (timer != null) {
	    timer.stopEffect();
	    timer.stopTask();
	}
	if (resLoader != null) {
	    resLoader.clearCache();
	}
	blackChecker = null;
	whiteChecker = null;
	blackHighlight = null;
	whiteHighlight = null;
	dice = null;
	moveArrow = null;
	menuRightImg = null;
    }

    /**
     * Layout read back by restoreState, in this order: the number of occupied points, then one
     * {point, side with 0 for true, count} entry per occupied point, then stackSize, pendingReset,
     * bearoff, rolls and a copy of diceMoves.
     */
    private Vector getBoardState() {
	Vector state = new Vector();
	int j = 0;
	for (int i = 0; i < checkers.length; i++) {
	    if (checkers[i].isIdle()) {
		continue;
	    }
	    state.addElement(new int[]{
		i, checkers[i].canAdvance(true) ? 0 : 1, checkers[i].getCount(checkers[i].canAdvance(true))
	    });
	    j++;
	}
	state.insertElementAt(new Integer(j), 0);
	state.addElement(new int[]{
	    stackSize[0], stackSize[1]
	});
	state.addElement(new boolean[]{
	    pendingReset[0], pendingReset[1]
	});
	state.addElement(new int[]{
	    bearoff[0], bearoff[1]
	});
	state.addElement(new int[]{
	    rolls[0], rolls[1]
	});
	int[] e = new int[diceMoves.length];
	for (int i = 0; i < diceMoves.length; i++) {
	    e[i] = diceMoves[i];
	}
	state.addElement(e);
	return state;
    }

    /**
     * Calls reset(0, 0) on every point and then rebuilds from the snapshot in the order
     * getBoardState wrote it. The arrays are copied, so a later simulated move cannot change a
     * snapshot that is still in use.
     */
    private void restoreState(Vector state) {
	if (state != null) {
	    for (int i = 0; i < checkers.length; i++) {
		checkers[i].reset(0, 0);
	    }
	    Enumeration e = state.elements();
	    for (int i = ((Integer) e.nextElement()).intValue(); i > 0; i--) {
		int[] val = (int[]) e.nextElement();
		boolean currentPlayer = val[(1)] == 0;
		checkers[val[0]].setCount(currentPlayer, val[2]);
	    }
	    stackSize = copyInts(e.nextElement());
	    pendingReset = copyBooleans(e.nextElement());
	    bearoff = copyInts(e.nextElement());
	    rolls = copyInts(e.nextElement());
	    diceMoves = copyInts(e.nextElement());
	}
    }

    /**
     * Copies element by element; an argument that is not an int[] throws ClassCastException.
     */
    static int[] copyInts(Object o) {
	int[] source = (int[]) o;
	int[] copy = new int[source.length];
	for (int i = 0; i < source.length; i++) {
	    copy[i] = source[i];
	}
	return copy;
    }

    static boolean[] copyBooleans(Object o) {
	boolean[] source = (boolean[]) o;
	boolean[] copy = new boolean[source.length];
	for (int i = 0; i < source.length; i++) {
	    copy[i] = source[i];
	}
	return copy;
    }

    /**
     * Creates a new loader on every call to read the text.
     */
    public final String getDescription() {
	return new Level10Loader(this).readText();
    }
}
