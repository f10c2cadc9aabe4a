package com.ixletor.legion.tasks.writing.fetch.dto;

import java.io.Serializable;

/**
 * 合作方接口返回的章节内容
 */
public class SyncContent implements Serializable {
	private static final long serialVersionUID = 20029061131609654L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
