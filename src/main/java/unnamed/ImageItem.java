/*
 * Component that paints a single image at its position, with an optional one-pixel frame drawn
 * outside the image. Its size comes from the whole screen or from the image, and a border adds 2
 * pixels to each dimension. When a file fails to load, the constructor does not throw; it replaces
 * the current screen with a load-error dialog. resize swaps in a scaled copy of the image and
 * takes the new size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import common.GameLoader;
import common.GraphicsHelper;

/**
 * Image widget class
 * 
 */
public final class ImageItem extends Component {
	private Image image = null;

	/**
	 * Only paint reads this flag; when it is false, nothing is drawn.
	 */
	private boolean visible2 = true;

	private boolean bordered = false;

	/**
	 * With jarImage false the image loads through SpriteNode and the widget takes full-screen
	 * size. With true it reads the resource bytes and takes the image's own size.
	 */
	public ImageItem(String fileName, boolean jarImage) {
		this(fileName, jarImage, false);
	}

	/**
	 * Any exception during loading shows the error dialog instead. The widget then keeps whatever
	 * size it had set before the failure.
	 */
	private ImageItem(String fileName, boolean jarImage,
			boolean asHelpScreen) {
		try {
			if (jarImage == false) {
				image = SpriteNode.loadImage(null, fileName);
				setWidth(Layout.SCREEN_WIDTH);
				setHeight(Layout.SCREEN_HEIGHT);
			} else {
				// This path reads the resource through Image.createImage and takes its size from
				// the loaded image.
				image = Image.createImage(fileName);
				setWidth(image.getWidth());
				setHeight(image.getHeight());
			}
			setBordered(false);
		} catch (Exception e) {
			DialogScreen errorScreen = new DialogScreen(
					GameLoader.canvas.getCurrentScreen(),
					Strings.get(Strings.MESSAGE_LOAD_ERROR));
			GameLoader.canvas.setScreen(errorScreen);
		}
	}

	public ImageItem(Image image) {
		this(image, false);
	}

	public ImageItem(Image image, boolean bordered) {
		this.image = image;
		setWidth(this.image.getWidth());
		setHeight(this.image.getHeight());
		setBordered(bordered);
	}

	/**
	 * Sends the help file name through GameServerClient.sendSilent and takes full-screen size. The
	 * image field stays null.
	 */
	public ImageItem(String helpFile) {
		GameServerClient.sendSilent(helpFile);
		setWidth(Layout.SCREEN_WIDTH);
		setHeight(Layout.SCREEN_HEIGHT);
	}

	private void setBordered(boolean bordered) {
		this.bordered = bordered;

		// The extra 2 pixels leave room for the frame that paint draws one pixel outside the image
		// on every side.
		if (this.bordered) {
			setWidth(getWidth() + 2);
			setHeight(getHeight() + 2);
		}
	}

	public final void paint(Graphics g) {
		if (visible2) {
			g.drawImage(image, x, getY(), Graphics.TOP | Graphics.LEFT);

			if (bordered) {
				// The frame is sized from the image, not from the widget, so it sits exactly one
				// pixel around the picture.
				GraphicsHelper
						.drawFramedBox(g, x - 1, getY() - 1, image.getWidth() + 2,
								image.getHeight() + 2, 1, 1,
								new int[] { 0xe1edfa });
			}
		}
	}

	public final boolean handleKey(int keyCode) {
		return false;
	}

	public final Image getImage() {
		return image;
	}

	public final void setImage(Image image) {
		this.image = image;
	}

	public final void setVisible2(boolean visible) {
		this.visible2 = visible;
	}

	public final void resize(int width, int height) {
		// After scaling, the widget takes the requested size exactly. A border set earlier no
		// longer adds its 2 pixels.
		image = GraphicsHelper.scaleImage(image, width, height);
		setHeight(height);
		setWidth(width);
	}
}
