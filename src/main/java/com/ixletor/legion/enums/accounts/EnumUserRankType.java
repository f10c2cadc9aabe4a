/*
 * Describes rank lists, each tying a numeric type to a label, a table name and a class name
 * string; getEnum looks one up by its number.
 */
package com.ixletor.legion.enums.accounts;

public enum EnumUserRankType {
	RESULT_USER_DONATE(5, "财神榜", "wings_rank_user_donate", "ResultUserDonate");
	private int value;
	private String desc;
	private String table;
	private String clazz;

	private EnumUserRankType(int value, String desc, String table, String clazz) {
		this.value = value;
		this.desc = desc;
		this.table = table;
		this.clazz = clazz;
	}

	public String getDesc() {
		return desc;
	}

	public int getValue() {
		return value;
	}

	public String getClazz() {
		return clazz;
	}

	public String getTable() {
		return table;
	}

	/**
	 * Returns null when no constant has the given value, so any number other than 5 yields null.
	 */
	public static EnumUserRankType getEnum(int type) {
		EnumUserRankType[] status = EnumUserRankType.values();

		for (int i = 0; i < status.length; i++) {
			if (status[i].getValue() == type) {
				return status[i];
			}
		}
		return null;
	}

}
