/*
 * Draws one grid cell as its on or off image, at a spot worked out from its column, row and
 * Layout's grid origin and cell size; callers switch images through the public useOnImage field.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GridCell {
	private int column;

	private int row;

	public boolean useOnImage;

	public boolean imageOnly;

	private Image onImage = null;

	private Image offImage = null;

	// ---------------------------------------------------------------

	public GridCell(Image onImage, Image offImage) {
		// This form leaves column, row and useOnImage at their defaults, so paint puts offImage at
		// the grid origin plus the 2 and 3 pixel insets.
		this.onImage = onImage;
		this.offImage = offImage;
		imageOnly = true;
	}

	// ---------------------------------------------------------------

	public GridCell(int column, int row, boolean useOnImage, Image onImage,
			Image offImage) {
		imageOnly = false;
		// Column and row arrive 1-based and are stored 0-based, so column 3 draws at 2 * cellWidth
		// + gridX + 2.
		this.column = column - 1;
		this.row = row - 1;
		this.useOnImage = useOnImage;
		this.onImage = onImage;
		this.offImage = offImage;
	}

	// ---------------------------------------------------------------

	public final void paint(Graphics g) {
		if (useOnImage) {
			g.drawImage(onImage, column * Layout.cellWidth + Layout.gridX + 2,
					row * Layout.cellHeight + Layout.gridY + 3, 20);
		} else {
			g.drawImage(offImage, column * Layout.cellWidth + Layout.gridX + 2,
					row * Layout.cellHeight + Layout.gridY + 3, 20);
		}
	}

	// ---------------------------------------------------------------
}
