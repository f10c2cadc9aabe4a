/*
 * Associates each rank code with a label, a table name and a string held in clazz. getEnum
 * resolves a code by linear scan and returns null for unknown codes, for example 5, which lies
 * between RESULT_BOOK_DONATE (4) and RESULT_BOOK_REVIEW (6).
 */
package com.ixletor.legion.enums.writing;

public enum EnumBookRankType {

	RESULT_PV(1, "点击榜", "wings_rank_pv", "ResultPV"),RESULT_UV(2, "uv","wings_rank_uv","ResultUV"),RESULT_CS(3,"订阅榜","wings_rank_cs", "ResultCS"),RESULT_BOOK_DONATE(4, "捧场榜", "wings_rank_book_donate", "ResultBookDonate"),RESULT_BOOK_REVIEW(6, "书评榜", "wings_rank_book_review", "ResultBookReview");

	private int value;
	private String desc;
	private String table;
	private String clazz;
	
	private EnumBookRankType(int value, String desc, String table, String clazz) {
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

	public static EnumBookRankType getEnum(int type) {
		EnumBookRankType status[] = EnumBookRankType.values();
		for(int i = 0; i < status.length; i++){
			if(status[i].getValue() == type)
				return status[i];
		}
		return null;
	}


}
