/*
 * Three message-type levels carrying the numbers 1, 2 and 3; LEVEL holds 3.
 */
package com.ixletor.legion.msgcenter.web.vo;

public enum MsgTypeLevelEnum {

    LEVEL1(1),

    LEVEL2(2),

    LEVEL(3);

    private int value;

    MsgTypeLevelEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
