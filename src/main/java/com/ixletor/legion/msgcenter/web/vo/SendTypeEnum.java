/*
 * Send mode codes: 1 schedules the message for later, 2 sends it at once.
 */
package com.ixletor.legion.msgcenter.web.vo;

public enum SendTypeEnum {

    /* 1=定时发送; 2=立即发送 */
    DELAYED_SENDING(1), // 定时发送

    SEND_IMMEDIATELY(2); // 立即发送

    private int value;

    SendTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
