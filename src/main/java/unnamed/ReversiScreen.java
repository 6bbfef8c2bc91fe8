/*
 * Runs a two-player Reversi game on an 8x8 board inside the Game framework. It draws the board,
 * cursor and discs, and turns keys and touches into cursor moves. Moves come from three places:
 * the local side (playMove), the other side through two-digit strings such as "24" (applyMove),
 * and a simple computer opponent (computerMove). Move checks go through canFlip and flipLine,
 * which walk a row, column or diagonal from an anchor disc of the moving side to an empty target,
 * while hasValidMove and mustPass decide passes and game end. blackToMove, the cursor fields and
 * the two tallies are shared state these methods toggle and read in a fixed order, and
 * loadResources must run before paint2 or handlePress, which read the icons it loads.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ReversiScreen extends Game implements CommandListener 
{
	/**
	 * Turns on full-screen mode and key repetition before any resource is loaded.
	 */
	public ReversiScreen()
	{
		super.setFullScreen(true);
		super.setRepeatKeys(true);
	}

	/**
	 * Column and row of the cursor, 1-based in 1..8, addressing board[cursorX-1][cursorY-1];
	 * computerMove borrows them as 0-based loop counters and leaves a 1-based value behind.
	 */
	private int cursorX = 1;
	private int cursorY = 1;
	private int lastMoveX = 1;
	private int lastMoveY = 1;
	/**
	 * Disc tallies kept in step with every placement and flip; a disc whose isWhite is true counts
	 * in darkCount, and a full board is detected when the two sum to 64.
	 */
	private int lightCount;
	private int darkCount;
	private boolean moveMade;
	private boolean cursorVisible;
	/**
	 * Picks the side to move: discs whose isWhite equals this flag belong to the mover, and
	 * canFlip reads it to judge which discs may lie between anchor and target.
	 */
	private boolean blackToMove = true;
	/**
	 * Indexed [column-1][row-1]; every cell holds a Disc, and the game logic treats isPreview true
	 * as an empty square.
	 */
	private Disc[][] board = new Disc[8][8];

	private Image menuIcon = null;
	private Image backIcon = null;
	private Image boardImage;
	/**
	 * Set by onResume when a command was pending, so that onPause knows to clear it.
	 */
	private boolean needsResume = false;
	
	/**
	 * Created only on large-file devices; otherwise it stays null and is passed as null to every
	 * Disc.
	 */
	private GameDataLoader imageLoader = null;
	/**
	 * Score label prefixes, built lazily by buildMenuItems and reset to null by setPlayerNames to
	 * force a rebuild.
	 */
	private String lightScoreLabel = null;
	private String darkScoreLabel = null;
	private String firstPlayerName;
	private String secondPlayerName;

	public final void loadResources()
	{
		// Large-file devices read the board image from the data loader at index 2; other devices
		// load a single PNG resource.
		if (player("com.Skiller.properties.isLargeFilesSupport"))
		{
			imageLoader = new GameDataLoader();
			boardImage = imageLoader.loadImage(2);
		}
		else
			boardImage = transition("reversi_board1.png");

		menuIcon = loadMenuIcon();
		backIcon = loadBackIcon();

		this.setLoaded(true);
		this.resetBoard();
	}

	private void resetBoard()
	{
		// Fills each cell with a Disc built from the loader alone, then overwrites the four centre
		// squares. Disc coordinates are 1-based, so board[3][3] becomes (4,4).
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
			{
				board[i][j] = new Disc(this.imageLoader);
			}
		
		// Diagonal centre pairs share a colour: (4,4) and (5,5) get false, (4,5) and (5,4) get
		// true, matching the two-and-two tallies set in startGame.
		board[3][3] = new Disc(4, 4, false, this.imageLoader);
		board[4][4] = new Disc(5, 5, false, this.imageLoader);
		board[3][4] = new Disc(4, 5, true, this.imageLoader);
		board[4][3] = new Disc(5, 4, true, this.imageLoader);

		cursorX = 1;
		cursorY = 1;
		lastMoveX = 1;
		lastMoveY = 1;
		
		// Names revert to the localised defaults; setPlayerNames replaces them later.
		this.firstPlayerName = Strings.get(Strings.keyFirstPlayer);
		this.secondPlayerName = Strings.get(Strings.keySecondPlayer);

	}



	public final void startGame()
	{
		this.resetBoard();
		// The side to move starts as the opposite of isNewGame(), and that choice decides the
		// cursor placement below.
		blackToMove = !isNewGame();
		this.addCommand(31, 5, 1);
		// Online play disables the menu and hint. Offline play enables the menu and, when the
		// other side opens, also hides the hint and adds command 35.
		if (this.isOnline())
		{
			super.setMenuEnabled(false);
			super.setHintVisible(false);
		}
		else
		{
			if (!blackToMove)
			{
				super.setHintVisible(false);
				this.addCommand(35, 5, 2);
			}
			super.setMenuEnabled(true);
		}
		moveMade = false;
		// The opening side sees the cursor parked at the bottom-right cell (8,8); otherwise the
		// cursor waits hidden at (1,1) until a move arrives.
		if (blackToMove)
		{
			cursorX = 8;
			cursorY = 8;
			cursorVisible = true;
		}	
		else
		{
			cursorX = 1;
			cursorY = 1;
			cursorVisible = false;
		}

		// Online, the cursor is shown whichever side opens, overriding the choice above.
		if (this.isOnline())
		{
			cursorVisible = true;
			super.setHintVisible(false);
		}
	
		// Resets the tallies to the four centre discs, because resetBoard does not touch them.
		darkCount = 2;
		lightCount = 2;
		refreshDisplay();
		super.refreshMenu();
	}

	public final void onShow2()
	{}

	/**
	 * Three colours handed to drawGrid for the cursor frame.
	 */
	private static int[] gridColors = {0xFFC506 ,0xFFF605 ,0xFFCD14} ;

	public final void paint2(Graphics g)
	{
		// Each offline paint with the cursor shown turns the hint back on, even after startGame
		// hid it.
		if (cursorVisible == true && !this.isOnline())
			super.setHintVisible(true);
		
	    g.setColor( 0xFF, 0xFF, 0xFF );
		g.fillRect(0, 0, getScreenWidth(), getScreenHeight());

		/* Draw Board */
		g.drawImage(boardImage, Config.boardX, Config.boardY, Graphics.TOP|Graphics.LEFT );

		/* Draw Cursor */
		if (cursorVisible)
		{
			g.setColor(0);
			// Cells sit cellWidth+2 pixels apart from gridOriginX, so column 3 starts at
			// gridOriginX+2*(cellWidth+2); handlePress inverts the same formula.
			drawGrid(g, (cursorX-1)*(Config.cellWidth+2)+Config.gridOriginX, (cursorY-1)*(Config.cellHeight+2)+Config.gridOriginY, Config.cellWidth, Config.cellHeight, 5, 1, gridColors );
		}

		/* Draw Menu and Back Icons */
		g.drawImage(menuIcon, getScreenWidth()-menuIcon.getWidth(), getScreenHeight()-menuIcon.getHeight(), Graphics.TOP|Graphics.LEFT );
		g.drawImage(backIcon, 0, getScreenHeight()-backIcon.getHeight(), Graphics.TOP|Graphics.LEFT );
		
		// Unless the label is hidden, two red diagonals cross over the back icon, each spanning
		// the middle half of its width.
		if (!isLabelHidden())
		{
			g.setColor(0xED1C1C);
			g.drawLine(backIcon.getWidth()/4, getScreenHeight()-backIcon.getHeight()+1, (backIcon.getWidth()/4)*3, getScreenHeight()-1 );
			g.drawLine((backIcon.getWidth()/4)*3, getScreenHeight()-backIcon.getHeight()+1, backIcon.getWidth()/4, getScreenHeight()-1 );
		}
				
		/* Draw discs */
		for (int i=0; i<8; i++)
			for (int j=0; j<8; j++)
				if (board[i][j].isPreview == false)
					board[i][j].draw(g);
		
		// Drawn last so it lies over the board and discs.
		this.paintItems(g);
	}

	public final void onResume()
	{
		// Records whether a command is pending, so that the next onPause clears it once.
		needsResume = this.hasPendingCommand();
	}
	
	public final void onPause()
	{
		if (needsResume)
		{
			this.clearPending();
			needsResume = false;
		}

	}

	public final Object[] buildMenuItems()
	{
		// Labels are built once and reused until setPlayerNames nulls them.
		if (lightScoreLabel == null)
		{
			darkScoreLabel = useStringId(secondPlayerName) + ": ";
			lightScoreLabel = useStringId(firstPlayerName) + ": ";
		}
		
		int labelSpace;
				
		// Screens at least 360 pixels wide get 15 as the spacing of the score items; narrower ones
		// get 10.
		if (getIntProperty("com.Skiller.properties.screenWidth") >= 360)
			labelSpace = 15;
		else
			labelSpace = 10;
		
		ElementInfo elementSpace = new ElementInfo(1, 4, 0, 0);
		ElementInfo horizon = new ElementInfo(4, labelSpace, labelSpace, 0 );
		ElementInfo diagonal = new ElementInfo(5, labelSpace, labelSpace, 0);
		Object[] temp;
		
		// Screens wider than 176 pixels get a header item first and a newline item last, nine
		// entries in all; narrower screens get only the five middle entries.
		if (getIntProperty("com.Skiller.properties.screenWidth")>176)
		{
			ElementInfo elementNewline = new ElementInfo(0);
			ElementInfo elementHeader = new ElementInfo(1);
			
			temp = new Object[ 9 ];
			temp[ 0 ] = elementHeader;
			temp[ 1 ] = elementSpace;
			Object[] temp2  = new Object [3];
			temp2[0] = horizon;
			temp2[1] = elementSpace;
			// Score text is the cached prefix plus the tally, so a prefix "Name: " with darkCount
			// 12 yields "Name: 12".
			temp2[2] = darkScoreLabel+darkCount;
			temp[ 2 ] = temp2;

			temp[ 3 ] = elementSpace;
			temp[ 4 ] = defaultStyle;
			temp[ 5 ] = elementSpace;

			Object[] temp3  = new Object [3];
			temp3[0] = lightScoreLabel+lightCount;
			temp3[1] = elementSpace;
			temp3[2] = diagonal;
			temp[ 6 ] = temp3;
		
			
			temp[ 7 ] = elementSpace;
			temp[ 8 ] = elementNewline;
		}
		else
		{
			temp = new Object[ 5 ];
		
			Object[] temp2  = new Object [3];
			temp2[0] = horizon;
			temp2[1] = elementSpace;
			temp2[2] = darkScoreLabel+darkCount;
			temp[ 0 ] = temp2;

			temp[ 1 ] = elementSpace;
			temp[ 2 ] = defaultStyle;
			temp[ 3 ] = elementSpace;

			Object[] temp3  = new Object [3];
			temp3[0] = lightScoreLabel+lightCount;
			temp3[1] = elementSpace;
			temp3[2] = diagonal;
			temp[ 4 ] = temp3;
		}
		return temp;
	}

	/**
	 * Ignores every command; this screen reacts through handleKey and handlePress.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
	}

	public final void handleKey(int keyPressed)
	{
		// The menu and back keys do not return, so control still falls through to the cursor
		// checks.
		if ( keyPressed == -1001 )
		{
			/* Open the menu */
			openMenu();
		}
		
		if (keyPressed == -1000 )
		{
			/* Go back to the last screen */
			goBack();
		}

		// Cursor and play keys act only while the cursor is shown; each direction clamps the
		// cursor to 1..8 and still plays the sound at the edge.
		if (cursorVisible)
		{
			if (keyPressed == -1004) // Down
			{
				if (cursorY != 8)
				{
					cursorY++;
				}
				playSound();
			}
				
			if (keyPressed == -1005) // Up
			{
				if (cursorY != 1)
				{
					cursorY--;
				}
				playSound();
			}
			
			if (keyPressed == -1002) // Left
			{
				if (cursorX != 1)
				{
					cursorX--;
				}
				playSound();
			}
				
			if (keyPressed == -1003) // Right
			{
				if (cursorX != 8)
				{
					cursorX++;
				}
				playSound();
			}

				
			//Play move
			if (keyPressed == -1006)
				playMove();
		}
		
	}
	
	public final boolean handlePress(int x, int y)
	{
		// A touch inside the grid while the cursor shows picks a cell by integer division, so x =
		// gridOriginX+2*(cellWidth+2)+1 gives column 3, and playMove runs at once. This test runs
		// before the icon tests.
		if (y>Config.boardY && y<8*(Config.cellHeight+2)+Config.gridOriginY )
			if (x>Config.gridOriginX && x<8*(Config.cellWidth+2)+Config.gridOriginX)
				if (cursorVisible)
				{
					cursorX = (x-Config.gridOriginX)/(Config.cellWidth+2)+1;
					cursorY = (y-Config.gridOriginY)/(Config.cellHeight+2)+1;
					
					playMove();
					
					return true; /* key processed */
				}

		/* Check the Menu Icon Bounding Box [not precise] */
		if (y > getScreenHeight()-menuIcon.getHeight() && x > getScreenWidth()-menuIcon.getWidth())
		{
			/* They pressed the Menu Button */
			openMenu();

			return true;
		}
		
		/* Check the Back Icon Bounding Box [not precise] */
		if (y > getScreenHeight()-backIcon.getHeight() && x < backIcon.getWidth())
		{
			/* They pressed the Back Button */
			goBack();

			return true;
		}
		
		/* key not processed */
		return false;
	}

	/**
	 * Tries to place a disc for blackToMove's side at the cursor. Each anchor of that side whose
	 * line to the cursor canFlip accepts has that line flipped, and the move stands if any did.
	 * Cells flipped early in the scan become mover discs, but their lines to the cursor cross only
	 * mover discs or are adjacent, so nothing flips twice.
	 */
	private void playMove()
	{
		// Test the move
		boolean canPlay = false;
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				if (board[i][j].isPreview == false)
					/* If the cell is not empty, and it is the player's turn */
					if (board[i][j].isWhite == blackToMove)
						if (canFlip(i+1, j+1, cursorX, cursorY))
						{
							canPlay = true;
							flipLine (i+1, j+1, cursorX, cursorY);
						}
		
		// An illegal cell changes nothing on the board; only the sound plays.
		if (canPlay)
		{
			// The new disc takes the mover's colour flag and raises that side's tally by one.
			board[cursorX-1][cursorY-1] = new Disc(cursorX, cursorY, blackToMove, this.imageLoader);
			if (blackToMove)
				darkCount++;
			else
				lightCount++;
			
			refreshDisplay();
			
			cursorVisible = false;
			// Switch sides to ask whether the opponent can answer. The toggle after the result
			// check switches back.
			blackToMove = !blackToMove;
			// If neither side has a move, the game ends here; an opponent with no move passes. The
			// message number depends on the counts, compared in mirrored order for each side.
			boolean pass = mustPass();
			// After the switch blackToMove names the opponent, so message 2 is chosen when the
			// mover holds more discs, 3 when it holds fewer and 4 on a tie. For example, with
			// blackToMove true, light 40 against dark 24 gives 2.
			if (!pass && !hasValidMove(blackToMove))
			{
				if (blackToMove)
				{
					if (lightCount > darkCount)
					{
						super.clearMessage(); /* clear out any prior messages */
						this.showMessage(2, Integer.toString(cursorX-1) + Integer.toString(cursorY-1));
					}
					else 
							if (lightCount < darkCount)
							{ 
								super.clearMessage(); /* clear out any prior messages */
								this.showMessage(3, Integer.toString(cursorX-1) + Integer.toString(cursorY-1));
							}
							else
									if (lightCount == darkCount)
									{
										super.clearMessage(); /* clear out any prior messages */
										this.showMessage(4, Integer.toString(cursorX-1) + Integer.toString(cursorY-1));
				
									}
				}
				if (!blackToMove)
					if (lightCount < darkCount)
					{
						super.clearMessage(); /* clear out any prior messages */
						this.showMessage(2, Integer.toString(cursorX-1) + Integer.toString(cursorY-1));
					}
					else 
							if (lightCount > darkCount)
							{
								super.clearMessage(); /* clear out any prior messages */
								this.showMessage(3, Integer.toString(cursorX-1) + Integer.toString(cursorY-1));
							}
							else
								if (lightCount == darkCount)
								{
									super.clearMessage(); /* clear out any prior messages */
									this.showMessage(4, Integer.toString(cursorX-1) + Integer.toString(cursorY-1));
								}
			}
			else
			{
				if (!this.isOnline())
				{
					// The move travels as zero-based column and row digits: cursor (3,5) becomes
					// "24", which applyMove parses back.
					this.sendMove(Integer.toString(cursorX-1) + Integer.toString(cursorY-1));
				}
								
				// Command 36 is set whenever the game continues, online or not.
				this.setCommand(36, 2);
				
			}
				
			// Restores the mover, so a pass leaves the same side to move again with the cursor
			// shown.
			blackToMove = !blackToMove;
			
			if (pass)
			{
				cursorVisible = true;
			}
			else if (this.isOnline())
			{
				playSound();
				// Online, a continuing game plays the sound once more besides the final call and
				// schedules a tick with 1000.
				super.scheduleTick(1000);
			}
		}
		playSound();
	}

	/**
	 * Applies a move for the side opposite blackToMove from a string of zero-based column and row
	 * digits, so "24" targets cursor (3,5). Each digit must be 0-7 and the string at least two
	 * characters long, or substring and parseInt throw. blackToMove is flipped around the scan so
	 * canFlip judges the incoming side's colour, then restored.
	 */
	public final void applyMove(String move)
	{
		// Test the move
		boolean canPlay = false;
		
		cursorX = Integer.parseInt(move.substring(0, 1))+1;
		cursorY = Integer.parseInt(move.substring(1, 2))+1;
		
		blackToMove = !blackToMove;
		
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				if (board[i][j].isPreview == false)
					/* If the cell is not empty, and it is the player's turn */
					if (board[i][j].isWhite == blackToMove)
						if (canFlip(i+1, j+1, cursorX, cursorY))
						{
							canPlay = true;
							flipLine (i+1, j+1, cursorX, cursorY);
						}
		blackToMove = !blackToMove;
		
		// If no line flips, the board, tallies, blackToMove and cursorVisible keep their values.
		if (canPlay)
		{
			// Place the disc as the incoming side. The next toggle then switches back to check
			// whether the local side can move.
			blackToMove = !blackToMove;
			board[cursorX-1][cursorY-1] = new Disc(cursorX, cursorY, blackToMove, this.imageLoader);
			if (blackToMove)
				darkCount++;
			else
				lightCount++;
			
			refreshDisplay();

			blackToMove = !blackToMove;
			// A local side with no move passes: the other side moves again.
			boolean pass = mustPass();
			// Here blackToMove names the local side again, so message 2 goes to a local lead. For
			// example, blackToMove true with dark 30 against light 20 gives 2, the same meaning
			// playMove uses.
			if (!pass && !hasValidMove(blackToMove))
			{
				if (blackToMove)
				{
					if (lightCount < darkCount)
					{
						super.clearMessage(); /* clear out any prior messages */
						this.showMessage(2, Integer.toString(cursorX-1) + Integer.toString(cursorY-1));
					}
					else 
							if (lightCount > darkCount)
							{
								super.clearMessage(); /* clear out any prior messages */
								this.showMessage(3, Integer.toString(cursorX-1) + Integer.toString(cursorY-1));
							}
							else
								if (lightCount == darkCount)
								{
									super.clearMessage(); /* clear out any prior messages */
									this.showMessage(4, Integer.toString(cursorX-1) + Integer.toString(cursorY-1));
								}
				}
				if (!blackToMove)
					if (lightCount > darkCount)
					{
						super.clearMessage(); /* clear out any prior messages */
						this.showMessage(2, Integer.toString(cursorX-1) + Integer.toString(cursorY-1));
					}
					else 
							if (lightCount < darkCount)
							{
								super.clearMessage(); /* clear out any prior messages */
								this.showMessage(3, Integer.toString(cursorX-1) + Integer.toString(cursorY-1));
							}
							else
								if (lightCount == darkCount)
								{
									super.clearMessage(); /* clear out any prior messages */
									this.showMessage(4, Integer.toString(cursorX-1) + Integer.toString(cursorY-1));
								}
				
			}
			else if (pass && this.isOnline())
			{
				super.scheduleTick(1000);
			}
			else if (!this.isOnline())
			{
				this.setCommand(31, 1);
				super.setMenuEnabled(true);
			}
			
			// The cursor returns once the other side's move is applied, unless the local side
			// must pass.
			cursorVisible = !pass;
		}
		playSound();
	}

	/**
	 * Plays the first legal move found for the side opposite blackToMove, scanning anchors column
	 * by column against every empty target. blackToMove is flipped during the search so canFlip
	 * judges the computer's colour, then flipped back before applyMove, which flips it again
	 * itself.
	 */
	public final void computerMove()
	{
		boolean canPlay = false;
		blackToMove = !blackToMove;

		/* The cursor fields serve as the search position */
		for (cursorX=0; cursorX<8 && !canPlay; cursorX++)
			for (cursorY=0; cursorY<8 && !canPlay; cursorY++)
				if (board[cursorX][cursorY].isPreview == false)
					if (board[cursorX][cursorY].isWhite == blackToMove)
						for (int i = 0; i < 8 && !canPlay; i++)
							for (int j = 0; j < 8 && !canPlay; j++)
								if (board[i][j].isPreview == true)
									/* If the cell is empty and the line can be flipped */
									if (canFlip(cursorX+1, cursorY+1, i+1, j+1))
									{
										blackToMove = !blackToMove;
										this.applyMove(Integer.toString(i)+Integer.toString(j));
										playSound();
										// applyMove left the cursor 1-based on the target. These
										// decrements cancel the step each cursor loop takes before
										// its condition stops it: target i=2, j=4 sets cursor
										// (3,5), the decrements give (2,4), and the loop steps
										// restore (3,5).
										cursorX--;
										cursorY--;
										canPlay = true;
									}

		// With no move found, the flag returns to its entry value and the finished loops leave
		// both cursor fields at 8.
		if (!canPlay)
			blackToMove = !blackToMove;
	}
	
	/**
	 * True when the side to move (blackToMove) has no move while the other side has one.
	 */
	private boolean mustPass()
	{
		// blackToMove is toggled only around the second check and restored, so callers see it
		// unchanged.
		boolean pass = false;
		if (!hasValidMove(blackToMove))
		{
			blackToMove = !blackToMove;
			pass = hasValidMove(blackToMove);
			blackToMove = !blackToMove;
		}
		return pass;
	}

	/**
	 * Returns false at once on a full board; otherwise it tries every anchor of the given colour
	 * against every empty cell. canFlip reads blackToMove, not playerMoves, for the colour of the
	 * between cells, and every caller passes blackToMove itself.
	 */
	private boolean hasValidMove(boolean playerMoves)
	{
		if (lightCount+darkCount==64)
		   return false;
		
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
			   if (board[i][j].isPreview == false)
			       if (board[i][j].isWhite == playerMoves)
			           for (int k=0; k<8; k++)
			               for (int l=0; l<8; l++)
			                   if (board[k][l].isPreview == true)
								   /* If the cell is empty and the line can be flipped */
								   if (canFlip(i+1, j+1, k+1, l+1))
									   return true;			
		return false;   
	}
	
	/**
	 * Accepts when the empty 1-based target (x2,y2) lies on a row, column or exact diagonal from
	 * the anchor (x,y), with at least one disc between them and every between cell occupied by the
	 * colour opposite blackToMove. For anchor (4,4), target (4,6) tests only board[3][4], while
	 * target (4,5) is adjacent and fails.
	 */
	private boolean canFlip(int x, int y, int x2, int y2)
	{
		boolean canFlip = true;
	    
		// An occupied target fails first, which also rejects the anchor itself as a target.
		if (board[x2-1][y2-1].isPreview == false)
		  return false;
		
		if (x == x2 )
		  if (y > y2 ) 
		  {
			if (y - y2 == 1)
			  return false;
			
			for (int i = y-1; i > y2; i--)
			  if (board[x-1][i-1].isPreview || board[x-1][i-1].isWhite == blackToMove)
			    return false;
			return true;
		  }
		  else
		  {
			if (y2- y == 1)
			  return false;
			
			for (int i = y+1; i < y2; i++)
			  if (board[x-1][i-1].isPreview || board[x-1][i-1].isWhite == blackToMove)
			    return false;
			return true;
		  }
		else if (y == y2 )
		  if (x > x2 ) 
		  {
			if (x - x2 == 1)
			  return false;
			
			for (int i = x-1; i > x2; i--)
			  if (board[i-1][y-1].isPreview || board[i-1][y-1].isWhite == blackToMove)
			    return false;
			return true;
		  }
		  else
		  {
			if (x2- x == 1)
			  return false;
			
			for (int i = x+1; i < x2; i++)
			  if (board[i-1][y-1].isPreview || board[i-1][y-1].isWhite == blackToMove)
			    return false;
			return true;
		  }
		else
		  if (x2 > x )
		  {
		    // Diagonal walks stop at the shorter of the two distances, and the final position test
		    // then demands an exact diagonal. Anchor (2,2) with target (5,4) stops at i=2, reaches
		    // (4,4) rather than (5,4), and fails.
		    if (y2 > y ) // SouthEast
		    {   
			  if (y2 - y <= 1 && x2 - x <= 1)
				   return false;
			    	  
			  int i = 1;
	            
	          for (; i < y2-y && i< x2-x; i++)
	            if (board[x+i-1][y+i-1].isPreview || board[x+i-1][y+i-1].isWhite == blackToMove)
	              canFlip = false;
	          	 
		      if (canFlip && x+i == x2 && y+i == y2)
		          return true;
		      else
		    	  return false;
	        }
		    else // NorthEast
		    {
			  if (x2 - x <= 1 && y - y2 <= 1)
			        return false;
		    	  
		      int i = 1;
		      
		      for (; i < x2-x && i< y-y2; i++)
	            if (board[x+i-1][y-i-1].isPreview || board[x+i-1][y-i-1].isWhite == blackToMove)
	              canFlip = false;

		      if (canFlip && x+i == x2 && y-i == y2)
		          return true;
		      else
		    	  return false;
		    }
		  }
		  else // x2 < x 
		  {
		    if (y2 > y ) // SouthWest
		    {   
			  if (x - x2 <= 1 && y2 - y <= 1)
				   return false;
			    	  
			  int i = 1;
	            
	          for (; i < x-x2 && i< y2-y; i++)
	            if (board[x-i-1][y+i-1].isPreview || board[x-i-1][y+i-1].isWhite == blackToMove)
	              canFlip = false;
	          	 
		      if (canFlip && x-i == x2 && y+i == y2)
		          return true;
		      else
		    	  return false;
	        }
		    else // NorthWest
		    {
			  if (x - x2 <= 1 && y - y2 <= 1)
			        return false;
		    	  
		      int i = 1;
		      
		      for (; i < x-x2 && i< y-y2; i++)
	            if (board[x-i-1][y-i-1].isPreview || board[x-i-1][y-i-1].isWhite == blackToMove)
	              canFlip = false;
	          
		      if (canFlip && x-i == x2 && y-i == y2)
		          return true;
		      else
		    	  return false;
		      
		    }
		  }
	}
	
	/**
	 * Toggles isWhite on every disc strictly between anchor and target, in the same directions
	 * canFlip walks. Both callers first check the line with canFlip. For each disc, a tally moves
	 * by one before refreshDisplay and the toggle, so a disc with isWhite true moves from
	 * darkCount to lightCount.
	 */
	private void flipLine(int x, int y, int x2, int y2)
	{
		if (x == x2 )
		{
			if (y > y2 )
				for (int i = y-1; i > y2; i--)
				{
			   		 if (board[x-1][i-1].isWhite)
			   		 {
			   			 darkCount--;
			   			 lightCount++;
			   		 }
			   		 else
			   		 {
			   			 lightCount--;
			   			 darkCount++;
			   		 }
			   		 refreshDisplay();
			   		 board[x-1][i-1].isWhite = !board[x-1][i-1].isWhite;
				}
			else 
				for (int i = y+1; i < y2; i++)
				{
			   		 if (board[x-1][i-1].isWhite)
			   		 {
			   			 darkCount--;
			   			 lightCount++;
			   		 }
			   		 else
			   		 {
			   			 lightCount--;
			   			 darkCount++;
			   		 }
			   		 refreshDisplay();
			   		 board[x-1][i-1].isWhite = !board[x-1][i-1].isWhite;
			   	}
		}		
		else if (y == y2 )
		{
			if (x > x2) 
				for (int i = x-1; i > x2; i--)
				{
					if (board[i-1][y-1].isWhite)
					{
						darkCount--;
						lightCount++;
					}
					else
					{
						lightCount--;
						darkCount++;
					}
					refreshDisplay();
			   		board[i-1][y-1].isWhite = !board[i-1][y-1].isWhite;
				}
			else
				for (int i = x+1; i < x2; i++)
				{
					if (board[i-1][y-1].isWhite)
					{
						darkCount--;
						lightCount++;
					}
					else
					{
						lightCount--;
						darkCount++;
					}
					refreshDisplay();
			   		board[i-1][y-1].isWhite = !board[i-1][y-1].isWhite;
				}
		}
		else
			if (x2 > x )
			{
				if (y2 > y ) // SouthEast
					for (int i = 1; i < y2-y && i< x2-x; i++)
		        {
					if (board[x+i-1][y+i-1].isWhite)
					{
						darkCount--;
						lightCount++;
					}
					else
					{
						lightCount--;
						darkCount++;
					}
					refreshDisplay();
			   		board[x+i-1][y+i-1].isWhite = !board[x+i-1][y+i-1].isWhite;
		        }
				else // NorthEast
					for (int i = 1; i < x2-x && i< y-y2; i++)
				{
					if (board[x+i-1][y-i-1].isWhite)
					{
						darkCount--;
						lightCount++;
					}
					else
					{
						lightCount--;
						darkCount++;
					}
					refreshDisplay();
			   		board[x+i-1][y-i-1].isWhite = !board[x+i-1][y-i-1].isWhite;
		        }
			}
			else if (x2 < x )
			{
				if (y2 > y ) // SouthWest
					for (int i = 1; i < x-x2 && i< y2-y; i++)
				{
					if (board[x-i-1][y+i-1].isWhite)
					{
						darkCount--;
						lightCount++;
					}
					else
					{
						lightCount--;
						darkCount++;
					}
					refreshDisplay();
			   		board[x-i-1][y+i-1].isWhite = !board[x-i-1][y+i-1].isWhite;
		        }
				else // NorthWest
					for (int i = 1; i < x-x2 && i< y-y2; i++)
				{
					if (board[x-i-1][y-i-1].isWhite)
					{
						darkCount--;
						lightCount++;
					}
					else
					{
						lightCount--;
						darkCount++;
					}
					refreshDisplay();
			   		board[x-i-1][y-i-1].isWhite = !board[x-i-1][y-i-1].isWhite;
		        }
			}
	}

	public final Image loadImage(boolean inMenu)
	{
		// In the menu, the image comes from a fresh loader at index 0; otherwise it comes from a
		// PNG resource.
		if (inMenu)
		{
			GameDataLoader data = new GameDataLoader();
			return data.loadMenuImage(0);
		}
		else
			return transition("reversi.png");
	}
	
	public final String getTitle()
	{
		return Strings.get(Strings.keyTitle);
	}

	public final void releaseResources()
	{
		boardImage = null;
		menuIcon = null;
		// The loader is released only when loadResources created it.
		if (null != imageLoader)
			imageLoader.release();
	}

	/**
	 * Expects at least two names; clearing the cached labels makes the next buildMenuItems rebuild
	 * them with these names.
	 */
	public final void setPlayerNames(String[] playerNames)
	{
		this.firstPlayerName = playerNames[0];
		this.secondPlayerName = playerNames[1];
		this.lightScoreLabel = null;
		this.darkScoreLabel = null;
		refreshDisplay();
		refreshMenu();
	}

	public final String getGameState()
 	{
		// Each call reads its text through a newly created loader.
		GameDataLoader state = new GameDataLoader();
		return state.readText();
	}
}
