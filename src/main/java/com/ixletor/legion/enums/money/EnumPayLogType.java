/*
 * Defines payment log types, each with a numeric code, a description, a flag of 1 or -1 and a
 * count. It also maps staff positions and queue types to these types. Lookups scan the constants
 * or switch on the input, and they return null when nothing matches.
 */
package com.ixletor.legion.enums.money;

import com.ixletor.legion.enums.accounts.EnumStaffPosition;

public enum EnumPayLogType
{
	DIVIDE(1, "稿酬分成", 1, 100000), EARNINGS(2, "转账支付", -1, 100000), REWARD(3, "全勤奖", 1, 100000)
	, TAX(4, "税金", -1, 10000), NEWREWARD(5, "新书奖", 1, 1), FINISHREWARD(6, "完本奖", 1, 1)
	, SUBSIDY(7, "补贴", 1, 100000), OTHERS(8, "其它支付", -1, 100000) , DONATE(9, "打赏", 1, 10000)
	, BONUS(10, "奖金", 1, 10000), MAINTANCE(11, "保底", 1, 100000), MAINTANCESUB(12, "保底核减", -1, 100000)
	, TRANSFER(13, "转充值", -1, 100000), SHORTBUYOUT(14,"短篇稿酬", 1, 10000), REFUNDSUB(15, "退款核减", -1, 10000), BILLPAY(20, "合作收入", 1, 10000)
	, BILLSETTLE(21, "合作收入结算", -1, 10000), SHORT(22, "短篇结算", 1, 10000),DONATEKING(23, "捧场王",1,31),
	PRINTSAWARD(24, "勤更奖",1,12), NEW_AUTHOR_REWARD(25, "签约新人奖",1,1), AGAIN_CONTRACT_REWARD(26, "完本续约奖",1,1);
	
	private int value;
	private String desc;
	/**
	 * Every constant sets this to either 1 or -1.
	 */
	private int flag;
	private int count;
	
	/**
	 * Builds a new array on each call. TEACHER and YYNOVEL_TEACHER get the same three types, any
	 * unlisted position gets null, and a null position throws NullPointerException in the switch.
	 */
	public static EnumPayLogType[] listTeacherObjs(EnumStaffPosition position)
	{
		switch (position)
		{
		case TEACHER:
			return new EnumPayLogType[]{SUBSIDY, BONUS, OTHERS};
		case TEACHER_MASTER:
		case MASTER:
		case FINANCIAL:
			return new EnumPayLogType[]{DIVIDE, REWARD, NEWREWARD, FINISHREWARD, SUBSIDY, DONATE, BONUS, OTHERS, REFUNDSUB, DONATEKING, PRINTSAWARD, NEW_AUTHOR_REWARD, AGAIN_CONTRACT_REWARD};
		case COPYRIGHT:
			return new EnumPayLogType[]{BILLSETTLE};
		case SHORT:
			return new EnumPayLogType[]{SHORT};
		case YYNOVEL_TEACHER:
			return new EnumPayLogType[]{SUBSIDY, BONUS, OTHERS};
		default:
			return null;
		}
	}

	/***
	 * 是否处理时间条件查询
	 */
	public boolean isDealTimeSearch(EnumPayLogType type)
	{
		// The result depends only on the argument: it is true for DIVIDE, REWARD, DONATE,
		// MAINTANCE and REFUNDSUB.
		if (type == DIVIDE || type == REWARD || type == DONATE || type == MAINTANCE || type == REFUNDSUB)
			return true;
		return false;
	}
	EnumPayLogType(int value, String desc, int flag, int count)
	{
		this.value = value;
		this.desc = desc;
		this.flag = flag;
		this.count = count;
	}

	public String getDesc()
	{
		return desc;
	}

	public int getValue()
	{
		return value;
	}

	public int getFlag()
	{
		return flag;
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * getEnum(22) returns SHORT; no constant has code 16, so getEnum(16) returns null.
	 */
	public static EnumPayLogType getEnum(int type)
	{
		EnumPayLogType[] status = EnumPayLogType.values();
		for (int i = 0; i < status.length; i++)
		{
			if (status[i].getValue() == type)
			{
				return status[i];
			}
		}
		return null;
	}

	/**
	 * Only DIVIDE and DONATE have a counterpart here; every other queue type returns null.
	 */
	public static EnumPayLogType getEnum(EnumQueneType type)
	{
		switch (type)
		{
			case DIVIDE:
				return EnumPayLogType.DIVIDE;
			case DONATE:
				return EnumPayLogType.DONATE;
			default:
				return null;
		}
	}

}
