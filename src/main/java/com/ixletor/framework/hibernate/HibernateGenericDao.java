package com.ixletor.framework.hibernate;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.type.TypeResolver;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.stereotype.Repository;

/**
 * 通用的Hibernate数据访问：按主键存取、HQL查询(带分页)、按条件(HibernateExpression)查询。
 * 分页的页码从1开始。
 */
@Repository
public class HibernateGenericDao extends HibernateDaoSupport {

	private static final Pattern ORDER_BY = Pattern.compile("\\s+order\\s+by\\s+", Pattern.CASE_INSENSITIVE);
	private static final Pattern GROUP_BY = Pattern.compile("\\s+group\\s+by\\s+", Pattern.CASE_INSENSITIVE);
	private static final Pattern SELECT_COUNT = Pattern.compile("^\\s*select\\s+count\\s*\\(", Pattern.CASE_INSENSITIVE);
	private static final Pattern FROM = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern SELECT_DISTINCT = Pattern.compile("^\\s*select\\s+distinct\\s+(.*)$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	@Resource(name = "sessionFactory")
	public void setHibernateSessionFactory(SessionFactory sessionFactory) {
		setSessionFactory(sessionFactory);
	}

	public <T> T get(Class<T> entityClass, Serializable id) {
		return getHibernateTemplate().get(entityClass, id);
	}

	public Serializable save(Object entity) {
		return getHibernateTemplate().save(entity);
	}

	public void update(Object entity) {
		getHibernateTemplate().update(entity);
	}

	public void delete(Object entity) {
		getHibernateTemplate().delete(entity);
	}

	public void saveOrUpdateAll(Collection<?> entities) {
		for (Object entity : entities) {
			getHibernateTemplate().saveOrUpdate(entity);
		}
	}

	/**
	 * 按属性取唯一一条，没有时为null
	 */
	@SuppressWarnings("unchecked")
	public <T> T findUniqueBy(Class<T> entityClass, String propertyName, Object value) {
		DetachedCriteria criteria = DetachedCriteria.forClass(entityClass).add(Restrictions.eq(propertyName, value));
		List<T> list = criteriaList(criteria, 0, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * HQL查询，values依次对应语句中的?
	 */
	@SuppressWarnings("rawtypes")
	public List findBy(String hql, Object... values) {
		return query(hql, -1, -1, values);
	}

	/**
	 * HQL分页查询，pageNo从1开始
	 */
	@SuppressWarnings("rawtypes")
	public List findBy(String hql, Integer pageNo, Integer pageSize, Object... values) {
		return query(hql, firstResult(pageNo, pageSize), pageSize, values);
	}

	/**
	 * HQL查询，从第start条(从0开始)起取rowSize条
	 */
	@SuppressWarnings("rawtypes")
	public List findByWithStart(String hql, int start, int rowSize, Object... values) {
		return query(hql, start, rowSize, values);
	}

	/**
	 * 按条件查询，从第start条(从0开始)起取rowSize条
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> findByWithStart(Class<T> entityClass, int start, int rowSize, Collection<HibernateExpression> expressions) {
		return criteriaList(createDetachedCriteria(entityClass, expressions), start, rowSize);
	}

	/**
	 * HQL查询，参数依次对应语句中的?
	 */
	@SuppressWarnings("rawtypes")
	public List findByParams(String hql, Object... values) {
		return query(hql, -1, -1, values);
	}

	/**
	 * 分页取出所有实体
	 */
	public <T> List<T> findBy(Class<T> entityClass, int pageNo, int pageSize) {
		return findBy(entityClass, pageNo, pageSize, null);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findBy(Class<T> entityClass, int pageNo, int pageSize, Collection<HibernateExpression> expressions) {
		return criteriaList(createDetachedCriteria(entityClass, expressions),
				firstResult(pageNo, pageSize), pageSize);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findBy(Class<T> entityClass, int pageNo, int pageSize, Collection<HibernateExpression> expressions,
			boolean isAsc, String orderBy) {
		return criteriaList(createDetachedCriteria(entityClass, orderBy, isAsc, expressions),
				firstResult(pageNo, pageSize), pageSize);
	}

	@SuppressWarnings("rawtypes")
	public List findBy(DetachedCriteria criteria, int pageNo, int pageSize) {
		return criteriaList(criteria, firstResult(pageNo, pageSize), pageSize);
	}

	/**
	 * HQL语句的结果条数。语句可以是 "from ..."、"select ... from ..." 或已是 "select count(...) from ..."，
	 * 带 group by 时为分组数。
	 */
	public Long getResultCount(String hql, Object... values) {
		String countHql = removeOrders(hql);
		boolean grouped = GROUP_BY.matcher(countHql).find();
		if (!SELECT_COUNT.matcher(countHql).find()) {
			countHql = toCountHql(countHql);
		}
		List<?> list = query(countHql, -1, -1, values);
		if (grouped) {
			return Long.valueOf(list.size());
		}
		if (list.isEmpty() || list.get(0) == null) {
			return 0L;
		}
		return ((Number) list.get(0)).longValue();
	}

	/**
	 * 按条件统计条数
	 */
	public Long getResultCount(Class<?> entityClass, Collection<HibernateExpression> expressions) {
		return Long.valueOf(getCount(entityClass, expressions));
	}

	/**
	 * 执行HQL的update/delete，返回影响的行数
	 */
	public int executeUpdate(String hql, Object... values) {
		return getHibernateTemplate().bulkUpdate(hql, values == null ? new Object[0] : values);
	}

	public DetachedCriteria createDetachedCriteria(Class<?> entityClass, Collection<HibernateExpression> expressions) {
		DetachedCriteria criteria = DetachedCriteria.forClass(entityClass);
		if (expressions != null) {
			for (HibernateExpression expression : expressions) {
				criteria.add(expression.createCriterion());
			}
		}
		return criteria;
	}

	public DetachedCriteria createDetachedCriteria(Class<?> entityClass, String orderBy, boolean isAsc,
			Collection<HibernateExpression> expressions) {
		DetachedCriteria criteria = createDetachedCriteria(entityClass, expressions);
		if (orderBy != null && orderBy.length() > 0) {
			criteria.addOrder(isAsc ? Order.asc(orderBy) : Order.desc(orderBy));
		}
		return criteria;
	}

	/**
	 * 按条件统计条数
	 */
	public int getCount(Class<?> entityClass, Collection<HibernateExpression> expressions) {
		DetachedCriteria criteria = createDetachedCriteria(entityClass, expressions);
		criteria.setProjection(Projections.rowCount());
		List<?> list = getHibernateTemplate().findByCriteria(criteria);
		if (list.isEmpty() || list.get(0) == null) {
			return 0;
		}
		return ((Number) list.get(0)).intValue();
	}

	/**
	 * 按条件查询，从第start条起取rowSize条，依次按orderBy中的属性排序
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> findByCriteria(final Class<T> entityClass, final Collection<HibernateExpression> expressions,
			final int start, final int rowSize, final boolean isAsc, final String... orderBy) {
		DetachedCriteria criteria = createDetachedCriteria(entityClass, expressions);
		if (orderBy != null) {
			for (String property : orderBy) {
				criteria.addOrder(isAsc ? Order.asc(property) : Order.desc(property));
			}
		}
		return criteriaList(criteria, start, rowSize);
	}

	/**
	 * 执行原生SQL查询
	 */
	@SuppressWarnings("rawtypes")
	public List queryBySQL(final String sql, final Class<?> entityClass) {
		return getHibernateTemplate().execute(new HibernateCallback<List>() {
			@Override
			public List doInHibernate(Session session) throws HibernateException, SQLException {
				if (entityClass == null) {
					return session.createSQLQuery(sql).list();
				}
				return session.createSQLQuery(sql).addEntity(entityClass).list();
			}
		});
	}

	/**
	 * 执行原生SQL查询，返回唯一结果
	 */
	public Object queryUniqueBySQL(final String sql) {
		return getHibernateTemplate().execute(new HibernateCallback<Object>() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				return session.createSQLQuery(sql).uniqueResult();
			}
		});
	}

	@SuppressWarnings("rawtypes")
	private List query(final String hql, final int first, final int max, final Object... values) {
		return getHibernateTemplate().execute(new HibernateCallback<List>() {
			@Override
			public List doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(hql);
				if (values != null) {
					// plain values are bound by their own type: callers pass e.g. "yyyy-MM-dd" strings for dates
					TypeResolver types = new TypeResolver();
					for (int i = 0; i < values.length; i++) {
						Object value = values[i];
						if (value != null && (value.getClass().getName().startsWith("java.lang.") || value instanceof Date)) {
							query.setParameter(i, value, types.heuristicType(value.getClass().getName()));
						} else {
							query.setParameter(i, value);
						}
					}
				}
				if (first > 0) {
					query.setFirstResult(first);
				}
				if (max >= 0) {
					query.setMaxResults(max);
				}
				return query.list();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> criteriaList(DetachedCriteria criteria, int first, int max) {
		return (List<T>) getHibernateTemplate().findByCriteria(criteria, first, max);
	}

	private static int firstResult(Integer pageNo, Integer pageSize) {
		long first = ((long) pageNo - 1) * pageSize;
		if (first < 0) {
			return 0;
		}
		return first > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) first;
	}

	private static String removeOrders(String hql) {
		Matcher m = ORDER_BY.matcher(hql);
		int last = -1;
		while (m.find()) {
			last = m.start();
		}
		if (last < 0) {
			return hql;
		}
		// 只去掉最外层的 order by(其后没有未闭合的括号)
		String tail = hql.substring(last);
		int depth = 0;
		for (char c : tail.toCharArray()) {
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			}
		}
		return depth < 0 ? hql : hql.substring(0, last);
	}

	/**
	 * 把查询语句改为 select count(...) 语句：去掉最外层的select部分，distinct时统计去重后的条数
	 */
	private static String toCountHql(String hql) {
		Matcher m = FROM.matcher(hql);
		int fromIndex = -1;
		while (m.find()) {
			if (depthAt(hql, m.start()) == 0) {
				fromIndex = m.start();
				break;
			}
		}
		if (fromIndex < 0) {
			return hql;
		}
		String select = hql.substring(0, fromIndex).trim();
		String rest = hql.substring(fromIndex);
		Matcher d = SELECT_DISTINCT.matcher(select);
		if (d.matches()) {
			return "select count(distinct " + d.group(1).trim() + ") " + rest;
		}
		return "select count(*) " + rest;
	}

	private static int depthAt(String s, int index) {
		int depth = 0;
		boolean quoted = false;
		for (int i = 0; i < index; i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			}
		}
		return quoted ? -1 : depth;
	}
}
