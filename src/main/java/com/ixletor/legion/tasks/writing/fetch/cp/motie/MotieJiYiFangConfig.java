package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#JIYIFANG}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motiejiyifang.secretkey
 */
public class MotieJiYiFangConfig extends BaseFetchConfig {
	public final static MotieJiYiFangConfig INSTANCE = new MotieJiYiFangConfig();

	private MotieJiYiFangConfig() {
		super(EnumPartnerBookType.JIYIFANG.getValue(), EnumPartnerBookType.JIYIFANG, "fetch.motiejiyifang.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
