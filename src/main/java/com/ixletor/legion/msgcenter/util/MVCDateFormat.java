package com.ixletor.legion.msgcenter.util;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 后台表单日期参数的转换：接受 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 和 yyyy-MM-dd，空值为 null
 */
public class MVCDateFormat extends PropertyEditorSupport {

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		if (text == null || text.trim().isEmpty()) {
			setValue(null);
			return;
		}
		String value = text.trim();
		for (String pattern : PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				format.setLenient(false);
				setValue(format.parse(value));
				return;
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		throw new IllegalArgumentException("日期格式错误: " + text);
	}

	@Override
	public String getAsText() {
		Date date = (Date) getValue();
		return date == null ? "" : new SimpleDateFormat(PATTERNS[0]).format(date);
	}
}
