package com.ixletor.legion.tasks.writing.fetch.cp.shuhai;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#SHUHAI}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.shuhai.secretkey
 */
public class ShuHaiConfig extends BaseFetchConfig {
	public final static ShuHaiConfig INSTANCE = new ShuHaiConfig();

	private ShuHaiConfig() {
		super(EnumPartnerBookType.SHUHAI, "fetch.shuhai.secretkey", "http://api.novel-partner.example/fetch/shuhai");
	}
}
