package com.ixletor.legion.enums.writing;

/**
 * 虚拟分类的二级分类。value is the father of its EnumVirtualCategory entries, and father is the
 * virtual group.
 */
public enum EnumVirtualSecondCategory {

	ZHIBO(401, "直播", 4);

	private int value;
	private String name;
	private int father;

	private EnumVirtualSecondCategory(int value, String name, int father) {
		this.value = value;
		this.name = name;
		this.father = father;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public int getFather() {
		return father;
	}

	/**
	 * Returns null when no constant has this value.
	 */
	public static EnumVirtualSecondCategory getEnum(int value) {
		for (EnumVirtualSecondCategory e : EnumVirtualSecondCategory.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
