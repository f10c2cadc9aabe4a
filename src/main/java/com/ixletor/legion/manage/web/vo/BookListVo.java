package com.ixletor.legion.manage.web.vo;

import java.io.Serializable;

/**
 * 后台书籍列表的查询条件
 */
public class BookListVo implements Serializable {
	private static final long serialVersionUID = 4108729290899448450L;

	private int page = 1;
	private int pageSize = 20;
	private Boolean queryByCpInfo;
	private Integer cpId;
	private Integer cpBookId;
	private String bookName;
	private Integer bookId;
	private Byte group;
	private Integer sort;
	private Integer category;
	private String authorName;
	private Integer words;
	private Boolean open;
	private Boolean finished;
	private Boolean free;
	private Boolean delete;
	private Boolean publish;
	private Integer price;
	private Boolean desc;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public Boolean getQueryByCpInfo() {
		return queryByCpInfo;
	}

	public void setQueryByCpInfo(Boolean queryByCpInfo) {
		this.queryByCpInfo = queryByCpInfo;
	}

	public Integer getCpId() {
		return cpId;
	}

	public void setCpId(Integer cpId) {
		this.cpId = cpId;
	}

	public Integer getCpBookId() {
		return cpBookId;
	}

	public void setCpBookId(Integer cpBookId) {
		this.cpBookId = cpBookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public Integer getBookId() {
		return bookId;
	}

	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}

	public Byte getGroup() {
		return group;
	}

	public void setGroup(Byte group) {
		this.group = group;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public Integer getWords() {
		return words;
	}

	public void setWords(Integer words) {
		this.words = words;
	}

	public Boolean getOpen() {
		return open;
	}

	public void setOpen(Boolean open) {
		this.open = open;
	}

	public Boolean getFinished() {
		return finished;
	}

	public void setFinished(Boolean finished) {
		this.finished = finished;
	}

	public Boolean getFree() {
		return free;
	}

	public void setFree(Boolean free) {
		this.free = free;
	}

	public Boolean getDelete() {
		return delete;
	}

	public void setDelete(Boolean delete) {
		this.delete = delete;
	}

	public Boolean getPublish() {
		return publish;
	}

	public void setPublish(Boolean publish) {
		this.publish = publish;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public Boolean getDesc() {
		return desc;
	}

	public void setDesc(Boolean desc) {
		this.desc = desc;
	}
}
