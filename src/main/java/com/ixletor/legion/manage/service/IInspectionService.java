package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumCrabLevel;
import com.ixletor.legion.enums.manage.EnumInspectMode;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.manage.entity.Crab;
import com.ixletor.legion.manage.entity.InspectNeed;
import com.ixletor.legion.manage.entity.InspectObject;
import com.ixletor.legion.manage.entity.Inspection;

/**
 * 人工审核接口
 * 
 * 
 */
public interface IInspectionService {

	/**
	 * 更新螃蟹
	 * 
	 * @param crabId
	 * @param crabName
	 * @param crabLevel
	 * @param groupIds
	 * @return
	 */
	public boolean editCrab(int crabId, String crabName,
			EnumCrabLevel crabLevel, Integer[] groupIds);

	/**
	 * 获取待审核任务
	 * 
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public Inspection getWaitingInspection(int objectId,
			EnumObjectType objectType);

	/**
	 * 添加待审核任务
	 * 
	 * @param objectId
	 *            源对象ID
	 * @param objectType
	 *            源对象类型
	 * @param userId
	 *            用户ID
	 * @param relatedId
	 *            关联ID
	 * @param relatedType
	 *            关联类型
	 * @param subject
	 *            审核标题
	 * @param crabId
	 * @return
	 */
	public boolean inspect(int objectId, EnumObjectType objectType, int userId,
			int relatedId, EnumObjectType relatedType, String subject,
			int crabId);

	/**
	 * 取消待审核任务
	 * 
	 * @param objectId
	 *            源对象ID
	 * @param objectType
	 *            源对象类型
	 * @return
	 */
	public boolean cancel(int objectId, EnumObjectType objectType);

	/**
	 * 根据ID获取审核
	 * 
	 * @param inspectionId
	 * @return
	 */
	public Inspection getInspection(int inspectionId);

	/**
	 * 提交审核
	 * 
	 * @param inspectionId
	 *            审核ID
	 * @param passed
	 *            是否通过
	 * @param relatedId
	 *            关联ID
	 * @param reason
	 *            理由
	 * @return
	 */
	public boolean commit(int inspectionId, boolean passed, int relatedId,
			String reason);

	/**
	 * 查看审核
	 * 
	 * @param userId
	 *            用户ID
	 * @param objectType
	 *            审核类型
	 * @param objectId
	 *            目标ID
	 * @param relatedId
	 *            关联ID
	 * @param relatedType
	 *            关联类型
	 * @param status
	 *            审核状态
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<Inspection> listInspection(int userId,
			EnumObjectType objectType, int objectId, int relatedId,
			EnumObjectType relatedType, EnumInspectStatus status,
			int pageIndex, int pageSize);

	/**
	 * 判断是否需要审核
	 * 
	 * @param objectType
	 *            源对象类型
	 * @return true 需要审核
	 */
	public boolean isNeedInspect(EnumObjectType objectType);

	/**
	 * 设置某类型是否需要审核
	 * 
	 * @param objectType
	 * @param isNeed
	 */
	public void setInspectNeed(EnumObjectType objectType, boolean isNeed);

	/**
	 * 列出所有需要审核的配置
	 * 
	 * @return
	 */
	public ResultFilter<InspectNeed> listInspectNeed();

	/**
	 * 获取源对象审核方式
	 * 
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public EnumInspectMode getInspectObjectMode(int objectId,
			EnumObjectType objectType);

	/**
	 * 获取个体审核
	 * 
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public InspectObject getInspectObject(int objectId,
			EnumObjectType objectType);

	/**
	 * 添加审核源对象(用户或书)
	 * 
	 * @param objectId
	 * @param objectType
	 * @param mode
	 *            审核方式
	 * @param userId
	 * @param remark
	 */
	public void addInspectObject(int objectId, EnumObjectType objectType,
			EnumInspectMode mode, int userId, String remark);

	/**
	 * 删除审核源对象
	 * 
	 * @param objectId
	 * @param objectType
	 * @param mode
	 */
	public void delInspectObject(int objectId, EnumObjectType objectType,
			EnumInspectMode mode);

	/**
	 * 按条件查出所有配置的审核个体列表
	 * 
	 * @param objectId
	 * @param objectType
	 * @param inspectMode
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<InspectObject> listInspectObject(int objectId,
			EnumObjectType objectType, EnumInspectMode inspectMode,
			int pageIndex, int pageSize);

	/**
	 * 根据螃蟹名字获得螃蟹对象
	 * 
	 * @param name
	 * @return
	 */
	public Crab getCrab(String name);

	/**
	 * 添加螃蟹 默认正常
	 * 
	 * @param crabName
	 * @param userIds
	 * @return
	 */
	public boolean addCrab(String crabName, Integer[] userIds);

	/**
	 * 添加螃蟹 默认正常
	 * 
	 * @param crabName
	 * @return
	 */
	public boolean addCrab(String crabName);

	/**
	 * 删除螃蟹
	 * 
	 * @param crabId
	 * @return
	 */
	public boolean delCrab(int crabId);

	/**
	 * 按条件查出所有螃蟹
	 * 
	 * @param page
	 * @param pageSize
	 * @param level 等级
	 * @param name 参数
	 * @return
	 */
	public ResultFilter<Crab> listCrab(int page, int pageSize, Integer level,
			String name);

	/**
	 * 更新螃蟹
	 * 
	 * @param crabId
	 * @param crabName
	 * @return
	 */
	public boolean editCrab(int crabId, String crabName);

	/**
	 * 强制处理
	 * 
	 * @param objectId
	 *            操作ID
	 * @param objectType
	 *            操作类型
	 * @param passed
	 *            true,false
	 * @param relatedId
	 *            关联ID
	 * @param reason
	 *            理由
	 * @return
	 */
	public boolean enforce(int objectId, EnumObjectType objectType,
			boolean passed, int relatedId, String reason);
	
	/**
	 * 添加多个螃蟹名字  默认正常
	 */
	public boolean addAllCrab(String crabName,Integer[] userIds);
	
	/**
	 * 执行所有螃蟹名字整理
	 */
	public void batTrimAllCrab();
	
	/**
	 * 更新螃蟹
	 * 
	 * @param crabId
	 * @param crabName
	 * @param enumCrabLevel
	 * @return
	 */
	public boolean editCrab(int crabId, String crabName, EnumCrabLevel enumCrabLevel);
}
