/*
 * Lists book grades, each with a byte code, an EnumPayLogType, a label, a price and two more
 * numbers, maxWords and subMoney. The REWARD grades carry the word and money figures. The
 * MAINTANCE grades have prices 6 to 15 and zero for both. getEnum(byte) maps a stored code back to
 * a grade, and getEnum(EnumPayLogType) collects the grades for one pay type, always adding NONE.
 */
package com.ixletor.legion.enums.writing;

import com.ixletor.legion.enums.money.EnumPayLogType;

import java.util.ArrayList;
import java.util.List;

public enum EnumBookGradeType {
	NONE((byte) 0, null, "NONE", 0, 0, 0),
	ORDINARY((byte) 1, EnumPayLogType.REWARD, "普通级", 0, 0, 0),
	B2012((byte) 2, EnumPayLogType.REWARD, "B级(2012)", 6, 15000, 36),
	A2012((byte) 3, EnumPayLogType.REWARD, "A级(2012)", 9, 15000, 36),
	OLD((byte) 4, EnumPayLogType.REWARD, "旧版", 0, 10000, 36),

	A((byte) 5, EnumPayLogType.REWARD, "A级", 9, 15000, 108),
	C((byte) 6, EnumPayLogType.REWARD, "C级", 4, 15000, 36),
	B((byte) 7, EnumPayLogType.REWARD, "B级", 6, 15000, 72),
	S((byte) 8, EnumPayLogType.REWARD, "S级", 12, 15000, 72),

	/**
	 * Codes jump from 8 to 11, so getEnum((byte) 9) and getEnum((byte) 10) return null.
	 */
	SIX((byte) 11, EnumPayLogType.MAINTANCE, "6元", 6, 0, 0),
	EIGHT((byte) 12, EnumPayLogType.MAINTANCE, "8元", 8, 0, 0),
	TEN((byte) 13, EnumPayLogType.MAINTANCE, "10元", 10, 0, 0),
	
	TWELEVE((byte) 14, EnumPayLogType.MAINTANCE, "12元", 12, 0, 0),
	FIFTH((byte) 15, EnumPayLogType.MAINTANCE, "15元", 15, 0, 0);

	private byte value;
	private String desc;
	private int price;
	private EnumPayLogType payType;
	private int maxWords;
	private int subMoney;

	private EnumBookGradeType(byte value, EnumPayLogType payType, String desc,
			int price, int maxWords, int subMoney) {
		this.value = value;
		this.desc = desc;
		this.price = price;
		this.payType = payType;
		this.maxWords = maxWords;
		this.subMoney = subMoney;
	}

	public byte getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	public int getPrice() {
		return price;
	}

	public int getMaxWords() {
		return maxWords;
	}

	public int getSubMoney() {
		return subMoney;
	}

	public EnumPayLogType getPayType() {
		return payType;
	}

	/**
	 * Returns null for any code not declared above, so callers must handle a missing grade.
	 */
	public static EnumBookGradeType getEnum(byte type) {
		EnumBookGradeType[] status = EnumBookGradeType.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getValue() == type) {
				return status[i];
			}
		}
		return null;
	}

	// NONE has no pay type and is included for every type
	public static EnumBookGradeType[] getEnum(EnumPayLogType type) {
		List<EnumBookGradeType> list = new ArrayList<EnumBookGradeType>();
		for (EnumBookGradeType g : EnumBookGradeType.values()) {
			// With a null type only NONE passes, giving a one-element array. With REWARD the
			// result is NONE plus the eight REWARD grades, in declaration order.
			if (g.getPayType() == type || g.getPayType() == null) {
				list.add(g);
			}
		}

		// Sized exactly to the list, so toArray fills this array in place rather than allocating
		// another.
		EnumBookGradeType[] rs = new EnumBookGradeType[list.size()];
		list.toArray(rs);
		return rs;
	}

}
