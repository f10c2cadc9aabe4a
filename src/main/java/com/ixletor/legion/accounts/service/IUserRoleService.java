package com.ixletor.legion.accounts.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.manage.UserRole;
import com.ixletor.legion.accounts.entity.manage.UserRoleOperation;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumProjectType;
import com.ixletor.legion.enums.accounts.EnumUserRoleOperationType;
import com.ixletor.legion.enums.accounts.EnumUserRoleType;

import java.util.List;

/**
 * getUserRole, delUserRole and hasPermission identify a role by user id and EnumProjectType alone,
 * without the role type. listUserId takes raw int role and project ids instead of enums. A role
 * operation records which object, by id and EnumObjectType, a user acted on within a project.
 * Lists are paged by index and size.
 */
public interface IUserRoleService {

    /**
     * 新增用户角色信息
     * @param userId
     * @param projectType
     * @param roleType
     */
	void addUserRole(int userId ,EnumProjectType projectType ,EnumUserRoleType roleType);
	
	/**
	 * 获取用户角色信息
	 * @param userId
	 * @param projectType
	 * @return
	 */
	UserRole getUserRole(int userId ,EnumProjectType projectType);
	
	/**
	 * 删除用户角色信息
	 * @param userId
	 * @param projectType
	 */
	void delUserRole(int userId ,EnumProjectType projectType);
	
	
	/**
	 * 获取用户角色信息列表
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	ResultFilter<UserRole> listUserRole(int pageIndex ,int pageSize);

    /**
     * 根据用户Id获取用户管理情况
     * @param userId
     * @param index
     * @param size
     * @return
     */
	ResultFilter<UserRole> listUserRoleByUsertId(int userId ,int index ,int size);
	
	
	/**
	 * 根据角色Id和所属项目Id罗列用户Id List
	 * @param roleId
	 * @param projectId
	 * @return
	 */
	List<Integer> listUserId(int roleId ,int projectId);
	
	/**
	 * 根据所属项目罗列用户Id List
	 * @param projectType
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	List<Integer> listUserIdByProjectType(EnumProjectType projectType ,int pageIndex ,int pageSize);
	
	
	/**
	 * 新增用户角色操作
	 * @param userId
	 * @param projectType
	 * @param operationType
	 * @param operationObjectId
	 * @param operationObjectType
	 */
	void addUserRoleOperation(int userId , EnumProjectType projectType , EnumUserRoleOperationType operationType , int operationObjectId ,EnumObjectType operationObjectType);
	
	/**
	 * 获取用户角色操作
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	ResultFilter<UserRoleOperation> listOperation( int pageIndex, int pageSize);
	
	
	/**
	 * 用户项目类型是否存在
	 * @param userId
	 * @param projectType
	 * @return
	 */
	boolean hasPermission(int userId ,EnumProjectType projectType);

}
