// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.sendkefu;

import mp.weixin.WXpublic.BaseSendKefuMessage;

import com.alibaba.fastjson.JSONObject;

/**
 * A customer-service voice message of an uploaded media.
 */
public class SKFVoiceEntity extends BaseSendKefuMessage {

	private String mediaId;

	public SKFVoiceEntity(String openId, String mediaId) {
		super(openId);
		this.mediaId = mediaId;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.VOICE;
	}

	@Override
	protected JSONObject body() {
		JSONObject o = new JSONObject(true);
		o.put("media_id", mediaId);
		return o;
	}
}
