package com.ixletor.framework.utils;

import java.io.IOException;
import java.util.List;

import mp.weixin.WXpublic.AccessTokenCache;
import mp.weixin.WXpublic.JSAPITicketCache;
import mp.weixin.WXpublic.MessageListener;
import mp.weixin.WXpublic.WeiXinPublic;
import mp.weixin.WXpublic.WeixinHttp;
import mp.weixin.WXpublic.WeixinMessageException;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixletor.legion.manage.entity.vo.WeiXinMaterialVo;

/**
 * 公众号接口，另外能上传永久图文素材
 */
public class WeiXinPublicNews extends WeiXinPublic {

	public WeiXinPublicNews(String token, String encodingAESKey, String appId, String appSecret, MessageListener listener,
			AccessTokenCache accessTokenCache, JSAPITicketCache ticketCache) {
		super(token, encodingAESKey, appId, appSecret, listener, accessTokenCache, ticketCache);
	}

	/**
	 * 新增永久图文素材，返回素材的 media_id
	 */
	public String uploadPermanentMaterialNews(List<WeiXinMaterialVo> list) throws WeixinMessageException {
		JSONArray articles = new JSONArray();
		for (WeiXinMaterialVo vo : list) {
			JSONObject article = new JSONObject(true);
			article.put("title", vo.getTitle());
			article.put("thumb_media_id", vo.getThumb_media_id());
			article.put("author", vo.getAuthor());
			article.put("digest", vo.getDigest());
			article.put("show_cover_pic", vo.getShow_cover_pic());
			article.put("content", vo.getContent());
			article.put("content_source_url", vo.getContent_source_url());
			articles.add(article);
		}
		JSONObject body = new JSONObject(true);
		body.put("articles", articles);
		String url = WeixinHttp.API + "material/add_news?access_token=" + getAccessTokenFromCache();
		try {
			return WeixinHttp.check(WeixinHttp.postJson(url, body.toJSONString())).getString("media_id");
		} catch (IOException e) {
			throw new WeixinMessageException(-1, e.getMessage());
		}
	}
}
