package com.ixletor.legion.manage.entity.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 后台书评回复列表的一行
 */
public class BookReplyVo implements Serializable {
	private static final long serialVersionUID = 1621190965847092982L;

	private int id;
	private String name;
	private String content;
	private int subId;
	private String subContent;
	private Date createTime;
	private byte hostType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSubId() {
		return subId;
	}

	public void setSubId(int subId) {
		this.subId = subId;
	}

	public String getSubContent() {
		return subContent;
	}

	public void setSubContent(String subContent) {
		this.subContent = subContent;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public byte getHostType() {
		return hostType;
	}

	public void setHostType(byte hostType) {
		this.hostType = hostType;
	}
}
