/*
 * Picks the popup to show a visitor at a given site and location. It asks IPopUpService for the
 * valid popups, taking login state into account. It keeps the first popup that has no "already
 * shown" cookie, renders it as HTML, then sets that cookie. The cookie name and lifetime depend on
 * showCounts, so ONLY_ONE popups stay hidden until about their end time, and ONCE_PER_DAY popups
 * come back on a new day. getCookieKey must give the same name for the check and for the write
 * within one request.
 */
package com.ixletor.legion.popup.facade;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.popup.entity.PopUp;
import com.ixletor.legion.popup.entity.PopUpVo;
import com.ixletor.legion.popup.enums.EnumPopUpShow;
import com.ixletor.legion.popup.service.IPopUpService;
import com.ixletor.legion.utils.CookieUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PopUpFacade {

	private static final Logger LOGGER = LoggerFactory.getLogger(PopUpFacade.class);
	
	public static final int LOCATION_JING_XUAN = 1;//精选页
	public static final int LOCATION_WO_DE = 11;//我的页
	public static final int LOCATION_SHU_JIA = 13;//书架页

	@Resource
	private IPopUpService popUpService;

	/**
	 * The visitor counts as logged in when CookieUtil finds a login user. Every failure is logged
	 * and swallowed. If setCookie throws after packaging, the filled-in result is still returned,
	 * but without the cookie being set.
	 */
	public PopUpVo queryPopUp(HttpServletRequest request, HttpServletResponse response, int site, final int location) {
		PopUpVo popUpVo = new PopUpVo();
		try {
			UserVOOld userVO = CookieUtil.getLoginUser(request);
			boolean isLogin = false;
			if (userVO != null) {
				isLogin = true;
			}
			List<PopUp> list = popUpService.listPopUpValid(site, location, isLogin);
			if (list==null || list.isEmpty()) {
				return popUpVo;
			}
			// List order decides priority. The first popup not yet shown wins, even if later ones
			// also qualify.
			PopUp popUp = getUnpoped(list, request);
			if (popUp==null) {
				return popUpVo;
			}
			popUpVo = packagePopUpVo(popUp, location);
			// The cookie is written only for the popup actually returned, so the next request
			// moves on to the next popup in the list.
			setCookie(request, response, popUp);
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return popUpVo;
	}

	private PopUp getUnpoped(List<PopUp> list, HttpServletRequest request) {
		for (PopUp popUp : list) {
			if (!alreadyPoped(request, popUp)) {
				return popUp;
			}
		}
		return null;
	}
	
	/**
	 * Only the cookie's presence counts; its value is not checked.
	 */
	private boolean alreadyPoped(HttpServletRequest request, PopUp popUp) {
		String cookieKey = getCookieKey(popUp);
		Cookie cookie = CookieUtil.getCookie(request, cookieKey);
		if (cookie != null) {
			return true;
		}
		return false;
	}

	//WEIXIN_POPUP_ONLY_ONE_{PopUp.Id}
	//WEIXIN_POPUP_ONCE_PER_DAY_{yyyyMMdd}_{PopUp.Id}
	private String getCookieKey(PopUp popUp) {
		// With id 42 and ONCE_PER_DAY, the key holds today's date string plus "_42", so tomorrow's
		// key differs and the popup qualifies again. ONLY_ONE keys carry just the id. Any other
		// showCounts leaves the key empty.
		String cookieKey = "";
		if (popUp.getShowCounts()==EnumPopUpShow.ONCE_PER_DAY.getValue()) {
			cookieKey = String.format("WEIXIN_POPUP_ONCE_PER_DAY_%s_%s", DateUtil.getDateyyyyMMdd(new Date()), popUp.getId());
		} else if (popUp.getShowCounts()==EnumPopUpShow.ONLY_ONE.getValue()) {
			cookieKey = String.format("WEIXIN_POPUP_ONLY_ONE_%s", popUp.getId());
		}
		return cookieKey;
	}
	
	/**
	 * Builds an image, a click link to turUrl and a close link. Both links carry data-collect
	 * attributes for tracking: with location 1 and id 42, they hold pops_seat "1" and pops_id
	 * "42".
	 */
	private PopUpVo packagePopUpVo(PopUp popUp, int location) {
		PopUpVo popUpVo = new PopUpVo();
		popUpVo.setPopUpId(popUp.getId());
		popUpVo.setLocation(location);
		popUpVo.setHasPopUp(true);
		StringBuilder popHtmlBuilder = new StringBuilder();
		popHtmlBuilder.append("<p>");
		popHtmlBuilder.append("<img src=\"").append(popUp.getImgUrl()).append("\" />");
		popHtmlBuilder.append("<a class=\"more collect-data-point\" data-collect-id=\"WX-POPS-IMAGES-CLICK\" data-collect-data='[{\"pops_seat\":\"").append(location).append("\"},{\"pops_id\":\"").append(popUp.getId()).append("\"}]' href=\"").append(popUp.getTurUrl()).append("\" ></a>");
		popHtmlBuilder.append("<a class=\"collect-data-point closed editClosed\" href=\"javascript:;\" data-collect-id=\"WX-POPS-IMAGES-CLOSE\" data-collect-data='[{\"pops_seat\":\"").append(location).append("\"},{\"pops_id\":\"").append(popUp.getId()).append("\"}]'><img src=\"http://res.example/StaticResources/public_html/wings/_resources/img/wx/app/index-to-show-close.png\" /></a>");
		popHtmlBuilder.append("</p>");
		popUpVo.setPopUpHtml(popHtmlBuilder.toString());
		return popUpVo;
	}
	
	private void setCookie(HttpServletRequest request, HttpServletResponse response, PopUp popUp) {
		String cookieKey = getCookieKey(popUp);
		int daysCookieAge = calDaysCookieAge(popUp);
		CookieUtil.setCookie(request, response, cookieKey, "1", daysCookieAge);
	}
	
	/**
	 * Gives the cookie lifetime in days: 1 for ONCE_PER_DAY. For ONLY_ONE it adds one day to the
	 * gap until endTime, so a reported gap of 3 gives 4. Any other showCounts gives 0.
	 */
	private int calDaysCookieAge(PopUp popUp) {
		if (popUp.getShowCounts()==EnumPopUpShow.ONCE_PER_DAY.getValue()) {
			return 1;
		} else if (popUp.getShowCounts()==EnumPopUpShow.ONLY_ONE.getValue()) {
			int days = DateUtil.daysOfTwo(new Date(), popUp.getEndTime());
			return days+1;
		}
		return 0;
	}
	
	/**
	 * Prints DateUtil.daysOfTwo for a date three days ahead, which lets a developer check the gap
	 * that calDaysCookieAge builds on.
	 */
	public static void main(String[] args) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 3);
		int days = DateUtil.daysOfTwo(new Date(), calendar.getTime());
		System.out.println(days);
	}

}
