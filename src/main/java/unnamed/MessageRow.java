/*
 * Draws one row of a PagedListScreen in one of two forms. A kind-0 entry row uses its numeric
 * status to look up a title from the screen stack and lays out owner, group and title lines,
 * left-aligned or, for right-to-left text, right-aligned. A kind-1 row holds a single line of text
 * and is marked inactive. paint picks the layout on each call from kind, the status, the row's
 * focus and the text direction, and adds a divider after setMarked(true). Activating an entry row
 * stores its key on PagedListScreen and opens prompt 7 with the row's data.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageRow extends Row {
	private String title = null;
	private String status = null;
	private String price = null;
	private String ownerName = null;
	private String groupName = null;
	private String itemKey = null;
	/**
	 * Scratch x used only inside paint for right-aligned strings, worked out again before each
	 * string is drawn.
	 */
	private int textX = 0;
	private boolean selected = false;
	/**
	 * 0 when built by the seven-argument constructor and 1 when built by the text constructor;
	 * paint branches on this first.
	 */
	private int kind = 0;
	private String text;

    /**
     * status must be a decimal integer string. It is parsed to look up price, so a non-numeric
     * value throws NumberFormatException out of the constructor.
     */
    public MessageRow(PagedListScreen container, int rowIndex, String title, String itemKey, String status, String ownerName, String groupName) {
        super(container);

        kind = 0;

        this.rowIndex= rowIndex;
        // Rows stack down from listRowTop. For example, rowIndex 3 sits at listRowTop + 3 *
        // listRowHeight. setIndex later changes only rowIndex, not this y.
        this.setY(Layout.listRowTop + this.rowIndex * Layout.listRowHeight);

        this.status= status;
        this.title= title;
        this.price = common.GameLoader.screenStack.findTitle(Integer.parseInt(this.status));
        this.ownerName = ownerName;
        this.groupName = groupName;
        this.indicatorImage= ImageLoader.getImage(ImageLoader.LIST_ROW_HIGHLIGHT);
        this.itemKey = itemKey;

        // rows with status "0" show no details
        if (status.equals("0")) {
            // A locked row is inactive, so the list's focus skips it, as Row describes.
            this.locked = true;
        } else {
            this.locked = false;
        }
    }

	/**
	 * A text-only row. No status, title or key is set, and its y is not placed here: only rowIndex
	 * is stored.
	 */
	public MessageRow(PagedListScreen container, int rowIndex, String text) {
    	super(container);

       	this.kind = 1;

        this.text = text;

		this.setInactive( true );
			
		this.rowIndex= rowIndex;
    }

   public final void setIndex(int position) {
    	this.rowIndex = position;
   }

   public final void paint(Graphics graphics) {
        // The stripe colour alternates with rowIndex parity, so rowIndex must not be negative or
        // the array index fails.
        graphics.setColor(this.rowColors[ this.rowIndex % 2 ]);

        if(this.isActive()) {
			// A focused row is filled taller by listRowExtraHeight, matching getHeight, and gets
			// the highlight image. The anchor 20 is Graphics.TOP | Graphics.LEFT.
			graphics.fillRect(0, this.getY(), Layout.screenWidth, Layout.listRowHeight + Layout.listRowExtraHeight);
			graphics.drawImage(this.indicatorImage, this.getX() + 2, this.getY(), 20);
		}
		else {
			graphics.fillRect(0, this.getY(), Layout.screenWidth, Layout.listRowHeight);
		}

		if (this.kind == 1)
        {
            // The clip is widened to the whole screen first. The text is then given a box 220 px
            // wide and 28 px tall starting at its draw point.
            graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
            MathUtil.drawClippedText(
                    graphics,
                    this.text,
                    this.getX() + Layout.listTextLeft,
                    this.getY() + Layout.listTextTop,
                    this.getX() + Layout.listTextLeft,
                    this.getY() + Layout.listTextTop,
                    this.getX() + Layout.listTextLeft + 220,
                    this.getY() + Layout.listTextTop + 28,
                    Layout.listFont);
        }
		else
		{
			// A row with status "0" paints only its background and, if marked, its divider.
			if (!this.status.equals("0"))			
			{
				if(this.isActive())
				{
					// Right-to-left: each string's x is chosen so that its right edge sits as far
					// from the right side as its left edge sits from the left side in the
					// left-to-right layout. For example, screenWidth 240, text width 40, x 0 and
					// listTextLeft 10 give textX 190.
					if (Strings.isRightToLeft())
						{
							this.textX = Layout.screenWidth - MathUtil.measureString(this.price,  Layout.listFont) - this.getX() - Layout.listTextLeft;
							MathUtil.drawClippedText(graphics, this.price, this.textX, this.getY() + Layout.listTextTop,
										this.textX, this.getY() + Layout.listTextTop,
										this.textX + 120, this.getY() + Layout.listTextTop + 28,
										Layout.listFont);
							
							// The prefix is joined to the owner name before measuring, so the
							// right alignment covers the prefix as well as the name.
							this.textX = Layout.screenWidth - MathUtil.measureString((new StringBuffer()).append(Strings.get(Strings.OWNER_PREFIX)).append(this.ownerName).toString(),  Layout.listFont) - this.getX() - Layout.listOwnerLeft ;
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.OWNER_PREFIX)).append(this.ownerName).toString(), this.textX, this.getY() + Layout.listTextTop,
										this.textX, this.getY() + Layout.listTextTop,
										this.textX + 180, this.getY() + Layout.listTextTop + 28,
										Layout.listFont);
		
							this.textX = Layout.screenWidth - MathUtil.measureString((new StringBuffer()).append(Strings.get(Strings.GROUP_PREFIX)).append(this.groupName).toString(),  Layout.listFont) - this.getX() - Layout.listGroupLeft;
		
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.GROUP_PREFIX)).append(this.groupName).toString(), this.textX, this.getY() + Layout.listTextTop,
										this.textX, this.getY() + Layout.listTextTop,
										this.textX + 180, this.getY() + Layout.listTextTop + 28,
										Layout.listFont);

							// The title line uses font (byte) 1 both to measure and to draw, and
							// only focused rows show it, on the second line below
							// listSecondLineTop.
							this.textX = Layout.screenWidth - MathUtil.measureString(this.title, (byte) 1) - this.getX() - Layout.listTextLeft;
										MathUtil.drawClippedText(graphics, this.title, this.textX, this.getY() + Layout.listSecondLineTop + Layout.listTextTop,
										this.textX, this.getY() + Layout.listSecondLineTop + Layout.listTextTop,
										this.textX + Layout.screenWidth, this.getY() + Layout.listSecondLineTop + 28,
										(byte) 1);

						}
						else
						{						
							// Left-to-right: fixed offsets from the row's x. The price box is 80
							// px wide and the owner and group boxes are 170 px wide each.
							MathUtil.drawClippedText(graphics, this.price, this.getX() + Layout.listTextLeft, this.getY() + Layout.listTextTop,
						 							this.getX() + Layout.listTextLeft, this.getY() + Layout.listTextTop,
						 							this.getX() + Layout.listTextLeft + 80, this.getY() + Layout.listTextTop + 28,
						 							Layout.listFont);
						
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.OWNER_PREFIX)).append(this.ownerName).toString(), this.getX() + Layout.listOwnerLeft, this.getY() + Layout.listTextTop,
						 							this.getX() + Layout.listOwnerLeft, this.getY() + Layout.listTextTop,
						 							this.getX() + Layout.listOwnerLeft + 170, this.getY() + Layout.listTextTop + 28,
						 							Layout.listFont);
		
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.GROUP_PREFIX)).append(this.groupName).toString(), this.getX() + Layout.listGroupLeft, this.getY() + Layout.listTextTop,
												this.getX() + Layout.listGroupLeft, this.getY() + Layout.listTextTop,
						 							this.getX() + Layout.listGroupLeft + 170, this.getY() + Layout.listTextTop + 28,
						 							Layout.listFont);
		
							MathUtil.drawClippedText(graphics, this.title, this.getX() + Layout.listTextLeft, this.getY() + Layout.listSecondLineTop + Layout.listTextTop,
									this.getX() + Layout.listTextLeft, this.getY() + Layout.listSecondLineTop + Layout.listTextTop,
									this.getX() + Layout.listTextLeft + Layout.screenWidth, this.getY() + Layout.listSecondLineTop + 28,
									(byte) 1);
						}
						// The clip goes back to the full screen after the text boxes, as in the
						// kind-1 branch.
						graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
				}
				else
				{
					if (Strings.isRightToLeft())
						{
							// Unfocused right-to-left rows give the price a 180 px box instead of
							// 120 and draw no title line.
							this.textX = Layout.screenWidth - MathUtil.measureString(this.price,  Layout.listFont) - this.getX() - Layout.listTextLeft;
							MathUtil.drawClippedText(graphics, this.price, this.textX, this.getY() + Layout.listTextTop,
										this.textX, this.getY() + Layout.listTextTop,
										this.textX + 180, this.getY() + Layout.listTextTop + 28,
										Layout.listFont);
							
							this.textX = Layout.screenWidth - MathUtil.measureString((new StringBuffer()).append(Strings.get(Strings.OWNER_PREFIX)).append(this.ownerName).toString(),  Layout.listFont) - this.getX() - Layout.listOwnerLeft ;
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.OWNER_PREFIX)).append(this.ownerName).toString(), this.textX, this.getY() + Layout.listTextTop,
										this.textX, this.getY() + Layout.listTextTop,
										this.textX + 180, this.getY() + Layout.listTextTop + 28,
										Layout.listFont);
		
							this.textX = Layout.screenWidth - MathUtil.measureString((new StringBuffer()).append(Strings.get(Strings.GROUP_PREFIX)).append(this.groupName).toString(),  Layout.listFont) - this.getX() - Layout.listGroupLeft;
		
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.GROUP_PREFIX)).append(this.groupName).toString(), this.textX, this.getY() + Layout.listTextTop,
										this.textX, this.getY() + Layout.listTextTop,
										this.textX + 180, this.getY() + Layout.listTextTop + 28,
										Layout.listFont);

						}
						else
						{						
							MathUtil.drawClippedText(graphics, this.price, this.getX() + Layout.listTextLeft, this.getY() + Layout.listTextTop,
						 							this.getX() + Layout.listTextLeft, this.getY() + Layout.listTextTop,
						 							this.getX() + Layout.listTextLeft + 80, this.getY() + Layout.listTextTop + 28,
						 							Layout.listFont);
						
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.OWNER_PREFIX)).append(this.ownerName).toString(), this.getX() + Layout.listOwnerLeft, this.getY() + Layout.listTextTop,
												this.getX() + Layout.listOwnerLeft, this.getY() + Layout.listTextTop,
						 							this.getX() + Layout.listOwnerLeft + 170, this.getY() + Layout.listTextTop + 28,
						 							Layout.listFont);
		
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.GROUP_PREFIX)).append(this.groupName).toString(), this.getX() + Layout.listGroupLeft, this.getY() + Layout.listTextTop,
												this.getX() + Layout.listGroupLeft, this.getY() + Layout.listTextTop,
						 							this.getX() + Layout.listGroupLeft + 170, this.getY() + Layout.listTextTop + 28,
						 							Layout.listFont);
						}
						graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
				}
			}
		}

		// The divider lies on the row's last pixel line. Because the height comes from getHeight,
		// it moves down when the row is focused.
		if (this.selected) {
			common.GraphicsHelper.drawDivider(graphics, this.getX(), this.getY() + (this.getHeight() - 1), Layout.screenWidth);
		}
    }

    public final int getHeight() {
    	// Must agree with the fill in paint: a focused row adds listRowExtraHeight.
    	return Layout.listRowHeight + (this.isActive() ? Layout.listRowExtraHeight : 0);
	}

    /**
     * Remembers this row's key in PagedListScreen.defaultText, then opens prompt screen 7 with the
     * row's game (status), text and key, the tournament that action 16 starts.
     */
    public final void activate() {
    	PagedListScreen.defaultLabel=this.itemKey;

		Params args = new Params();
		// status is put under both KEY_SLOT and keyF, next to the row's title and key.
		args.put(Params.KEY_SLOT, this.status);
		args.put(Params.KEY_NAME, this.title);
		args.put(Params.keyT, this.itemKey);
		args.put(Params.keyF, this.status);
		common.GameLoader.canvas.setScreen(new Message2(7, null, args));
    }

	/**
	 * Only paint reads this flag, to draw the bottom divider.
	 */
	public final void setMarked(boolean selected) {
		this.selected = selected;
	}
}
