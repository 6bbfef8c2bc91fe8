/*
 * Draws a single black or white disc in a board cell. The two disc images are static, so every
 * instance shares them. Any constructor loads them the first time, and again after resetImages has
 * cleared them. A feature flag decides whether the images come from the game data bank or from
 * named image files. The preview constructor sets no cell or colour, so such a disc keeps col and
 * row 0 and isWhite false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Disc
{
	// Color of the disc:
	// true = white
	// false = black
	public boolean isWhite;

	/**
	 * True only for discs made with the one-argument constructor; the positioned constructor
	 * clears it.
	 */
	public boolean isPreview = true;
	/**
	 * Zero-based column and row, converted from the one-based x and y passed to the positioned
	 * constructor.
	 */
	private int col;
	private int row;
	/**
	 * Each image is loaded only while its field is null, so the first Disc created loads it and
	 * later ones reuse it.
	 */
	private static Image whiteImage = null;
	private static Image blackImage = null;

	public Disc(GameDataLoader gameData)
	{
		if (Disc.whiteImage == null)		
			if(GameScreen2.isFeatureEnabled("com.Skiller.properties.isLargeFilesSupport"))
				Disc.whiteImage = gameData.loadImage(0x3);
			else
				Disc.whiteImage = StringUtil.loadImage(null, "reversi_white1.png");
		if (Disc.blackImage == null)
			if(GameScreen2.isFeatureEnabled("com.Skiller.properties.isLargeFilesSupport"))
				Disc.blackImage = gameData.loadImage(0x1);
			else
				Disc.blackImage = StringUtil.loadImage(null,
					"reversi_black1.png");
	}

	public Disc(final int x, final int y, final boolean isWhite, GameDataLoader gameData)
	{
		this.isPreview = false;
		// Board coordinates arrive one-based. For example, x=3 gives column 2.
		this.col = x - 1;
		this.row = y - 1;
		this.isWhite = isWhite;
		if (Disc.whiteImage == null)
		{
			if(GameScreen2.isFeatureEnabled("com.Skiller.properties.isLargeFilesSupport"))
				Disc.whiteImage = gameData.loadImage(0x3);
			else
				Disc.whiteImage = StringUtil.loadImage(null, "reversi_white1.png");
		}
			
		if (Disc.blackImage == null)
		{
			if(GameScreen2.isFeatureEnabled("com.Skiller.properties.isLargeFilesSupport"))
				Disc.blackImage = gameData.loadImage(0x1);
			else
				Disc.blackImage = StringUtil.loadImage(null,
					"reversi_black1.png");
		}
	}

	/**
	 * Draw the disc
	 * 
	 * @param g
	 *            Graphics to draw the disc
	 */
	public final void draw(final Graphics g)
	{
		if (this.isWhite)
		{
			// Cells are spaced CELL_WIDTH+2 apart. For example, column 2 with CELL_WIDTH 30 draws
			// at BOARD_X+64. Rows work the same way with CELL_HEIGHT.
			g
				.drawImage(Disc.whiteImage, (this.col * (Layout.CELL_WIDTH + 2))
					+ Layout.BOARD_X, (this.row * (Layout.CELL_HEIGHT + 2))
					+ Layout.BOARD_Y, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			g
				.drawImage(Disc.blackImage, (this.col * (Layout.CELL_WIDTH + 2))
					+ Layout.BOARD_X, (this.row * (Layout.CELL_HEIGHT + 2))
					+ Layout.BOARD_Y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Release all images for GC
	 */
	public static void resetImages()
	{
		// Images set to null here are reloaded by the next Disc constructor.
		Disc.whiteImage = null;
		Disc.blackImage = null;
	}
}
