// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.send;

import java.util.ArrayList;
import java.util.List;

import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendMessage;

import org.dom4j.Element;

/**
 * A news reply: a list of linked articles (WeChat shows at most 8).
 */
public class SNewsEntity extends BaseSendMessage {

	private List<Article> articles = new ArrayList<Article>();

	public SNewsEntity(BaseReceiveMessage receiveMessage) {
		super(receiveMessage);
	}

	public void addArticle(String title, String description, String picUrl, String url) {
		articles.add(new Article(title, description, picUrl, url));
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.NEWS;
	}

	@Override
	protected void writeBody(Element xml) {
		xml.addElement("ArticleCount").setText(String.valueOf(articles.size()));
		Element list = xml.addElement("Articles");
		for (Article a : articles) {
			Element item = list.addElement("item");
			addCData(item, "Title", a.title);
			addCData(item, "Description", a.description);
			addCData(item, "PicUrl", a.picUrl);
			addCData(item, "Url", a.url);
		}
	}

	public int getArticleCount() {
		return articles.size();
	}

	private static class Article {
		private final String title;
		private final String description;
		private final String picUrl;
		private final String url;

		Article(String title, String description, String picUrl, String url) {
			this.title = title;
			this.description = description;
			this.picUrl = picUrl;
			this.url = url;
		}
	}
}
