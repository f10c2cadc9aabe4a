// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.sendkefu;

import java.util.ArrayList;
import java.util.List;

import mp.weixin.WXpublic.BaseSendKefuMessage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * A customer-service news message: a list of linked articles.
 */
public class SKFNewsEntity extends BaseSendKefuMessage {

	private int count;
	private List<WeixinArticle> articles = new ArrayList<WeixinArticle>();

	public SKFNewsEntity() {
	}

	public SKFNewsEntity(String openId, int count, List<WeixinArticle> articles) {
		super(openId);
		this.count = count;
		this.articles = articles;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.NEWS;
	}

	@Override
	protected JSONObject body() {
		JSONArray list = new JSONArray();
		for (WeixinArticle a : articles) {
			JSONObject o = new JSONObject(true);
			o.put("title", a.getTitle());
			o.put("description", a.getDescription());
			o.put("url", a.getUrl());
			o.put("picurl", a.getPicUrl());
			list.add(o);
		}
		JSONObject news = new JSONObject();
		news.put("articles", list);
		return news;
	}

	public int getCount() {
		return count;
	}

	public List<WeixinArticle> getArticles() {
		return articles;
	}

	/** One article of the message. */
	public class WeixinArticle {
		private String title;
		private String description;
		private String picUrl;
		private String url;

		public WeixinArticle(String title, String description, String picUrl, String url) {
			this.title = title;
			this.description = description;
			this.picUrl = picUrl;
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getUrl() {
			return url;
		}
	}
}
