package com.ixletor.legion.mobile.ios.entity;

import java.io.Serializable;

/**
 * 苹果商店书籍的销售统计
 */
public class AppStoreVO implements Serializable {

	private static final long serialVersionUID = 5561826951039778297L;

	private int id;

	private String bookName;

	private Integer salePrice;

	private Integer downCount;//下载次数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public Integer getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(Integer salePrice) {
		this.salePrice = salePrice;
	}

	public Integer getDownCount() {
		return downCount;
	}

	public void setDownCount(Integer downCount) {
		this.downCount = downCount;
	}
}
