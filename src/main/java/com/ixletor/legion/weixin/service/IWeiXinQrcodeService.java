package com.ixletor.legion.weixin.service;

import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;

/**
 * 微信二维码服务
 */
public interface IWeiXinQrcodeService {

	
	/**
	 * 获取渠道二维码(包含长久及临时的)
	 * @param weixinPublic 公众号
	 * @param userId 用户id
	 * @param type 二维码类型 推广or奖励
	 * @return 图file路径
	 */
	public String createWeiXinQrcode(EnumWeixinPublicType weixinPublic,int userId,int type);
}
