/*
 * Serves the management pages for content inspection, inspection settings, blocked-word ("crab")
 * lists, deleted and logged-off accounts, and chapter edits on contracted books. Each handler
 * reads request parameters and calls services: some are injected here, while inspectionService,
 * contentService, chapterService, operateService and objectService are not declared in this class
 * and so come from WingsBaseController. Results go into the Spring Model before a view name or
 * redirect is returned. Enum constants are put into the model by name, so templates can compare
 * against raw values. Status changes also write an operation log entry recording the old and new
 * status.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.manage.UserClosed;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.accounts.EnumUserClosedReason;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.manage.EnumCrabLevel;
import com.ixletor.legion.enums.manage.EnumCrabType;
import com.ixletor.legion.enums.manage.EnumInspectMode;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.manage.entity.InspectObject;
import com.ixletor.legion.manage.entity.Inspection;
import com.ixletor.legion.manage.service.IInspectionService;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.util.HtmlUtils;

@Controller
public class InspectionController extends WingsBaseController {
	
	@Resource
	IInspectionService checkService;
	
	@Resource(type=BookService.class)
	 IBookService bookService;
	
	@Resource
	IUserService userService;
	
	/**
	 * A bare /manage/check sends the browser to the list, so the list's default page, page size
	 * and status filter apply.
	 */
	@RequestMapping(value = "/manage/check", method = RequestMethod.GET)
	public String showRecord() {
		return "redirect:/manage/check/list";
	}
	
	/**
	 * Lists inspection records, filtered by optional query parameters and paged with page and
	 * pageSize, which default to 1 and 15.
	 */
	@RequestMapping(value = "/manage/check/list", method = RequestMethod.GET)
	public String showRecord(@RequestParam(required = false, defaultValue = "1") int page, @RequestParam(required = false, defaultValue = "15") int pageSize, HttpServletRequest request, Model m){
		long startTime = System.currentTimeMillis();
		// Each filter is parsed through StringUtil. Later the model only echoes values above zero,
		// so 0 acts as "no filter" for the page's form.
		int objectId = StringUtil.str2Int0(request.getParameter("objectId"));
		byte objectType = StringUtil.str2Byte0(request.getParameter("objectType"));
		int userId = StringUtil.str2Int0(request.getParameter("userId"));
		int hostId = StringUtil.str2Int0(request.getParameter("hostId"));
		byte hostType = StringUtil.str2Byte0(request.getParameter("hostType"));
		// If inspectStatus is absent it defaults to "1". An explicit -3 passes a null status to
		// the service; for example, ?inspectStatus=-3 gives eis == null, while any other value is
		// looked up with getEnum.
		byte inspectStatus = StringUtil.str2Byte0(request.getParameter("inspectStatus") == null ? "1" : request.getParameter("inspectStatus"));
		EnumInspectStatus eis = inspectStatus==-3 ? null :EnumInspectStatus.getEnum(inspectStatus);
		ResultFilter<Inspection> rf = inspectionService.listInspection(objectId, EnumObjectType.getEnum(objectType), userId, hostId, EnumObjectType.getEnum(hostType), eis, pageSize, page);
		
		// Every item's text goes through CrabTreeHandler.filterCrabWords before rendering. When
		// contentId is positive, the related content body is fetched, filtered the same way and
		// stored as objectContent. If that content is missing, objectContent is left unset.
		for(Inspection ins : rf.getItems()){
			//过滤字符
			ins.setContent(CrabTreeHandler.filterCrabWords(ins.getContent()));
			
			//查询被屏蔽评论对应的文章，经过字符过滤。
			if(ins.getContentId() > 0){
				Content objContent = contentService.getContent(ins.getContentId());
				if(objContent != null)
					ins.setObjectContent(CrabTreeHandler.filterCrabWords(objContent.getValue()));
			}
		}
		m.addAttribute("rf", rf);
		if(objectId > 0)
			m.addAttribute("objectId", objectId);
		if(objectType > 0)
			m.addAttribute("objectType", objectType);
		// inspectStatus is always added, -3 included, so the status drop-down can show the current
		// choice.
		m.addAttribute("inspectStatus", inspectStatus);
		if(userId > 0)
			m.addAttribute("userId", userId);
		if(hostId > 0)
			m.addAttribute("hostId", hostId);
		if(hostType > 0)
			m.addAttribute("hostType", hostType);
		// Each constant's name is mapped to its value, for example an attribute named BOOK holding
		// EnumObjectType.BOOK's value, so the template can compare record fields against it.
		for(EnumObjectType t : EnumObjectType.values())
			m.addAttribute(t.name(), t.getValue());
		for(EnumInspectStatus t : EnumInspectStatus.values())
			m.addAttribute(t.name(), t.getValue());
		m.addAttribute("eisSelect", EnumInspectStatus.values());
		return "/manage/check/list";
	}
	
	@RequestMapping(value = "/manage/check/config", method = RequestMethod.GET)
	public String configList(Model m){
		for(EnumObjectType t : EnumObjectType.values())
			m.addAttribute(t.name(), t.getValue());
		// listInspectNeed supplies the per-type settings that modifyConfig toggles.
		m.addAttribute("list", inspectionService.listInspectNeed());
		
		return "/manage/check/config";
	}
	
	@RequestMapping(value = "/manage/check/object", method = RequestMethod.GET)
	public String objectList(@RequestParam(required = false, defaultValue = "1") int page, @RequestParam(required = false, defaultValue = "30") int pageSize, Model m){
		// Only paging comes from the request. The other arguments are fixed at 0 and null.
		ResultFilter<InspectObject> rf = inspectionService.listInspectObject(0, null, null, pageSize, page);
		for(EnumObjectType t : EnumObjectType.values())
			m.addAttribute(t.name(), t.getValue());
		for(EnumInspectMode t : EnumInspectMode.values())
			m.addAttribute(t.name(), t.getValue());
		m.addAttribute("eitSelect", EnumInspectMode.values());
		m.addAttribute("iRF", rf);
		
		return "/manage/check/inspectobject";
	}
	
	@RequestMapping(value = "/manage/check/object", method = RequestMethod.POST)
	public String objectAdd(int objectId, byte objectType, byte mode, String desc, Model model, HttpServletRequest request){
		UserVOOld user = getUserVO(request);
		inspectionService.addInspectObject(objectId, EnumObjectType.getEnum(objectType), EnumInspectMode.getEnum(mode), user.getId(), desc);
		return "redirect:/manage/check/object";
	}
	
	/**
	 * Reads the current isNeedInspect flag for the type and writes its negation, so each request
	 * flips the setting. For example, true becomes false, and two quick requests leave it as it
	 * was.
	 */
	@RequestMapping(value = "/manage/check/config/modify", method = RequestMethod.GET)
	public String modifyConfig(byte type, Model m){
		//修改配置
		//TODO 日志、权限
		inspectionService.setInspectNeed(EnumObjectType.getEnum(type), !inspectionService.isNeedInspect(EnumObjectType.getEnum(type)));
		return "redirect:/manage/check/config";
	}

	@RequestMapping(value = "/manage/crab/add", method = RequestMethod.GET)
	public String addCrabPage(HttpServletRequest request, Model m){
		m.addAttribute("type", EnumCrabType.values());
		return "/manage/crab/add";
	}
	
	/**
	 * A null name becomes an empty string and any other name is trimmed. types carries the
	 * selected crab type values as bound from the form.
	 */
	@RequestMapping(value = "/manage/crab/add", method = RequestMethod.POST)
	public String addCrabAction(String name, HttpServletRequest request, Model m, Integer[] types){
		inspectionService.addAllCrab(name==null ? "" : name.trim(), types);
		return "redirect:/manage/crab/list";
	}
	
	/**
	 * pageSize defaults to 1000, so the list is normally shown in one page. type and name are
	 * optional filters and stay null when absent.
	 */
	@RequestMapping(value = "/manage/crab/list", method = RequestMethod.GET)
	public String crabList(@RequestParam(required = false, defaultValue = "1") int page, 
							@RequestParam(required = false, defaultValue = "1000") int pageSize,
							Integer type,
							String name,
							HttpServletRequest request, Model m){
		m.addAttribute("crabRF", inspectionService.listCrab(pageSize, page, type,name));
		EnumCrabLevel[] level = EnumCrabLevel.values();
		m.addAttribute("level", level);
		m.addAttribute("types", EnumCrabType.values());
		return "/manage/crab/list";
	}
	
	@SuppressWarnings("unused")
	/**
	 * 用户删除审核(账号)
	 * */
	@RequestMapping(value = "/manage/user/delete/list", method = RequestMethod.GET)
	public String deleteUserList(@RequestParam(required = false, defaultValue = "1") int page, @RequestParam(required = false, defaultValue = "30") int pageSize, HttpServletRequest request, Model m){
		// Lists DELETED users with userId 0 and a null name. The POST variant below supplies real
		// values for these.
		ResultFilter<User> userRF = userService.listUserByStatusUserIdName(0, null, EnumUserStatus.DELETED, pageSize, page);
		
		m.addAttribute("userRF", userRF);
		
		return "/manage/accounts/delete";
	}
	
	@SuppressWarnings("unused")
	@RequestMapping(value = "/manage/user/delete/list", method = RequestMethod.POST)
	public String deleteUserListPost(@RequestParam(required = false, defaultValue = "1") int page,
			@RequestParam(required = false, defaultValue = "30") int pageSize, HttpServletRequest request, Model m) {
		ResultFilter<User> userRF = null;
		int userId = 0;
		// Integer.valueOf throws NumberFormatException both for a missing parameter (null) and for
		// non-numeric text. Either case leaves userId at 0, so the query then runs with only name
		// and the DELETED status.
		try{
			String strUserId = request.getParameter("userId");
			userId = Integer.valueOf(strUserId);
		}catch(NumberFormatException e){
		}
		
		String name = request.getParameter("name");
		
		userRF = userService.listUserByStatusUserIdName(userId, name, EnumUserStatus.DELETED, pageSize, page);
		
		m.addAttribute("userRF", userRF);
		
		return "/manage/accounts/delete";
	}
	
	@SuppressWarnings("unused")
	@RequestMapping(value = "/manage/user/delete/{userid}", method = RequestMethod.GET)
	public String deleteUserReason(@PathVariable int userid, @RequestParam(required = false, defaultValue = "1") int page, 
			@RequestParam(required = false, defaultValue = "30") int pageSize, HttpServletRequest request, Model m){
		// Shows the UserClosed history for the user id in the path. userId is echoed back for the
		// page's links.
		ResultFilter<UserClosed> userRF = userService.listUserClosedByUserId(userid, pageSize, page);
		
		m.addAttribute("userRF", userRF);
		m.addAttribute("userId", userid);
		
		return "/manage/accounts/deleteReason";
	}
	
	
	@SuppressWarnings("unused")
	/**
	 * 用户注销审核(账号)
	 * */
	@RequestMapping(value = "/manage/user/logoff/list", method = RequestMethod.GET)
	public String logoffUserList(@RequestParam(required = false, defaultValue = "0") int userId, @RequestParam(required = false, defaultValue = "1") int page, 
			@RequestParam(required = false, defaultValue = "30") int pageSize, HttpServletRequest request, Model m){
		ResultFilter<User> userRF = null;
		// A userId of 0 lists all LOGOFF users page by page. Otherwise the single user is shown
		// only if their status equals LOGOFF; in any other case userRF stays null and the template
		// receives null.
		if(userId == 0){
			userRF = userService.listUserByStatus(EnumUserStatus.LOGOFF, pageSize, page);
		}
		else{
			// 如果查询一个指定的用户
			User user = userService.getUser(userId);
			if(user.getStatus() == EnumUserStatus.LOGOFF.getValue()){
				// The single user is wrapped in a one-item list, so the template renders it the
				// same way as a page of results.
				userRF = new ResultFilter<User>(1, 1, 1);
				List<User> list = new ArrayList<User>();
				list.add(user);
				userRF.setItems(list);
			}
		}
		m.addAttribute("userRF", userRF);
		
		return "/manage/accounts/logoff";
	}
	
	/**
	 * 撤销用户的注销，把用户状态恢复为正常
	 * @param userId
	 * @param request
	 * @param m
	 * @return
	 */
	@SuppressWarnings("unused")
	@RequestMapping(value = "/manage/user/recover", method = RequestMethod.GET)
	public String userlogOffStatus(int userId, HttpServletRequest request, Model m){
		// Returns ERROR_404's value as the view when the user is unknown. The old status is read
		// before the update, so the log entry records the previous value.
		UserVOOld personVO = userService.getUserVOOld(userId);
		if(personVO == null)
			return EnumErrorCode.ERROR_404.getValue();
		userService.updateUserStatus(userId, EnumUserStatus.ACTIVED);
		// The log detail joins both values with no separator: "old:" + previous status + "new:" +
		// ACTIVED's value.
		operateService.addOperation(getUserVO(request).getId(), userId, EnumObjectType.PEOPLE, EnumOperationType.USER_STATUS_CHANGE, "old:"+personVO.getStatus()+"new:"+EnumUserStatus.ACTIVED.getValue());
		
		return "redirect:/manage/user/logoff/list";
	}
	
	/**
	 * 修改用户状态
	 * @param userId
	 * @param status 新状态
	 * @param reason 0 无原因
	 * @param request
	 * @param m
	 * @return
	 */
	@SuppressWarnings("unused")
	@RequestMapping(value = "/manage/user/status", method = RequestMethod.GET)
	public String userStatus(int userId, int status, @RequestParam(required = false, defaultValue = "0") int reason, HttpServletRequest request, Model m) {
		// reason 0 means no reason, so the enum is null. The current manager's id is passed as the
		// one closing the account, and the change is logged like the recover action.
		UserVOOld personVO = userService.getUserVOOld(userId);
		if(personVO == null)
			return EnumErrorCode.ERROR_404.getValue();
		EnumUserClosedReason userReason = reason == 0 ? null : EnumUserClosedReason.getEnum(reason);
		userService.updateUserClosed(userId, getUserVO(request).getId(), status, userReason);
		operateService.addOperation(getUserVO(request).getId(), userId, EnumObjectType.PEOPLE, EnumOperationType.USER_STATUS_CHANGE, "old:"+personVO.getStatus()+"new:"+status);
		
		return "redirect:/manage/user/delete/list";
	}
	
	@RequestMapping(value = "/manage/contracted/update", method = RequestMethod.GET)
	public String contractedUpdateInspect(@RequestParam(required = false, defaultValue = "0") int bookId, @RequestParam(required = false, defaultValue = "1") int page, 
			@RequestParam(required = false, defaultValue = "15") int pageSize, HttpServletRequest request, Model m){
		UserVOOld userVO = getUserVO(request);
		UserStaff staff = userService.getUserStaff(userVO.getId());
		// The editor filter uses the staff record's own id, not the user id.
		int editerId = staff.getId();
		// 这两种岗位不按责编过滤
		if(staff.getPosition() == EnumStaffPosition.MASTER.getValue() || staff.getPosition() == EnumStaffPosition.TEACHER_MASTER.getValue())
			editerId = 0;
		ResultFilter<Chapter> crf = chapterService.listContractedEditChapter(editerId, bookId, pageSize, page);
		// Each chapter gets its content and iContent HTML-escaped, plus its whole book. That is
		// three service lookups per item, so a page of 15 costs 45 calls.
		for(Chapter c : crf.getItems()){
			Content content = contentService.getContent(c.getContentId());
			if(content != null){
				c.setContent(HtmlUtils.htmlEscape(content.getValue()));
			}
			content = contentService.getContent(c.getiContentId());
			if(content != null)
				c.setiContent(HtmlUtils.htmlEscape(content.getValue()));
			
			c.setBook(objectService.getWholeBook(c.getBookId(), null, false));
		}
		m.addAttribute("rf", crf);
		m.addAttribute("bookId", bookId);
		for(EnumObjectType t : EnumObjectType.values())
			m.addAttribute(t.name(), t.getValue());
		for(EnumInspectStatus t : EnumInspectStatus.values())
			m.addAttribute(t.name(), t.getValue());
		m.addAttribute("eotSelect", EnumObjectType.values());
		m.addAttribute("eisSelect", EnumInspectStatus.values());
		return "/manage/check/contracted-update-list";
	}
}
