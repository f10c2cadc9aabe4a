package com.ixletor.legion.tasks.writing.fetch.cp.hwjn;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#HAN_WU_JI_NIAN}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.hanwujinian.secretkey
 */
public class HanWuJiNianConfig extends BaseFetchConfig {
	public final static HanWuJiNianConfig INSTANCE = new HanWuJiNianConfig();

	private HanWuJiNianConfig() {
		super(EnumPartnerBookType.HAN_WU_JI_NIAN, "fetch.hanwujinian.secretkey", "http://www.partner.example/fetch/hwjn");
	}
}
