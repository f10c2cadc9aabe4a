package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.manage.entity.Crab;
import com.ixletor.legion.manage.entity.Inspect;
import com.ixletor.legion.manage.entity.InspectLog;

import java.util.Date;

/**
 * 人工审核处理接口
 * 
 */
public interface IInspectService {

	/**
	 * 重新加载所有到内存
	 */
	public void reloadAll();

	/**
	 * 获取螃蟹
	 * 
	 * @param crabName
	 * @return
	 */
	public Crab getCrab(String crabName);

	/**
	 * 获取待审核
	 * 
	 * @param objectId
	 *            操作ID
	 * @param objectType
	 *            操作类型
	 * @param relatedId
	 *            关联ID
	 * @return
	 */
	public Inspect setInspect(int objectId, EnumObjectType objectType,
			int relatedId);

	/**
	 * 取消审核
	 * 
	 * @param objectId
	 *            操作ID
	 * @param objectType
	 *            操作类型
	 * @return
	 */
	public void cancle(int objectId, EnumObjectType objectType);

	/**
	 * 列出待审核队列
	 * 
	 * @param userId
	 *            用户ID
	 * @param objectType
	 *            操作类型
	 * @param crabLevel
	 *            螃蟹组别
	 * @param enforced
	 *            强迫
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<Inspect> listWaitingInspect(int userId,
			EnumObjectType objectType, int crabLevel, boolean enforced,
			int pageIndex, int pageSize);

	/**
	 * 列出审核Log
	 * 
	 * @param userId
	 *            用户ID
	 * @param objectType
	 *            操作类型
	 * @param relatedId
	 *            关联ID
	 * @param relatedType
	 *            关联类型
	 * @param status
	 *            审核状态
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<InspectLog> listInspectLog(int userId,
			EnumObjectType objectType, int relatedId, int relatedType,
			EnumInspectStatus status, Date startTime, Date endTime,
			int pageIndex, int pageSize);

	/**
	 * 提交对用户或目标的评审
	 * 
	 * @param inspectId
	 *            审核ID
	 * @param passed
	 *            true通过,否不通过
	 * @param relatedId
	 *            关联ID
	 * @param reason
	 *            理由
	 * @param time
	 *            时间
	 * @return
	 */
	public boolean commit(long inspectId, boolean passed, int relatedId,
			String reason, Date time);

	/**
	 * 特殊提交对用户或目标的评审 <br>
	 * 如果passed为true,则表示强制对此操作进行审核<br>
	 * 如果passed为false,则表示强制对此操作取消审核<br>
	 * 此种方式忽略是否审核过、是否过期等一切因素，作为特殊情况下设定。<br>
	 * 往往正常的审核步骤 为：<br>
	 * 拦截过程->审核采信->发出通知<br>
	 * 
	 * @param inspectId
	 *            审核ID
	 * @param passed
	 *            true,false
	 * @param relatedId
	 *            关联ID
	 * @param reason
	 *            理由
	 * @return
	 */
	public boolean enforce(long inspectId, boolean passed, int relatedId,
			String reason);

	/**
	 * 处理旧表的inspect
	 * 
	 * @return
	 */
	public boolean batInspectUserId();
	
	/**
	 * 增加审核log
	 * @param objectId 审核对象
	 * @param objectType 审核对象类型
	 * @param userId 用户
	 * @param relatedId 关联用户
	 * @param inspectContent 审核内容
	 * @param passed 是否通过
	 * @return
	 */
	public InspectLog addInspectLog(int objectId, EnumObjectType objectType,
			int userId, int relatedId, String inspectContent, boolean passed);

	/**
	 * 删除审核
	 * 
	 * @param inspectId 审核ID
	 * @param userId 用户ID
	 * @return
	 */
	public boolean delInspect(long inspectId, int userId);

	/**
	 * 删除审核
	 * 
	 * @param inspectId 审核ID
	 * @return
	 */
	public boolean delInspect(long inspectId);
}
