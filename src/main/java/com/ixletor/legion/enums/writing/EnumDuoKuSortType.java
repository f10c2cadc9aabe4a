/*
 * Pairs each category code and label with a second string read through getDuoku. Names and codes
 * are the same as the fatherId-0 constants of EnumBookSortType, though MEINE carries a different
 * label.
 */
package com.ixletor.legion.enums.writing;

public enum EnumDuoKuSortType {

	SUSPENSE(1, "悬疑", "悬疑"), LOVE(2, "言情", "言情"),

	HISTORY(3, "历史", "军史"), CITY(4, "都市", "都市"),

	MILITARY(5, "军事", "军史"),

	FANTASY(6, "玄幻", "玄幻"), MAGICAL(14, "奇幻", "奇幻"),

	GOD(7, "仙侠", "网游"),

	HEROIC(8, "武侠", "畅销"),

	FICTION(10, "科幻", "科幻"),

	FINANCE(11, "财经", "经管"),

	LIVES(12, "生活", "现代"),

	SOCIAL(13, "社科", "健康"),

	GAME(9, "游戏", "网游"),

	MEINE(15, "耽美", "畅销"),

	COLLEAGUE(16, "同人", "畅销"),

	LITERATURE(17, "文学", "经典");

	private int value;
	private String desc;
	/**
	 * Several constants share one string, for example HISTORY and MILITARY, or HEROIC, MEINE and
	 * COLLEAGUE. A reverse lookup by this string therefore cannot identify a single constant.
	 */
	private String duoku;

	private EnumDuoKuSortType(int value, String desc, String duoku) {
		this.value = value;
		this.desc = desc;
		this.duoku = duoku;
	}

	public String getDesc() {
		return desc;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Codes run from 1 to 17 with no gaps, so null comes back only for codes outside that range.
	 */
	public static EnumDuoKuSortType getEnum(int type) {
		EnumDuoKuSortType status[] = EnumDuoKuSortType.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getValue() == type)
				return status[i];
		}
		return null;
	}

	public String getName() {
		return name();
	}

	public String getDuoku() {
		return duoku;
	}

}
