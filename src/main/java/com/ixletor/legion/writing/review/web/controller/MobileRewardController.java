/*
 * Serves the mobile reward leaderboard page for one book. A missing, status -1 or closed book gets
 * the 404 view. Otherwise it puts four things into the model for the reward list template: the
 * book, the total rewarder count, the top ten rewarders, and a tip line that a signed-in reader's
 * rank can personalise.
 */
package com.ixletor.legion.writing.review.web.controller;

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

@Controller
@RequestMapping("/m/reward")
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
	
	
	/**
	 * 打赏排行榜
	 * @param bookId 书id
	 * @return
	 */
	@RequestMapping(value="/{bookId}/ranks",method = RequestMethod.GET)
	public String getRewardRank(HttpServletRequest request,
			@PathVariable int bookId,Model model){
		Book book = bookService.getBook(bookId);
		if(book==null || book.getStatus() == -1 || !book.isOpen()){
			return EnumErrorCode.ERROR_404.getValue();
		}
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		int rewardUserCount = rewardService.getBookRewardUserCount(bookId);
		String topTips = "作者已经很努力了 赏个小钱鼓励一下吧";
		// Anonymous readers, and readers for whom the service returns no rank, keep the default
		// encouragement text.
		if(userVO!=null){
			RewardVO diffReward = rewardService.getUserRewardPreUserDiff(userVO.getId(), bookId, rewardUserCount);
			if(diffReward!=null){
				// The top rewarder has nobody above, so only the rank is shown. Anyone else also
				// sees the quota, the coins still needed to pass the next rank up, e.g. rank 3
				// with quota 50.
				if(diffReward.getRanking()==1){
					topTips = "我排第<span>"+diffReward.getRanking()+"</span>名";
				}else{
					topTips = "我排第<span>"+diffReward.getRanking()+"</span>名 距离上一名还差<span>"+diffReward.getQuota()+"</span>书币";
				}
			}
		}
		// Ten is the fixed list size and does not depend on rewardUserCount.
		List<RewardVO> rewardRanks = rewardService.getBookRewardRank(bookId, 10);
		model.addAttribute("book", book);
		model.addAttribute("rewardUserCount", rewardUserCount);
		model.addAttribute("topTips", topTips);
		model.addAttribute("rewardRanks", rewardRanks);
		return "/mobile/writing/reward/reward_list";
	}
	
}
