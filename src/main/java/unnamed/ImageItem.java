package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import common.GameLoader;
import common.PaintUtil;
import common.ResourceReader;

/**
 * Image widget class
 * 
 */
public final class ImageItem extends Component2 {
	private Image image = null;

	private boolean visible2 = true;

	private boolean bordered = false;

	/**
	 * With jarImage false the image loads through StringUtil and the widget takes full-screen
	 * size. With true it reads the resource bytes and takes the image's own size.
	 */
	public ImageItem(String fileName, boolean jarImage) {
		this(fileName, jarImage, false);
	}

	private ImageItem(String fileName, boolean jarImage,
			boolean asHelpScreen) {
		try {
			if (jarImage == false) {
				image = StringUtil.loadImage(null, fileName);
				setWidth(Layout.SCREEN_WIDTH);
				setHeight(Layout.SCREEN_HEIGHT);
			} else {
				byte[] imageData = ResourceReader.readBytes(fileName);
				ByteArrayInputStream inputStream = new ByteArrayInputStream(imageData);
				image = Image.createImage(inputStream);
				inputStream.close();
				setWidth(image.getWidth());
				setHeight(image.getHeight());
			}
			setBordered(false);
		} catch (Exception e) {
			CreditsScreen errorScreen = new CreditsScreen(
					GameLoader.gameCanvas.getCurrentScreen(),
					Strings.get(Strings.MESSAGE_LOAD_ERROR));
			errorScreen.getTitle().setTextSize(40);
			GameLoader.gameCanvas.show(errorScreen);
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
	 * Sends a log request with the file name and takes full-screen size; no image is set here.
	 */
	public ImageItem(String helpFile) {
		GameClient gameClient = new GameClient();
		GameClient.sendLogRequest(helpFile);
		setWidth(Layout.SCREEN_WIDTH);
		setHeight(Layout.SCREEN_HEIGHT);
	}

	/**
	 * A border adds 1 px on each side, so the widget grows by 2 px in each dimension. Each
	 * constructor calls this once, after the size is set.
	 */
	private void setBordered(boolean bordered) {
		this.bordered = bordered;

		if (this.bordered) {
			setWidth(getWidth() + 2);
			setHeight(getHeight() + 2);
		}
	}

	public final void paint(Graphics g) {
		if (visible2) {
			g.drawImage(image, x, getY(), Graphics.TOP | Graphics.LEFT);

			if (bordered) {
				PaintUtil
						.drawFrame(g, x - 1, getY() - 1, image.getWidth() + 2,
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

	/**
	 * The original image is replaced by the scaled copy, so repeated resizes resample an already
	 * scaled image.
	 */
	public final void resize(int width, int height) {
		image = PaintUtil.scaleImage(image, width, height);
		setHeight(height);
		setWidth(width);
	}
}
