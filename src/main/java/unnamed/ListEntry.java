/*
 * One row of a PagedListScreen: paint draws a separator line, the icon and its clipped label,
 * mirrored when Strings reports right-aligned text, and a badge while the row is active; activate
 * opens an option popup built from the row's fields.
 */
package unnamed;

import common.GameLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListEntry extends Row {
	private String label = null;

	private String target = null;

	private Image icon;

	private int index = 0;

	private Image badgeIcon;

	private boolean unread;

	private boolean locked;

	// ---------------------------------------------------------------

	public ListEntry(PagedListScreen parent,int row,String label, Image icon
		,int index,boolean unread,boolean locked,String target) {
		super(parent);
		this.target = target;
		this.index = index;
		this.rowIndex = row;
		this.locked = locked;
		this.unread = unread;
		// The vertical position comes from the row number: listTop 40, rowHeight 30 and row 2 give
		// y 100.
		setY(Layout.listTop + this.rowIndex * Layout.rowHeight);
		this.label = label;
		this.icon = icon;
		this.badgeIcon = ImageLoader.getImage(ImageLoader.checkIcon);
	}


	/**
	 * Only rowIndex changes here; the y set in the constructor stays as it was.
	 */
	public final void setRow(int row) {
		this.rowIndex = row;
	}
	
	// ---------------------------------------------------------------

	public final void paint(Graphics g) {
		g.setColor(0xe0e9f4);
		g.drawLine(0, (getY() + Layout.rowHeight) - 1, Layout.contentWidth,
				(getY() + Layout.rowHeight) - 1);
	
		// With no icon, no label is drawn either.
		if (icon != null) {
			final int drawX;
			// In right-aligned mode the label ends textX before the right edge: contentWidth 240,
			// x 0, textX 40 and a 60-pixel label start it at 140, and the icon's right edge sits
			// 20 pixels in from the edge.
			if (Strings.isRightAligned()) {
				drawX = ((Layout.contentWidth - getX()) - Layout.textX)
						- MathUtil.measureString(label, Layout.font);
				g.drawImage(icon, (Layout.contentWidth - icon.getWidth())
						- getX() - 20, getY(), 20);
				MathUtil.drawClippedText(g, label, drawX, (getY() + Layout.textY), drawX, (getY()
						+ Layout.textY), (drawX + Layout.contentWidth),
						getY() + 30 + Layout.textY, Layout.font);
			} else {
				g.drawImage(icon, getX() + 2, getY(), 20);
				MathUtil.drawClippedText(g, label, (getX() + Layout.textX),
						(getY() + Layout.textY), (getX() + Layout.textX),
						(getY() + Layout.textY),
						(getX() + Layout.textX + Layout.contentWidth),
						getY() + 30 + Layout.textY, Layout.font);
			}
		}
		ScreenCanvas.setFullClip(g);
		if (isActive()) {
			// Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y give the image's top-left
			// corner. It is drawn over the icon, which would hide it, once the text's clip is reset.
			g.drawImage(badgeIcon, getX() + 2, (getY() + Layout.badgeY), 20);
		}
		g.setClip(0, 0, Layout.contentWidth, Layout.contentHeight);
	}
	
	// ---------------------------------------------------------------

	public final void activate() {
		// An empty target does nothing; a null target still opens the popup, since "".equals(null)
		// is false.
		if (!"".equals(target)) {
			GameLoader.canvas.setScreen(PopupFactory.create().buildOptionPopup(
					label, unread, locked, target, index));
		}
	}

	// ---------------------------------------------------------------

	public final int getHeight() {
		return Layout.rowHeight;
	}
}
