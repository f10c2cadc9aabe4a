/*
 * Records and settles account top-ups: it creates a TopUp row when a payment starts and, when a
 * channel callback or manual action confirms it, credits the user's balance and then runs the
 * follow-up work (ticket tasks, integral points, activity rewards, messages). The row's epoch-time
 * updateTime and finishTime work as "not yet" markers. updateTime after the epoch means the
 * payment was confirmed, and finishTime after the epoch means the credit went through
 * newMoneyService. Most queries filter on these markers and leave out the operator returned by
 * getMotieOperator. After each credit, the user's total top-up, recomputed from the database by
 * getTotalTopupByDB, is written to the BOOK_VOTE_TYPE_YANGQING attribute, which getTotalTopUpMTB
 * reads back. Refunds are written as negative TopUp rows linked to the original by a TopUpCancle
 * row.
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.service.IOperatorService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.bookpack.service.UserSignedInfoService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperatorSiteType;
import com.ixletor.legion.enums.EnumOperatorType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.activity.EnumPackCardType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.integral.EnumIntegralType;
import com.ixletor.legion.enums.integral.EnumUserTaskType;
import com.ixletor.legion.enums.money.EnumInjectKey;
import com.ixletor.legion.enums.money.EnumQueneType;
import com.ixletor.legion.integral.service.UserIntegralService;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.entity.TopUpCancle;
import com.ixletor.legion.money.entity.TopUpFail;
import com.ixletor.legion.money.entity.TopUpFollow;
import com.ixletor.legion.money.service.IInjectService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.money.service.ITopUpTaskService;
import com.ixletor.legion.money.service.ITopUpTicketTaskService;
import com.ixletor.legion.msgcenter.service.impl.SendMsgService;
import com.ixletor.legion.msgcenter.web.vo.BookPackIdEnum;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.weidulm.common.WeiDuConstats;
import com.ixletor.legion.weidulm.service.ExpandRegUserService;
import com.ixletor.legion.weidulm.service.WeiDuTopUpService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring service bean. Every write goes through BaseService's addObject and updateObject, except
 * cancleTopUp, which uses its own Hibernate session and transaction so the refund row and its
 * cancel link commit together.
 */
@Service
public class TopUpService extends BaseService implements ITopUpService {

	private static final Logger LOGGER = LoggerFactory.getLogger(TopUpService.class);

	@Resource private IUserService userService;
	@Resource private IOperatorService operatorService;
	@Resource private INewMoneyService newMoneyService;
	@Resource private IInjectService injectService;
	@Resource private IAttributeService attributeService;
	@Resource private ITopUpTaskService topUpTaskService;
	@Resource private ITopUpTicketTaskService TopUpTicketTaskService;
	@Resource private WeiDuTopUpService weiDuTopUpService;
	@Resource private BookPackService bookPackService;
	@Resource private UserBookpackService userBookpackService;
	@Resource private MobileBaseService mobileBaseService;
	@Resource private UserIntegralService userIntegralService;
	@Resource private ExpandRegUserService expandRegUserService;
	@Resource private UserSignedInfoService userSignedInfoService;
	@Resource private SendMsgService sendMsgService;
	
	/**
	 * Memcached client. setSpreadOrder uses it for short-lived per-order channel data and
	 * setUserChannel for long-lived per-user channel data.
	 */
	@Resource private ISpyMemcachedService spyMemcachedService; 

	@PostConstruct
	public void initDate() {
		injectService.addService(EnumInjectKey.UPAYMENT, this);
	}

	/**
	 * Creates and persists a pending top-up whose expected coin amount (idealMoney) comes from
	 * getMTB. realBi stays unset until one of the updateTopUplog methods confirms the payment.
	 */
	@Override
	public TopUp saveTopUplog(int userId, int operatorId, double money) {
		TopUp topUp = getTopUp(userId, operatorId, money, getMTB(money, operatorId));
		addObject(topUp);
		return topUp;
	}

	@Override
	public TopUp saveTopUplog(int userId, int operatorId, double money, String description) {
		TopUp topUp = getTopUp(userId, operatorId, money, getMTB(money, operatorId));
		topUp.setDescription(description);
		addObject(topUp);
		return topUp;
	}
	
	/**
	 * Same as the other saveTopUplog methods, but operatorNo is "1" instead of the default "0".
	 * listSuccessTopUp leaves these rows out, and the success-message branches of the update
	 * methods only fire for operatorNo "0".
	 */
	@Override
	public TopUp saveTopUplogForBookPack(int userId, int operatorId, double money, String description) {
		TopUp topUp = getTopUp(userId, operatorId, money, getMTB(money, operatorId));
		topUp.setDescription(description);
		topUp.setOperatorNo("1");
		addObject(topUp);
		return topUp;
	}

	/**
	 * Builds an unsaved TopUp. Epoch dates in updateTime and finishTime mean "not confirmed" and
	 * "not credited", and every query that treats updateTime > new Date(0) as "confirmed" depends
	 * on this. cancleTopUp also uses this helper with negated amounts to build refund rows.
	 */
	private TopUp getTopUp(int userId, int operatorId, double money, int idealMoney) {
		TopUp topUp = new TopUp();
		topUp.setUserId(userId);
		topUp.setOperatorId(operatorId);
		topUp.setMoney(money);
		topUp.setIdealMoney(idealMoney);
		topUp.setCreateTime(new Date());
		topUp.setUpdateTime(new Date(0));
		topUp.setFinishTime(new Date(0));
		topUp.setOperatorNo("0");
		return topUp;
	}

	/**
	 * Converts money into coins with the operator's ratio and truncates toward zero. For example,
	 * money 9.99 with ratio 100 gives 999.0, so 999. The operator must exist, because the ratio is
	 * read from the returned object without a null check.
	 */
	@Override
	public int getMTB(double money, int operatorId) {
		Operator op = operatorService.getOperator(operatorId);
		return (int) (money * op.getRatio());
	}

	/**
	 * Writes one failure record with the given values. The caller supplies updateTime, and the
	 * TopUp row itself is not changed.
	 */
	@Override
	public void addTopUpFailureLog(long topUpId, int userId, double money, String orderNo, int type, String detail, Date updateTime) {
		TopUpFail fail = new TopUpFail();
		fail.setTopUpId(topUpId);
		fail.setUserId(userId);
		fail.setMoney(money);
		fail.setOrderNO(orderNo);
		fail.setDetail(detail);
		fail.setUpdateTime(updateTime);
		fail.setType(type);
		addObject(fail);
	}

	@Override
	public TopUp getTopUp(long order) {
		return getObject(TopUp.class, order);
	}

	/**
	 * Looks up a top-up by channel order number, operator and user. Only the first row is fetched
	 * (page 1, size 1), so if duplicates exist, which one comes back depends on the database.
	 * Returns null when nothing matches.
	 */
	@Override
	public TopUp getTopUpByTID(String orderNO, int operatorId, int userId) {
		StringBuilder hql = new StringBuilder();
		hql.append("FROM TopUp WHERE ");
		hql.append("orderNO=?");
		hql.append(" AND ");
		hql.append("operatorId=?");
		hql.append(" AND ");
		hql.append("userId=?");
		List<TopUp> topUpList = getHibernateGenericDao().findBy(hql.toString(), 1, 1, orderNO, operatorId, userId);
		if (topUpList != null && !topUpList.isEmpty()) {
			return topUpList.get(0);
		}
		return null;
	}

	/**
	 * Same as the three-key lookup but without the user filter. It returns the first match or
	 * null.
	 */
	@Override
	public TopUp getTopUpByTID(String orderNO, int operatorId) {
		StringBuilder hql = new StringBuilder();
		hql.append("FROM TopUp WHERE ");
		hql.append("orderNO=?");
		hql.append(" AND ");
		hql.append("operatorId=?");
		List<TopUp> topUpList = getHibernateGenericDao().findBy(hql.toString(), 1, 1, orderNO, operatorId);
		if (topUpList != null && !topUpList.isEmpty()) {
			return topUpList.get(0);
		}
		return null;
	}

	/**
	 * Confirms a book-pack purchase. The row must exist and not be credited yet: either it has no
	 * order number, or realBi is still <= 0. realMoney is always recorded. The rest runs only when
	 * the paid amount equals the requested money exactly, because the doubles are compared with
	 * ==. On a match the row is completed, the user's pack is validated, and a consume record,
	 * optional renewal message, integral quest and activity calls follow. This path credits no
	 * coins through addUPayment.
	 */
	@Override
	public boolean updateTopUplogForBookPack(long topUpId, double money, String orderNo, String detail, Date dealTime, Date iosexpiresTime,int type) {
		TopUp topUp = getTopUp(topUpId);
		if (topUp != null && (!StringUtil.strNotNull(topUp.getOrderNO()) || topUp.getRealBi()<=0)) {
			topUp.setRealMoney(money);
			if (topUp.getMoney() == money) {
				topUp.setRealBi(topUp.getIdealMoney());
				topUp.setOrderNO(orderNo);
				topUp.setDetail(detail);
				topUp.setUpdateTime(dealTime);
				topUp.setType(type);
				topUp.setFinishTime(new Date());
				updateObject(topUp);
				UserBookpack userBookpackTemp = getObjectByProperty(UserBookpack.class, "orderId", topUp.getId());
				if(userBookpackTemp==null){
					int i = 0;
				}
				// Validates the user's book pack tied to this top-up id, with the iOS expiry if
				// one is given. The calls below read the result without a null check, so a pack
				// must exist for this order.
				UserBookpack userBookpack = userBookpackService.validUserBookpack(topUp.getId(), iosexpiresTime);
				// Records the purchase as a consume entry in integer hundredths of buyPrice. For
				// example, buyPrice 12.5 is sent as 1250, and a fractional hundredth is truncated.
				newMoneyService.addConsumeForBookPack(userBookpack.getUid(), userBookpack.getId(), EnumObjectType.BOOK_PACK, (int)(userBookpack.getBuyPrice()*100), EnumSiteType.ANDROID);
				// Only auto-pay channels 1 and 2 get the successful-renewal message, which carries
				// the pack's name and its invalid time formatted as a Chinese date. Other packs
				// only trigger a findById lookup here.
				Integer autoPayChannel = userBookpack.getAutoPayChannel();
				if(autoPayChannel !=null &&(autoPayChannel == 1 || autoPayChannel==2)){
					String expireStr = DateUtil.format(userBookpack.getInvalidTime(), "yyyy年MM月dd日");
					sendMsgService.sendMsgForSuccessfulContinuousMonthlyPayment(userBookpack.getUid(), userBookpack.getSid(),BookPackIdEnum.getInstance(userBookpack.getSid()).getName(), expireStr);
				}else{
					bookPackService.findById(userBookpack.getSid());
				}
				if(null != topUp){
					// The JSON payload links the integral quest to the pack sid, this top-up and
					// the user's pack record.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("sid", userBookpack.getSid()); //套餐sid
					jsonObject.put("topupId", topUp.getId());  //购买记录id
					jsonObject.put("packId", userBookpack.getId());  //用户套餐id
					
					//增加购买月卡的积分
					userIntegralService.addUserIntegralQuest(topUp.getUserId(),
							EnumIntegralType.PURCHASE_MONTHLY, 0, jsonObject.toString(), EnumSiteType.ANDROID, 
							EnumUserTaskType.INTEGRAL, new Date());
				}
				// Operator ids are split into three groups, each matched to a site type for
				// doubleTwelveActivity. The other update methods reuse the same groups:
				// 3/6/9/13/16 with ANDROID, 2/12/5 with WEIXIN, and 15/14/7/10 with WAP.
				if (null != topUp) {
					if (topUp.getOperatorId() == 3 || topUp.getOperatorId() == 6 || topUp.getOperatorId() == 9 || topUp.getOperatorId() == 13 || topUp.getOperatorId() == 16) {
						topUpTaskService.doubleTwelveActivity(topUp, EnumSiteType.ANDROID);
					} 
					if (topUp.getOperatorId() == 2 || topUp.getOperatorId() == 12 || topUp.getOperatorId() == 5) {
						topUpTaskService.doubleTwelveActivity(topUp,EnumSiteType.WEIXIN);
					} 
					if(topUp.getOperatorId() == 15 || topUp.getOperatorId() == 14 || topUp.getOperatorId() == 7 || topUp.getOperatorId() == 10) {
						topUpTaskService.doubleTwelveActivity(topUp,EnumSiteType.WAP);
					}
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * 获取当前用户包月状态  0 未开包 ；1:已开包 ；2:自动续费开包
	 */
	private int getUserStatus(int userId,int sid){
		// Returns 0 when the user holds no valid pack for sid, 1 when the pack is open without an
		// active renewal, and 2 when autoPay is 1 and the signing record's status is "NORMAL". The
		// status is written onto the matching BookPack entity first and then read back.
		int userStatus = 0;
		// Picks the first valid user pack whose sid matches. Later duplicates are ignored.
		List<UserBookpack> userBookpacks = userBookpackService.getValidUserBookpackList(userId);
		UserBookpack userBookpack = null;
		for(UserBookpack tempUserBookpack : userBookpacks){
			if(sid == tempUserBookpack.getSid()) {
				userBookpack = tempUserBookpack;
				break;
			}
		}
		
		// Only book packs of type 1 are checked. If sid is not among them, tempBookPack stays null
		// and the result is 0.
		List<BookPack> bookPacks = bookPackService.findByType(1); // 查询所有有效bookPack
		BookPack tempBookPack = null;
		for (BookPack bp : bookPacks) {
			if(sid != bp.getId()) continue; //过滤不用的bookPack
			bp.setUserStatus(0); // 默认状态为未开包
			// With no user pack the loop stops before tempBookPack is assigned, so the result is 0
			// even though status 0 was set on the entity.
			if(userBookpack == null) break;
			if (userBookpack.getSid().intValue() == bp.getId().intValue() && sid == bp.getId()) {
				// An autoPay value other than 0 or 1 leaves the status at 0.
				if (userBookpack.getAutoPay() == 1) {
					String status = userSignedInfoService.getStatusById(userBookpack.getSignInfoId());
					if ("NORMAL".equals(status)) {
						bp.setUserStatus(2); // 自动续费开包
					} else {
						bp.setUserStatus(1); // 未续费，仅仅开包
					}
				}
				if (userBookpack.getAutoPay() == 0) {		
					bp.setUserStatus(1); // 未续费，仅仅开包
				}
			}
			// Remembers the matching pack so its status can be read after the loop. If several
			// type-1 packs share the id, the last one wins.
			tempBookPack = bp; 
		}
		if(tempBookPack != null){
			userStatus = tempBookPack.getUserStatus();
		}
		return userStatus;
	}

	/**
	 * Manual confirmation. Unlike updateTopUplog, it saves the order number, detail, update time
	 * and type even when the paid amount differs from the requested money, and only realBi depends
	 * on the amounts matching. It credits realBi through addUPayment, stamps finishTime only when
	 * that succeeds, refreshes the user's total, runs the ticket tasks for the operator's group
	 * and registers with weiDuTopUpService. No integral quest is added here.
	 */
	@Override
	public boolean updateTopUplog4Manual(long topUpId, double money, String orderNo, String detail, Date dealTime, int type,int channelOrderId,byte orderType) {
		LOGGER.info("TopUpLog:topupId="+topUpId+" money="+money+" orderType="+orderType+" orderId="+channelOrderId);
		TopUp topUp = getTopUp(topUpId);
		// Guard against crediting twice. A row with an order number and a positive realBi has
		// already been processed, so the method returns false.
		if (topUp != null && (!StringUtil.strNotNull(topUp.getOrderNO()) || topUp.getRealBi()<=0)) {
			topUp.setRealMoney(money);
			if (topUp.getMoney() == money) {
				topUp.setRealBi(topUp.getIdealMoney());
			}
			// On an amount mismatch realBi keeps its earlier value, which stays unset or zero for
			// a fresh row. The addUPayment call below then uses that value.
			topUp.setOrderNO(orderNo);
			topUp.setDetail(detail);
			topUp.setUpdateTime(dealTime);
			topUp.setType(type);
			updateObject(topUp);
			// Credits the coins first. finishTime stays at the epoch when crediting fails, which
			// leaves the row for batUnFinishedToRedis to pick up.
			boolean suc = newMoneyService.addUPayment(topUp.getUserId(), topUpId, topUp.getRealBi(), EnumQueneType.TOPUP, true);
			if (suc) {
				topUp.setFinishTime(new Date());
				updateObject(topUp);
			}
			// 刷新充值总额
			attributeService.setAttribute(topUp.getUserId(), EnumObjectType.PEOPLE, EnumAttributeType.BOOK_VOTE_TYPE_YANGQING, getTotalTopupByDB(topUp.getUserId()), null);
			// For the first operator group, the ticket task only runs when description is
			// lexicographically greater than "1.1.4.1128". This is a plain String.compareTo, not a
			// numeric comparison, so "1.1.5" passes and "1.1.10" does not.
			if (topUp.getOperatorId() == 3 || topUp.getOperatorId() == 6 || topUp.getOperatorId() == 9 || topUp.getOperatorId() == 13 || topUp.getOperatorId() == 16) {
				String description = topUp.getDescription();
				if(null != description && !"".equals(description) && description.compareTo("1.1.4.1128") > 0 ){
					topUpTaskService.addUserTicket(topUp);
				} 
			} 
			if (topUp.getOperatorId() == 2 || topUp.getOperatorId() == 12 || topUp.getOperatorId() == 5) { //微信
				topUpTaskService.addUserWeiXinTicket(topUp);
				topUpTaskService.addUserWeiXinTicketActivity(topUp);
			} 
			if(topUp.getOperatorId() == 15 || topUp.getOperatorId() == 14 || topUp.getOperatorId() == 7 || topUp.getOperatorId() == 10) { //wap充值
				topUpTaskService.addUserWapTicket(topUp);
				topUpTaskService.addUserWeiXinTicketActivity(topUp);
			}

			//向微读契约注册
			weiDuTopUpService.add(topUp);
			
            LogUtils.addLog("=========into qq notify if2 updateTopUplog topUp.getOperatorNo():" + topUp.getOperatorNo() + ",topUp.getOperatorNo().equals(0):" + topUp.getOperatorNo().equals("0") + "topUp.getOperatorId():" + topUp.getOperatorId()  + "============");
			// The anniversary and double-eleven tasks and the success message are limited to
			// normal rows (operatorNo "0") of the first operator group. The debug log line above
			// calls getOperatorNo().equals directly, so it expects a non-null operatorNo.
			if (topUp.getOperatorNo() != null && topUp.getOperatorNo().equals("0") && (topUp.getOperatorId() == 3 || topUp.getOperatorId() == 6 || topUp.getOperatorId() == 9 || topUp.getOperatorId() == 13 || topUp.getOperatorId() == 16)) {
				//过生日
				topUpTaskService.anniversary(topUp);
				//双十一活动是否领券
				topUpTaskService.doubleEleven(topUp);
				// 发送充值短信
				LogUtils.addLog("=========into qq notify if2 updateTopUplog sendMsgForSuccessfulChongzhi pre============");
				sendMsgService.sendMsgForSuccessfulChongzhi(topUp.getUserId(), WingsStrUtil.getRealMoney(topUp.getRealBi()));
			} else {
			    LogUtils.addLog("=========not into qq notify if2 updateTopUplog sendMsgForSuccessfulChongzhi pre============");
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Main channel-callback confirmation. It runs only when the paid amount equals the requested
	 * money exactly. It then credits idealMoney as realBi, stamps finishTime if addUPayment
	 * succeeds, refreshes the user's total, and runs the group-specific tickets, integral points
	 * and double-eleven tasks. It registers with weiDuTopUpService and finally sends the success
	 * message to normal first-group rows. The channelOrderId and orderType arguments are only
	 * logged.
	 */
	@Override
	public boolean updateTopUplog(long topUpId, double money, String orderNo, String detail, Date dealTime, int type,int channelOrderId,byte orderType) {
		LOGGER.info("TopUpLog:topupId="+topUpId+" money="+money+" orderType="+orderType+" orderId="+channelOrderId);
		TopUp topUp = getTopUp(topUpId);
		// The row must exist and be uncredited: no order number, or realBi <= 0. A repeated
		// callback for an already credited order returns false without side effects.
		if (topUp != null && (!StringUtil.strNotNull(topUp.getOrderNO()) || topUp.getRealBi() <= 0)) {
			topUp.setRealMoney(money);
			if (topUp.getMoney() == money) {
				topUp.setRealBi(topUp.getIdealMoney());
				topUp.setOrderNO(orderNo);
				topUp.setDetail(detail);
				topUp.setUpdateTime(dealTime);
				topUp.setType(type);
				updateObject(topUp);
				//收入
				boolean suc = newMoneyService.addUPayment(topUp.getUserId(), topUpId, topUp.getRealBi(), EnumQueneType.TOPUP, true);
				// finishTime is the "credited" marker. If the credit fails, it stays at the epoch
				// so batUnFinishedToRedis can retry the row.
				if (suc) {
					topUp.setFinishTime(new Date());
					updateObject(topUp);
				}
				// 刷新充值总额
				attributeService.setAttribute(topUp.getUserId(), EnumObjectType.PEOPLE, EnumAttributeType.BOOK_VOTE_TYPE_YANGQING, getTotalTopupByDB(topUp.getUserId()), null);
				// The first operator group (the ANDROID group in updateTopUplogForBookPack) gets
				// the ticket and integral steps only when description passes the lexicographic
				// check against "1.1.4.1128".
				if (topUp.getOperatorId() == 3 || topUp.getOperatorId() == 6 || topUp.getOperatorId() == 9 || topUp.getOperatorId() == 13 || topUp.getOperatorId() == 16) {
					String description = topUp.getDescription();
					if(null != description && !"".equals(description) && description.compareTo("1.1.4.1128") > 0 ){
						//增加月票充值
						topUpTaskService.addUserTicket(topUp);
						
						// Integral points are requested with the paid money truncated to int, so
						// 9.9 counts as 9, and with a JSON payload naming this top-up.
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("topupId", topUp.getId());
						//增加充值积分
						userIntegralService.addUserIntegralQuest(topUp.getUserId(), EnumIntegralType.RECHARGE,
								(int)money,jsonObject.toString(), EnumSiteType.ANDROID, 
								EnumUserTaskType.INTEGRAL, new Date());
					}
				} 
				if (topUp.getOperatorId() == 2 || topUp.getOperatorId() == 12 || topUp.getOperatorId() == 5) { //微信
					topUpTaskService.addUserWeiXinTicket(topUp);
					topUpTaskService.addUserWeiXinTicketActivity(topUp);
					//双十一活动
					topUpTaskService.doubleElevenForWap(topUp, EnumSiteType.WEIXIN,EnumPackCardType.DOUBLE_ELEVEN);
				} 
				if(topUp.getOperatorId() == 15 || topUp.getOperatorId() == 14 || topUp.getOperatorId() == 7 || topUp.getOperatorId() == 10) { //wap充值
					topUpTaskService.addUserWapTicket(topUp);
					topUpTaskService.addUserWeiXinTicketActivity(topUp);
					//双十一活动
					topUpTaskService.doubleElevenForWap(topUp, EnumSiteType.WAP,EnumPackCardType.DOUBLE_ELEVEN);
				}
				//向微读契约注册
				weiDuTopUpService.add(topUp);
				
                LogUtils.addLog("=========into qq notify if2 updateTopUplog topUp.getOperatorNo():" + topUp.getOperatorNo() + ",topUp.getOperatorNo().equals(0):" + topUp.getOperatorNo().equals("0") + "topUp.getOperatorId():" + topUp.getOperatorId()  + "============");
				// The success message reports realBi as formatted by WingsStrUtil.getRealMoney. It
				// is sent only for operatorNo "0" rows of the first operator group.
				if (topUp.getOperatorNo() != null && topUp.getOperatorNo().equals("0") && (topUp.getOperatorId() == 3 || topUp.getOperatorId() == 6 || topUp.getOperatorId() == 9 || topUp.getOperatorId() == 13 || topUp.getOperatorId() == 16)) {
					//过生日
					topUpTaskService.anniversary(topUp);
					//双十一活动是否领券
					topUpTaskService.doubleEleven(topUp);
                    LogUtils.addLog("=========into qq notify if2 updateTopUplog sendMsgForSuccessfulChongzhi pre============");
					// 发送充值短信
					sendMsgService.sendMsgForSuccessfulChongzhi(topUp.getUserId(), WingsStrUtil.getRealMoney(topUp.getRealBi()));
				}
				return true;
			} else {
				// A mismatched amount sends the failure message and returns false. The order
				// number, realBi and finishTime are left untouched, so a later correct callback
				// can still pass the guard.
				sendMsgService.sendMsgForFailedChongzhi(topUp.getUserId());
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Variant of updateTopUplog that calls addUserTicketShelf instead of addUserTicket. It has no
	 * WeiXin or wap ticket branches and sends no failure message on an amount mismatch. The
	 * credit, finishTime, total refresh, integral and message rules are otherwise the same.
	 */
	@Override
	public boolean updateTopUplogShelf(long topUpId, double money, String orderNo, String detail, Date dealTime, int type,int channelOrderId,byte orderType) {
		TopUp topUp = getTopUp(topUpId);
		// Same uncredited-row guard as the other update methods, so a replayed confirmation
		// returns false.
		if (topUp != null && (!StringUtil.strNotNull(topUp.getOrderNO()) || topUp.getRealBi() <= 0)) {
			topUp.setRealMoney(money);
			if (topUp.getMoney() == money) {
				topUp.setRealBi(topUp.getIdealMoney());
				topUp.setOrderNO(orderNo);
				topUp.setDetail(detail);
				topUp.setUpdateTime(dealTime);
				topUp.setType(type);
				updateObject(topUp);
				//收入
				boolean suc = newMoneyService.addUPayment(topUp.getUserId(), topUpId, topUp.getRealBi(), EnumQueneType.TOPUP, true);
				if (suc) {
					topUp.setFinishTime(new Date());
					updateObject(topUp);
				}
				// 刷新充值总额
				attributeService.setAttribute(topUp.getUserId(), EnumObjectType.PEOPLE, EnumAttributeType.BOOK_VOTE_TYPE_YANGQING, getTotalTopupByDB(topUp.getUserId()), null);
				if (topUp.getOperatorId() == 3 || topUp.getOperatorId() == 6 || topUp.getOperatorId() == 9 || topUp.getOperatorId() == 13 || topUp.getOperatorId() == 16) {
					String description = topUp.getDescription();
					// Only the first operator group whose description is lexicographically above
					// "1.1.4.1128" gets the shelf ticket and the integral points, which use the
					// money truncated to int.
					if(null != description && !"".equals(description) && description.compareTo("1.1.4.1128") > 0 ){
						//增加月票充值
						topUpTaskService.addUserTicketShelf(topUp);
						
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("topupId", topUp.getId());
						//增加充值积分
						userIntegralService.addUserIntegralQuest(topUp.getUserId(), EnumIntegralType.RECHARGE,
								(int)money,jsonObject.toString(), EnumSiteType.ANDROID, 
								EnumUserTaskType.INTEGRAL, new Date());
					}
				} 
				//向微读契约注册
				weiDuTopUpService.add(topUp);
				
                LogUtils.addLog("=========into qq notify if2 updateTopUplog topUp.getOperatorNo():" + topUp.getOperatorNo() + ",topUp.getOperatorNo().equals(0):" + topUp.getOperatorNo().equals("0") + "topUp.getOperatorId():" + topUp.getOperatorId()  + "============");
				if (topUp.getOperatorNo() != null && topUp.getOperatorNo().equals("0") && (topUp.getOperatorId() == 3 || topUp.getOperatorId() == 6 || topUp.getOperatorId() == 9 || topUp.getOperatorId() == 13 || topUp.getOperatorId() == 16)) {
					//过生日
					topUpTaskService.anniversary(topUp);
					//双十一活动是否领券
					topUpTaskService.doubleEleven(topUp);
                    LogUtils.addLog("=========into qq notifyShelf if2 updateTopUplog sendMsgForSuccessfulChongzhi pre============");
					// 发送充值短信
					sendMsgService.sendMsgForSuccessfulChongzhi(topUp.getUserId(), WingsStrUtil.getRealMoney(topUp.getRealBi()));
				} else {
				    LogUtils.addLog("=========not into qq notifyShelf if2 updateTopUplog sendMsgForSuccessfulChongzhi pre============");
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * 更改topuplog 中的订单号
	 * @param topUpId
	 * @param orderNo
	 * @return
	 */
	@Override
	public boolean updateTopUplog(long topUpId,String orderNo) {
		// Only replaces the order number. It does not credit coins and does not change realBi or
		// the dates, and returns false when the row does not exist.
		TopUp topUp = getTopUp(topUpId);
		if(topUp == null)
			return false;
		topUp.setOrderNO(orderNo);
		updateObject(topUp);
		return true;
	}

	/**
	 * Lists confirmed top-ups (updateTime after the epoch), leaving out the motie operator. A
	 * userId or operatorId <= 0 turns that filter off.
	 */
	@Override
	public ResultFilter<TopUp> listTopUp(int userId, int operatorId, Date beginDate, Date endDate, int pageNo, int pageSize) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (userId > 0) {
			propertyMap.put("userId", userId);
		}
		if (operatorId > 0) {
			propertyMap.put("operatorId", operatorId);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("updateTime", new Date(0), CompareType.Gt));
		Operator motieOperator = operatorService.getMotieOperator();
		// When getMotieOperator returns null, operator id 7 is excluded instead.
		expressions.add(new CompareExpression("operatorId", motieOperator == null ? 7 : motieOperator.getId(), CompareType.NotEqual));
		if (beginDate != null) {
			expressions.add(new CompareExpression("updateTime", beginDate, CompareType.Ge));
		}
		// endDate is inclusive to the day: one day is added and a strict < is used, so an endDate
		// at midnight covers that whole day. With no endDate, the calendar stays at the current
		// time and the upper bound becomes now.
		Calendar c = Calendar.getInstance();
		if (endDate != null) {
			c.setTime(endDate);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		expressions.add(new CompareExpression("updateTime", c.getTime(), CompareType.Lt));
		return getObjects(TopUp.class, expressions, pageSize, pageNo, false, "updateTime");
	}

	/**
	 * Order search on createTime, with no updateTime filter, so unpaid rows are included. orderNo
	 * > 0 matches the TopUp id, and a non-empty orderNew matches the channel order number. Unlike
	 * listTopUp, getMotieOperator is used without a null fallback.
	 */
	@Override
	public ResultFilter<TopUp> listOrder(int userId, long orderNo, String orderNew, Date beginDate, Date endDate, int pageNo, int pageSize) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (userId > 0) {
			propertyMap.put("userId", userId);
		}
		if (orderNo > 0) {
			propertyMap.put("id", orderNo);
		}
		if (StringUtil.strNotNull(orderNew)) {
			propertyMap.put("orderNO", orderNew);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("operatorId", operatorService.getMotieOperator().getId(), CompareType.NotEqual));
		if (beginDate != null) {
			expressions.add(new CompareExpression("createTime", beginDate, CompareType.Ge));
		}
		// With an endDate, one day is added and < is used, so the whole end day is covered.
		// Without one there is no upper bound.
		if (endDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DAY_OF_MONTH, 1);
			expressions.add(new CompareExpression("createTime", c.getTime(), CompareType.Lt));
		}
		return getObjects(TopUp.class, expressions, pageSize, pageNo, false, "createTime");
	}

	/**
	 * Counts a user's top-ups per operator bank name for one operator type, between two updateTime
	 * values inclusive at both ends. Returns null rather than an empty list when the user id, type
	 * or either date is missing.
	 */
	@Override
	public List<Object[]> listTopUp(int userId, EnumOperatorType type, Date beginDate, Date endDate, int pageNo, int pageSize) {
		if (userId <= 0 || type == null || beginDate == null || endDate == null) {
			return null;
		}
		String hql = "SELECT o.bankName,count(t.id) FROM TopUp t, Operator o where t.userId=? and t.operatorId=o.id and o.type=? and t.updateTime>=? and t.updateTime<=? group by o.bankName having count(t.id)>0";
		return getHibernateGenericDao().findBy(hql, pageNo, pageSize, userId, type.getValue(), beginDate, endDate);
	}

	/**
	 * Sums realMoney of confirmed top-ups, optionally by user, operator and date range. Each
	 * optional clause appends its value to olist in the same order as its placeholder, so the two
	 * must stay in step.
	 */
	@Override
	public Double getTotalTopUp(int userId, int operatorId, Date beginDate, Date endDate) {
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT sum(realMoney) FROM TopUp where updateTime > ? and operatorId !=?";
		olist.add(new Date(0));
		Operator motieOperator = operatorService.getMotieOperator();
		olist.add(motieOperator == null ? 7 : motieOperator.getId());
		if (userId > 0) {
			hql += " AND userId=?";
			olist.add(userId);
		}
		if (operatorId > 0) {
			hql += " AND operatorId=?";
			olist.add(operatorId);
		}
		if (beginDate != null) {
			hql += " AND updateTime >= ?";
			olist.add(beginDate);
		}
		// endDate is extended by one day with a strict <, which makes it inclusive to the day.
		// With no endDate, no upper clause is added.
		Calendar c = Calendar.getInstance();
		if (endDate != null) {
			c.setTime(endDate);
			c.add(Calendar.DAY_OF_MONTH, 1);
			hql += " AND updateTime < ?";
			olist.add(c.getTime());
		}
		List<Double> list = getHibernateGenericDao().findBy(hql, olist.toArray());
		if (list != null && list.size() > 0 && list.get(0) != null) {
			return list.get(0);
		}
		// sum() returns null when no row matches, and that case comes back as 0.0.
		return (double) 0;
	}

	/**
	 * Reads the cached total coin top-up from the user attribute. The value is only as fresh as
	 * the last getTotalTopupByDB refresh or batTotalTopup run.
	 */
	@Override
	public int getTotalTopUpMTB(int userId) {
		return attributeService.getAttributeIntValue(userId, EnumObjectType.PEOPLE, EnumAttributeType.BOOK_VOTE_TYPE_YANGQING);
	}

	/**
	 * Recomputes a user's total credited coins as the sum of realBi over confirmed top-ups,
	 * leaving out the motie operator. Refund rows carry negative realBi, so a cancellation lowers
	 * the total. Returns 0 when the user has no rows.
	 */
	private int getTotalTopupByDB(int userId) {
		String hql = "SELECT sum(realBi) FROM TopUp where userId=? and updateTime > ? and operatorId !=?";
		List<Long> list = getHibernateGenericDao().findBy(hql, userId, new Date(0), operatorService.getMotieOperator().getId());
		if (list != null && list.size() > 0 && list.get(0) != null) {
			return list.get(0).intValue();
		}
		return 0;
	}

	/**
	 * Finds the operator of the user's most recent confirmed top-up, ordered by createTime, for
	 * the given site type. Only operators with status 0 and a type other than IXLETOR count.
	 * Returns null when there is none or siteType is null.
	 */
	@Override
	public Operator getLastOperatorByUser(int userId, EnumOperatorSiteType siteType) {
		if (siteType == null) {
			return null;
		}
		String hql = "SELECT o FROM TopUp t, Operator o WHERE t.userId=? AND t.updateTime is not null AND t.updateTime>? AND t.operatorId=o.id AND o.siteType=?  AND o.status=? AND o.type != ? ORDER BY t.createTime desc";
		List<Operator> list = getHibernateGenericDao().findBy(hql, 1, 1, userId, new Date(0), siteType.getValue(), (byte) 0, EnumOperatorType.IXLETOR.getValue());
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	// 批量补单数据：订单id, 流水号, 金额
	private String[][] orderList = { { "1000000067336", "201206221215173931266B5917F0000016C15CB916EC7A225", "10" }, { "1000000067280", "20120622112029369123489B97F0000016C15CB916EC7A086", "5" },
			{ "1000000067515", "2012062218271322613BB38CA7F000001203D4D8B6EC3BBEE", "5" }, { "1000000067113", "201206220013196680FD1BBB47F0000016C15CB916EC79C3C", "5" },
			{ "1000000067293", "201206221155387951254B9AB7F0000016C15CB916EC7A16B", "5" }, { "1000000067107", "201206220007464340FCCA6027F0000016C15CB916EC79C1F", "5" },
			{ "1000000067173", "2012062204395028310C5BB0B7F0000016C15CB916EC79CE3", "5" }, { "1000000067198", "20120622080119146117E312A7F0000016C15CB916EC79D6F", "5" },
			{ "1000000067200", "20120622080439655118140677F0000016C15CB916EC79D76", "5" }, { "1000000067530", "2012062219005759113DA1C777F0000016C15CB916EC7ABA3", "5" },
			{ "1000000067259", "20120622102433401120154797F000001203D4D8B6EC3B4DF", "5" }, { "1000000067425", "201206221522117301311D3927F000001203D4D8B6EC3B9BD", "5" },
			{ "1000000067376", "2012062214272822712DFB9637F0000016C15CB916EC7A574", "5" }, { "1000000067617", "20120622214332623146EF60F7F0000016C15CB916EC7AEC2", "5" },
			{ "1000000067435", "201206221557066051331CAAD7F000001203D4D8B6EC3BA53", "5" }, { "1000000067237", "2012062209303066511CFD9897F000001203D4D8B6EC3B40E", "5" },

			{ "1000000068032", "20120623163923744187EDD607F000001203D4D8B6EC3C5CD", "30" }, { "1000000068020", "20120623161815404186B82EC7F0000016C15CB916EC7BA1E", "30" },
			{ "1000000068178", "2012062321053821919729DAB7F0000016C15CB916EC7BED5", "30" }, { "1000000067945", "2012062313050626917BAACDD7F0000016C15CB916EC7B6A4", "30" },

			{ "1000000067801", "20120623024141367157FEBF77F0000016C15CB916EC7B0EB", "10" }, { "1000000068239", "2012062322235951119BA5A177F0000016C15CB916EC7C032", "10" },
			{ "1000000067956", "2012062313214868517C9F88D7F0000016C15CB916EC7B6F3", "10" },
			{ "1000000068157", "20120623203711284195891F47F0000016C15CB916EC7BE02", "5" }, { "1000000068225", "2012062322121322119AF93257F0000016C15CB916EC7C00F", "5" },
			{ "1000000068039", "2012062316441053718833DA97F000001203D4D8B6EC3C5E3", "5" }, { "1000000068125", "201206231957114691933F3AD7F000001203D4D8B6EC3C73C", "5" },
			{ "1000000067793", "20120623020618823155F88C77F0000016C15CB916EC7B0CC", "5" }, { "1000000067835", "2012062307474803916982CC77F000001203D4D8B6EC3BFED", "5" },
			{ "1000000068180", "201206232105531511972D7FF7F0000016C15CB916EC7BED6", "5" }, { "1000000068136", "201206232014519961944225C7F000001203D4D8B6EC3C750", "5" },
			{ "1000000068189", "201206232108034791974D5177F000001203D4D8B6EC3C7E4", "5" }, { "1000000067954", "2012062313193098317C7DEA77F0000016C15CB916EC7B6EB", "5" },
			{ "1000000067983", "20120623144737390181888AE7F000001203D4D8B6EC3C475", "5" }, { "1000000068026", "20120623161927071186C9ADF7F0000016C15CB916EC7BA23", "5" },
			{ "1000000068043", "201206231651227181889D5DE7F0000016C15CB916EC7BA7B", "5" }, { "1000000068194", "20120623212007967197FE31F7F0000016C15CB916EC7BF26", "5" },

			{ "1000000068463", "201206241227350471CBEAF077F000001203D4D8B6EC3CCEC", "30" }, { "1000000068778", "201206242224407681EE157407F0000016C15CB916EC7D1C7", "30" },

			{ "1000000068790", "201206242233065061EE90ECB7F000001203D4D8B6EC3D4E6", "10" }, { "1000000068480", "201206241301177361CDD8C287F000001203D4D8B6EC3CD1D", "10" }, { "1000000068833", "201206242350293971F2FE7157F0000016C15CB916EC7D292", "10" }, { "1000000068656", "201206241822420761E03CD9C7F000001203D4D8B6EC3D1CF", "10" }, { "1000000068632", "201206241744002721DE060107F0000016C15CB916EC7CD8B", "10" },

			{ "1000000068792", "201206242244151201EF342907F0000016C15CB916EC7D217", "5" }, { "1000000068824", "201206242340396831F26E7837F0000016C15CB916EC7D284", "5" }, { "1000000068354", "201206240347069871AE22E6B7F000001203D4D8B6EC3CA18", "5" }, { "1000000068804", "201206242300234261F0209027F0000016C15CB916EC7D22E", "5" }, { "1000000068343", "201206240143446001A713AD87F000001203D4D8B6EC3CA09", "5" }, { "1000000068448", "201206241147355781C9A121A7F000001203D4D8B6EC3CC7A", "5" }, { "1000000068490", "201206241325392611CF3D93D7F0000016C15CB916EC7C75B", "5" }, { "1000000068621", "201206241723279811DCD926D7F000001203D4D8B6EC3D160", "5" }, { "1000000068503", "201206241353403451D0D7FF97F000001203D4D8B6EC3CDE3", "5" }, { "1000000068505", "201206241402050751D1533937F0000016C15CB916EC7C8F3", "5" }, { "1000000068484", "201206241306030151CE1E6877F000001203D4D8B6EC3CD26", "5" }, { "1000000068512", "201206241412476031D1F01737F0000016C15CB916EC7C912", "5" }, { "1000000068509", "201206241405418951D1882877F000001203D4D8B6EC3CE39", "5" }, { "1000000068500", "201206241347592661D084BA27F000001203D4D8B6EC3CDDA", "5" }, { "1000000068620", "201206241727581911DD1B1EF7F0000016C15CB916EC7CD45", "5" }, { "1000000068575", "201206241534030031D6965FB7F0000016C15CB916EC7CB0E", "5" }, { "1000000068426", "201206241103457151C71F1337F0000016C15CB916EC7C49D", "5" }, { "1000000068396", "201206241003584111C3B344B7F000001203D4D8B6EC3CB63", "5" },

			{ "1000000068846", "201206250001431751F3A2F077F0000016C15CB916EC7D2A8", "10" }, { "1000000068894", "2012062507554962120EC3DF57F0000016C15CB916EC7D46C", "5" }, { "1000000068849", "201206250003078251F3B79B17F000001203D4D8B6EC3D570", "5" } };

	/**
	 * Replays the fixed orderList through updateTopUplog with type 3. Each row's deal time is
	 * parsed from the first 14 characters of its serial number, so those characters must follow
	 * yyyyMMddHHmmss. A failed update or a parse error is logged and the loop goes on to the next
	 * row. The method always returns true.
	 */
	@Override
	public boolean batOrder() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		long orderId;
		String tid;
		double money;
		double total = 0;
		for (String[] order : orderList) {
			orderId = Long.parseLong(order[0]);
			tid = order[1];
			// The amount column must be a whole number, because Integer.valueOf rejects decimals.
			money = Integer.valueOf(order[2]);
			total += money;
			try {
				boolean suc = updateTopUplog(orderId, money, tid, "", sdf.parse(tid.substring(0, 14)), 3,0,(byte)0);
				if (!suc) {
					LOGGER.error("failed : " + orderId);
				}
			} catch (ParseException e) {
				LOGGER.error("orderId=" + orderId, e);
			}
		}
		return true;
	}

	/**
	 * Retries crediting every confirmed top-up whose finishTime is still the epoch, 20 rows at a
	 * time. A credited row gets finishTime set and its user's total refreshed, which drops it out
	 * of the query.
	 */
	@Override
	public void batUnFinishedToRedis() {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("finishTime", new Date(0));
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("updateTime", new Date(0), CompareType.Gt));
		boolean suc;
		int pageNo = 1;
		boolean progressed;
		// The page number only advances when a whole page made no progress. Once credited rows
		// drop out, rows from later pages move forward into the current page, so staying on it
		// avoids skipping them. The loop ends when a page comes back empty.
		while (true) {
			ResultFilter<TopUp> trf = getObjects(TopUp.class, expressions, 20, pageNo);
			if (trf.getItems() == null || trf.getItems().size() == 0) {
				break;
			}
			progressed = false;
			for (TopUp topUp : trf.getItems()) {
				suc = newMoneyService.addUPayment(topUp.getUserId(), topUp.getId(), topUp.getRealBi(), EnumQueneType.TOPUP, true);
				if (suc && (topUp.getFinishTime() == null || topUp.getFinishTime().getTime() == 0)) {
					topUp.setFinishTime(new Date());
					updateObject(topUp);
					// 刷新充值总额
					attributeService.setAttribute(topUp.getUserId(), EnumObjectType.PEOPLE, EnumAttributeType.BOOK_VOTE_TYPE_YANGQING, getTotalTopupByDB(topUp.getUserId()), null);
					progressed = true;
				}
			}
			if (!progressed) {
				pageNo++;
			}
		}
	}

	/**
	 * Stamps finishTime and refreshes the user's total for TOPUP queue entries. Every other queue
	 * type is ignored.
	 */
	@Override
	public void setFinishTime(int userId, long objectIt, EnumQueneType type) {
		if (type != EnumQueneType.TOPUP) {
			return;
		}
		TopUp topUp = getTopUp(objectIt);
		if (topUp != null && (topUp.getFinishTime() != null || topUp.getFinishTime().getTime() == 0)) {
			topUp.setFinishTime(new Date());
			updateObject(topUp);
			// 刷新充值总额
			attributeService.setAttribute(topUp.getUserId(), EnumObjectType.PEOPLE, EnumAttributeType.BOOK_VOTE_TYPE_YANGQING, getTotalTopupByDB(topUp.getUserId()), null);
		}
	}

	// =======================撤销充值开始==========================

	@Override
	public boolean cancleTopUp(long topupId, int editorId, String remark) throws LegionException {
		// Only a top-up that was both confirmed and credited (updateTime and finishTime after the
		// epoch) can be cancelled.
		TopUp topUp = getTopUp(topupId);
		if (topUp == null || topUp.getUpdateTime() == null || topUp.getUpdateTime().getTime() == 0 || topUp.getFinishTime() == null || topUp.getFinishTime().getTime() == 0) {
			return false;
		}
		// The cancel record uses the original top-up id as its key, so an order with an existing
		// cancel record returns false instead of being refunded twice.
		TopUpCancle cancle = getTopUpCancle(topupId);
		if (cancle != null) {
			return false;
		}

		Session session = null;
		Transaction tx = null;
		try {
			// A separate session and transaction make sure the refund row and the cancel record
			// are committed together or not at all.
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			// The refund mirrors the original with negated money and coins, for example 10.0 and
			// 1000 become -10.0 and -1000. It is marked confirmed through updateTime, so sums over
			// realBi and realMoney net the original out. finishTime stays at the epoch.
			TopUp refund = getTopUp(topUp.getUserId(), topUp.getOperatorId(), -topUp.getRealMoney(), -topUp.getRealBi());
			refund.setRealMoney(-topUp.getRealMoney());
			refund.setRealBi(-topUp.getRealBi());
			refund.setUpdateTime(new Date());
			refund.setType(3);
			refund.setDescription(remark);
			session.save(refund);
			// Hibernate's save assigns the refund's id, and that id is stored in the cancel record
			// here.
			TopUpCancle tuc = addTopUpCancle(topupId, refund.getId(), editorId);
			session.save(tuc);
			tx.commit();
			session.close();
		} catch (Exception e) {
			// Any failure rolls back both inserts and is rethrown as a LegionException.
			if (tx != null)
				tx.rollback();
			throw new LegionException(null, e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
		return true;
	}

	/**
	 * Builds the cancel link. Its id is the original top-up id, which is what getTopUpCancle looks
	 * up.
	 */
	private TopUpCancle addTopUpCancle(long topupId, long refundId, int editorId) {
		TopUpCancle tuc = new TopUpCancle();
		tuc.setId(topupId);
		tuc.setRefundId(refundId);
		tuc.setEditorId(editorId);
		tuc.setCreateTime(new Date());
		return tuc;
	}

	@Override
	public TopUpCancle getTopUpCancle(long topupId) {
		return getObject(TopUpCancle.class, topupId);
	}

	/**
	 * Rebuilds the cached total-coins attribute for every user from one grouped sum of realBi over
	 * confirmed top-ups, leaving out the motie operator. Users with no qualifying rows are not
	 * touched.
	 */
	@Override
	public boolean batTotalTopup() {
		String hql = "SELECT userId, sum(realBi) FROM TopUp where updateTime > ? and operatorId !=? group by userId";
		List<Object[]> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, new Date(0), operatorService.getMotieOperator().getId());
		int userId = 0, mtb = 0;
		for (Object[] obj : list) {
			// Both values go through their string form and StringUtil.str2Int, so the Long sum is
			// turned into an int.
			userId = StringUtil.str2Int("" + obj[0]);
			mtb = StringUtil.str2Int("" + obj[1]);
			attributeService.setAttribute(userId, EnumObjectType.PEOPLE, EnumAttributeType.BOOK_VOTE_TYPE_YANGQING, mtb, null);
		}
		return true;
	}

	/**
	 * 获取TopUp数组
	 * 
	 * @param cooperatorId
	 *            供货运营商类型
	 * @param beginDate
	 *            起始时间
	 * @param endDate
	 *            结束时间
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            显示个数
	 * @return
	 */
	@Override
	public List<TopUp> listTopUp(int cooperatorId, Date beginDate, Date endDate, int pageNo, int pageSize) {
		// Lists top-ups whose createTime lies in [beginDate, endDate), for operators with status 0
		// and the given cooperatorId, newest first. The dates are formatted with DateUtil.getDate
		// and placed into the query text, and every matching row is returned in one page.
		String hql = "SELECT t FROM TopUp t, Operator o WHERE t.operatorId = o.id AND t.updateTime > '1970-10-01 08:00:00' AND t.createTime >= '";
		hql += DateUtil.getDate(beginDate);
		hql += "' AND t.createTime < '";
		hql += DateUtil.getDate(endDate);
		hql += "' AND o.status = 0";
		hql += " AND o.cooperatorId = " + cooperatorId;
		hql += " ORDER BY t.createTime DESC";
		List<TopUp> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE);
		return list;
	}

	/**
	 * 修改充值金额
	 * 
	 * @param orderId
	 * @param money
	 */
	@Override
	public void updateTopUpMoney(long orderId, double money) {
		// Changes the requested money and recomputes idealMoney through getMTB with the row's
		// operator ratio. The row must exist, because it is used without a null check.
		TopUp topUp = getTopUp(orderId);
		topUp.setMoney(money);
		int mtb = getMTB(money, topUp.getOperatorId());
		topUp.setIdealMoney(mtb);

		String strOrderId = orderId + "";

		// For one hard-coded order id, idealMoney, realBi and realMoney are overwritten with fixed
		// values after the recomputation.
		if (strOrderId.equals("1000002910278")) {
			topUp.setIdealMoney(1);
			topUp.setRealBi(1);
			topUp.setRealMoney(0.01);
		}

		updateObject(topUp);
	}

	/**
	 * 获取TopUp数组
	 * 
	 * @param userId
	 *            用户id
	 * @param type
	 *            运营商类型
	 * @param beginDate
	 *            起始时间
	 * @param endDate
	 *            结束时间
	 * @return
	 */
	@Override
	public List<TopUp> listTopUp(int userId, EnumOperatorType type, Date beginDate, Date endDate, int moneyJiexian, int pageNo, int pageSize) {
		// Lists top-ups through operators with status 0 and an updateTime after the given literal.
		// User, createTime range, cooperator type and a minimum realMoney are optional, and a zero
		// or null value leaves that clause out. Values are placed directly into the query text,
		// and the finished query is logged at error level.
		String hql = "SELECT t FROM TopUp t, Operator o WHERE t.operatorId = o.id AND t.updateTime > '1970-01-01 08:00:00' AND o.status = 0";
		if (userId != 0) {
			hql += " AND t.userId = " + userId;
		}
		if (beginDate != null) {
			hql += " AND t.createTime >= '" + DateUtil.getDate(beginDate) + "'";
		}
		if (endDate != null) {
			hql += " AND t.createTime < '" + DateUtil.getDate(endDate) + "'";
		}
		if (type != null) {
			hql += " AND o.cooperatorId = " + type.getValue();
		}
		// 充值金额下限
		if (moneyJiexian != 0) {
			hql += " AND t.realMoney >= " + moneyJiexian;
		}

		hql += " ORDER BY t.createTime DESC";
		LOGGER.error(hql);
		List<TopUp> list = getHibernateGenericDao().findBy(hql, pageNo, pageSize);
		return list;
	}
	
	/**
	 * Lists successful top-ups by createTime. A row counts as successful when it has a non-empty
	 * order number, is not a book-pack row (operatorNo "1") and has an updateTime after the parsed
	 * literal. The motie operator is excluded, and endDate is inclusive through the same
	 * add-one-day rule as listOrder.
	 */
	@Override
	public ResultFilter<TopUp> listSuccessTopUp(int userId, Date beginDate, Date endDate, int pageNo, int pageSize) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (userId > 0) {
			propertyMap.put("userId", userId);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("operatorId", operatorService
				.getMotieOperator().getId(), CompareType.NotEqual));
		if (beginDate != null) {
			expressions.add(new CompareExpression("createTime", beginDate,
					CompareType.Ge));
		}
		if (endDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DAY_OF_MONTH, 1);
			expressions.add(new CompareExpression("createTime", c.getTime(),
					CompareType.Lt));
		}
		expressions.add(new CompareExpression("orderNO", "",
				CompareType.NotEqual));
		expressions.add(new CompareExpression("operatorNo", "1",
				CompareType.NotEqual));
		expressions.add(new CompareExpression("updateTime", DateUtil.parse("1970-01-01 08:00:00"),
				CompareType.Gt));
		return getObjects(TopUp.class, expressions, pageSize, pageNo, false,
				"createTime");
	}
	
	@Override
	public int getUserTopUps(int userId) {
		// Counts the user's credited normal top-ups: realBi > 0 and operatorNo 0. Book-pack rows
		// and pending rows are not counted.
		String hql = "SELECT count(userId) FROM TopUp where userId=? and realBi > 0 and operatorNo =0";
		List<Integer> list = getHibernateGenericDao().findBy(hql.toString(), 1, Integer.MAX_VALUE, userId);
		if (list.size() > 0) {
			return Integer.parseInt(list.get(0) + "");
		}
		return 0;
	}
	
	/**
	 * Returns the existing follow record for this top-up when there is one, so repeated calls
	 * create no duplicates. Otherwise it stores a new record keyed by the top-up id.
	 */
	@Override
	public TopUpFollow addTopupFollow(TopUp top,int payType){
		if(null == top)
			return null;
		
		TopUpFollow tf = getObject(TopUpFollow.class, top.getId());
		if(null != tf){
			return tf;
		}
		tf = new TopUpFollow();
		tf.setCreateTime(new Date());
		tf.setOperatorId(top.getOperatorId());
		tf.setPayType(payType);
		// The follow record copies the requested amounts, idealMoney and money, not the confirmed
		// realBi and realMoney.
		tf.setRealBi(top.getIdealMoney());
		tf.setRealMoney(top.getMoney());
		tf.setTopupId(top.getId());
		tf.setUserId(top.getUserId());
		
		addObject(tf);
		return tf;
		
	}
	
	/**
	 * 统计满足条件的成功充值次数
	 */
	@Override
	public int getUserTopUpsActivity(Integer userId,String startTime,String endTime,Double money) {
		// Counts credited normal top-ups with native SQL on the wings_money_topup table. Each
		// non-null filter is appended as-is, so startTime and endTime must already be valid SQL
		// values for finish_time.
		String sql = "select count(1) from wings_money_topup where real_bi > 0 and operator_no = 0 ";
		if(userId != null){
			sql += " and user_id = "+userId;
		}
		if(startTime != null){
			sql += " and finish_time >="+startTime;
		}
		if(endTime != null){
			sql += " and finish_time < "+endTime;
		}
		if(money != null){
			sql += " and money = "+money;
		}
		Object  o = queryUniqueResultBySQL(sql);
		// A missing result counts as 0. A non-null result is cast to Integer, so the driver must
		// return that type for count(1).
		return o == null?0:(Integer)o;
	}
	
	/**
	 * 获取wap渠道的充值记录
	 * @return
	 */
	@Override
	public List<TopUp> getTopUpsManul() {
		// Returns top-ups of operators 15, 14, 7 and 10 (the wap group in the update methods)
		// updated at or after a fixed literal time. Returns null rather than an empty list when
		// none match.
		StringBuilder hql = new StringBuilder();
		hql.append("FROM TopUp WHERE operatorId in (15,14,7,10) and updateTime >='2017-08-28 00:00:00'");
		List<TopUp> topUpList = getHibernateGenericDao().findBy(hql.toString(), 1, Integer.MAX_VALUE);
		if (topUpList != null && !topUpList.isEmpty())
			return topUpList;
		return null;
	}

	/**
	 * Copies the spread-channel cookies into memcached for 300 seconds, keyed by the top-up id.
	 * Nothing is stored when the channel order id is not positive, and any error is logged and
	 * swallowed so the payment flow goes on.
	 */
	@Override
	public void setSpreadOrder(long topupId, HttpServletRequest request) {
		try {
			byte orderType = WeiDuConstats.getOrderCookie(request);
			int channelOrderId = WeiDuConstats.getWeiDuCookie(request);
			LOGGER.info("orderType=>{},channelOrderId=>{}",orderType,channelOrderId);
			if(channelOrderId > 0){
				spyMemcachedService.set("ixletor:spread:order:type:"+topupId, 300,orderType);
				spyMemcachedService.set("ixletor:spread:order:id:"+topupId, 300,channelOrderId);
			}
		} catch (Exception e) {
			LOGGER.error("",e);
		}
	}

	@Override
	public void setUserChannel(HttpServletRequest request) {
		// Anonymous requests are ignored, because the cache key is built from the user id.
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		Map map = null;
		if(null == userVO){
			return;
		}
		String key = "USER_CHANNEL_TYPE_RECORD_"+userVO.getId();
		// The first recorded channel wins. Once a map is cached for the user, later requests do
		// not overwrite it until it expires.
		map = (Map) spyMemcachedService.get(key);
		if(null != map){
			return;
		}
		try {
			map = new HashMap();
			byte orderType = WeiDuConstats.getOrderCookie(request);
			int channelOrderId = WeiDuConstats.getWeiDuCookie(request);
			LOGGER.info("setUserChannel===orderType=>{},channelOrderId=>{}",orderType,channelOrderId);
			// The map is only cached when a positive channel order id is present, so a request
			// without one leaves the key empty and a later request can still record the channel.
			if(channelOrderId > 0){
				map.put("orderType", orderType);
				map.put("orderId", channelOrderId);
				// The expiry is 1,296,000 seconds, which is 15 days.
				spyMemcachedService.set(key, 1296000,map);
			}
		} catch (Exception e) {
			LOGGER.error("",e);
		}
	
	}

}
