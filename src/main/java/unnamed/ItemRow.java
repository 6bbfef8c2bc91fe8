/*
 * A list row component with two forms: an item row built from item data, and a message row showing
 * one line of text. paint draws an alternating background and, for an item row, its title, owner
 * and location. When isVisible it also draws the icon, subtitle, badge image and rating stars,
 * right-aligned in the wide layout and left-aligned otherwise. getItemHeight grows by
 * expandedExtra in that same state, and update either marks the item read or joins a game,
 * depending on actionCode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import common.GameLoader;
import common.PaintUtil;

public final class ItemRow extends Component {
    private String actionCode = null;
    private String title = null;
    private String ownerName = null;
    private PagedListScreen parentScreen = null;
    private String imageKey = null;
    /**
     * 0 marks an item row and 1 a message row; paint and update branch on it.
     */
    private int kind = 0;
    private String message = null;
    private String subtitle = null;
    private String itemId = null;
    private String location = null;
    private Image emptyStar = null;
    private Image filledStar = null;
    /**
     * Number of filled stars out of five; 5 or more fills all of them, and 0 or less fills none.
     */
    private int rating = 0;
    private boolean showSeparator = false;
    /**
     * Scratch x, recomputed before each string drawn in the wide layout.
     */
    private int textX = 0;

    /**
     * itemId must parse as an int, because the title is fetched with Integer.parseInt before any
     * check, and getTitle is called even for "0". The base y puts row n at rowTopBase + n *
     * rowHeight.
     */
    public ItemRow(PagedListScreen parentScreen, int position, String subtitle, String actionCode, String itemId, int rating, String ownerName, String location, String imageKey) {
        super(parentScreen);
        this.parentScreen = parentScreen;
        this.imageKey = imageKey;
        this.position = position;
        this.setBaseY(Layout.rowTopBase + this.position * Layout.rowHeight);
        this.itemId = itemId;
        this.subtitle = subtitle;
        this.rating = rating;
        this.title = GameLoader.connection.getTitle(Integer.parseInt(this.itemId));
        this.ownerName = ownerName;
        this.location = location;
        super.icon = GameLoader.gameData.getImage(ImageIds.ROW_ICON);
        this.emptyStar = GameLoader.gameData.emptyStarImage;
        this.filledStar = GameLoader.gameData.filledStarImage;
        this.actionCode = actionCode;
        // Item id "0" marks the row dirty, so paint skips all item text and draws only the
        // background, the icon when visible, and the separator.
        if(itemId.equals("0")) {
            super.dirty = true;
            return;
        }

        super.dirty = false;
    }

    public ItemRow(PagedListScreen parentScreen, int position, String message) {
        super(parentScreen);
        this.kind = 1;
        this.message = message;
        // Dirty, so paint takes the message branch instead of drawing item content.
        this.markDirty(true);
        this.position = position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void paint(Graphics g) {
        // Alternate row background colors
        g.setColor((new int[]{0x00FFFFFF, 0x00E1EDFA})[this.position % 2]);
        // When visible, the fill covers the taller height that getItemHeight reports and the icon
        // is drawn. getOffsetY serves as the x offset throughout.
        if(this.isVisible()) {
            g.fillRect(0, this.getBaseY(), Layout.screenWidth, Layout.rowHeight + Layout.expandedExtra);
            g.drawImage(super.icon, this.getOffsetY() + 2, this.getBaseY(), 20);
        }
        else {
            g.fillRect(0, this.getBaseY(), Layout.screenWidth, Layout.rowHeight);
        }

        if(!this.isDirty()) {
            if(this.isVisible()) {
                int subtitleWidth = Layout.ratingX - Layout.leftPadding;
                // Text is right-aligned in this layout
                if(Strings.isWideLayout()) {
                    this.textX = Layout.screenWidth - Geometry.measure(this.title, Layout.font) - this.getOffsetY() - Layout.leftPadding;
                    Geometry.drawText(g, this.title, this.textX, this.getBaseY() + Layout.titleY, this.textX, this.getBaseY() + Layout.titleY, this.textX + 80, this.getBaseY() + 40 + Layout.titleY, Layout.font);
                    this.textX = Layout.screenWidth - Geometry.measure(new StringBuffer().append(Strings.get(Strings.ownerLabel)).append(this.ownerName).toString(), Layout.font) - this.getOffsetY() - Layout.ownerPadding;
                    Geometry.drawText(g, new StringBuffer().append(Strings.get(Strings.ownerLabel)).append(this.ownerName).toString(), this.textX, this.getBaseY() + Layout.titleY, this.textX, this.getBaseY() + Layout.titleY, this.textX + 170, this.getBaseY() + 40 + Layout.titleY, Layout.font);
                    this.textX = Layout.screenWidth - Geometry.measure(new StringBuffer().append(Strings.get(Strings.locationLabel)).append(this.location).toString(), Layout.font) - this.getOffsetY() - Layout.rightPadding;
                    Geometry.drawText(g, new StringBuffer().append(Strings.get(Strings.locationLabel)).append(this.location).toString(), this.textX, this.getBaseY() + Layout.titleY, this.textX, this.getBaseY() + Layout.titleY, this.textX + 170, this.getBaseY() + 40 + Layout.titleY, Layout.font);
                    this.textX = Layout.screenWidth - Geometry.measure(this.subtitle, ((byte)1)) - this.getOffsetY() - Layout.leftPadding;
                    Geometry.drawText(g, this.subtitle, this.textX, this.getBaseY() + Layout.subtitleY + Layout.titleY, this.textX, this.getBaseY() + Layout.subtitleY + Layout.titleY, this.textX + subtitleWidth, this.getBaseY() + Layout.subtitleY + 20, ((byte)1));
                    // The badge comes from the parent screen by imageKey and is skipped while it
                    // is null.
                    Image badge = this.parentScreen.getImage(this.imageKey);
                    if(badge != null) {
                        int imageX = Layout.screenWidth - badge.getWidth() - this.getOffsetY() - Layout.rightPadding - Layout.imagePadding;
                        // Centres the badge on a text line: with line height 20 and badge height
                        // 12 it sits 4 pixels below the subtitle's top.
                        int imageY = this.getBaseY() + Layout.subtitleY + Layout.titleY + (Geometry.lineHeight(Layout.font) - badge.getHeight()) / 2;
                        // Resets the clip to the whole screen so that no earlier clip cuts the
                        // badge.
                        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
                        g.drawImage(badge, imageX, imageY, 20);
                    }
                }
                else {
                    Geometry.drawText(g, this.title, this.getOffsetY() + Layout.leftPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.leftPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.leftPadding + 180, this.getBaseY() + 40 + Layout.titleY, Layout.font);
                    Geometry.drawText(g, new StringBuffer().append(Strings.get(Strings.ownerLabel)).append(this.ownerName).toString(), this.getOffsetY() + Layout.ownerPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.ownerPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.ownerPadding + 170, this.getBaseY() + 40 + Layout.titleY, Layout.font);
                    Geometry.drawText(g, new StringBuffer().append(Strings.get(Strings.locationLabel)).append(this.location).toString(), this.getOffsetY() + Layout.rightPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.rightPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.rightPadding + 170, this.getBaseY() + 40 + Layout.titleY, Layout.font);
                    Geometry.drawText(g, this.subtitle, this.getOffsetY() + Layout.leftPadding, this.getBaseY() + Layout.subtitleY + Layout.titleY, this.getOffsetY() + Layout.leftPadding, this.getBaseY() + Layout.subtitleY + Layout.titleY, this.getOffsetY() + Layout.leftPadding + subtitleWidth, this.getBaseY() + Layout.subtitleY + 40, ((byte)1));
                    Image badge = this.parentScreen.getImage(this.imageKey);
                    if(badge != null) {
                        int imageX = this.getOffsetY() + Layout.rightPadding + Layout.imagePadding;
                        int imageY = this.getBaseY() + Layout.subtitleY + Layout.titleY + (Geometry.lineHeight(Layout.font) - badge.getHeight()) / 2;
                        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
                        g.drawImage(badge, imageX, imageY, 20);
                    }
                }

                g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
                // Draws five stars with the first rating filled, spaced starSpacing apart from
                // ratingX; rating 3 gives three filled and two empty.
                for(int star = 0; star < 5; ++star) {
                    g.drawImage(star < this.rating ? this.filledStar : this.emptyStar, this.getOffsetY() + Layout.ratingX + star * Layout.starSpacing, this.getBaseY() + Layout.starY, 20);
                }
            }
            else {
                // Text is right-aligned in this layout
                if(Strings.isWideLayout()) {
                    this.textX = Layout.screenWidth - Geometry.measure(this.title, Layout.font) - this.getOffsetY() - Layout.leftPadding;
                    Geometry.drawText(g, this.title, this.textX, this.getBaseY() + Layout.titleY, this.textX, this.getBaseY() + Layout.titleY, this.textX + 80, this.getBaseY() + 20 + Layout.titleY, Layout.font);
                    this.textX = Layout.screenWidth - Geometry.measure(new StringBuffer().append(Strings.get(Strings.ownerLabel)).append(this.ownerName).toString(), Layout.font) - this.getOffsetY() - Layout.ownerPadding;
                    Geometry.drawText(g, new StringBuffer().append(Strings.get(Strings.ownerLabel)).append(this.ownerName).toString(), this.textX, this.getBaseY() + Layout.titleY, this.textX, this.getBaseY() + Layout.titleY, this.textX + 70, this.getBaseY() + 20 + Layout.titleY, Layout.font);
                    this.textX = Layout.screenWidth - Geometry.measure(new StringBuffer().append(Strings.get(Strings.locationLabel)).append(this.location).toString(), Layout.font) - this.getOffsetY() - Layout.rightPadding;
                    Geometry.drawText(g, new StringBuffer().append(Strings.get(Strings.locationLabel)).append(this.location).toString(), this.textX, this.getBaseY() + Layout.titleY, this.textX, this.getBaseY() + Layout.titleY, this.textX + 70, this.getBaseY() + 20 + Layout.titleY, Layout.font);
                }
                else {
                    Geometry.drawText(g, this.title, this.getOffsetY() + Layout.leftPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.leftPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.leftPadding + 280, this.getBaseY() + 20 + Layout.titleY, Layout.font);
                    Geometry.drawText(g, new StringBuffer().append(Strings.get(Strings.ownerLabel)).append(this.ownerName).toString(), this.getOffsetY() + Layout.ownerPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.ownerPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.ownerPadding + 270, this.getBaseY() + 20 + Layout.titleY, Layout.font);
                    Geometry.drawText(g, new StringBuffer().append(Strings.get(Strings.locationLabel)).append(this.location).toString(), this.getOffsetY() + Layout.rightPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.rightPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.rightPadding + 270, this.getBaseY() + 20 + Layout.titleY, Layout.font);
                }

                g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
            }
        }
        else if(this.kind == 1) {
            g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
            Geometry.drawText(g, this.message, this.getOffsetY() + Layout.leftPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.leftPadding, this.getBaseY() + Layout.titleY, this.getOffsetY() + Layout.leftPadding + 220, this.getBaseY() + 20 + Layout.titleY, Layout.font);
        }

        // The separator sits on the row's last pixel line, with its dark line one pixel above it.
        if(this.showSeparator) {
            PaintUtil.drawSeparator(g, this.getOffsetY(), this.getBaseY() + this.getItemHeight() - 1, Layout.screenWidth);
        }
    }

    public final int getItemHeight() {
        int extra = this.isVisible() ? Layout.expandedExtra : 0;
        return Layout.rowHeight + extra;
    }

    /**
     * Only item rows act. actionCode "0" marks the item read through the connection, and any
     * exception, including a non-numeric itemId, shows a CreditsScreen with the load error at
     * scroll speed 40. Any other actionCode has a new GameClient join with actionCode and itemId.
     */
    public final void update() {
        if(this.kind == 0) {
            if(this.actionCode.equals("0")) {
                try {
                    GameLoader.connection.markRead(Integer.parseInt(this.itemId));
                    return;
                }
                catch(Exception e) {
                    CreditsScreen errorScreen = new CreditsScreen(Strings.get(Strings.loadError));
                    errorScreen.getBody().setScrollSpeed(40);
                    GameLoader.gameCanvas.show(errorScreen);
                    return;
                }
            }

            new GameClient().joinGame(this.actionCode, this.itemId);
        }
    }

    /**
     * Controls the bottom separator drawn at the end of paint.
     */
    public final void enableSeparator(boolean enabled) {
        this.showSeparator = enabled;
    }
}
