/*
 * Supplies fixed fetch settings for a partner registered in EnumPartnerBookType, offered as the
 * FetchConfig singleton INSTANCE. Its id and display name come from the same enum constant, so the
 * two stay matched; every other value is a literal. Compared with the two-hour sources, it runs on
 * a four-hour period and asks for the simple encryption mode.
 */
package com.ixletor.legion.tasks.writing.fetch.cp.hangzhouyingxiong;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;

public class HangZhouYingXiongConfig implements FetchConfig {
	/**
	 * Static fields initialise in text order, so this is created before PARTNER_ID is assigned,
	 * because PARTNER_ID comes from a method call and is not a compile-time constant. This works
	 * only while the constructor reads no fields; if it did, it would see 0.
	 */
	public final static HangZhouYingXiongConfig INSTANCE = new HangZhouYingXiongConfig();

	/**
	 * Computed in int as 4 * 3600 * 1000 = 14,400,000 ms, four hours, then widened to long.
	 */
	private final static long TASK_PERIOD = 4 * 3600 * 1000;// 定时获取的时间周期,单位毫秒',
	private final static int TASK_PER_COUNT = 5;// 每次获取小说的条数',
	private final static int PARTNER_ID = EnumPartnerBookType.HANG_ZHOU_YING_XIONG
			.getValue();// 合作商id
	private final static String SECRET_KEY = "";// 密钥
	private final static String FETCH_HOST = "http://books-three.example/PartnerInterfaceController/";// fetch接口
	private final static String FETCH_METHOD_BOOKS = "comeSeeBookList";// 方法-目录
	private final static String FETCH_METHOD_BOOK_DETAILS = "comeSeeBookInfo";// 方法-A书籍描述
	private final static String FETCH_METHOD_CATALOGS = "comeSeeBookChapter";// 方法-B章节列表
	private final static String FETCH_METHOD_CONTENT = "comeSeeBookContent";// 方法-C章节内容

	// 指定拉取某些小说
	private final static String FETCH_BOOKS = null;

	private HangZhouYingXiongConfig() {

	}

	@Override
	public boolean isMotie() {
		return false;
	}

	/**
	 * Read from the enum on each call, from the same constant that feeds PARTNER_ID.
	 */
	@Override
	public String couple() {
		return EnumPartnerBookType.HANG_ZHOU_YING_XIONG.getDesc();
	}

	@Override
	public FetchEncrypt encrypt() {
		return FetchEncrypt.ENCRYPT_SIMPLE;
	}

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
