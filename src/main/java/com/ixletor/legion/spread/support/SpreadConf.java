/*
 * Shared constants for the spread pages: an error URL, an error page path, and ZHWNL app, merchant
 * and key values.
 */
package com.ixletor.legion.spread.support;

public final class SpreadConf {


    public static final String ERROR_URL = "/sp/error/500";
    public static final String ERROR_PAGE = "/spread/error/500";
    public static final String ZHWNL_APPID = "YOUR_ZHWNL_APP_ID";
    public static final String ZHWNL_MCH_ID = "YOUR_ZHWNL_MCH_ID";
    public static final String ZHWNL_KEY = "YOUR_ZHWNL_SECRET_KEY";
	
}
