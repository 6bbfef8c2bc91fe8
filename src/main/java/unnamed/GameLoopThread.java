/*
 * Runs the game's update loop on its own thread until the shared static running flag is cleared,
 * and pads each frame with a sleep once the game reports ready.
 */
package unnamed;

public final class GameLoopThread extends Thread {
	private boolean started = false;
	public static volatile boolean running = true;

	private PopcornGame loop;

	public GameLoopThread(PopcornGame l) {
		loop = l;
		running = true;
	}

	/**
	 * Only the first call starts the thread; Thread.start throws if called twice.
	 */
	public final void begin() {
		if (!started) {
			started = true;
			start();
		}
	}

	/**
	 * paddleWidth serves as the frame time in milliseconds; with 50 and a 30 ms update the thread
	 * sleeps 20. Any exception ends the loop silently.
	 */
	public final void run() {
		try {
			long frameStartTime = System.currentTimeMillis();
			while (running) {
				loop.update();
				if (loop.ready) {
					long elapsed = System.currentTimeMillis() - frameStartTime;
					if (elapsed < loop.paddleWidth) {
						try {
							Thread.sleep(loop.paddleWidth - elapsed);
						} catch (InterruptedException interruptedexception) {
						}
					}
				}
				frameStartTime = System.currentTimeMillis();
			}

		} catch (Exception exception) {
		}
	}
}
