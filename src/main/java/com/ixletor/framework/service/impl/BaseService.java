package com.ixletor.framework.service.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.springframework.orm.hibernate3.HibernateCallback;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.framework.utils.ResultFilter;

/**
 * 服务的基类：实体的增删改查、按条件分页查询、HQL和原生SQL查询。
 * 分页参数中的页码从1开始。
 */
public class BaseService {

	@Resource
	private HibernateGenericDao hibernateGenericDao;

	public HibernateGenericDao getHibernateGenericDao() {
		return hibernateGenericDao;
	}

	/**
	 * 按主键取实体，不存在时为null
	 */
	public <T> T getObject(Class<T> entityClass, Serializable id) {
		return hibernateGenericDao.get(entityClass, id);
	}

	/**
	 * 保存实体，返回主键：已有主键且库中有这条记录的实体存入原记录，其余的(包括自定主键而库中还没有的)作为新记录插入
	 */
	public Serializable addObject(final Object entity) {
		return hibernateGenericDao.getHibernateTemplate().executeWithNativeSession(new HibernateCallback<Serializable>() {
			@Override
			public Serializable doInHibernate(Session session) throws HibernateException, SQLException {
				SessionImplementor si = (SessionImplementor) session;
				EntityPersister persister = si.getEntityPersister(null, entity);
				Serializable id = persister.getIdentifier(entity, si);
				if (!Boolean.TRUE.equals(persister.isTransient(entity, si))
						&& session.get(persister.getEntityName(), id) != null) {
					session.merge(entity);
					return id;
				}
				return session.save(entity);
			}
		});
	}

	public void updateObject(Object entity) {
		hibernateGenericDao.update(entity);
	}

	public void deleteObject(Object entity) {
		hibernateGenericDao.delete(entity);
	}

	public void deleteObjects(Collection<?> entities) {
		getHibernateGenericDao().getHibernateTemplate().deleteAll(entities);
	}

	/**
	 * 把属性和值逐一转为同一比较方式的条件
	 */
	public Collection<HibernateExpression> formExpressionsByProperty(Map<String, ?> propertyMap, CompareType compareType) {
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		if (propertyMap != null) {
			for (Map.Entry<String, ?> entry : propertyMap.entrySet()) {
				expressions.add(new CompareExpression(entry.getKey(), entry.getValue(), compareType));
			}
		}
		return expressions;
	}

	/**
	 * 按条件分页查询
	 */
	public <T> ResultFilter<T> getObjects(Class<T> entityClass, Collection<HibernateExpression> expressions, int pageSize,
			int pageNo) {
		return getObjectsOrdered(entityClass, expressions, pageSize, pageNo, true, new String[0]);
	}

	/**
	 * 按条件分页查询，依次按orderBy中的属性排序，未给出属性时按id排序
	 */
	public <T> ResultFilter<T> getObjects(Class<T> entityClass, Collection<HibernateExpression> expressions, int pageSize,
			int pageNo, boolean isAsc, String... orderBy) {
		if (orderBy.length == 0) {
			orderBy = new String[] { "id" };
		}
		return getObjectsOrdered(entityClass, expressions, pageSize, pageNo, isAsc, orderBy);
	}

	public <T> List<T> getObjectsWithStart(Class<T> entityClass, Collection<HibernateExpression> expressions, int startIndex,
			int rowSize, boolean isAsc, String... orderBy) {
		return hibernateGenericDao.findByCriteria(entityClass, expressions, startIndex, rowSize, isAsc, orderBy);
	}

	public int getObjectsCount(Class<?> entityClass, Collection<HibernateExpression> expressions) {
		return hibernateGenericDao.getCount(entityClass, expressions);
	}

	/**
	 * "from ..." 语句时为结果条数；"select count/max/...(...) from ..." 语句时为查得的值，没有数据时为0
	 */
	public int getObjectsCount(String hql) {
		if (hql.trim().regionMatches(true, 0, "from", 0, 4)) {
			return hibernateGenericDao.getResultCount(hql).intValue();
		}
		return firstNumber(hql);
	}

	/**
	 * 执行求和的HQL(select sum(...) ...)，没有数据时为0
	 */
	public int getObjectsSum(String hql) {
		return firstNumber(hql);
	}

	public int getObjectsCountByProperty(Class<?> entityClass, Map<String, ?> propertyMap, CompareType compareType) {
		return getObjectsCount(entityClass, formExpressionsByProperty(propertyMap, compareType));
	}

	/**
	 * 按属性取第一条，没有时为null
	 */
	public <T> T getObjectByProperty(Class<T> entityClass, String propertyName, Object value) {
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		expressions.add(new CompareExpression(propertyName, value, CompareType.Equal));
		List<T> list = hibernateGenericDao.findBy(entityClass, 1, 1, expressions);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> ResultFilter<T> getObjectsByProperty(Class<T> entityClass, String propertyName, Object value,
			CompareType compareType, int pageSize, int pageNo, boolean isAsc, String orderBy) {
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		expressions.add(new CompareExpression(propertyName, value, compareType));
		return getObjects(entityClass, expressions, pageSize, pageNo, isAsc, orderBy);
	}

	public <T> ResultFilter<T> getObjectsByProperty(Class<T> entityClass, Map<String, ?> propertyMap, CompareType compareType,
			int pageSize, int pageNo, boolean isAsc, String orderBy) {
		return getObjects(entityClass, formExpressionsByProperty(propertyMap, compareType), pageSize, pageNo, isAsc, orderBy);
	}

	/**
	 * HQL查询，values依次对应语句中的?
	 */
	@SuppressWarnings("rawtypes")
	public List findBy(String hql, Object... values) {
		return hibernateGenericDao.findBy(hql, values);
	}

	/**
	 * 原生SQL查询，每行为一个值或Object[]
	 */
	@SuppressWarnings("rawtypes")
	public List queryListBySQL(String sql) {
		return hibernateGenericDao.queryBySQL(sql, null);
	}

	/**
	 * 原生SQL查询，每行映射为实体
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> queryListBySQL(String sql, Class<T> entityClass) {
		return hibernateGenericDao.queryBySQL(sql, entityClass);
	}

	public Object queryUniqueResultBySQL(String sql) {
		return hibernateGenericDao.queryUniqueBySQL(sql);
	}

	private int firstNumber(String hql) {
		List<?> list = hibernateGenericDao.findBy(hql);
		if (list == null || list.isEmpty() || list.get(0) == null) {
			return 0;
		}
		return ((Number) list.get(0)).intValue();
	}

	private <T> ResultFilter<T> getObjectsOrdered(Class<T> entityClass, Collection<HibernateExpression> expressions,
			int pageSize, int pageNo, boolean isAsc, String[] orderBy) {
		int count = getObjectsCount(entityClass, expressions);
		ResultFilter<T> rf = new ResultFilter<T>(count, pageSize, pageNo);
		if (count > 0) {
			long start = ((long) pageNo - 1) * pageSize;
			if (start < count) {
				rf.setItems(hibernateGenericDao.findByCriteria(entityClass, expressions, (int) Math.max(start, 0), pageSize,
						isAsc, orderBy));
			}
		}
		return rf;
	}
}
