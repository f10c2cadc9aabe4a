package com.ixletor.legion.tasks.writing.fetch.cp.riyuezhongwen;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#IXLETOR_RIYUEZHONGWEN}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.riyuezhongwen.secretkey
 */
public class RiYueZhongWenConfig extends BaseFetchConfig {
	public final static RiYueZhongWenConfig INSTANCE = new RiYueZhongWenConfig();

	private RiYueZhongWenConfig() {
		super(EnumPartnerBookType.IXLETOR_RIYUEZHONGWEN, "fetch.riyuezhongwen.secretkey", "http://www.partner.example/fetch/riyuezhongwen");
	}
}
