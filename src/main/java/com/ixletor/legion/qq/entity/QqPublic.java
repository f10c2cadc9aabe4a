/*
 * Calls QQ's open graph HTTP endpoints and turns their replies into Java values. sendGet does
 * every request: a blocking GET with a 10 second connect and read timeout, whose UTF-8 body is
 * returned as one string. getToken hands back that raw body. getOpenId parses the body from the
 * /oauth2.0/me call after cutting a fixed wrapper off it. getQqUser needs both a token and an open
 * id; it builds the get_user_info URL from them and this class's app id, then copies the known
 * reply fields into a QqUserEntity.
 */
package com.ixletor.legion.qq.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// 常用类
public class QqPublic
{
	private static final Logger LOGGER = LoggerFactory.getLogger(QqPublic.class);

	/**
	 * Sent as the oauth_consumer_key parameter of the user-info request.
	 */
	private static final String APPID = "YOUR_QQ_APP_ID";

	private static final String APPSECRET = "YOUR_QQ_APP_SECRET";

	
	public static QqUserEntity getQqUser(String openId,String token)
						throws Exception
	{
		ObjectMapper objectMapper = new ObjectMapper();
		String url = "https://graph.qq.com/user/get_user_info?access_token=%s&oauth_consumer_key=%s&openid=%s&format=json";// oauth_consumer_key参数:appid
		// 日志中不输出access_token
		String maskedUrl = String.format(url, "***", APPID, openId);
		url = String.format(url, token, APPID, openId);
		LOGGER.info("url" + maskedUrl);
		QqUserEntity qqUserEntity = new QqUserEntity();
		try
		{
			// The HTTP call happens here, inside the try, so an empty or non-JSON body is handled
			// by the catch blocks below.
			JsonNode readTree = objectMapper.readTree(sendGet(url));
			LOGGER.info("readTree=" + readTree.toString());
			// A negative ret is treated as an API error and thrown with the reply's msg text. Only
			// JSON and IO exceptions are caught below, so this one reaches the caller. A missing
			// ret, or a ret of zero or more, falls through to field copying.
			if (readTree.has("ret") && readTree.get("ret").getIntValue() < 0)
			{
				throw new Exception("qq用户错误信息" + readTree.get("msg").getValueAsText());
			}
			// Each field is copied only when its key is present, so absent keys leave the entity's
			// defaults in place.
			if (readTree.get("nickname") != null)
			{
				qqUserEntity.setNickName(readTree.get("nickname").getValueAsText());

			}
			if (readTree.get("figureurl") != null)
			{
				qqUserEntity.setFigureurlSmall(readTree.get("figureurl").getValueAsText());
			}

			if (readTree.get("figureurl_1") != null)
			{
				qqUserEntity.setFigureurlMiddle(readTree.get("figureurl_1").getValueAsText());
			}

			if (readTree.get("figureurl_2") != null)
			{
				qqUserEntity.setFigureurlBig(readTree.get("figureurl_2").getValueAsText());
			}
			// This fills the QQ small avatar, separate from the figureurl value above.
			if (readTree.get("figureurl_qq_1") != null)
			{
				qqUserEntity.setFigureurlQqSmall(readTree.get("figureurl_qq_1").getValueAsText());
			}
			if (readTree.get("figureurl_qq_2") != null)
			{
				qqUserEntity.setFigureurlQqBig(readTree.get("figureurl_qq_2").getValueAsText());
			}
			if (readTree.get("gender") != null)
			{
				qqUserEntity.setGender(readTree.get("gender").getValueAsInt());
			}
			if (readTree.get("is_yellow_vip") != null)
			{
				qqUserEntity.setIsYellowVip(readTree.get("is_yellow_vip").getValueAsInt());
			}
			if (readTree.get("yellow_vip_level") != null)
			{
				qqUserEntity.setYellowVipLevel(readTree.get("yellow_vip_level").getValueAsInt());
			}
			if (readTree.get("is_yellow_year_vip") != null)
			{
				qqUserEntity.setIsYellowYearVip(readTree.get("is_yellow_year_vip").getValueAsInt());
			}

			if (readTree.get("vip") != null)
			{
				qqUserEntity.setVip(readTree.get("vip").getValueAsInt());
			}
			if (readTree.get("level") != null)
			{
				qqUserEntity.setLevel(readTree.get("level").getValueAsInt());
			}
		}
		catch (JsonProcessingException e)
		{
			// On a parse or IO failure the error is only logged, and a partly filled or empty
			// entity is still returned.
			LOGGER.error("",e);
		}
		catch (IOException e)
		{
			LOGGER.error("",e);
		}

		return qqUserEntity;
	}

	/**
	 * 获取QQopenId
	 * 
	 * @param token
	 * @return
	 */
	public static JsonNode getOpenId(String token)
	{

		ObjectMapper objectMapper = new ObjectMapper();
		String url = "https://graph.qq.com/oauth2.0/me?access_token=" + token+"&unionid=1";
		String sendGet = sendGet(url);
		// Drops the first 9 characters of the trimmed reply and ends one character before the
		// untrimmed length. For a 30 character reply with no surrounding spaces, characters 9
		// through 28 are kept.
		sendGet = sendGet.trim().substring(9, sendGet.length() - 1);
		JsonNode readTree = null;
		try
		{
			readTree =objectMapper.readTree(sendGet);
		}
		catch (JsonProcessingException e)
		{
			LOGGER.error("",e);
		}
		catch (IOException e)
		{
			LOGGER.error("",e);
		}
		// Stays null when the cut text cannot be parsed.
		return readTree;
	}

	/**
	 * 获取QQToken
	 * 
	 * @param code
	 *            授权码
	 * @param url
	 *            请求地址
	 * @return
	 */
	public static String getToken(String code, String url)
	{
		// Returns the reply body unparsed, so the caller reads the token out of it.
		String sendGet = sendGet(url);
		return sendGet;

	}

	/**
	 * 请求qq
	 * 
	 * @param url
	 * @return
	 */
	public static String sendGet(String url)
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			URL ur = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) ur.openConnection();
			// Both timeouts are 10000 ms, or 10 seconds each.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			String str = null;
			// readLine strips line breaks, so a multi-line reply is joined with no separator.
			while ((str = br.readLine()) != null)
			{
				sb.append(str);
			}
			br.close();
			conn.disconnect();
		}
		catch (MalformedURLException e)
		{
			LOGGER.error("",e);
		}
		catch (UnsupportedEncodingException e)
		{
			LOGGER.error("",e);
		}
		catch (IOException e)
		{
			LOGGER.error("",e);
		}
		// After any caught failure this returns what was read so far, which is an empty string if
		// nothing arrived.
		return sb.toString();
	}
}
