package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Board cells are stored as board[column][row] in a 7x7 grid, with row 0 at the top.
 * selectedColumn is 1-based and dropRow is a 0-based row index. The animation state lives in state
 * and animFrame.
 */
public class ConnectFourCanvas extends Game {
	
	private boolean redTurn;
	private int selectedColumn;
	private int selectedSlot;
	private boolean canInput;
	private BlockCell[][] board;
	private Image redBall;
	private Image yellowBall;
	private Image quitButton;
	private Image menuButton;
	private Image background;
	private int animFrame;
	private int dropRow;
	private int state;
	private int endReason;
	private boolean needsRestore;
	private String player1Name;
	private String player2Name;
	private String player1Label;
	private String player2Label;
	private int messageId;
	private int resultColumn;
	private boolean gameOver;
	private Game1Resource imageLoader;

	// animation states:
	// 0 = no anim, 
	// 1 = moving ball left, 
	// 2 = moving ball right, 
	// 3 = dropping own ball, 
	// 6 = blinking the winning pieces,
	// 7 = dropping the opponent's ball

	public ConnectFourCanvas() {
		redTurn = true;
		selectedColumn = 1;
		selectedSlot = 1;
		// Row 0 never receives a piece, because drops need a row above 0. Only rows 1 to 6 are
		// played.
		board = new BlockCell[7][7];
		redBall = null;
		yellowBall = null;
		quitButton = null;
		menuButton = null;
		background = null;
		imageLoader = null;
		animFrame = 0;
		// Row 6 is the bottom row.
		dropRow = 6;
		state = 0;
		endReason = 0;
		needsRestore = false;
		player1Label = null;
		player2Label = null;
		messageId = 0;
		gameOver = false;
		setTurnBased(true);
		setUsesPlayerNames(true);
	}

	@Override
	public final void onLeave() {
	}

	/**
	 * Load resources. If the device supports large files (properties flag) they come from one bundle, otherwise from single images.
	 */
	@Override
	public final void loadImages() {
		if (player("com.Skiller.properties.isLargeFilesSupport")) {
			// load images from bundled file
			imageLoader = new Game1Resource();
			background = imageLoader.getImage(3);
			redBall = imageLoader.getImage(1);
			yellowBall = imageLoader.getImage(2);
		} else {
			// load images individually
			background = transition("game_background.png");
			redBall = transition("ball1.png");
			yellowBall = transition("ball2.png");
		}
		quitButton = createQuitButton();
		menuButton = createMenuButton();
		setImagesLoaded(true);
		resetBoard();
	}

	/**
	 * Empty the board and reset the game state and the default player names.
	 */
	private void resetBoard() {
		for (int column = 0; column < 7; column++) {
			for (int row = 0; row < 7; row++) {
				board[column][row] = new BlockCell();
			}
		}
		messageId = 0;
		gameOver = false;
		state = 0;
		animFrame = 0;
		dropRow = 6;
		endReason = 0;
		player1Name = Strings.get(Strings.PLAYER_ONE_NAME);
		player2Name = Strings.get(Strings.PLAYER_TWO_NAME);
	}

	/**
	 * Reset board, establish turn and show the round message.
	 */
	@Override
	public final void startNewGame() {
		// fill board with empty cells and clear old gamestate
		resetBoard();

		// red moves first unless the opponent starts
		redTurn = !isOpponentStarting();

		// only the side to move may give input
		if (redTurn == true) {
			selectedColumn = 1;
			selectedSlot = 1;
			canInput = true;
		} else {
			selectedColumn = 1;
			selectedSlot = 1;
			canInput = false;
		}

		if (isSinglePlayer()) {
			// against the computer the player always starts with input
			canInput = true;
		}

		// show round message
		showMessage(31, 5, 1);
		if (isSinglePlayer()) {
			setInputEnabled(false);
			setTurnIndicator(false);
			// In single-player mode the method returns here, so the setInputEnabled(true) below
			// only runs in two-player games.
			return;
		} else if (redTurn == false) {
			// wait for the opponent's first move
			setTurnIndicator(false);
			showMessage(35, 5, 2);
		}
		setInputEnabled(true);
	}

	/**
	 * Remember whether a saved game has to be restored.
	 */
	@Override
	public final void checkSavedGame() {
		needsRestore = hasSavedGame();
	}

	public final void restoreGame() {
		// restore the saved game only once
		if (needsRestore) {
			restoreSavedGame();
			needsRestore = false;
		}
	}

	/**
	 * Draw the board, the pieces, the buttons and the running animation.
	 * @param graphics used to render board graphics and balls
	 */
	@Override
	public final void paint5(Graphics graphics) {

		if (!isSinglePlayer()) {
			// show the turn indicator while a move is possible
			if (canInput && state != 3 && state != 7 && !gameOver) {
				setTurnIndicator(true);
			}
		}

		// clear screen
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 54, getScreenWidth(), getScreenHeight());

		// draw board background
		graphics.drawImage(background, 0, Config.boardTop, Graphics.TOP | Graphics.LEFT);

		paintHeader(graphics);

		graphics.setClip(0, 0, getScreenWidth(), getScreenHeight());

		// draw the ball above the selected column
		if (canInput && state == 0 && !gameOver) {
			if (redTurn == true) {
				graphics.drawImage(redBall, Config.boardLeft + (selectedColumn - 1) * Config.columnWidth, Config.ballTop - 6, Graphics.TOP | Graphics.LEFT);
			} else {
				graphics.drawImage(yellowBall, Config.boardLeft + (selectedColumn - 1) * Config.columnWidth, Config.ballTop - 6, Graphics.TOP | Graphics.LEFT);
			}
		}

		// draw the pieces
		for (int column = 0; column < 7; column++) {
			for (int row = 0; row < 7; row++) {
				if (!board[column][row].empty) {
					board[column][row].paint(graphics);
				}
			}
		}

		// draw button images
		graphics.drawImage(quitButton, getScreenWidth() - quitButton.getWidth(), getScreenHeight() - quitButton.getHeight(), Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(menuButton, 0, getScreenHeight() - menuButton.getHeight(), Graphics.TOP | Graphics.LEFT);

		// cross out the menu button while it is disabled
		if (!isMenuEnabled()) {
			// draw the X
			graphics.setColor(15539228);
			graphics.drawLine(menuButton.getWidth() / 4, getScreenHeight() - menuButton.getHeight() + 1, menuButton.getWidth() / 4 * 3, getScreenHeight() - 1);
			graphics.drawLine(menuButton.getWidth() / 4 * 3, getScreenHeight() - menuButton.getHeight() + 1, menuButton.getWidth() / 4, getScreenHeight() - 1);
		}

		// animate
		switch (state) {
			case 1: // Moving left
			{
				// Paint increments animFrame before each step method runs, so a step method only
				// sees frame 0 when it is called straight from input or applyMove.
				animFrame++;
				if (redTurn == true) {
					// selectedColumn was already decreased at frame 0, so selectedColumn *
					// columnWidth is the old column's left edge. The ball slides left from there
					// by animStep per frame.
					graphics.drawImage(redBall, Config.boardLeft + selectedColumn * Config.columnWidth - animFrame * Config.animStep, Config.ballTop - 6, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(yellowBall, Config.boardLeft + selectedColumn * Config.columnWidth - animFrame * Config.animStep, Config.ballTop - 6, Graphics.TOP | Graphics.LEFT);
				}
				animateMoveLeft();
				break;
			}
			case 3: // dropping player piece
			{
				animFrame++;
				if (redTurn == true) {
					graphics.drawImage(redBall, Config.boardLeft + selectedColumn * Config.columnWidth - Config.columnWidth, Config.ballTop + animFrame * Config.animStep, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(yellowBall, Config.boardLeft + selectedColumn * Config.columnWidth - Config.columnWidth, Config.ballTop + animFrame * Config.animStep, Graphics.TOP | Graphics.LEFT);
				}
				dropPiece();
				break;
			}
			case 2: // moving right
			{
				animFrame++;
				if (redTurn == true) {
					// selectedColumn only increases at frame 4, so (selectedColumn - 1) *
					// columnWidth is still the old column. The ball slides right from there.
					graphics.drawImage(redBall, Config.boardLeft + selectedColumn * Config.columnWidth + animFrame * Config.animStep - Config.columnWidth, Config.ballTop - 6, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(yellowBall, Config.boardLeft + selectedColumn * Config.columnWidth + animFrame * Config.animStep - Config.columnWidth, Config.ballTop - 6, Graphics.TOP | Graphics.LEFT);
				}
				animateMoveRight();
				break;
			}
			case 6: // after a game is over blink pieces
			{
				animFrame++;
				blinkWinningPieces();
				break;
			}
			case 7: // dropping the opponent piece
			{
				// the animFrame will be the counter
				animFrame++;
				if (redTurn == true) {
					graphics.drawImage(redBall, Config.boardLeft + selectedColumn * Config.columnWidth - Config.columnWidth, Config.ballTop + animFrame * Config.animStep, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(yellowBall, Config.boardLeft + selectedColumn * Config.columnWidth - Config.columnWidth, Config.ballTop + animFrame * Config.animStep, Graphics.TOP | Graphics.LEFT);
				}
				dropOpponentPiece();
				break;
			}
		}
	}

	/**
	 * Build the header items with the player names.
	 * @return the layout items
	 */
	@Override
	public final Object[] buildScreenItems() {
		Object[] items;
		FontStyle header, text, axis, stext, def;
		int contentsize;

		// Labels are rebuilt only while null. setPlayerNames clears them to force a rebuild.
		if (player1Label == null) {
			player2Label = useStringId(player2Name != null ? player2Name : "");
			player1Label = useStringId(player1Name != null ? player1Name : "");
		}

		// Screens at least 360 wide get size 15. Screens wider than 176 get the single-column
		// layout below.
		if (getIntProperty("com.Skiller.properties.screenWidth") >= 360) {
			contentsize = 15;
		} else {
			contentsize = 10;
		}
		header = new FontStyle(5, contentsize, contentsize, 15226238);
		axis = new FontStyle(5, contentsize, contentsize, 6461899);

		text = new FontStyle(1, 4, 0, 0);

		stext = new FontStyle(0);
		def = new FontStyle(1);

		if (getIntProperty("com.Skiller.properties.screenWidth") > 176) {
			// wide screens
			items = new Object[]{
				def,
				new Object[]{text, header, text},
				player2Label,
				text,
				defaultStyle,
				text,
				player1Label,
				new Object[]{text, axis, text},
				stext
			};

		} else {
			// narrow screens
			items = new Object[]{
				new Object[]{def, text},
				new Object[]{text, header, text},
				text,
				player2Label,
				text,
				defaultStyle,
				text,
				player1Label,
				text,
				new Object[]{text, axis, text},
				new Object[]{text, stext},

			};
		}

		return items;
	}

	/**
	 * Move piece slot to the left.
	 */
	private void animateMoveLeft() {
		state = 1;
		// Moving left changes the column at the start of the slide and moving right changes it at
		// the end. In both cases the drawing formulas start from the old column.
		if (animFrame == 0) {
			// have we border case?
			if (selectedColumn != 1) {
				selectedColumn--;
			}
		}
		// One column shift takes four frames.
		if (animFrame == 4) {
			state = 0;
			animFrame = 0;
		}
		requestRepaint();
	}

	/**
	 * Move piece to the right.
	 */
	private void animateMoveRight() {
		state = 2;
		if (animFrame == 4) {
			state = 0;
			animFrame = 0;
			if (selectedColumn != 7) {
				selectedColumn++;
			}
		}
		requestRepaint();
	}

	/**
	 * Blink the marked winning pieces every 5 frames; after 50 frames report a held back result.
	 */
	private void blinkWinningPieces() {
		state = 6;
		// The first call comes with animFrame 0, so the marked pieces toggle at once and then
		// every fifth frame. The loop visits every cell, so its index order does not matter.
		if (animFrame % 5 == 0 && animFrame < 50) {
			// toggle the marked pieces
			for (int row = 0; row < 7; row++) {
				for (int column = 0; column < 7; column++) {
					// only pieces of the winning line blink
					if (board[row][column].winMark) {
						if (board[row][column].hidden) {
							board[row][column].hidden = false;
						} else {
							board[row][column].hidden = true;
						}
					}
				}
			}
		}
		// Blinking lasts 50 frames.
		if (animFrame == 50) {
			// stop animating
			animFrame = 0;
			state = 0;
			// report the result that was held back during the animation
			if (gameOver) {
				// In single-player mode the result was stored instead of sent, so it is reported
				// only after the blinking ends.
				finishGame(messageId, Integer.toString(resultColumn));
			}

		}
		requestRepaint();
	}

	/**
	 * Show the drop animation for player piece.
	 */
	private void dropPiece() {
		state = 3;

		// if frame 0 => initiate the drop
		if (animFrame == 0) {
			showMessage(35, 2);

			// BlockCell takes 1-based column and row numbers.
			board[selectedColumn - 1][dropRow] = new BlockCell(this, selectedColumn, dropRow + 1, redTurn);

			// check for win
			if (checkWin(selectedColumn, dropRow)) {
				markGameOver();

				if (!isSinglePlayer()) {
					finishGame(2, Integer.toString(selectedColumn - 1));
				} else {
					messageId = 2;
					resultColumn = selectedColumn - 1;
					gameOver = true;
				}
			} else {
				// next turn
				redTurn = !redTurn;

				// check whether the other colour wins
				if (checkWin(selectedColumn, dropRow)) {
					markGameOver();

					if (!isSinglePlayer()) {
						finishGame(3, Integer.toString(selectedColumn - 1));
					} else {
						messageId = 3;
						resultColumn = selectedColumn - 1;
						gameOver = true;
					}

				} else if (!hasPlacedPieces()) {
					// board full: draw
					markGameOver();
					finishGame(4, Integer.toString(selectedColumn - 1));
					gameOver = true;
				} else if (!isSinglePlayer()) {
					// send the move to the opponent
					sendMove(Integer.toString(selectedColumn - 1));
				}
				// Gives the turn back to the mover, so the piece recreated at the end of the drop
				// keeps its colour.
				redTurn = !redTurn;
			}
			// keep the cell hidden while the ball falls
			board[selectedColumn - 1][dropRow].empty = true;
		}

		// The fall ends at frame 4 * dropRow - 2, for example frame 22 for the bottom row (6) and
		// frame 2 for row 1.
		if (animFrame == 4 * dropRow - 2) {
			state = 0;
			animFrame = 0;
			board[selectedColumn - 1][dropRow] = new BlockCell(this, selectedColumn, dropRow + 1, redTurn);
			requestRepaint();

			// check for a win				
			if (checkWin(selectedColumn, dropRow)) {
				// game over, animate winner pieces
				endReason = 5;
				blinkWinningPieces();
				gameOver = true;
			} else {
				// next turn
				redTurn = !redTurn;
				// check whether the other colour wins
				if (checkWin(selectedColumn, dropRow)) {
					// game over, animate winner pieces
					endReason = 6;
					blinkWinningPieces();
					gameOver = true;
				}
				redTurn = !redTurn;
			}
			// no input until the other side has moved
			canInput = false;
			if (isSinglePlayer()) {
				// computer's turn
				computerMove();
			}
		} else {
			requestRepaint();
		}
	}

	/**
	 * Show the drop animation for the opponent's piece.
	 */
	private void dropOpponentPiece() {
		state = 7;

		// if frame 0 => initiate the drop
		if (animFrame == 0) {
			setInputEnabled(false);
		}


		// This uses the same end-frame rule as dropPiece.
		if (animFrame == 4 * dropRow - 2) {
			// against a remote opponent: it's the player's turn now
			if (!isSinglePlayer()) {
				showMessage(31, 1);
				setInputEnabled(true);
			}
			state = 0;
			animFrame = 0;
			board[selectedColumn - 1][dropRow] = new BlockCell(this, selectedColumn, dropRow + 1, redTurn);
			requestRepaint();

			// check for a win				
			if (checkWin(selectedColumn, dropRow)) {
				endReason = 6;
				markGameOver();

				if (!isSinglePlayer()) {
					finishGame(3, Integer.toString(selectedColumn - 1));
				} else {
					messageId = 3;
					resultColumn = selectedColumn - 1;
					gameOver = true;
				}

				// game over, animate winner pieces
				blinkWinningPieces();
			} else {
				// next turn
				redTurn = !redTurn;
				// check whether the other colour wins
				if (checkWin(selectedColumn, dropRow)) {
					endReason = 5;
					markGameOver();

					if (!isSinglePlayer()) {
						finishGame(2, Integer.toString(selectedColumn - 1));
					} else {
						messageId = 2;
						resultColumn = selectedColumn - 1;
						gameOver = true;
					}

					// game over, animate winner pieces
					blinkWinningPieces();
				}
				// Undoes the flip made for the other-colour check.
				redTurn = !redTurn;
			}

			if (endReason == 0 && !hasPlacedPieces()) {
				// board full: draw
				markGameOver();
				finishGame(4, Integer.toString(selectedColumn - 1));
			}
			// applyMove handed the turn to the opponent, so this hands it back to the local
			// player.
			redTurn = !redTurn;

			canInput = true;
		}
		requestRepaint();
	}

	/**
	 * Test whether the board still has room.
	 * @return true if any cell below the top row is still empty
	 */
	private boolean hasPlacedPieces() {
		// Only rows 1 to 6 are checked. The method returns true while any playable cell is empty,
		// so false means the board is full.
		for (int column = 0; column < 7; column++) {
			for (int row = 1; row < 7; row++) {
				if (board[column][row].empty == true) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Handle keys
	 * @param keyCode 
	 */
	@Override
	public final void handleKey(int keyCode) {
		int row = 0;

		// soft buttons
		if (keyCode == -1001) {
			onQuitPressed();
		}
		if (keyCode == -1000) {
			onMenuPressed();
		}
		if (canInput && state == 0) {
			if (keyCode == -1002 && selectedColumn > 1) {
				animateMoveLeft();
			}
			if (keyCode == -1003 && selectedColumn < 7) {
				animateMoveRight();
			}
			if (keyCode == -1006 || keyCode == -1004) {
				// find the row where our ball drops
				for (row = 6;
						row > -1 && !board[selectedColumn - 1][row].empty;
						row--) {
				}

				if (row > 0) {
					dropRow = row;
					dropPiece();
				}
			}
		}
	}

	/**
	 * Handle a tap on the board or on one of the buttons.
	 * @param x tap X coordinate
	 * @param y tap Y coordinate
	 * @return true if the event was handled
	 */
	@Override
	public final boolean handlePress(int x, int y) {
		int row;

		if (y > Config.boardTop && y < getScreenHeight() - quitButton.getHeight() && x > Config.boardLeft && x < Config.boardLeft + 7 * Config.columnWidth && canInput && state == 0) {
			// x is strictly inside the board, so the result is 1 to 7. For example, x = boardLeft
			// + 2.5 * columnWidth gives column 3.
			selectedColumn = (x - Config.boardLeft) / Config.columnWidth + 1;
			for (row = 6; row > -1 && !board[selectedColumn - 1][row].empty; row--) {
			}
			if (row > 0) {
				dropRow = row;
				dropPiece();
			}
			// The tap counts as handled even when the column is full and nothing drops.
			return true;
		}
		if (y > getScreenHeight() - quitButton.getHeight() && x > getScreenWidth() - quitButton.getWidth()) {
			onQuitPressed();
			return true;
		}
		if (y > getScreenHeight() - menuButton.getHeight() && x < menuButton.getWidth()) {
			onMenuPressed();
			return true;
		}
		return false;
	}

	/**
	 * Make the opponent's move.
	 * @param opponentMove the column index; 100 means no move
	 */
	@Override
	public final void applyMove(String opponentMove) {
		int row = 6;

		// convert the param to int
		int column;
		try {
			column = Integer.parseInt(opponentMove);
		} catch (NumberFormatException e) {
			return;
		}

		// Column 100 is a pass. It only flips the turn and locks input.
		if (column != 100) {
			// A bad number, an out-of-range column or a full column is ignored completely, and the
			// turn does not change.
			if (column < 0 || column >= 7) {
				return;
			}
			// find the row where our ball drops
			for (row = 6;
					row > -1 && !board[column][row].empty;
					row--) {
			}
			if (row <= 0) {
				return;
			}
		}

		setInputEnabled(false);

		// next turn
		redTurn = !redTurn;

		if (column != 100) {
			selectedColumn = column + 1;

			// show the animation for the opponent move
			dropRow = row;
			dropOpponentPiece();
		}
	}

	/**
	 * Evaluate board status and make a move.
	 */
	public final void computerMove() {
		// no move once the game is over
		if (gameOver) {
			return;
		}

		boolean canMove = false;
		boolean canWin = false;
		String opponentMove = null;
		Random generator;
		int column;
		int temp;
		int row;

		// board full = draw
		if (!hasPlacedPieces()) {
			finishGame(4, (String) null);
			return;
		}

		// look for a winning move, else for a move that blocks the player
		for (column = 0; column < 7 && !canWin; column++) {
			// only columns with room
			if (board[column][1].empty) {

				// find first possible row for ball to drop
				for (row = 6; row > -1 && !board[column][row].empty; row--) {
				}

				// hypothetically change turns
				redTurn = !redTurn;

				// add a ball with reverse turn
				board[column][row].red = redTurn;
				board[column][row].empty = false;

				// test for a computer win
				if (checkWin(column + 1, row)) {
					canMove = true;
					canWin = true;
					board[column][row].empty = true;
					opponentMove = Integer.toString(column);

				}
				board[column][row].empty = true;
				redTurn = !redTurn;

				// The loop keeps going until a win is found, so a winning column found later still
				// replaces an earlier blocking column.
				if (!canMove) {
					board[column][row] = new BlockCell(this, column + 1, row + 1, redTurn);
					// test whether the player would win here
					if (checkWin(column + 1, row)) {

						canMove = true;
						board[column][row].empty = true;
						opponentMove = Integer.toString(column);
					}
				}
				// remove the test ball again
				if (!canMove) {
					// This removes the test ball, leaving the cell empty again.
					board[column][row].empty = true;
				}
			}
		}

		// no winning or blocking move found
		if (canMove == false) {
			// pick a random column with room
			generator = new Random();
			temp = 0;
			while (canMove == false) {
				// nextInt() % 7 lies in -6..6, and abs maps it to 0..6. The loop ends because
				// hasPlacedPieces returned true, which means some column still has an empty row 1.
				column = Math.abs(generator.nextInt() % 7);
				if (board[column][1].empty) {
					canMove = true;
					temp = column;
				}
			}
			opponentMove = Integer.toString(temp);
		}

		applyMove(opponentMove);
	}

	/**
	 * Clear the matches in the board.
	 */
	private void clearWinMarks() {
		for (int row = 0; row < 7; row++) {
			for (int column = 0; column < 7; column++) {
				board[row][column].winMark = false;
			}
		}
	}

	/**
	 * 4 aligned balls of the current colour through the given cell win the game.
	 * The winning balls stay marked for the blink animation.
	 * @return true if there is a match through this cell
	 */
	private boolean checkWin(int column, int row) {
		// Here column is 1-based and row is a 0-based index. The method tests the colour given by
		// redTurn.
		int count;
		int diagColumn;
		int diagRow;


		// check the new ball and the three below it

		clearWinMarks();
		if (row < 4) {
			if (board[column - 1][row].red == redTurn && board[column - 1][row + 1].red == redTurn && board[column - 1][row + 2].red == redTurn && board[column - 1][row + 3].red == redTurn) {
				// mark board for animation.
				board[column - 1][row].winMark = true;
				board[column - 1][row + 1].winMark = true;
				board[column - 1][row + 2].winMark = true;
				board[column - 1][row + 3].winMark = true;
				return true;
			}
		}

		clearWinMarks();

		// check for horizontal matches
		count = 0;
		// This counts consecutive pieces across the whole row. Any break resets both the count and
		// the marks, so only the four winning cells stay marked.
		for (int scanColumn = 0; scanColumn < 7; scanColumn++) {
			// found one placed ball of the same colour
			if (board[scanColumn][row].empty == false && board[scanColumn][row].red == redTurn) {
				board[scanColumn][row].winMark = true;
				count++;

				if (count == 4) {
					// winner!
					return true;
				}
			} else {
				// reset the search for a sequence
				count = 0;
				clearWinMarks();
			}

		}

		clearWinMarks();

		// diagonal where column + row stays the same, scanned from the bottom
		row++;

		// The scan starts where the diagonal meets the bottom row, or the left column if that
		// comes first. For example, column 5 and row 4 start at (2,7); column 2 and row 3 start at
		// (1,4).
		if (column - (7 - row) > 0) {
			diagColumn = column - (7 - row);
			diagRow = 7;
		} else {
			diagColumn = 1;
			diagRow = 7 + (column - (7 - row)) - 1;
		}

		count = 0;

		for (; diagColumn <= 7 && diagRow > 0; diagColumn++, diagRow--) {
			// same tests as for horizontal row
			if (board[diagColumn - 1][diagRow - 1].empty == false && board[diagColumn - 1][diagRow - 1].red == redTurn) {
				board[diagColumn - 1][diagRow - 1].winMark = true;
				count++;
			} else {
				clearWinMarks();
				count = 0;
			}
			if (count == 4) {
				return true;
			}

		}
		clearWinMarks();

		// diagonal where column - row stays the same, scanned from the bottom right
		if (column + (7 - row) <= 7) {
			diagColumn = column + (7 - row);
			diagRow = 7; // bottom most row
		} else {
			diagColumn = 7;
			diagRow = 7 - (column - row);
		}

		count = 0;
		for (; diagColumn > 0 && diagRow > 0; diagColumn--, diagRow--) {
			if (board[diagColumn - 1][diagRow - 1].empty == false && board[diagColumn - 1][diagRow - 1].red == redTurn) {
				board[diagColumn - 1][diagRow - 1].winMark = true;
				count++;
			} else {
				clearWinMarks();
				count = 0;
			}
			if (count == 4) {
				return true;
			}

		}
		clearWinMarks();
		return false;
	}

	@Override
	protected final Image getItems() {
		return redBall;
	}

	@Override
	protected final Image getYellowBall() {
		return yellowBall;
	}

	@Override
	public final String getTitle() {
		return Strings.get(Strings.GAME_TITLE);
	}

	@Override
	public final void setPlayerNames(String[] numesRD) {
		player1Name = numesRD[0];
		player2Name = numesRD[1];
		// set the Labels to null in order to be reapplied
		player1Label = null;
		player2Label = null;
		refreshScreenItems();
	}

	@Override
	public final void releaseResources() {
		// release images
		redBall = null;
		yellowBall = null;
		quitButton = null;
		background = null;
		Disc.resetImages();
		// bundle must be closed if open
		if (imageLoader != null) {
			imageLoader.close();
		}

	}

	@Override
	public final Image getLogo(boolean bundle) {
		if (bundle) {
			Game1Resource resource = new Game1Resource();
			Image logo = resource.getIcon(0);
			resource.close();
			return logo;
		} else {
			return transition("a4inRow.png");
		}
	}

	/**
	 * @return the name reported by the resource bundle
	 */
	public final String getLoaderName() {
		Game1Resource resource = new Game1Resource();
		String name = resource.getName();
		resource.close();
		return name;
	}
}
