/*
 * Lifecycle states numbered 1 to 5, each with a Chinese label: unpublished, waiting, underway,
 * discontinued and done. getEnum maps a number back to its state.
 */
package com.ixletor.legion.enums;

public enum EnumStatusType {
    UNPUBLISHED(1, "尚未发布"),
    WAITING(2, "尚未进行"),
    UNDERWAY(3, "正在进行"),
    DISCONTINUE(4, "中止"),
    DONE(5, "已完成")
    ;


    private int value;
    private String name;

    public int getValue() {
        return this.value;
    }

    /**
     * Returns the Chinese label. Enum.name() is separate and still returns the constant
     * identifier, such as DONE.
     */
    public String getName() {
        return name;
    }

    private EnumStatusType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * 0, negative numbers and anything above 5 return null.
     */
    public static EnumStatusType getEnum(int value) {
        EnumStatusType[] enums = EnumStatusType.values();
        for (EnumStatusType e : enums) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }
}
