package com.ixletor.legion.tasks.writing.fetch.cp.doufu;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#DOU_FU_WANG}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.doufuwang.secretkey
 */
public class DouFuWangConfig extends BaseFetchConfig {
	public final static DouFuWangConfig INSTANCE = new DouFuWangConfig();

	private DouFuWangConfig() {
		super(EnumPartnerBookType.DOU_FU_WANG, "fetch.doufuwang.secretkey", "http://api.novel-partner.example/fetch/doufu");
	}
}
