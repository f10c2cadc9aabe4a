/*
 * Persists and reads UserSignedInfo records through the BaseService helpers, and adds one raw SQL
 * lookup of a record's status.
 */
package com.ixletor.legion.bookpack.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.bookpack.entity.UserSignedInfo;

import java.util.Date;

import org.hibernate.classic.Session;
import org.springframework.stereotype.Service;

@Service
public class UserSignedInfoService extends BaseService{

	/**
	 * The record is saved as soon as its creation time is set so that it has an id; callers then
	 * set its fields and call updateUserSignedInfo.
	 */
	public UserSignedInfo addUserSignedInfo(){
		UserSignedInfo info = new UserSignedInfo();
		info.setCreateTime(new Date());
		addObject(info);
		return info;
	}
	
	public UserSignedInfo findById(int id){
		return getObject(UserSignedInfo.class, id);
	}
	
	public void updateUserSignedInfo(UserSignedInfo info){
		updateObject(info);
	}
	
	public String getStatusById(int id){
		Session session = null;
		Object o = null;
		try {
			// Because id is an int, the concatenation can only produce a numeric literal.
			String sql = "SELECT `status` FROM legion_pack_signed_info WHERE id = " + id;
			// A separate session is opened here, and the finally block always closes it.
			session = this.getHibernateGenericDao().getHibernateTemplate()
					.getSessionFactory().openSession();
			o = session.createSQLQuery(sql).uniqueResult();
		} finally {
			if (session != null && session.isOpen())
				session.close();
		}
		// A missing row yields an empty string rather than null.
		String result = o == null ? "" : o.toString();
		return result;
	}
}
