// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.sendkefu;

import mp.weixin.WXpublic.BaseSendKefuMessage;

import com.alibaba.fastjson.JSONObject;

/**
 * A customer-service image message of an uploaded media.
 */
public class SKFImageEntity extends BaseSendKefuMessage {

	private String mediaId;

	public SKFImageEntity(String openId, String mediaId) {
		super(openId);
		this.mediaId = mediaId;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.IMAGE;
	}

	@Override
	protected JSONObject body() {
		JSONObject o = new JSONObject(true);
		o.put("media_id", mediaId);
		return o;
	}
}
