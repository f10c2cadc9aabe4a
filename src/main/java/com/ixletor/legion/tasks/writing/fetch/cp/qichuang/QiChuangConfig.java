package com.ixletor.legion.tasks.writing.fetch.cp.qichuang;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#QICHUANG}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.qichuang.secretkey
 */
public class QiChuangConfig extends BaseFetchConfig {
	public final static QiChuangConfig INSTANCE = new QiChuangConfig();

	private QiChuangConfig() {
		super(EnumPartnerBookType.QICHUANG, "fetch.qichuang.secretkey", "http://www.partner.example/fetch/qichuang");
	}
}
