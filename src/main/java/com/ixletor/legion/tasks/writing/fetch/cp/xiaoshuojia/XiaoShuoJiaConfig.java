package com.ixletor.legion.tasks.writing.fetch.cp.xiaoshuojia;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#XIAOSHUOJIA}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.xiaoshuojia.secretkey
 */
public class XiaoShuoJiaConfig extends BaseFetchConfig {
	public final static XiaoShuoJiaConfig INSTANCE = new XiaoShuoJiaConfig();

	private XiaoShuoJiaConfig() {
		super(EnumPartnerBookType.XIAOSHUOJIA, "fetch.xiaoshuojia.secretkey", "http://books-api.example/fetch/xiaoshuojia");
	}
}
