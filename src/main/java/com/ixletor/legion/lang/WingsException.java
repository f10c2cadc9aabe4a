package com.ixletor.legion.lang;

import com.ixletor.legion.enums.EnumInfo;

/**
 * 业务异常：出错信息加上说明
 */
public class WingsException extends Exception {

	private static final long serialVersionUID = 1L;

	public WingsException(EnumInfo info, String detail) {
		super(info.getDesc() + (detail == null || detail.length() == 0 ? "" : ": " + detail));
	}
}
