// Stand-in for the Sina Weibo SDK (weibo4j), written from this project's calls.
package weibo4j;

import weibo4j.model.WeiboException;
import weibo4j.org.json.JSONObject;

/**
 * The account calls of the Weibo API.
 */
public class Account extends Weibo {

	/** The signed-in user's id, as {"uid": ...}. */
	public JSONObject getUid() throws WeiboException {
		return get("account/get_uid.json");
	}
}
