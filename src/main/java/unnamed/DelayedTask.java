/*
 * Runs execute once after a delay handed to SpriteNode.waitOn, unless cancel first clears the
 * volatile running flag and notifies this thread through SpriteNode.notifyMonitor.
 */
package unnamed;

public abstract class DelayedTask extends Thread {
	private long delay = 0L;
	private volatile boolean running = true;
	
	public abstract void execute();
	
	public DelayedTask(long delay) {
		this.delay = delay;
	}
	
	public final void run() {
		SpriteNode.waitOn(this, this.delay);
		
		if (this.running) {
			this.execute();
		}
	}
	
	public final void cancel() {
		this.running = false;
		SpriteNode.notifyMonitor(this);
	}
}
