/*
 * Manages role-based access control. Access rows hold paths, Role rows hold names, and the
 * RoleAccess and RoleUser rows link roles to accesses and to users. The add methods first query
 * for an existing match and save only when none is found. The delete methods remove the linking
 * rows before the entity itself. isAccess combines these lookups: it gathers the user's role ids,
 * then checks every access whose path covers the requested path for a link to one of those roles.
 * The list methods fetch every match in a single page by passing Integer.MAX_VALUE as the page
 * size.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.entity.Access;
import com.ixletor.legion.manage.entity.Role;
import com.ixletor.legion.manage.entity.RoleAccess;
import com.ixletor.legion.manage.entity.RoleUser;
import com.ixletor.legion.manage.service.IManageService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.springframework.stereotype.Service;

@Service
public class ManageService extends BaseService implements IManageService {

	@Override
	public Access addAccess(String name, String path){
		// Keyed by path: an existing path is returned unchanged, and the new name is ignored.
		Access a = getObjectByProperty(Access.class, "path", path); 
		if(a == null){
			a = new Access();
			a.setName(name);
			a.setPath(path);
			getHibernateGenericDao().save(a);
		}
		return a;
	}

	@Override
	public Role addRole(String name) {
		// Unlike addAccess, this returns null when a role with the name already exists.
		Role r = getObjectByProperty(Role.class, "name", name);
		if(r == null){
			r = new Role();
			r.setName(name);
			
			getHibernateGenericDao().save(r);
			return r; 
		}
		return null;
	}

	@Override
	public boolean addRoleAccess(int roleId, int accessId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("roleId", roleId);
		propertyMap.put("accessId", accessId);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		
		// Loads every match as one page; a non-zero count means the link exists, and false is
		// returned.
		ResultFilter<RoleAccess> raFilter = getObjects(RoleAccess.class,expressions,Integer.MAX_VALUE,1,false,"id");
		if(raFilter.getTotalCount() == 0 ){
			RoleAccess ra = new RoleAccess();
			ra.setAccessId(accessId);
			ra.setRoleId(roleId);
			
			getHibernateGenericDao().save(ra);
			return true;
		}
		return false;
	}

	@Override
	public boolean addUserRole(int userId, int roleId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("roleId", roleId);
		propertyMap.put("userId", userId);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		
		// Same duplicate check as addRoleAccess, applied to the user-role pair.
		ResultFilter<RoleUser> urFilter = getObjects(RoleUser.class,expressions,Integer.MAX_VALUE,1,false,"id");
		if(urFilter.getTotalCount() == 0 ){
			RoleUser ru = new RoleUser();
			ru.setUserId(userId);
			ru.setRoleId(roleId);
			
			getHibernateGenericDao().save(ru);
			return true;
		}
		return false;
	}

	@Override
	public boolean delAccess(int id) {
		Access access = getObject(Access.class,id);
		if(access != null){
			// Role links are deleted before the access, so no RoleAccess is left pointing at a
			// removed id.
			ResultFilter<RoleAccess> raFilter = listRoleAccessByAccessId(id);
			for(RoleAccess ra : raFilter.getItems()){
				getHibernateGenericDao().delete(ra);
			}
			getHibernateGenericDao().delete(access);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean editAccess(int id, String path) {
		Access access = getObject(Access.class,id);
		if(access != null){
			// Only the path changes; the name stays as it was.
			access.setPath(path);
			updateObject(access);
			return true;
		} 
		return false;
	}
	
	@Override
	public boolean delRole(int id) {
		Role role = getObject(Role.class,id);
		if(role != null){
			// Both the role's access links and its user links are removed before the role itself.
			ResultFilter<RoleAccess> raFilter = listRoleAccessByRoleId(id);
			for(RoleAccess ra : raFilter.getItems()){
				getHibernateGenericDao().delete(ra);
			}
			ResultFilter<RoleUser> urFilter = listUserRoleByRoleId(id);
			for(RoleUser ur : urFilter.getItems()){
				getHibernateGenericDao().delete(ur);
			}
			
			getHibernateGenericDao().delete(role);
			return true;
		}
		return false;
	}

	@Override
	public boolean delRoleAccess(int roleId, int accessId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("roleId", roleId);
		propertyMap.put("accessId", accessId);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		
		ResultFilter<RoleAccess> raFilter = getObjects(RoleAccess.class,expressions,Integer.MAX_VALUE,1,false,"id");
		// Deletes every matching row, duplicates included, and returns true if there was at least
		// one.
		if(raFilter.getTotalCount() > 0 ){
			for(RoleAccess ra : raFilter.getItems()){
				getHibernateGenericDao().delete(ra);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean delUserRole(int userId, int roleId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("roleId", roleId);
		propertyMap.put("userId", userId);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		
		ResultFilter<RoleUser> urFilter = getObjects(RoleUser.class,expressions,Integer.MAX_VALUE,1,false,"id");
		if(urFilter.getTotalCount() > 0 ){
			for(RoleUser ur : urFilter.getItems()){
				getHibernateGenericDao().delete(ur);
			}
			return true;
		}
		return false; 
	}

	@Override
	public ResultFilter<Access> listAllAccess() {
		// An empty expression list means no filter, so every access is returned.
		return getObjects(Access.class, new ArrayList<HibernateExpression>(0),Integer.MAX_VALUE,1,false,"id");
	}

	@Override
	public ResultFilter<Role> listAllRole() {
		return getObjects(Role.class, new ArrayList<HibernateExpression>(0),Integer.MAX_VALUE,1,false,"id");
	}

	@Override
	public ResultFilter<RoleAccess> listRoleAccessByAccessId(int accessId) {
		return getObjectsByProperty(RoleAccess.class,"accessId",accessId,CompareType.Equal,Integer.MAX_VALUE,1,false,"id");
	}
 
	@Override
	public ResultFilter<RoleAccess> listRoleAccessByRoleId(int roleId) {
		return getObjectsByProperty(RoleAccess.class,"roleId",roleId,CompareType.Equal,Integer.MAX_VALUE,1,false,"id");
	}

	@Override
	public ResultFilter<RoleUser> listUserRoleByRoleId(int roleId) {
		return getObjectsByProperty(RoleUser.class,"roleId",roleId,CompareType.Equal,Integer.MAX_VALUE,1,false,"id");
	}

	@Override
	public ResultFilter<RoleUser> listUserRoleByUserId(int userId) {
		return getObjectsByProperty(RoleUser.class,"userId",userId,CompareType.Equal,Integer.MAX_VALUE,1, false,"id");
	}

	@Override
	public boolean isAccess(int userId, String path) {
		// Segment prefix match: an access path "/manage" grants "/manage" and "/manage/push" but not
		// "/manager". A null path throws once any access exists.
		ResultFilter<RoleUser> urFilter = listUserRoleByUserId(userId);
		if(urFilter.getTotalCount() == 0)return false;
		
		// Role ids are stored as strings so each link can be checked with one map lookup.
		HashMap<String,RoleUser> rMap = new HashMap<String, RoleUser>();
		for(RoleUser ur : urFilter.getItems()){
			rMap.put(ur.getRoleId()+"", ur);
		}
		
		ResultFilter<Access> aList = listAllAccess();
		for(Access a : aList.getItems()){
			// Each covering access costs one extra query for its role links, and the method
			// returns true at the first role the user holds.
			if(path.equals(a.getPath()) || path.startsWith(a.getPath().endsWith("/") ? a.getPath() : a.getPath() + "/")){
				ResultFilter<RoleAccess> raFilter = listRoleAccessByAccessId(a.getId());
				for(RoleAccess ra : raFilter.getItems()){
					if(rMap.get(ra.getRoleId()+"")!=null){
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public Access getAccess(int id) {
		return getObject(Access.class,id);
	}
	
	@Override
	public Role getRole(int id) {
		return getObject(Role.class,id);
	}

	@Override
	public boolean HaveRole(int userId, int roleId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("roleId", roleId);
		propertyMap.put("userId", userId);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		// Uses the shorter getObjects overload with no ordering arguments and treats a null result
		// as no role.
		ResultFilter<RoleUser> urFilter = getObjects(RoleUser.class,expressions,Integer.MAX_VALUE,1);
		if(urFilter != null && urFilter.getTotalCount() > 0 ){
			return true;
		}
		return false; 
	}

}
