package com.ixletor.legion.tasks.writing.fetch.cp.yunyue;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#YUN_YUE}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.yunyue.secretkey
 */
public class YunYueConfig extends BaseFetchConfig {
	public final static YunYueConfig INSTANCE = new YunYueConfig();

	private YunYueConfig() {
		super(EnumPartnerBookType.YUN_YUE, "fetch.yunyue.secretkey", "http://www.partner.example/fetch/yunyue");
	}
}
