package com.ixletor.legion.enums.manage;

/**
 * 配置类型 of the configuration pages. Each constant stands for the EnumConfigType of the same
 * name and takes its value and label from it, so the two cannot drift apart.
 */
public enum EnumConfiguationType {

	SYSTEM_CONFIG(EnumConfigType.SYSTEM_CONFIG),
	STATUS_CONFIG(EnumConfigType.STATUS_CONFIG),
	RESERVED(EnumConfigType.RESERVED),
	PINYIN(EnumConfigType.PINYIN),
	ADVERT(EnumConfigType.ADVERT),
	COOPERATION(EnumConfigType.COOPERATION);

	private EnumConfigType configType;

	private EnumConfiguationType(EnumConfigType configType) {
		this.configType = configType;
	}

	public byte getValue() {
		return configType.getValue();
	}

	public String getDesc() {
		return configType.getDesc();
	}
}
