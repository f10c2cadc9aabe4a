/*
 * Reads and maintains two tables: dictionary keys, and dictionary entries that belong to a key and
 * carry a value, description, sequence and status. The listing methods turn optional filters into
 * a property map that BaseService converts into equality or like expressions, and they skip
 * filters that are unset. Lookups by key mostly keep only active entries (status 0). listMapByKey
 * and getEnumValueNameMapByEnumTypeKey build on listByKey to index a key's entries by their value.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.entity.DictionaryKey;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class DictionaryService extends BaseService {

	public List<DictionaryKey> listDictionaryKey(String key, int pageNo,
			int pageSize) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (null != key && !"".equals(key)) {
			// The key is wrapped in % so that Like matches it anywhere, e.g. "col" matches
			// "color".
			propertyMap.put("key", "%" + key + "%");
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Like);

		return getHibernateGenericDao().findBy(DictionaryKey.class, pageNo,
				pageSize, expressions, true, "key");
	}

	public DictionaryKey getDictionaryKey(String key) {
		return getObject(DictionaryKey.class, key);
	}

	public void addDictionaryKey(DictionaryKey entity) {
		addObject(entity);
	}

	public void updateDictionaryKey(DictionaryKey entity) {
		updateObject(entity);
	}

	public ResultFilter<Dictionary> listDictionary(String key, byte status,
			int pageNo, int pageSize) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (null != key && !"".equals(key)) {
			propertyMap.put("key", key);
		}
		// A status of 0 or below filters on that exact status, e.g. -1 lists only entries with
		// status -1; any positive value lists every status.
		if (status <= 0) {
			propertyMap.put("status", status);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);

		return getObjects(Dictionary.class, expressions, pageSize, pageNo, true, "key","val");
	}

	public Dictionary getDictionary(int id) {
		return getObject(Dictionary.class, id);
	}

	public void addDictionary(Dictionary entity) {
		addObject(entity);
	}

	public void updateDictionary(Dictionary entity) {
		updateObject(entity);
	}

	public List<Dictionary> listByKey(String key) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (!StringUtil.isNull(key)) {
			propertyMap.put("key", key);
		}
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		// Returns at most the first page of 100 active entries, ordered by seq; a blank key drops
		// the key filter.
		return getHibernateGenericDao().findBy(Dictionary.class, 1, 100, expressions, true, "seq");
	}
	
	/**
	 * 根据key包含List(Dictionary)的Map
	 * @param key
	 * @return
	 */
	public Map<Integer, Dictionary> listMapByKey(String key){
		List<Dictionary> list = listByKey(key);
		Map<Integer, Dictionary> map = new HashMap<Integer, Dictionary>();
		if(null != list && list.size() > 0){
			for(Dictionary d : list){
				// Entries that share a val overwrite each other, so the one that comes later in
				// seq order wins.
				map.put(d.getVal(), d);
			}
		}
		return map;
	}
	
	/**
	 * 根据Dic表的key(即枚举类型)关联查找出对应的枚举及名字
	 * @param key
	 * @return
	 */
	public Map<Integer, String> getEnumValueNameMapByEnumTypeKey(String key){
		List<Dictionary> list = listByKey(key);
		Map<Integer, String> map = new HashMap<Integer, String>();
		if(null != list && list.size() > 0){
			for(Dictionary d : list){
				map.put(d.getVal(), d.getDes());
			}
		}
		return map;
	}
	
	public List<Dictionary> getByKey(String key){
		// Quotes in key are doubled so it stays inside the literal; unlike listByKey, this query
		// has no page limit and orders by seq descending.
		String hql="FROM Dictionary where key = '"+(key == null ? null : key.replace("'", "''"))+"' and status = 0 ORDER BY seq DESC";
		List<Dictionary> list = this.getHibernateGenericDao().findBy(hql, null);
		return list;
	}
	
	public Dictionary getByKeyAndVal(String key,int val){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("key", key);
		propertyMap.put("val", val);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);

		// Asks for a single row on page 1 and returns it, or null when nothing matches; status is
		// not filtered here.
		ResultFilter<Dictionary> list = getObjects(Dictionary.class, expressions,1, 1);
		if(list !=null && list.getItems()!=null && list.getItems().size()>0){
			return list.getItems().get(0);			
		}
		return null;
	}
	
	public ResultFilter<Dictionary> getList(String key,int seq, int pageNo, int pageSize){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (!StringUtil.isNull(key)) {
			propertyMap.put("key", key);
		}
		// A seq of -1 means no seq filter; any other value must match exactly.
		if (seq != -1) {
			propertyMap.put("seq", seq);
		}
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Dictionary> list = getObjects(Dictionary.class, expressions, pageSize, pageNo);
		return list;
	}
}
