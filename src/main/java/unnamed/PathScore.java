/*
 * Scores one side's position from a Vector. The Vector holds an Integer record count, then that
 * many int[] records of {cell, owner, stones}, then arrays of counts, flags and bonuses. The
 * constructor does all the work in one pass, and the getters only report the stored totals. A
 * record belongs to the scored side when playerSide equals (owner == 0).
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class PathScore
{
    private int score = 0;
    private int totalWeight = 0;
    private int opponentWeight = 0;
    private int bonus = 0;
    private int ownSide = 0;
    private int opponentSide = 0;
    private boolean flagged = false;
    private boolean preferred = false;
    private int singleCount = 0;
    private int doubleCount = 0;
    /**
     * Weight added to the score for each stone in the side's own count entry.
     */
    private int unit = 625;
    
    // -- Distance metric
    
    /**
     * Computes distance penalty
     * 
     * @param cell  Position index
     * @param side  Side
     * @return Weighted value
     */
    private static int distanceWeight(int cell, boolean side)
    {
        // Squared distance measured differently per side: for side true, cell 20 gives 4² = 16 and
        // cell 5 gives 18² = 324; for side false, cell 3 gives 9² = 81 and cell 15 gives 16² =
        // 256.
        int weight;
        if (side)
        {
            if (cell >= 12)
                weight = 24 - cell;
            else
                weight = cell + 13;
        }
        else
        {
            if (cell <= 11)
                weight = 12 - cell;
            else
                weight = cell + 1;
        }
        return weight * weight;
    }
    
    // -- Constructor
    
    /**
     * Analyzes board state from given path
     * 
     * @param path       Pebble list
     * @param playerSide Player index
     */
    public PathScore(Vector path, boolean playerSide)
    {
        int bestOwnPenalty = -1;
        int bestOppPenalty = -1;
        int ownSource = -1;
        int oppSource = -1;
        
        Enumeration iter = path.elements();
        
        // The first element must be an Integer count; any other type throws a ClassCastException.
        int count = ((Integer)iter.nextElement()).intValue();
        
        for (int i = 0; i < count; i++)
        {
            int[] rec = (int[])iter.nextElement();
            
            int index = rec[0];
            boolean isOwn = (rec[1] == 0);
            int stones = rec[2];
            
            // Own records add stones to totalWeight and stones × weight to score. A record with
            // exactly 1 stone counts as single, and any other count as double.
            if (playerSide == isOwn)
            {
                totalWeight += stones;
                int weight = distanceWeight(index, playerSide);
                score += stones * weight;
                
                // The strict comparison keeps the first cell that reaches the largest weight as
                // the source.
                if (weight > bestOwnPenalty)
                {
                    bestOwnPenalty = weight;
                    ownSource = index;
                }
                
                if (stones == 1)
                    singleCount++;
                else
                    doubleCount++;
            }
            else
            {
                opponentWeight += stones;
                // Opponent records are weighed with the opposite side's metric and tracked only
                // for their largest weight; they add nothing to score.
                int weight = distanceWeight(index, !playerSide);
                if (weight > bestOppPenalty)
                {
                    bestOppPenalty = weight;
                    oppSource = index;
                }
            }
        }
        
        // After the records come three arrays, each indexed 0 for side true and 1 for side false.
        int[] counts = ArrayUtil.toIntArray(iter.nextElement());
        boolean[] flags = ArrayUtil.toBooleanArray(iter.nextElement());
        int[] bonuses = ArrayUtil.toIntArray(iter.nextElement());
        
        if (playerSide)
        {
            totalWeight += counts[0];
            ownSide = counts[0];
            
            opponentWeight += counts[1];
            opponentSide = counts[1];
            
            flagged = flags[0];
            bonus = bonuses[0];
        }
        else
        {
            totalWeight += counts[1];
            ownSide = counts[1];
            
            opponentWeight += counts[0];
            opponentSide = counts[0];
            
            flagged = flags[1];
            bonus = bonuses[1];
        }
        
        // Each stone in the own count adds 625 to the score: a count of 2 adds 1250.
        score += ownSide * unit;
        
        // preferred requires both count entries to be zero, and then both source cells are weighed
        // with the player's metric. A side with no records keeps source -1, which weighs 144 for
        // side true and 169 for side false.
        preferred = (ownSide == 0 && opponentSide == 0 &&
                (distanceWeight(oppSource, playerSide) >
                  distanceWeight(ownSource, playerSide)));
    }
    
    // -- Getters
    
    public final int getScore() { return score; }
    
    public final int getOpponentSide() { return opponentSide; }
    
    public final int getSingleCount() { return singleCount; }
    
    public final int getDoubleCount() { return doubleCount; }
    
    public final boolean isFlagged() { return flagged; }
    
    public final boolean isPreferred() { return preferred; }
    
    public final int getTotalWeight() { return totalWeight; }
    
    public final int getBonus() { return bonus; }
}
