package com.ixletor.legion.enums.writing;

/**
 * 打赏类型。price is the cost of one unit, so a donation costs price times count.
 */
public enum EnumDonateType {

	PENGCHANG((byte) 1, "捧场", 1),
	FLOWER((byte) 2, "鲜花", 10),
	CAKE((byte) 3, "蛋糕", 100);

	private byte value;
	private String desc;
	private int price;

	private EnumDonateType(byte value, String desc, int price) {
		this.value = value;
		this.desc = desc;
		this.price = price;
	}

	public byte getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * Returns null when no constant has this value.
	 */
	public static EnumDonateType getEnum(int value) {
		for (EnumDonateType e : EnumDonateType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
