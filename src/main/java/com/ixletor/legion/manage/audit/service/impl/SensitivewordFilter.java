package com.ixletor.legion.manage.audit.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.legion.enums.EnumJedisPrefixType;

import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 敏感词过滤。词表每次从 Redis（SensitiveWordInit.key）读取，后台增删的词立即生效。
 * matchType 为 1 时取最短匹配，为 2 时取最长匹配。
 */
@Service
public class SensitivewordFilter {

	private static final int minMatchType = 1;

	@Resource
	private IJedisCacheService jedisCacheService;

	/**
	 * 从文本中删除敏感词。长度小于 minLength 的敏感词保留在文本中（例如 minLength 为 2 时不删除单字）。
	 */
	@SuppressWarnings("rawtypes")
	public String removeSensitiveWord(String txt, int matchType, int minLength) {
		if (txt == null || txt.isEmpty()) {
			return txt;
		}
		Set<String> words = jedisCacheService.zrange(EnumJedisPrefixType.TEAMSERVICE, SensitiveWordInit.key, 0, Integer.MAX_VALUE);
		Map wordMap = new SensitiveWordInit().initKeyWord(words);
		if (wordMap.isEmpty()) {
			return txt;
		}
		StringBuilder result = new StringBuilder(txt.length());
		int i = 0;
		while (i < txt.length()) {
			int length = checkSensitiveWord(wordMap, txt, i, matchType);
			if (length > 0 && length >= minLength) {
				i += length;
			} else {
				result.append(txt.charAt(i));
				i++;
			}
		}
		return result.toString();
	}

	/**
	 * 从 beginIndex 开始查找敏感词，返回匹配到的长度，没有匹配返回 0。
	 */
	@SuppressWarnings("rawtypes")
	private int checkSensitiveWord(Map wordMap, String txt, int beginIndex, int matchType) {
		int matched = 0;
		Map nowMap = wordMap;
		for (int i = beginIndex; i < txt.length(); i++) {
			nowMap = (Map) nowMap.get(txt.charAt(i));
			if (nowMap == null) {
				break;
			}
			if ("1".equals(nowMap.get(SensitiveWordInit.IS_END))) {
				matched = i - beginIndex + 1;
				if (matchType == minMatchType) {
					break;
				}
			}
		}
		return matched;
	}
}
