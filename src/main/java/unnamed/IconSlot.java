package unnamed;

import common.GameLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A positioned icon. It draws image when selected and altImage when not, with optional label text
 * when selected.
 */
public final class IconSlot {
	private int kind = 0;

	private Image image = null;

	private Image altImage = null;

	private int x = 0;

	private int y = 0;

	private boolean visible = false;

	private boolean selected = false;

	private int clipX;

	private int clipY;

	private int clipHeight;

	private int clipWidth;

	private String text = null;

	private String subText = null;

	private int textOffsetX = 0;

	private int subOffsetX = 0;

	private int subOffsetY = 0;

	private int textHeight = 0;

	// ---------------------------------------------------------------

	public IconSlot(int slotId, int kind) {
		this.kind = kind;
		switch (slotId) {
			case 0:
				image = GameLoader.gameState.slot0Image;
				altImage = GameLoader.gameState.slot0AltImage;
				return;
			case 1:
				image = GameLoader.gameState.slot1Image;
				altImage = GameLoader.gameState.slot1AltImage;
				return;
			case 2:
				image = GameLoader.gameState.slot2Image;
				altImage = GameLoader.gameState.slot2AltImage;
				return;
			case 3:
				image = GameLoader.gameState.slot3Image;
				altImage = GameLoader.gameState.slot3AltImage;
				return;
			case 4:
				image = GameLoader.gameState.slot4Image;
				altImage = GameLoader.gameState.slot4AltImage;
				return;
			case 25:
				image = GameLoader.gameState.slot4Image;
				altImage = GameLoader.gameState.slot4AltImage;
				return;
			case 5:
			case 23:
				image = GameLoader.gameState.slot5Image;
				altImage = GameLoader.gameState.slot5AltImage;
				return;
			case 6:
				image = GameLoader.gameState.slot6Image;
				altImage = GameLoader.gameState.slot6AltImage;
				return;
			case 7:
				image = GameLoader.gameState.slot7Image;
				altImage = GameLoader.gameState.slot7AltImage;
				return;
			case 8:
				image = GameLoader.gameState.slot8Image;
				altImage = GameLoader.gameState.slot8AltImage;
				return;
			case 9:
				image = GameLoader.gameState.slot9Image;
				altImage = GameLoader.gameState.slot9AltImage;
				return;
			case 10:
				image = GameLoader.gameState.slot10Image;
				altImage = GameLoader.gameState.slot10AltImage;
				return;
			case 11:
				image = GameLoader.gameState.slot11Image;
				altImage = GameLoader.gameState.slot11AltImage;
				return;
			case 12:
				image = GameLoader.gameState.slot12Image;
				altImage = GameLoader.gameState.slot12AltImage;
				return;
			case 13:
				image = GameLoader.gameState.slot13Image;
				altImage = GameLoader.gameState.slot13AltImage;
				return;
			case 14:
				image = GameLoader.gameState.slot14Image;
				altImage = GameLoader.gameState.slot14AltImage;
				return;
			case 15:
				image = GameLoader.gameState.slot15Image;
				altImage = GameLoader.gameState.slot15AltImage;
				return;
			case 22:
				return;
			case 20:
				image = GameLoader.gameState.slot20Image;
				altImage = GameLoader.gameState.slot20AltImage;
				return;
			case 24:
				image = GameLoader.gameState.slot24Image;
				altImage = GameLoader.gameState.slot24AltImage;
				return;
			case 225:
				image = GameLoader.gameState.slot225Image;
				altImage = GameLoader.gameState.slot225AltImage;
				return;
		}
	}

	// ---------------------------------------------------------------

	public final void paint(Graphics g) {
		// A hidden slot draws nothing, whatever its selection.
		if (visible) {
			if (selected) {
				g.drawImage(image, x, y, 20);
				if (text != null) {
					// drawText is given a bounding box, so the caller's clip is saved here and
					// restored after the text.
					clipX = g.getClipX();
					clipY = g.getClipY();
					clipHeight = g.getClipHeight();
					clipWidth = g.getClipWidth();
					// A single line sits labelGap below y. With subText, both lines move up by
					// labelGap. Example: y=100, labelGap=4, textHeight=12 gives box bottoms at 108
					// and 120.
					if (subText == null) {
						MathUtil.drawClippedText(g, text, x + textOffsetX, y
								+ Layout.labelGap, x, Layout.labelGap, x
								+ image.getWidth(), y + Layout.labelGap
								+ textHeight, (byte) 1);
					} else {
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
		// Each call builds a new opener, so no state carries over between openings.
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
		// The right and bottom edges use the selected image's size, even while altImage is shown.
		return x + image.getWidth();
	}

	// ---------------------------------------------------------------

	public final int getBottom() {
		return y + image.getHeight();
	}

	// ---------------------------------------------------------------
}
