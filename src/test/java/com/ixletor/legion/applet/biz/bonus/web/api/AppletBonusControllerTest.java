package com.ixletor.legion.applet.biz.bonus.web.api;

import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.applet.AppletLogin;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusChargeLog;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusTheme;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusThemeInfo;
import com.ixletor.legion.applet.biz.bonus.entity.AppletQuestion;
import com.ixletor.legion.applet.biz.bonus.entity.AppletQuestionTheme;
import com.ixletor.legion.applet.biz.bonus.entity.AppletUserBonus;
import com.ixletor.legion.applet.biz.bonus.service.AppletEntityService;
import com.ixletor.legion.applet.biz.bonus.support.AppletConf;
import com.ixletor.legion.money.entity.TopUp;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** A mini-program user sends a Q&A red packet (paid by WeChat when the wallet is empty) and sees the wallet. */
public class AppletBonusControllerTest extends WebContextTest {

	@Resource
	private AppletEntityService appletEntityService;

	@Resource
	private HibernateGenericDao dao;

	private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
		return JSONObject.fromObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	private MockHttpServletRequestBuilder send(AppletLogin u, String themeId, String amount, String count) {
		return post("/applet/bonus/send").header("userToken", u.token).param("themeId", themeId).param("themeWishes", "w")
				.param("questionCount", "3").param("answerCount", "0").param("bonusType", "1").param("questions", "[]")
				.param("bonusAmount", amount).param("bonusCount", count);
	}

	@Test
	public void emptyWalletSendAwaitsPayment() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		JSONObject wallet = call(post("/applet/bonus/user/balance").header("userToken", u.token));
		assertTrue(wallet.getBoolean("success"));
		assertEquals(0, new BigDecimal(wallet.getJSONObject("data").getJSONObject("userWallet").getString("balance")).signum());

		JSONObject sent = call(send(u, "1", "1.00", "2"));
		assertEquals("待支付", sent.getString("message"));
		AppletUserBonus bonus = appletEntityService.getAppletUserBonus(sent.getJSONObject("data").getInt("bonusId"));
		assertEquals(u.userId, bonus.getOnwerId());
		assertEquals(0, new BigDecimal("1.00").compareTo(bonus.getBonusAmount()));
		assertEquals(2, bonus.getBonusCount());
		// the wallet stays locked until the payment is done
		assertEquals("订单未完成，稍后重试", call(send(u, "1", "1.00", "2")).getString("message"));
	}

	private BigDecimal balance(AppletLogin u) throws Exception {
		return new BigDecimal(call(post("/applet/bonus/user/balance").header("userToken", u.token)).getJSONObject("data")
				.getJSONObject("userWallet").getString("balance"));
	}

	private JSONObject seckill(AppletLogin u, int bonusId, String answer) throws Exception {
		return call(post("/applet/bonus/open/seckill").header("userToken", u.token).param("bonusId", String.valueOf(bonusId))
				.param("answer", answer));
	}

	private JSONObject withdraw(AppletLogin u, String amount) throws Exception {
		String token = call(post("/applet/bonus/user/balance").header("userToken", u.token).param("withdraw", "1"))
				.getJSONObject("data").getJSONObject("userWallet").getString("walletToken");
		return call(post("/applet/bonus/user/withdraw").header("userToken", u.token).param("amount", amount)
				.param("walletToken", token));
	}

	/** A paid riddle packet is grabbed with the right answers only, and the winner withdraws to WeChat. */
	@Test
	public void paidRiddlePacketIsGrabbedAndWithdrawn() throws Exception {
		AppletBonusTheme theme = riddleTheme(3);
		int[] q = new int[3];
		for (int i = 0; i < 3; i++) {
			AppletQuestion question = new AppletQuestion();
			question.setQuestionType(AppletConf.EnumQuestionType.RIDDLES.getValue());
			question.setQuestionName("riddle " + i);
			question.setAnswerCount(3);
			question.setAnswerRight(2);
			question.setCreateTime(new Date());
			q[i] = appletEntityService.addQuestion(question).getId();
		}
		// the sender's picks do not count for riddles: their right answer (2) does
		String questions = "[{\"id\":" + q[0] + ",\"answer\":1},{\"id\":" + q[1] + ",\"answer\":1},{\"id\":" + q[2]
				+ ",\"answer\":3}]";
		AppletLogin sender = AppletLogin.newUser(mvc);
		JSONObject sent = call(post("/applet/bonus/send").header("userToken", sender.token)
				.param("themeId", String.valueOf(theme.getId())).param("themeWishes", "w").param("questionCount", "3")
				.param("answerCount", "3").param("bonusType", "1").param("questions", questions)
				.param("bonusAmount", "2.50").param("bonusCount", "1"));
		assertEquals("待支付", sent.getString("message"));
		int bonusId = sent.getJSONObject("data").getInt("bonusId");
		assertEquals("SUCCESS", AppletLogin.paidNotify(mvc, sent.getJSONObject("data").getString("tradeNo")));

		AppletLogin winner = AppletLogin.newUser(mvc);
		String right = "[{\"id\":" + q[0] + ",\"answer\":2},{\"id\":" + q[1] + ",\"answer\":2},{\"id\":" + q[2]
				+ ",\"answer\":2}]";
		assertEquals("答题错误", seckill(winner, bonusId, right.replace("\"answer\":2}]", "\"answer\":3}]")).getString("message"));
		assertEquals("答案提交错误", seckill(winner, bonusId, "[{\"id\":" + q[0] + ",\"answer\":2}]").getString("message"));
		assertEquals(0, balance(winner).signum());
		assertEquals("抢红包成功", seckill(winner, bonusId, right).getString("message"));
		assertEquals(0, new BigDecimal("2.50").compareTo(balance(winner)));
		AppletUserBonus bonus = appletEntityService.getAppletUserBonus(bonusId);
		assertEquals(AppletConf.EnumBonusStatus.SOLDOUT.getValue(), bonus.getBonusStatus());
		assertEquals(1, bonus.getBonusGiveCount());
		assertEquals(0, bonus.getBonusLastAmount().signum());
		assertEquals(winner.userId, appletEntityService.getUserGiveBonus(winner.userId, bonusId).getGiveUserId());
		assertEquals("已抢过此红包", seckill(winner, bonusId, right).getString("message"));
		assertEquals("红包已被抢光", seckill(AppletLogin.newUser(mvc), bonusId, right).getString("message"));

		// more than the wallet holds, or less than 1 yuan, is refused
		assertEquals("超出最大可提现余额", withdraw(winner, "3.00").getString("message"));
		assertEquals("提现不能少于最小金额1元", withdraw(winner, "0.50").getString("message"));
		// the merchant transfer does not go through: the wallet keeps its money and no withdrawal is logged
		// (the stand-in's marks are kept by order number, the top-up id, and other tests may have marked this one)
		long next = nextTopUp();
		AppletLogin.standin("unpaid?order=" + next);
		assertEquals("余额提现异常", withdraw(winner, "2.00").getString("message"));
		assertEquals(0, new BigDecimal("2.50").compareTo(balance(winner)));
		assertTrue(appletEntityService.listChargeLog(winner.userId, (byte) 2, 1, 10).isEmpty());
		JSONObject history = call(post("/applet/bonus/user/withdraw/log").header("userToken", winner.token).param("page", "1"));
		assertEquals(0, history.getJSONObject("data").getJSONArray("chargeList").size());

		// the next one's transfer goes through: the wallet pays it out, the top-up and the log record it
		next = nextTopUp();
		AppletLogin.standin("paid?order=" + next);
		JSONObject done;
		try {
			done = withdraw(winner, "2.00");
		} finally {
			AppletLogin.standin("unpaid?order=" + next);
		}
		assertEquals("余额提现成功", done.getString("message"));
		assertTrue(done.getBoolean("success"));
		assertEquals(0, new BigDecimal("0.50").compareTo(balance(winner)));
		JSONArray transfers = AppletLogin.standinRequests("/mmpaymkttransfers/promotion/transfers");
		JSONObject transfer = transfers.getJSONObject(transfers.size() - 1);
		assertTrue(transfer.getString("body").contains("<openid><![CDATA[" + winner.openId + "]]></openid>"));
		assertTrue(transfer.getString("body").contains("<amount><![CDATA[200]]></amount>"));
		assertTrue(transfer.getString("body").contains("<partner_trade_no><![CDATA[" + next + "]]></partner_trade_no>"));
		TopUp topUp = dao.get(TopUp.class, next);
		assertEquals(winner.userId, topUp.getUserId());
		assertEquals(2.0, topUp.getRealMoney(), 0.001);
		assertFalse(topUp.getDetail().isEmpty());
		List<AppletBonusChargeLog> logs = appletEntityService.listChargeLog(winner.userId, (byte) 2, 1, 10);
		assertEquals(1, logs.size());
		assertEquals(next, logs.get(0).getOrderId());
		assertEquals(0, logs.get(0).getStatus());
		assertEquals(0, new BigDecimal("2.00").compareTo(logs.get(0).getChargeAmount()));
		assertEquals(0, new BigDecimal("2.50").compareTo(logs.get(0).getOriginBalance()));
		assertEquals(0, new BigDecimal("0.50").compareTo(logs.get(0).getLastBalance()));
		history = call(post("/applet/bonus/user/withdraw/log").header("userToken", winner.token).param("page", "1"));
		assertEquals(1, history.getJSONObject("data").getJSONArray("chargeList").size());
	}

	private long nextTopUp() {
		Object last = dao.findBy("select max(id) from TopUp").get(0);
		return (last == null ? 0 : ((Number) last).longValue()) + 1;
	}

	/** The next question is drawn from the theme's cached questions when none was shown before. */
	@Test
	public void firstNextQuestionComesFromTheTheme() throws Exception {
		AppletBonusTheme theme = riddleTheme(3);
		AppletQuestion question = new AppletQuestion();
		question.setQuestionType(AppletConf.EnumQuestionType.RIDDLES.getValue());
		question.setQuestionName("riddle next");
		question.setAnswerCount(3);
		question.setAnswerRight(2);
		question.setCreateTime(new Date());
		appletEntityService.addQuestion(question);
		appletEntityService.addThemeQuestion(new AppletQuestionTheme(AppletConf.EnumQuestionCustomType.DEFAULT.getValue(),
				question.getId(), theme.getId()));
		assertTrue(call(post("/applet/closed_beta/refresh/cache")).getBoolean("success"));
		JSONObject next = call(post("/applet/bonus/question/next").header("userToken", AppletLogin.newUser(mvc).token)
				.param("themeId", String.valueOf(theme.getId())));
		assertTrue(next.getBoolean("success"));
		assertEquals(question.getId(), next.getJSONObject("data").getJSONObject("question").getInt("id"));
	}

	/** A riddle theme of three questions, with one description for every score. */
	private AppletBonusTheme riddleTheme(int answerCount) {
		AppletBonusTheme theme = new AppletBonusTheme();
		theme.setThemeName("riddles" + System.nanoTime());
		theme.setThemeType(AppletConf.EnumQuestionType.RIDDLES.getValue());
		theme.setQuestionCount(3);
		theme.setAnswerCount(answerCount);
		theme.setCreateTime(new Date());
		appletEntityService.addBonusTheme(theme);
		AppletBonusThemeInfo band = new AppletBonusThemeInfo();
		band.setThemeId(theme.getId());
		band.setDescription("all");
		band.setMinNum((byte) 0);
		band.setMaxNum((byte) 100);
		band.setCreateTime(new Date());
		appletEntityService.addBonusThemeInfo(band);
		return theme;
	}

	/** A paid packet of the given type in two parts, with no questions, of a theme that answers every score. */
	private int paidPacket(String bonusType) throws Exception {
		AppletBonusTheme theme = riddleTheme(0);
		JSONObject sent = call(post("/applet/bonus/send").header("userToken", AppletLogin.newUser(mvc).token)
				.param("themeId", String.valueOf(theme.getId())).param("themeWishes", "w").param("questionCount", "3")
				.param("answerCount", "0").param("bonusType", bonusType).param("questions", "[]")
				.param("bonusAmount", "1.00").param("bonusCount", "2"));
		assertEquals("SUCCESS", AppletLogin.paidNotify(mvc, sent.getJSONObject("data").getString("tradeNo")));
		return sent.getJSONObject("data").getInt("bonusId");
	}

	/** A paid packet is grabbed whatever its type (average 2, random 1); one that is no longer in progress is not. */
	@Test
	public void onlyPacketsInProgressAreGrabbed() throws Exception {
		int average = paidPacket("2");
		AppletLogin grabber = AppletLogin.newUser(mvc);
		assertEquals(0, balance(grabber).signum());
		assertEquals("抢红包成功", seckill(grabber, average, "[]").getString("message"));
		int random = paidPacket("1");
		AppletUserBonus bonus = appletEntityService.getAppletUserBonus(random);
		bonus.setBonusStatus(AppletConf.EnumBonusStatus.TIMEOUT.getValue());
		appletEntityService.updateAppletUserBonus(bonus);
		AppletLogin late = AppletLogin.newUser(mvc);
		assertEquals("红包已被抢光", seckill(late, random, "[]").getString("message"));
		assertEquals("手慢了，红包派完了", call(post("/applet/bonus/result").header("userToken", late.token)
				.param("bonusId", String.valueOf(random))).getJSONObject("data").getString("message"));
	}

	private void packet(byte direction, AppletLogin u, byte bonusStatus, String amount) {
		AppletUserBonus bonus = new AppletUserBonus();
		bonus.setDirection(direction);
		bonus.setOnwerId(u.userId);
		bonus.setGiveUserId(u.userId);
		bonus.setBonusStatus(bonusStatus);
		bonus.setBonusAmount(new BigDecimal(amount));
		bonus.setBonusCount(1);
		bonus.setGiveAmount(new BigDecimal(amount));
		dao.save(bonus);
	}

	/** The user's page sums the live packets sent and the amounts grabbed. */
	@Test
	public void myBonusSumsSentAndGrabbed() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		packet(AppletConf.EnumBonusDirection.SEND.getValue(), u, AppletConf.EnumBonusStatus.BURNING.getValue(), "0.10");
		packet(AppletConf.EnumBonusDirection.SEND.getValue(), u, AppletConf.EnumBonusStatus.SOLDOUT.getValue(), "0.20");
		packet(AppletConf.EnumBonusDirection.GIVE.getValue(), u, AppletConf.EnumBonusStatus.SOLDOUT.getValue(), "1.10");
		packet(AppletConf.EnumBonusDirection.GIVE.getValue(), u, AppletConf.EnumBonusStatus.SOLDOUT.getValue(), "2.20");
		String page = mvc.perform(post("/applet/bonus/user/bonus").header("userToken", u.token)).andReturn().getResponse()
				.getContentAsString();
		assertTrue(page, page.contains("\"sendAmount\":0.30") && page.contains("\"giveAmount\":3.30"));
		JSONObject mine = JSONObject.fromObject(page).getJSONObject("data");
		assertEquals(2, mine.getInt("sendCount"));
		assertEquals(2, mine.getInt("giveCount"));
	}

	@Test
	public void badSendsAndWithdrawsAreRefused() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		assertEquals("红包主题参数错误", call(send(u, "0", "1.00", "2")).getString("message"));
		assertEquals("红包金额或数量错误", call(send(u, "1", "0.01", "2")).getString("message"));
		assertEquals("答案不能为空", call(post("/applet/bonus/open/seckill").header("userToken", u.token)
				.param("bonusId", "1").param("answer", " ")).getString("message"));
		assertEquals("提现金额无效", call(post("/applet/bonus/user/withdraw").header("userToken", u.token)
				.param("amount", "0")).getString("message"));
		assertEquals("提现Token已失效", call(post("/applet/bonus/user/withdraw").header("userToken", u.token)
				.param("amount", "1").param("walletToken", "nosuch")).getString("message"));
		assertEquals("用户未登录", call(post("/applet/bonus/user/bonus")).getString("message"));
	}
}
