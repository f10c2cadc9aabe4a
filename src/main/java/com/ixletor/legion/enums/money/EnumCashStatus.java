/*
 * Gives each cash request state a byte code and a description, finds a state by its code, and
 * exposes two fixed groupings of the states.
 */
package com.ixletor.legion.enums.money;

public enum EnumCashStatus {

	REJECT((byte)-2, "责编驳回"), CANCLE((byte)-1, "用户取消"), WAIT((byte)0, "待责编审核"), PASSFIR((byte)2, "待主编审核"), 
	PASSSEC((byte)3, "待结算"), PAYED((byte)10, "已结算");

	private byte value;
	private String desc;

	/**
	 * Lists the states in order of progress, ending at PAYED; REJECT and CANCLE are not in it.
	 */
	private static EnumCashStatus[] progresslist = new EnumCashStatus[] {WAIT, PASSFIR, PASSSEC, PAYED};
	
	/**
	 * Uses the same order as progresslist but leaves out PAYED.
	 */
	private static EnumCashStatus[] isapplyedlist = new EnumCashStatus[] {WAIT, PASSFIR, PASSSEC};
	
	EnumCashStatus(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}
	
	/**
	 * Returns the shared array itself, so a write into it is seen by every later caller.
	 */
	public static EnumCashStatus[] getIsapplyedlist() {
		return isapplyedlist;
	}

	public static EnumCashStatus[] getProgresslist() {
		return progresslist;
	}

	public String getDesc() {
		return desc;
	}

	public byte getValue() {
		return value;
	}

	/**
	 * The codes are -2, -1, 0, 2, 3 and 10, so getEnum((byte)1) finds no state and returns null.
	 */
	public static EnumCashStatus getEnum(byte type) {
		EnumCashStatus[] status = EnumCashStatus.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getValue() == type) {
				return status[i];
			}
		}
		return null;
	}
	
}
