/*
 * Target operating system codes: 1 for all, 2 for Android, 3 for iOS.
 */
package com.ixletor.legion.msgcenter.web.vo;

public enum OSEnum {

    /* 1=全部; 2=安卓; 3=IOS */
    BOTH(1), ANDROID(2), IOS(3);

    private int value;

    public int getValue() {
        return value;
    }

    OSEnum(int value) {
        this.value = value;
    }

    /**
     * This lookup never returns null: any other code, such as 0 or 4, falls back to BOTH.
     */
    public static OSEnum getInstance(int value) {
        if (value == 1) {
            return BOTH;
        } else if (value == 2) {
            return ANDROID;
        } else if (value == 3) {
            return IOS;
        } else {
            return BOTH;
        }
    }
}
