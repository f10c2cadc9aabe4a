// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.sendkefu;

import mp.weixin.WXpublic.BaseSendKefuMessage;

import com.alibaba.fastjson.JSONObject;

/**
 * A customer-service music message.
 */
public class SKFMusicEntity extends BaseSendKefuMessage {

	private String title;
	private String description;
	private String musicUrl;
	private String hqMusicUrl;
	private String thumbMediaId;

	public SKFMusicEntity(String openId, String title, String description, String musicUrl, String hqMusicUrl, String thumbMediaId) {
		super(openId);
		this.title = title;
		this.description = description;
		this.musicUrl = musicUrl;
		this.hqMusicUrl = hqMusicUrl;
		this.thumbMediaId = thumbMediaId;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.MUSIC;
	}

	@Override
	protected JSONObject body() {
		JSONObject o = new JSONObject(true);
		o.put("title", title);
		o.put("description", description);
		o.put("musicurl", musicUrl);
		o.put("hqmusicurl", hqMusicUrl);
		o.put("thumb_media_id", thumbMediaId);
		return o;
	}
}
