package unnamed;

public final class LinkedNode {
	private PathScore value = null;
	private int keyA;
	private int keyB;
	private int keyC;
	private LinkedNode next;
	
	/**
	 * Arguments come in keyB, keyA, keyC order. Linking clears the value of next, so only the
	 * newest node keeps one.
	 */
	protected LinkedNode (int keyB, int keyA, int keyC, PathScore value, LinkedNode next) {
		this.value = value;
		this.keyA = keyA;
		this.keyB = keyB;
		this.keyC = keyC;
		this.next = next;
		if (next != null) {
			next.value = null;
		} // if
	} // ctor

	
	public final PathScore getValue () {
		return value;
	}

	public final int getKeyB () {
		return keyB;
	}

	public final int getKeyA () {
		return keyA;
	}

	public final int getKeyC () {
		return keyC;
	} // getKeyC
	
	//detaches and returns the last node in the chain
	public final LinkedNode popNext () {
		LinkedNode node;
		node = null;
		
		// Returns null when there is no successor. The node it is called on is never detached.
		if (next != null) {
			if (next.next == null) {
				node = next;
				next = null;
			} // if
			else {
				node = next.popNext();
			} // else
		} // if
		
		return node;
	} // popNext
}
