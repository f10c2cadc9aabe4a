package com.ixletor.legion.enums.writing;

/**
 * 作品频道。Group ids 1 to 3 are also the fatherId of the sorts in EnumBookSortType.
 */
public enum EnumBookGroupType {

	MAN((byte) 1, "男频"),
	GIRL((byte) 2, "女频"),
	BOTH((byte) 3, "图书"),
	YYGIRL((byte) 4, "逸云");

	private byte value;
	private String desc;

	private EnumBookGroupType(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public byte getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns null when no constant has this value.
	 */
	public static EnumBookGroupType getEnum(int value) {
		for (EnumBookGroupType e : EnumBookGroupType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Groups a book can be created in. Returns a new array on each call.
	 */
	public static EnumBookGroupType[] getUserGroup() {
		return new EnumBookGroupType[] { MAN, GIRL, YYGIRL };
	}

	/**
	 * Groups of the free-book lists. The leading null stands for all groups. Returns a new array on
	 * each call.
	 */
	public static EnumBookGroupType[] getFreeCategoryGroup() {
		return new EnumBookGroupType[] { null, MAN, GIRL, BOTH };
	}
}
