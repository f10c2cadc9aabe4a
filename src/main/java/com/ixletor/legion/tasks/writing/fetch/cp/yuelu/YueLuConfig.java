package com.ixletor.legion.tasks.writing.fetch.cp.yuelu;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#IXLETOR_YUELU}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.yuelu.secretkey
 */
public class YueLuConfig extends BaseFetchConfig {
	public final static YueLuConfig INSTANCE = new YueLuConfig();

	private YueLuConfig() {
		super(EnumPartnerBookType.IXLETOR_YUELU, "fetch.yuelu.secretkey", "http://api.novel-partner.example/fetch/yuelu");
	}
}
