/*
 * Thread that calls host.updateInput once per PopcornGame.repeatDelay milliseconds until halt
 * clears the volatile active flag, sleeping out the rest of each period.
 */
package unnamed;

/**
 * Calls host.eventShow about every PopcornGame.repeatDelay ms until halt() is called.
 */
public final class FrameTimer extends Thread
{
    boolean running;
    private long lastTick;
    private volatile boolean active;
    private PopcornGame host;
    
    FrameTimer(PopcornGame host)
    {
        active = true;
        this.host = host;
    }
    
    final void halt()
    {
        active = false;
    }
    
    public final void run()
    {
        // Starting one period back lets the first update come almost at once.
        lastTick = System.currentTimeMillis() - PopcornGame.repeatDelay;
        
        while (active)
        {
            if(System.currentTimeMillis() - lastTick > PopcornGame.repeatDelay)
            {
                host.updateInput();
                // Advances lastTick by one period instead of setting it to now, so a late tick
                // does not push later ones back: delay 50, lastTick 1000 and now 1063 give 1050.
                lastTick = System.currentTimeMillis() - (System.currentTimeMillis() - lastTick - PopcornGame.repeatDelay);
            } 
            else 
            {
                synchronized(this)
                {
                    try 
                    {
                        Thread.sleep(PopcornGame.repeatDelay - (System.currentTimeMillis() - lastTick));
                    } 
                    catch(Exception exception) {}
                }
            }
        }
    }
}
