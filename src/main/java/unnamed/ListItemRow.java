package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One row of a PagedListScreen. Kind 0 shows price, owner, group and title for an item; kind 1
 * shows a single line of text.
 */
public final class ListItemRow extends Component {
	private String title = null;
	private String status = null;
	private String price = null;
	private String ownerName = null;
	private String groupName = null;
	private String itemKey = null;
	private int textX = 0;
	private boolean selected = false;
	private int kind = 0;
	private String text;

    public ListItemRow(PagedListScreen container, int rowIndex, String title, String itemKey, String status, String ownerName, String groupName) {
        super(container);

        kind = 0;

        this.position= rowIndex;
        // Rows stack at fixed intervals, so row 2 starts at listRowTop + 2 * listRowHeight.
        this.setBaseY(Layout.listRowTop + this.position * Layout.listRowHeight);

        this.status= status;
        this.title= title;
        // Status must be a decimal integer string: Integer.parseInt throws NumberFormatException
        // on null or non-numeric input, so the constructor fails before anything else reads
        // status.
        this.price = common.GameLoader.connection.lookupText(Integer.parseInt(this.status));
        this.ownerName = ownerName;
        this.groupName = groupName;
        this.icon= common.GameLoader.gameData.getImage(ImageLoader.LIST_ROW_HIGHLIGHT);
        this.itemKey = itemKey;

        // rows with status "0" show no details
        if (status.equals("0")) {
            this.dirty = true;
        } else {
            this.dirty = false;
        }
    }

	/**
	 * Text-only row. Status stays null here, so paint has to test kind before it touches status.
	 */
	public ListItemRow(PagedListScreen container, int rowIndex, String text) {
    	super(container);

       	this.kind = 1;

        this.text = text;

		this.markDirty( true );
			
		this.position= rowIndex;
    }

   public final void setPosition(int position) {
    	this.position = position;
   }

   public final void paint(Graphics graphics) {
        // Rows alternate between two background colors by parity: rows 0 and 2 use colors[0], row
        // 1 uses colors[1]. Position must not be negative, because a negative remainder would
        // index the array at -1.
        graphics.setColor(this.colors[ this.position % 2 ]);

        // A visible row is taller by listRowExtraHeight and gets the highlight image. Anchor 20 is
        // TOP | LEFT.
        if(this.isVisible()) {
			graphics.fillRect(0, this.getBaseY(), Layout.screenWidth, Layout.listRowHeight + Layout.listRowExtraHeight);
			graphics.drawImage(this.icon, this.getOffsetY() + 2, this.getBaseY(), 20);
		}
		else {
			graphics.fillRect(0, this.getBaseY(), Layout.screenWidth, Layout.listRowHeight);
		}

		// This kind check must stay ahead of the status branch, because kind 1 rows have a null
		// status.
		if (this.kind == 1)
        {
            // The clip is widened to the full screen first, so clipping left over from earlier
            // painting can't cut this text.
            graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
            MathUtil.drawClippedText(
                    graphics,
                    this.text,
                    this.getOffsetY() + Layout.listTextLeft,
                    this.getBaseY() + Layout.listTextTop,
                    this.getOffsetY() + Layout.listTextLeft,
                    this.getBaseY() + Layout.listTextTop,
                    this.getOffsetY() + Layout.listTextLeft + 220,
                    this.getBaseY() + Layout.listTextTop + 28,
                    Layout.listFont);
        }
		else
		{
			// Rows with status "0" paint only their background and, if selected, the separator.
			if (!this.status.equals("0"))			
			{
				// Only the taller visible row draws the title on the second line. The collapsed
				// row draws the first line alone.
				if(this.isVisible())
				{
					if (Strings.isRightToLeft())
						{
							// Right-to-left x mirrors the left-to-right x of offset +
							// listTextLeft. With a 240 px screen, 50 px price, offset 0 and
							// listTextLeft 10, x is 180, so the text ends 10 px from the right
							// edge.
							this.textX = Layout.screenWidth - MathUtil.measureString(this.price,  Layout.listFont) - this.getOffsetY() - Layout.listTextLeft;
							MathUtil.drawClippedText(graphics, this.price, this.textX, this.getBaseY() + Layout.listTextTop,
										this.textX, this.getBaseY() + Layout.listTextTop,
										this.textX + 120, this.getBaseY() + Layout.listTextTop + 28,
										Layout.listFont);
							
							this.textX = Layout.screenWidth - MathUtil.measureString(Strings.get(Strings.OWNER_PREFIX),  Layout.listFont) - this.getOffsetY() - Layout.listOwnerLeft ;
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.OWNER_PREFIX)).append(this.ownerName).toString(), this.textX, this.getBaseY() + Layout.listTextTop,
										this.textX, this.getBaseY() + Layout.listTextTop,
										this.textX + 180, this.getBaseY() + Layout.listTextTop + 28,
										Layout.listFont);
		
							this.textX = Layout.screenWidth - MathUtil.measureString(Strings.get(Strings.GROUP_PREFIX),  Layout.listFont) - this.getOffsetY() - Layout.listGroupLeft;
		
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.GROUP_PREFIX)).append(this.groupName).toString(), this.textX, this.getBaseY() + Layout.listTextTop,
										this.textX, this.getBaseY() + Layout.listTextTop,
										this.textX + 180, this.getBaseY() + Layout.listTextTop + 28,
										Layout.listFont);

							// The title is measured and drawn with the same font 1, so the
							// computed x matches the width actually drawn.
							this.textX = Layout.screenWidth - MathUtil.measureString(this.title, (byte) 1) - this.getOffsetY() - Layout.listTextLeft;
										MathUtil.drawClippedText(graphics, this.title, this.textX, this.getBaseY() + Layout.listSecondLineTop + Layout.listTextTop,
										this.textX, this.getBaseY() + Layout.listSecondLineTop + Layout.listTextTop,
										this.textX + Layout.screenWidth, this.getBaseY() + Layout.listSecondLineTop + 28,
										(byte) 1);

						}
						else
						{						
							MathUtil.drawClippedText(graphics, this.price, this.getOffsetY() + Layout.listTextLeft, this.getBaseY() + Layout.listTextTop,
						 							this.getOffsetY() + Layout.listTextLeft, this.getBaseY() + Layout.listTextTop,
						 							this.getOffsetY() + Layout.listTextLeft + 80, this.getBaseY() + Layout.listTextTop + 28,
						 							Layout.listFont);
						
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.OWNER_PREFIX)).append(this.ownerName).toString(), this.getOffsetY() + Layout.listOwnerLeft, this.getBaseY() + Layout.listTextTop,
						 							this.getOffsetY() + Layout.listOwnerLeft, this.getBaseY() + Layout.listTextTop,
						 							this.getOffsetY() + Layout.listOwnerLeft + 170, this.getBaseY() + Layout.listTextTop + 28,
						 							Layout.listFont);
		
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.GROUP_PREFIX)).append(this.groupName).toString(), this.getOffsetY() + Layout.listGroupLeft, this.getBaseY() + Layout.listTextTop,
												this.getOffsetY() + Layout.listGroupLeft, this.getBaseY() + Layout.listTextTop,
						 							this.getOffsetY() + Layout.listGroupLeft + 170, this.getBaseY() + Layout.listTextTop + 28,
						 							Layout.listFont);
		
							MathUtil.drawClippedText(graphics, this.title, this.getOffsetY() + Layout.listTextLeft, this.getBaseY() + Layout.listSecondLineTop + Layout.listTextTop,
									this.getOffsetY() + Layout.listTextLeft, this.getBaseY() + Layout.listSecondLineTop + Layout.listTextTop,
									this.getOffsetY() + Layout.listTextLeft + Layout.screenWidth, this.getBaseY() + Layout.listSecondLineTop + 28,
									(byte) 1);
						}
						// The clip is reset after the text boxes, so the separator and later rows
						// paint without their clipping.
						graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
				}
				else
				{
					// The collapsed row draws the same first line as the expanded branch, but no
					// title.
					if (Strings.isRightToLeft())
						{
							this.textX = Layout.screenWidth - MathUtil.measureString(this.price,  Layout.listFont) - this.getOffsetY() - Layout.listTextLeft;
							MathUtil.drawClippedText(graphics, this.price, this.textX, this.getBaseY() + Layout.listTextTop,
										this.textX, this.getBaseY() + Layout.listTextTop,
										this.textX + 180, this.getBaseY() + Layout.listTextTop + 28,
										Layout.listFont);
							
							this.textX = Layout.screenWidth - MathUtil.measureString(Strings.get(Strings.OWNER_PREFIX),  Layout.listFont) - this.getOffsetY() - Layout.listOwnerLeft ;
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.OWNER_PREFIX)).append(this.ownerName).toString(), this.textX, this.getBaseY() + Layout.listTextTop,
										this.textX, this.getBaseY() + Layout.listTextTop,
										this.textX + 180, this.getBaseY() + Layout.listTextTop + 28,
										Layout.listFont);
		
							this.textX = Layout.screenWidth - MathUtil.measureString(Strings.get(Strings.GROUP_PREFIX),  Layout.listFont) - this.getOffsetY() - Layout.listGroupLeft;
		
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.GROUP_PREFIX)).append(this.groupName).toString(), this.textX, this.getBaseY() + Layout.listTextTop,
										this.textX, this.getBaseY() + Layout.listTextTop,
										this.textX + 180, this.getBaseY() + Layout.listTextTop + 28,
										Layout.listFont);

						}
						else
						{						
							MathUtil.drawClippedText(graphics, this.price, this.getOffsetY() + Layout.listTextLeft, this.getBaseY() + Layout.listTextTop,
						 							this.getOffsetY() + Layout.listTextLeft, this.getBaseY() + Layout.listTextTop,
						 							this.getOffsetY() + Layout.listTextLeft + 80, this.getBaseY() + Layout.listTextTop + 28,
						 							Layout.listFont);
						
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.OWNER_PREFIX)).append(this.ownerName).toString(), this.getOffsetY() + Layout.listOwnerLeft, this.getBaseY() + Layout.listTextTop,
												this.getOffsetY() + Layout.listOwnerLeft, this.getBaseY() + Layout.listTextTop,
						 							this.getOffsetY() + Layout.listOwnerLeft + 170, this.getBaseY() + Layout.listTextTop + 28,
						 							Layout.listFont);
		
							MathUtil.drawClippedText(graphics, (new StringBuffer()).append(Strings.get(Strings.GROUP_PREFIX)).append(this.groupName).toString(), this.getOffsetY() + Layout.listGroupLeft, this.getBaseY() + Layout.listTextTop,
												this.getOffsetY() + Layout.listGroupLeft, this.getBaseY() + Layout.listTextTop,
						 							this.getOffsetY() + Layout.listGroupLeft + 170, this.getBaseY() + Layout.listTextTop + 28,
						 							Layout.listFont);
						}
						graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
				}
			}
		}

		// The separator sits on the row's last pixel line: with baseY 100 and height 30 it is
		// drawn at y 129.
		if (this.selected) {
			common.PaintUtil.drawSeparator(graphics, this.getOffsetY(), this.getBaseY() + (this.getItemHeight() - 1), Layout.screenWidth);
		}
    }

    /**
     * Height grows only while visible. It must agree with the rectangle paint fills for each
     * state.
     */
    public final int getItemHeight() {
    	return Layout.listRowHeight + (this.isVisible() ? Layout.listRowExtraHeight : 0);
	}

    /**
     * Remembers this row's key in PagedListScreen.defaultText, then opens prompt screen 7 with the
     * row's status, group and key.
     */
    public final void update() {
    	PagedListScreen.defaultText=this.itemKey;

		Params args = new Params();
		args.put(Params.STATUS, this.status);
		args.put(Params.GROUP, this.groupName);
		args.put(Params.ITEM_KEY, this.itemKey);
		common.GameLoader.gameCanvas.show(new PromptScreen(7, null, args));
    }

	public final void markSelected(boolean selected) {
		this.selected = true;
	}
}
