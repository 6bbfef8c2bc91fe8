package unnamed;

/**
 * Thread whose run passes control to processRequests on the Http instance given at construction.
 */
final class WorkerThread extends Thread {
	private final Http http;
	
	WorkerThread (Http httpHandler) {
		super();
		
		http = httpHandler;
	} // ctor
	
	public final void run () {
		http.processRequests();
	} // run
}
