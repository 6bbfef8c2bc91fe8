/*
 * Generates a 41-given puzzle and confirms with the static solver that it has one solution. It
 * then fills the free cells from that solution to check isSolved, isEditable and clearCell against
 * each other.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The generated puzzle (41 givens, one solution) and the checks SudokuScreen relies on.
 */
public class SudokuBoardTest {

    @Test
    public void puzzleHasOneSolutionWhichAloneIsSolved() {
        SudokuBoard board = new SudokuBoard(41);
        int givens = 0;
        int[] grid = new int[81];
        for (int i = 0; i < 81; i++) {
            givens += board.givens[i] > 0 ? 1 : 0;
            grid[i] = board.givens[i];
        }
        assertEquals(41, givens);
        // A limit of 2 lets the count expose a second solution. The next call, with limit 1,
        // leaves grid holding the solution that the loop below copies in.
        assertEquals(1, SudokuBoard.solve(grid, 0, 2, null));
        SudokuBoard.solve(grid, 0, 1, null);

        int free = -1;
        int given = -1;
        for (int i = 0; i < 81; i++) {
            if (board.isEditable(i / 9, i % 9)) {
                board.entries[i] = grid[i];
                free = i;
            } else {
                given = i;
            }
        }
        assertTrue(board.isSolved());
        // grid % 9 + 1 always differs from the answer: 9 gives 1, 4 gives 5.
        board.entries[free] = grid[free] % 9 + 1;
        assertFalse(board.isSolved());
        board.clearCell(free / 9, free % 9);
        assertEquals(0, board.entries[free]);
        assertFalse(board.isSolved());
        board.entries[free] = grid[free];
        board.clearCell(given / 9, given % 9);
        assertEquals(grid[given], board.givens[given]);
        assertTrue(board.isSolved());
    }
}
