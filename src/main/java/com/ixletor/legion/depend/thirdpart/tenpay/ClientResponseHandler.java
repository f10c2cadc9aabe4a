package com.ixletor.legion.depend.thirdpart.tenpay;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 财付通后台应答(XML)：取参数并按密钥验证签名
 */
public class ClientResponseHandler {

	/** 应答原始内容 */
	private String content;

	/** 密钥 */
	private String key;

	private Map<String, String> parameters;

	private String charset;

	public ClientResponseHandler() {
		this.content = "";
		this.key = "";
		this.parameters = new HashMap<String, String>();
		this.charset = "UTF-8";
	}

	public String getContent() {
		return content;
	}

	/**
	 * 设置应答内容并解析出参数(根元素下的各元素)
	 */
	public void setContent(String content) throws DocumentException, SAXException {
		this.content = content;
		this.parameters.clear();
		SAXReader reader = new SAXReader();
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = reader.read(new StringReader(content));
		for (Object o : doc.getRootElement().elements()) {
			Element e = (Element) o;
			this.parameters.put(e.getName(), e.getTextTrim());
		}
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getParameter(String parameter) {
		String s = this.parameters.get(parameter);
		return (null == s) ? "" : s;
	}

	/**
	 * 是否财付通签名：参数按名排序，去掉空值与sign，拼成 k=v&...&key=密钥，MD5(小写)与应答的sign相同
	 */
	public boolean isTenpaySign() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		List<String> keys = new ArrayList<String>(this.parameters.keySet());
		Collections.sort(keys);
		for (String k : keys) {
			String v = this.parameters.get(k);
			if (!"sign".equals(k) && v != null && !v.equals("")) {
				sb.append(k).append('=').append(v).append('&');
			}
		}
		sb.append("key=").append(this.getKey());
		String sign = DigestUtils.md5Hex(sb.toString().getBytes(this.charset)).toLowerCase();
		return sign.equals(this.getParameter("sign").toLowerCase());
	}
}
