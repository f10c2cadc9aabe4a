/*
 * Lists report categories by byte codes 1 to 9 with Chinese labels. It resolves a code back to its
 * category and keeps a four-category subset in ixleTorBookExposureType.
 */
package com.ixletor.legion.enums.manage;

public enum EnumExposureType {

	AD((byte)1,"广告"), POLITICS((byte)2,"政治"),AV((byte)3,"色情"),WATER((byte)4,"注水"),ATTACK((byte)5,"攻击"),SEXFORCE((byte)6,"涉黄涉暴"),CENSURE((byte)7,"断章"),CHAPTERCONFUSED((byte)8,"章节错乱"),OTHER((byte)9,"其他");

	private String desc;
	private byte value;
	
	/**
	 * Holds codes 6 to 9 in order, and the getter returns this same array rather than a copy.
	 */
	public static EnumExposureType[] ixleTorBookExposureType = new EnumExposureType[]{SEXFORCE,CENSURE,CHAPTERCONFUSED,OTHER};

	EnumExposureType(byte value,String desc) {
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
	 * Scans values() linearly, so a code outside 1 to 9 returns null.
	 */
	public static EnumExposureType getEnum(byte type){
		EnumExposureType[] status = EnumExposureType.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getValue() == type) {
				return status[i];
			}
		}
		return null;
	}

	public static EnumExposureType[] getIxleTorBookExposureType() {
		return ixleTorBookExposureType;
	}
}
