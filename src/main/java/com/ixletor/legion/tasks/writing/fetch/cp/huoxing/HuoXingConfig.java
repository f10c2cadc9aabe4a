/*
 * Supplies fixed fetch settings for one more content partner, exposed as the FetchConfig singleton
 * INSTANCE with a private constructor. All values are literals: an https host with slash-prefixed
 * method paths, a two-hour period, five titles per batch and the default encryption mode. Nothing
 * is changed at run time.
 */
package com.ixletor.legion.tasks.writing.fetch.cp.huoxing;

import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;

public class HuoXingConfig implements FetchConfig {
	public final static HuoXingConfig INSTANCE = new HuoXingConfig();

	/**
	 * 2 * 3600 * 1000 evaluates in int to 7,200,000 ms, two hours, before widening to long.
	 */
	private final static long TASK_PERIOD = 2 * 3600 * 1000;//定时获取的时间周期,单位毫秒',
	private final static int TASK_PER_COUNT = 5;//每次获取小说的条数',
	private final static int PARTNER_ID = 100001;
	private final static String SECRET_KEY = "YOUR_SECRET_KEY";
	/**
	 * No trailing slash, because each method path below begins with one; for example, the host
	 * followed by /bookList.
	 */
	private final static String FETCH_HOST = "https://books-five.example/share-api/feed";// fetch接口
	private final static String FETCH_METHOD_BOOKS = "/bookList";// 方法-目录
	private final static String FETCH_METHOD_BOOK_DETAILS = "/bookInfo";// 方法-A书籍描述
	private final static String FETCH_METHOD_CATALOGS = "/chapters";// 方法-B章节列表
	private final static String FETCH_METHOD_CONTENT = "/chapterContent";// 方法-C章节内容

	private HuoXingConfig() {

	}

	@Override
	public boolean isMotie() {
		return false;
	}

	@Override
	public String couple() {
		return "火星小说";
	}

	@Override
	public FetchEncrypt encrypt() {
		return FetchEncrypt.ENCRYPT_DEFAULT;
	}
	
	@Override
	public int getPartnerId() {
		return PARTNER_ID;
	}

	/**
	 * Same value as getPartnerId.
	 */
	@Override
	public int getLocalId() {
		return PARTNER_ID;
	}

	@Override
	public String getSecretKey() {
		return SECRET_KEY;
	}

	@Override
	public String getHost() {
		return FETCH_HOST;
	}

	@Override
	public String getMethodForBooks() {
		return FETCH_METHOD_BOOKS;
	}

	@Override
	public String getMethodForBookDetails() {
		return FETCH_METHOD_BOOK_DETAILS;
	}

	@Override
	public String getMethodForCatalogs() {
		return FETCH_METHOD_CATALOGS;
	}

	@Override
	public String getMethodForContent() {
		return FETCH_METHOD_CONTENT;
	}

	@Override
	public long taskPeriod() {
		return TASK_PERIOD;
	}

	@Override
	public int taskPerCount() {
		return TASK_PER_COUNT;
	}

	@Override
	public boolean incr() {
		return false;
	}

	@Override
	public boolean noInspect() {
		return false;
	}

	@Override
	public FetchUrlStyle urlStyle() {
		return FetchUrlStyle.URL_S1;
	}

	/**
	 * Returns null directly rather than reading it from a FETCH_BOOKS field.
	 */
	@Override
	public String getSelective() {
		return null;
	}

	/**
	 * bookId is ignored; every book gets 20.
	 */
	@Override
	public int getFreeCount(int bookId) {
		return 20;
	}
}
