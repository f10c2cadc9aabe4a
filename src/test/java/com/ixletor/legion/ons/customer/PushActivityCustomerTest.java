package com.ixletor.legion.ons.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.Message;
import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.EnumMotieTicketStatus;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.push.BgFixture;

import java.util.Date;

import javax.annotation.Resource;

import org.junit.Test;

/** A push job from the queue reminds a reader of received red packets; readers without any get nothing. */
public class PushActivityCustomerTest extends WebContextTest {

	@Resource
	private PushActivityCustomer pushActivityCustomer;
	@Resource
	private IUserService userService;
	@Resource
	private HibernateGenericDao hibernateGenericDao;

	@Test
	public void pushOnlyToReadersWithPackets() throws Exception {
		User without = BgFixture.newUser(userService);
		assertEquals(Action.CommitMessage, pushActivityCustomer.dealAction(job(without.getId())));
		assertFalse(BgFixture.standinRequests("api.jpush.cn").contains("\"alias\":[\"" + without.getId() + "\"]"));

		User with = BgFixture.newUser(userService);
		MotieTicketV2 packet = new MotieTicketV2();
		packet.setUserId(with.getId());
		packet.setPacketType((byte) 1);
		packet.setStatus(EnumMotieTicketStatus.RECEIVE.getValue());
		packet.setTotal(100);
		packet.setBalance(100);
		packet.setCreateTime(new Date());
		hibernateGenericDao.save(packet);
		assertEquals(Action.CommitMessage, pushActivityCustomer.dealAction(job(with.getId())));
		assertTrue(BgFixture.standinRequests("api.jpush.cn").contains("\"alias\":[\"" + with.getId() + "\"]"));
	}

	private static Message job(int userId) {
		Message m = new Message("ixletor", "jiguangpush", String.valueOf(userId).getBytes());
		m.setKey(String.valueOf(userId));
		return m;
	}
}
