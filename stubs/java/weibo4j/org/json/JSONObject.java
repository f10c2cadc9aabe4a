// Stand-in for the Sina Weibo SDK (weibo4j), written from this project's calls.
package weibo4j.org.json;

import java.util.Map;

/**
 * A JSON object, kept in an org.json object; objects and arrays read from it share their content
 * with it, so changes to them show in its text.
 */
public class JSONObject {

	final org.json.JSONObject json;

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	public JSONObject(String source) throws JSONException {
		try {
			this.json = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject(Map<?, ?> map) {
		this.json = new org.json.JSONObject(map);
	}

	/** The value; a nested object or array comes as this package's type. */
	public Object get(String key) throws JSONException {
		try {
			return wrap(json.get(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/** The value as text, whatever its kind. */
	public String getString(String key) throws JSONException {
		return get(key).toString();
	}

	public int getInt(String key) throws JSONException {
		try {
			return json.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		try {
			return new JSONObject(json.getJSONObject(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		try {
			return new JSONArray(json.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public boolean has(String key) {
		return json.has(key);
	}

	public JSONObject put(String key, boolean value) throws JSONException {
		return put(key, (Object) value);
	}

	public JSONObject put(String key, Object value) throws JSONException {
		try {
			json.put(key, unwrap(value));
			return this;
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/** The string as a quoted JSON string. */
	public static String quote(String string) {
		return org.json.JSONObject.quote(string);
	}

	static Object wrap(Object value) {
		if (value instanceof org.json.JSONObject) {
			return new JSONObject((org.json.JSONObject) value);
		}
		if (value instanceof org.json.JSONArray) {
			return new JSONArray((org.json.JSONArray) value);
		}
		return value;
	}

	static Object unwrap(Object value) {
		if (value instanceof JSONObject) {
			return ((JSONObject) value).json;
		}
		if (value instanceof JSONArray) {
			return ((JSONArray) value).array;
		}
		return value;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
