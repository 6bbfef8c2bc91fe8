/*
 * Thread that calls a Listener's onEvent on a fixed period. The period counts time from the end of
 * one round to the next, so a 25 ms interval and a 10 ms event give a 15 ms sleep. pause makes the
 * loop block after its sleep until unpause signals it. terminate wakes a paused thread, stops the
 * loop and drops the task. With runFirst set, the first round skips the event, so the first call
 * comes one interval after start.
 */
package unnamed;

import common.GameLoader;

/**
 * Calls task.onEvent about every intervalMs until stopped.
 */
public final class TaskRunner extends Thread {
	private Listener task;
	private int intervalMs = 25;
	private boolean started;
	private volatile boolean running = true;
	private long lastRunTime;
	private volatile boolean paused = false;
	/**
	 * When false, the next round skips the event and then sets the flag to true.
	 */
	private boolean firstRun;

	public TaskRunner(Listener pingTask, int interval) {
		this(pingTask, interval, false);
	}

	public TaskRunner(Listener pingTask, int interval, boolean runFirst) {
		running = true;
		this.task = pingTask;
		this.intervalMs = interval;
		// runFirst true skips the event on the first round; false calls it immediately.
		firstRun = !runFirst;
	}

	public final synchronized void startOnce() {
		if (!started) {
			started = true;
			start();
		}
	}

	final synchronized void pause() {
		paused = true;
	}

	final synchronized void unpause() {
		if (paused) {
			paused = false;
			SpriteNode.notifyMonitor(this);
		}
	}

	public final void terminate() {
		// Unpausing first wakes a paused loop, so it can see running set to false and exit.
		unpause();
		running = false;
		// run reads task into a local variable before calling it, so clearing it here cannot cause
		// a null call between the check and the call.
		task = null;
	}

	public final boolean isRunning() {
		return running;
	}

	public final void run() {
		try {
			lastRunTime = System.currentTimeMillis();
			while (running) {
				if (firstRun) {
					Listener current = task;
					if (current != null) {
						current.onEvent();
					}
				} else
					firstRun = true;

				long iterationTime = System.currentTimeMillis()
						- lastRunTime;
				if (iterationTime < intervalMs)
					try {
						sleep(intervalMs - iterationTime);
					} catch (InterruptedException ignored) {
					}

				// The pause wait comes after the sleep. Time spent paused is not counted, because
				// lastRunTime is taken after the wait.
				while (paused)
					SpriteNode.waitOn(this, 0L);
				lastRunTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();

			// An error dialog is shown only when the task is a GameScene; other tasks just end
			// with the stack trace printed.
			if (task instanceof GameScene) {
				DialogScreen errorScreen = new DialogScreen(
						GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.TITLE_ERROR));
				GameLoader.canvas.setScreen(errorScreen);
			}
		}
	}

	public final synchronized void setInterval(int interval) {
		intervalMs = interval;
	}
}
