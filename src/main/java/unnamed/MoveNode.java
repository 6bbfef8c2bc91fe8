package unnamed;

/**
 * A node of the computer's backgammon move tree: one move (keyB the source point, 66 the bar; keyA
 * the destination, 99 borne off; keyC the die) and the RoundScore of the position after it, linked
 * to the move before it.
 */
public final class MoveNode {
	private RoundScore value = null;
	private int keyA;
	private int keyB;
	private int keyC;
	private MoveNode next;
	
	/**
	 * Arguments come in keyB, keyA, keyC order. Linking clears the value of next, so only the
	 * newest node keeps one.
	 */
	protected MoveNode (int keyB, int keyA, int keyC, RoundScore value, MoveNode next) {
		this.value = value;
		this.keyA = keyA;
		this.keyB = keyB;
		this.keyC = keyC;
		this.next = next;
		if (next != null) {
			next.value = null;
		} // if
	} // ctor

	
	public final RoundScore getContent () {
		return value;
	}

	public final int getX () {
		return keyB;
	}

	public final int getY () {
		return keyA;
	}

	public final int getWidth () {
		return keyC;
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
