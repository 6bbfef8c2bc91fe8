/*
 * Falling-piece model held in a 4x4 int grid whose nonzero cells store the piece's display value
 * plus one. The constructor maps a shape index through SHAPES to a shape number, stamps that
 * shape's cells, stores a cell count, and calls updateBounds to find the occupied bounding box in
 * row, col, height and width. rotate turns the grid a quarter turn and recomputes the box. offset
 * starts as minus the leftmost occupied column and can be changed afterwards through setOffsetX.
 */
package unnamed;

public final class Tetromino {
	// shape numbers picked by the constructor's shape index
	private static final int[] SHAPES = {11, 18, 17, 12, 15, 14, 13};
	/**
	 * PIECE_COUNT is 7, so valid shape indices run from 0 to 6; for example, index 1 maps to shape
	 * 18.
	 */
	public static final int PIECE_COUNT = SHAPES.length;
	
	private int extent;
	private int size;
	private int offset;
	private int cellValue;
	public int row;
	public int col;
	public int height;
	public int width;
	public int[][] grid = null;
	
	public Tetromino () {
		this(-1, 8);
	} // ctor
	
	public Tetromino (int shapeNumber, int displayValue) {
		cellValue = displayValue + 1; //0 marks an empty cell
		size = 4;
		
		// Any negative argument gives the none piece; an index of 7 or more throws
		// ArrayIndexOutOfBoundsException.
		shapeIndex = shapeNumber > -1 ? SHAPES[shapeNumber] : -1;
			
		grid = new int[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				grid[i][j] = 0;
			} // inner for
		} // outer for
		
		switch (shapeIndex) {
			case -1:
				// The none piece stores the literal 8 instead of cellValue and reports a cell
				// count of 0.
				grid[0][0] = 8;
				extent = 0;
				updateBounds();
				break;
				
			case 1:
				grid[1][1] = cellValue;
				grid[2][1] = cellValue;
				grid[1][2] = cellValue;
				grid[2][2] = cellValue;
				extent = 4;
				updateBounds();
				break;
				
			case 2:
				grid[2][0] = cellValue;
				grid[2][1] = cellValue;
				grid[2][2] = cellValue;
				grid[2][3] = cellValue;
				extent = 4;
				updateBounds();
				break;
				
			case 3:
				grid[2][1] = cellValue;
				grid[1][2] = cellValue;
				grid[2][2] = cellValue;
				grid[3][2] = cellValue;
				extent = 4;
				updateBounds();
				break;
				
			case 4:
				grid[1][0] = cellValue;
				grid[2][0] = cellValue;
				grid[1][1] = cellValue;
				grid[1][2] = cellValue;
				extent = 4;
				updateBounds();
				break;
				
			case 5:
				grid[1][0] = cellValue;
				grid[2][0] = cellValue;
				grid[2][1] = cellValue;
				grid[2][2] = cellValue;
				extent = 4;
				updateBounds();
				break;
				
			case 6:
				grid[0][1] = cellValue;
				grid[1][1] = cellValue;
				grid[1][2] = cellValue;
				grid[2][2] = cellValue;
				extent = 4;
				updateBounds();
				break;
				
			case 7:
				grid[1][1] = cellValue;
				grid[2][1] = cellValue;
				grid[0][2] = cellValue;
				grid[1][2] = cellValue;
				extent = 4;
				updateBounds();
				break;
				
			case 8:
				grid[1][0] = cellValue;
				grid[1][1] = cellValue;
				grid[1][2] = cellValue;
				grid[0][1] = cellValue;
				grid[2][1] = cellValue;
				extent = 5;
				updateBounds();
				break;
				
			case 9:
				grid[1][0] = cellValue;
				grid[1][1] = cellValue;
				grid[1][2] = cellValue;
				grid[0][2] = cellValue;
				grid[2][0] = cellValue;
				extent = 5;
				updateBounds();
				break;
				
			case 10:
				grid[1][0] = cellValue;
				grid[1][1] = cellValue;
				grid[1][2] = cellValue;
				grid[0][0] = cellValue;
				grid[2][2] = cellValue;
				extent = 5;
				updateBounds();
				break;
				
			// Shape 11 fills row 2, columns 1 to 3, so updateBounds gives row 2, col 1, height 1,
			// width 3, and offset becomes -1.
			case 11:
				grid[2][1] = cellValue;
				grid[2][2] = cellValue;
				grid[2][3] = cellValue;
				extent = 3;
				updateBounds();
				break;
				
			case 12:
				grid[2][1] = cellValue;
				grid[2][2] = cellValue;
				grid[2][3] = cellValue;
				grid[3][1] = cellValue;
				grid[3][3] = cellValue;
				extent = 5;
				updateBounds();
				break;
				
			case 13:
				grid[1][1] = cellValue;
				grid[1][2] = cellValue;
				grid[2][2] = cellValue;
				extent = 3;
				updateBounds();
				break;
				
			case 14:
				grid[1][1] = cellValue;
				grid[2][1] = cellValue;
				grid[1][2] = cellValue;
				grid[2][2] = cellValue;
				grid[3][2] = cellValue;
				extent = 5;
				updateBounds();
				break;
				
			case 15:
				grid[1][1] = cellValue;
				grid[2][1] = cellValue;
				grid[1][2] = cellValue;
				grid[2][2] = cellValue;
				grid[3][1] = cellValue;
				extent = 5;
				updateBounds();
				break;
								
			case 16:
				grid[2][2] = cellValue;
				extent = 1;
				updateBounds();
				break;
				
			case 17:
				grid[1][0] = cellValue;
				grid[1][1] = cellValue;
				grid[2][1] = cellValue;
				grid[2][2] = cellValue;
				grid[2][3] = cellValue;
				extent = 5;
				updateBounds();
				break;
				
			// Shape 18 spans rows 1 to 2 and columns 0 to 3, giving row 1, col 0, height 2, width
			// 4, and five cells.
			case 18:
				grid[1][2] = cellValue;
				grid[1][3] = cellValue;
				grid[2][0] = cellValue;
				grid[2][1] = cellValue;
				grid[2][2] = cellValue;
				extent = 5;
				updateBounds();
				break;
		} // select
		
		// This must follow the switch, because col is only set by updateBounds.
		offset = -col;
	} // ctor
	
	/**
	 * The field initializer runs before the constructor body, so the constructor's assignment to
	 * shapeIndex is the value that remains.
	 */
	private int shapeIndex = 0;
	/**
	 * Finds the first occupied row scanning top-down, the first occupied column scanning left to
	 * right, then the last row and last column scanning backwards to get height and width. Only
	 * values above zero count as occupied. An all-zero grid leaves row, col, height and width at
	 * their previous values.
	 */
	private void updateBounds () {
		boolean found = false;
		int i;
		int j;
		
		for (i = 0; i < 4 && !found; i++) {
			if (grid[i][0] > 0 || grid[i][1] > 0 || grid[i][2] > 0 || grid[i][3] > 0) {
				found = true;
				row = i;
			} // if
		} // for i
		
		found = false;
		for (j = 0; j < 4 && !found; j++) {
			if (grid[0][j] > 0 || grid[1][j] > 0 || grid[2][j] > 0 || grid[3][j] > 0) {
				found = true;
				col = j;
			} // if
		} // for j
		
		found = false;
		for (i = 3; i >= 0 && !found; i--) {
			if (grid[i][0] > 0 || grid[i][1] > 0 || grid[i][2] > 0 || grid[i][3] > 0) {
				found = true;
				height = i - row + 1;
			} // if
		} // for i
		
		found = false;
		for (j = 3; j >= 0 && !found; j--) {
			if (grid[0][j] > 0 || grid[1][j] > 0 || grid[2][j] > 0 || grid[3][j] > 0) {
				found = true;
				width = j - col + 1;
			} // if
		} // for j
	} // updateBounds
	
	public final void rotate () {
		int i;
		int j;
		int[][] tmpGrid = new int[4][4];
		
		for (i = 0; i < 4; i++) {
			for (j = 0; j < 4; j++) {
				// Each cell moves to a new position, for example grid[2][3] goes to tmpGrid[0][2],
				// giving a quarter turn. The loop is fixed at 4 regardless of the size field, and
				// the cell count is unchanged.
				tmpGrid[i][j] = grid[j][4 - i - 1];
			} // for j
		} // for i
		
		grid = tmpGrid;
		updateBounds();
	} // rotate
	
	public final int getSize () {
		return size;
	} // getSize
	
	public final int getOffsetX () {
		return offset;
	} // getOffset
	
	public final void setOffsetX (int newOffset) {
		offset = newOffset;
	} // setOffset
	
	/**
	 * Only the stored value changes; the grid and rotate keep working on 4x4.
	 */
	public final void setSize (int newSize) {
		size = newSize;
	} // setSize
	
	/**
	 * True only for pieces built with a negative shape argument, including the no-argument
	 * constructor.
	 */
	public final boolean isNone () {
		return shapeIndex == -1;
	} // isNone
	
	public final boolean isNotNone () {
		return !isNone();
	} // isNotNone
	
	public final int getCellCount () {
		return extent;
	}
}
