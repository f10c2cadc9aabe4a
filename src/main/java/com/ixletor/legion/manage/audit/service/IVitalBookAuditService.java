package com.ixletor.legion.manage.audit.service;

import com.ixletor.legion.manage.audit.entity.VitalBookAudit;

import java.util.List;

/**
 * A book is vital while its record has status 0; add turns a status 1 record back to 0.
 */
public interface IVitalBookAuditService {
	
	/**
	 * 添加重点监控书籍
	 * @param bookId
	 * @return 如果已存在且有效返回null
	 */
	public VitalBookAudit add(int bookId);
	
	/**
	 * 删除重点监控书籍
	 * @param bookId
	 * @return
	 */
	public boolean del(int bookId);
	
	/**
	 * 根据书籍ID获取重点监控书籍对象
	 * @param bookId
	 * @return 
	 */
	public VitalBookAudit getByBookId(int bookId);
	
	/**
	 * 获取重点书籍列表
	 * @return
	 */
	public List<Integer> getList();

}
