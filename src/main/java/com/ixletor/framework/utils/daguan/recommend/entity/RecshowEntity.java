/*
 * Plain mutable bean with eight snake_case properties and no logic: a pvtime number plus string
 * fields for recommendation type, user id, imei, cid, scene type, result and source item id.
 */
package com.ixletor.framework.utils.daguan.recommend.entity;

public class RecshowEntity {
	/**
	 * A boxed Long, so an unset pvtime stays null rather than zero.
	 */
	private Long pvtime;
	/**
	 * Kept as a free String; nothing here ties it to the RecommendType enum values.
	 */
	private String rec_type;
	private String userid;
	private String imei;
	private String cid;
	private String scene_type;
	private String result;
	private String src_itemid;

	public Long getPvtime() {
		return pvtime;
	}

	public void setPvtime(Long pvtime) {
		this.pvtime = pvtime;
	}

	public String getRec_type() {
		return rec_type;
	}

	public void setRec_type(String rec_type) {
		this.rec_type = rec_type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getScene_type() {
		return scene_type;
	}

	public void setScene_type(String scene_type) {
		this.scene_type = scene_type;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSrc_itemid() {
		return src_itemid;
	}

	public void setSrc_itemid(String src_itemid) {
		this.src_itemid = src_itemid;
	}

}
