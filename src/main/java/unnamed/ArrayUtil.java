package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public class ArrayUtil extends Game {
	private final static int screenWidth = Game.getIntProperty("com.Skiller.properties.screenWidth");
	private final static int screenHeight = Game.getIntProperty("com.Skiller.properties.screenHeight");
	private Random random = new Random();
	private static int boardOffsetX = 4; // left edge of the board
	private static int boardOffsetY = 0; // top edge of the board, below the info bar
	private static int BOARD_OFFSET = 4; // gap between the info bar and the board
	private static int horizontalPadding = 11;
	private static int verticalPadding = 6;
	private static int centerGap = 33;
	private static int rowSpacing = 111;
	private static int diceSize = 25;
	private Sprite boardSprite;
	private Sprite columnSprite;
	private Image blackPiece;
	private Image whitePiece;
	private Image blackSelectedPiece;
	private Image whiteSelectedPiece;
	private Sprite diceSprite;
	private Sprite arrowSprite;
	private Image rightIcon;
	private ElementInfo blackPieceItem;
	private ElementInfo whitePieceItem;
	private BoardCell[] points; // total board points
	private int selectedIndex = 0;
	private int pickedIndex = -1;
	private int[] diceFrames = new int[2]; // Frame of each dice
	private String firstName = "";
	private String secondName = "";
	// game states
	private final static int PICK = 2; // picking a piece to move
	private final static int PREROLL = 4; // rolling the dice for the next turn
	private final static int ROLL = 1; // rolling the dice of a replayed turn
	private int state = 0;
	private String saveData = null; // move data being replayed
	private StringBuffer saveBuffer = null; // buffer for the moves of the current turn
	private int[] rolledDice = new int[2]; // rolled dice
	private int frameCounter = 0; // counts the number of frames that have been played
	private int diceX = 0;
	private int diceY = 0;
	private Image leftIcon = null; // icon of the left soft key
	private boolean backgroundPainted = false;
	private boolean whiteTurn; // whether the local player plays white
	private boolean pieceHeld = false; 
	private boolean barOccupied = false; // whether bearing off is one of the highlighted targets
	private boolean[] blockers ={false,false}; // whether each player has all pieces in the home quarter
	private boolean replaying = false;  // whether we're replaying a series of moves
	private boolean pendingSave =false;  // whether pending data must be applied
	private boolean localTurn = false; // colour played by the computer
	private  boolean largeFilesSupported = Game.player("com.Skiller.properties.isLargeFilesSupport"); // check the availability of SpriteSheet or not
	private boolean computing = false; // whether the AI is computing the next move
	private boolean moveInProgress = false; // whether we're in the middle of moving a piece
	private  boolean interrupted = false; // whether the replay has been interrupted
	private int[] moveDice; // An array of moves available in dice
	private Hashtable movesByPoint; // A hash table of moves, keys are points of board, values are int[][] arrays
	// captured pieces waiting on the bar, per player
	private int[] borneOffCount = new int[2];
	// pieces borne off, per player
	private  int[] barCount = {0,0};
	private SpriteSheet resources;
	private  int aiRandomness = -1;
	// player indexes
	private final static int WHITE = 0;
	private final static int BLACK = 1;
	private final static int BAR = 99; // target of a piece that is borne off
	private final static int BORNEOFF = 66; // source of a piece that re-enters from the bar
	// order in which the points are searched for moves, for white and for black
	private final int[] toUpper = {11,10,9,8,7,6,5,4,3,2,1,0,12,13,14,15,16,17,18,19,20,21,22,23};
	private final int[] toLower = {23,22,21,20,19,18,17,16,15,14,13,12,0,1,2,3,4,5,6,7,8,9,10,11};
	private boolean loadingSave = false;
	private boolean pendingResume = false;

	public ArrayUtil() {
		setShowsInfoBar(true);
		setShowsSoftKeys(true);
	}
	/**
	 * This method initiate board with live sprites and starts game.
	 * Reset pieces and set turns
	 */
	public final void start() {
		// The first player plays white and moves first.
		boolean turn = !isSecondPlayer();
		resetBoard();
		whiteTurn = turn;
		updateBlockers(whiteTurn); //update pieces
		startSound(31, 5, 1);
		Game.setGameRunning(true);
		// input is enabled only for the starting player of a two player game
		if (!turn || isSinglePlayer()) {
			Game.setInputEnabled(false);
		}
		else {
			Game.setInputEnabled(true);
		}
		if(isSinglePlayer()) {
			Game.setPickMode(false);
			// The computer plays the colour the human does not.
			localTurn = !whiteTurn;
			replaying = false;
			rollAndSave();
			return;
		}
		// the starting player rolls the dice
		if (turn) {
			rollAndSave();
		}
	}
	/**
	 * This method prepares game board for displaying
	 */
	public final void initLayout() {
		// Set the begin y point of board
		boardOffsetY = Game.getInfoBarHeight()+BOARD_OFFSET;
		// large screens
		if( screenWidth >= 360 ) {
			// Layout sizes depend on the screen. boardOffsetY must be set before resetBoard places
			// the points.
			horizontalPadding = 16;
			verticalPadding = 9;
			rowSpacing = 172;
			centerGap = 53;
			diceSize = 50;
			boardOffsetX = 4;
			boardOffsetY = boardOffsetY + 45;
			BOARD_OFFSET = 4;
		}
		else if( screenWidth ==320 && screenHeight == 480 ) {
			horizontalPadding = 14;
			verticalPadding = 8;
			rowSpacing = 151;
			centerGap = 43;
			diceSize = 40;
			boardOffsetY =  boardOffsetY + 20;
		}
		else if( screenWidth >= 240 ) {
			horizontalPadding = 11;
			verticalPadding = 6;
			rowSpacing = 111;
			centerGap = 33;
			diceSize = 25;
		}
		else {
			horizontalPadding = 7;
			verticalPadding = 4;
			rowSpacing = 81;
			centerGap = 24;
			diceSize = 12;
		}
		// for large sprite
		if (largeFilesSupported) {
			// load game resources
			resources = new SpriteSheet();
			// create the board sprite
			boardSprite = new Sprite(resources.getImage(1));
			// get board' width to center it horizontally
			 boardOffsetX = (screenWidth - (((Layer) boardSprite).getWidth() << 1) - 1) / 2;
			columnSprite =new Sprite(resources.getImage(6));
			// load piece images into class fields
			blackPiece = resources.getImage(3);
			whitePiece = resources.getImage(7);
			whiteSelectedPiece = resources.getImage(8);
			blackSelectedPiece =resources.getImage(4);
			// load the dice sprite, frames are diceSize x diceSize
			diceSprite = new Sprite(resources.getImage(5), diceSize, diceSize);
			// load the arrow sprite for the bear off indicator
			arrowSprite = new Sprite(resources.getImage(0));
		}
		else {
			// if the large files support is not available
			// for small sprites
			// board
			boardSprite = new Sprite(Game.transition("BgBoard.png"));
			 // The board is two sprite widths wide and centred, e.g. (240 - 220 - 1) / 2 = 9 for a
			 // sprite 110 wide.
			 boardOffsetX = (screenWidth - (((Layer) boardSprite).getWidth() << 1) - 1) / 2;
			// selected column
			columnSprite = new Sprite(Game.transition("SelectedColumn.png"));
			// white and black pieces
			blackPiece = Game.transition("black.png");
			whitePiece =Game.transition("white.png");
			whiteSelectedPiece = Game.transition("whiteSelected.png");
			blackSelectedPiece =Game.transition("blackSelected.png");
			// dice
			diceSprite = new Sprite(Game.transition("dice.png"),diceSize,diceSize);
			// bear off indicator
			arrowSprite=new Sprite(Game.transition("arrow.png"));
		}
		// load icons
		rightIcon = createRightIcon();
		leftIcon = createLeftIcon();
		resetBoard();
	}
	/**
	 * This method constructs board and pieces from sprites, and arranges their position
	 */
	private void resetBoard() {
		// initialize all 24 points
		points = new BoardCell[24];
		moveDice = null; // no dice values initially
		// base X-coordinate for the first top row column
		int x = boardOffsetX + horizontalPadding;
		int y = boardOffsetY + verticalPadding; // Y-coordinate for the top row
		// construct top first row: columns 0 to 5, drawn left to right
		for (int i = 0; i < 6; i++) {
			points[i] = new BoardCell(x, y, true);
			// move right by one column width to draw next piece
			x += ((Layer)columnSprite).getWidth();
		}
		// shift X-coordinate right by centerGap to leave a gap before the second row
		 x += centerGap;
		y = boardOffsetY + verticalPadding;// keep same y for row 1
		// construct top second row: columns 6 to 11, drawn: left to right
		for (int i = 6; i < 12; i++) {
			points[i] = new BoardCell(x, y, true);
			x += ((Layer)columnSprite).getWidth(); // move right by column width
		}
		// The bottom row is also laid out left to right, so point i and point i + 12 share an x.
		x = boardOffsetX + horizontalPadding;
		 y = boardOffsetY + verticalPadding + rowSpacing;// move y down by rowSpacing
																								// to draw opposite side
		// construct bottom first row: columns 12 to 17, draw  left to right
		for (int i = 12; i < 18; i++) {
			points[i] = new BoardCell(x, y, false);
			// move right by one column width for each subsequent piece
			x += ((Layer)columnSprite).getWidth();
		}
		// shift x-coordinate right by centerGap to leave a gap before the second row
	
					x += centerGap;
		// construct bottom last row: columns 18 to 23, drawn left to right
		for (int i = 18; i < 24; i++) {
			points[i] = new BoardCell(x, y, false);
			x += ((Layer)columnSprite).getWidth();
		}
		// set the initial position of the pieces
		points[0].setPieces(true, 5);
		points[4].setPieces(false, 3);
						points[6].setPieces(false, 5);
		points[11].setPieces(true, 2);
		points[12].setPieces(false, 5);
		points[16].setPieces(true, 3);
		points[18].setPieces(true, 5);
		points[23].setPieces(false, 2);
		// The pieces placed above total 15 per colour: white 5+2+3+5 on 0, 11, 16, 18 and black
		// 3+5+5+2 on 4, 6, 12, 23.
		setReady(true);

		state = 0; // we are neither rolling nor picking a move (no user moves), but just repainting the board
		moveInProgress = false; // no move is in progress
		saveData = null; // no saved data to replay
		saveBuffer = null; // initialize save buffer
		rolledDice = new int[2]; // Empty the old rolled dice
		backgroundPainted = false; // need to repaint the board
		blockers = new boolean[] {false, false}; // reset blockers
		computing = false; // not computing
		movesByPoint = null; // no moves by point
		borneOffCount = new int[2]; // no pieces on the bar
		barCount = new int[] {0, 0}; // no borne off pieces
		// retrieve user names for white and black players from (in-game) strings
		firstName = Strings.get(Strings.FIRST_PLAYER);
		secondName = Strings.get(Strings.SECOND_PLAYER);
		barCount = new int[] {0, 0}; // no borne off pieces
		pendingSave = false; // no pending data
		backgroundPainted = false; // need to repaint board background
		pieceHeld = false; // no piece commited yet
		barOccupied = false; // no bear off target yet
		replaying = false; // not replaying a saved game
		localTurn = false; // computer colour not set yet
		moveInProgress = false; // no move in progress
	}

	/**
	 * This method handles key event, it update piece position for any pressed key
	 */
	public final void handleKey(int key) {
		
		// right soft key
		if (key == -1001) {
			onRightSoftKey();
		}
		// left soft key
		if (key == -1000) {
			onLeftSoftKey();
		}
		if(state == PICK){
			switch(key) {
			// if the left arrow key is pressed, we move one column left
			case -1002:
				// unhighlight the current selected column
				points[selectedIndex].setCursor(false);
				selectedIndex--; // move the selected index one to the left
				// ensure the cursor stays within bounds, and wrap around if necessary
				moveCursor();
				break;
			// if the right arrow key is pressed, we move one column to the right
			case -1003:
				// unhighlight the current selected column
				points[selectedIndex].setCursor(false);
				selectedIndex++;
				// ensure the cursor stays within bounds, and wrap around if necessary
				moveCursor();
				break;
			case -1004:
			case -1005:
				// unhighlight the current selected column
				points[selectedIndex].setCursor(false);
				// if we are in the first row, we jump from column 0 - 11 to indexes 12 - 23
				if (selectedIndex < 12) {
				// Points i and i + 12 are stacked at the same x, so up and down switch rows in
				// place.
				selectedIndex = selectedIndex + 12;
				}
				else {
				// if we are in the second row, we jump from column 12 - 23 to indexes 0 - 11
				selectedIndex = selectedIndex - 12;
				}
				// ensure the cursor stays within bounds, and wrap around if necessary
				moveCursor();
				break;
			case -1006:
				selectPoint();
				break;
			}
		Game.requestRepaint();
		}
	}
	/**
	* This method handles pointer event, it update piece position for any pressed point
	*/
	public final boolean handlePointer( int x, int y ) {
		// right soft key icon pressed
		if( y > Game.getCanvasHeight() - rightIcon.getHeight()  && x > Game.getCanvasWidth() - rightIcon.getWidth() ) {
		// Soft key icons are checked before the points, so a tap on an icon never selects a point.
		onRightSoftKey();
		return true;
		}
		// left soft key icon pressed
		if( y > Game.getCanvasHeight() - leftIcon.getHeight()  && x < leftIcon.getWidth() ) {
		onLeftSoftKey();
		return true;
		}
		if(state == PICK){
			int columnWidth = ((Layer)columnSprite).getWidth();
			int columnHeight = ((Layer)columnSprite).getHeight();
			for( int i = 0; i < points.length; i++ ) {
			// Edges are excluded, so a tap exactly on a border hits no point.
			if( x > points[ i ].getX() && x < ( points[ i ].getX() + columnWidth )
			&& y > points[ i ].getY() && y < (points[ i ].getY() + columnHeight )) {
				points[ selectedIndex ].setCursor( false );
				selectedIndex = i;
				selectPoint();
				return true;
			}
		}
		}
		return false;
		}
	private void selectPoint() {
		// if there is no picked up piece
				if(pieceHeld==false){
				// if the point chosen is not empty and whiteTurn is the same as the
				// color of the point then we set the piece to be picked up
					if((!points[selectedIndex].isEmpty()) &&(points[ selectedIndex ].isWhite()==whiteTurn)){
						pickedIndex=selectedIndex;
						points[pickedIndex].setPicked(true);
						pieceHeld=true;
						highlightTargets(pickedIndex);
					}
				}
				else {
				// if the point we deselect had a picked up piece and bearing off is
				// not a target, we deselect it
					if(selectedIndex==pickedIndex && barOccupied==false){
						// Selecting the picked point again deselects it. When bearing off is a
						// target, the same selection bears the piece off instead.
						clearHighlights();
						points[pickedIndex].setPicked(false);
						pickedIndex=-1;
						pieceHeld=false;
						return;
					}
				// If there are pieces waiting on the bar then they must re-enter first,
				// which is marked as 66
				if(hasDice(whiteTurn)){
					// While pieces wait on the bar, every move starts from BORNEOFF, whatever
					// point was chosen before.
					pickedIndex=BORNEOFF;
				}
				int destination;
				// if bearing off is possible and the picked point is selected again
				// the destination is 99, else it is the selected index
				if(barOccupied==true && selectedIndex == pickedIndex){
					destination=BAR;
				}
				else {
					destination = selectedIndex;
				}
				// we get a matrix filled with moves from the picked up index on a hash
				// table and attempting to get the destination value from it
				int[][] singleMoves = (int[][] ) movesByPoint.get(new Integer(pickedIndex));
				for(int i=0;singleMoves!=null && i<singleMoves.length;i++){
					if(singleMoves[i][0]==destination){
					// if re-entering is not the chosen move, we unpick the piece
						if(pickedIndex!=BORNEOFF){
							points[pickedIndex].setPicked(false);
						}
							// we add the move we finalized
							appendMove(pickedIndex,destination);
							// we actually complete the move
							applyMove(pickedIndex,destination,singleMoves[i][1],whiteTurn,false);
							// After a re-entry, more bar pieces keep the pick on BORNEOFF.
							// hasLegalMoves refreshes movesByPoint before the targets are
							// highlighted.
							if(hasDice(whiteTurn)){
								pieceHeld=true;
								hasLegalMoves(whiteTurn);
								highlightTargets(BORNEOFF);
							}
							else {
							pieceHeld=false;
							}
							// if someone won as result of our move we should already call
							// endgame so we return
							if(checkWin(whiteTurn)){
								return;
							}
							// reached end of moves but played something
							boolean noMoreMoves=false;
							// This call also refreshes movesByPoint for the next pick.
							if(!hasLegalMoves(whiteTurn)){
								noMoreMoves=true;
							}
							// if we reach the end of our available moves and played
							// something then we should switch turns and reroll
							if(noMoreMoves){
								rollAndSave();
							}
							return;
						}
					}
					// A selection that matches no listed move is ignored.
					return;
				}
				return;
			
		}

	/**
	 * This method switches the player and rolls both dices and saves the state of
	 * the game
	 */
	private void rollAndSave() {
		points[ selectedIndex ].setPicked( false );
		pickedIndex=-1;
		if(!isSinglePlayer()) {
		// create a new saving buffer if it does not exist
		if( saveBuffer == null ) {
			saveBuffer = new StringBuffer();
			}
		// roll both dice
		setDice(random.nextInt(6)+1,random.nextInt(6)+1);
		// add the rolled dice to the saved game
		saveBuffer.append( "Xr" );
		// A turn goes out as one message, e.g. two moves and a roll of 4 and 2:
		// "Xm2I0I3I11I14IXr4I2I". The buffer is cleared after sending so the next turn starts
		// fresh.
		saveBuffer.append( rolledDice[0]);
		saveBuffer.append("I");
		saveBuffer.append( rolledDice[1]);
		saveBuffer.append("I");
		// send the moves and the roll
		sendMove(saveBuffer.toString());
		// we set saveBuffer to null since it has been "consumed"
		saveBuffer = null;
		replaying = false;
		setState(PREROLL);
		}
		else {
			// in the one player mode the roll is stored and replayed after a delay
			if( isSinglePlayer() && !replaying ) {
				// After the computer's moves, the roll for the human is stored with them and
				// applied when the buffer is replayed.
				setDice(random.nextInt(6)+1,random.nextInt(6)+1);
			if( saveBuffer == null ) {
				saveBuffer = new StringBuffer();
				}
			saveBuffer.append("Xr");
			saveBuffer.append( rolledDice[0] );
			saveBuffer.append("I");
			saveBuffer.append( rolledDice[1] );
			saveBuffer.append("I");
			// A replay is already running, so the next one is scheduled only when loadState
			// finishes, keeping replays from overlapping.
			if(loadingSave) {
				pendingResume = true; 
			}
			else {
							schedulePendingMoves( 1500 ); // replay the pending moves after one and a half seconds
			}
		}
		else {
			// the replayed turn is over, roll for the next one
			replaying = false;
			// After the human's turn, whose moves are already on the board, the recorded moves are
			// discarded and the computer's roll is animated.
			saveBuffer = null;
			setDice(random.nextInt(6)+1,random.nextInt(6)+1);
			setState( PREROLL );
		}
		}
		}

	/**
	 * This method collects every sequence of moves the computer can play with
	 * its dice, the last node of each sequence is added to leaves
	 */
	private void collectMoveSequences(MoveNode parent, Vector leaves) {
		// All children are built before any recursion, because the recursive hasLegalMoves call
		// replaces movesByPoint, which this enumeration reads.
		Vector children = new Vector();
		if (hasLegalMoves(localTurn)) {
			Vector before = snapshot();
			Enumeration sources = movesByPoint.keys();
			while (sources.hasMoreElements()) {
				Integer source = (Integer) sources.nextElement();
				int[][] moves = (int[][]) movesByPoint.get(source);
				for (int i = 0; i < moves.length; i++) {
					// try the move, evaluate the board and undo it
					applyMove(source.intValue(), moves[i][0], moves[i][1], localTurn, true);
					children.addElement(new MoveNode(source, moves[i][0], moves[i][1], new BoardEvaluation(snapshot(), localTurn), parent));
					restoreSnapshot(before);
				}
			}
		}
		// A node with no further move is a complete sequence. If even the root has none, leaves
		// stays empty and the computer only rolls.
		if (children.size() == 0) {
			if (parent != null) {
				leaves.addElement(parent);
				return;
			}
		}
		else {
			// The board is restored after each branch, so every child starts from the same
			// position its siblings saw.
			Vector before = snapshot();
			for (int i = 0; i < children.size(); i++) {
				MoveNode child = (MoveNode) children.elementAt(i);
				applyMove(child.getSource(), child.getDestination(), child.getDice(), localTurn, true);
				collectMoveSequences(child, leaves);
				restoreSnapshot(before);
			}
		}
	}

	/**
	 * This method lets the computer choose the best sequence of moves and plays it
	 */
	private synchronized void computerMove() {
		Vector leaves = new Vector();
		updateBlockers(!whiteTurn);
		computeDiceValues();
		// computing stops paintBoard from drawing the trial positions the search puts on the
		// board.
		Vector start = snapshot();
		computing = true;
		collectMoveSequences(null, leaves);
		if (leaves.size() > 0) {
			// A leaf is chosen only if it beats the starting position. Comparisons then run
			// against the latest best, so the criteria branch can change as best is replaced.
			BoardEvaluation best = new BoardEvaluation(start, localTurn);
			MoveNode bestNode = null;
			if (best.isRace()) {
				aiRandomness = 0;
			}
			else {
				// nextInt(100) gives 0 to 99: 51 to 99 rank points made first, 1 to 50 rank blots
				// first, 0 ranks by pip count only. A race always uses 0.
				aiRandomness = new Random().nextInt(100);
			}
			while (bestNode == null) {
				for (int i = leaves.size() - 1; i > -1; i--) {
					MoveNode node = (MoveNode) leaves.elementAt(i);
					BoardEvaluation candidate = node.getEvaluation();
					boolean better;
					if (best != null && best.canBearOff() && best.isRace()) {
						better = candidate.getOffCount() == best.getOffCount()
								? candidate.getPipCount() < best.getPipCount()
								: candidate.getOffCount() > best.getOffCount();
					}
					else if (best.canBearOff()) {
						better = candidate.getExposedCount() != best.getExposedCount() ? candidate.getExposedCount() < best.getExposedCount()
								: candidate.getBlotCount() != best.getBlotCount() ? candidate.getBlotCount() < best.getBlotCount()
								: candidate.getHitCount() != best.getHitCount() ? candidate.getHitCount() > best.getHitCount()
								: candidate.getPointsMade() != best.getPointsMade() ? candidate.getPointsMade() > best.getPointsMade()
								: candidate.getPipCount() < best.getPipCount();
					}
					else if (aiRandomness > 50) {
						better = candidate.getPointsMade() != best.getPointsMade() ? candidate.getPointsMade() > best.getPointsMade()
								: candidate.getBlotCount() != best.getBlotCount() ? candidate.getBlotCount() < best.getBlotCount()
								: candidate.getHitCount() != best.getHitCount() ? candidate.getHitCount() > best.getHitCount()
								: candidate.getPipCount() < best.getPipCount();
					}
					else if (aiRandomness <= 50 && aiRandomness > 0) {
						better = candidate.getBlotCount() != best.getBlotCount() ? candidate.getBlotCount() < best.getBlotCount()
								: candidate.getHitCount() != best.getHitCount() ? candidate.getHitCount() > best.getHitCount()
								: candidate.getPointsMade() != best.getPointsMade() ? candidate.getPointsMade() > best.getPointsMade()
								: candidate.getPipCount() < best.getPipCount();
					}
					else {
						better = candidate.getPipCount() < best.getPipCount();
					}
					if (better) {
						best = candidate;
						bestNode = node;
					}
				}
				// nothing was better, fall back to the pip count only
				if (bestNode == null) {
					aiRandomness = 0;
				}
			}
			// The search left trial positions on the board. The real position is restored, and the
			// chosen moves are only recorded, to be replayed from the buffer.
			restoreSnapshot(start);
			computing = false;
			MoveNode step;
			// Steps returned by popAncestor are appended before the leaf's own move.
			while ((step = bestNode.popAncestor()) != null) {
				appendMove(step.getSource(), step.getDestination());
			}
			appendMove(bestNode.getSource(), bestNode.getDestination());
		}
		computing = false;
		// Frees the search tree and snapshots before the next turn.
		System.gc();
		rollAndSave();
	}

	/**
	 * This method replays the moves stored in the save buffer
	 */
	public final void playPendingMoves() {
		if (saveBuffer != null) {
			String data = saveBuffer.toString();
			saveBuffer = null;
			loadState(data);
			replaying = true;
		}
	}

	// this method returns the point reached from source with the given steps, or -1
	private int targetPoint(int source, int steps, boolean white) {
		int target;
		// White runs 11 down to 0 and then 12 up to 23. Going below 0 wraps onto the second row:
		// source 2 with 5 steps gives -3, and 12 - (-3) - 1 = 14. Past 23, the range check at the
		// end returns -1.
		if (white) {
			if (source < 12) {
				if ((target = source - steps) < 0) {
					target = 12 - target - 1;
				}
			}
			else {
				target = source + steps;
			}
		}
		else if (source < 12) {
			if ((target = source + steps) > 11) {
				target = -1;
			}
		}
		else if ((target = source - steps) < 12 && (target = 12 - target - 1) > 11) {
			target = -1;
		}
		if (target < 0 || target > points.length - 1) {
			target = -1;
		}
		return target;
	}

	// this method returns the moves {target, dice} from the source point, or null if there are none
	private int[][] findMoves(boolean white, int[] dice, int source, boolean farthest) {
		Vector moves = new Vector();
		if (source != BORNEOFF) {
			if (!blockers[white ? 0 : 1]) {
				for (int i = 0; i < dice.length; i++) {
					int target;
					// A value equal to the previous die is skipped, so a double such as {3,3,3,3}
					// lists each target only once.
					if (dice[i] > 0 && (i < 1 || dice[i] != dice[i - 1]) && (target = targetPoint(source, dice[i], white)) < points.length && target > -1
							&& points[target].canLand(white)) {
						moves.addElement(new int[]{target, dice[i]});
					}
				}
			}
			else {
				// all pieces are home, so they may be borne off
				int edge;
				// edge is one step past the last home point: 24 for white (home 18 to 23), 12 for
				// black (home 6 to 11).
				if (white) {
					edge = 24;
				}
				else {
					edge = 12;
				}
				for (int i = 0; i < dice.length; i++) {
					int steps = dice[i];
					int target = -1;
					// An exact count bears off, e.g. white on 21 with a 3. A larger count, e.g. 21
					// with a 5, bears off only from the farthest occupied point. Otherwise the
					// piece needs a landable point inside the board.
					if (steps > 0 && (i < 1 || steps != dice[i - 1])
							&& (source + steps == edge || source + steps > edge && farthest || (target = targetPoint(source, steps, white)) > -1 && points[target].canLand(white))) {
						// target stays -1 only when a bear-off clause matched first, so -1 here
						// means the move goes to BAR.
						if (target == -1) {
							moves.addElement(new int[]{BAR, steps});
						}
						else {
							moves.addElement(new int[]{target, steps});
						}
					}
				}
			}
		}
		else if (source == BORNEOFF) {
			// pieces on the bar re-enter in the opponent's home quarter
			for (int i = 0; i < dice.length; i++) {
				int steps;
				int target;
				// Re-entry counts from one step outside the opponent's home quarter. White with
				// die s lands on 12 - s (6 to 11), black on 24 - s (18 to 23).
				if ((steps = dice[i]) != 0
						&& (white && points[target = targetPoint(11, steps - 1, white)].canLand(white) || !white && points[target = targetPoint(23, steps - 1, white)].canLand(white))) {
					moves.addElement(new int[]{target, steps});
				}
			}
		}
		int[][] result = null;
		if (moves.size() > 0) {
			result = new int[moves.size()][2];
			for (int i = 0; i < moves.size(); i++) {
				result[i] = (int[]) moves.elementAt(i);
			}
		}
		return result;
	}

	// this method fills movesByPoint with the legal moves of the player and tells if there is any
	private boolean hasLegalMoves(boolean white) {
		// The farthest point is the first point in the search order holding a piece of this
		// colour. Only it may bear off with a die larger than needed.
		int farthestPoint = -1;
		boolean farthestFound = false;
		// movesByPoint is replaced on every call, so callers must read it only after the latest
		// call. While pieces wait on the bar, the only key is BORNEOFF.
		movesByPoint = new Hashtable();
		boolean found = false;
		if (!hasDice(white)) {
			int[] order;
			if (white) {
				order = toUpper;
			}
			else {
				order = toLower;
			}
			for (int i = 0; i < order.length; i++) {
				int point = order[i];
				if (points[point].hasPieces(white)) {
					if (!farthestFound) {
						farthestPoint = point;
						farthestFound = true;
					}
					int[][] moves;
					if ((moves = findMoves(white, moveDice, point, farthestPoint == point)) != null) {
						movesByPoint.put(new Integer(point), moves);
						found = true;
					}
				}
			}
		}
		else {
			int[][] moves;
			if ((moves = findMoves(white, moveDice, BORNEOFF, false)) != null) {
				movesByPoint.put(new Integer(BORNEOFF), moves);
				found = true;
			}
		}
		return found;
	}

	// this method highlights the targets of the moves from the given point
	private void highlightTargets(int point) {
		int[][] moves = (int[][]) movesByPoint.get(new Integer(point));
		clearHighlights();
		if (moves != null) {
			for (int i = 0; i < moves.length; i++) {
				int target;
				if ((target = moves[i][0]) == BAR) {
					barOccupied = true;
				}
				else {
					points[target].setTarget(true);
				}
			}
		}
	}

	// this method removes all target highlights
	private void clearHighlights() {
		barOccupied = false;
		for (int i = 0; i < points.length; i++) {
			points[i].setTarget(false);
		}
	}

	/**
	 * This method appends a move to the save buffer
	 */
				private void appendMove( int source, int destination ) {
		if(saveBuffer==null){
			saveBuffer = new StringBuffer();
			saveBuffer.append( "Xm1I");
			}
		else{
			// increase the move count that follows "Xm"
			byte buffer =(byte) saveBuffer.charAt("Xm".length() );
			buffer= ( byte ) ( buffer + 1 );
			saveBuffer.setCharAt("Xm".length(),(char)buffer);
			} // we append the source and destination to this particular move in the buffer
		saveBuffer.append(source);
		saveBuffer.append("I");
		saveBuffer.append(destination);
		saveBuffer.append("I");
		}
	// this method reads the next number from the replayed data
	private int readInt() {
	// Without a further separator, the whole rest is read but saveData is kept. The loop in
	// loadState then finds no marker and stops. Non-numeric text gives -1.
	String buf ="";
	// if there is more data available we read up until we find a seperator
	int i = saveData.indexOf("I");
	if(i>-1){
		buf=saveData.substring(0,i);
		saveData=saveData.substring(i+1);
	}
		else{
		buf=saveData;
		}
		try {
			return Integer.valueOf(buf); // convert the string retrieved to an integer and return it back
		}
		catch (NumberFormatException e) {
			return -1;
		}
	}
	// this method tells if a replayed move refers to places that exist on the board
	private boolean isMoveInRange(int source, int destination) {
		// Besides real points, a source may be BORNEOFF (re-entry) and a destination may be BAR
		// (bearing off).
		boolean sourceOk = source == BORNEOFF || (source >= 0 && source < points.length);
		boolean destinationOk = destination == BAR || (destination >= 0 && destination < points.length);
		return sourceOk && destinationOk;
	}
		 /**
	 * This method replays move data of the opponent
	 */
	public final void loadState(String s) {
		loadingSave = true;
		// do not allow user to pick a piece while we are replaying
		Game.setInputEnabled(false);
		boolean wasDiceRolled =false;
					saveData = s;
		while(!interrupted && saveData.length() > 0 ) {
			// we got some moves for us to do
			if(!interrupted && saveData.startsWith("Xm")) {
				// skip the marker
								saveData=saveData.substring("Xm".length());
				// number of moves
				int count = readInt();
				// play the moves one after another
				for(int i=0;i<count && !interrupted;i++){
					int source = readInt();
					int destination = readInt();
					if(!isMoveInRange(source, destination)) {
						// unknown data, stop reading
						saveData = "";
						break;
					}
					// Replayed moves belong to the opponent's colour. Dice 0 leaves moveDice
					// untouched.
					applyMove(source,destination,0,(!whiteTurn),false);
				}
				if(count>0){
				Game.requestRepaint();
				}
			}
			else if(!interrupted && saveData.startsWith("Xr")) {
			// A rolled dice pair
				saveData = saveData.substring("Xr".length());
				// add the dice rolls into the dice array
				int first = readInt();
				int second = readInt();
				// A die outside 1 to 6 stops the replay, so a broken message never sets the dice.
				if(first < 1 || first > 6 || second < 1 || second > 6) {
					// unknown data, stop reading
					saveData = "";
				}
				else {
					setDice(first,second);
					wasDiceRolled=true;
				}
			}
			else {
			// unknown data, stop reading
				saveData = "";
			}
		}
		// resume the game unless the replay was interrupted or the opponent won
		if(!interrupted && !checkWin(!whiteTurn)){
			// Only a message carrying a roll hands the turn over, through the roll animation and
			// then PICK.
			if(wasDiceRolled==true){
			setState( ROLL ); // roll the dice that were read
			}
								Game.requestRepaint();
			}

		saveData = null;

		if(!interrupted && pendingResume) {
		pendingResume = false;
			schedulePendingMoves(1500);
		}

		loadingSave = false;

		// interrupted is cleared here, so a stop requested during one replay does not carry over
		// into the next.
		interrupted = false;
	}
	// A set of rolled dice
	private void setDice(int a, int b) {
	rolledDice[0] = a; 
	rolledDice[1] = b;
	}

	/**
	 * This method carries out a move and handles the capturing of a 
	 * piece ending of the game and interruptions by a user choice
	 */
	private void applyMove( int source, int destination, int dice, boolean turn,boolean agent) {
		moveInProgress = true;
		// show the move unless it is only simulated by the computer or replayed
		if (agent == false ) {
			if (replaying == false) {
				if ((source >= 0) && (source < points.length)) {
				// if source is within the range set it as the new picked up
					points[source].setPicked(true);
				}
				else if (source==BORNEOFF){
					// the piece re-enters from the bar
					moveInProgress = true;
				}
				Game.repaintNow(); // we repaint the board
				// waitMillis returning false stops the move before any piece changes. loadState
				// then stops reading the remaining moves.
				interrupted = !waitMillis(this,1000); // we wait for one second before moving the piece
				if(!interrupted) {
					// unpick the previously moved piece
					if(source >= 0 && source < points.length ) {
						points[source].setPicked(false);
					}
					else if (source==BORNEOFF) {
						moveInProgress=false;
					}
					Game.repaintNow();
				}
			}
		}
		// don't move any pieces while user has interrupted us
		if (interrupted == false ) {
			// if the piece re-enters we reduce the bar counter
			if (source == BORNEOFF) {
				borneOffCount[turn ? WHITE : BLACK]--;
			}
			else {
			// if not we decrease the number of pieces on the source index
				points[source].removePiece();
			}
			// if the piece is borne off
			if (destination == BAR) {
				barCount[turn ? WHITE : BLACK]++;
			}
			else {
				// the piece lands on the board, a lone opponent piece there is captured
				boolean finishHim = points[destination].addPiece(turn);
				// addPiece reporting a hit sends the lone opponent piece to that colour's count in
				// borneOffCount, the pieces waiting on the bar.
				if (finishHim==true) {
					// the captured piece goes to the bar
					borneOffCount[turn ? BLACK : WHITE]++;
				}
			}
			// Re-entry puts the piece in the opponent's quarter, so the home check runs for it
			// too.
			if (turn == this.whiteTurn) {
				updateBlockers(turn); // check whether all our pieces are home now
			}
			// we do not animate pieces if we are replaying or in computer mode
			if (agent == false && replaying == false) {
				Game.repaintNow(); // repaint the board
				interrupted = !waitMillis(this,1000); // animate the piece
			}
		}
		if(! interrupted ) {
			if (dice > 0) { // remove the used dice values
				// A die equal to dice is used alone. Otherwise leading dice are added up until
				// they match: {3,5} with dice 8 clears both.
				int count=0;
				int total=0;
				for (int i = 0; i < moveDice.length; i++) {
					// if we found our target we set the target to used target,
					// then break out of the loop
					if (moveDice[i] == dice) {
						moveDice[i] = 0;
						break;
					}
					total += moveDice[i];
					count++;
					// if there are more than one dice values used together
					if (total == dice) {
						for (int j = 0; j < count; j++) {
							moveDice[j] = 0;
						}
						break;
					}
				}
				// Used dice are dropped, so moveDice holds only unused values, e.g. {0,5} becomes
				// {5}.
				Vector oldMoves=new Vector();
				for (int i = 0; i < moveDice.length; i++) {
					if (moveDice[i] > 0) {
						oldMoves.addElement(new Integer(moveDice[i]));
					}
				}
				moveDice=new int[oldMoves.size()];
				for (int i =0; i < oldMoves.size(); i++) {
					moveDice[i] = ((Integer) oldMoves.elementAt(i)).intValue();
				}
			}
			clearHighlights();
			Game.requestRepaint();
		}
	}
	/**
	 * This method checks if anyone has borne off all 15 pieces and if so ends the game acting as a win detector
	 */
	private boolean checkWin(boolean turn) {
					boolean endgame = false;
		// 15 is the full set per colour placed by resetBoard. barCount holds the borne off pieces.
		if (barCount[turn ? WHITE : BLACK] == 15) {
			if (turn == whiteTurn) {
				// the local player won
				endGame(2);
				endgame = true;
			}
			else {
				// the opponent won
				endGame(3);
				endgame = true;
			}
		}
		return endgame;
	}

	// this method ends the game with the given result and the last moves
	private void endGame(int music) {
		Game.stopSounds();
		// With no recorded moves, "I" is sent as the final data.
		if (saveBuffer == null) {
			saveBuffer = new StringBuffer();
			saveBuffer.append("I");
		}
		finishGame(music, saveBuffer.toString());
	}

	// this method keeps the checker inside the borders of the game board
	private void moveCursor() {
			// Wraps around both ends: -1 becomes 23 and 24 becomes 0.
			if( selectedIndex < 0 ) {
			selectedIndex =  points.length + selectedIndex;
			}
			if( selectedIndex > points.length-1 ) {
			selectedIndex =  selectedIndex - points.length;
			}
			points[ selectedIndex ].setCursor( true );
			Game.repaintNow();
			}
	/**
	 * This method paints or updates the game in every frame (animations)
	 */
	public final void paintBoard( Graphics g ) {
		// enable picking in a two player game while replaying in the pick state
		if (!isSinglePlayer() && replaying && this.state==PICK) {
			Game.setPickMode(true);
		}
	
		// only paint the board if the computer is not currently thinking
		if (!computing) {
				// paint the background white if not painted (avoid unwanted colors under the sprites
			if (backgroundPainted == false) {
				// Only the first frame clears the whole canvas. Later frames clear below the info
				// bar and leave it as drawn.
				g.setColor(0x00ffffff);
				g.fillRect(0, 0, Game.getCanvasWidth(), Game.getCanvasHeight());
				backgroundPainted = true;
			}
			// Fill in the rest of the background with white
			g.setColor( 0x00ffffff );
			g.fillRect( 0, Game.getInfoBarHeight(), screenWidth,screenHeight-Game.getInfoBarHeight());
			// Paint the first half of the board
			boardSprite.setTransform(Sprite.TRANS_NONE);
			((Layer)boardSprite).setPosition(boardOffsetX, boardOffsetY);
			boardSprite.paint(g);
			// The second half of the board is painted rotated
			((Layer)boardSprite).setPosition( ((Layer)boardSprite).getX() + (((Layer)boardSprite).getWidth() << 1), ((Layer)boardSprite).getY() + ((Layer)boardSprite).getHeight() - 1);
			// The same sprite paints both halves, the second turned 180 degrees. Its transform is
			// reset each frame before the first half is placed.
			boardSprite.setTransform(Sprite.TRANS_ROT180);
			boardSprite.paint(g);
			// we iterate through points to paint checkers for both top and bottom
			for (int i = 0; i < 24; i++) {
				points[i].paint( g, columnSprite, blackPiece, whitePiece,blackSelectedPiece,whiteSelectedPiece,arrowSprite);
			}
			if (barOccupied) {
			// we paint an indicator that bearing off is possible
				arrowSprite.setTransform( Sprite.TRANS_ROT90 );
				int ax = boardOffsetX + (((Layer)boardSprite).getWidth() << 1) - BoardCell.getEdgeMargin() - ((Layer)arrowSprite).getWidth();
				int	ay = boardOffsetY + ((Layer)boardSprite).getHeight() / 2 - ((Layer)arrowSprite).getHeight() / 2;	
				((Layer)arrowSprite).setPosition(ax,ay);
				arrowSprite.paint(g);
				}
					// paint the dice
					if (diceFrames[0] > 0) {
						((Layer)diceSprite).setPosition(diceX,diceY);
						diceSprite.setFrame(diceFrames[0]-1);
						diceSprite.paint(g);
					}
					if (diceFrames[1] > 0) {
						((Layer)diceSprite).setPosition(diceX + diceSize + 1, diceY);
						// The second die uses frames 6 to 11 of the dice sprite, the first die
						// frames 0 to 5. A value of 0 draws nothing.
						diceSprite.setFrame(diceFrames[1]-1+6);
						diceSprite.paint(g);
					}
					// pieces on the bar
					for (int i = 0; i < 2; i++) {
					if (borneOffCount[i] > 0) {
						// Bar pieces are centred on the middle of the board, white in the upper
						// quarter and black in the lower.
						int bx = boardOffsetX +((Layer)boardSprite).getWidth() - (whitePiece.getWidth() / 2);
						Image piece, selected;
						int by;
						if (i == WHITE) {
							piece = whitePiece;
							selected = whiteSelectedPiece;
							// We want white pieces drawn on the first half
							by = boardOffsetY + (int) (((Layer)boardSprite).getHeight() * 0.25);
						}
						else {
							piece = blackPiece;
							selected = blackSelectedPiece;
							// We want black pieces to be drawn on the second half
							 by = boardOffsetY + (int) (((Layer)boardSprite).getHeight() * 0.75);
						}
						for (int j = 0; j < borneOffCount[i]; j++) {
							// highlight the last piece that will re-enter from the bar
							if (hasDice(whiteTurn) && state == PICK && i == (whiteTurn ? 0 : 1) || hasDice(!whiteTurn) && state == PREROLL && i == (whiteTurn ? 1 : 0) && moveInProgress) {
								// Only the top piece of the stack, the next to re-enter, is shown
								// selected.
								if ( j == (borneOffCount[i] - 1) ) {
									piece = selected;
								}
							}
							// stack the pieces upward
							int pieceY = by - (j * 2);
							// paint the piece
							g.drawImage(piece, bx, pieceY, Graphics.TOP | Graphics.LEFT);
						}
					}
				}
				// paint the icons
		g.drawImage(rightIcon, Game.getCanvasWidth() - rightIcon.getWidth(), Game.getCanvasHeight() - rightIcon.getHeight(),20);
		g.drawImage(leftIcon, 0, Game.getCanvasHeight() - leftIcon.getHeight(),20);
		if (isLeftActionEnabled() == false) {
		// cross out the left icon
		g.setColor( 0xED1C1C );
		g.drawLine( leftIcon.getWidth() / 4, Game.getCanvasHeight() - leftIcon.getHeight() + 1, leftIcon.getWidth()/4*3, Game.getCanvasHeight() - 1 );
		g.drawLine( leftIcon.getWidth()/4*3, Game.getCanvasHeight() - leftIcon.getHeight() + 1, leftIcon.getWidth() / 4, Game.getCanvasHeight() - 1 );
		}
		}
	
	}
	public final void onShown() {
	}
	public final Image getIcon( boolean largeIcon ) {
		Image icon = null;
		if( largeFilesSupported ) {
			icon = ( new SpriteSheet() ).getIconImage( 2 );
		}
		else {
			icon = Game.transition( "BgIcon.png" );
		}
		return icon;
	}
	public final String getTitle() {
		return Strings.get( Strings.TITLE );
	}
	protected final Object[] buildMenuItems() {
		// Insert an empty space
	ElementInfo emptyItem = new ElementInfo(1, 4, 0, 0);
		// Add the elements
	blackPieceItem = new ElementInfo(0);
	whitePieceItem = new ElementInfo(1);
	// Add the information for the player's name and user's style
	ElementInfo secondPlayerItem;
	ElementInfo firstPlayerItem;
	if (getPlayerCount() > 1) {
				// Elements in 2 player mode 
		if((replaying==true & whiteTurn==true) || (replaying == false & whiteTurn == false)){
		// The second player's name is marked when whiteTurn equals replaying, otherwise the first
		// player's.
		secondPlayerItem = new ElementInfo(8, 5, 10, 0xB41919);
		firstPlayerItem = new ElementInfo(1, 5, 0, 0);
		}
		else {
		secondPlayerItem = new ElementInfo(1, 5, 0, 0);
		firstPlayerItem = new ElementInfo(7, 5, 10, 0xB41919);
		}
	}
	else {
		secondPlayerItem = new ElementInfo(1, 5, 0, 0);
		firstPlayerItem = new ElementInfo(1, 5, 0, 0);
	}
	Object[] menuItems;
	if(  screenWidth > 176 ) {
		menuItems = new Object[] {
				new Object[] {whitePieceItem, emptyItem, whitePiece}, emptyItem, emptyItem,
				new Object[] {secondName, emptyItem, secondPlayerItem, Game.defaultStyle, firstPlayerItem, emptyItem, firstName}, emptyItem, emptyItem,
				new Object[] {blackPiece, emptyItem, blackPieceItem}
		};
	}
	else {
		menuItems = new Object[] {
				new Object[] {whitePiece}, emptyItem, emptyItem,
				new Object[] {secondName, emptyItem, secondPlayerItem, Game.defaultStyle, firstPlayerItem, emptyItem, firstName}, emptyItem, emptyItem,
				new Object[] {blackPiece}
		};
	}
	return menuItems;
	}
	public final void applyNames( String[] names ) {
		String firstPlayerName = Game.useStringId( names[ 0 ] );
		String secondPlayerName = Game.useStringId( names[ 1 ] );
		// The info bar is refreshed only when a name changes.
		if( !this.secondName.equals( secondPlayerName ) || !this.firstName.equals(firstPlayerName )) {
			this.secondName = secondPlayerName;
			this.firstName = firstPlayerName;
			refreshInfoBar();
		}
	}
			private void updateDiceLayout() {
		frameCounter = 0;
		if(screenHeight>=220){
			// The dice sit centred on the line two rows below the board top, e.g. boardOffsetY +
			// 222 - 12 with the 240 wide layout.
			diceY = boardOffsetY + (rowSpacing << 1) - (diceSize / 2);
		}
		else {
			diceY = screenHeight - diceSize;
		}
		// The dice go on the right half when whiteTurn differs from replaying, and on the left
		// half otherwise.
		if((!whiteTurn & replaying) || (!replaying & whiteTurn)) {
			diceX = boardOffsetX + (int) (((Layer)boardSprite).getWidth() * 1.5) - diceSize;
		}
		else {
			diceX = boardOffsetX + (((Layer)boardSprite).getWidth() / 2) - diceSize;
		}
		startTimer(Game.getIntProperty("com.Skiller.properties.defaultFrameLengthInMS"));
	}
	/**
	 * This method handles timer ticks, it animates the dice roll and the board
	 */
				public final synchronized void onEvent() {
		if((state==PREROLL)||(state==ROLL)){
		frameCounter++;
		// Random faces are shown for 19 ticks, then the rolled values. frameCounter is reset in
		// updateDiceLayout.
		if(frameCounter<20){
		diceFrames[0] = random.nextInt(6)+1;
		diceFrames[1] = random.nextInt(6)+1;
			Game.requestRepaint();
			}
		else {
			stopTimer(); // stop the rolling of dice
			// after the roll animation, we show the dice numbers we actually rolled
			diceFrames[0] = rolledDice[0];
			diceFrames[1] = rolledDice[1];
			Game.repaintNow(); // repaint the board
			// In a one player game, the end of the PREROLL animation starts the computer's turn.
			if((state==PREROLL)&&isSinglePlayer()){
			computerMove();
			}
			else {
				if(state==ROLL){
			setState(PICK);
			}
			}
			}
		}
		else if(state==PICK){
			BoardCell.animate();
			Game.requestRepaint();
		}
		
	}
private void computeDiceValues() {
					boolean equal = (rolledDice[0] == rolledDice[1])? true:false;
				// a double may be played four times
				if(equal) {
					// A double is played four times: 3 and 3 give {3,3,3,3}.
					moveDice = new int[4];
					for(int i = 0; i < moveDice.length; i ++)
						moveDice[i] = rolledDice[0];
				}
				else {
					moveDice = new int[2];
					moveDice[0] = rolledDice[0];
					moveDice[1] = rolledDice[1];
				}
			}
	// this method remembers whether pending data must be applied later
	public final void checkPendingSave() {
			pendingSave = hasPendingData();
	}
	// this method applies the pending data
	public final void flushPendingSave() {
		if (pendingSave) {
			applyPendingData();
			pendingSave = false;
		}
	}
	private synchronized void setState( int stateToSet ) {
		state = stateToSet;
		switch(state) {
		// ROLL marks a replayed turn, so moves shown afterwards are not animated again.
		case ROLL: // we are rolling, so we start the timer which starts the action 
			replaying = true;
			// if there is a slected index first of all we unselect it
			if (selectedIndex != -1) {
				points[selectedIndex].setCursor(false);
			}
			selectedIndex = 0;
			moveCursor();
			Game.requestRepaint();
			updateDiceLayout();
			break;
		case PICK: // we have rolled the dice, now we can pick a piece we wish to move
			computeDiceValues();
			// With no legal move, the turn passes at once through a new roll.
			boolean nomove = hasLegalMoves(whiteTurn)?false:true;
				if (nomove) {
				// if we have rolled but we cannot make a move, the turn passes
				rollAndSave();
			}
			else { // we can move
				// in a two player game we play a sound and enable the input
				if(isSinglePlayer()==false){
					playSound(30,1);
					Game.setPickMode(true);
					Game.setInputEnabled(true);
				}
				// start the board animation
				startTimer( Game.getIntProperty( "com.Skiller.properties.defaultFrameLengthInMS" ) );
				Game.requestRepaint();
				
				// pieces on the bar must re-enter first
				if(hasDice(whiteTurn)){
					// Pieces on the bar force the pick to BORNEOFF, so re-entry targets are shown
					// without any selection.
					pieceHeld=true;
					highlightTargets(BORNEOFF);
				}
			}
			break;
		
		case PREROLL: // the dice are rolled for the next turn
			points[ selectedIndex ].setCursor( false );
			selectedIndex = 0;
			if(isSinglePlayer()==false){
				playSound(35,2);
				Game.setPickMode(false);
				Game.setInputEnabled(true);
			}
			replaying = false;
			updateDiceLayout();
			Game.requestRepaint();
			break;
		
		}
	refreshInfoBar();
	}
	// this method checks if the player has pieces waiting on the bar
	private boolean hasDice(boolean white){
		if(borneOffCount[white?0:1]>0){
			return true;
		}
		else {
				return false;
		}
	}
	// this method records whether all pieces of the player are in the home quarter
	private void updateBlockers(boolean white){
		boolean blocks=true;
		if(hasDice(white)) { 
			// pieces on the bar are not home
			blocks=false;
		}
		else if(!hasDice(white)) {
			// first and last point of the home quarter
			int startindex = white? 18:6;
			// Home quarter: 18 to 23 for white, 6 to 11 for black. A single piece outside it, or
			// one on the bar, clears the flag.
			int endindex = white?23:11;
			// if any piece is found outside the home quarter we say false
			for(int i=0;i<points.length;i++){
			if((i<startindex || i>endindex) && points[i].countPieces(white)>0) {
					blocks=false;
					break;
				}
			}
		}
		blockers[white?0:1]=blocks;
		}
	public final void release() {
		Game.stopSounds();
		stopTimer();
		if (resources != null) {
			resources.release();
		}
		blackPiece = null;
		whitePiece = null;
		blackSelectedPiece = null;
		whiteSelectedPiece = null;
		diceSprite = null;
		arrowSprite = null;
		rightIcon = null;
	
	}
	/**
	 * Layout: [count, count entries {point, colour, pieces}, bar counts, home flags, borne off
	 * counts, rolled dice, unused dice]. restoreSnapshot reads these in the same order.
	 */
	private Vector snapshot() {
		Vector snapshot = new Vector( );
		int numberOfPoints = 0;
		for( int i = 0; i < points.length; i++ ) {
			if(points[i].isEmpty()==false){
				snapshot.addElement(new int[]{i,points[i].hasPieces(true)?WHITE:BLACK,points[i].countPieces(points[i].hasPieces(true))});
				numberOfPoints++;
			}
		}
		snapshot.insertElementAt(new Integer(numberOfPoints), 0);
		snapshot.addElement(new int[] {borneOffCount[0], borneOffCount[1]});
		snapshot.addElement(new boolean[] {blockers[0], blockers[1]});
		snapshot.addElement(new int[] {barCount[0], barCount[1]});
		snapshot.addElement(new int[] {rolledDice[0], rolledDice[1]});
		// moveDice is copied because applyMove changes it in place during the search.
		int [] dices=new int [moveDice.length];
		for(int i=0;i<moveDice.length;i++){
			dices[i]=moveDice[i];
		}
		snapshot.addElement(dices);
		return snapshot;
	}
	private void restoreSnapshot(Vector snapshot){
		if(snapshot!=null){
		for(int i=0;i<points.length;i++){
		// Every point is emptied first, because only occupied points are stored.
		points[i].setContent(0, 0);
		}
		// Retrieve number of points
		Enumeration enu = snapshot.elements();
		int boardCount =((Integer )enu.nextElement()).intValue();
		// occupied points
		for (int i = 0; i < boardCount; i++) {
		 int[] state = (int[] )enu.nextElement();
		 boolean white = (state[1] == WHITE);
		 points[state[0]].setPieces(white, state[2]);
		}
		
		// restore the bar counts
		borneOffCount = copyInts( enu.nextElement());
		// restore the home flags
		blockers = copyBooleans(enu.nextElement())	;
		// restore the borne off counts
		barCount = copyInts(enu.nextElement());
		// restore the rolled dice
		rolledDice = copyInts(enu.nextElement());
		// restore the remaining dice values
		moveDice = copyInts(enu.nextElement());
		}
	
	}
	static int[] copyInts(Object values){
		int[] s=(int[])values;
		int[] d=new int[s.length];
		for(int i=0;i<s.length;i++){
			d[i]=s[i];
		}
		return d;
	}
	static boolean[] copyBooleans(Object values){
		boolean[] s=(boolean[])values;
		boolean[] d=new boolean[s.length];
		for(int i=0;i<s.length;i++){
			d[i]=s[i];
		}
		return d;
	}
			public final String getHelpText() {
	SpriteSheet buffer =
			new SpriteSheet();
		return buffer.getHelpText();
	}
			}
