/*
 * Holds the shared constants of the bonus applet: paging and question minimums, time periods, key
 * prefixes, and byte-coded enums for question kinds, bonus type, direction and status. Each enum
 * pairs a byte value with a Chinese description, and all but EnumBonusDirection map a byte back to
 * a constant with getEnum, which scans values() in declaration order. The enums differ on an
 * unknown byte: the two question enums give null, EnumBonusType gives RANDOM and EnumBonusStatus
 * gives TIMEOUT.
 */
package com.ixletor.legion.applet.biz.bonus.support;

import com.fasterxml.jackson.annotation.JsonFormat;

public final class AppletConf {

    public static final int PAGE_SIZE = 10;

    public static final int MIN_QUESTION = 3;
    public static final int MIN_ANSWER = 0;

    public static final int PERIOD_LOCK_WALLET = 120;
    /**
     * Evaluated at compile time to 24 * 60 * 60 = 86400, which is one day if the unit is seconds.
     */
    public static final int PERIOD_BONUS = 24 * 60 * 60;

    /**
     * Each key constant ends in a colon, shaped as a prefix for a longer key.
     */
    public static final String QUESTION_KEY = "applet:question:theme:";
    public static final String BONUS_COUNT_KEY = "applet:user:bonus:send:count:";
    public static final String BONUS_GIVE_KEY = "applet:user:bonus:give:set:";
    public static final String WALLET_LOCK_KEY = "applet:user:wallet:balance:lock:";
    public static final String ACCESS_TOKEN_KEY = "applet:weixin:token:";
    public static final String WALLET_TOKEN_KEY = "applet:user:wallet:withdraw:token:";
    public static final String WALLET_COUNT_KEY = "applet:user:wallet:withdraw:count:";

    /**
     * Shape OBJECT makes Jackson write each constant as an object of its getter properties, value
     * and desc, rather than as its name.
     */
    @JsonFormat(shape = JsonFormat.Shape.OBJECT)
    public static enum EnumQuestionType {
        SPECIAL((byte) 1, "个性题目"), RIDDLES((byte) 2, "竞答题目"), BUSINESS((byte) 3, "商家题目"),;
        private byte value;
        private String desc;

        EnumQuestionType(byte value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public byte getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Linear search over the three constants; a byte other than 1, 2 or 3 returns null, so
         * callers must handle null.
         */
        public static EnumQuestionType getEnum(byte type) {
            EnumQuestionType[] types = EnumQuestionType.values();
            for (EnumQuestionType temp : types)
                if (temp.getValue() == type) return temp;
            return null;
        }
    }

    @JsonFormat(shape = JsonFormat.Shape.OBJECT)
    public static enum EnumQuestionCustomType {
        DEFAULT((byte) 1, "默认题目"), CUSTOM((byte) 2, "自定义题目"),;
        private byte value;
        private String desc;

        EnumQuestionCustomType(byte value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public byte getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Returns null for any byte other than 1 or 2.
         */
        public static EnumQuestionCustomType getEnum(byte type) {
            EnumQuestionCustomType[] types = EnumQuestionCustomType.values();
            for (EnumQuestionCustomType temp : types)
                if (temp.getValue() == type) return temp;
            return null;
        }
    }

    @JsonFormat(shape = JsonFormat.Shape.OBJECT)
    public static enum EnumBonusType {
        RANDOM((byte) 1, "随机红包"), AVERAGE((byte) 2, "普通红包");
        private byte value;
        private String desc;

        EnumBonusType(byte value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public byte getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Unlike the question enums, an unknown byte such as 0 or 5 falls back to RANDOM, so this
         * never returns null.
         */
        public static EnumBonusType getEnum(byte type) {
            EnumBonusType[] types = EnumBonusType.values();
            for (EnumBonusType temp : types)
                if (temp.getValue() == type) return temp;
            return EnumBonusType.RANDOM;
        }
    }

    @JsonFormat(shape = JsonFormat.Shape.OBJECT)
    public static enum EnumBonusDirection {
        /**
         * Has no getEnum, so a stored byte can't be turned back into a constant through this enum.
         */
        SEND((byte) 1, "发红包"), GIVE((byte) 2, "拆红包"),;
        private byte value;
        private String desc;

        EnumBonusDirection(byte value, String desc) {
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

    @JsonFormat(shape = JsonFormat.Shape.OBJECT)
    public static enum EnumBonusStatus {
        /**
         * Values run 0 to 4 in order, so PREPARE is the zero byte.
         */
        PREPARE((byte) 0, "准备"), BURNING((byte) 1, "进行中"), SOLDOUT((byte) 2, "已抢光"), TIMEOUT((byte) 3, "已结束"), RETURN((byte) 4, "已退回"),;
        private byte value;
        private String desc;

        EnumBonusStatus(byte value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public byte getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public static EnumBonusStatus getEnum(byte type) {
            EnumBonusStatus[] types = EnumBonusStatus.values();
            for (EnumBonusStatus temp : types)
                if (temp.getValue() == type) return temp;
            // Any byte outside 0 to 4 is read as TIMEOUT.
            return EnumBonusStatus.TIMEOUT;
        }
    }
}
