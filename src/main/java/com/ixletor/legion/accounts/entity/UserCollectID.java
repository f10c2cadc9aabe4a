package com.ixletor.legion.accounts.entity;

import java.io.Serializable;

import javax.persistence.Column;

/**
 * Embedded key of UserCollect: one row per user, collected item and item type.
 */
public class UserCollectID implements Serializable {

	private static final long serialVersionUID = 4120533214788093871L;

	private int userId;
	private int itemId;
	private byte itemType;

	public UserCollectID() {
	}

	public UserCollectID(int userId, int itemId, byte itemType) {
		this.userId = userId;
		this.itemId = itemId;
		this.itemType = itemType;
	}

	@Column(name = "user_id")
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Column(name = "item_id")
	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	@Column(name = "item_type")
	public byte getItemType() {
		return itemType;
	}

	public void setItemType(byte itemType) {
		this.itemType = itemType;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof UserCollectID) {
			UserCollectID pk = (UserCollectID) obj;
			return userId == pk.getUserId() && itemId == pk.getItemId() && itemType == pk.getItemType();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return (31 * userId + itemId) * 31 + itemType;
	}
}
