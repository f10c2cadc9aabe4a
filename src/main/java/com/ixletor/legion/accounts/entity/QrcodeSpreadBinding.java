/*
 * Maps one row that links a spread (推广) id to a QR code id in wings_qrcode_spread_binding, as
 * plain int columns with getters and setters.
 */
package com.ixletor.legion.accounts.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "wings_qrcode_spread_binding")
public class QrcodeSpreadBinding {
	/**
	 * IDENTITY lets the database generate the value on insert, so it reads 0 on a new instance
	 * until the row has been persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	
	/**
	 * 推广Id
	 */
	@Column(name = "spread_id")
	private int spreadId;
	
	/**
	 * 二维码Id 
	 */
	@Column(name = "qrcode_id")
	private int qrcodeId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSpreadId() {
		return spreadId;
	}

	public void setSpreadId(int spreadId) {
		this.spreadId = spreadId;
	}

	public int getQrcodeId() {
		return qrcodeId;
	}

	public void setQrcodeId(int qrcodeId) {
		this.qrcodeId = qrcodeId;
	}
	
}
