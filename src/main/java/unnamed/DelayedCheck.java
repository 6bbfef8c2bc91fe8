/*
 * Background thread that waits delay milliseconds through host.waitFor, then keeps waiting in
 * one-second steps while running is set and neither cancel nor a stopping host intervenes. After
 * that it calls triggerCheck only if the host is ready, the check is not cancelled and the host
 * still reports the key read at construction.
 */
package unnamed;

public final class DelayedCheck extends Thread {
    private String expectedKey = null;
    private int delay;
    private GameScreen2 host;
    private volatile boolean cancelled = false;
    private volatile boolean running = false;

    public DelayedCheck(GameScreen2 host, int delay) {
        super();
        this.host = host;
        this.delay = delay;
        this.expectedKey = host.getKey();
    }

    public final void run() {
        this.host.waitFor(this, this.delay);
        // Keep waiting in one-second steps while running
        while(this.running) {
            if(this.cancelled || (this.host.isStopping())) {
                break;
            }

            this.host.waitFor(this, 1000);
        }

        if(!this.host.isReady()) {
            return;
        }

        if(this.cancelled) {
            return;
        }

        // A key different from the one captured in the constructor drops the check.
        if(!this.host.getKey().equals(this.expectedKey)) {
            return;
        }

        this.host.triggerCheck();
    }

    public final synchronized void cancel() {
        this.cancelled = true;
    }

    public final synchronized void setRunning(boolean running) {
        this.running = running;
    }
}
