package com.ixletor.legion.weixin.web;

import static com.ixletor.legion.weixin.WeixinPush.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.activity.EnumRedPacketType;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.MessageReceiveLog;
import com.ixletor.legion.weixin.StandInClient;
import com.ixletor.legion.weixin.WeixinPush;
import com.ixletor.legion.weixin.entity.WeixinKey;
import com.ixletor.legion.weixin.entity.WeixinReply;
import com.ixletor.legion.weixin.service.ICoreService;
import com.ixletor.legion.weixin.service.IWeiXinUserInfService;
import com.ixletor.legion.weixin.service.IWechatService;
import com.ixletor.legion.writing.review.service.IMessageReceiveLogService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import mp.weixin.WXpublic.BaseSendMessage;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

/** WeChat pushes a follower's message to the account's URL and gets the reply set up for its key. */
public class IxleTorUrlControllerTest extends WebContextTest {

	private static final EnumWeixinPublicType QGDS = EnumWeixinPublicType.QI_GUO_DU_SHU;
	private static final String URL = "/weixin_config/qiguodushu/wechat";

	@Resource
	private ICoreService coreService;
	@Resource
	private IWechatService wechatService;
	@Resource
	private IWeiXinUserInfService weiXinUserInfService;
	@Resource
	private IMessageReceiveLogService messageReceiveLogService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private IUserService userService;

	@Test
	public void textPushGetsTheKeysReply() throws Exception {
		String key = "k" + System.nanoTime();
		WeixinKey wk = new WeixinKey(key, (byte) QGDS.getValue(), (byte) 0);
		wechatService.addKey(wk);
		WeixinReply reply = coreService.addReplay("reply to " + key, "", "", "", "", "", "", "", QGDS,
				BaseSendMessage.SendTypeEnum.TEXT);
		wechatService.addReplyKey(QGDS, "rule " + key, String.valueOf(wk.getId()), String.valueOf(reply.getId()));
		String openId = "o" + System.nanoTime();

		String answer = mvc.perform(push(URL, QGDS.getToken(), WeixinPush.text(openId, "gh_qgds", key))).andReturn()
				.getResponse().getContentAsString();
		assertTrue(answer, answer.contains("<ToUserName><![CDATA[" + openId + "]]></ToUserName>"));
		assertTrue(answer, answer.contains("reply to " + key));

		// a text without a reply, and the goodbye on unsubscribe
		mvc.perform(push(URL, QGDS.getToken(), WeixinPush.text(openId, "gh_qgds", "none " + key)))
				.andExpect(content().string("success"));
		answer = mvc.perform(push(URL, QGDS.getToken(), WeixinPush.event(openId, "gh_qgds", "unsubscribe"))).andReturn()
				.getResponse().getContentAsString();
		assertTrue(answer, answer.contains("这里还有很多好玩的，欢迎下次再来"));
	}

	@Test
	public void signatureIsChecked() throws Exception {
		// the URL check of the account set-up echoes echostr when signed with the token
		mvc.perform(push(URL, QGDS.getToken(), "").param("echostr", "e123")).andExpect(content().string("e123"));
		mvc.perform(push("/weixin_config/bwsy/wechat", EnumWeixinPublicType.BAI_WAN_SHENG_YAN.getToken(), "")
				.param("echostr", "e456")).andExpect(content().string("e456"));
		// another token's signature, or none: nothing is answered
		mvc.perform(push(URL, "other", WeixinPush.text("o1", "gh", "x")).param("echostr", "e1"))
				.andExpect(content().string(""));
		mvc.perform(post(URL).param("echostr", "e1")).andExpect(content().string(""));
		// the two accounts without a handler answer nothing
		assertEquals("", mvc.perform(get("/weixin_config/rl/wechat")).andReturn().getResponse().getContentAsString());
	}

	private String answer(String xml) throws Exception {
		return mvc.perform(push(URL, QGDS.getToken(), xml)).andReturn().getResponse().getContentAsString();
	}

	/**
	 * The kinds that get no reply answer "success"; each received message is logged for the follower (the
	 * profile fetched with the cached token), and the messages that show the follower active mark them so.
	 */
	@Test
	public void otherKindsAreLoggedAndAnswered() throws Exception {
		StandInClient.cacheAccessToken(spyMemcachedService, QGDS);
		String openId = "ok" + System.nanoTime();
		StandInClient.weixinUser(QGDS.getAppId(), openId);
		String n = String.valueOf(System.nanoTime());
		String[][] pushes = {
				{ "image", "PicUrl", "http://mmbiz.example/" + n, "MediaId", "img" + n, "MsgId", n },
				{ "voice", "MediaId", "voice" + n, "Format", "amr", "MsgId", n },
				{ "video", "MediaId", "video" + n, "ThumbMediaId", "th" + n, "MsgId", n },
				{ "link", "Title", "link " + n, "Description", "d", "Url", "http://a.example/", "MsgId", n },
				{ "location", "Location_X", "23.1", "Location_Y", "113.3", "Scale", "15", "Label", "place " + n, "MsgId", n },
				{ "event", "Event", "LOCATION", "Latitude", "23.1", "Longitude", "113.3", "Precision", "119.3" },
				{ "event", "Event", "VIEW", "EventKey", "http://view.example/" + n },
				{ "event", "Event", "CLICK", "EventKey", "menu" + n },
				{ "event", "Event", "SCAN", "EventKey", "s" + n, "Ticket", "t" + n },
				{ "event", "Event", "TEMPLATESENDJOBFINISH", "MsgID", n, "Status", "success" },
				{ "event", "Event", "kf_create_session", "KfAccount", "kf1@gh" },
				{ "event", "Event", "kf_switch_session", "FromKfAccount", "kf1@gh", "ToKfAccount", "kf2@gh" },
				{ "event", "Event", "kf_close_session", "KfAccount", "kf2@gh" } };
		for (String[] p : pushes) {
			assertEquals(Arrays.toString(p), "success",
					answer(WeixinPush.message(openId, "gh_qgds", p[0], Arrays.copyOfRange(p, 1, p.length))));
		}
		int follower = weiXinUserInfService.getWeiXinUserInfByOpenID(openId, QGDS).getId();
		Set<String> logged = new HashSet<String>();
		for (MessageReceiveLog l : messageReceiveLogService.getMessageReceiveLogs(null, null, "", follower, "", null,
				null, 1, 100, null).getItems()) {
			String detail = l.getMediaId() != null ? l.getMediaId() : l.getTitle() != null ? l.getTitle()
					: l.getLabel() != null ? l.getLabel() : l.getTempStatus() != null ? l.getTempStatus()
							: l.getTicket() != null ? l.getTicket() : l.getContent();
			logged.add(l.getMessageType() + " " + l.getEventKey() + " " + detail);
		}
		assertEquals(new HashSet<String>(Arrays.asList("image null img" + n, "voice null voice" + n,
				"video null video" + n, "link null link " + n, "location null place " + n, "event LOCATION null",
				"event VIEW http://view.example/" + n, "event CLICK menu" + n, "event s" + n + " t" + n,
				"event null success")), logged);
		assertNotNull(spyMemcachedService.get("ALIVE_KF_WX_USER_KEY2_" + QGDS.getValue() + "_" + openId));

		// a follower who only opens a menu link is not marked active; the sign-in button wants a reader account
		String viewer = "ov" + System.nanoTime();
		answer(WeixinPush.message(viewer, "gh_qgds", "event", "Event", "VIEW", "EventKey", "http://view.example/"));
		assertNull(spyMemcachedService.get("ALIVE_KF_WX_USER_KEY2_" + QGDS.getValue() + "_" + viewer));
		String signIn = answer(WeixinPush.message(viewer, "gh_qgds", "event", "Event", "CLICK", "EventKey", "user_singin_id"));
		assertTrue(signIn, signIn.contains("<ToUserName><![CDATA[" + viewer + "]]></ToUserName>")
				&& signIn.contains("请先登录阅读网站后再来签到哦！"));
	}

	/**
	 * A reader signed in on the site with WeChat (the binding keyed by the union id) who follows this account
	 * signs in from its menu and gets the ticket.
	 */
	@Test
	public void signedInFollowerGetsTheSignInTicket() throws Exception {
		JSONObject code = StandInClient.weixinCode(EnumWeixinPublicType.IXLETOR.getAppId());
		Cookie wxState = mvc.perform(get("/wx/weixin_ixletor_base").param("backUrl", "i")).andReturn().getResponse().getCookie("wxState");
		mvc.perform(get("/wx/weixin/login/callback/base0").param("code", code.getString("code")).param("state", "i-" + wxState.getValue())
				.cookie(wxState));
		int userId = userService.getThirdpartUser(code.getString("unionid"), EnumThirdpartType.WEIXIN).getUserId();
		StandInClient.cacheAccessToken(spyMemcachedService, QGDS);
		String openId = "os" + System.nanoTime();
		StandInClient.weixinUser(QGDS.getAppId(), openId, code.getString("unionid"));

		String signIn = answer(WeixinPush.message(openId, "gh_qgds", "event", "Event", "CLICK", "EventKey", "user_singin_id"));
		assertTrue(signIn, signIn.contains("签到成功"));
		assertEquals(Arrays.asList(50L), new HibernateTemplate(context.getBean(SessionFactory.class)).find(
				"select sum(total) from MotieTicketV2 where userId = ? and packetType = ?", userId, EnumRedPacketType.微信签到.getType()));
	}
}
