// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic;

/**
 * Where a WeiXinPublic keeps its JS-API ticket. Only a cache whose runable() is true lets this
 * node fetch a new ticket from WeChat; others use what the cache holds.
 */
public interface JSAPITicketCache {

	boolean runable();

	WeiXinPublic.JSAPITicket getCache();

	void cache(WeiXinPublic.JSAPITicket ticket);
}
