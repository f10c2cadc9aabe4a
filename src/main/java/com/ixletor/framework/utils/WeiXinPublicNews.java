package com.ixletor.framework.utils;

import java.io.IOException;
import java.io.InputStream;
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

import org.springframework.web.multipart.MultipartFile;

/**
 * 公众号接口，另外能上传永久图文素材
 */
public class WeiXinPublicNews extends WeiXinPublic {

	public WeiXinPublicNews(String token, String encodingAESKey, String appId, String appSecret, MessageListener listener,
			AccessTokenCache accessTokenCache, JSAPITicketCache ticketCache) {
		super(token, encodingAESKey, appId, appSecret, listener, accessTokenCache, ticketCache);
	}

	/**
	 * 新增永久图文素材，返回素材的 media_id。每篇的图片先作为永久图片素材上传，得到封面的 media_id
	 */
	public String uploadPermanentMaterialNews(List<WeiXinMaterialVo> list) throws WeixinMessageException {
		JSONArray articles = new JSONArray();
		try {
			for (WeiXinMaterialVo vo : list) {
				JSONObject article = new JSONObject(true);
				article.put("title", vo.getTitle());
				article.put("thumb_media_id", uploadThumb(vo.getMultipartFile()));
				article.put("digest", vo.getDescription());
				article.put("show_cover_pic", 1);
				article.put("content", vo.getDescription());
				article.put("content_source_url", vo.getContent_source_url());
				articles.add(article);
			}
			JSONObject body = new JSONObject(true);
			body.put("articles", articles);
			String url = WeixinHttp.API + "material/add_news?access_token=" + getAccessTokenFromCache();
			return WeixinHttp.check(WeixinHttp.postJson(url, body.toJSONString())).getString("media_id");
		} catch (IOException e) {
			throw new WeixinMessageException(-1, e.getMessage());
		}
	}

	private String uploadThumb(MultipartFile file) throws IOException, WeixinMessageException {
		if (file == null || file.isEmpty()) {
			return null;
		}
		String url = WeixinHttp.API + "material/add_material?type=image&access_token=" + getAccessTokenFromCache();
		try (InputStream in = file.getInputStream()) {
			return WeixinHttp.check(WeixinHttp.upload(url, in, file.getOriginalFilename())).getString("media_id");
		}
	}
}
