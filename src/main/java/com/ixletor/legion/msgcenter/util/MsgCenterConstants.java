/*
 * Holds the shared page size of 1000 rows for large-table queries.
 */
package com.ixletor.legion.msgcenter.util;

public class MsgCenterConstants {

	/**
	 * 大表一次查询条数
	 */
    public static final int BIG_TABLE_QUERY_PAGE_SIZE = 1000;
}
