/*
 * Holds shared status codes, request attribute names, length limits and counts as compile-time
 * constants.
 */
package com.ixletor.legion.utils;

public class MobileConstants {	
	public static final String SEARCH_PROJECT = "WINGS";
	// 删除状态
	public static final byte STATUS_DELETE = -1;
	// 正常状态
	public static final byte STATUS_NORMAL = 0;
	
	public static final String REQUEST_LOGIN_USER = "LOGIN_USER";

	public static final String IMG_SERVER = "IMG_SERVER";
	
	public static final String ALERT="ALERT";

	public static final int SUMMARY_LENGTH = 140;
	
	public static final int ARTICLE_NAME_LENGTH = 100;
	
	public static final int CHAPTER_NAME_LENGTH = 100;

	public static final int BOOK_NAME_LENGTH = 16;

	public static final int REVIEW_NAME_LENGTH = 100;

	public static final int CONTENT_LENGTH = 100;

	public static final int CHAPTER_CONTENT_LENGTH = 1000;

	/**
	 * 1000 * 60 * 60 * 4 is 14,400,000 milliseconds, four hours. It is computed in int before
	 * widening to long, and it fits.
	 */
	public static final long FOLLOW_EVENT_PERIOD = 1000 * 60 * 60 * 4;

	public static final int INVITE_COUNT = 10;

	public static final String OPERATOR_YEEPAY = "yeepay";
	
	/** 加密key **/	
	public static final String WAP_KEY = "YOUR_WAP_KEY";

}
