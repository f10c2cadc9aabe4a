/*
 * Maps integer codes to group member and topic moderation actions, each with a Chinese label;
 * getEnum turns a stored code back into its constant by scanning values() in declaration order.
 */
package com.ixletor.legion.enums;

/**
 * 圈子用户操作表达类型
 */
public enum EnumGroupOperateType {

    DELETEMEMBER(1,"删除成员"),
    PASSINVITE(2,"通过邀请"),
    REFUSEINVITE(3,"拒绝邀请"),
    APPLYPASS(2,"通过申请"),
    EFUSEAPPLYR(3,"拒绝申请"),
    ADMINTOMEMBER(6,"将管理员调为成员"),
    MEMBERTOADMIN(7,"成员提拔为管理员"),
    FORBIDON(8,"封禁成员"),
    DELETETOPIC(9,"删除话题"),
    LOCKTOPIC(10,"封禁话题"),
    UNLOCKTOPIC(11,"解除封禁话题"),
    TOPTOPIC(12,"置顶话题"),
    UNTOPTOPIC(13,"取消置顶话题"),
    UNDELETETOPIC(14,"回收话题"),
    UNFORBIDON(15,"解禁成员"),
    DELETEREPLY(16,"删除话题回应"),
    BESTTOPIC(17,"精华话题"),
    UNBESTTOPIC(18,"取消精华");


    private int value;
    private String desc;


    EnumGroupOperateType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }
    public String getDesc() {
        return desc;
    }
    public int getValue() {
        return value;
    }

    /**
     * Returns the first constant in declaration order whose value equals type, or null when none
     * does. Codes 2 and 3 are each shared by two constants, so getEnum(2) yields PASSINVITE and
     * getEnum(3) yields REFUSEINVITE, never APPLYPASS or EFUSEAPPLYR.
     */
    public static EnumGroupOperateType getEnum(int type) {
        EnumGroupOperateType[] status = EnumGroupOperateType.values();
        for (int i = 0; i < status.length; i++) {
            if (status[i].getValue() == type) {
                return status[i];
            }
        }
        return null;
    }
}
