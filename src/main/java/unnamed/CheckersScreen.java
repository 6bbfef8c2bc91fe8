/*
 * Runs an eight-by-eight checkers game on a MIDP canvas. onEnter loads the board, piece and
 * explosion images and fills the board; runTask resets it and uses isPaused to decide which colour
 * the local player has. Key or pointer input moves a 1-based cursor and calls selectSquare, which
 * picks a piece on one press and a destination on the next. moveType classifies every move, and
 * selectSquare, onStatus (a four-digit move from elsewhere) and onIdle (a black reply chosen on
 * the device) all apply it to the shared board array the same way. whiteTurn holds the local side;
 * onStatus and onIdle invert it while they apply the other side's move and restore it afterwards.
 * After each move forceCaptures removes one piece of the moving side that still had a capture, and
 * paintContent shows that removal as a three-frame explosion timed by startEffect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckersScreen extends Job {
   /**
    * Side the local player moves, true for white. selectSquare compares it with a piece's
    * useOnImage, while onStatus and onIdle invert it only for the duration of the other side's
    * move.
    */
   private boolean whiteTurn = true;
   /**
    * Cursor column and row, 1-based in 1..8; board indexes subtract one. Key handling clamps them
    * to that range.
    */
   private int cursorX = 1;
   private int cursorY = 1;
   /**
    * Square of the piece picked by the first selectSquare press, using the same 1-based scheme as
    * the cursor.
    */
   private int selectedX = 1;
   private int selectedY = 1;
   private boolean pieceSelected;
   private boolean inputEnabled;
   /**
    * Pieces left per side. runTask resets them to 12, captures and forceCaptures decrement them,
    * and requestLayout follows each change.
    */
   private int blackCount;
   private int whiteCount;
   /**
    * Indexed [column][row], 0-based. moveType treats a cell with imageOnly set as an empty square,
    * and useOnImage marks a white piece. Row 0 is black's home side, and white moves toward it.
    */
   private GridCell[][] board = new GridCell[8][8];
   private Image exitImage = null;
   private Image menuImage = null;
   private Image boardImage;
   /**
    * Colour list handed to drawFrame for the cursor outline.
    */
   private int[] highlightColors = new int[]{16762118, 16774661, 16764180};
   private boolean moveMade = false;
   private Image explosion1Image = null;
   private Image explosion2Image = null;
   private Image explosion3Image = null;
   private Image whitePieceImage;
   private Image blackPieceImage;
   /**
    * Explosion cell (0-based) and stage: stage 0 draws nothing, and stages 1 to 3 draw
    * explosion1Image to explosion3Image.
    */
   private int effectX = 0;
   private int effectY = 0;
   private int effectStage = 0;
   /**
    * Result of pauseEffect saved in onPause, so onResume resumes only an effect that was playing.
    */
   private boolean musicPlaying = false;
   /**
    * Label keys and their truncated forms; getHeaderData builds the truncated pair lazily and
    * onResult drops it.
    */
   private String leftLabelKey;
   private String rightLabelKey;
   private String leftLabel = null;
   private String rightLabel = null;
   /**
    * Milliseconds each explosion stage stays on screen before startEffect advances it.
    */
   private int frameLengthMs;
   private long effectStartTime;
   private GameData3 imageLoader;
   private GraphicsHelper assets;
   private GameTimer audio;
 
   public CheckersScreen() {
      String key = "com.Skiller.property.defaultFrameLengthInMS";
      // The property must hold a decimal integer, otherwise Integer.parseInt throws and the screen
      // is not constructed.
      this.frameLengthMs = Integer.parseInt(GameDataReader.getProperty(key));
      // The loader and helper fields stay null until onEnter fills them.
      this.imageLoader = null;
      this.assets = null;
      this.audio = null;
      this.setEnabled(true);
   }
 
   public final void runTask() {
      // Rebuilds the 24-piece starting position, discarding any earlier game.
      this.initBoard();
      // isPaused() returning true makes the local side black.
      this.whiteTurn = !this.isPaused();
      this.audio.showEffect(true);
      if (this.isRunning()) {
         this.audio.setEffectActive(false);
         this.audio.setEffectPaused(false);
      } else {
         if (!this.whiteTurn) {
            this.audio.hideEffect(true);
         }
 
         this.audio.setEffectActive(true);
      }
 
      // White starts with input enabled and the cursor at the bottom-right corner (8,8). Black
      // starts at (1,1) with input off until onStatus or onIdle re-enables it.
      if (this.whiteTurn) {
         this.cursorX = 8;
         this.cursorY = 8;
         this.inputEnabled = true;
      } else {
         this.cursorX = 1;
         this.cursorY = 1;
         this.inputEnabled = false;
      }
 
      // While isRunning, input is enabled whichever colour the local player has.
      if (this.isRunning()) {
         this.inputEnabled = true;
         this.audio.setEffectPaused(false);
      }
 
      // Both sides start with 12 pieces, matching the 12 cells each placement loop in initBoard
      // fills.
      this.whiteCount = 12;
      this.blackCount = 12;
      this.requestLayout();
   }
 
   public final void onEnter() {
      this.assets = this.getMenuController();
      this.audio = this.getRenderer();
      // The large-files path loads images by index from GameData3: 1 is the black piece, 2 the
      // board, 3 the white piece, and 4 to 6 the explosion stages (getHeaderImage uses 0).
      // Otherwise named PNG files come through the menu controller.
      if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
         this.imageLoader = new GameData3(this);
         this.boardImage = this.imageLoader.loadImage(2);
         this.whitePieceImage = this.imageLoader.loadImage(3);
         this.blackPieceImage = this.imageLoader.loadImage(1);
         this.explosion1Image = this.imageLoader.loadImage(4);
         this.explosion2Image = this.imageLoader.loadImage(5);
         this.explosion3Image = this.imageLoader.loadImage(6);
      } else {
         this.boardImage = this.assets.loadImage("checkers_board.png");
         this.whitePieceImage = this.assets.loadImage("checkers_white.png");
         this.blackPieceImage = this.assets.loadImage("checkers_black.png");
         this.explosion1Image = this.assets.loadImage("exp1.png");
         this.explosion2Image = this.assets.loadImage("exp2.png");
         this.explosion3Image = this.assets.loadImage("exp3.png");
      }
 
      this.exitImage = this.assets.getBackground();
      this.menuImage = this.assets.getFrame();
      this.requestExit(true);
      // Must come after the piece images are loaded, because every GridCell is built with the
      // current whitePieceImage and blackPieceImage.
      this.initBoard();
   }
 
   private void initBoard() {
      // Fills every square with a cell built from only the two images before any pieces are
      // placed, so no cell from a previous game survives.
      for (int x = 0; x < 8; ++x) {
         for (int y = 0; y < 8; ++y) {
            this.board[x][y] = new GridCell(this.whitePieceImage, this.blackPieceImage);
         }
      }
 
      // black pieces on the top three rows
      for (int i = 0; i < 12; ++i) {
         // Row 0 takes black on columns 1, 3, 5 and 7. For example, i=2 gives column (2<<1)+1 = 5
         // and a GridCell at 1-based (6,1).
         if (i < 4) {
            this.board[(i % 4 << 1) + 1][0] = new GridCell((i % 4 << 1) + 2, 1, false, this.whitePieceImage, this.blackPieceImage);
         }
 
         if (i >= 8) {
            this.board[(i % 4 << 1) + 1][2] = new GridCell((i % 4 << 1) + 2, 3, false, this.whitePieceImage, this.blackPieceImage);
         }
 
         // Row 1 takes columns 0, 2, 4 and 6, offset by one from rows 0 and 2 so that pieces sit
         // on alternating squares.
         if (i < 8 && i >= 4) {
            this.board[i % 4 << 1][1] = new GridCell((i % 4 << 1) + 1, 2, false, this.whitePieceImage, this.blackPieceImage);
         }
      }
 
      // white pieces on the bottom three rows
      for (int i = 0; i < 12; ++i) {
         // White mirrors black: rows 5 and 7 use columns 0, 2, 4 and 6, and row 6 uses 1, 3, 5 and
         // 7. For example, i=1 in row 5 gives column 2 and a cell at 1-based (3,6).
         if (i < 4) {
            this.board[i % 4 << 1][5] = new GridCell((i % 4 << 1) + 1, 6, true, this.whitePieceImage, this.blackPieceImage);
         }
 
         if (i >= 8) {
            this.board[i % 4 << 1][7] = new GridCell((i % 4 << 1) + 1, 8, true, this.whitePieceImage, this.blackPieceImage);
         }
 
         if (i < 8 && i >= 4) {
            this.board[(i % 4 << 1) + 1][6] = new GridCell((i % 4 << 1) + 2, 7, true, this.whitePieceImage, this.blackPieceImage);
         }
      }
 
      // Clears selection, cursor and explosion state so a restarted game begins with nothing
      // selected or animating.
      this.pieceSelected = false;
      this.cursorX = 1;
      this.cursorY = 1;
      this.selectedX = 1;
      this.selectedY = 1;
      this.moveMade = false;
      this.effectX = 0;
      this.effectY = 0;
      this.effectStage = 0;
      this.musicPlaying = false;
      this.leftLabelKey = Strings.get(Strings.LEFT_LABEL);
      this.rightLabelKey = Strings.get(Strings.RIGHT_LABEL);
   }
 
   public final void onLeave() {
   }
 
   public final void onPause() {
      this.musicPlaying = this.audio.pauseEffect();
   }
 
   public final void onResume() {
      if (this.musicPlaying) {
         this.audio.resumeEffect();
         // Cleared so that a second onResume does not resume the effect again.
         this.musicPlaying = false;
      }
 
   }
 
   public final void paintContent(Graphics graphics) {
      // While the local player may move and isRunning is false, every repaint sets the audio
      // effect paused.
      if (this.inputEnabled && !this.isRunning()) {
         this.audio.setEffectPaused(true);
      }
 
      // Drawing order is white background, board image, cursor and selection outlines, corner
      // images, pieces, and finally the explosion on top. Anchor 20 is Graphics.TOP |
      // Graphics.LEFT.
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
      graphics.drawImage(this.boardImage, Layout.boardImageX, Layout.boardImageY, 20);
 
      if (this.inputEnabled) {
         // Cursor coordinates are 1-based, so the frame for cursor (3,2) starts at x = 2*cellWidth
         // + 2 + boardX and y = 1*cellHeight + 2 + boardY.
         int cursorCol = this.cursorX - 1;
         int cursorRow = this.cursorY - 1;
         graphics.setColor(0);
         this.assets.drawFrame(graphics, cursorCol * Layout.cellWidth + 2 + Layout.boardX, cursorRow * Layout.cellHeight + 2 + Layout.boardY, Layout.cellWidth, Layout.cellHeight, 5, 1, this.highlightColors);
         if (this.pieceSelected) {
            int selectedCol = this.selectedX - 1;
            int selectedRow = this.selectedY - 1;
            graphics.setColor(120, 255, 248);
            graphics.setColor(16762118);
            // The selection outline uses the same +2 offset as the cursor frame but is two pixels
            // narrower and shorter than a cell.
            graphics.drawRect(selectedCol * Layout.cellWidth + 2 + Layout.boardX, selectedRow * Layout.cellHeight + 2 + Layout.boardY, Layout.cellWidth - 2, Layout.cellHeight - 2);
         }
      }
 
      // Exit image goes in the bottom-right corner and menu image in the bottom-left;
      // handlePointer hit-tests the same rectangles.
      graphics.drawImage(this.exitImage, GameScene.getScreenWidth() - this.exitImage.getWidth(), GameScene.getScreenHeight() - this.exitImage.getHeight(), 20);
      graphics.drawImage(this.menuImage, 0, GameScene.getScreenHeight() - this.menuImage.getHeight(), 20);
      // Without items, a cross is drawn over the middle half of the menu image. For a
      // 40-pixel-wide image, the lines run between x=10 and x=30.
      if (!this.hasItems()) {
         graphics.setColor(15539228);
         graphics.drawLine(this.menuImage.getWidth() / 4, GameScene.getScreenHeight() - this.menuImage.getHeight() + 1, this.menuImage.getWidth() / 4 * 3, GameScene.getScreenHeight() - 1);
         graphics.drawLine(this.menuImage.getWidth() / 4 * 3, GameScene.getScreenHeight() - this.menuImage.getHeight() + 1, this.menuImage.getWidth() / 4, GameScene.getScreenHeight() - 1);
      }
 
      for (int x = 0; x < 8; ++x) {
         for (int y = 0; y < 8; ++y) {
            if (!this.board[x][y].imageOnly) {
               this.board[x][y].paint(graphics);
            }
         }
      }
 
      // Stages are tested from 3 down to 1 because each drawn stage calls startEffect, which may
      // advance it once frameLengthMs has passed. In descending order, a stage advanced during
      // this paint is not drawn again in the same paint.
      if (this.effectStage == 3) {
         graphics.drawImage(this.explosion3Image, this.effectX * Layout.cellWidth + Layout.boardX + 2, this.effectY * Layout.cellHeight + Layout.boardY + 3, 20);
         this.startEffect(this.effectX, this.effectY, false);
      }
 
      if (this.effectStage == 2) {
         graphics.drawImage(this.explosion2Image, this.effectX * Layout.cellWidth + Layout.boardX + 2, this.effectY * Layout.cellHeight + Layout.boardY + 3, 20);
         this.startEffect(this.effectX, this.effectY, false);
      }
 
      if (this.effectStage == 1) {
         graphics.drawImage(this.explosion1Image, this.effectX * Layout.cellWidth + Layout.boardX + 2, this.effectY * Layout.cellHeight + Layout.boardY + 3, 20);
         this.startEffect(this.effectX, this.effectY, false);
      }
 
   }
 
   public final Object[] getHeaderData() {
      // Labels are truncated once and cached; onResult clears leftLabel to force a rebuild.
      if (this.leftLabel == null) {
         this.rightLabel = GameScene.truncate(this.rightLabelKey);
         this.leftLabel = GameScene.truncate(this.leftLabelKey);
      }
 
      int padding;
      // Screens at least 360 pixels wide get padding 15, narrower ones 10.
      if (GameScene.getScreenWidth() >= 360) {
         padding = 15;
      } else {
         padding = 10;
      }
 
      Style leftStyle = new Style(4, padding, padding, 0);
      Style rightStyle = new Style(5, padding, padding, 0);
      Style separator = new Style(1, 4, 0, 0);
      Style endStyle = new Style(0);
      Style startStyle = new Style(1);
      GameScene.getScreenWidth();
      // rightLabel is grouped with style code 4 and leftLabel with style code 5, and the default
      // header sits between the two groups.
      return new Object[]{startStyle, separator, new Object[]{leftStyle, separator, this.rightLabel}, separator, GameScene.defaultHeader, separator, new Object[]{this.leftLabel, separator, rightStyle}, separator, endStyle};
   }
 
   public final void onKeyPressed(int keyCode) {
      // -1001 does the same as tapping the exit image in handlePointer, and -1000 the same as
      // tapping the menu image. Both work even while input is disabled.
      if (keyCode == -1001) {
         this.assets.load();
      }
 
      if (keyCode == -1000) {
         this.dispatchItems();
      }
 
      if (this.inputEnabled) {
         // Cursor keys move one square and stop at the edges: -1004 and -1005 change the row,
         // -1002 and -1003 the column. The display is flushed even when the cursor did not move.
         if (keyCode == -1004) {
            if (this.cursorY != 8) {
               ++this.cursorY;
            }
 
            GameScene.flushDisplay();
         }
 
         if (keyCode == -1005) {
            if (this.cursorY != 1) {
               --this.cursorY;
            }
 
            GameScene.flushDisplay();
         }
 
         if (keyCode == -1002) {
            if (this.cursorX != 1) {
               --this.cursorX;
            }
 
            GameScene.flushDisplay();
         }
 
         if (keyCode == -1003) {
            if (this.cursorX != 8) {
               ++this.cursorX;
            }
 
            GameScene.flushDisplay();
         }
 
         // -1006 acts on the square under the cursor.
         if (keyCode == -1006) {
            this.selectSquare();
         }
 
      }
   }
 
   private void selectSquare() {
      // First press: only an occupied square of the local side becomes the selection. Any other
      // square is ignored and the selection stays off.
      if (!this.pieceSelected) {
         if (!this.board[this.cursorX - 1][this.cursorY - 1].imageOnly && this.board[this.cursorX - 1][this.cursorY - 1].useOnImage == this.whiteTurn) {
            this.selectedX = this.cursorX;
            this.selectedY = this.cursorY;
            GameScene.flushDisplay();
            this.pieceSelected = !this.pieceSelected;
         }
 
      } else {
         // Second press: moveMade is assumed true and is reverted in the final else if moveType
         // returns 0.
         this.moveMade = true;
         int move;
         // A move is applied by overwriting the destination with a new piece of the mover's colour
         // and marking the source empty. Input is then disabled until the other side has moved.
         if ((move = this.moveType(this.selectedX, this.selectedY, this.cursorX, this.cursorY)) == 3) {
            this.board[this.cursorX - 1][this.cursorY - 1] = new GridCell(this.cursorX, this.cursorY, true, this.whitePieceImage, this.blackPieceImage);
            this.board[this.selectedX - 1][this.selectedY - 1].imageOnly = true;
            (new StringBuffer()).append("White moved form ").append(this.selectedX).append("/").append(this.selectedY).append(" to ").append(this.cursorX).append("/").append(this.cursorY).append(".").toString();
            this.inputEnabled = false;
         } else if (move == 4) {
            this.board[this.cursorX - 1][this.cursorY - 1] = new GridCell(this.cursorX, this.cursorY, false, this.whitePieceImage, this.blackPieceImage);
            this.board[this.selectedX - 1][this.selectedY - 1].imageOnly = true;
            (new StringBuffer()).append("Black moved form ").append(this.selectedX).append("/").append(this.selectedY).append(" to ").append(this.cursorX).append("/").append(this.cursorY).append(".").toString();
            this.inputEnabled = false;
         } else if (move == 1) {
            this.board[this.cursorX - 1][this.cursorY - 1] = new GridCell(this.cursorX, this.cursorY, true, this.whitePieceImage, this.blackPieceImage);
            this.board[this.selectedX - 1][this.selectedY - 1].imageOnly = true;
            // The captured piece is the diagonal neighbour of the source one row up. Moving left
            // from 1-based (5,6) to (3,4) empties board[3][4], which is 1-based (4,5).
            if (this.selectedX > this.cursorX) {
               this.board[this.selectedX - 2][this.selectedY - 2].imageOnly = true;
            } else {
               this.board[this.selectedX][this.selectedY - 2].imageOnly = true;
            }
 
            --this.blackCount;
            this.requestLayout();
            (new StringBuffer()).append("White Eat Black form ").append(this.selectedX).append("/").append(this.selectedY).append(" to ").append(this.cursorX).append("/").append(this.cursorY).append(".").toString();
            this.inputEnabled = false;
         } else if (move == 2) {
            this.board[this.cursorX - 1][this.cursorY - 1] = new GridCell(this.cursorX, this.cursorY, false, this.whitePieceImage, this.blackPieceImage);
            this.board[this.selectedX - 1][this.selectedY - 1].imageOnly = true;
            // For black, the captured piece lies one row down. Moving right from 1-based (2,3) to
            // (4,5) empties board[2][3], which is 1-based (3,4).
            if (this.selectedX > this.cursorX) {
               this.board[this.selectedX - 2][this.selectedY].imageOnly = true;
            } else {
               this.board[this.selectedX][this.selectedY].imageOnly = true;
            }
 
            --this.whiteCount;
            this.requestLayout();
            (new StringBuffer()).append("Black Eat White form ").append(this.selectedX).append("/").append(this.selectedY).append(" to ").append(this.cursorX).append("/").append(this.cursorY).append(".").toString();
            this.inputEnabled = false;
         } else {
            this.moveMade = false;
            GameScene.flushDisplay();
         }
 
         // Either outcome clears the selection, so an illegal destination drops the selected piece
         // and the next press starts over.
         this.pieceSelected = !this.pieceSelected;
         if (this.moveMade) {
            // The move string is four 0-based digits: destination column and row, then source
            // column and row, the format onStatus parses. A move from 1-based (3,6) to (2,5) gives
            // "1425". A move onto the far row goes to reportError with code 2; otherwise, when
            // isRunning is false, it is passed to sendPending.
            if (this.whiteTurn && this.cursorY == 1) {
               this.audio.stopEffect();
               this.reportError(2, (new StringBuffer()).append(Integer.toString(this.cursorX - 1)).append(Integer.toString(this.cursorY - 1)).append(Integer.toString(this.selectedX - 1)).append(Integer.toString(this.selectedY - 1)).toString());
            } else if (!this.whiteTurn && this.cursorY == 8) {
               this.audio.stopEffect();
               this.reportError(2, (new StringBuffer()).append(Integer.toString(this.cursorX - 1)).append(Integer.toString(this.cursorY - 1)).append(Integer.toString(this.selectedX - 1)).append(Integer.toString(this.selectedY - 1)).toString());
            } else if (!this.isRunning()) {
               this.sendPending((new StringBuffer()).append(Integer.toString(this.cursorX - 1)).append(Integer.toString(this.cursorY - 1)).append(Integer.toString(this.selectedX - 1)).append(Integer.toString(this.selectedY - 1)).toString());
               this.audio.hideEffect(true);
            }
 
            // This runs after every completed move, including one that reached the far row; the
            // computer moves only when the game goes on.
            this.forceCaptures(this.cursorX - 1, this.cursorY - 1, this.selectedX - 1, this.selectedY - 1);
            if (this.isRunning() && this.cursorY != (this.whiteTurn ? 1 : 8)) {
               GameScene.flushDisplay();
               this.startWorker(1000);
            }
         }
 
         GameScene.flushDisplay();
      }
   }
 
   public final boolean handlePointer(int x, int y) {
      // The board is hit-tested only while input is enabled; other taps fall through to the exit
      // and menu image areas in the bottom corners.
      if (y > Layout.boardImageY && y < 8 * Layout.cellHeight + Layout.boardY && x > Layout.boardX && x < 8 * Layout.cellWidth + Layout.boardX && this.inputEnabled) {
         // Pixels map to 1-based cells after the same +2 and +3 offsets used for drawing. With
         // boardX 10 and cellWidth 20, x=55 gives (55-12)/20+1 = 3.
         this.cursorX = (x - Layout.boardX - 2) / Layout.cellWidth + 1;
         this.cursorY = (y - Layout.boardY - 3) / Layout.cellHeight + 1;
         this.selectSquare();
         GameScene.repaintCanvas();
         return true;
      } else if (y > GameScene.getScreenHeight() - this.exitImage.getHeight() && x > GameScene.getScreenWidth() - this.exitImage.getWidth()) {
         this.assets.load();
         return true;
      } else if (y > GameScene.getScreenHeight() - this.menuImage.getHeight() && x < this.menuImage.getWidth()) {
         this.dispatchItems();
         return true;
      } else {
         return false;
      }
   }
 
   public final void onStatus(String moveData) {
      // Input shorter than four characters, or with any of the first four outside '0'..'7', is
      // ignored. This means parseInt below only sees single valid digits and every index stays
      // inside the board.
      if (moveData == null || moveData.length() < 4) {
         return;
      }

      for (int i = 0; i < 4; ++i) {
         if (!isBoardCoordinate(moveData.charAt(i))) {
            return;
         }
      }

      // The incoming move belongs to the other side, so whiteTurn is inverted while the move is
      // classified and applied, then restored at the end.
      this.whiteTurn = !this.whiteTurn;
      // The string "1425" gives destination (2,5) and source (3,6), both 1-based.
      this.cursorX = Integer.parseInt(moveData.substring(0, 1)) + 1;
      this.cursorY = Integer.parseInt(moveData.substring(1, 2)) + 1;
      this.selectedX = Integer.parseInt(moveData.substring(2, 3)) + 1;
      this.selectedY = Integer.parseInt(moveData.substring(3, 4)) + 1;
      int move;
      // A move that moveType rejects leaves the board unchanged, but input is still re-enabled
      // below.
      if ((move = this.moveType(this.selectedX, this.selectedY, this.cursorX, this.cursorY)) == 3) {
         this.board[this.cursorX - 1][this.cursorY - 1] = new GridCell(this.cursorX, this.cursorY, true, this.whitePieceImage, this.blackPieceImage);
         this.board[this.selectedX - 1][this.selectedY - 1].imageOnly = true;
      } else if (move == 4) {
         this.board[this.cursorX - 1][this.cursorY - 1] = new GridCell(this.cursorX, this.cursorY, false, this.whitePieceImage, this.blackPieceImage);
         this.board[this.selectedX - 1][this.selectedY - 1].imageOnly = true;
      } else if (move == 1) {
         this.board[this.cursorX - 1][this.cursorY - 1] = new GridCell(this.cursorX, this.cursorY, true, this.whitePieceImage, this.blackPieceImage);
         this.board[this.selectedX - 1][this.selectedY - 1].imageOnly = true;
         if (this.selectedX > this.cursorX) {
            this.board[this.selectedX - 2][this.selectedY - 2].imageOnly = true;
         } else {
            this.board[this.selectedX][this.selectedY - 2].imageOnly = true;
         }
 
         --this.blackCount;
         this.requestLayout();
      } else if (move == 2) {
         this.board[this.cursorX - 1][this.cursorY - 1] = new GridCell(this.cursorX, this.cursorY, false, this.whitePieceImage, this.blackPieceImage);
         this.board[this.selectedX - 1][this.selectedY - 1].imageOnly = true;
         if (this.selectedX > this.cursorX) {
            this.board[this.selectedX - 2][this.selectedY].imageOnly = true;
         } else {
            this.board[this.selectedX][this.selectedY].imageOnly = true;
         }
 
         --this.whiteCount;
         this.requestLayout();
      }
 
      // Here the far-row test runs with the inverted whiteTurn, so it reports the other side
      // reaching its far row, using code 3 rather than the code 2 used for local moves.
      if (this.whiteTurn && this.cursorY == 1) {
         this.audio.stopEffect();
         this.reportError(3, (new StringBuffer()).append(Integer.toString(this.cursorX - 1)).append(Integer.toString(this.cursorY - 1)).append(Integer.toString(this.selectedX - 1)).append(Integer.toString(this.selectedY - 1)).toString());
      } else if (!this.whiteTurn && this.cursorY == 8) {
         this.audio.stopEffect();
         this.reportError(3, (new StringBuffer()).append(Integer.toString(this.cursorX - 1)).append(Integer.toString(this.cursorY - 1)).append(Integer.toString(this.selectedX - 1)).append(Integer.toString(this.selectedY - 1)).toString());
      } else if (!this.isRunning()) {
         this.audio.showEffect(true);
      }
 
      // forceCaptures runs for the side that just moved, before whiteTurn is restored.
      this.forceCaptures(this.cursorX - 1, this.cursorY - 1, this.selectedX - 1, this.selectedY - 1);
      GameScene.flushDisplay();
      this.inputEnabled = true;
      this.whiteTurn = !this.whiteTurn;
   }
 
   private static boolean isBoardCoordinate(char c) {
      return c >= '0' && c <= '7';
   }

   public final void onIdle() {
      int found = 0;
      int done = 0;
      int fromX = 0;
      int fromY = 0;
      int toX = 0;
      int toY = 0;
      // Acts only for black: the search looks for types 2 and 4, which moveType returns only while
      // whiteTurn is false, so nothing moves when the local player is black. Every exit path
      // inverts whiteTurn back.
      this.whiteTurn = !this.whiteTurn;
 
      // take the first capture found, otherwise remember the last plain move
      for (int y = 0; y < 8 && done == 0; ++y) {
         for (int x = 0; x < 8 && done == 0; ++x) {
            if (!this.board[x][y].imageOnly && this.board[x][y].useOnImage == this.whiteTurn) {
               for (int targetX = 0; targetX < 8 && done == 0; ++targetX) {
                  for (int targetY = 0; targetY < 8 && done == 0; ++targetY) {
                     if (this.moveType(x + 1, y + 1, targetX + 1, targetY + 1) == 2) {
                        this.board[targetX][targetY] = new GridCell(targetX + 1, targetY + 1, false, this.whitePieceImage, this.blackPieceImage);
                        this.board[x][y].imageOnly = true;
                        // Uses the same capture geometry as selectSquare, in 0-based form: a piece
                        // at (3,2) jumping to (1,4) removes (2,3).
                        if (x + 1 > targetX + 1) {
                           this.board[x - 1][y + 1].imageOnly = true;
                        } else {
                           this.board[x + 1][y + 1].imageOnly = true;
                        }
 
                        --this.whiteCount;
                        this.requestLayout();
                        // A capture finishes the turn at once, and setting done stops all four
                        // loops.
                        this.forceCaptures(targetX, targetY, x, y);
                        this.checkCrowning(targetY + 1);
                        this.whiteTurn = !this.whiteTurn;
                        this.inputEnabled = true;
                        GameScene.flushDisplay();
                        done = 1;
                     }
 
                     if (this.moveType(x + 1, y + 1, targetX + 1, targetY + 1) == 4) {
                        fromX = x;
                        fromY = y;
                        toX = targetX;
                        toY = targetY;
                        found = 1;
                     }
                  }
               }
            }
         }
      }
 
      // When neither a capture nor a step exists, input is handed back with the board unchanged.
      if (done == 0) {
         if (found != 0) {
            this.board[toX][toY] = new GridCell(toX + 1, toY + 1, false, this.whitePieceImage, this.blackPieceImage);
            this.board[fromX][fromY].imageOnly = true;
            this.forceCaptures(toX, toY, fromX, fromY);
            this.checkCrowning(toY + 1);
            this.whiteTurn = !this.whiteTurn;
            this.inputEnabled = true;
            GameScene.flushDisplay();
            return;
         }
 
         this.inputEnabled = true;
         this.whiteTurn = !this.whiteTurn;
         GameScene.flushDisplay();
      }
 
   }
 
   private void checkCrowning(int row) {
      // When the moved piece stands on the mover's far row (1 for white, 8 for black), this stops
      // the effect and calls reportError with no move string: code 2 for white, code 3 for black.
      if (this.whiteTurn && row == 1) {
         this.audio.stopEffect();
         GameScene.flushDisplay();
         updateTitleFor(this, 1000);
         this.reportError(2, null);
      } else if (!this.whiteTurn && row == 8) {
         this.audio.stopEffect();
         GameScene.flushDisplay();
         updateTitleFor(this, 1000);
         this.reportError(3, null);
      }
 
   }
 
   // removes the first other piece of the current side that could have captured
   private void forceCaptures(int toX, int toY, int fromX, int fromY) {
      // Runs after the move, on the updated board, for the side in whiteTurn. The moved piece at
      // (toX,toY) is skipped, and so are captures landing on (fromX,fromY), the square this move
      // just freed. For example, if another white piece could still jump a black one after white
      // moves, that white piece is marked empty, whiteCount drops by one, and an explosion starts
      // on its square.
      int removed = 0;
 
      for (int y = 0; y < 8 && removed == 0; ++y) {
         for (int x = 0; x < 8 && removed == 0; ++x) {
            if (!this.board[x][y].imageOnly && (toX != x || toY != y) && this.board[x][y].useOnImage == this.whiteTurn) {
               for (int targetX = 0; targetX < 8 && removed == 0; ++targetX) {
                  for (int targetY = 0; targetY < 8 && removed == 0; ++targetY) {
                     if (targetY != fromY || targetX != fromX) {
                        // White pieces are tested for type 1 and black pieces for type 2, and it
                        // is the moving side's count that is decremented.
                        if (this.whiteTurn) {
                           if (this.moveType(x + 1, y + 1, targetX + 1, targetY + 1) == 1) {
                              removed = 1;
                              --this.whiteCount;
                              this.requestLayout();
                              this.board[x][y].imageOnly = true;
                              this.startEffect(x, y, true);
                           }
                        } else if (this.moveType(x + 1, y + 1, targetX + 1, targetY + 1) == 2) {
                           removed = 1;
                           --this.blackCount;
                           this.requestLayout();
                           this.board[x][y].imageOnly = true;
                           this.startEffect(x, y, true);
                        }
                     }
                  }
               }
            }
         }
      }
 
   }
 
   private void startEffect(int x, int y, boolean restart) {
      this.effectX = x;
      this.effectY = y;
      // restart begins stage 1 immediately. Otherwise the stage moves on only once frameLengthMs
      // has passed since the last change. Checking 3, then 2, then 1 lets one call advance by at
      // most one stage: with frameLengthMs 100, stage 1 becomes 2 no earlier than 100 ms, 3 no
      // earlier than 200 ms, and 0 no earlier than 300 ms.
      if (restart) {
         this.effectStage = 1;
         this.effectStartTime = System.currentTimeMillis();
         GameScene.flushDisplayList();
      } else if (System.currentTimeMillis() - this.effectStartTime >= this.frameLengthMs) {
         if (this.effectStage == 3) {
            this.effectStage = 0;
            GameScene.flushDisplay();
         }
 
         if (this.effectStage == 2) {
            this.effectStage = 3;
            this.effectStartTime = System.currentTimeMillis();
            GameScene.flushDisplayList();
         }
 
         if (this.effectStage == 1) {
            this.effectStage = 2;
            this.effectStartTime = System.currentTimeMillis();
            GameScene.flushDisplayList();
         }
      }
 
      GameScene.repaintCanvas();
   }
 
   // 3/4: white/black step, 1/2: white/black capture, 0: not a legal move
   private int moveType(int fromX, int fromY, int toX, int toY) {
      // Arguments are 1-based and converted to 0-based. Coordinate comparisons come before any
      // read of the destination or jumped square, so only squares on a matching diagonal are read.
      --fromX;
      --toX;
      --fromY;
      --toY;
      if (this.board[fromX][fromY].imageOnly) {
         return 0;
      } else if (this.board[fromX][fromY].useOnImage && this.whiteTurn) {
         if ((fromX + 1 == toX && fromY - 1 == toY || fromX - 1 == toX && fromY - 1 == toY) && this.board[toX][toY].imageOnly) {
            return 3;
         } else if (fromX + 2 == toX && fromY - 2 == toY && this.board[toX][toY].imageOnly && !this.board[fromX + 1][fromY - 1].imageOnly && !this.board[fromX + 1][fromY - 1].useOnImage) {
            return 1;
         } else {
            return fromX - 2 == toX && fromY - 2 == toY && this.board[toX][toY].imageOnly && !this.board[fromX - 1][fromY - 1].imageOnly && !this.board[fromX - 1][fromY - 1].useOnImage ? 1 : 0;
         }
      } else if (!this.whiteTurn) {
         if ((fromX + 1 == toX && fromY + 1 == toY || fromX - 1 == toX && fromY + 1 == toY) && this.board[toX][toY].imageOnly) {
            return 4;
         } else if (fromX + 2 == toX && fromY + 2 == toY && this.board[toX][toY].imageOnly && !this.board[fromX + 1][fromY + 1].imageOnly && this.board[fromX + 1][fromY + 1].useOnImage) {
            return 2;
         } else {
            return fromX - 2 == toX && fromY + 2 == toY && this.board[toX][toY].imageOnly && !this.board[fromX - 1][fromY + 1].imageOnly && this.board[fromX - 1][fromY + 1].useOnImage ? 2 : 0;
         }
      } else {
         return 0;
      }
   }
 
   public final Image getHeaderImage(boolean largeFiles) {
      // Loads index 0 from GameData3 or checkers.png from the menu controller, matching the two
      // loading paths in onEnter.
      return largeFiles ? (new GameData3(this)).loadImage(0) : this.getMenuController().loadImage("checkers.png");
   }
 
   public final String getSubtitle() {
      return Strings.get(Strings.CHECKERS_SUBTITLE);
   }
 
   public final void onResult(String[] labels) {
      // Expects at least two entries. Nulling the cached labels makes the next getHeaderData
      // truncate the new keys.
      this.leftLabelKey = labels[0];
      this.rightLabelKey = labels[1];
      this.leftLabel = null;
      this.rightLabel = null;
      this.requestLayout();
   }
 
   public final void releaseResources() {
      this.exitImage = null;
      this.boardImage = null;
      this.explosion1Image = null;
      this.explosion2Image = null;
      this.explosion3Image = null;
      // board becomes null, and initBoard only fills an existing array, so initBoard, the move
      // handlers and painting must not run after this.
      this.board = null;
      this.whitePieceImage = null;
      this.blackPieceImage = null;
      if (this.imageLoader != null) {
         this.imageLoader.clearCache();
      }
 
   }
 
   public final String getDescription() {
      // Each call builds a new GameData3 and reads its text.
      return (new GameData3(this)).readText();
   }
}
