/*
 * Serves the admin pages for per-CP audit settings: a paged list, an add/edit form and a save
 * action. Each handler hands its work to the inherited auditSettingService and returns a view
 * name. The save handler stamps the setting with the current user's id and then redirects back to
 * the list.
 */
package com.ixletor.legion.manage.audit.web;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.manage.EnumAuditMode;
import com.ixletor.legion.manage.audit.entity.CpAuditExtend;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@RequestMapping("/manage/audit/cpsetting/")
@Controller
public class CpSettingController extends WingsBaseController {

	@RequestMapping("list")
	public String list(@RequestParam(defaultValue = "20") int pageSize,
			@RequestParam(defaultValue = "1") int pageNo,
			@RequestParam(defaultValue = "0") int cpId,
			String name,
			@RequestParam(defaultValue = "0") int bookId,
			@RequestParam(defaultValue = "0") byte auditMode,
			@RequestParam(defaultValue = "0") int cpBookId,
			Model model) {
		// Of the request parameters, only paging, auditMode, name and cpId reach the service
		// query. The paged result is exposed to the view as "list".
		ResultFilter<CpAuditExtend> cpAuditExtendResultFilter = auditSettingService.listCp(pageSize, pageNo, auditMode, name, cpId);
		model.addAttribute("list", cpAuditExtendResultFilter);
		return "/manage/audit/cpsetting/list";
	}

	@RequestMapping("save")
	public String save(int cpId, byte mode, HttpServletRequest request) {
		UserVOOld userVO = getUserVO(request);
		// The acting user's id comes from the request through the base controller's getUserVO and
		// is stored with the setting. The raw byte mode is mapped to EnumAuditMode before it is
		// saved.
		auditSettingService.addCpAudit(cpId, EnumAuditMode.getMode(mode), userVO.getId());
		// Redirecting after the write means that reloading the list page does not repeat the save.
		return "redirect:/manage/audit/cpsetting/list";
	}

	@RequestMapping(path = "add", method = RequestMethod.GET)
	public String add(@RequestParam(defaultValue = "0") int cpId, Model model) {
		// A cpId of 0, the default, means a new entry, so nothing is loaded and the form gets no
		// "cpAudit" attribute.
		if (cpId != 0) {
			CpAuditExtend cpAuditExtend = auditSettingService.getCpAudit(cpId);
			model.addAttribute("cpAudit", cpAuditExtend);
		}
		// The form's choices come straight from the enum values, so adding an enum constant adds
		// an option.
		model.addAttribute("cps", EnumPartnerBookType.values());
		model.addAttribute("auditMode", EnumAuditMode.values());
		return "/manage/audit/cpsetting/add";
	}
}
