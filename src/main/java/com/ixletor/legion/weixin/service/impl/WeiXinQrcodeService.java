/*
 * Creates a temporary scene QR code through the WeChat client for the chosen public account, saves
 * the returned QR code entity, and returns its URL.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.WeiXinPublicNews;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.init.WeiXinInit;
import com.ixletor.legion.weixin.service.IWeiXinQrcodeService;

import javax.annotation.Resource;

import mp.weixin.WXpublic.qrcode.QrcodeEntity;
import mp.weixin.WXpublic.qrcode.QrcodeParameter;

import org.springframework.stereotype.Service;

@Service
public class WeiXinQrcodeService extends BaseService implements IWeiXinQrcodeService {

	@Resource
	private WeiXinInit weixinInit;

	/**
	 * `keepingTime` is the expiry in seconds and `id` is the scene id of a `QR_SCENE` code. `type`
	 * selects which public account client `WeiXinInit` supplies.
	 */
	@Override
	public String createWeiXinQrcode(EnumWeixinPublicType type,int keepingTime, int id) {
		QrcodeParameter qp = new QrcodeParameter();
		qp.setExpireSeconds(keepingTime);
		qp.setSceneId(id);
		qp.setActionName(QrcodeParameter.ActionName.QR_SCENE);
		WeiXinPublicNews wxp = weixinInit.getWeixinPublicByEnum(type);
		QrcodeEntity qrcode = wxp.createQrcode(qp);
		addObject(qrcode);
		return qrcode.getUrl();
	}

}
