/*
 * Declares create, update and lookup by id for contact records, deletion by id or by entity, and
 * lookup by company id.
 */
package com.ixletor.legion.open.service;

import com.ixletor.legion.open.entity.ContactInfo;

public interface IContactInfoService {
	
	ContactInfo findById(int id);
	
	void save(ContactInfo contactInfo);
	
	void update(ContactInfo contactInfo);
	
	void delete(int id);
	
	void delete(ContactInfo contactInfo);
	
	ContactInfo findByCompanyId(int id);
	
}
