package com.ixletor.legion.tasks.writing.fetch.cp.miyue;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#MI_YUE}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.miyue.secretkey
 */
public class MiYueConfig extends BaseFetchConfig {
	public final static MiYueConfig INSTANCE = new MiYueConfig();

	private MiYueConfig() {
		super(EnumPartnerBookType.MI_YUE, "fetch.miyue.secretkey", "http://books-api.example/fetch/miyue");
	}
}
