/*
 * Keeps per-object counters and strings in Attribute rows and mirrors them in one cache hash whose
 * fields are "int:<id>" and "str:<id>". Favorites, visitor records, medal grants and object-score
 * tallies are built on top of those counters. Reads go to the cache first and write the database
 * value back on a miss. Increments seed the cache field from the database when it is absent, bump
 * it in the cache, then write the resulting count to the database, so the stored row receives the
 * cache's value. Monthly votes append two date-derived numbers to the id and competition votes
 * append the current season string, and readers and writers of those counters must apply the same
 * suffix.
 */
package com.ixletor.legion.attribute.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.IUtilityService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.manage.Medal;
import com.ixletor.legion.accounts.entity.manage.MedalUser;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.entity.Attribute;
import com.ixletor.legion.attribute.entity.Favorite;
import com.ixletor.legion.attribute.entity.Visitor;
import com.ixletor.legion.attribute.entity.VisitorID;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectScoreType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.manage.service.IPageContentService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.review.service.IBookCompetitionService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AttributeService extends BaseService implements IAttributeService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AttributeService.class);
	
	/**
	 * Receives the new visitor count for REVIEW objects after a first-time visit in setVisitor and
	 * addVisitor4Admin.
	 */
	@Resource private IReviewService reviewService;
	/**
	 * Holds the attribute:map hash that mirrors Attribute values and the userIp:map hash; every
	 * call in this class scopes its key with the ATTRIBUTESERVICE prefix.
	 */
	@Resource private IJedisCacheService jedisCacheService;
	@Resource protected IPageContentService pageContentService;
	@Resource protected IUtilityService utilityService;
	@Resource protected IUserService userService;
	/**
	 * Supplies the season string that is concatenated onto competition-vote attribute ids.
	 */
	@Resource protected IBookCompetitionService competitionService;

	/**
	 * One hash holds every cached attribute, and each field's prefix separates integer values from
	 * string values. The method is public static so other code can address the same hash.
	 */
	public static String getAttributeMapKey(){
		return "attribute:map";
	}
	
	/**
	 * Field for the string value of an attribute id; for example, id 42 gives "str:42".
	 */
	public static String getAttributeStrField(long id){
		return "str:"+id;
	}
	/**
	 * Integer counterpart, for example "int:42". The int and str fields for one id sit side by
	 * side in the same hash.
	 */
	public static String getAttributeIntField(long id){
		return "int:"+id;
	}
	
	/**
	 * Upserts both values under the unsuffixed id. getAttribute returns a fresh Attribute when no
	 * row exists, and the zero-id check detects that case, so the new row gets the id computed
	 * from the object id, object type and attribute type. Both cache fields are then overwritten,
	 * so an older cached value is replaced rather than dropped.
	 */
	@Override
	public void setAttribute(int objectId, EnumObjectType objectType, EnumAttributeType type, int intValue, String strValue) {
		Attribute a = getAttribute(objectId, objectType, type);
		if (a.getId() == 0) {
			a = new Attribute();
			a.setId(WingsStrUtil.getAttributeId(objectId, objectType, type));
			a.setIntValue(intValue);
			a.setStrValue(strValue);
			addObject(a);
		} else {
			a.setIntValue(intValue);
			a.setStrValue(strValue);
			updateObject(a);
		}
		
		// Runs after the database write so the cache holds what was stored; the integer is kept as
		// its decimal string.
		jedisCacheService.hset(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(a.getId()), a.getIntValue()+"");
		jedisCacheService.hset(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeStrField(a.getId()), a.getStrValue());
	}

	/**
	 * Database-only upsert of the integer value, called after the cache has already been changed
	 * by hincrBy. On update it leaves the string value alone, and it never writes the cache.
	 */
	private Attribute setDbAttribute(int objectId, EnumObjectType objectType, EnumAttributeType type, int intValue) { 
		Attribute a = getAttribute(objectId, objectType, type);
		if (a.getId() == 0) {
			a = new Attribute();
			a.setId(WingsStrUtil.getAttributeId(objectId, objectType, type));
			a.setIntValue(intValue);
			addObject(a);
		} else {
			a.setIntValue(intValue);
			updateObject(a);
		}
		
		return a;
	}
	
	/**
	 * Same upsert, but on the competition id. That id is the base attribute id with the season
	 * string concatenated as decimal digits; for example, base id 123 and season "7" give 1237.
	 * Long.parseLong throws if the result is not numeric or does not fit in a long.
	 */
	private Attribute setCompAttribute(int objectId, EnumObjectType objectType, EnumAttributeType type, int intValue) { 
		long aId=WingsStrUtil.getAttributeId(objectId, objectType, type);
		// aId plus the season concatenates rather than adds, because Long.parseLong needs a String
		// operand.
		Attribute a = getAttribute(Long.parseLong(aId+competitionService.getGoldCompSeason()));
		if (a.getId() == 0) {
			a = new Attribute();
			a.setId(Long.parseLong(aId+competitionService.getGoldCompSeason()));
			a.setIntValue(intValue);
			addObject(a);
		} else {
			a.setIntValue(intValue);
			updateObject(a);
		}
		
		return a;
	}
	
	/**
	 * Upsert for monthly-vote counters, whose full suffixed id the caller passes in. A new row
	 * stores the formatted first day of the current month as its string value. Only the update
	 * branch rewrites the integer cache field; the insert branch relies on increase having already
	 * set that field through hincrBy.
	 */
	private Attribute setDbMAttribute(long id, int intValue) { 
		// When no row exists, this is the fresh Attribute that gets filled in and inserted
		// directly.
		final Attribute a = getAttribute(id);
		if (a.getId() == 0) {
			a.setId(id);
			a.setIntValue(intValue);
			a.setStrValue(DateUtil.getDate(DateUtil.getMonthFirstDayByDate(new Date())));
			addObject(a);
		} else {
			a.setIntValue(intValue);
			updateObject(a);
			jedisCacheService.hset(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(a.getId()), a.getIntValue()+"");
		}
		return a;
	}
	
	/**
	 * Resolves the composite id through WingsStrUtil, with no monthly or season suffix.
	 */
	private Attribute getAttribute(int objectId, EnumObjectType objectType,EnumAttributeType type) {
		return getAttribute(WingsStrUtil.getAttributeId(objectId, objectType, type));
	}
	
	/**
	 * Never returns null: a missing row becomes a new Attribute, which callers tell apart through
	 * their zero-id check.
	 */
	private Attribute getAttribute(long id) {
		Attribute a = getObject(Attribute.class, id);
		return (a == null) ? new Attribute() : a;
	}
 
	/**
	 * 直接从数据库获取属性整数值
	 */
	@Override
	public int getAttributeIntValueFromDB(int objectId, EnumObjectType objectType, EnumAttributeType type){
		// Reads the row straight from the database, skipping both the cache and the monthly and
		// season suffixes, so for those types it reads the unsuffixed row.
		long id = WingsStrUtil.getAttributeId(objectId, objectType, type);
		final Attribute a = getAttribute(id);
		if (null != a) {
			return a.getIntValue();
		}
		return 0;
	}
	
	/**
	 * Read-through for integer values. The id adjustments here must match those in increase so
	 * that both touch the same cache field. On a miss, the database value is cached and then
	 * returned, so a missing row is cached as whatever integer the empty Attribute holds.
	 */
	@Override
	public int getAttributeIntValue(int objectId, EnumObjectType objectType,EnumAttributeType type) {
		long id = WingsStrUtil.getAttributeId(objectId, objectType, type);
		if(type==EnumAttributeType.BOOK_VOTE_TYPE_MONTHLY){
			// Appends the two DateUtil values for today as decimal digits, so the id changes
			// whenever those values do; for example, id 123 with values 7 and 9 gives 12379.
			id=Long.parseLong(id + "" + DateUtil.dayForYear(new Date()) + "" +DateUtil.dayForMonth(new Date()));
		}
		// Here the season suffix applies only to BOOK objects.
		if(type==EnumAttributeType.BOOK_VOTE_TYPE_YANGQING && objectType == EnumObjectType.BOOK){
			id=Long.parseLong(id+competitionService.getGoldCompSeason());
		}
		
		String hget = jedisCacheService.hget(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id));
		
		// An empty cached string counts as a miss, so a blank value is reloaded from the database.
		if(hget != null && !"".equals(hget)){
			return StringUtil.str2Int(hget);
		}else{
			final Attribute a = getAttribute(id);
			
			jedisCacheService.hset(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id), a.getIntValue()+"");
			return a.getIntValue();
			
		}
	}

	@Override
	public String getAttributeStringValue(int objectId, EnumObjectType objectType,EnumAttributeType type) {
		// Read-through for string values. Unlike the integer read, only null counts as a miss, so
		// a cached empty string is returned as it is. No monthly or season suffix is applied.
		long id = WingsStrUtil.getAttributeId(objectId, objectType, type);
		String hget = jedisCacheService.hget(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeStrField(id));
		if(hget!=null){
			return hget;
		}
		final Attribute a = getAttribute(id);
		
		jedisCacheService.hset(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeStrField(id), a.getStrValue());
		return a.getStrValue();
	}

	@Override
	public int increase(int objectId, EnumObjectType objectType,EnumAttributeType type) {
		// Step of one through the general increase, so the same id suffixes and database writers
		// apply.
		return increase(objectId, objectType, type, 1);
	}

	/**
	 * 重置属性
	 */
	@Override
	public int resetCompAttr(int objectId, EnumObjectType objectType,EnumAttributeType type, int count) {
		// Sets a counter to count. The cache field is overwritten only if it already exists; a
		// missing field is left for the next read to load from the database. The database row is
		// always upserted through the season-suffixed writer, and the method returns 0 whatever
		// the stored count is.
		long id = WingsStrUtil.getAttributeId(objectId, objectType, type);
		if(type==EnumAttributeType.BOOK_VOTE_TYPE_YANGQING){
			id=Long.parseLong(id+competitionService.getGoldCompSeason());
		}if (jedisCacheService.hexists(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id))) {
			jedisCacheService.hset(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id), count+"");
		}
		setCompAttribute(objectId,objectType,type,count);
		getAttribute(id);
		return 0;
	}
	
	/**
	 * 属性值减一
	 */
	@Override
	public int decrease(int objectId, EnumObjectType objectType,EnumAttributeType type) { 
		// Subtracts one. The cache field is first seeded from the database if it is absent, so
		// hincrBy starts from the stored value. For example, stored 5 with no cache field is
		// seeded as "5", becomes 4, and 4 is written back. No monthly or season suffix is applied,
		// and no floor stops the result going below zero.
		long id = WingsStrUtil.getAttributeId(objectId, objectType, type);
		if (!jedisCacheService.hexists(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id))) {
			jedisCacheService.hset(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id), (getAttribute(id).getIntValue())+"");
		} 
		int count = jedisCacheService.hincrBy(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id), -1);
		setDbAttribute(objectId,objectType,type,count);
		return count;
	}

	@Override
	public int increase(int objectId, EnumObjectType objectType,EnumAttributeType type, int increase) {
		// General increment. The id gets the monthly suffix or the season suffix, the latter here
		// for any object type. The cache is then seeded from the database on first use,
		// incremented, and the returned count is written to the database through the writer that
		// matches the type.
		long id = WingsStrUtil.getAttributeId(objectId, objectType, type);
		if(type==EnumAttributeType.BOOK_VOTE_TYPE_MONTHLY){
			id=Long.parseLong(id+ "" + DateUtil.dayForYear(new Date()) + "" +DateUtil.dayForMonth(new Date()));
		}
		if(type==EnumAttributeType.BOOK_VOTE_TYPE_YANGQING){
			id=Long.parseLong(id+competitionService.getGoldCompSeason());
		}if (!jedisCacheService.hexists(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id))) {
			jedisCacheService.hset(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id), (getAttribute(id).getIntValue())+"");
		} 
		
		// The cache result is the count that matters: the database row is overwritten with it, not
		// incremented on its own.
		int count = jedisCacheService.hincrBy(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id), increase);
		if(type==EnumAttributeType.BOOK_VOTE_TYPE_MONTHLY){
			// Monthly rows take the already suffixed id directly.
			setDbMAttribute(id,count);
		}else if(type==EnumAttributeType.BOOK_VOTE_TYPE_YANGQING){
			// setCompAttribute recomputes the same season suffix from the raw object id, so it
			// reaches the row whose cache field was just incremented.
			setCompAttribute(objectId,objectType,type,count);
		}else{
			setDbAttribute(objectId,objectType,type,count);
		}
		return count;
	}
	
	/**
	 * 重置属性
	 */
	@Override
	public int editBookCompAttr(int bcId) {
		// Zeroes a book's competition-vote counter for the current season, first in the database
		// and then in the cache, and always returns 0.
		long id = WingsStrUtil.getAttributeId(bcId, EnumObjectType.BOOK, EnumAttributeType.BOOK_VOTE_TYPE_YANGQING);
		id=Long.parseLong(id+competitionService.getGoldCompSeason());
		setCompAttribute(bcId, EnumObjectType.BOOK, EnumAttributeType.BOOK_VOTE_TYPE_YANGQING, 0);
		jedisCacheService.hset(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id), "0");
		return 0;
	}

	@Override
	public int decrease(int objectId, EnumObjectType objectType,EnumAttributeType type, int decrease) {
		long id = WingsStrUtil.getAttributeId(objectId, objectType, type);
		if (!jedisCacheService.hexists(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id))) {
			jedisCacheService.hset(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id), (getAttribute(id).getIntValue())+"");
		}
		
		// Works like the single-step decrease, but Math.abs drops the amount's sign, so 3 and -3
		// both subtract 3.
		int count = jedisCacheService.hincrBy(EnumJedisPrefixType.ATTRIBUTESERVICE,getAttributeMapKey(), getAttributeIntField(id),-Math.abs(decrease)) ;
		setDbAttribute(objectId,objectType,type,count);
		return count;
	}

	/** 添加关注 */
	@Override
	public boolean setFavorite(int userId, int objectId, EnumObjectType objectType, EnumAttributeType attributeType) {
		// Toggles a user's favorite. The lookup matches user, object, type and status 0 and takes
		// the first row. With no row, a new one is created already favored; an existing row has
		// its flag flipped. The object's counter for the caller-supplied attribute type then moves
		// one step in the matching direction, so callers must pass the same type on every toggle
		// to keep it balanced.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Favorite> filter = getObjects(Favorite.class, expressions, 1, 1, false, "id");
		
		Favorite r = null;
		if (filter.getTotalCount() == 0) {
			r=new Favorite();
			r.setUserId(userId);
			r.setObjectId(objectId);
			r.setObjectType(objectType.getValue());
			r.setCreateTime(new Date());
			r.setFavor(true);
			addObject(r);
		} else {
			r = filter.getItems().get(0);
			r.setFavor(!r.isFavor());
			updateObject(r);
		}

		if (r.isFavor()) {
			increase(objectId, objectType, attributeType);
		} else {
			decrease(objectId, objectType, attributeType);
		}
		return r.isFavor();
	}

	/** 是否关注 */
	@Override
	public boolean isFavor(int userId, int objectId, EnumObjectType objectType) {
		// Same lookup as setFavorite. A matching row that was toggled off returns false, the same
		// as having no row.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Favorite> filter = getObjects(Favorite.class, expressions, 1, 1, false, "id");

		if (filter.getTotalCount() > 0) {
			return filter.getItems().get(0).isFavor();
		}
		return false;
	}

	@Override
	public ResultFilter<Favorite> listFavoriteByUser(int userId, int pageSize, int pageNo) {
		// Returns only rows that are currently favored and have status 0, paged by the caller's
		// size and page number.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("favor", true);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Favorite.class, expressions, pageSize, pageNo, false, "id");
	}
	
	@Override
	public void setUsefulness(int userId, int objectId, EnumObjectType objectType, boolean useful) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		formExpressionsByProperty(propertyMap, CompareType.Equal);
	}
	/** 添加访问者*/
	@Override
	public void setVisitor(int userId, int objectId, EnumObjectType objectType) {
		// Users with an id of 0 or below are ignored. The key pairs the user with the combined
		// object-and-type value, so each user counts once per object. A repeat visit only
		// refreshes createTime; a first visit inserts the row, increments the VISITOR counter and,
		// for reviews, passes the new count to the review service.
		if (userId <= 0)
			return;
		VisitorID id = new VisitorID();
		id.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		id.setUserId(userId);
		Visitor visitor = getObject(Visitor.class, id);
		if (visitor != null) {
			visitor.setCreateTime(new Date());
			updateObject(visitor);
		} else {
			Visitor v = new Visitor();
			v.setId(id);
			v.setCreateTime(new Date());
			addObject(v);

			int increase = increase(objectId, objectType,EnumAttributeType.VISITOR);
			switch (objectType) {
			case REVIEW:
				reviewService.setVisitorCount(objectId, increase);
				break;
			default:
				break;
			}
		}
	}
	/**删除访问者*/
	@Override
	public void delVisitor(int userId, int objectId, EnumObjectType objectType) {
		// Deletes by composite key through a transient Visitor that carries only the id. The
		// VISITOR counter is left as it is; resetAttribute with VISITOR recounts it from the
		// remaining rows.
		VisitorID id = new VisitorID();
		id.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		id.setUserId(userId);
		Visitor visitor = new Visitor();
		visitor.setId(id);
		deleteObject(visitor);
	}
	/**列出访问者*/
	@Override
	public ResultFilter<Visitor> listVisitor(int userId, int objectId, EnumObjectType objectType, int pageNo, int pageSize) {
		// Lists one user's visits to objects of one type, newest first. The filter takes objectIt
		// modulo 10000, so it depends on the low four decimal digits of that combined value
		// holding the type value. The same HQL feeds both the page query and the total count.
		StringBuilder hql = new StringBuilder("from Visitor where id.userId = ")
		.append(userId);
		hql.append(" and MOD(id.objectIt,10000) = ").append(objectType.getValue());
		hql.append(" order by createTime desc");
		List list = getHibernateGenericDao().findBy(hql.toString(),pageNo,pageSize);
		int count = getHibernateGenericDao().getResultCount(hql.toString()).intValue();
		ResultFilter<Visitor> rf = new ResultFilter<Visitor> (count, pageSize, pageNo);
		rf.setItems(list);
		return rf;
	}
	
	@Override
	public Medal addMedal(Medal me) {
		addObject(me);
		return me;
	}

	@Override
	public Medal getMedal(int id) {
		return getObject(Medal.class,id);
	}

	@Override
	public MedalUser getMedalUser(int userId, int medalId) {
		// Returns the first grant for this user and medal whatever its status, so soft-deleted
		// grants are found too; returns null when there is none.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("medalId", medalId);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		
		ResultFilter<MedalUser> rf =  getObjects(MedalUser.class, expressions, 1, 1);
		if (rf != null && rf.getItems().size() > 0) {
			return rf.getItems().get(0);
		}
		return null;
	}

	@Override
	public boolean haveMedal(int userId, int medalId) {
		// Only an active grant with status 0 counts; a grant set to -1 by delMedalUser does not.
		MedalUser mu = getMedalUser(userId, medalId);
		return (mu != null && mu.getStatus() == 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Medal> listAllMedal() {
		// An empty property map adds no filters, so this returns the first 500 medals. A null
		// result is replaced by a zero-count ResultFilter before its items are read.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Medal> rf = getObjects(Medal.class, expressions, 500, 1);
		if (rf == null)rf = new ResultFilter<Medal>(0,0,0);
		return rf.getItems();
	}
	
	@Override
	public ResultFilter<Medal> listMedal(int userId) {
		// Returns a user's active grants, up to 500, ordered by createTime, and maps each one to
		// its Medal with a separate lookup. The total reported is the grant count. Returns null
		// when the query gives no result or no item list.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<MedalUser> rf = getObjects(MedalUser.class, expressions, 500, 1, true, "createTime");
		if (rf != null && rf.getItems() != null) {
			List<Medal> list = new ArrayList<Medal>();
			for (MedalUser mu : rf.getItems()) {
				list.add(getMedal(mu.getMedalId()));
			}
			
			ResultFilter<Medal> rfm = new ResultFilter<Medal>(rf.getTotalCount(), 500, 1);
			rfm.setItems(list);
			return rfm;
		}
		return null;
	}

	@Override
	public void updateMedal(Medal me) {
		// Null or unknown medals are ignored. The stored createTime is copied onto the incoming
		// object so the full update keeps it.
		if (me != null) {
			Medal m = getMedal(me.getId());
			if (m != null) {
				me.setCreateTime(m.getCreateTime());
				updateObject(me);
			}
		}
	}
	
	@Override
	public void delMedalUser(int id) {
		// Soft delete: status -1 keeps the row, so addMedalUser can reactivate it later.
		MedalUser mu = getMedalUser(id);
		mu.setStatus((byte) -1);
		updateObject(mu);
	}
	
	@Override
	public void addMedalUser(int userId, int medalId) {
		// Reuses an existing grant of any status by setting it back to 0, so this method keeps one
		// row per user and medal; otherwise it inserts a new grant.
		MedalUser mu = getMedalUser(userId, medalId);
		if (mu == null) {
			mu = new MedalUser();
			mu.setUserId(userId);
			mu.setMedalId(medalId);
			mu.setCreateTime(new Date());
			addObject(mu);
		} else {
			mu.setStatus((byte) 0);
			updateObject(mu);
		}
	}
	
	@Override
	public MedalUser getMedalUser(int id) {
		return getObject(MedalUser.class,id);
	}
	
	@Override
	public void delMedalUser(int userId, int medalId) {
		// With no grant, there is nothing to delete.
		MedalUser mu = getMedalUser(userId, medalId);
		if (mu != null) {
			delMedalUser(mu.getId());
		}
	}

	/**
	 * Maps score kinds to their counter attribute types; null input or any other kind gives null.
	 */
	private EnumAttributeType getEnumAttributeType(EnumObjectScoreType type) {
		if (type == null)
			return null;
		switch (type) {
		case GOOD:
			return EnumAttributeType.OBJECT_GOOD;
		case BAD:
			return EnumAttributeType.OBJECT_BAD;
		default:
			return null;
		}
	}
	
	@Override
	public int getObjectTopCount(int objectId, EnumObjectType objectType, EnumObjectScoreType type) {
		// Reads the GOOD or BAD counter through the cached integer read path.
		return getAttributeIntValue(objectId, objectType, getEnumAttributeType(type));
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean batchSetTop() {
		// Rebuilds GOOD and BAD counters from ObjectScore. Each group yields an objectIt and its
		// number of scoring users, which WingsStrUtil splits back into object id and type before
		// setAttribute stores the count in the database and the cache. An object with no score of
		// a kind has no group, so its existing counter of that kind is not touched.
		String hql = "SELECT id.objectIt,COUNT(id.userId) FROM ObjectScore WHERE type = ? group by id.objectIt";
		List<Object[]> list = (List<Object[]>) getHibernateGenericDao().findBy(hql, EnumObjectScoreType.GOOD.getValue());

		for (Object[] obj : list) {
			// Both columns are converted through their string form, so whatever numeric type the
			// aggregate returns is accepted.
			long objectIt = StringUtil.str2Long("" + obj[0]);
			setAttribute(WingsStrUtil.getObjectId(objectIt),
					WingsStrUtil.getObjectType(objectIt),
					EnumAttributeType.OBJECT_GOOD,
					StringUtil.str2Int("" + obj[1]), null);
		}
		
		list = (List<Object[]>) getHibernateGenericDao().findBy(hql, EnumObjectScoreType.BAD.getValue());
		for (Object[] obj : list) {
			long objectIt = StringUtil.str2Long("" + obj[0]);
			setAttribute(WingsStrUtil.getObjectId(objectIt),
					WingsStrUtil.getObjectType(objectIt),
					EnumAttributeType.OBJECT_BAD,
					StringUtil.str2Int("" + obj[1]), null);
		}
		return true;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public ResultFilter<Attribute> listCoperAttribute(int pageSize, int pageNo) {
		// Selects attributes whose id modulo 100000 equals the BOOK type value times 10000 plus
		// the AUTHOR_BOOK_COPER value; if those values were 2 and 15, the remainder sought would
		// be 20015. The page and the total count use the same query.
		int type = EnumObjectType.BOOK.getValue() * 10000 + EnumAttributeType.AUTHOR_BOOK_COPER.getValue();
		String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, 100000)= ?";
		List<Attribute> attrList = (List<Attribute>) getHibernateGenericDao().findBy(hql, pageNo, pageSize, type);
		int count = getHibernateGenericDao().getResultCount(hql, type).intValue();
		ResultFilter<Attribute> attrRF = new ResultFilter<Attribute>(count, pageSize, pageNo);
		attrRF.setItems(attrList);
		return attrRF;
	}
	
	@Override
	public void resetAttribute(int objectId, EnumObjectType objectType, EnumAttributeType type) {
		// Recomputes one counter kind from its source rows. A null object type or attribute type
		// returns at once, and kinds that are not listed are ignored.
		if (objectType == null || type == null)
			return;
		switch (type) {
		case FAVORITE:
			resetFavoriteAttribute(objectId, objectType);
			break;
		case USEFUL:
			resetUserfulAttribute(objectId, objectType, true);
			break;
		case USELESS:
			resetUserfulAttribute(objectId, objectType, false);
			break;
		case VISITOR:
			resetVisitorAttribute(objectId, objectType);
			break;
		case OBJECT_GOOD:
			resetObjectTopAttribute(objectId, objectType, EnumObjectScoreType.GOOD);
			break;
		case OBJECT_BAD:
			resetObjectTopAttribute(objectId, objectType, EnumObjectScoreType.BAD);
			break;
		default:
			break;

		}
	}
	@SuppressWarnings("unchecked")
	private void resetObjectTopAttribute(int objectId, EnumObjectType objectType, EnumObjectScoreType scoretype) {
		EnumAttributeType type = getEnumAttributeType(scoretype);
		if(type==null)return;

		int valueType = (objectType == null) ? 0 : objectType.getValue();
		valueType = valueType * 10000 + type.getValue();
		String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, " + ((objectType == null) ? 10000 : 100000000) + ")= ?";
		int rowSize = 100;
		int startIndex = 0;
		while (true) {
			List<Attribute> list = (List<Attribute>) getHibernateGenericDao().findByWithStart(hql, startIndex, rowSize, valueType);
			if (list == null || list.size() == 0)
				break;
			startIndex += rowSize;
		}
	}
	@SuppressWarnings("unchecked")
	private void resetVisitorAttribute(int objectId, EnumObjectType objectType) {
		if (objectId > 0 && objectType != null) {
			setAttribute(objectId, objectType, EnumAttributeType.VISITOR, getVisitorCount(objectId, objectType), null);
			return;
		}

		int valueType = (objectType == null) ? 0 : objectType.getValue();
		valueType = valueType * 10000 + EnumAttributeType.VISITOR.getValue();
		String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, " + ((objectType == null) ? 10000 : 100000000) + ")= ?";
		int rowSize = 10000;
		int startIndex = 0;

		while (true) {
			List<Attribute> list = (List<Attribute>) getHibernateGenericDao().findByWithStart(hql, startIndex, rowSize, valueType);
			if (list == null || list.size() == 0)
				break;
			else {
				for (Attribute a : list) {
					EnumObjectType ot = EnumObjectType.getEnum(a.getObjectType());
					if (ot == null)
						continue;
					setAttribute(a.getObjectId(), ot, EnumAttributeType.VISITOR, getVisitorCount(a.getObjectId(), ot), null);
				}
			}
			startIndex += rowSize;
		}
	}
	@SuppressWarnings("unchecked")
	private void resetUserfulAttribute(int objectId, EnumObjectType objectType, boolean useful) {
		EnumAttributeType type = useful ? EnumAttributeType.USEFUL : EnumAttributeType.USELESS;
		if (objectId > 0 && objectType != null) {
			setAttribute(objectId, objectType, type, getUserFulCount(objectId, objectType, useful), null);
			return;
		}

		int valueType = (objectType == null) ? 0 : objectType.getValue();
		valueType = valueType * 10000 + type.getValue();
		String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, " + ((objectType == null) ? 10000 : 100000000) + ")= ?";
		int rowSize = 10000;
		int startIndex = 0;

		while (true) {
			List<Attribute> list = (List<Attribute>) getHibernateGenericDao().findByWithStart(hql, startIndex, rowSize, valueType);
			if (list == null || list.size() == 0)
				break;
			else {
				for (Attribute a : list) {
					EnumObjectType ot = EnumObjectType.getEnum(a.getObjectType());
					if (ot == null)
						continue;
					setAttribute(a.getObjectId(), ot, type, getUserFulCount(a.getObjectId(), ot, useful), null);
				}
			}
			startIndex += rowSize;
		}
	}
	@SuppressWarnings("unchecked")
	private void resetFavoriteAttribute(int objectId, EnumObjectType objectType) {
		if (objectId > 0 && objectType != null) {
			setAttribute(objectId, objectType, EnumAttributeType.FAVORITE, getFavoriteCount(objectId, objectType), null);
			return;
		}

		int valueType = (objectType == null) ? 0 : objectType.getValue();
		valueType = valueType * 10000 + EnumAttributeType.FAVORITE.getValue();
		String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, " + ((objectType == null) ? 10000 : 100000000) + ")= ?";
		int rowSize = 10000;
		int startIndex = 0;

		while (true) {
			List<Attribute> list = (List<Attribute>) getHibernateGenericDao().findByWithStart(hql, startIndex, rowSize, valueType);
			if (list == null || list.size() == 0)
				break;
			else {
				for (Attribute a : list) {
					EnumObjectType ot = EnumObjectType.getEnum(a.getObjectType());
					if (ot == null)
						continue;
					setAttribute(a.getObjectId(), ot, EnumAttributeType.FAVORITE, getFavoriteCount(a.getObjectId(), ot), null);
				}
			}
			startIndex += rowSize;
		}
	}
	/**
	 * Counts Visitor rows for the combined object value across all users, in line with
	 * setVisitor's one-row-per-user key.
	 */
	private int getVisitorCount(int objectId, EnumObjectType objectType) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.objectIt", WingsStrUtil.getObjectIt(objectId, objectType));
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Visitor.class, expressions);
	}
	/**
	 * Counts only rows that are favored and have status 0, the same filter as listFavoriteByUser
	 * without the user.
	 */
	private int getFavoriteCount(int objectId, EnumObjectType objectType) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("favor", true);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Favorite.class, expressions);
	}
	private int getUserFulCount(int objectId, EnumObjectType objectType, boolean userful) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("useful", userful);
		formExpressionsByProperty(propertyMap, CompareType.Equal);
		return 0;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Attribute> listByMoney(int rowSize, int moneyA, int moneyB){
		// Returns up to rowSize attributes from the first row whose id modulo 100 equals the
		// competition-vote type value and whose integer value lies strictly between moneyA and
		// moneyB. Both bounds are exclusive, so 10 and 20 select 11 to 19.
		String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, 100)= ? AND a.intValue > ? AND a.intValue < ?";
		List<Attribute> attributes = (List<Attribute>) getHibernateGenericDao().findByWithStart(hql, 0, rowSize, EnumAttributeType.BOOK_VOTE_TYPE_YANGQING.getValue(),moneyA, moneyB);
		if (attributes != null && attributes.size() >= 0) {
			return attributes;
		}
		return null;
	
	}

	@Override
	public void addUserIp(int userId, String ip) {
		
	}
	
	@Override
	public boolean isAD(String ip) {
		if (ip!= null && (ip.indexOf("203.0.113.1") >= 0 || ip.indexOf("203.0.113.2") >= 0)) {
			return false;
		}
		
		Object obj = jedisCacheService.hget(EnumJedisPrefixType.ATTRIBUTESERVICE, "userIp:map", ip + ":" + DateUtil.getDateY_M_D());
		if (obj != null) {
			return false;
		}
		return false;
	}

	@Override
	public int getUserIpCount(String ip, Date date) {
		// Sums count over UserIp rows for one ip and date. With no rows the sum is null, and the
		// method returns 0.
		String hql = "select sum(uip.count) from UserIp uip where uip.id.ip=? and uip.id.createTime = ?";
		List list = getHibernateGenericDao().findBy(hql, ip, date);
		if (list != null && list.size() > 0 && list.get(0) != null) {
			return StringUtil.str2Int0(list.get(0).toString());
		}
		return 0;
	}

	@Override
	public void removeUserIpCache() {
		// Deletes the whole userIp:map hash, clearing every ip and day at once.
		jedisCacheService.del(EnumJedisPrefixType.ATTRIBUTESERVICE, "userIp:map");
	}

	@Override
	public void clearUserIpCount(String ip) {
	}

	@Override
	public void sendOldUserEmail(boolean qq, int total) {
	
	}
	
	@Override
	public boolean sendEmail(String email) {
		return true;
	}

	@Override
	public int getSendEndUser(boolean qq) {
		return 0;
	}
	
	@Override
	public int setOldUserCache(boolean qq, int userId) {
		return getSendEndUser(qq);
	}

	@Override
	public Visitor addVisitor4Admin(int userId, int objectId, EnumObjectType objectType) {
		// Admin variant of setVisitor. It does the same insert, counter update and review update
		// and returns the new Visitor. It returns null for a userId of 0 or below, or when the
		// visit already exists, in which case the visit's time is left unchanged.
		if (userId <= 0)
			return null;
		VisitorID id = new VisitorID();
		id.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		id.setUserId(userId);
		Visitor visitor = getObject(Visitor.class, id);
		if (visitor != null) {
			return null;
		} else {
			Visitor v = new Visitor();
			v.setId(id);
			v.setCreateTime(new Date());
			addObject(v);

			int increase = increase(objectId, objectType,EnumAttributeType.VISITOR);
			switch (objectType) {
			case REVIEW:
				reviewService.setVisitorCount(objectId, increase);
				break;
			default:
				break;
			}
			
			return v;
		}
	
	}

	@Override
	public Visitor findVisitor(int userId, int objectId, EnumObjectType objectType) {
		// Direct key lookup; returns null for a userId of 0 or below or when no visit is stored.
		if (userId <= 0)
			return null;
		VisitorID id = new VisitorID();
		id.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		id.setUserId(userId);
		Visitor visitor = getObject(Visitor.class, id);
		return visitor;
	}
	
}
