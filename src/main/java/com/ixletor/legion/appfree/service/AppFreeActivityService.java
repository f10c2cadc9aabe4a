/*
 * Manages limited-time free activities through the BaseService persistence helpers. It lists
 * activities with an optional status filter, loads one by id, and creates or updates one. Deletion
 * is soft: the status is set to 0 and the row is kept.
 */
package com.ixletor.legion.appfree.service;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.appfree.entity.AppFreeActivity;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.springframework.stereotype.Service;

/**
 * <p>Title:APP限时免费活动</p>
 */
@Service
public class AppFreeActivityService extends BaseService{

	/**
	 * 获取活动列表
	 * @return
	 */
	public ResultFilter<AppFreeActivity> getList(int status,int pageNo,int pageSize){

		HashMap<String,Object> propertyMap=new HashMap<String, Object>();
		// Passing -1 skips the filter, so activities of every status are returned.
		if(status !=-1){
			propertyMap.put("status", status);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		// The helper takes pageSize before pageNo, the reverse of this method's own parameter
		// order.
		ResultFilter<AppFreeActivity> list= getObjects(AppFreeActivity.class, expressions,pageSize, pageNo);

		return list;
	}

	/**
	 * 通过id查找活动
	 * @param id
	 * @return
	 */
	public AppFreeActivity getById(int id){
		return getObject(AppFreeActivity.class,id);
	}

	/**
	 * 保存或修改活动
	 * @return
	 */
	public AppFreeActivity saveOrUpdate(Integer id,
			String title,
			Date staTime,
			Date endTime,
			int maxNum,
			int validity,
			String content){
		AppFreeActivity obj=new AppFreeActivity();
		if(id != null){
			obj=getById(id);
		}
		obj.setTitle(title);
		obj.setStaTime(staTime);
		obj.setEndTime(endTime);
		obj.setMaxNum(maxNum);
		obj.setValidity(validity);
		
		obj.setContent(content);
		
		// Every save sets status 1, so saving a soft-deleted activity by id makes it active again.
		obj.setStatus(1);
		if(id==null){
			addObject(obj);
		}else{
			updateObject(obj);
		}
		return obj;
	}

	/**
	 * 删除APP活动
	 * @param id
	 */
	public void del(int id){
		AppFreeActivity obj=getById(id);
		// A soft delete: the row stays and only its status becomes 0.
		obj.setStatus(0);
		updateObject(obj);
	}

}
