package unnamed;

/**
* holds the last message and starts the background worker
* and task threads
*/
public final class MessageWorker {
	
	/**
	 * Static and shared by every instance; each constructor call resets it to null.
	 */
	private static String message;
	private SmsListener worker;
	
	public MessageWorker() {
		message=null;
		worker = new SmsListener();
		// Every construction starts another worker thread.
		Thread thread = new Thread(worker);
		thread.start();
	}
	
	/**
	 * for checking message presence
	 */
	public static boolean hasMessage() {
		if (message==null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * cleanup latest message
	 */
	public static void clearMessage() {
		message = null;
	}
	
	/**
	 * stores a new message, the second argument is ignored
	 */
	public static void setMessage(String s, String data) {
		message=s;
	}
	
	/**
	 * read last message
	 */
	public static String getMessage() {
		return message;
	}
	
	/**
	 * runs the task in a new thread
	 */
	public static void startTask(SmsTarget t) {
		// Every call starts a new thread; nothing limits how many run at once.
		Thread thread = new Thread(new MessageSender(t));
		thread.start();
	}
	/**
	 * runs the task with the given runner in a new thread
	 */
	public static void startTask(Session runner, SmsTarget t) {
		Thread thread = new Thread(new MessageSender(runner,t));
		thread.start();
	}
	
	/**
	 * pass custom arguments to thread
	 */
	public static void startTask(SmsTarget t, String arg1, String arg2) {
		Thread thread = new Thread(new MessageSender(t,arg1,arg2));
		thread.start();
	}
	/**
	 * shuts the worker down if it was started
	 */
	public final void stop() {
		// Only shuts down the worker that this instance started.
		if (worker!=null) worker.close2();
	}
}
