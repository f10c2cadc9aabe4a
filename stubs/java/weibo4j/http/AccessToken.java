// Stand-in for the Sina Weibo SDK (weibo4j), written from this project's calls.
package weibo4j.http;

import weibo4j.model.WeiboException;
import weibo4j.org.json.JSONException;
import weibo4j.org.json.JSONObject;

/**
 * The access token that oauth2/access_token gives for a sign-in code.
 */
public class AccessToken {

	private String accessToken;
	private String expireIn;
	private String uid;

	public AccessToken(JSONObject json) throws WeiboException {
		try {
			accessToken = json.getString("access_token");
			expireIn = json.has("expires_in") ? json.getString("expires_in") : null;
			uid = json.has("uid") ? json.getString("uid") : null;
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage() + ": " + json, e);
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpireIn() {
		return expireIn;
	}

	public String getUid() {
		return uid;
	}
}
