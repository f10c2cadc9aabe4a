// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.sendkefu;

import mp.weixin.WXpublic.BaseSendKefuMessage;

import com.alibaba.fastjson.JSONObject;

/**
 * A customer-service text message.
 */
public class SKFTextEntity extends BaseSendKefuMessage {

	private String content;

	public SKFTextEntity(String openId, String content) {
		super(openId);
		this.content = content;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.TEXT;
	}

	@Override
	protected JSONObject body() {
		JSONObject o = new JSONObject(true);
		o.put("content", content);
		return o;
	}
}
