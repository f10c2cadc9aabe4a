package com.ixletor.legion.money.entity;

import java.io.Serializable;

/**
 * 充值监控消息，发送到消息队列，不入库
 */
public class TopUpMonitor implements Serializable {
	private static final long serialVersionUID = 1179507537071256661L;

	private String ip;
	private double money;
	private int operator;
	private int status;
	private String src;
	private long stime;
	private String version;
	private int uid;
	private int realbi;
	private long tid;
	private String orderno;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public long getStime() {
		return stime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getRealbi() {
		return realbi;
	}

	public void setRealbi(int realbi) {
		this.realbi = realbi;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
}
