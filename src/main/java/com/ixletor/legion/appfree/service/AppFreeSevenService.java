/*
 * Lists, loads and saves seven-day free activities. getLists returns every row sorted by id when
 * no filter object is given. Otherwise it filters by exact id and by title prefix. Each successful
 * save deletes three cache keys, so any cached data stored under them is dropped.
 */
package com.ixletor.legion.appfree.service;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.appfree.entity.AppFreeSeven;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>Title:APP免费七日活动</p>
 */
@Service
public class AppFreeSevenService extends BaseService{
	
	@Resource
	private ISpyMemcachedService memcachedService;
	
	/**
	 * 获取APP免费七日活动列表
	 * @return
	 */
	public ResultFilter<AppFreeSeven> getLists(AppFreeSeven obj,int pageSize,int currentPage){
		HashMap<String,Object> propertyMap=new HashMap<String, Object>();
		ResultFilter<AppFreeSeven> result;
		// A null filter gives an empty property map, which means no conditions.
		if(obj == null){
			result= getObjectsByProperty(AppFreeSeven.class, propertyMap, CompareType.Equal, pageSize, currentPage,false ,"id");
			return result;
		}else{
			Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
			if(obj.getId() !=null){
				expressions.add(new CompareExpression("id", obj.getId(),
						CompareType.Equal));
			}
			if(null != obj.getTitle()){
				// The title is matched as a prefix. For example, "abc" becomes the LIKE pattern
				// "abc%".
				expressions.add(new CompareExpression("title", obj.getTitle()+"%",
						CompareType.Like));
			}
			result = getObjects(AppFreeSeven.class, expressions,pageSize,currentPage,false,"id");
			return result;
		}
	}
	
	/**
	 * 通过id查询七日活动
	 * @param id
	 * @return
	 */
	public AppFreeSeven getById(int id){
		return getObject(AppFreeSeven.class,id);
	}
	
	/**
	 * 添加或者修改APP七日活动
	 * @return
	 */
	public AppFreeSeven saveOrUpdate(AppFreeSeven obj){
		// A null argument returns null without touching the database or the cache.
		if(obj==null){
			return obj;
		}
		if(obj.getId() == null){
			addObject(obj);
		}else{
			updateObject(obj);
		}
		
		// The three keys are deleted on both insert and update.
		memcachedService.delete("app_index_data_seven_male");
		memcachedService.delete("app_index_data_seven_female");
		memcachedService.delete("app_index_data_seven_secrecy");
		
		return obj;
	}
}
