package com.ixletor.legion.audit.constant;

/**
 * 审核相关的常量
 */
public final class AuditConstant {

    /**
     * 审核状态（书籍、章节的 inspectStatus），取值同 EnumInspectStatus
     */
    public static enum AuditStatusEnum {
        PASS_AUDIT((byte) 2, "审核通过");

        private byte value;
        private String desc;

        AuditStatusEnum(byte value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public byte getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }

    private AuditConstant() {
    }
}
