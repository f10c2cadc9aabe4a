/*
 * Describes each kind of payment record view with a code, a description and a sign flag. Each view
 * also holds the pieces needed to query it: a table name, expressions for the type and the money,
 * the type code that goes with that expression, user and object expressions, and a status
 * condition. The lookups turn object types, author cash types and queue types into these views.
 * isUserType tells whether a view belongs to a fixed user-side group. Type codes are read from
 * other enums while the constants are built.
 */
package com.ixletor.legion.enums.money;

import com.ixletor.legion.enums.EnumObjectType;

public enum EnumPayViewType
{
	/**
	 * UPayment rows pair the expression type with a queue type code and use money*100 as the money
	 * expression.
	 */
	TOPUP(1, "充值", 1, "UPayment", "type", "money*100", EnumQueneType.TOPUP.getValue(), "c.id.userId", "c.id.objectIt",  " AND status=0"),
	
	/**
	 * Consume rows pair MOD(objectIt, 10000) with an object type code. Some, such as BUYCHAPTER,
	 * prefix the alias c on every expression and on status; others, such as BUYDONATE, use bare
	 * id.objectIt, price and status.
	 */
	BUYCHAPTER(2, "购买章节", -1, "Consume", "MOD(c.id.objectIt, 10000)", "c.price", EnumObjectType.CHAPTER.getValue(), "c.id.userId", "c.id.objectIt", " AND c.status=0"),
	BUYDONATE(3, "捧场作品", -1, "Consume", "MOD(id.objectIt, 10000)", "price", EnumObjectType.DONATE.getValue(), "c.id.userId", "c.id.objectIt", " AND status=0"),
	GIVEBONUS(4, "奖励精评", -1, "Consume", "MOD(id.objectIt, 10000)", "price", EnumObjectType.REVIEW.getValue(), "c.id.userId", "c.id.objectIt", " AND status=0"),
	
	LOTTERYAWARDS(5, "抽奖奖品", 1, "UPayment","type", "money*100", EnumQueneType.LOTTERYAWARDS.getValue(),"c.id.userId", "c.id.objectIt",  " AND status=0"),
	
	BOOKREFUND(6, "作品退款", 1, "UPayment", "type", "money*100", EnumQueneType.BOOKREFUND.getValue(), "c.id.userId", "c.id.objectIt",  " AND status=0"),
	BUYPRIZE(7, "发奖品", -1, "Consume", "MOD(id.objectIt, 10000)", "price", EnumObjectType.PRIZE.getValue(), "c.id.userId", "c.id.objectIt",  " AND status=0"),
	PRIZE(8, "奖品", 1, "UPayment", "type", "money*100", EnumQueneType.PRIZE.getValue(),"c.id.userId", "c.id.objectIt",  " AND status=0"),
	OBJECTREFUND(9, "退款", 1, "UPayment", "type", "money*100", EnumQueneType.OBJECTREFUND.getValue(), "c.id.userId", "c.id.objectIt",  " AND status=0"),
	
	/**
	 * APayment rows use money unchanged as the money expression and take their codes from queue
	 * types.
	 */
	DIVIDE(10, "稿酬分成", 1, "APayment", "type", "money", EnumQueneType.DIVIDE.getValue(), "c.id.userId", "c.id.objectIt",  " AND status=0"),
	DONATE(11, "捧场收益", 1, "APayment", "type", "money", EnumQueneType.DONATE.getValue(), "c.id.userId", "c.id.objectIt",  " AND status=0"),
	REWARD(12, "全勤奖", 1, "APayment", "type", "money", EnumQueneType.REWARD.getValue(), "c.id.userId", "c.id.objectIt",  " AND status=0"),
	NEWREWARD(13, "新书奖", 1, "APayment", "type", "money", EnumQueneType.NEWREWARD.getValue(), "c.id.userId", "c.id.objectIt",  " AND status=0"),
	FINISHREWARD(14, "完本奖", 1, "APayment", "type", "money", EnumQueneType.FINISHREWARD.getValue(), "c.id.userId", "c.id.objectIt",  " AND status=0"),
	MAINTANCE(15, "保底", 1, "APayment", "type", "money", EnumQueneType.MAINTANCE.getValue(), "c.id.userId", "c.id.objectIt",  " AND status=0"),
	/**
	 * Cash rows read AuthorCash with CONVERT(type,SIGNED), take the user from c.userId and use the
	 * literal 0 as the object expression. Their condition is built once at class load, from " AND
	 * payStatus=" followed by the value of EnumPayStatus.PAY.
	 */
	CASH(16, "提现", -1, "AuthorCash", "CONVERT(type,SIGNED)", "money", EnumAuthorCashType.CASH.getValue(), "c.userId", "0", " AND payStatus=" + EnumPayStatus.PAY.getValue()),
	TRANSFER(17, "转账（充值）", -1, "AuthorCash", "CONVERT(type,SIGNED)", "money", EnumAuthorCashType.TRANSFER.getValue(),"c.userId", "0", " AND payStatus=" + EnumPayStatus.PAY.getValue()),
	BONUS(18, "奖金", 1, "APayment", "type", "money", EnumQueneType.BONUS.getValue(), "c.id.userId", "c.id.objectIt",  " AND status=0"),
	OTHERS(19, "其它支付", -1, "APayment", "type", "money", EnumQueneType.OTHERS.getValue(), "c.id.userId", "c.id.objectIt",  " AND status=0"),
	BUY_ALL_BOOK(20, "购买作品", -1, "Consume", "MOD(id.objectIt, 10000)", "price", EnumObjectType.BOOK.getValue(), "c.id.userId", "c.id.objectIt", " AND status=0"),
	BUY_ALL_BOOK_TICK(21, "阅读券购买作品", -1, "Consume", "MOD(c.id.objectIt, 10000)", "c.price", EnumObjectType.MOTIETICKET_BOOK.getValue(), "c.id.userId", "c.id.objectIt",  " AND c.status=0"),

	BUY_CHAPTER_TICK(22, "阅读券购买章节", -1, "Consume", "MOD(c.id.objectIt, 10000)", "c.price", EnumObjectType.MOTIETICKET.getValue(), "c.id.userId", "c.id.objectIt",  " AND c.status=0"),
	BOOK_PACK(23, "书包", -1, "Consume", "MOD(c.id.objectIt, 10000)", "c.price", EnumObjectType.BOOK_PACK.getValue(), "c.id.userId", "c.id.objectIt",  " AND c.status=0"),
	
	;
	/**
	 * Every constant sets flag to either 1 or -1.
	 */
	private String desc;
	private int value;
	private int flag;

	/**
	 * statusStr always begins with " AND", so it can follow other conditions. type holds the code
	 * from EnumQueneType, EnumObjectType or EnumAuthorCashType that goes with typeStr.
	 */
	private String table;
	private String typeStr;
	private String moneyStr;
	private int type;
	private String userIdStr;
	private String objectItStr;
	private String statusStr;
	
	/**
	 * Twelve user-side views. The author payment views, CASH, TRANSFER and BOOK_PACK are outside
	 * this group.
	 */
	private static EnumPayViewType[] userTypes = new EnumPayViewType[]{TOPUP, BUYCHAPTER, BUYDONATE, GIVEBONUS, BOOKREFUND, BUYPRIZE, PRIZE, OBJECTREFUND, LOTTERYAWARDS, BUY_ALL_BOOK,BUY_ALL_BOOK_TICK,BUY_CHAPTER_TICK};
	private EnumPayViewType(int value, String desc, int flag, String table, String typeStr, String moneyStr, int type, String userIdStr, String objectItStr, String statusStr)
	{
		this.value = value;
		this.desc = desc;
		this.flag = flag;
		this.table = table;
		this.typeStr = typeStr;
		this.moneyStr = moneyStr;
		this.type = type;
		this.userIdStr = userIdStr;
		this.objectItStr = objectItStr;
		this.statusStr = statusStr;
	}
	
	
	public String getDesc()
	{
		return desc;
	}

	public String getObjectItStr() {
		return objectItStr;
	}


	public String getStatusStr() {
		return statusStr;
	}


	public String getUserIdStr() {
		return userIdStr;
	}


	public int getValue()
	{
		return value;
	}
	
	public int getFlag()
	{
		return flag;
	}
	
	public String getMoneyStr() {
		return moneyStr;
	}


	public String getTypeStr() {
		return typeStr;
	}


	public String getTable() {
		return table;
	}


	public int getType() {
		return type;
	}
	


	/**
	 * The codes run from 1 to 23 with no gaps, so getEnum(0) or getEnum(24) returns null.
	 */
	public static EnumPayViewType getEnum(int type)
	{
		EnumPayViewType[] status = EnumPayViewType.values();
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
	 * A null type returns null before the switch, which would otherwise throw. MOTIETICKET maps to
	 * BUY_CHAPTER_TICK and MOTIETICKET_BOOK to BUY_ALL_BOOK_TICK; any object type not listed
	 * returns null.
	 */
	public static EnumPayViewType getEnum(EnumObjectType type)
	{
		if (type == null) return null;
		
		switch (type)
		{
		case CHAPTER:
			return EnumPayViewType.BUYCHAPTER;
		case DONATE:
			return EnumPayViewType.BUYDONATE;
		case REVIEW:
			return EnumPayViewType.GIVEBONUS;
		case PRIZE:
			return EnumPayViewType.BUYPRIZE;
		case BOOK:
			return EnumPayViewType.BUY_ALL_BOOK;
		case MOTIETICKET:
			 return EnumPayViewType.BUY_CHAPTER_TICK;
		case MOTIETICKET_BOOK:
			 return EnumPayViewType.BUY_ALL_BOOK_TICK;
		case BOOK_PACK:
			return EnumPayViewType.BOOK_PACK;
		default:
			return null;
		}
	}
	
	/**
	 * Here a null argument throws NullPointerException in the switch; any cash type other than
	 * CASH or TRANSFER returns null.
	 */
	public static EnumPayViewType getEnum(EnumAuthorCashType type)
	{
		switch (type)
		{
		case CASH:
			return EnumPayViewType.CASH;
		case TRANSFER:
			return EnumPayViewType.TRANSFER;
		default:
			return null;
		}
	}
	/**
	 * Maps fourteen queue types by name, including TRANSFER and CASH to the AuthorCash views. Any
	 * other queue type returns null, and a null argument throws.
	 */
	public static EnumPayViewType getEnum(EnumQueneType type)
	{
		switch (type)
		{
		case DIVIDE:
			return EnumPayViewType.DIVIDE;
		case DONATE:
			return EnumPayViewType.DONATE;
		case REWARD:
			return EnumPayViewType.REWARD;
		case NEWREWARD:
			return EnumPayViewType.NEWREWARD;
		case FINISHREWARD:
			return EnumPayViewType.FINISHREWARD;
		case MAINTANCE:
			return EnumPayViewType.MAINTANCE;
		case TOPUP:
			return EnumPayViewType.TOPUP;
		case BONUS:
			return EnumPayViewType.BONUS;
		case TRANSFER:
			return EnumPayViewType.TRANSFER;
		case CASH:
			return EnumPayViewType.CASH;
		case BOOKREFUND:
			return EnumPayViewType.BOOKREFUND;
		case PRIZE:
			return EnumPayViewType.PRIZE;
		case OBJECTREFUND:
			return EnumPayViewType.OBJECTREFUND;
		case LOTTERYAWARDS:
			return EnumPayViewType.LOTTERYAWARDS;
		default:
			return null;
		}
	}
	
	/**
	 * Compares codes rather than references, which gives the same answer because each code is
	 * unique. isUserType(TOPUP) is true and isUserType(DIVIDE) is false; a null type throws
	 * NullPointerException.
	 */
	public static boolean isUserType(EnumPayViewType type)
	{
		for (EnumPayViewType pt : userTypes)
		{
			if (pt.getValue() == type.getValue())
				return true;
		}
		return false;
	}
	
	
	
}
