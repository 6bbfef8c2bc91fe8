/*
 * Chooses a step direction for a walker on an int grid whose rows and columns run 0 to 9, where 0
 * marks an open cell. chooseDirection marks the open neighbours, then keeps the preferred
 * direction, takes its opposite, or retries once with another preference. row and column are
 * package fields that this class never changes, so callers move the walker and ask canContinue
 * again.
 */
package unnamed;

import java.util.Random;

public final class GridWalker
{
    /**
     * Index 0 is column-1, 1 is column+1, 2 is row-1 and 3 is row+1.
     */
    private boolean canMove[];
    /**
     * -1 only before the first choice, -2 when all four neighbours are blocked, otherwise 0 to 3.
     */
    private int direction;
    private int maze[][];
    int row;
    int column;

    public GridWalker(final int background[][], final int i, final int j, final int m)
    {
        canMove = new boolean[4];
        direction = -1;
        maze = background;
        row = i;
        column = j;
        chooseDirection(m);
    }

    private void chooseDirection(final int m) 
    {
        if (row != 0 && maze[row - 1][column] == 0) 
        {
            canMove[2] = true;
        } 
        else 
        {
            canMove[2] = false;
        }
        if (row != 9 && maze[row + 1][column] == 0) 
        {
            canMove[3] = true;
        } 
        else 
        {
            canMove[3] = false;
        }
        if (column != 0 && maze[row][column -1] == 0) 
        {
            canMove[0] = true;
        } 
        else 
        { 
            canMove[0] = false;
        }
        if (column != 9 && maze[row][column + 1] == 0) 
        {
            canMove[1] = true;
        } 
        else 
        { 
            canMove[1] = false;
        }
        int blocked = 0;
        for(int k = 0; k<canMove.length; k++) 
        {
            if (canMove[k] == false) 
            {
                blocked++;
            }
        }
        if ((blocked == canMove.length)) 
        {
            direction = -2;
        } 
        else 
        {
            // m of -1 asks for a random preference, so callers pass -1 or 0 to 3.
            int i1 = (m == -1 ? new Random().nextInt(4) : m);
            if (canMove[i1]) 
            {
                direction = i1;
                return;
            }
            // A blocked preference falls back to its opposite (0 with 1, 2 with 3), else retries
            // with 0 going to 2, 1 to 3, 2 to 1 and 3 to 0; the two pairs tried then cover all
            // four, so one retry always finds an open neighbour. Example: at row 0 with preference
            // 2, row-1 is off the grid, so 3 is taken if the cell below is open.
            switch (i1) 
            {
                case 0:
                    if (canMove[1]) 
                    {
                        direction = 1;
                    } 
                    else 
                    { 
                        chooseDirection(2);
                    }
                    return;

                case 1:
                    if (canMove[0]) 
                    {
                        direction = 0;
                    } 
                    else 
                    { 
                        chooseDirection(3);
                    }
                    return;

                case 2:
                    if (canMove[3]) 
                    {
                        direction = 3;
                    } 
                    else 
                    {
                        chooseDirection(1);
                    }
                    return;

                case 3:
                    if (canMove[2]) 
                    {
                        direction = 2;
                    } 
                    else 
                    { 
                        chooseDirection(0);
                    }
                    return;
            }
        }
        return;
    }

    public final int getDirection()
    {
        return direction;
    }

    public final boolean canContinue()
    {
        // Keeps the last direction while it is still open; a stuck walker at -2 gets a random
        // preference instead, since -2 is not a valid index.
        chooseDirection(direction == -2 ? -1 : direction);
        if(direction != -2)
        {
            return true;
        } 
        else 
        {
        	return false;
        }       
    }
}
