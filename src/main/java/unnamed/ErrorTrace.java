/*
 * Records the given scene's class name, and release cancels and drops any pending timer task.
 */
package unnamed;

public class ErrorTrace
{
	private java.util.TimerTask task;
	private String errorName = "ERR";

	public void release()
	{
		if (task != null)
		{
			task.cancel();
		}
		task = null;
	}

	public ErrorTrace(GameScene prev)
	{
		errorName = prev.getClass().getName();
	}
}
