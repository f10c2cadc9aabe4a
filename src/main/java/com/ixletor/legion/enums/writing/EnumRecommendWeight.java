/*
 * Maps recommendation weights 3, 2 and 1 to the letters A, B and C, with getEnum looking up a
 * weight by number.
 */
package com.ixletor.legion.enums.writing;

/**
 * 
 * 书籍推荐权重
 *
 */
public enum EnumRecommendWeight {

	LEVEL_FIRST(3, "A"), LEVEL_SECOND(2, "B"), LEVEL_THIRD(1, "C");
	
	/**
	 * Lists the constants by ascending value (1, 2, 3), the reverse of declaration order. It is a
	 * public array, so its contents can be reassigned by any caller.
	 */
	public static final EnumRecommendWeight[] ORDER_WEIGHTS = new EnumRecommendWeight[]{LEVEL_THIRD, LEVEL_SECOND, LEVEL_FIRST};

	private int value;

	private String desc;

	public int getValue() {
		return value;
	}
	
	public String getDesc(){
		return desc;
	}

	private EnumRecommendWeight(int value, String desc) {
		this.value = value;
		this.desc= desc;
	}

	/**
	 * Returns null for any value other than 1, 2 or 3.
	 */
	public static EnumRecommendWeight getEnum(int value) {
		EnumRecommendWeight[] weight = EnumRecommendWeight.values();
		for (int i = 0; i < weight.length; i++) {
			if (weight[i].getValue() == value) {
				return weight[i];
			}
		}
		return null;
	}

}
