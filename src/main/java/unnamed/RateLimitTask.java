/*
 * When the delay expires, cancels Http's pending task and marks Http throttled. Under the request
 * lock, it also counts how many times this has happened within a five-minute window and logs an
 * event when the count passes five.
 */
package unnamed;

final class RateLimitTask extends DelayedTask {
	RateLimitTask (long delay) {
		super(delay);
	} // ctor
	
	public final void execute () {
		Http.getPendingTask().cancel();
		
		Http.setThrottled(true);
		
		//counts runs within five minutes; more than five get reported
		synchronized (Http.getRequestLock()) {
			if (System.currentTimeMillis() - Http.getWindowStart() > 300000L) {
				Http.setWindowStart(System.currentTimeMillis());
				Http.setRequestCount(1);
			} // if
			else {
				Http.incrementRequestCount();
				
				if (Http.getRequestCount() > 5) {
					long totalSecs = (System.currentTimeMillis() - Http.getWindowStart()) / 1000L;
					Http.logEvent(new StringBuffer().append("Qto").append(Http.getRequestCount()).append("I").append(totalSecs).append("I").toString());
					// After a report the window start is zeroed, so the next run sees more than
					// 300000 ms elapsed and opens a fresh window with count 1.
					Http.setWindowStart(0L);
					Http.setRequestCount(1);
				} // if
			} // else
		} // synchronized
	} // execute
}
