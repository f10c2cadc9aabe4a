/*
 * Manages OpenUser entities through the inherited BaseService helpers and the Hibernate generic
 * DAO: paged lookup, save, update, delete by id or by infoId, and a check for whether an account
 * exists.
 */
package com.ixletor.legion.open.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.open.entity.OpenUser;
import com.ixletor.legion.open.service.IOpenUserService;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class OpenUserService extends BaseService implements IOpenUserService{

	/**
	 * Name and id are equality filters; a blank name or null id is left out, so with neither
	 * filter every user is paged.
	 */
	@Override
	public ResultFilter<OpenUser> getOpenUserPage(String name, Integer id, int pageSize, int pageNO) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if(StringUtils.isNotBlank(name)){
			propertyMap.put("name",name);
		}
		if (id != null){
			propertyMap.put("id",id);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		return getObjects(OpenUser.class, expressions, pageSize, pageNO);
	}
	
	@Override
	public void updateOpenUser(OpenUser u) {
		updateObject(u);
	}
	
	@Override
	public OpenUser findById(int id) {
		return getObject(OpenUser.class, id);
	}

	/**
	 * Loads the entity by id first so that the DAO deletes the loaded instance.
	 */
	@Override
	public void delete(int id) {
		this.getHibernateGenericDao().delete(findById(id));
	}

	@Override
	public void save(OpenUser u) {
		this.getHibernateGenericDao().save(u);
	}

	@Override
	public void deleteByInfoId(int infoId) {
		// The positional parameter is bound to infoId, and each matching user is then deleted one
		// at a time.
		String hql = "from OpenUser u where u.infoId = ?";
		List<OpenUser> list = getHibernateGenericDao().findBy(hql, new Object[]{infoId});
		if(list == null)
			return;
		for (OpenUser u : list) {
			this.getHibernateGenericDao().delete(u);
		}
	}

	@Override
	public boolean isExistAccount(String account) {
		// Returns true when a user whose account field equals the given value exists.
		OpenUser u = this.getHibernateGenericDao().findUniqueBy(OpenUser.class, "account", account);
		return u != null;
	}
}
