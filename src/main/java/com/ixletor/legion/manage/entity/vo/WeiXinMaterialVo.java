package com.ixletor.legion.manage.entity.vo;

import org.springframework.web.multipart.MultipartFile;

/**
 * 后台编辑的一篇微信图文素材
 */
public class WeiXinMaterialVo {

	private String title;
	private String description;
	private String content_source_url;
	private MultipartFile multipartFile;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent_source_url() {
		return content_source_url;
	}

	public void setContent_source_url(String content_source_url) {
		this.content_source_url = content_source_url;
	}

	public MultipartFile getMultipartFile() {
		return multipartFile;
	}

	public void setMultipartFile(MultipartFile multipartFile) {
		this.multipartFile = multipartFile;
	}
}
