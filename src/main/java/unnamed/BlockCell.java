/*
 * One board cell that draws one of two board images at its grid position. The four-argument
 * constructor converts one-based column and row to zero-based. paint skips drawing when drawn is
 * false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BlockCell {
	private ConnectFourCanvas board;
	public boolean empty;
	public boolean selected;
	private int column;
	private int row;
	public boolean altImage;
	public boolean drawn = true;

	public BlockCell () {
		super();
		
		empty = true;
		selected = false;
	} // ctor
	
	public BlockCell (ConnectFourCanvas board, int column, int row, boolean altImage) {
		super();
		
		empty = false;
		selected = false;
		// The stored indices are zero-based, so column 1 draws at Layout.boardX and column 3 draws
		// two cell widths to its right.
		this.column = column - 1;
		this.row = row - 1;
		this.altImage = altImage;
		this.board = board;		
	} // ctor
	
	public final void paint (Graphics g) {
		if (!drawn) {
			return;
		} // if
		
		if (altImage) {
			g.drawImage(board.getItems(), column*Layout.cellWidth + Layout.boardX, row*Layout.cellHeight + Layout.boardY, Graphics.TOP | Graphics.LEFT);
		} // if
		else {
			g.drawImage(board.getYellowBall(), column*Layout.cellWidth + Layout.boardX, row*Layout.cellHeight + Layout.boardY, Graphics.TOP | Graphics.LEFT);
		} // else
	} // paint
}
