package com.ixletor.legion.tasks.writing.fetch.cp.fengqi;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#FENG_QI_ZHONG_WEN}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.fengqizhongwen.secretkey
 */
public class FengQiZhongWenConfig extends BaseFetchConfig {
	public final static FengQiZhongWenConfig INSTANCE = new FengQiZhongWenConfig();

	private FengQiZhongWenConfig() {
		super(EnumPartnerBookType.FENG_QI_ZHONG_WEN, "fetch.fengqizhongwen.secretkey", "http://api.novel-partner.example/fetch/fengqi");
	}
}
