/*
 * Holds user-facing message texts as string constants and looks them up by lower-cased field name.
 * getMessageMap builds a cache once by reflecting over the class's declared fields. getAlert
 * lower-cases its argument and reads that cache, so callers may pass a constant's name in any
 * case. Adding, renaming or removing a field changes the set of keys.
 */
package com.ixletor.legion.utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileInfo {

	private static final Logger LOGGER = LoggerFactory.getLogger(MobileInfo.class);

	/**
	 * Null until the first getMessageMap call, then reused for the life of the class.
	 */
	private static Map<String, String> messageMap = null;

	public static Map<String, String> getMessageMap() {

		// Once built, the map is returned as is, so each field is read only on the first call.
		if (messageMap != null)
			return messageMap;
		// The map is assigned before it is filled, so the loop also reaches this field and LOGGER.
		// It stores their toString text under "messagemap" and "logger".
		messageMap = new HashMap<String, String>();

		// 以小写字段名为键收集本类所有静态字段的值
		Field[] fields = MobileInfo.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				// Field.get ignores its argument for static fields, so the name string passed in
				// is not read. Example key: ACCOUNTS_LOGIN_FAILED becomes accounts_login_failed. A
				// field holding null would make toString throw NullPointerException, which neither
				// catch handles.
				messageMap.put(field.getName().toLowerCase().toString(), field.get(field.getName()).toString());
			} catch (IllegalArgumentException e) {
				// A field that cannot be read is logged and left out; the loop goes on with the
				// rest.
				LOGGER.error("", e);
			} catch (IllegalAccessException e) {
				LOGGER.error("", e);
			}
		}
		return messageMap;
	}

	/**
	 * Prints every key and text in the cached map to standard output.
	 */
	public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		System.out.println(getMessageMap());
	}

	public static String getAlert(String code) {
		// A null code skips lower-casing, and HashMap.get(null) then returns null because no key
		// is ever null. An unknown name also gives null.
		if (code != null) {
			code = code.toLowerCase();
		}
		return getMessageMap().get(code);
	}
	/** 内容为空 **/
	public static final String CONTENT_IS_NULL = "内容不能为空";
	
	/** 用户名和密码错误！* */
	public static final String ACCOUNTS_LOGIN_FAILED = "登录失败：用户名或者密码错误！";
	/** * 已发送重置密码邮件 * */
	public static final String ACCOUNTS_EMAIL_RESET_PASSWORD_SUCCESS = "已发送重置密码邮件,请查收";
	/** * 重置密码失败 * */
	public static final String ACCOUNTS_RESET_PASSWORD_FAILED = "重置密码失败";
	/** * 重置密码成功 * */
	public static final String ACCOUNTS_RESET_PASSWORD_SUCCESS = "重置密码成功";
	/** 密码： 请输入6-20位密码 */
	public static final String ACCOUNTS_PASSWORD_ERROR = "密码：请输入6-20位密码";
	/** 成功注册为作家 */
	public static final String ACCOUNTS_BECAME_AUTHOR_SUCCESS = "成功注册为作家";
	/** 用户名：只能包括2-30位中文字、英文字母、数字和下划线 */
	public static final String ACCOUNTS_NAME_ERROR = "用户名只能包括2-30位中文字、英文字母、数字和下划线";
	/** QQ|MSN：只能包括5-15位数字 或email */
	public static final String ACCOUNTS_IM_ERROR = "QQ|MSN:只能包括5-15位数字 或email";
	/** 手机号：请输入7到15位的数字、加号 */
	public static final String ACCOUNTS_MOBILE_ERROR = "请输入正确的手机号:7到15位的数字、加号";
	/** 地址：地址只能输入中英文字母,数字,下划线,减号 */
	public static final String ACCOUNTS_ADDRESS_ERROR = "地址只能输入中英文字母,数字,下划线,减号";
	/** 邮编：请输入4-8位字符 */
	public static final String ACCOUNTS_ZIP_ERROR = "邮编：请输入4-8位字符";
	/** 身份证号：请输入正确的身份证号码! */
	public static final String ACCOUNTS_IDNO_ERROR = "请输入正确的身份证号码,不能输入特殊字符";
	/** * 您注册为作家失败 * */
	public static final String ACCOUNTS_BECAME_AUTHOR_FAILED = "注册作家失败";
	/** * 操作失败:您已经是作家 * */
	public static final String ACCOUNTS_BECAME_AUTHOR_ALREADY = "您已经是作家";
	/** * 邀请的人数已经超标 * */
	public static final String ACCOUNTS_INVITED_OVER = "您邀请的人数已经超标";
	/** * 您注册的邮箱地址不符合规则 * */
	public static final String ACCOUNTS_EMAIL_ERROR = "您注册的邮箱地址不符合规则";
	/** * 邀请成功 * */
	public static final String ACCOUNTS_INVITED_SUCCESS = "邀请成功";
	/** * 注册失败 * */
	public static final String ACCOUNTS_REGISTER_FAILED = "注册失败";
	/** * 注册成功 * */
	public static final String ACCOUNTS_REGISTER_SUCCESS = "注册成功";
	/** 昵称长度错误 */
	public static final String NICKNAME_LENGTH_ERROR = "昵称设置失败:昵称长度在2-14之间";
	/** 昵称重复 */
	public static final String NICKNAME_EXIST_ERROR = "昵称设置失败:该昵称已被使用";
	/** 昵称含屏蔽字 */
	public static final String NICKNAME_CRAB_ERROR = "昵称设置失败:该昵称中含有屏蔽字符";
	/** 密码错误 */
	public static final String MODIFY_PASSWORD_NOT_MATCH = "修改失败,旧密码输入错误";
	/** 两次新密码不一致 */
	public static final String MODIFY_PASSWORD_REPEAT_NOT_MATCH = "两次输入的密码不同";
	/** 新密码太简单 */
	public static final String MODIFY_PASSWORD_TOO_SIMPLE = "密码过于简单";
	/** 修改密码成功 */
	public static final String MODIFY_PASSWORD_SUCCESS = "修改成功";
	/** 邮箱地址或密码错误 */
	public static final String MODIFY_EMAIL_WRONG_EMAIL_PASSWORD = "邮箱地址或密码错误";
	/** 修改邮箱成功 */
	public static final String MODIFY_EMAIL_SUCCESS = "邮箱变更成功";
	/** 变更居住地成功 */
	public static final String MODIFY_CITY_SUCCESS = "居住地变更成功";
	/** 修改昵称成功 */
	public static final String MODIFY_NICKNAME_SUCCESS = "修改昵称成功";
	/** 保存文章成功 */
	public static final String ARTICLE_SAVE_SUCCESS = "文章已保存";
	/** 设置域名失败 */
	public static final String ACCOUNTS_SET_DOMAIN_FAILED = "设置域名失败：域名只能包含小写字母、数字、下划线(5-20字)";
	/** 该域名已经被使用 */
	public static final String ACCOUNTS_SET_ALREADY = "设置域名失败：该域名已经被使用";
	/** 完本 */
	public static final String BOOK_FINISH_SUCCESS = "已设置完本";
	/** 内容太少 */
	public static final String CONTENT_LENGTH_LESS = "内容不得少于100字！";

	/**
	 * The 1000 here, like the 100 in CONTENT_LENGTH_LESS, is typed into the text rather than read
	 * from MobileConstants.CHAPTER_CONTENT_LENGTH or CONTENT_LENGTH, so they must change together.
	 */
	public static final String CHAPTER_CONTENT_LENGTH_LESS = "内容不得少于1000字！";
	/** 标题字数大于规定值 */
	public static final String NAME_LENGTH_FAILURE = "标题输入有误，字数必须在100以内";
	/** 请打分 */
	public static final String SCORE_ADD_ERROR = "请打分！";
	/** 验证码错误 */
	public static final String REGISTER_CODE_ERROR = "您输入的验证码有误，请重新输入！";
	/** 未同意注册协议 */
	public static final String REGISTER_CODE_AGREE_PROTOCOL = "请同意注册协议！";
	/** 话题禁止回复 */
	public static final String TOPIC_CANT_REPLY = "话题禁止回复！";

	/**
	 * Constants without a doc comment are collected too, under lower-cased names such as
	 * add_bookmark_success.
	 */
	public static final String ADD_BOOKMARK_SUCCESS = "添加书签成功";
	/** 加入小组成功 */
	public static final String GROUP_JOIN_SUCCESS = "加入小组成功";

	public static final String GROUP_INSPECT_PEOPLE_SUCCESS = "申请审核通过";

	public static final String GROUP_INSPECT_PEOPLE_FAILED = "审批失败";

	public static final String GROUP_INSPECT_PEOPLE_FAILED_ENOUGH = "审批失败,成员已满";

	public static final String GROUP_INSPECT_PEOPLE_REJECT = "申请已驳回";

	public static final String GROUP_INSPECT_FAILED = "操作失败";
	/** 解除禁言成功 */
	public static final String GROUP_RELEASE_SUCCESS = "解禁成功";
	/** 解除禁言失败 */
	public static final String GROUP_RELEASE_FAILED = "解禁失败";
	/** 解除锁定成功 */
	public static final String GROUP_UNLOCK_SUCCESS = "操作成功";
	/** 移除成功 */
	public static final String GROUP_REMOVE_PEOPLE_SUCCESS = "移除成功";
	/** 移除小组成员失败 */
	public static final String GROUP_REMOVE_PEOPLE_FAILED = "移除失败";
	/** 封禁成功 */
	public static final String GROUP_FORBID_PEOPLE_SUCCESS = "封禁成功";
	/** 封禁失败 */
	public static final String GROUP_FORBID_PEOPLE_FAILED = "封禁失败";
	/** 删除话题成功 */
	public static final String TOPIC_TRASH_SUCCESS = "删除成功";
	/** 删除话题失败 */
	public static final String TOPIC_TRASH_FAILED = "删除失败";

	public static final String TOPIC_HAS_REPLY_TRASH_FAILED = "删除失败,请先删除回应";
	/** 关注书籍成功 */
	public static final String FOLLOW_BOOK_SUCCESS = "收藏成功";

	/**
	 * These three keys differ only in suffix, and getAlert matches the full lower-cased name, so
	 * each gives its own text.
	 */
	public static final String FOLLOW_BOOK_READING_SUCCESS = "已设置为在读";
	public static final String FOLLOW_BOOK_READING_ZYQ_SUCCESS = "已收藏到书架";
	public static final String FOLLOW_BOOK_READING_ZXY_SUCCESS = "已加入收藏";
	/** 关注用户成功 */
	public static final String FOLLOW_PEOPLE_SUCCESS = "已添加关注";
	/** 关注用户失败 */
	public static final String FOLLOW_PEOPLE_FAILED = "关注失败";
	/** 取消关注成功 */
	public static final String FOLLOW_PEOPLE_CANCEL_SUCCESS = "已取消关注";
	/** 取消关注失败 */
	public static final String FOLLOW_PEOPLE_CANCEL_FAILED = "取消关注失败";

	public static final String FOLLOW_PEOPLE_BASTARD_SUCCESS = "已加入黑名单";

	public static final String FOLLOW_PEOPLE_BASTARD_FAILED = "加入黑名单失败";

	public static final String FOLLOW_PEOPLE_BASTARD_CANCEL_SUCCESS = "已移除黑名单";

	public static final String FOLLOW_PEOPLE_BASTARD_CANCEL_FAILED = "移除黑名单失败";
	/** 投票成功 */
	public static final String VOTE_SUCCESS = "投票成功";
	/** 投票失败  */
	public static final String VOTE_FAILED = "投票失败";
	/** 添加评论成功 */
	public static final String REVIEW_ADD_SUCCESS = "添加评论成功";

	public static final String FOLLOW_BOOK_FAILED = "收藏失败";

	public static final String FOLLOW_REMOVE_SUCCESS = "已取消收藏";

	/**
	 * Its text equals MODIFY_PASSWORD_SUCCESS's, but keys are field names, so equal texts never
	 * collide.
	 */
	public static final String FOLLOW_UPDATE_SUCCESS = "修改成功";

	public static final String SITE_CANT_CANCEL_FOLLOW = "管理员无法取消收藏";

	public static final String SITE_ADD_BOARD_REPLY_SUCCESS = "留言已发布";

	public static final String SITE_REPLY_REMOVE_SUCCESS = "已删除回应";

	public static final String DONATE_NEED_NUM = "请输入正确的数字";

	/**
	 * The minimum of 10 exists only inside this text.
	 */
	public static final String DONATE_MB_MIN_NUM = "最少捧场10个磨铁币";

	/**
	 * A field added here must be static. Field.get on an instance field with a String argument
	 * throws IllegalArgumentException, which is logged, and the field is left out of the map.
	 */
	public static final String TALKS_ADD_QUESTION_SUCCESS = "问题已提交,请等待嘉宾回答";

}
