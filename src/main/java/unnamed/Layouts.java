/*
 * Maps each level index from 0 through 30 to a freshly built grid of seven rows of eight integers,
 * and any other index to null. Each call evaluates a new array literal, so a caller may change the
 * returned grid without altering what a later call for the same index returns. Entries are read as
 * grid[row][column], with row 0 the first row listed. The values used across the grids are -1, 0,
 * 4, 5, 7, 8 and 13. The class holds no state, so calls need no order.
 */
package unnamed;

/**
 * A class to hold several Layouts
 */
public final class Layouts {

    /**
     * Retrieves the layout map for the given level.
     *
     * @param levelIndex the index of the level to be retrieved.
     *
     * @return an integer-matrix representing the selected level's layout,
     * or <code>null</code> for an unknown index.
     */
    public static int[][] getLayout(int levelIndex) {
        // The switch is the only lookup. Negative indexes and indexes from 31 upward fall through
        // to the default branch rather than throwing, so callers must check for null before
        // indexing the result.
        switch(levelIndex) {
            // Level 0: row 3 is entirely 0, and getLayout(0)[0][3] is 8.
            case 0 :
                return new int[][]{ {-1,-1,-1,8,8,-1,-1,-1},
                                    {-1,-1,8,8,8,8,-1,-1},
                                    {-1,0,0,8,0,0,0,-1},
                                    {0,0,0,0,0,0,0,0},
                                    {-1,0,0,0,0,0,0,-1},
                                    {-1,-1,0,-1,-1,0,-1,-1},
                                    {-1,-1,-1,0,0,-1,-1,-1}};
            // Level 1: inside the area not filled with -1, a cell holds 8 when row plus column is
            // odd and 0 when it is even. For example, [4][1] has sum 5 and holds 8. The -1 cells
            // form the upper right and lower left corners.
            case 1 :
                return new int[][]{ {0,8,0,8,0,-1,-1,-1},
                                    {8,0,8,0,8,0,-1,-1},
                                    {0,8,0,8,0,8,0,-1},
                                    {8,0,8,0,8,0,8,0},
                                    {-1,8,0,8,0,8,0,8},
                                    {-1,-1,8,0,8,0,8,0},
                                    {-1,-1,-1,8,0,8,0,8}};
            // Level 2: row 0 is all 5. Rows 1 and 2 are identical, and so are rows 3 to 5.
            // getLayout(2)[6][3] is 7.
            case 2 :
                return new int[][]{ {5,5,5,5,5,5,5,5},
                                    {0,0,-1,-1,-1,-1,0,0},
                                    {0,0,-1,-1,-1,-1,0,0},
                                    {0,0,0,-1,-1,0,0,0},
                                    {0,0,0,-1,-1,0,0,0},
                                    {0,0,0,-1,-1,0,0,0},
                                    {4,4,4,7,7,4,4,4}};
            // Level 3: columns 0 and 7 hold 0 in rows 0 to 5 and -1 in row 6.
            case 3 :
                return new int[][]{ {0,8,-1,-1,-1,-1,8,0},
                                    {0,8,-1,-1,-1,-1,8,0},
                                    {0,8,-1,8,8,-1,8,0},
                                    {0,8,8,0,0,8,8,0},
                                    {0,8,0,-1,-1,0,8,0},
                                    {0,8,0,-1,-1,0,8,0},
                                    {-1,0,-1,-1,-1,-1,0,-1}};
            // Level 4: rows 0 and 1 are all -1. Row 5 starts and ends with 5, and the only 7 sits
            // at [6][3].
            case 4 :
                return new int[][]{ {-1,-1,-1,-1,-1,-1,-1,-1},
                                    {-1,-1,-1,-1,-1,-1,-1,-1},
                                    {0,-1,-1,-1,0,-1,-1,-1},
                                    {-1,0,-1,0,-1,0,-1,0},
                                    {-1,-1,0,-1,-1,-1,0,-1},
                                    {5,4,4,4,4,4,4,5},
                                    {-1,-1,-1,7,-1,-1,-1,-1}};
            // Level 5: row 0 is all 8, and rows 2 to 5 are identical.
            case 5 :
                return new int[][]{ {8,8,8,8,8,8,8,8},
                                    {8,-1,8,8,8,8,-1,8},
                                    {-1,-1,-1,8,8,-1,-1,-1},
                                    {-1,-1,-1,8,8,-1,-1,-1},
                                    {-1,-1,-1,8,8,-1,-1,-1},
                                    {-1,-1,-1,8,8,-1,-1,-1},
                                    {-1,-1,8,8,8,8,-1,-1}};
            // Level 6: the two 7 values sit side by side at [2][3] and [2][4].
            case 6 :
                return new int[][]{ {-1,-1,-1,0,0,-1,-1,-1},
                                    {-1,-1,0,0,0,0,-1,-1},
                                    {-1,0,0,7,7,0,0,-1},
                                    {0,0,5,0,0,5,0,0},
                                    {0,5,0,-1,-1,0,5,0},
                                    {5,0,-1,-1,-1,-1,0,5},
                                    {0,-1,-1,-1,-1,-1,-1,0}};
            // Level 7: column 7 is -1 in every row. Within the first seven columns, the 0 cells
            // lie on both diagonals: [r][r] and [r][6-r] are 0 for r from 0 to 6, so [3][3] is on
            // both.
            case 7 :
                return new int[][]{ {0,13,13,13,13,13,0,-1},
                                    {8,0,13,13,13,0,7,-1},
                                    {8,8,0,13,0,7,7,-1},
                                    {8,8,8,0,7,7,7,-1},
                                    {8,8,0,5,0,7,7,-1},
                                    {8,0,5,5,5,0,7,-1},
                                    {0,5,5,5,5,5,0,-1}};
            // Level 8: row r equals row 6-r, so rows 0 and 6, 1 and 5, and 2 and 4 match, and each
            // row reads the same from both ends.
            case 8 :
                return new int[][]{ {-1,-1,-1,8,8,-1,-1,-1},
                                    {-1,-1,8,-1,-1,8,-1,-1},
                                    {-1,8,-1,0,0,-1,8,-1},
                                    {8,-1,0,0,0,0,-1,8},
                                    {-1,8,-1,0,0,-1,8,-1},
                                    {-1,-1,8,-1,-1,8,-1,-1},
                                    {-1,-1,-1,8,8,-1,-1,-1}};
            // Level 9: row 3 is all 0, and [2][5] is the only 7.
            case 9 :
                return new int[][]{ {-1,-1,-1,-1,0,-1,-1,-1},
                                    {-1,-1,-1,0,0,0,-1,-1},
                                    {0,-1,0,0,0,7,0,-1},
                                    {0,0,0,0,0,0,0,0},
                                    {0,-1,0,0,0,0,0,-1},
                                    {-1,-1,-1,0,0,0,-1,-1},
                                    {-1,-1,-1,-1,0,-1,-1,-1}};
            // Level 10: row r equals row 6-r, and the middle row 3 is all -1.
            case 10 :
                return new int[][]{ {13,13,13,13,13,13,13,13},
                                    {8,8,8,8,8,8,8,8},
                                    {0,0,0,0,0,0,0,0},
                                    {-1,-1,-1,-1,-1,-1,-1,-1},
                                    {0,0,0,0,0,0,0,0},
                                    {8,8,8,8,8,8,8,8},
                                    {13,13,13,13,13,13,13,13}};
           // Level 11: rows 2 and 4 are identical, and the two 5 values sit at [3][3] and [3][4].
           case 11 :
                return new int[][]{ {7,4,4,0,0,4,4,7},
                                    {0,4,13,13,13,13,4,0},
                                    {0,4,8,8,8,8,4,0},
                                    {0,13,8,5,5,8,13,0},
                                    {0,4,8,8,8,8,4,0},
                                    {0,4,4,13,13,4,4,0},
                                    {0,0,0,7,7,0,0,0}};
           // Level 12: rows 2 and 6 are identical, rows 1, 3 and 5 are identical, and column 0 is
           // 4 in every row.
           case 12 :
                return new int[][]{ {4,-1,-1,7,7,-1,-1,4},
                                    {4,-1,-1,-1,-1,-1,-1,4},
                                    {4,-1,4,4,4,4,-1,4},
                                    {4,-1,-1,-1,-1,-1,-1,4},
                                    {4,-1,-1,7,7,-1,-1,4},
                                    {4,-1,-1,-1,-1,-1,-1,4},
                                    {4,-1,4,4,4,4,-1,4}};
            // Level 13: row 0 is all -1, and rows 3 and 4 are identical.
            case 13 :
                return new int[][]{ {-1,-1,-1,-1,-1,-1,-1,-1},
                                    {-1,-1,8,13,13,8,-1,-1},
                                    {-1,8,7,-1,-1,7,8,-1},
                                    {-1,-1,4,7,7,4,-1,-1},
                                    {-1,-1,4,7,7,4,-1,-1},
                                    {-1,4,7,4,4,7,4,-1},
                                    {-1,-1,4,-1,-1,4,-1,-1}};
            // Level 14: rows 0 and 6 are identical, and the four 13 values fill [2][3], [2][4],
            // [3][3] and [3][4].
            case 14 :
                return new int[][]{ {-1,4,7,4,4,7,4,-1},
                                    {4,7,-1,-1,-1,-1,7,4},
                                    {7,4,-1,13,13,-1,4,7},
                                    {4,-1,-1,13,13,-1,-1,4},
                                    {7,4,-1,-1,-1,-1,4,7},
                                    {4,7,4,-1,-1,4,7,4},
                                    {-1,4,7,4,4,7,4,-1}};
            // Level 15: rows 1, 3 and 5 are identical, as are rows 2 and 4. Columns 3 and 4 hold 0
            // in every row except row 0, which holds 7 there.
            case 15 :
                return new int[][]{ {13,13,-1,7,7,-1,13,13},
                                    {-1,13,13,0,0,13,13,-1},
                                    {-1,-1,13,0,0,13,-1,-1},
                                    {-1,13,13,0,0,13,13,-1},
                                    {-1,-1,13,0,0,13,-1,-1},
                                    {-1,13,13,0,0,13,13,-1},
                                    {13,13,-1,0,0,-1,13,13}};
            // Level 16: row r equals row 6-r, and the middle row 3 holds 5 at columns 2 and 5
            // only.
            case 16 :
                return new int[][]{ {0,0,0,-1,-1,0,0,0},
                                    {0,7,0,-1,-1,0,7,0},
                                    {0,0,0,5,5,0,0,0},
                                    {-1,-1,5,-1,-1,5,-1,-1},
                                    {0,0,0,5,5,0,0,0},
                                    {0,7,0,-1,-1,0,7,0},
                                    {0,0,0,-1,-1,0,0,0}};
            // Level 17: column 0 is -1 and column 1 is 4 in every row. Row 6 holds -1 everywhere
            // except that column 1.
            case 17 :
                return new int[][]{ {-1,4,0,0,0,0,0,0},
                                    {-1,4,0,0,0,0,0,-1},
                                    {-1,4,0,0,0,0,-1,-1},
                                    {-1,4,0,0,0,0,-1,-1},
                                    {-1,4,0,0,0,0,0,-1},
                                    {-1,4,0,0,0,0,0,0},
                                    {-1,4,-1,-1,-1,-1,-1,-1}};
            // Level 18: row r equals row 6-r, and 7 appears only at columns 1 and 6 of rows 1 and
            // 5.
            case 18 :
                return new int[][]{ {-1,13,-1,-1,-1,-1,13,-1},
                                    {13,7,13,-1,-1,13,7,13},
                                    {-1,13,5,-1,-1,5,13,-1},
                                    {-1,-1,-1,5,5,-1,-1,-1},
                                    {-1,13,5,-1,-1,5,13,-1},
                                    {13,7,13,-1,-1,13,7,13},
                                    {-1,13,-1,-1,-1,-1,13,-1}};
            // Level 19: 7 appears only at the two ends of row 3, [3][0] and [3][7].
            case 19 :
                return new int[][]{ {-1,-1,-1,0,0,-1,-1,-1},
                                    {-1,-1,0,0,-1,0,-1,-1},
                                    {-1,-1,0,0,-1,-1,-1,-1},
                                    {7,-1,-1,0,0,-1,-1,7},
                                    {-1,-1,-1,-1,0,0,-1,-1},
                                    {-1,-1,0,-1,0,0,-1,-1},
                                    {-1,-1,-1,0,0,-1,-1,-1}};
            // Level 20: the 13 cells are bordered by 0 cells, and column 7 is -1 in every row.
            case 20 :
                return new int[][]{ {-1,0,-1,-1,-1,0,-1,-1},
                                    {0,13,0,-1,0,13,0,-1},
                                    {0,13,13,0,13,13,0,-1},
                                    {0,13,13,13,13,13,0,-1},
                                    {-1,0,13,13,13,0,-1,-1},
                                    {-1,-1,0,13,0,-1,-1,-1},
                                    {-1,-1,-1,0,-1,-1,-1,-1}};
            // Level 21: row 5 is all -1.
            case 21 :
                return new int[][]{ {13,13,13,-1,-1,13,13,13},
                                    {13,-1,13,-1,-1,13,-1,13},
                                    {-1,-1,13,-1,-1,-1,-1,13},
                                    {-1,13,13,-1,-1,-1,13,13},
                                    {-1,13,-1,-1,-1,-1,13,-1},
                                    {-1,-1,-1,-1,-1,-1,-1,-1},
                                    {-1,13,-1,-1,-1,-1,13,-1}};
            // Level 22: rows 1 and 2 are identical, as are rows 4 and 5. Row 3 starts and ends
            // with three 5 values.
            case 22 :
                return new int[][]{ {-1,7,5,5,5,5,7,-1},
                                    {-1,-1,8,-1,-1,8,-1,-1},
                                    {-1,-1,8,-1,-1,8,-1,-1},
                                    {5,5,5,-1,-1,5,5,5},
                                    {-1,-1,13,-1,-1,13,-1,-1},
                                    {-1,-1,13,-1,-1,13,-1,-1},
                                    {-1,-1,5,5,5,5,-1,-1}};
            // Level 23: rows 0, 2 and 3 are all -1, and rows 4 and 5 are identical.
            case 23 :
                return new int[][]{ {-1,-1,-1,-1,-1,-1,-1,-1},
                                    {-1,4,-1,-1,-1,-1,4,-1},
                                    {-1,-1,-1,-1,-1,-1,-1,-1},
                                    {-1,-1,-1,-1,-1,-1,-1,-1},
                                    {4,7,4,-1,-1,4,7,4},
                                    {4,7,4,-1,-1,4,7,4},
                                    {4,4,4,-1,-1,4,4,4}};
            // Level 24: row r equals row 6-r, and the single 13 sits in the middle row at [3][4].
            case 24 :
                return new int[][]{ {8,-1,-1,-1,-1,-1,-1,-1},
                                    {7,8,-1,-1,-1,-1,-1,-1},
                                    {-1,7,8,8,8,8,0,-1},
                                    {7,8,8,8,13,8,0,0},
                                    {-1,7,8,8,8,8,0,-1},
                                    {7,8,-1,-1,-1,-1,-1,-1},
                                    {8,-1,-1,-1,-1,-1,-1,-1}};
           // Level 25: the 7 values fill the square [1][3], [1][4], [2][3] and [2][4].
           case 25 :
                return new int[][]{ {-1,-1,-1,-1,-1,-1,8,8},
                                    {-1,-1,-1,7,7,-1,8,-1},
                                    {-1,-1,8,7,7,8,8,-1},
                                    {-1,8,8,8,8,8,8,8},
                                    {8,8,0,8,8,8,0,8},
                                    {8,0,5,0,8,0,5,0},
                                    {-1,-1,0,-1,-1,-1,0,-1}};
           // Level 26: row 6 holds 4 only at columns 2 and 3.
           case 26 :
                return new int[][]{ {-1,5,5,5,5,5,-1,-1},
                                    {-1,-1,-1,0,-1,-1,-1,0},
                                    {-1,-1,7,0,0,0,0,0},
                                    {-1,7,7,0,0,0,0,-1},
                                    {-1,0,0,0,0,0,-1,-1},
                                    {-1,0,0,0,0,-1,-1,-1},
                                    {-1,-1,4,4,-1,-1,-1,-1}};
            // Level 27: row r equals row 6-r, and the two 7 values sit in the middle row at [3][3]
            // and [3][4].
            case 27 :
                return new int[][]{ {-1,0,-1,-1,-1,-1,0,-1},
                                    {0,8,0,-1,-1,0,8,0},
                                    {8,8,8,0,0,8,8,8},
                                    {8,5,8,7,7,8,5,8},
                                    {8,8,8,0,0,8,8,8},
                                    {0,8,0,-1,-1,0,8,0},
                                    {-1,0,-1,-1,-1,-1,0,-1}};
            // Level 28: columns 0 and 7 are -1 in every row, and row 6 holds 5 across columns 1 to
            // 6.
            case 28 :
                return new int[][]{ {-1,4,4,4,4,4,4,-1},
                                    {-1,4,13,13,13,13,4,-1},
                                    {-1,4,0,0,0,0,4,-1},
                                    {-1,4,7,7,7,7,4,-1},
                                    {-1,4,8,8,8,8,4,-1},
                                    {-1,4,13,13,13,13,4,-1},
                                    {-1,5,5,5,5,5,5,-1}};
            // Level 29: rows 2 to 4 are identical, row 0 equals row 6, and row 1 equals row 5,
            // which is all 13.
            case 29 :
                return new int[][]{ {-1,13,-1,13,13,-1,13,-1},
                                    {13,13,13,13,13,13,13,13},
                                    {13,7,13,7,7,13,7,13},
                                    {13,7,13,7,7,13,7,13},
                                    {13,7,13,7,7,13,7,13},
                                    {13,13,13,13,13,13,13,13},
                                    {-1,13,-1,13,13,-1,13,-1}};
            // Level 30: rows 1 and 5 are identical, as are rows 2 and 4, while rows 0 and 6
            // differ.
            case 30 :
                return new int[][]{ {4,-1,7,-1,-1,7,-1,4},
                                    {-1,5,-1,5,5,-1,5,-1},
                                    {-1,-1,5,5,5,5,-1,-1},
                                    {4,5,5,5,5,5,5,4},
                                    {-1,-1,5,5,5,5,-1,-1},
                                    {-1,5,-1,5,5,-1,5,-1},
                                    {4,-1,-1,5,5,-1,-1,4}};
            // Any index outside 0 to 30, such as 31 or -1, reaches this branch.
            default :
                return null;
        }
    }

}
