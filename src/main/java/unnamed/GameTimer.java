package unnamed;

/**
 * The renderer of a scene (EffectController): one periodic task that calls the scene's update,
 * and the countdown overlay painted over the header.
 */
public interface GameTimer {

    public void begin(int interval);

    public void beginWithFlag(int interval, boolean flag);

    public void updateTask(int time);

    public void advanceTask();

    public void finishTask();

    public void stopTask();

    public boolean isRunning();

    public void startEffect(int periodic, int oneShot, int firstMs);

    public void holdEffect(boolean state);

    public int queryEffectLevel();

    public void startEffectThen(int mode, int periodic, Runnable callback);

    public void setEffectPaused(boolean state);

    public void setEffectActive(boolean state);

    public boolean pauseEffect();

    public void resumeEffect();

    public void stopEffect();

    public void updateEffect(int startValue, int mode);

    public void showEffect(boolean state);

    public void hideEffect(boolean state);
}
