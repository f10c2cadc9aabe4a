/*
 * Declares the operations for a WeChat public account's statistics and messaging: calls that take
 * an appid and secret and return raw JSON (access token, article summary, user summary, user
 * list), storage of WeiXinArticleSummary records, and several boolean-returning message sends.
 */
package com.ixletor.legion.weixin.service;

import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.entity.WeiXinArticleSummary;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;
import com.ixletor.legion.weixin.entity.WeiXinUserSummary;

import java.util.Date;
import java.util.List;
import java.util.Map;

import mp.weixin.WXpublic.WeixinMessageException;

import org.json.JSONObject;

/**
 * Only getArticleSummary and getAccessTokenJson declare the checked WeixinMessageException, and
 * getWeixinUsers declares plain Exception, so callers must handle those; the other methods declare
 * no checked exceptions.
 */
public interface IWeixinDataStatisticService{
	/**
	 * 获取获取单篇的统计信息，用户的阅读分享等信息
	 * @param appid
	 * @param secret
	 * @param msgid
	 * @return
	 */
	public JSONObject getArticleSummary(String appid,String secret,String msgid) throws WeixinMessageException;
	/**
	 * 获取access_token请求返回的json
	 * @param appid
	 * @param secret
	 * @throws WeixinMessageException 
	 */
	public JSONObject getAccessTokenJson(String appid,String secret) throws WeixinMessageException;
	
	/**
	 * Returns a single WeiXinArticleSummary matched by message id and an int support type.
	 */
	public WeiXinArticleSummary findFirstArticleSummaryByMsgid(String msgId,int supportType);
	
	/**
	 * Same message id and support type as the single-result lookup, but returns every match as a
	 * list.
	 */
	public List<WeiXinArticleSummary> findFirstArticlesByMsgid(String msgid,int supportType);
	
	/**
	 * Stores a new summary; use update for one that already exists.
	 */
	public void addArticle(WeiXinArticleSummary summary);
	
	public void update(WeiXinArticleSummary summary);
	
	/**
	 * Takes no arguments and returns nothing, so it can only work from state the implementation
	 * reaches by itself.
	 */
	public void setWeixinUsers();

	/**
	 * The begin date is passed as a String, not a Date, so the caller chooses its text format.
	 */
	public JSONObject getUserSummary(String appid, String secret,String begnDate);

	public JSONObject getUserList(String appid, String secret);
	
	/**
	 * Returns a map keyed by String; retry is a boxed Integer, so a caller may pass null.
	 */
	public Map<String,Object> getWeixinUsers(String token,String redirectUri,Integer retry)throws Exception;

	/**
	 * Looks up a user summary from two Integer bounds plus a Date.
	 */
	public WeiXinUserSummary getWeiXinUserSummaryByRefDate(Integer begin,Integer end,Date date);

	/**
	 * Sends by an int template id and reports success as a boolean.
	 */
	public boolean sendTemplate(int id);
	/**
	 * 发送给关注的用户
	 */
	public boolean sendWeiXinTempMsg();

	/**
	 * Takes the message text directly, unlike sendTemplate, which takes an id.
	 */
	public boolean sendWXAllAttentionUsers(String text);

	/**
	 * 获取自己的openId,保存在数据库,方便获取用户信息的入口
	 */
	public boolean saveManageLogs(WeiXinUserInf user);

	
	/**
	 * Takes a redirect URI, as getWeixinUsers does.
	 */
	public boolean sendMsgRest(String redirectUri);

	/**
	 * Keyed by a message id string and reports success as a boolean.
	 */
	public boolean getWxUsersAndSend(String msgId);

	public boolean sendTest();
	/**
	 * 删除发送的openid序列
	 * @param appid
	 */
	public void deleteManageLog(Byte appid);

	/**
	 * Takes only a message id; the single-article variant below also takes an
	 * EnumWeixinPublicType.
	 */
	public void setWeixinArticle(String msgid);

	
	
	/**
	 * 根据媒体类型消息编号获取图文统计
	 * @param msgId		消息编号
	 * @param mediaType  	媒体类型
	 */
	public void setWeixinArticleSingle(String msgId, EnumWeixinPublicType mediaType);
}
