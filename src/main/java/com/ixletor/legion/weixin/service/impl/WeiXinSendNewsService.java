/*
 * Stores scheduled WeChat mass-send news entries (WeiXinAutoSendNews) and sends them when they are
 * due. addweixinAutoSendNews creates or re-queues a row keyed by mediaId with status 0. runTask
 * pages through status-0 rows and sends each row whose sendTime is within five minutes of now
 * through groupMessage. It reads the JSON reply and writes errcode and errmsg to the row, and on
 * success also stores the message ids and sets status -1. groupMessage POSTs to WeChat's sendall
 * endpoint with HttpURLConnection and returns the raw response body.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.entity.WeiXinAutoSendNews;
import com.ixletor.legion.weixin.init.WeiXinInit;
import com.ixletor.legion.weixin.service.IWeiXinSendNewsService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import mp.weixin.WXpublic.WeiXinPublic;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class WeiXinSendNewsService extends BaseService implements IWeiXinSendNewsService{
	
	private final static Logger LOGGER = LoggerFactory.getLogger(WeiXinSendNewsService.class);
	@Resource
	private WeiXinInit wxi;
	/**
	 * 添加延迟群发图文消息
	 * @param sendTime
	 * @param title
	 * @param mediaId
	 * @param ewpt
	 */
	@Override
	public WeiXinAutoSendNews addweixinAutoSendNews(Date sendTime,String title,String mediaId,EnumWeixinPublicType ewpt){
		// If a row already has this mediaId, it is only reset to status 0. Its sendTime, title and
		// type are not changed, and the existing row is returned.
		WeiXinAutoSendNews wxa = this.getWeiXinAutoSendNews(mediaId);
		if(null != wxa){
			wxa.setStatus((byte) 0);
			this.updateAutoSendNews(wxa);
			return wxa;
		}
		wxa = new WeiXinAutoSendNews();
		wxa.setMediaId(mediaId);
		wxa.setSendTime(sendTime);
		wxa.setStatus((byte) 0);
		wxa.setTitle(title);
		// ewpt must not be null, because getValue is called on it.
		wxa.setType(ewpt.getValue());
		this.addObject(wxa);
		return wxa;
	}
	
	
	/**
	 * 获取任务
	 * @param pageNum 页
	 * @param pageSize 页大小
	 * @param status 0:待发送，-1:已发送成功
	 * @return
	 */
	@Override
	public List<WeiXinAutoSendNews> getAutoSendNews(int pageNum,int pageSize,byte status){
		StringBuilder hql = new StringBuilder();
		// Status is bound as a parameter. Paging is done by the DAO using pageNum and pageSize.
		hql.append("from WeiXinAutoSendNews where status=?");
		List<WeiXinAutoSendNews> list =  this.getHibernateGenericDao().findBy(hql.toString(), pageNum, pageSize, status);
		return list;
	}
	
	/**
	 * 更新
	 * @param wxas
	 */
	@Override
	public void updateAutoSendNews(WeiXinAutoSendNews wxas){
		this.updateObject(wxas);
	}
	@Override
	public WeiXinAutoSendNews getWeiXinAutoSendNews(String mediaId){
		StringBuilder hql = new StringBuilder();
		hql.append("from WeiXinAutoSendNews where mediaId=?");
		// If several rows share the mediaId, the first one returned is used.
		List<WeiXinAutoSendNews> list =  this.getHibernateGenericDao().findBy(hql.toString(), new Object[]{mediaId});
		if(!list.isEmpty()){
			return list.get(0);
		}
		return null;
	}
	
	@Override
	public ResultFilter<WeiXinAutoSendNews> getAutoSendNewsAll(int pageNum,int pageSize,int type){
		StringBuilder hql = new StringBuilder();
		List<WeiXinAutoSendNews> list = null;
		hql.append("from WeiXinAutoSendNews where 1=1");
		// A type of 0 means all types. Any other int is appended directly to the HQL.
		if(0 != type){
			hql.append(" AND type=").append(type);
		}
		hql.append(" ORDER By id desc");
		list =  this.getHibernateGenericDao().findBy(hql.toString(), pageNum, pageSize);
		// The count reuses the same HQL, including its ORDER BY, so it counts the same filtered
		// rows.
		int intValue = this.getHibernateGenericDao().getResultCount(hql.toString()).intValue();
		System.out.println(intValue);
		ResultFilter<WeiXinAutoSendNews> result = new ResultFilter<WeiXinAutoSendNews>(intValue,pageSize, pageNum);
		result.setItems(list);
		return result;
	}
	
	@Override
	public WeiXinAutoSendNews getWeiXinAutoSendNewsById(int id){
		return this.getObject(WeiXinAutoSendNews.class, id);
	}
	

	/**
	 * 只发送计划时间在当前时间前后5分钟内的待发图文
	 */
	@Override
	public void runTask() {
		// Reads status-0 rows in pages of 50 and stops when a page comes back empty. Rows that
		// fail the checks below stay at status 0.
		int pageNum = 1, pageSize = 50;
		List<WeiXinAutoSendNews> list = this.getAutoSendNews(pageNum, pageSize, (byte)0);
		while(list.size() >= 1){
			for(WeiXinAutoSendNews wxas:list){
				// A row is sent only if it has a non-zero type, a non-null mediaId and a sendTime
				// inside the window checked by isInLimitTime.
				if(null != wxas && 0 != wxas.getType() && null != wxas.getMediaId() && isInLimitTime(wxas.getSendTime())){
					EnumWeixinPublicType ewpt = EnumWeixinPublicType.getEnum((byte)wxas.getType());
					WeiXinPublic wxp = null;
					switch (ewpt) {
					}
					String result = groupMessage(0,true, wxas.getMediaId(), wxp);
					ObjectMapper objectMapper = new ObjectMapper();
					JsonNode ifjson = null;
					try {
						ifjson = objectMapper.readTree(result);
					} catch (JsonProcessingException e) {
						LOGGER.error("",e);
					} catch (IOException e) {
						LOGGER.error("",e);
					}
					// If the reply cannot be parsed or has no errcode, the row is left unchanged,
					// so a later run inside the window can try again.
					if(null == ifjson || null == ifjson.get("errcode")){
						continue;
					}
					int valueAsInt = ifjson.get("errcode").getValueAsInt();
					// errcode 0 stores msg_id and msg_data_id and sets status -1. Any other code
					// records the error and keeps status 0.
					if(valueAsInt == 0){
						wxas.setErrorCode(valueAsInt);
						wxas.setErrorMsg(ifjson.get("errmsg").getValueAsText());
						wxas.setMsgId(ifjson.get("msg_id").getValueAsText());
						wxas.setMsgDataId(ifjson.get("msg_data_id").getValueAsText());
						wxas.setStatus((byte) -1);
					}else{
						wxas.setErrorCode(valueAsInt);
						wxas.setErrorMsg( ifjson.get("errmsg").getValueAsText());
					}
					this.updateObject(wxas);
				}
			}
			pageNum ++;
			list = this.getAutoSendNews(pageNum, pageSize, (byte)0);
		}
	}
	
	/**
	 * 说明:	群发消息接口
	 * @param groupId 标签ID
	 * @param istoAll 是否发送给全部用户
	 * @param mediaId 图文素材ID
	 * @param wxp 公众号
	 * @return
	 */
	private static String groupMessage(int groupId, boolean istoAll,
			String mediaId, WeiXinPublic wxp) {
		// Request body: an mpnews message with the media_id, a filter holding is_to_all and
		// tag_id, and send_ignore_reprint set to 1. mediaId is inserted as-is inside the string
		// literal.
		String jsonStr = "{\"filter\":{\"is_to_all\":" + istoAll + ",\"tag_id\":" + groupId + "},"
				+ "\"mpnews\":{\"media_id\":\"" + mediaId + "\"},"
				+ "\"msgtype\":\"mpnews\",\"send_ignore_reprint\":1}";
		System.out.println("jsonStr===" + jsonStr);
		StringBuilder sb = new StringBuilder();
		try {
			// The access token comes from wxp's cache and is passed as a query parameter.
			String urlStr = "https://api.weixin.qq.com/cgi-bin/message/mass/sendall?access_token="+ wxp.getAccessTokenFromCache();
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			// The body is written as UTF-8. Response lines are joined without newlines.
			OutputStream os = conn.getOutputStream();
			conn.connect();
			os.write(jsonStr.getBytes("utf-8"));
			os.close();
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			String str = null;
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			br.close();
		} catch (MalformedURLException ex) {
			LOGGER.error("",ex);
		} catch (IOException ex) {
			LOGGER.error("",ex);
		}
		return sb.toString();
	}
	/**
	 * 发送时间是否在当前时间前后5分钟内
	 * @param sendTime
	 * @return
	 */
	private boolean isInLimitTime(Date sendTime){
		// 300000 ms is five minutes on each side. For example, at 12:00:00 any sendTime from
		// 11:55:00 to 12:05:00 inclusive passes.
		long currentTimeMillis = System.currentTimeMillis();
		long newsSendTime = sendTime.getTime();
		long beforeTime = currentTimeMillis - 300000L;
		//因为是定时，所以前后5分钟内都可以执行也就是十分钟
		long afterTime = currentTimeMillis + 300000L;
		if(newsSendTime >= beforeTime && newsSendTime <= afterTime){
			return true;
		}
		return false;
	}
}
