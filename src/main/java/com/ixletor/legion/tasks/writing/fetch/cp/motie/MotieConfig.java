package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#MOTIE}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motie.secretkey
 */
public class MotieConfig extends BaseFetchConfig {
	public final static MotieConfig INSTANCE = new MotieConfig();

	private MotieConfig() {
		super(EnumPartnerBookType.MOTIE.getValue(), EnumPartnerBookType.MOTIE, "fetch.motie.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
