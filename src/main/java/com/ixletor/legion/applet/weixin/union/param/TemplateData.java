package com.ixletor.legion.applet.weixin.union.param;

import java.io.Serializable;

/**
 * 模板消息中的一项数据：key 对应模板中的 {{key.DATA}}
 *
 */
public class TemplateData implements Serializable {

	private static final long serialVersionUID = -6285380349342861738L;

	private String key;

	private String value;

	private String color;

	public TemplateData() {
	}

	public TemplateData(String key, String value, String color) {
		this.key = key;
		this.value = value;
		this.color = color;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
