/*
 * Declares the work-order operations: paged lists filtered by writer, book, type, priority,
 * status, operator and keyword, plus update, close and get by id.
 */
package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.entity.WorkOrder;

public interface IWorkOrderService {
	ResultFilter<WorkOrder> getList(int writerId, int bookId, int type, int priority, int status, int operatorId, int pageNumber, int pageSize, String keyWord);
	/**
	 * Same filters as the overload above, plus a start and end date passed as strings.
	 */
	ResultFilter<WorkOrder> getList(int writerId, int bookId, int type, int priority, int status, int operatorId, int pageNumber, int pageSize, String keyWord,
            String startDate, String endDate);

	void updateObj(WorkOrder obj);
	void closeObj(int id);
	WorkOrder getById(Integer id);
}
