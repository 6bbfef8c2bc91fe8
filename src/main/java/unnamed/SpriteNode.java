package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Static helpers: monitor wait and notify, image loading by resource name, text replacement.
 */
public final class SpriteNode {

	/**
	 * Waits on the monitor of lock for at most ms milliseconds, or until notifyMonitor(lock).
	 */
	public static void waitOn(Object lock, long ms) {
		synchronized (lock) {
			try {
				lock.wait(ms);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Wakes every thread waiting in waitOn(lock).
	 */
	public static void notifyMonitor(Object lock) {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * Loads the image resource prefix + name (a null prefix is left out); null if it cannot be
	 * read.
	 */
	public static Image loadImage(String prefix, String name) {
		try {
			return Image.createImage(prefix != null ? prefix + name : name);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Replaces every occurrence of from in text by to: ("$ of $", "$", "8") gives "8 of 8".
	 */
	public static String replaceAll(String text, String from, String to) {
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int i;
		while ((i = text.indexOf(from, start)) >= 0) {
			sb.append(text.substring(start, i)).append(to);
			start = i + from.length();
		}
		return sb.append(text.substring(start)).toString();
	}
}
