/*
 * Codes 0 to 9 name the audiences a message can target, from all users through new and old users,
 * monthly-pack and recharge groups to an imported custom id list.
 */
package com.ixletor.legion.msgcenter.web.vo;

public enum UserGroupEnum {

    // 全部用户
    ALL_USR(0),

    //新用户
    NEW_USER_GROUP(1),

    //老用户
    OLD_USER_GROUP(2),

    // 填入ID的包月用户
    ALL_PACK_MONTHLY_GROUP(3),

    // 男阅读包月包含此用户
    MEN_PACK_MONTHLY_GROUP(4),

    // 女阅读包月包含此用户
    WOMEN_PACK_MONTHLY_GROUP(5),

    // 全品类包月包含此用户
    PULISH_PACK_MONTHLY_GROUP(6),

    // 充值用户
    RECHARGE_USR_GROUP(7),

    // 充值且包月用户(包月阅读并充值了)
    RECHARGE_PACK_MONTHLY_USR_GROUP(8),

    // 填入ID的自定义用户(线下拿ID,然后导入到数据库中)
    SELF_DEFINED_GROUP(9);

    private int value;

    UserGroupEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Checks every constant for a matching code; for example, 3 gives ALL_PACK_MONTHLY_GROUP,
     * while a code outside 0 to 9, such as 10, gives null.
     */
    public static UserGroupEnum getInstance(int value) {
        UserGroupEnum[] valueArray = UserGroupEnum.values();
        for (UserGroupEnum valueEnum : valueArray) {
            if (value == valueEnum.getValue())
                return valueEnum;
        }
        return null;
    }
}
