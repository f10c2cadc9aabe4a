package com.ixletor.framework.utils.daguan.recommend;

/**
 * 发给推荐接口的请求参数(均为字符串，为空时不传)
 */
public class RecommendQueryVo {

	private String appid;
	private String userid;
	private String itemid;
	private String cateid;
	private String cid;
	private String cnt;
	private String start;
	private String exclude;
	private String imei;
	private String scene_type;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public String getCid() {
		return cid;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getExclude() {
		return exclude;
	}

	public String getImei() {
		return imei;
	}

	public String getScene_type() {
		return scene_type;
	}
}
