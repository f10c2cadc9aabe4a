package com.ixletor.legion.enums.weixin;

/**
 * 推荐分类。BOY and GIRL take the values of the matching user genders.
 */
public enum EnumWeiXinRecommendType {

	BOY(1, "型男"),
	GIRL(2, "佳人"),
	COMMOM(3, "综合");

	private int value;
	private String desc;

	private EnumWeiXinRecommendType(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns null when no constant has this value.
	 */
	public static EnumWeiXinRecommendType getEnum(int value) {
		for (EnumWeiXinRecommendType e : EnumWeiXinRecommendType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
