/*
 * Defines the ranking lists as numeric codes paired with a label and a short string code. A
 * constant can be looked up either by number or by string code, and isBookRank singles out one
 * list.
 */
package com.ixletor.legion.enums.writing;

/**
 * 榜单
 *
 */
public enum EnumBookRankTop10Type {
	
	DIANJI(81, "点击榜", "dianji"),DINGYUE(82,"热读榜", "dingyue"),TUIJIAN(83,"推荐榜", "tuijian"),XINSHU(84, "新书榜","xinshu"),PENGCHANG(85, "捧场榜", "pengchang"),SHUPING(87, "书评榜","shuping"),GENGXIN(88, "更新榜", "gengxin"),CAISHEN(89, "财神榜", "caishen"),QDGX(90, "期待更新榜","qdgx"),MONTHLY(91, "月票榜", "monthly"), COMPETITION(92, "大赛榜", "competition");
	
	public static final int DAY = 1;
	public static final int WEEK = 2;
	public static final int MONTH = 3;
	public static final int TOTAL = 4;
	
	private int value;
	private String desc;
	private String type;
	private int time;
	private String group;
	private String code;
	
	/**
	 * The second argument, the display label, is stored in type; the string code goes into code.
	 */
	private EnumBookRankTop10Type(int value, String type, String code) {
		this.value = value;
		this.type = type;
		this.code = code;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public String getType() {
		return type;
	}
	
	public String getGroup() {
		return group;
	}

	public int getValue() {
		return value;
	}

	public String getCode() {
		return code;
	}
	
	/**
	 * Only CAISHEN (89) gives false. Every other int gives true, including codes with no constant
	 * such as 86 or 0.
	 */
	public static boolean isBookRank(int id){
		if(id == CAISHEN.getValue()){
			return false;
		}
		return true;
	}

	/**
	 * Linear scan on value that returns null when nothing matches. For example, 86 falls in the
	 * gap between PENGCHANG (85) and SHUPING (87) and returns null.
	 */
	public static EnumBookRankTop10Type getEnum(int type) {
		EnumBookRankTop10Type status[] = EnumBookRankTop10Type.values();
		for(int i = 0; i < status.length; i++){
			if(status[i].getValue() == type)
				return status[i];
		}
		return null;
	}
	
	/**
	 * Matches code with equals, so case must agree exactly. A null code skips the scan, and an
	 * unknown code falls through; both return null.
	 */
	public static EnumBookRankTop10Type getEnum(String code) {
		EnumBookRankTop10Type status[] = EnumBookRankTop10Type.values();
		if(code != null) {
			for(int i = 0; i < status.length; i++){
				if(code.equals(status[i].getCode()))
					return status[i];
			}
		}
		return null;
	}


}
