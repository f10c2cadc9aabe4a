package com.ixletor.legion.tasks.writing.fetch.cp.kuaikan;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#KUAI_KAN}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.kuaikan.secretkey
 */
public class KuaiKanConfig extends BaseFetchConfig {
	public final static KuaiKanConfig INSTANCE = new KuaiKanConfig();

	private KuaiKanConfig() {
		super(EnumPartnerBookType.KUAI_KAN, "fetch.kuaikan.secretkey", "http://api.novel-partner.example/fetch/kuaikan");
	}
}
