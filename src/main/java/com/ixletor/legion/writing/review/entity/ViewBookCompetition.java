/*
 * JPA entity read from wings_view_book_competitionV3 that puts competition fields (flag, status,
 * mark and grade types) together with one book's columns and a user name into a single row keyed
 * by book_id. Unlike the Twitter entities it carries no second-level cache annotation. Most
 * members are plain accessors. The only derived getter maps bookSort to EnumBookSortType on each
 * call, and the teacher and bookCompete fields are transient and left for a caller to fill.
 */
package com.ixletor.legion.writing.review.entity;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.writing.EnumBookSortType;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "wings_view_book_competitionV3")
public class ViewBookCompetition implements Serializable {

	private static final long serialVersionUID = -6838656918917670130L;
	@Id
	@Column(name = "book_id")
	private int bookId;
	private String domain;
	private int type;
	private boolean competition;
	/**
	 * Mapped with TIMESTAMP precision; bookCreateTime below is a separate column.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	private byte status;

	@Column(name = "mark_id")
	private int markId;

	@Column(name = "gradea_type")
	private byte gradeaType;
	@Column(name = "gradeb_type")
	private byte gradebType;
	@Column(name = "book_sort")
	int bookSort;
	@Column(name = "book_name")
	String bookName;
	@Column(name = "book_words")
	int bookWords;
	@Column(name = "book_create_time")
	Date bookCreateTime;
	@Column(name = "book_user_id")
	int bookUserId;
	@Column(name = "book_group")
	private byte bookGroup;
	@Column(name = "book_status")
	private byte bookStatus;
	@Column(name = "book_open")
	private boolean bookOpen;
	/**
	 * A plain int column; no unit or scale is applied here.
	 */
	@Column(name = "book_price")
	private int bookPrice;
	@Column(name = "book_contract_id")
	private int bookContractId;
	@Column(name = "user_name")
	String userName;
	/**
	 * The column names end in _type while the fields end in Value. JPQL queries must use the field
	 * names attributeIntValue and attributeStrValue.
	 */
	@Column(name = "attribute_int_type")
	int attributeIntValue;
	@Column(name = "attribute_str_type")
	String attributeStrValue;
	
	/**
	 * Transient, so JPA never loads it; it stays null until a caller sets it.
	 */
	@Transient
	private UserVOOld teacher;

	/**
	 * Also transient: a BookCompetitionV1 attached by a caller, not joined by this mapping.
	 */
	@Transient
	private BookCompetitionV1 bookCompete;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getAttributeIntValue() {
		return attributeIntValue;
	}

	public void setAttributeIntValue(int attributeIntValue) {
		this.attributeIntValue = attributeIntValue;
	}

	public String getAttributeStrValue() {
		return attributeStrValue;
	}

	public void setAttributeStrValue(String attributeStrValue) {
		this.attributeStrValue = attributeStrValue;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isCompetition() {
		return competition;
	}

	public void setCompetition(boolean competition) {
		this.competition = competition;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public int getBookWords() {
		return bookWords;
	}

	public void setBookWords(int bookWords) {
		this.bookWords = bookWords;
	}

	public Date getBookCreateTime() {
		return bookCreateTime;
	}

	public void setBookCreateTime(Date bookCreateTime) {
		this.bookCreateTime = bookCreateTime;
	}

	public int getBookUserId() {
		return bookUserId;
	}

	public void setBookUserId(int bookUserId) {
		this.bookUserId = bookUserId;
	}

	public byte getBookGroup() {
		return bookGroup;
	}

	public void setBookGroup(byte bookGroup) {
		this.bookGroup = bookGroup;
	}

	public byte getBookStatus() {
		return bookStatus;
	}

	public void setBookStatus(byte bookStatus) {
		this.bookStatus = bookStatus;
	}

	public boolean isBookOpen() {
		return bookOpen;
	}

	public void setBookOpen(boolean bookOpen) {
		this.bookOpen = bookOpen;
	}

	public int getBookPrice() {
		return bookPrice;
	}

	public void setBookPrice(int bookPrice) {
		this.bookPrice = bookPrice;
	}

	public int getBookContractId() {
		return bookContractId;
	}

	public void setBookContractId(int bookContractId) {
		this.bookContractId = bookContractId;
	}

	/**
	 * Derived on each call from the stored bookSort code through EnumBookSortType.getEnum. Nothing
	 * is cached, so setBookSort takes effect at once.
	 */
	public EnumBookSortType getEnumBookSortType() {
		return EnumBookSortType.getEnum(this.bookSort);
	}

	public int getBookSort() {
		return bookSort;
	}

	public void setBookSort(int bookSort) {
		this.bookSort = bookSort;
	}

	public UserVOOld getTeacher() {
		return teacher;
	}

	public void setTeacher(UserVOOld teacher) {
		this.teacher = teacher;
	}

	public int getMarkId() {
		return markId;
	}

	public void setMarkId(int markId) {
		this.markId = markId;
	}

	public BookCompetitionV1 getBookCompete() {
		return bookCompete;
	}

	public void setBookCompete(BookCompetitionV1 bookCompete) {
		this.bookCompete = bookCompete;
	}

	public byte getGradeaType() {
		return gradeaType;
	}

	public void setGradeaType(byte gradeaType) {
		this.gradeaType = gradeaType;
	}

	public byte getGradebType() {
		return gradebType;
	}

	public void setGradebType(byte gradebType) {
		this.gradebType = gradebType;
	}

}
