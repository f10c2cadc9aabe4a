package com.ixletor.legion.template.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 时间块与UI组件的对应关系，按 seq 排序
 */
@Entity
@Table(name = "wings_template_block_ui_map")
public class BlockAndUiMap implements Serializable {
	private static final long serialVersionUID = 2620834227570553765L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "block_id")
	private int blockId;
	@Column(name = "ui_id")
	private int uiId;
	@Column(name = "seq")
	private int seq;
	@Column(name = "status")
	private byte status;
	@Column(name = "ui_title")
	private String uiTitle;
	@Column(name = "ui_introduce", length = 2000)
	private String uiIntroduce;
	@Column(name = "img_url", length = 1000)
	private String imgUrl;
	@Column(name = "url", length = 1000)
	private String url;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public BlockAndUiMap() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBlockId() {
		return blockId;
	}

	public void setBlockId(int blockId) {
		this.blockId = blockId;
	}

	public int getUiId() {
		return uiId;
	}

	public void setUiId(int uiId) {
		this.uiId = uiId;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getUiTitle() {
		return uiTitle;
	}

	public void setUiTitle(String uiTitle) {
		this.uiTitle = uiTitle;
	}

	public String getUiIntroduce() {
		return uiIntroduce;
	}

	public void setUiIntroduce(String uiIntroduce) {
		this.uiIntroduce = uiIntroduce;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
