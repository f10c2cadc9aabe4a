// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic;

import java.io.Serializable;

import com.alibaba.fastjson.JSONObject;

/**
 * A follower's profile as the user/info call answers it.
 */
public class WeiXinUserEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The subscribe values: 1 follows the account, 0 does not. */
	public enum Subscribe {
		SUBSCRIBE(1), UNSUBSCRIBE(0);

		private final int value;

		Subscribe(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private int subscribe;
	private String openid;
	private String nickname;
	private int sex;
	private String language;
	private String city;
	private String province;
	private String country;
	private String headimgurl;
	private long subscribeTime;
	private String unionid;
	private int groupid;

	public WeiXinUserEntity(JSONObject json) {
		subscribe = json.getIntValue("subscribe");
		openid = json.getString("openid");
		nickname = json.getString("nickname");
		sex = json.getIntValue("sex");
		language = json.getString("language");
		city = json.getString("city");
		province = json.getString("province");
		country = json.getString("country");
		headimgurl = json.getString("headimgurl");
		subscribeTime = json.getLongValue("subscribe_time");
		unionid = json.getString("unionid");
		groupid = json.getIntValue("groupid");
	}

	public int getSubscribe() {
		return subscribe;
	}

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	/** 1 male, 2 female, 0 unknown. */
	public int getSex() {
		return sex;
	}

	public String getLanguage() {
		return language;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getCountry() {
		return country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	/** Seconds since 1970. */
	public long getSubscribeTime() {
		return subscribeTime;
	}

	public String getUnionid() {
		return unionid;
	}

	public int getGroupid() {
		return groupid;
	}

	@Override
	public String toString() {
		return "WeiXinUserEntity[openid=" + openid + ", unionid=" + unionid + ", nickname=" + nickname
				+ ", subscribe=" + subscribe + "]";
	}
}
