package com.ixletor.legion.tasks.writing.fetch.cp.qingguo;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#QING_GUO_YUE_DU}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.qingguoyuedu.secretkey
 */
public class QingGuoYueDuConfig extends BaseFetchConfig {
	public final static QingGuoYueDuConfig INSTANCE = new QingGuoYueDuConfig();

	private QingGuoYueDuConfig() {
		super(EnumPartnerBookType.QING_GUO_YUE_DU, "fetch.qingguoyuedu.secretkey", "http://api.novel-partner.example/fetch/qingguo");
	}
}
