/*
 * Runs a falling-block game on a board 10 cells wide and 20 cells tall. onEnter loads the block
 * images, picks the first two pieces and builds a random background. Each unfrozen update call
 * then locks or moves the current piece, clears full rows, and sets the level and timer from the
 * score. Key codes and pointer taps move, rotate or hard-drop the piece, toggle sound pause or
 * call resources.load. paintContent draws the background, board, falling piece, preview and
 * explosions. board, currentPiece and nextPiece are shared by every path, so onEnter must run
 * before update, painting or input.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class TetrisScreen extends BaseScreen {

	private Image menuImage = null;
	private Image backImage = null;
	/**
	 * Makes gameOver() act only once, even when update, spawnNextPiece and dropPiece each detect
	 * an overlap.
	 */
	private boolean gameOver = false;
	private Tetromino currentPiece = null;
	private Tetromino nextPiece = null;
	private int boardWidth = 10;
	private int boardHeight = 20;
	/**
	 * Indexed column first, as board[x][y], with x from 0 to 9 and y from 0 to 19, where 0 means
	 * empty. The piece's column is getSize() and its row is getOffsetX().
	 */
	private int[][] board;

	private int level = 0;

	private Random random = new Random();

	/**
	 * Four palettes of two colours. createBackground fills with entry 0 and draws its shapes with
	 * entry 1, and another palette's entry 1 becomes the second frame colour.
	 */
	private int[][] stub = {{15309043, 15579891}, {10998264, 12836856}, {8704136, 11656371},
			{15963516, 15841191}};

	private int shapeCount = 0;
	private int shapeType = 0;
	private int paletteIndex = 0;

	private Image background = null;
	/**
	 * One row per background shape: x, y, then two sizes. Circles use only the first size for both
	 * axes.
	 */
	private int shapes[][] = null;

	private int cellSize = 0;
	private int boardX, boardY;
	/**
	 * Indexed by cell value minus one, so board and grid values run from 1 to 8. On the file path,
	 * slot 7 holds bomb.png.
	 */
	private Image blockImages[] = new Image[8];

	private Sprite explosionSprite;
	/**
	 * Each element is an int[3] of sprite x, sprite y and current frame. lockPiece adds one per
	 * bomb, and paintContent advances and removes them.
	 */
	private Vector explosions = new Vector();
	/**
	 * While true, update returns at once, so the piece neither falls nor locks. Input and painting
	 * do not check it.
	 */
	private boolean frozen = false;
	/**
	 * Created only on the large-files path and otherwise left null, which releaseResources checks.
	 */
	private Level5Loader images = null;
	/**
	 * -1 means no explosion timing has started. paintContent sets it at the first paint that has
	 * explosions and resets it once the list is empty.
	 */
	private long explosionStart = -1L;

	private GameController sound = null;
	private GraphicsHelper resources = null;
	private GameTimer timer = null;

	/**
	 * Board and pieces stay null until onEnter runs.
	 */
	public TetrisScreen() {
		gameOver = false;
		level = 1;
		setScore(0);
	}

	public final void onEnter() {

		sound = getKeyController();
		resources = getMenuController();
		timer = getRenderer();

		// Board is allocated first because the loops and the background below depend on it. New
		// int arrays are already zero.
		board = new int[boardWidth][boardHeight];

		boardX = Layout.boardX;
		boardY = Layout.boardY;

		// nextInt may be negative, and % keeps the dividend's sign, so abs yields 0 to PIECE_COUNT
		// - 1. With a count of 7, -9 % 7 gives -2, which becomes 2.
		int pieceIndex = Math.abs(random.nextInt() % Tetromino.PIECE_COUNT);
		currentPiece = new Tetromino(pieceIndex, pieceIndex % 7);

		pieceIndex = Math.abs(random.nextInt() % Tetromino.PIECE_COUNT);
		nextPiece = new Tetromino(pieceIndex, pieceIndex % 7);

		sound.playGameMusic();

		this.menuImage = this.resources.getBackground();
		this.backImage = this.resources.getIcon();

		this.sound.resume();
		this.sound.setPausedState(true);

		// Passed to Sprite as the frame width and height, chosen by screen width. A 240-pixel-wide
		// screen gets 26 by 34 frames.
		int explosionX = 0, explosionY = 0;
		if (GameScene.getScreenWidth() <= 176) {
			explosionX = 19;
			explosionY = 22;
		} else if (GameScene.getScreenWidth() <= 240) {
			explosionX = 26;
			explosionY = 34;
		} else if (GameScene.getScreenWidth() <= 320) {
			explosionX = 35;
			explosionY = 46;
		} else {
			explosionX = 39;
			explosionY = 51;
		}
		// Either source fills the same eight block slots and the explosion strip: numbered images
		// from Level5Loader, or PNG files through resources.loadImage.
		if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
			images = new Level5Loader(this);

			this.blockImages[0] = this.images.loadImage(1);
			this.blockImages[1] = this.images.loadImage(5);
			this.blockImages[2] = this.images.loadImage(4);
			this.blockImages[3] = this.images.loadImage(6);
			this.blockImages[4] = this.images.loadImage(7);
			this.blockImages[5] = this.images.loadImage(8);
			this.blockImages[6] = this.images.loadImage(9);
			this.blockImages[7] = this.images.loadImage(2);
			this.explosionSprite = new Sprite(this.images.loadImage(3), explosionX, explosionY);

		} else {

			this.blockImages[0] = this.resources.loadImage("tetris/blue.png");
			this.blockImages[1] = this.resources.loadImage("tetris/lightblue.png");
			this.blockImages[2] = this.resources.loadImage("tetris/green.png");
			this.blockImages[3] = this.resources.loadImage("tetris/orange.png");
			this.blockImages[4] = this.resources.loadImage("tetris/pink.png");
			this.blockImages[5] = this.resources.loadImage("tetris/purple.png");
			this.blockImages[6] = this.resources.loadImage("tetris/red.png");
			this.blockImages[7] = this.resources.loadImage("tetris/bomb.png");
			this.explosionSprite = new Sprite(this.resources.loadImage("tetris/exp.png"), explosionX, explosionY);

		}

		// cellSize is the first block's pixel width, so the board, preview and frame sizes all
		// follow the artwork. createBackground uses it, so it must be set first.
		cellSize = this.blockImages[0].getWidth();

		for (int boardIndex = 0; boardIndex < boardWidth; boardIndex++) {
			for (int cellIndex = 0; cellIndex < boardHeight; cellIndex++) {
				board[boardIndex][cellIndex] = 0;
			}
		}

		this.background = null;
		this.background = createBackground();

		setActive(true);
		System.gc();

	}

	/**
	 * Builds each header string as a label followed by its number, and returns score before level.
	 */
	protected final Object[] getHeaderData() {

		String score = new StringBuffer().append(Strings.get(Strings.SCORE_LABEL)).append(getScore())
				.toString();
		String level = new StringBuffer().append(Strings.get(Strings.LEVEL_LABEL)).append(this.level)
				.toString();

		return new Object[] {score, level};

	}

	/**
	 * startLayout also comes here, flushing the display and then starting the timer with 25 and
	 * true.
	 */
	public final void onResume() {
		GameScene.flushDisplay();

		this.timer.beginWithFlag(25, true);
	}

	public final void startLayout() {
		onResume();
	}

	public final void onPause() {
		this.sound.pause();

		this.timer.stopTask();
		System.gc();
	}

	/**
	 * One gravity step: lock the piece or end the game if it cannot fall, clear full rows, move
	 * the piece down one row, then set the level and timer from the score and request a redraw.
	 */
	public final void update() {
		if (this.frozen)
			return;

		// If the piece is blocked below and overlaps where it stands, it never fitted, so the game
		// ends. Otherwise it joins the board, scores one point per cell and is replaced by
		// nextPiece.
		if (collidesBelow()) {
			if (collides()) {
				gameOver();
				this.timer.stopTask();

			} else {
				lockPiece();
				setScore(getScore() + this.currentPiece.getCellCount());
				spawnNextPiece();
			}
		}

		// Here col walks rows y from top (0) to bottom (19) and row walks columns x. A row is full
		// when none of its cells is 0.
		for (int col = 0; col < 20; col++) {
			boolean fillCheck = true;
			for (int row = 0; row < 10; row++) {
				if (this.board[row][col] == 0) {
					fillCheck = false;
				}
			}

			if (fillCheck) {
				for (int row = 0; row < 10; row++) {
					this.board[row][col] = 0;
				}

				// Each row above y is copied one step down, overwriting the full row, and then row
				// 0 is emptied. Those rows were already scanned, so the shift cannot hide a full
				// row.
				for (int y = col; y > 0; y--) {
					for (int x = 0; x < 10; x++) {
						this.board[x][y] = this.board[x][y - 1];
					}
				}

				for (int x = 0; x < 10; x++) {
					this.board[x][0] = 0;
				}

				// Each cleared row adds 10, so two rows in one step add 20.
				setScore(getScore() + 10);
			}
		}

		// The piece falls one row on every call, including a piece spawned earlier in this same
		// call.
		this.currentPiece.setOffsetX(this.currentPiece.getOffsetX() + 1);

		// Score bands map to levels. For example, 650 lies in 500 to 699, which gives level 5.
		if (this.getScore() < 100) {
			this.level = 1;
		}

		if (this.getScore() >= 100 && this.getScore() < 200) {
			this.level = 2;
		}

		if (this.getScore() >= 200 && this.getScore() < 300) {
			this.level = 3;
		}

		if (this.getScore() >= 300 && this.getScore() < 500) {
			this.level = 4;
		}

		if (this.getScore() >= 500 && this.getScore() < 700) {
			this.level = 5;
		}

		if (this.getScore() >= 700 && this.getScore() < 900) {
			this.level = 6;
		}

		if (this.getScore() >= 900 && this.getScore() < 1000) {
			this.level = 7;
		}

		if (this.getScore() >= 1100 && this.getScore() < 1300) {
			this.level = 8;
		}

		if (this.getScore() >= 1300 && this.getScore() < 1500) {
			this.level = 9;
		}

		if (this.getScore() >= 1500 && this.getScore() < 1700) {
			this.level = 10;
		}

		if (this.getScore() >= 1700 && this.getScore() < 1900) {
			this.level = 11;
		}

		if (this.getScore() >= 1900 && this.getScore() < 2100) {
			this.level = 12;
		}

		if (this.getScore() >= 2100 && this.getScore() < 2300) {
			this.level = 13;
		}

		if (this.getScore() >= 2300 && this.getScore() < 2500) {
			this.level = 14;
		}

		if (this.getScore() >= 2500) {
			this.level = 15;
		}

		// Higher levels pass smaller values to updateTask: 1000 at level 1, 350 at level 8 and 60
		// at level 15.
		switch (this.level) {
			case 1 :
				this.timer.updateTask(1000);
				break;
			case 2 :
				this.timer.updateTask(900);
				break;
			case 3 :
				this.timer.updateTask(800);
				break;
			case 4 :
				this.timer.updateTask(700);
				break;
			case 5 :
				this.timer.updateTask(600);
				break;
			case 6 :
				this.timer.updateTask(500);
				break;
			case 7 :
				this.timer.updateTask(400);
				break;
			case 8 :
				this.timer.updateTask(350);
				break;
			case 9 :
				this.timer.updateTask(300);
				break;
			case 10 :
				this.timer.updateTask(250);
				break;
			case 11 :
				this.timer.updateTask(200);
				break;
			case 12 :
				this.timer.updateTask(150);
				break;
			case 13 :
				this.timer.updateTask(125);
				break;
			case 14 :
				this.timer.updateTask(100);
				break;
			case 15 :
				this.timer.updateTask(60);
				break;
			default :
				this.timer.updateTask(50);
		}

		this.requestLayout();

		GameScene.flushDisplay();
	}

	/**
	 * Later calls only flush the display. When isRunning() is false, the end sound plays and
	 * finishGame gets 5. Otherwise the sound is released and finishGame gets 6.
	 */
	private void gameOver() {
		GameScene.flushDisplay();

		if (this.gameOver)
			return;
		this.gameOver = true;

		if (!isRunning()) {
			this.sound.pause();
			if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
				sound.play(ImageLoader.getSoundResource(ImageLoader.END_SOUND), 1);
			} else {
				sound.play("/end.mid", 100);
			}
			this.sound.resume();

			finishGame(5);

		} else {
			this.sound.pause();
			this.sound.release();
			this.sound.resume();

			finishGame(6);
		}

		this.timer.stopTask();
		System.gc();

	}

	/**
	 * True when the piece cannot drop a row: its bottom edge, offsetX + width + col, equals 20, or
	 * a filled cell has an occupied cell just beneath it. For example, offsetX 17, width 2 and col
	 * 1 give 20. Because the test is an equality, the piece must descend one row at a time.
	 */
	private boolean collidesBelow() {
		if ((this.currentPiece.getOffsetX() + this.currentPiece.width + this.currentPiece.col) == 20) {
			return true;
		} else {
			for (int col = 0; col < 4; col++) {
				for (int row = 0; row < 4; row++) {
					if (this.currentPiece.grid[col][row] != 0
							&& this.board[(col + this.currentPiece.getSize())][(row + this.currentPiece.getOffsetX() + 1)] != 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * getSize is the piece's board column. row and height give the occupied span along the grid's
	 * first index, so the last test keeps the leftmost filled cell from going below column 0.
	 */
	private boolean canMoveLeft() {
		// Each filled cell checks the board cell one column to its left in the same row.
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				if (this.currentPiece.grid[col][row] != 0
						&& (col + this.currentPiece.getSize() - 1) >= 0
						&& this.board[(col + this.currentPiece.getSize() - 1)][(row + this.currentPiece.getOffsetX())] != 0) {
					return false;
				}
			}
		}
		if ((this.currentPiece.getSize() + this.currentPiece.row) > 0) {
			return true;
		} else
			return false;
	}

	/**
	 * Mirrors canMoveLeft: the neighbour test stops at column 9, and the edge test needs getSize()
	 * + row + height below 10. For example, getSize() 6, row 0 and height 3 give 9, so a move is
	 * allowed.
	 */
	private boolean canMoveRight() {
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				if (this.currentPiece.grid[col][row] != 0
						&& (col + this.currentPiece.getSize() + 1) < 10
						&& this.board[(col + this.currentPiece.getSize() + 1)][(row + this.currentPiece.getOffsetX())] != 0) {
					return false;
				}

			}
		}
		if ((this.currentPiece.getSize() + this.currentPiece.row + this.currentPiece.height) < 10) {
			return true;
		} else
			return false;
	}

	/**
	 * Rotates in place, then undoes the turn if the new shape leaves the board or overlaps filled
	 * cells. Pieces whose isNotNone is false, such as bombs, never rotate.
	 */
	private void rotatePiece() {
		if (currentPiece.isNotNone()) {
			boolean canRotate = true;
			currentPiece.rotate();

			// Extent checks on the rotated shape: right edge past 10, left edge below 0, or bottom
			// edge past 20.
			if (currentPiece.getSize() + currentPiece.height + currentPiece.row > 10) {
				canRotate = false;
			}

			if (currentPiece.row + currentPiece.getSize() < 0) {
				canRotate = false;
			}

			if (currentPiece.getOffsetX() + currentPiece.width + currentPiece.col > 20) {
				canRotate = false;
			}

			if (canRotate) {
				int i;
				int j;

				// Any filled cell outside the array, or on an occupied cell, blocks the turn. The
				// bounds tests come first, so || short-circuits before an out-of-range lookup.
				for (i = 0; i < 4; i++) {
					for (j = 0; j < 4; j++)
						if ((this.currentPiece.grid[i][j] != 0)
								&& (((i + this.currentPiece.getSize() < 0) || (j + this.currentPiece.getOffsetX() < 0)
										|| (i + this.currentPiece.getSize() >= this.board.length) || (j + this.currentPiece
										.getOffsetX() >= this.board[(i + this.currentPiece.getSize())].length)
										|| (this.board[(i + this.currentPiece.getSize())][(j + this.currentPiece.getOffsetX())] != 0)))) {
							canRotate = false;
						}

				}

			}

			// three more quarter turns undo the rotation
			if (!canRotate) {
				currentPiece.rotate();
				currentPiece.rotate();
				currentPiece.rotate();
			}
		}
	}

	/**
	 * nextPiece becomes current. The new next piece is a bomb, from the no-argument constructor,
	 * when nextInt(100) gives 0 to 4, a 5 in 100 chance. A current piece that already overlaps the
	 * board ends the game.
	 */
	private void spawnNextPiece() {
		this.currentPiece = this.nextPiece;
		if (random.nextInt(100) < 5) {
			this.nextPiece = new Tetromino();
		} else {
			int pieceIndex = Math.abs(random.nextInt() % Tetromino.PIECE_COUNT);
			this.nextPiece = new Tetromino(pieceIndex, pieceIndex % 7);
		}
		GameScene.flushDisplay();
		if (collides()) {
			this.timer.stopTask();
			gameOver();
		}
	}

	/**
	 * A normal piece is written into the board. A bomb writes no cell and starts an explosion
	 * instead.
	 */
	private void lockPiece() {
		// a bomb explodes and clears the 3x3 cells around it
		if (this.currentPiece.isNone()) {
			// Centres the explosion frame on the bomb cell. For example, boardX 10, cellSize 12,
			// column 4 and frame width 26 give 10 + 48 - (26 - 12) / 2 = 51.
			int px = this.boardX + this.cellSize * this.currentPiece.getSize()
					- (this.explosionSprite.getWidth() - this.blockImages[0].getWidth()) / 2;
			int py = this.boardY + this.cellSize * this.currentPiece.getOffsetX()
					- (this.explosionSprite.getHeight() - this.blockImages[0].getHeight()) / 2;

			this.explosions.addElement(new int[] {
					px, py, 0
			});

			int cleared = 0;
			// The bounds test lets a bomb at an edge clear only the cells that exist. Each emptied
			// cell adds one point, so 5 filled neighbours score 5.
			for (int x = this.currentPiece.getSize() - 1; x <= this.currentPiece.getSize() + 1; x++) {
				for (int y = this.currentPiece.getOffsetX() - 1; y <= this.currentPiece
						.getOffsetX()
						+ 1; y++) {
					if (x >= 0 && x < this.board.length && y >= 0 && y < this.board[x].length) {
						if (this.board[x][y] > 0) {
							this.board[x][y] = 0;
							cleared++;
						}
					}
				}
			}

			setScore(getScore() + cleared);

			GameScene.repaintCanvas();
			return;
		}

		// There is no bounds check here, so this relies on the move, rotate and fall checks having
		// kept every filled cell on the board.
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				if (this.currentPiece.grid[row][col] != 0) {
					this.board[(row + this.currentPiece.getSize())][(col + this.currentPiece.getOffsetX())] = this.currentPiece.grid[row][col];
				}
			}

		}

	}

	/**
	 * Steps down until collidesBelow, then ends the game on overlap, or locks, scores and spawns
	 * just as update does.
	 */
	private void dropPiece() {
		while (!collidesBelow()) {
			this.currentPiece.setOffsetX(this.currentPiece.getOffsetX() + 1);
		}

		if (collides()) {
			this.timer.stopTask();
			gameOver();
			return;
		}
		lockPiece();
		setScore(getScore() + this.currentPiece.getCellCount());
		spawnNextPiece();
	}

	/**
	 * Used after spawning and before locking to detect game over.
	 */
	private boolean collides() {
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				if (this.currentPiece.grid[col][row] != 0
						&& this.board[(col + this.currentPiece.getSize())][(row + this.currentPiece.getOffsetX())] != 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Drawing order sets the layering: background, locked cells, falling piece, preview, corner
	 * icons, pause cross, then explosions on top.
	 */
	public final void paintContent(Graphics g) {
		// The background image is getDefaultSpacing shorter than the screen and is drawn that far
		// down.
		g.drawImage(this.background, 0, GameScene.getDefaultSpacing(), Graphics.TOP | Graphics.LEFT);
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 10; x++) {
				if (this.board[x][y] != 0) {
					drawBlock(g, this.board[x][y], this.boardX + this.cellSize * x, this.cellSize
							* y
							+ this.boardY);
				}
			}

		}

		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				if (this.currentPiece.grid[col][row] != 0) {
					drawBlock(g, this.currentPiece.grid[col][row], this.boardX + this.cellSize
							* (col + this.currentPiece.getSize()), this.cellSize
							* (row + this.currentPiece.getOffsetX()) + this.boardY);
				}
			}

		}

		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				if (this.nextPiece.grid[col][row] != 0) {
					// Subtracting row and col moves the first filled cell to the preview corner,
					// and (4 - extent) * cellSize / 2 centres the shape. With height 2 and
					// cellSize 12, 12 pixels are added on x.
					drawBlock(g, this.nextPiece.grid[col][row], Layout.previewX + this.cellSize
							* (col - this.nextPiece.row) + (4 - this.nextPiece.height)
							* this.cellSize
							/ 2, this.cellSize * (row - this.nextPiece.col) + Layout.previewY
							+ GameScene.getDefaultSpacing() + (4 - this.nextPiece.width) * this.cellSize / 2);
				}
			}

		}

		this.requestLayout();

		g.drawImage(this.menuImage, GameScene.getScreenWidth() - this.menuImage.getWidth(),
				GameScene.getScreenHeight() - this.menuImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.backImage, 0, GameScene.getScreenHeight() - this.backImage.getHeight(), Graphics.TOP
				| Graphics.LEFT);

		if (this.sound.isPaused()) {
			g.setColor(15539228);
			// While sound.isPaused(), two diagonals are drawn over the middle half of the back
			// icon.
			g.drawLine(this.backImage.getWidth() / 4, GameScene.getScreenHeight()
					- this.backImage.getHeight() + 1, this.backImage.getWidth() / 4 * 3,
					GameScene.getScreenHeight() - 1);
			g.drawLine(this.backImage.getWidth() / 4 * 3, GameScene.getScreenHeight()
					- this.backImage.getHeight() + 1, this.backImage.getWidth() / 4,
					GameScene.getScreenHeight() - 1);
		}

		// Frames advance only once 50 ms have passed since the first explosion paint.
		// explosionStart is not reset while explosions remain, so after that every paint advances
		// each entry by one frame.
		if (this.explosions.size() > 0) {
			if (this.explosionStart == -1L) {
				this.explosionStart = System.currentTimeMillis();
			}

			boolean nextFrame = false;
			if (System.currentTimeMillis() - this.explosionStart >= 50L) {
				nextFrame = true;
			}

			Vector remaining = new Vector();
			for (int i = 0; i < this.explosions.size(); i++) {
				int[] exp = (int[]) this.explosions.elementAt(i);

				int x = exp[0];
				int y = exp[1];
				int currentFrame = exp[2];

				this.explosionSprite.setFrame(currentFrame);
				this.explosionSprite.setPosition(x, y);
				this.explosionSprite.paint(g);

				if (nextFrame) {
					currentFrame++;
				}

				// Entries whose frame reaches the raw frame count are dropped by leaving them out
				// of the new vector.
				if (currentFrame < this.explosionSprite.getRawFrameCount()) {
					exp[2] = currentFrame;
					remaining.addElement(exp);
				}

			}

			this.explosions = remaining;
			GameScene.flushDisplayList();

		} else {
			this.explosionStart = -1L;
		}

	}

	/**
	 * Cell values are 1-based, so value 1 draws blockImages[0]. Every caller skips cells equal to
	 * 0.
	 */
	private void drawBlock(Graphics g, int blockType, int x, int y) {
		g.drawImage(this.blockImages[(blockType - 1)], x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Renders a random decoration once into a mutable image: a palette fill, scattered circles or
	 * rounded rectangles, and frames around the board and preview.
	 */
	private Image createBackground() {
		Image mutable;
		this.shapeType = Math.abs(this.random.nextInt() % 2);
		this.paletteIndex = Math.abs(this.random.nextInt() % 4);
		// shapeCount runs from minShapeCount to minShapeCount + 14. Each shape size runs from
		// minShapeSize to minShapeSize + 29.
		this.shapeCount = Layout.minShapeCount + Math.abs(this.random.nextInt() % 15);

		this.shapes = new int[this.shapeCount][4];

		for (int i = 0; i < this.shapeCount; i++) {
			this.shapes[i][0] = Math.abs(this.random.nextInt() % GameScene.getScreenWidth());
			this.shapes[i][1] = Math.abs(this.random.nextInt() % GameScene.getScreenHeight());
			this.shapes[i][2] = Layout.minShapeSize + Math.abs(this.random.nextInt() % 30);
			this.shapes[i][3] = Layout.minShapeSize + Math.abs(this.random.nextInt() % 30);
		}

		mutable = Image.createImage(GameScene.getScreenWidth(),
				GameScene.getScreenHeight() - GameScene.getDefaultSpacing());
		Graphics g = mutable.getGraphics();
		g.setClip(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
		g.setColor(this.stub[this.paletteIndex][0]);
		g.fillRect(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
		g.setColor(this.stub[this.paletteIndex][1]);

		switch (this.shapeType) {
			case 0 :
				for (int i = 0; i < this.shapeCount; i++) {
					g.fillArc(this.shapes[i][0], this.shapes[i][1], this.shapes[i][2],
							this.shapes[i][2], 0, 360);
				}
				break;
			case 1 :
				for (int i = 0; i < this.shapeCount; i++) {
					g.fillRoundRect(this.shapes[i][0], this.shapes[i][1], this.shapes[i][2],
							this.shapes[i][3], 10, 10);
				}
				break;

		}

		int newColor;
		// Palette 0 borrows palette 1's shape colour and palette 1 borrows palette 2's. Palettes 2
		// and 3 use palette 0's.
		if (this.paletteIndex < 2) {
			newColor = this.stub[(this.paletteIndex + 1)][1];
		} else
			newColor = this.stub[0][1];

		int colors[] = {16777215, newColor};

		// The image is later painted getDefaultSpacing lower, so y is raised by that amount here.
		// The extra pixel on each side frames the 10 by 20 cell area.
		resources.drawFrame(g, boardX - 1, boardY - GameScene.getDefaultSpacing() - 1, cellSize * 10 + 2,
				cellSize * 20 + 2, 2, 1, colors);
		// The preview frame is 4 by 4 cells, since cellSize << 2 equals 4 * cellSize.
		resources.drawFrame(g, Layout.previewX, Layout.previewY, cellSize << 2, cellSize << 2, 2, 1, colors);

		return mutable;
	}

	public final void freeze() {
		this.frozen = true;
	}

	public final void unfreeze() {
		this.frozen = false;
	}

	/**
	 * Codes are tested independently. -1001 and -1000 match the two corner icons in handlePointer.
	 * Left and right move only when allowed, and each piece action is followed by a flush.
	 */
	public final void onKeyPressed(int keys) {
		// negative codes are the game's mapped key actions
		if (keys == -1001) {
			resources.load();
		}

		if (keys == -1000) {
			this.sound.togglePause();
		}

		if (keys == -1002) {
			if (canMoveLeft())
				this.currentPiece.setSize(this.currentPiece.getSize() - 1);
			GameScene.flushDisplay();
		}

		if (keys == -1003) {
			if (canMoveRight())
				this.currentPiece.setSize(this.currentPiece.getSize() + 1);
			GameScene.flushDisplay();
		}

		if (keys == -1004) {
			dropPiece();
			GameScene.flushDisplay();
		}

		if (keys == -1006) {
			rotatePiece();
			GameScene.flushDisplay();
		}

	}

	/**
	 * Zones are tested in order and the first match wins: menu icon corner, back icon corner, the
	 * piece's 4 by 4 cell box (rotate), the upper four fifths split at half width, then the bottom
	 * fifth (drop). Only a drop or a miss returns false.
	 */
	public final boolean handlePointer(int x, int y) {
		if (y > GameScene.getScreenHeight() - this.menuImage.getHeight()
				&& x > GameScene.getScreenWidth() - this.menuImage.getWidth()) {
			this.resources.load();
			return true;

		}

		if (y > GameScene.getScreenHeight() - this.backImage.getHeight() && x < this.backImage.getWidth()) {
			this.sound.togglePause();
			return true;
		}

		if (x > this.boardX + this.cellSize * this.currentPiece.getSize()
				&& x < this.boardX + this.cellSize * this.currentPiece.getSize() + 4
						* this.cellSize
				&& y > this.currentPiece.getOffsetX() * this.cellSize + this.boardY
				&& y < this.currentPiece.getOffsetX() * this.cellSize + this.boardY + 4
						* this.cellSize) {
			rotatePiece();
			GameScene.flushDisplay();
			return true;
		}

		// Precedence makes this (canvasHeight / 5) << 2. For a height of 320 that is 64 << 2 =
		// 256. A y of exactly 256, or an x exactly at half width, matches no zone.
		if (x > Layout.canvasWidth / 2 && y < Layout.canvasHeight / 5 << 2) {
			if (canMoveRight())
				this.currentPiece.setSize(this.currentPiece.getSize() + 1);
			GameScene.flushDisplay();
			return true;

		} else if (x < Layout.canvasWidth / 2 && y < Layout.canvasHeight / 5 << 2) {
			if (canMoveLeft())
				this.currentPiece.setSize(this.currentPiece.getSize() - 1);
			GameScene.flushDisplay();
			return true;
		}

		if (y > Layout.canvasHeight / 5 << 2) {
			dropPiece();
			GameScene.flushDisplay();
			return false;
		}

		return false;
	}

	/**
	 * splash uses loader image 10. Otherwise tetris.png comes through the menu controller.
	 */
	public final Image getHeaderImage(boolean splash) {
		if (splash)
			return new Level5Loader(this).loadImage(10);

		return getMenuController().loadImage("tetris.png");
	}

	public final String getSubtitle() {
		return Strings.get(Strings.TETRIS_TITLE);
	}

	/**
	 * The loader cache is cleared only if onEnter created the loader on the large-files path.
	 */
	public final void releaseResources() {
		this.menuImage = null;
		this.backImage = null;
		this.background = null;
		this.blockImages = null;
		this.board = null;

		if (this.images != null) {
			this.images.clearCache();
		}
	}

	/**
	 * Creates a fresh Level5Loader on every call to read the text.
	 */
	public final String getDescription() {
		Level5Loader loader = new Level5Loader(this);
		return loader.readText();
	}
}
