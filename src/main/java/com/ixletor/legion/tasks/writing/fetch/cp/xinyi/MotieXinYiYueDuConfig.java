package com.ixletor.legion.tasks.writing.fetch.cp.xinyi;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#XIN_YI_YUE_DU}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.motiexinyiyuedu.secretkey
 */
public class MotieXinYiYueDuConfig extends BaseFetchConfig {
	public final static MotieXinYiYueDuConfig INSTANCE = new MotieXinYiYueDuConfig();

	private MotieXinYiYueDuConfig() {
		super(EnumPartnerBookType.XIN_YI_YUE_DU.getValue(), EnumPartnerBookType.XIN_YI_YUE_DU, "fetch.motiexinyiyuedu.secretkey", "http://www.motie.com/fetch/v2",
				5 * 60 * 1000L, 20, true);
	}
}
