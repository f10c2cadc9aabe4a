// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.material;

import java.util.List;
import java.util.Map;

/**
 * One page of news materials, with the total count of them.
 */
public class MaterialNewsList {

	private int totalCount;
	private List<News> items;

	public MaterialNewsList(int totalCount, List<News> items) {
		this.totalCount = totalCount;
		this.items = items;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<News> getItems() {
		return items;
	}

	/** A news material: its articles keep WeChat's field names (title, thumb_media_id, url, ...). */
	public static class News {
		private String mediaId;
		private long updateTime;
		private List<Map<String, Object>> articles;

		public News(String mediaId, long updateTime, List<Map<String, Object>> articles) {
			this.mediaId = mediaId;
			this.updateTime = updateTime;
			this.articles = articles;
		}

		public String getMediaId() {
			return mediaId;
		}

		public long getUpdateTime() {
			return updateTime;
		}

		public List<Map<String, Object>> getArticles() {
			return articles;
		}
	}
}
