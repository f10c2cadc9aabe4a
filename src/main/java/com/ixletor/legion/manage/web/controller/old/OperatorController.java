/*
 * Admin CRUD pages for payment operators: a paged list with each operator's cooperator attached,
 * one shared edit template used for both add and edit, and actions to add, edit, delete and reuse
 * an operator. Every change action redirects to the list so it is reloaded from the service. Type
 * and site type travel as bytes and are mapped to their enums before being passed to the service.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumOperatorSiteType;
import com.ixletor.legion.enums.EnumOperatorType;
import com.ixletor.legion.money.entity.Operator;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage")
public class OperatorController extends WingsBaseController{

	@RequestMapping(value="/operator/list",method=RequestMethod.GET)
	public String operatorList(@RequestParam(required=false,defaultValue="1") int page,HttpServletRequest request,Model m){
		UserVOOld user = getUserVO(request);
		// A user id of 0 gets the 503 error page instead of the list.
		if(user.getId()==0){
			return "/error/503";
		}
		// Operators are listed 100 per page, and each one gets its cooperator loaded with one
		// lookup per row.
		ResultFilter<Operator> orf = operatorService.listAllOperators(100, page);
		for(Operator o : orf.getItems()){
			o.setCooperator(operatorService.getCooperator(o.getCooperatorId()));
		}
		m.addAttribute("orf", orf);
		return "/manage/operator/list";
	}
	
	@RequestMapping(value="/operator/add",method=RequestMethod.GET)
	public String operatorAddPage(Model m){
		// Each operator type is exposed under its enum name with its value, so the template can
		// compare against named constants.
		for (EnumOperatorType t : EnumOperatorType.values()) {
			m.addAttribute(t.name(), t.getValue());
		}
		// All cooperators are loaded as one page so the form can offer every one.
		m.addAttribute("cooperators", operatorService.listAllCooperator(Integer.MAX_VALUE, 1));
		m.addAttribute("ess", EnumOperatorType.values());
		m.addAttribute("eost", EnumOperatorSiteType.values());
		// An empty Operator lets the shared edit template render the add form with blank fields.
		m.addAttribute("operator", new Operator());
		return "/manage/operator/edit";
	}
	
	@RequestMapping(value="/operator/add",method=RequestMethod.POST)
	public String operatorAddPage(int cooperatorId,String bankName,String bank,String logoUrl,int ratio,byte type,byte siteType,Model m){
		// Missing text fields become empty strings and all are trimmed before being stored.
		bankName = bankName==null?"":bankName.trim();
		bank = bank==null?"":bank.trim();
		logoUrl = logoUrl==null?"":logoUrl.trim();
		operatorService.addOperator(cooperatorId, bankName, bank, logoUrl, ratio, EnumOperatorType.getEnum(type), EnumOperatorSiteType.getEnum(siteType));
		return "redirect:/manage/operator/list";
	}
	
	@RequestMapping(value="/operator/{id}/edit",method=RequestMethod.GET)
	public String operatorEditPage(@PathVariable int id, Model m){
		for (EnumOperatorType t : EnumOperatorType.values()) {
			m.addAttribute(t.name(), t.getValue());
		}
		m.addAttribute("ess", EnumOperatorType.values());
		m.addAttribute("eost", EnumOperatorSiteType.values());
		Operator operator = operatorService.getOperator(id);
		// The cooperator is attached so the edit form can show the operator's current cooperator.
		operator.setCooperator(operatorService.getCooperator(operator.getCooperatorId()));
		m.addAttribute("operator", operator);
		return "/manage/operator/edit";
	}
	
	@RequestMapping(value="/operator/{id}/edit",method=RequestMethod.POST)
	public String editoperator(@PathVariable int id,String bankName,String bank,String logoUrl,int ratio,byte type,byte siteType,Model m){
		// Same normalisation as on add: null becomes an empty string and values are trimmed.
		bankName = bankName==null?"":bankName.trim();
		bank = bank==null?"":bank.trim();
		logoUrl = logoUrl==null?"":logoUrl.trim();
		operatorService.editOperator(id, bankName, bank, logoUrl, ratio, EnumOperatorType.getEnum(type),EnumOperatorSiteType.getEnum(siteType));
		return "redirect:/manage/operator/list";
	}
	
	@RequestMapping(value="/operator/{id}/del",method=RequestMethod.GET)
	public String operatorDelPage(@PathVariable int id,Model m){
		// Deletion is handled entirely by the service and the browser is sent back to the list.
		operatorService.delOperator(id);
		return "redirect:/manage/operator/list";
	}
	@RequestMapping(value="/operator/{id}/reuse",method=RequestMethod.GET)
	public String operatoReusePage(@PathVariable int id,Model m){
		// Reverses a deletion through the service, then returns to the list.
		operatorService.reuseOperator(id);
		return "redirect:/manage/operator/list";
	}
	
}
