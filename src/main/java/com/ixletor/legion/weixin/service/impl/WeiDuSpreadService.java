/*
 * Builds HQL query strings from optional filters to list WeiDu users, spread partners, spread
 * plans and pay logs, and also creates and updates users and pay log records. Each list method
 * appends one condition per filter that is set, runs the query through the generic DAO with
 * `pageNo` and `pageSize`, and wraps the rows in a `ResultFilter`. The total count is queried only
 * when the page has rows, so an empty page always reports a total of zero. Free text values pass
 * through `escapeHql` and id lists through `toIdList` before they are put into the query.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.money.EnumPayStatus;
import com.ixletor.legion.enums.money.EnumWdPayLogType;
import com.ixletor.legion.enums.weidu.EnumWeiduUserType;
import com.ixletor.legion.money.entity.WeiduPayLog;
import com.ixletor.legion.weixin.entity.WeiduUser;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;
import com.ixletor.legion.weixin.service.IWeiDuSpreadService;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class WeiDuSpreadService extends BaseService implements IWeiDuSpreadService {

	/**
	 *  查询微读用户
	 */
	public ResultFilter<WeiduUser> listWeiduUser(int partnerId,String partnerName,String name,String beginDate, String endDate,
			byte status,int pageNo, int pageSize){
		// The `where` clause is built in two buffers: the partner join writes its own `where` into
		// `hql`, while the user conditions collect in `conHql`, each starting with " and".
		StringBuffer hql = new StringBuffer("SELECT w from WeiduUser w ");
		StringBuffer conHql = new StringBuffer("");
		// A partner filter turns the query into a join with `WeixinSpreadPartner` on `w.id =
		// p.userId`, which opens the `where` clause so the user conditions can be appended as they
		// are.
		if(partnerId != 0 || StringUtil.strNotNull(partnerName)){
			hql.append(",WeixinSpreadPartner p where w.id = p.userId");
			if(partnerId != 0 ){
				hql.append(" and p.id =").append(partnerId);
			}
			if(StringUtil.strNotNull(partnerName)){
				hql.append(" and p.name like '%").append(escapeHql(partnerName)).append("%'");
			}
		}
		if(StringUtil.strNotNull(name)){
			conHql.append(" and w.name like '%").append(escapeHql(name)).append("%'");
		}
		if(StringUtil.strNotNull(beginDate)){
			conHql.append(" and w.createTime >='").append(escapeHql(beginDate)).append("'");
		}
		if(StringUtil.strNotNull(endDate)){
			conHql.append(" and w.createTime <'").append(escapeHql(endDate)).append("'");
		}
		// A status of -2 means no status filter.
		if(status != -2){
			conHql.append(" and w.status = ").append(status);
		}
		// Without the partner join there is no `where` yet, so the leading " and" is cut off: for
		// example " and w.status = 1" becomes "where w.status = 1". When `conHql` is empty,
		// nothing is appended.
		if(partnerId == 0 && !StringUtil.strNotNull(partnerName)){
			String  sql = "".equals(conHql.toString()) ? "" : "where"+conHql.substring(4);
			if(!"".equals(sql)){
				hql.append(sql);
			}
		}else{
			hql.append(conHql);
		}
		hql.append(" order by w.createTime DESC");
		// The same HQL feeds both the paged fetch and the count, so the two always apply the same
		// filters.
		List<WeiduUser> wdList = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
		int count = 0;
		if(wdList.size() > 0){
			count = getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}
		ResultFilter<WeiduUser> rf = new ResultFilter<WeiduUser>(count, pageSize, pageNo);
		rf.setItems(wdList);
		return rf;
	}
	
	public void weiduUserAdd(String name, String openId, Date createTime, byte status) {
		WeiduUser wd = new WeiduUser();
		wd.setName(name);
		wd.setOpenId(openId);
		wd.setCreateTime(createTime);
		wd.setStatus(status);
		addObject(wd);
	}

	/**
	 * Does nothing if no user has this id.
	 */
	public void upAuthStatus(int userId) {
		WeiduUser wd = getObject(WeiduUser.class, userId);
		if(wd != null){
			wd.setStatus(EnumWeiduUserType.WEIDU_STATUS_AUTH.getValue());
			updateObject(wd);
		}
	}

	/**
	 * With `userId` 0 no filter is added, and the first partner the query returns is used. Returns
	 * null when no row matches.
	 */
	public WeixinSpreadPartner getPartner(int userId) {
		StringBuffer hql = new StringBuffer("from WeixinSpreadPartner p");
		if(userId != 0){
			hql.append(" where p.userId = ").append(userId);
		}
		WeixinSpreadPartner sp = null;
		List<WeixinSpreadPartner> pList = getHibernateGenericDao().findBy(hql.toString());
		if(pList.size() > 0){
			sp = pList.get(0);
		}
		return sp;
	}

	public WeiduUser getWdUser(int id) {
		WeiduUser wd = getObject(WeiduUser.class, id);
		return wd;
	}

	/**
	 * Overwrites every listed field of user `id`, which must exist. A delete status stamps the
	 * current time and ignores the given `updateTime`. When `autoId` is nonzero, the user with
	 * that id is then deleted.
	 */
	public void weiduUserEdit(int autoId, int id, String name, String openId, String imgUrl,
			Date createTime, Date updateTime, byte status, String comment) {
		WeiduUser wd = getWdUser(id);
		wd.setName(name);
		wd.setOpenId(openId);
		wd.setImgUrl(imgUrl);
		wd.setCreateTime(createTime);
		if(status == EnumWeiduUserType.WEIDU_STATUS_DELETE.getValue()){
			wd.setUpdateTime(new Date());
		}else{
			wd.setUpdateTime(updateTime);
		}
		wd.setStatus(status);
		wd.setComment(comment);
		updateObject(wd);
		if(autoId != 0){
			WeiduUser wdUser = getWdUser(autoId);
			deleteObject(wdUser);
		}
	}

	/**
	 * `planIds` is a comma separated list that is rebuilt by `toIdList`; zero values for the other
	 * ids mean no filter. Rows are ordered by id ascending.
	 */
	public ResultFilter<WeixinSpreadPlan> listWdSpreadPlan(String planIds, int partnerId, int spreadId,
			int bookId, int pageNo, int pageSize) {
		StringBuffer hql = new StringBuffer("from WeixinSpreadPlan w where 1=1");
		if(StringUtil.strNotNull(planIds)){
			hql.append(" and w.id in( ").append(toIdList(planIds)).append(")");
		}
		if(bookId != 0){
			hql.append(" and w.bookId = " + bookId);
		}
		if(spreadId != 0){
			hql.append(" and w.spreadId = " + spreadId);
		}
		if(partnerId != 0){
			hql.append(" and w.partnerId = " + partnerId);
		}
		hql.append(" order by id asc");
		List<WeixinSpreadPlan> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
		int count = 0;
		if(list.size() > 0){
			count = getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}
		ResultFilter<WeixinSpreadPlan> SpecialRF = new ResultFilter<WeixinSpreadPlan>(count, pageSize,pageNo);
		SpecialRF.setItems(list);
		return SpecialRF;	
	}

	public ResultFilter<WeixinSpreadPartner> listSpreadPartnerWd(int id, String name, String idNo, String account,
			String email, String qq, String beginDate, String endDate, int pageSize, int pageNo) {
		StringBuffer hql = new StringBuffer();
		// Partners with status -1 or `userId` 0 are always left out. The other filters use exact
		// matches, except `name`, which uses a substring match.
		hql.append("FROM WeixinSpreadPartner w where w.status != -1 and w.userId != 0");
		if(id != 0){
			hql.append(" and w.id =").append(id);
		}
		if(StringUtil.strNotNull(name)){
			hql.append(" and w.name LIKE '%" + escapeHql(name) + "%'");
		}
		if(StringUtil.strNotNull(idNo)){
			hql.append(" and w.idNo = '" + escapeHql(idNo) + "'");
		}
		if(StringUtil.strNotNull(account)){
			hql.append(" and w.account = '" + escapeHql(account) + "'");
		}
		if(StringUtil.strNotNull(email)){
			hql.append(" and w.email = '" + escapeHql(email) + "'");
		}
		if(StringUtil.strNotNull(qq)){
			hql.append(" and w.qq = '" + escapeHql(qq) + "'");
		}
		if(StringUtil.strNotNull(beginDate)){
			hql.append(" and w.createTime >= '" + escapeHql(beginDate) + "'");
		}
		if(StringUtil.strNotNull(endDate)){
			hql.append(" and w.createTime < '" + escapeHql(endDate) + "'");
		}
		hql.append("  order BY w.createTime DESC");
		List<WeixinSpreadPartner> list = getHibernateGenericDao().findBy(hql.toString(),pageNo,pageSize);
		int count = 0;
		if(list.size() > 0){
			count = getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}
		ResultFilter<WeixinSpreadPartner> SpecialRF = new ResultFilter<WeixinSpreadPartner>(count, pageSize, pageNo);
		SpecialRF.setItems(list);
		return SpecialRF;	
	}

	public ResultFilter<WeiduPayLog> getWdPayLog(String id, int objectId, byte payStatus, String payBeginTime,
			String payEndTime, String dealBeginTime, String dealEndTime, int pageSize, int pageNo) {
		StringBuffer hql = new StringBuffer();
		hql.append("FROM WeiduPayLog w where 1=1");
		if(StringUtil.strNotNull(id)){
			hql.append(" and w.id in (").append(toIdList(id)).append(")");
		}
		if(objectId !=0){
			hql.append(" and w.objectId =").append(objectId);
		}
		// -2 means no status filter. 0 matches status 0; 10 matches status 10 with the normal
		// balance type; 2 matches the paid status with the advance type. Any other value adds no
		// status condition.
		if (payStatus != -2){
			if(payStatus==0){
				hql.append(" and w.payStatus = ").append(payStatus);
			}
			if(payStatus==10){
				hql.append(" and w.payStatus = ").append(payStatus);
				hql.append(" and w.type = ").append(EnumWdPayLogType.WEIDU_BLANCE_NORMAL.getValue());
			}
			if(payStatus==2){
				hql.append(" and w.payStatus = ").append(EnumPayStatus.PAY.getValue());
				hql.append(" and w.type = ").append(EnumWdPayLogType.WEIDU_BLANCE_ADVANCE.getValue());
			}
		}
		if(StringUtil.strNotNull(payBeginTime)){
			hql.append(" and w.payTime >= '" + escapeHql(payBeginTime) + "'");
		}
		if(StringUtil.strNotNull(payEndTime)){
			hql.append(" and w.payTime < '" + escapeHql(payEndTime) + "'");
		}
		if(StringUtil.strNotNull(dealBeginTime)){
			hql.append(" and w.dealTime >= '" + escapeHql(dealBeginTime) + "'");
		}
		if(StringUtil.strNotNull(dealEndTime)){
			hql.append(" and w.dealTime < '" + escapeHql(dealEndTime) + "'");
		}
		hql.append("  order BY w.dealTime DESC");
		List<WeiduPayLog> list = getHibernateGenericDao().findBy(hql.toString(),pageNo,pageSize);
		int count = 0;
		if(list.size() > 0){
			count = getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}
		ResultFilter<WeiduPayLog> SpecialRF = new ResultFilter<WeiduPayLog>(count, pageSize, pageNo);
		SpecialRF.setItems(list);
		return SpecialRF;	
	}

	/**
	 * The log with this id must exist. It is marked paid with the current time.
	 */
	public void upWdPayStatus(int id) {
		WeiduPayLog wdPayLog = getObject(WeiduPayLog.class, id);
		wdPayLog.setPayStatus(EnumPayStatus.PAY.getValue());
		wdPayLog.setPayTime(new Date());
		updateObject(wdPayLog);
	}

	/**
	 * An advance payment is written as already paid, so its create, pay and deal times all get the
	 * current time.
	 */
	public void addWdAdvancePay(int partnerId, Double money, String remark) {
		WeiduPayLog wdPayLog = new WeiduPayLog();
		wdPayLog.setObjectId(partnerId);
		wdPayLog.setMoney(money);
		wdPayLog.setCreateTime(new Date());
		wdPayLog.setType(EnumWdPayLogType.WEIDU_BLANCE_ADVANCE.getValue());
		wdPayLog.setPayStatus(EnumPayStatus.PAY.getValue());
		wdPayLog.setPayTime(new Date());
		wdPayLog.setDealTime(new Date());
		wdPayLog.setRemark(remark);
		addObject(wdPayLog);
	}

	public WeiduPayLog getWdPlogById(int id) {
		WeiduPayLog wdPayLog = getObject(WeiduPayLog.class, id);
		return wdPayLog;
	}

	// Doubles single quotes so the value stays inside an HQL string literal
	private static String escapeHql(String value) {
		// For example, O'Brien becomes O''Brien.
		return value.replace("'", "''");
	}

	// Rebuilds a comma separated id list from its numeric values
	private static String toIdList(String ids) {
		// Each part is trimmed and parsed as a long, and empty parts are skipped: " 3, ,12" gives
		// "3,12". A part that is not a number throws `NumberFormatException`. Input made only of
		// commas gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (String part : ids.split(",")) {
			String p = part.trim();
			if (p.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(Long.parseLong(p));
		}
		return sb.toString();
	}

}
