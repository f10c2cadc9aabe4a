/*
 * Jump targets used for navigation. Each has a numeric code, a Chinese label, a data template of
 * comma-separated key:placeholder pairs and an array of parameter names. With the Jackson OBJECT
 * shape, each constant is serialized as an object built from its getters instead of as its name.
 * getEnum resolves a code, and msgSkip lists the targets a user message type may use.
 */
package com.ixletor.legion.enums;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * 跳转类型
 *
 */
@JsonFormat(shape=JsonFormat.Shape.OBJECT)
public enum EnumSkipType{
	NULL(0,"无跳转","",null),
	MY_ACTIVITY(1,"我的活动","url:url",new String[]{"url"}),
	USER_BOOKSHELF(2,"用户书架","isRefresh:1",new String[]{"isRefresh"}),
	H5(3,"H5","url:url,title:title",new String[]{"url","title"}),
	MY_MESSAGE(4,"我的消息","",null),
	TICKET_LIST(5,"阅读券列表页","",null),
	READ_PAGE_BOOKSHELF(6,"阅读页（返回到书架）","bookId:id,bookName:name",new String[]{"bookId","bookName"}),
	READ_PAGE_HANDPICK(7,"阅读页（返回到精选）","bookId:id,bookName:name",new String[]{"bookId","bookName"}),
	COMMENT_PAGE(8,"评论回复页","bookId:id,commentId:id",new String[]{"commentId"}),
	BOOK_PACK_INDEX(9,"包月首页","bookId:id,sId:id",new String[]{"bookId","sId"}),
	BOOK_PACK_RECHARGE(10,"包月支付页","sId:id",new String[]{"sId"}),
	COMPLAINT_ADVICE(11,"意见反馈","",null),
	MY_ACCOUNT(12,"我的账户","",null),
	/**
	 * The code jumps from 12 to 14 here; no constant has 13, so getEnum(13) returns null.
	 */
	BOOKSHELF_HANDPICK_MINE(14,"书架，精选，我的","jumpType:type",new String[]{"jumpTypeIn"}),
	RANK_INDEX(15,"排行首页","",null),
	SORT_INDEX(16,"分类首页","",null),
	LIVE_INDEX(17,"直播首页","",null),
	MY_INFORMATION(18,"个人资料","",null),
	PHONE_NUMBER_BINDING(19,"手机号绑定","",null),
	SIGN(20,"签到","",null),
	RECHARGE(21,"充值","",null),
	BOOK_INFORMATION(22,"书籍详情","bookId:id",new String[]{"bookId"}),
	FREE_ZONE(23,"免费专区","title:title,url:url,isShowSearch:tag,type:3",new String[]{"title","urlIn","isShowSearch","type"}),
	CHAPTER_COMMENT(24,"章评","commentId:id",new String[]{"commentId"}),
	TASK_CENTRE(25,"任务中心","",null),
	BOOK_COMMENT(26, "书籍评论页", "bookId:id", null);
	
	/**
	 * 跳转编号
	 */
	private int value;
	/**
	 * 描述
	 */
	private String content;
	/**
	 * 跳转数据结果
	 */
	private String data;
	
	/**
	 * Parameter names for the target. Targets without parameters hold null rather than an empty
	 * array, so check for null before iterating.
	 */
	private String[] array;
	
	private EnumSkipType(int value, String content,String data,String[] array) {
		this.value = value;
		this.content = content;
		this.data = data;
		this.array = array;
	}

	public int getValue() {
		return value;
	}

	public String getContent() {
		return content;
	}

	public String getData() {
		return data;
	}
	
	public String[] getArray() {
		return array;
	}

	/**
	 * A code with no matching constant returns null.
	 */
	public static EnumSkipType getEnum(int value) {
		EnumSkipType[] enums = EnumSkipType.values();
		for (EnumSkipType e : enums) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * 用户消息跳转
	 */
	@SuppressWarnings("incomplete-switch")
	public static EnumSkipType[] msgSkip(int type) {
		// Message type 0 allows only NULL (no jump), type 1 allows seven in-app page targets, and
		// type 2 allows only H5. Any other type falls through the switch and returns null. Each
		// call builds a new array.
		switch (type) {
		case 0:
			return new EnumSkipType[] {NULL};
		case 1:
			return new EnumSkipType[] { RANK_INDEX, BOOKSHELF_HANDPICK_MINE, BOOK_INFORMATION, FREE_ZONE,
					RECHARGE, BOOK_PACK_INDEX, READ_PAGE_HANDPICK };
		case 2:
			return new EnumSkipType[] {H5};
		}
		return null;
	}
}
