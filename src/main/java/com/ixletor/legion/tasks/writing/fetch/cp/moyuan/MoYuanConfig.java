package com.ixletor.legion.tasks.writing.fetch.cp.moyuan;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#MOYUAN}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.moyuan.secretkey
 */
public class MoYuanConfig extends BaseFetchConfig {
	public final static MoYuanConfig INSTANCE = new MoYuanConfig();

	private MoYuanConfig() {
		super(EnumPartnerBookType.MOYUAN, "fetch.moyuan.secretkey", "http://api.novel-partner.example/fetch/moyuan");
	}
}
