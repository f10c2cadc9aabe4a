package com.ixletor.legion.tasks.writing.fetch.cp.luochen;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#LUOCHEN}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.luochen.secretkey
 */
public class LuoChenConfig extends BaseFetchConfig {
	public final static LuoChenConfig INSTANCE = new LuoChenConfig();

	private LuoChenConfig() {
		super(EnumPartnerBookType.LUOCHEN, "fetch.luochen.secretkey", "http://api.novel-partner.example/fetch/luochen");
	}
}
