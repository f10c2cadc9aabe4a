package com.ixletor.legion.tasks.writing.fetch.cp.tenghen;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#TENGHEN}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.tenghen.secretkey
 */
public class TengHenConfig extends BaseFetchConfig {
	public final static TengHenConfig INSTANCE = new TengHenConfig();

	private TengHenConfig() {
		super(EnumPartnerBookType.TENGHEN, "fetch.tenghen.secretkey", "http://books-api.example/fetch/tenghen");
	}
}
