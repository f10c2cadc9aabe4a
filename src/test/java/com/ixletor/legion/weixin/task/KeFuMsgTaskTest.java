package com.ixletor.legion.weixin.task;

import static com.ixletor.legion.weixin.WeixinPush.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.WeiXinMaterialData;
import com.ixletor.legion.manage.service.IWeiXinMaterialDataService;
import com.ixletor.legion.weixin.StandInClient;
import com.ixletor.legion.weixin.WeixinPush;
import com.ixletor.legion.weixin.entity.KeFuMsgAliveUser;
import com.ixletor.legion.weixin.init.WeiXinInit;

import java.util.Date;

import javax.annotation.Resource;

import org.junit.Test;

/** A kefu news due now goes to every follower active in the last 48 hours, once. */
public class KeFuMsgTaskTest extends WebContextTest {

	private static final EnumWeixinPublicType QGDS = EnumWeixinPublicType.QI_GUO_DU_SHU;

	@Resource
	private WeiXinInit weiXinInit;
	@Resource
	private IWeiXinMaterialDataService weiXinMaterialDataService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;

	@Test
	public void dueNewsGoesToActiveFollowers() throws Exception {
		String token = StandInClient.cacheAccessToken(spyMemcachedService, QGDS);
		String openId = "kf" + System.nanoTime();
		// the follower writes to the account, which makes them active
		mvc.perform(push("/weixin_config/qiguodushu/wechat", QGDS.getToken(), WeixinPush.text(openId, "gh", "hi")));
		int id = weiXinMaterialDataService.add(QGDS.getValue(), new Date(System.currentTimeMillis() + 60000));
		WeiXinMaterialData data = weiXinMaterialDataService.getById(id);
		data.setTitle1("news " + openId);
		data.setUrl1("http://m.reader.example/wx/book/1");
		weiXinMaterialDataService.update(data);

		KeFuMsgTask task = new KeFuMsgTask();
		task.setWeiXinMaterialDataService(weiXinMaterialDataService);
		task.setManager(weiXinInit.getManager());
		task.start();
		// the follower is marked with the news and then sent it; the pass goes over every active follower
		int sent = 0;
		for (int i = 0; i < 300 && sent == 0; i++) {
			Thread.sleep(100);
			sent = sent(openId, token);
		}
		task.stopTask();
		task.interrupt();
		KeFuMsgAliveUser alive = (KeFuMsgAliveUser) spyMemcachedService.get("ALIVE_KF_WX_USER_KEY2_" + QGDS.getValue()
				+ "_" + openId);
		assertEquals(id, alive.getTaskId());
		// the news went to the follower once, sent with the account's token, so WeChat took it
		sent = sent(openId, token);
		assertEquals(1, sent);
	}

	@Test
	public void sendingKeepsTheLastActivityTime() throws Exception {
		StandInClient.cacheAccessToken(spyMemcachedService, QGDS);
		String openId = "kf" + System.nanoTime();
		mvc.perform(push("/weixin_config/qiguodushu/wechat", QGDS.getToken(), WeixinPush.text(openId, "gh", "hi")));
		String key = "ALIVE_KF_WX_USER_KEY2_" + QGDS.getValue() + "_" + openId;
		long active = ((KeFuMsgAliveUser) spyMemcachedService.get(key)).getUpdateTime();
		int id = weiXinMaterialDataService.add(QGDS.getValue(), new Date(System.currentTimeMillis() + 86400000L));
		Thread.sleep(10);
		// the 48 hours still count from the follower's last message, not from the send
		weiXinInit.getManager().sendKeFuMsgForAllUsers(QGDS, id);
		KeFuMsgAliveUser alive = (KeFuMsgAliveUser) spyMemcachedService.get(key);
		assertEquals(id, alive.getTaskId());
		assertEquals(active, alive.getUpdateTime());
	}

	private static int sent(String openId, String token) throws Exception {
		int sent = 0;
		for (Object o : JSON.parseArray(StandInClient.requests("api.weixin.qq.com", "/cgi-bin/message/custom/send"))) {
			JSONObject r = (JSONObject) o;
			JSONObject body = r.getString("body") == null ? null : JSON.parseObject(r.getString("body"));
			if (body != null && openId.equals(body.getString("touser")) && body.toString().contains("news " + openId)) {
				sent++;
				assertTrue(r.toString(), r.getString("query").contains("access_token=" + token));
				assertEquals("news", body.getString("msgtype"));
			}
		}
		return sent;
	}
}
