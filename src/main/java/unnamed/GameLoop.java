/*
 * Runs the game on its own thread, calling GameScreen.update no faster than once per 25 ms until
 * the shared static running flag is cleared, which each new GameLoop resets to true; any exception
 * ends the loop and stops the music.
 */
package unnamed;

public final class GameLoop extends Thread {
	public static volatile boolean running = true;

	private boolean started;

	private GameScreen game;

	private long lastFrameTime;

	// ---------------------------------------------------------------

	public GameLoop(GameScreen gameScene) {
		running = true;
		game = gameScene;
	}

	// ---------------------------------------------------------------

	public final void begin() {
		// Guards Thread.start, which throws if called twice on one thread.
		if (!started) {
			started = true;
			start();
		}
	}

	// ---------------------------------------------------------------

	public final void run() {
		try {
			lastFrameTime = System.currentTimeMillis();
			while (running) {
				game.update();
				// keep each frame at least 25 ms long
				final long elapsedFrame = System.currentTimeMillis() - lastFrameTime;
				// The elapsed time covers only update, since lastFrameTime is reset after the
				// sleep: a 10 ms update is followed by a 15 ms sleep.
				if (elapsedFrame < 25) {
					Thread.sleep(25 - elapsedFrame);
				}
				lastFrameTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			game.stopMusic();
		}
	}
}
