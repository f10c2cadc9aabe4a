package com.ixletor.legion.weixin.service;

import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;

import java.io.InputStream;
import java.util.List;

import mp.weixin.WXpublic.WeixinMessageException;
import mp.weixin.WXpublic.kefu.WeiXinKeFuUser;

/**
 * Customer-service (kefu) accounts of a public account. Add, list, update and head-image upload
 * declare WeixinMessageException, so their callers must handle it. deleteKeFu reports only through
 * its boolean. sendKeFuMsg returns nothing and declares no exception.
 */
public interface IWeiXinKeFuService {

	/**
	 * 添加客服账号
	 * @param nickName
	 * @param keFuAccount
	 * @param weixinPublicType 
	 * @param password
	 * @return 添加的客服账号
	 * @throws WeixinMessageException 
	 */
	 WeiXinKeFuUser addWeiXinKeFu(String nickName, String keFuAccount,
			EnumWeixinPublicType weixinPublicType, String password) throws WeixinMessageException;

	 /**
	  * 拉取客服列表
	  * @param publicType
	  * @param online
	  * @return
	  * @throws WeixinMessageException 
	  */
	List<WeiXinKeFuUser> getWeiXinKeFuUser(EnumWeixinPublicType publicType,
			boolean online) throws WeixinMessageException;

	/**
	 * 更新客服信息
	 * @param publicType
	 * @param keFuAccount
	 * @param nickName
	 * @return
	 * @throws WeixinMessageException
	 */
	boolean updateWeiXinKeFuUser(EnumWeixinPublicType publicType,
			String keFuAccount, String nickName, String password) throws WeixinMessageException;
	
	/**
	 * 上传客服头像
	 * @param publicType
	 * @param account
	 * @return
	 * @throws WeixinMessageException 
	 */
	boolean uploadKeFuHeadimg(InputStream inputStream, String fileName, String account,
			EnumWeixinPublicType publicType) throws WeixinMessageException;
	
	/**
	 * 删除客服
	 * @param publicType
	 * @param account
	 * @return
	 */
	boolean deleteKeFu(EnumWeixinPublicType publicType, String account);
	
	/**
	 * 通过客服发送的消息
	 * @param openId 
	 * @param messageId 
	 */
	void sendKeFuMsg(String openId, int messageId);	
}
