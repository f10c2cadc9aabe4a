package com.ixletor.legion.weixin.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 公众号群发图文的统计信息
 */
@Entity
@Table(name = "wings_weixin_article_summary")
public class WeiXinArticleSummary implements Serializable {

	private static final long serialVersionUID = 4335641101609091315L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "msg_id")
	private String msgId;//群发消息id

	@Column(name = "support_type")
	private int supportType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getSupportType() {
		return supportType;
	}

	public void setSupportType(int supportType) {
		this.supportType = supportType;
	}
}
