/*
 * Serves the back-office pages and actions for user work orders and the message threads attached
 * to them. Listing and export query the work order service with the same filters; export asks for
 * every match in one page and turns each row into a display object for Excel. Editing actions load
 * an order by id, change it and save it with a fresh update time. Replying and closing add a
 * message to the order's thread, and a reply also pushes the text to the user's device.
 */
package com.ixletor.legion.manage.web.controller;

import com.alibaba.fastjson.JSON;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.ExportExcel;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.jiguang.JiguangVo;
import com.ixletor.framework.utils.jiguang.PushUtil;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.entity.WorkOrder;
import com.ixletor.legion.manage.entity.vo.WorkOrderVo;
import com.ixletor.legion.manage.service.IWorkOrderService;
import com.ixletor.legion.manage.service.impl.DictionaryService;
import com.ixletor.legion.mobile.android.entity.IphoneMessageV1;
import com.ixletor.legion.mobile.android.entity.UserRegistration;
import com.ixletor.legion.mobile.service.IIphoneMessageService;
import com.ixletor.legion.mobile.service.IUserRegistrationService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage/workorder")
public class WorkOrderController {
	
	@Resource
	private IWorkOrderService workOrderService;
	
	@Resource
	private IIphoneMessageService iphoneMessageService;
	
	@Resource
	private DictionaryService dictionaryService;
	
	@Resource
	private IUserRegistrationService userRegistrationService;
	
	@Resource
	private ISpyMemcachedService memcachedService;
	
	/**
	 * Fixed text that closeOrder adds to the order's thread as its last message.
	 */
	private static final String ENDTIP =  "本次提问已结束，若有问题欢迎再次提问，谢谢您";
	
	/**
	 * 导出工单列表
	 * @param staTime
	 * @param endTime
	 * @param keyword
	 * @param response
	 */
	@RequestMapping(value = "/export")
	public void export(@RequestParam(required = false, defaultValue = "") String staTime,@RequestParam(required = false, defaultValue = "") String endTime,
			@RequestParam(required = false, defaultValue = "") String keyword,@RequestParam(required = false, defaultValue = "0") int id, 
			@RequestParam(required = false, defaultValue = "0") int userId, @RequestParam(required = false, defaultValue = "0") int siteType,
			@RequestParam(required = false, defaultValue = "0") int questionType,@RequestParam(required = false, defaultValue = "-1") int attribute,
			@RequestParam(required = false, defaultValue = "-1") int status,HttpServletResponse response) {
		String tip = "在此条件下没有数据，请核实后再次操作"; 
		
		//导出表头内容
		String[] head = new String[]{"工单ID","用户ID", "系统", "版本", "内容", "问题类型","反馈属性", "是否回复", "建立时间","最后回应时间", "状态"};
		// Integer.MAX_VALUE as page size with page 1 fetches every matching order in a single
		// page; note that pageSize comes before pageNo in this call.
		ResultFilter<WorkOrder> list = workOrderService.getList(id, userId, siteType, questionType, attribute, status, Integer.MAX_VALUE, 1, keyword, staTime, endTime);
		List<WorkOrderVo> result = new ArrayList<WorkOrderVo>();
		// A null or empty result writes nothing to the response here.
		if(list != null && list.getItems() != null && list.getItems().size() > 0) {
			result = toVO(list.getItems());
			tip = ExportExcel.exportExcel("question", head, result, response);
		}
	}
	
	
	/**
	 * 工单列表
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "/list")
	public String list(Model m,@RequestParam(required = false, defaultValue = "") String staTime,@RequestParam(required = false, defaultValue = "") String endTime,
			@RequestParam(required = false, defaultValue = "") String keyword,@RequestParam(required = false, defaultValue = "0") int id,
			@RequestParam(required = false, defaultValue = "0") int userId, @RequestParam(required = false, defaultValue = "0") int siteType,
			@RequestParam(required = false, defaultValue = "0") int questionType,@RequestParam(required = false, defaultValue = "-1") int attribute,
			@RequestParam(required = false, defaultValue = "-1") int status,@RequestParam(required = false, defaultValue = "1") int pageNo,
			@RequestParam(required = false, defaultValue = "50") int pageSize) {
		// Same filters as export, but paged; the defaults give page 1 with 50 rows.
		ResultFilter<WorkOrder> list = workOrderService.getList(id, userId, siteType, questionType, attribute, status, pageSize, pageNo, keyword, staTime, endTime);
		//问题类型
		ResultFilter<Dictionary> questionTypes = dictionaryService.getList("app.question.type", -1, 1, Integer.MAX_VALUE);
		//反馈属性
		ResultFilter<Dictionary> attributes = dictionaryService.getList("app.question.attribute", -1, 1, Integer.MAX_VALUE);
		//提问状态
		ResultFilter<Dictionary> statuss = dictionaryService.getList("app.workorder.status", -1, 1, Integer.MAX_VALUE);
		//来源类型
		ResultFilter<Dictionary> siteTypes = dictionaryService.getList("system.site.type", -1, 1, Integer.MAX_VALUE);
		// Any dictionary lookup may return null; the view then gets null for that option list
		// instead of the request failing here.
		m.addAttribute("questionTypes", questionTypes != null ? questionTypes.getItems() : null);
		m.addAttribute("attributes", attributes != null ? attributes.getItems() : null);
		m.addAttribute("statuss", statuss != null ? statuss.getItems() : null);
		m.addAttribute("siteTypes", siteTypes != null ? siteTypes.getItems() : null);
		// The filter values are passed back to the view along with the result.
		m.addAttribute("list", list);
		m.addAttribute("id", id);
		m.addAttribute("userId", userId);
		m.addAttribute("siteType", siteType);
		m.addAttribute("questionType", questionType);
		m.addAttribute("attribute", attribute);
		m.addAttribute("status", status);
		m.addAttribute("keyword", keyword);
		m.addAttribute("staTime", staTime);
		m.addAttribute("endTime", endTime);
		return "/manage/workorder/list";
	}
	
	/**
	 * 编辑工单
	 * @param m
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/toEdit")
	public String toEdit(Model m,@RequestParam(required = false, defaultValue = "0") Integer id) {
		WorkOrder order = workOrderService.getById(id);
		if (order != null) {
			// Only the first page of 10 messages is loaded; later pages come through pageList,
			// which uses the same helper.
			List<IphoneMessageV1> list = getIMess(order.getId(), 1, 10);
			//问题类型
			ResultFilter<Dictionary> questionTypes = dictionaryService.getList("app.question.type", -1, 1, Integer.MAX_VALUE);
			//反馈属性
			ResultFilter<Dictionary> attributes = dictionaryService.getList("app.question.attribute", -1, 1, Integer.MAX_VALUE);
			String appVersion = "";
			int type = 0;
			// appVersion and type are taken from the first message of that page; with no messages
			// they stay "" and 0.
			if(list != null && list.size() > 0) {
				appVersion = list.get(0).getAppVersion();
				type = list.get(0).getType();
			}
			m.addAttribute("type", type);
			m.addAttribute("appVersion", appVersion);
			m.addAttribute("questionTypes", questionTypes != null ? questionTypes.getItems() : null);
			m.addAttribute("attributes", attributes != null ? attributes.getItems() : null);
			m.addAttribute("list", list);
			m.addAttribute("obj", order);
		}
		// When no order matches the id, the edit view is still returned, but without any of these
		// attributes.
		return "/manage/workorder/edit";
	}
	
	
	/**
	 * 更新问题类型
	 * @param id
	 * @param questionType
	 */
	@ResponseBody
	@RequestMapping(value = "/updateQuestionType")
	public void updateQuestionType(int id, int questionType) {
		WorkOrder order = workOrderService.getById(id);
		if (order != null) {
			order.setQuestionType(questionType);
			order.setUpdateTime(new Date());
			// The order is saved before the message is touched, so a failure in the JSON step
			// still leaves the new type stored on the order.
			workOrderService.updateObj(order);
			// Looks up the message tied to this order and its user with the fixed value 3; if none
			// is found, only the order changes.
			IphoneMessageV1 message = iphoneMessageService.getByProperty(order.getId(), order.getUserId(), 3);
			if(message != null) {
				String content = message.getContent();
				// The message content is parsed as a JSON object; its "checked" key is overwritten
				// with the new question type, and the object is written back with every other key
				// kept.
				Map<String, Object> map = JSON.parseObject(content);
				map.put("checked", order.getQuestionType());
				message.setContent(JSON.toJSONString(map));
				iphoneMessageService.updateMessage(message);
			}
		}
	}
	
	/**
	 * 更新问题属性
	 * @param id
	 * @param attribute
	 */
	@ResponseBody
	@RequestMapping(value = "/updateAttribute")
	public void updateAttribute(int id, int attribute) {
		WorkOrder order = workOrderService.getById(id);
		if (order != null) {
			order.setAttribute(attribute);
			order.setUpdateTime(new Date());
			workOrderService.updateObj(order);
		}
	}
	
	
	/**
	 * 关闭工单
	 */
	@ResponseBody
	@RequestMapping(value = "/closeOrder")
	public void closeOrder(int id, String uuid, String appVersion,
			@RequestParam(required = false, defaultValue = "2") int type,
			@RequestParam(required = false, defaultValue = "5") int showType) {
		WorkOrder order = workOrderService.getById(id);
		// Statuses 2 and 3 are the two closed states (as toVO labels them), so closing an order
		// that is already closed adds no second end message.
		if (order != null && order.getStatus() != 2 && order.getStatus() != 3) {
			// The end message is added before the order is closed; both calls use the id from the
			// request.
			iphoneMessageService.addObj(uuid, ENDTIP, id, appVersion, type, showType);
			workOrderService.closeObj(id);
		}
	}
	
	/**
	 * 分页列表
	 * @param id
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/pageList")
	public Object pageList(int id, int pageNo, int pageSize) {
		// Returns null rather than an empty list when the message service gives no result.
		List<IphoneMessageV1> list = getIMess(id, pageNo, pageSize);
		return list;
	}
	
	
	/**
	 * 获取消息列表
	 * @param questionId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public List<IphoneMessageV1> getIMess(int questionId, int pageNo, int pageSize){
		// The service takes pageSize before pageNo, the reverse of this method's own parameters.
		ResultFilter<IphoneMessageV1> rf = iphoneMessageService.getList(questionId, pageSize, pageNo);
		if(rf != null)
			return rf.getItems();
		return null;
	}
	
	/**
	 * 回复工单消息
	 * @param questionId
	 * @param uuid
	 * @param content
	 */
	@RequestMapping(value = "/addIphoneMessage")
	@ResponseBody
	public void addIphoneMessage(int questionId, String uuid, String content, 
			String appVersion, 
			@RequestParam(required = false, defaultValue = "2") int type,
			@RequestParam(required = false, defaultValue = "1") int pageNo,
			@RequestParam(required = false, defaultValue = "10") int pageSize,
			@RequestParam(required = false, defaultValue = "2") int showType) {
		// uuid must be numeric: Integer.parseInt throws on anything else, before any push or save
		// happens.
		UserRegistration u = userRegistrationService.getByUserRegistration(Integer.parseInt(uuid));
		// When no registration matches, nothing is pushed, but the reply is still saved below if
		// the order exists.
		if(u != null) {
			JiguangVo jiguang = new JiguangVo();
			List<Integer> userIds = new ArrayList<Integer>();
			userIds.add(u.getUserId());
			jiguang.setUser_ids(userIds );
			jiguang.setContent(content);
			Map<String, String> map = new HashMap<String, String>();
			// The extra key "type" with value "11" travels with both pushes.
			map.put("type", "11" );
			jiguang.setMap(map);
			jiguang.setPushNow(true);
			// The same payload is sent twice, first with passThrough false through push, then with
			// passThrough true through pushMessage; the flag is changed between the calls, so
			// their order matters.
			jiguang.setPassThrough(false);
			PushUtil.push(jiguang, false);
			jiguang.setPassThrough(true);
			PushUtil.pushMessage(jiguang, false);
		}
		// The push runs before this check, so a reply to an unknown order id still reaches the
		// device but is not stored.
		WorkOrder order = workOrderService.getById(questionId);
		if (order != null) {
			iphoneMessageService.addObj(uuid, content, questionId, appVersion, type, showType);
			// Status 1 is the state toVO labels as replied; any reply sets it, even one on a
			// closed order.
			order.setStatus(1);
			order.setUpdateTime(new Date());
			workOrderService.updateObj(order);
		}
	}
	
	/**
	 * 转换格式
	 * @param list
	 * @return
	 */
	private List<WorkOrderVo> toVO(List<WorkOrder> list) {
		// Null entries in the input are skipped, so the result can be shorter than the input.
		List<WorkOrderVo> result = new ArrayList<WorkOrderVo>();
		for(WorkOrder order : list) {
			String status = "";
			if(order != null) {
				// A status code outside 0 to 3 leaves the label as an empty string.
				switch(order.getStatus()) {
					case 0:	//尚未回复
						status =  "尚未回复";
						break;
					case 1: //已经回复
						status =  "已经回复";
						break;
					case 2: //客服关闭
						status =  "客服关闭";
						break;
					case 3: //自动关闭
						status =  "自动关闭";
						break;
				}
				WorkOrderVo obj = new WorkOrderVo();
				obj.setOrderId(order.getId());
				obj.setUserId(order.getUserId());
				obj.setSystem(order.getSiteTypeDesc());
				obj.setVersion(order.getVersion());
				obj.setContent(order.getContent());
				obj.setQuestionType(order.getQuestionDesc());
				obj.setAttribute(order.getAttributeDesc());
				// Only status 0 counts as not replied; for example, an auto-closed order with
				// status 3 still shows "是".
				obj.setIsReply(order.getStatus() == 0 ? "否" : "是");
				obj.setCreateTime(order.getCreateTime());
				obj.setUpdateTime(order.getUpdateTime());
				obj.setStatus(status);
				result.add(obj);
			}
		}
		return result;
	}
	
}
