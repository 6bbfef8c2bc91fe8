package unnamed;

/**
* Class used to handle matching of pairs of cell Ids.
* 
*/
public final class PairGrid
{
    // Number of pairs that have been matched so far.
    private int matchCount = 0;
    
    // 2D array of pairs; each row holds the two Ids of one pair.
    private int[][] pairs = null;
    
    /**
    * Construct the grid object with an array of pairs.
    * 
    * @param gridPairs
    *            Array of pairs that can be matched.
    */
    public PairGrid(int[][] gridPairs)
    {
        // Assign reference to pair array.
        pairs = gridPairs;
    }
    
    /**
    * Check the current pair of Ids against a predefined array of matching
    * Id's; if the values exist in this array then it is flagged as a match and
    * the internal match count is incremented.
    * 
    * @param valueA
    *            Id of first cell in pair.
    * @param valueB
    *            Id of second cell in pair.
    * 
    * <P> Returns true if both values are a pair. </p>
    */
    public final boolean markMatch(int valueA, int valueB)
    {
        // Assume the pair is not a match.
        boolean isMatch = false;
        
        // Iterate through the 2D array and check for the existence of our
        // current values; if they are a pair then flag the value indicating
        // the pair was marked and increment the internal match count.
        for(int i = 0; i < pairs.length; i++)
        {
            // If the values exist in the array in this order, then
            // update the internal match count and flag the value
            // indicating the pair was found.
            if((valueA == pairs[i][0]) && (valueB == pairs[i][1]))
            {
                // Order matters: (b, a) does not match a row (a, b). No row is marked as used, so
                // repeating a pair raises the count again, and a pair listed in two rows counts
                // twice in one call.
                matchCount++;
                isMatch = true;
            }
        }
        
        return isMatch;
    }
    
    /**
    * Return number of pairs in the 2D array.
    */
    public final int rowCount()
    {
        return pairs.length;
    }
    
    /**
    * Check if every pair in the array has been matched.
    * 
    * @return Returns true when all pairs are found.
    */
    public final boolean isComplete()
    {
        // A null array is never complete; an empty one is complete from the start, since 0 == 0.
        // The count must equal the row count exactly, so a higher count also gives false.
        if((pairs != null) && (matchCount == pairs.length))
            return true;
        
        return false;
    }
    
    /**
    * Return the pairs 2D array.
    */
    public final int[][] getPairs()
    {
        // Returns the array itself; changing it changes what markMatch accepts.
        return pairs;
    }
    
    /**
    * Checks if the first two pairs share the same second value.
    * 
    * @return Returns true if the second column of the first two rows is
    *         equal, otherwise returns false.
    */
    public final boolean hasEqualSecondColumn()
    {
        // Compare the second value of the first and second rows.
        if((pairs.length > 1) && (pairs[0][1] == pairs[1][1]))
            return true;
        
        // Also reached with fewer than two rows, so a single pair gives false.
        return false;
    }
}
