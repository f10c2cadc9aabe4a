package com.ixletor.framework.service;

import java.io.IOException;
import java.io.InputStream;

/**
 * 公共服务：发送邮件
 */
public interface IUtilityService {

	/**
	 * 发送纯文本邮件
	 */
	void sendMail(String to, String title, String content) throws IOException;

	/**
	 * 发送邮件
	 *
	 * @param to 收件人
	 * @param cc 抄送人，可为null
	 * @param title 标题
	 * @param content 正文
	 * @param html 正文是否为HTML
	 * @param attachName 附件名，attachment为null时不用
	 * @param attachment 附件内容，可为null
	 */
	void sendMail(String[] to, String[] cc, String title, String content, boolean html, String attachName,
			InputStream attachment) throws IOException;
}
