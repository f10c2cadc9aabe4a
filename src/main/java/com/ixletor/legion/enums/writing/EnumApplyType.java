/*
 * Lists kinds of application, each pairing a byte code with a Chinese label. getEnum turns a
 * stored byte back into a constant, and listEnumApplyType chooses which kinds a staff position may
 * review.
 */
package com.ixletor.legion.enums.writing;

import com.ixletor.legion.enums.accounts.EnumStaffPosition;

import java.util.ArrayList;
import java.util.List;

public enum EnumApplyType {
	
	SIGN((byte) 1, "作品签约"),
	FINISH((byte) 2, "申请完本"),
	PUBLISH((byte) 3, "千书出版"),
	FINISH_REWARD((byte) 4, "完本奖"),
	NEW_BOOK_REWARD((byte) 5, "新书奖"),
	NEW_AUTHOR_REWARD((byte) 7, "签约新人奖"),
	AGAIN_CONTRACT_REWARD((byte) 8, "完本续约奖"),
	/**
	 * AUTHOR has code 6 but is declared last, so values() order does not follow the numeric codes.
	 */
	AUTHOR((byte) 6, "作者信息");
	
	private String desc;
	private byte value;
	
	EnumApplyType(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public byte getValue() {
		return value;
	}
	
	/**
	 * Scans values() in declaration order and returns the first match, or null for an unknown code
	 * such as 9.
	 */
	public static EnumApplyType getEnum(byte type) {
		EnumApplyType[] status = EnumApplyType.values();
		for (int i = 0; i < status.length; i++) {
			if(status[i].getValue() == type)
				return status[i];
		}
		return null;
	}
	
	/**
	 * 根据用户职位返回审核项列表
	 */
	public static List<EnumApplyType> listEnumApplyType(EnumStaffPosition position) {
		List<EnumApplyType> list = new ArrayList<>();
		// A null position throws NullPointerException here.
		switch (position) {
		case TEACHER:
			list.add(EnumApplyType.FINISH);
			break;
		case PUBLISH:
			list.add(EnumApplyType.PUBLISH);
			break;
		case TEACHER_MASTER:
			list.add(EnumApplyType.FINISH);
			break;
		// MASTER is the only position that gets more than one kind, four in all.
		case MASTER:
			list.add(EnumApplyType.FINISH);
			list.add(EnumApplyType.PUBLISH);
			list.add(EnumApplyType.FINISH_REWARD);
			list.add(EnumApplyType.NEW_BOOK_REWARD);
			break;

		// Other positions get an empty list; SIGN, AUTHOR, NEW_AUTHOR_REWARD and
		// AGAIN_CONTRACT_REWARD are never returned.
		default:
			break;
		}
		return list;
	}
}
