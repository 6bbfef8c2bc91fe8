/*
 * Holds an ItemEntry array set through setChildren and returns that same array as its items.
 */
package unnamed;

public final class ChildrenHolder extends OwnerHolder implements ItemProvider
{
    private ItemEntry children[];
    
    protected final void setChildren(ItemEntry aitem[])
    {
        children = aitem;
    }
    
    public final ItemEntry[] getItems()
    {
        return children;
    }

}
