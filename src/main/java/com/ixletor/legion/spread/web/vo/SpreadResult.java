package com.ixletor.legion.spread.web.vo;

import java.util.HashMap;

/**
 * 推送给合作方的推荐数据：list、pageNo、pageSize、totalCount、pageCount
 */
public class SpreadResult extends HashMap<String, Object> {

	private static final long serialVersionUID = 4930216478530283637L;

}
