/*
 * Represents one ball on a grid board and paints it at its cell position, using one of two ball
 * images taken from the owning screen. The default constructor leaves that screen unset, so draw
 * relies on cells made by the second constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BoardCell {
	
	private int column;
	
	private int row;
	
	public boolean selected;
	
	public boolean useAltImage;
	
	public boolean empty;
	
	public boolean shown = true;
	
	private BoardScreen sprite;

	public BoardCell() {
		empty = true;
		selected = false;
	}
	
	public BoardCell(BoardScreen sprite, int tCol, int tRow, boolean flag) {
		empty = false;
		selected = false;
		// Incoming column and row are one-based and stored zero-based, so column 1 draws at
		// exactly BOARD_X.
		column = tCol - 1;
		row = tRow - 1;
		useAltImage = flag;
		this.sprite = sprite;
	}

	public final void draw(Graphics g) {
		if (shown) {
			if (useAltImage) {
				g.drawImage(sprite.getRedBall(), (column * Layout.CELL_WIDTH) + Layout.BOARD_X, (row * Layout.CELL_HEIGHT) + Layout.BOARD_Y, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(sprite.getYellowBall(), (column * Layout.CELL_WIDTH) + Layout.BOARD_X, (row * Layout.CELL_HEIGHT) + Layout.BOARD_Y, Graphics.LEFT | Graphics.TOP);
			}
		}
	}
}
