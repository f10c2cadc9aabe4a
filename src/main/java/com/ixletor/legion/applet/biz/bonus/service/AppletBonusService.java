/*
 * Runs a question-and-answer red envelope ("bonus") feature and the wallet behind it: funding a
 * bonus, splitting it into shares, claiming shares by answering questions, refunding leftovers and
 * withdrawing balance. sendBonus saves a sender row in PREPARE. Either chargeBalance (paid fully
 * from the wallet) or chargeNotify (paid partly through a WeChat JSAPI payment) then moves that
 * row to BURNING and calls dishOutBonus. dishOutBonus writes one GIVE row per share and seeds
 * Redis with a set of share ids and a remaining-share counter. seckillBonus uses that counter and
 * set to hand out shares, and refreshBonusStatus closes bonuses 24 hours after funding. Memcached
 * holds a per-user wallet lock while an external payment is pending, and Redis also holds the
 * one-time withdraw token and the withdraw count.
 */
package com.ixletor.legion.applet.biz.bonus.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.MathUtils;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.applet.biz.bonus.dto.BonusDTO;
import com.ixletor.legion.applet.biz.bonus.dto.BonusThemeDTO;
import com.ixletor.legion.applet.biz.bonus.dto.ChargeLogDTO;
import com.ixletor.legion.applet.biz.bonus.dto.QuestionAnswer;
import com.ixletor.legion.applet.biz.bonus.dto.QuestionDTO;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusChargeLog;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusFaq;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusTheme;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusThemeInfo;
import com.ixletor.legion.applet.biz.bonus.entity.AppletQuestion;
import com.ixletor.legion.applet.biz.bonus.entity.AppletTemplatesMessageLog;
import com.ixletor.legion.applet.biz.bonus.entity.AppletUserBonus;
import com.ixletor.legion.applet.biz.bonus.entity.AppletUserWallet;
import com.ixletor.legion.applet.biz.bonus.entity.BonusIcon;
import com.ixletor.legion.applet.biz.bonus.support.AppletConf;
import com.ixletor.legion.applet.biz.bonus.support.BonusAlgorithm;
import com.ixletor.legion.applet.service.AppletUserService;
import com.ixletor.legion.applet.web.vo.AppletResult;
import com.ixletor.legion.applet.weixin.dto.AppletDTO;
import com.ixletor.legion.applet.weixin.http.BaseHttpClient;
import com.ixletor.legion.applet.weixin.sign.Crypto;
import com.ixletor.legion.applet.weixin.union.WeixinAppletKit;
import com.ixletor.legion.applet.weixin.union.WeixinMchPayKit;
import com.ixletor.legion.applet.weixin.union.WeixinPaymentKit;
import com.ixletor.legion.applet.weixin.union.param.TemplateData;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumOperatorType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpMonitorService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.weixin.WeiXinNotifyOrderEntity;
import com.ixletor.legion.utils.weixin.WeixinPayUtil;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.HibernateException;
import org.hibernate.LockOptions;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * 小程序-红包业务类
 *
 */
@Service
public class AppletBonusService extends BaseService {

	private static final Logger LOGGER = LoggerFactory.getLogger(AppletBonusService.class);
	
	@Resource
	private AppletEntityService appletEntityService;
	@Resource
	private AppletQuestionService appletQuestionService;
	@Resource
	private AppletUserService appletUserService;
	@Resource
	private ITopUpService topUpService;
	@Resource
	private ITopUpMonitorService topUpMonitorService;
	@Resource
	private IShelfService shelfService;
	/**
	 * Used only for the per-user wallet lock key "applet:user:wallet:balance:lock:<userId>", which
	 * is written by sendBonus, read by isWalletLock and deleted by chargeNotify.
	 */
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	/**
	 * Every Redis key here uses the APPLETUSERBONUS prefix: the per-bonus share counter and
	 * share-id set, the withdraw token and the withdraw count, all built by the static key helpers
	 * at the end of the class.
	 */
	@Resource
    private IJedisCacheService jedisCacheService;

	/**
	 * 获取红包信息
	 * 
	 * @param bonusId
	 * @return
	 */
	public BonusDTO getBonus(int bonusId) {
		// Returns null only for a non-positive id. A positive id with no stored row still gives a
		// new DTO with default fields, so callers cannot rely on null to detect a missing bonus.
		BonusDTO dto = null;
		if (bonusId <= 0) {
			return dto;
		}
		dto = new BonusDTO();
		AppletUserBonus userBonus = appletEntityService.getAppletUserBonus(bonusId);
		if (null != userBonus) {
			dto.setId(userBonus.getId());
			dto.setThemeId(userBonus.getThemeId());
			dto.setQuestionCount(userBonus.getQuestionCount());
			dto.setAnswerCount(userBonus.getAnswerCount());
		}
		return dto;
	}

	/**
	 * 获取推荐列表
	 * 
	 * @param userVO
	 * @return
	 */
	public AppletResult getFeatured(UserVOOld userVO) {
		// The payload always carries type 1 and bonusId 0, the banner image from the shelf cache
		// (an empty string if there is none) and the first page of 20 bonuses the user has sent.
		AppletResult result = new AppletResult();
		String bannerUrl = getFeaturedBanner();
		List<BonusDTO> bonusList = listUserSendBonus(userVO, 1, 20);
		result.put("type", 1);
		result.put("bonusId", 0);
		result.put("banner", bannerUrl);
		result.put("sendList", bonusList);
		result.success();
		return result;
	}
	
	/**
	 * 推荐主题列表
	 * 
	 * @param userVO
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<BonusThemeDTO> listBonusTheme(UserVOOld userVO, int page, int pageSize) {
		// Asks for themes filtered by the byte 0 and converts each one through constructTheme.
		// Returns an empty list, never null, when nothing matches.
		List<BonusThemeDTO> list = new ArrayList<>();
		List<AppletBonusTheme> themeList = appletEntityService.listBonusTheme((byte)0, page, pageSize);
		if (null != themeList && themeList.size() > 0) {
			for (AppletBonusTheme theme : themeList) {
				BonusThemeDTO vo = appletQuestionService.constructTheme(theme);
				list.add(vo);
			}
		}
		return list;
	}

	/**
	 * 问题列表
	 * 
	 * @param userVO
	 * @param themeId
	 * @param questionCount
	 * @param answerCount
	 * @return
	 */
	public List<QuestionDTO> listQuestion(UserVOOld userVO, int themeId, int questionCount, int answerCount) {
		// Only themeId and questionCount are used: questionCount sets how many random questions
		// are drawn from the cached pool for the theme. userVO and answerCount are ignored.
		return appletQuestionService.randomQuestionFromCache(themeId, questionCount);
	}
	
	/**
	 * 问题列表-不包含已出现的问题
	 * 
	 * @param userVO
	 * @param themeId
	 * @param questions
	 * @return
	 */
	public QuestionDTO getRandomQuestion(UserVOOld userVO, int themeId, String questions) {
		// The questions string is passed unchanged to randomQuestion, which does the exclusion
		// named in the Javadoc.
		return appletQuestionService.randomQuestion(themeId, questions);
	}
	
	/**
	 * 用户钱包信息
	 * 
	 * @param userVO
	 * @param withdraw
	 * @return
	 */
	public AppletUserWallet getUserWallet(UserVOOld userVO, Byte withdraw) {
		// With withdraw == 1 this also issues a withdraw token. withdraw calls this with null so
		// that it only reads the wallet.
		AppletUserWallet userWallet = appletEntityService.getUserWallet(userVO.getId());
		if (null != withdraw && withdraw.byteValue() == 1) {
			String token = Crypto.MD5(Crypto.getRandom());
			// The old token is deleted before the new one is stored, so only the most recently
			// issued token can match. The new one expires after 3600 seconds.
			jedisCacheService.del(EnumJedisPrefixType.APPLETUSERBONUS, getWithdrawTokenCacheKey(userVO.getId()));
			jedisCacheService.set(EnumJedisPrefixType.APPLETUSERBONUS, getWithdrawTokenCacheKey(userVO.getId()), token, 3600);
			// The token goes back to the client on the wallet object. withdraw deletes the key, so
			// each token allows at most one withdrawal attempt.
			userWallet.setWalletToken(token);
		}
		return userWallet;
	}
	
	/**
	 * 验证提现token是否有效
	 * 
	 * @param userVO
	 * @param walletToken
	 * @return
	 */
	public boolean validWithdrawToken(UserVOOld userVO, String walletToken) {
		// Returns true only when a cached token exists and the submitted token is non-null,
		// non-empty and equal to it. An expired or already consumed token always gives false.
		String token = jedisCacheService.get(EnumJedisPrefixType.APPLETUSERBONUS, getWithdrawTokenCacheKey(userVO.getId()));
		if (null != token && null != walletToken && !"".equals(walletToken) && walletToken.equals(token)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 验证每天可提现次数
	 * 
	 * @param userVO
	 * @return
	 */
	public boolean validWithdrawCount(UserVOOld userVO) {
		// A missing key means no counted withdrawals in the current window. A stored count of 3 or
		// more blocks further withdrawals. Integer.valueOf throws if the cached value is not
		// numeric.
		String value = jedisCacheService.get(EnumJedisPrefixType.APPLETUSERBONUS, getWithdrawCountCacheKey(userVO.getId()));
		if (null != value) {
			int count = Integer.valueOf(value);
			if (count >= 3) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 提现 
	 * 
	 * @param userVO
	 * @param amount
	 * @return
	 */
	public AppletResult withdraw(UserVOOld userVO, BigDecimal amount) {
		AppletResult result = new AppletResult();
		// This first wallet read is unlocked and serves only the early limit checks. The balance
		// is read again under a row lock inside the transaction further down.
		AppletUserWallet wallet = getUserWallet(userVO, null);
		BigDecimal balance = wallet.getBalance();
		// BonusAlgorithm works out three values from the requested amount: the balance left after
		// withdrawal, the cash actually paid out and the fee. The payout (cashAmount), not the
		// requested amount, is what gets checked against the limits.
		BigDecimal lastBalance = BonusAlgorithm.getBalance(balance, amount);
		BigDecimal cashAmount = BonusAlgorithm.getCash(amount);
		BigDecimal fee = BonusAlgorithm.getFee(amount);
		//判断提现金额
		if (cashAmount.compareTo(BonusAlgorithm.SYSTEM_MAX_AMOUNT) > 0) {
			result.setMessage("超出单笔最大可提现限额");
			return result;
		}
		if (cashAmount.compareTo(wallet.getMaxAmount()) > 0 || lastBalance.doubleValue() < 0) {
			result.setMessage("超出最大可提现余额");
			return result;
		}
		if (cashAmount.compareTo(BonusAlgorithm.SYSTEM_MIN_AMOUNT) < 0 || lastBalance.doubleValue() < 0) {
			result.setMessage("提现不能少于最小金额1元");
			return result;
		}
		
		//删除token
		int del = jedisCacheService.del(EnumJedisPrefixType.APPLETUSERBONUS, getWithdrawTokenCacheKey(userVO.getId()));
		if (del != 1) {
			result.setMessage("提现Token已失效");
			return result;
		}
		EnumWeixinPublicType weixinType = EnumWeixinPublicType.APPLET_BONUS;//小程序红包提现
		Session session = null;
		Transaction tx = null;
		try {
			//1: 账户流水
			int userId = userVO.getId();
			String userOpenId = userVO.getOpenId();
			// The TopUp row is saved through addObject, outside the session opened below, so it
			// stays stored even if the transfer later fails. Its generated id is the merchant
			// payment order number. Update and finish times start at the epoch and are only
			// replaced on success.
			TopUp topUp = new TopUp();
			topUp.setOrderType((byte)1);
			topUp.setUserId(userId);
			topUp.setOperatorId(15);
			topUp.setMoney(cashAmount.doubleValue());
			topUp.setIdealMoney(0);
			topUp.setCreateTime(new Date());
			topUp.setUpdateTime(new Date(0L));
			topUp.setFinishTime(new Date(0L));
			topUp.setOperatorNo("0");
			addObject(topUp);
			long orderId = topUp.getId();
			System.out.println("MchPay.orderId="+orderId);
			// A separate session is opened here so that the wallet change, the charge log and the
			// TopUp update commit or roll back together.
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			//2：账户余额
			AppletUserWallet userWallet = (AppletUserWallet) session.get(AppletUserWallet.class, userId, LockOptions.UPGRADE);
			balance = userWallet.getBalance();
			lastBalance = BonusAlgorithm.getBalance(balance, amount);
			if (lastBalance.doubleValue() < 0) {
				throw new Exception("账户余额不足");
			}
			userWallet.setBalance(lastBalance);
			//3：日志
			AppletBonusChargeLog log = new AppletBonusChargeLog();
			log.setBonusId(0);
			log.setUserId(userId);
			log.setChargeType((byte)2);
			log.setStatus((byte)-1);
			log.setCreateTime(new Date());
			log.setChargeAmount(cashAmount);
			log.setBonusWalletAmount(new BigDecimal("0"));
			log.setBonusPayAmount(new BigDecimal("0"));
			log.setOrderId(orderId);
			log.setOriginBalance(balance);
			log.setLastBalance(lastBalance);
			log.setFee(fee);
			//4：企业付款
			AppletDTO dto = WeixinMchPayKit.payToUserWallet(weixinType.getAppId(), 
					weixinType.getMchId(), weixinType.getMchKey(), orderId, userOpenId, cashAmount ,"余额提现");
			if (dto.isSuccess()) {
				// The TopUp is fetched again through this session because it was saved by a
				// different one. It records the real amount paid and the payment number returned
				// by the transfer.
				TopUp tp = (TopUp) session.get(TopUp.class, orderId);
				if (null != tp) {
					tp.setRealMoney(cashAmount.doubleValue());//修改实际交易金额
					tp.setDetail(dto.getPaymentNo());
					tp.setUpdateTime(new Date());
					tp.setFinishTime(new Date());
				}
				log.setStatus((byte)0);
				log.setUpdateTime(new Date());
				//5：保存数据
				session.save(log);
				if (null != tp) {
					session.update(tp);
				}
				session.update(userWallet);
				// The commit happens before the Redis count changes, so only committed withdrawals
				// are counted.
				tx.commit();
				result.success();
				result.setMessage("余额提现成功");
				//计算当天提现次数
				String countStr = jedisCacheService.get(EnumJedisPrefixType.APPLETUSERBONUS, getWithdrawCountCacheKey(userId));
				if (null == countStr) {
					jedisCacheService.set(EnumJedisPrefixType.APPLETUSERBONUS, getWithdrawCountCacheKey(userId), "1", 86400);
				} else {
					jedisCacheService.incr(EnumJedisPrefixType.APPLETUSERBONUS, getWithdrawCountCacheKey(userId));
				}
			} else {
				tx.rollback();
				result.setMessage("余额提现异常");
			}
			// Closing here covers the normal path. The finally block only closes the session if
			// one of the catch paths left it open.
			session.close();
		} catch (HibernateException e) {
			// Hibernate failures and all other exceptions, including the "insufficient balance"
			// one thrown above, get the same handling: log, roll back if a transaction was
			// started, and return the generic failure message.
			LOGGER.error("余额提现异常: userId={} amount={}", userVO.getId(), amount, e);
			if (tx != null) {
				tx.rollback();
			}
			result.setMessage("余额提现异常");
		} catch (Exception e) {
			LOGGER.error("余额提现异常: userId={} amount={}", userVO.getId(), amount, e);
			if (tx != null) {
				tx.rollback();
			}
			result.setMessage("余额提现异常");
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
		return result;
	}

	/**
	 * 发红包
	 * 
	 * @param userVO
	 * @param themeId
	 * @param bonusAmount
	 * @param bonusCount
	 * @return
	 */
	public AppletResult sendBonus(UserVOOld userVO, int themeId, String themeWishes, int questionCount, int answerCount, byte bonusType, String questions, BigDecimal bonusAmount, int bonusCount) {
		AppletResult result = new AppletResult();
		//钱包锁定状态下不可发红包
		int userId = userVO.getId();
		// The wallet lock is set at the end of this method whenever an external payment is
		// started. While it exists (up to 120 seconds, or until chargeNotify deletes it), the user
		// cannot start another bonus.
		if (isWalletLock(userId)) {
			result.setMessage("订单未完成，稍后重试");
			return result;
		}
		// The amount is normalised by MathUtils.scale. The service fee from getPayFee is then
		// added to give paymentAmount, which is what the user must cover from the wallet or by
		// payment.
		bonusAmount = MathUtils.scale(bonusAmount);
		BigDecimal paymentAmount = bonusAmount.add(BonusAlgorithm.getPayFee(bonusAmount));//应付金额(含服务费)
		//1: 获取用户余额
		AppletUserWallet userWallet = getUserWallet(userVO, null);
		BigDecimal balance = userWallet.getBalance();
		//2: 生成红包
		AppletConf.EnumBonusType randomType = AppletConf.EnumBonusType.getEnum(bonusType);
		// The sender row starts in PREPARE with status -1 and bonusLastAmount equal to the full
		// amount. constructBonus returns null for PREPARE rows, so the bonus is not shown anywhere
		// until payment moves it to BURNING.
		AppletUserBonus bonus = new AppletUserBonus();
		bonus.setDirection(AppletConf.EnumBonusDirection.SEND.getValue());//发
		bonus.setThemeId(themeId);
		bonus.setWishes(themeWishes);
		bonus.setQuestionCount(questionCount);
		bonus.setAnswerCount(answerCount);
		bonus.setBonusType(randomType.getValue());
		bonus.setBonusAmount(bonusAmount);
		bonus.setBonusCount(bonusCount);
		bonus.setBonusLastAmount(bonusAmount);
		bonus.setOnwerId(userId);
		bonus.setBonusStatus(AppletConf.EnumBonusStatus.PREPARE.getValue());
		bonus.setStatus((byte)-1);
		bonus.setCreateTime(new Date());
		List<QuestionAnswer> qaList = new ArrayList<>();
		// The questions JSON is an array of {id, answer}. For riddle-type questions the stored
		// answer is replaced by the question's own correct answer, so the client's value is
		// ignored. An empty or unparseable list stores "[]", and null array elements are skipped.
		JSONArray jsonArr = JSONArray.parseArray(questions);
		if (null != jsonArr && jsonArr.size() > 0) {
			for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject obj = jsonArr.getJSONObject(i);
				if (null != obj) {
					int questionId = obj.getIntValue("id");//题目ID
					int answerId = obj.getIntValue("answer");//答案ID
					AppletQuestion aq  =appletEntityService.getQuestion(questionId);
					if (null != aq && AppletConf.EnumQuestionType.RIDDLES.getValue() == aq.getQuestionType()) {
						answerId = aq.getAnswerRight();
					}
					// Each stored entry has custom type DEFAULT, user answer 0 and verdict false.
					// seckillBonus fills in the user answer and verdict on a copy when grading.
					QuestionAnswer qa = new QuestionAnswer(AppletConf.EnumQuestionCustomType.DEFAULT.getValue(), questionId, answerId, 0, false);
					qaList.add(qa);
				}
			}
		}
		bonus.setQuestions(JSONUtils.object2Json(qaList));
		// The split into share amounts is computed now, according to the bonus type, and stored as
		// a string. dishOutBonus later parses it back and fails unless it has exactly bonusCount
		// elements.
		List<BigDecimal> bonusDetail = BonusAlgorithm.random(randomType, bonusAmount, bonusCount);
		bonus.setBonusDetail(BonusAlgorithm.toArrayString(bonusDetail));
		// The row is stored before payment so that its id exists for the charge log, the payment
		// notify path and the client response.
		addObject(bonus);
		int bonusId = bonus.getId();
		System.out.println("send.bonusId="+bonusId);
		//3: 扣款支付
		if (balance.compareTo(paymentAmount) >= 0) {
			boolean chargeStatus = chargeBalance(userId, bonusId, paymentAmount);
			if (chargeStatus) {
				result.setCode((byte)1);
				result.setMessage("余额支付成功");
				result.put("bonusId", bonusId);
			} else {
				result.setMessage("余额支付失败");
			}
			return result;
		} 
		//4: 统一下单
		EnumWeixinPublicType weixinType = EnumWeixinPublicType.APPLET_BONUS;//小程序红包支付
		// Only the shortfall is charged externally. The log records how the payment is split:
		// bonusWalletAmount holds the balance seen now, bonusPayAmount holds the external part,
		// and lastBalance is 0 until the notification settles it.
		BigDecimal chargeAmount = paymentAmount.subtract(balance);//实际支付金额(含服务费)
		TopUp topUp = topUpService.saveTopUplog(userId, EnumOperatorType.APPLET.getValue(), chargeAmount.doubleValue());
		long orderNo = topUp.getId();
		//拆分支付日志
		AppletBonusChargeLog log = new AppletBonusChargeLog();
		log.setBonusId(bonusId);
		log.setUserId(userId);
		log.setChargeType((byte)1);
		log.setStatus((byte)-1);
		log.setCreateTime(new Date());
		log.setChargeAmount(paymentAmount);
		log.setBonusWalletAmount(balance);
		log.setBonusPayAmount(chargeAmount);
		log.setOrderId(orderNo);
		log.setOriginBalance(balance);
		log.setLastBalance(new BigDecimal("0"));//待扣款
		// The log must be saved first because its generated id is appended to the notify URL.
		// chargeNotify receives that id as logId.
		addObject(log);
		System.out.println("send.logId="+log.getId());
		String orderDesc = "红包";
		String notifyUrl = "http://m.reader.example/weixin/api/notify//log/" + log.getId();
		// The TopUp id is sent as the order number. chargeNotify reads it back from out_trade_no
		// and requires it to equal the log's orderId.
		Map<String, Object> payMap = WeixinPaymentKit.weixinPay4JSApi(weixinType.getAppId(), userVO.getOpenId(), weixinType.getMchId(), weixinType.getMchKey(), orderNo, orderDesc, chargeAmount, notifyUrl);
		result.setCode((byte)2);
		result.setMessage("待支付");
		result.put("bonusId", bonusId);
		// The lock is stored with a 120-second expiry after the order is placed. isWalletLock
		// checks it, and chargeNotify deletes it once payment is confirmed.
		spyMemcachedService.set("applet:user:wallet:balance:lock:" + userId, 120, "bonus.pay.lock");
		result.putAll(payMap);
		// If the payment map carries a formId, it is stored as a template-message record.
		// sendUserTemplatesMessage later uses the newest such record for this user.
		if (null != payMap && null != payMap.get("formId")) {
			String formId = (String) payMap.get("formId");
			addUserTemplatesMessage(userVO, EnumWeixinPublicType.APPLET_BONUS.getValue(), formId);
		}
		return result;
	}

	/**
	 * 分享红包
	 * 
	 * @param userVO
	 * @param bonusId
	 * @return
	 */
	public AppletResult sharedBonus(UserVOOld userVO, int bonusId) {
		AppletResult result = new AppletResult();
		BonusDTO dto = null;
		AppletUserBonus bonus = appletEntityService.getAppletUserBonus(bonusId);
		if (null != bonus && bonus.getBonusType() > AppletConf.EnumBonusStatus.PREPARE.getValue()) {
			// An icon of 0 means no QR code has been made yet. getBonusQrCode sets icon to 1 and
			// saves, so the bonus is loaded again to pick up the stored QR code URL.
			if (bonus.getIcon() == 0) {
				getBonusQrCode(bonus.getId());
				bonus = appletEntityService.getAppletUserBonus(bonusId);
			}
			dto = constructBonus(bonus, false);
		}
		// When constructBonus returns null (a PREPARE bonus), the response reports failure but
		// still contains a "bonus" entry holding null.
		if (null != dto) {
			result.success();
		} else {
			result.setMessage("红包加载失败");
		}
		result.put("bonus", dto);
		return result;
	}

	/**
	 * 抢红包－开答题
	 * 
	 * @param userVO
	 * @param bonusId
	 * @return
	 */
	public AppletResult bonusDetail(UserVOOld userVO, int bonusId) {
		AppletResult result = new AppletResult();
		AppletUserBonus bonus = appletEntityService.getAppletUserBonus(bonusId);
		if (null != bonus) {
			// The question details are included (showQa true), together with every claimed share
			// of this bonus. showButton is always false here.
			BonusDTO dto = constructBonus(bonus, true);
			boolean showButton = false;//是否显示按钮
			String buttonTitle = "联系客服";
			result.put("bonus", dto);
			result.put("openList", getGiveList(bonusId));
			result.put("showButton", showButton);
			result.put("buttonTitle", buttonTitle);
			result.success();
			result.setMessage("红包加载成功");
		} else {
			result.setMessage("红包加载失败");
		}
		return result;
	}
	
	/**
	 * 开红包
	 * 
	 * @param userVO
	 * @param bonusId
	 * @return
	 */
	public AppletResult openBonus(UserVOOld userVO, int bonusId) {
		AppletResult result = new AppletResult();
		AppletUserBonus bonus = appletEntityService.getAppletUserBonus(bonusId);
		if (null != bonus) {
			// If the user already holds a share, code 1 tells the client to go to the result page.
			// Nothing is changed here, and seckillBonus repeats the check.
			AppletUserBonus giveBonus = appletEntityService.getUserGiveBonus(userVO.getId(), bonusId);
			if (null != giveBonus) {
				result.setCode((byte)1);
				result.setMessage("已抢成功，跳转结果页");
				return result;
			}
			BonusDTO dto = constructBonus(bonus, true);
			result.put("bonus", dto);
			result.success();
			result.setMessage("准备题目成功");
		} else {
			result.setMessage("红包加载失败");
		}
		return result;
	}
	
	/**
	 * 秒杀红包-提交答案 
	 * 
	 * @param userVO
	 * @param bonusId
	 * @param answer
	 * @return
	 */
	public AppletResult seckillBonus(UserVOOld userVO, int bonusId, String answer) {
		AppletResult result = new AppletResult();
		int userId = userVO.getId();
		AppletUserBonus bonus = appletEntityService.getAppletUserBonus(bonusId);
		if (null == bonus) {
			result.setMessage("无效的红包");
			return result;
		}
		AppletUserBonus userBonus = appletEntityService.getUserGiveBonus(userId, bonusId);
		// A repeat claim is reported as success with a message, not as an error, so a client retry
		// after a successful claim does not show a failure.
		if (null != userBonus) {
			result.success();
			result.setMessage("已抢过此红包");
			return result;
		}
		//计算答案
		int rightCount = 0;
		// Submitted answers are keyed by question id, so their order does not matter. A repeated
		// id keeps its last answer and shrinks the map, which then fails the size check below.
		Map<Integer, Integer> answerMap = new HashMap<>();
		JSONArray jsonArr = JSONArray.parseArray(answer);
		if (null != jsonArr && jsonArr.size() > 0) {
			for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject obj = jsonArr.getJSONObject(i);
				if (null != obj) {
					int questionId = obj.getIntValue("id");//题目ID
					int answerId = obj.getIntValue("answer");//答案ID
					answerMap.put(questionId, answerId);
				}
			}
		}
		// The sender row's stored question list is the answer key. The user must submit exactly
		// one answer per stored question, otherwise the request is rejected with nothing written.
		List<QuestionAnswer> qaList = (List<QuestionAnswer>) JSONUtils.json2Collections(bonus.getQuestions(), ArrayList.class, QuestionAnswer.class);
		if (null != qaList && qaList.size() > 0) {
			if (qaList.size() != answerMap.size()) {
				LOGGER.info("[seckill]答案提交错误::userId={} bonusId={} answer={}", userId, bonusId, answer);
				result.setMessage("答案提交错误");
				return result;
			}
			for (QuestionAnswer qa : qaList) {
				int questionId = qa.getQid();
				int answerId = qa.getAid();
				int userAnswerId = answerMap.get(questionId);
				qa.setUaid(userAnswerId);//答案ID
				if (answerId == userAnswerId) {
					qa.setVs(true);
					rightCount++;
				} else {
					qa.setVs(false);
				}
			}
		}
		// The score is an integer percentage. Example: 2 right out of 3 gives 200 / 3 = 66. It
		// selects the theme info that is recorded on the claimed share and later shown as the
		// result text.
		int value = rightCount * 100 / bonus.getQuestionCount();//答题正确率
		System.out.println("open.userAnswer:userId="+userId+" value="+value);
		AppletBonusThemeInfo themeInfo = appletEntityService.getThemeInfoById(bonus.getThemeId(), value);
		// Claiming requires at least answerCount correct answers, not all of them. Example:
		// answerCount 2 with 3 questions passes with 2 right.
		if (rightCount >= bonus.getAnswerCount()) {
			//3: 抢包
			Date bonusTime = bonus.getBonusTime();
			Date now = new Date();
			// Claiming is only attempted when all of these hold: the bonus is BURNING, the Redis
			// counter is between 1 and bonusCount, and fewer than 86400 seconds have passed since
			// bonusTime (set when the bonus was funded).
			String count = jedisCacheService.get(EnumJedisPrefixType.APPLETUSERBONUS, getBonusCacheKey(bonusId));
			System.out.println("bonus.id="+bonusId+" decr="+count+" giveUserId="+userId);
			if (bonus.getBonusStatus() == AppletConf.EnumBonusStatus.BURNING.getValue() && null != count && Integer.valueOf(count) > 0 && Integer.valueOf(count) <= bonus.getBonusCount() && DateUtils.secondBetween(bonusTime, now) < 86400) {
				Session session = null;
				Transaction tx = null;
				String idStr = null;
				try {
					session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
					tx = session.beginTransaction();
					// The counter is decremented, then a share id is popped from the set. SPOP
					// removes a random member atomically in Redis, so two concurrent claimers
					// never receive the same share id. An empty pop comes back as null or the
					// string "nil".
					jedisCacheService.decr(EnumJedisPrefixType.APPLETUSERBONUS, getBonusCacheKey(bonusId));
					idStr = jedisCacheService.spop(EnumJedisPrefixType.APPLETUSERBONUS, getBonusGiveCacheKey(bonusId));
					if (null != idStr && !"nil".equals(idStr)) {//4.拆分成功
						int giveBonusId = Integer.valueOf(idStr);
						AppletUserBonus giveBonus = appletEntityService.getAppletUserBonus(giveBonusId);
						// The popped share must still be in PREPARE with no claimer. If it is not,
						// the code falls through to the "claim failed" response.
						if (null != giveBonus &&  giveBonus.getBonusStatus() == AppletConf.EnumBonusStatus.PREPARE.getValue() && giveBonus.getGiveUserId() == 0) {
							AppletUserBonus bonusUpdate = (AppletUserBonus) session.get(AppletUserBonus.class, bonusId);
							AppletUserBonus giveBonusUpdate = (AppletUserBonus) session.get(AppletUserBonus.class, giveBonus.getId());
							// The sender's totals move by the share amount. When nothing is left
							// and the given total equals the full amount, the sender becomes
							// SOLDOUT. Example: 10.00 in three shares of 3.00, 4.00 and 3.00
							// reaches last 0 and given 10.00 after the third claim.
							bonusUpdate.setBonusGiveAmount(bonusUpdate.getBonusGiveAmount().add(giveBonusUpdate.getGiveAmount()));
							bonusUpdate.setBonusLastAmount(bonusUpdate.getBonusLastAmount().subtract(giveBonusUpdate.getGiveAmount()));
							bonusUpdate.setBonusGiveCount(bonusUpdate.getBonusGiveCount() + 1);
							if (bonusUpdate.getBonusLastAmount().doubleValue() == 0 && bonusUpdate.getBonusAmount().compareTo(bonusUpdate.getBonusGiveAmount()) == 0) {
								bonusUpdate.setBonusStatus(AppletConf.EnumBonusStatus.SOLDOUT.getValue());
							}
							// The share stores the graded question list, the raw answer string,
							// the claimer, the matched theme info and the claim time. Setting it
							// to SOLDOUT marks it as taken, and that is the status constructBonus
							// and the claimed-share listings see.
							giveBonusUpdate.setQuestions(JSONUtils.object2Json(qaList));
							giveBonusUpdate.setGiveAnswerCount(rightCount);
							giveBonusUpdate.setGiveAnswers(answer);
							giveBonusUpdate.setGiveUserId(userVO.getId());
							giveBonusUpdate.setGiveThemeInfoId(themeInfo.getId());
							giveBonusUpdate.setBonusStatus(AppletConf.EnumBonusStatus.SOLDOUT.getValue());
							giveBonusUpdate.setBonusTime(now);
							giveBonusUpdate.setUpdateTime(now);
							// The claimer's wallet is credited by the share amount in the same
							// transaction as both bonus rows.
							AppletUserWallet userWallet = (AppletUserWallet) session.get(AppletUserWallet.class, userId);
							userWallet.setBalance(userWallet.getBalance().add(giveBonusUpdate.getGiveAmount()));
							session.update(bonusUpdate);
							session.update(giveBonusUpdate);
							session.update(userWallet);
							tx.commit();
							session.close();
							result.success();
							result.setMessage("抢红包成功");
							return result;
						}
					}
				} catch (HibernateException e) {
					if (tx != null) {
						tx.rollback();
					}
					if (null != idStr && !"nil".equals(idStr)) {
						jedisCacheService.incr(EnumJedisPrefixType.APPLETUSERBONUS, getBonusCacheKey(bonusId));
						jedisCacheService.sadd(EnumJedisPrefixType.APPLETUSERBONUS, getBonusGiveCacheKey(bonusId), idStr);
					}
				} catch (Exception e) { 
					if (tx != null) {
						tx.rollback();
					}
					if (null != idStr && !"nil".equals(idStr)) {
						jedisCacheService.incr(EnumJedisPrefixType.APPLETUSERBONUS, getBonusCacheKey(bonusId));
						jedisCacheService.sadd(EnumJedisPrefixType.APPLETUSERBONUS, getBonusGiveCacheKey(bonusId), idStr);
					}
				} finally {
					if (session.isOpen()) {
						session.close();
					}
				}
				// Reached when the pop returned nothing, the popped share was not claimable, or an
				// exception occurred.
				result.setMessage("抢红包失败");
				return result;
			} else {
				// When the gate fails, the response is still marked success, with a "sold out"
				// message. Nothing is written.
				LOGGER.info("[seckill]红包已被抢光::userId={} bonusId={} answer={}", userId, bonusId, answer);
				result.success();
				result.setMessage("红包已被抢光");
				return result;
			}
		}
		// Too few correct answers: nothing is written and the response is a failure.
		LOGGER.info("[seckill]2-答题错误::userId={} bonusId={} answer={}", userId, bonusId, answer);
		result.setMessage("答题错误");
		return result;
	}
	
	/**
	 * 结果展示(未抢到或已抢到)
	 * 
	 * @param userVO
	 * @param bonusId
	 * @param answerFail  0-抢到成功  -1:答题错误
	 * @return
	 */
	public AppletResult bonusResult(UserVOOld userVO, int bonusId, byte answerFail) {
		AppletResult result = new AppletResult();
		int userId = userVO.getId();
		AppletUserBonus bonus = appletEntityService.getAppletUserBonus(bonusId);
		if (null != bonus) {
			int themeId = bonus.getThemeId();
			String message = "再见，漂流瓶联系吧";
			BigDecimal amount = new BigDecimal("0.00");
			// A negative answerFail means the answers were wrong. The message comes from the theme
			// info looked up for a fixed score of 5, the same lookup that seckillBonus does with
			// its computed percentage.
			if (answerFail < 0) {//答题错误
				AppletBonusThemeInfo info = appletEntityService.getThemeInfoById(themeId, 5);
				if (null != info) {
					message = info.getDescription();
				}
			} else {
				// For a claimed share, the amount and the result text come from the user's own
				// share row.
				AppletUserBonus giveBonus = appletEntityService.getUserGiveBonus(userId, bonusId);
				if (null != giveBonus) {//已抢到
					amount = giveBonus.getGiveAmount();
					BonusDTO giveDTO = constructBonus(giveBonus, false);
					if (null != giveDTO) {
						message = giveDTO.getGiveThemeInfoDesc();
					}
				} else {//未抢到
					// This repeats the seckillBonus gate in negated form. If any condition fails,
					// the message says the bonus is gone. Otherwise the default message is kept,
					// because shares may still be available.
					Date bonusTime = bonus.getBonusTime();
					Date now = new Date();
					String count = jedisCacheService.get(EnumJedisPrefixType.APPLETUSERBONUS, getBonusCacheKey(bonusId));
					System.out.println("bonusdetail.id="+bonusId+" decr="+count+" giveUserId="+userVO.getId());
					if (bonus.getBonusStatus() != AppletConf.EnumBonusStatus.BURNING.getValue() || null == count || Integer.valueOf(count) <= 0 || Integer.valueOf(count) > bonus.getBonusCount() || DateUtils.secondBetween(bonusTime, now) >= 86400) {
						message = "手慢了，红包派完了";
					}
				}
			}
			// The amount stays 0.00 for wrong answers and for unclaimed results, and is formatted
			// for display the same way in every case.
			String amountDesc = BonusAlgorithm.formatAmount(amount);
			BonusDTO dto = constructBonus(bonus, false);
			String buttonTitle = "联系客服";
			result.put("bonus", dto);
			result.put("openList", getGiveList(bonusId));
			result.put("message", message);
			result.put("amount", amount);
			result.put("amountDesc", amountDesc);
			result.put("buttonTitle", buttonTitle);
			result.success();
			result.setMessage("红包加载成功");
		} else {
			result.setMessage("红包加载失败");
		}
		return result;
	}

	/**
	 * 我的红包--数量和金额
	 * 
	 * @param userVO
	 * @return
	 */
	public AppletResult myBonus(UserVOOld userVO) {
		int userId = userVO.getId();
		AppletResult result = new AppletResult();
		// The entity service returns aggregates, with totals carried in the bonusAmount and
		// bonusCount fields of each DTO. Sent and received are counted separately.
		BonusDTO sendDTO = appletEntityService.countUserSend(userId);
		BonusDTO giveDTO = appletEntityService.countUserGive(userId);
		result.put("sendAmount", sendDTO.getBonusAmount());
		result.put("sendCount", sendDTO.getBonusCount());
		result.put("giveAmount", giveDTO.getBonusAmount());
		result.put("giveCount", giveDTO.getBonusCount());
		result.success();
		return result;
	}

	/**
	 * 使用说明
	 * 
	 * @return
	 */
	public AppletResult faq() {
		AppletResult result = new AppletResult();
		List<AppletBonusFaq> faqList = appletEntityService.getFaq();
		result.put("faqList", faqList);
		result.success();
		return result;
	}
	
	/**
	 * 钱包余额锁
	 * 
	 * @param userId
	 * @return
	 */
	public boolean isWalletLock(int userId) {
		// Only the presence of the key matters, not its value.
		if (null != spyMemcachedService.get("applet:user:wallet:balance:lock:" + userId)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 扣减余额
	 * 
	 * @param userId
	 * @param bonusId
	 * @param amount
	 * @return
	 */
	@SuppressWarnings("resource")
	private boolean chargeBalance(int userId, int bonusId, BigDecimal amount) {
		Session session = null;
		Transaction tx = null;
		try {
			// Pays the whole amount from the wallet in one transaction: deduct the balance, write
			// a completed log, move the bonus to BURNING and create its shares. Any failure rolls
			// everything back and returns false.
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			//1：账户余额
			AppletUserWallet userWallet = (AppletUserWallet) session.get(AppletUserWallet.class, userId);
			if (null == userWallet || userWallet.getBalance().compareTo(amount) < 0) {
				throw new Exception("账户余额不足");
			}
			//2：扣减余额
			BigDecimal balance = userWallet.getBalance();
			BigDecimal lastBalance = balance.subtract(amount);
			userWallet.setBalance(lastBalance);
			//3：日志
			AppletBonusChargeLog log = new AppletBonusChargeLog();
			log.setBonusId(bonusId);
			log.setUserId(userId);
			log.setChargeType((byte)1);
			log.setStatus((byte)0);
			log.setCreateTime(new Date());
			log.setChargeAmount(amount);
			log.setBonusWalletAmount(amount);
			log.setBonusPayAmount(new BigDecimal("0"));
			log.setOrderId(0L);
			log.setOriginBalance(balance);
			log.setLastBalance(lastBalance);
			//4: 红包
			AppletUserBonus bonus = (AppletUserBonus) session.get(AppletUserBonus.class, bonusId);
			bonus.setBonusStatus(AppletConf.EnumBonusStatus.BURNING.getValue());
			// bonusTime marks the start of the 86400-second claim window that seckillBonus,
			// bonusResult and refreshBonusStatus all measure from.
			bonus.setBonusTime(new Date());
			bonus.setStatus((byte)0);
			bonus.setUpdateTime(new Date());
			//5：保存数据
			session.save(log);
			session.update(userWallet);
			session.update(bonus);
			//6：红包分发
			dishOutBonus(session, bonusId);
			tx.commit();
			session.close();
			return true;
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			return false;
		} catch (LegionException e) {
			if (tx != null) {
				tx.rollback();
			}
			return false;
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			return false;
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

	/**
	 * 微信支付返回通知
	 * 
	 * @param request
	 * @param logId
	 * @return
	 */
	@SuppressWarnings("resource")
	public boolean chargeNotify(HttpServletRequest request, int logId) {
		boolean success = false;
		String notifyBody = BaseHttpClient.getRequestBody(request);
		System.out.println("applet:notify="+notifyBody);
		//解析返回结果
		WeiXinNotifyOrderEntity entity = WeixinPayUtil.getNotifyOrderEntity(notifyBody);
		// Payment is confirmed only when both the result code and the return code are SUCCESS and
		// the signature checks out against the bonus merchant key. Otherwise the method returns
		// false without touching data.
		if (entity != null && "SUCCESS".equals(entity.getResultCode()) && "SUCCESS".equals(entity.getReturnCode())
				&& WeixinPayUtil.isSignValid(notifyBody, EnumWeixinPublicType.APPLET_BONUS.getMchKey())) {
			// out_trade_no carries the TopUp id that sendBonus sent as the order number.
			long orderId = Long.parseLong(entity.getOutTradeNo());
			Session session = null;
			Transaction tx = null;
			try {
				session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
				tx = session.beginTransaction();
				TopUp topup = (TopUp) session.get(TopUp.class, orderId);
				AppletBonusChargeLog log = (AppletBonusChargeLog) session.get(AppletBonusChargeLog.class, logId);
				// The log must exist, belong to this order and still be pending (-1). A repeat
				// notification for a log that has already been processed therefore throws and
				// returns false.
				if (null == topup || null == log || log.getOrderId() != orderId || log.getStatus() != -1) {
					LOGGER.error("支付订单不存在: orderId={} logId={}", orderId, logId);
					throw new Exception("支付订单不存在");
				}
				// total_fee arrives in fen and is divided by 100 to get yuan. Example: 1050
				// becomes 10.5, which must equal the TopUp money exactly (compared as doubles) or
				// the payment is rejected.
				double money = Double.valueOf(entity.getTotalFee()) / 100.0;
				topup.setRealMoney(money);//实际交易金额
				if (topup.getMoney() == money) {
					topup.setRealBi(topup.getIdealMoney());
				} else {
					LOGGER.error("支付金额不符: orderId={} logId={} totalFee={}", orderId, logId, entity.getTotalFee());
					throw new Exception("支付金额不符");
				}
				topup.setOrderNO(entity.getTransactionId());//第三方订单号
				topup.setDetail(entity.getSign());//校验码
				topup.setUpdateTime(entity.getTimeEnd());
				topup.setType(EnumOperatorType.APPLET.getValue());
				
				log.setStatus((byte)0);
				log.setUpdateTime(new Date());
				
				AppletUserBonus bonus = (AppletUserBonus) session.get(AppletUserBonus.class, log.getBonusId());
				if (null == bonus) {
					LOGGER.error("红包不存在: orderId={} logId={}", orderId, logId);
					throw new Exception("红包不存在");
				}
				bonus.setBonusStatus(AppletConf.EnumBonusStatus.BURNING.getValue());
				bonus.setBonusTime(new Date());
				bonus.setStatus((byte)0);
				bonus.setUpdateTime(new Date());
				
				//扣除钱包余额
				AppletUserWallet userWallet = (AppletUserWallet) session.get(AppletUserWallet.class, topup.getUserId());
				BigDecimal balance = userWallet.getBalance();
				BigDecimal lastBalance = balance.subtract(log.getBonusWalletAmount());
				userWallet.setBalance(lastBalance);
				
				session.update(topup);
				session.update(log);
				session.update(userWallet);
				session.update(bonus);
				
				//解除余额锁
				spyMemcachedService.delete("applet:user:wallet:balance:lock:" + topup.getUserId());
				//红包分发
				dishOutBonus(session, bonus.getId());
				
				tx.commit();
				session.close();
				
				success = true;
			} catch (HibernateException e) {
				if (tx != null) {
					tx.rollback();
				}
			} catch (LegionException e) {
				if (tx != null) {
					tx.rollback();
				}
			} catch (Exception e) {
				if (tx != null) {
					tx.rollback();
				}
			} finally {
				if (session.isOpen()) {
					session.close();
				}
			}
		}
		return success;
	}
	
	/**
	 * 构建红包结构化数据
	 * 
	 * @param bonus
	 * @param showQa
	 * @return
	 */
	public BonusDTO constructBonus(AppletUserBonus bonus, boolean showQa) {
		BonusDTO dto = null;
		// Returns null for a missing bonus or one still in PREPARE. Several callers rely on this
		// to hide unpaid bonuses and unclaimed shares.
		if (null == bonus || AppletConf.EnumBonusStatus.PREPARE.getValue() == bonus.getBonusStatus()) {
			return dto;
		}
		dto = new BonusDTO();
		dto.setDirection(bonus.getDirection());//红包方向:发|领
		dto.setWishes(bonus.getWishes());//红包祝福语
		dto.setQrCode(bonus.getBonusQrCode());
		//1:主题信息
		AppletBonusTheme theme = appletEntityService.getBonusTheme(bonus.getThemeId());
		BonusThemeDTO themeDTO = appletQuestionService.constructTheme(theme);
		dto.setThemeId(bonus.getThemeId());
		dto.setTheme(themeDTO);
		//2:题目信息
		List<QuestionDTO> questions = new ArrayList<>();
		// The questions are expanded only when showQa is set. Each one is loaded by id, and both
		// the correct answer and any user answer from the stored list are attached.
		if (showQa) {
			List<QuestionAnswer> qaList = (List<QuestionAnswer>) JSONUtils.json2Collections(bonus.getQuestions(), ArrayList.class, QuestionAnswer.class);
			if (null != qaList && qaList.size() > 0) {
				for (QuestionAnswer qa : qaList) {
					int questionId = qa.getQid();
					int answerId = qa.getAid();
					int userAnswerId = qa.getUaid();
					AppletQuestion question = appletEntityService.getQuestion(questionId);
					QuestionDTO questionDTO = appletQuestionService.constructQuestion(question, themeDTO);
					questionDTO.setAnswerId(answerId);
					questionDTO.setUserAnswerId(userAnswerId);
					questions.add(questionDTO);
				}
			}
		}
		dto.setQuestions(questions);
		dto.setQuestionCount(bonus.getQuestionCount());
		dto.setAnswerCount(bonus.getAnswerCount());
		dto.setBonusAmount(bonus.getBonusAmount());
		dto.setBonusCount(bonus.getBonusCount());
		dto.setBonusTime(bonus.getBonusTime());
		dto.setBonusType(bonus.getBonusType());
		dto.setBounsStatus(bonus.getBonusStatus());
		//3:发红包用户信息
		dto.setOwnerId(bonus.getOnwerId());
		WeiXinUserInf weixinUser = appletEntityService.getWeiXinUser(bonus.getOnwerId(), EnumWeixinPublicType.APPLET_BONUS);
		if (null != weixinUser) {
			dto.setOwnerNikeName(weixinUser.getNickName());
			dto.setOwnerImages(weixinUser.getHeadimgurl());
		}
		// A sender row reports its own id and totals. A share row reports its parent bonus id as
		// the DTO id, adds claimer and result details, and takes its totals from the parent row.
		if (AppletConf.EnumBonusDirection.SEND.getValue() == bonus.getDirection()) {//发放红包
			dto.setId(bonus.getId());
			dto.setBonusGiveAmount(bonus.getBonusGiveAmount());
			dto.setBonusGiveCount(bonus.getBonusGiveCount());
			dto.setBonusLastAmount(bonus.getBonusLastAmount());
		} else {//领取红包
			dto.setId(bonus.getGiveBonusId());
			//领取结果
			AppletBonusThemeInfo info = appletEntityService.getThemeInfoById(bonus.getGiveThemeInfoId());//感谢信息
			if (null != info) {
				dto.setGiveThemeInfoId(info.getId());
				// The score is shown as the theme info's maxNum followed by "%".
				dto.setGiveThemeInfoScore(info.getMaxNum()+"%");
				dto.setGiveThemeInfoDesc(info.getDescription());
			}
			dto.setGiveUserAmount(bonus.getGiveAmount());
			dto.setGiveAnswerCount(bonus.getGiveAnswerCount());
			dto.setGiveAnswers(bonus.getGiveAnswers());
			//领取者
			dto.setGiveUserId(bonus.getGiveUserId());
			WeiXinUserInf giveUser = appletEntityService.getWeiXinUser(bonus.getGiveUserId(), EnumWeixinPublicType.APPLET_BONUS);
			if (null != giveUser) {
				dto.setGiveUserNikeName(giveUser.getNickName());
				dto.setGiveUserImages(giveUser.getHeadimgurl());
			}
			//发放信息
			AppletUserBonus sendBonus = appletEntityService.getAppletUserBonus(bonus.getGiveBonusId());
			if (null != sendBonus) {
				dto.setBonusGiveAmount(sendBonus.getBonusGiveAmount());
				dto.setBonusGiveCount(sendBonus.getBonusGiveCount());
				dto.setBonusLastAmount(sendBonus.getBonusLastAmount());
			}
		}
		return dto;
	}
	
	/**
	 * 红包拆分
	 * 
	 * @param session
	 * @param bonusId
	 * @throws Exception
	 */
	private void dishOutBonus(Session session, int bonusId) throws Exception{
		// Requires the stored split to hold exactly bonusCount amounts, otherwise it throws so the
		// caller rolls back. Each amount becomes a GIVE row in PREPARE that copies the sender's
		// theme, questions and counts and points back through giveBonusId.
		AppletUserBonus bonus = (AppletUserBonus) session.get(AppletUserBonus.class, bonusId);
		int bonusCount = bonus.getBonusCount();
		List<BigDecimal> list = BonusAlgorithm.toArrayList(bonus.getBonusDetail());
		if (null != list && list.size() == bonusCount) {
			List<Integer> ids = new ArrayList<>();
			String key = getBonusGiveCacheKey(bonusId);
			for (BigDecimal amount : list) {
				AppletUserBonus giveBonus = new AppletUserBonus();
				giveBonus.setDirection(AppletConf.EnumBonusDirection.GIVE.getValue());
				giveBonus.setGiveBonusId(bonusId);
				giveBonus.setBonusType(bonus.getBonusType());
				giveBonus.setOnwerId(bonus.getOnwerId());
				giveBonus.setThemeId(bonus.getThemeId());
				giveBonus.setWishes(bonus.getWishes());
				giveBonus.setStatus((byte)0);
				giveBonus.setCreateTime(new Date());
				giveBonus.setQuestionCount(bonus.getQuestionCount());
				giveBonus.setQuestions(bonus.getQuestions());
				giveBonus.setAnswerCount(bonus.getAnswerCount());
				giveBonus.setBonusAmount(bonus.getBonusAmount());
				giveBonus.setBonusCount(bonus.getBonusCount());
				giveBonus.setGiveAmount(amount);
				giveBonus.setBonusStatus(AppletConf.EnumBonusStatus.PREPARE.getValue());
				session.save(giveBonus);
				int giveBonusId = giveBonus.getId();
				System.out.println("send.bonusId="+bonusId+" giveId="+giveBonusId);
				// Each share id is added to the Redis set as soon as it is saved. seckillBonus
				// pops from this set to hand out shares.
				jedisCacheService.sadd(EnumJedisPrefixType.APPLETUSERBONUS, key, String.valueOf(giveBonusId));
				ids.add(giveBonusId);
			}
			// The share ids are recorded on the sender row in Arrays.toString form, for example
			// "[11, 12, 13]".
			bonus.setBonusIdDetail(Arrays.toString(ids.toArray()));
			session.update(bonus);
			//计数器
			jedisCacheService.set(EnumJedisPrefixType.APPLETUSERBONUS, getBonusCacheKey(bonusId), String.valueOf(bonusCount), 86400);
		} else {
			throw new Exception("分发红包失败：bonusId="+bonusId);
		}
	}
	
	/**
	 * 已领取列表
	 * 
	 * @param bonusId
	 * @return
	 */
	private List<BonusDTO> getGiveList(int bonusId) {
		List<BonusDTO> openList = new ArrayList<>();
		// Shares that are still unclaimed (PREPARE) are dropped because constructBonus returns
		// null for them, so only claimed shares are listed.
		List<AppletUserBonus> giveList = appletEntityService.listGiveBonus(bonusId);
		if (null != giveList && giveList.size() > 0) {
			for (AppletUserBonus gb : giveList) {
				BonusDTO giveDTO = constructBonus(gb, false);
				if (null != giveDTO) {
					openList.add(giveDTO);
				}
			}
		}
		return openList;
	}
	
	/**
	 * 获取推荐信息-封面图
	 * 
	 * @return
	 */
	private String getFeaturedBanner() {
		// Uses the image of the first object on the shelf; returns an empty string if the shelf is
		// empty or unavailable.
		String bannerUrl = "";
		List<ShelfProtos.ShelfProto.ShelfObject> shelfList =  shelfService.getShelfObjectFromCache("applet_bonus_banner");
		if (null != shelfList && shelfList.size() > 0) {
			ShelfProtos.ShelfProto.ShelfObject so = shelfList.get(0);
			if (null != so) {
				bannerUrl = so.getImgUrl();
			}
		}
		return bannerUrl;
	}
	
	/**
	 * 获取红包二维码
	 * 
	 * @param bonusId
	 */
	public void getBonusQrCode(int bonusId) {
		AppletUserBonus bonus = appletEntityService.getAppletUserBonus(bonusId);
		String accessToken = appletUserService.getWeiXinToken(EnumWeixinPublicType.APPLET_BONUS);
		// Nothing is done unless both the bonus and an access token are available. icon is set to
		// 1 on the in-memory bonus before the image request is made.
		if (null != bonus && null != accessToken) {
			bonus.setIcon(1);
			BonusIcon bi = new BonusIcon();
			bi.setBook(bonus);
			String qrcodeUrl = WeixinAppletKit.getQrCodeUrl(accessToken);
			RestTemplate rest = new RestTemplate();
			InputStream inputStream = null;
			OutputStream outputStream = null;
			try {
				Map<String, Object> param = new HashMap<String, Object>();
				// The code points to the answer page for this bonus and is requested at width 430.
				// The returned image bytes are uploaded to storage through a BonusIcon wrapping
				// the bonus.
				param.put("path", "pages/answer/answer?bonusId="+bonusId);
				param.put("width", 430);
				//请求头
				MultiValueMap<String, String> headers = new LinkedMultiValueMap<String, String>();

				//封装header、body
				HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<Map<String, Object>>(param, headers);
				ResponseEntity<byte[] > entity = rest.exchange(qrcodeUrl, HttpMethod.POST, requestEntity, byte[].class);
				byte[] result = entity.getBody();
				// For a ByteArrayInputStream, available() is the number of unread bytes, which
				// here is the full image length.
				inputStream = new ByteArrayInputStream(result);
				OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, bi, inputStream, "qrcode.png", inputStream.available());
				System.out.println("QRCode:bonusId="+bonusId+" url="+bonus.getBonusQrCode());
				// The bonus is saved only after a successful upload. Any exception is logged and
				// the save is skipped.
				updateObject(bonus);
			} catch (Exception e) {
				LOGGER.error("获取&上传红包二维码失败", e);
			} finally {
				if (null != inputStream) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != outputStream) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 用户发出的红包列表
	 * 
	 * @param userVO
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<BonusDTO> listUserSendBonus(UserVOOld userVO, int page, int pageSize) {
		List<BonusDTO> sendList = new ArrayList<>();
		// Sent bonuses are filtered by the byte 0 and paged. Any PREPARE rows are still dropped by
		// constructBonus.
		List<AppletUserBonus> list = appletEntityService.listUserBonus(AppletConf.EnumBonusDirection.SEND, userVO.getId(), (byte)0, page, pageSize);
		if (null != list && list.size() > 0) {
			for (AppletUserBonus bonus : list) {
				BonusDTO vo = constructBonus(bonus, false);
				if (null != vo) {
					sendList.add(vo);
				}
			}
		}
		return sendList;
	}
	
	/**
	 * 用户领取的红包列表
	 * 
	 * @param userVO
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<BonusDTO> listUserGiveBonus(UserVOOld userVO, int page, int pageSize) {
		List<BonusDTO> giveList = new ArrayList<>();
		// Same as the sent list but for GIVE rows where this user is the lookup key.
		List<AppletUserBonus> list = appletEntityService.listUserBonus(AppletConf.EnumBonusDirection.GIVE, userVO.getId(), (byte)0, page, pageSize);
		if (null != list && list.size() > 0) {
			for (AppletUserBonus bonus : list) {
				BonusDTO vo = constructBonus(bonus, false);
				if (null != vo) {
					giveList.add(vo);
				}
			}
		}
		return giveList;
	}
	
	/**
	 * 系统处理超时未抢完的红包
	 * 
	 * @param random
	 */
	public void refreshBonusStatus(String random) {
		System.out.println("[红包状态]Bonus.start......random="+random);
		// Processes at most the first 1000 bonuses returned by listAllBonus. The random argument
		// only appears in the log lines.
		List<AppletUserBonus> list = appletEntityService.listAllBonus(1, 1000);
		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				AppletUserBonus bonus = list.get(i);
				int bonusId = bonus.getId();
				System.out.println("[红包状态]Bonus.index="+(i+1)+" id="+bonus.getId()+" status="+bonus.getBonusStatus());
				BigDecimal bonusAmount = bonus.getBonusAmount();
				int bonusCount = bonus.getBonusCount();
				BigDecimal bonusGiveAmount = bonus.getBonusGiveAmount();
				int bonusGiveCount = bonus.getBonusGiveCount();
				Date bonusTime = bonus.getBonusTime();
				Date now = new Date();
				// Only bonuses funded 86400 seconds or more ago are handled. Fully claimed ones
				// become SOLDOUT. Partly claimed ones are refunded. A bonus that matches neither
				// branch is left unchanged.
				if (DateUtils.secondBetween(bonusTime, now) >= 86400) {//超过24小时
					if (bonusAmount.compareTo(bonusGiveAmount) == 0 && bonusCount == bonusGiveCount) {//红包已领完
						AppletUserBonus sendBonus = appletEntityService.getAppletUserBonus(bonusId);
						sendBonus.setBonusStatus(AppletConf.EnumBonusStatus.SOLDOUT.getValue());
						sendBonus.setUpdateTime(new Date());
						appletEntityService.updateAppletUserBonus(sendBonus);
					} else if (bonusAmount.compareTo(bonusGiveAmount) > 0 && bonusCount > bonusGiveCount) {//红包退回
						Session session = null;
						Transaction tx = null;
						try {
							session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
							tx = session.beginTransaction();
							//1.更新发放红包
							AppletUserBonus sendBonus = (AppletUserBonus) session.get(AppletUserBonus.class, bonusId);
							sendBonus.setBonusStatus(AppletConf.EnumBonusStatus.RETURN.getValue());
							sendBonus.setUpdateTime(new Date());
							//2.将未领完红包退回用户账户
							AppletUserWallet userWallet = (AppletUserWallet) session.get(AppletUserWallet.class, bonus.getOnwerId());
							BigDecimal userBalance = userWallet.getBalance();
							// The refund is the unclaimed amount and goes back to the owner's
							// wallet, logged with charge type 3. Example: 10.00 in 5 shares with 2
							// claimed for 4.00 refunds 6.00 and records a returnCount of 3.
							BigDecimal returnAmount = MathUtils.subtract(bonusAmount, bonusGiveAmount);
							BigDecimal newBalance = MathUtils.add(userBalance, returnAmount);
							int returnCount = bonusCount - bonusGiveCount;
							userWallet.setBalance(newBalance);
							//3.生成资金退回日志
							AppletBonusChargeLog log = new AppletBonusChargeLog();
							log.setBonusId(bonusId);
							log.setUserId(bonus.getOnwerId());
							log.setChargeType((byte)3);
							log.setStatus((byte)0);
							log.setCreateTime(new Date());
							log.setChargeAmount(returnAmount);
							log.setReturnCount(returnCount);
							log.setBonusWalletAmount(MathUtils.DEFAULT_ZERO);
							log.setBonusPayAmount(MathUtils.DEFAULT_ZERO);
							log.setOrderId(0L);
							log.setOriginBalance(userBalance);
							log.setLastBalance(newBalance);
							//4.执行操作
							session.update(sendBonus);
							session.update(userWallet);
							session.save(log);
							tx.commit();
							// After the commit, the share counter is set to "0", so the
							// seckillBonus gate rejects any further claims on this bonus.
							jedisCacheService.set(EnumJedisPrefixType.APPLETUSERBONUS, getBonusCacheKey(bonusId), "0");
							session.close();
						} catch (HibernateException e) {
							if (tx != null) {
								tx.rollback();
							}
						} catch (Exception e) {
							if (tx != null) {
								tx.rollback();
							}
						} finally {
							if (session.isOpen()) {
								session.close();
							}
						}
					}
				}
			}
		}
		System.out.println("[红包状态]Bonus.end......random="+random);
	}
	
	/**
	 * 添加用户formID
	 * 
	 * @param userVO
	 * @param appType
	 * @param formId
	 */
	public void addUserTemplatesMessage(UserVOOld userVO, int appType, String formId) {
		// A null user is ignored. New records start with status 0 and an empty unionId.
		if (null == userVO) {
			return;
		}
		AppletTemplatesMessageLog log = new AppletTemplatesMessageLog();
		log.setAppType(appType);
		log.setFormId(formId);
		log.setUserId(userVO.getId());
		log.setOpenId(userVO.getOpenId());
		log.setUnionId("");
		log.setStatus((byte)0);
		log.setCreateTime(new Date());
		appletEntityService.addTemplatesMessageLog(log);
	}
	
	/**
	 * 发送模板消息给指定用户
	 * 
	 * @param userId
	 * @param weixinType
	 * @param templateId
	 * @param page
	 * @param emphasis
	 * @param dataList
	 */
	public void sendUserTemplatesMessage(int userId, EnumWeixinPublicType weixinType, String templateId, String page, String emphasis, List<TemplateData> dataList) {
		// Takes a single record (page 1, size 1) of the user's stored template-message records for
		// this app and sends the message using its openId and formId.
		List<AppletTemplatesMessageLog> list = appletEntityService.listTemplatesMessageLogOfUser(weixinType.getValue(), userId, 1, 1);
		if (null != list && list.size() > 0) {
			AppletTemplatesMessageLog log = list.get(0);
			String accessToken = appletUserService.getWeiXinToken(weixinType);
			String returnMsg = WeixinAppletKit.sendTemplatesMessage(accessToken, log.getOpenId(),
					templateId, log.getFormId(), page, emphasis, dataList);
			// The record is loaded again and marked -1 with the send time, template id and reply
			// text, whatever the reply said.
			log = appletEntityService.getTemplatesMessageLog(log.getId());
			log.setStatus((byte)-1);
			log.setUpdateTime(new Date());
			log.setSendTime(new Date());
			log.setTemplateId(templateId);
			log.setReturnMsg(returnMsg);
			appletEntityService.updateTemplatesMessageLog(log);
		}
	}
	
	/**
	 * 提现记录
	 * 
	 * @param userVO
	 * @param page
	 * @return
	 */
	public List<ChargeLogDTO> getWithdrawLog(UserVOOld userVO, int page) {
		List<ChargeLogDTO> dtoList = new ArrayList<>();
		// Lists withdrawal logs (charge type 2), 10 per page, exposing only the id, amount and
		// creation time.
		List<AppletBonusChargeLog> list = appletEntityService.listChargeLog(userVO.getId(), (byte)2, page, 10);
		if (null != list && list.size() > 0) {
			for (AppletBonusChargeLog log : list) {
				ChargeLogDTO dto = new ChargeLogDTO();
				dto.setId(log.getId());
				dto.setChargeAmount(log.getChargeAmount());
				dto.setChargeTime(log.getCreateTime());
				dtoList.add(dto);
			}
		}
		return dtoList;
	}
	
	/**
	 * 红包缓存KEY
	 * 
	 * @param bonusId
	 * @return
	 */
	public static String getBonusCacheKey(int bonusId) {
		// Remaining-share counter set by dishOutBonus. seckillBonus decrements it and
		// refreshBonusStatus sets it to "0".
		return "applet:user:bonus:send:count:" + bonusId;
	}
	
	/**
	 * 被赠送的红包
	 * 
	 * @param bonusId
	 * @return
	 */
	public static String getBonusGiveCacheKey(int bonusId) {
		// Redis set of unclaimed share ids. dishOutBonus fills it, seckillBonus pops from it, and
		// failed claims add ids back.
		return "applet:user:bonus:give:set:" + bonusId;
	}
	
	/**
	 * 提现Token
	 * 
	 * @param userId
	 * @return
	 */
	public static String getWithdrawTokenCacheKey(int userId) {
		// One-time withdraw token issued by getUserWallet and consumed by withdraw.
		return "applet:user:wallet:withdraw:token:" + userId;
	}
	
	/**
	 * 可提现次数
	 * 
	 * @param userId
	 * @return
	 */
	public static String getWithdrawCountCacheKey(int userId) {
		// Count of successful withdrawals in the current window, checked by validWithdrawCount
		// against the limit of 3.
		return "applet:user:wallet:withdraw:count:" + userId;
	}
}
