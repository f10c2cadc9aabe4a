/*
 * Handles customer service (kefu) accounts and messages for WeChat public accounts, with the
 * account client chosen by an `EnumWeixinPublicType`. The account management methods return fixed
 * values or parse a local result string without calling a remote service. `sendKeFuMsg` is the
 * path that sends data out: it loads stored material, builds a news message for one user, and
 * sends it through the client that `WeiXinInit` returns for the material's public account.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.WeiXinPublicNews;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.WeiXinMaterialData;
import com.ixletor.legion.weixin.init.WeiXinInit;
import com.ixletor.legion.weixin.service.IWeiXinKeFuService;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import mp.weixin.WXpublic.WeixinMessageException;
import mp.weixin.WXpublic.kefu.WeiXinKeFuUser;
import mp.weixin.WXpublic.sendkefu.SKFNewsEntity;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class WeiXinKeFuService extends BaseService implements IWeiXinKeFuService {
	private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinKeFuService.class);
	
	@Resource
	private WeiXinInit init;
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	
	/**
	 * Shared mapper that reads JSON replies into trees.
	 */
	ObjectMapper objectMapper = new ObjectMapper();
	
	/**
	 * The switch has only a default branch, so every account type takes the same path. A user
	 * object is returned only when `errcode` is 0; otherwise, or on an `IOException`, which is
	 * logged, the result is null.
	 */
	@Override
	public WeiXinKeFuUser addWeiXinKeFu(String kfAccount, String kfNick,
			EnumWeixinPublicType ewpt, String passWord)
			throws WeixinMessageException {
		String result = "";
		WeiXinKeFuUser wxkf = null;
		switch (ewpt) {
		default:
			try {
				JsonNode ifjson = objectMapper.readTree(result.toString());
				int valueAsInt = ifjson.get("errcode").getValueAsInt();
				if(valueAsInt == 0) {
					wxkf = new WeiXinKeFuUser();
					wxkf.setKfAccount(kfAccount);
					wxkf.setKfNick(kfNick);
				}
			} catch (MalformedURLException ex) {
				LOGGER.error("", ex);
			} catch (IOException e) {
				LOGGER.error("", e);
			}
			return wxkf;
		}
	}

	@Override
	public List<WeiXinKeFuUser> getWeiXinKeFuUser(EnumWeixinPublicType ewpt,
			boolean online) throws WeixinMessageException {
		List<WeiXinKeFuUser> list = new ArrayList<WeiXinKeFuUser>();
		return list;
	}

	@Override
	public boolean uploadKeFuHeadimg(InputStream inputStream, String fileName,
			String kefuAccount, EnumWeixinPublicType ewpt)
			throws WeixinMessageException {
		return true;
	}

	@Override
	public boolean deleteKeFu(EnumWeixinPublicType ewpt, String kfAccount) {
		return false;
	}

	@Override
	public boolean updateWeiXinKeFuUser(EnumWeixinPublicType ewpt,
			String kefuAccount, String nickname, String passWord)
			throws WeixinMessageException {
		String result = "";
		return false;
	}

	/**
	 * The material row with id `taskId` must exist. Its `publicId` is narrowed to a byte to look
	 * up the account type. A `WeixinMessageException` is logged and printed, not rethrown, so
	 * callers cannot tell whether the send failed.
	 */
	@Override
	public void sendKeFuMsg(String openId, int taskId) {
		try {
			WeiXinMaterialData data = getObject(WeiXinMaterialData.class,taskId);
			SKFNewsEntity entity = data.parseTo(openId);
			byte publicId = (byte)data.getPublicId().intValue();
			EnumWeixinPublicType type = EnumWeixinPublicType.getEnum(publicId);
			WeiXinPublicNews wxp = init.getWeixinPublicByEnum(type);
			wxp.sendKefuMessage(entity);
		} catch (WeixinMessageException e) {
			LOGGER.error("", e);
			System.out.println("发送失败---------" + e.getMessage());
		}
	}
}
