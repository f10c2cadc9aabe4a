/*
 * Renders the mobile book pack page, with one tab for each of the packs with ids 5, 6 and 7. index
 * calls buildBookPackIndex once per pack, and each call writes its own set of model entries
 * prefixed by a site name. Each tab shows purchase counts, an expiry note for a subscribed user,
 * banners, and a book list cached in memcached by getBookPackBooks.
 */
package com.ixletor.legion.bookpack.web.controller;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.BookItemService;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.bookpack.web.vo.BookVO;
import com.ixletor.legion.templates.service.TemplatesDataService;
import com.ixletor.legion.templates.web.vo.TemplatePart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/wx/bookpack")
public class MobileBookPackController {

	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private BookPackService bookPackService;
	@Resource
	private BookItemService bookItemService;
	@Resource
	private UserBookpackService userBookpackService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private TemplatesDataService templatesDataService;

	/*
	 * 书包首页
	 */
	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String index(HttpServletRequest request, ModelMap model,
                        @RequestParam(required = false, defaultValue = "5") int sid) {
		// The user may be null; buildBookPackIndex then leaves packUser and autoBuy false.
		UserVOOld userVO = mobileBaseService.getUserVO(request);

		//分版
		for(int i=5; i<8; i++) {
			buildBookPackIndex(request, model, i, userVO);
		}

		// sid only chooses which tab starts selected; the data for all three tabs is already
		// built.
		model.addAttribute("packId", sid);

		return "/wx/ixletor_v2/templates/package_male";
	}

	/**
	 * A cache hit that is empty counts as a miss. Non-empty results are kept for 60*60*10 = 36000
	 * seconds (ten hours), but an empty database result is not cached and is fetched again on
	 * every request. Returns null when sid <= 0.
	 */
	public List<BookVO> getBookPackBooks(int sid) {
		if(sid <= 0) return null;

		List<BookVO> list = null;
		Object o = spyMemcachedService.get("USER_BOOK_PACK_INDEX_" + sid);
		if (null != o) {
			list = (List<BookVO>) o;
		}

		if (null == list || list.size() <= 0) {
			list = bookItemService.listBookVO(sid, null, null, null, 1, 10, 0, 0, 0);

			if (null != list && !list.isEmpty()) {
				spyMemcachedService.set("USER_BOOK_PACK_INDEX_" + sid, 60 * 60 * 10, list);
			}

		}

		return list;
	}

	public void buildBookPackIndex(HttpServletRequest request, ModelMap model,
								   @RequestParam(required = false, defaultValue = "6") int sid, UserVOOld userVO) {

		// 5 becomes female, 7 becomes publish, and 6 or any other value stays male. The name
		// prefixes every model key, for example "femaleBookPack".
		String site = "male";
		switch (sid) {
			case 5: site = "female"; break;
			case 7: site = "publish"; break;
		}

		List<BookVO> voList = null;
		BookPack bookPack = bookPackService.findById(sid);
		if(null == bookPack) {
			// The fallback replaces only the pack entity. The book list and the user's
			// subscription lookup still use the original sid.
			bookPack = bookPackService.findById(6);
		}
		if(null != bookPack) {
			// The stored purchaseNum is a base count added to the number of purchases
			// UserBookpackService reports.
			int buyCount = null == bookPack.getPurchaseNum() ? 0 : bookPack.getPurchaseNum().intValue();
			bookPack.setBuyNums(userBookpackService.buyBookPackCount(bookPack.getId()) + buyCount);

			if(bookPack.getBuyNums() >= 10000) {
				// Integer division drops the remainder, so 23456 is shown as "2万+".
				bookPack.setBuyNumDesc(bookPack.getBuyNums() / 10000 + "万+");
			} else {
				bookPack.setBuyNumDesc(String.valueOf(bookPack.getBuyNums()));
			}

			voList = getBookPackBooks(sid);
		}

		boolean packUser = false;
		boolean autoBuy = false;
		if(null != userVO) {
			UserBookpack ubp = userBookpackService.getValidBookpackOfUser(sid, userVO.getId());
			if (null != ubp) {
				packUser = true;
				autoBuy = ubp.getAutoPay().intValue() == 1;

				Date invalidDate = ubp.getInvalidTime();
				// A gap of 1 to 7 days adds a countdown to the date. A gap of 0 shows the hour and
				// minute instead. Any other gap shows only the date.
				int days = DateUtils.daysBetween(new Date(), invalidDate);
				String desc = "有效期至" + DateUtils.format(invalidDate, "yyyy年MM月dd日");
				if(0 < days && days <= 7) {
					desc += "，还剩" + days + "天到期哦！";
				} else if(days == 0) {
					desc = "有效期至" + DateUtils.format(invalidDate, "yyyy年MM月dd日 HH时mm分");
				}
				// The pack can still be null here if both the requested id and id 6 were missing.
				if(null != bookPack) {
					bookPack.setValidDesc(desc);
				}
			}
		}
		List<TemplatePart> bannerList = new ArrayList<>();
		// Banners are looked up under a key specific to each site, so every tab has its own banner
		// list.
		this.templatesDataService.constructBook("weixin_bookstore_bookpack_" + site + "_banner", bannerList, null);
		model.put(site + "BannerList", bannerList);
		model.put(site + "BookPack", bookPack);
		model.put(site + "PackUser", packUser);
		model.put(site + "BookList", voList);
		model.put(site + "AutoBuy", autoBuy);

	}

}
