/*
 * Defines the kinds of object the application tags records with. Each kind carries a byte code, a
 * display label, an optional action phrase and an optional entity class. Callers turn a stored
 * byte code back into a constant with getEnum, and they read fixed subsets of kinds through the
 * four static array accessors.
 */
package com.ixletor.legion.enums;

import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.festival.entity.Lottery;
import com.ixletor.legion.festival.entity.LotteryPrize;
import com.ixletor.legion.manage.entity.Apply;
import com.ixletor.legion.money.entity.AuthorCash;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.money.entity.ObjectRefundV2;
import com.ixletor.legion.money.entity.Prize;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.weidulm.entity.WeiDuUserAccount;
import com.ixletor.legion.weidulm.entity.WeiDuWithdraw;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeixinSpreadKeywords;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Broadcast;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.review.entity.Article;
import com.ixletor.legion.writing.review.entity.MemberItem;
import com.ixletor.legion.writing.review.entity.MemberItemUse;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.entity.Twitter;

/**
 * 对象类型
 */
public enum EnumObjectType {

	/**
	 * PEOPLE has an empty action phrase and a null class, so it has no mapped entity and
	 * getClassName fails on it.
	 */
	PEOPLE((byte) 1, "人", "", null),
	
	/**作品*/
	BOOK((byte) 2, "作品", "写了作品", Book.class),
	
	/**卷*/
	VOLUME((byte) 3, "卷", "", Volume.class),
	
	/**章节*/
	CHAPTER((byte) 4, "章节", "更新了章节", Chapter.class),
	
	/**文章*/
	ARTICLE((byte) 5, "文章", "写了文章", Article.class),
	
	/**评论*/
	REVIEW((byte) 6, "评论", "写了评论", Review.class),
	
	/**回复*/
	REPLY((byte) 7, "回复", "写了回复", Reply.class),
	
	/**微博*/
	TWITTER((byte) 8,"微博", "", Twitter.class),
	TEXT((byte) 9, "文本", "", null),
	CATEGORY((byte) 11, "标签分类", "", null),
	TAG((byte) 12, "标签", "", null),
	PAGECONTENT((byte)13, "页面元素","",null),
	TAGCATEGORY((byte) 14, "标签分类关联标签", "", null),
	
	CONTRACT((byte) 15,"签约", "", null),
	
	ACCESS((byte) 16, "路径", "", null),
	ROLE((byte) 17, "角色", "", null),
	GROUP((byte) 18, "小组", "创建了小组", null),
	TOPIC((byte) 19, "话题", "发表了话题", null),
	VOTE((byte) 20, "投票", "创建了投票", null),
	/**
	 * VOTE_OPTION shares code 20 with VOTE. getEnum scans in declaration order, so getEnum((byte)
	 * 20) returns VOTE and never reaches this constant.
	 */
	VOTE_OPTION((byte) 20, "选项", "", null),
	
	SITE((byte) 21, "小站", "创建了小站", null),
	CHANNEL((byte) 22, "频道", "创建了频道", null),
	THREAD((byte) 29, "帖子", "发了帖子", Thread.class),
	
	PAYLOG((byte) 30, "payLog", "", null),
	BROADCAST((byte) 38, "广播", "发了广播", Broadcast.class),
	DONATE((byte) 41, "打赏", "打赏了", Donate.class),
	CASH((byte) 49, "兑换", "兑换", AuthorCash.class),
	
	PRIZE((byte) 50, "奖品", "奖品", Prize.class),
	SHORT((byte) 55, "短篇文章", "短篇文章", Shorte.class),
	LOTTERYPRIZE((byte) 57, "用户奖品", "用户奖品", LotteryPrize.class),
	LOTTERY((byte) 58, "抽奖", "抽奖", Lottery.class),
	
	APPLY((byte) 60, "申请", "申请", Apply.class),
	ITEM_USE((byte) 61, "道具使用", "道具使用", MemberItemUse.class),
	OBJECT_REFUND((byte) 62, "退款", "退款", ObjectRefundV2.class),
	ITEM((byte) 63, "道具", "道具", MemberItem.class),
	BEILV((byte) 64, "倍率叠加", "倍率叠加", null),
	MOTIETICKET((byte) 65, "阅读券章", "阅读券章", null),
	PENGCHANG((byte) 66, "捧场积分", "捧场积分", null),
	TOPUP((byte) 67, "订单", "订单", null),
	MOTIETICKET_BOOK((byte) 68, "阅读券书", "阅读券书", null),
	/**
	 * SPECIAL_CHAPTER and SUBSECTION reuse Chapter.class, as CHAPTER does, so the class alone does
	 * not identify a single constant.
	 */
	SPECIAL_CHAPTER((byte) 69, "SC", "SC", Chapter.class),
	BOOK_NAME_IN_ZYQ((byte) 70, "最言情书名", "最言情书名", String.class),
	VIP_CARD((byte) 71, "vip卡", "vip卡", String.class),
	SUBSECTION((byte) 72, "章节段落", "评论段", Chapter.class),

	WEIXIN_SPREAD_PARTNER((byte) 73, "微信渠道渠道提供商", "微信渠道渠道提供商", WeixinSpreadPartner.class),
	WEIXIN_SPREAD_PLAN((byte) 74, "微信渠道推广计划", "微信渠道推广计划", WeixinSpreadPlan.class),
	WEIXIN_SPREAD_KEYWORDS((byte) 75, "微信推广关键字", "微信推广关键字", WeixinSpreadKeywords.class),
	WEIXIN_SPREAD_ACCOUNTS((byte) 76, "微信推广渠道", "微信推广渠道", WeiXinSpreadAccounts.class),
	BOOK_PACK((byte) 77, "书包", "书包", null),
	WEIXIN_RECOMMEND((byte) 78, "素材库", "素材库", WeiXinRecommend.class),
	WEIXIN_RECOMMEND_BASE((byte) 79, "基础素材库", "基础素材库", WeiXinRecommendTop.class),
	
	WEIDULM_WITHRAW((byte) 80, "新媒体提现", "新媒体提现", WeiDuWithdraw.class),
	
	RECHARGE((byte) 81, "充值", "双十一", null),

	WEIDULM_ACCOUNT((byte) 82, "新媒体账户微信提现失败次数", "新媒体账户微信提现失败次数", WeiDuUserAccount.class);

	
	/**
	 * Holds the phrase used when describing the creation of this object, or an empty string for
	 * types that have none.
	 */
	private String descCreate;
	private String desc;
	private byte value;
	/**
	 * Holds a raw Class, which is null for types with no mapped entity.
	 */
	private Class clazz;
	
	
	/**
	 * The switch has only a default branch, so every position gets a new array holding just BOOK.
	 * A null position throws NullPointerException when the switch reads it.
	 */
	public static EnumObjectType[] listEnumObjectType(EnumStaffPosition position){
		
		switch (position) {
		default:
			break;
		}
		
		return new EnumObjectType[]{
				BOOK 
		 };
	}
	
	/**
	 * Nothing here checks that codes are unique, and the VOTE and VOTE_OPTION pair shows that
	 * duplicates are accepted.
	 */
	private EnumObjectType(byte value, String desc, String descCreate, Class clazz) {
		this.value = value;
		this.desc = desc;
		this.descCreate = descCreate;
		this.clazz = clazz;
	}
	
	
	public String getDescCreate() {
		return descCreate;
	}
	public String getDesc() {
		return desc;
	}
	public byte getValue() {
		return value;
	}
	public Class getClazz() {
		return clazz;
	}
	
	/**
	 * Scans linearly over values(), which copies the constant array on each call. Codes are not
	 * contiguous (10 and 23 to 28, among others, are unused), so an unmatched code such as 10
	 * returns null, which callers must check for.
	 */
	public static EnumObjectType getEnum(byte type){
		EnumObjectType status[] = EnumObjectType.values();
		for(int i=0;i<status.length;i++){
			if(status[i].getValue() == type)
				return status[i];
		}
		return null;
	}
	
	/**
	 * Returns false for every argument, including null.
	 */
	public static boolean isUpdateTime(EnumObjectType type){
		return false;
	}
	
	/**
	 * inspectObjs and lookObjs list the same twelve constants in the same order, but they are
	 * separate arrays.
	 */
	private static EnumObjectType[] inspectObjs = new EnumObjectType[]{
		PEOPLE,
		BOOK,
		VOLUME,
		CHAPTER,
		ARTICLE,
		REVIEW,
		REPLY,
		
		TWITTER,
		GROUP,
		TOPIC,
		THREAD,
		BROADCAST
	};
	
	private static EnumObjectType[] lookObjs = new EnumObjectType[]{
		PEOPLE,
		BOOK,
		VOLUME,
		CHAPTER,
		ARTICLE,
		REVIEW,
		REPLY,
		
		TWITTER,
		GROUP,
		TOPIC,
		THREAD,
		BROADCAST
	};
	
	/**
	 * Compared with the inspect and look lists, this one leaves out PEOPLE, VOLUME, GROUP and
	 * BROADCAST and adds CASH.
	 */
	private static EnumObjectType[] exposureObjs = new EnumObjectType[]{
		BOOK,
		CHAPTER,
		ARTICLE,
		REVIEW,
		REPLY,
		TWITTER,
		TOPIC,
		THREAD,
		CASH
	};
	
	/**
	 * Shares its first eight entries, PEOPLE through TWITTER, with inspectObjs and then adds
	 * PAGECONTENT.
	 */
	private static EnumObjectType[] operationObjs = new EnumObjectType[]{
		
		PEOPLE,
		BOOK,
		VOLUME,		
		CHAPTER,		
		ARTICLE,
		REVIEW,
		REPLY,
		TWITTER,
		PAGECONTENT
	
	};
	
	
	
	/**
	 * These accessors return the shared static array itself rather than a copy. A caller that
	 * writes into it changes what every later caller sees.
	 */
	public static EnumObjectType[] inspectObj(){
		return inspectObjs;
	}
	
	public static EnumObjectType[] exposureObj(){
		return exposureObjs;
	}
	
	public static EnumObjectType[] lookObj(){
		return lookObjs;
	}
	
	public static EnumObjectType[] operationObj(){
		return operationObjs;
	}
	
	/**
	 * For example, VOTE_OPTION gives "vote_option".
	 */
	public String getLowerCaseName() {
		return this.name().toLowerCase();
	}

	/**
	 * Throws NullPointerException for any constant built with a null class, such as PEOPLE, TEXT
	 * or RECHARGE.
	 */
	public String getClassName() {
		return clazz.getName();
	}
	
}
