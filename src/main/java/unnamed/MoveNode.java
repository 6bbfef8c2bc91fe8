package unnamed;

/**
 * A node of the computer's backgammon move tree: one move (source point, destination point, die)
 * and the RoundScore of the position after it, linked to the move before it.
 */
public final class MoveNode {
	private RoundScore value = null;
	private int from;
	private int to;
	private int dice;
	private MoveNode next;

	/**
	 * Linking clears the value of next, so only the newest node keeps one.
	 */
	protected MoveNode (int from, int to, int dice, RoundScore value, MoveNode next) {
		this.value = value;
		this.from = from;
		this.to = to;
		this.dice = dice;
		this.next = next;
		if (next != null) {
			next.value = null;
		} // if
	} // ctor

	public final RoundScore getContent () {
		return value;
	}

	/** The source point (66 the bar). */
	public final int getX () {
		return from;
	}

	/** The destination point (99 borne off). */
	public final int getY () {
		return to;
	}

	/** The die used. */
	public final int getWidth () {
		return dice;
	} // getWidth

	//detaches and returns the last node in the chain
	public final MoveNode removeLast () {
		MoveNode node;
		node = null;

		// Returns null when there is no successor. The node it is called on is never detached.
		if (next != null) {
			if (next.next == null) {
				node = next;
				next = null;
			} // if
			else {
				node = next.removeLast();
			} // else
		} // if

		return node;
	} // removeLast
}
