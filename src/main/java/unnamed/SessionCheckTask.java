package unnamed;

// Aborts the running request and counts these aborts; more than 5 of them within
// 5 minutes are recorded as a "Qto" entry and the count starts over
final class SessionCheckTask extends DelayedTask
{
    SessionCheckTask(long l)
    {
        super(l);
    }
 
    public final void execute() 
    {
        HttpTask.peekInstance().abort();
        HttpTask.enableExtendedTimeout(true);
        synchronized(HttpTask.getQosLock())
        {                
            // After 300000 ms (5 minutes) since the window began, a new window starts with a count
            // of 1.
            if(System.currentTimeMillis() - HttpTask.getTimeStamp() > 300000L)
            { 
                HttpTask.setTimeStamp(System.currentTimeMillis());
                HttpTask.resetSequence(1);
            } 
            else 
            {
                HttpTask.nextSequence();
                if (HttpTask.getSequence() > 5) 
                {
                    long l;
                    // For example, a sixth abort 42 s into the window appends "Qto6I42I". A
                    // timestamp of 0 makes the next abort start a new window.
                    HttpTask.appendQos("Qto" + HttpTask.getSequence() + "I" + (l = (System.currentTimeMillis() - HttpTask.getTimeStamp()) / 1000L) + "I");
                    HttpTask.setTimeStamp(0L);
                    HttpTask.resetSequence(1);
                }
            }
        }   
    }
}
