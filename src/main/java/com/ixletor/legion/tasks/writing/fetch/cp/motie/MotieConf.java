package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.framework.utils.PropertiesUtil;

/**
 * 抓书监控邮件的收件人和抄送人，取自configure.properties的fetch.monitor.mail.to和fetch.monitor.mail.cc(逗号分隔)
 */
public class MotieConf {

	public final static String[] USER_MAIL = split(PropertiesUtil.getStringByKey("fetch.monitor.mail.to", "configure.properties"));

	public final static String[] USER_MAIL_CC = split(PropertiesUtil.getStringByKey("fetch.monitor.mail.cc", "configure.properties"));

	private static String[] split(String value) {
		if (null == value || "".equals(value.trim())) {
			return new String[0];
		}
		return value.trim().split("\\s*,\\s*");
	}
}
