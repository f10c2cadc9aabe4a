package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.Log;
import com.ixletor.legion.weixin.entity.WeiXinArticleSummary;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;
import com.ixletor.legion.weixin.entity.WeiXinUserSummary;
import com.ixletor.legion.weixin.entity.WeixinTempMsgSend;
import com.ixletor.legion.weixin.service.IWeixinDataStatisticService;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import mp.weixin.WXpublic.WeixinHttp;
import mp.weixin.WXpublic.WeixinMessageException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 公众号数据统计：关注人数、群发图文，以及按关注用户列表发送消息
 */
@Service
public class WeixinDataStatisticService extends BaseService implements IWeixinDataStatisticService {

	private static final Logger LOGGER = LoggerFactory.getLogger(WeixinDataStatisticService.class);

	private static final String API = "https://api.weixin.qq.com/cgi-bin/";
	private static final String DATACUBE = "https://api.weixin.qq.com/datacube/";

	/** 公众号(EnumWeixinPublicType.type为3的是小程序，没有关注用户和群发) */
	private static final int APPLET_TYPE = 3;

	/** 关注统计一次最多取7天 */
	private static final int USER_SUMMARY_DAYS = 7;

	/** 群发一次最多10000个openId */
	private static final int MASS_MAX_USERS = 10000;

	@Resource
	private WeixinTempMsgSendService weixinTempMsgSendService;

	private static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private static Date daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c.getTime();
	}

	private static List<EnumWeixinPublicType> publicAccounts() {
		List<EnumWeixinPublicType> list = new ArrayList<EnumWeixinPublicType>();
		for (EnumWeixinPublicType type : EnumWeixinPublicType.values()) {
			if (type.getType() != APPLET_TYPE) {
				list.add(type);
			}
		}
		return list;
	}

	private static JSONObject get(String url) throws WeixinMessageException {
		try {
			return new JSONObject(WeixinHttp.check(WeixinHttp.get(url)).toJSONString());
		} catch (IOException e) {
			throw new WeixinMessageException(-1, e.toString());
		}
	}

	private static JSONObject post(String url, JSONObject body) throws WeixinMessageException {
		try {
			return new JSONObject(WeixinHttp.check(WeixinHttp.postJson(url, body.toString())).toJSONString());
		} catch (IOException e) {
			throw new WeixinMessageException(-1, e.toString());
		}
	}

	private String token(String appid, String secret) throws WeixinMessageException {
		return getAccessTokenJson(appid, secret).getString("access_token");
	}

	private String token(EnumWeixinPublicType type) throws WeixinMessageException {
		return token(type.getAppId(), type.getAppSecret());
	}

	private JSONArray datacube(String token, String what, String beginDate, String endDate)
			throws WeixinMessageException {
		JSONObject body = new JSONObject();
		body.put("begin_date", beginDate);
		body.put("end_date", endDate);
		JSONObject json = post(DATACUBE + what + "?access_token=" + token, body);
		JSONArray list = json.optJSONArray("list");
		return list == null ? new JSONArray() : list;
	}

	/**
	 * 群发图文的统计在群发当天的数据里，取昨天群发的图文中消息编号为 msgid 的一条；没有时为null
	 */
	@Override
	public JSONObject getArticleSummary(String appid, String secret, String msgid) throws WeixinMessageException {
		String yesterday = day(daysAgo(1));
		JSONArray list = datacube(token(appid, secret), "getarticletotal", yesterday, yesterday);
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			if (msgid != null && msgid.equals(item.optString("msgid"))) {
				return item;
			}
		}
		return null;
	}

	@Override
	public JSONObject getAccessTokenJson(String appid, String secret) throws WeixinMessageException {
		return get(API + "token?grant_type=client_credential&appid=" + appid + "&secret=" + secret);
	}

	@Override
	public WeiXinArticleSummary findFirstArticleSummaryByMsgid(String msgId, int supportType) {
		List<WeiXinArticleSummary> list = findFirstArticlesByMsgid(msgId, supportType);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<WeiXinArticleSummary> findFirstArticlesByMsgid(String msgid, int supportType) {
		return this.findBy("from WeiXinArticleSummary where msgId=? and supportType=? order by id", msgid,
				supportType);
	}

	@Override
	public void addArticle(WeiXinArticleSummary summary) {
		this.addObject(summary);
	}

	@Override
	public void update(WeiXinArticleSummary summary) {
		this.updateObject(summary);
	}

	/**
	 * 各公众号最近7天(到昨天)的关注统计，按日期和渠道存入，已存过的日期跳过
	 */
	@Override
	public void setWeixinUsers() {
		String begin = day(daysAgo(USER_SUMMARY_DAYS));
		String end = day(daysAgo(1));
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		for (EnumWeixinPublicType type : publicAccounts()) {
			try {
				String token = token(type);
				JSONArray summary = datacube(token, "getusersummary", begin, end);
				JSONArray cumulate = datacube(token, "getusercumulate", begin, end);
				Map<String, Integer> cumulateByDay = new LinkedHashMap<String, Integer>();
				for (int i = 0; i < cumulate.length(); i++) {
					JSONObject o = cumulate.getJSONObject(i);
					cumulateByDay.put(o.getString("ref_date"), o.optInt("cumulate_user"));
				}
				for (String refDay : cumulateByDay.keySet()) {
					Date refDate = df.parse(refDay);
					if (getWeiXinUserSummaryByRefDate(type.getValue(), type.getValue(), refDate) != null) {
						continue;
					}
					int total = 0;
					List<WeiXinUserSummary> rows = new ArrayList<WeiXinUserSummary>();
					for (int i = 0; i < summary.length(); i++) {
						JSONObject o = summary.getJSONObject(i);
						if (!refDay.equals(o.getString("ref_date"))) {
							continue;
						}
						WeiXinUserSummary row = new WeiXinUserSummary();
						row.setThirdpartTypeV1(type.getValue());
						row.setRefDate(refDate);
						row.setUserSource(o.optInt("user_source"));
						row.setNewUser(o.optInt("new_user"));
						row.setCancelUser(o.optInt("cancel_user"));
						total += row.getNewUser() - row.getCancelUser();
						rows.add(row);
					}
					if (rows.isEmpty()) {
						WeiXinUserSummary row = new WeiXinUserSummary();
						row.setThirdpartTypeV1(type.getValue());
						row.setRefDate(refDate);
						rows.add(row);
					}
					for (WeiXinUserSummary row : rows) {
						row.setCumulateUser(cumulateByDay.get(refDay));
						row.setTotalUser(total);
						row.setCreateTime(new Date());
						this.addObject(row);
					}
				}
			} catch (WeixinMessageException e) {
				LOGGER.error(type.getDesc() + " 关注统计获取失败：" + e.getMessageError().getDesc());
			} catch (ParseException e) {
				LOGGER.error(type.getDesc() + " 关注统计日期错误", e);
			}
		}
	}

	@Override
	public JSONObject getUserSummary(String appid, String secret, String begnDate) {
		try {
			JSONObject result = new JSONObject();
			result.put("list", datacube(token(appid, secret), "getusersummary", begnDate, begnDate));
			return result;
		} catch (WeixinMessageException e) {
			LOGGER.error("关注统计获取失败：" + e.getMessageError().getDesc());
			return null;
		}
	}

	/**
	 * 关注用户列表的第一页(最多10000个openId)
	 */
	@Override
	public JSONObject getUserList(String appid, String secret) {
		try {
			return get(API + "user/get?access_token=" + token(appid, secret) + "&next_openid=");
		} catch (WeixinMessageException e) {
			LOGGER.error("关注用户列表获取失败：" + e.getMessageError().getDesc());
			return null;
		}
	}

	/**
	 * 一个公众号在两日期之间(yyyy-MM-dd，含两端)每天的关注量：新增、取消、净增、累计
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> getWeixinUsers(String startTime, String endTime, Integer typeValue) throws Exception {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date begin = df.parse(startTime);
		Date end = df.parse(endTime);
		List<WeiXinUserSummary> rows = this.findBy(
				"from WeiXinUserSummary where thirdpartTypeV1=? and refDate>=? and refDate<=? order by refDate, id",
				typeValue, begin, end);
		Map<String, int[]> byDay = new LinkedHashMap<String, int[]>();
		for (WeiXinUserSummary row : rows) {
			String refDay = df.format(row.getRefDate());
			int[] v = byDay.get(refDay);
			if (v == null) {
				v = new int[3];
				byDay.put(refDay, v);
			}
			v[0] += row.getNewUser();
			v[1] += row.getCancelUser();
			v[2] = row.getCumulateUser();
		}
		List<String> dates = new ArrayList<String>();
		List<Integer> newUser = new ArrayList<Integer>();
		List<Integer> cancelUser = new ArrayList<Integer>();
		List<Integer> netUser = new ArrayList<Integer>();
		List<Integer> cumulateUser = new ArrayList<Integer>();
		for (Map.Entry<String, int[]> e : byDay.entrySet()) {
			dates.add(e.getKey());
			newUser.add(e.getValue()[0]);
			cancelUser.add(e.getValue()[1]);
			netUser.add(e.getValue()[0] - e.getValue()[1]);
			cumulateUser.add(e.getValue()[2]);
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("dates", dates);
		map.put("newUser", newUser);
		map.put("cancelUser", cancelUser);
		map.put("netUser", netUser);
		map.put("cumulateUser", cumulateUser);
		return map;
	}

	/**
	 * 统计日期为 date、公众号(thirdpartTypeV1)在 begin 与 end 之间的第一条关注统计；没有时为null
	 */
	@SuppressWarnings("unchecked")
	@Override
	public WeiXinUserSummary getWeiXinUserSummaryByRefDate(Integer begin, Integer end, Date date) {
		List<WeiXinUserSummary> list = this.findBy(
				"from WeiXinUserSummary where thirdpartTypeV1>=? and thirdpartTypeV1<=? and refDate=? order by id", begin,
				end, date);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 给一条待发送记录的用户发模板消息(来看阅读公众号)，模板id取配置 weixin.template.id
	 */
	@Override
	public boolean sendTemplate(int id) {
		WeixinTempMsgSend record = getObject(WeixinTempMsgSend.class, id);
		if (record == null) {
			return false;
		}
		boolean success = false;
		try {
			JSONObject body = new JSONObject();
			body.put("touser", record.getOpenId());
			body.put("template_id", UtilityService.getProperty("weixin.template.id"));
			body.put("data", new JSONObject());
			post(API + "message/template/send?access_token=" + token(EnumWeixinPublicType.IXLETOR), body);
			success = true;
		} catch (WeixinMessageException e) {
			LOGGER.error("模板消息发送失败 " + record.getOpenId() + "：" + e.getMessageError().getDesc());
		}
		record.setSend(true);
		record.setSendTimes(record.getSendTimes() + 1);
		record.setSendResult(success ? 1 : -1);
		record.setUpdateTime(new Date());
		this.updateObject(record);
		return success;
	}

	@Override
	public boolean sendWeiXinTempMsg() {
		weixinTempMsgSendService.executeWeiXinTempMsgSend(false);
		return true;
	}

	/**
	 * 给来看阅读公众号的全部关注用户群发文本
	 */
	@Override
	public boolean sendWXAllAttentionUsers(String text) {
		try {
			JSONObject body = new JSONObject();
			body.put("filter", new JSONObject().put("is_to_all", true));
			body.put("text", new JSONObject().put("content", text));
			body.put("msgtype", "text");
			post(API + "message/mass/sendall?access_token=" + token(EnumWeixinPublicType.IXLETOR), body);
			return true;
		} catch (WeixinMessageException e) {
			LOGGER.error("群发失败：" + e.getMessageError().getDesc());
			return false;
		}
	}

	/**
	 * 记下管理员自己的openId(日志类型为公众号的值，summary2为openId)，作为发送序列
	 */
	@Override
	public boolean saveManageLogs(WeiXinUserInf user) {
		if (user == null || user.getOpenId() == null || "".equals(user.getOpenId())) {
			return false;
		}
		Log log = new Log();
		log.setType((byte) user.getThirdpartTypeV1());
		log.setUserId(user.getUserId());
		log.setSummary2(user.getOpenId());
		log.setCreateTime(new Date());
		this.addObject(log);
		return true;
	}

	@SuppressWarnings("unchecked")
	private List<Log> manageLogs(byte type) {
		return this.findBy("from Log where type=? order by id", type);
	}

	/**
	 * 给发送序列中的openId逐个发客服文本消息，内容为 redirectUri 链接；发过的从序列中删除
	 */
	@Override
	public boolean sendMsgRest(String redirectUri) {
		EnumWeixinPublicType type = EnumWeixinPublicType.IXLETOR;
		String token;
		try {
			token = token(type);
		} catch (WeixinMessageException e) {
			LOGGER.error("token获取失败：" + e.getMessageError().getDesc());
			return false;
		}
		boolean all = true;
		for (Log log : manageLogs((byte) type.getValue())) {
			try {
				JSONObject body = new JSONObject();
				body.put("touser", log.getSummary2());
				body.put("msgtype", "text");
				body.put("text", new JSONObject().put("content", redirectUri));
				post(API + "message/custom/send?access_token=" + token, body);
				this.deleteObject(log);
			} catch (WeixinMessageException e) {
				all = false;
				LOGGER.error("客服消息发送失败 " + log.getSummary2() + "：" + e.getMessageError().getDesc());
			}
		}
		return all;
	}

	/**
	 * 取来看阅读公众号的全部关注用户，按openId列表群发图文素材 msgId(media_id)，每次最多10000人
	 */
	@Override
	public boolean getWxUsersAndSend(String msgId) {
		try {
			String token = token(EnumWeixinPublicType.IXLETOR);
			List<String> openIds = new ArrayList<String>();
			String next = "";
			while (true) {
				JSONObject json = get(API + "user/get?access_token=" + token + "&next_openid=" + next);
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					JSONArray ids = data.optJSONArray("openid");
					for (int i = 0; ids != null && i < ids.length(); i++) {
						openIds.add(ids.getString(i));
					}
				}
				next = json.optString("next_openid", "");
				if ("".equals(next) || json.optInt("count") == 0) {
					break;
				}
			}
			for (int from = 0; from < openIds.size(); from += MASS_MAX_USERS) {
				List<String> part = openIds.subList(from, Math.min(openIds.size(), from + MASS_MAX_USERS));
				if (part.size() < 2) {
					// 按openId群发至少要两个用户，一个用户时改用预览
					JSONObject body = new JSONObject();
					body.put("touser", part.get(0));
					body.put("mpnews", new JSONObject().put("media_id", msgId));
					body.put("msgtype", "mpnews");
					post(API + "message/mass/preview?access_token=" + token, body);
					continue;
				}
				JSONObject body = new JSONObject();
				body.put("touser", new JSONArray(part));
				body.put("mpnews", new JSONObject().put("media_id", msgId));
				body.put("msgtype", "mpnews");
				body.put("send_ignore_reprint", 0);
				post(API + "message/mass/send?access_token=" + token, body);
			}
			return true;
		} catch (WeixinMessageException e) {
			LOGGER.error("群发失败：" + e.getMessageError().getDesc());
			return false;
		}
	}

	/**
	 * 给发送序列中的管理员openId发预览文本，检查群发内容
	 */
	@Override
	public boolean sendTest() {
		EnumWeixinPublicType type = EnumWeixinPublicType.IXLETOR;
		List<Log> logs = manageLogs((byte) type.getValue());
		if (logs.isEmpty()) {
			return false;
		}
		try {
			String token = token(type);
			for (Log log : logs) {
				JSONObject body = new JSONObject();
				body.put("touser", log.getSummary2());
				body.put("text", new JSONObject().put("content", "测试消息"));
				body.put("msgtype", "text");
				post(API + "message/mass/preview?access_token=" + token, body);
			}
			return true;
		} catch (WeixinMessageException e) {
			LOGGER.error("预览发送失败：" + e.getMessageError().getDesc());
			return false;
		}
	}

	@Override
	public void deleteManageLog(Byte appid) {
		this.deleteObjects(manageLogs(appid));
	}

	/**
	 * 各公众号昨天群发的图文，msgid 为空时记下全部，否则只记这一条
	 */
	@Override
	public void setWeixinArticle(String msgid) {
		for (EnumWeixinPublicType type : publicAccounts()) {
			saveArticles(msgid, type);
		}
	}

	@Override
	public void setWeixinArticleSingle(String msgId, EnumWeixinPublicType mediaType) {
		saveArticles(msgId, mediaType);
	}

	private void saveArticles(String msgid, EnumWeixinPublicType type) {
		String yesterday = day(daysAgo(1));
		try {
			JSONArray list = datacube(token(type), "getarticlesummary", yesterday, yesterday);
			for (int i = 0; i < list.length(); i++) {
				String id = list.getJSONObject(i).optString("msgid");
				if (msgid != null && !"".equals(msgid) && !msgid.equals(id)) {
					continue;
				}
				if (findFirstArticleSummaryByMsgid(id, type.getValue()) == null) {
					WeiXinArticleSummary summary = new WeiXinArticleSummary();
					summary.setMsgId(id);
					summary.setSupportType(type.getValue());
					addArticle(summary);
				}
			}
		} catch (WeixinMessageException e) {
			LOGGER.error(type.getDesc() + " 图文统计获取失败：" + e.getMessageError().getDesc());
		}
	}
}
