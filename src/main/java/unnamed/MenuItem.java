/*
 * One row of a paged list. It paints a separator line, an arrow when visible, and an icon with its
 * label, mirrored for right-to-left text. The row's vertical place is fixed from its position when
 * it is built. update opens the state action menu built from the row's stored values, unless
 * actionUrl is empty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import common.GameLoader;

public final class MenuItem extends Component {
	private String label = null;
	private Image icon4;
	private Image arrowImage;
	private boolean active;
	private boolean secure;
	private String actionUrl = null;
	/**
	 * Passed as the ruleId argument when update builds the state menu.
	 */
	private int stateIndex = 0;

	public MenuItem(PagedListScreen parentScreen, int position, String label,
			Image icon, int ruleId, boolean active, boolean isPublic,
			String actionUrl) {
		super(parentScreen);

		this.actionUrl = actionUrl;
		this.stateIndex = ruleId;

		this.position = position;
		this.secure = isPublic;
		this.active = active;
		// baseY is computed once here from the position. For example, position 2 gives ITEM_TOP +
		// 2*ITEM_HEIGHT.
		this.setBaseY(Layout.ITEM_TOP + this.position
				* Layout.ITEM_HEIGHT);
		this.label = label;
		this.icon4 = icon;
		this.arrowImage = GameLoader.gameData.getImage(ImageIds.ARROW);
	}

	public final void setPosition(int position) {
		// Only position changes here; baseY keeps the value from the constructor.
		this.position = position;
	}

	public final void paint(Graphics g) {
		g.setColor(0xE0E9F4);
		// The separator is drawn on the row's last pixel line, ITEM_HEIGHT-1 below baseY.
		g.drawLine(0, getBaseY() + Layout.ITEM_HEIGHT - 1,
				Layout.SCREEN_WIDTH, getBaseY() + Layout.ITEM_HEIGHT
						- 1);

		if (isVisible()) {
			// getOffsetY() is used as a horizontal offset here and for the icon and label below.
			g.drawImage(arrowImage, getOffsetY() + 2, getBaseY() + Layout.ARROW_OFFSET_Y,
					Graphics.LEFT | Graphics.TOP);
		}

		// Icon and label, mirrored for right-to-left text
		if (icon4 != null) {
			// When icon4 is null, neither the icon nor the label is drawn.
			if (Strings.isRightToLeft()) {
				final int RIGHT_OFFSET = Layout.TEXT_INDENT;
				// The label is right-aligned. With screen width 240, text width 60, offset 0 and
				// an indent of 30, the text starts at x=150.
				int x = Layout.SCREEN_WIDTH - Geometry.textWidth(label, Layout.FONT) - getOffsetY() - RIGHT_OFFSET;
				int y = getBaseY();				
				// The icon is placed 20 pixels in from the right edge, past the offset.
				g.drawImage(icon4, Layout.SCREEN_WIDTH - icon4.getWidth() - getOffsetY() - 20,
						y, Graphics.TOP | Graphics.LEFT);
				Geometry.drawText(
						g,
						label,
						x,
						y + Layout.TEXT_OFFSET_Y,
						x,
						y + Layout.TEXT_OFFSET_Y,
						x + Layout.SCREEN_WIDTH,
						y
								+ 30 + Layout.TEXT_OFFSET_Y,
						Layout.FONT);
			} else {
				final int LEFT_OFFSET = Layout.TEXT_INDENT;
				g.drawImage(icon4, getOffsetY() + 2, getBaseY(),
						Graphics.TOP | Graphics.LEFT);
				Geometry.drawText(
						g,
						label,
						getOffsetY() + LEFT_OFFSET,
						getBaseY() + Layout.TEXT_OFFSET_Y,
						getOffsetY() + LEFT_OFFSET,
						getBaseY() + Layout.TEXT_OFFSET_Y,
						getOffsetY() + LEFT_OFFSET
								+ Layout.SCREEN_WIDTH,
						getBaseY() + 30 + Layout.TEXT_OFFSET_Y,
						Layout.FONT);
			}
		}

		Display2.drawDecor(g);
		// The clip is reset to the full screen so the next row is not limited by clipping left
		// over from drawing.
		g.setClip(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
	}

	public final void update() {
		// Only an empty string blocks the menu; a null actionUrl still opens it. The label is
		// passed as the game id and actionUrl as the title.
		if (!"".equals(actionUrl))
			GameLoader.gameCanvas.show(ActionBuilder.create().buildStateAction(label,
					active, secure, actionUrl, stateIndex));
	}

	public final int getItemHeight() {
		return Layout.ITEM_HEIGHT;
	}
}
