package unnamed;

import java.util.Random;

/**
 * A generated Sudoku puzzle with one solution. Cell (row, col) is at index row * 9 + col; givens
 * holds the puzzle's digits and entries the player's, 0 meaning empty.
 */
public final class SudokuBoard {
    public int[] givens = new int[81];
    public int[] entries = new int[81];

    /**
     * Fills a random solved grid, then empties cells in random order, keeping each removal only
     * while the puzzle still has one solution, until count givens are left.
     */
    public SudokuBoard(int count) {
        Random random = new Random();
        solve(givens, 0, 1, random);
        int[] order = new int[81];
        for (int i = 0; i < 81; i++) {
            int j = Math.abs(random.nextInt() % (i + 1));
            order[i] = order[j];
            order[j] = i;
        }
        int left = 81;
        for (int i = 0; i < 81 && left > count; i++) {
            int digit = givens[order[i]];
            givens[order[i]] = 0;
            int[] copy = new int[81];
            System.arraycopy(givens, 0, copy, 0, 81);
            if (solve(copy, 0, 2, null) > 1)
                givens[order[i]] = digit;
            else
                left--;
        }
    }

    /**
     * Counts the solutions of grid from cell pos on, up to limit; the last one found stays in
     * grid. A random generator varies the order in which digits are tried.
     */
    static int solve(int[] grid, int pos, int limit, Random random) {
        while (pos < 81 && grid[pos] != 0)
            pos++;
        if (pos == 81)
            return 1;
        int found = 0;
        int first = random == null ? 0 : Math.abs(random.nextInt() % 9);
        for (int k = 0; k < 9 && found < limit; k++) {
            int digit = (first + k) % 9 + 1;
            if (fits(grid, pos, digit)) {
                grid[pos] = digit;
                found += solve(grid, pos + 1, limit - found, random);
            }
        }
        if (found < limit)
            grid[pos] = 0;
        return found;
    }

    /**
     * True when no other cell of pos's row, column or 3x3 box holds digit.
     */
    static boolean fits(int[] grid, int pos, int digit) {
        int row = pos / 9;
        int col = pos % 9;
        for (int i = 0; i < 9; i++) {
            int box = (row / 3 * 3 + i / 3) * 9 + col / 3 * 3 + i % 3;
            if ((row * 9 + i != pos && grid[row * 9 + i] == digit) || (i * 9 + col != pos && grid[i * 9 + col] == digit)
                    || (box != pos && grid[box] == digit))
                return false;
        }
        return true;
    }

    public boolean isEditable(int row, int col) {
        return givens[row * 9 + col] == 0;
    }

    public void clearCell(int row, int col) {
        if (isEditable(row, col))
            entries[row * 9 + col] = 0;
    }

    /**
     * True when every cell holds a digit and no row, column or box repeats one.
     */
    public boolean isSolved() {
        int[] grid = new int[81];
        for (int i = 0; i < 81; i++)
            grid[i] = givens[i] > 0 ? givens[i] : entries[i];
        for (int i = 0; i < 81; i++)
            if (grid[i] < 1 || grid[i] > 9 || !fits(grid, i, grid[i]))
                return false;
        return true;
    }
}
