package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#MOTIE_CHUBAN}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motiepublish.secretkey
 */
public class MotiePublishConfig extends BaseFetchConfig {
	public final static MotiePublishConfig INSTANCE = new MotiePublishConfig();

	private MotiePublishConfig() {
		super(81, EnumPartnerBookType.MOTIE_CHUBAN, "fetch.motiepublish.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
