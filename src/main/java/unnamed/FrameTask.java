/*
 * Paces rendering for a Painter: each run measures the time since the owner's last run, sleeps off
 * the rest of a 50 ms gap, records the new start time on the owner, then renders the stored
 * component.
 */
package unnamed;

public final class FrameTask implements Runnable{
	private final Painter owner;
	private Component2 callback;
	protected FrameTask(Painter owner)
	{
		this.owner = owner;
		this.callback = null;
	}
	protected FrameTask(Painter owner, Component2 callback)
	{
		this.owner = owner;
		this.callback = null;
		this.callback = callback;
	}
	public final void run()
	{
		Painter.setElapsed(this.owner, System.currentTimeMillis() - Painter.getLastRun(this.owner));
		if (Painter.getElapsed(this.owner) < 50L)
		{
			try
			{
				Thread.sleep(50L - Painter.getElapsed(this.owner));
			}
			catch (InterruptedException ignored)
			{
				;
			}
		}

		Painter.setLastRun(this.owner, System.currentTimeMillis());
		this.owner.render(this.callback);
	}
}
