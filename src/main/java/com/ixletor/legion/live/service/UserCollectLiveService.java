package com.ixletor.legion.live.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.UserCollect;
import com.ixletor.legion.accounts.service.impl.UserCollectService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.material.service.MaterialImageService;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 用户收藏的信息流（基础素材库）
 */
@Service
public class UserCollectLiveService extends BaseService {

	@Resource
	private UserCollectService userCollectService;
	@Resource
	private MaterialImageService materialImageService;

	/**
	 * 收藏/取消收藏，返回新的收藏状态
	 */
	public UserCollect collect(int userId, int liveId, EnumObjectType itemType) {
		return userCollectService.collect(userId, liveId, itemType);
	}

	public boolean isCollect(int userId, int liveId, EnumObjectType itemType) {
		return userCollectService.isCollect(userId, liveId, itemType);
	}

	/**
	 * 用户收藏的信息流列表，按收藏时间倒序
	 */
	public List<Map<String, Object>> getUserLiveList(int userId, int page, int pageSize) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		ResultFilter<UserCollect> rf = userCollectService.listUserCollect(userId, EnumObjectType.WEIXIN_RECOMMEND_BASE, true,
				page, pageSize);
		if (rf.getItems() == null) {
			return list;
		}
		for (UserCollect uc : rf.getItems()) {
			WeiXinRecommendTop live = getObject(WeiXinRecommendTop.class, uc.getId().getItemId());
			if (live == null) {
				continue;
			}
			WeiXinRecommend recommend = getObject(WeiXinRecommend.class, live.getResId());
			live.setRecommend(recommend);
			live.setImage1(materialImageService.getById(live.getIcon()));
			live.setImage2(materialImageService.getById(live.getIcon2()));
			live.setImage3(materialImageService.getById(live.getIcon3()));
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("liveId", live.getId());
			map.put("title", (live.getTitle() == null || live.getTitle().isEmpty()) && recommend != null ? recommend.getName()
					: live.getTitle());
			map.put("live", live);
			map.put("collectTime", uc.getUpdateTime());
			list.add(map);
		}
		return list;
	}
}
