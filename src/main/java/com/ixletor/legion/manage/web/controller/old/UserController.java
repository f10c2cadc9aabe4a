/*
 * Spring MVC handlers under /manage for administering site users and staff: a person detail page
 * with author, third-party login, balance and optional spending data, email and password changes,
 * user marks, staff creation and editing, the back-office login and a name or email search. Each
 * handler resolves users and staff through services reached from WingsBaseController, since only
 * the WeiXin and chapter-purchase services are declared here. The signed-in operator comes from
 * getUserVO(request). Most changes write an audit entry through operateService.addOperation and
 * then redirect back to the person or staff page, so the view reloads fresh data.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.MD5;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumMotieTicketType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.accounts.EnumUserMark;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.money.EnumPayViewType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.money.entity.PayLog;
import com.ixletor.legion.money.entity.UMoney;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;
import com.ixletor.legion.weixin.service.IWeiXinUserInfService;
import com.ixletor.legion.writing.book.entity.AutoSubscribe;
import com.ixletor.legion.writing.book.entity.Book;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage")
public class UserController extends WingsBaseController {

	private static final Logger LOGGER = LoggerFactory.getLogger(UserController.class);

	@Resource
	private IWeiXinUserInfService weiXinUserInfService; 
	
	@Resource
	private IBuyChapterService buyChapterService; 
	
	/**
	 * Builds the person detail view; both the VO and the User entity must exist, otherwise the
	 * same view is returned with no model data.
	 */
	@RequestMapping("/people/{userId}")
	public String adminLoginAction(@PathVariable int userId, 
			@RequestParam(required=false, defaultValue="") String beginDate,@RequestParam(required=false, defaultValue="") String endDate,
			@RequestParam(required=false, defaultValue="false") boolean show, HttpServletRequest request,Model m) {
		UserVOOld userVO = getUserVO(request);
		UserVOOld personVO = userService.getUserVOOld(userId);
		if(personVO == null){
			return "/manage/accounts/detail"; 
		}
		User person = userService.getUser(userId);
		if(person == null){
			return "/manage/accounts/detail"; 
		}
		// Editor data is only loaded for writers and short writers; other users get no author,
		// uslist or respEditor attributes.
		if(person.isType(EnumUserType.WRITER) || person.isType(EnumUserType.SHORT_WRITER)){
			UserAuthor author = userService.getUserAuthor(userId);
			m.addAttribute("author", author);
			UserStaff staff = userService.getUserStaff(userVO.getId());
			
			List<UserStaff> uslist = null;
			// A teacher master gets the full teacher list for the site variant; otherwise only the
			// current operator is offered, when the author has no editor (id 0) or already belongs
			// to that operator; in any other case uslist stays null.
			if(staff.getPosition() == EnumStaffPosition.TEACHER_MASTER.getValue()){
				// Placeholder only; both branches below replace it.
				ResultFilter<UserStaff> usRF = new ResultFilter<UserStaff>(0, 1, 1);
				if(super.isYYNovelSite(request)) {
					usRF = userService.listUserStaffByPosition(EnumStaffPosition.YYNOVEL_TEACHER, true);
				} else {
					usRF = userService.listUserStaffByPosition(EnumStaffPosition.TEACHER, true);
				}
				uslist = usRF.getItems();
			}else if(author != null && (author.getEditorId() == 0 || author.getEditorId() == userVO.getId())){
				uslist = new ArrayList<UserStaff>();
				uslist.add(staff);
			}
			m.addAttribute("uslist", uslist);
			
			// With no author record, editor id 0 is looked up; a missing editor renders as an
			// empty name.
			UserStaff respEditor = userService.getUserStaff(author != null ? author.getEditorId() : 0);
			m.addAttribute("respEditor", respEditor == null ? "" : respEditor.getName());
		}
		List<UserThirdpart> userThirdList = new ArrayList<UserThirdpart>();
		Map<Object,Object> map = new HashMap<Object,Object>();
		userThirdList = userService.getUserThirdList(userId);
		if(null != userThirdList){
			 for (UserThirdpart ut : userThirdList) {
				 WeiXinUserInf weiXinUserInfByUser = null;
				 // Third-party types unknown to EnumThirdpartType are left out of the map
				 // entirely; WeiXin bindings map to the user's info for the IXLETOR public
				 // account, and other known types map to null.
				 EnumThirdpartType ethirdpartType = EnumThirdpartType.getEnum((byte) ut.getId().getThirdpartType());
				 if(ethirdpartType != null){
					 if(ut.getId().getThirdpartType() == EnumThirdpartType.WEIXIN.getValue()){
						 weiXinUserInfByUser = weiXinUserInfService.getWeiXinUserInfByUser(person, EnumWeixinPublicType.IXLETOR);
							 map.put(ut,weiXinUserInfByUser);
					 }else if(ut.getId().getThirdpartType() == EnumThirdpartType.WEIXIN.getValue()){
						 weiXinUserInfByUser = weiXinUserInfService.getWeiXinUserInfByUser(person, EnumWeixinPublicType.IXLETOR);
							 map.put(ut,weiXinUserInfByUser);
					 }else{
						 map.put(ut, null);
					 }
				 }
			}
		}
		m.addAttribute("thirdMap", map);
		m.addAttribute("person", personVO);
		m.addAttribute("email", person.getEmail());
		// The city is fetched twice, once for the null test and once for the name; an unknown city
		// id gives "".
		m.addAttribute("city", userService.getCity(person.getCityId()) == null ? "" : userService.getCity(person.getCityId()).getName());
		UMoney uMoney = newMoneyService.getUserMoney(person.getId());
		// A user with no money record shows 0.0 rather than null.
		m.addAttribute("userMoney", uMoney == null ? 0.0 : uMoney.getMoney());
		m.addAttribute("authorMoney", monthPayService.getAuthorMoney(userId));
		m.addAttribute("wxMtTicket", ticketService.getBalance(userId, EnumMotieTicketType.COMMON));
		m.addAttribute("EnumThirdpartType",EnumThirdpartType.values());
		m.addAttribute("EnumWeixinPublicType",EnumWeixinPublicType.values());
		
		
		// The spending, author-income and auto-subscribe sections are only queried when show=true,
		// so the plain page avoids these heavier lookups.
		if(show){//显示指定时间段内的消费记录
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date bDate = null;
			Date eDate = null;
			// A blank or unparseable date leaves its bound null; parse failures are only logged,
			// so the page still renders and the user gets no error message.
			try {
				if(beginDate != null && !"".equals(beginDate))
					bDate =	sdf.parse(beginDate);
			} catch (Exception ex) {
				LOGGER.error("", ex);
			}
			try {
				if(endDate != null && !"".equals(endDate))
					eDate =	sdf.parse(endDate);
			} catch (Exception ex) {
				LOGGER.error("", ex);
			}
			Map<EnumPayViewType,Integer> usermap = newMoneyService.listUserMoneyByType(userId,bDate,eDate);
			m.addAttribute("usermap", usermap);
			
			// Page size Integer.MAX_VALUE with page 1 loads every matching log in a single page,
			// and each entry is then filled with its target object for display.
			ResultFilter<PayLog> plrf = monthPayService.listAuthorMoneyLog(userId, null, bDate, eDate, Integer.MAX_VALUE, 1);
			for(PayLog pl:plrf.getItems()){
				pl.setObject(objectService.getObject(pl.getObjectId(), pl.getObjectType())); 
			}
			m.addAttribute("plrf", plrf);
			
			m.addAttribute("beginDate", beginDate);
			m.addAttribute("endDate", endDate);
			
			ResultFilter<AutoSubscribe> asRf = buyChapterService.listAutoSubscribe(userId);
			// Books are attached only when the result and its item list are present and non-empty;
			// asRf is added to the model either way and may be null.
			if(null != asRf && null != asRf.getItems()
					&& asRf.getItems().size() > 0){
				List<AutoSubscribe> asList = asRf.getItems();
				for(AutoSubscribe as: asList){
					Book asBook = bookService.getBook(as.getId().getBookId());
					as.setBook(asBook);
				}	
			}
			m.addAttribute("asRf", asRf);
		}
		return "/manage/accounts/detail";
	}
	
	/**
	 * Switches the author's automatic cash-out, records which direction was chosen in the audit
	 * text, and returns to the person page.
	 */
	@RequestMapping("/people/{userId}/autocash")
	public String autoCash(@PathVariable int userId, boolean auto, HttpServletRequest request) {
		UserVOOld userVO = getUserVO(request);
		userService.editAuthorAutoCash(userId, auto);
		operateService.addOperation(userVO.getId(), userId, EnumObjectType.PEOPLE, EnumOperationType.AUTHOR_EDIT, "修改作者自动兑现，" + (auto ? "设置自动兑现" : "取消自动兑现"));
		return "redirect:/manage/people/" + userId;
	}	
	@RequestMapping("/people/{userId}/cancelAutoSubscribe/{bookId}")
	public String cancelAuto(@PathVariable int userId, @PathVariable int bookId, HttpServletRequest request) {
		UserVOOld userVO = getUserVO(request);
		// The audit entry is written before the cancellation, so it is recorded even if
		// cancelAutoSubscribe then throws.
		operateService.addOperation(userVO.getId(), userId, EnumObjectType.PEOPLE, EnumOperationType.USER_STATUS_CHANGE, "取消用户自动订阅书籍，用户ID="+userId+" 书籍ID="+bookId);
		buyChapterService.cancelAutoSubscribe(userId,bookId);
		return "redirect:/manage/people/" + userId;
	}
	
	@RequestMapping(value = "/people/{userId}/email/edit", method = RequestMethod.GET)
	public String adminModifyEmailPage(@PathVariable int userId, HttpServletRequest request,Model m) {
		User person = userService.getUser(userId);
		m.addAttribute("person", person);
		return "/manage/accounts/email_edit";
	}
	
	/**
	 * On a LegionException its description is shown as the error; the user is reloaded afterwards
	 * either way, so the form shows the email actually stored.
	 */
	@RequestMapping(value = "/people/{userId}/email/edit", method = RequestMethod.POST)
	public String adminModifyEmailAction(@PathVariable int userId, String email , HttpServletRequest request,Model m) {
			try {
				email = email == null ? "" : email.trim();
				userService.setEmail(userId,email,getUserVO(request).getId());
			} catch (LegionException e) {
				m.addAttribute("error", e.getInfo().getDesc());
			}
			m.addAttribute("person", userService.getUser(userId));
			return "/manage/accounts/email_edit";
	}

	@RequestMapping(value = "/accounts/{id}/resetpwd", method = RequestMethod.GET)
	public String resetStaffPasswordPage(@PathVariable int id, HttpServletRequest request,Model m) {
		// The call matters only for its login check; its result is discarded.
		getUserVO(request);//校验是否登录
		String code = "";
		return "/manager/accounts/resetpwd";
	}
	
	@RequestMapping(value="/user/editpassword/{id}",method=RequestMethod.GET)
	public String editPasswordBefo(HttpServletRequest request, Model m,@PathVariable Integer id,HttpServletResponse response){
		// The current login is cleared before the form is shown, so the password change happens
		// signed out.
		clearUser(request, response);
		m.addAttribute("email",userService.getUser(id).getEmail());
		m.addAttribute("id", id);
		return "/manage/accounts/edit_password";
	}

	@RequestMapping(value="/user/editpassword",method=RequestMethod.POST)
	@ResponseBody
	public String editPassword(String password,HttpServletRequest request ,HttpServletResponse response,Integer id) throws LegionException{
		User user = userService.getUser(id);
		user.setPassword(MD5.MD5(password));
		userService.updateUser(user);
		clearUser(request, response);
		return "true";
	}
	/**
	 * The "sd" cookie value is read first because it is the field key of the cached "userInfo"
	 * hash; clearing the cookies before this would lose the key.
	 */
	public void clearUser(HttpServletRequest request ,HttpServletResponse response){
		String field = CookieUtil.getCookieValue(request, "sd");
		jedisCacheService.hdel(EnumJedisPrefixType.USERSERVICE, "userInfo", field);
		CookieUtil.clearUser(request, response);
	}
	@RequestMapping(value="/user/vali",method=RequestMethod.POST)
	@ResponseBody
	public String vali(String password ,HttpServletRequest request,Integer id) throws LegionException{
		User user = userService.getUser(id);
		if(user.getPassword().equals(MD5.MD5(password))){
			return "true";
		}else{
			return "false";
		}
	}
	@RequestMapping(value = "/accounts/{id}/resetpwd", method = RequestMethod.POST)
	public String resetStaffPassword(@PathVariable int id, String password, String repeatPassword, HttpServletRequest request,Model m) {
		password = password == null ? "" : password.trim();
		repeatPassword = repeatPassword == null ? "" : repeatPassword.trim();
		UserVOOld user = getUserVO(request);
		String code = "";
		User person = userService.getUser(id);
		if(!person.getEmail().toLowerCase().endsWith("@staff.example")){
			return "/manager/error/503";
		}

		m.addAttribute("person", person);
		m.addAttribute("LOGIN_USER", user);

		return "/manager/accounts/" + id;

	}

	@RequestMapping(value = "/people/{id}/setMark", method = RequestMethod.GET)
	public String setMark(@PathVariable int id, int value, boolean hold, @RequestParam(required=false)String backUrl, HttpServletRequest request,Model m) {
		backUrl = backUrl == null ? "" : backUrl.trim();
		userService.setMark(id, EnumUserMark.getEnum(value), hold);
		// The audit text is "取消" when hold is false, otherwise for id 42 it reads "设置[42|" plus
		// the mark description and "]".
		operateService.addOperation(getUserVO(request).getId(), id, EnumObjectType.PEOPLE, EnumOperationType.MARK, !hold ? "取消"
				: "设置[" + id + "|" + EnumUserMark.getEnum(value).getDesc() + "]");
		if(backUrl == null || "".equals(backUrl) || !backUrl.startsWith("redirect:/") || backUrl.startsWith("redirect://") || backUrl.contains("\\")) backUrl = "redirect:/manage/people/" + id;
		return backUrl;
	}

	@RequestMapping(value = "/staff/{id}", method = RequestMethod.GET)
	public String staffDetail(@PathVariable int id, HttpServletRequest request,Model m) {
		UserVOOld user = getUserVO(request);
		
		UserStaff us = userService.getUserStaff(user.getId());
		
		User person = userService.getUser(id);
		UserAuthor author = userService.getUserAuthor(id);
		UserStaff staff = userService.getUserStaff(id);
		m.addAttribute("person", person);
		m.addAttribute("author", author);
		m.addAttribute("staff", staff);
		m.addAttribute("isWriter", person.isType(EnumUserType.WRITER));
		m.addAttribute("isStaff", person.isType(EnumUserType.WRITER));
		// Each staff position is exposed under its constant name with its numeric value, so the
		// view can compare positions by name.
		for (EnumStaffPosition esp : EnumStaffPosition.values()) {
			m.addAttribute(esp.name(), esp.getValue());
		}
		// isMine is only set when an author record exists, meaning the author's editor is the
		// current operator.
		if(author != null){
			m.addAttribute("isMine", author.getEditorId() == user.getId());
		}
		return "/manage/accounts/detail";
	}

	@RequestMapping(value = "/staff/{id}/modify", method = RequestMethod.POST)
	public String modifyType(@PathVariable int id, byte position, HttpServletRequest request,Model m) {
		UserStaff userStaff = userService.getUserStaff(id);
		// An unknown position byte skips the update, but the audit entry below is still written,
		// reading the staff name after any change.
		if (EnumStaffPosition.getEnum(position) != null) {
			userService.updateStaff(id, userStaff.getName(), position);
		}
		operateService.addOperation(getUserVO(request).getId(), id, EnumObjectType.PEOPLE, EnumOperationType.STAFF_EDIT, "修改员工信息["+userService.getUserStaff(id).getName()+"]");
		
		return "redirect:/manage/staff/" + id;
	}

	@RequestMapping(value = "/staff/add", method = RequestMethod.GET)
	public String addStaffPage(@ModelAttribute UserStaff staff, @RequestParam(required=false)String code, HttpServletRequest request,Model m) {
		code = code == null ? "" :code.trim();
		m.addAttribute("esp", EnumStaffPosition.values());
		if (EnumExceptionInfo.getEnum(code) != null) {
			// A code whose enum name contains "SUCCESS" after its first character, such as
			// ACCOUNTS_ADD_STAFF_SUCCESS, is shown as info; any other known code is shown as an
			// error, and an unknown or empty code shows nothing.
			if (EnumExceptionInfo.getEnum(code).name().indexOf("SUCCESS") > 0) {
				m.addAttribute("info", EnumExceptionInfo.getEnum(code).getDesc());
			} else {
				m.addAttribute("error", EnumExceptionInfo.getEnum(code).getDesc());
			}
		}
		return "/manage/staff/add";
	}
	
	@RequestMapping(value = "/staff/{id}/edit", method = RequestMethod.GET)
	public String addStaffPage(@PathVariable int id, @RequestParam(required=false)String code, HttpServletRequest request,Model m) {
		code = code == null ? "" :code.trim();
		m.addAttribute("esp", EnumStaffPosition.values());
		UserStaff us = userService.getUserStaff(id);
		m.addAttribute("userStaff", us);
		return "/manage/staff/edit";
	}
	
	@RequestMapping(value = "/staff/{id}/edit", method = RequestMethod.POST)
	public String addStaffPage(@PathVariable int id, String name, byte position,@RequestParam(required=false) HttpServletRequest request,Model m) {
		name = name == null ? "" : name.trim();
		m.addAttribute("esp", EnumStaffPosition.values());
		// The name is trimmed before saving, and the staff record returned by updateStaff is shown
		// with a fixed success message.
		UserStaff us = userService.updateStaff(id, name, position);
		m.addAttribute("userStaff", us);
		m.addAttribute("info", "修改成功");
		return "/manage/staff/edit";
	}

	@RequestMapping(value = "/staff/add", method = RequestMethod.POST)
	public String addStaffAction(@ModelAttribute UserStaff staff, @ModelAttribute User person, HttpServletRequest request,Model m) {
		// A non-staff email returns to the add form with the ACCOUNTS_EMAIL_MUST_END_WITHS_MOTIE
		// code and creates nothing.
		if (!person.getEmail().endsWith("@staff.example")) {
			String code = EnumExceptionInfo.ACCOUNTS_EMAIL_MUST_END_WITHS_MOTIE.getValue();
			m.addAttribute("code", code);
			return "redirect:/manage/staff/add";
		}
		boolean result = false;
		// An existing normal user with this email is promoted; otherwise the bound form data
		// becomes the new user.
		User user = userService.getNormalUserByEmail(person.getEmail());
		if(user == null)
			user = person;
		try {
			result = userService.addStaff(user, EnumStaffPosition.getEnum(staff.getPosition()));
		} catch (LegionException e) {
			m.addAttribute("code", e.getInfo());
		}
		if (result) {
			m.addAttribute("code", EnumExceptionInfo.ACCOUNTS_ADD_STAFF_SUCCESS.getValue());
		} else {
			m.addAttribute("code", EnumExceptionInfo.ACCOUNTS_ADD_USER_FAILED.getValue());
		}
		m.addAttribute("esp", EnumStaffPosition.values());
		operateService.addOperation(getUserVO(request).getId(), user == null ? 0 :user.getId(), EnumObjectType.PEOPLE, EnumOperationType.STAFF_ADD, "添加员工["+staff.getName()+"]");
		return "redirect:/manage/staff/add";
	}

	@RequestMapping(value = "/login", method = RequestMethod.GET)
	public String adminLoginPage() {
		return "/manager/accounts/login";
	}

	@RequestMapping(value = "/login", method = RequestMethod.POST)
	public String adminLoginAction(String email, String password, String random, HttpServletRequest request, HttpServletResponse response,Model m) {
		// Blank or missing credentials reach login as empty strings; success goes to /manager and
		// failure back to /manager/login.
		email = email == null ? "" : email.trim();
		password = password == null ? "" : password.trim();
		User user = userService.login(email, password, request, response);
		if (user != null) {
			return "redirect:/manager";
		}
		return "redirect:/manager/login";
	}

	
	@RequestMapping(value = "/people/search/name", method = RequestMethod.GET)
	public String searchUserByName(String name, String email, HttpServletRequest request,Model m) {
		ResultFilter<User> filter = null;
		// The search runs only when name or email is non-blank after trimming, though the
		// untrimmed values are passed on; otherwise filter stays null and the view gets no
		// results.
		if((name != null && !"".equals(name.trim())) || (email != null && !"".equals(email.trim()))){
			filter = userService.getListAllUserByName(name,email);
		}

		
		m.addAttribute("name",name );
		m.addAttribute("filter",filter );
		m.addAttribute("email",email);
		return "/manage/accounts/search_name";
	}
	
}
