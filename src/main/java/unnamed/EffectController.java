/*
 * Drives two kinds of timers for a GameScene host: a TaskRunner owned by this controller and the
 * CountdownTimer kept in GameScene.overlay. Every start path stops the previous timer first, and
 * it creates a new one only while host.isStarted() is true. Otherwise the slot stays null. Each
 * other method checks for null first, so with no timer it does nothing and its queries return
 * false or 0. showEffect and hideEffect either create the overlay or restart the existing one,
 * then set whether it is enabled and ticking.
 */
package unnamed;

/**
 * Holds at most one TaskRunner per controller, but the overlay timer lives in static
 * GameScene.overlay, so it is shared by every controller.
 */
public final class EffectController implements GameTimer {
    
    private GameScene host;
    /**
     * Null before any start, after stopTask, or after a start while the host was not started.
     */
    private TaskRunner task = null;

    EffectController(GameScene host) {
        this.host = host;
    }
    
/*=============================================================
 * PERIODIC TASKS
 *=============================================================*/
    public final void begin(int interval) {
        // Same as beginWithFlag with the flag false.
        beginWithFlag(interval, false);
    }

    public final void beginWithFlag(int interval, boolean flag) {
        // The old runner is terminated before the host check, so a start while the host is stopped
        // still leaves the controller with no task.
        stopTask();
        if (host.isStarted()) {
            task = new TaskRunner(host, interval, flag);
            task.startOnce();
        }
    }

    public final void updateTask(int time) {
        if (task != null) {
            // Changes the interval of an existing runner only; it never creates one.
            task.setInterval(time);
        }
    }

    public final void advanceTask() {
        if (task != null) {
            // advanceTask maps to pause, and finishTask below maps to unpause.
            task.pause();
        }
    }

    public final void finishTask() {
        if (task != null) {
            task.unpause();
        }
    }

    public final void stopTask() {
        if (task != null) {
            task.terminate();
            task = null;
        }
    }

    public final boolean isRunning() {
        // False when there is no task or the runner reports it is not running.
        if ((task == null) || !task.isRunning()) {
            return false;
        }
        return true;
    }

/*=============================================================
 * OVERLAY TIMER
 *=============================================================*/
    public final void startEffect(int periodic, int oneShot, int firstMs) {
        // The short-format flag is read before stopping and copied to the replacement, so a
        // restart keeps the display format; it defaults to false when there was no overlay.
        boolean wasShort = false;
        if (GameScene.overlay != null) {
            wasShort = GameScene.overlay.isShortFormat();
            // The overlay is static, so this cancels a timer that another controller may have
            // started.
            stopEffect();
        }
        if (host.isStarted()) {
            GameScene.overlay = new CountdownTimer(host, periodic, oneShot, firstMs);
            GameScene.overlay.setShortFormat(wasShort);
        }
    }

    public final void holdEffect(boolean state) {
        if (GameScene.overlay != null) {
            // Switches any existing overlay to short format.
            GameScene.overlay.setShortFormat(true);
        }
    }

    public final int queryEffectLevel() {
        int seconds = 0;
        if (GameScene.overlay != null) {
            // Gives 0 when there is no overlay.
            seconds = GameScene.overlay.getSecondsLeft();
        }
        return seconds;
    }

    public final void startEffectThen(int mode, int periodic, Runnable callback) {
        // mode is passed as the periodic value, with 5 and 5 as the other two arguments; the
        // callback is attached only if the overlay was actually created.
        startEffect(mode, 5, 5);
        if (GameScene.overlay != null) {
            GameScene.overlay.setOnFinish(callback);
        }
    }

    public final void setEffectPaused(boolean state) {
        if (GameScene.overlay != null) {
            // The flag goes straight to setTicking: true makes the timer tick and false stops it.
            GameScene.overlay.setTicking(state);
        }
    }

    public final void setEffectActive(boolean state) {
        if (GameScene.overlay != null) {
            GameScene.overlay.setEnabled(state);
        }
    }

    public final boolean pauseEffect() {
        boolean wasPaused = false;
        // Returns true only when the overlay was ticking and this call stopped it, so the result
        // tells whether anything changed.
        if (GameScene.overlay != null && GameScene.overlay.isTicking()) {
            wasPaused = true;
            setEffectPaused(false);
        }
        return wasPaused;
    }

    public final void resumeEffect() {
        if (GameScene.overlay != null && !GameScene.overlay.isTicking()) {
            setEffectPaused(true);
        }
    }

    public final void stopEffect() {
        if (GameScene.overlay != null) {
            GameScene.overlay.cancel();
            GameScene.overlay = null;
        }
    }

    public final void updateEffect(int startValue, int mode) {
        if (GameScene.overlay != null) {
            int currentMode = mode;
            if (GameScene.overlay != null) {
                // The mode is set before the start value, and restart then runs with both applied.
                GameScene.overlay.setMode(currentMode);
            }
            GameScene.overlay.setStartValue(startValue);
            GameScene.overlay.restart();
        }
    }

    public final void showEffect(boolean state) {
        if (GameScene.overlay == null) {
            // Example: with no overlay this creates one with 30, 5 and 1; otherwise the existing
            // one restarts at start value 30 in mode 1; either way it ends up enabled and ticking.
            startEffect(30, 5, 1);
        } else {
            updateEffect(30, 1);
        }
        if (GameScene.overlay != null) {
            setEffectActive(true);
            setEffectPaused(true);
        }
    }

    public final void hideEffect(boolean state) {
        if (GameScene.overlay == null) {
            // The same pattern with 35 and mode 2, but disabled; each setter checks for null, so
            // nothing happens if the host was not started.
            startEffect(35, 5, 2);
            setEffectActive(false);
            setEffectPaused(true);
        } else {
            setEffectActive(false);
            updateEffect(35, 2);
            setEffectPaused(true);
        }
    }
}
