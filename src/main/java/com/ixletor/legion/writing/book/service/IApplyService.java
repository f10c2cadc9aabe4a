package com.ixletor.legion.writing.book.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumApplyType;
import com.ixletor.legion.enums.writing.EnumBookGradeType;
import com.ixletor.legion.manage.entity.Apply;

import java.util.Date;
import java.util.List;

/**
 * listApply has three overloads: two paged by offset and limit, and one keyed by editorId with no
 * paging. They differ in parameter types, so the compiler picks one at each call site.
 */
public interface IApplyService {

	/**
	 * 新增加一个申请记录，状态为待审核状态
	 * 
	 * @param userId
	 * @param objectId
	 * @param objectType
	 * @param applyType
	 * @param reason
	 * @return
	 */
	public Apply addApply(int userId, int objectId,
			EnumObjectType objectType, EnumApplyType applyType,
			String reason) throws LegionException;
	
	/**
	 * This takes the same values as addApply with a leading EditorId. EditorId and userId are
	 * adjacent ints, so swapping them still compiles.
	 */
	public Apply addApplyAsEditor(int EditorId,int userId, int objectId,
			EnumObjectType objectType, EnumApplyType applyType,
			String reason) throws LegionException;

	/**
	 * 更新申请单状态
	 * @param id
	 * @param pass
	 * @param editorId
	 * @param reason
	 */
	public void updateApply(int id, boolean pass, int editorId,
			String reason);
	
	/**
	 * 设置已阅读状态
	 * 
	 * @param id
	 */
	public void readApply(int id, int userId);

	/**
	 * 获取申请单
	 */
	public Apply getApply(int applyId);
	
	/**
	 * 按申请单类型获取申请单
	 * @return		申请单
	 */
	public Apply getApplyByType(int userId, int objectId,
			EnumObjectType objectType, EnumApplyType applyType);
	
	/**
	 * 根据条件查询符合条件的申请单
	 *    	user_id		申请人
	 *    	object_id	申请作品或作者
	 *    	apply_type  申请类型,如果0代表搜索所有类型
	 *      status		申请状态，如果为null代表搜索所有状态
	 *      start_time	起始申请时间，如果为空则不按时间段搜索
	 *      end_time	结束申请时间，如果为空则不按时间段搜索
	 * @return
	 */
	public ResultFilter<Apply> listApply(int userId, int objectId,
			List<EnumApplyType> applyTypes, EnumInspectStatus status,
			String startTime, String endTime, int offset, int limit);
	
	/**
	 * 列出该类别的未通过的状态
	 */
	public ResultFilter<Apply> listApply(int editorId, EnumObjectType objectType,
			EnumApplyType applyType, EnumInspectStatus status);
	
	/**
	 * 按对象类型、申请类型和状态列出申请单
	 * @param objectType
	 * @param applyType
	 * @param status
	 * @return
	 */
	public ResultFilter<Apply> listApply(EnumObjectType objectType,
			EnumApplyType applyType, EnumInspectStatus status, int offset, int limit);

	/**
	 * 审核通过申请单，并调用申请接口更新状态
	 * @param applyId
	 * @param userId
	 * @param gradeType 
	 * @return
	 */
	public boolean commit(int applyId, int userId, boolean pass,
			String reason, EnumBookGradeType gradeType);
	
	/**
	 * 根据Id更改申请状态
	 */
	public boolean updateStatus(int applyId, EnumInspectStatus status);
	
	/**
	 * 更新申请对应的版权表的相关时间
	 *    	 characID		作者ID
	 *   	 workID			作品ID
	 *       Employ_End		合同结束时间
	 *       Release_End	作品结束时间
	 *       RecID			申请单ID
	 *       createUserID	操作的ID
	 *       createTime		操作的时间
	 * @return
	 */
	
	public boolean updateApplyCopyrightDate(int recID,Date createTime,int createUserID); 
}
