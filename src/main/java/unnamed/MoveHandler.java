package unnamed;

/**
 * Implemented by screens that can page backward and forward.
 */
public interface MoveHandler {
	/**
	 * Moves back (true) or forward (false).
	 * @param left true to move back
	 * @return whether a move was started
	 */
	public boolean handleMove (boolean left);
}
