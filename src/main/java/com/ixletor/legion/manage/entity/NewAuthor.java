/*
 * Maps one row of wings_manage_new_author to a user id, a group byte and a status byte, and keeps
 * it in the read-write second-level cache. getEnumBookGroupType decodes the group byte on each
 * call. userVO is not stored, so callers must attach it after loading.
 */
package com.ixletor.legion.manage.entity;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.writing.EnumBookGroupType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "wings_manage_new_author")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
public class NewAuthor implements Serializable {

	private static final long serialVersionUID = 4374043261189267006L;

	/**
	 * The key is the user id itself and is not generated, so it must be set before saving, and a
	 * user can have at most one row.
	 */
	@Id
	@Column(name = "user_id")
	private int userId;
	
	/**
	 * The column is named _group rather than group, and the raw byte stored here is what
	 * getEnumBookGroupType decodes.
	 */
	@Column(name = "_group")
	private byte group;
	
	private byte status;
	
	/**
	 * Not persisted: after a load this is null until a caller sets it.
	 */
	@Transient
	private UserVOOld userVO;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public byte getGroup() {
		return group;
	}

	public void setGroup(byte group) {
		this.group = group;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	/**
	 * The stored byte is converted on each call through EnumBookGroupType.getEnum, so changing
	 * group changes the result at once; what comes back for an unknown code is up to that method.
	 */
	public EnumBookGroupType getEnumBookGroupType() {
		return EnumBookGroupType.getEnum(group);
	}

	public UserVOOld getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVOOld userVO) {
		this.userVO = userVO;
	}
}
