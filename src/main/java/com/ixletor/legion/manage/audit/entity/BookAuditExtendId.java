/*
 * Holds the cp_book_id and cp_id columns together as one Serializable value, built either empty or
 * with both ids at once.
 */
package com.ixletor.legion.manage.audit.entity;

import java.io.Serializable;

import javax.persistence.Column;

public class BookAuditExtendId implements Serializable {
	@Column(name = "cp_book_id")
	private int cpBookId;
	@Column(name = "cp_id")
	private int cpId;
	public int getCpBookId() {
		return cpBookId;
	}
	public void setCpBookId(int cpBookId) {
		this.cpBookId = cpBookId;
	}
	public int getCpId() {
		return cpId;
	}
	public void setCpId(int cpId) {
		this.cpId = cpId;
	}
	
	public BookAuditExtendId() {
		
	}
	
	public BookAuditExtendId(int cpBookId,int cpId) {
		this.cpBookId = cpBookId;
		this.cpId = cpId;
	}
	
}
