package com.ixletor.framework.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 调试日志：把任意值写入日志(info级别)
 */
public class LogUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(LogUtils.class);

	public static void addLog(Object message) {
		LOGGER.info(String.valueOf(message));
	}
}
