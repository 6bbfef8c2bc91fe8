/*
 * Thread that calls loop.onEvent about every 25 ms until the static running flag is cleared. A
 * frame that takes 10 ms is followed by a 15 ms sleep, and a slower frame runs with no sleep. The
 * flag is shared by all instances, and each constructor sets it back to true. Any exception ends
 * the loop and calls loop.onError once.
 */
package unnamed;

public final class GameLoopThread2 extends Thread {
	private GameLoop loop;
	private boolean started;

	public static volatile boolean running = true;
	private long lastTime;

	public GameLoopThread2(GameLoop loop) {
		running = true;
		this.loop = loop;
	}

	public final void startOnce() {
		if (!started) {
			started = true;
			start();
		}
	}

	public final void run() {
		try {
			lastTime = System.currentTimeMillis();

			while (running) {
				loop.onEvent();

				long time = System.currentTimeMillis() - lastTime;
				if (time < 25L)
					Thread.sleep(25L
							- time);
				lastTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			loop.onError();
		}
	}
}
