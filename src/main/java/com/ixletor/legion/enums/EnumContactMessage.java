/*
 * Each constant pairs a numeric result code from 1 to 32 with its message text. The codes cover
 * follow, blacklist, follow-group and message-deletion outcomes, and getEnum turns a number back
 * into its constant.
 */
package com.ixletor.legion.enums;

/**
 * 关注、黑名单、分组及消息操作的返回信息
 * 
 */
public enum EnumContactMessage {
	// 关注系统 返回1~4
	/** 关注成功 */
	ADD_FOLLOW_SUCC(1, "关注成功"),
	/** 关注失败 */
	ADD_FOLLOW_FAIL(2, "关注失败"),
	/** 取消关注 */
	DEL_FOLLOW_SUCC(3, "关注取消"),
	/** 未关注 */
	FOLLOW_NONE(4, "未曾关注"),
	/** 黑名单系统 返回5~9 */
	/** 已在黑名单中 */
	MY_BASTARD(5, "已列入黑名单"),
	/** 加入黑名单成功 */
	ADD_BASTARD_SUCC(6, "加入黑名单成功"),
	/** 加入黑名单失败 */
	ADD_BASTARD_FAIL(7, "加入黑名单失败"),
	/** 取消黑名单成功 */
	DEL_BASTARD_SUCC(8, "黑名单取消"),
	/** 未在黑名单中 */
	BASTARD_NONE(9, "未在黑名单中"),
	/** 用户不存在 */
	PEOPLE_NONE(10, "用户不存在"),
	/** 关注分组表 */
	FOLLOW_TAG_NONE(11, "分组不存在"),
	/**
	 * Follow-group codes run from 11 to 22 and give success and failure outcomes for modifying,
	 * adding and deleting groups, and for assigning or removing a group.
	 */
	MODIFY_FOLLOW_TAG_SUCC(12, "分组修改成功"),
	MODIFY_FOLLOW_TAG_FAIL(13, "分组修改失败"),
	MODIFY_FOLLOW_TAG_SAME(14, "分组名不可重复"),
	ADD_FOLLOW_TAG_SUCC(15, "分组添加成功"),
	ADD_FOLLOW_TAG_FAIL(16, "分组添加失败"),
	DEL_FOLLOW_TAG_SUCC(17, "分组删除成功"),
	DEL_FOLLOW_TAG_FAIL(18, "分组删除失败"),
	ADD_FOLLOW_TAG_RELAT_SUCC(19, "设置分组成功"),
	ADD_FOLLOW_TAG_RELAT_FAIL(20, "设置分组失败"),
	DEL_FOLLOW_TAG_RELAT_SUCC(21, "取消分组成功"),
	DEL_FOLLOW_TAG_RELAT_FAIL(22, "取消分组失败"),
	/** 讯息删除系统 23-30 */
	DEL_MESSAGE_SUCC(23, "删除消息成功"),
	DEL_MESSAGE_FAIL(24, "删除消息失败"),
	DEL_CONVERSE_SUCC(25, "删除对话成功"),
	DEL_CONVERSE_FAIL(26, "删除对话失败"),
	DEL_TWITTER_SUCC(27, "删除微博成功"),
	DEL_TWITTER_FAIL(28, "删除微博失败"),
	DEL_EVENT_SUCC(29, "删除动态成功"),
	DEL_EVENT_FAIL(30, "删除动态失败"),
	/** @me删除 31-32 */
	DEL_ATME_SUCC(31, "删除@我成功"),
	DEL_ATME_FAIL(32, "删除@我失败"),;

	private String desc;
	private int value;

	EnumContactMessage(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose code matches. An
	 * unknown code such as 0 or 33 returns null.
	 */
	public static EnumContactMessage getEnum(int type) {
		EnumContactMessage[] status = EnumContactMessage.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getValue() == type) {
				return status[i];
			}
		}
		return null;
	}
}
