/*
 * Maps follow counts to named tiers, with one ladder of eleven thresholds for each of the MAN,
 * GIRL and BOTH groups of EnumBookGroupType. All three ladders share the thresholds 0, 500, 2000,
 * 5000, 10000, 20000, 30000, 40000, 50000, 70000 and 100000, and differ only in their names.
 * getLevel filters the constants by group, copies each threshold and name into a FollowLevelVO,
 * then sorts the list by that class's own ordering.
 */
package com.ixletor.legion.enums.writing;

import com.ixletor.legion.accounts.web.vo.FollowLevelVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum EnumBookFollowLevel {
    /**
     * Within each group the constants are declared from the highest threshold down to 0, so the
     * zero entry closes each ladder.
     */
    MAN_1(EnumBookGroupType.MAN, 100000, "皇帝"),
    MAN_2(EnumBookGroupType.MAN, 70000, "王侯"),
    MAN_3(EnumBookGroupType.MAN, 50000, "宰执"),
    MAN_4(EnumBookGroupType.MAN, 40000, "大臣"),
    MAN_5(EnumBookGroupType.MAN, 30000, "幕僚"),
    MAN_6(EnumBookGroupType.MAN, 20000, "使者"),
    MAN_7(EnumBookGroupType.MAN, 10000, "吏官"),
    MAN_8(EnumBookGroupType.MAN, 5000, "门卒"),
    MAN_9(EnumBookGroupType.MAN, 2000, "布衣"),
    MAN_10(EnumBookGroupType.MAN, 500, "菜鸟"),
    MAN_11(EnumBookGroupType.MAN, 0, "佃农"),
    
    GIRL_1(EnumBookGroupType.GIRL, 100000, "皇后"),
    GIRL_2(EnumBookGroupType.GIRL, 70000, "贵妃"),
    GIRL_3(EnumBookGroupType.GIRL, 50000, "妃嫔"),
    GIRL_4(EnumBookGroupType.GIRL, 40000, "昭仪"),
    GIRL_5(EnumBookGroupType.GIRL, 30000, "婕妤"),
    GIRL_6(EnumBookGroupType.GIRL, 20000, "贵人"),
    GIRL_7(EnumBookGroupType.GIRL, 10000, "才人"),
    GIRL_8(EnumBookGroupType.GIRL, 5000, "常在"),
    GIRL_9(EnumBookGroupType.GIRL, 2000, "答应"),
    GIRL_10(EnumBookGroupType.GIRL, 500, "秀女"),
    GIRL_11(EnumBookGroupType.GIRL, 0, "待选"),
    
    BOTH_1(EnumBookGroupType.BOTH, 100000, "泰斗"),
    BOTH_2(EnumBookGroupType.BOTH, 70000, "鸿儒"),
    BOTH_3(EnumBookGroupType.BOTH, 50000, "宗师"),
    BOTH_4(EnumBookGroupType.BOTH, 40000, "大家"),
    BOTH_5(EnumBookGroupType.BOTH, 30000, "书香"),
    BOTH_6(EnumBookGroupType.BOTH, 20000, "出师"),
    BOTH_7(EnumBookGroupType.BOTH, 10000, "识文"),
    BOTH_8(EnumBookGroupType.BOTH, 5000, "青衫"),
    BOTH_9(EnumBookGroupType.BOTH, 2000, "蘸墨"),
    BOTH_10(EnumBookGroupType.BOTH, 500, "学徒"),
    BOTH_11(EnumBookGroupType.BOTH, 0, "平民")
    ;
    private EnumBookGroupType group;
    private int follow;
    private String level;
    
    /**
     * The leval parameter is stored in the level field.
     */
    private EnumBookFollowLevel(EnumBookGroupType group, int follow, String leval) {
        this.group = group;
        this.follow = follow;
        this.level = leval;
    }

    public int getFollow() {
        return follow;
    }

    public String getLevel() {
        return level;
    }

    public EnumBookGroupType getGroup() {
        return group;
    }
	
    /**
     * Group is compared by identity. Every constant has a non-null group, so a null type or a
     * group with no constants gives an empty list.
     */
    public static List<FollowLevelVO> getLevel(EnumBookGroupType type) {
        List<FollowLevelVO> list = new ArrayList<FollowLevelVO>();
        for (EnumBookFollowLevel level : EnumBookFollowLevel.values()) {
            if (level.getGroup() == type) {
                FollowLevelVO vo = new FollowLevelVO();
                vo.setFollow(level.getFollow());
                vo.setLevel(level.getLevel());
                list.add(vo);
            }
        }
        // Requires FollowLevelVO to be Comparable; the final order comes from its compareTo, not
        // from the declaration order above.
        Collections.sort(list);
        return list;
    }
    
}
