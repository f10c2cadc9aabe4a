package com.ixletor.legion.tasks.writing.fetch.cp.motie;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#ZUITANG}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motiezuitang.secretkey
 */
public class MotieZuiTangConfig extends BaseFetchConfig {
	public final static MotieZuiTangConfig INSTANCE = new MotieZuiTangConfig();

	private MotieZuiTangConfig() {
		super(EnumPartnerBookType.ZUITANG.getValue(), EnumPartnerBookType.ZUITANG, "fetch.motiezuitang.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
