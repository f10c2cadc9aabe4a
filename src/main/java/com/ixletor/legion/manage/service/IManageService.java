package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.entity.Access;
import com.ixletor.legion.manage.entity.Role;
import com.ixletor.legion.manage.entity.RoleAccess;
import com.ixletor.legion.manage.entity.RoleUser;

/**
 * 权限管理接口，<br>
 * 通过此接口，可以新增、管理模块、角色以及对应关系<br>
 * 判断角色权限也是整个模块中，除了新增模块需要操作一遍自己维护的action外，<br>
 * 其余操作均无代码直接添加实现
 * 
 */
public interface IManageService {

	/**
	 * 添加一个权限，参数字母唯一，保证不重复，如重复则添加失败，返回null
	 * 
	 * @param name
	 *            权限名
	 * @param param
	 *            传入参数
	 * @return
	 */
	Access addAccess(String name, String param);

	/**
	 * 获取一个权限对象
	 * 
	 * @param appId
	 * @return
	 */
	Access getAccess(int appId);

	/**
	 * 删除待定id 只能删除不是核心权限的权限
	 * 
	 * @param appId
	 *            权限id
	 * @return
	 */
	boolean delAccess(int appId);

	/**
	 * 编辑待定id 只能编辑不是核心权限的权限
	 * 
	 * @param appId
	 *            权限id
	 * @param param
	 * @return
	 */
	boolean editAccess(int appId, String param);

	/**
	 * 添加一个角色，名字唯一，保证不重复，如重复则添加失败，返回null
	 * 
	 * @param roleName
	 * @return
	 */
	Role addRole(String roleName);

	/**
	 * 获取对应角色,没有返回null
	 * 
	 * @param roleId
	 * @return
	 */
	Role getRole(int roleId);

	/**
	 * 删除角色，同时删除角色与权限的关系
	 * 
	 * @param roleId
	 * @return
	 */
	boolean delRole(int roleId);

	/**
	 * 往角色里面添加权限,如果存在返回为假
	 * 
	 * @param appId
	 *            权限id
	 * @param roleId
	 *            角色id
	 * @return
	 */
	boolean addRoleAccess(int appId, int roleId);

	/**
	 * 移除角色的权限 如果不存在返回为假
	 * 
	 * @param appId
	 *            权限id
	 * @param roleId
	 *            角色id
	 * @return
	 */
	boolean delRoleAccess(int appId, int roleId);

	/**
	 * 给用户添加一个角色 如果存在返回为假
	 * 
	 * @param roleId
	 * @param userId
	 * @return
	 */
	boolean addUserRole(int roleId, int userId);

	/**
	 * 移除用户的角色 如果不存在返回为假
	 * 
	 * @param roleId
	 * @param userId
	 * @return
	 */
	boolean delUserRole(int roleId, int userId);

	/**
	 * 获取所有角色信息
	 * 
	 * @return
	 */
	ResultFilter<Role> listAllRole();

	/**
	 * 获取所有权限
	 * 
	 * @return
	 */
	ResultFilter<Access> listAllAccess();

	/**
	 * 通过角色获取角色的权限集合
	 * 
	 * @param roleId
	 * @return
	 */
	ResultFilter<RoleAccess> listRoleAccessByRoleId(int roleId);

	/**
	 * 通过权限id，查看权限对应角色
	 * 
	 * @param appId
	 * @return
	 */
	ResultFilter<RoleAccess> listRoleAccessByAccessId(int appId);

	/**
	 * 通过用户获取角色集合
	 * 
	 * @param userId
	 * @return
	 */
	ResultFilter<RoleUser> listUserRoleByUserId(int userId);

	/**
	 * 获取角色下所有用户集合
	 * 
	 * @param roleId
	 * @return
	 */
	ResultFilter<RoleUser> listUserRoleByRoleId(int roleId);

	/**
	 * 是否有权限
	 * 
	 * @param userId
	 *            用户ID
	 * @param param
	 *            权限参数
	 * @return
	 */
	boolean isAccess(int userId, String param);

	/**
	 * 是否有角色
	 * 
	 * @param userId
	 *            用户ID
	 * @param roleId
	 *            角色ID
	 * @return
	 */
	boolean HaveRole(int userId, int roleId);

}
