package com.ixletor.legion.accounts.entity.user;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 作者信息, keyed by the user id.
 */
@Entity
@Table(name = "legion_accounts_user_author")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class UserAuthor implements Serializable {

	private static final long serialVersionUID = 8630437021966419781L;

	@Id
	private int id;

	/**
	 * 责任编辑的用户 id, 0 when the author has none.
	 */
	@Column(name = "editor_id")
	private int editorId;

	@Column(name = "writer_id")
	private int writerId;

	/**
	 * 真实姓名
	 */
	private String name;

	private String mobile;

	private String qq;

	@Column(name = "bank_name")
	private String bankName;

	@Column(name = "bank_code")
	private String bankCode;

	@Column(name = "cp_author_id")
	private String cpAuthorId;

	private String remark;

	/**
	 * 自动提现
	 */
	@Column(name = "auto_cash")
	private boolean autoCash;

	private byte status;

	/**
	 * Not persisted; the user's nickname, filled for display.
	 */
	@Transient
	private String nickName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getEditorId() {
		return editorId;
	}

	public void setEditorId(int editorId) {
		this.editorId = editorId;
	}

	public int getWriterId() {
		return writerId;
	}

	public void setWriterId(int writerId) {
		this.writerId = writerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getCpAuthorId() {
		return cpAuthorId;
	}

	public void setCpAuthorId(String cpAuthorId) {
		this.cpAuthorId = cpAuthorId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isAutoCash() {
		return autoCash;
	}

	public void setAutoCash(boolean autoCash) {
		this.autoCash = autoCash;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
