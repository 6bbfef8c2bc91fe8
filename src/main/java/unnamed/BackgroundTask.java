/*
 * Runs a Job on its own thread: schedule(this, delay) once, then schedule(this, 1000) repeatedly
 * while running is set, cancel is unset and the job is not done.
 */
package unnamed;

public final class BackgroundTask extends Thread {
    private Job job;
    private int delay;
    private volatile boolean stopped = false;
    private volatile boolean running = false;
    private String savedKey = null;

    public BackgroundTask(Job job, int delay) {
        this.job = job;
        this.delay = delay;
        this.savedKey = job.getKey();
    }

    public final void run() {
        this.job.schedule(this, this.delay);

        // running starts false, so this loop is skipped unless setRunning(true) came first.
        while(this.running && !this.stopped && !this.job.isDone()) {
            this.job.schedule(this, 1000);
        }

        // onIdle also needs the job's key to still equal the key captured at construction.
        if (this.job.canFinish() && !this.stopped && this.job.getKey().equals(this.savedKey)) {
            this.job.onIdle();
        }
    }

    public final synchronized void cancel() {
        this.stopped = true;
    }

    public final synchronized void setRunning(boolean running) {
        this.running = running;
    }
}
