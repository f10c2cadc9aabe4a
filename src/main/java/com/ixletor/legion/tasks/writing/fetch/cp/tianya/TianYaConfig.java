package com.ixletor.legion.tasks.writing.fetch.cp.tianya;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#TIANYA}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.tianya.secretkey
 */
public class TianYaConfig extends BaseFetchConfig {
	public final static TianYaConfig INSTANCE = new TianYaConfig();

	private TianYaConfig() {
		super(EnumPartnerBookType.TIANYA, "fetch.tianya.secretkey", "http://api.novel-partner.example/fetch/tianya");
	}
}
