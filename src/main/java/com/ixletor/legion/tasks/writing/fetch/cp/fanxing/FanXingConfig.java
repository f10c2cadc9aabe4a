package com.ixletor.legion.tasks.writing.fetch.cp.fanxing;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#FAN_XING}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.fanxing.secretkey
 */
public class FanXingConfig extends BaseFetchConfig {
	public final static FanXingConfig INSTANCE = new FanXingConfig();

	private FanXingConfig() {
		super(EnumPartnerBookType.FAN_XING, "fetch.fanxing.secretkey", "http://books-api.example/fetch/fanxing");
	}
}
