package com.ixletor.legion.tasks.writing.fetch.cp.xuanyu;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#XUANYU}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.xuanyu.secretkey
 */
public class XuanYuConfig extends BaseFetchConfig {
	public final static XuanYuConfig INSTANCE = new XuanYuConfig();

	private XuanYuConfig() {
		super(EnumPartnerBookType.XUANYU, "fetch.xuanyu.secretkey", "http://api.novel-partner.example/fetch/xuanyu");
	}
}
