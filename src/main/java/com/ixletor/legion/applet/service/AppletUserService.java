/*
 * Manages mini-program sessions and the app access token. loginApplet exchanges a WeChat login
 * code for a session key, checks the SHA-1 signature of the raw profile against it, and passes the
 * profile to IUserService.appletLogin, which returns a user token. getAppletUser later turns that
 * token into a user by reading a Redis hash field that holds "userId^openId". getWeiXinToken
 * caches each app's access token, keyed by appId, for the lifetime WeChat reports.
 */
package com.ixletor.legion.applet.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.applet.weixin.dto.AppletDTO;
import com.ixletor.legion.applet.weixin.sign.Crypto;
import com.ixletor.legion.applet.weixin.union.WeixinAppletKit;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AppletUserService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AppletUserService.class);
	@Resource
    private IUserService userService;
	@Resource
	private IJedisCacheService jedisCacheService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	
	/**
	 * 	获取用户实体
	 * 
	 * @param request
	 * @return
	 */
	public UserVOOld getAppletUser(HttpServletRequest request) {
		UserVOOld userVO = null;
		String token = WeixinAppletKit.getUserToken(request);
		
		// A request without a token looks up the empty field, so hget always receives a non-null
		// field name.
		String userStr = jedisCacheService.hget(EnumJedisPrefixType.USERSERVICE, "userInfo", token==null ? "" : token);
		
		System.out.println("CACHE.TOKEN="+userStr);
		
		if (null != userStr && !"".equals(userStr.trim())) {
			// The caret is escaped because split takes a regex: "42^oAbc" gives userId 42 and
			// openId "oAbc"; a value without a caret leaves userVO null.
			String[] arr = userStr.split("\\^");
			if (arr.length > 1) {
				// A non-numeric first part throws NumberFormatException out of this method.
				int userId = Integer.valueOf(arr[0]);
				userVO = userService.getUserVOOld(userId);
				String openId = arr[1];
				// The openId and the token come from the cache entry, not from the user record,
				// and later handlers read the openId from here when they require it.
				userVO.setOpenId(openId);
				userVO.setUserToken(token);
			}
		}
		
		return userVO;
	}
	
	/**
	 * 	获取用户
	 * 
	 * @param userId
	 * @return
	 */
	public UserVOOld getUserVO(int userId) {
		return userService.getUserVOOld(userId);
	}
	
	/**
	 * 	用户小程序登录，获取用户授权Token
	 * 
	 * @param request
	 * @param response
	 * @param weixinType
	 * @param jscode
	 * @param signature
	 * @param rawData
	 * @param encryptedData
	 * @param iv
	 * @return
	 */
	public String loginApplet(HttpServletRequest request, HttpServletResponse response, EnumWeixinPublicType weixinType, String jscode, String signature, String rawData, String encryptedData, String iv) {
		String userToken = null;
		
		try {
			// The session key and ids come from exchanging jscode; encryptedData and iv are passed
			// along with it.
			AppletDTO dto = WeixinAppletKit.getSessionKey(weixinType.getAppId(), weixinType.getAppSecret(), jscode, encryptedData, iv);
			
			if (null != dto && dto.isSuccess()) {
				
				String openId = dto.getOpenId();
				String unionId = dto.getUnionId();
				String sessionKey = dto.getSessionKey();
				
				// hash计算，验证用户数据完整性
				String signature2 = Crypto.SHA1(rawData + sessionKey);
				// Only the client signature is upper-cased, so the match succeeds only when
				// signature2 is in upper case; a mismatch or a blank value leaves the token null.
				if (null != signature && null != signature2 && !"".equals(signature) && !"".equals(signature2) && signature2.equals(signature.toUpperCase())) {	
					
					System.out.println("unionId="+unionId+" openId="+openId);
					
					ObjectMapper objectMapper = new ObjectMapper();
					// Jackson's get returns null for an absent field, so rawData missing any of
					// these keys throws NullPointerException, which the catch below turns into a
					// null token.
					JsonNode atjson = objectMapper.readTree(rawData);
					String nickName = atjson.get("nickName").asText();
					String gender	= atjson.get("gender").asText();
					String language	= atjson.get("language").asText();
					String city		= atjson.get("city").asText();
					String province	= atjson.get("province").asText();
					String country	= atjson.get("country").asText();
					String avatarUrl = atjson.get("avatarUrl").asText();
					
					// Login needs both openId and unionId; without unionId no account is touched
					// and null is returned. Only nickName and avatarUrl are passed on.
					if (null != openId && null != unionId) {
						userToken = userService.appletLogin(request, response,  weixinType, EnumThirdpartType.WEIXIN_APPLET, null, openId, null, nickName, avatarUrl, null, null, sessionKey, weixinType.getAlias());
					}
				}
			}
		} catch (Exception e) {
			// The failing app id and the client inputs are logged before the stack trace, so a
			// failed login can be traced back to its request.
			LOGGER.error("param:applet={}, jscode={}, signature={}, rawData={}", weixinType.getAppId(), jscode, signature, rawData);
			LOGGER.error("微信小程序登录失败：", e);
		}
		
		return userToken;
	}
	
	/**
	 * 	获取access_token接口
	 * 	
	 * @param weixinType
	 * @return
	 */
	public String getWeiXinToken(EnumWeixinPublicType weixinType) {
		String accessToken = null;
		// The key includes the appId, so each mini-program keeps its own token.
		String key = "applet:weixin:token:"+weixinType.getAppId();
		try {
			accessToken = jedisCacheService.get(
					EnumJedisPrefixType.WEIXINACCESSTOKEN, key);
			// A miss, or an expired entry, triggers a fresh fetch from WeChat.
			if (null == accessToken) {
				AppletDTO dto = WeixinAppletKit.getAccessToken(weixinType.getAppId(), weixinType.getAppSecret());
				if (dto.isSuccess()) {
					accessToken = dto.getAccessToken();
					// The TTL is the expiresIn that WeChat returned. A failed fetch caches
					// nothing, so the next call tries again.
					jedisCacheService.set(EnumJedisPrefixType.WEIXINACCESSTOKEN, key, dto.getAccessToken(), dto.getExpiresIn());
				}
			}
		} catch (IOException e) {
			// Only IOException is caught here; any other failure reaches the caller.
			LOGGER.error("获取Token失败：", e);
		}
		
		return accessToken;
	}
}
