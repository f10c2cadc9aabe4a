package com.ixletor.legion.msgcenter.web.vo;

public enum SendStatusEnum {

    /* 1=未发送; 2=发送成功; 3=手动停止; 4=发送失败; 5=部分发送成功*/
    WAIT_SEND(1), // 未发送

    SEND_SUCCESS(2), // 发送成功

    STOP(3), // 手动停止

    SEND_FAILD(4), // 发送失败

    SEND_PART_SUCCESS(5); //部分发送成功

    private int value;

    SendStatusEnum(int value) {
        this.value = value;
    }

    /**
     * Codes start at 1, so ordinal() cannot stand in for them. STOP is 3, not 2.
     */
    public int getValue() {
        return value;
    }
}
