/*
 * Manages per-project user roles, keyed by a composite of user id and project value, and keeps a
 * separate log of role operations. Roles are soft-deleted: addUserRole writes status 0,
 * delUserRole writes -1, and every role list query filters on status 0. A deleted role therefore
 * drops out of listings, but its row stays and addUserRole reuses it. getUserRole builds the
 * composite key, and addUserRole and hasPermission both look up through it.
 */
package com.ixletor.legion.accounts.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.manage.UserRole;
import com.ixletor.legion.accounts.entity.manage.UserRoleID;
import com.ixletor.legion.accounts.entity.manage.UserRoleOperation;
import com.ixletor.legion.accounts.service.IUserRoleService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumProjectType;
import com.ixletor.legion.enums.accounts.EnumUserRoleOperationType;
import com.ixletor.legion.enums.accounts.EnumUserRoleType;
import com.ixletor.legion.utils.WingsStrUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class UserRoleService extends BaseService implements IUserRoleService {

	@Override
	public void addUserRole(int userId, EnumProjectType projectType,
			EnumUserRoleType roleType) {

		// Re-adding an existing user/project pair revives and overwrites that same row instead of
		// inserting a duplicate key, and it also resets the create time to now.
		UserRole ur = getUserRole(userId, projectType);

		if (ur == null) {
			UserRoleID id = new UserRoleID();
			id.setProjectId(projectType.getValue());
			id.setUserId(userId);

			ur = new UserRole();
			ur.setId(id);
			ur.setCreateTime(new Date());
			ur.setStatus((byte) 0);
			ur.setRoleType(roleType.getValue());
			this.addObject(ur);
		} else {
			ur.setCreateTime(new Date());
			ur.setStatus((byte) 0);
			ur.setRoleType(roleType.getValue());
			this.updateObject(ur);
		}

	}

	@Override
	public UserRole getUserRole(int userId, EnumProjectType projectType) {
		UserRoleID roleId = new UserRoleID();
		roleId.setProjectId(projectType.getValue());
		roleId.setUserId(userId);
		return this.getObject(UserRole.class, roleId);
	}

	@Override
	public void delUserRole(int userId, EnumProjectType projectType) {
		UserRoleID roleId = new UserRoleID();
		roleId.setProjectId(projectType.getValue());
		roleId.setUserId(userId);

		UserRole ur = this.getObject(UserRole.class, roleId);
		if (ur == null) {
			return;
		}
		// Soft delete keeps the row with status -1, which hasPermission and the status-0 list
		// filters treat as no role. A missing row is a silent no-op.
		ur.setStatus(((byte) -1));
		this.updateObject(ur);
	}

	@Override
	public ResultFilter<UserRole> listUserRole(int pageSize, int pageNo) {
		Map<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getObjects(UserRole.class, expressions, pageSize, pageNo);
	}

	@Override
	public ResultFilter<UserRole> listUserRoleByUsertId(int userId,
			int pageSize, int pageNo) {
		Map<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		// id.userId addresses the userId field inside the composite key property.
		propertyMap.put("id.userId", userId);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getObjects(UserRole.class, expressions, pageSize, pageNo);
	}

	@Override
	public List<Integer> listUserId(int pageSize, int pageNO) {
		// distinct turns a user who holds roles in several projects into one id. findBy takes the
		// page number before the page size, the reverse of this method's parameter order.
		String hql = "SELECT distinct(ur.id.userId) FROM UserRole ur WHERE ur.status=?";
		return getHibernateGenericDao().findBy(hql, pageNO, pageSize,
				(byte) 0);
	}
	
	@Override
	public List<Integer> listUserIdByProjectType(
			EnumProjectType projectType, int pageSize, int pageNo) {
		String hql = "SELECT distinct(ur.id.userId) FROM UserRole ur WHERE ur.status=? AND ur.id.projectId=?";
		return getHibernateGenericDao().findBy(hql, pageNo, pageSize,
				(byte) 0, projectType.getValue());
	}

	@Override
	public void addUserRoleOperation(int userId,
			EnumProjectType projectType,
			EnumUserRoleOperationType operationType, int objectId,
			EnumObjectType objectType) {
		UserRoleOperation operation = new UserRoleOperation();
		operation.setCreateTime(new Date());
		operation.setUserId(userId);
		operation.setProjectId(projectType.getValue());
		operation.setOperationType(operationType.getValue());
		// objectId and objectType are combined into one long value by WingsStrUtil.getObjectIt and
		// stored in a single field.
		long objectIt = WingsStrUtil.getObjectIt(objectId, objectType);
		operation.setObjectIt(objectIt);
		this.addObject(operation);
	}

	@Override
	public ResultFilter<UserRoleOperation> listOperation(int pageSize, int pageNO) {
		// The empty property map yields no conditions, so this pages through every operation
		// record.
		Map<String, Object> propertyMap = new HashMap<String, Object>();
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getObjects(UserRoleOperation.class, expressions, pageSize, pageNO);
	}

	@Override
	public boolean hasPermission(int userId, EnumProjectType projectType) {
		// Only status 0 grants permission. Status 1, status -1 from delUserRole, any other value
		// and a missing row all return false.
		UserRole ur = getUserRole(userId, projectType);
		if (ur != null) {
			if (ur.getStatus() == 0) {
				return true;
			} else if (ur.getStatus() == 1) {
				return false;
			}
		}

		return false;
	}

}
