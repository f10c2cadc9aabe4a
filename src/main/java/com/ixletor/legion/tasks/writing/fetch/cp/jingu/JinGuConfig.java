package com.ixletor.legion.tasks.writing.fetch.cp.jingu;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#JIN_GU}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.jingu.secretkey
 */
public class JinGuConfig extends BaseFetchConfig {
	public final static JinGuConfig INSTANCE = new JinGuConfig();

	private JinGuConfig() {
		super(EnumPartnerBookType.JIN_GU, "fetch.jingu.secretkey", "http://books-api.example/fetch/jingu");
	}
}
