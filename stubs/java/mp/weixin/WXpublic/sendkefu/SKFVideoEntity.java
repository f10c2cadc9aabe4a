// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.sendkefu;

import mp.weixin.WXpublic.BaseSendKefuMessage;

import com.alibaba.fastjson.JSONObject;

/**
 * A customer-service video message of an uploaded media.
 */
public class SKFVideoEntity extends BaseSendKefuMessage {

	private String mediaId;
	private String title;
	private String description;

	public SKFVideoEntity(String openId, String mediaId, String title, String description) {
		super(openId);
		this.mediaId = mediaId;
		this.title = title;
		this.description = description;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.VIDEO;
	}

	@Override
	protected JSONObject body() {
		JSONObject o = new JSONObject(true);
		o.put("media_id", mediaId);
		o.put("thumb_media_id", mediaId);
		o.put("title", title);
		o.put("description", description);
		return o;
	}
}
