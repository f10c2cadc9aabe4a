package com.ixletor.legion.tasks.writing.fetch.cp.chuangbie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#KAIXING}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.kaixing.secretkey
 */
public class KaiXingConfig extends BaseFetchConfig {
	public final static KaiXingConfig INSTANCE = new KaiXingConfig();

	private KaiXingConfig() {
		super(EnumPartnerBookType.KAIXING, "fetch.kaixing.secretkey", "http://api.novel-partner.example/fetch/chuangbie");
	}
}
