package com.ixletor.legion.manage.entity;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.utils.WingsStrUtil;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 待审核对象，主键为 objectIt（对象id和类型合成的值）
 */
@Entity
@Table(name = "wings_manage_inspect")
public class Inspect implements Serializable {
	private static final long serialVersionUID = 677354951935322654L;

	@Id
	@Column(name = "object_it")
	private long objectIt;
	@Column(name = "user_id")
	private int userId;
	@Transient
	private Object object;
	@Transient
	private String objectContent;

	public Inspect() {
	}

	public int getObjectId() {
		return WingsStrUtil.getObjectId(objectIt);
	}

	public EnumObjectType getEnumObjectType() {
		return WingsStrUtil.getObjectType(objectIt);
	}

	public byte getObjectType() {
		return WingsStrUtil.getObjectType(objectIt).getValue();
	}

	public long getObjectIt() {
		return objectIt;
	}

	public void setObjectIt(long objectIt) {
		this.objectIt = objectIt;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getObjectContent() {
		return objectContent;
	}

	public void setObjectContent(String objectContent) {
		this.objectContent = objectContent;
	}
}
