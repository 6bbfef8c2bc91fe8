/*
 * Holds a grid position as a mutable row and column pair.
 */
package unnamed;

final class GridPoint
{
    int row; 
    int column;
    
    public GridPoint(final int r, final int c) {
        this.row = r;
        this.column = c;
    }
}
