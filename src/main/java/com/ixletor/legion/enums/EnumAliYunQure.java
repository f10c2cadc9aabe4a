/*
 * Maps push-type string codes to enum constants, each carrying a description.
 */
package com.ixletor.legion.enums;

public enum EnumAliYunQure {
    /** 生成uuid */
	UUID_PUSH("push", "uuid生成"),
    /** 微信通知提醒 */
    WEIXIN_PUSH("push8", "微信通知提醒"),

    /** 生成唯一数字 */
    UNIQ_TIMESTEMP("push9", "生成唯一数字"),
    ;

	private String desc;
    private String value;

    EnumAliYunQure(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    EnumAliYunQure() {
    }

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }
    /**
     * Linear scan comparing each stored code with equals, so an unknown or null code returns null.
     */
    public static EnumAliYunQure getEnum(String type) {
        EnumAliYunQure[] status = EnumAliYunQure.values();
        for (int i = 0; i < status.length; i++) {
            if (status[i].getValue().equals(type)) {
                return status[i];
            }
        }
        return null;
    }

}
