package com.ixletor.legion.tasks.writing.fetch.cp.chuangbie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#WENBO}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.wenbo.secretkey
 */
public class WenBoConfig extends BaseFetchConfig {
	public final static WenBoConfig INSTANCE = new WenBoConfig();

	private WenBoConfig() {
		super(EnumPartnerBookType.WENBO, "fetch.wenbo.secretkey", "http://www.partner.example/fetch/chuangbie");
	}
}
