/*
 * Builds a table of pending WeChat template-message records from the account's follower list, then
 * works through those records in batches and marks each row with its outcome.
 * initWeiXinTempMsgSend pages through the followers endpoint using next_openid. It hands each page
 * of openIds to a pool task that inserts one row per id, optionally with the user id and gender
 * from stored user info. executeWeiXinTempMsgSend counts the matching rows (unsent ones, or
 * not-successful ones when resending), reads every page first, then runs one task per page on a
 * pool and waits on a latch for them all. Work only goes ahead while the local hour is inside the
 * START_HOUR to END_HOUR window, and removeWeiXinTempMsgSend empties the table so init can refill
 * it.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.CustomExecutors;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.tasks.writing.fetch.core.FetchHttpClient;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;
import com.ixletor.legion.weixin.entity.WeixinTempMsgSend;
import com.ixletor.legion.weixin.init.WeiXinInit;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.Resource;

import mp.weixin.WXpublic.templatemessage.TemplateData;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Service;

@Service
public class WeixinTempMsgSendService extends BaseService{

	private Logger LOGGER = LoggerFactory.getLogger(WeixinTempMsgSendService.class);
	/**
	 * User-Agent header value sent with the followers-list request in getUserList.
	 */
	private final String USER_AGENT = "Mozilla/5.0";

	/**
	 * Page size used both for reading and for dispatch; 4500 rows give three batches of 2000, 2000
	 * and 500.
	 */
	private final int BATCH_SIZE = 2000; // 每次取2000条

	/**
	 * The window is half-open in isTaskGoOn, so hours 9 through 22 pass and work stops from 23:00.
	 */
	private static final int START_HOUR = 9;
	private static final int END_HOUR = 23;
	
	/**
	 * Values written to sendResult; the resend query selects rows whose sendResult differs from
	 * SEND_RESULT_SUCCESS, so rows holding -1 qualify.
	 */
	private static int SEND_RESULT_FAIL  = -1;
	private static int SEND_RESULT_SUCCESS  = 1;

	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private WeiXinUserInfService weiXinUserInfService;
	@Resource
	private WeiXinInit initListener;

	/**
	 * 远程服务获取 token 的地址
	 */
	private static final String GET_IXLETOR_TOKEN_WEIXIN_URL = "http://203.0.113.10:8080/remoteProvider/getIxleTorToken";


	/**
	 * 发送微信模板消息
	 */
	public void executeWeiXinTempMsgSend(Boolean isResendFailRecord) {
		// 控制任务执行时间
		if (!isTaskGoOn()) {
			// Returns before counting or reading, so no row is touched outside the window.
			LOGGER.error(String.format("【微信模板消息】任务中断: 每天只能在%s - %s 时间段内发送 ！", START_HOUR, END_HOUR));
			return;
		}

		long startTime = System.currentTimeMillis();
		ThreadPoolExecutor executor = null;
		try {
			// The count uses the same filter as listWeiXinTempMsgSend, so batchs matches the
			// number of pages to read.
			int totalCount = countWeiXinTempMsgSend(isResendFailRecord);
			// Ceiling division: 4001 rows give 4001/2000 = 2 with remainder 1, so 3 batches; 0
			// rows give 0 batches, and the latch then starts at zero so await returns at once.
			int batchs = totalCount % BATCH_SIZE == 0 ? totalCount / BATCH_SIZE : totalCount / BATCH_SIZE + 1; // 根据总条数计算批次
			LOGGER.info("【微信模板消息】发送总数："+totalCount+"，总批次："+batchs);
			// A new pool is made for each run and shut down in the finally block below.
			executor = CustomExecutors.getBlockedExecutorService(30, 10, "【发送微信模板消息】");
			// One count per batch; each task counts down in its finally block, so the count
			// reaches zero even when a batch stops early or throws.
			CountDownLatch countDownLatch = new CountDownLatch(batchs);
			// All pages are read before any batch runs, so rows updated by running batches cannot
			// shift the offsets of later pages.
			List<List<WeixinTempMsgSend>> pages = new ArrayList<List<WeixinTempMsgSend>>();
			for (int curBatch = 1; curBatch <= batchs; curBatch++) {
				// Stopping here leaves every row as it was, because no task has been submitted
				// yet; the finally block still shuts the pool down.
				if(!isTaskGoOn()) {
					LOGGER.error(String.format("【微信模板消息】任务中断: 每天只能在%s - %s 时间段内发送，当前批次为 %s ！", START_HOUR, END_HOUR, curBatch));
					return;
				}
				// A page can be null when its read is empty; the task treats null the same as an
				// empty list.
				pages.add(listWeiXinTempMsgSend(BATCH_SIZE, curBatch, isResendFailRecord));
			}
			for (int curBatch = 1; curBatch <= batchs; curBatch++) {
				// Batch ids are 1-based and match the page order, so log lines from each task map
				// to its page.
				executor.execute(new ExecuteWeiXinTempMsgSendTask(pages.get(curBatch - 1), countDownLatch, curBatch));
			}
			// Blocks the caller until every submitted batch has counted down.
			countDownLatch.await();
		} catch (Exception e) {
			LOGGER.error("【微信模板消息】发生异常", e);
		} finally {
			if (executor != null) {
				executor.shutdown();
			}
		}
		LOGGER.info(String.format("【微信模板消息】总任务 - 结束, ThreadId = %s, 总耗时 %s 毫秒 ！", Thread.currentThread().getId(), (System.currentTimeMillis() - startTime)));
	}

	private class ExecuteWeiXinTempMsgSendTask implements Runnable{

		private List<WeixinTempMsgSend> weixinTempMsgSends;

		private CountDownLatch countDownLatch;

		private int batchId;

		public ExecuteWeiXinTempMsgSendTask(List<WeixinTempMsgSend> weixinTempMsgSends, CountDownLatch countDownLatch, int batchId) {
			this.weixinTempMsgSends = weixinTempMsgSends;
			this.countDownLatch = countDownLatch;
			this.batchId = batchId;
		}

		public void run() {
			long startTime = System.currentTimeMillis();
			try {
				// A null page from listWeiXinTempMsgSend takes the same path as an empty one.
				if(weixinTempMsgSends != null && !weixinTempMsgSends.isEmpty()) {
					LOGGER.info(String.format("【微信消息模板 - 开始】发送批次 = %s, 本次发送条数 = %s 条 ！", batchId, weixinTempMsgSends.size()));
					for (WeixinTempMsgSend weixinTempMsgSend : weixinTempMsgSends) {
						// 控制任务执行时间
						if (!isTaskGoOn()) {
							LOGGER.error(String.format("【微信模板消息】任务中断: 每天只能在%s - %s 时间段内发送，当前批次为 %s ！", START_HOUR, END_HOUR, batchId));
							// Returning mid-page leaves the remaining rows still matching the
							// query, so a later run picks them up; the finally block still counts
							// down.
							return;
						}
						sendWeiXinTempMsg(weixinTempMsgSend, batchId);
					}
				} else {
					LOGGER.info(String.format("当前【批次 %s】 数据为空 ！", batchId));
					return;
				}
			} catch (Exception e) {
				// Per-record errors are caught inside sendWeiXinTempMsg, so only errors from the
				// loop itself reach here.
				LOGGER.error("", e);
			} finally {
				// Counting down in finally keeps the await in executeWeiXinTempMsgSend from
				// hanging when a batch ends early.
				countDownLatch.countDown();
			}
			// The early returns skip this log, but it is still reached after a caught exception.
			LOGGER.info(String.format("【微信模板消息 - 结束】发送批次 = %s, 本次发送条数 = %s 条，总耗时 %s 毫秒 ！", batchId, weixinTempMsgSends.size(), (System.currentTimeMillis() - startTime)));
		}
	}

	private void sendWeiXinTempMsg(WeixinTempMsgSend weixinTempMsgSend, int curBatch) {
		try {
			boolean isSend = false;
			// Gender 1 takes the male text; any other value, including the -1 default from
			// constructWeixinTempMsgSend, takes the female text.
			if(weixinTempMsgSend.getGender() == 1) {
				isSend = sendWeiXinTempMsgMan(weixinTempMsgSend, curBatch);
			} else {
				isSend = sendWeiXinTempMsgWoman(weixinTempMsgSend, curBatch);
			}
			// The row is marked sent and its count is raised whatever the outcome, so the unsent
			// query will not select it again; only the resend query, which checks sendResult, can.
			weixinTempMsgSend.setSend(true);
			weixinTempMsgSend.setSendTimes(weixinTempMsgSend.getSendTimes() + 1);
			if(isSend) {
				weixinTempMsgSend.setSendResult(SEND_RESULT_SUCCESS);
			} else {
				weixinTempMsgSend.setSendResult(SEND_RESULT_FAIL);
			}
			// Writes the flag, counter, result and update time in one update.
			updateWeixinTempMsgSend(weixinTempMsgSend);
		} catch (Exception e){
			// The error is logged with the openId, and the batch goes on to the next record.
			LOGGER.error("【sendMsgWoman】消息发送发生异常" + weixinTempMsgSend.getOpenId(), e);
		}
	}

	//给女性用户组装模板消息
	private boolean sendWeiXinTempMsgWoman(WeixinTempMsgSend weixinTempMsgSend, int curBatch) {
		// Adds the four template fields in order (first, keyword1, keyword2, remark), then returns
		// this flag, which sendWeiXinTempMsg turns into sendResult.
		boolean isSend = false;
		try {
			List<TemplateData> dataList = new LinkedList<TemplateData>();
			//模板消息内容
			TemplateData first = new TemplateData();
			first.setKey("first");
			first.setValue("快看！豪门少妇的秘密情事"); //标题
			first.setColor("#FF0000");
			dataList.add(first);

			TemplateData keyword1 = new TemplateData();
			keyword1.setKey("keyword1");
			keyword1.setValue("您的专属vip推荐");  //灌入名称
			keyword1.setColor("#2E8B57");  // 绿色
			dataList.add(keyword1);

			//推荐语
			TemplateData keyword2 = new TemplateData();
			keyword2.setKey("keyword2");
			keyword2.setValue(" 嫁给他以后我一脚将他的红颜知己踢流产了，他说：“除了爱情，我什么都能给你！” 而我的爱情早已被初恋带走了…");
			keyword2.setColor("#");
			dataList.add(keyword2);

			//末尾推荐语
			TemplateData remark1 = new TemplateData();
			remark1.setKey("remark");
			remark1.setValue("\n\n点击此处阅读");
			remark1.setColor("#");
			dataList.add(remark1);

			if(!isSend) {
				// Logs the batch id and openId whenever the flag is still false at this point.
				LOGGER.info("==========【sendWeiXinTempMsgWoman】失败用户====batchId=="+curBatch+"==openId====="+weixinTempMsgSend.getOpenId());
			}
		} catch (Exception e) {
			LOGGER.error("【sendWeiXinTempMsgWoman】发生异常"+weixinTempMsgSend.getOpenId(), e);
		}
		return isSend;
	}

	//给男性用户组装模板消息
	private boolean sendWeiXinTempMsgMan(WeixinTempMsgSend weixinTempMsgSend, int curBatch) {
		// Same field layout and flag handling as the female version, with a different title and
		// recommendation text.
		boolean isSend = false;
		try {
			List<TemplateData> dataList = new LinkedList<TemplateData>();
			//模板消息内容
			TemplateData first = new TemplateData();
			first.setKey("first");
			first.setValue("爽文力荐！");  //标题
			first.setColor("#FF0000");
			dataList.add(first);

			TemplateData keyword1 = new TemplateData();
			keyword1.setKey("keyword1");
			keyword1.setValue("您的专属vip推荐");  // 灌入名称
			keyword1.setColor("#2E8B57");  // 绿色
			dataList.add(keyword1);

			//推荐语
			TemplateData keyword2 = new TemplateData();
			keyword2.setKey("keyword2");
			keyword2.setValue("“快走！我老公回来了！” \n 娶了漂亮女人为妻，我有苦难言");
			keyword2.setColor("#");
			dataList.add(keyword2);

			//末尾推荐语
			TemplateData remark1 = new TemplateData();
			remark1.setKey("remark");
			remark1.setValue("\n\n点击此处阅读");
			remark1.setColor("#");
			dataList.add(remark1);

			if(!isSend) {
				LOGGER.info("==========【sendWeiXinTempMsgMan】失败用户====batchId=="+curBatch+"==openId====="+weixinTempMsgSend.getOpenId());
			}
		} catch (Exception e) {
			LOGGER.error("【sendWeiXinTempMsgMan】发生异常"+weixinTempMsgSend.getOpenId(), e);
		}
		return isSend;
	}

	private void updateWeixinTempMsgSend(WeixinTempMsgSend weixinTempMsgSend) {
		// updateTime is stamped on each write, so the row keeps the time of its last attempt.
		weixinTempMsgSend.setUpdateTime(new Date());
		updateObject(weixinTempMsgSend);
	}

	/**
	 * 分页取出待发送的记录：重发时取未成功的，否则取未发送的
	 * @param pageSize
	 * @param currentPage
	 * @return 无数据时返回 null
	 */
	private List<WeixinTempMsgSend> listWeiXinTempMsgSend(int pageSize, int currentPage, Boolean isResendFailRecord) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		Collection<HibernateExpression> expressions = null;
		// Resend mode selects rows whose sendResult is not success; otherwise it selects rows with
		// send false.
		if(isResendFailRecord == Boolean.TRUE) {
			propertyMap.put("sendResult", SEND_RESULT_SUCCESS);
			expressions = formExpressionsByProperty(propertyMap, CompareType.NotEqual);
		} else {
			propertyMap.put("send", false);
			expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		}
		// pageSize and the 1-based currentPage choose the slice, and "id" is passed as the
		// ordering property.
		ResultFilter<WeixinTempMsgSend> resultFilter = getObjects(WeixinTempMsgSend.class, expressions, pageSize, currentPage, true, "id");
		if(resultFilter != null && !resultFilter.getItems().isEmpty()) {
			return resultFilter.getItems();
		}
		// Returns null for an empty page, so callers must check for null, as
		// ExecuteWeiXinTempMsgSendTask does.
		return null;
	}

	/**
	 * 统计待发送的记录总数
	 */
	private int countWeiXinTempMsgSend(Boolean isResendFailRecord) {
		
		// This filter mirrors listWeiXinTempMsgSend; if the two differ, the batch count no longer
		// matches the pages read.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		Collection<HibernateExpression> expressions = null;
		if(isResendFailRecord == Boolean.TRUE) {
			propertyMap.put("sendResult", SEND_RESULT_SUCCESS);
			expressions = formExpressionsByProperty(propertyMap, CompareType.NotEqual);
		} else {
			propertyMap.put("send", false);
			expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		}
		
		return getObjectsCount(WeixinTempMsgSend.class, expressions);
	}
	
	/**
	 * 控制任务 - 9:00 至 23:00 点区间执行
	 */
	private boolean isTaskGoOn() {
		// Calendar.getInstance uses the default time zone, so the window follows the server clock.
		Calendar calendar = Calendar.getInstance();
		int currentHourValue = calendar.get(Calendar.HOUR_OF_DAY);
		// 9:00 passes, 22:59 passes and 23:00 fails.
		if (currentHourValue >= START_HOUR && currentHourValue < END_HOUR) {
			return true;
		}
		return false;
	}






	/**
	 * 初始化数据表
	 */
	public void initWeiXinTempMsgSend(Boolean isGenderSensitive) {
		// An empty next_openid asks the followers endpoint for the first page.
		String nextOpenId = "";//openId,从头开始	为第一次拉取列表的后一个用户

		// Forces the first pass of the loop even though nextOpenId starts blank.
		boolean isInit = true;
		// The pool is shut down at the end without waiting, so save tasks can still be running
		// when this method returns.
		ThreadPoolExecutor executor = CustomExecutors.getBlockedExecutorService(70, 10, "微信服务器获取openId");
		while (isInit || StringUtils.isNotBlank(nextOpenId)) {
			isInit = false;

			// A fresh token is fetched for every page.
			String access_token = getIxleTorToken();
			LOGGER.info("The access_token for the query:" + access_token);

			JSONObject jsonObject = getUserList(access_token, nextOpenId); // 从微信接口获取openId
			// An errcode in the reply, or a null reply from a failed request, ends paging; pages
			// already handed to tasks are still saved.
			if (jsonObject == null || jsonObject.has("errcode")) {
				LOGGER.info("----error--openId--" + nextOpenId);
				break;
			}
			JSONObject tmp = jsonObject.optJSONObject("data");
			if (tmp == null) {
				LOGGER.info("----error--data is null-- openid = "+ nextOpenId);
				break;
			}
			JSONArray openIds = tmp.optJSONArray("openid");
			// Each page is saved on a pool thread while the loop fetches the next one; nextOpenId
			// is passed only for the task's log lines.
			executor.execute(new SaveWeiXinTempMsgSendTask(openIds, nextOpenId, isGenderSensitive));

			// optString returns an empty string when next_openid is absent, which ends the loop; a
			// blank value from the endpoint ends it too.
			nextOpenId = jsonObject.optString("next_openid");
			LOGGER.info("----next_openid----" + nextOpenId);
		}
		executor.shutdown();
	}

	/**
	 * Inserts one page of openIds; an exception is printed and the rest of that page is not
	 * retried.
	 */
	private class SaveWeiXinTempMsgSendTask implements Runnable{
		private JSONArray openIds;
		private String nextOpenId;
		private Boolean isGenderSensitive;

		public SaveWeiXinTempMsgSendTask(JSONArray openIds, String nextOpenId, Boolean isGenderSensitive) {
			this.openIds = openIds;
			this.nextOpenId = nextOpenId;
			this.isGenderSensitive = isGenderSensitive;
		}

		public void run() {
			long startTime = System.currentTimeMillis();
			LOGGER.info(String.format("获取本次微信用户数据开始: nextOpenId = %s", nextOpenId));
			try {
				if(isGenderSensitive == Boolean.TRUE) {
					saveWeiXinTempMsgSendWithGender(openIds);
				} else {
					saveWeiXinTempMsgSendOnlyOpenId(openIds);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			LOGGER.info(String.format("获取本次微信用户数据结束: nextOpenId = %s， 总耗时为 %s 毫秒", nextOpenId, (System.currentTimeMillis() - startTime)));
		}
	}

	/**
	 * 查询已有用户信息，能查到时带上用户ID和性别
	 * @param openIds
	 */
	private void saveWeiXinTempMsgSendWithGender(JSONArray openIds) {
		// Walks the array from the last index to the first and skips blank ids.
		for (int i = openIds.length()-1; i >= 0; i--) {
			String openId = openIds.optString(i);
			if (!StringUtils.isBlank(openId)) {
				// Each openId costs one lookup against stored user info before it is inserted.
				WeixinTempMsgSend weixinTempMsgSend = constructWeixinTempMsgSendWithUserInfo(openId);
				saveObject(weixinTempMsgSend);
			}
		}
	}

	/**
	 * 非性别敏感，只提供 openId
	 * @param openIds
	 */
	private void saveWeiXinTempMsgSendOnlyOpenId(JSONArray openIds) {
		for (int i = openIds.length()-1; i >= 0; i--) {
			String openId = openIds.optString(i);
			if (!StringUtils.isBlank(openId)) {
				WeixinTempMsgSend weixinTempMsgSend = constructWeixinTempMsgSend(openId);
				saveObject(weixinTempMsgSend);
			}
		}
	}
	
	/**
	 * Insert failures are logged and swallowed, so one bad row does not stop the rest of the page.
	 */
	private void saveObject(WeixinTempMsgSend weixinTempMsgSend) {
		try {
			addObject(weixinTempMsgSend);
		} catch (Exception e) {
			LOGGER.error("入库失败" + weixinTempMsgSend, e);
		}
	}

	private WeixinTempMsgSend constructWeixinTempMsgSendWithUserInfo(String openId) {
		WeixinTempMsgSend weixinTempMsgSend = constructWeixinTempMsgSend(openId);
		WeiXinUserInf weiXinUserInf = weiXinUserInfService.getIxletorYueDuWeiXinUser(openId);
		// With no stored user, the row keeps gender -1 and no userId, so sendWeiXinTempMsg uses
		// the female text for it.
		if(weiXinUserInf != null) {
			weixinTempMsgSend.setUserId(weiXinUserInf.getUserId());
			weixinTempMsgSend.setGender(weiXinUserInf.getSex());
		}
		return weixinTempMsgSend;
	}

	private WeixinTempMsgSend constructWeixinTempMsgSend(String openId) {
		WeixinTempMsgSend weixinTempMsgSend = new WeixinTempMsgSend();
		weixinTempMsgSend.setOpenId(openId);
		// -1 marks unknown gender; only 1 selects the male template.
		weixinTempMsgSend.setGender(-1);
		// send false makes the new row visible to the unsent query in executeWeiXinTempMsgSend.
		weixinTempMsgSend.setSend(false);
		weixinTempMsgSend.setCreateTime(new Date());
		return weixinTempMsgSend;
	}

	/**
	 * 从远程服务获取公众号的 token
	 */
	private String getIxleTorToken() {
		// Whatever callService returns is used directly as access_token in the followers URL.
		return FetchHttpClient.callService(GET_IXLETOR_TOKEN_WEIXIN_URL);
	}
	
	/**
	 * 取得关注用户列表
	 * @param access_token 接口调用凭证
	 * @return 请求失败时返回 null
	 */
	private JSONObject getUserList(String access_token, String next_openid) {
		JSONObject json = null;
		//拼接请求地址
		String requestUrl = "https://api.weixin.qq.com/cgi-bin/user/get?access_token="+(access_token)+"&next_openid="+(next_openid);
		try {
			//请求url返回的json串
			CloseableHttpClient client = HttpClients.createDefault();
			HttpGet get = new HttpGet(requestUrl);
			get.addHeader("User-Agent", USER_AGENT);
			CloseableHttpResponse response = client.execute(get);
			// Decodes the body as UTF-8 before it is parsed into JSON.
			String jsonstr = EntityUtils.toString(response.getEntity(), Charset.forName("UTF-8"));

			//把json串转化为JSONObject类型
			json = new JSONObject(jsonstr);

		}catch (IOException e) {
			// On IOException the method returns null, which initWeiXinTempMsgSend treats as the
			// end of paging.
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 清空临时表
	 */
	public void removeWeiXinTempMsgSend() {
		getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Truncate removes every row, sent and pending alike, so initWeiXinTempMsgSend has
				// to run again before any more sending.
				String sql = "truncate table wings_weixin_temp_msg_send";
				session.createSQLQuery(sql).executeUpdate();
				return null;
			}
		});
	}
	
	
}
