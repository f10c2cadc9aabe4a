package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumContractPayType;
import com.ixletor.legion.enums.writing.EnumAreaType;
import com.ixletor.legion.enums.writing.EnumContractStatus;
import com.ixletor.legion.enums.writing.EnumCopyrightType;
import com.ixletor.legion.manage.entity.Copyright;
import com.ixletor.legion.manage.service.ICopyrightService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class CopyrightService extends
		BaseService implements ICopyrightService {

	@Override
	public Copyright addCopyright(Copyright copyright) {
		// The lookup by id decides between insert and update; the passed object is returned either
		// way.
		Copyright cp = getCopyright(copyright.getId());

		if (cp != null) {
			updateObject(copyright);
		} else {
			addObject(copyright);
		}

		return copyright;
	}

	@Override
	public Copyright getCopyright(int id) {
		return getObject(Copyright.class, id);
	}

	// doubles single quotes so a value stays inside its HQL string literal
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// reads a filter value that is compared with a numeric column
	private static long toNumber(String value) {
		// Parsing before concatenation puts only a number into the query: " 12 " becomes 12, while
		// text such as "1a" throws NumberFormatException out of list.
		return Long.parseLong(value.trim());
	}

	@Override
	public ResultFilter<Copyright> list(String publication, EnumContractStatus contractStatus,
			String name, String changeName, String realName, String nickName,
			String wireless, String web, String network, String transfer,
			String beginTime, String beginTime1, String endTime, String endTime1,
			EnumAreaType enumArea, String[] languages, EnumContractPayType enumPayType, EnumCopyrightType copyrightType,
			String page, String contract, int words, int finishTime,
			int publishTime, int pageSize, int pageNo) {

		String hql = "SELECT c FROM Copyright c, Book b, UserAuthor ua, User u, UserWriter uw WHERE c.id = b.id AND b.userId = ua.id AND u.id = ua.id AND ua.writerId = uw.id ";
			
		if (publication != null && !"".equals(publication)) {
			hql += " AND b.publication = " + toNumber(publication);
		}
		
		if (contractStatus != null) {
			hql += " AND c.status = " + contractStatus.getValue();
		}

		if (name != null && !"".equals(name)) {
			// Text filters match anywhere in the field through surrounding % wildcards, after
			// their quotes are doubled.
			hql += " AND c.name like '%" + escapeQuotes(name) + "%'";
		}
		
		if (changeName != null && !"".equals(changeName)) {
			hql += " AND c.changeName like '%" + escapeQuotes(changeName) + "%'";
		}
		
		if (realName != null && !"".equals(realName)) {
			hql += " AND uw.name like '%" + escapeQuotes(realName) + "%'";
		}
		
		if (nickName != null && !"".equals(nickName)) {
			hql += " AND u.name like '%" + escapeQuotes(nickName) + "%'";
		}
		
		if (wireless != null && !"".equals(wireless)) {
			hql += " AND c.wireless =" + toNumber(wireless);
		}

		if (web != null && !"".equals(web)) {
			hql += " AND c.web =" + toNumber(web);
		}
		
		if (network != null && !"".equals(network)) {
			hql += " AND c.network = " + toNumber(network);
		}
		
		if (transfer != null && !"".equals(transfer)) {
			hql += " AND c.transfer = " + toNumber(transfer);
		}
		
		if (beginTime != null && !"".equals(beginTime)) {
			// Date filters take a day string D and use strict bounds: beginTime gives c.beginTime
			// > 'D 00:00:00' and beginTime1 gives < 'D 23:59:59', so moments exactly at those
			// times are excluded; the end-time pair works the same way.
			hql += " AND c.beginTime > '" + escapeQuotes(beginTime) + " 00:00:00'";
		}
		
		if (beginTime1 != null && !"".equals(beginTime1)) {
			hql += " AND c.beginTime < '" + escapeQuotes(beginTime1) + " 23:59:59'";
		}
		
		if (endTime != null && !"".equals(endTime)) {
			hql += " AND c.endTime > '" + escapeQuotes(endTime) + " 00:00:00'";
		}
		
		if (endTime1 != null && !"".equals(endTime1)) {
			hql += " AND c.endTime < '" + escapeQuotes(endTime1) + " 23:59:59'";
		}
		
		if (enumArea != null) {
			hql += " AND c.area = " + enumArea.getValue();
		}
		
		if (languages != null && languages.length > 0) {
			// Languages form one parenthesised OR group, e.g. {"en","fr"} adds AND ( c.language
			// like '%en%' OR c.language like '%fr%').
			hql += " AND (";
			for (int i=0; i<languages.length; i++) {
				if (i != 0) {
					hql += " OR";
				}
				hql += " c.language like '%" + escapeQuotes(languages[i]) + "%'";
			}
			hql += ")";
		}

		if (enumPayType != null) {
			hql += " AND c.payType = " + enumPayType.getValue();
		}

		if (copyrightType != null) {
			hql += " AND c.type = " + copyrightType.getValue();
		}
		
		if (page != null && !"".equals(page)) {
			hql += " AND c.page = " + toNumber(page);
		}
		
		if (contract != null && !"".equals(contract)) {
			hql += " AND c.contract = " + toNumber(contract);
		}
		
		// A words value of 0 or less applies no filter; a positive value keeps books with strictly
		// more words.
		if (words > 0) {
			hql += " AND b.words>" + words;
		}
		
		// finishTime 0 keeps unfinished books (finishTime null or equal to the epoch timestamp), a
		// positive value keeps finished ones, and a negative value skips the filter;
		// Timestamp.toString renders the epoch in the JVM's time zone.
		if(finishTime == 0){
			hql += " AND (b.finishTime is null OR b.finishTime='" + new Timestamp(new Date(0).getTime()) + "')";
		}else if (finishTime > 0){
			hql += " AND b.finishTime is not null AND b.finishTime>'" + new Timestamp(new Date(0).getTime()) + "'";
		}
		
		// publishTime follows the same pattern: 0 keeps iPublication 0, a positive value keeps 1,
		// and a negative value adds nothing.
		if(publishTime == 0){
			hql += " AND b.iPublication = 0 ";
		}else if (publishTime > 0){
			hql += " AND b.iPublication = 1 ";
		}
		
		hql += " ORDER BY c.id ASC"; 
		List<Copyright> items = getHibernateGenericDao().findBy(hql, pageNo,
				pageSize);

		// The count reuses the full query, ORDER BY included, so it totals every match across all
		// pages.
		int count = getHibernateGenericDao().getResultCount(hql).intValue();
		ResultFilter<Copyright> copyRF = new ResultFilter<Copyright>(count, pageSize,
				pageNo);
		copyRF.setItems(items);

		return copyRF;
	}

	@Override
	public Copyright updateCopyright(Copyright copyright) {
		// Writes the object without first checking that its id exists.
		updateObject(copyright);
		return copyright;
	}
	
}
