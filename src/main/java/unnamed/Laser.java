package unnamed;

/**
 * класс клетки, нужен для хранения пары значений (колонки и строки)
 */
final class Laser {
    /**
     * Plain pair of column and row, with no checks on range.
     */
    int column, row;
    public Laser(int col, int row) {
        this.column = col;
        this.row = row;
    }
    
}
