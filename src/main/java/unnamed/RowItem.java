/*
 * Draws one row of a paged list and turns its selection into an on-screen action. Each row gets a
 * background that alternates by position, an icon, an optional image fetched from the owning page
 * by key, a title that scrolls back and forth when wider than its allotted width, a sub-text, and
 * either five rating stars or, for kind 3, a centred label with an optional badge. Scrolling runs
 * off the canvas timer: showMenu starts it, onEvent marks the row pressed and refreshes the
 * canvas, and each paint that sees the press moves the title one pixel. update stops that timer
 * before building the kind's action, and the dirty flag suppresses both text drawing and actions.
 */
package unnamed;

import common.GameLoader;
import common.PaintUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RowItem extends Component implements Listener
{
	private Image emptyStar = null;
	private Image filledStar = null;
	private Image badge = null;
	private Image avatar = null;
	/**
	 * Count of filled stars, taken as the constructor's rating divided by ten with integer
	 * division.
	 */
	private int rating = 0;
	private String text = null;
	private String subText = null;
	private String link = null;
	private int rowHeight = 0;
	private boolean movingRight = true;
	private int kind = 0; // 0 = link, 1 = number, 2 = SMS invite, 3 = label with badge
	private PagedListScreen page;
	private String imageKey;
	/**
	 * Widest the title may be before it overflows and starts to scroll; chosen per kind by the
	 * constructors.
	 */
	private int textMaxWidth;
	private String label = "";
	private byte fontSize = 2;
	private int textX = 0;
	private boolean pressed = false;
	private int imageY = 0;
	private int imageWidth = 0;
	private boolean overflows = false;
	/**
	 * Set when text metrics or the page image must be recomputed; paint does that work once and
	 * clears it.
	 */
	private boolean needsLayout = true;

	private int textWidth;
	private int starOffset = 0;
	private int labelX;
	/**
	 * Horizontal start of the scrolling title; MAX_VALUE means unset, and paint then starts it at
	 * sliderMaxX.
	 */
	private int sliderX = Integer.MAX_VALUE;
	private int sliderMinX;
	private int sliderMaxX;

	public RowItem(PagedListScreen page, int kind, int position, int badgeIndex, String text, String label,
			String imageKey)
	{
		super(page);
		this.page = page;
		this.imageKey = imageKey;
		this.kind = kind;
		this.position = position;
		this.text = text;
		this.label = label;
		// Rows stack from Config.listTop: position 3 sits at listTop plus three plain row heights,
		// and that height is kept for setPosition and getItemHeight.
		setBaseY(Config.listTop + this.position * (rowHeight = Config.plainRowHeight));
		// kind 2 gets a fixed width of 110, kind 3 the labelled title width, other kinds the plain
		// title width.
		if (this.kind != 2)
		{
			if (this.kind == 3)
			{
				textMaxWidth = Config.labelledTitleMaxWidth;
			} else
			{
				textMaxWidth = Config.titleMaxWidth;
			}
		} else
		{
			textMaxWidth = 110;
		}
		Text.getWidth(this.text, fontSize);
		icon = GameLoader.gameData.getImage(ImageIds.rowIcon);
		// Only badge indexes 1 to 3 pick an image, from the zero-based badge table; index 1 also
		// switches to the large font.
		if (badgeIndex > 0 && badgeIndex <= 3)
		{
			badge = GameLoader.gameData.badgeImages[badgeIndex - 1];
		}
		if (badgeIndex == 1)
		{
			setLargeFont(true);
		}
	}

	public RowItem(PagedListScreen page, int kind, int position, String text, String link, int rating,
			String subText, String imageKey)
	{
		super(page);
		this.page = page;
		this.imageKey = imageKey;
		this.kind = kind;
		dirty = false;
		this.position = position;
		setBaseY(Config.listTop + this.position * (rowHeight = Config.ratedRowHeight));
		this.text = text;
		// A rating of 45 gives 4 filled stars; values from 50 up fill all five slots.
		this.rating = rating / 10;
		this.subText = subText;
		if (this.kind != 2)
		{
			textMaxWidth = Config.titleMaxWidth;
			// For kinds other than 2 subText must not be null; the codes 100 to 104 become their
			// localized strings, and the result is cut to fit between the sub-text column and the
			// right edge.
			if (this.subText.equals("100"))
			{
				this.subText = Strings.get(Strings.code100);
			} else if (this.subText.equals("101"))
			{
				this.subText = Strings.get(Strings.code101);
			} else if (this.subText.equals("102"))
			{
				this.subText = Strings.get(Strings.code102);
			} else if (this.subText.equals("103"))
			{
				this.subText = Strings.get(Strings.code103);
			} else if (this.subText.equals("104"))
			{
				this.subText = Strings.get(Strings.code104);
			}
			this.subText = PaintUtil.truncateText(this.subText,
					Config.screenWidth - getOffsetY() - 4 - Config.subTextOffsetX, (byte) 1);
		} else
		{
			textMaxWidth = 110;
		}
		icon = GameLoader.gameData.getImage(ImageIds.rowIcon);
		emptyStar = GameLoader.gameData.emptyStarImage;
		filledStar = GameLoader.gameData.filledStarImage;
		this.link = link;
		Text.getWidth(this.text, fontSize);
	}

	public final void setLargeFont(boolean unused)
	{
		// Forces font size 3 and requests a new layout so the next paint remeasures the title and
		// image offset with this font.
		fontSize = 3;
		needsLayout = true;
	}

	public RowItem(PagedListScreen page, int kind, int position, String text, String link, int rating,
			String subText, boolean dirty)
	{
		// Always passes rating 0 and a fixed image key, then sets the inherited dirty flag, so
		// paint draws only background and icon and update triggers no action.
		this(page, kind, position, text, link, 0, subText, "S++");
		super.dirty = true;
	}

	public final void setPosition(int position)
	{
		this.position = position;
		// Uses the row height fixed by the constructor, so rated and plain rows keep their own
		// spacing.
		setBaseY(Config.listTop + position * rowHeight);
	}

	private void showMenu()
	{
		// The canvas holds one timer; a new one is created, with this row passed to it, and
		// started once only when none exists.
		if (GameLoader.gameCanvas.getTimer() == null)
		{
			TaskRunner menuRunner = GameLoader.gameCanvas.createTimer(this, 50);
			menuRunner.startOnce();
		}
	}

	private void closeMenu()
	{
		// Stops the canvas timer and rewinds the scroll: direction resets and the MAX_VALUE
		// sentinel makes the next paint restart at sliderMaxX.
		if (GameLoader.gameCanvas.getTimer() != null)
		{
			GameLoader.gameCanvas.stopTimer();
			movingRight = true;
			sliderX = Integer.MAX_VALUE;
		}
	}

	public final void paint(Graphics gfx)
	{
		// Even positions get white and odd ones light blue, so adjacent rows alternate.
		int[] parity = new int[] { 0xFFFFFF, 0xE1EDFA };
		GameLoader.gameCanvas.resetClip2(gfx);
		gfx.setColor(parity[super.position % 2]);
		if (isVisible())
		{
			gfx.fillRect(0, getBaseY(), Config.screenWidth, rowHeight);
			gfx.drawImage(icon, 2 + getOffsetY(), Config.iconOffsetY + getBaseY(), 20);
		} else
		{
			gfx.fillRect(0, getBaseY(), Config.screenWidth, rowHeight);
		}

		// imageY centres the image on the text line: font height 16 and image height 12 give 2.
		// With no image imageWidth keeps its earlier value, 0 at first. The image is fetched only
		// here, so one arriving later shows only after needsLayout is set again.
		if (needsLayout)
		{
			avatar = page.getImage(imageKey);
			if (avatar != null)
			{
				imageY = (Text.getFontHeight(fontSize) - avatar.getHeight()) / 2;
				imageWidth = 5 + avatar.getWidth();
			}

			textWidth = Text.getWidth(text, fontSize);
			overflows = textWidth > textMaxWidth;
			sliderMaxX = 10 + getOffsetY() + imageWidth;
			if (overflows)
			{
				// With sliderMaxX 40, text width 150 and limit 100, sliderMinX is -11, far enough
				// left for the title's end to enter the window.
				sliderMinX = sliderMaxX - (textWidth - textMaxWidth) - 1;
			}

			if (kind == 3)
			{
				labelX = Config.screenWidth / 2 - Text.getWidth(label, fontSize) / 2;
			}
			needsLayout = false;
		}
		// Dirty rows skip all text, star, label and badge drawing.
		if (!dirty)
		{
			if (isVisible())
			{
				if (sliderX == Integer.MAX_VALUE)
				{
					sliderX = sliderMaxX;
				}

				if (kind != 2)
				{
					if (Strings.isRightToLeft())
					{
						if (avatar != null)
						{
							gfx.drawImage(avatar, 	Config.screenWidth - getOffsetY() - 10 - avatar.getWidth(),
													getBaseY() + Config.textOffsetY + imageY, 20);
						}
						// Mirrors the scroll for right-to-left text: as sliderX falls the title
						// moves right.
						textX = Config.screenWidth - Text.getWidth(text, fontSize) - sliderX;
						Text.drawClipped(gfx, text, textX, getBaseY() + Config.textOffsetY,
								Config.screenWidth - imageWidth - textMaxWidth - 20 - getOffsetY(), getBaseY() + Config.textOffsetY,
								Config.screenWidth - imageWidth - 10, getBaseY() + Config.textOffsetY + 30, fontSize);
					} else
					{
						if (avatar != null)
						{
							gfx.drawImage(avatar, 10 + getOffsetY(), Config.textOffsetY + getBaseY() + imageY, 20);
						}
						// The title starts at sliderX and is clipped to the window from sliderMaxX
						// to sliderMaxX plus textMaxWidth, so the scrolled-out part stays hidden.
						Text.drawClipped(gfx, text, sliderX, getBaseY() + Config.textOffsetY, getOffsetY() + 10 + imageWidth,
								getBaseY() + Config.textOffsetY, getOffsetY() + 10 + imageWidth + textMaxWidth,
								getBaseY() + Config.textOffsetY + 30, fontSize);
					}
				} else
				{
					if (Strings.isRightToLeft())
					{
						textX = Config.screenWidth - Text.getWidth(text, fontSize) - getOffsetY() - Config.titleOffsetX;
						Text.drawClipped(gfx, text, textX, getBaseY() + Config.textOffsetY, textX, getBaseY() + Config.textOffsetY, textX + 80,
								getBaseY() + Config.textOffsetY + 30, fontSize);
					} else
					{
						Text.drawClipped(gfx, text, getOffsetY() + Config.titleOffsetX, getBaseY() + Config.textOffsetY, getOffsetY() + Config.titleOffsetX,
								getBaseY() + Config.textOffsetY, getOffsetY() + Config.titleOffsetX + 80, getBaseY() + Config.textOffsetY + 30, fontSize);
					}
				}

				// showMenu does nothing while a timer already runs, so repainting an overflowing
				// row keeps at most one timer.
				if (overflows)
				{
					showMenu();
					paintParts(gfx);
				}
				// Moves one pixel per pressed paint, then bounces: with sliderMinX -11 and sliderX
				// falling, reaching -13 flips direction and steps back to -12, so the title turns
				// two pixels past either limit.
				if (overflows && pressed)
				{
					if (overflows)
					{
						if (movingRight)
						{
							sliderX--;
						} else
						{
							sliderX++;
						}
					}
					if (sliderX <= sliderMinX - 2 || sliderX >= sliderMaxX + 2)
					{
						movingRight = !movingRight;
						if (movingRight)
						{
							sliderX--;
						} else
						{
							sliderX++;
						}
					}
				}
				if (kind != 2)
				{
					if (Strings.isRightToLeft())
					{
						if (subText != null)
						{
							textX = Config.screenWidth - Text.getWidth(subText, fontSize) - getOffsetY() - Config.subTextOffsetX;
							Text.drawClipped(gfx, subText, textX, getBaseY() + Config.textOffsetY, textX, getBaseY() + Config.textOffsetY,
									textX + 70, getBaseY() + Config.textOffsetY + 30, fontSize);
						}
					} else
					{
						if (subText != null)
						{
							Text.drawClipped(gfx, subText, getOffsetY() + Config.subTextOffsetX, getBaseY() + Config.textOffsetY, getOffsetY()
									+ Config.subTextOffsetX, getBaseY() + Config.textOffsetY, getOffsetY() + Config.subTextOffsetX + 70, getBaseY()
									+ Config.textOffsetY + 30, fontSize);
						}
					}
				} else
				{
					if (Strings.isRightToLeft())
					{
						textX = Config.screenWidth - Text.getWidth(subText, fontSize) - getOffsetY() - Config.inviteSubTextOffsetX;
						Text.drawClipped(gfx, subText, textX, getBaseY() + Config.textOffsetY, textX, getBaseY() + Config.textOffsetY, textX
								+ 120, getBaseY() + Config.textOffsetY + 30, fontSize);
					} else
					{
						if (subText != null)
						{
							Text.drawClipped(gfx, subText, getOffsetY() + Config.inviteSubTextOffsetX, getBaseY() + Config.textOffsetY, getOffsetY()
									+ Config.inviteSubTextOffsetX, getBaseY() + Config.textOffsetY, getOffsetY() + Config.inviteSubTextOffsetX + 120, getBaseY()
									+ Config.textOffsetY + 30, fontSize);
						}
					}
				}
				// Stars are drawn with the full-screen clip so the text clipping above cannot cut
				// them.
				gfx.setClip(0, 0, Config.screenWidth, Config.screenHeight);
				if (kind != 2 && kind != 3)
				{
					// Five slots with the first rating ones filled; rating 3 gives three filled
					// and two empty stars, anchored top-left.
					for (int i = 0; i < 5; i++)
					{
						gfx.drawImage(i < rating ? filledStar : emptyStar, getOffsetY() + Config.starsOffsetX + i
								* Config.starSpacing + starOffset, getBaseY() + Config.starsOffsetY, 20);
					}
				}
			} else
			{
				// Hidden rows that are not dirty still draw text and stars at fixed positions,
				// without the icon or scrolling.
				if (kind != 2)
				{
					if (Strings.isRightToLeft())
					{
						if (avatar != null)
						{
							gfx.drawImage(avatar, Config.screenWidth - getOffsetY() - 10 - avatar.getWidth(), getBaseY()
									+ Config.textOffsetY + imageY, 20);
						}
						textX = Config.screenWidth - Text.getWidth(text, fontSize) - getOffsetY() - Config.titleOffsetX - imageWidth;
						Text.drawClipped(gfx, text, textX, getBaseY() + Config.textOffsetY, Config.screenWidth - imageWidth - textMaxWidth - 20 - getOffsetY(), getBaseY()
								+ Config.textOffsetY, Config.screenWidth - imageWidth - 10, getBaseY() + Config.textOffsetY + 30, fontSize);
						if (subText != null)
						{
							textX = Config.screenWidth - Text.getWidth(subText, fontSize) - getOffsetY() - Config.subTextOffsetX;
							Text.drawClipped(gfx, subText, textX, getBaseY() + Config.textOffsetY, textX, getBaseY() + Config.textOffsetY, textX
									+ 120, getBaseY() + Config.textOffsetY + 30, fontSize);
						}
					} else
					{
						if (avatar != null)
						{
							gfx.drawImage(avatar, 10 + getOffsetY(), Config.textOffsetY + getBaseY() + imageY, 20);
						}
						Text.drawClipped(gfx, text, getOffsetY() + Config.titleOffsetX + imageWidth, getBaseY() + Config.textOffsetY, getOffsetY()
								+ Config.titleOffsetX + imageWidth, getBaseY() + Config.textOffsetY, getOffsetY() + Config.titleOffsetX
								+ imageWidth + textMaxWidth, getBaseY() + Config.textOffsetY + 30, fontSize);
						if (subText != null)
						{
							Text.drawClipped(gfx, subText, Config.subTextOffsetX + getOffsetY(), getBaseY() + Config.textOffsetY, Config.subTextOffsetX
									+ getOffsetY(), getBaseY() + Config.textOffsetY, 120 + (Config.subTextOffsetX + getOffsetY()),
									getBaseY() + Config.textOffsetY + 30, fontSize);
						}
					}
				} else
				{
					if (Strings.isRightToLeft())
					{
						textX = Config.screenWidth - Text.getWidth(text, fontSize) - getOffsetY() - Config.titleOffsetX;
						Text.drawClipped(gfx, text, textX, getBaseY() + Config.textOffsetY, textX, getBaseY() + Config.textOffsetY, textX + 80,
								getBaseY() + Config.textOffsetY + 30, fontSize);
						if (subText != null)
						{
							textX = Config.screenWidth - Text.getWidth(subText, fontSize) - getOffsetY() - Config.subTextOffsetX;
							Text.drawClipped(gfx, subText, textX, getBaseY() + Config.textOffsetY, textX, getBaseY() + Config.textOffsetY, textX
									+ 120, getBaseY() + Config.textOffsetY + 30, fontSize);
						}
					} else
					{
						Text.drawClipped(gfx, text, getOffsetY() + Config.titleOffsetX, getBaseY() + Config.textOffsetY, getOffsetY() + Config.titleOffsetX,
								getBaseY() + Config.textOffsetY, getOffsetY() + Config.titleOffsetX + 80, getBaseY() + Config.textOffsetY + 30, fontSize);
						if (subText != null)
						{
							Text.drawClipped(gfx, subText, getOffsetY() + Config.inviteSubTextOffsetX, getBaseY() + Config.textOffsetY, getOffsetY()
									+ Config.inviteSubTextOffsetX, getBaseY() + Config.textOffsetY, getOffsetY() + Config.inviteSubTextOffsetX + 120, getBaseY()
									+ Config.textOffsetY + 30, fontSize);
						}
					}
				}
				GameLoader.gameCanvas.resetClip2(gfx);
				if (kind != 2 && kind != 3)
				{
					for (int i = 0; i < 5; i++)
					{
						gfx.drawImage(i < rating ? filledStar : emptyStar, getOffsetY() + Config.starsOffsetX + i
								* Config.starSpacing + starOffset, getBaseY() + Config.starsOffsetY, 20);
					}
				}
			}

			if (kind == 3)
			{
				GameLoader.gameCanvas.resetClip2(gfx);
				Text.drawClipped(gfx, label, labelX, getBaseY() + Config.textOffsetY, labelX, getBaseY() + Config.textOffsetY, labelX + 120,
						getBaseY() + Config.textOffsetY + 30, fontSize);
				if (badge != null)
				{
					GameLoader.gameCanvas.resetClip2(gfx);
					// Anchor 24 is top-right, so the badge's right edge sits 10 pixels from the
					// screen edge.
					gfx.drawImage(badge, Config.screenWidth - 10, getBaseY() + Config.iconOffsetY, 24);
				}
			}
		}

		GameLoader.gameCanvas.resetClip2(gfx);
		// Clearing the flag here limits each onEvent to a single scroll step.
		pressed = false;
	}

	public final void update()
	{
		// Stops the scrolling timer before the action, so the title returns to its start on the
		// next paint.
		closeMenu();
		if (!dirty)
		{
			if (kind == 3)
			{
				GameLoader.gameCanvas.show(ActionBuilder.create().buildCloseAction("", text));
			}

			if (kind == 0)
			{
				GameLoader.gameCanvas.show(ActionBuilder.create().buildOpenAction(link, text));
			}

			// kind 1 asks for confirmation in a popup whose button carries command 34 and the row
			// text as target.
			if (kind == 1)
			{
				String title = Strings.get(Strings.contactTitle);
				String message = Strings.get(Strings.contactMessage);

				Arguments fcmdArgs = new Arguments();
				fcmdArgs.put(Arguments.KEY_TARGET, text);
				PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), title, message);
				popup.getButton().setCommand(34);
				popup.getButton().setArguments(fcmdArgs);
				GameLoader.gameCanvas.show(popup);
			}

			// kind 2 passes subText as the value, with a fixed target, under command 42.
			if (kind == 2)
			{
				String title = "Send";
				String message = "You are about to send Playbox to the selected contact by SMS. are you sure?";

				Arguments fcmdArgs = new Arguments();
				fcmdArgs.put(Arguments.KEY_TARGET, "a");
				fcmdArgs.put(Arguments.KEY_VALUE, subText);
				PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), title, message);
				popup.getButton().setCommand(42);
				popup.getButton().setArguments(fcmdArgs);
				GameLoader.gameCanvas.show(popup);
			}
		}
	}

	public final void onEvent()
	{
		// Only a focused row advances: it flags the press and asks the canvas to refresh;
		// otherwise the canvas timer is stopped and this row's scroll rewound.
		if (isFocused())
		{
			pressed = true;
			select();
			deselect();
			GameLoader.gameCanvas.refresh();
		} else
		{
			closeMenu();
		}
	}

	public final void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Hiding the row while a timer runs stops it and rewinds the scroll; showing it leaves the
		// running timer in place.
		if (GameLoader.gameCanvas.getTimer() != null)
		{
			if (visible)
			{
				showMenu();
			} else
			{
				closeMenu();
			}
		}
	}

	public final int getItemHeight()
	{
		return rowHeight;
	}
}
