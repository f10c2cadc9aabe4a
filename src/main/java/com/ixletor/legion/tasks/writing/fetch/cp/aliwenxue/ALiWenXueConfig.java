package com.ixletor.legion.tasks.writing.fetch.cp.aliwenxue;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#A_LI_WEN_XUE}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.aliwenxue.secretkey
 */
public class ALiWenXueConfig extends BaseFetchConfig {
	public final static ALiWenXueConfig INSTANCE = new ALiWenXueConfig();

	private ALiWenXueConfig() {
		super(EnumPartnerBookType.A_LI_WEN_XUE, "fetch.aliwenxue.secretkey", "http://www.partner.example/fetch/aliwenxue");
	}
}
