/*
 * Spring MVC controller under /manage serving back-office pages: page-content elements, forced
 * inspection decisions, the operation-log search, apply review lists and contracts, and a
 * new-follower view. Each handler reads the current user through getUserVO, calls the inherited
 * services (pageContentService, operateService, applyService, userService and others), fills the
 * Model and returns a view name or a redirect. Every page-content change and forced decision is
 * followed by operateService.addOperation, so an audit row records who changed which object. Enum
 * constants are pushed into the model under their names so templates can compare raw byte values
 * by name.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumIdType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumApplyType;
import com.ixletor.legion.manage.entity.Apply;
import com.ixletor.legion.manage.entity.Operation;
import com.ixletor.legion.manage.entity.PageContent;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.review.entity.Follow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import weibo4j.model.Configuration;

@Controller
@RequestMapping("/manage")
public class ManageController extends WingsBaseController {

	/**
	 * Used in this class to record date-parse failures in operationPage, where a bad date is
	 * logged and its bound dropped instead of failing the request.
	 */
	private final static Logger LOGGER = LoggerFactory.getLogger(ManageController.class);

	@Resource protected IConfigService configService;

	/**
	 * 页面管理列表
	 */
	@RequestMapping(value="page", method=RequestMethod.GET)
	public String pageList(HttpServletRequest request, Model m) {
		UserVOOld user = getUserVO(request);
		// An id of 0 counts as no logged-in staff, and the request goes to the 503 error view
		// instead of the list.
		if (user.getId() == 0) {
			return "/error/503";
		}
		ResultFilter<PageContent> rf = pageContentService.listPageContent();
		m.addAttribute("rf", rf);
		return "/manage/page/list";
	}

	/**
	 * Records a forced pass or fail through inspectionService.enforce, logs an ENFORCE_OBJECT
	 * operation, then redirects to the look page for the same object id and type.
	 */
	@RequestMapping(value="/check/enforce", method=RequestMethod.GET)
	public String checkEnforce(final int objectId, final byte objectType,
							   boolean pass, String comment, HttpServletRequest request, Model m) {
		// A missing comment becomes an empty string, so enforce is not handed null.
		comment = comment == null ? "" : comment.trim();
		UserVOOld user = getUserVO(request);

		EnumObjectType eot = EnumObjectType.getEnum(objectType);
		inspectionService.enforce(objectId, eot, pass, user.getId(), comment);
		operateService.addOperation(user.getId(), objectId, eot, EnumOperationType.ENFORCE_OBJECT, "强制上线、下线操作");
		return "redirect:/manage/look?objectId=" + objectId + "&objectType="+objectType;
	}

	/**
	 * 显示创建页面
	 */
	@RequestMapping(value="/page/add", method=RequestMethod.GET)
	public String addPage(HttpServletRequest request, Model m) {
		UserVOOld user = getUserVO(request);
		if (user.getId() == 0) {
			return "/error/503";
		}
		m.addAttribute("objectTypes", EnumObjectType.values());
		return "/manage/page/new";
	}

	@RequestMapping(value="/page/{name}/del", method=RequestMethod.GET)
	public String delPage(@PathVariable String name, HttpServletRequest request, Model m) {
		name = name == null ? "" : name.trim();

		UserVOOld user = getUserVO(request);

		// The element is read before deletion because its id is still needed for the audit entry
		// once the row is gone.
		PageContent pc = pageContentService.getPageContent(name);

		pageContentService.delPageContent(name);
		operateService.addOperation(user.getId(), pc.getId(), EnumObjectType.PAGECONTENT, EnumOperationType.PAGECONTENT_EDIT, "删除页面元素[" + name + "]");

		return "redirect:/manage/page";
	}

	@RequestMapping(value="page/add",method=RequestMethod.POST)
	public String addPageAction(String name, String title, byte type, String position, int weight, String content, HttpServletRequest request, Model m) {
		name = name == null ? "" : name.trim();
		title = title == null ? "" : title.trim();
		position = position == null ? "" : position.trim();

		// testContent checks the content against the chosen type and returns null when it is
		// acceptable; any other value is a message shown as the form alert.
		String info = pageContentService.testContent(EnumObjectType.getEnum(type),content);

		UserVOOld user = getUserVO(request);

		if(info == null) {
			pageContentService.addPageContent(name, title, EnumObjectType.getEnum(type), content, weight, position);
			// The id for the audit entry comes from re-reading the element by name, which assumes
			// a name identifies a single element.
			int pcId = pageContentService.getPageContent(name).getId();
			operateService.addOperation(user.getId(), pcId, EnumObjectType.PAGECONTENT, EnumOperationType.PAGECONTENT_ADD, "添加页面元素[" + name + "|" + title + "]");
			return "redirect:/manage/page";
		}
		else {
			m.addAttribute("alert",info);
			return "/manage/page/new";
		}
	}

	/**
	 * 编辑页面
	 */
	@RequestMapping(value="/page/{name}/edit", method=RequestMethod.GET)
	public String editPage(@PathVariable String name, HttpServletRequest request, Model m) {
		UserVOOld user = getUserVO(request);
		if (user.getId() == 0) {
			return "/error/503";
		}

		PageContent pc = pageContentService.getPageContent(name);

		m.addAttribute("pageContent", pc);
		// TEXT elements keep their entries as one semicolon-separated string, so content "a;b"
		// becomes the list [a, b]; other types load their entries through listAll.
		if(pc.getType() == EnumObjectType.TEXT.getValue())
			m.addAttribute("pageList", pc.getContent().split(";"));
		else
			m.addAttribute("pageList", pageContentService.listAll(name));

		// An error parameter on the URL is echoed back with a fixed suffix asking the editor to
		// check that item.
		if(request.getParameter("error") != null) {
			m.addAttribute("error", request.getParameter("error")+"有误,请检查");
		}
		return "/manage/page/edit";
	}

	/**
	 * 编辑文章内容
	 */
	@RequestMapping("page/{name}/update/content")
	public String updatePage(@PathVariable String name, String content, HttpServletRequest request, Model m) {
		name = name == null ? "" : name.trim();
		content = content == null ? "" : content.trim();

	 	UserVOOld user = getUserVO(request);
		PageContent pc = pageContentService.getPageContent(name);

		// Only the content changes; title, type, weight and position are copied from the stored
		// element so they keep their values.
		boolean b = pageContentService.updatePageContent(name, pc.getTitle(), EnumObjectType.getEnum(pc.getType()), content, pc.getWeight(), pc.getPosition());

		// The audit row is written only when the update reports success.
		if(b) {
			operateService.addOperation(user.getId(), pc.getId(), EnumObjectType.PAGECONTENT, EnumOperationType.PAGECONTENT_EDIT, "修改页面元素[" + name + "|" + pc.getTitle() + "|" + content + "]");
		}

		return "redirect:/manage/page/"+name+"/edit";
	}

	/**
	 * Rebuilds the semicolon list: removes each entry ticked in the id parameters, puts new
	 * content at the front, validates the result and then saves and logs it.
	 */
	@RequestMapping(value="page/{name}/edit",method=RequestMethod.POST)
	public String editPageAction(String name, String title, byte type,
			String position, int weight, @RequestParam(required=false,defaultValue="") String content, HttpServletRequest request,
			Model m) {
		name = name == null ? "" : name.trim();
		title = title == null ? "" : title.trim();

		PageContent pageContent = pageContentService.getPageContent(name);

		String pc = pageContent.getContent();
		// Wrapping in separators lets first and last entries match the same ";entry;" pattern;
		// content a;b;c becomes ;a;b;c;.
		pc = ";" + pc + ";";

		// 移除选中的条目
		String[] id = request.getParameterValues("id");
		if (id != null) {
			for(String i : id)
			{
				// Pattern.quote keeps regex characters in an entry literal, and replaceFirst
				// removes one occurrence, so duplicate entries need one id each; removing b turns
				// ;a;b;c; into ;a;c;.
				pc = pc.replaceFirst(Pattern.quote(";"+i+";"), ";");
			}
		}
		// Dropping the leading separator: ;a;c; becomes a;c;.
		pc = pc.substring(1);

		// New content goes in front: with content x the string becomes x;a;c;.
		if(content != null && !content.equals("")) {
			pc = content + ";" + pc;
		}

		// The trailing separator is cut last so both paths end without one: x;a;c. If every entry
		// was removed and no content was given, the string is already empty.
		if(pc.endsWith(";")) pc = pc.substring(0, pc.length()-1);

		// Same validation as on creation, applied to the rebuilt list rather than to the submitted
		// content alone.
		String info = pageContentService.testContent(EnumObjectType.getEnum(type), pc);

		if(info == null) {
			pageContentService.updatePageContent(name, title, EnumObjectType.getEnum(type), pc, weight, position);
			operateService.addOperation(getUserVO(request).getId(), pageContent.getId(), EnumObjectType.PAGECONTENT, EnumOperationType.PAGECONTENT_EDIT, "修改页面元素[" + name + "|" + title + "|" + pc + "]");
			return "redirect:/manage/page/" + name + "/edit";
		}
		else {
			m.addAttribute("error", info);
			return "redirect:/manage/page/" + name + "/edit";
		}
	}

	//TODO 删除功能尚未实现
	@RequestMapping(value="page/{name}/delete",method=RequestMethod.POST)
	public String deletePageAction( String name, String title, byte type,
			String content, HttpServletRequest request, Model m) {
		request.getParameterValues("id");
		return "redirect:/manage/"+name+"page";
	}

	/**
	 * 查询后台操作记录
	 * @param begindate	日期格式 yyyy-MM-dd
	 * @param enddate	日期格式 yyyy-MM-dd
	 */
	@RequestMapping("operation")
	public String operationPage(@RequestParam(required=false,defaultValue="30") int pageSize,
			@RequestParam(required=false,defaultValue="1") int pageNo,
			@RequestParam(required=false,defaultValue="0") int objectId,
			@RequestParam(required=false,defaultValue="0") byte objectType,
			@RequestParam(required=false,defaultValue="0") byte type,
			@RequestParam(required=false,defaultValue="0") int userId,
			@RequestParam(required=false) String begindate,
			@RequestParam(required=false) String enddate,
			HttpServletRequest request, Model m) {
		// Dates are parsed as yyyy-MM-dd; a blank or unparsable value leaves that bound null and
		// is only logged.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date bDate=null, eDate=null;
		try {
			if(begindate!=null && !"".equals(begindate))
				bDate = sdf.parse(begindate);
		} catch (Exception ex) {
			LOGGER.error("",ex);
		}
		try {
			if(enddate!=null && !"".equals(enddate)) {
				Calendar c = Calendar.getInstance();
				eDate = sdf.parse(enddate);
				c.setTime(eDate);
				// The end date is moved to the start of the next day so records made at any time
				// on the chosen end day fall before the bound.
				c.add(Calendar.DATE, 1);
				eDate = c.getTime();
			}
		} catch (Exception ex) {
			LOGGER.error("",ex);
		}

		ResultFilter<Operation> rf = operateService.listOperation(userId,
											objectId,
											EnumObjectType.getEnum(objectType),
											EnumOperationType.getEnum(type),
											bDate, eDate,
											pageSize,pageNo);

		setOperationAttribute(rf);

		m.addAttribute("rf", rf);
		m.addAttribute("eotSelect",EnumObjectType.operationObj());
		m.addAttribute("eoptSelect",EnumOperationType.values());

		// Each operation type is exposed under its constant name with its byte value, so the
		// template can compare rows against names instead of numbers.
		for(EnumOperationType t : EnumOperationType.values()) {
			m.addAttribute(t.name(),t.getValue());
		}

		// Filter values are echoed back so the search form keeps its state; the raw date strings
		// are returned, not the shifted end date.
		m.addAttribute("objectId",objectId);
		m.addAttribute("objectType",objectType);
		m.addAttribute("type",type);
		m.addAttribute("userId",userId);
		m.addAttribute("begindate",begindate);
		m.addAttribute("enddate",enddate);

		return "/manage/operation/list";
	}

	@RequestMapping(value="operation/count",method=RequestMethod.GET)
	public String operationCount(HttpServletRequest request, Model m) {
		for(EnumOperationType t : EnumOperationType.values()) {
			m.addAttribute(t.name(),t.getValue());
		}
		m.addAttribute("eoptSelect", EnumOperationType.values());

		return "/manage/operation/count";
	}

	@RequestMapping(value="index", method = RequestMethod.GET)
	public String manageIndex(HttpServletRequest request, Model model){
		UserVOOld userVO = getUserVO(request);

		// A null user is sent to the manage login page.
		if (userVO == null) {
			return "redirect:/manage/accounts/login";
		}
		return "/manage/manage";
	}
	@RequestMapping(value="", method = RequestMethod.GET)
	public String manage(){
		return "/manage/manage";
	}

	@RequestMapping(value="configuration", method = RequestMethod.GET)
	public String manageConfig(@RequestParam(required=false,defaultValue="1") int page,
			HttpServletRequest request, Model m){
		return "/manage/configuration/list";
	}
	@RequestMapping(value="configuration/add", method = RequestMethod.GET)
	public String configAddPage(Model m){
		for(EnumConfigType t : EnumConfigType.values()) {
			m.addAttribute(t.name(),t.getValue());
		}
		m.addAttribute("ess", EnumConfigType.values());
		// An empty Configuration is supplied so the shared edit template renders with blank
		// fields.
		m.addAttribute("config", new Configuration());
		return "/manage/configuration/edit";
	}
	@RequestMapping(value = "configuration/{id}/edit", method = RequestMethod.GET)
	public String configEditPage(@PathVariable int id, Model m){
		for(EnumConfigType t : EnumConfigType.values()) {
			m.addAttribute(t.name(),t.getValue());
		}
		m.addAttribute("ess", EnumConfigType.values());

		return "/manage/configuration/edit";
	}
	@RequestMapping(value="configuration/add", method = RequestMethod.POST)
	public String addConfig(
			@RequestParam(required = false, defaultValue = "-1") byte type,
			String key, String value, Model m){

		return "redirect:/manage/configuration";
	}
	@RequestMapping(value="configuration/{id}/edit", method = RequestMethod.POST)
	public String editConfig(@PathVariable int id,
			@RequestParam(required = false, defaultValue = "-1") byte type,
			String key, String value, Model m){
		key = key == null ? "" : key.trim();
		value = value == null ? "" : value.trim();

		return "redirect:/manage/configuration";
	}

	/**
	 * Lists applications of one apply type for review, 30 per page, filtered by user, object,
	 * inspect status (default 1) and a day range.
	 */
	@RequestMapping("apply/{type}")
	public String manageApply(@PathVariable byte type,
			@RequestParam(required=false,defaultValue="1") int page,
			@RequestParam(required=false,defaultValue="1") byte inspectStatus,
			HttpServletRequest request, Model m){

		int userId = StringUtil.str2Int0(request.getParameter("userId"));
		int objectId = StringUtil.str2Int0(request.getParameter("objectId"));

		String bTime = request.getParameter("beginTime");
		// Day strings are widened to whole-day bounds: the begin day gets 00:00:00 and the end day
		// 23:59:59, so both days are covered; blank values become null.
		bTime = (bTime != null && !"".equals(bTime)) ? bTime + " 00:00:00" : null;
		String eTime = request.getParameter("endTime");
		eTime = (eTime != null && !"".equals(eTime)) ? eTime + " 23:59:59" : null;

		EnumInspectStatus status = EnumInspectStatus.getEnum(inspectStatus);

		UserVOOld userVO = getUserVO(request);
		// The staff record is needed because its position decides which apply types the type
		// selector offers.
		UserStaff us = userService.getUserStaff(userVO.getId());

		List<EnumApplyType> applyTypes = new ArrayList<EnumApplyType>();
		applyTypes.add(EnumApplyType.getEnum(type));
		ResultFilter<Apply> applyRF = applyService.listApply(userId, objectId, applyTypes, status, bTime, eTime, 30, page);
		m.addAttribute("applyRF", applyRF);
		// Each apply gets its target object attached; for books the tag string and the owner's
		// user view are set as well, other object types are attached as loaded.
		for (Apply apply : applyRF.getItems()) {
			Object obj = objectService.getObject(apply.getObjectId(), apply.getObjectType());
			String tags = objectTagService.getTagString(apply.getObjectId(), EnumObjectType.getEnum(apply.getObjectType()));
			switch(EnumObjectType.getEnum(apply.getObjectType())) {
				case BOOK:
					// The cast relies on objectService returning a Book whenever the object type
					// is BOOK.
					Book book = (Book) obj;
					book.setTags(tags);
					book.setUserVO(userService.getUserVOOld(book.getUserId()));
					break;
				default:
					break;
			}
			apply.setObject(obj);
		}

		for(EnumInspectStatus t : EnumInspectStatus.values()) {
			m.addAttribute(t.name(),t.getValue());
		}
		for(EnumApplyType t : EnumApplyType.values()) {
			m.addAttribute(t.name(),t.getValue());
		}

		m.addAttribute("eotSelect",EnumObjectType.values());
		m.addAttribute("eisSelect",EnumInspectStatus.values());
		m.addAttribute("eatSelect",EnumApplyType.listEnumApplyType(EnumStaffPosition.getEnum(us.getPosition())));

		m.addAttribute("userId",userId);
		m.addAttribute("inspectStatus",inspectStatus);
		m.addAttribute("objectId",objectId);

		// Author applications use their own list template; every other type shares the generic
		// one.
		if (type == EnumApplyType.AUTHOR.getValue()) {
			return "/manage/apply/list_apply_user";
		}

		return "/manage/apply/list";
	}

	@RequestMapping(value="apply/contract")
	public String manageApplyContract(int applyId, HttpServletRequest request, Model model){

		return "/manage/apply/contract";
	}
	@RequestMapping(value="apply/author")
	public String manageAuthorApplyContract(int applyId, HttpServletRequest request, Model model){
		// Loads the apply and, for its applicant, both the author profile and the user view, which
		// the contract template shows side by side with the id-type choices.
		Apply apply = applyService.getApply(applyId);
		UserAuthor userAuthor = userService.getUserAuthor(apply.getUserId());
		UserVOOld userVO = userService.getUserVOOld(apply.getUserId());
		model.addAttribute("userVO", userVO);
		model.addAttribute("userAuthor", userAuthor);
		model.addAttribute("apply", apply);
		model.addAttribute("enumIdType", EnumIdType.values());
		return "/manage/apply/contract";
	}
	@RequestMapping(value="apply/cancel")
	public String manageApplyCancel(int applyId, HttpServletRequest request, Model model){
		Apply apply = applyService.getApply(applyId);
		// The callback service registered for the apply's object type performs the cancel, then
		// the list for the same apply type is reopened with inspect status 2.
		objectService.getApplyCallBackService(EnumObjectType.getEnum(apply.getObjectType()))
					 .applyCancel(apply.getObjectId(), apply.getEnumApplyType());
		
		return "redirect:/manage/apply/" + apply.getApplyType() + "/?inspectStatus=2";
	}
	@RequestMapping(value="memcached/cancel")
	@ResponseBody
	public boolean key(String key, HttpServletRequest request, Model model){
		key = key == null ? "" : key.trim();
		return true;
	}

	@RequestMapping(value="/new/follower",method=RequestMethod.GET)
	public String manageNewFollowerPage(HttpServletRequest request, Model model){
		return "/manage/follower/new";
	}
	@RequestMapping(value="/new/follower",method=RequestMethod.POST)
	public String manageNewFollowerCount(int userId, HttpServletRequest request, Model model){

		model.addAttribute("userId", userId);
		// The count comes from jedisFollowService, and the last-check time is the stored
		// NEW_FOLLOWER attribute parsed as yyyy-MM-dd HH:mm:ss.
		model.addAttribute("count", jedisFollowService.getMyNewFollowerCount(userId));
		model.addAttribute("lastTime", DateUtil.parse(attributeService.getAttributeStringValue(userId,
                                                                                        EnumObjectType.PEOPLE,
                                                                                        EnumAttributeType.NEW_FOLLOWER), "yyyy-MM-dd HH:mm:ss"));

		// At most 100 follower ids are read, from page 1.
		Set<String> set = jedisFollowService.listMyFollower(userId, 100, 1);

		List<Follow> flist = new ArrayList<Follow>();
		Follow follow;
		for (String followerId : set) {
			// Follower ids arrive as numeric strings; each is parsed to long and converted through
			// WingsStrUtil.getObjectId before the follow row is fetched, and followers without a
			// row are skipped.
			follow = contactService.getFollow(userId, EnumObjectType.PEOPLE, WingsStrUtil.getObjectId(Long.parseLong(followerId)));
			if (follow != null) {
				follow.setFollower(userService.getUserVOOld(follow.getFollowerId()));
				flist.add(follow);
			}
		}
		model.addAttribute("flist", flist);

		return "/manage/follower/new";
	}
}
