package com.ixletor.legion.manage.service;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.entity.Inspection;

/**
 * 检查回调接口
 * 
 * 
 */
public interface IInspectionCallBackService {
	
	/**
	 * 检查审核有作弊判断(异步)
	 * @param objectId 目标
	 * @param objectType 目标类型
	 * @param passed true通过，false不通过
	 * @return 是否处理成功
	 */
	public boolean inspectionCalled(int objectId, EnumObjectType objectType,boolean passed);
	
	/**
	 * 强制处理
	 * @param objectId 目标
	 * @param objectType 目标类型
	 * @param passed 强制处理状态，true直接通过，false直接不通过
	 * @return
	 */
	public Inspection enforceInspection(int objectId, EnumObjectType objectType,boolean passed);

}
