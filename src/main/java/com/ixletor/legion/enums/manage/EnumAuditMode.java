/*
 * Defines audit modes keyed by byte codes 1 to 4, and getMode turns a stored byte back into its
 * constant.
 */
package com.ixletor.legion.enums.manage;

public enum EnumAuditMode {
    先发后审((byte)1),
    不予审核((byte)2),
    先审后发((byte)3),
    免审核((byte)4);

    private byte value;

    public byte getValue() {
        return value;
    }

    /**
     * The constant is shared across the JVM, so changing its code here also changes what getMode
     * matches.
     */
    public void setValue(byte value) {
        this.value = value;
    }

    EnumAuditMode(byte mode){
        this.value = mode;
    }

    /**
     * Returns null for any byte outside 1 to 4.
     */
    public static EnumAuditMode getMode(byte b){
        EnumAuditMode[] modes = EnumAuditMode.values();
        for (EnumAuditMode mode : modes) {
            if (b==mode.value){
                return mode;
            }
        }
        return null;
    }

    public static void main(String[] args) {
        System.out.println(EnumAuditMode.不予审核.name());
    }
}
