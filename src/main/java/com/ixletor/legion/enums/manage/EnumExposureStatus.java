/*
 * Lists report-handling statuses keyed by byte, including negative codes for deletion (-1) and
 * malicious reports (-2). It resolves a code back to its status and keeps a four-status subset in
 * ixleTorBookExposureStatus.
 */
package com.ixletor.legion.enums.manage;

public enum EnumExposureStatus {

	WAIT((byte)0,"待审"), WARNING((byte)1,"警告"), REJECT((byte)2,"驳回对象"), DONE((byte)3,"已处理"),DELETE((byte)-1,"删除"),SHAM((byte)-2,"恶意举报"),WILLDO((byte)4,"待处理"),WONTDO((byte)5,"不予处理"),;

	private String desc;
	private byte value;
	
	/**
	 * Holds codes 0, 4, 3 and 5 in that order, and the getter returns this same array.
	 */
	public static EnumExposureStatus[] ixleTorBookExposureStatus = new EnumExposureStatus[]{WAIT,WILLDO,DONE,WONTDO};

	EnumExposureStatus(byte value, String desc) {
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
	 * Codes -2 through 5 each resolve to a status; any other code returns null.
	 */
	public static EnumExposureStatus getEnum(byte type){
		EnumExposureStatus[] status = EnumExposureStatus.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getValue() == type) {
				return status[i];
			}
		}
		return null;
	}

	public static EnumExposureStatus[] getIxleTorBookExposureStatus() {
		return ixleTorBookExposureStatus;
	}
}
