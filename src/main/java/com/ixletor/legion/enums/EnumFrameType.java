/*
 * Lists page layout types keyed by a frame string, each holding a JSON skeleton for that layout in
 * desc. getEnum looks a layout up by its string key.
 */
package com.ixletor.legion.enums;

public enum EnumFrameType {
    /** 一通栏 */
	FRAME_1("frame-1", "{\"framework\":[{\"type\":\"frame-1\",\"columns\":[{\"apps\":[]}]}]}"),
    /** 二栏 */
    FRAME_12("frame-12", "{\"framework\":[{\"type\":\"frame-12\",\"columns\":[{\"apps\":[]},{\"apps\":[]}]}]}"),
    /** 二栏 */
    FRAME_21("frame-21", "{\"framework\":[{\"type\":\"frame-21\",\"columns\":[{\"apps\":[]},{\"apps\":[]}]}]}"),
    /** 三栏 */
    FRAME_111("frame-111", "{\"framework\":[{\"type\":\"frame-111\",\"columns\":[{\"apps\":[]},{\"apps\":[]},{\"apps\":[]}]}]}"),
    /** 二栏（左右均等） */
    FRAME_11("frame-11", "{\"framework\":[{\"type\":\"frame-11\",\"columns\":[{\"apps\":[]},{\"apps\":[]}]}]}"),
    /**
     * The number of columns in each JSON skeleton equals the number of digits in its key, so
     * frame-111 has three empty apps arrays and frame-12 has two.
     */
    ;

    private String desc;
    private String value;

    EnumFrameType(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares keys with equals on the stored value, so an unknown or null key returns null.
     */
    public static EnumFrameType getEnum(String type) {
        EnumFrameType[] status = EnumFrameType.values();
        for (int i = 0; i < status.length; i++) {
            if (status[i].getValue().equals(type)) {
                return status[i];
            }
        }
        return null;
    }

}
