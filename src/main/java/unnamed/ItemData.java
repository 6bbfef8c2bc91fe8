/*
 * Holds the display data for one item: title, label, icon, index, position, size, margin and a
 * selection flag. It is a plain set of getters and setters with no logic or checks between them,
 * so callers must keep the values consistent themselves.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemData {
    private String title;
    private Image icon;
    private int index;
    private int posX;
    private int posY;
    private int itemWidth;
    private int itemHeight;
    private int margin;
    private String label;
    private boolean selected;

    /**
     * Index starts at -1 until setIndex is called, so an unset item can be told apart from
     * position 0; every other field keeps the Java default of null, 0 or false.
     */
    public ItemData() {
        index = -1;
    }

    public final void setPosX(int posX) {
        this.posX = posX;
    }

    public final void setPosY(int posY) {
        this.posY = posY;
    }

    public final void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public final void setIcon(Image icon) {
        this.icon = icon;
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    public final int getItemWidth() {
        return itemWidth;
    }

    public final Image getIcon() {
        return icon;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public final int getItemHeight() {
        return itemHeight;
    }

    public final void setMargin(int margin) {
        this.margin = margin;
    }

    public final int getMargin() {
        return margin;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }
}
