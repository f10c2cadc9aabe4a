package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#MOTIE_YIYUN}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motieyiyun.secretkey
 */
public class MotieYiYunConfig extends BaseFetchConfig {
	public final static MotieYiYunConfig INSTANCE = new MotieYiYunConfig();

	private MotieYiYunConfig() {
		super(79, EnumPartnerBookType.MOTIE_YIYUN, "fetch.motieyiyun.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
