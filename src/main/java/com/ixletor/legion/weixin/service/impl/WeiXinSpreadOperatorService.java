/*
 * Manages WeiXin recharge spread schemes: each scheme, the operator entries attached to it (each
 * with a money amount and a temp value), and the associations that link spread accounts to
 * schemes. Rows are soft-deleted by setting status to -1, and the queries that list or find active
 * rows filter on status 0. Two memcached keys mirror the database. The WEIXIN_RECHARGE_OPERATOR
 * key plus a scheme id holds the operator-to-entries map built by getWeiXinSpreadOperators. The
 * WEIXIN_RECHARGE_ACCOUNTS key plus a spread id holds one association. Only the operator-entry and
 * association writes refresh or drop these keys; scheme writes leave them as they are.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IOperatorService;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.weixin.entity.WeiXinAccountScheme;
import com.ixletor.legion.weixin.entity.WeiXinRechargeAssociate;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiXinSpreadOperator;
import com.ixletor.legion.weixin.service.IWeiXinSpreadOperatorService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class WeiXinSpreadOperatorService extends BaseService implements IWeiXinSpreadOperatorService{
	
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private IOperatorService operatorService;
	
	/**
	 * Adds or updates an entry. A row is reused when it matches all four values, whatever its
	 * status, so an entry deleted earlier with the same scheme, operator, money and temp is
	 * revived with status 0 rather than duplicated. Only a new row gets a createTime. Afterwards
	 * the whole map for the scheme is rebuilt and cached. The expiry of 30*24*60*60 is 2592000,
	 * the number of seconds in 30 days.
	 */
	@Override
	public WeiXinSpreadOperator addWeiXinSpreadOperator(int schemeId,
			int operatorId, double money, int temp) {
		WeiXinSpreadOperator wxso = getWeiXinSpreadOperator(schemeId, operatorId, money, temp);
		if(null != wxso){
			wxso.setMoney(money);
			wxso.setOperatorId(operatorId);
			wxso.setSchemeId(schemeId);
			wxso.setTemp(temp);
			wxso.setStatus((byte) 0);
			updateObject(wxso);
		}else{
			wxso = new WeiXinSpreadOperator();
			wxso.setMoney(money);
			wxso.setOperatorId(operatorId);
			wxso.setSchemeId(schemeId);
			wxso.setTemp(temp);
			wxso.setStatus((byte) 0);
			wxso.setCreateTime(new Date());
			addObject(wxso);
		}
		spyMemcachedService.set("WEIXIN_RECHARGE_OPERATOR"+schemeId, 30*24*60*60, this.getWeiXinSpreadOperators(schemeId));
		return wxso;
	}
	
	/**
	 * The match compares money as a double for equality, so 10.0 finds a stored 10.0 but not a
	 * value that differs in any digit. Status is not checked. The first match is returned, or null
	 * when none exists.
	 */
	@Override
	public WeiXinSpreadOperator getWeiXinSpreadOperator(int schemeId,int operatorId, double money, int temp){
		StringBuilder hql = new StringBuilder();
		hql.append("from WeiXinSpreadOperator where schemeId=? and operatorId=? and money=? and temp=?");
		@SuppressWarnings("unchecked")
		List<WeiXinSpreadOperator> list = getHibernateGenericDao().findBy(hql.toString(), new Object[]{schemeId,operatorId,money,temp});
		if(!list.isEmpty()){
			return list.get(0);
		}
		return null;
	}
	
	@Override
	public WeiXinAccountScheme addWeiXinAccountScheme(String schemeName) {
		WeiXinAccountScheme wxas = new WeiXinAccountScheme();
		wxas.setStatus((byte) 0);
		wxas.setCreateTime(new Date());
		wxas.setSchemeName(schemeName);
		addObject(wxas);
		return wxas;
	}
	
	/**
	 * Only the scheme row's status changes. Its operator entries and associations keep status 0,
	 * and no cache key is touched.
	 */
	@Override
	public boolean deleteWeiXinAccountScheme(int schemeId) {
		WeiXinAccountScheme wxas = getWeiXinAccountScheme(schemeId);
		if(null == wxas) return false;
		wxas.setStatus((byte) -1);
		updateObject(wxas);
		return true;
	}

	/**
	 * Routed through updateWeiXinSpreadOperator so that the scheme's cached map is rebuilt without
	 * this entry.
	 */
	@Override
	public boolean deleteWeiXinSpreadOperator(int operId) {
		WeiXinSpreadOperator wxso = getWeiXinSpreadOperator(operId);
		if(null == wxso) return false;
		wxso.setStatus((byte) -1);
		updateWeiXinSpreadOperator(wxso);
		return true;
	}
	
	@Override
	public void updateWeiXinSpreadOperator(WeiXinSpreadOperator wxsp) {
		updateObject(wxsp);
		// The cached map for the entry's scheme is replaced as a whole rather than edited in
		// place.
		Map<Object, Object> map = this.getWeiXinSpreadOperators(wxsp.getSchemeId());
		spyMemcachedService.set("WEIXIN_RECHARGE_OPERATOR"+wxsp.getSchemeId(), 30*24*60*60, map);
	}
	
	/**
	 * Dropping the spread's cache key makes the next getRechargeAssociateFromCache call reload
	 * from the database. That reload may find another active association for the same spread.
	 */
	@Override
	public boolean deleteWeiXinRechargeAssociate(int associateId) {
		WeiXinRechargeAssociate wxra = getWeiXinRechargeAssociate(associateId);
		if(null == wxra) return false;
		wxra.setStatus((byte) -1);
		updateObject(wxra);
		spyMemcachedService.delete("WEIXIN_RECHARGE_ACCOUNTS"+wxra.getSpreadId());
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<WeiXinSpreadOperator> getWeiXinSpreadOperatorsBySchemeId(int schemeId) {
		StringBuilder hql = new StringBuilder();
		hql.append("from WeiXinSpreadOperator wxso where wxso.schemeId=? and wxso.status = ?");
		List<WeiXinSpreadOperator> list = getHibernateGenericDao().findBy(hql.toString(), new Object[]{schemeId,(byte) 0});
		return list;
	}
	
	/**
	 * Cache-aside read. Any non-null cached value is cast to a map. On a miss the map is rebuilt
	 * and stored, and this happens even when the map is empty.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<Object, Object> getSpreadOperatorsBySchemeIdFromCache(int schemeId) {
		Object object = spyMemcachedService.get("WEIXIN_RECHARGE_OPERATOR"+schemeId);
		Map<Object, Object> map = null;
		if(null != object){
			map = (Map<Object, Object>) object;
		}
		if(null == map){
			map = getWeiXinSpreadOperators(schemeId);
			spyMemcachedService.set("WEIXIN_RECHARGE_OPERATOR"+schemeId, 30*24*60*60, map);
		}
		return map;
	}
	
	/**
	 * Works in two steps. The first query collects the distinct operator ids that have active
	 * entries in the scheme and a matching Operator row, so ids with no Operator row are left out.
	 * Then, for each id, the entries are loaded and stored under the Operator object. Example:
	 * active entries (op 7, 10.0), (op 7, 20.0) and (op 9, 10.0) in scheme 5 give {Operator 7: two
	 * entries, Operator 9: one entry}, in the first query's order.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<Object, Object> getWeiXinSpreadOperators(int schemeId) {
		Map<Object, Object> map = new LinkedHashMap<Object, Object>();
		List<WeiXinSpreadOperator> list1 = null;
		StringBuilder hql = new StringBuilder();
		StringBuilder hql1 = new StringBuilder();
		hql.append("SELECT wxso.operatorId from WeiXinSpreadOperator wxso ,Operator o where ");
		hql.append("wxso.schemeId=? and wxso.operatorId = o.id and wxso.status = ? group by wxso.operatorId");
		hql1.append("from WeiXinSpreadOperator wxso where wxso.operatorId=? and wxso.status = ? and schemeId=?");
		List<Integer> list = getHibernateGenericDao().findBy(hql.toString(), new Object[]{schemeId,(byte) 0});
		if(!list.isEmpty()){
			for(int i=0;i<list.size();i++){
				list1 = getHibernateGenericDao().findBy(hql1.toString(), new Object[]{list.get(i),(byte) 0,schemeId});
				Operator oper = operatorService.getOperator(list.get(i));
				map.put(oper, list1);
			}
			return map;
		}
		return map;
	}
	
	
	
	/**
	 * Only the association's status is filtered; the scheme's own status is not checked. Of the
	 * schemes found, the first one is returned. The method returns null when the spread has no
	 * active association.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public WeiXinAccountScheme getWeiXinAccountSchemesBySpreadId(int spreadId) {
		List<WeiXinAccountScheme> sList = new ArrayList<WeiXinAccountScheme>();
		StringBuilder hql = new StringBuilder();
		hql.append("SELECT wxsa.schemeId FROM WeiXinRechargeAssociate wxsa ,WeiXinAccountScheme wxa,WeiXinSpreadAccounts wx where ");
		hql.append("wxsa.status = ? and wx.id=wxsa.spreadId  and wxsa.schemeId=wxa.id and wxsa.spreadId=? group by wxsa.schemeId");
		List<Integer> list = getHibernateGenericDao().findBy(hql.toString(),1,Integer.MAX_VALUE, (byte) 0,spreadId);
		if(!list.isEmpty()){
			for(int i=0;i<list.size();i++){
				WeiXinAccountScheme wxas = getWeiXinAccountScheme(list.get(i));
				if(null != wxas){
					sList.add(wxas);
				}
			}
			return sList.get(0);
		}
		return null;
	}
	
	
	@Override
	public WeiXinAccountScheme getWeiXinAccountScheme(int schemeId) {
		return getObject(WeiXinAccountScheme.class, schemeId);
	}

	/**
	 * Upsert per spread and scheme pair. Only active rows are matched, so a pairing that was
	 * deleted earlier gets a new row. The cache key is per spread, so caching this association
	 * replaces any association for another scheme stored there.
	 */
	@Override
	public WeiXinRechargeAssociate addWeiXinRechargeAssociate(int spreadId, int schemeId) {
		WeiXinRechargeAssociate wxra = getWeiXinRechargeAssociate(spreadId,schemeId);
		if(wxra != null){
			wxra.setSchemeId(schemeId);
			wxra.setSpreadId(spreadId);
			wxra.setStatus((byte) 0);
			updateObject(wxra);
		}else{
			wxra = new WeiXinRechargeAssociate();
			wxra.setSchemeId(schemeId);
			wxra.setSpreadId(spreadId);
			wxra.setStatus((byte) 0);
			addObject(wxra);
		}
		spyMemcachedService.set("WEIXIN_RECHARGE_ACCOUNTS"+spreadId, 30*24*60*60, wxra);
		return wxra;
	}

	@Override
	public WeiXinRechargeAssociate getWeiXinRechargeAssociate(int associateId) {
		return getObject(WeiXinRechargeAssociate.class, associateId);
	}
	@Override
	public WeiXinSpreadOperator getWeiXinSpreadOperator(int operId) {
		return getObject(WeiXinSpreadOperator.class, operId);
	}

	/**
	 * A schemeId or spreadId of 0 means no filter on that field. The status 0 filter always
	 * applies.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ResultFilter<WeiXinRechargeAssociate> getWeiXinRechargeAssociate(
			int schemeId, int spreadId, int pageSize, int pageNum) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if(schemeId != 0){
			propertyMap.put("schemeId", schemeId);
		}
		if(spreadId != 0){
			propertyMap.put("spreadId", spreadId);
		}
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<WeiXinRechargeAssociate> attRF = getObjects(WeiXinRechargeAssociate.class, expressions, pageSize, pageNum, false);
		return attRF;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public ResultFilter<WeiXinAccountScheme> getWeiXinAccountScheme(int pageSize,int pageNum) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<WeiXinAccountScheme> attRF = getObjects(WeiXinAccountScheme.class, expressions, pageSize, pageNum, false,"createTime");
		return attRF;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<WeiXinSpreadAccounts> getWeiXinSpreadAccounts(int schemeId) {
		StringBuilder hql = new StringBuilder();
		hql.append("SELECT wx FROM WeiXinRechargeAssociate wxsa ,WeiXinAccountScheme wxa,WeiXinSpreadAccounts wx where ");
		hql.append("wxsa.status = ? and wx.id=wxsa.spreadId  and wxsa.schemeId=wxa.id and wxsa.schemeId=?");
		List<WeiXinSpreadAccounts> list = getHibernateGenericDao().findBy(hql.toString(),1,Integer.MAX_VALUE, (byte) 0,schemeId);
		if(!list.isEmpty()){
			return list;
		}else{
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Integer> getWeiXinSpreadAccounts() {
		StringBuilder hql = new StringBuilder();
		hql.append("SELECT wxsa.spreadId FROM WeiXinRechargeAssociate wxsa ,WeiXinAccountScheme wxa,WeiXinSpreadAccounts wx where ");
		hql.append("wxsa.status = ? and wx.id=wxsa.spreadId  and wxsa.schemeId=wxa.id");
		List<Integer> list = getHibernateGenericDao().findBy(hql.toString(),1,Integer.MAX_VALUE, (byte) 0);
		if(!list.isEmpty()){
			return list;
		}else{
			return null;
		}
	}

	/**
	 * Same entry query used per operator in getWeiXinSpreadOperators. Returns null instead of an
	 * empty list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<WeiXinSpreadOperator> getWeiXinSpreadOperatorsBySchemeId(
			int schemeId, int operatorId) {
		StringBuilder hql = new StringBuilder();
		hql.append("from WeiXinSpreadOperator wxso where wxso.operatorId=? and wxso.status = ? and schemeId=?");
		List<WeiXinSpreadOperator> list = getHibernateGenericDao().findBy(hql.toString(), new Object[]{operatorId,(byte) 0,schemeId});
		if(!list.isEmpty()){
			return list;
		}
		return null;
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public WeiXinRechargeAssociate getWeiXinRechargeAssociate(int spreadId,int schemeId) {
		StringBuilder hql = new StringBuilder();
		hql.append("from WeiXinRechargeAssociate where spreadId=? and schemeId=? and status=?");
		List<WeiXinRechargeAssociate> list = getHibernateGenericDao().findBy(hql.toString(),new Object[]{spreadId,schemeId,(byte) 0});
		if(!list.isEmpty()){
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * A null scheme returns false and nothing is written.
	 */
	@Override
	public boolean updateWeiXinAccountScheme(WeiXinAccountScheme scheme) {
		if(null != scheme){
			updateObject(scheme);
			return true;
		}
		return false;
	}

	/**
	 * A cache hit is returned as is. On a miss the association is loaded and cached only if found,
	 * so a spread with no association queries the database on every call.
	 */
	@Override
	public WeiXinRechargeAssociate getRechargeAssociateFromCache(int spreadId) {
		Object object = spyMemcachedService.get("WEIXIN_RECHARGE_ACCOUNTS"+spreadId);
		WeiXinRechargeAssociate wxra = null;
		if(null != object){
			wxra = (WeiXinRechargeAssociate) object;
		}else{
			wxra = getRechargeAssociateBySpread(spreadId);
			if(null != wxra){
				spyMemcachedService.set("WEIXIN_RECHARGE_ACCOUNTS"+spreadId, 30*24*60*60, wxra);
			}
		}
		return wxra;
	}

	@SuppressWarnings("unchecked")
	@Override
	public WeiXinRechargeAssociate getRechargeAssociateBySpread(int spreadId) {
		StringBuilder hql = new StringBuilder();
		hql.append("from WeiXinRechargeAssociate where spreadId=? and status=?");
		List<WeiXinRechargeAssociate> list = getHibernateGenericDao().findBy(hql.toString(),new Object[]{spreadId,(byte) 0});
		if(!list.isEmpty()){
			return list.get(0);
		}
		return null;
	}


}
