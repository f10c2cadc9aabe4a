package com.ixletor.legion.tasks.writing.fetch.cp.zhulang;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#ZHULANG}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.zhulang.secretkey
 */
public class ZhuLangConfig extends BaseFetchConfig {
	public final static ZhuLangConfig INSTANCE = new ZhuLangConfig();

	private ZhuLangConfig() {
		super(EnumPartnerBookType.ZHULANG, "fetch.zhulang.secretkey", "http://www.partner.example/fetch/zhulang");
	}
}
