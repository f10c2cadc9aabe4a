package com.ixletor.legion.tasks.writing.fetch.cp.longyuedu;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#LONG_YUE_DU}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.longyuedu.secretkey
 */
public class LongYueDuConfig extends BaseFetchConfig {
	public final static LongYueDuConfig INSTANCE = new LongYueDuConfig();

	private LongYueDuConfig() {
		super(EnumPartnerBookType.LONG_YUE_DU, "fetch.longyuedu.secretkey", "http://books-api.example/fetch/longyuedu");
	}
}
