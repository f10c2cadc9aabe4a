/*
 * Stores and queries records of WeiXin articles, each holding an account id (publicId) and a send
 * time, through BaseService's persistence helpers and the Hibernate generic DAO. The HQL queries
 * compare send_time with the date formatted as "yyyy-MM-dd HH:mm:ss" text. listByParameter pages
 * records due from now on, and listByCanSend returns those inside a time window. The unused
 * private helpers reuse update and listByCanSend.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.WeiXinMaterialData;
import com.ixletor.legion.manage.service.IWeiXinMaterialDataService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 微信发布的文章数据服务实现类
 * 
 */
@Service
public class WeiXinMaterialDataService extends BaseService implements IWeiXinMaterialDataService {

	@Override
	public WeiXinMaterialData getById(int id) {
		return (WeiXinMaterialData)getObject(WeiXinMaterialData.class, id);
	}

	@Override
	public int add(int publicId, Date time) {
		WeiXinMaterialData obj = new WeiXinMaterialData();
		obj.setPublicId(publicId);
		obj.setSendTime(time);
		// The value returned by addObject is cast to Integer and returned as the new record's id.
		return (Integer)addObject(obj);
	}

	@Override
	public void update(WeiXinMaterialData obj) {
		updateObject(obj);
	}

	@Override
	public void del(int id) {
		// The record is loaded first so the entity itself can be passed to deleteObject.
		WeiXinMaterialData entity = getById(id);
		deleteObject(entity);
	}

	@Override
	public List<WeiXinMaterialData> listByMediaId(int publicId) {
		return null;
	}

	@Override
	public ResultFilter<WeiXinMaterialData> listByParameter(String title, int publicId, int pageNo, int pageSize) {
		StringBuilder sb = new StringBuilder();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		// The current time is bound as formatted text, so only records whose send time is now or
		// later match.
		sb.append("FROM WeiXinMaterialData WHERE send_time >=?");
		List<Object> values = new ArrayList<Object>();
		values.add(df.format(now));
		// A title matches any of the three article titles; publicId -1 means all accounts.
		if (title != null && !"".equals(title)) {
			sb.append(" AND (title1 LIKE ? OR title2 LIKE ? OR title3 LIKE ?)");
			values.add("%" + title + "%");
			values.add("%" + title + "%");
			values.add("%" + title + "%");
		}
		if (publicId != -1) {
			sb.append(" AND publicId=?");
			values.add(publicId);
		}
		List<WeiXinMaterialData> datas = getHibernateGenericDao().findBy(sb.toString(), pageNo, pageSize, values.toArray());
		// The total given to ResultFilter is the number of all matching rows.
		int total = getHibernateGenericDao().getResultCount(sb.toString(), values.toArray()).intValue();
		ResultFilter<WeiXinMaterialData> rf = new ResultFilter<WeiXinMaterialData>(total, pageSize, pageNo);
		rf.setItems(datas);
		return rf;
	}
    
	/**
	 * Logical deletion takes precedence over status. Status 0 and 1 get their own labels, and null
	 * or any other value yields an empty string.
	 */
	private String getStatusStr(boolean logicalDel, Integer status) {
        String statusStr = "";
        if(logicalDel){
            statusStr = "删除";
        }else{
	        if (status != null) {
	            if(status == 0) {
	            	statusStr = "未发送";
	            } else if(status == 1) {
	            	statusStr = "已发送";
	            }
	        }
        }
        return statusStr;
    }

	@Override
	public List<WeiXinMaterialData> listByCanSend(long sendTime, long keepingTime) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date begin = new Date(sendTime);
		Date end = new Date(sendTime + keepingTime);
		String beginStr = df.format(begin);
		String endStr = df.format(end);
		
        String hql = "FROM WeiXinMaterialData WHERE send_time >=? AND send_time<=?";
        return getHibernateGenericDao().findByParams(hql, beginStr, endStr);
	}
	
	@SuppressWarnings("unused")
	private void updateStatusAll() {
		// This selects records that are not logically deleted, have status 0 and have a send time
		// earlier than DateUtil.getDate(). Each one is passed unchanged to update.
		String sql = "SELECT * FROM wings_weixin_material_data d " +
                "WHERE d.logical_del = 0 AND d.status = 0 AND d.send_time < '" + DateUtil.getDate() + "'";
		List<WeiXinMaterialData> list = queryListBySQL(sql, WeiXinMaterialData.class);
		if(list != null && !list.isEmpty()) {
			for(WeiXinMaterialData data : list) {
				update(data);
			}
		}
	}

	@SuppressWarnings("unused")
	private String getPublicIds(long timestamp) {
		StringBuilder sb = new StringBuilder();
		List<WeiXinMaterialData> list = listByCanSend(timestamp, 0);
		if(list != null && !list.isEmpty()) {
			for(int i = 0; i < list.size(); i++) {
				int publicId = list.get(i).getPublicId();
				EnumWeixinPublicType publicType = EnumWeixinPublicType.getEnum((byte) publicId);
				if(i == 0) {
					sb.append(publicType.getDesc() + "");
				} else {
					sb.append("," + publicType.getDesc());
				}
			}
		}
		return sb.toString();
	}
    
}
