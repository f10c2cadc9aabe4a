/*
 * Stores inspection requests (WeixinSpreadApply) and their log entries (WeiXinSpreadApplyLog), and
 * searches them by status, creation time, editor and objectIt. Several queries read an object type
 * from objectIt as its value modulo 10000, so a type and an id are packed into that one long. The
 * delete methods for requests and logs only set status -1, while deleApplyReal removes rows. The
 * paged searches start from "where 1=1" so each optional filter can be appended with "and", then
 * pass through getResult, which pairs a page of items with a total count in a ResultFilter.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.weixin.EnumWeixinInspectStatus;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.weixin.entity.WeiXinSpreadApplyLog;
import com.ixletor.legion.weixin.entity.WeixinSpreadApply;
import com.ixletor.legion.weixin.service.IWeiXinSpreadApplyService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class WeiXinSpreadApplyService extends BaseService implements IWeiXinSpreadApplyService {


	@Override
	public WeixinSpreadApply addWeixinSpreadApply(long objectIt,int editorId,String comment) {
		// A new request starts at the FIR_INSPECT status, stamped with the current time.
		WeixinSpreadApply apply = new WeixinSpreadApply();
		apply.setCreateTime(new Date());
		apply.setEditorId(editorId);
		apply.setStatus((byte)EnumWeixinInspectStatus.FIR_INSPECT.getValue());
		apply.setComment(comment);
		apply.setObjectIt(objectIt);
		this.addObject(apply);
		return apply;
	}

	@Override
	public void updateWeixinSpreadApply(WeixinSpreadApply apply) {
		this.updateObject(apply);
	}

	@Override
	public void delWeixinSpreadApply(int id) {
		WeixinSpreadApply apply = getObject(WeixinSpreadApply.class, id);
		// A missing request, or one already at -1, is left alone, so repeated calls do nothing.
		if (apply == null || -1 == apply.getStatus())
            return;
        apply.setStatus((byte) -1);
        this.updateObject(apply);
	}

	@Override
	public void addWeiXinSpreadApplyLog(WeiXinSpreadApplyLog apply) {
		this.addObject(apply);
	}

	@Override
	public void updateWeiXinSpreadApplyLog(WeiXinSpreadApplyLog apply) {
		this.updateObject(apply);
	}

	@Override
	public void delWeiXinSpreadApplyLog(int id) {
		WeiXinSpreadApplyLog apply = getObject(WeiXinSpreadApplyLog.class, id);
		// Same soft-delete rule as for requests: missing or already -1 means no update.
		if (apply == null || -1 == apply.getStatus())
            return;
        apply.setStatus((byte) -1);
        this.updateObject(apply);
	}

	@Override
	public ResultFilter<WeixinSpreadApply> listSpreadWeixinSpreadApply(byte inspectStatus, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        // Only requests whose status equals inspectStatus exactly; there is no "any status" value
        // here, unlike the -3 used by the HQL searches.
        propertyMap.put("status", inspectStatus);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(WeixinSpreadApply.class, expressions, pageSize, pageNo, true, "id");
	}

	@Override
	public ResultFilter<WeiXinSpreadApplyLog> listSpreadWeiXinSpreadApplyLog(int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        // Only logs with status 0, so logs marked -1 by delWeiXinSpreadApplyLog drop out.
        propertyMap.put("status", (byte) 0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(WeiXinSpreadApplyLog.class, expressions, pageSize, pageNo, true, "id");
	}
	public ResultFilter<WeixinSpreadApply> listSpreadWeixinSpreadApplySelect(String createTimeBegin, String createTimeEnd, byte inspectStatus, int pageSize, int pageNo){
		StringBuffer buffer=new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		buffer.append("from WeixinSpreadApply where 1=1 ");
		// Both time bounds are optional and inclusive, and they are bound as strings in the order
		// their placeholders are appended.
		if(StringUtil.strNotNull(createTimeBegin)){
			
			buffer.append(" and createTime >=?");
			params.add(createTimeBegin);
		}
		if(StringUtil.strNotNull(createTimeEnd)){
			buffer.append(" and createTime <=?");
			params.add(createTimeEnd);
		}
		
		// An inspectStatus of -3 means any status; other values are written into the query text.
		if(inspectStatus!=-3){
			buffer.append(" and status="+inspectStatus);
		}
		return getResult(buffer.toString(), pageSize, pageNo, params.toArray());
	}
	/**
	 * Parameterless form; as in the private overload, the count query runs only when the page has
	 * items.
	 */
	public ResultFilter<WeixinSpreadApply> getResult(String hql,int pageSize, int pageNo) {
		List<WeixinSpreadApply> list = getHibernateGenericDao().findBy(hql, pageNo, pageSize);
		int count = 0;
		if (list.size() > 0)
			count = getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		ResultFilter<WeixinSpreadApply> SpecialRF = new ResultFilter<WeixinSpreadApply>(count,pageSize, pageNo);
		SpecialRF.setItems(list);
		return SpecialRF;
	}
	/**
	 * If the requested page is past the end, items are empty and the count stays 0 even when
	 * earlier pages hold rows.
	 */
	private ResultFilter<WeixinSpreadApply> getResult(String hql, int pageSize, int pageNo, Object[] params) {
		List<WeixinSpreadApply> list = getHibernateGenericDao().findBy(hql, pageNo, pageSize, params);
		int count = 0;
		if (list.size() > 0)
			count = getHibernateGenericDao().getResultCount(hql, params).intValue();
		ResultFilter<WeixinSpreadApply> SpecialRF = new ResultFilter<WeixinSpreadApply>(count,pageSize, pageNo);
		SpecialRF.setItems(list);
		return SpecialRF;
	}
	public ResultFilter<WeixinSpreadApply> listSpreadWeixinSpreadApplyChange(byte objectType,String createTimeBegin, String createTimeEnd, byte inspectStatus, int pageSize, int pageNo){
		StringBuffer buffer=new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		buffer.append("from WeixinSpreadApply where 1=1 ");
		if(StringUtil.strNotNull(createTimeBegin)){
			
			buffer.append(" and createTime >=?");
			params.add(createTimeBegin);
		}
		if(StringUtil.strNotNull(createTimeEnd)){
			buffer.append(" and createTime <=?");
			params.add(createTimeEnd);
		}
		
		if(inspectStatus!=-3){
			buffer.append(" and status="+inspectStatus);
		}
		// Keeps requests whose objectIt ends in objectType in its last four decimal digits, e.g.
		// objectIt 120003 gives MOD 3, which matches objectType 3.
		buffer.append(" and MOD(objectIt,10000) ="+objectType);
		return getResult(buffer.toString(), pageSize, pageNo, params.toArray());
	}

	@Override
	public WeixinSpreadApply getWeixinSpreadApplyByObjectIt(long objectIt) {
		StringBuffer buffer=new StringBuffer();
		buffer.append("from WeixinSpreadApply where 1=1 ");
		// Only statuses 1 to 4 count; returns the first row in query order, or null when nothing
		// matches.
		buffer.append(" and status > 0 and status < 5");
		buffer.append(" and objectIt='"+objectIt+"'");
		List<WeixinSpreadApply> list = getHibernateGenericDao().findBy(buffer.toString());
		if(list.size()<1){
			return null;
		}
		return list.get(0);
		
	}

	@Override
	public List<WeiXinSpreadApplyLog> getWeiXinSpreadApplyLogByObjectIt(long objectIt) {
		StringBuffer buffer=new StringBuffer();
		// Log entries are joined through their string applyId against str(a.id); the request must
		// be at status 2 to 4, a narrower range than getWeixinSpreadApplyByObjectIt, which also
		// accepts 1.
		buffer.append("select l from WeiXinSpreadApplyLog l, WeixinSpreadApply a where l.applyId = str(a.id) ");
		buffer.append(" and a.status >1 and a.status <5");
		buffer.append(" and a.objectIt='"+objectIt+"'");
		return getHibernateGenericDao().findBy(buffer.toString());
	}
	@Override
	public ResultFilter<WeixinSpreadApply> listSpreadWeixinSpreadApplyChange(byte type, int objectId,int editorId, String createTimeBegin, String createTimeEnd, byte inspectStatus,
			int pageSize, int pageNo) {
		StringBuffer buffer=new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		buffer.append("from WeixinSpreadApply where 1=1 ");
		if(StringUtil.strNotNull(createTimeBegin)){
			
			buffer.append(" and createTime >=?");
			params.add(createTimeBegin);
		}
		if(StringUtil.strNotNull(createTimeEnd)){
			buffer.append(" and createTime <=?");
			params.add(createTimeEnd);
		}
		// objectId 0 skips this filter; otherwise type is added to the value from
		// WingsStrUtil.getObjectIt to form the exact objectIt to match.
		if (objectId!=0) {
			Long objectIt =WingsStrUtil.getObjectIt(objectId, null);
			objectIt=objectIt+type;
			buffer.append(" and objectIt ='"+objectIt+"'");
		}
		// editorId 0 means any editor.
		if (editorId!=0) {
			buffer.append(" and editorId ='"+editorId+"'");
		}
		if(inspectStatus!=-3){
			buffer.append(" and status="+inspectStatus);
		}
		// The type filter is always applied, so when objectId is given, the objectIt built above
		// must also end in type.
		buffer.append(" and  MOD(objectIt,10000)="+type);
		return getResult(buffer.toString(), pageSize, pageNo, params.toArray());
	}

	@Override
	public void deleApplyReal(int id) {
		// Removes every request with this objectIt whatever its status; the null check is needed
		// because the lookup returns null, not an empty list, when nothing matches.
		List<WeixinSpreadApply> it = this.getWeixinSpreadApplyByObjectItAll(id);
		if (it!=null&&it.size()>0) {
			for (WeixinSpreadApply weixinSpreadApply : it) {
				this.getHibernateGenericDao().delete(weixinSpreadApply);
			}
		}
	}

	@Override
	public List<WeixinSpreadApply> getWeixinSpreadApplyByObjectItAll(int objectIt) {
		StringBuffer buffer=new StringBuffer();
		buffer.append("from WeixinSpreadApply where 1=1 ");
		buffer.append(" and objectIt='"+objectIt+"'");
		List<WeixinSpreadApply> list = getHibernateGenericDao().findBy(buffer.toString());
		if(list.size()<1){
			return null;
		}
		return list;
	}

	@Override
	public List<WeixinSpreadApply> getWeixinSpreadApplyByObjectType(int type) {
		StringBuffer buffer=new StringBuffer();
		buffer.append("from WeixinSpreadApply where 1=1 ");
		buffer.append(" and  MOD(objectIt,10000)="+type);
		List<WeixinSpreadApply> list = getHibernateGenericDao().findBy(buffer.toString());
		if(list.size()<1){
			return null;
		}
		return list;
	}
}
