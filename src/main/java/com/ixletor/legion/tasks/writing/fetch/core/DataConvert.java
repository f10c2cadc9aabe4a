package com.ixletor.legion.tasks.writing.fetch.core;

import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncBook;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncCatalogs;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncContent;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncData;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncResult;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.utils.WingsStrUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 把合作方接口的返回 {"code":0,"msg":"ok","data":{books|volumes|content|chapter|lastUpdateTime}}
 * 转成同步用的对象；返回为空、不是JSON或code不为0时记日志并返回null
 */
public class DataConvert {
	private static final Logger LOGGER = LoggerFactory.getLogger(DataConvert.class);

	public static List<SyncBook> getBooks(FetchConfig config, String bookId, String jsonString, String url) {
		SyncData data = getData(config, bookId, jsonString, url);
		return null == data ? null : data.getBooks();
	}

	public static List<SyncCatalogs> getCatalogs(FetchConfig config, String bookId, String jsonString, String url) {
		SyncData data = getData(config, bookId, jsonString, url);
		return null == data ? null : data.getVolumes();
	}

	public static SyncContent getContent(FetchConfig config, String bookId, int chapterId, String jsonString, String url) {
		SyncData data = getData(config, bookId, jsonString, url);
		return null == data ? null : data.getContent();
	}

	public static SyncCatalogs.SyncChapter getChapter(FetchConfig config, String bookId, String jsonString) {
		SyncData data = getData(config, bookId, jsonString, null);
		return null == data ? null : data.getChapter();
	}

	private static SyncData getData(FetchConfig config, String bookId, String jsonString, String url) {
		if (null == jsonString || "".equals(jsonString.trim())) {
			LOGGER.info("CP.warn[{}-{}]::接口无返回:bookId={} {}", new Object[] { config.getPartnerId(), config.couple(), bookId, url });
			return null;
		}
		try {
			Object code = null;
			Object parsed = JSONUtils.parse(jsonString);
			if (parsed instanceof java.util.Map) {
				code = ((java.util.Map<?, ?>) parsed).get("code");
			}
			if (null != code && !"0".equals(String.valueOf(code))) {
				LOGGER.info("CP.warn[{}-{}]::接口返回错误:bookId={} {} {}", new Object[] { config.getPartnerId(), config.couple(), bookId, url, jsonString });
				return null;
			}
			SyncResult result = (SyncResult) JSONUtils.getApiObject(null, null, jsonString, SyncResult.class);
			return null == result ? null : result.getData();
		} catch (Exception e) {
			LOGGER.error("CP.error[" + config.getPartnerId() + "-" + config.couple() + "]::返回解析失败:bookId=" + bookId + " " + url, e);
			return null;
		}
	}

	/**
	 * 把文本中的 \\uXXXX 转回字符，其余字符原样保留
	 */
	public static String unicode2String(String str) {
		if (null == str) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '\\' && i + 5 < str.length() && (str.charAt(i + 1) == 'u' || str.charAt(i + 1) == 'U')) {
				String hex = str.substring(i + 2, i + 6);
				try {
					sb.append((char) Integer.parseInt(hex, 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// 不是合法的转义，原样保留
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * 合作方的关键词(逗号、分号、顿号或空白分隔)转成本地标签串(空格分隔)
	 */
	public static String dealBookTags(String keywords) {
		if (null == keywords) {
			return "";
		}
		String[] tags = WingsStrUtil.splitTags(keywords);
		StringBuilder sb = new StringBuilder();
		for (String tag : tags) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(tag);
		}
		return sb.toString();
	}
}
