package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#MOTIE_JINWEN}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motiejinwen.secretkey
 */
public class MotieJinWenConfig extends BaseFetchConfig {
	public final static MotieJinWenConfig INSTANCE = new MotieJinWenConfig();

	private MotieJinWenConfig() {
		super(86, EnumPartnerBookType.MOTIE_JINWEN, "fetch.motiejinwen.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
