package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#YUELU}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motieyl.secretkey
 */
public class MotieYlConfig extends BaseFetchConfig {
	public final static MotieYlConfig INSTANCE = new MotieYlConfig();

	private MotieYlConfig() {
		super(EnumPartnerBookType.YUELU.getValue(), EnumPartnerBookType.YUELU, "fetch.motieyl.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
