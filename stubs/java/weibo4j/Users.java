// Stand-in for the Sina Weibo SDK (weibo4j), written from this project's calls.
package weibo4j;

import weibo4j.model.User;
import weibo4j.model.WeiboException;

/**
 * The user calls of the Weibo API.
 */
public class Users extends Weibo {

	public User showUserById(String uid) throws WeiboException {
		return new User(get("users/show.json", "uid", uid));
	}
}
