package com.ixletor.framework.exception;

import com.ixletor.legion.enums.EnumExceptionInfo;

/**
 * 业务异常，带出错信息(编码和提示文字)
 */
public class LegionException extends Exception {

	private static final long serialVersionUID = 1L;

	private EnumExceptionInfo info;

	public LegionException(EnumExceptionInfo info) {
		super(info == null ? null : info.getDesc());
		this.info = info;
	}

	public LegionException(EnumExceptionInfo info, Throwable cause) {
		super(info == null ? null : info.getDesc(), cause);
		this.info = info;
	}

	public EnumExceptionInfo getInfo() {
		return info;
	}
}
