/*
 * Groups the purchase records of one bought object with that object, its id and type, and two
 * prices; every field is set by callers and none is derived from another.
 */
package com.ixletor.legion.money.web.vo;

import com.ixletor.legion.money.entity.PayLog;

import java.util.List;

public class PayLogObjectVO {
	private int objectId;// 购买对象id
	private byte objectType;// 购买对象类型
	private List<PayLog> list;// 购买记录
	/**
	 * Stored independently of list, so it does not follow changes to the list; callers set both.
	 */
	private int size;// 记录数
	private Object object;// 对象
	private double bookMoney;// 价格
	/**
	 * No code here relates this discounted price to bookMoney.
	 */
	private double viewBookMoney;// 折扣价格

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public byte getObjectType() {
		return objectType;
	}

	public void setObjectType(byte objectType) {
		this.objectType = objectType;
	}

	public List<PayLog> getList() {
		return list;
	}

	public void setList(List<PayLog> list) {
		this.list = list;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public double getBookMoney() {
		return bookMoney;
	}

	public void setBookMoney(double bookMoney) {
		this.bookMoney = bookMoney;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public double getViewBookMoney() {
		return viewBookMoney;
	}

	public void setViewBookMoney(double viewBookMoney) {
		this.viewBookMoney = viewBookMoney;
	}

}
