package com.ixletor.legion.tasks.writing.fetch.cp.sangshucheng;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#SAN_G_SHU_CHENG}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.sangshucheng.secretkey
 */
public class SanGShuChengConfig extends BaseFetchConfig {
	public final static SanGShuChengConfig INSTANCE = new SanGShuChengConfig();

	private SanGShuChengConfig() {
		super(EnumPartnerBookType.SAN_G_SHU_CHENG, "fetch.sangshucheng.secretkey", "http://books-api.example/fetch/sangshucheng");
	}
}
