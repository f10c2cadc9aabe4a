/*
 * Pairs a one-byte code with a string label for each constant, and getEnum maps a byte back to its
 * constant. The codes run from 1 to 24 in declaration order with none repeated, so a lookup
 * matches at most one constant.
 */
package com.ixletor.legion.enums;

/**
 * redis  缓存类型
 */
  public enum EnumJedisPrefixType {


    /**
     * The casts are needed because Java does not narrow int literals to byte for constructor
     * arguments; every code here is well under the byte maximum of 127.
     */
    CHAPTERSERVICE((byte)1,"chapterservice"),
    SHELFSERVICE((byte)2,"shelfservice"),
    BOOKCONTROLLER((byte)3,"bookcontroller"),
    CONFIGSERVICE((byte)4,"configservice"),
    LOTTERYREDISSERVICE((byte)5,"lotteryredisservice"),
    MONEYREDISSERVICE((byte)6,"moneyredisservice"),
    JEDISFOLLOWSERVICE((byte)7,"jedisfollowservice"),
    RECOMMENDSERVICE((byte)8,"recommendservice"),
    ATTRIBUTESERVICE((byte)9,"attributeservice"),
    AUTHCODESERVICE((byte)10,"authcodeservice"),
    RANKSERVICE((byte)11,"rankservice"),
    BOOKSERVICE((byte)12,"bookservice"),
    JEDISREPLYSERVICE((byte)13,"jedisreplyservice"),
    JEDISREVIEWSERVICE((byte)14,"jedisreviewservice"),
    MEMBERMONTHLYSERVICE((byte)15,"memberMonthlyService"),
    USERSERVICE((byte)16,"userService"),
    SUBSECTIONREPLYSERVICE((byte)17,"subsectionReplyService"),
    WEIXININIT((byte)18,"weiXinInit"),
    CATALOGSSERVICE((byte)19,"catalogsService"),
    TEAMSERVICE((byte)20,"teamService"),
    USERTOOLTIP((byte)21,"usertooltip"),
    APPLETQUESTION((byte)22,"appletQuestion"),
    APPLETUSERBONUS((byte)23,"appletUserBonus"),
    WEIXINACCESSTOKEN((byte)24,"appletAccessToken");


    /**
     * Labels are kept exactly as written, mixing lowercase and camelCase, so String comparisons
     * against them are case-sensitive.
     */
    private String desc;
    private byte value;

    EnumJedisPrefixType(byte value,String desc) {
        this.value = value;
        this.desc = desc;
    }
    public String getDesc() {
        return desc;
    }
    public byte getValue() {
        return value;
    }
    /**
     * Linear scan of values(); a byte outside 1 to 24, such as 0 or 25, returns null.
     */
    public static EnumJedisPrefixType getEnum(byte type) {
        EnumJedisPrefixType[] status = EnumJedisPrefixType.values();
        for (int i = 0; i < status.length; i++) {
            if (status[i].getValue() == type) {
                return status[i];
            }
        }
        return null;
    }
}
