/*
 * Spring service that passes save, update, delete and load-by-id straight to the inherited
 * BaseService persistence calls, and adds a lookup of one AliRecMetaConfig row matched on both its
 * type and its config name.
 */
package com.ixletor.legion.support.recommend.service;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.support.recommend.entity.AliRecMetaConfig;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AliRecDataStorageService extends BaseService {
	
	private final static Logger LOGGER = LoggerFactory.getLogger(AliRecDataStorageService.class);
	
	public void saveRecData(Object entity) {
		addObject(entity);
	}
	
	public void updateRecData(Object entity) {
		updateObject(entity);
	}
	
	public void deleteRecData(Object entity) {
		deleteObject(entity);
	}
	
	public <T> T getRecData(Class<T> clazz, Serializable id) {
		return getObject(clazz, id);
	}
	
	public AliRecMetaConfig getMetaConfig(byte type, String configName) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("type", type);
		propertyMap.put("config_name", configName);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		List<AliRecMetaConfig> list = getHibernateGenericDao().findBy(AliRecMetaConfig.class, 1, 1, expressions);
		// Returns null when the query yields no list, an empty list or a null first element;
		// updateMetaConfig reads null as "no stored row".
		if(null != list && list.size() > 0 && null != list.get(0)) {
			return list.get(0);
		}else{
			return null;
		}
	}

}
