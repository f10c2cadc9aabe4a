/*
 * Spring MVC handlers under /manage/user/shutup that list, add, edit and delete a user's shutup
 * record. Add and edit both parse an optional yyyy-MM-dd end date and pass it with the operator's
 * id to userShutupService.setUserShutup, so they share one upsert path. The controller holds a
 * single SimpleDateFormat shared by all requests, which is why each parse locks on it.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.manage.UserShutup;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage")
public class UserCrabController extends WingsBaseController {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(UserCrabController.class);


	@RequestMapping("user/shutup/list")
	public String crabRankList(
			@RequestParam(required = false, defaultValue = "0") int userId,
			@RequestParam(required = false, defaultValue = "1") int pageNo,Model m) {

		// A userId of 0 is the default and is passed straight to the service; pages hold 100
		// records, starting at page 1.
		ResultFilter<UserShutup> rcrf = userShutupService.listUserShutup(userId, 100, pageNo);
		m.addAttribute("rcrf", rcrf);
		m.addAttribute("userId", userId);
		
		return "/manage/user/crab-list";
	}
	

	
	@RequestMapping(value="user/shutup/add",method=RequestMethod.GET)
	public String addCrabRankPage(HttpServletRequest request,Model m) {
		m.addAttribute("rc", new UserShutup());
		return "/manage/user/crab-edit";
	}
	
	@RequestMapping(value="user/shutup/{userId}/edit",method=RequestMethod.GET)
	public String editCrabRankPage(@PathVariable int userId,HttpServletRequest request,Model m) {
		m.addAttribute("rc", userShutupService.getUserShutup(userId));
		return "/manage/user/crab-edit";
	}
	
	@RequestMapping(value="user/shutup/{userId}/edit",method=RequestMethod.POST)
	public String editCrabRank(@PathVariable int userId,String endDate,HttpServletRequest request,Model m) {
		endDate = endDate == null ? "" : endDate.trim();

		UserVOOld editor = getUserVO(request);
		Date eDate = null;
		// A blank or unparseable date leaves eDate null, and setUserShutup is still called with
		// null; parse errors are only logged.
		if(endDate != null && !"".equals(endDate)){
			try {
				// SimpleDateFormat keeps mutable parse state, and this field is shared across
				// concurrent requests, so parsing holds its lock.
				synchronized (sdf) { eDate = sdf.parse(endDate); }
			} catch (ParseException e) {
				LOGGER.error("",e);
			}
		}
		userShutupService.setUserShutup(userId, eDate, editor.getId());
		return "redirect:/manage/user/shutup/list";
	}
	
	@RequestMapping(value="user/shutup/{userId}/del",method=RequestMethod.GET)
	public String delCrabRankPage(@PathVariable int userId,HttpServletRequest request,Model m) {
		UserVOOld editor = getUserVO(request);
		userShutupService.delUserShutup(userId, editor.getId());
		return "redirect:/manage/user/shutup/list";
	}

	/**
	 * Shared by addCrabRank and editCrabRank; any new use must also synchronize on it.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	@RequestMapping(value="user/shutup/add",method=RequestMethod.POST)
	public String addCrabRank(int userId,String endDate,HttpServletRequest request,Model m) {
		endDate = endDate == null ? "" : endDate.trim();
		
		UserVOOld editor = getUserVO(request);
		Date eDate = null;
		if(endDate != null && !"".equals(endDate)){
			try {
				synchronized (sdf) { eDate = sdf.parse(endDate); }
			} catch (ParseException e) {
				LOGGER.error("",e);
			}
		}
		// Same path as the edit handler, with the target userId taken from a request parameter
		// instead of the URL path.
		userShutupService.setUserShutup(userId, eDate, editor.getId());
		return "redirect:/manage/user/shutup/list";
	}

}
