package com.ixletor.legion.msgcenter.entity;

/**
 * 用户（uid）的一个包月书包（sid）
 */
public class SidUid {

	private int sid;

	private int uid;

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "SidUid [sid=" + sid + ", uid=" + uid + "]";
	}
}
