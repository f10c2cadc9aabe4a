package com.ixletor.legion.tasks.writing.fetch.cp.zhishang;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.BaseFetchConfig;

/**
 * {@link EnumPartnerBookType#ZHI_SHANG_WEN_HUA}的抓书配置，唯一实例为INSTANCE；密钥取自configure.properties的fetch.zhishangwenhua.secretkey
 */
public class ZhiShangWenHuaConfig extends BaseFetchConfig {
	public final static ZhiShangWenHuaConfig INSTANCE = new ZhiShangWenHuaConfig();

	private ZhiShangWenHuaConfig() {
		super(EnumPartnerBookType.ZHI_SHANG_WEN_HUA, "fetch.zhishangwenhua.secretkey", "http://api.novel-partner.example/fetch/zhishang");
	}
}
