/*
 * Looks up work orders and fills in the display text each one needs before returning it. Both list
 * queries page their results and pass them through dealList, which looks up dictionary
 * descriptions for status, site type, attribute and question type. dealList also attaches the
 * content and app version of the message returned by iphoneMessageService.getByProperty for the
 * order's id, its user and type 1. The first list query turns its arguments into equality filters.
 * The second builds HQL with an optional date range and keyword subquery, and counts rows only
 * when the page is non-empty. getById enriches a single order the same way, and closeObj sets an
 * order's status to 2.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.entity.WorkOrder;
import com.ixletor.legion.manage.service.IWorkOrderService;
import com.ixletor.legion.mobile.android.entity.IphoneMessageV1;
import com.ixletor.legion.mobile.service.IIphoneMessageService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class WorkOrderService extends BaseService implements
		IWorkOrderService {

	@Resource
	private DictionaryService dictionaryService;
	
	@Resource
	private IIphoneMessageService iphoneMessageService;

	@Override
	public ResultFilter<WorkOrder> getList(int id, int userId, int siteType,
			int questionType, int attribute, int status, int pageSize,
			int pageNo, String keyword) {
		// A zero id, userId, siteType or questionType, or a -1 attribute or status, means no
		// filter, so calling with all of these defaults lists every order.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if(id != 0){
			propertyMap.put("id", id);
		}
		if(userId != 0){
			propertyMap.put("userId", userId);
		}
		if(siteType != 0){
			propertyMap.put("siteType", siteType);
		}
		if(questionType != 0){
			propertyMap.put("questionType", questionType);
		}
		if(attribute != -1){
			propertyMap.put("attribute", attribute);
		}
		if(status != -1){
			propertyMap.put("status", status);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		// Pages by pageSize and pageNo, sorting on id.
		ResultFilter<WorkOrder> list = getObjects(WorkOrder.class, expressions, pageSize, pageNo, false, "id");
		
		if(list != null){
			list.setItems(dealList(list.getItems()));
		}
		return list;
	}
	
	@Override
	public ResultFilter<WorkOrder> getList(int id, int userId, int siteType,
			int questionType, int attribute, int status, int pageSize,
			int pageNo, String keyword, String staTime, String endTime) {
		StringBuilder hql = new StringBuilder();
		// The always-true "1 = 1" lets every optional condition start with " AND", whichever
		// filters are present.
		hql.append("FROM WorkOrder WHERE 1 = 1");
		if (id != 0) {
			hql.append(" AND id = " + id);
		}
		if (userId != 0) {
			hql.append(" AND userId = " + userId);
		}
		if (siteType != 0) {
			hql.append(" AND siteType = " + siteType);
		}

		if (questionType != 0) {
			hql.append(" AND questionType = " + questionType);
		}

		if (attribute != -1) {
			hql.append(" AND attribute = " + attribute);
		}
		if (status != -1) {
			hql.append(" AND status = " + status);
		}
		// The date range applies only when both bounds are given, and both bounds are exclusive.
		if (!StringUtil.isEmpty(staTime) && !StringUtil.isEmpty(endTime)) {
			// quotes are doubled so the values stay inside the HQL string literals
			hql.append(" AND createTime > '" + staTime.replace("'", "''") + "' AND createTime < '"
					+ endTime.replace("'", "''") + "'");
		}
		// With no keyword the query has no placeholders, so the parameter array stays empty.
		Object[] values = {};
		if (!StringUtil.isEmpty(keyword)) {
			// the keyword is looked for in the order's question, the content shown in the list
			hql.append(" AND id IN (SELECT m.questionId FROM IphoneMessageV1 m WHERE m.questionType = 1 AND m.content LIKE ?)");
			// The keyword is wrapped in wildcards so it matches anywhere in the content, e.g.
			// "login" becomes "%login%".
			values = new Object[] { "%" + keyword + "%" };
		}

		hql.append(" ORDER BY id DESC");

		List<WorkOrder> list = (List<WorkOrder>) getHibernateGenericDao()
				.findBy(hql.toString(), pageNo, pageSize, values);
		list = dealList(list);
		int count = 0;
		// The count query runs only when the page has rows, so an empty page, including a pageNo
		// past the last page, reports a total of 0.
		if (list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql.toString(),
					values).intValue();
		}
		ResultFilter<WorkOrder> page = new ResultFilter<WorkOrder>(count,
				pageSize, pageNo);
		page.setItems(list);

		return page;
	}

	@Override
	public void updateObj(WorkOrder order) {
		updateObject(order);
	}

	@Override
	public void closeObj(int id) {
		WorkOrder order = getById(id);
		if(order != null){
			// An unknown id does nothing, and a found order also gets its update time stamped.
			order.setStatus(2);
			order.setUpdateTime(new Date());
			updateObject(order);
		}
	}
	
	@Override
	public WorkOrder getById(Integer id){
		// A null id returns null without querying storage.
		if(id == null){
			return null;
		}
		WorkOrder order = getObject(WorkOrder.class, id);
		if(order != null){
			order.setStatusDesc(des("app.workorder.status" , order.getStatus()));
			order.setSiteTypeDesc(des("system.site.type" , order.getSiteType()));
			order.setAttributeDesc(des("app.question.attribute" , order.getAttribute()));
			order.setQuestionDesc(des("app.question.type" , order.getQuestionType()));

			IphoneMessageV1 message = iphoneMessageService.getByProperty(order.getId(),order.getUserId(),1);
			// A missing message leaves content and version as empty strings rather than null;
			// unlike dealList, the content is not passed through StringUtil.transfrredStr here.
			order.setContent(message != null ? message.getContent() : "");
			order.setVersion(message != null ? message.getAppVersion() : "");
		}
		return order;
	}
	
	private String des(String key,int val){
		// An unknown key and value pair gives an empty string, so description fields are never
		// null.
		Dictionary dic = dictionaryService.getByKeyAndVal(key,val);
		if(dic != null){
			return dic.getDes();
		}else{
			return "";
		}
	}
	
	/**
	 * Modifies the orders in place and returns the same list, and a null list is returned
	 * unchanged. Each order costs four dictionary lookups and one message lookup.
	 */
	private List<WorkOrder> dealList(List<WorkOrder> list){
		if(list != null){
			for(int i = 0; i < list.size(); i++){
				WorkOrder order = list.get(i);
				list.get(i).setStatusDesc(des("app.workorder.status" , order.getStatus()));
				list.get(i).setSiteTypeDesc(des("system.site.type" , order.getSiteType()));
				list.get(i).setAttributeDesc(des("app.question.attribute" , order.getAttribute()));
				list.get(i).setQuestionDesc(des("app.question.type" , order.getQuestionType()));
				
				IphoneMessageV1 message = iphoneMessageService.getByProperty(order.getId(),order.getUserId(),1);
 				list.get(i).setContent(message != null ? StringUtil.transfrredStr(message.getContent()) : "");
				list.get(i).setVersion(message != null ? message.getAppVersion() : "");
			}
		}
		return list;
	}
}
