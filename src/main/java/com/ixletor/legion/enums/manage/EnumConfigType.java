/*
 * Classifies configuration entries by byte type code and splits them into two groups,
 * staticConfigs and redisConfigs. isStatic tests membership in the static group, and getEnum maps
 * a stored code back to its constant.
 */
package com.ixletor.legion.enums.manage;

public enum EnumConfigType {

	SYSTEM_CONFIG((byte)1,"系统配置"),
	STATUS_CONFIG((byte)2,"状态配置"),
	RESERVED((byte)3,"保留字"),
	PINYIN((byte)4,"拼音"),
	ADVERT((byte)5,"广告敏感词"),
	COOPERATION((byte)6,"对外合作"),
	;

	private String desc;
	private byte value;

	/**
	 * The two groups are disjoint and together cover all six constants: codes 1 and 6 are static,
	 * codes 2 to 5 are redis.
	 */
	private static EnumConfigType[] staticConfigs = new EnumConfigType[]{SYSTEM_CONFIG,COOPERATION};
	private static EnumConfigType[] redisConfigs = new EnumConfigType[]{STATUS_CONFIG,RESERVED,PINYIN,ADVERT};

	EnumConfigType(byte value ,String desc) {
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
	 * Returns the array itself, so writing into it changes the group that isStatic checks.
	 */
	public static EnumConfigType[] getStaticConfigs() {
		return staticConfigs;
	}

	public static EnumConfigType[] getRedisConfigs() {
		return redisConfigs;
	}

	/**
	 * Compares by value code; a null type throws NullPointerException at getValue.
	 */
	public static boolean isStatic(EnumConfigType type){
		for (EnumConfigType config : staticConfigs) {
			if (type.getValue() == config.getValue()) return true;
		}
		return false;
	}
	
	/**
	 * Returns null for a code with no constant, such as 0 or 7.
	 */
	public static EnumConfigType getEnum(byte type){
		EnumConfigType[] status = EnumConfigType.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getValue() == type) {
				return status[i];
			}
		}
		return null;
	}
	
}
