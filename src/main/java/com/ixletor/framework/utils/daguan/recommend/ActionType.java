/*
 * Maps user actions to a report key string and a unique numeric code. getActionType looks up a
 * constant by code and returns 加入书架 (cart, 2) for any unknown code.
 */
package com.ixletor.framework.utils.daguan.recommend;

public enum ActionType {

	阅读书籍("view",1),/*阅读书籍*/
	加入书架("cart",2),/*加入书架*/
	订阅("subscribe",3),/*订阅*/
	书评("comment", 4),/*书评*/
	书籍详情打赏("gift", 5),/*书籍详情打赏*/
	分享("share",6),/*分享*/
	like("like",7),
	购买全本书("buy",8),/*购买全本书*/
	购买章节("buy",9),/*购买章节*/
	章评("comment",10),/*章评*/
	回复("comment",11),/*回复*/
	点击达观推荐结果("rec_click",12),/*点击达观推荐结果*/
	书籍详情评分("comment",13);
	
	/**
	 * Keys repeat (buy, comment), so only value identifies a constant.
	 */
	public final String key;
	public final int value;
	
	ActionType(String key, int value){
		this.key = key;
		this.value = value;
	}
	
	public static ActionType getActionType(int value){
		ActionType[] ats = values();
		for (int i = 0; i < ats.length; i++) {
			if(value == ats[i].value){
				return ats[i];
			}
		}
		return 加入书架;
	}
	
	public static void main(String[] args) {
		System.out.println(分享.value);
		System.out.println(阅读书籍.key);
	}
	
}
