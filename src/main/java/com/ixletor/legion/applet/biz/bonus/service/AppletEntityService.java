/*
 * Reads and writes the entities behind the question-and-answer bonus feature through the
 * persistence helpers inherited from BaseService: questions, themes, theme info ranges, wallets,
 * bonuses, charge logs, message logs and FAQ entries. Filtered lookups put equality conditions
 * into a property map, turn it into expressions, add any range condition, and then call the
 * generic DAO with a page, a page size and a sort field. Where the DAO cannot express a query,
 * native SQL is assembled from the enum values and ints it is given. Deletes do not remove rows:
 * they set status to -1, and the list queries leave those rows out by filtering on status.
 */
package com.ixletor.legion.applet.biz.bonus.service;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.legion.applet.biz.bonus.dto.BonusDTO;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusChargeLog;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusFaq;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusTheme;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusThemeInfo;
import com.ixletor.legion.applet.biz.bonus.entity.AppletQuestion;
import com.ixletor.legion.applet.biz.bonus.entity.AppletQuestionCustom;
import com.ixletor.legion.applet.biz.bonus.entity.AppletQuestionTheme;
import com.ixletor.legion.applet.biz.bonus.entity.AppletTemplatesMessageLog;
import com.ixletor.legion.applet.biz.bonus.entity.AppletUserBonus;
import com.ixletor.legion.applet.biz.bonus.entity.AppletUserWallet;
import com.ixletor.legion.applet.biz.bonus.support.AppletConf;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class AppletEntityService extends BaseService {

	//主题下的题目列表
	public List<AppletQuestion> listQuestionByTheme(AppletConf.EnumQuestionCustomType customType, AppletConf.EnumQuestionType questionType, int themeId){
		// Joins each question to its theme link rows. DISTINCT keeps a question that is linked to
		// the same theme more than once with the same custom type to a single row. Only questions
		// with status 0 are returned, sorted by ordering.
		StringBuilder sb = new StringBuilder(); 
		sb.append("select DISTINCT q.* FROM applet_question q, applet_question_theme t");
		sb.append(" WHERE q.id = t.question_id");
		sb.append(" AND q.status = ");
		sb.append(0);
		sb.append(" AND t.custom_type = ");
		sb.append(customType.getValue());
		sb.append(" AND t.theme_id = ");
		sb.append(themeId);
		sb.append(" AND q.question_type = ");
		sb.append(questionType.getValue());
		sb.append(" ORDER BY q.ordering ASC");
		return queryListBySQL(sb.toString(), AppletQuestion.class);
	}
	
	//题目
	public AppletQuestion getQuestion(int id){
		return getObject(AppletQuestion.class, id);
	}

	public AppletQuestion addQuestion(AppletQuestion question){
		addObject(question);
		return question;
	}
	
	public void updateQuestion(AppletQuestion question){
		updateObject(question);
	}
	
	/**
	 * Soft delete: the row stays and status becomes -1, so listQuestionByTheme, which needs status
	 * 0, no longer returns it. An unknown id does nothing.
	 */
	public void delQuestion(int id){
		AppletQuestion question = this.getQuestion(id);
		if(null != question){
			question.setStatus((byte) -1);
			updateObject(question);
		}
	}
	
	//题目自定义
	public AppletQuestionCustom getQuestionCustom(int id){
		return getObject(AppletQuestionCustom.class, id);
	}
	
	public void addQuestionCustom(AppletQuestionCustom question){
		addObject(question);
	}
	
	public void updateQuestionCustom(AppletQuestionCustom question){
		updateObject(question);
	}
	
	public void delQuestionCustom(int id){
		AppletQuestionCustom question = this.getQuestionCustom(id);
		if(null != question){
			question.setStatus((byte) -1);
			updateObject(question);
		}
	}
	
	//自定义题目与题目
	public void addThemeQuestion(AppletQuestionTheme qt){
		addObject(qt);
	}
	
	//获取主题
	public AppletBonusTheme getBonusTheme(int id){
		return getObject(AppletBonusTheme.class, id);
	}

	//添加主题
	public void addBonusTheme(AppletBonusTheme theme){
		addObject(theme);
	}
	
	public void updateBonusTheme(AppletBonusTheme theme){
		updateObject(theme);
	}
	
	public void delBonusTheme(int id){
		AppletBonusTheme theme = getBonusTheme(id);
		if(null != theme){
			theme.setStatus((byte) -1);
			updateObject(theme);
		}
	}
	
	//主题列表
	public List<AppletBonusTheme> listBonusTheme(Byte status, int page, int pageSize){
		// A null status adds no condition, so themes of every status, deleted ones included, are
		// listed.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if(null != status)
			propertyMap.put("status", status);
			
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		// AppletQuestionService calls this with page 1 and Integer.MAX_VALUE as the page size, so
		// it reads every active theme at once.
		return getHibernateGenericDao().findBy(AppletBonusTheme.class, page, pageSize, expressions, true, "ordering");
	}
	
	//添加主题内容
	public void addBonusThemeInfo(AppletBonusThemeInfo theme){
		addObject(theme);
	}
	
	public void updateBonusThemeInfo(AppletBonusThemeInfo theme){
		updateObject(theme);
	}
	
	public void delBonusThemeInfo(int id){
		AppletBonusThemeInfo theme = getThemeInfoById(id);
		if(null != theme){
			theme.setStatus((byte) -1);
			updateObject(theme);
		}
	}
	
	//主题内容
	public AppletBonusThemeInfo getThemeInfoById(int id){
		return getObject(AppletBonusThemeInfo.class, id);
	}
	
	//主题内容
	public List<AppletBonusThemeInfo> listQuestionThemeInfo(int themeId){
		// Only themeId is filtered, so info rows with status -1 are returned as well. Page 1 with
		// size 10000 acts as a "fetch all" up to that limit.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("themeId", themeId);
			
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getHibernateGenericDao().findBy(AppletBonusThemeInfo.class, 1, 10000, expressions);
	}
	
	/**
	 * Finds the info row whose [min_num, max_num) range holds value; from 100 up, the upper bound
	 * becomes inclusive. For example, with rows 0–50 and 50–100, value 50 matches only the second
	 * row, because max_num > 50 fails for the first. Value 100 also matches the second row,
	 * through max_num >= 100. There is no ORDER BY, so when ranges overlap the row returned is the
	 * first one the database yields. The method returns null when nothing matches.
	 */
	public AppletBonusThemeInfo getThemeInfoById(int themeId, int value) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM applet_bonus_theme_info where 1=1");
		sb.append(" and theme_id = " + themeId);
		sb.append(" and status <> -1");
		sb.append(" and min_num <= " + value);
		if (value < 100) {
			sb.append(" and max_num > " + value);
		} else {
			sb.append(" and max_num >= " + value);
		}

		List<AppletBonusThemeInfo> list = queryListBySQL(sb.toString(), AppletBonusThemeInfo.class);
		if (null != list && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	//钱包
	public AppletUserWallet getUserWallet(int userId){
		// The wallet is looked up by the user id as its key. If none exists, one is created with a
		// zero balance and version 0 and stored before it is returned, so callers always get a
		// wallet.
		AppletUserWallet userWallet = getObject(AppletUserWallet.class, userId);
		if(null == userWallet){
			userWallet = new AppletUserWallet(userId, new BigDecimal(0));
			userWallet.setVersion(0);
			addObject(userWallet);
		}
		return userWallet;
	}

	public AppletUserBonus getAppletUserBonus(int bonusId) {
		return getObject(AppletUserBonus.class, bonusId);
	}
	
	public void updateAppletUserBonus(AppletUserBonus entity) {
		updateObject(entity);
	}

	public AppletBonusChargeLog getLog(int bonusId, long orderId){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bonusId", bonusId);
		propertyMap.put("orderId", orderId);
		// Only charge logs whose status is -1 for this bonus and order are matched. Page size 1
		// returns just the first one by createTime, or null.
		propertyMap.put("status", (byte) -1);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		List<AppletBonusChargeLog> logList = getHibernateGenericDao().findBy(AppletBonusChargeLog.class, 
				1, 1, expressions, false, "createTime");
		if(null != logList && logList.size() > 0){
			return logList.get(0);
		}
		return null;
	}
	
	
	public WeiXinUserInf getWeiXinUser(int userId, EnumWeixinPublicType weixinType){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		// A user can have several WeChat records. The public-account type value narrows the match,
		// and the first record by createTime is returned, or null.
		propertyMap.put("thirdpartTypeV1", weixinType.getValue());
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		List<WeiXinUserInf> list = getHibernateGenericDao().findBy(WeiXinUserInf.class, 
				1, 1, expressions, false, "createTime");
		if(null != list && list.size() > 0){
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * The result starts at 0 and 0, so an empty result still gives a usable DTO. IFNULL makes SUM
	 * yield 0 instead of NULL when no bonus matches. Only sent bonuses that are active (status 0),
	 * past PREPARE and non-empty in both amount and count are totalled.
	 */
	public BonusDTO countUserSend(int userId){
		BonusDTO dto = new BonusDTO();
		dto.setBonusAmount(new BigDecimal("0"));
		dto.setBonusCount(0);
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT COUNT(bonus_amount), IFNULL(SUM(bonus_amount), 0) FROM applet_user_bonus");
		sb.append(" WHERE onwer_id = ");
		sb.append(userId);
		sb.append(" AND direction = ");
		sb.append(AppletConf.EnumBonusDirection.SEND.getValue());
		sb.append(" AND STATUS = ");
		sb.append(0);
		sb.append(" AND bonus_status > ");
		sb.append(AppletConf.EnumBonusStatus.PREPARE.getValue());
		sb.append(" AND bonus_amount > 0 AND bonus_count > 0");
		List<Object[]> list = queryListBySQL(sb.toString());
		if(null != list && list.size() > 0){
			Object[] arr = list.get(0);
			if(null != arr && arr.length >= 2){
				// The COUNT column is cast to BigInteger, which is the type the native query must
				// return for it here. The sum goes through toString into BigDecimal whatever
				// numeric type the driver returns, so no precision is lost.
				BigInteger count = (BigInteger) arr[0];
				Number amount = (Number)arr[1];
				dto.setBonusAmount(new BigDecimal(amount.toString()));
				dto.setBonusCount(count.intValue());
			}
		}
		return dto;
	}
	
	/**
	 * Works like countUserSend but from the receiver's side. It counts and sums give_amount over
	 * received rows where give_user_id is this user and bonus_status is SOLDOUT.
	 */
	public BonusDTO countUserGive(int userId){
		BonusDTO dto = new BonusDTO();
		dto.setBonusAmount(new BigDecimal("0"));
		dto.setBonusCount(0);
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT COUNT(give_amount), IFNULL(SUM(give_amount), 0) FROM applet_user_bonus");
		sb.append(" WHERE give_user_id = ");
		sb.append(userId);
		sb.append(" AND direction = ");
		sb.append(AppletConf.EnumBonusDirection.GIVE.getValue());
		sb.append(" AND STATUS = ");
		sb.append(0);
		sb.append(" AND bonus_status = ");
		sb.append(AppletConf.EnumBonusStatus.SOLDOUT.getValue());
		sb.append(" AND bonus_amount > 0 AND bonus_count > 0 AND give_amount > 0");
		List<Object[]> list = queryListBySQL(sb.toString());
		if(null != list && list.size() > 0){
			Object[] arr = list.get(0);
			if(null != arr && arr.length >= 2){
				BigInteger count = (BigInteger) arr[0];
				Number amount = (Number)arr[1];
				dto.setBonusAmount(new BigDecimal(amount.toString()));
				dto.setBonusCount(count.intValue());
			}
		}
		return dto;
	}
	
	//红包领取
	public List<AppletUserBonus> listGiveBonus(int bonusId){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// Receipt rows for a bonus are those with direction 2 that point at it through giveBonusId
		// and are in SOLDOUT. The giveUserId > 0 condition added below leaves out rows that have
		// no receiver. At most 1000 rows are returned, sorted on bonusTime.
		propertyMap.put("direction", (byte) 2);
		propertyMap.put("giveBonusId", bonusId);
		propertyMap.put("bonusStatus", AppletConf.EnumBonusStatus.SOLDOUT.getValue());
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("giveUserId", 0, CompareType.Gt));
		return getHibernateGenericDao().findBy(AppletUserBonus.class, 1, 1000, expressions, false, "bonusTime");
	}
	
	//用户红包列表
	public List<AppletUserBonus> listUserBonus(AppletConf.EnumBonusDirection direction, int userId, byte status, int page, int pageSize){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("direction", direction.getValue());
		// The direction decides which column identifies the user. SEND filters by owner and also
		// needs bonusStatus above PREPARE. GIVE filters by receiver and needs SOLDOUT. Any other
		// direction filters only on direction and status, across all users.
		if(AppletConf.EnumBonusDirection.SEND.getValue() == direction.getValue()){
			propertyMap.put("onwerId", userId);
		}else if(AppletConf.EnumBonusDirection.GIVE.getValue() == direction.getValue()){
			propertyMap.put("giveUserId", userId);
			propertyMap.put("bonusStatus", AppletConf.EnumBonusStatus.SOLDOUT.getValue());
		}
		propertyMap.put("status", status);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		
		if(AppletConf.EnumBonusDirection.SEND.getValue() == direction.getValue())
			expressions.add(new CompareExpression("bonusStatus", AppletConf.EnumBonusStatus.PREPARE.getValue(), CompareType.Gt));
		return getHibernateGenericDao().findBy(AppletUserBonus.class, page, pageSize, expressions, false, "bonusTime");
	}
	
	public List<AppletUserBonus> listAllBonus(int page, int pageSize){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// Lists active sent bonuses still in BURNING whose bonusTime is earlier than the cutoff
		// DateUtils.getPreDayByDate returns for now and 1, sorted on bonusTime.
		propertyMap.put("direction", AppletConf.EnumBonusDirection.SEND.getValue());
		propertyMap.put("bonusStatus", AppletConf.EnumBonusStatus.BURNING.getValue());
		propertyMap.put("status", (byte) 0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		
		expressions.add(new CompareExpression("bonusTime", DateUtils.getPreDayByDate(new Date(), 1), CompareType.Lt));
		return getHibernateGenericDao().findBy(AppletUserBonus.class, page, pageSize, expressions, true, "bonusTime");
	}
	
	
	//用户是否领取过某个红包
	public AppletUserBonus getUserGiveBonus(int giveUserId, int giveBonusId){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// Matches a receipt row (direction 2) for this exact user and bonus, and returns null if
		// the user has no receipt for it.
		propertyMap.put("direction", (byte) 2);
		propertyMap.put("giveBonusId", giveBonusId);
		propertyMap.put("giveUserId", giveUserId);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		List<AppletUserBonus> list = getHibernateGenericDao().findBy(AppletUserBonus.class, 1, 1, expressions, false, "bonusTime");
		if(null != list && list.size() > 0){
			return list.get(0);
		}
		return null;
	}
	
	//红包说明
	public List<AppletBonusFaq> getFaq(){
		// The map is left empty, so no condition applies and every FAQ row, up to 1000, is
		// returned sorted on ordering.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
			
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getHibernateGenericDao().findBy(AppletBonusFaq.class, 1, 1000, expressions, true, "ordering");
	}
	
	//模板推送日志
	public AppletTemplatesMessageLog addTemplatesMessageLog(AppletTemplatesMessageLog log){
		 // Returns the same instance that was passed in, after addObject, so callers can read
		 // fields that the save fills in.
		 addObject(log);
		 return log;
	}
	
	public void updateTemplatesMessageLog(AppletTemplatesMessageLog log){
		updateObject(log);
	}
	
	public AppletTemplatesMessageLog getTemplatesMessageLog(int id){
		return getObject(AppletTemplatesMessageLog.class, id);
	}
	
	public List<AppletTemplatesMessageLog> listTemplatesMessageLog(int appType, int page, int pageSize){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// Only status-0 logs of the given app type are listed, sorted on id, with createTime after
		// the cutoff taken below.
		propertyMap.put("appType", appType);
		propertyMap.put("status", (byte) 0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		
		//7天内有效
		expressions.add(new CompareExpression("createTime", DateUtils.getPreDayByDate(new Date(), 7), CompareType.Gt));
		return getHibernateGenericDao().findBy(AppletTemplatesMessageLog.class, page, pageSize, expressions, true, "id");
	}
	
	public List<AppletTemplatesMessageLog> listTemplatesMessageLogOfUser(int appType, int userId,  int page, int pageSize){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// The same filters as listTemplatesMessageLog, narrowed further to one user.
		propertyMap.put("userId", userId);
		propertyMap.put("appType", appType);
		propertyMap.put("status", (byte) 0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		
		//7天内有效
		expressions.add(new CompareExpression("createTime", DateUtils.getPreDayByDate(new Date(), 7), CompareType.Gt));
		return getHibernateGenericDao().findBy(AppletTemplatesMessageLog.class, page, pageSize, expressions, true, "id");
	}
	
	public List<AppletBonusChargeLog> listChargeLog(int userId, byte chargeType, int page, int pageSize){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// Lists one user's active charge logs of a single charge type, one page at a time, sorted
		// on createTime.
		propertyMap.put("userId", userId);
		propertyMap.put("chargeType", chargeType);
		propertyMap.put("status", (byte) 0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getHibernateGenericDao().findBy(AppletBonusChargeLog.class, 
				page, pageSize, expressions, false, "createTime");
	}
}
