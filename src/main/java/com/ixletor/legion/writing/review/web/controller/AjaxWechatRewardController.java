/*
 * Serves JSON endpoints under /wx/ajax/reward that let a logged-in user reward a whole book or one
 * of its chapters. Both handlers follow one flow: check login, price the donation as the donate
 * type's price times quota, and send the user to the pay page when the balance falls short.
 * Otherwise the donation is recorded through rewardService.addDonate with the request's site type.
 * A LegionException from addDonate is logged, and its code and description are added to the result
 * through addValid, leaving the result without a success status.
 */
package com.ixletor.legion.writing.review.web.controller;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.writing.EnumDonateType;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.IRewardService;
import com.ixletor.legion.writing.book.service.IBookService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/wx/ajax/reward")
public class AjaxWechatRewardController {
	private static final Logger LOGGER = LoggerFactory.getLogger(AjaxWechatRewardController.class);
	
	@Resource private MobileBaseService mobileBaseService;
	@Resource private IBookService bookService;
	@Resource private INewMoneyService newMoneyService;
	@Resource private IAttributeService attributeService;
	@Resource private IObjectService objectService;
	@Resource private IRewardService rewardService;
	
	/**
	 * Rewards the book as a whole by passing 0 as the chapter id to addDonate. type defaults to 1,
	 * quota to 100 and content to the empty string.
	 */
	@RequestMapping(value="/{bookId}", method=RequestMethod.POST)
	public PageResult rewardBook(HttpServletRequest request, @PathVariable int bookId, Model model, 
			@RequestParam(required = false, defaultValue = "1") int type, @RequestParam(required = false, defaultValue = "100") int quota, 
			@RequestParam(required = false, defaultValue = "") String content){
		PageResult pr = new PageResult();
		if (!mobileBaseService.isLogin(request)) {
			pr.setUrl("/wx/accounts/login?backUrl=/wx/book/"+bookId);
			return pr;
		}
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		EnumDonateType donateType = EnumDonateType.getEnum(type);
		int balance = newMoneyService.getAccountBalances(userVO.getId());
		// For example, a price of 10 with the default quota of 100 needs 1000, so a balance of 999
		// is sent to the pay page. The needMoney <= 0 test also refuses a zero quota or any quota
		// whose product with the price is not positive.
		int needMoney = donateType.getPrice()*quota;
		if(balance <needMoney || needMoney<=0){
			pr.setUrl("/wx/accounts/pay?backUrl=/wx/book/"+bookId);
			return pr;
		}
		EnumSiteType siteType = mobileBaseService.getEnumSiteType(request);
		Donate donate = null;
		try {
			donate = rewardService.addDonate(userVO.getId(), bookId, 0, donateType, quota, content, false, siteType);
		} catch (LegionException e) {
			LOGGER.error("", e);
			// The exception's info supplies both the validation code and its description placed in
			// the result.
			pr.addValid(e.getInfo().getValue(), e.getInfo().getDesc());
			return  pr;
		}
		pr.put("reward", donate);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	
	/**
	 * Follows the same flow as rewardBook, but the chapter id from the path goes to addDonate. It
	 * is also put into the login and pay back URLs, so those pages lead back to the chapter.
	 */
	@RequestMapping(value="/{bookId}/{chapterId}", method=RequestMethod.POST)
	public PageResult rewardBookChapter(HttpServletRequest request, @PathVariable int bookId, @PathVariable int chapterId, Model model, 
			@RequestParam(required = false, defaultValue = "1") int type, @RequestParam(required = false, defaultValue = "100") int quota, 
			@RequestParam(required = false, defaultValue = "") String content){
		PageResult pr = new PageResult();
		if (!mobileBaseService.isLogin(request)) {
			pr.setUrl("/wx/accounts/login?backUrl=/wx/book/"+bookId+"/"+chapterId);
			return pr;
		}
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		EnumDonateType donateType = EnumDonateType.getEnum(type);
		int balance = newMoneyService.getAccountBalances(userVO.getId());
		int needMoney = donateType.getPrice()*quota;
		if(balance <needMoney || needMoney<=0){
			pr.setUrl("/wx/accounts/pay?backUrl=/wx/book/"+bookId+"/"+chapterId);
			return pr;
		}
		EnumSiteType siteType = mobileBaseService.getEnumSiteType(request);
		Donate donate = null;
		try {
			donate = rewardService.addDonate(userVO.getId(), bookId, chapterId, donateType, quota, content, false, siteType);
		} catch (LegionException e) {
			LOGGER.error("", e);
			pr.addValid(e.getInfo().getValue(), e.getInfo().getDesc());
			return  pr;
		}
		pr.put("reward", donate);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
}
