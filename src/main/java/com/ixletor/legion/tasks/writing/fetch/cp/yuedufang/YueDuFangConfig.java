package com.ixletor.legion.tasks.writing.fetch.cp.yuedufang;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#YUEDUFANG}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.yuedufang.secretkey
 */
public class YueDuFangConfig extends BaseFetchConfig {
	public final static YueDuFangConfig INSTANCE = new YueDuFangConfig();

	private YueDuFangConfig() {
		super(EnumPartnerBookType.YUEDUFANG, "fetch.yuedufang.secretkey", "http://books-api.example/fetch/yuedufang");
	}
}
