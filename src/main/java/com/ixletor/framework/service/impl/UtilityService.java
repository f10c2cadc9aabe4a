package com.ixletor.framework.service.impl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.springframework.stereotype.Service;

import com.ixletor.framework.service.IUtilityService;
import com.ixletor.framework.utils.PropertiesUtil;

/**
 * 公共服务。
 * <p>
 * 配置(configure.properties)：serverId 本服务器编号，定时任务只在编号相符的服务器上运行；
 * mail.smtp.host、mail.smtp.port 发信服务器，mail.from 发件人。
 */
@Service
public class UtilityService implements IUtilityService {

	private static final String CONFIG_FILE = "configure.properties";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 读取 configure.properties 中的配置，没有时为null
	 */
	public static String getProperty(String key) {
		String value = PropertiesUtil.getStringByKey(key, CONFIG_FILE);
		return value == null ? null : value.trim();
	}

	/**
	 * 本服务器编号(serverId)与给定编号相同时才允许运行
	 */
	public static boolean allowRun(int id) {
		String serverId = getProperty("serverId");
		if (serverId == null || serverId.length() == 0) {
			return false;
		}
		return Integer.parseInt(serverId) == id;
	}

	@Override
	public void sendMail(String to, String title, String content) throws IOException {
		sendMail(new String[] { to }, null, title, content, false, null, null);
	}

	@Override
	public void sendMail(String[] to, String[] cc, String title, String content, boolean html, String attachName,
			InputStream attachment) throws IOException {
		String host = getProperty("mail.smtp.host");
		int port = Integer.parseInt(getProperty("mail.smtp.port"));
		String from = getProperty("mail.from");
		List<String> recipients = new ArrayList<String>();
		addAll(recipients, to);
		addAll(recipients, cc);

		Socket socket = new Socket(host, port);
		try {
			socket.setSoTimeout(30000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF8));
			OutputStream out = socket.getOutputStream();
			expect(in, "220");
			command(out, in, "HELO " + socket.getLocalAddress().getHostName(), "250");
			command(out, in, "MAIL FROM:<" + from + ">", "250");
			for (String r : recipients) {
				command(out, in, "RCPT TO:<" + r + ">", "25");
			}
			command(out, in, "DATA", "354");
			out.write(message(from, to, cc, title, content, html, attachName, attachment));
			command(out, in, "\r\n.", "250");
			command(out, in, "QUIT", "221");
		} finally {
			socket.close();
		}
	}

	private static void addAll(List<String> list, String[] addresses) {
		if (addresses != null) {
			for (String a : addresses) {
				if (a != null && a.trim().length() > 0) {
					list.add(a.trim());
				}
			}
		}
	}

	private static byte[] message(String from, String[] to, String[] cc, String title, String content, boolean html,
			String attachName, InputStream attachment) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Writer w = new OutputStreamWriter(bos, UTF8);
		w.write("From: <" + from + ">\r\n");
		w.write("To: " + join(to) + "\r\n");
		if (cc != null && cc.length > 0) {
			w.write("Cc: " + join(cc) + "\r\n");
		}
		w.write("Subject: " + encodeWord(title) + "\r\n");
		w.write("Date: " + new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date()) + "\r\n");
		w.write("MIME-Version: 1.0\r\n");
		String textType = (html ? "text/html" : "text/plain") + "; charset=UTF-8";
		String body = Base64.encodeBase64String((content == null ? "" : content).getBytes(UTF8));
		if (attachment == null) {
			w.write("Content-Type: " + textType + "\r\n");
			w.write("Content-Transfer-Encoding: base64\r\n\r\n");
			w.write(wrap(body));
		} else {
			String boundary = "=_" + UUID.randomUUID().toString();
			w.write("Content-Type: multipart/mixed; boundary=\"" + boundary + "\"\r\n\r\n");
			w.write("--" + boundary + "\r\n");
			w.write("Content-Type: " + textType + "\r\n");
			w.write("Content-Transfer-Encoding: base64\r\n\r\n");
			w.write(wrap(body));
			w.write("--" + boundary + "\r\n");
			w.write("Content-Type: application/octet-stream; name=\"" + encodeWord(attachName) + "\"\r\n");
			w.write("Content-Disposition: attachment; filename=\"" + encodeWord(attachName) + "\"\r\n");
			w.write("Content-Transfer-Encoding: base64\r\n\r\n");
			w.write(wrap(Base64.encodeBase64String(readAll(attachment))));
			w.write("--" + boundary + "--\r\n");
		}
		w.flush();
		return bos.toByteArray();
	}

	private static String join(String[] addresses) {
		StringBuilder sb = new StringBuilder();
		if (addresses != null) {
			for (String a : addresses) {
				if (a != null && a.trim().length() > 0) {
					sb.append(sb.length() > 0 ? ", " : "").append('<').append(a.trim()).append('>');
				}
			}
		}
		return sb.toString();
	}

	private static String encodeWord(String text) {
		return "=?UTF-8?B?" + Base64.encodeBase64String((text == null ? "" : text).getBytes(UTF8)) + "?=";
	}

	private static String wrap(String base64) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < base64.length(); i += 76) {
			sb.append(base64, i, Math.min(base64.length(), i + 76)).append("\r\n");
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = is.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void command(OutputStream out, BufferedReader in, String line, String expected) throws IOException {
		out.write((line + "\r\n").getBytes(UTF8));
		out.flush();
		expect(in, expected);
	}

	private static void expect(BufferedReader in, String expected) throws IOException {
		String line;
		do {
			line = in.readLine();
			if (line == null) {
				throw new IOException("SMTP connection closed");
			}
		} while (line.length() > 3 && line.charAt(3) == '-');
		if (!line.startsWith(expected)) {
			throw new IOException("SMTP: expected " + expected + " but got " + line);
		}
	}
}
