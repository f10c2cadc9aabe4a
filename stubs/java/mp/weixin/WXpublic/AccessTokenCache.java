// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic;

/**
 * Where a WeiXinPublic keeps its access token. Only a cache whose runable() is true lets this
 * node fetch a new token from WeChat; others use what the cache holds.
 */
public interface AccessTokenCache {

	boolean runable();

	WeiXinPublic.AccessToken getCache();

	void cache(WeiXinPublic.AccessToken accessToken);
}
