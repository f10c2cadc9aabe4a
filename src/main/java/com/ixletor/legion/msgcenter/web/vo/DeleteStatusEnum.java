/*
 * Pairs the deleted and not-deleted states with the Boolean flag each is stored as.
 */
package com.ixletor.legion.msgcenter.web.vo;

public enum DeleteStatusEnum {

    HAS_DELETE(true), NOT_DELETE(false);

    private Boolean value;

    DeleteStatusEnum(Boolean value) {
        this.value = value;
    }

    public Boolean getValue() {
        return value;
    }
}
