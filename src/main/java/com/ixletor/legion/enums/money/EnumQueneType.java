/*
 * Payment record types, each carrying a numeric code and a display label. A caller gets a constant
 * in one of two ways: by its code through a linear scan, or by translating an object type, pay log
 * type or pay view type through a switch that returns the constant of the same name. Any input
 * without a matching constant yields null rather than an exception.
 */
package com.ixletor.legion.enums.money;

import com.ixletor.legion.enums.EnumObjectType;

/**
 * 作品 的 支付记录 类型  
 */
public enum EnumQueneType {
	TOPUP(1,"充值"),//充值  TOPUP
	DIVIDE(2,"分成"),//分成  DIVIDE
	DONATE(3,"捧场"),//捧场 打赏  DONATE
	REWARD(4,"全勤奖"),//奖励，用于全勤奖 REWARD
	NEWREWARD(5,"新书奖"),//新书奖
	FINISHREWARD(6,"完本奖"),
	SUBSIDY(7,"补贴"),//补贴 SUBSIDY 
	BONUS(8,"奖金"),//奖金 BONUS
	CASH(9,"提现(扣账户余额)"),//提现 CASH
	MAINTANCE(11,"保底"),	//保底 MAINTANCE
	TRANSFER(12,"转账充值(给用户账户)"),	//给用户账户
	OTHERS(13,"其它支付"),//其它支付
	BOOKREFUND(15,"作品退款"),//作品退款
	PRIZE(16,"奖品"),//奖品
	SHORTBUYOUT(17,"短篇稿酬"),//短篇稿酬
	LOTTERYAWARDS(18,"抽奖奖品"),//抽奖奖品
	OBJECTREFUND(19,"退款"),//退款
	REFUNDSUB(20,"退款核减"),//退款核减
	MAINTANCESUB(21,"保底核减"),//保底核减
	BILLPAY(22,"合作收入"),//合作收入
	BILLSETTLE(23,"合作收入结算"),//合作收入结算
	SHORT(24,"短篇结算"),//短篇结算
	DONATEKING(123,"捧场王"),
	PRINTSAWARD(124,"勤更奖"),
	NEW_AUTHOR_REWARD(25,"签约新人奖"),
	AGAIN_CONTRACT_REWARD(26,"完本续约奖")
	;

	private String desc;
	private int value;
	/**
	 * Holds DIVIDE and DONATE in one shared array; getApmentlist returns this same instance rather
	 * than a copy.
	 */
	private static EnumQueneType[] apmentlist = {DIVIDE,DONATE};
	EnumQueneType(int value,String desc){
		this.value = value;
		this.desc = desc;
	}
	public String getDesc() {
		return this.desc;
	}
	public int getValue(){
		return this.value;
	}
	public static EnumQueneType[] getApmentlist() {
		return apmentlist;
	}
	
	public static EnumQueneType getEnum(EnumObjectType objectType){
		// Only CASH and PRIZE translate, and any other object type falls through to null. A null
		// argument makes the switch throw NullPointerException.
		switch(objectType){
		case CASH:
			return CASH;
		case PRIZE:
			return PRIZE;
		}
		return null;
	}
	
	/**
	 * @MethodName : getEnum
	 * @method 返回项目支付 类型
	 *
	 * @params EnumPayLogType
	 * @return EnumQueneType
	 */
	public static EnumQueneType getEnum(EnumPayLogType payLogType){
		// Each listed case returns the constant of the same name. Constants not listed, such as
		// TOPUP or CASH, are never produced here, and their inputs fall through to null.
		switch(payLogType){
		case DIVIDE:
			return DIVIDE;
		case REWARD:
			return REWARD;
		case NEWREWARD:
			return NEWREWARD;
		case FINISHREWARD:
			return FINISHREWARD;
		case SUBSIDY:
			return SUBSIDY;
		case DONATE:
			return DONATE;
		case BONUS:
			return BONUS;
		case OTHERS:
			return OTHERS;
		case MAINTANCE:
			return MAINTANCE;
		case SHORTBUYOUT:
			return SHORTBUYOUT;
		case REFUNDSUB:
			return REFUNDSUB;
		case MAINTANCESUB:
			return MAINTANCESUB;
		case BILLPAY:
			return BILLPAY;
		case BILLSETTLE:
			return BILLSETTLE;
		case SHORT:
			return SHORT;
		case DONATEKING:
			return DONATEKING;
		case PRINTSAWARD:
			return PRINTSAWARD;
		case NEW_AUTHOR_REWARD:
			return NEW_AUTHOR_REWARD;
		case AGAIN_CONTRACT_REWARD:
			return AGAIN_CONTRACT_REWARD;
		
		}
		return null;
	}
	
	/**
	 * @MethodName : getEnum
	 * @method 返回项目支付视图 类型
	 *
	 * @params EnumPayViewType
	 * @return EnumQueneType
	 */
	public static EnumQueneType getEnum(EnumPayViewType payLogType){
		switch(payLogType){
		case TOPUP:
			return TOPUP;
		case DIVIDE:
			return DIVIDE;
		case REWARD:
			return REWARD;
		case NEWREWARD:
			return NEWREWARD;
		case FINISHREWARD:
			return FINISHREWARD;
		case MAINTANCE:
			return MAINTANCE;
		case DONATE:
			return DONATE;
		case OTHERS:
			return OTHERS;
		}
		return null;
	}
	
	/**
	 * 根据值返回操作
	 * @param type
	 */
	public static EnumQueneType getEnum(int type){
		// Codes are not contiguous, so lookup goes by value rather than ordinal. For example, 123
		// returns DONATEKING, while 10 or 14 match no constant and return null.
		EnumQueneType[] status = EnumQueneType.values();
		for(int i=0;i<status.length;i++){
			if(status[i].getValue()==type)
				return status[i];
		}
		return null;	
	}
}
