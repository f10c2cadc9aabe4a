package com.ixletor.legion.writing.book.entity;

import com.ixletor.legion.attribute.service.impl.ImageService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumImageSizeLabel;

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

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 资源: an image or other media attached to an object; icon is the image index within the object.
 * status 0 is live, -1 removed.
 */
@Entity
@Table(name = "wings_writing_resouce")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Resouce implements Serializable {

	private static final long serialVersionUID = 468385177602895539L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "object_id")
	private int objectId;

	@Column(name = "object_type")
	private byte objectType;

	/**
	 * See EnumResourceType.
	 */
	@Column(name = "_type")
	private byte type;

	/**
	 * See EnumPositionType.
	 */
	private byte position;

	private int icon;

	private String description;

	@Column(name = "ext_name")
	private String extName;

	@Column(name = "object_url", length = 1000)
	private String objectUrl;

	private byte status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	private String imageUrl(EnumImageSizeLabel size) {
		return ImageService.objectResourceImageUrl(objectId, EnumObjectType.getEnum(objectType), size, icon, extName);
	}

	public String getImageUrlSmall() {
		return imageUrl(EnumImageSizeLabel.SMALL);
	}

	public String getImageUrlLarge() {
		return imageUrl(EnumImageSizeLabel.LARGE);
	}

	public String getImageUrlDefault() {
		return imageUrl(EnumImageSizeLabel.DEFAULT);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public byte getObjectType() {
		return objectType;
	}

	public void setObjectType(byte objectType) {
		this.objectType = objectType;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getPosition() {
		return position;
	}

	public void setPosition(byte position) {
		this.position = position;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	public String getObjectUrl() {
		return objectUrl;
	}

	public void setObjectUrl(String objectUrl) {
		this.objectUrl = objectUrl;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
