// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic;

import com.alibaba.fastjson.JSONObject;

/**
 * A customer-service message: JSON sent through the API to a follower at any time.
 */
public abstract class BaseSendKefuMessage {

	/** The msgtype values of customer-service messages. */
	public enum SendTypeEnum {
		TEXT("text"), IMAGE("image"), VOICE("voice"), VIDEO("video"), MUSIC("music"), NEWS("news");

		private final String type;

		SendTypeEnum(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	private String touser;
	private String kfAccount;

	protected BaseSendKefuMessage() {
	}

	protected BaseSendKefuMessage(String touser) {
		this.touser = touser;
	}

	public abstract SendTypeEnum getMsgType();

	/** The object sent under the msgtype's name. */
	protected abstract JSONObject body();

	public String toJson() {
		JSONObject json = new JSONObject(true);
		json.put("touser", touser);
		json.put("msgtype", getMsgType().getType());
		json.put(getMsgType().getType(), body());
		if (kfAccount != null) {
			JSONObject cs = new JSONObject();
			cs.put("kf_account", kfAccount);
			json.put("customservice", cs);
		}
		return json.toJSONString();
	}

	public String getTouser() {
		return touser;
	}

	public void setTouser(String touser) {
		this.touser = touser;
	}

	public String getKfAccount() {
		return kfAccount;
	}

	/** Sends the message as this customer-service account. */
	public void setKfAccount(String kfAccount) {
		this.kfAccount = kfAccount;
	}
}
