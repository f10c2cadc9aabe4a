package com.ixletor.legion.writing.book.service;

import com.ixletor.legion.enums.writing.EnumApplyType;
import com.ixletor.legion.enums.writing.EnumBookGradeType;

/**
 * IBookService extends this interface, so every book service must implement applyCommit and
 * applyCancel, and can be passed wherever this callback type is expected.
 */
public interface IApplyCallBackService {

	/**
	 * 更新申请审核结果到申请对象
	 * 
	 * @param objectId
	 * @param applyType
	 * @param pass
	 * @param reason
	 * @param gradeType
	 */
	public boolean applyCommit(int objectId, EnumApplyType applyType,
			boolean pass, String reason, EnumBookGradeType gradeType);

	/**
	 * 取消申请
	 */
	public boolean applyCancel(int objectId, EnumApplyType applyType);

}
