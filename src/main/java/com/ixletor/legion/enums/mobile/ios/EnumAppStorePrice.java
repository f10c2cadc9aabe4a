/*
 * Maps App Store price levels 0 to 20 to an integer price, and finds a level's constant by its
 * number with a linear scan over all constants.
 */
package com.ixletor.legion.enums.mobile.ios;

public enum EnumAppStorePrice {
	Level_0(0, 0), Level_1(1, 6), Level_2(2, 12), Level_3(3, 18), Level_4(4, 25), Level_5(
			5, 30), Level_6(6, 40), Level_7(7, 45), Level_8(8, 50), Level_9(9, 60), Level_10(
			10, 68), Level_11(11, 73), Level_12(12, 78), Level_13(13, 88), Level_14(
			14, 93), Level_15(15, 98), Level_16(16, 108), Level_17(17, 113), 
			Level_18(18, 118), Level_19(19, 123), Level_20(20, 128), ;
	private int level;
	private int price;

	EnumAppStorePrice(int level, int price) {
		this.level = level;
		this.price = price;
	}

	public int getPrice() {
		return price;
	}

	public int getLevel() {
		return level;
	}
	
	/**
	 * getEnum(5) returns Level_5, whose price is 30; any number outside 0 to 20 matches no level
	 * and returns null.
	 */
	public static EnumAppStorePrice getEnum(int level) {
		EnumAppStorePrice[] status = EnumAppStorePrice.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getLevel() == level) {
				return status[i];
			}
		}
		return null;
	}
}
