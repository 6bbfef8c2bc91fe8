package unnamed;

/**
 * A callback with no arguments, called when an event occurs.
 */
public interface Listener {
	public void onEvent();
}
