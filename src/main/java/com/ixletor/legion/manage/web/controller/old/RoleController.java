/*
 * Serves the admin pages under /manage that maintain access paths, roles, the paths linked to each
 * role, the roles held by each staff member, and a per-role list of shelf entries. GET handlers
 * load entities through manageService or the inherited userService into the Model and name a view.
 * POST and delete handlers change data and then redirect to a list or edit page. Relinking deletes
 * every existing link before adding the submitted ones, so a form must send the complete set. Most
 * changes are logged through the inherited operateService, using the acting user's id from
 * getUserVO.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.manage.entity.Access;
import com.ixletor.legion.manage.entity.Role;
import com.ixletor.legion.manage.entity.RoleAccess;
import com.ixletor.legion.manage.entity.RoleUser;
import com.ixletor.legion.manage.service.IManageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage")
public class RoleController extends WingsBaseController{
	/**
	 * Handles access paths, roles and their role-access and user-role links; userService and
	 * operateService are not declared here and are inherited.
	 */
	@Resource
	private IManageService manageService;
	
	@RequestMapping(value="/role/access/add", method = RequestMethod.GET)
	public String addAccess(HttpServletRequest request, Model m) {
		return "/manage/role/new_access";
	}
	
	@RequestMapping(value="/role/access/add", method = RequestMethod.POST)
	public String addAccessAction(@ModelAttribute Access access, HttpServletRequest request, Model m) {
		// The saved Access, not the bound form object, feeds the log, so the logged id is the one
		// the service assigned.
		Access a = manageService.addAccess(access.getName(), access.getPath());
		// The log text joins name and path with '|', e.g. name "home" and path "/index" give
		// "[home|/index]" after the prefix.
		operateService.addOperation(getUserVO(request).getId(), a.getId(), EnumObjectType.ACCESS, EnumOperationType.ACCESS_ADD, "添加路径["+a.getName()+"|"+a.getPath()+"]");
		return "redirect:/manage/role/access/list";
	}
	
	@RequestMapping(value="/role/access/list", method = RequestMethod.GET)
	public String accessList(HttpServletRequest request, Model m) {
		ResultFilter<Access> rf = manageService.listAllAccess();
		m.addAttribute("accessRF", rf);
		return "/manage/role/access_list";
	}
	
	@RequestMapping(value="/role/access/{id}/delete", method = RequestMethod.GET)
	public String delAccessAction(@PathVariable int id, HttpServletRequest request, Model m) {
		manageService.delAccess(id);
		return "redirect:/manage/role/access/list";
	}
	
	@RequestMapping(value="/role/access/{id}/edit", method = RequestMethod.GET)
	public String editAccessPage(@PathVariable int id, String path, HttpServletRequest request, Model m) {
		path = path == null ? "" : path.trim();
		Access access = manageService.getAccess(id);
		m.addAttribute("access", access);
		return "/manage/role/edit_access";
	}
	
	@RequestMapping(value="/role/access/{id}/edit", method = RequestMethod.POST)
	public String editAccess(@PathVariable int id, String path, HttpServletRequest request, Model m) {
		// A missing path becomes an empty string, and surrounding whitespace is dropped before
		// editAccess receives it.
		path = path == null ? "" : path.trim();
		manageService.editAccess(id, path);
		return "redirect:/manage/role/access/list";
	}
	
	@RequestMapping(value="/role/add", method = RequestMethod.GET)
	public String addRole(HttpServletRequest request, Model m) {
		m.addAttribute("accessRF", manageService.listAllAccess());
		return "/manage/role/new_role";
	}
	
	@RequestMapping(value="/role/add", method = RequestMethod.POST)
	public String addRoleAction(String name, HttpServletRequest request, Model m) {
		name = name == null ? "" : name.trim();
		Role role = manageService.addRole(name);
		// Each ticked checkbox named "access" arrives as a separate value; the array is null when
		// none is ticked, and the role is then created with no paths.
		String[] access = request.getParameterValues("access");
		StringBuffer sb = new StringBuffer();
		if(access != null){
			for (int i = 0;i<access.length; i++) {
				// Only values that str2Int0 turns into a positive id are linked and logged; e.g.
				// values "3" and "7" add two links and build the suffix ",3,7".
				int accessId = StringUtil.str2Int0(access[i]);
				if(accessId > 0){
					manageService.addRoleAccess(role.getId(), accessId);
					sb.append(","+accessId);
				}
			}
		}
		// Logging after the links are made lets the message list exactly the ids that were linked.
		operateService.addOperation(getUserVO(request).getId(), role.getId(), EnumObjectType.ROLE, EnumOperationType.ROLE_ADD, "添加角色["+role.getName()+"|"+sb.toString()+"]");
		return "redirect:/manage/role/list";
	}
	
	@RequestMapping(value="/role/list", method = RequestMethod.GET)
	public String roleList(HttpServletRequest request, Model m) {
		m.addAttribute("roleRF", manageService.listAllRole());
		return "/manage/role/role_list";
	}
	
	@RequestMapping(value="/role/{id}/edit", method = RequestMethod.GET)
	public String editRole(@PathVariable int id, HttpServletRequest request, Model m) {
		Role r = manageService.getRole(id);
		ResultFilter<RoleAccess> raRF = manageService.listRoleAccessByRoleId(r.getId());
		if(raRF != null && raRF.getItems() != null){
			// Wrapping every id in commas, e.g. ",3,7,", lets a search for ",3," find id 3 without
			// also matching 13; raStr is set only when the service returned a non-null list.
			String str = ",";
			for (RoleAccess ra : raRF.getItems()) {
				str += ra.getAccessId()+",";
			}
			m.addAttribute("raStr", str);
		}
		m.addAttribute("role", r);
		m.addAttribute("raRF", raRF);
		m.addAttribute("accessRF", manageService.listAllAccess());
		return "/manage/role/edit_role";
	}
	
	@RequestMapping(value="/role/{id}/edit", method = RequestMethod.POST)
	public String editRoleAction(@PathVariable int id, HttpServletRequest request, Model m) {
		// Every current link is deleted before the submitted ones are added, so unticking a path
		// removes it and submitting none leaves the role with no paths; getItems() must be
		// non-null because it is iterated directly.
		ResultFilter<RoleAccess> rf = manageService.listRoleAccessByRoleId(id);
		for (RoleAccess ra : rf.getItems()) {
			manageService.delRoleAccess(id, ra.getAccessId());
		}
		
		String[] access = request.getParameterValues("access");
		StringBuffer sb = new StringBuffer();
		if(access != null){
			for (int i = 0;i<access.length; i++) {
				int accessId = StringUtil.str2Int0(access[i]);
				if(accessId > 0){
					manageService.addRoleAccess(id, accessId);
					sb.append(","+accessId);
				}
			}
		}
		
		// The role is read again only for its name in the log, and the redirect returns to the
		// same edit page to show the new links.
		operateService.addOperation(getUserVO(request).getId(), id, EnumObjectType.ROLE, EnumOperationType.ROLE_EDIT, "修改角色["+manageService.getRole(id).getName()+"|"+sb.toString()+"]");
		return "redirect:/manage/role/"+id+"/edit";
	}
	
	@RequestMapping(value="/role/{id}/delete", method = RequestMethod.GET)
	public String delRoleAction(@PathVariable int id, HttpServletRequest request, Model m) {
		// Logging comes before delRole because the log text reads the role's name through getRole,
		// which needs the role to still exist.
		operateService.addOperation(getUserVO(request).getId(), id, EnumObjectType.ROLE, EnumOperationType.ROLE_DEL, "删除角色["+manageService.getRole(id).getName()+"]");
		manageService.delRole(id);
		return "redirect:/manage/role/list";
	}
	
	@RequestMapping(value="/role/staff", method = RequestMethod.GET)
	public String staffList(@RequestParam(required=false, defaultValue="0") byte position, Boolean normal, HttpServletRequest request, Model m) {
		
		// position defaults to 0 when absent, and normal stays null when absent; both go to the
		// service as filters.
		ResultFilter<UserStaff> staffRF = userService.listUserStaffByPosition(EnumStaffPosition.getEnum(position), normal);
		// Roles are fetched with one getRole call per user-role link, so a staff member with three
		// links costs one list call plus three gets.
		for (UserStaff us : staffRF.getItems()) {
			ResultFilter<RoleUser> ruRF = manageService.listUserRoleByUserId(us.getId());
			List<Role> roleList = new ArrayList<Role>();
			for (RoleUser ru : ruRF.getItems()) {
				roleList.add(manageService.getRole(ru.getRoleId()));
			}
			us.setRoleList(roleList);
		}
		m.addAttribute("poss", EnumStaffPosition.values());
		m.addAttribute("staffRF", staffRF);
		return "/manage/role/staff_list";
	}
	
	@RequestMapping(value="/role/staff/{id}/edit", method = RequestMethod.GET)
	public String staffRole(@PathVariable int id, HttpServletRequest request, Model m) {
		UserStaff staff = userService.getUserStaff(id);
		// An unknown id redirects to the staff list with normal=true instead of showing an empty
		// form.
		if(staff == null) 
			return "redirect:/manage/role/staff?normal=true";
		
		ResultFilter<Role> roleRF = manageService.listAllRole();
		ResultFilter<RoleUser> ruRF = manageService.listUserRoleByUserId(staff.getId());
		List<Role> roleList = new ArrayList<Role>(); 
		
		// Keys are "r" plus the role id, e.g. role 5 gives "r5" mapped to "true", so the view can
		// check whether a role from roleRF is already held.
		Map roleMap = new HashMap();
		for (RoleUser ru : ruRF.getItems()) {
			roleMap.put("r"+ru.getRoleId(), "true");
			roleList.add(manageService.getRole(ru.getRoleId()));
		}
		staff.setRoleList(roleList);
		m.addAttribute("staff", staff);
		m.addAttribute("roleRF", roleRF);
		m.addAttribute("roleMap", roleMap);
		return "/manage/role/staff_detail";
	}
	
	@RequestMapping(value="/role/staff/{id}/edit", method = RequestMethod.POST)
	public String editStaffRole(@PathVariable int id, HttpServletRequest request, Model m) {
		UserStaff staff = userService.getUserStaff(id);
		if(staff == null) 
			return "redirect:/manage/role/staff?normal=true";
		// A null array means no role was ticked, and after the old links are cleared the staff
		// member holds no roles.
		String[] role = request.getParameterValues("role");
		ResultFilter<RoleUser> ruRF = manageService.listUserRoleByUserId(staff.getId());
		for (RoleUser ru : ruRF.getItems()) {
			manageService.delUserRole(ru.getUserId(), ru.getRoleId());
		}
		StringBuffer sb = new StringBuffer();
		if(role != null){
			for (int i = 0;i<role.length; i++) {
				// Each submitted value is converted with str2Int and linked as is, and the log
				// records the raw strings, e.g. ",2,5".
				manageService.addUserRole(staff.getId(), StringUtil.str2Int(role[i]));
				sb.append(","+role[i]);
			}
		}
		operateService.addOperation(getUserVO(request).getId(), id, EnumObjectType.PEOPLE, EnumOperationType.STAFF_EDIT, "员工权限设置["+userService.getUserStaff(id).getName()+"|"+sb.toString()+"]");
		return "redirect:/manage/role/staff?normal=true";
	}
	
	@RequestMapping(value="/role/staff/{id}/del", method = RequestMethod.GET)
	public String delStaffRole(@PathVariable int id, HttpServletRequest request, Model m) {
		// Without a login, the ERROR_403 value is returned as the view name and nothing changes.
		if(!isLogin(request))
			return EnumErrorCode.ERROR_403.getValue();
		UserStaff staff = userService.getUserStaff(id);
		if(staff == null) return "redirect:/manage/role/staff?normal=true";
		userService.delStaff(id);
		// The staff object loaded before delStaff supplies the name, so the log reads the actor's
		// name followed by the staff member's name.
		UserVOOld userVO = getUserVO(request);
		operateService.addOperation(userVO.getId(), id, EnumObjectType.PEOPLE, EnumOperationType.STAFF_DEL, userVO.getName()+"关闭了工作人员"+staff.getName());
		return "redirect:/manage/role/staff?normal=true";
	}
	
	@RequestMapping(value="/role/staff/{id}/restaff", method = RequestMethod.GET)
	public String reStaffRole(@PathVariable int id, HttpServletRequest request, Model m) {
		if(!isLogin(request))
			return EnumErrorCode.ERROR_403.getValue();
		UserStaff staff = userService.getUserStaff(id);
		if(staff == null) return "redirect:/manage/role/staff?normal=true";
		// This follows delStaffRole step for step: the login and existence checks, then reStaff,
		// then a log entry naming the actor and the staff member.
		userService.reStaff(id);
		UserVOOld userVO = getUserVO(request);
		operateService.addOperation(userVO.getId(), id, EnumObjectType.PEOPLE, EnumOperationType.STAFF_RESTAFF, userVO.getName()+"开启了工作人员"+staff.getName());
		return "redirect:/manage/role/staff?normal=true";
	}
	
	@RequestMapping(value = "/accessShelf/edit", method = RequestMethod.GET)
	public String accessShelfList(HttpServletRequest request, Model m){
		// roleId is read straight from the request, and Integer.parseInt throws
		// NumberFormatException when it is missing or not a number.
		String roleId = request.getParameter("roleId");
		Role role = manageService.getRole(Integer.parseInt(roleId));
		m.addAttribute("role", role);
		m.addAttribute("ps", userService.listAccessShelf(Integer.parseInt(roleId)).getItems());
		return "/manage/role/access_shelf";
	}
	
	@RequestMapping(value = "/accessShelf/edit", method = RequestMethod.POST)
	public String accessShelPost(HttpServletRequest request,String[] ids, Model m) {
		String roleId=request.getParameter("roleId");
		// Every shelf entry for the role is removed first, then each non-empty submitted id is
		// added as a string, so submitting none clears the role's list.
		userService.deleteAccessShelf(Integer.parseInt(roleId));
		if (ids != null) {
			for (String id : ids) {
				if (id != null && !id.equals("")) {
					userService.setAccessShelf(Integer.parseInt(roleId),id);
				}
			}
		}
		return "redirect:/manage/accessShelf/edit?roleId="+ roleId;

	}

}
