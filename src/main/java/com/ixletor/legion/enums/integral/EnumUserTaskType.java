package com.ixletor.legion.enums.integral;

/**
 * 用户任务类型。Type 1 tasks award points when the task runner picks them up.
 */
public enum EnumUserTaskType {

	INTEGRAL(1, "积分");

	private int value;
	private String desc;

	private EnumUserTaskType(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
}
