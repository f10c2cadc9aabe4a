/*
 * Maps each numeric order code to a display label, a table name and a column name, so a numeric
 * order choice can be resolved to the table and column strings it stands for.
 */
package com.ixletor.legion.enums.writing;

public enum EnumBookOrderType {

	WEEK_PV(1, "周人气","wings_rank_pv", "nature_week"),MONTH_PV(2,"月人气","wings_rank_pv", "nature_month"),TOTAL_PV(3, "总人气","wings_rank_pv","_total"),VOTE_NUM(4, "推荐票","wings_rank_book_vote", "good_total"),AWAIT_NUM(5, "催更票","wings_rank_book_vote", "await_total"),WORDS(6, "字数", "wings_writing_book", "words");

	private int value;
	private String desc;
	private String table;
	private String colume;
	
	private EnumBookOrderType(int value, String desc, String table, String colume) {
		this.value = value;
		this.desc = desc;
		this.table = table;
		this.colume = colume;
	}
	
	public String getDesc() {
		return desc;
	}

	public int getValue() {
		return value;
	}
	
	public String getColume() {
		return colume;
	}
	
	public String getTable() {
		return table;
	}

	/**
	 * Scans values() in declaration order and returns the first constant whose value equals type.
	 * Any code outside 1–6, such as 0 or 7, returns null, so callers must check the result.
	 */
	public static EnumBookOrderType getEnum(int type) {
		EnumBookOrderType status[] = EnumBookOrderType.values();
		for(int i = 0; i < status.length; i++){
			if(status[i].getValue() == type)
				return status[i];
		}
		return null;
	}
	
	public String getName(){
		return  name();
	}


}
