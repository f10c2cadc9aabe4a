// Stand-in for the Sina Weibo SDK (weibo4j), written from this project's calls.
package weibo4j.model;

import weibo4j.org.json.JSONException;
import weibo4j.org.json.JSONObject;

/**
 * A Weibo user as users/show answers it.
 */
public class User {

	private String id;
	private String screenName;
	private String gender;
	private String avatarLarge;

	public User(JSONObject json) throws WeiboException {
		try {
			id = json.getString("id");
			screenName = json.has("screen_name") ? json.getString("screen_name") : null;
			gender = json.has("gender") ? json.getString("gender") : null;
			avatarLarge = json.has("avatar_large") ? json.getString("avatar_large") : null;
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage() + ": " + json, e);
		}
	}

	public String getId() {
		return id;
	}

	public String getScreenName() {
		return screenName;
	}

	/** "m", "f" or "n". */
	public String getGender() {
		return gender;
	}

	/** The large (180px) head image. */
	public String getavatarLarge() {
		return avatarLarge;
	}
}
