package com.ixletor.legion.tasks.writing.fetch.cp.youyue;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#YOUYUE}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.youyue.secretkey
 */
public class YouYueConfig extends BaseFetchConfig {
	public final static YouYueConfig INSTANCE = new YouYueConfig();

	private YouYueConfig() {
		super(EnumPartnerBookType.YOUYUE, "fetch.youyue.secretkey", "http://www.partner.example/fetch/youyue");
	}
}
