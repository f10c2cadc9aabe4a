package com.ixletor.legion.special.entity;

import com.ixletor.legion.enums.EnumSpecialTemple;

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
import javax.persistence.Transient;

/**
 * 专题
 */
@Entity
@Table(name = "wings_special_special")
public class Special implements Serializable {
	private static final long serialVersionUID = 1541927066974600516L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "name")
	private String name;
	@Column(name = "introduce", length = 2000)
	private String introduce;
	@Column(name = "pic", length = 1000)
	private String pic;
	@Column(name = "open")
	private boolean open;
	@Column(name = "templet")
	private byte templet;
	@Column(name = "_group")
	private byte group;
	@Column(name = "status")
	private byte status;
	@Column(name = "sequence")
	private int sequence;
	@Column(name = "book_id")
	private int bookId;
	@Column(name = "user_id")
	private int userId;
	@Column(name = "user_name")
	private String userName;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Transient
	private int bindCount;

	public Special() {
	}

	public EnumSpecialTemple getSpecialTemple() {
		return EnumSpecialTemple.getEnum(templet);
	}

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

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public boolean getOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public byte getTemplet() {
		return templet;
	}

	public void setTemplet(byte templet) {
		this.templet = templet;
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

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getBindCount() {
		return bindCount;
	}

	public void setBindCount(int bindCount) {
		this.bindCount = bindCount;
	}
}
