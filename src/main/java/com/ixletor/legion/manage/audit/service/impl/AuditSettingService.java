/*
 * Stores and lists audit-mode settings for a whole CP and for single CP books, using BaseService's
 * generic lookups. CP settings are keyed by cpId alone. Book settings are keyed by a composite
 * BookAuditExtendId built from cpBookId and cpId. The add methods look the key up first and update
 * that row in place instead of adding a second one. listBook also attaches a Book to each setting
 * through IBookService, using a placeholder when none is found.
 */
package com.ixletor.legion.manage.audit.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.manage.EnumAuditMode;
import com.ixletor.legion.manage.audit.entity.BookAuditExtend;
import com.ixletor.legion.manage.audit.entity.BookAuditExtendId;
import com.ixletor.legion.manage.audit.entity.CpAuditExtend;
import com.ixletor.legion.manage.audit.service.IAuditSettingService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("auditSettingService")
public class AuditSettingService extends BaseService implements IAuditSettingService {
	
	/**
	 * In this class, used only by listBook to resolve the Book behind each book setting.
	 */
	@Resource private IBookService bookService;

	@SuppressWarnings("unchecked")
	@Override
	public ResultFilter<CpAuditExtend> listCp(int pageSize, int pageNo,byte auditMode,String name, int cpId) {
		// Maps entity property paths to required values; each entry becomes one Equal condition at
		// formExpressionsByProperty.
		HashMap<String,Object> propertyMap = new HashMap<String,Object>();
		// A zero auditMode or cpId leaves that filter off; both zero list every CP setting.
		if(cpId!=0)
			propertyMap.put("cpId", cpId);
		if(auditMode!=0){
			propertyMap.put("auditMode", auditMode);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		ResultFilter<CpAuditExtend> bookRF = getObjects(CpAuditExtend.class,expressions,pageSize,pageNo,false,"createTime");

		return bookRF;
	}

	@SuppressWarnings("unchecked")
	@Override
	public ResultFilter<BookAuditExtend> listBook(int pageSize, int pageNo,byte auditMode,String name, int cpId,int cpBookId) {
		HashMap<String,Object> propertyMap = new HashMap<String,Object>();
		// Book settings filter through the embedded id path bookAuditExtendId.*. As in listCp, a
		// zero cpId, auditMode or cpBookId leaves that filter off.
		if(cpId!=0)
			propertyMap.put("bookAuditExtendId.cpId", cpId);
		if(auditMode!=0)
			propertyMap.put("auditMode", auditMode);
		if(cpBookId!=0)
			propertyMap.put("bookAuditExtendId.cpBookId", cpBookId);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		ResultFilter<BookAuditExtend> bookRF = getObjects(BookAuditExtend.class,expressions,pageSize,pageNo,false,"createTime");

		// Enriches the page items in place; a null filter or item list is returned unchanged.
		if(bookRF!=null && bookRF.getItems()!=null){
			for(BookAuditExtend bookAuditExtend : bookRF.getItems()){
				BookAuditExtendId id = bookAuditExtend.getBookAuditExtendId();
				Book book = bookService.getCPBook(id.getCpBookId(), id.getCpId());
				// A missing book becomes a placeholder with id -1, the name 未抓取 and the setting's
				// CP identifiers, so every returned setting carries a non-null Book.
				if(book == null){
					book = new Book();
					book.setId(-1);
					book.setName("未抓取");
					book.setCpId(id.getCpId());
					book.setCpBookId(id.getCpBookId());
				}
				bookAuditExtend.setBook(book);
			}
		}
		
		return bookRF;
	}

	@Override
	public void addCpAudit(int cpId,EnumAuditMode auditMode, int userId) {
		// cpId is the primary key of a CP setting, so there is at most one row per CP.
		CpAuditExtend cpAuditExtend = getObject(CpAuditExtend.class, cpId);
		// A new row gets createTime; an existing row keeps its createTime and gets updateTime
		// instead. In both branches auditMode is stored as its getValue() byte, so a null
		// auditMode throws before anything is saved.
		if(cpAuditExtend==null){
			cpAuditExtend=new CpAuditExtend();
			cpAuditExtend.setCpId(cpId);
			cpAuditExtend.setAuditMode(auditMode.getValue());
			cpAuditExtend.setUserId(userId);
			cpAuditExtend.setCreateTime(new Date());
			addObject(cpAuditExtend);
		}else{
			cpAuditExtend.setUpdateTime(new Date());
			cpAuditExtend.setUserId(userId);
			cpAuditExtend.setAuditMode(auditMode.getValue());
			updateObject(cpAuditExtend);
		}
		
	}

	@Override
	public void addBookAudit(int cpBookId, int cpId,EnumAuditMode auditMode, int userId) {
		// The key is built in (cpBookId, cpId) order, the same order getBookAudit uses, so both
		// look up the same row.
		BookAuditExtendId id = new BookAuditExtendId(cpBookId, cpId);
		BookAuditExtend bookAuditExtend = getObject(BookAuditExtend.class, id);
		if(bookAuditExtend==null){
			bookAuditExtend = new BookAuditExtend();
			bookAuditExtend.setBookAuditExtendId(id);
			bookAuditExtend.setAuditMode(auditMode.getValue());
			bookAuditExtend.setCreateTime(new Date());
			bookAuditExtend.setUserId(userId);
			addObject(bookAuditExtend);
		}else{
			bookAuditExtend.setUpdateTime(new Date());
			bookAuditExtend.setUserId(userId);
			bookAuditExtend.setAuditMode(auditMode.getValue());
			updateObject(bookAuditExtend);
		}
	}

	/**
	 * Returns whatever getObject yields for the key; addCpAudit treats a null result as "no
	 * setting yet".
	 */
	@Override
	public CpAuditExtend getCpAudit(int cpId) {
		return getObject(CpAuditExtend.class, cpId);
	}

	@Override
	public BookAuditExtend getBookAudit(int cpBookId, int cpId) {
		BookAuditExtendId id = new BookAuditExtendId(cpBookId, cpId);
		BookAuditExtend bookAuditExtend = getObject(BookAuditExtend.class, id);
		return bookAuditExtend;
	}
}
