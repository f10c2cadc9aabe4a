package com.ixletor.legion.weixin.service;

import com.ixletor.legion.weixin.entity.WeiXinPublicWorth;

/**
 * 微信公众号价值服务
 */
public interface IWeiXinPublicWorthService {

	
	/**
	 * 增加公众号价值
	 * @param publicId 公众号id
	 * @param userId 用户id
	 * @param dailyType 每日类型
	 * @param point 点数
	 * @param remark 备注
	 * @return
	 */
	public WeiXinPublicWorth addWeiXinPublicWorth(int publicId,int userId,int dailyType,int point,String remark);
	
	/**
	 * 获取公众号价值
	 * @param publicId 公众号id
	 * @param userId 用户id
	 * @param dailyType 类型
	 * @param point 点数
	 * @param remark 备注
	 * @return
	 */
	public WeiXinPublicWorth getWeiXinPublicWorth(int publicId,int userId,int dailyType,int point,String remark);
}
