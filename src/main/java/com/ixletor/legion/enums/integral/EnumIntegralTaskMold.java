package com.ixletor.legion.enums.integral;

/**
 * 积分任务模式 (task_mold: 1 任务, 2 奖励)
 */
public enum EnumIntegralTaskMold {

	INITIATIVE_TASK(1, "任务"),
	PASSIVITY_TASK(2, "奖励");

	private int value;
	private String desc;

	private EnumIntegralTaskMold(int value, String desc) {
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
	public static EnumIntegralTaskMold getEnum(int value) {
		for (EnumIntegralTaskMold e : EnumIntegralTaskMold.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
