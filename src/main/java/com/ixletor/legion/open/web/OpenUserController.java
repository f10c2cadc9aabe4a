/*
 * Manages login accounts attached to partner records through admin pages for listing, creating,
 * editing, enabling or disabling, and deleting them. Passwords are stored as MD5 hashes on create,
 * and on edit only when a new one is typed. Edits load the stored user and copy the form onto it
 * before saving. isExist answers whether an account name is already in use, taking the add or
 * update context into account.
 */
package com.ixletor.legion.open.web;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.open.entity.OpenUser;
import com.ixletor.legion.open.service.IOpenUserService;
import com.ixletor.legion.open.utils.BeanUtils;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import utils.MD5;

@Controller
@RequestMapping("/manage/open/user")
public class OpenUserController extends BinderController {

	private static final Logger LOGGER = LoggerFactory.getLogger(OpenUserController.class);

	@Resource
	private IOpenUserService openUserService;

	@RequestMapping("/list")
	public String userList(Model model, String name, String id, @RequestParam(defaultValue = "10", required = false) int pageSize, @RequestParam(defaultValue = "1", required = false) int pageNo) {
		Integer _id = null;
		try {
			// A null or non-numeric id makes parseInt throw, which the catch turns into null, so
			// the list is then filtered by name only.
			_id = Integer.parseInt(id);
		} catch (Exception e) {
			_id = null;
		}
		
		ResultFilter<OpenUser> page = openUserService.getOpenUserPage(name, _id, pageSize, pageNo);
		model.addAttribute("data", page);
		return "/manage/open/user/list";
	}
	
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String addPage(Model model, byte type, int infoId) {
		OpenUser u = new OpenUser();
		u.setType(type);
		u.setInfoId(infoId);
		model.addAttribute("user", u);
		model.addAttribute("action", "add");
		return "/manage/open/user/edit";
	}
	
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(OpenUser u) {
		Date now = new Date();
		u.setCreateTime(now);
		u.setUpdateTime(now);
		u.setPassword(MD5.MD5(u.getPassword()));
		// New accounts always start with status 1; changestatus later sets whatever value it is
		// given.
		u.setStatus((byte) 1);
		openUserService.save(u);
		
		return "redirect:/manage/open/user/list";
	}
	
	@RequestMapping(value = "/update", method = RequestMethod.GET)
	public String updatePage(Model model, Integer id) {
		model.addAttribute("user", openUserService.findById(id));
		model.addAttribute("action", "update");
		return "/manage/open/user/edit";
	}
	
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public String update(OpenUser u) {
		OpenUser target = openUserService.findById(u.getId());
		Date now = new Date();
		u.setUpdateTime(now);
		// A typed password is hashed before the copy; a blank one is set to null, so a blank field
		// is never hashed and the copy is given null instead.
		if (StringUtils.isNotBlank(u.getPassword())) {
			u.setPassword(MD5.MD5(u.getPassword()));
		}else{
			u.setPassword(null);
		}
		BeanUtils.copyProperties(u, target);
		openUserService.updateOpenUser(target);
		return "redirect:/manage/open/user/list";
	}
	
	@RequestMapping(value = "/changestatus", method = RequestMethod.GET)
	public String changestatus(int status, int id){
		OpenUser target = openUserService.findById(id);
		Date now = new Date();
		target.setUpdateTime(now);
		// The int status is narrowed to byte, so values outside -128..127 wrap; for example 257
		// becomes 1.
		target.setStatus((byte) status);
		openUserService.updateOpenUser(target);
		return "redirect:/manage/open/user/list";
	}
	
	@RequestMapping(value = "/delete", method = RequestMethod.GET)
	public String delete(int id){
		openUserService.delete(id);
		return "redirect:/manage/open/user/list";
	}
	
	@RequestMapping(value = "/isExist", method = RequestMethod.GET)
	@ResponseBody
	public boolean isExist(String account, Integer id, String action){
		// When adding, any existing account counts as taken. When updating, keeping the user's own
		// account returns false, so a record never clashes with itself; a changed account is then
		// checked like a new one.
		if("add".equals(action))
			return openUserService.isExistAccount(account);
		OpenUser u = openUserService.findById(id);
		if(u.getAccount().equals(account))
			return false;
		return openUserService.isExistAccount(account);
	}
}
