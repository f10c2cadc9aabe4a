/*
 * Composite key value pairing an int user id with a byte type; the column mappings user_id and
 * _type sit on the getters. Two instances are equal exactly when both fields match, and the hash
 * is built from the same two fields.
 */
package com.ixletor.legion.accounts.entity;

import java.io.Serializable;

import javax.persistence.Column;

public class UserOperatioinalID implements Serializable {

	private static final long serialVersionUID = -5852505525675587033L;
	
	private int userId;
	
	private byte type;
	
	/**
	 * JPA needs a no-argument constructor to create key instances before filling them through the
	 * setters.
	 */
	public UserOperatioinalID() {}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof UserOperatioinalID) {
			UserOperatioinalID userOperatioinalID = (UserOperatioinalID) obj;
			
			// The type check is instanceof, so an instance of a subclass with the same two values
			// also counts as equal.
			if(this.userId == userOperatioinalID.getUserId() && this.type == userOperatioinalID.getType()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * For userId 7 and type 2 the hash is 31 * 7 + 2 = 219.
	 */
	@Override
	public int hashCode() {
		// consistent with equals: built from userId and type
		return 31 * userId + type;
	}
	
	
	public UserOperatioinalID(int userId, byte type) {
		this.userId = userId;
		this.type = type;
	}
	
	@Column(name = "user_id")
	public int getUserId() {
		return userId;
	}


	public void setUserId(int userId) {
		this.userId = userId;
	}


	@Column(name = "_type")
	public byte getType() {
		return type;
	}


	public void setType(byte type) {
		this.type = type;
	}

}
