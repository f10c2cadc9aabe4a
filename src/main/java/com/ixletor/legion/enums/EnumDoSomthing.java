/*
 * Holds the single follow-up action type, a chapter-promotion redirect point with code 1.
 */
package com.ixletor.legion.enums;

/**
 * 附加操作：跳转网址
 * 枚举类型
 */
public enum EnumDoSomthing {

    RERECT_POINT(1,"章节推广跳转点")
    ;
    private final int value;
    private final String desc;

    EnumDoSomthing(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The byte argument is widened to int for the comparison, so getEnum((byte) 1) returns
     * RERECT_POINT and any other value returns null.
     */
    public static EnumDoSomthing getEnum(byte type) {
        EnumDoSomthing[] status = values();
        for (EnumDoSomthing statu : status) {
            if (statu.getValue() == type) {
                return statu;
            }
        }
        return null;
    }
}
