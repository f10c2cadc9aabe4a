/*
 * Declares create, update, delete and lookup by id for company records. It also declares paging
 * filtered by name and status into a ResultFilter, and an unpaged findAll.
 */
package com.ixletor.legion.open.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.open.entity.CompanyInfo;

import java.util.List;

public interface ICompanyInfoService {
	
	ResultFilter<CompanyInfo> getCompanyInfoPage(String name, Integer status, int pageSize, int pageNo);
	
	CompanyInfo findById(int id);
	
	void save(CompanyInfo companyInfo);
	
	void update(CompanyInfo companyInfo);
	
	void delete(int id);
	
	/**
	 * 返回所有公司信息列表
	 */
	List<CompanyInfo> findAll();
}
