/*
 * Draws one row of a message list: a thumbnail, a small badge image centered under it, and a text
 * bubble reading "name: note" built from a player profile. Rows alternate sides, with even rows on
 * the left and odd rows mirrored to the right. The row's y position comes from its row number
 * times a fixed height derived from Layout constants and rowCount.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import common.GameLoader;

public final class MessageItem extends Row {

	private Dialog text;
	private boolean leftAligned;
	public static int rowCount = 3;
	private ImageItem thumbnail, badge;
	private String title, subtitle, iconName;

	public MessageItem(PagedListScreen list, int row) {
		super(list);

		text = null;
		leftAligned = true;
		thumbnail = null;
		badge = null;

		setIndex(row);
		// With topMargin 10 and a row height of 40, row 2 starts at y=90.
		setY(Layout.topMargin + row * getHeight());
	}

	public MessageItem(PagedListScreen list, int row,
		PlayerProfile profile)
	{
		this(list, row);

		// Even rows place the thumbnail at the left margin and the bubble to its right; odd rows
		// flip both to the right edge and point the bubble's arrow the other way.
		leftAligned = (row % 2 == 0);
		title = profile.getName();
		iconName = profile.getTag();
		subtitle = profile.getNote();
		thumbnail = new ImageItem(profile.getAvatar(), true);

		String[] names = new String[] { iconName };
		Image[] icons = GameLoader.gameState.renderFlags(names);

		badge = new ImageItem(icons[0]);

		text = new Dialog(title + ": " + subtitle,
			7,
			Layout.screenWidth - (Layout.leftMargin << 1) - Layout.rightMargin - Layout.textGap, false
		);
		text.setForced(true);
		// The bubble fills the row minus the padding above and below.
		text.setHeight(getHeight() - (Layout.messagePadding << 1));

		if (leftAligned) {
			text.setArrowPosition(1);
			text.setXAndHeight(Layout.leftMargin + thumbnail.getWidth()
				+ Layout.textGap, getY() + Layout.messagePadding);
			thumbnail.setXAndHeight(Layout.leftMargin, getY() + Layout.messagePadding);
		} else {
			text.setArrowPosition(2);
			text.setXAndHeight(Layout.screenWidth - (Layout.leftMargin
				+ thumbnail.getWidth() + Layout.textGap + text.getWidth()), getY() + Layout.messagePadding);
			thumbnail.setXAndHeight(Layout.screenWidth - (Layout.leftMargin
				+ thumbnail.getWidth() - 3), getY() + Layout.messagePadding);
		}

		// Centres the badge horizontally under the thumbnail, one thumbnailGap below its bottom
		// edge.
		badge.setXAndHeight(thumbnail.getX()
			+ (thumbnail.getWidth() - badge.getWidth()) / 2,
			thumbnail.getY() + thumbnail.getHeight() + Layout.thumbnailGap);
	}

	public final void setTextColors(int[] colors) {
		text.setPattern(colors);
	}

	public final void paint(Graphics g) {
		g.setColor(rowColors[0]);
		g.fillRect(0, getY(), Layout.screenWidth, getHeight());

		// The background is always filled; the thumbnail, badge and text are drawn only while the
		// row is not inactive.
		if (!isInactive()) {
			thumbnail.setVisible(true);
			thumbnail.paint(g);
			badge.setVisible(true);
			badge.paint(g);
			text.setEnabled(true);
			text.paint(g);
		}
	}

	public final int getHeight() {
		// With messageLineHeight 12, rowCount 3 and messagePadding 4, a row is 12*3 + 8 = 44
		// pixels tall.
		return Layout.messageLineHeight * rowCount + 2 * Layout.messagePadding;
	}

}
