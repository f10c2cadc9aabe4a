/*
 * Manages CompanyInfo records through the Hibernate DAO inherited from BaseService. Listing and
 * paging return only rows with delFlag = 1. getCompanyInfoPage builds one HQL filter clause that
 * serves both the ordered page query and the count query, binding the same parameter map to each.
 * After closing its session, it attaches each company's contact through IContactInfoService.
 */
package com.ixletor.legion.open.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.open.entity.CompanyInfo;
import com.ixletor.legion.open.service.ICompanyInfoService;
import com.ixletor.legion.open.service.IContactInfoService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.stereotype.Service;

@Service
public class CompanyInfoService extends BaseService implements ICompanyInfoService {

	@Resource
	private IContactInfoService contactInfoService;

	@Override
	public ResultFilter<CompanyInfo> getCompanyInfoPage(String name, Integer id, int pageSize, int pageNo) {
		StringBuilder hql = new StringBuilder("FROM CompanyInfo c where c.delFlag = 1 ");
		Map<String, Object> params = new HashMap<>();
		if(StringUtils.isNotBlank(name)){
			hql.append(" and c.name LIKE :name ");
			params.put("name", "%" + name + "%");
		}
		if(id != null){
			hql.append(" and c.id = :id");
			params.put("id", id);
		}
		
		List<CompanyInfo> list;
		int count = 0;
		Session session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
		try {
			// The order clause goes only on the page query, because the count query reuses the
			// bare filter clause.
			Query query = session.createQuery(hql.toString() + "  order BY c.createTime DESC");
			bindParameters(query, params);
			int offSet = pageNo < 1 ? 0 : (pageNo - 1) * pageSize;
			query.setFirstResult(offSet);
			query.setMaxResults(pageSize);
			list = query.list();
			// The count runs only when the page has rows. A page past the end, such as pageNo 5
			// with 3 matches, therefore reports a total of 0.
			if(list.size() > 0){
				Query countQuery = session.createQuery("select count(*) " + hql.toString());
				bindParameters(countQuery, params);
				count = ((Number) countQuery.uniqueResult()).intValue();
			}
		} finally {
			session.close();
		}
		// Contacts are loaded one company at a time after the session is closed.
		for (CompanyInfo c : list) {
			c.setContactInfo(contactInfoService.findByCompanyId(c.getId()));
		}
		ResultFilter<CompanyInfo> page = new ResultFilter<CompanyInfo>(count, pageSize,pageNo);
		page.setItems(list);
		return page;
	}

	/**
	 * Binds every entry by name, so each key must match a placeholder present in the query.
	 */
	private static void bindParameters(Query query, Map<String, Object> params) {
		for(Map.Entry<String, Object> param : params.entrySet()){
			query.setParameter(param.getKey(), param.getValue());
		}
	}

	@Override
	public CompanyInfo findById(int id) {
		return getObject(CompanyInfo.class, id);
	}

	@Override
	public void save(CompanyInfo c) {
		getHibernateGenericDao().save(c);
	}

	@Override
	public void update(CompanyInfo c) {
		getHibernateGenericDao().update(c);
	}

	@Override
	public void delete(int id) {
		// Loads the entity by id first and passes that instance to the DAO's delete.
		getHibernateGenericDao().delete(findById(id));
	}

	@Override
	public List<CompanyInfo> findAll() {
		// Lists companies in ascending creation order, whereas the paged listing uses descending
		// order.
		return getHibernateGenericDao().findBy("from CompanyInfo c where c.delFlag = 1 order by c.createTime");
	}

}
