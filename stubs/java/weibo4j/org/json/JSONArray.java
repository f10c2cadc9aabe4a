// Stand-in for the Sina Weibo SDK (weibo4j), written from this project's calls.
package weibo4j.org.json;

import java.util.Collection;

/**
 * A JSON array, kept in an org.json array; objects read from it share their content with it.
 */
public class JSONArray {

	final org.json.JSONArray array;

	JSONArray(org.json.JSONArray array) {
		this.array = array;
	}

	public JSONArray() {
		this.array = new org.json.JSONArray();
	}

	public JSONArray(Collection<?> collection) {
		this.array = new org.json.JSONArray(collection);
	}

	public int length() {
		return array.length();
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(array.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray put(Object value) {
		array.put(JSONObject.unwrap(value));
		return this;
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
