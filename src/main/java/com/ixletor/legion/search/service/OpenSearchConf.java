package com.ixletor.legion.search.service;

/**
 * 搜索服务配置
 */
public class OpenSearchConf {
	/** Opensearch服务地址 */
	public static final String HOST = "http://intranet.opensearch-cn-beijing.aliyuncs.com";
	/** key */
	public static final String APP_ACCESS_KEY = "aliyun.accesskey";
	/** secret */
	public static final String APP_SECRET = "aliyun.secret";

	/** appName */
	public static final String APP_NAME_IXLETOR = "qg_search";
	/** 线上appName */
	public static final String APP_NAME_IXLETOR_LIVE = "lk_search_live";
	/** 线上appName */
	public static final String APP_NAME_KM_LIVE = "km_search_live";

	/** 线上搜索appName */
	public static final String APP_NAME_ZHWNL_LIVE = "zhwnl_search_live";

}
