/*
 * Maps integer status codes to message texts. Code 0 marks a successful sync, and the negative
 * codes name specific failures in the request, book, volume and chapter data. getEnum turns a
 * returned code back into its constant.
 */
package com.ixletor.legion.enums;

/**
 * 当当错误编码
 */
public enum EnumDangdangErrorInfo {
    /**
     * 同步成功
     */
    ERROR(0, "同步成功"),
    /**
     * 未知错误
     */
    ERROR10000(-10000, "未知错误"),
    /**
     * 网络错误
     */
    ERROR10001(-10001, "网络错误"),
    /**
     * 参数非法
     */
    ERROR10002(-10002, "参数非法"),
    /**
     * 没有权限
     */
    ERROR10004(-10004, "没有权限"),
    /**
     * 参数action错误
     */
    ERROR10011(-10011, "参数action错误"),
    /**
     * 作品尚未推送,providerBookId有误
     */
    ERROR17000(-17000, "作品尚未推送,providerBookId有误"),
    /**
     * 作品尚未推送,BookId有误
     */
    ERROR17002(-17002, "作品尚未推送,BookId有误"),
    /**
     * 参数名或参数格式错误、封面未传、参数或封面过大
     */
    ERROR17003(-17003, "参数名或参数格式错误、封面未传、参数或封面过大"),
    /**
     * 作品尚未推送,providerBookId有误
     */
    ERROR17004(-17004, "作品尚未推送,providerBookId有误"),
    /**
     * 推送参数providerBookId或bookId漏传或错误、作品尚未推送
     */
    ERROR18001(-18001, "推送参数providerBookId或bookId漏传或错误、作品尚未推送"),
    /**
     * code未传或错误
     */
    ERROR18002(-18002, "code未传或错误"),
    /**
     * 参数providerVolumeId为空
     */
    ERROR18003(-18003, "参数providerVolumeId为空"),
    /**
     * 卷标题为空
     */
    ERROR18004(-18004, "卷标题为空"),
    /**
     * 卷序号非合法整数值
     */
    ERROR18005(-18005, "卷序号非合法整数值"),
    /**
     * 作品id和供应商作品id均为空
     */
    ERROR18008(-18008, "作品id和供应商作品id均为空"),
    /**
     * 卷已存在
     */
    ERROR18009(-18009, "卷已存在"),
    /**
     * 卷id为空
     */
    ERROR18010(-18010, "卷id为空"),
    /**
     * 同时传bookId和providerBookId但二者未匹配到同一作品
     */
    ERROR18011(-18011, "同时传bookId和providerBookId但二者未匹配到同一作品"),
    /**
     * 卷未推送、卷id错误
     */
    ERROR18013(-18013, "卷未推送、卷id错误"),
    /**
     * providerChapterId为空
     */
    ERROR18101(-18101, "providerChapterId为空"),
    /**
     * 章节标题为空
     */
    ERROR18102(-18102, "章节标题为空"),
    /**
     * 章节序号非合法整数
     */
    ERROR18103(-18103, "章节序号非合法整数"),
    /**
     * 章节内容为空
     */
    ERROR18104(-18104, "章节内容为空"),
    /**
     * 章节已存在
     */
    ERROR18105(-18105, "章节已存在"),
    /**
     * chapterId和providerChapterId至少传其一
     */
    ERROR18108(-18108, "chapterId和providerChapterId至少传其一"),
    /**
     * 章节未推送、章节id错误
     */
    ERROR18110(-18110, "章节未推送、章节id错误"),
    /**
     * Each constant name repeats the absolute value of its code, so ERROR18001 holds -18001. ERROR
     * alone holds the success code 0, and ERROR17000 and ERROR17004 carry the same message.
     */
    ;

    private String desc;
    /**
     * Failure codes are stored as negative numbers, so a lookup must pass the signed value.
     */
    private int value;

    EnumDangdangErrorInfo(int value, String desc) {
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
     * For example, getEnum(-18001) returns ERROR18001, getEnum(18001) finds no match and returns
     * null, and getEnum(0) returns ERROR, the success entry.
     */
    public static EnumDangdangErrorInfo getEnum(int type) {
        EnumDangdangErrorInfo[] status = EnumDangdangErrorInfo.values();
        for (int i = 0; i < status.length; i++) {
            if (status[i].getValue() == type) {
                return status[i];
            }
        }
        return null;
    }
}
