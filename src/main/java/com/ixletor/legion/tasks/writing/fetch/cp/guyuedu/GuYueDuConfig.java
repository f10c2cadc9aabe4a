/*
 * Supplies fixed fetch settings for another content partner through the FetchConfig singleton
 * INSTANCE. Every method returns a constant, needs no setup and can be called in any order. It
 * differs from its siblings in using no encryption, a batch of two titles and a selective value
 * read from a field.
 */
package com.ixletor.legion.tasks.writing.fetch.cp.guyuedu;

import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;

public class GuYueDuConfig implements FetchConfig {
	public final static GuYueDuConfig INSTANCE = new GuYueDuConfig();

	/**
	 * The int product 2 * 3600 * 1000 = 7,200,000 ms, a two-hour period, is widened to long on
	 * assignment.
	 */
	private final static long TASK_PERIOD = 2 * 3600 * 1000;//定时获取的时间周期,单位毫秒',
	private final static int TASK_PER_COUNT = 2;//每次获取小说的条数',
	private final static int PARTNER_ID = 229;
	private final static String SECRET_KEY = "";
	/**
	 * Has no trailing slash, and each method path below starts with one, so host followed by
	 * /book_list.php gives a single separator.
	 */
	private final static String FETCH_HOST = "http://books-two.example/interface/feed1.0";// fetch接口
	private final static String FETCH_METHOD_BOOKS = "/book_list.php";// 方法-目录
	private final static String FETCH_METHOD_BOOK_DETAILS = "/book_info.php";// 方法-A书籍描述
	private final static String FETCH_METHOD_CATALOGS = "/chapter_list.php";// 方法-B章节列表
	private final static String FETCH_METHOD_CONTENT = "/chapter_content.php";// 方法-C章节内容
	
    //指定拉取某些小说
	private final static String FETCH_BOOKS = null;

	private GuYueDuConfig() {
		
	}

	@Override
	public boolean isMotie() {
		return false;
	}

	@Override
	public String couple() {
		return "古阅读";
	}

	@Override
	public FetchEncrypt encrypt() {
		return FetchEncrypt.ENCRYPT_NONE;
	}
	
	/**
	 * Ignores bookId, so every book gets 20.
	 */
	@Override
	public int getFreeCount(int bookId) {
		return 20;
	}

	@Override
	public int getPartnerId() {
		return PARTNER_ID;
	}

	/**
	 * Same value as getPartnerId; both read PARTNER_ID.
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
	 * Returns FETCH_BOOKS, which is null, so no book selection string is supplied.
	 */
	@Override
	public String getSelective() {
		return FETCH_BOOKS;
	}
}
