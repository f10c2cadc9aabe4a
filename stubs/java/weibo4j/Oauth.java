// Stand-in for the Sina Weibo SDK (weibo4j), written from this project's calls.
package weibo4j;

import weibo4j.http.AccessToken;
import weibo4j.model.WeiboException;
import weibo4j.util.WeiboConfig;

/**
 * OAuth 2 sign-in with Weibo.
 */
public class Oauth extends Weibo {

	/** Exchanges the code of the sign-in callback for an access token. */
	public AccessToken getAccessTokenByCode(String code) throws WeiboException {
		return new AccessToken(post(WeiboConfig.getValue("accessTokenURL").trim(),
				"client_id", WeiboConfig.getValue("client_ID").trim(),
				"client_secret", WeiboConfig.getValue("client_SECRET").trim(),
				"grant_type", "authorization_code",
				"code", code,
				"redirect_uri", WeiboConfig.getValue("redirect_URI").trim()));
	}
}
