/*
 * Declares private messages, conversations, system messages and notices for users: sending, paged
 * inbox, outbox and conversation listing, read marking, deletion and unread counts. It extends
 * IAttributeCallBackService. No method here declares a checked exception.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.service.IAttributeCallBackService;
import com.ixletor.legion.enums.EnumNoticeType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.writing.review.entity.Converse;
import com.ixletor.legion.writing.review.entity.Message;
import com.ixletor.legion.writing.review.entity.Notice;

public interface IMessageService extends IAttributeCallBackService{

	Message getMessage(int id);
	
	void delMessageSend(int status);
	
	void delMessageRecv(int status);

	/**
	 * sendMessage takes both a sender and a receiver, while sendSystemMessage takes only a
	 * receiver.
	 */
	void sendMessage(int senderId, int receiverId, String title, String content);

	ResultFilter<Message> listMessageByOutbox(int senderId, int level, int year);

	ResultFilter<Message> listMessageByInbox(int receiverId, int level, int year);

	boolean readMessage(int id);

	Converse getConverse(int messageId, int userId);

	ResultFilter<Converse> listConverse(int userId, int level, int year);

	void updateConverse(int talkerId, int userId);

	boolean delConverse(int id, int userId);

	ResultFilter<Message> listMessage(int id, int userId, int level, int year);

	void delConverseByTalker(int userId);

	void batRecover();

	int getMessageSendCount(int id, int userId);

	int getMessageRecvCount(int id, int userId);

	int getUnreadSystemMessageCount(int userId);

	int getUnreadMessageCount(int userId);

	void readAllSystemMessage(int userId);
	
	void sendSystemMessage(int receiverId, String title, String content);

	ResultFilter<Message> listSystemMessage(int receiverId, int level, int year);

	/**
	 * A notice pairs a user id and EnumObjectType with an object id and type and an
	 * EnumNoticeType. delNotice takes the same kinds of arguments in a different order, with the
	 * object id first.
	 */
	void addNotice(int userId, EnumObjectType  userNotice, int objectId, EnumObjectType objectType, EnumNoticeType notice);

	void delNotice(int objectId, EnumObjectType util, int userId, EnumObjectType event, EnumNoticeType ogrType);
	
	ResultFilter<Notice> listNotice(int userId,int level, int year);

	int getUnreadNoticeCount(int userId);

	void readAllNotice(int userId);
	
	/**
	 * Takes only a userId, with no message id.
	 */
	void setMessageUnread(int userId);

}
