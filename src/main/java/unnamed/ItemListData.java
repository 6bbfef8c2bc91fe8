/*
 * Holds the layout and selection state of an item list: size, scroll offset, item array, selected
 * index and line spacing, written through protected setters and read through public getters.
 */
package unnamed;

public final class ItemListData extends DataHolder {
    /**
     * Size and scroll offset start at zero and the selection at index 0, unlike the -1 defaults in
     * EntryListData.
     */
    private int width = 0, height = 0, scrollOffset = 0;

    private ItemData [] items = new ItemData [0];
    
    private int selectedIndex = 0;
    
    /**
     * Spacing stays at 4 until setLineSpacing changes it.
     */
    private int lineSpacing = 4;
    
    // -- Constructor
    
    /**
     * Constructs empty data holder
     */
    public ItemListData() {
    }
    
    // -- Setters
    
    protected final void setWidth(int width) { this.width = width; }
    
    protected final void setHeight(int height) {
        this.height = height;
    }
    
    protected final void setScrollOffset(int scrollOffs) {
        scrollOffset = scrollOffs;
    }
    
    protected final void setItems(ItemData [] list) {
        // Keeps the given array itself, so getItems hands back that same reference.
        items = list;
    }
    
    protected final void setSelectedIndex(int index) {
        selectedIndex = index;
    }
    
    protected final void setLineSpacing(int spacing) {
        lineSpacing = spacing;
    }
    
    // -- Getters
    
    public final int getWidth() { return width; }

    public final int getHeight() { return height; }
    
    public final int getScrollOffset() { return scrollOffset; }
    
    public final ItemData [] getItems() { return items; }
    
    public final int getSelectedIndex() { return selectedIndex; }
    
    public final int getLineSpacing() { return lineSpacing; }
}
