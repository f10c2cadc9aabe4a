/*
 * Plain holder that pairs a crawler source site's book id with a byte type code, with @Column
 * names for crab_id and type but no @Entity mapping of its own.
 */
package com.ixletor.legion.manage.entity;

import javax.persistence.Column;

public class CrabType {
	
	// 爬虫源站 书籍标准id
	@Column(name = "crab_id")
	private int crabId;
	
	@Column(name = "type")
	private byte type;

	public int getCrabId() {
		return crabId;
	}

	public void setCrabId(int crabId) {
		this.crabId = crabId;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}
}
