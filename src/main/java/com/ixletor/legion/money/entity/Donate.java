package com.ixletor.legion.money.entity;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.utils.WingsReflectUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.web.vo.WritingVO;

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
 * 打赏（捧场）记录
 */
@Entity
@Table(name = "wings_money_donate")
public class Donate extends WritingVO implements Serializable {
	private static final long serialVersionUID = 357154825367601546L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "user_id")
	private int userId;
	@Column(name = "book_id")
	private int bookId;
	@Column(name = "chapter_id")
	private int chapterId;
	@Column(name = "type")
	private byte type;
	@Column(name = "count")
	private int count;
	@Column(name = "content", length = 2000)
	private String content;
	@Column(name = "status")
	private byte status;
	@Column(name = "pay_status")
	private boolean payStatus;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Transient
	private UserVOOld userVO;
	@Transient
	private Book book;
	@Transient
	private Consume consume;

	public Donate() {
	}

	public EnumObjectType getEnumObjectType() {
		return EnumObjectType.DONATE;
	}

	public String getEvent() {
		return getUserVOLink() + getDescCreate() + WingsReflectUtil.getObjectLink(this.book);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public boolean getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(boolean payStatus) {
		this.payStatus = payStatus;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public UserVOOld getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVOOld userVO) {
		this.userVO = userVO;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public Consume getConsume() {
		return consume;
	}

	public void setConsume(Consume consume) {
		this.consume = consume;
	}
}
