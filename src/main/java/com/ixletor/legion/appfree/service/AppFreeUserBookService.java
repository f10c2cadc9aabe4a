/*
 * Records users' enrollments in limited-time free activities; every record written or queried here
 * has type 0. Which activities apply to a book comes from AppFreeBookService.findByBookId, so only
 * activities running at that moment count. addAppFreeUserBook enrolls a user in the first running
 * activity of a book. It then caches "true" under USER_HAS_APP_BOOK_ plus userId, "_" and bookId
 * until the enrollment ends. hasAppFreeUserBook reads only that key, while findAppFreeUserBook
 * falls back to the database.
 */
package com.ixletor.legion.appfree.service;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.appfree.entity.AppFreeActivity;
import com.ixletor.legion.appfree.entity.AppFreeUserActivity;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.writing.review.service.IContactService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>Title:APP用户限时免费活动作品</p>
 */
@Service
public class AppFreeUserBookService extends BaseService{

	@Resource
	private AppFreeBookService appFreeBookService;
	@Resource
	private AppFreeActivityService appFreeActivityService;
	@Resource
	private IContactService contactService;
	@Resource
	private ISpyMemcachedService memcachedService;
	
	public static final String USER_HAS_APP_BOOK = "USER_HAS_APP_BOOK_";
	
	/**
	 * 获取活动列表
	 * @return
	 */
	public ResultFilter<AppFreeUserActivity> getList(int pageNo,int pageSize,int userId,int bookId,int status){

		// Holds the ids of activities that contain the book and are running now.
		List<Integer> activities= appFreeBookService.findByBookId(bookId);

		StringBuilder hql=new StringBuilder();
		
		hql.append("from AppFreeUserActivity where 1 = 1");
		
		// The value -1 skips the user filter; status uses -1 the same way.
		if(userId !=-1){
			hql.append(" and userId = "+userId);
		}
		
		hql.append(" and type = 0");
		
		if(status !=-1){
			hql.append(" and status = "+status);
		}
		
		// When the book has no running activity, no activity condition is added, so the results
		// are not limited to that book.
		if(activities != null && activities.size()>0){
			// List.toString gives a form such as [3, 7]; the brackets become parentheses for the IN
			// list.
			hql.append(" and activityId in "+activities.toString().replace('[', '(').replace(']', ')'));
		}

		List<AppFreeUserActivity> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize,null);

		// The count query runs only when the page has rows, so a page past the end reports a total
		// of 0.
		int count=0;
		if(list !=null && list.size()>0){
			count = getObjectsCount(hql.toString());
		}
		
		ResultFilter<AppFreeUserActivity> result=new ResultFilter<AppFreeUserActivity>(count, pageSize, pageNo);
		
		result.setItems(list);
		
		return result;
	}

	/**
	 * 通过id查找活动
	 * @param id
	 * @return
	 */
	public AppFreeUserActivity getById(int id){
		return getObject(AppFreeUserActivity.class,id);
	}


	/**
	 * 根据userId查询活动ID
	 * @param userId
	 * @return
	 */
	public List<Integer> findActivityIdsByUserId(int userId){
		// Rows with a null activityId are skipped. Duplicate activity ids are kept.
		String hql="from AppFreeUserActivity where userId = "+userId+" and type = 0";
		List<AppFreeUserActivity> list=getHibernateGenericDao().findBy(hql);
		List<Integer> result=new ArrayList<Integer>();
		if(list !=null && list.size()>0){
			for(AppFreeUserActivity userActivity : list){
				if(userActivity.getActivityId() !=null){
					result.add(userActivity.getActivityId());
				}
			}
		}
		return result;
	}

	/**
	 * 根据userId查询活动作品ID
	 * @param userId
	 * @return
	 */
	public List<Integer> findBookIdsByUserId(int userId){
		// A book that belongs to several of the user's activities is added once for each activity.
		List<Integer> activityIds=findActivityIdsByUserId(userId);
		List<Integer> bookIds = new ArrayList<Integer>();
		if(activityIds !=null && activityIds.size()>0){
			for(int i=0 ;i< activityIds.size() ; i++){
				List<Integer> list = appFreeBookService.findByActivityId(activityIds.get(i));
				if((list != null) & (list.size()>0)){
					for(int j=0 ;j< list.size();j++)
					bookIds.add(list.get(j));
				}	
			}
		}
		return bookIds;
	}
	
	/**
	 * 保存或修改用户活动的限时免费
	 * @param id
	 * @param userId
	 * @param activityId
	 * @param status
	 * @param staTime
	 * @return
	 */
    public AppFreeUserActivity seveOrUpdate(Integer id,int userId,int activityId,int status,Date staTime){
    	staTime=DateUtil.getZeroDate(staTime);
    	AppFreeActivity appfreeactivity=appFreeActivityService.getById(activityId);
    	if(appfreeactivity ==null){
    		// An unknown activity returns null, and nothing is saved.
    		return null;
    	}
    	int validity=appfreeactivity.getValidity();
    	AppFreeUserActivity obj=new AppFreeUserActivity();
	     if(id != null){
	    	 obj=getById(id);
	     }
	     obj.setUserId(userId);
	     obj.setActivityId(activityId);
	     obj.setStatus(status);
	     if(id == null){
	    	 obj.setCreateTime(new Date());
	    	 obj.setStaTime(staTime);
	    	 obj.setEndTime(DateUtil.getPreDayByDate(staTime, -validity));
	    	 obj.setType(0);
	    	 addObject(obj);
	     }else{
	    	 // On update, the stored end date is shifted again by the activity's validity rather
	    	 // than derived from the start date, so each update moves it by another validity
	    	 // period.
	    	 obj.setEndTime(DateUtil.getPreDayByDate(obj.getEndTime(), -validity));
	    	 updateObject(obj);
	     }
    	
    	return obj;
    }
    
    /**
     * 新增限时免费作品
     * @param userId
     * @param bookId
     */
    
    public boolean addAppFreeUserBook(int userId, int bookId){
    	boolean flag = false;
    	Object obj0=memcachedService.get(USER_HAS_APP_BOOK+userId+"_"+bookId);
		// A cached flag means the user already has the book, so false is returned and no record is
		// added.
		if("true".equals(obj0)){
			return flag;
		}
		List<Integer> activityIds = appFreeBookService.findByBookId(bookId);
		if(!activityIds.isEmpty()){
			boolean isActivityUser = false;
			String hql ="";
			// An existing enrollment in any of the running activities stops the process. In that
			// case false is returned and the cache is left unset.
			for(int activityId : activityIds){
				hql = "from AppFreeUserActivity where userId = "+userId +" and type = 0 and activityId = "+activityId;
				List<AppFreeUserActivity> appFreeUserActivities = getHibernateGenericDao().findBy(hql);
				if(appFreeUserActivities != null && !appFreeUserActivities.isEmpty()){
					isActivityUser = true;
					break;
				}
			}
			if(!isActivityUser){
				// 只为第一个进行中的活动登记
				for(int activityId : activityIds){
					Date now = new Date();
					AppFreeActivity appfreeactivity=appFreeActivityService.getById(activityId);
					AppFreeUserActivity obj=new AppFreeUserActivity();
					obj.setCreateTime(now);
					obj.setStaTime(now);
					Date preDayByDate = DateUtil.getPreDayByDate(now, -appfreeactivity.getValidity());
					obj.setEndTime(preDayByDate);  
					obj.setBookId(bookId);
					obj.setActivityId(activityId);
					obj.setUserId(userId);
					obj.setStatus(1);
					obj.setType(0);
					addObject(obj);
					// A failed follow is printed and ignored; the enrollment still counts as
					// added.
					try {
						contactService.addFollow(bookId, EnumObjectType.BOOK, userId);
					}catch (LegionException e) {
						e.printStackTrace();
					}
					flag = true;
					// The time-to-live is the seconds from now to the enrollment's end, matching
					// the record just saved.
					memcachedService.set(USER_HAS_APP_BOOK+userId+"_"+bookId, (int)((obj.getEndTime().getTime() - now.getTime())/1000), "true");
					return flag;
				}
			}
		}
		return flag;
    }
    
    /**
     * This reads only the cache; a miss returns false even if a matching record exists in the
     * database.
     */
    public boolean hasAppFreeUserBook(int userId, int bookId){
    	Object obj=memcachedService.get(USER_HAS_APP_BOOK+userId+"_"+bookId);
		if("true".equals(obj)){
			return true;
		}
    	return false;
    }
    
    /**
     * On a cache miss this queries each running activity of the book, but it does not write the
     * cache.
     */
    public boolean findAppFreeUserBook(int userId, int bookId){
    	Object obj=memcachedService.get(USER_HAS_APP_BOOK+userId+"_"+bookId);
		if("true".equals(obj)){
			return true;
		}
		List<Integer> activityIds = appFreeBookService.findByBookId(bookId);
		String hql ="";
		for(int actId : activityIds){
			hql = "from AppFreeUserActivity where userId = "+userId +" and type = 0 and activityId = "+actId;
			List<AppFreeUserActivity> appFreeUserActivities = getHibernateGenericDao().findBy(hql);
			if(appFreeUserActivities != null && !appFreeUserActivities.isEmpty()){
				return true;
			}
		}
    	return false;
    }

	/**
	 * 删除用户活动
	 * @param id
	 */

	public void delObj(int id){
		// A soft delete sets status 0. The user's cache key is left as it is, so
		// hasAppFreeUserBook can still return true until that key expires.
		AppFreeUserActivity obj=getById(id);
		obj.setStatus(0);
		updateObject(obj);
	}
}
