package com.ixletor.legion.tasks.writing.fetch.cp.wangyi;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#WANGYI}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.wangyi.secretkey
 */
public class WangYiConfig extends BaseFetchConfig {
	public final static WangYiConfig INSTANCE = new WangYiConfig();

	private WangYiConfig() {
		super(EnumPartnerBookType.WANGYI, "fetch.wangyi.secretkey", "http://www.partner.example/fetch/wangyi");
	}
}
