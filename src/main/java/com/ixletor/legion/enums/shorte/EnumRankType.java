/*
 * Ranking list types, each with a label and a numeric code. getEnumRank looks a code up by linear
 * scan and returns null for unknown codes, and getUser returns a fixed subset.
 */
package com.ixletor.legion.enums.shorte;

/**
 * @className EnumRankType
 */
public enum EnumRankType {
	RANK_MIAO("妙文榜",1),//妙文榜		1
	RANK_ZHEN("争文榜",2),//争文榜		2
	RANK_DONATE("打赏榜",3),//打赏		3
	RANK_READ("阅读榜",4),//阅读榜 	4
	RANK_REVIEW("评论榜",5),//评论榜	    5
	RANK_SUTRA("精选推荐",6)//精选
	;
	
	private int value;
	private String name;
	EnumRankType(String name,int value){
		this.value = value;
		this.name = name;
	}
	public int getValue() {
		return value;
	}
	
	public static EnumRankType getEnumRank(int value){
		EnumRankType t[] = EnumRankType.values();
		for(int i=0;i<t.length;i++){
			if(t[i].getValue()==value)
				return t[i];
		}
		return null;
	}
	
	/**
	 * Builds a new array on each call, leaving out RANK_DONATE and RANK_SUTRA.
	 */
	public static EnumRankType[] getUser(){
		EnumRankType[] t = {RANK_MIAO,RANK_ZHEN,RANK_READ,RANK_REVIEW};
		return t;
	}
	public String getDesc(){
		return this.name;
	}
	
}
