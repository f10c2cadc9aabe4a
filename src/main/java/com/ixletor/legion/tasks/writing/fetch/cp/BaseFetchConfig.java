package com.ixletor.legion.tasks.writing.fetch.cp;

import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;

/**
 * 合作方抓书配置的公共部分：子类只给出合作方、密钥键、接口地址与定时参数，其余取值相同；密钥取自configure.properties
 */
public abstract class BaseFetchConfig implements FetchConfig {
	private final static long TASK_PERIOD = 2 * 3600 * 1000L;//默认定时获取的时间周期,单位毫秒
	private final static int TASK_PER_COUNT = 5;//默认每次获取小说的条数
	private final static String FETCH_METHOD_BOOKS = "/booklist";//方法-书单
	private final static String FETCH_METHOD_BOOK_DETAILS = "/bookinfo";//方法-书籍描述
	private final static String FETCH_METHOD_CATALOGS = "/chapterlist";//方法-章节列表
	private final static String FETCH_METHOD_CONTENT = "/content";//方法-章节内容

	private final int partnerId;//合作商id
	private final int localId;//本地合作方id
	private final String couple;
	private final String secretKey;//密钥
	private final String host;//fetch接口
	private final long taskPeriod;//定时获取的时间周期,单位毫秒
	private final int taskPerCount;//每次获取小说的条数
	private final boolean motie;//磨铁接口：isMotie与incr

	/**
	 * 合作商id与本地id同为type的值，默认周期与条数，非磨铁
	 */
	protected BaseFetchConfig(EnumPartnerBookType type, String secretKeyName, String host) {
		this(type.getValue(), type, secretKeyName, host, TASK_PERIOD, TASK_PER_COUNT, false);
	}

	protected BaseFetchConfig(int partnerId, EnumPartnerBookType type, String secretKeyName, String host,
			long taskPeriod, int taskPerCount, boolean motie) {
		this.partnerId = partnerId;
		this.localId = type.getValue();
		this.couple = type.getDesc();
		this.secretKey = PropertiesUtil.getStringByKey(secretKeyName, "configure.properties");
		this.host = host;
		this.taskPeriod = taskPeriod;
		this.taskPerCount = taskPerCount;
		this.motie = motie;
	}

	@Override
	public boolean isMotie() {
		return motie;
	}

	@Override
	public String couple() {
		return couple;
	}

	@Override
	public FetchEncrypt encrypt() {
		return FetchEncrypt.ENCRYPT_DEFAULT;
	}

	@Override
	public int getPartnerId() {
		return partnerId;
	}

	@Override
	public int getLocalId() {
		return localId;
	}

	@Override
	public String getSecretKey() {
		return secretKey;
	}

	@Override
	public String getHost() {
		return host;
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
		return taskPeriod;
	}

	@Override
	public int taskPerCount() {
		return taskPerCount;
	}

	@Override
	public boolean incr() {
		return motie;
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
