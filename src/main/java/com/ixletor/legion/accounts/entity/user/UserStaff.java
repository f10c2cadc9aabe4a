package com.ixletor.legion.accounts.entity.user;

import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.manage.entity.Role;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 职员, keyed by the user id.
 */
@Entity
@Table(name = "legion_accounts_user_staff")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class UserStaff implements Serializable {

	private static final long serialVersionUID = 1247713180546380577L;

	@Id
	private int id;

	private String name;

	/**
	 * See EnumStaffPosition.
	 */
	private byte position;

	private byte status;

	/**
	 * Not persisted; the manage roles the staff holds, filled for display.
	 */
	@Transient
	private List<Role> roleList;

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

	public byte getPosition() {
		return position;
	}

	public void setPosition(byte position) {
		this.position = position;
	}

	public EnumStaffPosition getEnumStaffPosition() {
		return EnumStaffPosition.getEnum(position);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public List<Role> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<Role> roleList) {
		this.roleList = roleList;
	}
}
