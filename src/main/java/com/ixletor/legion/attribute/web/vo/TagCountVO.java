package com.ixletor.legion.attribute.web.vo;

import java.io.Serializable;

/**
 * A tag name and how often it is used.
 */
public class TagCountVO implements Serializable {

	private static final long serialVersionUID = 1506660299301320898L;

	private String name;

	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
