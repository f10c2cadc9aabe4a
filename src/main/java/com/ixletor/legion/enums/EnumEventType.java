/*
 * Enumerates user activity types, each with a byte code and a verb phrase describing the action.
 * getEnum maps a stored byte back to its type.
 */
package com.ixletor.legion.enums;

/**
 * 行为枚举类
 * 
 */
public enum EnumEventType {
	
	/**
	 * Codes start at 1 and skip 2; CREATE_TWITTER and RETWITTER carry an empty description.
	 */
	CREATE_TWITTER((byte) 1, ""),
    /** 文章 */
    CREATE_ARTICLE((byte) 3, "写了文章"),
    /** 评论 */
    CREATE_REVIEW((byte) 4, "写了评论"),
    /** 书籍 */
    CREATE_BOOK((byte) 5, "写了作品"),
    /** 发表了章节 */
    CREATE_CHAPTER((byte) 6, "更新了章节"),
    
    /** 赞文章 */
    ADD_FAVORITE((byte) 7, "喜欢"),

    RETWITTER((byte) 8, ""),

    /** 发表了话题 */
    CREATE_TOPIC((byte) 9, "写了话题"),
    /** 新建组 */
    CREATE_GROUP((byte) 10, "创建了小组"),
    /** 发起投票 */
    CREATE_VOTE((byte) 11, "创建了投票"),
    /** 创建笔记 */
    CREATE_NOTE((byte) 12, "发了文章"),
    /** 上传照片 */
    CREATE_PHOTO((byte) 13, "上传了照片"),
    /** 上传视频 */
    CREATE_VIDEO((byte) 14, "上传了视频"),
    /** 发广播 */
    CREATE_BROADCAST((byte) 15, "发了广播"),
    /** 发帖 */
    CREATE_THREAD((byte) 16, "发了话题"),
    /** 新建投票 */
    CREATE_BALLOTS((byte) 17, "创建了投票"),
    /** 新建直播 */
    CREATE_TALKS((byte) 18, "创建了直播间"),
    ;

    private String desc;
    private byte value;

    EnumEventType(byte value, String desc) {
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
     * Compares byte to byte, so any code outside 1 and 3 to 18, such as 2, returns null.
     */
    public static EnumEventType getEnum(byte type) {
    	EnumEventType[] status = EnumEventType.values();
        for (int i = 0; i < status.length; i++) {
            if (status[i].getValue() == type) {
                return status[i];
            }
        }
        return null;
    }
}
