/*
 * Draws one row of a paged list as a colored stripe with a highlight image, a framed icon and
 * three lines of text, and turns a selection of that row into an action. Both public constructors
 * pass into the private one, which places the row vertically from its index and the height of the
 * row-highlight image. paint fills the stripe on every call but draws the row content only when
 * the row is not dirty. update runs action 92 with the item id, either at once or from the confirm
 * button of a popup.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageListItem extends Component
{
    private String title;
    private String subtitle;
    private String detail;
    /**
     * When true, update shows a popup with label as its message instead of running the action at
     * once.
     */
    private boolean confirmable= false;

    private String label;

    /**
     * -1 means the row has no action, and update then does nothing.
     */
    private int itemId= -1;

    /**
     * The framed picture drawn left of the text, kept apart from the inherited icon, which holds
     * the row-highlight image.
     */
    private Image icon3;

    public ImageListItem(PagedListScreen container, int rowIndex, ItemData data)
    {
        // Maps the data onto the private constructor: name is the title, price the subtitle,
        // category the third text line, isFeatured the confirm flag and getDetailText the popup
        // message.
        this(container, rowIndex, data.getIcon(), data.getName(), data.getPrice(), data.getCategory(), data.getItemId(), data.isFeatured(), data.getDetailText(), data.getExtraInfo());
    }

    public ImageListItem(PagedListScreen container, int rowIndex, Image icon3, String title, String label2, String subtitle2, String label)
    {
        // Rows built this way get item id -1 and no popup text, so update never acts on them; the
        // fifth argument becomes the subtitle and the sixth the third line.
        this(container, rowIndex, icon3, title, label2, subtitle2, -1, false, null, label);
    }

    private ImageListItem(PagedListScreen container, int rowIndex, Image icon3, String title, String subtitle, String label2, int actionID, boolean confirmable, String label, String detail)
    {
        super(container);

        this.itemId= actionID;

        this.title= title;
        this.icon3= icon3;
        // The sixth parameter, not the last one, supplies the third text line.
        this.detail= label2;
        this.subtitle= subtitle;
        this.confirmable= confirmable;

        this.label= label;

		this.position= rowIndex;

        this.icon= common.GameLoader.gameData.getImage(ImageIds.IMAGE_ROW_HIGHLIGHT);
        // Rows stack with no gap: row 3 with a 40-pixel highlight image starts at imageRowTop +
        // 120, the same height getItemHeight reports.
        this.setBaseY(Layout.imageRowTop + this.position * this.icon.getHeight());
    }

    public final void paint( Graphics graphics ) {
        // Even rows use colors[0] and odd rows colors[1], so neighbouring rows alternate.
        graphics.setColor(super.colors[ this.position % 2 ]);

        // The stripe is filled even for a dirty row, so its area is still cleared.
        graphics.fillRect(0, this.getBaseY(), Layout.screenWidth, this.icon.getHeight());

        if( !this.isDirty() ) {
            if(this.isVisible()) {
                // Anchor 20 is TOP|LEFT; the highlight appears only while the row is visible.
                graphics.drawImage(this.icon, this.getOffsetY() + 2, this.getBaseY(), 20);
            }

            int yOffset= this.getBaseY() + Layout.imageRowContentTop;

            // Text starts right of the icon plus the gap, and maxWidth keeps a 4-pixel right
            // margin: screen 240 and xOffset 70 give 166.
            int xOffset= ( this.getOffsetY() + Layout.imageRowIconLeft + this.icon3.getWidth() + Layout.imageRowIconGap );
            int maxWidth= ( Layout.screenWidth - xOffset - 4 );

            graphics.setColor(12440289);
            // The frame sits one pixel outside the icon on every side.
            graphics.drawRect(
                    this.getOffsetY() + Layout.imageRowIconLeft - 1,
                    yOffset - 1,
                    this.icon3.getWidth() + 1,
                    this.icon3.getHeight() + 1 );

            graphics.drawImage(this.icon3, this.getOffsetY() + Layout.imageRowIconLeft, yOffset, 20);

            // Each text line is drawn inside a box maxWidth wide and 30 pixels tall that starts at
            // that line's top.
            Geometry.drawText(
                    graphics,
                    this.title,
                    xOffset, yOffset,
                    xOffset, yOffset,
                    xOffset + maxWidth, yOffset + 30,
                    (byte) 3);

            Geometry.drawText(
                    graphics,
                    this.subtitle,
                    xOffset, yOffset + Layout.imageRowLineHeight,
                    xOffset, yOffset + Layout.imageRowLineHeight,
                    xOffset + maxWidth, yOffset + Layout.imageRowLineHeight + 30,
                    (byte) 1);

            Geometry.drawText(graphics,
                    this.detail,
                    xOffset, yOffset + Layout.imageRowLineHeight + Layout.imageRowDetailGap,
                    xOffset, yOffset + Layout.imageRowLineHeight + Layout.imageRowDetailGap,
                    xOffset + maxWidth, yOffset + Layout.imageRowLineHeight + Layout.imageRowDetailGap + 30,
                    (byte) 1);

            // The overlay is painted after the row content so it stays on top of it.
            Painter.paintOverlay(graphics);
        }

    }

    public final int getItemHeight()
    {
        return this.icon.getHeight();
    }

	public final void update()
    {

		// Only rows with an item id that are not dirty react.
		if(this.itemId != -1 && !this.isDirty())
		{
            Arguments args = new Arguments();
            // The id travels as a decimal string, so 57 becomes "57".
            args.put(Arguments.ITEM_ID, (new StringBuffer()).append(this.itemId).append("").toString());

            if (this.confirmable)
            {
                // The popup opens over the current screen with an empty title: confirm runs action
                // 92 with the id, and dismiss runs action 28.
                PopupForm popup = new PopupForm(common.GameLoader.gameCanvas.getCurrentScreen(), "", this.label);

                popup.getLeftButton().setLabel(Strings.get(Strings.CONFIRM_BUTTON));
                popup.getLeftButton().setAction(92, args);

                popup.getRightButton().setLabel(Strings.get(Strings.DISMISS_BUTTON));
                popup.getRightButton().setActionId(28);

                common.GameLoader.gameCanvas.show(popup);
                common.GameLoader.gameCanvas.refresh();
            }
            else
            {
                // Without confirmation, a throwaway button with an empty label is activated at
                // once and runs the same action 92 with the same arguments.
                new ButtonItem("", 92, args).activate();
            }
         }

    }
}
