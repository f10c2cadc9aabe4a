/*
 * String keys for user profile properties (gender, gene, birthday) and book properties (author,
 * three category levels, tags, word count, free and finished flags); the same key strings serve as
 * map keys in AliRecDataSyncService's sample property maps.
 */
package com.ixletor.legion.support.recommend.dic;

public final class BizConstants {
	
	// 性别
	public static final String USER_GENDER = "gender";
	// 基因
	public static final String USER_GENE = "gene";
	// 生日
	public static final String USER_BIRTHDAY = "birthday";
	
	// 作者
	public static final String BOOK_AUTHOR = "author";
	// 1级分类
	public static final String BOOK_CATEGORY_L1 = "cate1";
	// 2级分类
	public static final String BOOK_CATEGORY_L2 = "cate2";
	// 3级分类
	public static final String BOOK_CATEGORY_L3 = "cate3";
	// 标签
	public static final String BOOK_TAGS = "tags";
	// 字数
	public static final String BOOK_WORDS = "words";
	// 免费
	public static final String BOOK_FREE = "free";
	// 状态
	public static final String BOOK_FINISHED = "finished";
	
}
