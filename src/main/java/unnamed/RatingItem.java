/*
 * Paints one row of a paged list: an icon with a label, five stars on the same line, and the extra
 * text on a second line, all mirrored when the layout is right-to-left. The constructor turns the
 * rate string into a star count and takes the shared star images from the game state. The row
 * index sets the y position through setIndex.
 */
package unnamed;

import common.GameLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RatingItem extends Row
{
	private String text = null;
	private Image icon;
	private int rating = 0;
	private String extraText = null;
	private Image emptyStar = null;
	private Image filledStar = null;
	private int textX = 0;
	
	public RatingItem(PagedListScreen paintingCollecctionScreen, int offsetFromTop, String listLabel, Image icon, int pictureCount, String description, String rate, String yearOfCreation)
	{
		
		super(paintingCollecctionScreen);
		setX(0);
		setIndex(offsetFromTop);
		// The rate string must parse as an int, or NumberFormatException is thrown. Integer
		// division by 10 gives the star count, so "45" becomes 4 and "9" becomes 0.
		int ratingIndex = Integer.parseInt(rate);
		rating = ratingIndex/10;
		extraText = yearOfCreation;
		text = listLabel;
		this.icon = icon;
		this.emptyStar = GameLoader.gameState.emptyStar;
		this.filledStar = GameLoader.gameState.filledStar;
	}

	/**
	 * Sets the row index and moves the item to the y position of that row.
	 * @param val the new row index
	 */
	public final void setIndex(final int val)
	{
		rowIndex = val;
		// Rows are stacked evenly: index 2 places the row at firstRowY plus two row heights.
		setY(
			Layout.firstRowY + rowIndex * Layout.rowHeight
				);
	}
	
	/**
	 * Renders the rating row, including the icon, the text, the star rating
	 * and the extra text.
	 * 
	 * @see #setRowIndex(int)
	 */

	public final void paint(Graphics g)
	{
		// A row with an empty label draws nothing; only the clip reset at the end runs.
		if(!"".equals(text))
		{
			//draw separator
			g.setColor(0xe0e9f4);
			g.drawLine(Layout.marginX, getY()+Layout.separatorOffset - 1, Layout.screenWidth - Layout.marginX, getY()+Layout.separatorOffset - 1);
			//draw this item's image and text
			Graphics clipG = g;
			RatingItem blipg = this;
			if (Strings.isRtl()) {
				// In right-to-left layout the icon sits at the right edge, inset by its own width,
				// the item x and the gap. textX is then reused for the right-aligned label start.
				blipg.textX = Layout.screenWidth - blipg.icon.getWidth() - blipg.getX() - Layout.iconGap;
				clipG.drawImage(blipg.icon, blipg.textX, blipg.getY(), Graphics.TOP | Graphics.LEFT);
				blipg.textX = (Layout.screenWidth - MathUtil.measureString(blipg.text, Layout.textFont)) - blipg.getX() - Layout.padding;
				MathUtil.drawClippedText(clipG, blipg.text, blipg.textX, blipg.getY() + Layout.textOffsetY, blipg.textX, blipg.getY() + Layout.textOffsetY, blipg.textX+Layout.screenWidth, blipg.getY() + 23 + Layout.textBottomPad, Layout.textFont);	
			} else {
				clipG.drawImage(blipg.icon, Layout.iconOffsetX + (blipg.getX()), blipg.getY(), Graphics.TOP | Graphics.LEFT);
				MathUtil.drawClippedText(clipG, blipg.text, Layout.padding + (blipg.getX()), blipg.getY() + Layout.textOffsetY, Layout.padding + (blipg.getX()), blipg.getY() + Layout.textOffsetY, Layout.padding + (blipg.getX()) + Layout.screenWidth, blipg.getY() + 23 + Layout.textBottomPad, Layout.textFont);
			}
			clipG.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
			// There are always five star slots, and slot i is filled when i < rating. A rating of
			// 3 fills slots 0 to 2, and any rating of 5 or more fills all five.
			for (int i = 0; i < 5; i ++)
			{
				if (Strings.isRtl()) {
					// The right-to-left stars span from starsX minus five spacings up to starsX.
					// This mirrors the left-to-right run, which starts at screenWidth minus
					// starsX.
					clipG.drawImage((i < blipg.rating ? blipg.filledStar : blipg.emptyStar),
							(Layout.starsX - ((5) * Layout.starSpacing)) + (i * Layout.starSpacing),
							blipg.getY() + Layout.textOffsetY - 1,
							Graphics.TOP | Graphics.LEFT
					);
				} else {
					clipG.drawImage((i < blipg.rating ? blipg.filledStar : blipg.emptyStar),
						(Layout.screenWidth - Layout.starsX) + (i * Layout.starSpacing),
						blipg.getY() + Layout.textOffsetY - 1,
						Graphics.TOP | Graphics.LEFT
				);
				}
			
		}
			// draw the extra text
			if (Strings.isRtl()) {
				// The extra text is measured with font 1, the same font it is drawn with, so its
				// right edge lines up.
				blipg.textX = (Layout.screenWidth - MathUtil.measureString(blipg.extraText, (byte) 1)) - blipg.getX() - Layout.padding;
				MathUtil.drawClippedText(clipG, blipg.extraText, blipg.textX, blipg.getY() + Layout.extraTextOffsetY, blipg.textX, blipg.getY() + Layout.extraTextOffsetY, blipg.textX+Layout.screenWidth, blipg.getY() + 43 + Layout.textBottomPad, (byte) 1);	
			} else {
				MathUtil.drawClippedText(clipG, blipg.extraText, Layout.padding + (blipg.getX()), blipg.getY() + Layout.extraTextOffsetY, Layout.padding + (blipg.getX()), blipg.getY() + Layout.extraTextOffsetY, Layout.padding + (blipg.getX()) + Layout.screenWidth, blipg.getY() + 43 + Layout.textBottomPad, (byte) 1);
			}
			ScreenCanvas.setFullClip(clipG);
			}
		g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
	}
	
	/**
	 * empty implementation
	 */
	public final void activate() {
		
	}
}
