package com.ixletor.legion.tasks.writing.fetch.cp.yzdz;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#YONG_ZHENG_DIAN_ZI}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.yongzheng.secretkey
 */
public class YongZhengConfig extends BaseFetchConfig {
	public final static YongZhengConfig INSTANCE = new YongZhengConfig();

	private YongZhengConfig() {
		super(EnumPartnerBookType.YONG_ZHENG_DIAN_ZI, "fetch.yongzheng.secretkey", "http://books-api.example/fetch/yzdz");
	}
}
