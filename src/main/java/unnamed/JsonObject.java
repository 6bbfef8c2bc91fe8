package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One JSON object of a server reply (parsed by org.json). The plain getters throw when the key is
 * missing; the OrZero / OrNull ones and the string getters do not.
 */
public final class JsonObject {
	/** What a JSON null reads as through the string getters (its text is "null"). */
	public static final Object NULL_VALUE = JSONObject.NULL;

	final JSONObject json;

	public JsonObject(String text) throws GameException {
		try {
			json = new JSONObject(text);
		} catch (RuntimeException e) {
			throw new GameException(e);
		}
	}

	JsonObject(JSONObject json) {
		this.json = json;
	}

	public final int getInt(String key) {
		return json.getInt(key);
	}

	public final int getIntOrZero(String key) {
		return json.optInt(key);
	}

	public final long getLong(String key) {
		return json.getLong(key);
	}

	public final long getLongOrZero(String key) {
		return json.optLong(key);
	}

	/** The value as text (a JSON null as NULL_VALUE's text); null when the key is missing. */
	public final String getString(String key) {
		return json.has(key) ? json.get(key).toString() : null;
	}

	public final String getRawString(String key) {
		return getString(key);
	}

	public final boolean getBoolean(String key) {
		return json.getBoolean(key);
	}

	/** True for true, "true" or 1; false otherwise, a missing key included. */
	public final boolean getFlag(String key) {
		String value = String.valueOf(json.opt(key));
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public final JsonArray getArray(String key) throws GameException {
		JsonArray array = getArrayOrNull(key);
		if (array == null) {
			throw new GameException("no array " + key);
		}
		return array;
	}

	public final JsonArray getArrayOrNull(String key) {
		JSONArray array = json.optJSONArray(key);
		return array == null ? null : new JsonArray(array);
	}

	public final JsonObject getObject(String key) throws GameException {
		JsonObject object = getObjectOrNull(key);
		if (object == null) {
			throw new GameException("no object " + key);
		}
		return object;
	}

	public final JsonObject getObjectOrNull(String key) {
		JSONObject object = json.optJSONObject(key);
		return object == null ? null : new JsonObject(object);
	}
}
