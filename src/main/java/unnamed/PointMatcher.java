/*
 * Counts hits on a fixed set of grid points, each point given as a column and row pair.
 */
package unnamed;

public final class PointMatcher {

	private int[][] points;
	
	private int hits = 0;
	
	public PointMatcher(int[][] points) {
		this.points = points;
	}
	
	/**
	 * Adds a hit for every listed point equal to (col, row), so repeating a matched point still
	 * counts and can bring isComplete to true early.
	 */
	public final boolean matchPoint(int col, int row) {
		boolean match = false;
		for (int i = 0; i < points.length; i++) {
			if (col == points[i][0] && row == points[i][1]) {
				hits++;
				match = true;
			}
		}
		return match;
	}

	public final int size() {
		return points.length;
	}

	public final boolean isComplete() {
		return (points != null && hits == points.length); 
	}
	
	public final int[][] getPoints() {
		return points;
	}

	/**
	 * True when the first two points share a row; fewer than two points gives false.
	 */
	public final boolean isLevelRow() {
		if (points.length > 1) {
			return points[0][1] == points[1][1];
		}
		return false;
	}
}
