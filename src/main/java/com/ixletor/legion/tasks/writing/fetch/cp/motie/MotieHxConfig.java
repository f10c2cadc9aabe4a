package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#MOTIE_HONGXIU}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motiehx.secretkey
 */
public class MotieHxConfig extends BaseFetchConfig {
	public final static MotieHxConfig INSTANCE = new MotieHxConfig();

	private MotieHxConfig() {
		super(EnumPartnerBookType.MOTIE_HONGXIU.getValue(), EnumPartnerBookType.MOTIE_HONGXIU, "fetch.motiehx.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
