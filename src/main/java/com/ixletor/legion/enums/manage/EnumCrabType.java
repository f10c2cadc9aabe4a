/*
 * Tags crab targets with byte codes 1, 2 and 4, each a distinct bit, and maps a code back to its
 * constant.
 */
package com.ixletor.legion.enums.manage;

public enum EnumCrabType {
    文章((byte)1),评论((byte)2),用户((byte)4);
    private byte type;

    /**
     * Prints 1 and 3, because ORing 1 into a value whose low bit is already set leaves it
     * unchanged.
     */
    public static void main(String[] args) {
        int a = 1;
        int b = 3;
        System.out.println(a | 1);
        System.out.println(b | 1);
    }

    EnumCrabType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Matches exact codes only, so a combined value such as 3 returns null.
     */
    public static EnumCrabType getEnum(byte i) {
        for (EnumCrabType enumCrabType : EnumCrabType.values()) {
            if (enumCrabType.getType() == i){
                return enumCrabType;
            }
        }
        return null;
    }
}
