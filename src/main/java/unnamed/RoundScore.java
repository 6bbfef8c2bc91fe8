/*
 * Summarizes one side of a round from a Vector laid out as an Integer count, that many int[]
 * entries of rank, side and value, then arrays of counts, flags and bonuses. Entries whose side
 * matches add value times a rank weight to the score and tally singles and pairs; the other side's
 * entries only add to otherCount. Index 0 of the trailing arrays belongs to the side marked 0 and
 * index 1 to the other.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class RoundScore {
	private int score = 0;
	private int total = 0;
	private int otherCount = 0;
	private int bonus = 0;
	private int primary = 0;
	private int secondary = 0;
	private boolean flagged = false;
	private boolean priority = false;

	private int singles = 0;
	private int pairs = 0;
	/**
	 * Each unit of the side's primary count adds 625 to the score.
	 */
	private int weight = 625;

	/**
	 * Positive rank 5 gives 18 squared, 324; rank 12 gives 144. Negative rank 3 gives 81; rank 14
	 * gives 225.
	 */
	private static int rankWeight(int rank, boolean positive) {
		int base;
		if (positive) {
			if (rank >= 12) {
				base = 24 - rank;
			} else {
				base = rank + 13;
			}
		} else if (rank <= 11) {
			base = 12 - rank;
		} else {
			base = rank + 1;
		}
		return base * base;
	}

	public RoundScore(Vector entries, boolean mine) {
		int bestValue = -1;
		int otherBestValue = -1;
		int bestRank = -1;
		int otherBestRank = -1;
		Enumeration enumeration;
		int count = ((Integer) (enumeration = entries.elements()).nextElement()).intValue();
		for (int k = 0; k < count; k++) {
			int[] entry;
			int rank = (entry = (int[]) enumeration.nextElement())[0];
			boolean entryMine = entry[1] == 0;
			int value = entry[2];
			if (mine == entryMine) {
				total += value;
				int weight = rankWeight(rank, mine);
				score += value * weight;
				if (weight > bestValue) {
					bestValue = weight;
					bestRank = rank;
				}
				// A value of 1 counts as a single; any other value counts as a pair.
				if (value == 1) {
					singles++;
				} else {
					pairs++;
				}
			} else {
				otherCount += value;
				int weight2;
				if ((weight2 = rankWeight(rank, !mine)) > otherBestValue) {
					otherBestValue = weight2;
					otherBestRank = rank;
				}
			}
		}
		int[] counts = ExitScreen.copyInts(enumeration.nextElement());
		boolean[] flags = ExitScreen.copyBooleans(enumeration.nextElement());
		int[] bonuses = ExitScreen.copyInts(enumeration.nextElement());
		if (mine) {
			total += counts[0];
			primary = counts[0];
			otherCount += counts[1];
			secondary = counts[1];
			flagged = flags[0];
			bonus = bonuses[0];
		} else {
			total += counts[1];
			primary = counts[1];
			otherCount += counts[0];
			secondary = counts[0];
			flagged = flags[1];
			bonus = bonuses[1];
		}
		score += primary * weight;
		// True only when both counts are zero and the other side's best rank outweighs this
		// side's, using this side's table. A side with no entries keeps rank -1, which weighs 144
		// when mine is true and 169 otherwise.
		priority = primary == 0 && secondary == 0
				&& rankWeight(otherBestRank, mine) > rankWeight(bestRank, mine);
	}

	public final int getScore() {
		return score;
	}

	public final int getSecondary() {
		return secondary;
	}

	public final int getSingles() {
		return singles;
	}

	public final int getPairs() {
		return pairs;
	}

	public final boolean isFlagged() {
		return flagged;
	}

	public final boolean getStatus() {
		return priority;
	}

	public final int getTotal() {
		return total;
	}

	public final int getBonus() {
		return bonus;
	}
}
