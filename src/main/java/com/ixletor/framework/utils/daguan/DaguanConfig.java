package com.ixletor.framework.utils.daguan;

/**
 * Endpoint URLs are built once at class initialization as domain + path + app name; for example,
 * the report URL is the report domain + "data/" + "ixletor". The test variants use "laikantest"
 * instead. The CMD keys are compile-time constants, so callers inline them and must be recompiled
 * if one changes.
 */
public class DaguanConfig {

	// 达观搜索CMD指令使用
	public static final String ADD_CMD_KEY = "add";
	public static final String UPDATE_CMD_KEY = "update";
	public static final String DELETE_CMD_KEY = "delete";
	public static final String REFRESH_KEY_CMD_KEY = "refresh_all";
	
	/**达观接口调用URL**/
	public static final String DAGUAN_RECOMMEND_QUERY_DOMAIN = "http://recapi.datagrand.com/";
	/**达观数据回传**/
	public static final String DAGUAN_REPORT_DOMAIN = "http://datareportapi.datagrand.com/";
	public static final String DAGUAN_SEARCH_DOMAIN = "http://searchapi.datagrand.com/";
	
	/**达观APPNAME**/
	public static final String DAGUAN_APP_NAME = "ixletor";
	public static final String DAGUAN_APP_ID = "YOUR_APP_ID";
	
	public static final String DAGUAN_RECOMMEND_TEST_APP_NAME = "laikantest";
	public static final String DAGUAN_RECOMMEND_TEST_APP_ID = "YOUR_TEST_APP_ID";
	
	/**上报接口**/
	public static String DAGUAN_REPORT_URL =DAGUAN_REPORT_DOMAIN + "data/" +DAGUAN_APP_NAME;
	public static String  DAGUAN_RECOMMEND_TEST_REPORT_URL = DAGUAN_REPORT_DOMAIN + "data/" +DAGUAN_RECOMMEND_TEST_APP_NAME;
	/**热门**/
	public static String DAGUAN_HOT_RECOMMEND_URL = DAGUAN_RECOMMEND_QUERY_DOMAIN + "hot/" +DAGUAN_APP_NAME;
	public static String DAGUAN_RECOMMEND_TEST_HOT_RECOMMEND_URL = DAGUAN_RECOMMEND_QUERY_DOMAIN + "hot/" +DAGUAN_RECOMMEND_TEST_APP_NAME;
	/**个性化**/
	public static String DAGUAN_PERSONAL_RECOMMEND_URL = DAGUAN_RECOMMEND_QUERY_DOMAIN + "personal/" +DAGUAN_APP_NAME;
	public static String DAGUAN_RECOMMEND_TEST_PERSONAL_PERSONAL_RECOMMEND_URL = DAGUAN_RECOMMEND_QUERY_DOMAIN + "personal/" +DAGUAN_RECOMMEND_TEST_APP_NAME;
	/**相似**/
	public static String DAGUAN_RELATE_RECOMMEND_URL = DAGUAN_RECOMMEND_QUERY_DOMAIN + "relate/" +DAGUAN_APP_NAME;
	public static String DAGUAN_RECOMMEND_TEST_RELATE_RELATE_RECOMMEND_URL = DAGUAN_RECOMMEND_QUERY_DOMAIN + "relate/" +DAGUAN_RECOMMEND_TEST_APP_NAME;

	
}
