/*
 * Supplies fixed fetch settings for one content partner through FetchConfig: host, four request
 * paths, schedule, batch size, ids, key and mode flags. It keeps no mutable state, every method
 * returns a constant, and calls may come in any order.
 */
package com.ixletor.legion.tasks.writing.fetch.cp.fmx;

import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;

public class FmxConfig implements FetchConfig {
	/**
	 * This is the only instance, because the constructor is private; callers read the settings
	 * through this field.
	 */
	public final static FmxConfig INSTANCE = new FmxConfig();
	
    /**
     * Evaluated in int arithmetic as 7,200,000 ms (two hours), well inside the int range, then
     * widened to long.
     */
    private final static long TASK_PERIOD = 2 * 3600 * 1000;//定时获取的时间周期,单位毫秒',
    private final static int TASK_PER_COUNT = 5;//每次获取小说的条数',
    private final static int PARTNER_ID = 10082;//合作商id
    private final static String SECRET_KEY = "YOUR_SECRET_KEY";//密钥
    /**
     * Ends with a slash while the method names below have none at the front, so host followed by
     * get_book_list.php concatenates with exactly one separator.
     */
    private final static String FETCH_HOST = "http://books-one.example/api/feed/";//fetch接口
    private final static String FETCH_METHOD_BOOKS = "get_book_list.php";//方法-目录
    private final static String FETCH_METHOD_BOOK_DETAILS = "get_book_info.php";//方法-书籍描述
    private final static String FETCH_METHOD_CATALOGS = "get_chapter_list.php";//方法-章节列表
    private final static String FETCH_METHOD_CONTENT = "get_chapter_content.php";//方法-章节内容
    
    private FmxConfig() {
    	
    }
    
	@Override
	public boolean isMotie() {
		return false;
	}
	
	@Override
	public String couple() {
		return "凤鸣轩";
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
	 * Returns the same number as getPartnerId, so local and partner ids coincide for this source.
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

	@Override
	public String getSelective() {
		return null;
	}

	/**
	 * The bookId is ignored, so every book gets the same value, 20.
	 */
	@Override
	public int getFreeCount(int bookId) {
		return 20;
	}
}
