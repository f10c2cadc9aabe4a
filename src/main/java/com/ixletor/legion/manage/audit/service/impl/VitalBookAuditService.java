/*
 * Keeps the set of books marked for focused audit as VitalBookAudit rows looked up by bookId.
 * Status 0 is active and status 1 is inactive. add creates a row or reactivates an inactive one,
 * del removes the row outright, and getList returns the active book ids, which ChapterAuditService
 * uses to filter its vital lists.
 */
package com.ixletor.legion.manage.audit.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.manage.audit.entity.VitalBookAudit;
import com.ixletor.legion.manage.audit.service.IVitalBookAuditService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 重点审核书籍
 */
@Service
public class VitalBookAuditService extends BaseService implements IVitalBookAuditService {

	/**
	 * Returns null when a row already exists with any status other than 1, including an active
	 * one.
	 */
	@Override
	public VitalBookAudit add(int bookId) {
		VitalBookAudit obj = getByBookId(bookId);
		if(obj == null){
			VitalBookAudit entity = new VitalBookAudit();
			entity.setBookId(bookId);
			entity.setStatus(0);
			addObject(entity);
			return entity;
		}else if(obj.getStatus() == 1){
			obj.setStatus(0);
			updateObject(obj);
			return obj;
		}else {
			return null;
		}
	}

	/**
	 * Deletes the row rather than setting status 1, so a later add creates a fresh entity.
	 */
	@Override
	public boolean del(int bookId) {
		VitalBookAudit obj = getByBookId(bookId);
		if (obj != null) {
			deleteObject(obj);
			return true;
		}
		return false;
	}

	@Override
	public VitalBookAudit getByBookId(int bookId) {
		VitalBookAudit obj = getObjectByProperty(VitalBookAudit.class, "bookId", bookId);
		return obj;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Integer> getList() {
		// Book ids are returned in the order the query yields them. A null query result gives an
		// empty list.
		String hql = "from VitalBookAudit where status = 0";
		List<VitalBookAudit> list = getHibernateGenericDao().findBy(hql);
		List<Integer> result = new ArrayList<>();
		if(list != null){
			for(int i = 0; i<list.size(); i ++){
				result.add(list.get(i).getBookId());
			}
		}
		return result;
	}

}
