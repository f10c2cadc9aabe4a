/*
 * Serves the admin pages that list, create, edit, soft-delete and bill partner companies, each
 * paired with one contact record. Form posts bind a CompanyInfo whose nested ContactInfo is saved
 * or updated together with it through the two services, and every write redirects back to the
 * list. The add and update forms share one edit view, told apart by the "action" attribute and
 * given the same partner-type options from getcps.
 */
package com.ixletor.legion.open.web;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.open.entity.CompanyInfo;
import com.ixletor.legion.open.entity.ContactInfo;
import com.ixletor.legion.open.service.IBillService;
import com.ixletor.legion.open.service.ICompanyInfoService;
import com.ixletor.legion.open.service.IContactInfoService;
import com.ixletor.legion.open.service.IOpenUserService;
import com.ixletor.legion.open.utils.BeanUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage/open/cp")
public class CPController extends BinderController {

	@Resource
	private IContactInfoService contactInfoService;
	@Resource
	private ICompanyInfoService companyInfoService;
	@Resource
	private IOpenUserService openUserService;
	@Resource
	private IBillService billService;
	
	@RequestMapping("list")
	public String list(Model model, String name, String id, @RequestParam(defaultValue = "10", required = false) int pageSize, @RequestParam(defaultValue = "1", required = false) int pageNo) {
		// A blank or non-numeric id becomes null so the page is filtered by name alone; for
		// example "12a" fails parseInt and the search ignores the id.
		Integer _id = null;
		if (StringUtils.isNotBlank(id)) {
			try {
				_id = Integer.parseInt(id);
			} catch (Exception e) {
				_id = null;
			}
		}
		ResultFilter<CompanyInfo> infos = companyInfoService.getCompanyInfoPage(name, _id, pageSize, pageNo);
		model.addAttribute("data", infos);
		return "/manage/open/cp/list";
	}
	
	@RequestMapping(value = "add", method = RequestMethod.GET)
	public String addPage(Model model) {
		model.addAttribute("action", "add");
		// An empty ContactInfo is attached so the shared edit view can read nested contact fields
		// on a new record just as on an existing one.
		CompanyInfo companyInfo = new CompanyInfo();
		companyInfo.setContactInfo(new ContactInfo());
		model.addAttribute("info", companyInfo);
		model.addAttribute("cps", getcps());
		return "/manage/open/cp/edit";
	}
	
	@RequestMapping(value = "add", method = RequestMethod.POST)
	public String add(Model model, CompanyInfo com1) {
		Date now = new Date();
		// A bill cycle left out of the form defaults to 3 before the company is saved.
		if (com1.getBillGenerateCycle() == null) {
			com1.setBillGenerateCycle((byte) 3);
		}
		com1.setCreateTime(now);
		com1.setUpdateTime(now);
		// delFlag 1 marks a live record; delete sets it to 0 instead of removing the row.
		com1.setDelFlag(1);
		companyInfoService.save(com1);
		// The contact is written after the company because its company id is read from com1 once
		// companyInfoService.save has run.
		com1.getContactInfo().setCreateTime(now);
		com1.getContactInfo().setUpdateTime(now);
		com1.getContactInfo().setCompanyId(com1.getId());
		contactInfoService.save(com1.getContactInfo());
		return "redirect:/manage/open/cp/list";
	}
	
	@RequestMapping(value = "update", method = RequestMethod.GET)
	public String updatePage(Model model, int id) {
		model.addAttribute("action", "update");
		CompanyInfo companyInfo = companyInfoService.findById(id);
		companyInfo.setContactInfo(contactInfoService.findByCompanyId(id));
		model.addAttribute("info", companyInfo);
		model.addAttribute("cps", getcps());
		return "/manage/open/cp/edit";
	}
	
	@RequestMapping(value = "update", method = RequestMethod.POST)
	public String update(CompanyInfo com1, BindingResult result) {
		// The bound form is copied onto the stored entity and the stored entity is what gets
		// saved; the contact is handled the same way, looked up by company id.
		CompanyInfo target = companyInfoService.findById(com1.getId());
		Date now = new Date();
		com1.setUpdateTime(now);
		BeanUtils.copyProperties(com1, target);
		companyInfoService.update(target);
		ContactInfo cinfo = contactInfoService.findByCompanyId(com1.getId());
		com1.getContactInfo().setUpdateTime(now);
		BeanUtils.copyProperties(com1.getContactInfo(), cinfo);
		contactInfoService.update(cinfo);
		return "redirect:/manage/open/cp/list";
	}
	@RequestMapping(value = "delete", method = RequestMethod.GET)
	public String delete(int id){
		CompanyInfo target = companyInfoService.findById(id);
		target.setDelFlag(0);
		companyInfoService.update(target);
		// The contact and every open user whose infoId is this company are removed, while the
		// company itself only has its flag changed.
		contactInfoService.delete(contactInfoService.findByCompanyId(id));
		openUserService.deleteByInfoId(id);
		return "redirect:/manage/open/cp/list";
	}
	
	@RequestMapping("genBill")
	@ResponseBody
	public Object genBill(int id) {
		// Responds true once computeCpBill returns; a failure there surfaces as an exception, not
		// as false.
		billService.computeCpBill(id);
		return true;
	}
	
	/**
	 * 书籍的来源
	 * @return
	 */
	private List<Map<String, Object>> getcps(){
		// Turns each EnumPartnerBookType into an id/name map, in enum order, for the edit form's
		// options.
		List<Map<String, Object>> l = new ArrayList<>();
		for(EnumPartnerBookType t : EnumPartnerBookType.values()){
			Map<String, Object> m = new HashMap<>();
			m.put("id", t.getValue());
			m.put("name", t.getDesc());
			l.add(m);
		}
		return l;
	}
}
