/*
 * Pairs each audit setting with a config key string and a Chinese description. The parenthesised,
 * slash-separated list in each description names the parts of that setting.
 */
package com.ixletor.legion.enums.manage;

public enum  EnumAuditSetting {

	CHAPTER_NO_PASS_RULE("chapter_no_pass_rule","机审章节不通过规则(1/2/3)"),
	
	CHAPTER_OPEN_COUNT("chapter_open_count","书籍最低上线章节数(男/女/出版)"),
	
	CHAPTER_DAGUAN("chapter_daguan","达观不通过分数(黄/反动/政治)");
	
	private String configKey;
	private String desc;

	public String getConfigKey() {
		return configKey;
	}

	/**
	 * Constants are shared, so a setter call changes the key or description everywhere the
	 * constant is used.
	 */
	public void setConfigKey(String configKey) {
		this.configKey = configKey;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	EnumAuditSetting(String configKey,String desc) {
		this.configKey = configKey;
		this.desc = desc;
	}
}
