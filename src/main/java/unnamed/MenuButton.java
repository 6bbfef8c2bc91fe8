/*
 * Icon button for a menu. The constructor picks a pair of icons from GameLoader.gameData by
 * command number. paint draws one of the two icons depending on the selected flag, and when a
 * caption is set it also draws the caption, plus the subcaption if present, inside the button's
 * width. openDialog passes the stored item id to a new MenuCommandHandler and runs it. Size and
 * right/bottom edges come from normalImage, and the button draws nothing until setVisible(true) is
 * called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import common.GameLoader;

public final class MenuButton {
	/**
	 * Set from the constructor's second argument and passed to the command handler in openDialog.
	 */
	private int itemId = 0;

	private Image normalImage = null;

	private Image selectedImage = null;

	private int x = 0;

	private int y = 0;

	private boolean visible = false;

	private boolean selected = false;

	private String caption = null;

	private String subcaption = null;

	private int captionOffsetX = 0;

	private int subcaptionOffsetX = 0;

	private int subcaptionOffsetY = 0;

	private int captionHeight = 0;

	/**
	 * Clip rectangle saved before the caption is drawn and put back afterwards.
	 */
	private int savedClipX;

	private int savedClipY;

	private int savedClipHeight;

	private int savedClipWidth;

	public MenuButton(int docCommand, int x) {
		// The parameter named x becomes the item id; the screen position is set separately through
		// setX.
		itemId = x;

		switch (docCommand) {
		case 0:
			normalImage = GameLoader.gameData.icon0Normal;
			selectedImage = GameLoader.gameData.icon0Selected;
			break;
		case 1:
			normalImage = GameLoader.gameData.icon1Normal;
			selectedImage = GameLoader.gameData.icon1Selected;
			break;
		case 2:
			normalImage = GameLoader.gameData.icon2Normal;
			selectedImage = GameLoader.gameData.icon2Selected;
			break;
		case 3:
			normalImage = GameLoader.gameData.icon3Normal;
			selectedImage = GameLoader.gameData.icon3Selected;
			break;
		case 4:
			normalImage = GameLoader.gameData.icon4Normal;
			selectedImage = GameLoader.gameData.icon4Selected;
			break;
		// Commands 5 and 23 share the same pair of icons.
		case 5:
		case 23:
			normalImage = GameLoader.gameData.icon5Normal;
			selectedImage = GameLoader.gameData.icon5Selected;
			break;
		case 6:
			normalImage = GameLoader.gameData.icon6Normal;
			selectedImage = GameLoader.gameData.icon6Selected;
			break;
		case 7:
			normalImage = GameLoader.gameData.icon7Normal;
			selectedImage = GameLoader.gameData.icon7Selected;
			break;
		case 8:
			normalImage = GameLoader.gameData.icon8Normal;
			selectedImage = GameLoader.gameData.icon8Selected;
			break;
		case 9:
			normalImage = GameLoader.gameData.icon9Normal;
			selectedImage = GameLoader.gameData.icon9Selected;
			break;
		case 10:
			normalImage = GameLoader.gameData.icon10Normal;
			selectedImage = GameLoader.gameData.icon10Selected;
			break;
		case 11:
			normalImage = GameLoader.gameData.icon11Normal;
			selectedImage = GameLoader.gameData.icon11Selected;
			break;
		case 12:
			normalImage = GameLoader.gameData.icon12Normal;
			selectedImage = GameLoader.gameData.icon12Selected;
			break;
		case 13:
			normalImage = GameLoader.gameData.icon13Normal;
			selectedImage = GameLoader.gameData.icon13Selected;
			break;
		case 14:
			normalImage = GameLoader.gameData.icon14Normal;
			selectedImage = GameLoader.gameData.icon14Selected;
			break;
		case 15:
			normalImage = GameLoader.gameData.icon15Normal;
			selectedImage = GameLoader.gameData.icon15Selected;
			break;
		case 20:
			normalImage = GameLoader.gameData.icon20Normal;
			selectedImage = GameLoader.gameData.icon20Selected;
			break;
		// Command 22 and any command not listed leave both images null. paint, getRight and
		// getBottom all read normalImage.
		case 22:
			break;
		case 24:
			normalImage = GameLoader.gameData.icon24Normal;
			selectedImage = GameLoader.gameData.icon24Selected;
			break;
		case 225:
			normalImage = GameLoader.gameData.icon225Normal;
			selectedImage = GameLoader.gameData.icon225Selected;
			break;
		default:
		}
	}

	public final void paint(Graphics g) {
		if (visible) {
			// When selected, the button draws normalImage and captions. Otherwise it draws
			// selectedImage and no captions.
			if (selected) {
				g.drawImage(normalImage, x, y, Graphics.TOP | Graphics.LEFT);

				if (caption != null) {
					// The clip is saved here so that later drawing uses the caller's clip again,
					// whatever the text calls leave set.
					savedClipX = g.getClipX();
					savedClipY = g.getClipY();
					savedClipHeight = g.getClipHeight();
					savedClipWidth = g.getClipWidth();

					// A caption alone goes CAPTION_OFFSET_Y below the top. With a subcaption, the
					// caption moves the same distance above the top, and the subcaption sits
					// subcaptionOffsetY lower. Its bounds allow two caption heights.
					if (subcaption == null) {
						Geometry.drawText(g, caption, x + captionOffsetX, y + Layout.CAPTION_OFFSET_Y,
								x, Layout.CAPTION_OFFSET_Y, x + normalImage.getWidth(), y + Layout.CAPTION_OFFSET_Y + captionHeight,
								(byte) 1);
					} else {
						Geometry.drawText(g, caption, x + captionOffsetX, y - Layout.CAPTION_OFFSET_Y,
								x, Layout.CAPTION_OFFSET_Y, x + normalImage.getWidth(), y - Layout.CAPTION_OFFSET_Y + captionHeight,
								(byte) 1);
						Geometry.drawText(g, subcaption, x + subcaptionOffsetX, y - Layout.CAPTION_OFFSET_Y
								+ subcaptionOffsetY, x, Layout.CAPTION_OFFSET_Y, x + normalImage.getWidth(), y
								- Layout.CAPTION_OFFSET_Y + 2 * captionHeight, (byte) 1);
					}

					g.setClip(savedClipX, savedClipY, savedClipWidth,
							savedClipHeight);
				}
			} else
				g.drawImage(selectedImage, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void openDialog() {
		// A new handler is made on every call. setSettings must run before handleCommand so the
		// command knows which item it is for.
		MenuCommandHandler cmdHandler = new MenuCommandHandler();

		cmdHandler.setSettings(itemId);

		cmdHandler.handleCommand();
	}

	public final int getItemId() {
		return itemId;
	}

	public final void setSelected(boolean select) {
		this.selected = select;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final int getX() {
		return x;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final int getY() {
		return y;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final int getRight() {
		// Edges are measured from normalImage, so both icons are assumed to have the same size.
		return x + normalImage.getWidth();
	}

	public final int getBottom() {
		return y + normalImage.getHeight();
	}
}
