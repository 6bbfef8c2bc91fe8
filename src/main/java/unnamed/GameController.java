package unnamed;

/**
 * Lifecycle and event callbacks. The meaning of onEvent's arguments is left to implementations.
 */
public interface GameController {
	public void onEvent(Object o, int i);
	public void start();
	public void stop();
	public void pause();
	public boolean isRunning();
	public void setActive(boolean active);
	public void reset();
	public void resume();
	public void dispose();
}
