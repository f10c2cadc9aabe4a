package com.ixletor.legion.open.web.vo;

import java.io.Serializable;

/**
 * 开放平台书籍列表的一行，字段顺序与导出表头一致
 */
public class BookVO implements Serializable {
	private static final long serialVersionUID = 4410251867322509317L;

	private int lkBookId;
	private int qdBookId;
	private String bookName;
	private String cpName;
	private int batchId;
	private String batchName;
	private String author;
	private String pindao;
	private String sort1;
	private String sort2;
	private int words;
	private String finish;
	private String status;
	private String updateDate;

	public int getLkBookId() {
		return lkBookId;
	}

	public void setLkBookId(int lkBookId) {
		this.lkBookId = lkBookId;
	}

	public int getQdBookId() {
		return qdBookId;
	}

	public void setQdBookId(int qdBookId) {
		this.qdBookId = qdBookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public int getBatchId() {
		return batchId;
	}

	public void setBatchId(int batchId) {
		this.batchId = batchId;
	}

	public String getBatchName() {
		return batchName;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPindao() {
		return pindao;
	}

	public void setPindao(String pindao) {
		this.pindao = pindao;
	}

	public String getSort1() {
		return sort1;
	}

	public void setSort1(String sort1) {
		this.sort1 = sort1;
	}

	public String getSort2() {
		return sort2;
	}

	public void setSort2(String sort2) {
		this.sort2 = sort2;
	}

	public int getWords() {
		return words;
	}

	public void setWords(int words) {
		this.words = words;
	}

	public String getFinish() {
		return finish;
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
