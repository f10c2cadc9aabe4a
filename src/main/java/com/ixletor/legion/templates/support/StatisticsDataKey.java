/*
 * Holds the string keys used as names in statistics data maps, which
 * StatisticsHandler.getStatisticsData turns into JSON-style object names; createPops uses
 * DK_PAGE_TYPE for the pop-up download part.
 */
package com.ixletor.legion.templates.support;

/**
 * Only static constants: nothing here holds state or is meant to be changed at runtime.
 */
public final class StatisticsDataKey {
	/** 海报位置 */
	public final static String DK_SEAT = "seatid";
	/** 男生频道/女生频道/首页推荐表 */
	public final static String DK_GENDER = "jx_gender";
	/** 书籍免费类型 */
	public final static String DK_FREE = "jx_free";
	/** 书籍分类类型 */
	public final static String DK_TYPE = "jx_type";
	/** 书籍id */
	public final static String DK_BOOK_ID = "bookid";
	/** 章节id */
	public final static String DK_CHAPTER_ID = "chid";
	/** 限时免费 */
	public final static String DK_SHORTE_ID = "shorteid";
	/** 专属推荐:分组  */
	public final static String DK_GROUP_ID = "catid";
	/** 专属推荐:子类别 ；ps:类似分类表作者表*/
	public final static String DK_SORT_ID = "cat2id";
	/** 专属推荐:子类别子集 */
	public final static String DK_CATEGORY_ID = "cat3id";
	/** 专属推荐:分类专题id */
	public final static String DK_SPECIAL_ID = "specialid";
	/** 微信海报id */
	public final static String DK_PAGE_TYPE = "pops_seat";
}
