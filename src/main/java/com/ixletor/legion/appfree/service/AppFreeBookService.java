/*
 * Links books to free activities and mirrors the currently running links into memcached. A book
 * counts as free while its activity has status 1 and the current time lies within its start and
 * end times, both inclusive. For such a book, a key made of a prefix plus the book id holds
 * "true", with a time-to-live equal to the seconds left until the activity ends. Site 3 uses the
 * single-free prefix and other sites use the limited-time prefix. Saving a link sets the key only
 * while the activity is running, and refresh re-sets the keys for every active link.
 */
package com.ixletor.legion.appfree.service;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.appfree.entity.AppFreeActivity;
import com.ixletor.legion.appfree.entity.AppFreeBook;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>Title:APP限时免费作品</p>
 */
@Service
public class AppFreeBookService extends BaseService{

	@Resource
	private IBookService bookService;

	@Resource
	private AppFreeActivityService appFreeActivityService;
	
	@Resource
	private ISpyMemcachedService memcachedService;
	
	/**
	 * The book id is appended to this prefix. Entries for site 3 use APP_SINGLE_ACTIVITY_BOOK
	 * instead.
	 */
	public static final String APP_FREE_ACTIVITY_BOOK = "APP_LIMIT_TIME_FREE_ACTIVITY_BOOK_";
	//app公共免费
	public static final String APP_SINGLE_ACTIVITY_BOOK = "APP_SINGLE_FREE_ACTIVITY_BOOK_";
	
	/**
	 * 获取APP活动作品列表
	 * @return
	 */
	public ResultFilter<AppFreeBook> getList(int weight,int activityId,int bookId,int status,int pageSize,int pageNo,int isAllFree,int site){

		HashMap<String,Object> propertyMap=new HashMap<String, Object>();
		
		// The value -1 skips the weight, activityId, bookId and status filters; site uses 0 for
		// the same purpose.
		if(weight !=-1){
			propertyMap.put("weight", weight);
		}
		
		if(activityId !=-1){
			propertyMap.put("activityId", activityId);
		}
		
		if(bookId !=-1){
			propertyMap.put("bookId", bookId);
		}
		
		if(status !=-1){
			propertyMap.put("status", status);
		}
		
		if(site != 0){
			propertyMap.put("site", site);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<AppFreeBook> result = getObjects(AppFreeBook.class, expressions,pageSize, pageNo,false,"weight");
		if(result.getItems().size()>0){
			for(AppFreeBook obj : result.getItems()){
				// Each row gets its activity attached with a separate lookup, one query per row on
				// the page.
				obj.setActivity(appFreeActivityService.getById(obj.getActivityId()));
			}
		}
		return result;
	}

	/**
	 * 通过id查找活动作品
	 * @param id
	 * @return
	 */
	public AppFreeBook getById(Integer id) {
		return getObject(AppFreeBook.class, id);
	}

	/**
	 * 通过活动ID查询作品
	 * @param activityId
	 * @return
	 */
	public List<Integer> findByActivityId(int activityId) {
		// Only links with status 1 count. A book listed twice in the activity appears twice in the
		// result.
		String hql="from AppFreeBook where activityId = "+activityId+" and status = 1";
		List<AppFreeBook> list=getHibernateGenericDao().findBy(hql);
		List<Integer> result=new ArrayList<Integer>();
		if(list !=null && list.size()>0){
			for(AppFreeBook obj : list){
				result.add(obj.getBookId());
			}
		}

		return result;
	}

	/**
	 * 通过作品ID查找活动
	 * @param bookId
	 * @return
	 */
	public List<Integer> findByBookId(int bookId) {
		String hql="from AppFreeBook where bookId = "+bookId+" and status = 1";
		List<AppFreeBook> list=getHibernateGenericDao().findBy(hql);
		List<Integer> result=new ArrayList<Integer>();
		if(list !=null && list.size()>0){
			for(AppFreeBook obj : list){
				long timestamp =new Date().getTime();
				AppFreeActivity appFreeActivity =appFreeActivityService.getById(obj.getActivityId());
				// The window check is inclusive at both ends, and any activity that is missing or
				// has a status other than 1 is skipped.
				if(appFreeActivity != null && appFreeActivity.getStatus()==1 && appFreeActivity.getStaTime().getTime()<=timestamp && appFreeActivity.getEndTime().getTime()>=timestamp){
					result.add(obj.getActivityId());
				}
			}
		}
		return result;
	}
	
	/**
	 * 是否是限时免费书
	 * @param bookId
	 * @return
	 */
	public boolean isAppFreeBook(int bookId){
		// Only the limited-time prefix is read, so a book stored only under the site-3 key gives
		// false here.
		Object obj=memcachedService.get(APP_FREE_ACTIVITY_BOOK+bookId);
		
		if("true".equals(obj)){
			return true;
		}
		
		return false;
	}

	/**
	 * 修改生成活动作品
	 * @param id
	 * @param bookId
	 * @param weight
	 * @return
	 */
	public AppFreeBook saveOrUpdate(Integer id, Integer bookId, Integer weight,int activityId,int isAllFree,int site) {
		AppFreeActivity activity=appFreeActivityService.getById(activityId);
		//活动的数量限制
		if(activity.getMaxNum()<findByActivityId(activityId).size()+(id==null ? 1 : 0)){
			return null;
		}
		
		AppFreeBook obj=new AppFreeBook();
		String key="";
		
		if(site ==3){
			key=APP_SINGLE_ACTIVITY_BOOK+bookId;
		}else{
			key=APP_FREE_ACTIVITY_BOOK+bookId;
		}
		
		if(id==null){
			obj.setCreateTime(new Date());
		}else{
			obj=getById(id);
		}
		
		obj.setBookId(bookId);
		// The book's name is blank when the book lookup returns null.
		obj.setBookName(bookService.getBook(bookId)==null ? "" : bookService.getBook(bookId).getName());
		obj.setWeight(weight);
		obj.setStatus(1);
		obj.setActivityId(activityId);
		obj.setIsAllFree(isAllFree);
		obj.setSite(site);
		long timestamp = new Date().getTime();
		// When the activity is not running at save time, no cache key is written; refresh can add
		// it once the window opens.
		boolean running = activity.getStatus()==1 && activity.getStaTime().getTime()<=timestamp && activity.getEndTime().getTime()>=timestamp;
		if(id==null){
			addObject(obj);
			if(running){
				// The time-to-live is the whole seconds until the end. For example, an end 90
				// minutes away gives 5400000 ms / 1000 = 5400.
				memcachedService.set(key, (int)((activity.getEndTime().getTime() - timestamp)/1000), "true");
			}
		}else{
			updateObject(obj);
			if(running){
				memcachedService.set(key, (int)((activity.getEndTime().getTime() - timestamp)/1000), "true");
			}
		}

		return obj;
	}

	/**
	 * 删除活动书
	 * @param id
	 */

	public void delObj(int id){
		AppFreeBook obj=getById(id);
		obj.setStatus(0);
		updateObject(obj);
		// The prefix is chosen from the site stored on the row, matching the key that saveOrUpdate
		// and refresh write.
		memcachedService.delete((obj.getSite()==3 ? APP_SINGLE_ACTIVITY_BOOK : APP_FREE_ACTIVITY_BOOK)+obj.getBookId());
	}
	
	/**
	 * Keys are only set here, never removed, so keys for ended activities disappear only when
	 * their time-to-live runs out.
	 */
	public void refresh(){
		String hql ="from AppFreeBook where status = 1";
		List<AppFreeBook> list = getHibernateGenericDao().findBy(hql);
		AppFreeActivity activity;
		for(AppFreeBook freeBook :list){
			activity = appFreeActivityService.getById(freeBook.getActivityId());
			long timeStamp =new Date().getTime();
			if(activity != null && activity.getStatus()==1 && activity.getStaTime().getTime() <= timeStamp && activity.getEndTime().getTime() >= timeStamp){
				if(freeBook.getSite() ==3){
					memcachedService.set(APP_SINGLE_ACTIVITY_BOOK+freeBook.getBookId(), (int)((activity.getEndTime().getTime() - timeStamp)/1000), "true");
				}else{
					memcachedService.set(APP_FREE_ACTIVITY_BOOK+freeBook.getBookId(), (int)((activity.getEndTime().getTime() - timeStamp)/1000), "true");
				}
			}
		}
	}
}
