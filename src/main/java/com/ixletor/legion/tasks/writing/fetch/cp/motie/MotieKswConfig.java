package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#MOTIE_KANSHU}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motieksw.secretkey
 */
public class MotieKswConfig extends BaseFetchConfig {
	public final static MotieKswConfig INSTANCE = new MotieKswConfig();

	private MotieKswConfig() {
		super(EnumPartnerBookType.MOTIE_KANSHU.getValue(), EnumPartnerBookType.MOTIE_KANSHU, "fetch.motieksw.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
