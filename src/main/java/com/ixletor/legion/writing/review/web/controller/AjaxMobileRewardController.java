/*
 * Handles mobile reward requests for a whole book or for a single chapter. Both handlers follow
 * the same steps: require login, map type to an EnumDonateType, and compare the account balance
 * with the type's price times quota. They then record the donation through IRewardService with the
 * request's site type and return it in the PageResult.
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

/**
 * 打赏相关操作
 *
 */
@RestController
@RequestMapping(value = "/m/ajax/reward")
public class AjaxMobileRewardController {

	private static final Logger LOGGER = LoggerFactory.getLogger(AjaxMobileRewardController.class);
	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private IBookService bookService;
	@Resource
	private INewMoneyService newMoneyService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private IObjectService objectService;
	@Resource
	private IRewardService rewardService;
	
	/**
	 * 打赏书籍
	 * @param request
	 * @param bookId
	 * @param model
	 * @param type
	 * @param quota
	 * @param content
	 * @return
	 */
	@RequestMapping(value = "/{bookId}", method = RequestMethod.POST)
	public PageResult rewardBook(HttpServletRequest request,
			@PathVariable int bookId,
			Model model,
			@RequestParam(required = false, defaultValue = "1") int type, 
			@RequestParam(required = false, defaultValue = "100") int quota,
			@RequestParam(required = false, defaultValue = "") String content) {
		// A user who is not logged in gets only a login URL that leads back to the book page.
		PageResult pr = new PageResult();
		if (!mobileBaseService.isLogin(request)) {
			pr.setUrl("/accounts/login?backUrl=/book/" + bookId);
			return pr;
		}
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		EnumDonateType donateType = EnumDonateType.getEnum(type);
		int balance = newMoneyService.getAccountBalances(userVO.getId());
		// The cost is the type's price times quota. With a price of 2 and the default quota of 100
		// it is 200, so a balance of 150 would be sent to the pay page.
		int needMoney = donateType.getPrice() * quota;
		// A cost of zero or less, for example from quota 0, is also sent to the pay page and not
		// recorded.
		if (balance < needMoney || needMoney <= 0) {
			pr.setUrl("/accounts/pay?backUrl=/book/" + bookId);
			return pr;
		}
		EnumSiteType siteType = this.mobileBaseService.getEnumSiteType(request);
		Donate donate = null;
		try {
			// Chapter id 0 is passed because this reward names no chapter.
			donate = rewardService.addDonate(userVO.getId(), bookId, 0, donateType, quota, content, false, siteType);
		} catch (LegionException e) {
			LOGGER.error("", e);
			// A failure from addDonate becomes a validation entry built from the exception's info
			// code and description, and no success status is set.
			pr.addValid(e.getInfo().getValue(), e.getInfo().getDesc());
			return pr;
		}
		pr.put("reward", donate);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 打赏书籍章节
	 * @param request
	 * @param bookId
	 * @param chapterId
	 * @param model
	 * @param type
	 * @param quota
	 * @param content
	 * @return
	 */
	@RequestMapping(value = "/{bookId}/{chapterId}", method = RequestMethod.POST)
	public PageResult rewardBookChapter(HttpServletRequest request,
			@PathVariable int bookId,
			@PathVariable int chapterId, 			
			Model model,
			@RequestParam(required = false, defaultValue = "1") int type, 
			@RequestParam(required = false, defaultValue = "100") int quota,
			@RequestParam(required = false, defaultValue = "") String content) {
		// Same flow as rewardBook, except that the chapter id is passed to addDonate and both
		// redirect URLs point back to the chapter page.
		PageResult pr = new PageResult();
		if (!mobileBaseService.isLogin(request)) {
			pr.setUrl("/accounts/login?backUrl=/book/" + bookId+"/" +chapterId);
			return pr;
		}
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		EnumDonateType donateType = EnumDonateType.getEnum(type);
		int balance = newMoneyService.getAccountBalances(userVO.getId());
		int needMoney = donateType.getPrice() * quota;
		// The balance check uses the same price-times-quota cost as rewardBook, so a chapter
		// reward costs the same as a book reward of equal type and quota.
		if (balance < needMoney || needMoney <= 0) {
			pr.setUrl("/accounts/pay?backUrl=/book/" + bookId+"/" +chapterId);
			return pr;
		}
		EnumSiteType siteType = this.mobileBaseService.getEnumSiteType(request);
		Donate donate = null;
		try {
			donate = rewardService.addDonate(userVO.getId(), bookId, chapterId, donateType, quota, content, false, siteType);
		} catch (LegionException e) {
			LOGGER.error("", e);
			pr.addValid(e.getInfo().getValue(), e.getInfo().getDesc());
			return pr;
		}
		pr.put("reward", donate);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
}
