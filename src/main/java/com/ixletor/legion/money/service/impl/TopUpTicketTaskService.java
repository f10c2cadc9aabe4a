/*
 * Turns top-up records into queued task rows and later drains that queue, giving each qualifying
 * user reading tickets and a message. addTopUpTicket copies a TopUp into a TopUpTicketTask that
 * keeps the same id, so runTask can re-read the current TopUp through topUpService. runTask reads
 * tasks in batches of 50 by createTime. It handles each task in its own session and transaction,
 * where saving the ticket and deleting the task commit or roll back together. Draining stops when
 * no tasks are left or when a whole batch fails.
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.legion.enums.EnumMotieTicketStatus;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.entity.TopUpTicketTask;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.money.service.ITopUpTicketTaskService;
import com.ixletor.legion.writing.review.service.IMessageService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TopUpTicketTaskService extends BaseService implements ITopUpTicketTaskService {
	private static final Logger LOGGER = LoggerFactory.getLogger(TopUpTicketTaskService.class);

	@Resource
	private ITopUpService topUpService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private IMessageService messageService;

	/**
	 * Returns null for null input. The task reuses the TopUp id as its own, which is the key
	 * runTask later looks up. If the save throws, the stack trace is printed and the unsaved task
	 * is still returned, so a non-null result does not prove it was stored.
	 */
	@Override
	public TopUpTicketTask addTopUpTicket(TopUp topUp) {
		if (topUp == null) {
			return null;
		}
		TopUpTicketTask ticketTask = new TopUpTicketTask();
		ticketTask.setId(topUp.getId());
		ticketTask.setUserId(topUp.getUserId());
		ticketTask.setOperatorId(topUp.getOperatorId());
		ticketTask.setMoney(topUp.getMoney());
		ticketTask.setIdealMoney(topUp.getIdealMoney());
		ticketTask.setCreateTime(topUp.getCreateTime());
		ticketTask.setUpdateTime(topUp.getUpdateTime());
		ticketTask.setRealMoney(topUp.getRealMoney());
		ticketTask.setRealBi(topUp.getRealBi());
		ticketTask.setOrderNO(topUp.getOrderNO());
		ticketTask.setDetail(topUp.getDetail());
		ticketTask.setType(topUp.getType());
		ticketTask.setFinishTime(topUp.getFinishTime());
		try {
			addObject(ticketTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ticketTask;
	}

	/**
	 * Always asks for page 1 sorted on createTime. Handled tasks are deleted, so each new call
	 * returns the next batch.
	 */
	private List<TopUpTicketTask> listTopUpTaskTicket(int pageSize) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.NotEqual);
		return getObjects(TopUpTicketTask.class, expressions, pageSize, 1, true, "createTime").getItems();
	}

	/**
	 * Runs until a read returns an empty list. A batch counts as progress if at least one task
	 * commits.
	 */
	@Override
	public void runTask() {
		int pageSize = 50;
		List<TopUpTicketTask> listTopUpTask = listTopUpTaskTicket(pageSize);
		while (listTopUpTask.size() >= 1) {
			int done = 0;
			for (TopUpTicketTask tt : listTopUpTask) {
				// A separate session per task keeps one task's failure from rolling back the
				// others already committed in the same batch.
				Session session = getHibernateGenericDao().getSessionFactory().openSession();
				Transaction tx = session.beginTransaction();
				try {
					TopUp ftopUp = topUpService.getTopUp(tt.getId());
					// Tickets are granted only when the stored top-up has an order number, update
					// time and finish time, and belongs to the task's user. Tasks that fail this
					// check are still deleted below, without a grant.
					if (null != ftopUp.getOrderNO() && null != ftopUp.getUpdateTime() && null != ftopUp.getFinishTime() && tt.getUserId() == ftopUp.getUserId()) {
						// 按充值币数确定发放的阅读券数量
						int totalTicket = 0;
						// Tiers use a lower bound that is included and an upper bound that is left
						// out. For example, realBi 7500 falls in 5000 to 9999 and gives 1500
						// tickets, exactly 10000 gives 4000, and anything under 3000 gives 0, so
						// no ticket is saved.
						if (tt.getRealBi() >= 3000 && tt.getRealBi() < 5000) {
							totalTicket = 500;
						} else if (tt.getRealBi() >= 5000 && tt.getRealBi() < 10000) {
							totalTicket = 1500;
						} else if (tt.getRealBi() >= 10000 && tt.getRealBi() < 20000) {
							totalTicket = 4000;
						} else if (tt.getRealBi() >= 20000 && tt.getRealBi() < 50000) {
							totalTicket = 10000;
						} else if (tt.getRealBi() >= 50000) {
							totalTicket = 30000;
						} else {
							totalTicket = 0;
						}
						if (0 != totalTicket) {
							Date expireTime = DateUtil.getDayZeroClock(new Date(), -30);
							MotieTicketV2 ticket = new MotieTicketV2();
							ticket.setBalance(totalTicket);
							ticket.setCreateTime(new Date());
							ticket.setActiveTime(new Date());
							ticket.setExpireTime(expireTime);
							ticket.setTotal(totalTicket);
							ticket.setUserId(tt.getUserId());
							ticket.setType(EnumMotieTicketStatus.INUSE.getValue());
							session.save(ticket);
							// The message is sent before tx.commit, inside the same try block.
							messageService.sendMessage(0, tt.getUserId(), null, "您好,您在首充活动中获得" + totalTicket + "阅读券。有效期到：" + DateUtil.getDate(expireTime) + "感谢对您对来看的支持!");
						}
					}
					// The delete runs in the same transaction as the ticket save, so a task is
					// removed only together with its grant. Without the delete, the task would
					// stay on page 1 and be read again.
					session.delete(tt);
					tx.commit();
					done++;
				} catch (HibernateException e) {
					tx.rollback();
					LOGGER.error("", e);
				} finally {
					if (session != null) {
						session.close();
					}
				}
			}
			// If every task in a batch failed, re-reading page 1 would return the same rows
			// forever, so the loop stops here.
			if (done == 0) {
				break;
			}
			listTopUpTask = listTopUpTaskTicket(pageSize);
		}
	}
}
