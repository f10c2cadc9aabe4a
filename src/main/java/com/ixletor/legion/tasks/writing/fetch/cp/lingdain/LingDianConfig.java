package com.ixletor.legion.tasks.writing.fetch.cp.lingdain;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#LINGDIAN_XIAOSHUO}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.lingdian.secretkey
 */
public class LingDianConfig extends BaseFetchConfig {
	public final static LingDianConfig INSTANCE = new LingDianConfig();

	private LingDianConfig() {
		super(EnumPartnerBookType.LINGDIAN_XIAOSHUO, "fetch.lingdian.secretkey", "http://www.partner.example/fetch/lingdain");
	}
}
