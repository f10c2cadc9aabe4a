/*
 * Back-office review of WeChat promotion applications for two object types, spread plans and
 * spread accounts. Each application's objectIt holds the object id times 10000 plus a type code:
 * for example, 1230076 gives id 123 through /10000 and code 76 through %10000. The list endpoints
 * load a page of applications, attach staff plus either the account and its category or the plan
 * and its related records, then choose a view by type and review stage. The inspect endpoint
 * splits comma-separated ids, checks the stage against the type, and calls optionApply to step
 * each application's status forward or back and log the change. It then deletes plans or accounts
 * rejected at the first stage and confirms those that pass the final stage.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.weixin.EnumWeixinInspectStatus;
import com.ixletor.legion.enums.weixin.EnumWeixinSpreadPlanStatus;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccountsCategory;
import com.ixletor.legion.weixin.entity.WeiXinSpreadApplyLog;
import com.ixletor.legion.weixin.entity.WeixinSpreadApply;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;
import com.ixletor.legion.weixin.service.IWeiXinSpreadAccountsService;
import com.ixletor.legion.weixin.service.IWeiXinSpreadApplyService;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage/weixinspreadapply")
public class WeiXinSpreadApplyController extends WingsBaseController {

	@Resource
	private IWeiXinSpreadApplyService weiXinSpreadApply;
	@Resource
	private IUserService userService;
	@Resource
	private IWeixinSpreadService weixinSpreadService;
	@Resource
	private IWeiXinSpreadAccountsService weiXinSpreadAccountsService;

	/**
	 * list微信推广申请：推广方案/推广账号
	 * 
	 * @param type
	 * @param group
	 * @param createTimeBegin
	 * @param createTimeEnd
	 * @param pageSize
	 * @param page
	 * @param model
	 * @param request
	 * @param httpResponse
	 * @return
	 */
	@RequestMapping(value = "/apply/list/{type}/{group}")
	public Object listWeiXinSpreadApply(@PathVariable byte type,
			@PathVariable byte group,
			@RequestParam(required = false, defaultValue = "") String createTimeBegin,
			@RequestParam(required = false, defaultValue = "") String createTimeEnd,
			@RequestParam(required = false, defaultValue = "500") int pageSize,
			@RequestParam(required = false, defaultValue = "1") int page,
			Model model, HttpServletRequest request,
			HttpServletResponse httpResponse) {

		// The page is filtered by object type, creation-time range and review stage (group).
		ResultFilter<WeixinSpreadApply> result = weiXinSpreadApply
				.listSpreadWeixinSpreadApplyChange(type, createTimeBegin,
						createTimeEnd, group, pageSize, page);

		// Only plan pages add to this total, so account pages always render a count of 0.
		int count = 0;
		if (result.getItems().size() > 0) {
			for (WeixinSpreadApply ws : result.getItems()) {
				// The staff shown is the reviewer recorded as the application's editor.
				ws.setStaff(userService.getUserStaff(ws.getEditorId()));
				if (type == EnumObjectType.WEIXIN_SPREAD_ACCOUNTS
						.getValue()) {
					// The cast applies before the division, so this is the account id part of
					// objectIt with the type code dropped.
					WeiXinSpreadAccounts account = weiXinSpreadAccountsService
							.getAccount((int) ws.getObjectIt() / 10000);

					String categoryId = account.getCategoryId();
					// The category is attached only for a non-empty id; a non-numeric id makes
					// Integer.valueOf throw.
					if (categoryId != null && !categoryId.equals("")) {
						WeiXinSpreadAccountsCategory category = weiXinSpreadAccountsService
								.getAccountsCategory(Integer
										.valueOf(categoryId));
						account.setCategory(category);
					}
					ws.setAccounts(account);
				}
				if (type == EnumObjectType.WEIXIN_SPREAD_PLAN.getValue()) {
					// The quotient is turned into a string and parsed back, which yields the same
					// int plan id.
					WeixinSpreadPlan plan = weixinSpreadService
							.getSpreadPlan(Integer.valueOf(ws.getObjectIt()
									/ 10000 + ""));
					// count is the sum of the plan prices on the current page only, not across all
					// pages.
					count = count + plan.getPrice();
					plan.setPartner(weixinSpreadService.getSpreadParter(plan
							.getPartnerId()));
					plan.setBook(bookService.getBook(plan.getBookId()));
					plan.setStaff(userService.getUserStaff(plan
							.getOperatorId()));
					plan.setSpreadAccounts(weiXinSpreadAccountsService
							.getAccount(plan.getSpreadId()));
					ws.setPlan(plan);
				}
			}
		}

		model.addAttribute("count", count);
		model.addAttribute("result", result);

		// Accounts have views for stages 2 and 3, and plans for stages 2, 3 and 4; any other
		// combination falls through to the 404 value.
		if (type == EnumObjectType.WEIXIN_SPREAD_ACCOUNTS.getValue()) {
			switch (group) {
			case 2:
				return "/manage/weixin/spreader_option/list_accounts_fir";
			case 3:
				return "/manage/weixin/spreader_option/list_accounts_thr";
			}
		}
		if (type == EnumObjectType.WEIXIN_SPREAD_PLAN.getValue()) {
			switch (group) {
			case 2:
				return "/manage/weixin/spreader_option/list_plan_fir";
			case 3:
				return "/manage/weixin/spreader_option/list_plan_sec";
			case 4:
				return "/manage/weixin/spreader_option/list_plan_thr";
			}
		}
		return EnumErrorCode.ERROR_404.getValue();
	}

	/**
	 * 查询微信广告申请log列表
	 * 
	 * @param pageSize
	 * @param page
	 * @param model
	 * @param request
	 * @param httpResponse
	 * @return
	 */
	@RequestMapping(value = "/applylog/list")
	public Object listWeiXinSpreadApplyLog(
			@RequestParam(required = false, defaultValue = "100") int pageSize,
			@RequestParam(required = false, defaultValue = "1") int page,
			Model model, HttpServletRequest request,
			HttpServletResponse httpResponse) {

		weiXinSpreadApply.listSpreadWeiXinSpreadApplyLog(pageSize, page);
		return "";
	}

	/**
	 * 审核微信广告申请
	 * 
	 * @param status
	 *            //审核操作：0 推进，-1 回退
	 * @param group
	 *            //审核阶段
	 * @param ids
	 *            //审核的申请对象id，多个以逗号分隔
	 * @return
	 */
	@RequestMapping(value = "/apply/{group}/inspect")
	public Object addWeiXinSpreadApply(
			@RequestParam(required = true) byte status,
			@PathVariable byte group,@RequestParam(required = true) String ids, Model model,
			HttpServletRequest request, HttpServletResponse httpResponse) {
		// A logged-in user is required because optionApply records that user's id as the log's
		// editor.
		UserVOOld vo = getUserVO(request);
		if (vo == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		if (StringUtil.strNull(ids)) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		
		// A single id is wrapped in a one-element array, so both branches below can read st[0].
		String[]  st = null;
		if(ids.contains(",")) {
			st = ids.split(",");
		}else{
			st = new String[1];
			st[0] = ids;
		}
		if(st==null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		WeixinSpreadApply apply = null;
		
		// The type is taken from the first id alone, so every id in a batch is handled as that
		// type: remainder 76 selects 76, and any other remainder selects 74.
		int ii  = Integer.valueOf(st[0]);
		int i = ii%10000;
		int type = i == 76 ? 76:74;//所审核类型
		
		// Plans may be reviewed at stages from FIR_INSPECT to THR_INSPECT, and accounts only from
		// FIR_INSPECT to SEC_INSPECT; the two checks enforce these ranges.
		if (type == EnumObjectType.WEIXIN_SPREAD_PLAN.getValue()
				&& (group > EnumWeixinInspectStatus.THR_INSPECT.getValue() || group < EnumWeixinInspectStatus.FIR_INSPECT
						.getValue())) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		if (type == EnumObjectType.WEIXIN_SPREAD_ACCOUNTS.getValue()
				&& (group > EnumWeixinInspectStatus.SEC_INSPECT.getValue() || group < EnumWeixinInspectStatus.FIR_INSPECT
						.getValue())) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		WeixinSpreadPlan plan = null;
		// With more than one id, each entry is looked up as a plan only when the derived type is
		// a plan. A missing plan, or one with status -1, returns 404 at once. Entries handled
		// earlier in the loop stay updated.
		if(st.length>1) {
			for(String planId:st){		
				
				if(type == EnumObjectType.WEIXIN_SPREAD_PLAN.getValue()) {
				// plan stays null when the type is not a plan, so the status changes below then
				// apply only to the application.
				plan = weixinSpreadService.getSpreadPlan(Integer.valueOf(planId)/10000);
				if(plan==null||plan.getStatus()==-1) {
					return EnumErrorCode.ERROR_404.getValue();
				}
				}
                // Applications are looked up by the full encoded value, not by the divided object
                // id.
                apply= weiXinSpreadApply.getWeixinSpreadApplyByObjectIt(Integer.valueOf(planId));
				if(apply==null) {
					return EnumErrorCode.ERROR_404.getValue();
				}
				// In this batch branch only plans are updated afterwards; account records keep
				// their status.
				WeixinSpreadApply apply2 = optionApply(apply,type,group,vo,status);
				//最终审核通过
				if(plan!=null&&group== EnumWeixinInspectStatus.THR_INSPECT.getValue()&&apply2.getStatus()==EnumWeixinInspectStatus.PASS.getValue()){
					//更改方案状态为确认状态					
					plan.setStatus((byte)EnumWeixinSpreadPlanStatus.CONFIRM.getValue());
				}
                //初次审核不通过	
				if(plan!=null&&group==EnumWeixinInspectStatus.FIR_INSPECT.getValue()&&apply2.getStatus()==EnumWeixinInspectStatus.REJECT.getValue()){
					//更改状态为删除状态
					plan.setStatus((byte)EnumWeixinSpreadPlanStatus.DELETE.getValue());
				}
				// The plan is saved on every pass, even when neither status change above applied.
				if(plan!=null) {
					weixinSpreadService.updatePlan(plan);
				}
			}
		}else{
			// For a single id, the account or plan record is loaded only after the application's
			// outcome is known.
			apply = weiXinSpreadApply.getWeixinSpreadApplyByObjectIt(Integer.valueOf(st[0]));
			if(apply==null) {
				return EnumErrorCode.ERROR_404.getValue();
			}
			// An account application that is already rejected cannot be pushed forward again.
			if(apply.getStatus()==EnumWeixinInspectStatus.REJECT.getValue()&&type==EnumObjectType.WEIXIN_SPREAD_ACCOUNTS.getValue()&&status==0){
				return EnumErrorCode.ERROR_404.getValue();
			}
			// optionApply returns the same object it was given, so apply and apply2 already hold
			// the new persisted status.
			WeixinSpreadApply apply2 = optionApply(apply, type, group, vo,status);
			//审核不通过	
			if(apply2.getStatus()==EnumWeixinInspectStatus.REJECT.getValue()){
				//更改账号为删除状态
				if(type == EnumObjectType.WEIXIN_SPREAD_ACCOUNTS.getValue()&&group==EnumWeixinInspectStatus.FIR_INSPECT.getValue()) {//初次审核
					// If the account is missing, the application has already been updated and
					// logged before 404 is returned.
					WeiXinSpreadAccounts account = weiXinSpreadAccountsService
							.getAccount((int) apply.getObjectIt() / 10000);
					if (account == null) {
						return EnumErrorCode.ERROR_404.getValue();
					}
					account.setStatus((int)EnumWeixinSpreadPlanStatus.DELETE.getValue());
					weiXinSpreadAccountsService.updateAccount(account);
				}
				//更改状态为删除状态
				if(type==EnumObjectType.WEIXIN_SPREAD_PLAN.getValue()&&group==EnumWeixinInspectStatus.FIR_INSPECT.getValue()){//初次审核
					// The plan id is recovered from objectIt in the same way as in the list views.
					plan = weixinSpreadService.getSpreadPlan(Integer.valueOf(apply.getObjectIt()+"")/10000);
					if(plan==null) {
						return EnumErrorCode.ERROR_404.getValue();
					}
					plan.setStatus((byte)EnumWeixinSpreadPlanStatus.DELETE.getValue());
					
					weixinSpreadService.updatePlan(plan);
				}
			}
			//最终审核通过，更改状态和plan的状态 一致
			if(apply2.getStatus()==EnumWeixinInspectStatus.PASS.getValue()){
				//推广账号审核通过，更改账号为确认状态
				if(type == EnumObjectType.WEIXIN_SPREAD_ACCOUNTS.getValue()&&group==EnumWeixinInspectStatus.SEC_INSPECT.getValue()){//二次审核
					// Accounts are confirmed at SEC_INSPECT, because that is their final stage.
					WeiXinSpreadAccounts account = weiXinSpreadAccountsService
							.getAccount((int) apply.getObjectIt() / 10000);
					if (account == null) {
						return EnumErrorCode.ERROR_404.getValue();
					}
					account.setStatus(EnumWeixinSpreadPlanStatus.CONFIRM.getValue());
					weiXinSpreadAccountsService.updateAccount(account);
				}
				if(type==EnumObjectType.WEIXIN_SPREAD_PLAN.getValue()&&group==EnumWeixinInspectStatus.THR_INSPECT.getValue()){//终审
					plan = weixinSpreadService.getSpreadPlan(Integer.valueOf(apply.getObjectIt()+"")/10000);
					if(plan==null) {
						return EnumErrorCode.ERROR_404.getValue();
					}
					plan.setStatus((byte)EnumWeixinSpreadPlanStatus.CONFIRM.getValue());
					weixinSpreadService.updatePlan(plan);
				}
			}
		}
		// On success, the browser is redirected to the list view for the same type and stage.
		return "redirect:/manage/weixinspreadapply/apply/list/" + type + "/"
				+ group;
	}
	/**
	 * 按审核操作更新申请状态，并记录审核log
	 * 
	 * @param apply
	 * @param type
	 * @param group
	 * @param vo
	 * @param status
	 * @return
	 */
	private WeixinSpreadApply optionApply(WeixinSpreadApply apply,int type,byte group,UserVOOld vo,byte status) {
		// Any status other than 0 or -1 leaves the application unchanged and writes no log.
		if(status==0) {
			// The status is captured before it is changed, so the log records the transition from
			// this value to the new one.
			byte sourceStatus = apply.getStatus();
			// At their final stage, accounts jump straight to PASS instead of moving one step. For
			// example, another application at status 2 advances to 3.
			if (type == EnumObjectType.WEIXIN_SPREAD_ACCOUNTS.getValue()&&group==EnumWeixinInspectStatus.SEC_INSPECT.getValue()) {
				apply.setStatus((byte)EnumWeixinInspectStatus.PASS.getValue());
			}else{
				apply.setStatus((byte) (apply.getStatus() + 1));
			}
			// The application is persisted before its log entry is written.
			weiXinSpreadApply.updateWeixinSpreadApply(apply);
			
			WeiXinSpreadApplyLog log = new WeiXinSpreadApplyLog();
			log.setApplyId(apply.getId() + "");
			log.setCreateTime(new Date());
			log.setEditorId(vo.getId());
			log.setSourceStatus(sourceStatus);
			
			// For type 76 at stage 3, the log records PASS as the target even if the stored status
			// is just the previous value plus one.
			if(type==76){
				if(group==3){
					log.setTargetStatus((byte)EnumWeixinInspectStatus.PASS.getValue());
				}else{
					log.setTargetStatus(apply.getStatus());
					
				}
			
			}else{
			log.setTargetStatus(apply.getStatus());
			}
			weiXinSpreadApply.addWeiXinSpreadApplyLog(log);
		}
		if(status==-1) {
			byte sourceStatus = apply.getStatus();
			// Moving back is a plain decrement, for example from 3 to 2, with no lower bound
			// checked.
			apply.setStatus((byte) (apply.getStatus() - 1));
			weiXinSpreadApply.updateWeixinSpreadApply(apply);
			
			WeiXinSpreadApplyLog log = new WeiXinSpreadApplyLog();
			log.setApplyId(apply.getId() + "");
			log.setCreateTime(new Date());
			log.setEditorId(vo.getId());
			log.setSourceStatus(sourceStatus);
			log.setTargetStatus(apply.getStatus());
			weiXinSpreadApply.addWeiXinSpreadApplyLog(log);
		}
		return apply;
	}
	@RequestMapping(value="/applylist/inspect")
	public Object listApplyInspect(
			@RequestParam(required = true) byte type,
			@RequestParam(required = false,defaultValue="0") int objectId,
			@RequestParam(required = false,defaultValue="0") int editorId,
			@RequestParam(required = false, defaultValue = "") String createTimeBegin,
			@RequestParam(required = false, defaultValue = "") String createTimeEnd,
			@RequestParam(required = false,defaultValue="2") byte status,
			@RequestParam(required = false, defaultValue = "500") int pageSize,
			@RequestParam(required = false, defaultValue = "1") int page,
			Model model,HttpServletRequest request,HttpServletResponse httpResponse) {
		
		// Both bounds pass through DateUtil and are reformatted as yyyy-MM-dd before the query.
		// They are then put in the model, so the view shows the bounds that were actually used.
		createTimeBegin = DateUtil.format(DateUtil.getFormateYesterday(createTimeBegin), "yyyy-MM-dd");
		createTimeEnd = DateUtil.format(DateUtil.getFormateToday(createTimeEnd), "yyyy-MM-dd");
		// status defaults to 2 when the request omits it.
		ResultFilter<WeixinSpreadApply> result = weiXinSpreadApply.listSpreadWeixinSpreadApplyChange(type, objectId, editorId, createTimeBegin, 
				createTimeEnd, status, pageSize, page);
		
		if (result.getItems().size() > 0) {
			for (WeixinSpreadApply ws : result.getItems()) {
				ws.setStaff(userService.getUserStaff(ws.getEditorId()));
				if (type == EnumObjectType.WEIXIN_SPREAD_ACCOUNTS
						.getValue()) {
					
					// Unlike the stage list, accounts here are attached without their category.
					ws.setAccounts(weiXinSpreadAccountsService.getAccount((int) ws.getObjectIt() / 10000));
							
				}
				if (type == EnumObjectType.WEIXIN_SPREAD_PLAN.getValue()) {
					// The plan is enriched the same way as in listWeiXinSpreadApply, but no price
					// total is kept here.
					WeixinSpreadPlan plan = weixinSpreadService
							.getSpreadPlan(Integer.valueOf(ws.getObjectIt()
									/ 10000 + ""));
					plan.setPartner(weixinSpreadService.getSpreadParter(plan
							.getPartnerId()));
					plan.setBook(bookService.getBook(plan.getBookId()));
					plan.setStaff(userService.getUserStaff(plan
							.getOperatorId()));
					plan.setSpreadAccounts(weiXinSpreadAccountsService
							.getAccount(plan.getSpreadId()));
					ws.setPlan(plan);
				}
			}
		}
		
		model.addAttribute("status", status);
		model.addAttribute("result", result);
		model.addAttribute("createTimeBegin", createTimeBegin);
		model.addAttribute("createTimeEnd", createTimeEnd);
		return "/manage/weixin/spreader_option/list_inspect";
	}
}
