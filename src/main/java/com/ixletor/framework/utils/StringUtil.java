package com.ixletor.framework.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;
import org.springframework.web.util.HtmlUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 字符串工具：判空、数字转换、内容过滤
 */
public class StringUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final Pattern A_TAG = Pattern.compile("<a\\b[^>]*>.*?</a\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern A_OPEN = Pattern.compile("<a\\b[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern URL = Pattern.compile("(https?://|www\\.)[\\w\\-./?%&=:#~+]*", Pattern.CASE_INSENSITIVE);
	private static final Pattern HTML_TAG = Pattern.compile("<[^>]+>");

	/**
	 * null 或只有空白
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null 或只有空白
	 */
	public static boolean isNull(String str) {
		return isEmpty(str);
	}

	/**
	 * null、只有空白或为 "null"
	 */
	public static boolean strNull(String str) {
		return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean strNotNull(String str) {
		return !strNull(str);
	}

	/**
	 * 转为整数，不是数字时为-1
	 */
	public static int str2Int(String str) {
		return str2Int(str, -1);
	}

	/**
	 * 转为整数，不是数字时为给定的默认值
	 */
	public static int str2Int(String str, int defaultValue) {
		if (str == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(str.trim());
			} catch (NumberFormatException e2) {
				return defaultValue;
			}
		}
	}

	/**
	 * 转为整数，不是数字时为0
	 */
	public static int str2Int0(String str) {
		return str2Int(str, 0);
	}

	/**
	 * 转为byte，不是数字时为0
	 */
	public static byte str2Byte0(String str) {
		return (byte) str2Int(str, 0);
	}

	/**
	 * 转为长整数，不是数字时为0
	 */
	public static long str2Long(String str) {
		if (str == null) {
			return 0L;
		}
		try {
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(str.trim());
			} catch (NumberFormatException e2) {
				return 0L;
			}
		}
	}

	/**
	 * 转为小数，不是数字时为0
	 */
	public static double str2Double(String str) {
		if (str == null) {
			return 0D;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0D;
		}
	}

	/**
	 * 去掉横线的随机UUID
	 */
	public static String randomUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 加在静态资源地址后的版本参数，使浏览器重新取资源
	 */
	public static String getVersion() {
		return "?v=" + System.currentTimeMillis();
	}

	/**
	 * 把 &amp;nbsp; 换为空格
	 */
	public static String replaceNBSP(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("&amp;nbsp;", " ").replace("&nbsp;", " ").replace('\u00a0', ' ');
	}

	/**
	 * 转义HTML特殊字符，换行转为 &lt;br/&gt;
	 */
	public static String transfrredStr(String str) {
		if (str == null) {
			return "";
		}
		return HtmlUtils.htmlEscape(str).replace("\r\n", "<br/>").replace("\n", "<br/>");
	}

	/**
	 * 去掉内容中的资源占位符(见 WingsStrUtil)
	 */
	public static String removeResouce(String content) {
		if (content == null) {
			return null;
		}
		return com.ixletor.legion.utils.WingsStrUtil.RESOURCE.matcher(content).replaceAll("");
	}

	/**
	 * 去掉HTML标签
	 */
	public static String removeHtml(String content) {
		if (content == null) {
			return null;
		}
		return HTML_TAG.matcher(content).replaceAll("");
	}

	/**
	 * 过滤不安全的HTML(脚本、事件属性等)，保留常用排版标签
	 */
	public static String filter(String content) {
		if (content == null) {
			return null;
		}
		return Jsoup.clean(content, Safelist.relaxed());
	}

	/**
	 * 去掉四字节的UTF-8字符(如emoji)，数据库utf8字符集存不下
	 */
	public static String filterOffUtf8Mb4(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length();) {
			int cp = text.codePointAt(i);
			if (cp <= 0xFFFF) {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	/**
	 * 是否包含(不分大小写)
	 */
	public static boolean isContainStr(String content, String str) {
		if (content == null || str == null) {
			return false;
		}
		return content.toLowerCase().contains(str.toLowerCase());
	}

	/**
	 * 是否含有超链接
	 */
	public static boolean checkOutA(String content) {
		return content != null && A_OPEN.matcher(content).find();
	}

	/**
	 * 找出所有超链接
	 */
	public static List<String> findA(String content) {
		List<String> list = new ArrayList<String>();
		if (content == null) {
			return list;
		}
		Matcher m = A_TAG.matcher(content);
		while (m.find()) {
			list.add(m.group());
		}
		if (list.isEmpty()) {
			m = A_OPEN.matcher(content);
			while (m.find()) {
				list.add(m.group());
			}
		}
		return list;
	}

	/**
	 * 过滤章节中的广告：去掉超链接，以及含有 "17k" 字样的段落
	 */
	public static String filterChapterContent(String content) {
		if (content == null) {
			return null;
		}
		String value = A_TAG.matcher(content).replaceAll("");
		value = A_OPEN.matcher(value).replaceAll("").replaceAll("(?i)</a\\s*>", "");
		String[] lines = value.split("(?<=\n)");
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			if (!isContainStr(line, "17k")) {
				sb.append(line);
			}
		}
		return sb.toString();
	}

	/**
	 * 去掉内容中的屏蔽词；includeUrl时同时去掉网址
	 */
	public static String clearContent(String content, String word, boolean includeUrl) {
		if (content == null) {
			return null;
		}
		String value = content;
		if (!isEmpty(word)) {
			value = value.replace(word, "");
		}
		if (includeUrl) {
			value = URL.matcher(value).replaceAll("");
		}
		return value;
	}

	/**
	 * 取地址返回的文本，失败时为null
	 */
	public static String getJsonStrFromUrl(String url) {
		try {
			String str = HttpUtil.sendGet(url);
			return str == null ? null : str.trim();
		} catch (Exception e) {
			LogUtils.addLog("getJsonStrFromUrl " + url + " : " + e);
			return null;
		}
	}

	/**
	 * 取地址返回的JSON，失败时为null
	 */
	public static JsonNode getJsonNodeFromUrl(String url) {
		String str = getJsonStrFromUrl(url);
		if (str == null) {
			return null;
		}
		try {
			return MAPPER.readTree(str);
		} catch (IOException e) {
			LogUtils.addLog("getJsonNodeFromUrl " + url + " : " + e);
			return null;
		}
	}
}
