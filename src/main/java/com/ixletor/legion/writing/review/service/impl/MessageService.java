package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumNoticeType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.writing.review.entity.Converse;
import com.ixletor.legion.writing.review.entity.Message;
import com.ixletor.legion.writing.review.entity.Notice;
import com.ixletor.legion.writing.review.service.IMessageService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 私信、系统消息和通知。
 * 私信：发件人为0时是系统消息；收发双方各有一条会话(Converse)，记着与对方的消息数、未读数和最后一条消息；
 * 发件人、收件人各自删除自己的一份（状态置为删除）。
 * 通知：userId/userType 是被评论、被回复的对象（人、作品、评论、文章、回复），用户收到其名下对象的通知。
 * 分页参数 level 为每页条数，year 为页码（从1开始）。
 */
@Service
public class MessageService extends BaseService implements IMessageService {

	private static final byte STATUS_NORMAL = 0;
	private static final byte STATUS_DELETED = 1;
	private static final int SYSTEM_SENDER = 0;

	/** 用户名下对象收到的、未删除的通知 */
	private static final String NOTICE_OF_USER = "from Notice n where n.status = 0 and ("
			+ "(n.userType = ? and n.userId = ?)"
			+ " or (n.userType = ? and n.userId in (select b.id from Book b where b.userId = ?))"
			+ " or (n.userType = ? and n.userId in (select r.id from Review r where r.userId = ?))"
			+ " or (n.userType = ? and n.userId in (select a.id from Article a where a.userId = ?))"
			+ " or (n.userType = ? and n.userId in (select p.id from Reply p where p.userId = ?)))";

	@Resource
	private IAttributeService attributeService;

	@Override
	public Message getMessage(int id) {
		return getObject(Message.class, id);
	}

	/**
	 * 发件人删除一条私信（参数为私信id）
	 */
	@Override
	public void delMessageSend(int id) {
		Message message = getMessage(id);
		if (message != null) {
			message.setSenderStatus(STATUS_DELETED);
			updateObject(message);
		}
	}

	/**
	 * 收件人删除一条私信（参数为私信id）
	 */
	@Override
	public void delMessageRecv(int id) {
		Message message = getMessage(id);
		if (message != null) {
			if (!message.isRead()) {
				message.setRead(true);
				Converse converse = findConverse(message.getReceiverId(), message.getSenderId());
				if (converse != null && converse.getNewMsgNum() > 0) {
					converse.setNewMsgNum(converse.getNewMsgNum() - 1);
					updateObject(converse);
				}
			}
			message.setReceiverStatus(STATUS_DELETED);
			updateObject(message);
		}
	}

	@Override
	public void sendMessage(int senderId, int receiverId, String title, String content) {
		Date now = new Date();
		Message message = new Message();
		message.setSenderId(senderId);
		message.setReceiverId(receiverId);
		message.setTitle(title);
		message.setContent(content);
		message.setRead(false);
		message.setSenderStatus(STATUS_NORMAL);
		message.setReceiverStatus(STATUS_NORMAL);
		message.setCreateTime(now);
		addObject(message);
		if (senderId != SYSTEM_SENDER) {
			touchConverse(senderId, receiverId, message, false);
			touchConverse(receiverId, senderId, message, true);
		}
	}

	@Override
	public ResultFilter<Message> listMessageByOutbox(int senderId, int level, int year) {
		return pageMessages("from Message m where m.senderId = ? and m.senderStatus = 0 order by m.id desc", level, year,
				senderId);
	}

	@Override
	public ResultFilter<Message> listMessageByInbox(int receiverId, int level, int year) {
		return pageMessages("from Message m where m.receiverId = ? and m.senderId <> 0 and m.receiverStatus = 0 order by m.id desc",
				level, year, receiverId);
	}

	@Override
	public boolean readMessage(int id) {
		Message message = getMessage(id);
		if (message == null) {
			return false;
		}
		if (!message.isRead()) {
			message.setRead(true);
			updateObject(message);
			Converse converse = findConverse(message.getReceiverId(), message.getSenderId());
			if (converse != null && converse.getNewMsgNum() > 0) {
				converse.setNewMsgNum(converse.getNewMsgNum() - 1);
				updateObject(converse);
			}
		}
		return true;
	}

	/**
	 * 私信所在的、属于userId的会话
	 */
	@Override
	public Converse getConverse(int messageId, int userId) {
		Message message = getMessage(messageId);
		if (message == null) {
			return null;
		}
		int talkerId;
		if (message.getSenderId() == userId) {
			talkerId = message.getReceiverId();
		} else if (message.getReceiverId() == userId) {
			talkerId = message.getSenderId();
		} else {
			return null;
		}
		Converse converse = findConverse(userId, talkerId);
		if (converse != null) {
			converse.setLastMsg(getMessage(converse.getLastMsgId()));
		}
		return converse;
	}

	@Override
	@SuppressWarnings("unchecked")
	public ResultFilter<Converse> listConverse(int userId, int level, int year) {
		String hql = "from Converse c where c.userId = ? and c.status = 0 order by c.lastTime desc";
		int count = getHibernateGenericDao().getResultCount(hql, userId).intValue();
		ResultFilter<Converse> rf = new ResultFilter<Converse>(count, level, year);
		if (count > 0) {
			List<Converse> list = getHibernateGenericDao().findBy(hql, year, level, userId);
			for (Converse converse : list) {
				converse.setLastMsg(getMessage(converse.getLastMsgId()));
			}
			rf.setItems(list);
		}
		return rf;
	}

	/**
	 * userId 读了与 talkerId 的会话：对方发来的私信都置为已读
	 */
	@Override
	public void updateConverse(int talkerId, int userId) {
		getHibernateGenericDao().executeUpdate(
				"update Message m set m.read = true where m.senderId = ? and m.receiverId = ? and m.read = false", talkerId,
				userId);
		Converse converse = findConverse(userId, talkerId);
		if (converse != null && converse.getNewMsgNum() != 0) {
			converse.setNewMsgNum(0);
			updateObject(converse);
		}
	}

	/**
	 * 删除userId的一条会话，连同其中userId的那一份私信
	 */
	@Override
	public boolean delConverse(int id, int userId) {
		Converse converse = getObject(Converse.class, id);
		if (converse == null || converse.getUserId() != userId) {
			return false;
		}
		removeConverse(converse);
		return true;
	}

	/**
	 * 会话id为id（属于userId）中的私信
	 */
	@Override
	public ResultFilter<Message> listMessage(int id, int userId, int level, int year) {
		Converse converse = getObject(Converse.class, id);
		if (converse == null || converse.getUserId() != userId) {
			return new ResultFilter<Message>(0, level, year);
		}
		int talkerId = converse.getTalkerId();
		return pageMessages("from Message m where (m.senderId = ? and m.receiverId = ? and m.senderStatus = 0)"
				+ " or (m.senderId = ? and m.receiverId = ? and m.receiverStatus = 0) order by m.id desc", level, year,
				userId, talkerId, talkerId, userId);
	}

	/**
	 * 删除以userId为对方的全部会话
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void delConverseByTalker(int userId) {
		List<Converse> list = findBy("from Converse c where c.talkerId = ? and c.status = 0", userId);
		for (Converse converse : list) {
			removeConverse(converse);
		}
	}

	/**
	 * 按私信重新计算全部会话的消息数、未读数和最后一条消息
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void batRecover() {
		List<Converse> list = findBy("from Converse c");
		for (Converse converse : list) {
			int userId = converse.getUserId();
			int talkerId = converse.getTalkerId();
			int all = getMessageSendCount(converse.getId(), userId) + getMessageRecvCount(converse.getId(), userId);
			int unread = count("select count(*) from Message m where m.senderId = ? and m.receiverId = ? and m.read = false"
					+ " and m.receiverStatus = 0", talkerId, userId);
			List<Integer> last = findBy(
					"select max(m.id) from Message m where (m.senderId = ? and m.receiverId = ? and m.senderStatus = 0)"
							+ " or (m.senderId = ? and m.receiverId = ? and m.receiverStatus = 0)",
					userId, talkerId, talkerId, userId);
			Integer lastId = last.isEmpty() ? null : last.get(0);
			converse.setAllMsgNum(all);
			converse.setNewMsgNum(unread);
			if (lastId != null) {
				Message message = getMessage(lastId);
				converse.setLastMsgId(lastId);
				converse.setLastTime(message.getCreateTime());
			}
			updateObject(converse);
		}
	}

	/**
	 * 会话id中userId发出的私信数
	 */
	@Override
	public int getMessageSendCount(int id, int userId) {
		Converse converse = getObject(Converse.class, id);
		if (converse == null) {
			return 0;
		}
		return count("select count(*) from Message m where m.senderId = ? and m.receiverId = ? and m.senderStatus = 0", userId,
				converse.getTalkerId());
	}

	/**
	 * 会话id中userId收到的私信数
	 */
	@Override
	public int getMessageRecvCount(int id, int userId) {
		Converse converse = getObject(Converse.class, id);
		if (converse == null) {
			return 0;
		}
		return count("select count(*) from Message m where m.senderId = ? and m.receiverId = ? and m.receiverStatus = 0",
				converse.getTalkerId(), userId);
	}

	@Override
	public int getUnreadSystemMessageCount(int userId) {
		return count("select count(*) from Message m where m.senderId = 0 and m.receiverId = ? and m.read = false"
				+ " and m.receiverStatus = 0", userId);
	}

	@Override
	public int getUnreadMessageCount(int userId) {
		return count("select count(*) from Message m where m.senderId <> 0 and m.receiverId = ? and m.read = false"
				+ " and m.receiverStatus = 0", userId);
	}

	@Override
	public void readAllSystemMessage(int userId) {
		getHibernateGenericDao().executeUpdate(
				"update Message m set m.read = true where m.senderId = 0 and m.receiverId = ? and m.read = false", userId);
	}

	@Override
	public void sendSystemMessage(int receiverId, String title, String content) {
		sendMessage(SYSTEM_SENDER, receiverId, title, content);
	}

	@Override
	public ResultFilter<Message> listSystemMessage(int receiverId, int level, int year) {
		return pageMessages("from Message m where m.senderId = 0 and m.receiverId = ? and m.receiverStatus = 0 order by m.id desc",
				level, year, receiverId);
	}

	@Override
	public void addNotice(int userId, EnumObjectType userNotice, int objectId, EnumObjectType objectType,
			EnumNoticeType notice) {
		Notice n = new Notice();
		n.setUserId(userId);
		n.setUserType(userNotice.getValue());
		n.setObjectId(objectId);
		n.setObjectType(objectType.getValue());
		n.setType(notice.getValue());
		n.setRead(false);
		n.setStatus(STATUS_NORMAL);
		n.setCreateTime(new Date());
		addObject(n);
	}

	/**
	 * 删除 addNotice 加的通知，参数次序与 addNotice 相同（调用处都如此传）
	 */
	@Override
	public void delNotice(int userId, EnumObjectType userType, int objectId, EnumObjectType objectType,
			EnumNoticeType noticeType) {
		getHibernateGenericDao().executeUpdate(
				"update Notice n set n.status = ? where n.userId = ? and n.userType = ? and n.objectId = ? and n.objectType = ?"
						+ " and n.type = ?",
				STATUS_DELETED, userId, userType.getValue(), objectId, objectType.getValue(), noticeType.getValue());
	}

	@Override
	@SuppressWarnings("unchecked")
	public ResultFilter<Notice> listNotice(int userId, int level, int year) {
		Object[] values = noticeValues(userId);
		int count = getHibernateGenericDao().getResultCount(NOTICE_OF_USER, values).intValue();
		ResultFilter<Notice> rf = new ResultFilter<Notice>(count, level, year);
		if (count > 0) {
			rf.setItems(getHibernateGenericDao().findBy(NOTICE_OF_USER + " order by n.id desc", year, level, values));
		}
		return rf;
	}

	@Override
	public int getUnreadNoticeCount(int userId) {
		return count("select count(*) " + NOTICE_OF_USER + " and n.read = false", noticeValues(userId));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void readAllNotice(int userId) {
		List<Notice> list = findBy(NOTICE_OF_USER + " and n.read = false", noticeValues(userId));
		for (Notice notice : list) {
			notice.setRead(true);
			updateObject(notice);
		}
	}

	/**
	 * 按私信重算用户的未读私信数属性
	 */
	@Override
	public void setMessageUnread(int userId) {
		resetAttribute(userId, EnumObjectType.PEOPLE, EnumAttributeType.MESSAGE_UNREAD);
	}

	/**
	 * 重算用户的未读私信、未读系统消息、未读通知数属性
	 */
	@Override
	public void resetAttribute(int objectId, EnumObjectType objectType, EnumAttributeType attributeType) {
		if (objectType != EnumObjectType.PEOPLE || attributeType == null) {
			return;
		}
		int value;
		switch (attributeType) {
		case MESSAGE_UNREAD:
			value = getUnreadMessageCount(objectId);
			break;
		case MESSAGE_SYSTEM:
			value = getUnreadSystemMessageCount(objectId);
			break;
		case NOTICE_UNREAD:
			value = getUnreadNoticeCount(objectId);
			break;
		default:
			return;
		}
		attributeService.setAttribute(objectId, objectType, attributeType, value, null);
	}

	private void touchConverse(int userId, int talkerId, Message message, boolean received) {
		Converse converse = findConverse(userId, talkerId);
		boolean isNew = converse == null;
		if (isNew) {
			converse = new Converse();
			converse.setUserId(userId);
			converse.setTalkerId(talkerId);
		}
		converse.setStatus(STATUS_NORMAL);
		converse.setAllMsgNum(converse.getAllMsgNum() + 1);
		if (received) {
			converse.setNewMsgNum(converse.getNewMsgNum() + 1);
		}
		converse.setLastMsgId(message.getId());
		converse.setLastTime(message.getCreateTime());
		if (isNew) {
			addObject(converse);
		} else {
			updateObject(converse);
		}
	}

	private void removeConverse(Converse converse) {
		int userId = converse.getUserId();
		int talkerId = converse.getTalkerId();
		getHibernateGenericDao().executeUpdate(
				"update Message m set m.senderStatus = ? where m.senderId = ? and m.receiverId = ?", STATUS_DELETED, userId,
				talkerId);
		getHibernateGenericDao().executeUpdate(
				"update Message m set m.receiverStatus = ?, m.read = true where m.senderId = ? and m.receiverId = ?",
				STATUS_DELETED, talkerId, userId);
		converse.setStatus(STATUS_DELETED);
		converse.setAllMsgNum(0);
		converse.setNewMsgNum(0);
		updateObject(converse);
	}

	@SuppressWarnings("unchecked")
	private Converse findConverse(int userId, int talkerId) {
		List<Converse> list = findBy("from Converse c where c.userId = ? and c.talkerId = ?", userId, talkerId);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	private ResultFilter<Message> pageMessages(String hql, int pageSize, int pageNo, Object... values) {
		int count = getHibernateGenericDao().getResultCount(hql, values).intValue();
		ResultFilter<Message> rf = new ResultFilter<Message>(count, pageSize, pageNo);
		if (count > 0) {
			rf.setItems(getHibernateGenericDao().findBy(hql, pageNo, pageSize, values));
		}
		return rf;
	}

	private int count(String hql, Object... values) {
		List<?> list = findBy(hql, values);
		if (list.isEmpty() || list.get(0) == null) {
			return 0;
		}
		return ((Number) list.get(0)).intValue();
	}

	private static Object[] noticeValues(int userId) {
		return new Object[] { EnumObjectType.PEOPLE.getValue(), userId, EnumObjectType.BOOK.getValue(), userId,
				EnumObjectType.REVIEW.getValue(), userId, EnumObjectType.ARTICLE.getValue(), userId,
				EnumObjectType.REPLY.getValue(), userId };
	}
}
