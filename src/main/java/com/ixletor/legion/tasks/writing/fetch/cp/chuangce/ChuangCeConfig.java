package com.ixletor.legion.tasks.writing.fetch.cp.chuangce;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#CHUANGCE}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.chuangce.secretkey
 */
public class ChuangCeConfig extends BaseFetchConfig {
	public final static ChuangCeConfig INSTANCE = new ChuangCeConfig();

	private ChuangCeConfig() {
		super(EnumPartnerBookType.CHUANGCE, "fetch.chuangce.secretkey", "http://books-api.example/fetch/chuangce");
	}
}
