package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#MOTIE_SANG}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motie3g.secretkey
 */
public class Motie3GConfig extends BaseFetchConfig {
	public final static Motie3GConfig INSTANCE = new Motie3GConfig();

	private Motie3GConfig() {
		super(EnumPartnerBookType.MOTIE_SANG.getValue(), EnumPartnerBookType.MOTIE_SANG, "fetch.motie3g.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
