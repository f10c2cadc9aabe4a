package com.ixletor.legion.manage.audit.service.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词库初始化。后台维护的敏感词存放在 Redis 有序集合 key 中（前缀 EnumJedisPrefixType.TEAMSERVICE），
 * 这里把词表构建成按字符逐层嵌套的 DFA 词典：每个字符对应一层 Map，层内 IS_END 为 "1" 表示到此为一个完整的词。
 */
public class SensitiveWordInit {

	/**
	 * 敏感词有序集合的 key
	 */
	public static final String key = "sensitive_word";

	static final String IS_END = "isEnd";

	/**
	 * 由敏感词构建 DFA 词典。空词和 null 被忽略。
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map initKeyWord(Collection<String> words) {
		Map wordMap = new HashMap(words == null ? 16 : words.size());
		if (words == null) {
			return wordMap;
		}
		for (String word : words) {
			if (word == null || word.isEmpty()) {
				continue;
			}
			Map nowMap = wordMap;
			for (int i = 0; i < word.length(); i++) {
				Character c = word.charAt(i);
				Map next = (Map) nowMap.get(c);
				if (next == null) {
					next = new HashMap();
					next.put(IS_END, "0");
					nowMap.put(c, next);
				}
				nowMap = next;
			}
			nowMap.put(IS_END, "1");
		}
		return wordMap;
	}
}
