package com.ixletor.legion.tasks.writing.fetch.cp.migu;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#MIGU}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.migu.secretkey
 */
public class MiguConfig extends BaseFetchConfig {
	public final static MiguConfig INSTANCE = new MiguConfig();

	private MiguConfig() {
		super(EnumPartnerBookType.MIGU, "fetch.migu.secretkey", "http://www.partner.example/fetch/migu");
	}
}
