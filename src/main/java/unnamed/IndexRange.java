/*
 * Pair of indices that both start at -1; only the end index has a setter.
 */
package unnamed;

public final class IndexRange extends OwnerHolder
{
    private int startIndex = -1;
    private int endIndex = -1;
    
    public final int getStartIndex()
    {
        return startIndex;
    }
    
    protected final void setEndIndex(int endIndex)
    {
        this.endIndex = endIndex;
    }
    
    public final int getEndIndex()
    {
        return endIndex;
    }
}
