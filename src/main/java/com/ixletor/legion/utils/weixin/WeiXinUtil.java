package com.ixletor.legion.utils.weixin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.utils.HttpUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信网页授权工具类
 */
public class WeiXinUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinUtil.class);

	/**
	 * 通过网页授权的 code 换取用户的 openId 及授权信息
	 * @param code 授权后回调带回的 code
	 * @param appSecret 公众号 appSecret
	 * @param appId 公众号 appId
	 * @return 授权信息，换取失败时各项为空
	 */
	public static WeiXinOauth2Entity getUserOpenId(String code, String appSecret, String appId) {
		WeiXinOauth2Entity entity = new WeiXinOauth2Entity();
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" + appSecret
				+ "&code=" + code + "&grant_type=authorization_code";
		String result = HttpUtil.sendGet(url);
		if (result == null || "".equals(result)) {
			return entity;
		}
		JSONObject json = JSON.parseObject(result);
		if (json.containsKey("errcode") && json.getIntValue("errcode") != 0) {
			LOGGER.error("微信网页授权获取openId失败：{}", result);
			return entity;
		}
		entity.setAccessToken(json.getString("access_token"));
		entity.setExpiresIn(json.getIntValue("expires_in"));
		entity.setRefreshToken(json.getString("refresh_token"));
		entity.setOpenid(json.getString("openid"));
		entity.setScope(json.getString("scope"));
		entity.setUnionid(json.getString("unionid"));
		return entity;
	}
}
