/*
 * Runs a draughts-style game on an 8x8 grid of ImageCell squares. Each side has twelve pieces,
 * which make forward diagonal steps and single jumps that remove the jumped piece; white moves
 * toward row index 0 and black toward 7, and reaching the far row ends the game. Keys and taps
 * move a 1-based cursor and go through commitMove, which selects a piece, applies the move, then
 * either sends a four-digit code or schedules the computer. Opponent codes arrive through
 * applyMoveCode and computer turns through makeComputerMove; both flip whiteTurn so classifyMove
 * applies the other side's rules, then flip it back. After each move, highlightCaptures removes
 * one of the mover's pieces that has a jump available, and flashAt animates that removal across
 * drawBoard calls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ReversiScreen2 extends Game
{
	public ReversiScreen2()
	{
		setShowsMenuButton(true);
		setShowsSoundButton(true);
	}
	/**
	 * whiteTurn holds the local player's colour for the whole game, and a second player gets
	 * black. White starts with the cursor on its own corner (8,8) and has the move. Against the
	 * computer, the local player always has the move and the timer and turn indicator stay off.
	 */
	public final void startGame()
	{
		this.resetBoard();
		 this.whiteTurn = !this.isSecondPlayer();
		 this.showStatus(31, 5, 1);
         if (this.isAgainstComputer())
         {
            Game.setTimerEnabled(false);
            Game.setTurnIndicator(false);
         }
         
         else
         {
            // In two-player play black waits: the turn indicator goes off and a second status (35)
            // is shown.
            if (!this.whiteTurn)
            {
               Game.setTurnIndicator(false);
               this.showStatus(35, 5, 2);
            }
            Game.setTimerEnabled(true);
         }
         if (this.whiteTurn)
         {
            this.cursorX = 8;
            this.cursorY = 8;
            this.playerTurn = true;
         }
         
         else
         {
            this.cursorX = 1;
            this.cursorY = 1;
            this.playerTurn = false;
         }
         
         if (this.isAgainstComputer())
         {
            this.playerTurn = true;
            Game.setTurnIndicator(false);
         }
         
         this.whitePieces = 12;
         this.blackPieces = 12;
		 this.refreshHeader();
	}

	final private static int BOARD_COLUMNS = 8;
	final private static int BOARD_ROWS = 8;
	
	final private static int ORIGIN = 0;
	
	/**
	 * Cursor and selection coordinates are a 1-based column and row (1..8), while imageCell is
	 * indexed [column][row] from 0, so each board access subtracts 1.
	 */
	private int cursorX = 1;
	 
	private int cursorY = 1;
	 
	private int selectedX = 1;
	 
	private int selectedY = 1;
	
	/**
	 * True between the press that picks a piece and the press that tries to move it; commitMove
	 * clears it after any second press, legal or not.
	 */
	private boolean pieceSelected;
	 
	/**
	 * Gates all board input; it is set false after each local move and true again when
	 * applyMoveCode or makeComputerMove finishes.
	 */
	private boolean playerTurn;
	 
	private int blackPieces;
	 
	private int whitePieces;
	
	private boolean whiteTurn = true;
	
	/**
	 * Set by onResume when a computer move was outstanding, so that updateAi can start it once.
	 */
	private boolean aiPending = false;
	
	/**
	 * A cell whose singleImage flag is set counts as an empty square; useImageA marks a white
	 * piece.
	 */
	private ImageCell[][] imageCell = new ImageCell[BOARD_COLUMNS][BOARD_ROWS];
	
	private Image topBarImage = null;
	 
	private Image soundToggleImage = null;
	
	private Image mainImage;
	
	private int[] cursorColors = new int[]{16762118, 16774661, 16764180};
	 
	private boolean moveMade = false;
	 
	private Image whitePlayerImage;
	 
	private Image blackPlayerImage;
	 
	private Image exp1Image = null;
	 
	private Image exp2Image = null;
	 
	private Image exp3Image = null;
	
	/**
	 * Square, 0-based, of the removal animation; expFrame 0 means no animation, and 1 to 3 pick
	 * exp1Image to exp3Image.
	 */
	private int flashX = 0;
	 
	private int flashY = 0;
	 
	private int expFrame = 0;
	 
	private long lastRepaint;
	 
	/**
	 * Minimum milliseconds between animation frames, read from a property when the object is
	 * constructed.
	 */
	private int frameDelay = Game.getIntProperty("com.Skiller.properties.defaultFrameLengthInMS");
	
	private String whitePlayerText;
	 
	private String blackPlayerText;
	
	private String whiteNameLabel = null;
	 
	private String blackNameLabel = null;
	
	private Stage3Data stageData = null;
	
	/**
	 * Takes all six images from one Stage3Data when the large-files property is on, otherwise from
	 * separate PNG files. resetBoard comes after the piece images are loaded, since it hands them
	 * to every new ImageCell.
	 */
	public final void loadImages()
	{
		if(Game.player("com.Skiller.properties.isLargeFilesSupport"))
		{
			this.stageData = new Stage3Data();
		 
			this.mainImage = this.stageData.getImage(2);
			this.whitePlayerImage = this.stageData.getImage(3);
			this.blackPlayerImage = this.stageData.getImage(1);
			this.exp1Image = this.stageData.getImage(4);
			this.exp2Image = this.stageData.getImage(5);
			this.exp3Image = this.stageData.getImage(6);
		}
		else
		{
			this.mainImage = Game.transition("checkers_board.png");
			this.whitePlayerImage = Game.transition("reversi_white1.png");
			this.blackPlayerImage = Game.transition("reversi_black1.png");
			this.exp1Image = Game.transition("exp1.png"); 
			this.exp2Image = Game.transition("exp2.png");
			this.exp3Image = Game.transition("exp3.png");
		}
		 
		this.topBarImage = this.getMenuButtonImage();
	 
		this.soundToggleImage = this.getSoundButtonImage();
	 
		this.setLoaded(true);
	 
		this.resetBoard();
	}
	/**
	 * Fills all 64 squares with empty cells, then puts black pieces on row indices 0-2 and white
	 * ones on 5-7, on alternating columns. (piece % 4 << 1) spreads the four pieces of a row over
	 * columns 0, 2, 4, 6, and +1 shifts the odd rows. For example, piece 9 gives 9 % 4 = 1, 1 << 1
	 * = 2, +1 = column 3 on row 2, built with the 1-based coordinates (4, 3).
	 */
	private void resetBoard()
	{
		for (int column = 0; column < BOARD_COLUMNS; ++column)
		{
			for (int row = 0; row < BOARD_ROWS; ++row)
			{
				this.imageCell[column][row] = new ImageCell(this.whitePlayerImage, this.blackPlayerImage);
			}
		}
		   
		for (int piece = 0; piece < 12; ++piece)
		{
			if (piece < 4)
			{
				this.imageCell[(piece % 4 << 1) + 1][0] = new ImageCell((piece % 4 << 1) + 2, 1, false, this.whitePlayerImage, this.blackPlayerImage);
			}
		 
			if (piece >= 8)
			{
				this.imageCell[(piece % 4 << 1) + 1][2] = new ImageCell((piece % 4 << 1) + 2, 3, false, this.whitePlayerImage, this.blackPlayerImage);
			}
		 
			if (piece < 8 && piece >= 4)
			{
				this.imageCell[piece % 4 << 1][1] = new ImageCell((piece % 4 << 1) + 1, 2, false, this.whitePlayerImage, this.blackPlayerImage);
			}
		}
	 
		for (int piece = 0; piece < 12; ++piece)
		{
			if (piece < 4)
			{
				this.imageCell[piece % 4 << 1][5] = new ImageCell((piece % 4 << 1) + 1, 6, true, this.whitePlayerImage, this.blackPlayerImage);
			}
		 
			if (piece >= 8)
			{
				this.imageCell[piece % 4 << 1][7] = new ImageCell((piece % 4 << 1) + 1, 8, true, this.whitePlayerImage, this.blackPlayerImage);
			}
		 
			if (piece < 8 && piece >= 4)
			{
				this.imageCell[(piece % 4 << 1) + 1][6] = new ImageCell((piece % 4 << 1) + 2, 7, true, this.whitePlayerImage, this.blackPlayerImage);
			}
		}
		
		// Also clears the selection, the animation and any pending computer move, and puts back
		// the default player names, replacing any set by setPlayerNames.
		this.pieceSelected = false;
		this.cursorX = 1;
		this.cursorY = 1;
		this.selectedX = 1;
		this.selectedY = 1;
		this.moveMade = false;
		this.flashX = 0;
		this.flashY = 0;
		this.expFrame = 0;
		this.aiPending = false;
		this.whitePlayerText = Strings.get(Strings.WHITE_PLAYER_NAME);
		this.blackPlayerText = Strings.get(Strings.BLACK_PLAYER_NAME);
		}
	
	public final void onStop()
	{}
	
	public final void onResume()
	{
		this.aiPending = this.hasPendingComputerMove();
	}
	
	/**
	 * Starts at most one computer move per pending flag; clearing the flag makes later calls do
	 * nothing until onResume sets it again.
	 */
	public final void updateAi()
	{
		if(this.aiPending)
		{
			this.startComputerMove();
			this.aiPending = false;
		}
	}
	/**
	 * Paints in layers: white fill, board image, cursor and selection outline on the player's
	 * turn, the two corner buttons, the occupied squares, then one removal-animation frame and the
	 * overlay. Anchor 20 is Graphics.TOP | Graphics.LEFT.
	 */
	public final void drawBoard(Graphics graphics) 
	{
		   if (this.playerTurn && !this.isAgainstComputer())
		   {
			   Game.setTurnIndicator(true);
		   }
		   
		   	graphics.setColor(255, 255, 255);
		    graphics.fillRect(ORIGIN, ORIGIN, Game.getScreenWidth(), Game.getScreenHeight());
		   	graphics.drawImage(this.mainImage, Layout.boardImageX, Layout.boardImageY, 20);
		   
		   if (this.playerTurn)
		   {
			   int cellX = this.cursorX - 1;
			   int cellY = this.cursorY - 1;
			   graphics.setColor(0);
			   // Cell (cursorX-1, cursorY-1) maps to pixels boardX + 2 + col * cellWidth and
			   // boardY + 2 + row * cellHeight; handlePress maps taps back with nearly the same
			   // offsets.
			   Game.drawCursor(graphics, cellX * Layout.cellWidth + 2 + Layout.boardX, cellY * Layout.cellHeight + 1 + 1 + Layout.boardY, Layout.cellWidth, Layout.cellHeight, 5, 1, this.cursorColors);
			   if (this.pieceSelected)
			   {
				   int selectedCellX = this.selectedX - 1;
				   int selectedCellY = this.selectedY - 1;
				   graphics.setColor(120, 255, 248);
				   graphics.setColor(16762118);
				   graphics.drawRect(selectedCellX * Layout.cellWidth + 2 + Layout.boardX, selectedCellY * Layout.cellHeight + 1 + 1 + Layout.boardY, Layout.cellWidth - 2, Layout.cellHeight - 2);
			   }
		   }
		   
		   graphics.drawImage(this.topBarImage, Game.getScreenWidth() - this.topBarImage.getWidth(), Game.getScreenHeight() - this.topBarImage.getHeight(), 20);
		   graphics.drawImage(this.soundToggleImage, ORIGIN, Game.getScreenHeight() - this.soundToggleImage.getHeight(), 20);
		   // With sound off, an X is drawn over the sound button, from a quarter to three quarters
		   // of its width.
		   if (!this.isSoundOn())
		   {
			   graphics.setColor(15539228);
			   graphics.drawLine(this.soundToggleImage.getWidth() / 4, Game.getScreenHeight() - this.soundToggleImage.getHeight() + 1,  this.soundToggleImage.getWidth() / 4 * 3, Game.getScreenHeight() - 1);
			   graphics.drawLine(this.soundToggleImage.getWidth() / 4 * 3, Game.getScreenHeight() - this.soundToggleImage.getHeight() + 1, this.soundToggleImage.getWidth() / 4, Game.getScreenHeight() - 1);
		   }
		   
		   for (int column = 0; column < BOARD_COLUMNS; ++column)
		   {
			   for (int row = 0; row < BOARD_ROWS; ++row)
			   {
				   if (!this.imageCell[column][row].singleImage)
				   {
					   this.imageCell[column][row].draw(graphics);
				   }
			   }
		   }
		   
		   // The frame checks run 3, 2, 1 so that when flashAt advances the frame inside one
		   // branch, a later branch cannot draw a second frame in the same paint.
		   if (this.expFrame == 3)
		   {
			   graphics.drawImage(this.exp3Image, this.flashX * Layout.cellWidth + Layout.boardX + 2, this.flashY * Layout.cellHeight + 1 + 2 + Layout.boardY, 20);
			   this.flashAt(this.flashX, this.flashY, false);
		   }
		   
		   if (this.expFrame == 2)
		   {
			   graphics.drawImage(this.exp2Image, this.flashX * Layout.cellWidth + Layout.boardX + 2, this.flashY * Layout.cellHeight + 1 + 2 + Layout.boardY, 20);
			   this.flashAt(this.flashX, this.flashY, false);
		   }
		   
		   if (this.expFrame == 1)
		   {
			   graphics.drawImage(this.exp1Image, this.flashX * Layout.cellWidth + Layout.boardX + 2, this.flashY * Layout.cellHeight + 1 + 2 + Layout.boardY, 20);
			   this.flashAt(this.flashX, this.flashY, false);
		   }
		   
		   this.paintOverlay(graphics);
		}
	//小白与小黑放置顺序
	public final Object[] getHeaderItems()
	{
		// The name labels are built once and reused until setPlayerNames clears them. Black's
		// group comes first in the header and white's last, each with an ElementInfo sized by
		// spacing.
		if (this.whiteNameLabel == null)
	   	{
	   		this.blackNameLabel = Game.useStringId(this.blackPlayerText);
	        this.whiteNameLabel = Game.useStringId(this.whitePlayerText);
	   	}
	 
	   	int spacing;
	   	// Screens whose width property is 360 or more get spacing 15; others get 10.
	   	if (Game.getIntProperty("com.Skiller.properties.screenWidth") >= 360)
	   	{
	   		spacing = 15;
	   	}
	   	else
	   	{
	   		spacing = 10;
	   	}
	 
	   	ElementInfo blackInfo = new ElementInfo(4, spacing, spacing, 0);
	   	ElementInfo whiteInfo = new ElementInfo(5, spacing, spacing, 0);
	   	ElementInfo separator = new ElementInfo(1, 4, 0, 0);
	   	ElementInfo endInfo = new ElementInfo(0);
	   	ElementInfo startInfo = new ElementInfo(1);
	   	Game.getIntProperty("com.Skiller.properties.screenWidth");
	   	return new Object[]{startInfo, separator, new Object[]{blackInfo, separator, this.blackNameLabel}, separator, Game.defaultStyle, separator, new Object[]{this.whiteNameLabel, separator, whiteInfo}, separator, endInfo};
	}
	//移动判定
	private int classifyMove(int moveId, int offset, int currentMove, int moveInfo)
	{
		// The arguments are 1-based: source column, source row, target column, target row. Results
		// are 3 for a white step, 1 for a white jump over a black piece, 4 for a black step, 2 for
		// a black jump over a white piece, and 0 otherwise. Every target must be empty.
		--moveId;
		--currentMove;
		--offset;
		--moveInfo;
		int boardRow = moveId;
		int boardCol = offset;
		int targetX = currentMove;
		int targetY = moveInfo;
		if (!this.imageCell[boardRow][boardCol].singleImage)
		{
		if (this.imageCell[boardRow][boardCol].useImageA && this.whiteTurn)
		{
		      if ((boardRow + 1 == targetX && boardCol - 1 == targetY || boardRow - 1 == targetX && boardCol - 1 == targetY) && this.imageCell[targetX][targetY].singleImage)
		      {
		         return 3;
		      }
		      
		      // The equality tests run before any array access, so the middle square is read only
		      // when the target lies two diagonal steps away inside the board, which puts the
		      // middle square inside it too. Example: source (3,6) and target (5,4) become indices
		      // (2,5) and (4,3); 2+2 = 4 and 5-2 = 3, so index (3,4) must hold a black piece for a
		      // result of 1.
		      if (boardRow + 2 == targetX && boardCol - 2 == targetY && this.imageCell[targetX][targetY].singleImage && !this.imageCell[boardRow + 1][boardCol - 1].singleImage && !this.imageCell[boardRow + 1][boardCol - 1].useImageA)
		      {
		         return 1;
		      }
		      
		      if (boardRow - 2 == targetX && boardCol - 2 == targetY && this.imageCell[targetX][targetY].singleImage && !this.imageCell[boardRow - 1][boardCol - 1].singleImage && !this.imageCell[boardRow - 1][boardCol - 1].useImageA)
		      {
		         return 1;
		      }
		} 
		else if (!this.whiteTurn)
		{
		      // The black rules are chosen by whiteTurn alone. commitMove, highlightCaptures and
		      // makeComputerMove only pass pieces whose colour matches the side being tested.
		      if ((boardRow + 1 == targetX && boardCol + 1 == targetY || boardRow - 1 == targetX && boardCol + 1 == targetY) && this.imageCell[targetX][targetY].singleImage)
		      {
		         return 4;
		      }
		      
		      if (boardRow + 2 == targetX && boardCol + 2 == targetY && this.imageCell[targetX][targetY].singleImage && !this.imageCell[boardRow + 1][boardCol + 1].singleImage && this.imageCell[boardRow + 1][boardCol + 1].useImageA)
		      {
		         return 2;
		      }
		      
		      if (boardRow - 2 == targetX && boardCol + 2 == targetY && this.imageCell[targetX][targetY].singleImage && !this.imageCell[boardRow - 1][boardCol + 1].singleImage && this.imageCell[boardRow - 1][boardCol + 1].useImageA)
		      {
		         return 2;
		      }
		   }
		}
		 
		   return 0;
	}
	
	/**
	 * Called after a computer move with the 1-based destination row. White on row 1 finishes with
	 * code 2 and black on row 8 with code 3, after stopping the timer and calling holdScreen with
	 * 1000.
	 */
	private void checkGameOver(int bottomRowY)
	{	
		if (this.whiteTurn && bottomRowY == 1)
		   {
		      Game.stopTimer();
			   Game.requestRepaint();
		      this.holdScreen(this, 1000);
		      this.finishGame(2, (String) null);
		   }
		   else if (!this.whiteTurn && bottomRowY == 8)
		   {
		      Game.stopTimer();
			   Game.requestRepaint();
		      this.holdScreen(this, 1000);
		      this.finishGame(3, (String) null);
		   }
	}
	 
	/**
	 * The arguments are 0-based: the moved piece's new square, then its old square. Scans the
	 * mover's other pieces for any jump on the current board, skipping jumps into the old square.
	 * The first hit is removed, its own side's count drops, and flashAt starts the animation
	 * there. The found flag stops all four loops, so at most one piece is removed per call.
	 */
	private void highlightCaptures(int moveId, int boardCol, int fromX, int fromY)
	{	
		boolean found = false;
		 
		   for (int row = 0; row < BOARD_ROWS && !found; ++row)
		   {
		      for (int col = 0; col < BOARD_COLUMNS && !found; ++col)
		      {
		         if (!this.imageCell[col][row].singleImage && (moveId != col || boardCol != row) && this.imageCell[col][row].useImageA == this.whiteTurn)
		         {
		            for (int targetX = 0; targetX < BOARD_COLUMNS && !found; ++targetX)
		            {
		               for (int targetY = 0; targetY < BOARD_ROWS && !found; ++targetY)
		               {
		                  if (targetY != fromY || targetX != fromX)
		                  {
		                	  if (this.whiteTurn)
		                	  {
		                		  //本可以吃子的棋子被移除
		                		  if (this.classifyMove(col + 1, row + 1, targetX + 1, targetY + 1) == 1)
		                		  {
		                			  found = true;
		                   
		                			  --this.whitePieces;
		                			  this.refreshHeader();
		                			  this.imageCell[col][row].singleImage = true;
		                			  this.flashAt(col, row, true);
		                		  }
		                	  }
		                   
		                	  else if (this.classifyMove(col + 1, row + 1, targetX + 1, targetY + 1) == 2)
		                	  {
		                		  found = true;
		                		  --this.blackPieces;
		                		  this.refreshHeader();
		                		  this.imageCell[col][row].singleImage = true;
		                		  this.flashAt(col, row, true);
		                	  }
		                  }
		               }
		            }
		         }
		      }
		   }
	}
	 
	/**
	 * With start set, shows frame 1 and stamps the time. Otherwise, once frameDelay ms have passed
	 * since the last stamp, steps 1 to 2 to 3 to 0, stamping and scheduling a frame on every step
	 * but the last. Checking 3, then 2, then 1 limits a call to one step: with expFrame 1, the
	 * first two checks fail and only 1 becomes 2.
	 */
	private void flashAt(int x, int y, boolean start)
	{
		 this.flashX = x;
		   this.flashY = y;
		   if (start)//第一贞
		   {
		      this.expFrame = 1;
		      this.lastRepaint = System.currentTimeMillis();
		      Game.scheduleFrame();
		   }
		   else if (System.currentTimeMillis() - this.lastRepaint >= (long)this.frameDelay)
		   {
		      if (this.expFrame == 3)
		      {
		         this.expFrame = 0;
		         Game.requestRepaint();
		      }
		      
		      if (this.expFrame == 2)
		      {
		         this.expFrame = 3;
		         this.lastRepaint = System.currentTimeMillis();
		         Game.scheduleFrame();
		      }
		      
		      if (this.expFrame == 1)//该Case为第二贞
		      {
		         this.expFrame = 2;
		         this.lastRepaint = System.currentTimeMillis();
		         Game.scheduleFrame();
		      }
		   }
		 
		   Game.flushRepaints();
	}
	 
	/**
	 * The first press picks the piece under the cursor if it belongs to the side in whiteTurn. The
	 * second press tries to move it to the cursor and drops the selection either way.
	 */
	private void commitMove()
	{
		/**如果还没有选定要移动的棋子，就选中
		 * 选定的棋子坐标保存在selectedX和selectedY
		 * */
		if (!this.pieceSelected)
		{
		      if (!this.imageCell[this.cursorX - 1][this.cursorY - 1].singleImage && this.imageCell[this.cursorX - 1][this.cursorY - 1].useImageA == this.whiteTurn)
		      {
		         this.selectedX = this.cursorX;
		         this.selectedY = this.cursorY;
		         Game.requestRepaint();
		         this.pieceSelected = !this.pieceSelected;
		      }
		      
		   }
		else//如果已经选中了棋子
		{
		         // moveMade is cleared again in the fallback branch when classifyMove returns 0.
		         this.moveMade = true;
		         int moveType = this.classifyMove(this.selectedX, this.selectedY, this.cursorX, this.cursorY);
		         if (moveType == 3)
		         {
		        	 //将选定的棋子移动到光标位置上
		            this.imageCell[this.cursorX - 1][this.cursorY - 1] = new ImageCell(this.cursorX, this.cursorY, true, this.whitePlayerImage, this.blackPlayerImage);
		            this.imageCell[this.selectedX - 1][this.selectedY - 1].singleImage = true;
		            (new StringBuffer()).append("White moved form ").append(this.selectedX).append("/").append(this.selectedY).append(" to ").append(this.cursorX).append("/").append(this.cursorY).append(".").toString();
		            this.playerTurn = false;
		         }
		         else if (moveType == 4)
		         {
		            this.imageCell[this.cursorX - 1][this.cursorY - 1] = new ImageCell(this.cursorX, this.cursorY, false, this.whitePlayerImage, this.blackPlayerImage);
		            this.imageCell[this.selectedX - 1][this.selectedY - 1].singleImage = true;
		            (new StringBuffer()).append("Black moved form ").append(this.selectedX).append("/").append(this.selectedY).append(" to ").append(this.cursorX).append("/").append(this.cursorY).append(".").toString();
		            this.playerTurn = false;
		         }
		         else if (moveType == 1)
		         {
		            this.imageCell[this.cursorX - 1][this.cursorY - 1] = new ImageCell(this.cursorX, this.cursorY, true, this.whitePlayerImage, this.blackPlayerImage);
		            this.imageCell[this.selectedX - 1][this.selectedY - 1].singleImage = true;
		            // The jumped square lies midway, one row up. Moving left from (4,6) to (2,4)
		            // clears index (2,4), which is 1-based (3,5); moving right clears index
		            // (selectedX, selectedY-2).
		            if (this.selectedX > this.cursorX)
		            {
		               this.imageCell[this.selectedX - 2][this.selectedY - 2].singleImage = true;
		            }
		            else
		            {
		               this.imageCell[this.selectedX][this.selectedY - 2].singleImage = true;
		            }
		            --this.blackPieces;
		            this.refreshHeader();
		            (new StringBuffer()).append("White Eat Black form ").append(this.selectedX).append("/").append(this.selectedY).append(" to ").append(this.cursorX).append("/").append(this.cursorY).append(".").toString();
		            this.playerTurn = false;
		         }
		         else if (moveType == 2)
		         {
		        	 this.imageCell[this.cursorX - 1][this.cursorY - 1] = new ImageCell(this.cursorX, this.cursorY, false, this.whitePlayerImage, this.blackPlayerImage);
		             this.imageCell[this.selectedX - 1][this.selectedY - 1].singleImage = true;
		             // Black jumps go one row down, so the jumped index row is selectedY itself:
		             // (3,3) to (5,5) clears index (3,3), which is 1-based (4,4).
		             if (this.selectedX > this.cursorX)
		             {
		                     this.imageCell[this.selectedX - 2][this.selectedY].singleImage = true;
		             } 
		             else
		             {
		                     this.imageCell[this.selectedX][this.selectedY].singleImage = true;
		             }
		             --this.whitePieces;
		             this.refreshHeader();
		             (new StringBuffer()).append("Black Eat White form ").append(this.selectedX).append("/").append(this.selectedY).append(" to ").append(this.cursorX).append("/").append(this.cursorY).append(".").toString();
		             this.playerTurn = false;
		         }
		         else
		         {
		        	 this.moveMade = false;
		        	 Game.requestRepaint();

		         }
		         
		         this.pieceSelected = !this.pieceSelected;
		         // The move code is four 0-based digits: destination column and row, then source
		         // column and row. A move from (4,6) to (3,5) gives "2435". Reaching the far row
		         // finishes with code 2 and sends nothing; otherwise two-player play sends the
		         // code, shows notice 35 and restarts the timer.
		         if (this.moveMade)
		         {
		        	 if (this.whiteTurn && this.cursorY == 1)
		        	 {
		        		 Game.stopTimer();
		        		 this.finishGame(2, (new StringBuffer()).append(Integer.toString(this.cursorX - 1)).append(Integer.toString(this.cursorY - 1)).append(Integer.toString(this.selectedX - 1)).append(Integer.toString(this.selectedY - 1)).toString());
		        	 } 
		        	 else if (!this.whiteTurn && this.cursorY == 8)
		        	 {
		        		 Game.stopTimer();
		        		 this.finishGame(2, (new StringBuffer()).append(Integer.toString(this.cursorX - 1)).append(Integer.toString(this.cursorY - 1)).append(Integer.toString(this.selectedX - 1)).append(Integer.toString(this.selectedY - 1)).toString());
		        	 }
		        	 else if (!this.isAgainstComputer())
		        	 {
		        		 this.sendMove((new StringBuffer()).append(Integer.toString(this.cursorX - 1)).append(Integer.toString(this.cursorY - 1)).append(Integer.toString(this.selectedX - 1)).append(Integer.toString(this.selectedY - 1)).toString());
		        		 this.showNotice(35, 2);
		        		 Game.setTimerEnabled(true);
		        	 }
		            
		            // Runs after every legal move, including one that finished the game. Against
		            // the computer, the reply follows through scheduleComputerMove after 1000 ms.
		            this.highlightCaptures(this.cursorX - 1, this.cursorY - 1, this.selectedX - 1, this.selectedY - 1);
		            if (this.isAgainstComputer())
		            {
		            	Game.requestRepaint();
		            	this.scheduleComputerMove(1000);
		            }
		         }
		         
		         Game.requestRepaint();
		      }

	}
	
	/**
	 * A tap inside the board on the player's turn becomes a 1-based cell and a commitMove. Taps in
	 * the bottom-right corner open the menu and taps in the bottom-left corner toggle sound; any
	 * other tap returns false. Example with boardX 10 and cellWidth 30: x = 75 gives (75-10-2)/30
	 * + 1 = 3.
	 */
	public final boolean handlePress(int x, int y)
	{
		if (y > Layout.boardImageY && y < 8 * Layout.cellHeight + Layout.boardY && x > Layout.boardX && x < 8 * Layout.cellWidth + Layout.boardX && this.playerTurn)
		{
			this.cursorX = (x - Layout.boardX - 2) / Layout.cellWidth + 1;
			this.cursorY = (y - Layout.boardY - 3) / Layout.cellHeight + 1;
			this.commitMove();
			Game.flushRepaints();
			return true;
		} 
		else if (y > Game.getScreenHeight() - this.topBarImage.getHeight() && x > Game.getScreenWidth() - this.topBarImage.getWidth())
		{
			this.openMenu();
			return true;
		}
		else if (y > Game.getScreenHeight() - this.soundToggleImage.getHeight() && x < this.soundToggleImage.getWidth())
		{
			this.toggleSound();
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * The menu (-1001) and sound (-1000) keys work at any time; the cursor keys and -1006 work
	 * only on the player's turn. -1004 and -1005 move the row down and up, -1002 and -1003 move
	 * the column left and right, each stopping at 1 or 8, and -1006 commits.
	 */
	public final void handleKey(int keyCode)
	{
		
		if (keyCode == -1001)
	      {
	         this.openMenu();
	      }
	      
	      if (keyCode == -1000)
	      {
	         this.toggleSound();
	      }
	      
	      if (this.playerTurn)
	      {
	         if (keyCode == -1004)
	         {
	            if (this.cursorY != BOARD_ROWS)
	            {
	               ++this.cursorY;
	            }
	            Game.requestRepaint();
	         }
	         
	         if (keyCode == -1005)
	         {
	            if (this.cursorY != 1)
	            {
	               --this.cursorY;
	            }
	            Game.requestRepaint();
	         }
	         
	         if (keyCode == -1002)
	         {
	            if (this.cursorX != 1)
	            {
	               --this.cursorX;
	            }
	            Game.requestRepaint();
	         }
	         
	         if (keyCode == -1003)
	         {
	            if (this.cursorX != BOARD_COLUMNS)
	            {
	               ++this.cursorX;
	            }
	            Game.requestRepaint();
	         }
	         
	         if (keyCode == -1006)
	         {
	            this.commitMove();
	         }
	      }
	}
	
	/**
	 * Accepts a code whose first four characters are digits 0 to 7, the 0-based board range;
	 * anything after them is ignored. "2435" passes, while "2485" and "243" fail.
	 */
	private static boolean isValidMoveCode(String moveCode)
	{
		if (moveCode == null || moveCode.length() < 4)
		{
			return false;
		}
		for (int i = 0; i < 4; ++i)
		{
			char c = moveCode.charAt(i);
			if (c < '0' || c >= (char) ('0' + BOARD_COLUMNS))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies the opponent's move from a code in commitMove's format. whiteTurn is flipped on
	 * entry so that classifyMove tests the opponent's colour, and flipped back at the end; an
	 * invalid code returns before either flip. A code that classifyMove rejects changes no squares
	 * but still runs the end checks and highlightCaptures.
	 */
	public final void applyMoveCode(String moveCode)
	{
		if (!isValidMoveCode(moveCode))
		{
			return;
		}
		this.whiteTurn = !this.whiteTurn;
		
		this.cursorX = Integer.parseInt(moveCode.substring(0, 1)) + 1;
		this.cursorY = Integer.parseInt(moveCode.substring(1, 2)) + 1;
		this.selectedX = Integer.parseInt(moveCode.substring(2, 3)) + 1;
		this.selectedY = Integer.parseInt(moveCode.substring(3, 4)) + 1;
		int moveType = this.classifyMove(this.selectedX, this.selectedY, this.cursorX, this.cursorY);
		if (moveType == 3)
		{
			this.imageCell[this.cursorX - 1][this.cursorY - 1] = new ImageCell(this.cursorX, this.cursorY, true, this.whitePlayerImage, this.blackPlayerImage);
			this.imageCell[this.selectedX - 1][this.selectedY - 1].singleImage = true;
		}
		else if (moveType == 4)
		{
			this.imageCell[this.cursorX - 1][this.cursorY - 1] = new ImageCell(this.cursorX, this.cursorY, false, this.whitePlayerImage, this.blackPlayerImage);
			this.imageCell[this.selectedX - 1][this.selectedY - 1].singleImage = true;
		}
		else if (moveType == 1)
		{
			this.imageCell[this.cursorX - 1][this.cursorY - 1] = new ImageCell(this.cursorX, this.cursorY, true, this.whitePlayerImage, this.blackPlayerImage);
			this.imageCell[this.selectedX - 1][this.selectedY - 1].singleImage = true;
			if (this.selectedX > this.cursorX)
			{
				this.imageCell[this.selectedX - 2][this.selectedY - 2].singleImage = true;
			}
			else
			{
				this.imageCell[this.selectedX][this.selectedY - 2].singleImage = true;
		    }	
			--this.blackPieces;
			this.refreshHeader();
		}
		
		else if (moveType == 2)
		{
			this.imageCell[this.cursorX - 1][this.cursorY - 1] = new ImageCell(this.cursorX, this.cursorY, false, this.whitePlayerImage, this.blackPlayerImage);
			this.imageCell[this.selectedX - 1][this.selectedY - 1].singleImage = true;
			if (this.selectedX > this.cursorX)
			{
				this.imageCell[this.selectedX - 2][this.selectedY].singleImage = true;
			}
			else
			{
				this.imageCell[this.selectedX][this.selectedY].singleImage = true;
		    }	
			--this.whitePieces;
			this.refreshHeader();
		}
		
		// whiteTurn is the opponent's colour here, so this detects the opponent reaching its far
		// row and finishes with code 3. Otherwise, two-player play shows notice 31 and restarts
		// the timer.
		if (this.whiteTurn && this.cursorY == 1)
	      {
	         Game.stopTimer();
	         this.finishGame(3, (new StringBuffer()).append(Integer.toString(this.cursorX - 1)).append(Integer.toString(this.cursorY - 1)).append(Integer.toString(this.selectedX - 1)).append(Integer.toString(this.selectedY - 1)).toString());
	      } 
		else if (!this.whiteTurn && this.cursorY == 8)
	      {
	         Game.stopTimer();
	         this.finishGame(3, (new StringBuffer()).append(Integer.toString(this.cursorX - 1)).append(Integer.toString(this.cursorY - 1)).append(Integer.toString(this.selectedX - 1)).append(Integer.toString(this.selectedY - 1)).toString());
	      }
	      else	if (!this.isAgainstComputer())
	      {	
	         this.showNotice(31, 1);
	         Game.setTimerEnabled(true);
	      }
		this.highlightCaptures(this.cursorX - 1, this.cursorY - 1, this.selectedX - 1, this.selectedY - 1);
		Game.requestRepaint();
		this.playerTurn = true;
			whiteTurn = !whiteTurn;
	}
	/**
	 * Moves for the computer under black rules, reached by flipping whiteTurn. Squares are scanned
	 * row by row: the first jump found is taken at once, otherwise the stored plain step is used,
	 * and with no move at all the turn just returns to the player. Each path restores whiteTurn
	 * and sets playerTurn.
	 */
	public final void makeComputerMove()
	{	
		int fromX = 0;
		 int fromY = 0;
		 int toX = 0;
		 int toY = 0;
		 boolean hasSimpleMove = false;
		 boolean moveDone = false;
		  
		 this.whiteTurn = !this.whiteTurn;
		 for (int row = 0; row < BOARD_ROWS && !moveDone; ++row)
		 {	
			 for (int col = 0; col < BOARD_COLUMNS && !moveDone; ++col)
			 {
				 if (!this.imageCell[col][row].singleImage && this.imageCell[col][row].useImageA == this.whiteTurn)
				 {
					 for (int targetX = 0; targetX < BOARD_COLUMNS && !moveDone; ++targetX)
					 {
						 for (int targetY = 0; targetY < BOARD_ROWS && !moveDone; ++targetY)
						 {
							 if (this.classifyMove(col + 1, row + 1, targetX + 1, targetY + 1) == 2)
							 {
								 this.imageCell[targetX][targetY] = new ImageCell(targetX + 1, targetY + 1, false, this.whitePlayerImage, this.blackPlayerImage);
								 this.imageCell[col][row].singleImage = true;
								 // The jumped piece sits at row + 1, on the side the piece moves
								 // toward.
								 if (col + 1 > targetX + 1)
								 {
									 this.imageCell[col - 1][row + 1].singleImage = true;
								 }
								 else
								 {
									 this.imageCell[col + 1][row + 1].singleImage = true;
								 }
								 
								 --this.whitePieces;
								 this.refreshHeader();
								 this.highlightCaptures(targetX, targetY, col, row);
								 this.checkGameOver(targetY + 1);
								 this.whiteTurn = !this.whiteTurn;
								 this.playerTurn = true;
								 Game.requestRepaint();
								 moveDone = true;
							 }
			                 
							 // Each plain step found overwrites the stored one, so the last one in
							 // scan order is used.
							 if (this.classifyMove(col + 1, row + 1, targetX + 1, targetY + 1) == 4)
							 {
								 fromX = col;
								 fromY = row;
								 toX = targetX;
								 toY = targetY;
								 hasSimpleMove = true;
							 }
						 }
					 }
				 }
			 }
		 }
		 
		 if (!moveDone)
		 {
			 if (hasSimpleMove)
			 {
				 this.imageCell[toX][toY] = new ImageCell(toX + 1, toY + 1, false, this.whitePlayerImage, this.blackPlayerImage);
				 this.imageCell[fromX][fromY].singleImage = true;
				 this.highlightCaptures(toX, toY, fromX, fromY);
				 this.checkGameOver(toY + 1);
				 this.whiteTurn = !this.whiteTurn;
				 this.playerTurn = true;
				 Game.requestRepaint();
			 }
			 else 
			 {
		         this.playerTurn = true;
		         this.whiteTurn = !whiteTurn;
				 Game.requestRepaint();
			 }
		 }
	}
	/**
	 * The large variant is icon 0 of a new Stage3Data; the other variant is checkers.png.
	 */
	public final Image getBackground(boolean large)
	{
		if (large)
		{
			return new Stage3Data().getIcon(0);
		}
		else 
		{
			return Game.transition("checkers.png");
		}
	}
	 
	/**
	 * Drops the references to the board images and cells. stageData exists, and is released, only
	 * when loadImages took the large-files path.
	 */
	public final void releaseImages()
	{
		this.topBarImage = null;
		this.mainImage = null;
		this.exp1Image = null;
		this.exp2Image = null;
		this.exp3Image = null;
		this.imageCell = null;
		this.whitePlayerImage = null;
		this.blackPlayerImage = null;
		if (this.stageData != null)
		{
			this.stageData.release();
		}
	}
	 
	public final String getAssetName()
	{
		Stage3Data data = new Stage3Data();
		return data.getName();
	}
	 
	public final String getTitle()
	{
		return Strings.get(Strings.GAME_TITLE);
	}
	 
	/**
	 * names needs two entries, white first. Clearing the labels makes getHeaderItems rebuild them
	 * on its next call.
	 */
	public final void setPlayerNames(String[] names)//记录白方和黑方的玩家名
	{
	    this.whitePlayerText = names[0];
	    this.blackPlayerText = names[1];
	    this.whiteNameLabel = null;
	    this.blackNameLabel = null;
	    this.refreshHeader();
	}

}
