package com.ixletor.legion.festival.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.integral.EnumIntegralType;
import com.ixletor.legion.enums.integral.EnumUserTaskType;
import com.ixletor.legion.festival.entity.UserSignLogNew;
import com.ixletor.legion.festival.entity.UserSignNew;
import com.ixletor.legion.festival.service.IUserSignNewService;
import com.ixletor.legion.festival.web.vo.UserSignResult;
import com.ixletor.legion.integral.entity.UserIntegralTask;
import com.ixletor.legion.integral.service.UserIntegralService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 用户签到：每天一条签到记录，签到详情保存本周（周一至周日）的签到情况；
 * 签到奖励通过积分任务（今日签到）发放
 *
 */
@Service
public class UserSignNewService extends BaseService implements IUserSignNewService {

	@Resource
	private UserIntegralService userIntegralService;

	@Override
	public UserSignLogNew getUserSignLog(int userId, Date date) {
		Date day = dayStart(date);
		List<?> list = getHibernateGenericDao().findBy(
				"from UserSignLogNew where userId = ? and signDate >= ? and signDate < ? order by id",
				userId, day, addDays(day, 1));
		return null == list || list.isEmpty() ? null : (UserSignLogNew) list.get(0);
	}

	@Override
	public UserSignNew getSingIn(int userId, Date date) {
		return saveWeekDetail(userId, date, 0);
	}

	@Override
	public UserSignNew getUserSignNew(int userId) {
		return getObject(UserSignNew.class, userId);
	}

	@Override
	public UserSignNew signIn(int userId, Date date, byte site) {
		UserSignLogNew log = new UserSignLogNew();
		log.setUserId(userId);
		log.setSignDate(dayStart(date));
		log.setSite(site);
		log.setCreateTime(new Date());
		addObject(log);
		EnumSiteType siteType = getSiteType(site);
		if (null != siteType) {
			userIntegralService.addUserIntegralQuest(userId, EnumIntegralType.SIGN_IN, 1, "", siteType,
					EnumUserTaskType.INTEGRAL, date);
		}
		return saveWeekDetail(userId, date, 1);
	}

	/**
	 * 重新计算date所在这一周的签到情况并保存到签到详情
	 */
	private UserSignNew saveWeekDetail(int userId, Date date, int signinResult) {
		Date monday = weekStart(date);
		Date nextMonday = addDays(monday, 7);
		List<?> logs = getHibernateGenericDao().findBy(
				"from UserSignLogNew where userId = ? and signDate >= ? and signDate < ?", userId, monday, nextMonday);
		int award = getSignAward();
		List<UserSignResult.SignResult> signList = new ArrayList<UserSignResult.SignResult>();
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			Date day = addDays(monday, i);
			cal.setTime(day);
			UserSignResult.SignResult sr = new UserSignResult.SignResult();
			sr.setDay(cal.get(Calendar.DAY_OF_MONTH));
			sr.setAward(award);
			for (Object o : logs) {
				if (dayStart(((UserSignLogNew) o).getSignDate()).getTime() == day.getTime()) {
					sr.setSignResult(true);
					break;
				}
			}
			signList.add(sr);
		}
		UserSignResult result = new UserSignResult();
		result.setUserId(userId);
		result.setSigninResult(signinResult);
		result.setSignCount(getHibernateGenericDao().getResultCount("from UserSignLogNew where userId = ?", userId).intValue());
		result.setSignAwawd(signinResult == 1 ? award : 0);
		result.setSignList(signList);

		UserSignNew userSign = getUserSignNew(userId);
		Date now = new Date();
		if (null == userSign) {
			userSign = new UserSignNew();
			userSign.setUserId(userId);
			userSign.setCreateTime(now);
			userSign.setUpdateTime(now);
			userSign.setDetail(JSONUtils.object2Json(result));
			addObject(userSign);
		} else {
			userSign.setUpdateTime(now);
			userSign.setDetail(JSONUtils.object2Json(result));
			updateObject(userSign);
		}
		return userSign;
	}

	/**
	 * 签到奖励：今日签到积分任务的积分数，未配置为0
	 */
	private int getSignAward() {
		List<UserIntegralTask> tasks = userIntegralService.listTasksByType(EnumIntegralType.SIGN_IN.getValue());
		return null == tasks || tasks.isEmpty() ? 0 : tasks.get(0).getIntegralCount();
	}

	private EnumSiteType getSiteType(byte site) {
		for (EnumSiteType type : EnumSiteType.values()) {
			if (type.getValue() == site) {
				return type;
			}
		}
		return null;
	}

	private static Date dayStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	private static Date weekStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dayStart(date));
		int offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		cal.add(Calendar.DAY_OF_MONTH, -offset);
		return cal.getTime();
	}

	private static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}
}
