/*
 * Spring MVC controller for the back-office message center, serving pages and JSON for message
 * tasks, templates, message types and dictionary metadata under /manage/msgcenter. Most handlers
 * first require a logged-in staff user from the base controller; page handlers then return the 403
 * view name, and JSON handlers return an empty list. The list and detail handlers load rows from
 * MsgCenterService, collect their distinct type codes, resolve the names in one lookup and write
 * them back before rendering. addmsgtask validates the submitted task, stamps the current user and
 * turns version ids into dictionary descriptions. For system messages it also packs jump settings
 * into the task, then inserts it. Dictionary data comes from dictionaryService, inherited from the
 * base controller, and is shared by the add page and the validation-error path.
 */
package com.ixletor.legion.msgcenter.web.controller;

import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumSkipType;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.msgcenter.entity.Msg;
import com.ixletor.legion.msgcenter.entity.MsgTaskQueue;
import com.ixletor.legion.msgcenter.entity.MsgTemplate;
import com.ixletor.legion.msgcenter.entity.MsgType;
import com.ixletor.legion.msgcenter.enums.FirstLevelMsgTypeEnum;
import com.ixletor.legion.msgcenter.service.impl.MsgCenterService;
import com.ixletor.legion.msgcenter.util.MVCDateFormat;
import com.ixletor.legion.msgcenter.web.validator.MsgTaskQueueValidator;
import com.ixletor.legion.msgcenter.web.vo.SendStatusEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 消息中心控制器
 */
@Controller
@RequestMapping("/manage/msgcenter")
public class MsgCenterController extends WingsBaseController {

	@Resource
	private MsgCenterService msgCenterService;
	
	
	/**
	 * Runs for each request to this controller, so Date request parameters such as startDate and
	 * endDate in listmsgtask are converted by MVCDateFormat rather than by the default binder.
	 */
	@InitBinder
	public void initBinder(WebDataBinder binder) throws Exception{
		binder.registerCustomEditor(Date.class, new MVCDateFormat());
	}
	
	
	/**
     * 消息任务基础数据列表页
     * @param request
     * @param model
     * @param pageNo
     * @param pageSize
     */
	@RequestMapping(value="/listmsgtask", method={RequestMethod.GET, RequestMethod.POST})
	public String listmsgtask(HttpServletRequest request, ModelMap model,			
			@RequestParam(required=false, defaultValue="0") Integer creatorConditon,
			@RequestParam(required=false) Date startDate,
			@RequestParam(required=false) Date endDate,
			@RequestParam(required=false, defaultValue="0") Integer sendStatusCondtion,
            @RequestParam(value = "pageNo", required = false, defaultValue = "1") Integer pageNo,
            @RequestParam(value = "pageSize", required = false, defaultValue = "10") Integer pageSize) {
		
		// The user object is fetched before the login check but is used only after isLogin passes,
		// so isStaff is never called for an anonymous request.
		UserVOOld userVO = getUserVO(request);
		if(!isLogin(request)){
			return EnumErrorCode.ERROR_403.getValue();
		}
		if(!userVO.isStaff()){
			return EnumErrorCode.ERROR_403.getValue();
		}
		
		// Filters are passed through unchanged; creatorConditon and sendStatusCondtion default to
		// 0, pageNo to 1 and pageSize to 10.
		ResultFilter<MsgTaskQueue> msgTaskList = msgCenterService.getMsgTaskQueuePageList(creatorConditon,startDate, endDate, sendStatusCondtion, pageNo, pageSize);
		List<MsgTaskQueue> msgTaskQueueList = msgTaskList.getItems();
		// The set removes duplicates, so a page of ten tasks that all share one type code leads to
		// a single code in one name lookup, not ten.
		Set<String> typeCodeSet = new HashSet<String>();
		for(MsgTaskQueue msgTaskQueue : msgTaskQueueList){
			typeCodeSet.add(msgTaskQueue.getTypeCode());
		}
		Map<String, String> msgTypeCodeNameMap = msgCenterService.getMsgTypeCodeNameMapByCodeArray(typeCodeSet);
		
		for(MsgTaskQueue msgTaskQueue : msgTaskQueueList){
			
			String typeCode = msgTaskQueue.getTypeCode(); 
			// Codes with no entry in the map leave typeName unset rather than set to null.
			if(msgTypeCodeNameMap.containsKey(typeCode)){
				msgTaskQueue.setTypeName(msgTypeCodeNameMap.get(typeCode));
			}
			// A task is marked "noStart" in field1 when its status equals SendStatusEnum.STOP and
			// its send time is already in the past. The flag lives only in this rendered copy and
			// is not saved.
			if(SendStatusEnum.STOP.getValue()==msgTaskQueue.getSendStatus() && msgTaskQueue.getSendTime().before(new Date())){
				msgTaskQueue.setField1("noStart");
			}
			
		}
		
		model.addAttribute("list", msgTaskList);
		// The status filter goes back to the page so the list view can show the filter that is in
		// use.
		model.addAttribute("sendStatusParam", sendStatusCondtion);
		
		return "/manage/msgcenter/list";
	}
	
	
	/**
     * 模板基础数据列表页
     * @param request
     * @param model
     * @param pageNo
     * @param pageSize
     */
	@RequestMapping(value="/listmsgtemplate", method={RequestMethod.GET, RequestMethod.POST})
	public String getMsgTemplateList(HttpServletRequest request, ModelMap model,			
			@RequestParam(required=false) String templateCode,
			@RequestParam(required=false) String templateName,
			@RequestParam(required=false) Boolean isEnabled,
            @RequestParam(value = "pageNo", required = false, defaultValue = "1") Integer pageNo,
            @RequestParam(value = "pageSize", required = false, defaultValue = "20") Integer pageSize) {
		UserVOOld userVO = getUserVO(request);
		if(!isLogin(request)){
			return EnumErrorCode.ERROR_403.getValue();
		}
		if(!userVO.isStaff()){
			return EnumErrorCode.ERROR_403.getValue();
		}
		// Template paging defaults to 20 rows, not the 10 used for the task list.
		ResultFilter<MsgTemplate> msgTemplateListResult = msgCenterService.getMsgTemplatePageList(templateCode, templateName, isEnabled, pageNo, pageSize);
		List<MsgTemplate> msgTemplateList = msgTemplateListResult.getItems();
		Set<String> typeCodeSet = new HashSet<String>();
		for(MsgTemplate msgTemplate : msgTemplateList){
			typeCodeSet.add(msgTemplate.getTypeCode());
			String type3Code = msgTemplate.getType3Code();
			// Both the second-level code and the optional third-level code go into one set, so
			// both kinds of names are resolved in a single service call.
			if(!StringUtil.isEmpty(type3Code)){
				typeCodeSet.add(type3Code);
			}
		}
		// 对typeCodeSet中的类型名称进行处理
		Map<String, String> msgTypeCodeNameMap = msgCenterService.getMsgTypeCodeNameMapByCodeArray(typeCodeSet);
		for(MsgTemplate msgTemplate : msgTemplateList){
			String typeCode = msgTemplate.getTypeCode();
			String type3Code = msgTemplate.getType3Code();
			// type3Name is only filled when the template has a non-empty third-level code and that
			// code has a name in the map.
			if(!StringUtil.isEmpty(type3Code)){
				if(msgTypeCodeNameMap.containsKey(type3Code)){
					msgTemplate.setType3Name(msgTypeCodeNameMap.get(type3Code));
				}
			}
			if(msgTypeCodeNameMap.containsKey(typeCode)){
				msgTemplate.setTypeName(msgTypeCodeNameMap.get(typeCode));
			}
		}
		
		model.addAttribute("list", msgTemplateListResult);
		return "/manage/msgcenter/template_list";
		
	}
	
	
	/**
     * 修改模板页
     * @param request
     * @param model
     * @param id
     */
	@RequestMapping(value="/template/toedit", method={RequestMethod.GET, RequestMethod.POST})
	public String toEditTemplate(HttpServletRequest request, ModelMap model,			
			@RequestParam int id) {
		UserVOOld userVO = getUserVO(request);
		if(!isLogin(request)){
			return EnumErrorCode.ERROR_403.getValue();
		}
		if(!userVO.isStaff()){
			return EnumErrorCode.ERROR_403.getValue();
		}
		
		// The template is put on the model as returned by the service, with no type names
		// resolved, unlike the list page.
		MsgTemplate msgTemplate = msgCenterService.getMsgTemplateById(id);
		model.put("msgTemplate", msgTemplate);
		return "/manage/msgcenter/template_edit";
		
	}	
	
	
	/**
	 * 新增模板
	 * @param request
	 * @param model
	 * @param id
	 * @param typeCode
	 * @param type3Code
	 * @param templateContent
	 * @return
	 */
	@RequestMapping(value="/addtemplate", method={RequestMethod.GET, RequestMethod.POST})
	public String addtemplate(HttpServletRequest request, ModelMap model,
			int id, 
			String typeCode, 
			String type3Code, 
			String templateContent){
		
		UserVOOld userVO = getUserVO(request);
		if(!isLogin(request)){
			return EnumErrorCode.ERROR_403.getValue();
		}
		if(!userVO.isStaff()){
			return EnumErrorCode.ERROR_403.getValue();
		}
		
		// Any id of zero or below, or any empty type code, third-level code or content, returns
		// the 403 view and writes nothing.
		if(id<=0||StringUtil.isEmpty(typeCode)||StringUtil.isEmpty(type3Code)||StringUtil.isEmpty(templateContent)){
			return EnumErrorCode.ERROR_403.getValue();
		}
		// The handler changes the existing template with this id; it does not insert a new row.
		msgCenterService.updateTemplate(id, typeCode, type3Code, templateContent);
		// Redirects after the write, so a browser refresh reloads the list and does not repeat the
		// update.
		return "redirect:/manage/msgcenter/listmsgtemplate";
		
	}
	
	
	/**
	 * 添加消息队列
	 * @param request
	 * @param model
	 * @param taskQueue
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value="/addmsgtask", method = RequestMethod.POST)
	public String addMsgTask(HttpServletRequest request, ModelMap model, 
			MsgTaskQueue taskQueue, 
			@RequestParam(required=false, defaultValue="-1") int skipTypes,
			@RequestParam(required=false, defaultValue="0") int skipType,
			@RequestParam(required=false, defaultValue="0") int bookId, 
			@RequestParam(required=false, defaultValue="") String title,
			@RequestParam(required=false, defaultValue="1") int isShowSearch, 
			@RequestParam(required=false, defaultValue="5") int sId,
			@RequestParam(required=false, defaultValue="1") int jumpTypeIn, 
			@RequestParam(required=false, defaultValue="") String bookName,
			@RequestParam(required=false, defaultValue="") String urlIn ){
		
		// A non-empty string from the validator means the task was rejected. The add form is then
		// rendered again with the error and the three dictionary maps the form needs.
		String errorMsg  = MsgTaskQueueValidator.validate(taskQueue);
		if(!StringUtil.isEmpty(errorMsg)){
			model.addAttribute("error", errorMsg);
			
			Map<Integer, String> sendVersionMap = dictionaryService.getEnumValueNameMapByEnumTypeKey("manage.msgcenter.sendversion");
			Map<Integer, String> sendEndMap = dictionaryService.getEnumValueNameMapByEnumTypeKey("manage.msgcenter.sendend");
			Map<Integer, String> userGroupMap = dictionaryService.getEnumValueNameMapByEnumTypeKey("manage.msgcenter.usergroup");
			model.addAttribute("sendVersionMap", sendVersionMap);
			model.addAttribute("sendEndMap", sendEndMap);
			model.addAttribute("userGroupMap", userGroupMap);
			
	        return "/manage/msgcenter/add";
		}
		// Logs the whole bound task as JSON before the access checks and before any field is
		// changed here.
		LogUtils.addLog("taskQueue="+JSONUtils.object2Json(taskQueue));
		UserVOOld userVO = getUserVO(request);
		if(!isLogin(request)){
			return EnumErrorCode.ERROR_403.getValue();
		}
		if(!userVO.isStaff()){
			return EnumErrorCode.ERROR_403.getValue();
		}
		
		// The creator and the modifier are both set to the current user's id on creation.
		taskQueue.setCreator(userVO.getId());
		taskQueue.setCreatorName(userVO.getName());
		taskQueue.setModifier(userVO.getId());
		String versionStr = "";
		// 发送版本
		String sendToPlatformVersion = taskQueue.getSendToPlatformVersion();
		// An empty version field returns the 500 view before anything is stored.
		if (StringUtil.isEmpty(sendToPlatformVersion)) {
			return EnumErrorCode.ERROR_500.getValue();
		}
		// Example: "1, 3,x" splits into "1", " 3" and "x". "x" fails to parse and is skipped. The
		// two numbers are looked up under manage.msgcenter.sendversion; if they map to
		// descriptions A and C, versionStr becomes "A,C,". Values with no dictionary entry add
		// nothing.
		if (sendToPlatformVersion.contains(",")) {
			String[] versionValues = sendToPlatformVersion.split(",");
			for (String ver : versionValues) {
				if (!StringUtil.isEmpty(ver)) {
					int verIntVal = 0;
					try {
						verIntVal = Integer.parseInt(ver.trim());
					} catch (Exception e) {
						continue;
					}
					Dictionary dictionary = dictionaryService.getByKeyAndVal("manage.msgcenter.sendversion", verIntVal);
					if (dictionary != null) {
						versionStr += dictionary.getDes() + ",";
					} 
					
				}
			}
		} else if(!StringUtil.isEmpty(sendToPlatformVersion)){
			// Single-value path: the value is parsed and looked up the same way, and any parse
			// failure leaves versionStr empty.
			int verIntVal = 0;
			try {
				verIntVal = Integer.parseInt(sendToPlatformVersion.trim());
				Dictionary dictionary = dictionaryService.getByKeyAndVal("manage.msgcenter.sendversion", verIntVal);
				if (dictionary != null) {
					versionStr += dictionary.getDes() + ",";
				} 
			} catch (Exception e) {
			}
			
		}
		// Every description is added with a trailing comma, so removing the last character turns
		// "A,C," into "A,C". An empty result is left as it is.
		if (versionStr.contains(",")) {
			// 去掉最后的,
			versionStr = versionStr.substring(0, versionStr.length() - 1);
		}
		
		// 系统消息
		if ((FirstLevelMsgTypeEnum.系统消息.getValue() + "").equals(taskQueue.getTypeCode().trim())) {
			// 跳转参数拼接后存入field1
			String field1 = "bookId:" + bookId + ",title:" + title + ",isShowSearch:" + isShowSearch + ",sId:" + sId + 
			",jumpType:" + jumpTypeIn	+ ",bookName:" + bookName + ",urlIn:" + urlIn;
			taskQueue.setField1(field1);
			// skipTypes defaults to -1, which means "not sent". In that case skipType (default 0)
			// is used; otherwise skipTypes wins. For example, skipTypes=4 and skipType=2 give 4.
			int jumpType = skipTypes == -1 ? skipType : skipTypes;
			taskQueue.setJumpType(jumpType);
		}
		else if ((FirstLevelMsgTypeEnum.活动消息.getValue() + "").equals(taskQueue.getTypeCode().trim())) {
			// 活动消息
			taskQueue.setJumpType(1);
		}
		// The numeric version list from the form is replaced by the joined descriptions before
		// insert, so the stored field holds descriptions, not ids.
		taskQueue.setSendToPlatformVersion(versionStr);
		msgCenterService.insertMsgTask(taskQueue);
		return "redirect:/manage/msgcenter/listmsgtask";
	}
	
	
	/**
	 * 查看消息详情
	 * @param request
	 * @param model
	 * @param id
	 */
	@RequestMapping(value="/view", method={RequestMethod.GET, RequestMethod.POST})
	public String view(HttpServletRequest request, ModelMap model,			
			@RequestParam Integer id) {
		UserVOOld userVO = getUserVO(request);
		if(!isLogin(request)){
			return EnumErrorCode.ERROR_403.getValue();
		}
		if(!userVO.isStaff()){
			return EnumErrorCode.ERROR_403.getValue();
		}
		
		// A single-element set reuses the same batch name lookup as the list page.
		MsgTaskQueue msgTaskQueue = msgCenterService.getMsgTask(id);
		Set<String> typeCodeSet = new HashSet<String>();
		typeCodeSet.add(msgTaskQueue.getTypeCode());
		Map<String, String> msgTypeCodeNameMap = msgCenterService.getMsgTypeCodeNameMapByCodeArray(typeCodeSet);
		
		String typeCode = msgTaskQueue.getTypeCode(); 
		if(msgTypeCodeNameMap.containsKey(typeCode)){
			msgTaskQueue.setTypeName(msgTypeCodeNameMap.get(typeCode));
		}
		model.addAttribute("msgTaskQueue", msgTaskQueue);
		
		return "/manage/msgcenter/view";
	}
	
	/**
	 * 到添加页
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value="/toAdd", method={RequestMethod.GET, RequestMethod.POST})
	public String toAdd(HttpServletRequest request, ModelMap model){
		UserVOOld userVO = getUserVO(request);
		if(!isLogin(request)){
			return EnumErrorCode.ERROR_403.getValue();
		}
		if(!userVO.isStaff()){
			return EnumErrorCode.ERROR_403.getValue();
		}
		// These three dictionary maps fill the add form's choices. The validation-error path in
		// addmsgtask reloads the same three keys.
		Map<Integer, String> sendVersionMap = dictionaryService.getEnumValueNameMapByEnumTypeKey("manage.msgcenter.sendversion");
		Map<Integer, String> sendEndMap = dictionaryService.getEnumValueNameMapByEnumTypeKey("manage.msgcenter.sendend");
		Map<Integer, String> userGroupMap = dictionaryService.getEnumValueNameMapByEnumTypeKey("manage.msgcenter.usergroup");
		
		//跳转类型
        model.addAttribute("applicationPage", EnumSkipType.msgSkip(1));
		model.addAttribute("sendVersionMap", sendVersionMap);
		model.addAttribute("sendEndMap", sendEndMap);
		model.addAttribute("userGroupMap", userGroupMap);

		return "/manage/msgcenter/add";
	}
	
	@SuppressWarnings("all")
	@RequestMapping("/paramList")
	@ResponseBody
	public Object paramList(int skipType){
		// Returns JSON. When the enum for skipType has no array, the handler returns null and the
		// response body is empty; otherwise the array is copied into a list in its original order.
		EnumSkipType enumSkipType = EnumSkipType.getEnum(skipType);
		if(enumSkipType.getArray() == null) return null;
		List<String> list = new ArrayList<String>();
		for (String str : enumSkipType.getArray())
			list.add(str);
		return list;
	}
	
	@RequestMapping(value="/enable", method={RequestMethod.GET, RequestMethod.POST})
	public String enable(HttpServletRequest request,
			@RequestParam Integer id){
		UserVOOld userVO = getUserVO(request);
		if(!isLogin(request)){
			return EnumErrorCode.ERROR_403.getValue();
		}
		if(!userVO.isStaff()){
			return EnumErrorCode.ERROR_403.getValue();
		}
		// Enables the record with this id, then redirects to the task list.
		msgCenterService.setEnableStatus(id, true);
		return "redirect:/manage/msgcenter/listmsgtask";
	}
	
	
	@RequestMapping(value="/disable", method={RequestMethod.GET, RequestMethod.POST})
	public String disable(HttpServletRequest request,
			@RequestParam Integer id){
		UserVOOld userVO = getUserVO(request);
		if(!isLogin(request)){
			return EnumErrorCode.ERROR_403.getValue();
		}
		if(!userVO.isStaff()){
			return EnumErrorCode.ERROR_403.getValue();
		}
		// Same flow as enable but passes false.
		msgCenterService.setEnableStatus(id, false);
		return "redirect:/manage/msgcenter/listmsgtask";
	}
	
	@ResponseBody
	@RequestMapping(value="/listallmsgtype", method={RequestMethod.GET, RequestMethod.POST})
	public List<MsgType> getMsgTypeList(HttpServletRequest request, 
			@RequestParam(required=false) String type1code,
			@RequestParam(required=false) String typecode,
			@RequestParam(required=true, defaultValue="1") Integer level){
		UserVOOld userVO = getUserVO(request);
		if(!isLogin(request)){
			return new ArrayList<MsgType>();
		}
		if(!userVO.isStaff()){
			return new ArrayList<MsgType>();
		}
		
		// Level 1 returns the top-level types. Level 2 returns types under type1code, and level 3
		// returns types under typecode. Any other level gives an empty list.
		switch(level){
		case 1:
			return msgCenterService.getMsgTypeListInLevel1();
		case 2:
			return msgCenterService.getMsgTypeListInLevel2(type1code);
		case 3:
			return msgCenterService.getMsgTypeListInLevel3(typecode);
		default:
			return new ArrayList<MsgType>();
		}
	}
	
	
	@ResponseBody
	@RequestMapping(value="/listallmsgtemplate", method={RequestMethod.GET, RequestMethod.POST})
	public List<MsgTemplate> getMsgTemplateList(HttpServletRequest request){
		UserVOOld userVO = getUserVO(request);
		if(!isLogin(request)){
			return new ArrayList<MsgTemplate>();
		}
		if(!userVO.isStaff()){
			return new ArrayList<MsgTemplate>();
		}
		// Returns every template with no paging or type filter.
		return msgCenterService.getMsgTemplateList();
	}
	
	
	@ResponseBody
	@RequestMapping(value="/listallmsgtemplatebytype", method={RequestMethod.GET, RequestMethod.POST})
	public List<MsgTemplate> getMsgTemplateList(HttpServletRequest request, 
			@RequestParam(required=false) String type1code,
			@RequestParam(required=false) String typecode,
			@RequestParam(required=false) String type3code,
			@RequestParam(required=true, defaultValue="1") Integer level){
		UserVOOld userVO = getUserVO(request);
		if(!isLogin(request)){
			return new ArrayList<MsgTemplate>();
		}
		if(!userVO.isStaff()){
			return new ArrayList<MsgTemplate>();
		}
		
		// Chooses the filter by level: type1code for 1, typecode for 2 and type3code for 3. Any
		// other level returns an empty list.
		switch(level){
		case 1:
			return msgCenterService.getMsgTemplateListByType1(type1code);
		case 2:
			return msgCenterService.getMsgTemplateListByType2(typecode);
		case 3:
			return msgCenterService.getMsgTemplateListByType3(type3code);
		default:
			return new ArrayList<MsgTemplate>();
		}
		
	}
	

	/**
	 * Creates one message for one receiving user straight from request parameters and returns
	 * nothing to the caller.
	 */
	@RequestMapping(value="/addmsg", method={RequestMethod.GET})
	@SuppressWarnings("all")
	public void addMsg(@RequestParam String typecode,
			@RequestParam String type3code,
			@RequestParam String title,
			@RequestParam String content,
			@RequestParam int userId,
			@RequestParam String icon,
			int jumpType,
			@RequestParam String jumpData){
		
		Msg msg = new Msg();
		// The creation time is set here on the server; it is not taken from the request.
		msg.setCreateTime(new Date());
		msg.setTypeCode(typecode);
		msg.setType3Code(type3code);
		msg.setTitle(title);
		msg.setMsgContent(content);
		msg.setReceiveUser(userId);
		msg.setIcon(icon);
		msg.setJumpType(jumpType);
		msg.setJumpData(jumpData);
		msgCenterService.createMsg(msg);
	}
	
	
	@ResponseBody
	@RequestMapping(value="/getmetadata", method={RequestMethod.GET, RequestMethod.POST})
	public Dictionary getMsgTemplateList(HttpServletRequest request, 
			@RequestParam(required=false) int value,
			@RequestParam(required=false) String key){
		
		// Returns the dictionary entry for the given key and value as JSON, whatever the service
		// returns for that pair.
		return dictionaryService.getByKeyAndVal(key, value);
		
	}
	
}
