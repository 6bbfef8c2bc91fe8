/*
 * Thread whose only work, once started, is closing the given HttpTask's streams.
 */
package unnamed;

final class BackgroundWorker extends Thread
{
    private final HttpTask owner;
    
    BackgroundWorker(final HttpTask owner)
    {
        this.owner = owner;
    }
    
    public final void run()
    {
        owner.closeStreams();
    }
}
