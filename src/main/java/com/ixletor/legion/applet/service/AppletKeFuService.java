package com.ixletor.legion.applet.service;

import com.ixletor.legion.applet.weixin.http.BaseHttpClient;
import com.ixletor.legion.applet.weixin.sign.Crypto;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 小程序客服消息
 *
 */
@Service
public class AppletKeFuService {

	private static final Logger LOGGER = LoggerFactory.getLogger(AppletKeFuService.class);

	/**
	 * 接收微信推送的客服消息：GET为服务器地址验证，原样返回echostr；
	 * POST为用户发来的消息，转给客服处理
	 *
	 * @param request
	 * @param response
	 * @param weixinType
	 * @throws Exception
	 */
	public void receiveKeFuAction(HttpServletRequest request, HttpServletResponse response, EnumWeixinPublicType weixinType) throws Exception {
		response.setCharacterEncoding("UTF-8");
		if (null == weixinType || !checkSignature(weixinType.getToken(), request.getParameter("signature"),
				request.getParameter("timestamp"), request.getParameter("nonce"))) {
			write(response, "");
			return;
		}
		if ("GET".equalsIgnoreCase(request.getMethod())) {
			String echostr = request.getParameter("echostr");
			write(response, null == echostr ? "" : echostr);
			return;
		}
		String body = BaseHttpClient.getRequestBody(request);
		LOGGER.info("applet:kefu={}", body);
		if (null == body || !body.trim().startsWith("<")) {
			write(response, "success");
			return;
		}
		SAXReader reader = new SAXReader();
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = reader.read(new StringReader(body));
		Element root = doc.getRootElement();
		String fromUser = root.elementTextTrim("FromUserName");
		String toUser = root.elementTextTrim("ToUserName");
		if (null == fromUser || null == toUser) {
			write(response, "success");
			return;
		}
		StringBuilder xml = new StringBuilder();
		xml.append("<xml>");
		xml.append("<ToUserName><![CDATA[").append(fromUser).append("]]></ToUserName>");
		xml.append("<FromUserName><![CDATA[").append(toUser).append("]]></FromUserName>");
		xml.append("<CreateTime>").append(System.currentTimeMillis() / 1000).append("</CreateTime>");
		xml.append("<MsgType><![CDATA[transfer_customer_service]]></MsgType>");
		xml.append("</xml>");
		write(response, xml.toString());
	}

	/**
	 * 微信推送的签名校验：token、timestamp、nonce排序拼接后SHA1
	 */
	private boolean checkSignature(String token, String signature, String timestamp, String nonce) {
		if (null == token || null == signature || null == timestamp || null == nonce) {
			return false;
		}
		String[] arr = new String[] { token, timestamp, nonce };
		Arrays.sort(arr);
		return Crypto.SHA1(arr[0] + arr[1] + arr[2]).equalsIgnoreCase(signature);
	}

	private void write(HttpServletResponse response, String content) throws IOException {
		response.getWriter().write(content);
		response.getWriter().flush();
	}
}
