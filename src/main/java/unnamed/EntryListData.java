/*
 * Holds the state of an entry list: selection, focus and top indices plus the entry array, written
 * through protected setters and read through public getters.
 */
package unnamed;

public final class EntryListData extends DataHolder {
    /**
     * All three indices start at -1 until a setter stores a real position.
     */
    private int selectedIndex = -1, focusIndex = -1, topIndex = -1;
    private Item [] entries = new Item [0];
    
    // -- Constuctor
    
    public EntryListData() {
    }
    
    // -- Setters
    
    protected final void setSelectedIndex(int index) {
        selectedIndex = index;
    }
    
    protected final void setFocusIndex(int index) { focusIndex = index; }
    
    protected final void setTopIndex(int index) { topIndex = index; }
    
    protected final void setEntries(Item [] list) {
        // Stores the caller's array itself, so getEntries returns that same array.
        entries = list;
    }
    
    // -- Getters
    
    public final int getSelectedIndex() { return selectedIndex; }
    
    public final int getFocusIndex() { return focusIndex; }
    
    public final int getTopIndex() { return topIndex; }
    
    public final Item [] getEntries() { return entries; }
}
