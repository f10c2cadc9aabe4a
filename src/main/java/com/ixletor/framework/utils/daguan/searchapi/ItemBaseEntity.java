package com.ixletor.framework.utils.daguan.searchapi;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 上报给搜索/推荐服务的物品：id、标题、分类(多个用分号隔开)、标签(多个用分号隔开)、修改时间(秒)、价格、分数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(ignoreUnknown = true)
public class ItemBaseEntity {

	private String itemid;
	private String title;
	private String cateid;
	@JsonProperty("item_tags")
	@com.fasterxml.jackson.annotation.JsonProperty("item_tags")
	private String itemTags;
	@JsonProperty("item_modify_time")
	@com.fasterxml.jackson.annotation.JsonProperty("item_modify_time")
	private int itemModifyTime;
	private int price;
	private int score;
	@JsonProperty("object_type")
	@com.fasterxml.jackson.annotation.JsonProperty("object_type")
	private String objectType;
	@JsonProperty("author_name")
	@com.fasterxml.jackson.annotation.JsonProperty("author_name")
	private String authorName;

	/**
	 * 追加一个分类
	 */
	public void appendCateid(String cate) {
		cateid = cateid == null || cateid.length() == 0 ? cate : cateid + ";" + cate;
	}

	/**
	 * 追加标签(可以是分号隔开的多个)
	 */
	public void addItemTags(String tags) {
		itemTags = itemTags == null || itemTags.length() == 0 ? tags : itemTags + ";" + tags;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public String getItemTags() {
		return itemTags;
	}

	public void setItemTags(String itemTags) {
		this.itemTags = itemTags;
	}

	public int getItemModifyTime() {
		return itemModifyTime;
	}

	public void setItemModifyTime(int itemModifyTime) {
		this.itemModifyTime = itemModifyTime;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[itemid=" + itemid + ", title=" + title + ", cateid=" + cateid + ", itemTags="
				+ itemTags + ", price=" + price + ", score=" + score + ", objectType=" + objectType + "]";
	}
}
