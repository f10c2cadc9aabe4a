package com.ixletor.legion.tasks.writing.fetch.cp.sangshucheng;

import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;

/**
 * {@link EnumPartnerBookType#SAN_G_SHU_CHENG}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.sangshucheng.secretkey
 */
public class SanGShuChengConfig implements FetchConfig {
	public final static SanGShuChengConfig INSTANCE = new SanGShuChengConfig();

	private final static long TASK_PERIOD = 2 * 3600 * 1000L;//定时获取的时间周期,单位毫秒
	private final static int TASK_PER_COUNT = 5;//每次获取小说的条数
	private final static int PARTNER_ID = EnumPartnerBookType.SAN_G_SHU_CHENG.getValue();//合作商id
	private final static int LOCAL_ID = EnumPartnerBookType.SAN_G_SHU_CHENG.getValue();//本地合作方id
	private final static String SECRET_KEY = PropertiesUtil.getStringByKey("fetch.sangshucheng.secretkey", "configure.properties");//密钥
	private final static String FETCH_HOST = "http://books-api.example/fetch/sangshucheng";//fetch接口
	private final static String FETCH_METHOD_BOOKS = "/booklist";//方法-书单
	private final static String FETCH_METHOD_BOOK_DETAILS = "/bookinfo";//方法-书籍描述
	private final static String FETCH_METHOD_CATALOGS = "/chapterlist";//方法-章节列表
	private final static String FETCH_METHOD_CONTENT = "/content";//方法-章节内容

	private SanGShuChengConfig() {

	}

	@Override
	public boolean isMotie() {
		return false;
	}

	@Override
	public String couple() {
		return EnumPartnerBookType.SAN_G_SHU_CHENG.getDesc();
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
		return LOCAL_ID;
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

	@Override
	public int getFreeCount(int bookId) {
		return FREE_COUNT;
	}
}
