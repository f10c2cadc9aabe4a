/*
 * Renders a book's reward ranking page. Missing, status -1 or closed books get the 404 view. The
 * page shows a rewarder count from the reward service, a tip line about the signed-in viewer's own
 * rank, and the top 10 ranking.
 */
package com.ixletor.legion.newwx.writing.review.web.controller;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.money.service.IRewardService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.review.web.vo.RewardVO;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 打赏榜单
 */
@Controller("nMobileRewardController")
@RequestMapping("/wx/reward")
public class MobileRewardController {

	@Resource
	private MobileBaseService mobileBaseService;

	@Resource
	private IUserService userService;

	@Resource
	private IBookService bookService;
	
	@Resource
	private IObjectService objectService;

	@Resource
	private IRewardService rewardService;


	@RequestMapping(value = "/{bookId}/ranks", method = RequestMethod.GET)
	public String getRewardRank(HttpServletRequest req, @PathVariable int bookId, Model model) {
		Book book = bookService.getBook(bookId);
		if (book == null || book.getStatus() == -1 || !book.isOpen()) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		UserVOOld user = mobileBaseService.getUserVO(req);
		
		/** 打赏人数 */
		int rewardUserCount = rewardService.getBookRewardUserCount(bookId);
		
		/** 排名提示 */
		String topTips ="作者已经很努力了 赏个小钱鼓励一下吧";
		// Anonymous viewers, and viewers for whom the service returns no entry, keep the default
		// encouragement text.
		if (user != null) {
			// The reward service computes the viewer's rank and the gap to the next place above,
			// using the count fetched just before.
			RewardVO diffReward = rewardService.getUserRewardPreUserDiff(user.getId(), bookId, rewardUserCount);
			if (diffReward != null) {
				// Rank 1 has no one above it, so only the rank is shown. Rank 3 with a quota of 50
				// gives 我排第<span>3</span>名 距离上一名还差<span>50</span>书币, with span tags around both
				// numbers.
				if (diffReward.getRanking() == 1) {
					topTips = "我排第<span>" + diffReward.getRanking() + "</span>名";
				} else {
					topTips = "我排第<span>" + diffReward.getRanking() + "</span>名 距离上一名还差<span>" + diffReward.getQuota() + "</span>书币";
				}
			}
		}

		/** 打赏排名 */
		List<RewardVO> rewardRanks = rewardService.getBookRewardRank(bookId, 10);
		
		// The book, count, tip and top-10 list are the model attributes the reward list template
		// reads.
		model.addAttribute("book", book);
		
		model.addAttribute("rewardUserCount", rewardUserCount);
		model.addAttribute("topTips", topTips);
		model.addAttribute("rewardRanks", rewardRanks);// 打赏榜单
		
		return "/wx/ixletor_v2/writing/reward/reward_list";
	}

}
