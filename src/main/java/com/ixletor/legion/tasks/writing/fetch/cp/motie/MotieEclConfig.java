package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#ERCENGLOU}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motieecl.secretkey
 */
public class MotieEclConfig extends BaseFetchConfig {
	public final static MotieEclConfig INSTANCE = new MotieEclConfig();

	private MotieEclConfig() {
		super(EnumPartnerBookType.ERCENGLOU.getValue(), EnumPartnerBookType.ERCENGLOU, "fetch.motieecl.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
