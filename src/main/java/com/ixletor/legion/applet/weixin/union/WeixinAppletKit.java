package com.ixletor.legion.applet.weixin.union;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletor.legion.applet.weixin.dto.AppletDTO;
import com.ixletor.legion.applet.weixin.http.BaseHttpClient;
import com.ixletor.legion.applet.weixin.sign.Crypto;
import com.ixletor.legion.applet.weixin.union.param.TemplateData;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 小程序相关操作工具类：登录、access_token、二维码、模板消息
 *
 */
public final class WeixinAppletKit extends WeixinBaseKit {

	private static final Logger LOGGER = LoggerFactory.getLogger(WeixinAppletKit.class);

	/**
	 * 登录后发给小程序的用户Token的参数名（请求头或请求参数）
	 */
	public static final String USER_TOKEN = "userToken";

	/**
	 * 取小程序请求带来的用户Token：先取请求头，再取请求参数
	 *
	 * @param request
	 * @return
	 */
	public static String getUserToken(HttpServletRequest request) {
		String token = request.getHeader(USER_TOKEN);
		if (null == token || "".equals(token.trim())) {
			token = request.getParameter(USER_TOKEN);
		}
		return null == token || "".equals(token.trim()) ? null : token.trim();
	}

	/**
	 * 登录凭证校验（code2session），取openId、unionId、sessionKey；
	 * 接口未返回unionId时从加密数据中解出
	 *
	 * @param appId
	 * @param appSecret
	 * @param jscode
	 * @param encryptedData
	 * @param iv
	 * @return
	 * @throws Exception
	 */
	public static AppletDTO getSessionKey(String appId, String appSecret, String jscode, String encryptedData, String iv) throws Exception {
		AppletDTO dto = new AppletDTO();
		String url = API_HOST + "/sns/jscode2session?appid=" + encode(appId) + "&secret=" + encode(appSecret)
				+ "&js_code=" + encode(jscode) + "&grant_type=authorization_code";
		JsonNode json = readJson(BaseHttpClient.get(url));
		LOGGER.info("jscode2session errcode={} errmsg={}", text(json, "errcode"), text(json, "errmsg"));
		String openId = text(json, "openid");
		String sessionKey = text(json, "session_key");
		if (null == openId || null == sessionKey) {
			return dto;
		}
		String unionId = text(json, "unionid");
		if (null == unionId && null != encryptedData && !"".equals(encryptedData) && null != iv && !"".equals(iv)) {
			JsonNode data = readJson(Crypto.decryptAppletData(encryptedData, sessionKey, iv));
			unionId = text(data, "unionId");
		}
		dto.setOpenId(openId);
		dto.setUnionId(unionId);
		dto.setSessionKey(sessionKey);
		dto.setSuccess(true);
		return dto;
	}

	/**
	 * 获取小程序的access_token
	 *
	 * @param appId
	 * @param appSecret
	 * @return
	 * @throws IOException
	 */
	public static AppletDTO getAccessToken(String appId, String appSecret) throws IOException {
		AppletDTO dto = new AppletDTO();
		String url = API_HOST + "/cgi-bin/token?grant_type=client_credential&appid=" + encode(appId)
				+ "&secret=" + encode(appSecret);
		JsonNode json = readJson(BaseHttpClient.get(url));
		String accessToken = text(json, "access_token");
		if (null != accessToken) {
			dto.setAccessToken(accessToken);
			dto.setExpiresIn(json.path("expires_in").asInt());
			dto.setSuccess(true);
		} else {
			LOGGER.error("获取access_token失败：{}", json);
		}
		return dto;
	}

	/**
	 * 小程序码接口地址（POST path、width，返回图片）
	 *
	 * @param accessToken
	 * @return
	 */
	public static String getQrCodeUrl(String accessToken) {
		return API_HOST + "/wxa/getwxacode?access_token=" + encode(accessToken);
	}

	/**
	 * 发送模板消息
	 *
	 * @param accessToken
	 * @param openId
	 * @param templateId
	 * @param formId
	 * @param page
	 * @param emphasis 放大的关键词，如 keyword1.DATA
	 * @param dataList
	 * @return 微信返回的内容
	 */
	public static String sendTemplatesMessage(String accessToken, String openId, String templateId, String formId,
			String page, String emphasis, List<TemplateData> dataList) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		if (null != dataList) {
			for (TemplateData td : dataList) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("value", td.getValue());
				if (null != td.getColor()) {
					item.put("color", td.getColor());
				}
				data.put(td.getKey(), item);
			}
		}
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("touser", openId);
		message.put("template_id", templateId);
		message.put("page", page);
		message.put("form_id", formId);
		message.put("data", data);
		if (null != emphasis && !"".equals(emphasis)) {
			message.put("emphasis_keyword", emphasis);
		}
		String url = API_HOST + "/cgi-bin/message/wxopen/template/send?access_token=" + encode(accessToken);
		try {
			String returnMsg = BaseHttpClient.postJson(url, OBJECT_MAPPER.writeValueAsString(message));
			LOGGER.info("小程序模板消息：openId={} return={}", openId, returnMsg);
			return returnMsg;
		} catch (IOException e) {
			LOGGER.error("小程序模板消息发送失败：", e);
			return null;
		}
	}
}
