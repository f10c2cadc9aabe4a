/*
 * Stores and queries resource records attached to an object, keyed by object id, object type,
 * resource type and an icon number, using the equality and comparison query helpers inherited from
 * BaseService. Deletion only sets status to -1, and status 0 marks a live row. Most lookups
 * therefore filter on status 0; getResource by id and getObjectResourceAllCount do not. Sorting by
 * icon drives the neighbour lookups and the lists, and a single isAsc flag picks both the
 * comparison side and the sort direction. After injection the bean also publishes itself in a
 * static field and starts the startup loads of several other services.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.IImageService;
import com.ixletor.legion.attribute.service.ITimerTaskService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumPositionType;
import com.ixletor.legion.enums.writing.EnumResourceType;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.manage.service.IInspectService;
import com.ixletor.legion.money.service.IMoneyRedisService;
import com.ixletor.legion.rank.service.IRankService;
import com.ixletor.legion.writing.book.entity.Resouce;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IResouceService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ResouceService extends BaseService implements IResouceService {
	
	@Resource
	private IImageService imageService;
	
	@Resource
	private ITimerTaskService timerTaskService;
	
	@Resource
	private IConfigService configService;
	
	@Resource
	private IInspectService inspectRedisService;
	
	@Resource
	private IMoneyRedisService moneyRedisService;
	
	@Resource
	private IUserService userService;
	
	/**
	 * The type element ties this injection to the BookService class itself, so the bean of that
	 * class is injected rather than any bean that merely matches IBookService.
	 */
	@Resource(type = BookService.class)
	private IBookService bookService;
	
	@Resource
	private IReviewService reviewService;
	
	@Resource
	private IRankService rankService;
	
	/**
	 * Set by getResouceService once the container has built this bean, and null until then, so
	 * static readers must not run earlier.
	 */
	public static ResouceService service = null;

	@PostConstruct
	public void getResouceService() {
		// Runs once after the container has injected the fields above. The static reference is
		// assigned before the loads, so it is already non-null while they run. The loads then run
		// one after another in this fixed order, and an exception from any of them skips the rest
		// and fails bean creation.
		service = this;
		timerTaskService.loadData(); // 加载 定时任务列表
		moneyRedisService.initData();
		bookService.init(); // 加载 作品信息
		rankService.init();	// 加载 排行榜信息
		reviewService.init();	// 加载 精彩书评信息
	}
	
	@Override
	public void initInspectCrabTree() {
		inspectRedisService.reloadAll();
	}
	
	@Override
	public void initUserPYTree() {
		userService.initData();
	}
	
	@Override
	public void initConfigMap() {
		configService.reloadAll();
	}

	@Override
	public void initConfigurationMap() {
		
	}
	
	/**
	 * 获取 对象 的 资源
	 */
	@Override
	public Resouce getResource(int objectId, EnumObjectType objectType,
			EnumResourceType type, int icon) {
		// Matches a live row on all four keys. A page size of 1 on page 1 loads at most one row,
		// so if several rows share these keys, the one returned depends on the query's default
		// order.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("icon", icon);
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("type", type.getValue());
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		ResultFilter<Resouce> irf = getObjects(Resouce.class, expressions, 1, 1);
		if (irf.getTotalCount() > 0) {
			return irf.getItems().get(0);
		}
		return null;
	}
	
	@Override
	public Resouce addImage(int userId, int objectId, EnumObjectType objectType, EnumPositionType position, 
			String description, int icon, String imageTempFile) {
		// Returns null and writes neither a file nor a row when objectId is 0 or objectType is
		// null.
		if (objectId == 0 || objectType == null) return null;
		// Keeps only the part after the last slash, so "upload/tmp/a1.png" becomes "a1.png". With
		// no slash, lastIndexOf gives -1 and substring(0) keeps the whole name.
		imageTempFile = imageTempFile.substring(imageTempFile.lastIndexOf("/") + 1);
		// The image is saved before the row exists, and the extension this call returns is stored
		// on the row as extName.
		String extName = imageService.saveObjectResourceImage(objectId, objectType, icon, imageTempFile);
		
		Resouce res = new Resouce();
		res.setObjectId(objectId);
		res.setObjectType(objectType.getValue());
		res.setType(EnumResourceType.IMAGE.getValue());
		res.setPosition(position.getValue());
		res.setIcon(icon);
		res.setDescription(description);
		res.setExtName(extName);
		res.setCreateTime(new Date());
		// New rows start live, so they match the status 0 filters used by every lookup below.
		res.setStatus((byte) 0);
		this.addObject(res);
		return res;
	}

	/**
	 * 根据 对象，类型，添加 资源
	 */
	@Override
	public Resouce addResource(int userId, int objectId,
			EnumObjectType objectType, EnumResourceType type,
			EnumPositionType position, String description, int icon, String objectUrl) {
		// Unlike addImage, nothing is checked and no file is written here. The caller's objectUrl
		// is stored as given and extName stays unset.
		Resouce res = new Resouce();
		res.setObjectId(objectId);
		res.setObjectType(objectType.getValue());
		res.setType(type.getValue());
		res.setPosition(position.getValue());
		res.setIcon(icon);
		res.setDescription(description);
		res.setCreateTime(new Date());
		res.setStatus((byte) 0);
		res.setObjectUrl(objectUrl);
		this.addObject(res);
		return res;
		
	}
	
	/**
	 * 修改资源位置与描述
	 */
	@Override
	public Resouce updateResource(int objectId,
			EnumObjectType objectType, EnumResourceType type, 
			EnumPositionType position, String description, int icon) {
		// Only a live row with the same icon can be found, because icon is part of the lookup key.
		// That is why icon is never changed here, and null comes back when no row matches.
		Resouce res = this.getResource(objectId, objectType, type, icon);
		if (res != null) {
			res.setUpdateTime(new Date());
			res.setPosition(position.getValue());
			// Descriptions longer than 30 characters are cut, so a 45-character text keeps
			// characters 0 to 29 and a 30-character text is kept whole.
			res.setDescription(description.length() > 30 ? description.substring(0, 30) : description);
			this.updateObject(res);
		}
		
		return res;
		
	}
	
	/**
	 * 根据 对象 删除 对象资源
	 */
	@Override
	public void delObjectResource(int objectId,
			EnumObjectType objectType, EnumResourceType type, int icon) {
		// Only live rows match. Only the first row
		// returned is marked -1, even when several match.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("icon", icon);
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("type", type.getValue());
		propertyMap.put("status", (byte) 0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		
		// Every matching row is fetched in one page of Integer.MAX_VALUE, though only item 0 is
		// used.
		ResultFilter<Resouce> irf = getObjects(Resouce.class, expressions, Integer.MAX_VALUE, 1);
		// 判断 是否存在
		if (irf.getTotalCount() > 0) {
			Resouce res = irf.getItems().get(0);
			res.setStatus((byte) -1);
			updateObject(res);
		}
	}

	/**
	 * 获取 对象资源
	 */
	@Override
	public Resouce getResource(int resouceId) {
		// Looks up by primary key with no status filter, so a soft-deleted row with status -1 is
		// still returned.
		return this.getObject(Resouce.class, resouceId);
	}
	
	@Override
	public Resouce getLastResource(int objectId, EnumObjectType objectType, EnumResourceType type) {
		// Uses the same filter as getResource without the icon key, fetched as one page. No sort
		// field is passed, so item 0 is whatever comes first in the default order, not necessarily
		// the newest row or the highest icon.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("type", type.getValue());
		propertyMap.put("status", (byte) 0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		
		ResultFilter<Resouce> irf = getObjects(Resouce.class, expressions, Integer.MAX_VALUE, 1);
		if (irf.getTotalCount() > 0) {
			return irf.getItems().get(0);
		}
		return null;
	}
	
	/**
	 * 删除 对象资源
	 */
	@Override
	public void delResource(int resouceId) {
		// The row is found by id alone, so a row that is already -1 is marked and updated again.
		// An unknown id does nothing.
		Resouce res = getResource(resouceId);
		if (res != null) {
			res.setStatus((byte) -1);
			updateObject(res);
		}
	}
	
	/**
	 * 获取 资源 比 icon 小的 对象资源数
	 */
	@Override
	public int getObjectResourceCountLowerIcon(int objectId, EnumObjectType objectType,
			EnumResourceType type, int icon) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("type", type.getValue());  
		propertyMap.put("status", (byte) 0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		
		// Counts live rows whose icon is strictly below the given one. With icons 1, 2 and 5, icon
		// 5 gives 2 and icon 1 gives 0.
		CompareExpression ce = new CompareExpression("icon", icon, CompareType.Lt);
		expressions.add(ce);
		
		return getObjectsCount(Resouce.class, expressions);
	}
	
	/**
	 * isAsc true looks for icons above the given one, sorted ascending. isAsc false looks for
	 * icons below, sorted descending. A page size of 1 keeps only the nearest one. With icons 1, 3
	 * and 7 and icon 3, true gives the row with icon 7 and false the row with icon 1. Null comes
	 * back when no icon lies on that side.
	 */
	private Resouce getResource(int objectId, EnumObjectType objectType,
			EnumResourceType type, int icon, boolean isAsc) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("type", type.getValue());  
		propertyMap.put("status", (byte) 0);
		
		CompareExpression ce = new CompareExpression("icon", icon, isAsc?CompareType.Gt:CompareType.Lt);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		expressions.add(ce);
		
		ResultFilter<Resouce> irf = getObjects(Resouce.class, expressions, 1, 1, isAsc, "icon");
		if (irf.getTotalCount() > 0) {
			return irf.getItems().get(0);
		}
		return null;
	}
	
	/**
	 * 获取 资源 比 icon 大的 对象资源,默认获取正序的最近的一个
	 */
	@Override
	public Resouce getResourceByIconAsc(int objectId, EnumObjectType objectType,
			EnumResourceType type, int icon) {
	    return getResource(objectId, objectType, type, icon, true);
	}
	
	/**
	 * 获取 资源 比 icon 小的 对象资源,默认获取倒序的最近的一个
	 */
	@Override
	public Resouce getResourceByIconDesc(int objectId, EnumObjectType objectType,
			EnumResourceType type, int icon) {
	   return getResource(objectId, objectType, type, icon, false);
	}

	/**
	 * 更新资源
	 */
	@Override
	public Resouce updateResource(int resouceId, String description,
			String objectUrl) {
		// Found by id without a status filter, so a deleted row can still be edited. Position is
		// left as it was, and objectUrl is overwritten with whatever is passed, null included.
		Resouce res = this.getResource(resouceId);
		if (res != null) {
			res.setUpdateTime(new Date());
			res.setDescription(description.length() > 30 ? description.substring(0, 30) : description);
			res.setObjectUrl(objectUrl);
			this.updateObject(res);
		}
		
		return res;
		
	}

	/**
	 * 查询 资源（根据 icon 排序，正序）
	 */
	@Override
	public List<Resouce> listResourceByObjectByIconAsc(int objectId,
			EnumObjectType objectType, EnumResourceType type) {
		// Both icon-sorted wrappers ask for every matching row in a single page of
		// Integer.MAX_VALUE; only the sort direction differs.
		return listResourceByObject(objectId, objectType, type, true, Integer.MAX_VALUE, 1).getItems();
	}

	/**
	 * 查询 资源（根据 icon 排序，倒序）
	 */
	@Override
	public List<Resouce> listResourceByObjectByIconDesc(int objectId,
			EnumObjectType objectType, EnumResourceType type) {
		return listResourceByObject(objectId, objectType, type, false, Integer.MAX_VALUE, 1).getItems();
	}
	
	/**
	 * 查询 资源（根据 icon 正序排序）
	 */
	@Override
	public List<Resouce> listResourceByObject(int objectId,
			EnumObjectType objectType, EnumResourceType type, int size) {
		// size becomes the page size of page 1, so this gives the size rows with the lowest icons.
		return listResourceByObject(objectId, objectType, type, true, size, 1).getItems();
	}
	
	@Override
	public ResultFilter<Resouce> listResourceByObject(int objectId,
			EnumObjectType objectType, EnumResourceType type, int pageSize, int pageNo) {
		// Always sorted ascending by icon. Returns null rather than an empty result when objectId
		// is 0 or objectType is null.
		return listResourceByObject(objectId, objectType, type, true, pageSize, pageNo);
	}
 	
	/**
	 * 查询 资源列表
	 */
	private ResultFilter<Resouce> listResourceByObject(int objectId, EnumObjectType objectType, 
			EnumResourceType type, boolean isAsc, int pageSize, int pageNo) {
		if (objectId == 0 || objectType == null) return null;
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		// A null type leaves the type key out, so rows of every resource type for the object are
		// listed.
		if (type != null){
			propertyMap.put("type", type.getValue());
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		
		return getObjects(Resouce.class, expressions, pageSize, pageNo, isAsc, "icon");
	}
	
	/**
	 * 查询 全部对象资源数量（含已删除）
	 */
	@Override
	public int getObjectResourceAllCount(int objectId, EnumObjectType objectType, EnumResourceType type) {
		// No status key is added, so deleted rows with -1 are counted too, unlike
		// getObjectResourceCount below.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("type", type.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Resouce.class, expressions);
	}
	
	/**
	 * 查询 对象资源数量
	 */
	@Override
	public int getObjectResourceCount(int objectId, EnumObjectType objectType, EnumResourceType type) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("type", type.getValue());
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Resouce.class, expressions);
	}

	/**
	 * 按对象类型查询资源
	 */
	@Override
	public ResultFilter<Resouce> listResouce(EnumObjectType objectType, int pageSize, int pageNo) {
		// Filters only on object type and status, across all object ids. No sort field is passed,
		// so page contents follow the default order.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("status", (byte) 0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		
		return getObjects(Resouce.class, expressions, pageSize, pageNo);
	}
	
}
