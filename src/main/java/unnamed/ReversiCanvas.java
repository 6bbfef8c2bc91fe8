/*
 * Plays Reversi on an 8x8 board drawn on a MIDP canvas. The local side moves by keys or taps,
 * while the other side's move arrives as a two-digit string in onStatus or is found by onIdle.
 * State lives in cells, indexed [col-1][row-1], in the two scores and in blackTurn; the move
 * routines toggle blackTurn around canFlip, because canFlip reads it to decide which colour must
 * lie between a capture's ends. commitMove and onStatus flip lines with canFlip and flipLine,
 * place the disc, then end the game, pass or hand over the move. onEnter must run before painting,
 * since it loads the images and fills cells.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ReversiCanvas extends Job implements CommandListener {
	/**
	 * Colour of the side whose move is being worked on; between moves it holds the local side, and
	 * the move routines flip it briefly to act for the other side.
	 */
	private boolean blackTurn = true;
	/**
	 * Cursor position, 1-based from 1 to 8, also used to encode moves; onIdle borrows both fields
	 * as 0-based loop counters.
	 */
	private int cursorCol = 1;
	private int cursorRow = 1;
	private int startCol = 1;
	private int startRow = 1;;
	private boolean moved;
	/**
	 * Gates cursor drawing, key movement and grid taps; it is cleared once a local move lands.
	 */
	private boolean showCursor;
	private int whiteScore;
	private int blackScore;
	private Image boardImage;
	private Cell[][] cells;
	private Image exitImage = null;
	private Image helpImage = null;
	
	/**
	 * Records whether pauseEffect returned true, so that onResume resumes only an effect that
	 * onPause actually paused.
	 */
	private boolean busy = false;
	private String player1Name;
	private String player2Name;
	/**
	 * Cached header labels; null means getHeaderData must rebuild both, which onResult forces by
	 * clearing them.
	 */
	private String player1Label = null;
	private String player2Label = null;
	
	private Game2Loader imageFactory = null;
	private GraphicsHelper assets = null;

	/**
	 * Three colours handed to drawFrame for the cursor highlight.
	 */
	private static int[] HIGHLIGHT_COLORS = new int[] {0xFFC506, 0xFFF605,
			0xFFCD14 };
	
	private GameTimer controller = null;

	/**
	 * Entries start as null; resetBoard, called from onEnter and runTask, fills every cell, so
	 * nothing may read cells before one of them runs.
	 */
	public ReversiCanvas() {
		cells = new Cell[8][8];
		super.setEnabled(true);
	}

	public final void prepare() {
	}

	public final void onEnter() {
		this.assets = this.getMenuController();
		this.controller = this.getRenderer();
		// With large-file support the board image comes from loader entry 2, otherwise from a
		// named file; in the second case imageFactory stays null, which releaseResources checks.
		if (GameDataReader
				.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
			this.imageFactory = new Game2Loader(this);
			this.boardImage = this.imageFactory.loadImage(2);
		} else {
			this.boardImage = this.assets.loadImage("reversi_board1.png");
		}
		this.exitImage = this.assets.getBackground();
		this.helpImage = this.assets.getFrame();
		this.requestExit(true);
		resetBoard();
	}

	/**
	 * Empties every cell, then sets the four centre discs, where the third constructor argument is
	 * the black flag: (4,4) and (5,5) are white, (4,5) and (5,4) are black. Scores are not touched
	 * here; runTask sets them to 2 each.
	 */
	private void resetBoard() {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				this.cells[i][j] = new Cell(this.imageFactory, this.assets);
			}
		}
		this.cells[3][3] = new Cell(4, 4, false,
				this.imageFactory, this.assets);
		this.cells[4][4] = new Cell(5, 5, false,
				this.imageFactory, this.assets);
		this.cells[3][4] = new Cell(4, 5, true,
				this.imageFactory, this.assets);
		this.cells[4][3] = new Cell(5, 4, true,
				this.imageFactory, this.assets);
		this.cursorCol = 1;
		this.cursorRow = 1;
		this.startCol = 1;
		this.startRow = 1;
		this.player1Name = Strings.get(Strings.PLAYER1_NAME);
		this.player2Name = Strings.get(Strings.PLAYER2_NAME);
	}

	/**
	 * Starts a new game. Black moves first unless isPaused reports true. Black gets the cursor,
	 * shown at the bottom-right cell (8,8), while white waits with it hidden at (1,1). When
	 * isRunning holds, the cursor is shown either way.
	 */
	public final void runTask() {
		resetBoard();
		this.blackTurn = (!this.isPaused());
		this.controller.showEffect(true);
		if (this.isRunning()) {
			this.controller.setEffectActive(false);
			this.controller.setEffectPaused(false);
		} else {
			if (!blackTurn ) {
				this.controller.hideEffect(true);
			}
			this.controller.setEffectActive(true);
		}
		this.moved = false;
		if (this.blackTurn) {
			this.cursorCol = 8;
			this.cursorRow = 8;
			this.showCursor = true;
		} else {
			this.cursorCol = 1;
			this.cursorRow = 1;
			this.showCursor = false;
		}

		if (this.isRunning()) {
			this.showCursor = true;
			this.controller.setEffectPaused(false);
		}

		this.blackScore = 2;
		this.whiteScore = 2;
		this.requestLayout();
		flushDisplay();
	}

	public final void paintContent(Graphics g) {
		// The effect is paused on every repaint while the cursor is visible and isRunning is
		// false.
		if ((this.showCursor) && (!this.isRunning())) {
			this.controller.setEffectPaused(true);
		}

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getScreenWidth(), getScreenHeight());

		// Anchor 20 is Graphics.TOP | Graphics.LEFT, so the coordinates give the image's top-left
		// corner.
		g.drawImage(this.boardImage, Layout.boardX, Layout.boardY, 20);

		if (this.showCursor) {
			int x = this.cursorCol;
			int y = this.cursorRow;
			// The 1-based cursor is shifted to 0-based before scaling; each cell takes cellWidth
			// plus a 2-pixel gap, so column 3 starts at gridX + 2*(cellWidth+2).
			x--;
			y--;
			g.setColor(0);
			this.assets.drawFrame(g, x *(Layout.cellWidth + 2) + Layout.gridX,
					y * (Layout.cellHeight + 2) + Layout.gridY,
					Layout.cellWidth, Layout.cellHeight, 5, 1, HIGHLIGHT_COLORS);
		}

		// Exit image in the bottom-right corner, help image in the bottom-left; handlePointer
		// hit-tests the same rectangles.
		g.drawImage(this.exitImage, getScreenWidth() - this.exitImage.getWidth(),
				getScreenHeight() - this.exitImage.getHeight(), 20);

		g.drawImage(this.helpImage, 0, getScreenHeight() - this.helpImage.getHeight(), 20);
		
		// Without items, a red cross is drawn over the middle half of the help image; for a
		// 40-pixel-wide image the strokes span x 10 to 30.
		if (!super.hasItems()) {
			g.setColor(0xED1C1C);
			g.drawLine(this.helpImage.getWidth() / 4, getScreenHeight()
					- this.helpImage.getHeight() + 1, this.helpImage.getWidth()
					/ 4 * 3, getScreenHeight() - 1);
			g.drawLine(this.helpImage.getWidth() / 4 * 3, getScreenHeight()
					- this.helpImage.getHeight() + 1, this.helpImage.getWidth()
					/ 4, getScreenHeight() - 1);
		}
		
		for (int ifor = 0; ifor < 8; ifor++) {
			for (int jfor = 0; jfor < 8; jfor++) {
				if (!this.cells[ifor][jfor].empty) {
					this.cells[ifor][jfor].draw(g);
				}
			}
		}
	}

	public final void onPause() {
		this.busy = this.controller.pauseEffect();
	}

	public final void onResume() {
		if (this.busy) {
			this.controller.resumeEffect();
			this.busy = false;
		}
	}

	public final Object[] getHeaderData() {
		// Only player1Label is tested, because both labels are built together here and cleared
		// together in onResult.
		if (this.player1Label == null) {
			this.player2Label = (GameScene.truncate(this.player2Name) + ": ");
			this.player1Label = (GameScene.truncate(this.player1Name) + ": ");
		}

		// Screens under 360 pixels wide get font 10 and others 15; a 240-pixel screen gets font 10
		// and the nine-entry layout.
		int font = 15;
		if (getScreenWidth() < 360) {
			font = 10;
		}
		Style divider = new Style(1, 4, 0, 0);
		Style header1 = new Style(4, font, font, 0);
		Style header2 = new Style(5, font, font, 0);

		Object[] menuStyle;
		Object[] menuItems;
		// Above 176 pixels, the five-entry layout gains a separator and a divider in front and a
		// divider and a title at the end; in both layouts player2Label pairs with blackScore and
		// player1Label with whiteScore.
		if (getScreenWidth() > 176) {
			Style title = new Style(0);
			Style separator = new Style(1);
			menuStyle = new Object[9];
			menuStyle[0] = separator;
			menuStyle[1] = divider;
			menuItems =  new Object[3];
			menuItems[0] = header1;
			menuItems[1] = divider;
			menuItems[2] = this.player2Label + this.blackScore;
			menuStyle[2] = menuItems;
			menuStyle[3] = divider;
			menuStyle[4] = GameScene.defaultHeader;
			menuStyle[5] = divider;
			menuItems =  new Object[3];
			menuItems[0] = this.player1Label + Integer.toString(this.whiteScore);
			menuItems[1] = divider;
			menuItems[2] = header2;
			menuStyle[6] = menuItems;
			menuStyle[7] = divider;
			menuStyle[8] = title;
		} else {
			menuStyle = new Object[5];
			menuItems =  new Object[3];
			menuItems[0] = header1;
			menuItems[1] = divider;
			menuItems[2] = this.player2Label + Integer.toString(this.blackScore);
			menuStyle[0] = menuItems;
			menuStyle[1] = divider;
			menuStyle[2] = GameScene.defaultHeader;
			menuStyle[3] = divider;
			menuItems =  new Object[3];
			menuItems[0] = this.player1Label + Integer.toString(this.whiteScore);
			menuItems[1] = divider;
			menuItems[2] = header2;
			menuStyle[4] = menuItems;
		}

		return menuStyle;
	}

	public void commandAction(Command command, Displayable displayable) {
	}

	public final void onKeyPressed(int keyCode) {
		// Matches a tap on the exit image in handlePointer, just as -1000 matches a tap on the
		// help image.
		if (keyCode == -1001) {
			this.assets.load();
		}

		if (keyCode == -1000) {
			super.dispatchItems();
		}

		// Movement and commit keys act only while the cursor is shown; each step stops at the
		// board edge, and a larger row is drawn lower on screen.
		if (this.showCursor) {
			if (keyCode == -1004) {
				if (this.cursorRow != 8) {
					this.cursorRow += 1;
				}
				GameScene.repaintCanvas();
			}
			if (keyCode == -1005) {
				if (this.cursorRow != 1) {
					this.cursorRow -= 1;
				}
				GameScene.repaintCanvas();
			}
			if (keyCode == -1002) {
				if (this.cursorCol != 1) {
					this.cursorCol -= 1;
				}
				GameScene.repaintCanvas();
			}
			if (keyCode == -1003) {
				if (this.cursorCol != 8) {
					this.cursorCol += 1;
				}
				GameScene.repaintCanvas();
			}
			if (keyCode == -1006) {
				commitMove();
			}
		}
	}

	public final boolean handlePointer(int x, int y) {
		// Taps strictly inside the grid map to a cell by integer division over cellWidth plus the
		// 2-pixel gap: with gridX 10 and cellWidth 20, x = 55 gives (55-10)/22 + 1 = 3. While the
		// cursor is hidden, a grid tap falls through to the corner checks.
		if ((y > Layout.gridY)
				&& (y < 8 * (Layout.cellHeight + 2) + Layout.gridY)
				&& (x > Layout.gridX)
				&& (x < 8 * (Layout.cellWidth + 2) + Layout.gridX)
				&& (this.showCursor)) {
			this.cursorCol = ((x - Layout.gridX)
					/ (Layout.cellWidth + 2) + 1);
			this.cursorRow = ((y - Layout.gridY)
					/ (Layout.cellHeight + 2) + 1);
			commitMove();
			return true;
		}

		if ((y > getScreenHeight() - this.exitImage.getHeight()) && (x > getScreenWidth() - this.exitImage.getWidth())) {
			this.assets.load();
			return true;
		}

		if ((y > getScreenHeight() - this.helpImage.getHeight()) && (x < this.helpImage.getWidth())) {
			super.dispatchItems();
			return true;
		}

		return false;
	}

	/**
	 * Every own disc that flanks the cursor cell flips its line, so captures in several directions
	 * all apply. An occupied or non-capturing cell changes nothing beyond a repaint.
	 */
	private void commitMove() {
		int collor = 0;

		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if ((!this.cells[i][j].empty)
						&& (this.cells[i][j].black == this.blackTurn)
						&& (canFlip(i + 1, j + 1, this.cursorCol,
								this.cursorRow))) {
					flipLine(i + 1, j + 1, this.cursorCol,
							this.cursorRow);
					collor = 1;
				}
			}
		}

		// flipLine has already moved the captured discs between the scores, so only the placed
		// disc is added here; from 2-2, a black move capturing one disc gives black 4, white 1.
		if (collor != 0) {
			this.cells[(this.cursorCol - 1)][(this.cursorRow - 1)] = new Cell(
					this.cursorCol, this.cursorRow, this.blackTurn,
					this.imageFactory, this.assets);

			if (this.blackTurn){
				blackScore ++;
			} else {
				whiteScore ++;
			}
			
			this.requestLayout();
			this.showCursor = false;

			// Switch to the opponent so that mustPass and hasValidMove test its moves; canFlip
			// reads blackTurn, so the parameter alone would not be enough.
			this.blackTurn = (!this.blackTurn);
			// The game ends when neither side has a capturing move or the board is full; a side
			// with no move passes. reportError gets code 2, 3 or 4 when the side blackTurn is
			// restored to leads, trails or ties.
			boolean pass = mustPass();
			if (!pass && !hasValidMove(this.blackTurn)) {
				if (this.blackTurn) {
					if (this.whiteScore > this.blackScore) {
						this.controller.stopEffect();
						super.reportError(2, Integer.toString(this.cursorCol - 1) + Integer.toString(this.cursorRow - 1));
					} else if (this.whiteScore < this.blackScore) {
						this.controller.stopEffect();
						super.reportError(3, Integer.toString(this.cursorCol - 1) + Integer.toString(this.cursorRow - 1));
					} else if (this.whiteScore == this.blackScore) {
						this.controller.stopEffect();
						super.reportError(4, Integer.toString(this.cursorCol - 1) + Integer.toString(this.cursorRow - 1));
					}
				}
				if (!this.blackTurn){
					if (this.whiteScore < this.blackScore) {
						this.controller.stopEffect();
						super.reportError(2, Integer.toString(this.cursorCol - 1) + Integer.toString(this.cursorRow - 1));
					} else if (this.whiteScore > this.blackScore) {
						this.controller.stopEffect();
						super.reportError(3, Integer.toString(this.cursorCol - 1) + Integer.toString(this.cursorRow - 1));
					} else if (this.whiteScore == this.blackScore) {
						this.controller.stopEffect();
						super.reportError(4, Integer.toString(this.cursorCol - 1) + Integer.toString(this.cursorRow - 1));
					}
				}
			} else {
				// The game goes on; outside isRunning the move goes to sendPending as two 0-based
				// digits, so cursor (3,5) becomes "24", the format onStatus parses.
				if (!isRunning()) {
					super.sendPending(Integer.toString(this.cursorCol - 1) + Integer.toString(this.cursorRow - 1));
					this.controller.hideEffect(true);
				}
			}
			// Restores the local side, which onStatus and onIdle expect to find in blackTurn.
			this.blackTurn = (!this.blackTurn);

			// After the opponent passes, the local side moves again, so the cursor returns.
			if (pass) {
				this.showCursor = true;
			} else if (this.isRunning()) {
				GameScene.repaintCanvas();
				super.startWorker(1000);
			}
		}

		GameScene.repaintCanvas();
	}

	/**
	 * Applies the other side's move from two 0-based digits, column then row, each 0 to 7: "24"
	 * lands on cursor (3,5). A shorter or non-digit string throws from substring or parseInt.
	 * blackTurn is toggled to the mover, so canFlip expects local discs in between, then toggled
	 * back.
	 */
	public final void onStatus(String status) {
		boolean update = false;
		this.cursorCol = (Integer.parseInt(status.substring(0, 1)) + 1);
		this.cursorRow = (Integer.parseInt(status.substring(1, 2)) + 1);
		this.blackTurn = (!this.blackTurn);
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if ((!this.cells[i][j].empty)
						&& (this.cells[i][j].black == this.blackTurn)
						&& (canFlip(i + 1, j + 1, this.cursorCol,
								this.cursorRow))) {
					flipLine(i + 1, j + 1, this.cursorCol,
							this.cursorRow);
					update = true;
				}
			}
		}
		this.blackTurn = (!this.blackTurn);

		if (update) {
			// Switched to the mover only to colour the new disc and credit its score, then back to
			// the local side for the end-of-game test.
			this.blackTurn = (!this.blackTurn);
			this.cells[(this.cursorCol - 1)][(this.cursorRow - 1)] = new Cell(
					this.cursorCol, this.cursorRow, this.blackTurn,
					this.imageFactory, this.assets);
			if (this.blackTurn){
				blackScore ++;
			} else {
				whiteScore ++;
			}
			this.requestLayout();
			this.blackTurn = (!this.blackTurn);

			// Here blackTurn is the local side, so code 2 again means the local side leads, 3
			// trails and 4 ties. A local side with no move passes: the computer moves again.
			boolean pass = mustPass();
			if (!pass && !hasValidMove(this.blackTurn)) {
				if (this.blackTurn) {
					if (this.whiteScore < this.blackScore) {
						this.controller.stopEffect();
						super.reportError(2, Integer.toString(this.cursorCol - 1) + Integer.toString(this.cursorRow - 1));
					} else if (this.whiteScore > this.blackScore) {
						this.controller.stopEffect();
						super.reportError(3, Integer.toString(this.cursorCol - 1) + Integer.toString(this.cursorRow - 1));
					} else if (this.whiteScore == this.blackScore) {
						this.controller.stopEffect();
						super.reportError(4, Integer.toString(this.cursorCol - 1) + Integer.toString(this.cursorRow - 1));
					}
				}
				if (!this.blackTurn){
					if (this.whiteScore > this.blackScore) {
						this.controller.stopEffect();
						super.reportError(2, Integer.toString(this.cursorCol - 1) + Integer.toString(this.cursorRow - 1));
					} else if (this.whiteScore < this.blackScore) {
						this.controller.stopEffect();
						super.reportError(3, Integer.toString(this.cursorCol - 1) + Integer.toString(this.cursorRow - 1));
					} else if (this.whiteScore == this.blackScore) {
						this.controller.stopEffect();
						super.reportError(4, Integer.toString(this.cursorCol - 1) + Integer.toString(this.cursorRow - 1));
					}
				}
			} else if (pass && this.isRunning()) {
				super.startWorker(1000);
			} else if (!this.isRunning()) {
				this.controller.showEffect(true);
			}

			// The cursor returns only when the move captured and the local side can move; an
			// incoming move that flips nothing changes nothing.
			this.showCursor = !pass;
		}

		GameScene.repaintCanvas();
	}

	/**
	 * Plays one move for the side opposite blackTurn: the first legal one met when scanning own
	 * discs column by column, then each empty cell in the same order. It toggles blackTurn back
	 * before onStatus, because onStatus toggles it itself. With no move found, blackTurn is
	 * restored and both cursor fields end at 8.
	 */
	public final void onIdle() {
		boolean update = false;
		this.blackTurn = (!this.blackTurn);
		for (this.cursorCol = 0; (this.cursorCol < 8) && (!update); this.cursorCol += 1) {
			for (this.cursorRow = 0; (this.cursorRow < 8) && (!update); this.cursorRow += 1) {
				if ((!this.cells[this.cursorCol][this.cursorRow].empty)
						&& (this.cells[this.cursorCol][this.cursorRow].black == this.blackTurn)) {
					for (int i = 0; (i < 8) && (!update); i++) {
						for (int j = 0; (j < 8) && (!update); j++) {
							if ((this.cells[i][j].empty)
									&& (canFlip(this.cursorCol + 1,
											this.cursorRow + 1, i + 1,
											j + 1))) {
								this.blackTurn = (!this.blackTurn);
								onStatus(Integer.toString(i)
										+ Integer.toString(j));
								GameScene.repaintCanvas();
								update = true;
								
								// onStatus left the cursor on the played cell, 1-based; these
								// decrements cancel the two loop increments that run before the
								// loops exit, so i = 2, j = 5 leaves the cursor at (3,6).
								this.cursorCol -= 1;
								this.cursorRow -= 1;
							}
						}
					}
				}
			}
		}

		if (!update) {
			this.blackTurn = (!this.blackTurn);
		}
	}

	/**
	 * True when the side to move (blackTurn) has no move while the other side has one.
	 */
	private boolean mustPass() {
		boolean pass = false;
		if (!hasValidMove(this.blackTurn)) {
			this.blackTurn = (!this.blackTurn);
			pass = hasValidMove(this.blackTurn);
			this.blackTurn = (!this.blackTurn);
		}
		return pass;
	}

	/**
	 * Tries every disc of the given colour against every empty cell, up to 64*64 canFlip calls.
	 * canFlip takes the between colour from blackTurn rather than isBlack, so blackTurn must equal
	 * isBlack, as mustPass arranges by toggling.
	 */
	private boolean hasValidMove(boolean isBlack) {
		// After runTask, each flip moves one point between the scores and each placed disc adds
		// one, so the sum counts the discs and 64 means a full board.
		if (this.whiteScore + this.blackScore == 64) {
			return false;
		}

		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if ((!this.cells[i][j].empty)
						&& (this.cells[i][j].black == isBlack)) {
					for (int k = 0; k < 8; k++) {
						for (int l = 0; l < 8; l++) {
							if ((this.cells[k][l].empty)
									&& (canFlip(i + 1, j + 1, k + 1, l + 1))) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	// Coordinates are 1-based; true if a disc at the start can capture a line ending on the empty end cell.
	private boolean canFlip(int startCol, int startRow, int endCol, int endRow) {
		boolean canFlip = true;
		// A capture can only end on an empty cell; an occupied end falls through to false.
		if (this.cells[(endCol - 1)][(endRow - 1)].empty) {
			if (startCol == endCol) {
				if (startRow > endRow) {
					// Adjacent cells flank nothing, so a distance of 1 is never a capture.
					if (startRow - endRow == 1) {
						return false;
					}
					// Every cell strictly between the ends must hold a disc not of blackTurn's
					// colour.
					for (int i = startRow - 1; 
							i > endRow; i--) {
						if ((this.cells[(startCol - 1)][(i - 1)].empty)
								|| (this.cells[(startCol - 1)][(i - 1)].black == this.blackTurn)) {
							return false;
						}
					}
					return true;
				}

				if (endRow - startRow == 1) {
					return false;
				}
				for (int i = startRow + 1; i < endRow; i++) {
					if ((this.cells[(startCol - 1)][(i - 1)].empty)
							|| (this.cells[(startCol - 1)][(i - 1)].black == this.blackTurn)) {
						return false;
					}
				}
				return true;
			}

			if (startRow == endRow) {
				if (startCol > endCol) {
					if (startCol - endCol == 1) {
						return false;
					}
					for (int i = startCol - 1; i > endCol; i--) {
						if ((this.cells[(i - 1)][(startRow - 1)].empty)
								|| (this.cells[(i - 1)][(startRow - 1)].black == this.blackTurn)) {
							return false;
						}
					}
					return true;
				}

				if (endCol - startCol == 1) {
					return false;
				}
				for (int i = startCol + 1; i < endCol; i++) {
					if ((this.cells[(i - 1)][(startRow - 1)].empty)
							|| (this.cells[(i - 1)][(startRow - 1)].black == this.blackTurn)) {
						return false;
					}
				}
				return true;
			}

			// Diagonals: i steps out while it is below both distances, and the final test demands
			// that start + i land exactly on the end, which rejects ends off the diagonal; start
			// (2,2) to end (5,4) stops at i = 2, and 2+2 is not 5.
			if (endCol > startCol) {
				if (endRow > startRow) {
					if ((endRow - startRow > 1) || (endCol - startCol > 1)) {
						int i = 1;
						while ((i < endRow - startRow) && (i < endCol - startCol)) {
							if ((this.cells[(startCol + i - 1)][(startRow + i - 1)].empty)
									|| (this.cells[(startCol + i - 1)][(startRow + i - 1)].black == this.blackTurn)) {
								canFlip = false;
							}
							i++;
						}
						return (canFlip) && (startCol + i == endCol) && (startRow + i == endRow);
					}
					return false;
				}
				if ((startRow - endRow > 1) || (endCol - startCol > 1)) {
					int i = 1;
					while ((i < startRow - endRow) && (i < endCol - startCol)) {
						if ((this.cells[(startCol + i - 1)][(startRow - i - 1)].empty)
								|| (this.cells[(startCol + i - 1)][(startRow - i - 1)].black == this.blackTurn)) {
							canFlip = false;
						}
						i++;
					}
					return (canFlip) && (startCol + i == endCol) && (startRow - i == endRow);
				}
				return false;
			}

			if (endCol < startCol) {
				if (endRow > startRow) {
					if ((endRow - startRow > 1)
							|| (startCol - endCol > 1)) {
						int i = 1;
						while ((i < endRow - startRow) && (i < startCol - endCol)) {
							if ((this.cells[(startCol - i - 1)][(startRow + i - 1)].empty)
									|| (this.cells[(startCol - i - 1)][(startRow + i - 1)].black == this.blackTurn)) {
								canFlip = false;
							}
							i++;
						}
						return (canFlip) && (startCol - i == endCol) && (startRow + i == endRow);
					}
					return false;
				}
				if ((startRow - endRow > 1)
						|| (startCol - endCol > 1)) {
					int i = 1;
					while ((i < startRow - endRow) && (i < startCol - endCol)) {
						if ((this.cells[(startCol - i - 1)][(startRow - i - 1)].empty)
								|| (this.cells[(startCol - i - 1)][(startRow - i - 1)].black == this.blackTurn)) {
							canFlip = false;
						}
						i++;
					}
					return (canFlip) && (startCol - i == endCol) && (startRow - i == endRow);
				}
				return false;
			}
		}

		return false;
	}

	/**
	 * Turns every disc strictly between start and end, along the cells canFlip checked, and moves
	 * one point per disc from the old colour's score to the new one's, keeping the total equal to
	 * the discs on the board. It checks nothing itself; callers run canFlip first.
	 */
	private void flipLine(int startCol, int startRow, int endCol, int endRow) {
		if (startCol == endCol) {
			if (startRow > endRow) {
				for (int i = startRow - 1; i > endRow; i--) {
					if (this.cells[(startCol - 1)][(i - 1)].black) {
						this.blackScore -= 1;
						this.whiteScore += 1;
					} else {
						this.whiteScore -= 1;
						this.blackScore += 1;
					}
					this.requestLayout();
					this.cells[(startCol - 1)][(i - 1)].black = (!this.cells[(startCol - 1)][(i - 1)].black);
				}

			} else {
				for (int i = startRow + 1; i < endRow; i++) {
					if (this.cells[(startCol - 1)][(i - 1)].black) {
						this.blackScore -= 1;
						this.whiteScore += 1;
					} else {
						this.whiteScore -= 1;
						this.blackScore += 1;
					}
					this.requestLayout();
					this.cells[(startCol - 1)][(i - 1)].black = (!this.cells[(startCol - 1)][(i - 1)].black);
				}

			}

		} else if (startRow == endRow) {
			if (startCol > endCol) {
				for (int i = startCol - 1; i > endCol; i--) {
					if (this.cells[(i - 1)][(startRow - 1)].black) {
						this.blackScore -= 1;
						this.whiteScore += 1;
					} else {
						this.whiteScore -= 1;
						this.blackScore += 1;
					}
					this.requestLayout();
					this.cells[(i - 1)][(startRow - 1)].black = (!this.cells[(i - 1)][(startRow - 1)].black);
				}

			} else {
				for (int i = startCol + 1; i < endCol; i++) {
					if (this.cells[(i - 1)][(startRow - 1)].black) {
						this.blackScore -= 1;
						this.whiteScore += 1;
					} else {
						this.whiteScore -= 1;
						this.blackScore += 1;
					}
					this.requestLayout();
					this.cells[(i - 1)][(startRow - 1)].black = (!this.cells[(i - 1)][(startRow - 1)].black);
				}
			}
		} else if (endCol > startCol) {
			if (endRow > startRow) {
				for (int i = 1; (i < endRow - startRow) && (i < endCol - startCol); i++) {
					if (this.cells[(startCol + i - 1)][(startRow + i - 1)].black) {
						this.blackScore -= 1;
						this.whiteScore += 1;
					} else {
						this.whiteScore -= 1;
						this.blackScore += 1;
					}
					this.requestLayout();
					this.cells[(startCol + i - 1)][(startRow + i - 1)].black = (!this.cells[(startCol + i - 1)][(startRow + i - 1)].black);
				}
			} else {
				int i = 1;
				while ((i < startRow - endRow) && (i < endCol - startCol)) {
					if (this.cells[(startCol + i - 1)][(startRow - i - 1)].black) {
						this.blackScore -= 1;
						this.whiteScore += 1;
					} else {
						this.whiteScore -= 1;
						this.blackScore += 1;
					}
					this.requestLayout();
					this.cells[(startCol + i - 1)][(startRow - i - 1)].black = (!this.cells[(startCol + i - 1)][(startRow - i - 1)].black);

					i++;
				}
			}

		} else if (endCol < startCol) {
			if (endRow > startRow) {
				int i = 1;
				while ((i < endRow - startRow) && (i < startCol - endCol)) {
					if (this.cells[(startCol - i - 1)][(startRow + i - 1)].black) {
						this.blackScore -= 1;
						this.whiteScore += 1;
					} else {
						this.whiteScore -= 1;
						this.blackScore += 1;
					}
					this.requestLayout();
					this.cells[(startCol - i - 1)][(startRow + i - 1)].black = (!this.cells[(startCol - i - 1)][(startRow + i - 1)].black);
					i++;
				}
			} else {
				int i = 1;
				while ((i < startRow - endRow) && (i < startCol - endCol)) {
					if (this.cells[(startCol - i - 1)][(startRow - i - 1)].black) {
						this.blackScore -= 1;
						this.whiteScore += 1;
					} else {
						this.whiteScore -= 1;
						this.blackScore += 1;
					}
					this.requestLayout();
					this.cells[(startCol - i - 1)][(startRow - i - 1)].black = (!this.cells[(startCol - i - 1)][(startRow - i - 1)].black);
					i++;
				}
			}
		}
	}

	public final Image getHeaderImage(boolean isSmall) {
		if (isSmall) {
			return new Game2Loader(this).loadImage(0);
		}
		return this.getMenuController().loadImage("reversi.png");
	}

	public final String getSubtitle() {
		return Strings.get(Strings.REVERSI_TITLE);
	}

	/**
	 * imageFactory exists only when onEnter took the large-file branch, hence the null check
	 * before clearing its cache.
	 */
	public final void releaseResources() {
		this.boardImage = null;
		this.exitImage = null;
		if (this.imageFactory != null) {
			this.imageFactory.clearCache();
		}
	}

	/**
	 * Expects at least two names, the first for player1 and the second for player2; clearing the
	 * labels makes the next getHeaderData rebuild them from these names.
	 */
	public final void onResult(String[] result) {
		this.player1Name = result[0];
		this.player2Name = result[1];
		this.player1Label = null;
		this.player2Label = null;
		this.requestLayout();
		GameScene.flushDisplay();
	}

	public final String getDescription() {
		return new Game2Loader(this).readText();
	}
}
