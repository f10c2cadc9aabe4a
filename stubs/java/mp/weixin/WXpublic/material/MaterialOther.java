// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.material;

/**
 * A permanent material other than news: an image, voice or video.
 */
public class MaterialOther {

	/** The kinds of such materials, as batchget_material names them. */
	public enum MaterialType {
		IMAGE("image"), VOICE("voice"), VIDEO("video");

		private final String type;

		MaterialType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	private String mediaId;
	private String name;
	private long updateTime;
	private String url;

	public MaterialOther(String mediaId, String name, long updateTime, String url) {
		this.mediaId = mediaId;
		this.name = name;
		this.updateTime = updateTime;
		this.url = url;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getName() {
		return name;
	}

	/** Seconds since 1970. */
	public long getUpdateTime() {
		return updateTime;
	}

	public String getUrl() {
		return url;
	}
}
