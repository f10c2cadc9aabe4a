package com.ixletor.framework.commons.web;

import org.springframework.stereotype.Component;

import com.ixletor.framework.utils.PropertiesUtil;

/**
 * 页面用到的站点配置，取自 configure.properties：
 * web.site(站点域名)、cdn.domain、cdn.domain.alias、cdn.domain.sundry(静态资源域名)
 */
@Component
public class PropertyConfigs {

	private static final String FILE = "configure.properties";

	public String getWebSite() {
		return PropertiesUtil.getStringByKey("web.site", FILE);
	}

	public String getCdnDomain() {
		return PropertiesUtil.getStringByKey("cdn.domain", FILE);
	}

	public String getCdnDomainAlias() {
		return PropertiesUtil.getStringByKey("cdn.domain.alias", FILE);
	}

	public String getCdnDomainSundry() {
		return PropertiesUtil.getStringByKey("cdn.domain.sundry", FILE);
	}
}
