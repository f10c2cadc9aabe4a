package com.ixletor.legion.enums.accounts;

/**
 * 角色用户的操作类型
 */
public enum EnumUserRoleOperationType {

	TOP((byte) 1, "置顶"),
	TOP_CANCEL((byte) 2, "取消置顶"),
	BEST((byte) 3, "加精"),
	BEST_CANCEL((byte) 4, "取消加精"),
	HIDDEN((byte) 5, "隐藏"),
	HIDDEN_CANCEL((byte) 6, "取消隐藏");

	private byte value;
	private String desc;

	private EnumUserRoleOperationType(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public byte getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
}
