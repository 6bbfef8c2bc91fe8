/*
 * One row of a paged list, either an item row with a name, author, date, title, icon and five-star
 * rating, or a message-only row built by the three-argument constructor. Item rows paint compact
 * when not active (name, author, date) and taller by Layout.ROW_EXPANDED_EXTRA when active, adding
 * the title, an icon fetched from the owner by imageUrl, and the stars. getHeight reports the same
 * expanded height, so getBottom and the marked divider follow the expansion. In right-to-left mode
 * each x position is mirrored against the screen width. activate passes itemId to
 * screenStack.closeGame when url is "0" and otherwise asks a new GameServerClient to join.
 */
package unnamed;

import common.GameLoader;
import common.GraphicsHelper;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListRow2 extends Row
{
	private Image emptyStar;
	private Image filledStar;

	private String label;
	private String title = null;
	private String author;
	private String date;
	private String url;
	private String imageUrl;

	private String itemId = null;
	private int rating = 0;

	private PagedListScreen owner;
	private int mode = 0;
	private String message;

	private boolean marked = false;

	private int tempX = 0;

	/**
	 * Creates a new ListRow2.
	 *
	 * @param owner this row's owner
	 * @param index position of this row in the list
	 */
	public ListRow2(PagedListScreen owner, int index, String label, String url, String itemId,
		int rating, String author, String date, String imageUrl)
	{
		super(owner);
		this.owner = owner;
		this.imageUrl = imageUrl;
		this.rowIndex = index;
		// Rows sit at fixed steps from Layout.LIST_TOP: index 2 is at LIST_TOP + 2 * ROW_HEIGHT,
		// whether or not an earlier row is expanded.
		setY(Layout.LIST_TOP + (this.rowIndex * Layout.ROW_HEIGHT));
		this.itemId = itemId;
		// The label argument becomes the title line shown only when active; the label field is
		// filled next with a name looked up by itemId.
		this.title = label;
		this.rating = rating;
		// itemId must parse as an int; a non-numeric id throws NumberFormatException here.
		this.label = GameLoader.screenStack.findTitle(Integer.parseInt(itemId));
		this.author = author;
		this.date = date;
		indicatorImage = ImageLoader.loadImage(ImageLoader.SELECTION_MARKER);
		// Star images are taken from the shared game state rather than loaded per row.
		emptyStar = GameLoader.gameState.emptyStar;
		filledStar = GameLoader.gameState.filledStar;
		this.url = url;
		// Only rows whose itemId is "0" are flagged as free.
		if (itemId.equals("0"))
			isFree = true;
		else
			isFree = false;
	}

	/**
	 * Creates a new ListRow2 that shows a single message.
	 *
	 * @param owner this row's owner
	 */
	public ListRow2(PagedListScreen owner, int index, String message)
	{
		super(owner);
		// Mode 1 marks a message row; setting it inactive sends paint to the message branch, and
		// activate ignores it because it acts only in mode 0.
		mode = 1;
		this.message = message;
		setInactive(true);
		this.rowIndex = index;
	}

	/**
	 * Sets this row's index.
	 */
	public final void setIndex(int index)
	{
		// Changes only the index used to pick the alternating fill colour; y was fixed in the
		// constructor and is not recomputed here.
		this.rowIndex = index;
	}
	
	/**
	 * Paints this row.
	 */
	public final void paint(Graphics g)
	{
		// set list item color
		g.setColor(new int[] { 16777215, 14806522 }[rowIndex % 2]);

		// render highlight
		if (isActive())
		{
			// Active rows fill the taller height that getHeight reports and draw the selection
			// marker at the row's top-left (anchor 20 is Graphics.TOP | LEFT).
			g.fillRect(0, getY(), Layout.SCREEN_WIDTH, Layout.ROW_HEIGHT + Layout.ROW_EXPANDED_EXTRA);
			g.drawImage(indicatorImage, getX() + 2, getY(), 20);
		}
		else
		{
			// fill rect based on list item color
			g.fillRect(0, getY(), Layout.SCREEN_WIDTH, Layout.ROW_HEIGHT);
		}

		// Inactive rows skip all item content; only message rows draw anything in that case.
		if (!isInactive())
		{
			// selected rows also show the title, icon and rating
			if (isActive())
			{
				// Horizontal room for the title: the span from the text start up to the star
				// column.
				int len = Layout.ROW_STARS_X - Layout.ROW_TEXT_X;

				if (Strings.isRightToLeft())
				{
					// Mirrored x is the screen width minus the text width, the row x and the
					// left-to-right offset, so text ends where it would start left-to-right; e.g.
					// width 240, text 60, getX 0, offset 10 gives 170.
					tempX = Layout.SCREEN_WIDTH - MathUtil.measureString(label, Layout.ROW_FONT)
						- getX() - Layout.ROW_TEXT_X;
					MathUtil.drawClippedText(g, label, tempX, getY() + Layout.ROW_TEXT_Y,
						tempX, getY() + Layout.ROW_TEXT_Y, tempX + 80,
						getY() + 40 + Layout.ROW_TEXT_Y, Layout.ROW_FONT);

					tempX = Layout.SCREEN_WIDTH - MathUtil.measureString(
						Strings.get(Strings.AUTHOR_LABEL) + author, Layout.ROW_FONT)
						- getX() - Layout.ROW_AUTHOR_X;
					MathUtil.drawClippedText(g, Strings.get(Strings.AUTHOR_LABEL)
						+ author, tempX, getY() + Layout.ROW_TEXT_Y,
						tempX, getY() + Layout.ROW_TEXT_Y, tempX + 170, getY() + 40
						+ Layout.ROW_TEXT_Y, Layout.ROW_FONT);

					tempX = Layout.SCREEN_WIDTH - MathUtil.measureString(
						Strings.get(Strings.DATE_LABEL) + date,
						Layout.ROW_FONT) - getX() - Layout.ROW_DATE_X;

					MathUtil.drawClippedText(g, Strings.get(Strings.DATE_LABEL)
						+ date, tempX, getY() + Layout.ROW_TEXT_Y, tempX,
						getY() + Layout.ROW_TEXT_Y, tempX + 170, getY() + 40
						+ Layout.ROW_TEXT_Y, Layout.ROW_FONT);

					tempX = Layout.SCREEN_WIDTH - MathUtil.measureString(title, (byte) 1)
						- getX() - Layout.ROW_TEXT_X;

					MathUtil.drawClippedText(g, title, tempX, getY() + Layout.ROW_TITLE_Y
						+ Layout.ROW_TEXT_Y, tempX, getY() + Layout.ROW_TITLE_Y + Layout.ROW_TEXT_Y, tempX + len,
						getY() + Layout.ROW_TITLE_Y + 20, (byte) 1);

					Image temp;

					if ((temp = owner.getImage(imageUrl)) != null)
					{
						
						// Mirrors the left-to-right icon position (getX + ROW_DATE_X +
						// ROW_ICON_GAP) by also subtracting the icon's own width.
						int x = Layout.SCREEN_WIDTH - temp.getWidth() - getX()
							- Layout.ROW_DATE_X - Layout.ROW_ICON_GAP;

						// Centres the icon on one text line: an icon 4 px shorter than the line
						// sits 2 px lower.
						int y = getY() + Layout.ROW_TITLE_Y + Layout.ROW_TEXT_Y
							+ (MathUtil.getLineHeight(Layout.ROW_FONT) - temp.getHeight()) / 2;

						// The clip is widened to the full screen so the icon is not cut by
						// whatever clip is currently set.
						g.setClip(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
						g.drawImage(temp, x, y, 20);
					}
				}
				else
				{
					MathUtil.drawClippedText(g, label, getX() + Layout.ROW_TEXT_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_TEXT_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_TEXT_X + 180, getY() + 40 + Layout.ROW_TEXT_Y, Layout.ROW_FONT);

					MathUtil.drawClippedText(g, Strings.get(Strings.AUTHOR_LABEL) + author, getX() + Layout.ROW_AUTHOR_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_AUTHOR_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_AUTHOR_X + 170, getY() + 40 + Layout.ROW_TEXT_Y, Layout.ROW_FONT);

					MathUtil.drawClippedText(g, Strings.get(Strings.DATE_LABEL) + date, getX() + Layout.ROW_DATE_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_DATE_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_DATE_X + 170, getY() + 40 + Layout.ROW_TEXT_Y, Layout.ROW_FONT);

					MathUtil.drawClippedText(g, title, getX() + Layout.ROW_TEXT_X, getY() + Layout.ROW_TITLE_Y + Layout.ROW_TEXT_Y, getX() + Layout.ROW_TEXT_X, getY() + Layout.ROW_TITLE_Y + Layout.ROW_TEXT_Y, getX() + Layout.ROW_TEXT_X + len, getY() + Layout.ROW_TITLE_Y + 40, (byte) 1);

					Image temp;

					if ((temp = owner.getImage(imageUrl)) != null)
					{
						int x = getX() + Layout.ROW_DATE_X + Layout.ROW_ICON_GAP;
						int y = getY() + Layout.ROW_TITLE_Y + Layout.ROW_TEXT_Y + (MathUtil.getLineHeight(Layout.ROW_FONT) - temp.getHeight()) / 2;

						g.setClip(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
						g.drawImage(temp, x, y, 20);
					}
				}

				// Stars use the full-screen clip; the first rating stars are filled and the rest
				// empty, so rating 3 gives three filled and two empty, 5 or more fills all five,
				// and 0 or less leaves all empty.
				g.setClip(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);

				// draw the rating stars
				for (int m = 0; m < 5; m++)
				{
					// check star rating
					if (m < rating)
					{
						// draw filled star
						g.drawImage(filledStar, getX() + Layout.ROW_STARS_X + m
							* Layout.STAR_SPACING, getY() + Layout.ROW_STARS_Y, 20);
					}
					else
					{
						// draw empty star
						g.drawImage(emptyStar, getX() + Layout.ROW_STARS_X + m
							* Layout.STAR_SPACING, getY() + Layout.ROW_STARS_Y, 20);
					}
				}
			}
			else
			{
				// Compact rows show only name, author and date, with no title, icon or stars.
				if (Strings.isRightToLeft())
				{
					tempX = Layout.SCREEN_WIDTH - MathUtil.measureString(label, Layout.ROW_FONT) - getX() - Layout.ROW_TEXT_X;
					MathUtil.drawClippedText(g, label, tempX, getY() + Layout.ROW_TEXT_Y, tempX, getY() + Layout.ROW_TEXT_Y, tempX + 80, getY() + 20 + Layout.ROW_TEXT_Y, Layout.ROW_FONT);

					tempX = Layout.SCREEN_WIDTH - MathUtil.measureString(Strings.get(Strings.AUTHOR_LABEL) + author, Layout.ROW_FONT) - getX() - Layout.ROW_AUTHOR_X;
					MathUtil.drawClippedText(g, Strings.get(Strings.AUTHOR_LABEL) + author, tempX, getY() + Layout.ROW_TEXT_Y, tempX, getY() + Layout.ROW_TEXT_Y, tempX + 70, getY() + 20 + Layout.ROW_TEXT_Y, Layout.ROW_FONT);

					tempX = Layout.SCREEN_WIDTH - MathUtil.measureString(Strings.get(Strings.DATE_LABEL) + date, Layout.ROW_FONT) - getX() - Layout.ROW_DATE_X;
					MathUtil.drawClippedText(g, Strings.get(Strings.DATE_LABEL) + date, tempX, getY() + Layout.ROW_TEXT_Y, tempX, getY() + Layout.ROW_TEXT_Y, tempX + 70, getY() + 20 + Layout.ROW_TEXT_Y, Layout.ROW_FONT);
				}
				else
				{
					MathUtil.drawClippedText(g, label, getX() + Layout.ROW_TEXT_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_TEXT_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_TEXT_X + 280, getY() + 20 + Layout.ROW_TEXT_Y, Layout.ROW_FONT);

					MathUtil.drawClippedText(g, Strings.get(Strings.AUTHOR_LABEL) + author, getX() + Layout.ROW_AUTHOR_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_AUTHOR_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_AUTHOR_X + 270, getY() + 20 + Layout.ROW_TEXT_Y, Layout.ROW_FONT);

					MathUtil.drawClippedText(g, Strings.get(Strings.DATE_LABEL) + date, getX() + Layout.ROW_DATE_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_DATE_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_DATE_X + 270, getY() + 20 + Layout.ROW_TEXT_Y, Layout.ROW_FONT);
				}

				// Resets the clip to the full screen before any later drawing, such as the
				// divider.
				g.setClip(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
			}
		}
		else
		{
			if (mode == 1)
			{
				// Message rows draw their single text with the full-screen clip.
				g.setClip(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
				MathUtil.drawClippedText(g, message, getX() + Layout.ROW_TEXT_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_TEXT_X, getY() + Layout.ROW_TEXT_Y, getX() + Layout.ROW_TEXT_X + 220, getY() + 20 + Layout.ROW_TEXT_Y, Layout.ROW_FONT);
			}
		}
		
		// see if this row is in a marked state
		if (marked)
			GraphicsHelper.drawDivider(g, getX(), getY() + getHeight() - 1, Layout.SCREEN_WIDTH);
	}

	/**
	 * Gets the height of this row.
	 *
	 * @return height in pixels
	 */
	public final int getHeight()
	{
		// Must agree with the fill in paint: the active row reports the extra height, so getBottom
		// and the divider move down with the expansion.
		return Layout.ROW_HEIGHT + (isActive() ? Layout.ROW_EXPANDED_EXTRA : 0);
	}

	/**
	 * Handles row selection.
	 */
	public final void activate()
	{
		if (mode == 0)
		{
			// When url is "0" the row passes its itemId to closeGame instead of joining; any
			// exception there, including a non-numeric id, shows an error dialog whose option list
			// carries action code 40.
			if (url.equals("0"))
			{
				try
				{
					GameLoader.screenStack.closeGame(Integer.parseInt(itemId));
					return;
				}
				catch (Exception e)
				{
					DialogScreen dialog = new DialogScreen(Strings.get(Strings.OPEN_ERROR));
					dialog.getOptionList().setActionCode(40);
					GameLoader.canvas.setScreen(dialog);
					return;
				}
			}

			// Every other mode 0 row has a new client join with url and itemId.
			GameServerClient client = new GameServerClient();
			client.joinGame(url, itemId);
		}
	}

	/**
	 * Marks or unmarks this row.
	 */
	public final void setMarked(boolean b)
	{
		// Only sets the flag; the divider at the row's bottom edge appears on the next paint.
		marked = b;
	}
}
