/*
 * Every value sits in one Hashtable keyed by the string constants below. The typed put overloads
 * box ints and booleans before storing them, and the getters turn values back through toString, so
 * getInt parses text and getBoolean compares text with "true". The same key can be written as one
 * type and read as another. getData hands out the live table, so changes made through it show in
 * later reads.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Key/value arguments handed along with actions, requests and screens. Numbers and flags are
 * stored as Integer and Boolean; getString gives any value as text.
 */
public final class Params {
	public static final String ACTION_DATA = "ACTION_DATA", AD_ZONE_ID = "AD_ZONE_ID", BILL_METHOD = "BILL_METHOD",
			CATEGORY = "CATEGORY", CATEGORY_ID = "CATEGORY_ID", CHOOSER = "CHOOSER", COUNTRY_CODES = "COUNTRY_CODES",
			CURRENT = "CURRENT", FEE = "FEE", FLAG = "FLAG", GAME_TYPE = "GAME_TYPE", GROUP = "GROUP",
			HISTORY_FLAG = "HISTORY_FLAG", INVITE_STATE = "INVITE_STATE", ITEM_ID = "ITEM_ID", ITEM_INDEX = "ITEM_INDEX",
			ITEM_KEY = "ITEM_KEY", KEY_CODE = "KEY_CODE", KEY_DIRTY = "KEY_DIRTY", KEY_FIRST = "KEY_FIRST",
			KEY_GAUGE = "KEY_GAUGE", KEY_HEADLINE = "KEY_HEADLINE", KEY_IMAGE = "KEY_IMAGE", KEY_IMAGE2 = "KEY_IMAGE2",
			KEY_ITEM = "KEY_ITEM", KEY_ITEMS = "KEY_ITEMS", KEY_MODE = "KEY_MODE", KEY_NAME = "KEY_NAME",
			KEY_NEW_GAME = "KEY_NEW_GAME", KEY_NUMBER = "KEY_NUMBER", KEY_OPTIONS = "KEY_OPTIONS", KEY_PHONE = "KEY_PHONE",
			KEY_RESTORE = "KEY_RESTORE", KEY_SCREEN_ID = "KEY_SCREEN_ID", KEY_SECOND = "KEY_SECOND", KEY_SLOT = "KEY_SLOT",
			KEY_SUBTITLE = "KEY_SUBTITLE", LEFT_CHOICE = "LEFT_CHOICE", LISTENER = "LISTENER", MAIN_THUMB = "MAIN_THUMB",
			MESSAGE = "MESSAGE", MESSAGE_ID = "MESSAGE_ID", ORDER_ID = "ORDER_ID", ORIGIN = "ORIGIN", PAGE = "PAGE",
			PHONE = "PHONE", PLAYER_NAME = "PLAYER_NAME", PRODUCT_ID = "PRODUCT_ID", PROMO = "PROMO",
			QUANTITY_FIELD = "QUANTITY_FIELD", QUERY = "QUERY", QUESTION = "QUESTION", RELATED_THUMB = "RELATED_THUMB",
			RESERVE_SLOT = "RESERVE_SLOT", RIGHT_CHOICE = "RIGHT_CHOICE", SCORE = "SCORE", SCREEN = "SCREEN",
			SELECTED = "SELECTED", SESSION = "SESSION", SHORT_STYLE = "SHORT_STYLE", SID = "SID",
			SOUND_SETTING = "SOUND_SETTING", START = "START", STATUS = "STATUS", TARGET = "TARGET", TEXT = "TEXT",
			TITLE = "TITLE", TOTAL = "TOTAL", USER_NAME = "USER_NAME", VIBRATE_SETTING = "VIBRATE_SETTING",
			keyA = "keyA", keyBigA = "keyBigA", keyBigC = "keyBigC", keyBigE = "keyBigE", keyBigL = "keyBigL",
			keyF = "keyF", keyH = "keyH", keyJ = "keyJ", keyK = "keyK", keyO = "keyO", keyP = "keyP", keyQ = "keyQ",
			keyR = "keyR", keyS = "keyS", keyT = "keyT", keyU = "keyU", keyV = "keyV", keyW = "keyW", keyY = "keyY",
			keyZ = "keyZ", lobbyKey = "lobbyKey";
	/** The billing data of a buyproduct reply, read by Session. */
	public static final String BILL_URL = "BILL_URL", NOTIFICATION_TEXT = "NOTIFICATION_TEXT", SMS_NUMBER = "SMS_NUMBER",
			SMS_TEXT = "SMS_TEXT";

	/**
	 * Hashtable rejects null keys and values with a NullPointerException, which is why the object
	 * put removes a key instead of storing null.
	 */
	private final Hashtable data = new Hashtable();

	/** A null value removes the key. */
	public final void put(String key, Object value) {
		if (value == null) {
			data.remove(key);
		} else {
			data.put(key, value);
		}
	}

	public final void put(String key, int value) {
		// Because getInt parses toString, a value stored as the String "12" reads back as 12 just
		// as this Integer does.
		data.put(key, new Integer(value));
	}

	public final void put(String key, boolean value) {
		data.put(key, new Boolean(value));
	}

	public final void putAll(Hashtable values) {
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			// Entries with the same key are overwritten, and keys absent from values are kept.
			data.put(key, values.get(key));
		}
	}

	public final Object getObject(String key) {
		return data.get(key);
	}

	public final String getString(String key) {
		Object value = data.get(key);
		// A missing key gives null; an Integer 5 gives "5" and a Boolean true gives "true".
		return value == null ? null : value.toString();
	}

	/** 0 when the key is missing. */
	public final int getInt(String key) {
		Object value = data.get(key);
		// A value whose text is not a decimal integer throws NumberFormatException: a Boolean
		// stored under the key makes this parse "true" and throw.
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	public final boolean getBoolean(String key) {
		// This is true for a Boolean true or the String "true". "TRUE", "1" or a missing key give
		// false.
		return "true".equals(getString(key));
	}

	public final boolean has(String key) {
		// This is true even when the stored value reads as 0 or false, so it tells an absent key
		// apart from those getInt and getBoolean defaults.
		return data.containsKey(key);
	}

	public final void clear() {
		data.clear();
	}

	public final Hashtable getData() {
		// The internal table itself is returned, not a copy, so puts or removes through it change
		// this Params.
		return data;
	}
}
