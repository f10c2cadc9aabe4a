/*
 * Looks up a user's newest third-party binding with raw SQL. isGeneralizeUser reports whether that
 * binding carries a nonzero plan id, returning false when no binding exists.
 */
package com.ixletor.legion.accounts.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class UserThirdpartService extends BaseService {

	/**
	 * 工具类方法，通过用户的id获得用户第三方的属性
	 * @param userId
	 * @return
	 */
	
	public UserThirdpart getByUserId(int userId) {
		// Ordering by create_time descending with LIMIT 1 keeps only the latest row when a user
		// has several bindings.
		String sql = "SELECT * FROM `legion_extend_user_thirdpart` t WHERE t.user_id = " + userId +
				" ORDER BY t.create_time DESC LIMIT 1";
		
		List<UserThirdpart> list = this.queryListBySQL(sql, UserThirdpart.class);
		if(list != null && !list.isEmpty()) {
			return list.get(0);
		}
		
		return null;
	}

	
	public boolean isGeneralizeUser(int userId) {
		boolean flag = false;
		UserThirdpart userThirdpart = getByUserId(userId);
		if(userThirdpart != null && userThirdpart.getPlanId() != 0) {
			flag = true;
		}
		return flag;
	}
}
