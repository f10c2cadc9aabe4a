package com.ixletor.legion.support.recommend.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 推荐引擎物品主键：物品id + 物品类型
 */
@Embeddable
public class AliRecItemID implements Serializable {
	private static final long serialVersionUID = 791504151999528722L;

	@Column(name = "item_id", length = 64)
	private String item_id;
	@Column(name = "item_type", length = 32)
	private String item_type;

	public AliRecItemID() {
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getItem_type() {
		return item_type;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof AliRecItemID)) {
			return false;
		}
		AliRecItemID o = (AliRecItemID) other;
		return (item_id == null ? o.item_id == null : item_id.equals(o.item_id))
				&& (item_type == null ? o.item_type == null : item_type.equals(o.item_type));
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (item_id == null ? 0 : item_id.hashCode());
		result = 31 * result + (item_type == null ? 0 : item_type.hashCode());
		return result;
	}
}
