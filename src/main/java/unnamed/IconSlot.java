/*
 * A selectable icon at a screen position: the constructor picks an image pair by slot id, paint
 * draws the main image with up to two clipped label lines when selected and altImage alone when
 * not, and openScreen hands the stored kind to a new MenuCommandHandler to run its action. Nothing
 * draws until setVisible(true), and the position comes from setX and setY.
 */
package unnamed;

import common.GameLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconSlot {
	/**
	 * Set once in the constructor and used as the MenuCommandHandler id in openScreen.
	 */
	private int kind = 0;

	private Image image = null;

	private Image altImage = null;

	private int x = 0;

	private int y = 0;

	/**
	 * Both flags start false, so a new slot draws nothing until made visible, and then shows
	 * altImage until selected.
	 */
	private boolean visible = false;

	private boolean selected = false;

	/**
	 * Scratch copies of the Graphics clip, written and read only within one paint call.
	 */
	private int clipX;

	private int clipY;

	private int clipHeight;

	private int clipWidth;

	/**
	 * A null text draws no label; when subText is also set the label takes two lines, text above
	 * subText.
	 */
	private String text = null;

	private String subText = null;

	private int textOffsetX = 0;

	private int subOffsetX = 0;

	private int subOffsetY = 0;

	private int textHeight = 0;

	// ---------------------------------------------------------------

	public IconSlot(int slotId, int kind) {
		this.kind = kind;
		// Id 25 reuses slot 4's images and ids 5 and 23 share one pair; id 22 and any id with no
		// case leave image and altImage null, and getRight and getBottom dereference image.
		switch (slotId) {
			case 0:
				image = ImageLoader.getImage(ImageLoader.SLOT_0);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_0_ALT);
				return;
			case 1:
				image = ImageLoader.getImage(ImageLoader.SLOT_1);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_1_ALT);
				return;
			case 2:
				image = ImageLoader.getImage(ImageLoader.SLOT_2);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_2_ALT);
				return;
			case 3:
				image = ImageLoader.getImage(ImageLoader.SLOT_3);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_3_ALT);
				return;
			case 4:
				image = ImageLoader.getImage(ImageLoader.SLOT_4);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_4_ALT);
				return;
			case 25:
				image = ImageLoader.getImage(ImageLoader.SLOT_4);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_4_ALT);
				return;
			case 5:
			case 23:
				image = ImageLoader.getImage(ImageLoader.SLOT_5);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_5_ALT);
				return;
			case 6:
				image = ImageLoader.getImage(ImageLoader.SLOT_6);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_6_ALT);
				return;
			case 7:
				image = ImageLoader.getImage(ImageLoader.SLOT_7);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_7_ALT);
				return;
			case 8:
				image = ImageLoader.getImage(ImageLoader.SLOT_8);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_8_ALT);
				return;
			case 9:
				image = ImageLoader.getImage(ImageLoader.SLOT_9);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_9_ALT);
				return;
			case 10:
				image = ImageLoader.getImage(ImageLoader.SLOT_10);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_10_ALT);
				return;
			case 11:
				image = ImageLoader.getImage(ImageLoader.SLOT_11);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_11_ALT);
				return;
			case 12:
				image = ImageLoader.getImage(ImageLoader.SLOT_12);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_12_ALT);
				return;
			case 13:
				image = ImageLoader.getImage(ImageLoader.SLOT_13);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_13_ALT);
				return;
			case 14:
				image = ImageLoader.getImage(ImageLoader.SLOT_14);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_14_ALT);
				return;
			case 15:
				image = ImageLoader.getImage(ImageLoader.SLOT_15);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_15_ALT);
				return;
			case 22:
				return;
			case 20:
				image = ImageLoader.getImage(ImageLoader.SLOT_20);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_20_ALT);
				return;
			case 24:
				image = ImageLoader.getImage(ImageLoader.SLOT_24);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_24_ALT);
				return;
			case 225:
				image = ImageLoader.getImage(ImageLoader.SLOT_225);
				altImage = ImageLoader.getImage(ImageLoader.SLOT_225_ALT);
				return;
		}
	}

	// ---------------------------------------------------------------

	public final void paint(Graphics g) {
		if (visible) {
			if (selected) {
				g.drawImage(image, x, y, 20);
				if (text != null) {
					// The clip in force before the label calls is saved here and put back after
					// them, so whatever clip they leave does not carry into later drawing.
					clipX = g.getClipX();
					clipY = g.getClipY();
					clipHeight = g.getClipHeight();
					clipWidth = g.getClipWidth();
					if (subText == null) {
						// A single line sits labelGap below y, in a box running from x to the
						// image's right edge and textHeight tall.
						MathUtil.drawClippedText(g, text, x + textOffsetX, y
								+ Layout.labelGap, x, Layout.labelGap, x
								+ image.getWidth(), y + Layout.labelGap
								+ textHeight, (byte) 1);
					} else {
						// With two lines both move up to start labelGap above y; the second line's
						// box ends at y - labelGap + 2 * textHeight, so 24 pixels below the start
						// for a textHeight of 12, and subOffsetY shifts that line down within it.
						MathUtil.drawClippedText(g, text, x + textOffsetX, y
								- Layout.labelGap, x, Layout.labelGap, x
								+ image.getWidth(), y - Layout.labelGap
								+ textHeight, (byte) 1);
						MathUtil.drawClippedText(g, subText, x + subOffsetX, y
								- Layout.labelGap + subOffsetY, x,
								Layout.labelGap, x + image.getWidth(), y
										- Layout.labelGap + (textHeight << 1),
								(byte) 1);
					}
					g.setClip(clipX, clipY, clipWidth, clipHeight);
				}
			} else {
				g.drawImage(altImage, x, y, 20);
			}
		}
	}

	// ---------------------------------------------------------------

	public final void openScreen() {
		// A new handler is built on each call and given kind as its id before its action runs.
		final MenuCommandHandler launcher = new MenuCommandHandler();
		launcher.setId(kind);
		launcher.runSelectedAction();
	}

	// ---------------------------------------------------------------

	public final int getKind() {
		return kind;
	}

	// ---------------------------------------------------------------

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	// ---------------------------------------------------------------

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	// ---------------------------------------------------------------

	public final int getX() {
		return x;
	}

	// ---------------------------------------------------------------

	public final void setX(int x) {
		this.x = x;
	}

	// ---------------------------------------------------------------

	public final int getY() {
		return y;
	}

	// ---------------------------------------------------------------

	public final void setY(int y) {
		this.y = y;
	}

	// ---------------------------------------------------------------

	public final int getRight() {
		// Right and bottom edges come from the main image's size, even while altImage is the one
		// drawn.
		return x + image.getWidth();
	}

	// ---------------------------------------------------------------

	public final int getBottom() {
		return y + image.getHeight();
	}

	// ---------------------------------------------------------------
}
