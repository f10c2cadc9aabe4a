/*
 * JPA entity for one row of wings_writing_volume, and Hibernate caches it with a READ_WRITE
 * second-level cache. It stores the volume's name, introduction, book id, ordering value,
 * neighbouring ids and inspection fields, with i-prefixed copies of name and introduction. The
 * chapter list and Book are @Transient and must be set by callers; getUserId depends on the Book
 * being present. getInspectContent serialises the escaped and filtered i-prefixed texts as JSON.
 */
package com.ixletor.legion.writing.book.entity;

import com.ixletor.framework.utils.Jaskson;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.utils.CrabTreeHandler;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.springframework.web.util.HtmlUtils;

/**
 * 卷
 *
 */
@Entity
@Table(name = "wings_writing_volume")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Volume implements Serializable {
 

	private static final long serialVersionUID = 4433989691849129976L;
	/**
	 * Assigned by the database identity column on insert, and 0 before that unless set.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	@Column(length = 64)
	private String name;
	/**
	 * Mapped as a large object column, unlike iIntroduce, which is a plain column.
	 */
	@Lob
	private String introduce;

	@Column(name="book_id")
	private int bookId;

	private double sequence;

	/**
	 * Plain stored ids. Nothing in this class reads them or keeps them in step with other volumes.
	 */
	@Column(name="prev_id")
	private int prevId;

	@Column(name="next_id")
	private int nextId;

	private byte status;

	@Column(name = "inspect_status")
	private byte inspectStatus;

	@Column(name = "inspect_need")
	private boolean inspectNeed;

	/**
	 * Limited to 64 characters, the same as name.
	 */
	@Column(name = "i_name", length = 64)
	private String iName;

	@Column(name="i_introduce")
	private String iIntroduce;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "create_time")
    private Date createTime;

	@Column(name="cp_volume_id")
	private int cpVolumeId;

	@Column(name="cp_index")
	private int cpIndex;

    /**
     * Not persisted; it stays null until setList is called.
     */
    @Transient
    private List<Chapter> list;

    @Transient
    private Book book;

	public int getCpVolumeId() {
		return cpVolumeId;
	}

	public void setCpVolumeId(int cpVolumeId) {
		this.cpVolumeId = cpVolumeId;
	}

	public int getCpIndex() {
		return cpIndex;
	}

	public void setCpIndex(int cpIndex) {
		this.cpIndex = cpIndex;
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

	/**
	 * Unlike the Chapter title getters, a null name gives an empty string and is never passed to
	 * htmlEscape.
	 */
	public String getTitle() {
		if (this.name == null) {
			return "";
		}
		return HtmlUtils.htmlEscape(name);
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getPrevId() {
		return prevId;
	}

	public void setPrevId(int prevId) {
		this.prevId = prevId;
	}

	public int getNextId() {
		return nextId;
	}

	public void setNextId(int nextId) {
		this.nextId = nextId;
	}

	public double getSequence() {
		return sequence;
	}

	public void setSequence(double sequence) {
		this.sequence = sequence;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}


	public String getiName() {
		return iName;
	}

	public void setiName(String iName) {
		this.iName = iName;
	}

	public String getiIntroduce() {
		return iIntroduce;
	}

	public void setiIntroduce(String iIntroduce) {
		this.iIntroduce = iIntroduce;
	}


	public void setInspectStatus(byte inspectStatus) {
		this.inspectStatus = inspectStatus;
	}

	public byte getInspectStatus() {
		return inspectStatus;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setInspectNeed(boolean inspectNeed) {
		this.inspectNeed = inspectNeed;
	}

	public boolean isInspectNeed() {
		return inspectNeed;
	}

	public List<Chapter> getList() {
		return list;
	}

	public void setList(List<Chapter> list) {
		this.list = list;
	}

	public EnumObjectType getEnumObjectType() {
		return EnumObjectType.VOLUME;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	/**
	 * Both values are HTML-escaped and then run through CrabTreeHandler.filterCrabWords, and only
	 * iName and iIntroduce go into the JSON, never name or introduce.
	 */
	public String getInspectContent(){
		Map<String,Object> map = new HashMap<String,Object>(2);
		map.put("name", CrabTreeHandler.filterCrabWords(HtmlUtils.htmlEscape(getiName())));
		map.put("introduce",CrabTreeHandler.filterCrabWords(HtmlUtils.htmlEscape(getiIntroduce())));
		return Jaskson.toJsonString(map);
	}

	/**
	 * Reads the user id through the transient Book, so it returns 0 until setBook has been called.
	 */
	public int getUserId() {
		if (this.getBook() != null) {
			return this.getBook().getUserId();
		}
		return 0;
	}
}
