/*
 * Supplies fixed fetch settings for a partner listed in EnumPartnerBookType, served as the
 * FetchConfig singleton INSTANCE. The id and name are read from the same enum constant, while the
 * host, method names, schedule and flags are literals. No method depends on state or call order.
 */
package com.ixletor.legion.tasks.writing.fetch.cp.hongshan;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;

public class HongShanWanXiangConfig implements FetchConfig {
	/**
	 * Built before PARTNER_ID gets its enum value, since that field is not a compile-time
	 * constant. The empty constructor is what keeps this from exposing 0.
	 */
	public final static HongShanWanXiangConfig INSTANCE = new HongShanWanXiangConfig();
	
	/**
	 * Four hours: 4 * 3600 * 1000 = 14,400,000 ms, within the int range before widening to long.
	 */
	private final static long TASK_PERIOD = 4 * 3600 * 1000;// 定时获取的时间周期,单位毫秒',
	private final static int TASK_PER_COUNT = 5;// 每次获取小说的条数',
	private final static int PARTNER_ID = EnumPartnerBookType.HONG_SHAN_WAN_XIANG
			.getValue();// 合作商id
	private final static String SECRET_KEY = "";// 密钥
	/**
	 * Ends with a slash and the method names have none, so joining the host and getBooks yields
	 * one separator.
	 */
	private final static String FETCH_HOST = "http://books-four.example/feed/";// fetch接口
	private final static String FETCH_METHOD_BOOKS = "getBooks";// 方法-目录
	private final static String FETCH_METHOD_BOOK_DETAILS = "getBookInfo";// 方法-A书籍描述
	private final static String FETCH_METHOD_CATALOGS = "getChapterList";// 方法-B章节列表
	private final static String FETCH_METHOD_CONTENT = "getChapterContent";// 方法-C章节内容

	// 指定拉取某些小说
	private final static String FETCH_BOOKS = null;

	private HongShanWanXiangConfig() {

	}

	@Override
	public boolean isMotie() {
		return false;
	}

	@Override
	public String couple() {
		return EnumPartnerBookType.HONG_SHAN_WAN_XIANG.getDesc();
	}

	@Override
	public FetchEncrypt encrypt() {
		return FetchEncrypt.ENCRYPT_DEFAULT;
	}

	/**
	 * bookId is unused; every book gets 20.
	 */
	@Override
	public int getFreeCount(int bookId) {
		return 20;
	}

	@Override
	public int getPartnerId() {
		return PARTNER_ID;
	}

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

	@Override
	public String getSelective() {
		return FETCH_BOOKS;
	}
}
