/*
 * Pairs a topic name with a tag name for each kind of queue message. The shown consumers subscribe
 * with a constant's tag, and most also take its topic, though PushActivityCustomer reads its topic
 * from configuration. One tag can appear on several topics; for example, BEHAVIOR, BEHAVIOR_TEST
 * and BEHAVIOR_DEV all use behavior.
 */
package com.ixletor.legion.ons;

public enum OnsMessageConfig {

    VISITOR("ixletor", "visitor"),

    INSPECT("ixletor", "inspect"),

    BEHAVIOR("ixletor", "behavior"),

    BEHAVIOR_TEST("ixletor_test", "behavior"),

    BEHAVIOR_DEV("daguan", "behavior"),

    DAGUAN_REPORT_BOOK("ixletor", "reportbook"),

    DAGUAN_REPORT_RECSHOW("ixletor", "reportrecshow"),

    DAGUAN_REPORT_RECSHOW_TEST("ixletor_test", "reportrecshow"),

    DAGUAN_REPORT_RECSHOW_DEV("daguan", "reportrecshow"),
    
    // 极光推送任务
    JIGUANGPUSH("ixletor", "jiguangpush"),
    // 金额录入异常监控消息
    TUPUP_MONITOR("ixletor_test","topupmonitor"),
    
    /**
     * 激活
     */
    ACTIVATE("ixletor", "activate"),
    //极光注册码注册关系
    JIGUANG_REG("ixletor", "jiguang_reg");


    private final String topic;
    private final String tag;

    OnsMessageConfig(String topic, String tag) {
        this.topic = topic;
        this.tag = tag;
    }

    public String getTopic() {
        return topic;
    }

    public String getTag() {
        return tag;
    }
}
