/*
 * Records each combination of user, book, WeChat id, position and batch once, using a composite
 * `WorthId` as the primary key. Adding is get-or-create, so repeated calls with the same key
 * return the stored row. `position` is cast to a byte, so values outside -128..127 wrap: 200
 * becomes -56, and it collides with a call that passes -56.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.weixin.entity.WeiXinPublicWorth;
import com.ixletor.legion.weixin.entity.WorthId;
import com.ixletor.legion.weixin.service.IWeiXinPublicWorthService;

import java.util.Date;

import org.springframework.stereotype.Service;

@Service
public class WeiXinPublicWorthService extends BaseService implements
		IWeiXinPublicWorthService {

	/**
	 * An existing row is returned unchanged. Otherwise a new row is saved with status 0 and the
	 * current time.
	 */
	@Override
	public WeiXinPublicWorth addWeiXinPublicWorth(int userId,int bookId, 
			int wxId, int position, String batch) {
		WorthId wi = new WorthId();
		wi.setBatch(batch);
		wi.setBookId(bookId);
		wi.setPosition((byte)position);
		wi.setUserId(userId);
		wi.setWxId(wxId);
		WeiXinPublicWorth wxpw = getObject(WeiXinPublicWorth.class, wi);
		if(null == wxpw) {
			wxpw = new WeiXinPublicWorth();
			wxpw.setId(wi);
			wxpw.setCreateTime(new Date());
			wxpw.setStatus((byte)0);
			addObject(wxpw);
		}
		return wxpw;
	}

	/**
	 * Builds the same composite key as the add method and returns null when no row has it.
	 */
	@Override
	public WeiXinPublicWorth getWeiXinPublicWorth(int userId, int bookId,
			int wxId, int position, String batch) {
		WorthId wi = new WorthId();
		wi.setBatch(batch);
		wi.setBookId(bookId);
		wi.setPosition((byte)position);
		wi.setUserId(userId);
		wi.setWxId(wxId);
		return getObject(WeiXinPublicWorth.class, wi);
	}

}
