/*
 * Cancels a user's current book pack through /cancel/{userId}/{packId}. It looks up the user's
 * valid pack through UserBookpackService, sets its status to 0 and saves it. The reply always
 * carries success status, and "desc" is present only when a record was actually changed.
 */
package com.ixletor.legion.bookpack.web.api;

import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.UserBookpackService;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/bookpack")
public class ManageBookPackController {

	@Resource
	private UserBookpackService userBookpackService;

	@RequestMapping("/cancel/{userId}/{packId}")
	public PageResult cancelBookPack(@PathVariable int userId, @PathVariable int packId,
			@RequestParam(required = false, defaultValue = "false") boolean confirm) {
		PageResult pr = new PageResult();

		// confirm defaults to false, so a request without confirm=true, or with a non-positive id,
		// changes nothing and still returns success.
		if (userId > 0 && packId > 0 && confirm) {
			// The pack id comes first and the user id second, the same order
			// MobileBookPackController uses.
			UserBookpack userBookPack = userBookpackService.getValidBookpackOfUser(packId, userId);
			if(null != userBookPack) {
				userBookPack.setStatus(0);
				userBookpackService.updateUserBookpack(userBookPack);
				pr.put("desc", "取消成功");
			}
		}

		pr.setStatus(PageResult.STATUS.SUCCESS);

		return pr;
	}
}
