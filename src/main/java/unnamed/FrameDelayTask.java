/*
 * Hands a component to a canvas as its pending painter, at most once per 50 ms. It first sleeps
 * off whatever remains of that interval since the canvas's key timestamp, then records the current
 * time there.
 */
package unnamed;

public final class FrameDelayTask implements Runnable {
    private Component result;
    private final ScreenCanvas owner;

    protected FrameDelayTask(ScreenCanvas context) {
        owner = context;
        result = null;
    }

    protected FrameDelayTask(ScreenCanvas context, Component component) {
        owner = context;
        result = null;
        result = component;
    }

    public final void run() {
        // Stores the milliseconds elapsed since the key timestamp in the pointer timestamp, where
        // the sleep check reads it back.
        ScreenCanvas.setPointerTimestamp(owner, System.currentTimeMillis() - ScreenCanvas.getKeyTimestamp(owner));

        // keep at least 50 ms between two runs
        if (ScreenCanvas.getPointerTimestamp(owner) < 50L) {
            try {
                Thread.sleep(50L - ScreenCanvas.getPointerTimestamp(owner));
            } catch (InterruptedException e) {
            }
        }

        ScreenCanvas.setKeyTimestamp(owner, System.currentTimeMillis());
        owner.setPendingPainter(result);
    }
}
