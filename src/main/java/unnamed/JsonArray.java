package unnamed;

import org.json.JSONArray;

/**
 * A JSON array of objects in a server reply.
 */
public final class JsonArray {
	private final JSONArray array;

	JsonArray(JSONArray array) {
		this.array = array;
	}

	public final int size() {
		return array.length();
	}

	public final JsonObject get(int index) {
		return new JsonObject(array.getJSONObject(index));
	}

	/** set(i, null) drops the parsed entry. */
	public final void set(int index, JsonObject value) {
		array.put(index, value == null ? null : value.json);
	}
}
