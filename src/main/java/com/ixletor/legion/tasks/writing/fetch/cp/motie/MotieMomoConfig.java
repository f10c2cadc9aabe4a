package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#MOTIE_MOMO}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motiemomo.secretkey
 */
public class MotieMomoConfig extends BaseFetchConfig {
	public final static MotieMomoConfig INSTANCE = new MotieMomoConfig();

	private MotieMomoConfig() {
		super(EnumPartnerBookType.MOTIE_MOMO.getValue(), EnumPartnerBookType.MOTIE_MOMO, "fetch.motiemomo.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
