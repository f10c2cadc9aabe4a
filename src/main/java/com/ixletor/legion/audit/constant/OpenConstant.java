package com.ixletor.legion.audit.constant;

/**
 * 书籍、章节公开及定时公开的常量
 */
public final class OpenConstant {

    /**
     * 公开状态
     */
    public static enum OpenStatusEnum {
        OPEN(true, "公开"), UNOPEN(false, "未公开");

        private boolean open;
        private String desc;

        OpenStatusEnum(boolean open, String desc) {
            this.open = open;
            this.desc = desc;
        }

        /**
         * The value stored in the open column of books and chapters.
         */
        public boolean isOpen() {
            return open;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 定时公开配置的运行状态（ScheduledOpenConfig.runStatus）。A new config keeps the column default
     * 0 and so runs.
     */
    public static enum ScheduledOpenStatusEnum {
        NORMAL(0, "运行中"), STOP(1, "已停止");

        private int value;
        private String desc;

        ScheduledOpenStatusEnum(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * An unknown value returns null.
         */
        public static ScheduledOpenStatusEnum getScheduledOpenStatus(int value) {
            for (ScheduledOpenStatusEnum status : ScheduledOpenStatusEnum.values())
                if (status.getValue() == value) return status;
            return null;
        }
    }

    private OpenConstant() {
    }
}
