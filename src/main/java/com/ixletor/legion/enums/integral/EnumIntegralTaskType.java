package com.ixletor.legion.enums.integral;

/**
 * 积分任务周期类型
 */
public enum EnumIntegralTaskType {

	FOREVER_ONCE(1, "永久一次"),
	DAY_ONCE(2, "每日一次"),
	DAY_REPEATEDLY(3, "每日多次");

	private int value;
	private String desc;

	private EnumIntegralTaskType(int value, String desc) {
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
	public static EnumIntegralTaskType getEnum(int value) {
		for (EnumIntegralTaskType e : EnumIntegralTaskType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
