/*
 * Record of a grid column and row plus a millisecond time taken from expiry.
 */
package unnamed;

final class FallingBlock
{
    int column;
    int row;
    long timeMillis;
    
    public FallingBlock(int column, int row, int isTaken, long expiry)
    {
        this.column = column;
        this.row = row;
        this.timeMillis = expiry;
    }
}
