package com.ixletor.legion.open.web.vo;

import java.io.Serializable;

/**
 * cp数据报表的一行，字段顺序与导出表头一致
 */
public class CPData implements Serializable {
	private static final long serialVersionUID = 1300462068223582155L;

	private String startDate;
	private String endDate;
	private Integer lkBookId;
	private Integer qdBookId;
	private String bookName;
	private String cpName;
	private String author;
	private String pindao;
	private String sort1;
	private String sort2;
	private String status;
	private double total;
	private double channelFee;
	private double lkShare;
	private double cpShare;

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public Integer getLkBookId() {
		return lkBookId;
	}

	public void setLkBookId(Integer lkBookId) {
		this.lkBookId = lkBookId;
	}

	public Integer getQdBookId() {
		return qdBookId;
	}

	public void setQdBookId(Integer qdBookId) {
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public double getChannelFee() {
		return channelFee;
	}

	public void setChannelFee(double channelFee) {
		this.channelFee = channelFee;
	}

	public double getLkShare() {
		return lkShare;
	}

	public void setLkShare(double lkShare) {
		this.lkShare = lkShare;
	}

	public double getCpShare() {
		return cpShare;
	}

	public void setCpShare(double cpShare) {
		this.cpShare = cpShare;
	}
}
