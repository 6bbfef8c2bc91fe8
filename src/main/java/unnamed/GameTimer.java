package unnamed;

public interface GameTimer {

    public void selectItem(int feature);

    public void setItemEnabled(int feature, boolean enabled);

    public void removeItem(int feature);

    public void clear();

    public void reset();

    public void refresh();

    public boolean isBusy();

    /**
     * setCell takes row before column, while moveTo below takes column before row.
     */
    public void setCell(int row, int col, int value);

    public void setVisible(boolean visible);

    public int getSelection();

    public void runAfterDelay(int delayMs, int remaining, Runnable action);

    public void setEnabled(boolean enabled);

    public void setActive(boolean value);

    public boolean isReady();

    public void start();

    public void stop();

    public void moveTo(int col, int row);

    public void setLocked(boolean lock);

    public void setHidden(boolean value);
}
