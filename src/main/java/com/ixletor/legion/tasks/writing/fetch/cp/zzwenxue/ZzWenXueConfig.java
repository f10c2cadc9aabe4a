/*
 * Supplies one fixed set of fetch settings through FetchConfig as a single shared object: default
 * signing, the URL_S1 query layout, a two-hour task period and batches of twenty chapters.
 */
package com.ixletor.legion.tasks.writing.fetch.cp.zzwenxue;

import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;

public class ZzWenXueConfig implements FetchConfig {
	/**
	 * The private constructor blocks other instances, so every caller shares this object.
	 */
	public static final ZzWenXueConfig INSTANCE = new ZzWenXueConfig();
	
	/**
	 * 2 * 60 * 60 * 1000 = 7,200,000 ms; the int product fits before widening to long, so it does
	 * not overflow.
	 */
	private static final long TASK_PERIOD = 2 * 60 * 60 * 1000; // 任务休眠时间，2小时
	private static final int TASK_PER_COUNT = 20; // 每次任务抓取章节个数
	private static final int PARTNER_ID = 0;
	private static final String SECRET_KEY = ""; // 密钥
	private static final String FETCH_HOST = ""; // 接口主机
	private static final String FETCH_METHOD_BOOKS = ""; // 书单接口
	private static final String FETCH_METHOD_BOOK_DETAILS = ""; // 书籍详情接口
	private static final String FETCH_METHOD_CATALOGS = ""; // 章节接口
	private static final String FETCH_METHOD_CONTENT = ""; // 内容接口
	
	private ZzWenXueConfig(){}

	@Override
	public boolean isMotie() {
		return false;
	}
	
	@Override
	public String couple() {
		return "掌中文学";
	}

	@Override
	public FetchEncrypt encrypt() {
		return FetchEncrypt.ENCRYPT_DEFAULT;
	}

	@Override
	public int getPartnerId() {
		return PARTNER_ID;
	}

	@Override
	public int getLocalId() {
		return 0;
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
	 * A null selective string makes AbstractFetchBookService.fetchBooks call the book-list
	 * endpoint instead of building the list from comma-separated ids.
	 */
	@Override
	public String getSelective() {
		return null;
	}

	/**
	 * Ignores bookId and returns the batch size of 20 for every book.
	 */
	@Override
	public int getFreeCount(int bookId) {
		return TASK_PER_COUNT;
	}
}
