package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#MOTIE_QIANGWEI}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motieqw.secretkey
 */
public class MotieQwConfig extends BaseFetchConfig {
	public final static MotieQwConfig INSTANCE = new MotieQwConfig();

	private MotieQwConfig() {
		super(EnumPartnerBookType.MOTIE_QIANGWEI.getValue(), EnumPartnerBookType.MOTIE_QIANGWEI, "fetch.motieqw.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
