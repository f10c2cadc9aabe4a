/*
 * Grants recharge rewards after a top-up: reading-ticket rows (MotieTicketV2), book-pack
 * experience cards and book packs. addTopUpTask queues a TopUpTask copied from a TopUp, and
 * runTask drains that queue, pricing each iOS grant from shelf-configured tiers and deleting the
 * task in the same Hibernate transaction that saves its ticket. The Android, WAP and WeiXin entry
 * points each open their own session, require an order number plus update and finish times, and
 * pick a tier by amount. Campaign methods ask isDuring whether a shelf's time window covers now,
 * and several keep memcached keys per user and amount to skip repeat grants.
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.service.impl.UserThirdpartService;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.bookpack.service.BookPackCardService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.enums.EnumMotieTicketStatus;
import com.ixletor.legion.enums.EnumMotieTicketType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.activity.EnumPackCardType;
import com.ixletor.legion.enums.activity.EnumRedPacketType;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.entity.TopUpTask;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.money.service.ITopUpTaskService;
import com.ixletor.legion.money.web.vo.TicketAmountVO;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos.ShelfProto.Shelf;
import com.ixletor.legion.utils.ShelfProtos.ShelfProto.ShelfObject;
import com.ixletor.legion.weidulm.service.WeiDuTopUpService;
import com.ixletor.legion.writing.review.service.IMessageService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TopUpTaskService extends BaseService implements ITopUpTaskService {

	private static final Logger LOGGER = LoggerFactory.getLogger(TopUpTaskService.class);
	@Resource private ITopUpService topUpService;
	@Resource private ISpyMemcachedService spyMemcachedService;
	@Resource private IMessageService messageService;
	@Resource private IShelfService shelfService;
	@Resource private BookPackCardService cardService;
	@Resource private IUserService userService;
	@Resource private ITicketService ticketService;
	@Resource private UserThirdpartService userThirdpartService;
	@Resource private IAttributeService attributeService;
	@Resource private WeiDuTopUpService weiDuTopUpService;
	@Resource private UserBookpackService userBookpackService;

	/**
	 * Copies every listed field of the top-up, its id included, so the task and its top-up share
	 * one key; runTask later reloads the top-up with this id and checks that the ids match. A null
	 * top-up returns null and stores nothing. The task is saved through the inherited addObject,
	 * not through a session opened here.
	 */
	@Override
	public TopUpTask addTopUpTask(TopUp topUp) {
		if (topUp == null) {
			return null;
		}
		TopUpTask topUpTask = new TopUpTask();
		topUpTask.setId(topUp.getId());
		topUpTask.setUserId(topUp.getUserId());
		topUpTask.setOperatorId(topUp.getOperatorId());
		topUpTask.setMoney(topUp.getMoney());
		topUpTask.setIdealMoney(topUp.getIdealMoney());
		topUpTask.setCreateTime(topUp.getCreateTime());
		topUpTask.setUpdateTime(topUp.getUpdateTime());
		topUpTask.setRealMoney(topUp.getRealMoney());
		topUpTask.setRealBi(topUp.getRealBi());
		topUpTask.setOrderNO(topUp.getOrderNO());
		topUpTask.setDetail(topUp.getDetail());
		topUpTask.setType(topUp.getType());
		topUpTask.setFinishTime(topUp.getFinishTime());
		addObject(topUpTask);
		return topUpTask;
	}
	
	/**
	 * Returns one page of up to pageSize tasks sorted on createTime. The property map is empty, so
	 * no property values are given to filter on, and the page number sent to getObjects is the
	 * literal 1 whatever i holds; runTask depends on re-reading page 1 as tasks are deleted.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ResultFilter<TopUpTask> listTopUpTask(int pageSize, int i) {
		Map<String, Object> propertyMap = new HashMap();
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.NotEqual);
		return getObjects(TopUpTask.class, expressions, pageSize, 1, true,
				"createTime");
	}
	
	/**
	 * Handles queued tasks one at a time, each in its own session and transaction: it decides
	 * whether the user gets an iOS first-recharge ticket, saves it, sends a notice and deletes the
	 * task, committing all of it together. The task is deleted whether or not a ticket was due, so
	 * every committed task leaves the queue. Only HibernateException is caught per task; any other
	 * runtime exception closes the session in finally and propagates out of runTask, leaving that
	 * task uncommitted in the queue.
	 */
	@Override
	public void runTask() {
		// Tasks are fetched 50 at a time; a backlog larger than that is reached only by re-reading
		// page 1 after the current page's tasks are deleted.
		int pageSize = 50;
		ResultFilter<TopUpTask> ttRF = listTopUpTask(pageSize, 1);
		// The loop always re-reads page 1. Tasks whose transaction was rolled back are skipped for
		// the rest of this run, and the loop ends once page 1 holds no other task.
		Set<Object> failedIds = new HashSet<Object>();
		while (ttRF.getTotalCount() >= 1) {
			boolean handled = false;
			for (TopUpTask tt : ttRF.getItems()) {
				if (failedIds.contains(tt.getId())) {
					continue;
				}
				handled = true;
				// ios充值渠道处理
				weiDuTopUpService.addIosChannel(tt);
				// A fresh session per task keeps one task's rollback from touching the others, and
				// the ticket save and task delete share this session so they commit or roll back
				// together.
				Session session = getHibernateGenericDao().getSessionFactory()
						.openSession();// 使用一个Session
				Transaction tx = session.beginTransaction();// 首充活动事务开启
				try {
					// 判断同一金额是否首充
					boolean isFirstRechargeWithThatAmount = ticketService.checkSingleAmountMotieTicketIntoColdTime(tt.getUserId(), getTotalTicket4IOS(tt));
					LogUtils.addLog("isFirstRechargeWithThatAmount："+ isFirstRechargeWithThatAmount);
					if (isFirstRechargeWithThatAmount) {
						LogUtils.addLog("=======if1=====");
						// Reloads the top-up by the task's id, which addTopUpTask copied from it.
						TopUp ftopUp = topUpService.getTopUp(new Long(tt.getId()));
						LogUtils.addLog("=======if2====="+ ftopUp);
						// The grant goes ahead only when the top-up still exists, has the same id,
						// and its operator number is null or anything but the string "1";
						// otherwise the task is just deleted with nothing granted.
						if (null != ftopUp && ftopUp.getId() == tt.getId()
								&& (ftopUp.getOperatorNo() == null || !"1".equals(ftopUp.getOperatorNo()))) {
							LogUtils.addLog("=======if3=====");
							int operatorId = ftopUp.getOperatorId();
							int totalTicket = 0;
							// Only operator 1 gets a computed amount; for any other operator
							// totalTicket stays 0, so no ticket row is saved, yet the notice below
							// is still sent and quotes 0.
							if (operatorId == 1) {
								totalTicket = getTotalTicket4IOS(tt);
								LogUtils.addLog("ios totalTicket");
								LogUtils.addLog("=======if4=====");
							}
							// The expiry comes from DateUtil.getDayZeroClock with an offset of
							// -30, the same call used by the ticket grants in addUserTicket,
							// addUserTicketShelf, addUserWeiXinTicket and addUserWapTicket.
							Date expireTime = DateUtil.getDayZeroClock(new Date(), -30);
							if (totalTicket > 0) {
								LogUtils.addLog("=======if5=====");
								// 将产生的阅读券更新到数据库
								MotieTicketV2 ticket = new MotieTicketV2();
								ticket.setBalance(totalTicket);
								ticket.setCreateTime(new Date());
								ticket.setActiveTime(new Date());
								ticket.setExpireTime(expireTime);
								ticket.setTotal(totalTicket);
								ticket.setUserId(tt.getUserId());
								ticket.setType(EnumMotieTicketType.APP.getValue());
								ticket.setStatus(EnumMotieTicketStatus.INUSE.getValue());
								ticket.setPacketType(EnumRedPacketType.ios首充.getType());
								// 因前面已经开启了一个事务，这里就使用Session对象
								session.save(ticket);
							}
							messageService.sendMessage(0,tt.getUserId(),
										null,
										"您好,您在首充活动中获得"
												+ totalTicket+ "阅读券。有效期到："+ DateUtil.getDate(expireTime)+ "感谢对您对磨铁的支持!");
						}
					}
					// 删除TopUpTask记录
					session.delete(tt);
					// Commits the ticket save, if any, together with the delete, so a task leaves
					// the queue only along with its stored grant.
					tx.commit();// 提交事务
				} catch (HibernateException e) {
					// Rolling back undoes both the ticket and the delete, so the task stays queued
					// for a later run; recording its id stops this run from picking it up again
					// from page 1.
					tx.rollback();// HibernateException异常事务相应回滚事务
					failedIds.add(tt.getId());
					LOGGER.error("", e);
				} finally {
					if (session != null) {
						session.close();// 关闭Session
					}
				}
			}
			if (!handled) {
				break;
			}
			// Page 1 is read again because committed tasks are gone from the table and the next
			// unprocessed tasks move onto it; tasks that failed reappear and are skipped by id.
			ttRF = listTopUpTask(pageSize, 1);
		}
	}
	
	/**
	 * 获取IOS渠道首充活动阅读券面额配置(key为充值金额，value包含amount和preferential)
	 * 
	 * @param userId
	 *            用户ID
	 * @return 返回金额和阅读券面额的映射集合
	 */
	private Map<Integer, Map<String, Integer>> getMoneyAmountAndTicketAmount4IOS(int userId) {
		// Returns a map keyed by configured recharge amount; a missing or empty shelf yields an
		// empty map, which makes every lookup in getTicketAmount4IOS return 0.
		Map<Integer, Map<String, Integer>> result = new HashMap<Integer, Map<String, Integer>>();
		// 判断用户是否推广员
		boolean isGeneralizeUser = userThirdpartService.isGeneralizeUser(userId);
		// 获取IOS首充活动阅读券面额配置
		String shelfName = !isGeneralizeUser ? "app_privilege_index_ios_206" : "app_privilege_index_ios_206_site";
		List<ShelfObject> listShelf = shelfService.getShelfObjectFromCache(shelfName);
		if (listShelf != null && !listShelf.isEmpty()) {
			int amount = 0;
			int preferential = 0;
			for (ShelfObject so : listShelf) {
				// Each shelf object's name is parsed as the amount and its content as the ticket
				// value, with empty text read as 0. Text that is not an integer throws
				// NumberFormatException, which is not a HibernateException and so is not caught by
				// runTask's per-task handler.
				amount = StringUtil.isEmpty(so.getName()) ? 0 : Integer.parseInt(so.getName());
				preferential = StringUtil.isEmpty(so.getContent()) ? 0 : Integer.parseInt(so
						.getContent());
				Map<String, Integer> map = new HashMap<String, Integer>();
				map.put("amount", amount);
				map.put("preferential", preferential);
				// Keying by amount means a later shelf object with the same amount replaces an
				// earlier one, and objects with an empty name all land under key 0.
				result.put(amount, map);
			}
		}
		return result;
	}

	/**
	 * 获取Android渠道首充活动阅读券面额配置(每项包含amount和preferential)
	 * 
	 * @param userId
	 *            用户ID
	 * @return 返回金额和阅读券面额的映射列表
	 */
	private List<Map<String, Integer>> getMoneyAmountAndTicketAmount4Android(int userId) {
		// Unlike the iOS variant it keeps every shelf object, duplicates included, as a list in
		// shelf order, and that order matters because getTicketAmount4Android lets a later entry
		// overwrite an earlier one in the same band. Generalize users read
		// "app_privilege_index_site", others "app_privilege_index".
		List<Map<String, Integer>> result = new ArrayList<Map<String, Integer>>();
		// 判断用户是否推广员
		boolean isGeneralizeUser = userThirdpartService.isGeneralizeUser(userId);
		// 获取Android首充活动阅读券面额配置
		String shelfName = !isGeneralizeUser ? "app_privilege_index" : "app_privilege_index_site";
		List<ShelfObject> listShelf = shelfService.getShelfObjectFromCache(shelfName);
		if (listShelf != null && !listShelf.isEmpty()) {
			int amount = 0;
			int preferential = 0;
			for (ShelfObject so : listShelf) {
				amount = StringUtil.isEmpty(so.getName()) ? 0 : Integer.parseInt(so.getName());
				preferential = StringUtil.isEmpty(so.getContent()) ? 0 : Integer.parseInt(so.getContent());
				Map<String, Integer> map = new HashMap<String, Integer>();
				map.put("amount", amount);
				// The configured value is multiplied by 100 here, whereas the iOS variant keeps it
				// as given; content "5" becomes 500.
				map.put("preferential", preferential * 100);
				result.add(map);
			}
		}
		return result;
	}

	/**
	 * Looks up the tier whose configured amount equals the key exactly and returns its value, or 0
	 * when the map is null or empty or lacks the key. With a shelf object named "30" holding
	 * content "300", key 30 gives 300 while key 31 gives 0.
	 */
	private int getTicketAmount4IOS(Map<Integer, Map<String, Integer>> moneyAmountAndTicketAmount,
			int TicketAmountConstantVal) {
		return (moneyAmountAndTicketAmount == null || moneyAmountAndTicketAmount.size() == 0) ? 0
				: ((moneyAmountAndTicketAmount.get(TicketAmountConstantVal) == null || moneyAmountAndTicketAmount
						.get(TicketAmountConstantVal).size() == 0) ? 0
						: moneyAmountAndTicketAmount.get(TicketAmountConstantVal)
								.get("preferential"));
	}

	/**
	 * Spreads the configured tiers over six slots by band, then lets getTotalTicket4Android choose
	 * the slot matching the top-up's realBi. Example: entries amount 30 with value 500 and amount
	 * 50 with value 1000 fill slot 2 with 500 and slot 3 with 1000; a top-up with realBi 3500 then
	 * yields 500, and one with realBi 6000 yields 1000 unless its operator is 16.
	 */
	private int getTicketAmount4Android(List<Map<String, Integer>> moneyAmountAndTicketAmount,
			TopUp topUp) {
		int moneyAmount = 0;
		int ticketAmount = 0;
		int ixletorBi = 0;
		if (moneyAmountAndTicketAmount != null && moneyAmountAndTicketAmount.size() != 0) {
			TicketAmountVO ticketAmountVO = new TicketAmountVO();
			for (Map<String, Integer> moneyAmountAndTicketAmountMap : moneyAmountAndTicketAmount) {

				// A null or empty entry reads as amount 0 and value 0, which falls into the first
				// band.
				moneyAmount = (moneyAmountAndTicketAmountMap == null || moneyAmountAndTicketAmountMap
						.size() == 0) ? 0 : moneyAmountAndTicketAmountMap.get("amount");
				ticketAmount = (moneyAmountAndTicketAmountMap == null || moneyAmountAndTicketAmountMap
						.size() == 0) ? 0
						: moneyAmountAndTicketAmountMap.get("preferential");

				LogUtils.addLog("moneyAmount:" + moneyAmount + ",ticketAmount"
						+ ticketAmount);

				// Config amounts are converted to ixletorBi at 100 per unit, e.g. amount 30 gives
				// 3000 and fills slot 2. Each entry fills the slot of its band, and a later entry
				// in the same band overwrites an earlier one.
				ixletorBi = moneyAmount * 100;
				// ixletorBi在0-3000之间的时候
				if (ixletorBi >= 0 && ixletorBi < 3000) {
					ticketAmountVO.setTicketAmount1(0);
				}// ixletorBi在3000-5000之间的时候
				else if (ixletorBi >= 3000 && ixletorBi < 5000) {
					ticketAmountVO.setTicketAmount2(ticketAmount);
				}// ixletorBi在5000-10000之间的时候
				else if (ixletorBi >= 5000 && ixletorBi < 10000) {
					// For operator 16 slots 3 to 5 receive constants here, but
					// getTotalTicket4Android returns its own constants for that operator in those
					// bands, so these slot values do not decide its result.
					if (topUp.getOperatorId() == 16) {
						ticketAmountVO.setTicketAmount3(1000);
					} else {
						ticketAmountVO.setTicketAmount3(ticketAmount);
					}
				}// ixletorBi在10000-20000之间的时候
				else if (ixletorBi >= 10000 && ixletorBi < 20000) {
					if (topUp.getOperatorId() == 16) {
						if (ixletorBi < 15000) {
							ticketAmountVO.setTicketAmount4(2500);
						} else {
							ticketAmountVO.setTicketAmount4(3000);
						}
					} else {
						ticketAmountVO.setTicketAmount4(ticketAmount);
					}
				}// ixletorBi在20000-25000之间的时候
				else if (ixletorBi >= 20000 && ixletorBi < 25000) {
					if (topUp.getOperatorId() == 16) {
						ticketAmountVO.setTicketAmount5(4000);
					} else {
						ticketAmountVO.setTicketAmount5(ticketAmount);
					}
				}// ixletorBi大于25000的时候
				else if (ixletorBi >= 25000) {
					ticketAmountVO.setTicketAmount6(ticketAmount);
				}
			}
			// The band is chosen from the top-up's realBi, not its money, and the operator is
			// passed on for the operator-16 constants.
			return getTotalTicket4Android(topUp.getRealBi(), topUp.getOperatorId(),
					ticketAmountVO);
		} else {
			// An empty configuration gives 0, which both Android callers treat as nothing to
			// grant, without calling checkSingleAmountMotieTicketIntoColdTime.
			LogUtils.addLog("=== into getTicketAmount4Android moneyAmountAndTicketAmount is null or size eq 0");
			return 0;
		}
	}
	
	/**
	 * 获取IOS渠道充值赠送阅读券
	 * 
	 * @param tt
	 *            充值任务对象
	 * @return 返回赠送阅读券数额
	 */
	private int getTotalTicket4IOS(TopUpTask tt) {
		// A null task gives 0, as does money below 6, which only reaches the logging branch.
		if (tt == null) {
			return 0;
		}
		Map<Integer, Map<String, Integer>> moneyAmountAndTicketAmount = getMoneyAmountAndTicketAmount4IOS(tt.getUserId());// 充值金额和阅读券面额的映射集合
		int totalTicket = 0;// 赠送IOS阅读券总数额
		// 充值6-12的时候，不赠送阅读券
		if (tt.getMoney() >= 6 && tt.getMoney() < 12) {
			// Money from 6 up to but not including 12 sets 0 explicitly.
			totalTicket = 0;
		}// 充值12-30的时候，按12RMB面额倍数赠送
		else if (tt.getMoney() >= 12 && tt.getMoney() < 30) {
			// Money is truncated to whole multiples of 12 and each multiple earns the key-12
			// value: money 24 with a configured value of 100 gives 2 × 100 = 200, and money 29
			// still counts as 2.
			totalTicket = ((int) (tt.getMoney() / 12))
					* getTicketAmount4IOS(moneyAmountAndTicketAmount, 12);// 12RMB面额阅读券赠送总数
		}// 充值30.00的时候，赠送阅读券面额
		else if (tt.getMoney() >= 30 && tt.getMoney() < 50) {
			// The bands from 30 to below 198 grant one tier value each, looked up by the band's
			// lower bound, so money 45 uses key 30 and money 120 uses key 98.
			totalTicket = getTicketAmount4IOS(moneyAmountAndTicketAmount,
					30);// 30RMB面额阅读券赠送总数
		}// 充值50.00的时候，赠送阅读券面额
		else if (tt.getMoney() >= 50 && tt.getMoney() < 98) {
			totalTicket = getTicketAmount4IOS(moneyAmountAndTicketAmount,
					50);// 50RMB面额阅读券赠送总数
		}// 充值98的时候，赠送阅读券面额
		else if (tt.getMoney() >= 98 && tt.getMoney() < 198) {
			totalTicket = getTicketAmount4IOS(moneyAmountAndTicketAmount, 98);// 98RMB面额阅读券赠送总数
		}// 充值198的时候，赠送阅读券面额
		else if (tt.getMoney() >= 198) {
			// From 198 up the key-198 value is multiplied again: money 396 gives 2 × that value,
			// and money 500 also gives 2 ×.
			totalTicket = ((int) (tt.getMoney() / 198))
					* getTicketAmount4IOS(moneyAmountAndTicketAmount, 198);// 198RMB面额阅读券赠送总数
		}// 其他充值金额，打印日志
		else {
			LogUtils.addLog("getTotalTicket4IOS()" + tt.getMoney());
		}
		return totalTicket;
	}

	/**
	 * Maps realBi to one slot of the VO, replacing the middle bands with constants for operator
	 * 16. Example for operator 16: realBi 6000 gives 1000, 12000 gives 2500, 16000 gives 3000,
	 * 22000 gives 4000, while 30000 reads slot 6 as for any other operator.
	 */
	private int getTotalTicket4Android(int ixletorBi, int operatorId,
			TicketAmountVO ticketAmountVO) {
		int totalTicket = 0;// 赠送Android阅读券总数额
		// Unlike the slot filling above, ixletorBi 0 matches no band here and yields 0. Values
		// below 3000 always give 0, because slot 1 is only ever set to 0.
		if (ixletorBi > 0 && ixletorBi < 3000) {
			totalTicket = ticketAmountVO.getTicketAmount1();
		} else if (ixletorBi >= 3000 && ixletorBi < 5000) {
			totalTicket = ticketAmountVO.getTicketAmount2();
		} else if (ixletorBi >= 5000 && ixletorBi < 10000) {
			// 充值平台是华为
			if (operatorId == 16) {
				totalTicket = 1000;
			} else {
				totalTicket = ticketAmountVO.getTicketAmount3();
			}
		} else if (ixletorBi >= 10000 && ixletorBi < 20000) {
			// 充值平台是华为
			if (operatorId == 16) {
				// ixletorBi < 15000的时候
				if (ixletorBi < 15000) {
					totalTicket = 2500;
				} else {
					totalTicket = 3000;
				}
			} else {
				totalTicket = ticketAmountVO.getTicketAmount4();
			}
		} else if (ixletorBi >= 20000 && ixletorBi < 25000) {
			// 充值平台是华为
			if (operatorId == 16) {
				totalTicket = 4000;
			} else {
				totalTicket = ticketAmountVO.getTicketAmount5();
			}
		} else if (ixletorBi >= 25000) {
			totalTicket = ticketAmountVO.getTicketAmount6();
		}
		return totalTicket;
	}

	/**
	 * Grants an Android first-recharge ticket for a completed top-up in its own session and
	 * transaction. The tier comes from getTicketAmount4Android, and
	 * checkSingleAmountMotieTicketIntoColdTime is asked only when that amount is non-zero. The
	 * transaction is committed even when nothing was saved, including for a null top-up or one
	 * failing the completion check.
	 */
	@Override
	public void addUserTicket(TopUp topUp) {
		Session session = getHibernateGenericDao().getSessionFactory()
				.openSession();// 使用一个Session
		Transaction tx = session.beginTransaction();// 首充活动事务开启
		// The top-up counts as completed only with an order number, update and finish times set,
		// and an operator number equal to the string "0"; a null operator number fails the check.
		try {
			// 判断充值订单是否成功
			if (null != topUp && (null != topUp.getOrderNO())
					&& null != topUp.getUpdateTime()
					&& null != topUp.getFinishTime()
					&& "0".equals(topUp.getOperatorNo())) {
				List<Map<String, Integer>> mapList = getMoneyAmountAndTicketAmount4Android(topUp
						.getUserId());
				int totalTicket = getTicketAmount4Android(mapList, topUp);
				// 判断是否是首充
				boolean isFirstRechargeWithThatAmount = totalTicket == 0 ? false
						: ticketService.checkSingleAmountMotieTicketIntoColdTime(
								topUp.getUserId(), totalTicket);
				if (isFirstRechargeWithThatAmount && 0 != totalTicket) {
					// 阅读券有效期
					Date expireTime = DateUtil.getDayZeroClock(new Date(),
							-30);

					// 将产生的阅读券更新到数据库
					MotieTicketV2 ticket = new MotieTicketV2();
					ticket.setBalance(totalTicket);
					ticket.setCreateTime(new Date());
					ticket.setActiveTime(new Date());
					ticket.setExpireTime(expireTime);
					ticket.setTotal(totalTicket);
					ticket.setUserId(topUp.getUserId());
					ticket.setType(EnumMotieTicketType.APP.getValue());
					ticket.setStatus(EnumMotieTicketStatus.INUSE.getValue());
					// Operator 16 gets its own packet type here; every other operator gets
					// EnumRedPacketType.安卓充值.
					ticket.setPacketType(topUp.getOperatorId() == 16 ? EnumRedPacketType.华为充值
							.getType() : EnumRedPacketType.安卓充值.getType());
					// 因前面已经开启了一个事务，这里就使用Session对象
					session.save(ticket);
				}
			}
			tx.commit();// 提交事务
		} catch (HibernateException e) {
			tx.rollback();// HibernateException异常事务相应回滚事务
			LOGGER.error("", e);
		} finally {
			if (session != null) {
				session.close();// 关闭Session
			}
		}
	}

	/**
	 * Follows addUserTicket step for step, with the same completion check, tier lookup and
	 * first-recharge test, except that the ticket is always tagged EnumRedPacketType.安卓充值 whatever
	 * the operator.
	 */
	@Override
	public void addUserTicketShelf(TopUp topUp) {
		Session session = getHibernateGenericDao().getSessionFactory()
				.openSession();// 使用一个Session
		Transaction tx = session.beginTransaction();// 首充活动事务开启
		try {
			// 判断充值订单是否成功
			if (null != topUp && (null != topUp.getOrderNO())
					&& null != topUp.getUpdateTime()
					&& null != topUp.getFinishTime()
					&& "0".equals(topUp.getOperatorNo())) {
				int totalTicket = 0;
				List<Map<String, Integer>> mapList = getMoneyAmountAndTicketAmount4Android(topUp.getUserId());
				totalTicket = getTicketAmount4Android(mapList,topUp);
				// 判断是否是首充
				boolean isFirstRechargeWithThatAmount = totalTicket == 0 ? false
						: ticketService.checkSingleAmountMotieTicketIntoColdTime(topUp.getUserId(),totalTicket);
				if (isFirstRechargeWithThatAmount && 0 != totalTicket) {
					// 阅读券有效期
					Date expireTime = DateUtil.getDayZeroClock(new Date(),-30);

					// 将产生的阅读券更新到数据库
					MotieTicketV2 ticket = new MotieTicketV2();
					ticket.setBalance(totalTicket);
					ticket.setCreateTime(new Date());
					ticket.setActiveTime(new Date());
					ticket.setExpireTime(expireTime);
					ticket.setTotal(totalTicket);
					ticket.setUserId(topUp.getUserId());
					ticket.setType(EnumMotieTicketType.APP.getValue());
					ticket.setStatus(EnumMotieTicketStatus.INUSE.getValue());
					ticket.setPacketType(EnumRedPacketType.安卓充值.getType());
					// 因前面已经开启了一个事务，这里就使用Session对象
					session.save(ticket);
				}
			}
			tx.commit();// 提交事务
		} catch (HibernateException e) {
			tx.rollback();// HibernateException异常事务相应回滚事务
			LOGGER.error("", e);
		} finally {
			if (session != null) {
				session.close();// 关闭Session
			}
		}
	}

	/**
	 * Gives a ticket and a book-pack card when topUpService.getUserTopUps returns exactly 1 for
	 * the user and the order has its number and times set. Unlike the Android paths there is no
	 * operator-number test and no shelf configuration; the tiers are fixed by realBi below.
	 */
	@Override
	public void addUserWeiXinTicket(TopUp topUp) {
		Session session = getHibernateGenericDao().getSessionFactory()
				.openSession();// 使用一个Session
		Transaction tx = session.beginTransaction();// 首充活动事务开启
		try {
			int userId = topUp.getUserId();
			int userTopUps = topUpService.getUserTopUps(userId);

			// 判断充值订单是否成功
			if (null != topUp && (null != topUp.getOrderNO())
					&& null != topUp.getUpdateTime()
					&& null != topUp.getFinishTime() && userTopUps == 1) {
				int totalTicket = 0;
				int hours = 0;
				// Tiers by realBi: exactly 1 gives 10 tickets and hours 1; 2500 to 4999 gives no
				// ticket but hours 1; 5000 to 7499 gives 500 and 3; 7500 to 9999 gives 1000 and 5;
				// 10000 or more gives 2000 and 24. Values from 2 to 2499, or below 1, give
				// nothing.
				if (topUp.getRealBi() == 1) {
					totalTicket = 10;
					hours = 1;
				} else if (topUp.getRealBi() >= 2500 && topUp.getRealBi() < 5000) {
					hours = 1;
				} else if (topUp.getRealBi() >= 5000 && topUp.getRealBi() < 7500) {
					totalTicket = 500;
					hours = 3;
				} else if (topUp.getRealBi() >= 7500
						&& topUp.getRealBi() < 10000) {
					totalTicket = 1000;
					hours = 5;
				} else if (topUp.getRealBi() >= 10000) {
					totalTicket = 2000;
					hours = 24;
				}

				if (0 != totalTicket) {
					// 阅读券有效期
					Date expireTime = DateUtil.getDayZeroClock(new Date(),
							-30);

					// 将产生的阅读券更新到数据库
					MotieTicketV2 ticket = new MotieTicketV2();
					ticket.setBalance(totalTicket);
					ticket.setCreateTime(new Date());
					ticket.setActiveTime(new Date());
					ticket.setExpireTime(expireTime);
					ticket.setTotal(totalTicket);
					ticket.setUserId(topUp.getUserId());
					// This path tags the ticket COMMON, whereas the other ticket grants in this
					// class use APP.
					ticket.setType(EnumMotieTicketType.COMMON.getValue());
					ticket.setStatus(EnumMotieTicketStatus.INUSE.getValue());
					ticket.setPacketType(EnumRedPacketType.微信首充.getType());
					session.save(ticket);
				}

				// 赠送包月体验卡
				if (hours > 0) {
					// cardService is not given this session, so the transaction here covers only
					// the ticket save.
					cardService.addBookPackCard(topUp.getUserId(), hours, "免费体验", "包月体验卡",
							"客官，三大包图书海量读了喂。", 3);
				}

			}
			tx.commit();// 提交事务
		} catch (HibernateException e) {
			tx.rollback();// HibernateException异常事务相应回滚事务
			LOGGER.error("", e);
		} finally {
			if (session != null) {
				session.close();// 关闭Session
			}
		}

	}

	/**
	 * Gives only a book-pack card, with hours read from the "wx_topup_experience_card_activity"
	 * shelf, for any top-up with its order number and times set; nothing is saved through the
	 * session opened here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void addUserWeiXinTicketActivity(TopUp topUp) {
		if (topUp == null) {
			return;
		}
		Session session = getHibernateGenericDao().getSessionFactory()
				.openSession();// 使用一个Session
		Transaction tx = session.beginTransaction();// 首充活动事务开启
		try {
			String position = "wx_topup_experience_card_activity";
			Map<Integer, Integer> shelfMap = new HashMap<Integer, Integer>();
			byte[][] fields = { position.getBytes() };
			List<Shelf> list = shelfService.getShelfFromCache(fields);
			// A missing or empty shelf leaves shelfMap empty, so every band except the 0.01 one
			// yields 0 hours and no card.
			if (list == null || list.isEmpty() || list.get(0) == null
					|| list.get(0).getShelfObjectList().isEmpty()) {

			} else {
				List<ShelfObject> shelfObjectList = list.get(0).getShelfObjectList();
				if (null != shelfObjectList && !shelfObjectList.isEmpty()) {
					for (ShelfObject sf : shelfObjectList) {
						// Each shelf object's id is the lower bound of a money band and its
						// trimmed name the hours; a name that is not an integer throws
						// NumberFormatException, which the HibernateException handler does not
						// catch. Example: id 50 named " 6 " gives a top-up with realMoney 60 hours
						// 6.
						shelfMap.put(sf.getId(), Integer.valueOf(sf.getName().trim()));
					}
				}
			}

			// 判断充值订单是否成功
			if (null != topUp && (null != topUp.getOrderNO())
					&& null != topUp.getUpdateTime()
					&& null != topUp.getFinishTime()) {
				int hours = 0;
				// realMoney is compared with 0.01 by exact double equality, so only a value equal
				// to that literal takes this band; amounts above it and below 25 fall in no band.
				if (topUp.getRealMoney() == 0.01) {
					hours = 1;
				} else if (topUp.getRealMoney() >= 25 && topUp.getRealMoney() < 50) {
					hours = shelfMap.containsKey(25) ? shelfMap.get(25) : 0;
				} else if (topUp.getRealMoney() >= 50 && topUp.getRealMoney() < 75) {
					hours = shelfMap.containsKey(50) ? shelfMap.get(50) : 0;
				} else if (topUp.getRealMoney() >= 75 && topUp.getRealMoney() < 100) {
					hours = shelfMap.containsKey(75) ? shelfMap.get(75) : 0;
				} else if (topUp.getRealMoney() >= 100) {
					hours = shelfMap.containsKey(100) ? shelfMap.get(100) : 0;
				}
				// 赠送包月体验卡
				if (hours > 0) {
					cardService.addBookPackCard(topUp.getUserId(), hours, "免费体验", "包月体验卡",
							"客官，三大包图书海量读了喂。", 30);
				}

			}
			tx.commit();// 提交事务
		} catch (HibernateException e) {
			tx.rollback();// HibernateException异常事务相应回滚事务
			LOGGER.error("", e);
		} finally {
			if (session != null) {
				session.close();// 关闭Session
			}
		}
	}

	/**
	 * Grants tickets while the "app_activity_recharge_card" window is open, with band bounds
	 * exclusive at both ends: money 30 gives 300, 50 gives 500, 100 gives 1000, while exactly 25
	 * or 35 gives 0, and addMotieTicket is still called with that 0. No memcached marker is kept,
	 * so each call in the window grants again.
	 */
	@Override
	public void anniversary(TopUp topUp) {  
		Map<String, Object> map = isDuring("app_activity_recharge_card");
		boolean isDuring = (Boolean) map.get("isDuring");
		if (isDuring) {
			int userId = topUp.getUserId();
			double money = topUp.getMoney();
			int total = 0;
			if (money > 25 && money < 35) {
				total = 300;
			} else if (money > 45 && money < 60) {
				total = 500;
			} else if (money > 90 && money < 110) {
				total = 1000;
			}
			Date today = new Date();
			ticketService.addMotieTicket(userId, total, today,
					DateUtil.getPreDayByDate(today, -10),
					EnumRedPacketType.Android国庆充值活动.getType());
		}
	}

	@Override
	public void doubleEleven(TopUp topUp) {
		if (topUp == null) {
			return;
		}
		Map<String, Object> map = isDuring("app_activity_double_elven");
		boolean isDuring = (Boolean) map.get("isDuring");
		if (isDuring) {
			int userId = topUp.getUserId();
			double money = topUp.getMoney();
			// The key truncates money to whole units, so 30 and 30.5 share a key;
			// doubleElevenForWap and doubleElevenForIos build the same key format, so a grant
			// through any of the three blocks the others for that user and whole amount while the
			// marker exists.
			String key = "DOUBLE_ELEVEN_RECHARGE_" + userId + "_" + (int) money;
			Object obj = spyMemcachedService.get(key);
			if (obj == null) {
				String name = "包月体验卡";
				Date today = new Date();
				// Bands are exclusive at both ends: 10 gives one card, 30 gives 300 tickets, 50
				// gives 600 tickets and three cards, 100 gives 1200 and five cards of value 2, 150
				// gives 1800, 200 gives 2500. Exactly 98 or 198 falls in no band here, unlike
				// doubleElevenForIos.
				if (money > 8 && money < 15) {
					cardService.addBookPackCard(userId, 1, name, DateUtil.getPreDayByDate(today, -15),
							EnumSiteType.ANDROID,EnumPackCardType.DOUBLE_ELEVEN);
				} else if (money > 25 && money < 35) {
					ticketService.addMotieTicket(userId,
							300, today, DateUtil.getPreDayByDate(today, -10),
							EnumRedPacketType.Android双十一充值活动.getType());
				} else if (money > 45 && money < 55) {
					ticketService.addMotieTicket(userId,
							600, today, DateUtil.getPreDayByDate(today, -10),
							EnumRedPacketType.Android双十一充值活动.getType());
					for (int i = 0; i < 3; i++) {
						cardService.addBookPackCard(userId, 1, name,DateUtil.getPreDayByDate(today, -15),
								EnumSiteType.ANDROID,EnumPackCardType.DOUBLE_ELEVEN);
					}
				} else if (money > 98 && money < 105) {
					ticketService.addMotieTicket(
							userId, 1200, today, DateUtil.getPreDayByDate(today, -10),
							EnumRedPacketType.Android双十一充值活动.getType());
					for (int i = 0; i < 5; i++) {
						cardService.addBookPackCard(userId, 2, name,
								DateUtil.getPreDayByDate(today, -15),
								EnumSiteType.ANDROID,EnumPackCardType.DOUBLE_ELEVEN);
					}
				} else if (money > 145 && money < 155) {
					ticketService.addMotieTicket(userId,
							1800, today, DateUtil.getPreDayByDate(today, -10),
							EnumRedPacketType.Android双十一充值活动.getType());
				} else if (money > 198 && money < 205) {
					ticketService.addMotieTicket(userId,
							2500, today, DateUtil.getPreDayByDate(today, -10),
							EnumRedPacketType.Android双十一充值活动.getType());
				}
				// isDuring returns true only after a shelf object supplied endTime, so time is set
				// here.
				Date time = (Date) map.get("endTime");
				int exp = (int) ((time.getTime() - today.getTime()) / 1000);
				// The marker is written even when money matched no band, so a non-qualifying
				// amount is also recorded for that user.
				spyMemcachedService.set(key, 432000, 1);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doubleElevenForWap(TopUp topUp,
			EnumSiteType siteType,
			EnumPackCardType packetType) {
		if (topUp == null) {
			return;
		}
		Map<String, Object> map = isDuring("app_activity_double_elven");
		// The packet type defaults to Weixin双十一充值活动 and switches to WAP双十一充值活动 only when siteType
		// has the WAP value; a null siteType keeps the default and is still passed to
		// addBookPackCard.
		EnumRedPacketType redPacketType = EnumRedPacketType.Weixin双十一充值活动;
		if (null != siteType) {
			if (siteType.getValue() == EnumSiteType.WAP.getValue()) {
				redPacketType = EnumRedPacketType.WAP双十一充值活动;
			}
		}
		boolean isDuring = (Boolean) map.get("isDuring");
		if (isDuring) {
			int userId = topUp.getUserId();
			double money = topUp.getMoney();
			String key = "DOUBLE_ELEVEN_RECHARGE_" + userId + "_" + (int) money;
			Object obj = spyMemcachedService.get(key);
			if (obj == null) {
				String name = "包月体验卡";
				Date today = new Date();
				// Bands differ from doubleEleven: 25 to below 35 gives 200, above 45 and below 55
				// gives 600 and three cards, 75 to below 100 gives 900, and 100 or more gives 2500
				// and five cards of value 2; amounts from 35 to 45 and from 55 to below 75 grant
				// nothing but still get the marker.
				if (money >= 25 && money < 35) {
					ticketService.addMotieTicket(userId,
							200, today, DateUtil.getPreDayByDate(today, -10), redPacketType.getType());
				} else if (money > 45 && money < 55) {
					ticketService.addMotieTicket(userId,
							600, today, DateUtil.getPreDayByDate(today, -10), redPacketType.getType());
					for (int i = 0; i < 3; i++) {
						cardService.addBookPackCard(userId, 1, name,
								DateUtil.getPreDayByDate(today, -15),
								siteType,EnumPackCardType.DOUBLE_ELEVEN);
					}
				} else if (money >= 75 && money < 100) {
					ticketService.addMotieTicket(userId,
							900, today, DateUtil.getPreDayByDate(today, -10), redPacketType.getType());
				} else if (money >= 100) {
					ticketService.addMotieTicket(userId,
							2500, today, DateUtil.getPreDayByDate(today, -10), redPacketType.getType());
					for (int i = 0; i < 5; i++) {
						cardService.addBookPackCard(userId, 2, name,
								DateUtil.getPreDayByDate(today, -15),
								siteType,EnumPackCardType.DOUBLE_ELEVEN);
					}
				}
				Date time = (Date) map.get("endTime");
				int exp = (int) ((time.getTime() - today.getTime()) / 1000);
				spyMemcachedService.set(key, 432000, 1);
			}
		}
	}
	
	/**
	 * Reads only the first object of the named shelf: its name is the begin time and its content
	 * the end time, both parsed with DateUtil.parse. The window includes its begin and excludes
	 * its end, so with begin 10:00 and end 12:00 a call at 10:00 is during and one at 12:00 is
	 * not. "isDuring" is always in the map; "endTime" only when the shelf had an object.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> isDuring(String shelfName) {
		Map<String, Object> map = new HashMap<String, Object>();
		boolean isDuring = false;
		List<ShelfObject> list = shelfService.getShelfObjectFromCache(shelfName);
		if (list != null && list.size() > 0) {
			ShelfObject sf = list.get(0);
			String beginTimeStr = sf.getName();
			String endTimeStr = sf.getContent();
			Date beginTime = DateUtil.parse(beginTimeStr);
			Date endTime = DateUtil.parse(endTimeStr);
			Date today = new Date();
			map.put("endTime", endTime);
			if (beginTime.getTime() <= today.getTime() && endTime.getTime() > today.getTime()) {
				isDuring = true;
			}
		}

		map.put("isDuring", isDuring);
		return map;
	}

	/**
	 * Gives a ticket only to users whose third-party record has type 11 and for whom getUserTopUps
	 * returns exactly 1. The first if sets 100 below 3000 and the else-if chain covers 3000 and
	 * up, so every top-up reaching the tiers gets a non-zero amount: realBi 2000 gives 100, 4000
	 * gives 500, 8000 gives 1000, 12000 gives 2000.
	 */
	@Override
	public void addUserWapTicket(TopUp topUp) {
		int userId = topUp.getUserId();
		UserThirdpart utd = userService.getThirdpartUser(userId);
		// This check runs before any session is opened, so returning here leaves no transaction to
		// clean up.
		if (null == utd || utd.getId().getThirdpartType() != 11) {
			return;
		}
		Session session = getHibernateGenericDao().getSessionFactory()
				.openSession();// 使用一个Session
		Transaction tx = session.beginTransaction();// 首充活动事务开启
		try {

			int userTopUps = topUpService.getUserTopUps(userId);

			// 判断充值订单是否成功
			if (null != topUp && (null != topUp.getOrderNO())
					&& null != topUp.getUpdateTime()
					&& null != topUp.getFinishTime() && userTopUps == 1) {
				int totalTicket = 0;
				if (topUp.getRealBi() < 3000) {
					totalTicket = 100;
				}
				if (topUp.getRealBi() >= 3000 && topUp.getRealBi() < 5000) {
					totalTicket = 500;
				} else if (topUp.getRealBi() >= 5000 && topUp.getRealBi() < 10000) {
					totalTicket = 1000;
				} else if (topUp.getRealBi() >= 10000) {
					totalTicket = 2000;
				}

				if (0 != totalTicket) {
					// 阅读券有效期
					Date expireTime = DateUtil.getDayZeroClock(new Date(),
							-30);

					// 将产生的阅读券更新到数据库
					MotieTicketV2 ticket = new MotieTicketV2();
					ticket.setBalance(totalTicket);
					ticket.setCreateTime(new Date());
					ticket.setActiveTime(new Date());
					ticket.setExpireTime(expireTime);
					ticket.setTotal(totalTicket);
					ticket.setUserId(topUp.getUserId());
					ticket.setType(EnumMotieTicketType.APP.getValue());
					ticket.setStatus(EnumMotieTicketStatus.INUSE.getValue());
					ticket.setPacketType(EnumRedPacketType.快马首充.getType());
					session.save(ticket);
				}
			}
			tx.commit();// 提交事务
		} catch (HibernateException e) {
			tx.rollback();// HibernateException异常事务相应回滚事务
			LOGGER.error("", e);
		} finally {
			if (session != null) {
				session.close();// 关闭Session
			}
		}

	}
	
	/**
	 * Grants book-pack cards through giveCard while the "app_activity_recharge_card" shelf lists
	 * an end time still in the future, skipping users already marked for this amount in memcached.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void addUserAppBookPackCardActivity(TopUp topUp) {
		int userId = topUp.getUserId();
		double money = topUp.getMoney();
		// The key keeps money as a double, so it reads like "…_30.0", a different format from the
		// whole-number double-eleven keys; managerAddBookPackCard builds the same format, so its
		// marker is seen here too.
		String key = "APP_CHONGZHIHUODONG_android_" + userId + "_" + money;

		if (spyMemcachedService.get(key) != null) {
			return;
		}

		List<Shelf> shelf = null;
		byte[][] discoveryCount = { "app_activity_recharge_card".getBytes() };
		shelf = shelfService.getShelfFromCache(discoveryCount);
		if (null == shelf || shelf.size() <= 0 || null == shelf.get(0)
				|| shelf.get(0).getShelfObjectList().isEmpty()) {
			return;
		}
		
		// Each shelf object is a separate end time; every one still in the future sets the marker
		// again and calls giveCard again, so two future objects grant twice in one call. Objects
		// with an empty name are skipped.
		for (ShelfObject sf : shelf.get(0).getShelfObjectList()) {
			if (sf != null) {
				String endTime = sf.getName();
				LOGGER.info("APP_SHELF_app_activity_recharge_card_ENDTIME=============="
						+ sf.getName());
				if (StringUtil.isEmpty(endTime)) {
					continue;
				}
				Date time = DateUtil.parse(endTime);
				Date today = new Date();
				if (time.getTime() > today.getTime()) {
					// exp is the seconds left until the end time, used as the marker's expiry
					// argument: an end two hours ahead gives 7200.
					int exp = (int) ((time.getTime() - today.getTime()) / 1000);
					LOGGER.info("APP_SHELF_app_activity_recharge_card_SECOND=============="
							+ exp);
					LOGGER.info("APP_SHELF_app_activity_recharge_card_KEY=============="
							+ key);
					// The marker is set before the cards are given, so a failure inside giveCard
					// still leaves the user marked for that amount.
					spyMemcachedService.set(key, exp, 1);
					giveCard(userId, (int) money, DateUtil.getPreDayByDate(today, -30));
				}
			}
		}
	}
	
	/**
	 * Manual counterpart of addUserAppBookPackCardActivity: with an end time still in the future
	 * it sets the same marker and gives the cards, but it never reads the marker first, so it
	 * grants even when the user is already marked.
	 */
	@Override
	public void managerAddBookPackCard(int userId, String endTime, double money) {
		Date time = DateUtil.parse(endTime);
		Date today = new Date();
		if (time.getTime() > today.getTime()) {
			String key = "APP_CHONGZHIHUODONG_android_" + userId
					+ "_" + money;
			int exp = (int) ((time.getTime() - today.getTime()) / 1000);
			spyMemcachedService.set(key, exp, 1);
			// 发阅读卡
			giveCard(userId, (int) money, DateUtil.getPreDayByDate(today, -30));
		}
	}
	
	/**
	 * Only whole amounts 10, 30, 50, 100 and 200 give cards; callers truncate money with an int
	 * cast, so 30.9 counts as 30, and any other amount gives nothing. By second argument: 10 gives
	 * one card of 1; 30 gives two of 1 and one of 2; 50 gives three of 1 and two of 2; 100 gives
	 * one of 72; 200 gives one of 168. All share the invalidTime passed in.
	 */
	private void giveCard(int userId, int money, Date invalidTime) {
		String name = "包月体验卡";
		switch (money) {
		case 10:
			cardService.addBookPackCard(userId, 1, name, invalidTime);
			break;
		case 200:
			cardService.addBookPackCard(userId, 168, name, invalidTime);
			break;
		case 100:
			cardService.addBookPackCard(userId, 72, name, invalidTime);
			break;
		case 50:
			for (int i = 0; i < 3; i++) {
				cardService.addBookPackCard(userId, 1, name, invalidTime);
			}
			for (int i = 0; i < 2; i++) {
				cardService.addBookPackCard(userId, 2, name, invalidTime);
			}
			break;
		case 30:
			for (int i = 0; i < 2; i++) {
				cardService.addBookPackCard(userId, 1, name, invalidTime);
			}
			cardService.addBookPackCard(userId, 2, name, invalidTime);
			break;
		}
	}
	
	/**
	 * iOS variant of doubleEleven sharing its key format, with cards added through the overload
	 * that takes no site or card type. Its upper bands include their lower bound: money exactly 98
	 * gives 1200 tickets and five cards of value 2, and exactly 198 gives 2500, where doubleEleven
	 * grants nothing for those amounts.
	 */
	@Override
	public void doubleElevenForIos(TopUpTask topUpTask) {
		if (topUpTask == null) {
			return;
		}
		Map<String, Object> map = isDuring("app_activity_double_elven");
		boolean isDuring = (Boolean) map.get("isDuring");
		if (isDuring) {
			int userId = topUpTask.getUserId();
			double money = topUpTask.getMoney();
			String key = "DOUBLE_ELEVEN_RECHARGE_" + userId + "_" + (int) money;
			Object obj = spyMemcachedService.get(key);
			if (obj == null) {
				String name = "包月体验卡";
				Date today = new Date();
				if (money > 8 && money < 15) {
					cardService.addBookPackCard(userId, 1, name, DateUtil.getPreDayByDate(today, -15));
				} else if (money > 25 && money < 35) {
					ticketService.addMotieTicket(
							userId, 300, today, DateUtil.getPreDayByDate(today, -10),
							EnumRedPacketType.iOS双十一充值活动.getType());
				} else if (money > 45 && money < 55) {
					ticketService.addMotieTicket(
							userId, 600, today, DateUtil.getPreDayByDate(today, -10),
							EnumRedPacketType.iOS双十一充值活动.getType());
					for (int i = 0; i < 3; i++) {
						cardService.addBookPackCard(userId, 1, name, DateUtil.getPreDayByDate(today, -15));
					}
				} else if (money >= 98 && money < 105) {
					ticketService.addMotieTicket(
							userId, 1200, today, DateUtil.getPreDayByDate(today, -10),
							EnumRedPacketType.iOS双十一充值活动.getType());
					for (int i = 0; i < 5; i++) {
						cardService.addBookPackCard(userId, 2, name, DateUtil.getPreDayByDate(today, -15));
					}
				} else if (money >= 198 && money < 205) {
					ticketService.addMotieTicket(
							userId, 2500, today, DateUtil.getPreDayByDate(today, -10),
							EnumRedPacketType.iOS双十一充值活动.getType());
				}
				Date time = (Date) map.get("endTime");
				int exp = (int) ((time.getTime() - today.getTime()) / 1000);
				spyMemcachedService.set(key, 432000, 1);
			}
		}
	}

	/**
	 * siteType picks the shelf and packet type: ANDROID reads "app_activity_double_twelve_app",
	 * WAP and WEIXIN read "app_activity_double_twelve_wx", and a null or other site keeps the bare
	 * name with the 微信圣诞包月活动 type. No memcached marker is kept, so repeated calls in the window
	 * grant again.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void doubleTwelveActivity(TopUp topUp,
			EnumSiteType siteType) {
		if (topUp == null) {
			return;
		}
		String shelfName = "app_activity_double_twelve";
		EnumRedPacketType redPacketType = EnumRedPacketType.微信圣诞包月活动;
		if (null != siteType) {
			switch (siteType) {
				case ANDROID:
						redPacketType = EnumRedPacketType.Android双十二充值活动;
						shelfName += "_app";
					break;
				case WAP:
					redPacketType = EnumRedPacketType.WAP圣诞包月活动;
					shelfName += "_wx";
					break;
				case WEIXIN:
					redPacketType = EnumRedPacketType.微信圣诞包月活动;
					shelfName += "_wx";
					break;
				default: 
					break;
			}
			
		}
		
		Map<String, Object> map = isDuring(shelfName);
		boolean isDuring = (Boolean) map.get("isDuring");
		if (isDuring) {
			int userId = topUp.getUserId();
			double money = topUp.getMoney();
			String name = "包月体验卡";
			Date today = new Date();
			if (money >= 19 && money < 50) {
				// This ticket overload also receives the top-up id, and the expiry uses an offset
				// of -15 where the double-eleven tickets use -10.
				ticketService.addMotieTicket(userId,
						300, today, DateUtil.getPreDayByDate(today, -15), redPacketType.getType(), topUp.getId());
			} else if (money >= 50 && money < 98) {//商城赠书
				// From 50 up the reward is a book pack given by top-up id, with a different code
				// for site values 2 or 5 than for other or null sites; 188 and above give code 12
				// whatever the site.
				if (null != siteType && (siteType.getValue() == 2 || siteType.getValue() == 5)) {
					userBookpackService.giveUserBookpack(topUp.getId(), 1);
				} else {
					userBookpackService.giveUserBookpack(topUp.getId(), 2);
				}
			} else if (money >= 98 && money < 188) {//商城赠书
				if (null != siteType && (siteType.getValue() == 2 || siteType.getValue() == 5)) {
					userBookpackService.giveUserBookpack(topUp.getId(), 3);
				} else {
					userBookpackService.giveUserBookpack(topUp.getId(), 4);
				}
			} else if (money >= 188) {//商城赠书
				userBookpackService.giveUserBookpack(topUp.getId(), 12);
			}
		}
	}
}
