/*
 * Supplies fixed build identifiers and reads application descriptor properties through the running
 * MIDlet, holding each found property in a static table so repeated lookups skip the MIDlet.
 */
package unnamed;

import common.Main;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class AppInfo
{
	private static Hashtable cache;
	private static int cacheLimit;
	
	static
	{
		cache = new Hashtable<String, String>();
		cacheLimit = 70000;
	}

	public static String getMajorVersion()
	{
		return "2";
	}

	public static final String getLanguage()
	{
		return "eng";
	}
		
	public static final String getPlatformId()
	{
		return "16";
	}

	public static String getBuildNumber()
	{
		return "2907";
	}

	private static final void putCache(String key, String value)
	{
		cache.put(key, value);
	}

	public static String getProperty(String key)
	{
		// Absent properties are never stored, so each lookup of a missing key asks the MIDlet
		// again; Main.instance must already hold the MIDlet.
		String value = (String) cache.get(key);
		if (value == null)
		{
			value = ((MIDlet) Main.instance).getAppProperty(key);
			if (value != null)
			{
				putCache(key, value);
			}
		}

		return value;
	}

	public static int getScreenWidth()
	{
		return Config.screenWidth;
	}

	public static int getScreenHeight()
	{
		return Config.screenHeight;
	}
	
	public static final String getBundleId()
	{
		return getProperty("BundleId");
	}

	public static final String getVersionString()
	{
		// For MIDlet-Version 1.0 and BundleId abc this yields v1.0_16_abc; a missing property is
		// appended by StringBuffer as the text null.
		return new StringBuffer().append("v").append(getProperty("MIDlet-Version")).append("_").append("16")
				.append("_").append(getProperty("BundleId")).toString();
	}

	public static int getCacheLimit()
	{
		return cacheLimit;
	}
}
