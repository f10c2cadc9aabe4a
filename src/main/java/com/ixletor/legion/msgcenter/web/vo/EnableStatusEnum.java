/*
 * Pairs the enabled and disabled states with the Boolean flag each is stored as.
 */
package com.ixletor.legion.msgcenter.web.vo;

public enum EnableStatusEnum {

    ENABLE(true), // 启用
    DISABLE(false); // 禁用

    private Boolean value;

    EnableStatusEnum(Boolean value) {
        this.value = value;
    }

    public Boolean getValue() {
        return value;
    }
}
