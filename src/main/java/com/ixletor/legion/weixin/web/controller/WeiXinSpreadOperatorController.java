/*
 * Configures recharge promotion schemes. Each scheme groups WeChat platform accounts, linked
 * through WeiXinRechargeAssociate rows, and a set of recharge operator entries, each holding an
 * operator, an amount and a compare type. The index shows schemes five per page with their
 * accounts and operator entries attached; most write handlers redirect back to the index or to the
 * per-scheme entry list. Creating a scheme chains into the add-operator form. The account
 * selection pages offer only accounts not yet linked to any scheme.
 */
package com.ixletor.legion.weixin.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IOperatorService;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.attribute.EnumCompareType;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.weixin.entity.WeiXinAccountScheme;
import com.ixletor.legion.weixin.entity.WeiXinRechargeAssociate;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccountsCategory;
import com.ixletor.legion.weixin.entity.WeiXinSpreadOperator;
import com.ixletor.legion.weixin.service.IWeiXinSpreadAccountsService;
import com.ixletor.legion.weixin.service.IWeiXinSpreadOperatorService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 充值推广操作员配置
 */
@Controller
@RequestMapping("/manage/weixin/operator")
public class WeiXinSpreadOperatorController extends WingsBaseController {
	
	ObjectMapper objectMapper = new ObjectMapper();
	@Resource
	private IWeiXinSpreadOperatorService weiXinSpreadOperatorService;
	@Resource
	private IOperatorService operatorService;
	@Resource
	private IWeiXinSpreadAccountsService weiXinSpreadAccountsService;
	/**
	 * Builds the index. Accounts are fetched with category "0" and Integer.MAX_VALUE as the size,
	 * schemes come five per page, and association rows come two per page, filtered by schemeId and
	 * spreadId (0 when absent, passed as-is to the service). pageNum drives both the scheme page
	 * and the association page.
	 */
	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String listOperators(HttpServletRequest request, Model model,@RequestParam(required = false, defaultValue = "0") int schemeId,@RequestParam(required = false, defaultValue = "0") int spreadId,@RequestParam(required = false, defaultValue = "1") int pageNum){
		//获取所有的平台号
		List<WeiXinSpreadAccounts> weiXinAccounts = weiXinSpreadAccountsService.getWeiXinAccounts(1,Integer.MAX_VALUE,"0");
		//获取平台号分配方案
		ResultFilter<WeiXinAccountScheme> schemeRf = weiXinSpreadOperatorService.getWeiXinAccountScheme(5, pageNum);
		// Attaches each scheme's linked accounts and operator entries to the scheme object itself,
		// with two service calls per scheme, so the view reads them through schemeRf.
		for(WeiXinAccountScheme as:schemeRf.getItems()){
			//微信平台号信息
			List<WeiXinSpreadAccounts> list=weiXinSpreadOperatorService.getWeiXinSpreadAccounts(as.getId());
			as.setAccountsList(list);
			
			//充值操作员
			List<WeiXinSpreadOperator> optsList=weiXinSpreadOperatorService.getWeiXinSpreadOperatorsBySchemeId(as.getId());
			as.setOptsList(optsList);
		}
		//平台号与方案的关联记录
		ResultFilter<WeiXinRechargeAssociate> associateRF=weiXinSpreadOperatorService.getWeiXinRechargeAssociate(schemeId, spreadId, 2, pageNum);
		
		//获取所有操作员
		ResultFilter<Operator> operators = operatorService.listAllOperators(Integer.MAX_VALUE, 1);
		model.addAttribute("operators", operators);
        model.addAttribute("weiXinAccounts", weiXinAccounts);
        model.addAttribute("schemeId", schemeId);
        model.addAttribute("spreadId", spreadId);
        model.addAttribute("associateRF", associateRF);
		model.addAttribute("schemeRf", schemeRf);
		return "/manage/weixin/operator/operator_list";
	}
	
	/**
	 * Shows the operator entries of one scheme. operatorId defaults to 2 and is only echoed to the
	 * view.
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String listSchemes(HttpServletRequest request, Model model,@RequestParam(required=false,defaultValue="0") int schemeId,@RequestParam(required=false,defaultValue="1") int pageNum,@RequestParam(required=false,defaultValue="2") int operatorId){
		//通过方案Id获得该方案的所有充值操作员
		List<WeiXinSpreadOperator> operatorList=weiXinSpreadOperatorService.getWeiXinSpreadOperatorsBySchemeId(schemeId);
		//获取所有操作员
		ResultFilter<Operator> operators = operatorService.listAllOperators(Integer.MAX_VALUE, 1);
		model.addAttribute("operators", operators);
		model.addAttribute("schemeId", schemeId);
		model.addAttribute("operatorList", operatorList);
		model.addAttribute("operatorId", operatorId);
		return "/manage/weixin/operator/scheme_list";
	}
	
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String addScheme(HttpServletRequest request, Model model){
		return "/manage/weixin/operator/scheme_add";
	}

	
	/**
	 * Creates a scheme, then moves to the add-operator form, whose GET handler requires schemeId
	 * and operatorId. Both are put in the model for the redirect, with operatorId fixed at 2.
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST)
    public String addScheme(HttpServletRequest request, Model model,String schemeName) {
		//添加一个方案，返回方案ID
		WeiXinAccountScheme wxas=weiXinSpreadOperatorService.addWeiXinAccountScheme(schemeName);
		model.addAttribute("schemeId", wxas.getId());
		model.addAttribute("operatorId",2);
        return "redirect:/manage/weixin/operator/addOperator";
    }
	
	
	@RequestMapping(value = "/edit", method = RequestMethod.GET)
	public String editSpreadPlan(HttpServletRequest request, Model model,int schemeId) {
		WeiXinAccountScheme wxa=weiXinSpreadOperatorService.getWeiXinAccountScheme(schemeId);
		model.addAttribute("wxa", wxa);
		return "/manage/weixin/operator/edit_scheme";
	}
	
	/**
	 * Renames a scheme and answers the service's boolean as the response body. schemeId must name
	 * an existing scheme, because the loaded object is used without a check.
	 */
	@RequestMapping(value = "/edit", method = RequestMethod.POST)
	@ResponseBody
	public Object editSpreadPlan(HttpServletRequest request, Model model,int schemeId,String schemeName) {
		WeiXinAccountScheme wxa=weiXinSpreadOperatorService.getWeiXinAccountScheme(schemeId);
		wxa.setSchemeName(schemeName);
		boolean updateWeiXinAccountScheme=weiXinSpreadOperatorService.updateWeiXinAccountScheme(wxa);
		return updateWeiXinAccountScheme;
	}
	
	
	/**
	 * Renders the add-operator form for a scheme, offering every operator and all EnumCompareType
	 * values as choices for temp.
	 */
	@RequestMapping(value = "/addOperator", method = RequestMethod.GET)
	public String addOperators(HttpServletRequest request, Model model,int schemeId,int operatorId) {
		model.addAttribute("schemeId",schemeId);
		ResultFilter<Operator> operators = operatorService.listAllOperators(Integer.MAX_VALUE,1);
		System.out.println("operators"+operators.getTotalCount());
		if(null!=operators){
			for(Operator op:operators.getItems()){
				System.out.println(op.getBankName());
			}
		}
		model.addAttribute("operators", operators.getItems());
		model.addAttribute("temps", EnumCompareType.values());
		model.addAttribute("operatorId", operatorId);
		return "/manage/weixin/operator/operator_add";
    }
	
	/**
	 * Adds an operator entry to the scheme with the given amount and compare type (temp defaults
	 * to 1), then redirects to that scheme's entry list.
	 */
	@RequestMapping(value = "/addOperator", method = RequestMethod.POST)
	public String addOperators(HttpServletRequest request, Model model,int operatorId,int schemeId,int money,@RequestParam(required=false,defaultValue="1") int temp) {
		//添加充值操作员
		WeiXinSpreadOperator addWeiXinSpreadOperator = weiXinSpreadOperatorService.addWeiXinSpreadOperator(schemeId, operatorId, money, temp);
		model.addAttribute("addWeiXinSpreadOperator", addWeiXinSpreadOperator);
		model.addAttribute("schemeId",schemeId);
		model.addAttribute("operatorId",operatorId);
		return "redirect:/manage/weixin/operator/list";
	}
	
	
	
	/**
	 * Deletes the scheme with this id, then returns to the index.
	 */
	@RequestMapping(value = "/dele", method = RequestMethod.GET)
	public String deleteOperators(HttpServletRequest request, Model model,int id){
		//删除一个方案
		weiXinSpreadOperatorService.deleteWeiXinAccountScheme(id);
		return "redirect:/manage/weixin/operator/index";
	}
	
	
	/**
	 * Offers only accounts not yet linked to any scheme. Linked accounts are collected first and
	 * then removed, so with accounts 1, 2, 3 and linked ids [2] the form lists 1 and 3. A null id
	 * list leaves every account on offer.
	 */
	@RequestMapping(value = "/addAccounts", method = RequestMethod.GET)
	public String addAccounts(HttpServletRequest request, Model model,int schemeId){
		//获取所有的平台号
		List<WeiXinSpreadAccounts> weiXinAccounts = weiXinSpreadAccountsService.getWeiXinAccounts(1,Integer.MAX_VALUE,"0");
		//获取所有的平台分类
		List<WeiXinSpreadAccountsCategory> categoryList = weiXinSpreadAccountsService.getAllAccountsCategorys();
		model.addAttribute("categoryList", categoryList);
		//排除已经关联的平台号
		List<WeiXinSpreadAccounts> weiXinAccounts1=new ArrayList<WeiXinSpreadAccounts>(); 
		List<Integer> list=weiXinSpreadOperatorService.getWeiXinSpreadAccounts();
		if(null!=list){
			for(WeiXinSpreadAccounts account:weiXinAccounts){
				if(list.contains(account.getId())){
					weiXinAccounts1.add(account);
				}
			}
			weiXinAccounts.removeAll(weiXinAccounts1);
		}
		model.addAttribute("weiXinAccounts", weiXinAccounts);
		
		model.addAttribute("schemeId", schemeId);
		return "/manage/weixin/operator/accounts_add";
	}
	
	/**
	 * Links each checked account to the scheme, one association per array entry. A missing or
	 * empty spreadId adds nothing.
	 */
	@RequestMapping(value = "/addAccounts", method = RequestMethod.POST)
	public String addAccounts(HttpServletRequest request, Model model,int schemeId,int[] spreadId){
		if(null!=spreadId&&spreadId.length>0){
			for(int i=0;i<spreadId.length;i++){
				//添加一条平台号分配方案的关联
				weiXinSpreadOperatorService.addWeiXinRechargeAssociate(spreadId[i], schemeId);
			}
		}
		return "redirect:/manage/weixin/operator/index";
	}
	
	
	/**
	 * Lists the accounts currently linked to the scheme, so the form can show which ones to keep.
	 */
	@RequestMapping(value = "/editAccounts", method = RequestMethod.GET)
	public String editAccounts(HttpServletRequest request, Model model,int schemeId) {
		List<WeiXinSpreadAccounts> list=weiXinSpreadOperatorService.getWeiXinSpreadAccounts(schemeId);
		model.addAttribute("list", list);
		model.addAttribute("schemeId", schemeId);
		return "/manage/weixin/operator/accounts_edit";
	}
	
	/**
	 * Only unlinks. The ids linked now minus the ids still checked are deleted, so with linked [1,
	 * 2, 3] and checked [2], the associations of 1 and 3 are removed, and a checked id that was
	 * not linked is not added. When no box is checked, spreadId is null and every link of the
	 * scheme is removed.
	 */
	@RequestMapping(value = "/editAccounts", method = RequestMethod.POST)
	public String editAccounts(HttpServletRequest request, Model model,int schemeId,int[] spreadId) {
		List<WeiXinSpreadAccounts> list=weiXinSpreadOperatorService.getWeiXinSpreadAccounts(schemeId);
		List<Integer> list2=new ArrayList<Integer>();
		if(!list.isEmpty()){
			for(WeiXinSpreadAccounts wx:list){
				list2.add(wx.getId());
			}
		}
		List<Integer> list1=new ArrayList<Integer>();
		if(spreadId!=null){
			for(int i=0;i<spreadId.length;i++){
				list1.add(spreadId[i]);
			}
		}
		//删除未再选中的平台号关联
		list2.removeAll(list1);
		if(!list2.isEmpty()){
			for(int i=0;i<list2.size();i++){
				// Each id being removed must still have an association row with this scheme, since
				// the row's id is read directly.
				WeiXinRechargeAssociate wxra=weiXinSpreadOperatorService.getWeiXinRechargeAssociate(list2.get(i), schemeId);
				weiXinSpreadOperatorService.deleteWeiXinRechargeAssociate(wxra.getId());
			}
		}
		return "redirect:/manage/weixin/operator/index";
	}
	
	/**
	 * Deletes one operator entry by id, then returns to the entry list of schemeId.
	 */
	@RequestMapping(value = "/deleScheme", method = RequestMethod.GET)
	public String deleteScheme(HttpServletRequest request, Model model,int id,int schemeId) {
		//删除一条充值操作员记录
		 weiXinSpreadOperatorService.deleteWeiXinSpreadOperator(id);
		 model.addAttribute("schemeId",schemeId);
		 return "redirect:/manage/weixin/operator/list";
    }
	
	
	
	/**
	 * Here operatorId is the id of the operator entry to edit, not of an operator; it is passed
	 * back to the form as id.
	 */
	@RequestMapping(value = "/editOperator", method = RequestMethod.GET)
	public String editOperators(HttpServletRequest request, Model model,int operatorId) {
		WeiXinSpreadOperator wxso=weiXinSpreadOperatorService.getWeiXinSpreadOperator(operatorId);
		ResultFilter<Operator> operators = operatorService.listAllOperators(Integer.MAX_VALUE,1);
		model.addAttribute("operators", operators);
		model.addAttribute("wxso", wxso);
		model.addAttribute("id",operatorId);
		model.addAttribute("temps", EnumCompareType.values());
		return "/manage/weixin/operator/scheme_edit";
	}
	
	/**
	 * id picks the entry and operatorId is the newly chosen operator. Money, operator and temp are
	 * overwritten, and the redirect goes to the list of the entry's own scheme.
	 */
	@RequestMapping(value = "/editOperator", method = RequestMethod.POST)
	public String editOperators(HttpServletRequest request, Model model,int operatorId,double money,int id,@RequestParam(required=false,defaultValue="1") int temp) {
		WeiXinSpreadOperator wxso=weiXinSpreadOperatorService.getWeiXinSpreadOperator(id);
		wxso.setMoney(money);
		wxso.setOperatorId(operatorId);
		wxso.setTemp(temp);
		weiXinSpreadOperatorService.updateWeiXinSpreadOperator(wxso);
		model.addAttribute("operatorId",operatorId);
		model.addAttribute("schemeId", wxso.getSchemeId());
		return "redirect:/manage/weixin/operator/list";
	}
	
	/**
	 * Returns, as the response body, the accounts of categoryId that are not linked to any scheme.
	 * A category with no accounts falls back to all accounts (category "0"), and the same
	 * exclusion as the add-accounts form is then applied.
	 */
	@RequestMapping(value = "/ajax/getAccounts", method = RequestMethod.GET)
	@ResponseBody
	public Object getAccounts(HttpServletRequest request, Model model,int categoryId){
		List<WeiXinSpreadAccounts> weiXinAccounts=new ArrayList<WeiXinSpreadAccounts>(); 
		List<Integer> list1=weiXinSpreadOperatorService.getWeiXinSpreadAccounts();
		List<WeiXinSpreadAccounts> list = weiXinSpreadAccountsService.getWeiXinAccounts(1,Integer.MAX_VALUE,categoryId+"");
		if(null==list || list.isEmpty()){
			list = weiXinSpreadAccountsService.getWeiXinAccounts(1,Integer.MAX_VALUE,"0");
		}
		if(null!=list1){
			for(WeiXinSpreadAccounts account:list){
				if(list1.contains(account.getId())){
					weiXinAccounts.add(account);
				}
			}
			list.removeAll(weiXinAccounts);
		}
		System.out.println("list"+list.size());
		return list;
	}
	

}
