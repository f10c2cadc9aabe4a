/*
 * Maps vote-type codes 1–5 to a label and a column-name string. getEnum resolves a code by linear
 * scan.
 */
package com.ixletor.legion.enums.writing;

public enum EnumBookVoteType {

	SUPPORT(1, "推荐票", "goodTotal"), UNSUPPORT(2, "反对票", "badTotal"), AWAIT(3, "期待票", "awaitTotal"), YANQING(4, "黄金联赛票", "yanqingTotal"), MONTHLY(5, "月票", "monthlyTotal");

	private String desc;

	private int value;

	private String colume;

	/**
	 * The column argument is stored in the field colume, which getColumn returns.
	 */
	private EnumBookVoteType(int value, String desc, String column) {
		this.value = value;
		this.desc = desc;
		this.colume = column;
	}

	public String getDesc() {
		return desc;
	}

	public String getColumn() {
		return colume;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Returns null for any code outside 1–5.
	 */
	public static EnumBookVoteType getEnum(int type) {
		EnumBookVoteType status[] = EnumBookVoteType.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getValue() == type)
				return status[i];
		}
		return null;
	}
}
