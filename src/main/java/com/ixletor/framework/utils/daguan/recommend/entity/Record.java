package com.ixletor.framework.utils.daguan.recommend.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 推荐结果中的一条：物品id
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Record {

	private String itemid;

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
}
