/*
 * Stores and looks up ContactInfo records through the inherited DAO. It also offers a lookup by
 * company id, which CompanyInfoService uses to attach one contact to each company.
 */
package com.ixletor.legion.open.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.open.entity.ContactInfo;
import com.ixletor.legion.open.service.IContactInfoService;

import org.springframework.stereotype.Service;

@Service
public class ContactInfoService extends BaseService implements IContactInfoService {

	@Override
	public ContactInfo findById(int id) {
		return getObject(ContactInfo.class, id);
	}

	@Override
	public void save(ContactInfo c) {
		getHibernateGenericDao().save(c);
	}

	@Override
	public void update(ContactInfo c) {
		getHibernateGenericDao().update(c);
	}

	@Override
	public void delete(int id) {
		// Loads the record by id, then deletes it through the inherited deleteObject.
		deleteObject(findById(id));
	}

	@Override
	public ContactInfo findByCompanyId(int cid) {
		// Matches on the companyId property and returns a single ContactInfo for the company.
		return getHibernateGenericDao().findUniqueBy(ContactInfo.class, "companyId", cid);
	}

	@Override
	public void delete(ContactInfo c) {
		deleteObject(c);
	}

}
