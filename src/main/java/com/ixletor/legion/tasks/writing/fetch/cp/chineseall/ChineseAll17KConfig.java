package com.ixletor.legion.tasks.writing.fetch.cp.chineseall;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#CHINESE_ALL_17K}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.chineseall17k.secretkey
 */
public class ChineseAll17KConfig extends BaseFetchConfig {
	public final static ChineseAll17KConfig INSTANCE = new ChineseAll17KConfig();

	private ChineseAll17KConfig() {
		super(EnumPartnerBookType.CHINESE_ALL_17K, "fetch.chineseall17k.secretkey", "http://books-api.example/fetch/chineseall");
	}
}
