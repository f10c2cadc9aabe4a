/*
 * Screens user-submitted objects for advertising by matching their text against keyword pairs from
 * the ADVERT configuration. inspectObject picks the text for each object type and normalises it.
 * On a match, unless the user still has a positive balance or author earnings, it sets the user's
 * status to DELETED for non-chapter objects, then records an inspection entry with the object's
 * update or creation time. hasADWords applies the same keyword rule to raw content and only
 * reports whether it matches.
 */
package com.ixletor.legion.attribute.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.BeanUtil;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.IAutoInspectService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.manage.service.IInspectService;
import com.ixletor.legion.manage.service.IOperateService;
import com.ixletor.legion.money.entity.UMoney;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.utils.WingsCodeUtil;
import com.ixletor.legion.utils.WingsReflectUtil;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.service.IChapterService;

import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.util.HtmlUtils;

@Service

public class AutoInspectService extends BaseService implements IAutoInspectService{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AutoInspectService.class);
	
	@Resource
	private IObjectService objectService;
	@Resource
	private IConfigService configService;
	@Resource
	private IUserService userService;
	@Resource
	private IInspectService inspectService;
	@Resource
	private IOperateService operateService;
	@Resource
	private INewMoneyService newMoneyService;
	@Resource
	private IChapterService chapterService;

	/**
	 * 对象标题是否包含广告词
	 * @param userId
	 * @param objectId
	 * @param objectType
	 */
	@SuppressWarnings("incomplete-switch")
	@Override
	public void inspectObject(int userId, int objectId, EnumObjectType objectType) {
		Object object = objectService.getObject(objectId, objectType);
		String title = null;
		// Reviews, articles and topics use their name, falling back to iName; tweets use content;
		// chapters load the title through the chapter service. Any other type leaves title null
		// and ends the check.
		switch (objectType) {
		case REVIEW:
		case ARTICLE:
		case TOPIC:
			title = getObjectTitle(object);
			break;
		case TWITTER:
			title = getObjectContent(object);
			break;
		case CHAPTER:
			title = chapterService.getChapter(objectId).getTitle();
			break;
		}
		if(title == null || "".equals(title)){
			return;
		}
		// The text is HTML-unescaped, reduced to the matches of getTitleWords and upper-cased,
		// then passed through WingsCodeUtil.toSimple, so configured words are compared against
		// that form.
		title = HtmlUtils.htmlUnescape(title);
		
		title = WingsCodeUtil.toSimple(getTitleWords(title));
		
		boolean crabed = false;
		String[] split;
		String comment = "";
		Map<String, String> map = configService.getConfigFromCache(EnumConfigType.ADVERT);
		// Each config entry pairs a key word with space-separated companion words, and a hit needs
		// the key plus at least one companion. For example, key 'QQ' with value 'GROUP ADD'
		// matches 'QQ GROUP'.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// comment is reset for each entry, so after the loop it holds only the matching
			// entry's key and first found companion, like 'QQ GROUP'.
			comment = "";
			if (title.indexOf(entry.getKey()) != -1) {
				comment += entry.getKey() + " ";
				split = entry.getValue().split(" ");
				for (String str : split) {
					if (title.indexOf(str) != -1) {
						comment += str;
						crabed = true;
						break;
					}
				}
			}
			if (crabed == true)
				break;
		}
		if (!crabed) { return; }

		//如果用户余额大于0，忽略。
		UMoney uMoney = newMoneyService.getUserMoney(userId);
		if(uMoney != null && uMoney.getMoney() > 0){
			return;
		}
		//如果是作者，且还有余额未被转到个人账户，忽略
		double authorMoney = newMoneyService.getAuthorMoney(userId);
		if(authorMoney > 0){
			return;
		}
		
		//是评论
		if(objectType != EnumObjectType.CHAPTER){
			// Chapters still get an inspection entry below, but their author's status is left
			// unchanged.
			userService.updateUserStatus(userId, EnumUserStatus.DELETED);
			operateService.addOperation(0, userId, EnumObjectType.PEOPLE, EnumOperationType.USER_STATUS_CHANGE, "");
		}
		
		// The inspection time is updateTime, or createTime when updateTime is null or empty; the
		// value is cast to Date for commit.
		Object value = WingsReflectUtil.getObjectValueByField(object, "updateTime");
		if(value == null || "".equals(value)){
			value = WingsReflectUtil.getObjectValueByField(object, "createTime");
		}
		
		inspectService.commit(WingsStrUtil.getObjectIt(objectId, objectType),false, 0, comment,(Date)value);

	}
	
	private static String filterMarks(String title){
		if(title == null){
			return null;
		}
		String pat_mark = "";
		
		return title.replaceAll(pat_mark, "");
	}
	
	public static void main(String[] args) {
		String title = "";
		
		System.out.println(getTitleWords(title));
		
	}
	
	/**
	 * Concatenates every regex match in order and upper-cases the result; null input gives null.
	 */
	private static String getTitleWords(String title){
		if(title == null){
			return null;
		}
		Pattern ptn = Pattern.compile("");
		Matcher m = ptn.matcher(title);
		String res = "";
		while (m.find()) {
			res += m.group(0);
		}
		return res.toUpperCase();
	}

	/**
	 * Returns name when it is non-empty, otherwise iName; any reflection failure is logged and
	 * yields null.
	 */
	private String getObjectTitle(Object object) {
		if (object == null){
			return null;
		}
		String title = null;
		try {
			title = BeanUtil.getProperty(object, "name");
			if (title != null && !"".equals(title)){
				return title + "";
			}
			title = BeanUtil.getProperty(object, "iName");
			if (title == null){
				return null;
			}
			return title + "";
		} catch (Exception e) {
			LOGGER.error("",e);
		}
		return null;
	}

	/**
	 * Reflection errors are logged and give null, which inspectObject treats as nothing to
	 * inspect.
	 */
	private String getObjectContent(Object object) {
		if (object == null){
			return null;
		}
		try {
			return BeanUtil.getProperty(object, "content");
		} catch (Exception e) {
			LOGGER.error("",e);
		}
		return null;
	}

	@Override
	public boolean hasADWords(String content) {
		if (content == null){
			return false;
		}
		Map<String, String> map = configService.getConfigFromCache(EnumConfigType.ADVERT);
		String[] split;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (content.indexOf(entry.getKey()) != -1) {
				split = entry.getValue().split(" ");
				for (String str : split) {
					if (content.indexOf(str) != -1) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
