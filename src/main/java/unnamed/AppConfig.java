/*
 * Supplies fixed build constants and the running MIDlet's application properties. getProperty
 * reads a static Hashtable cache first and asks the MIDlet in Main.app only on a miss, caching any
 * non-null result; getBundleId and getVersionTag read through that cache. Screen size comes from
 * Layout.
 */
package unnamed;

import common.Main;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class AppConfig
{
    private static String versionTag = null;
    private static Hashtable properties;
    private static int timeoutMillis = 70000;
    
    static 
    {
    	properties = new Hashtable();
    }
    
    public static String getFormatVersion()
    {
        return "2";
    }
    
    public static final String getLanguage()
    {
        return "eng";
    }
    
    public static final String getRevision()
    {
        return "16";
    }
    
    public static String getBuild()
    {
        return "2907";
    }
    
    private static final void storeProperty(String key, String value) 
    {
        properties.put(key, value);
    }
    
    public static String getProperty(String key)
    {
        String result;
        // A key found neither in the cache nor by the MIDlet returns null and is not cached, so
        // each later call asks the MIDlet again.
        if ((result = (String)properties.get(key)) == null && (result = ((MIDlet)Main.app).getAppProperty(key)) != null)
        {
            storeProperty(key, result);
        }
        return result;
    }
    
    public static int getScreenWidth() 
    {
        return Layout.screenWidth;
    }
    
    public static int getScreenHeight()
    {
        return Layout.screenHeight;
    }
    
    public static final String getBundleId()
    {
        return getProperty("BundleId");
    }
    
    public static final String getVersionTag() 
    {
        // Builds v, the MIDlet-Version, _16_ and the BundleId; a missing property appends the text
        // null.
        return new StringBuffer().append("v").append(getProperty("MIDlet-Version")).
        append("_").append("16").append("_").
        append(getProperty("BundleId")).toString();
    }
    
    public static int getTimeoutMillis()
    {
        return timeoutMillis;
    }
    
    public static final String getPlatform()
    {
        return "mob";
    }
}
