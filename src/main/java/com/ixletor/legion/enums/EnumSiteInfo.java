/*
 * Site error and notice codes, each pairing a string code such as "site-5" with a Chinese message
 * shown to the user. getEnum looks a constant up by its code. Codes use three prefixes: plain
 * "site-N", "site-d-N" for domain settings and "site-v-N" for app content checks. All the codes
 * differ, so a lookup can match at most one constant.
 */
package com.ixletor.legion.enums;

public enum EnumSiteInfo {

	SITE_OPERATION_NO_RIGHT("site-1", "您没有操作权限"),
	SITE_NOT_EXISIT("site-2", "资源不存在"),
	SITE_ADMIN_EXIST("site-3", "此管理员已经存在"),
	SITE_ADMIN_NOT_EXIST("site-4", "管理员不存在"),
	SITE_CHANNEL_OVER_MAX("site-5", "超出允许的最大频道数"),
	SITE_CHANNEL_NOTE_EXISIT("site-6", "频道不存在"), 
	SITE_CHANNEL_HAS_APP("site-7", "频道存在APP不能删除"), 
	SITE_CHANNEL_LOWER_ONE("site-8", "最后一个频道不能删除"),
	SITE_CHANNEL_FRAME_OVER("site-9", "超出频道允许的最大框架数"),
	SITE_CHANNEL_FRAME_JSON_ERROR("site-10", "框架数据格式不正确"),
	SITE_CHANNEL_STATUS_ERROR("site-11", "频道状态不正确"),
	SITE_CHANNEL_APP_NOT_EXISIT("site-12", "频道APP不存在"),
	SITE_CHANNEL_APP_OVER_MAX("site-13","超出频道允许的最大应用数"),
	SITE_CHANNEL_APP_BROADCAST_OVER_MAX("site-14","广播APP只能添加一个"),
	SITE_CHANNEL_APP_TOP_OVER("site-15", "APP允许置顶数超限"),
	SITE_NAME_NULL_ERROR("site-16","名称为空"),
	SITE_USER_CREATE_OVER_MAX("site-17","超出允许创建小站的个数"),
	SITE_ADMIN_NOT_ALLOW_QUIT("site-18","管理员不能退出"),
	SITE_CHANNEL_APP_NO_NAME("site-19","名称不能为空"),
	SITE_CHANNEL_APP_VIDEO_URL_ERROR("site-20","视频地址不符合要求"),
	SITE_CHANNEL_FRAMEWORK_EORROR("site-21","当前频道框架不正确，正在刷新页面"),
	SITE_CHANNEL_APP_VIDEO_URL_ERROR_END("site-22","请上传以.swf结尾的视频地址"),
	SITE_CHANNEL_APP_VIDEO_URL_ERROR_HTTP("site-23","请上传视频的绝对地址"),
	SITE_CREATOR_ERROR("site-24", "不是小站的创建者"),
	SITE_USER_ADMIN_OVER_MAX("site-25","此用户管理小站个数已达到上限"), 
	SITE_USER_NOT_FOLLOW("site-26","您没有关注小站"),
	SITE_USER_HAS_INVITE_PROCESS("site-27", "此用户有小站邀请待处理"),
	
	/**
	 * Domain-setting messages use their own "site-d-" numbering, which starts again at 1.
	 */
	SITE_DOMAIN_ONLY_ONCE("site-d-1", "域名只能设置一次"),
	SITE_DOMAIN_AREADY_EXIST("site-d-2","域名已经被占用"),
	SITE_DOMAIN_CRAB("site-d-3","域名包含屏蔽字符"),
	SITE_DOMAIN_NOT_FORMAL("site-d-4", "域名不符合规则"),

	/**
	 * App content check messages use the "site-v-" numbering. The minimum lengths of 3 and 5
	 * characters appear only in the message text; nothing in this enum checks them.
	 */
	SITE_APP_VALIDATE_APPID_ERROR("site-v-1","APPID错误"),
	SITE_APP_VALIDATE_NAME_ERROR("site-v-2","标题长度不符合要求，请输入至少3个字"),
	SITE_APP_VALIDATE_CONTENT_ERROR("site-v-3","内容长度不符合要求，请输入至少5个字");
	
	private String desc;
	private String value;

	private EnumSiteInfo(String value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * equals is called on each stored code and never on the argument, so a null type matches
	 * nothing and returns null. Matching is exact and case-sensitive, so "SITE-1" also returns
	 * null.
	 */
	public static EnumSiteInfo getEnum(String type) {
		EnumSiteInfo[] status = EnumSiteInfo.values();
		for (int i = 0; i < status.length; ++i) {
			if (status[i].getValue().equals(type)) {
				return status[i];
			}
		}
		return null;
	}
}
