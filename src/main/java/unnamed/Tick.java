package unnamed;

final class Tick
{
    int column;
    int row;
    long timeMillis;
    
    /**
     * Stores the cell and the expiry time. The isTaken argument is not kept.
     */
    public Tick(int column, int row, int isTaken, long expiry)
    {
        this.column = column;
        this.row = row;
        this.timeMillis = expiry;
    }
}
