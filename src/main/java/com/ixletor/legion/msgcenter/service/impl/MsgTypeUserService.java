package com.ixletor.legion.msgcenter.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.msgcenter.entity.Msg;
import com.ixletor.legion.msgcenter.entity.MsgTaskQueue;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 用户按消息类型(二级类型)的未读数：从legion_msg统计后存入缓存，键 MSG_TYPE_NOT_READ_{用户}_{类型}
 */
@Service
public class MsgTypeUserService extends BaseService {

	private static final String KEY = "MSG_TYPE_NOT_READ_";
	/** 缓存30天 */
	private static final int EXPIRE = 30 * 24 * 3600;

	@Resource
	private ISpyMemcachedService spyMemcachedService;

	/**
	 * 新消息写入后同步接收用户该类型的未读数
	 */
	public void sychNotReadedForMsgType(Msg msg) {
		if (msg == null || msg.getReceiveUser() == null) {
			return;
		}
		sych(msg.getReceiveUser(), msg.getTypeCode());
	}

	/**
	 * 群发任务写入后同步每个接收用户该任务类型的未读数
	 */
	public void sychMsgTypeForUserWhenReceiveNewMsgs(List<Integer> userIds, MsgTaskQueue msgTaskQueue) {
		if (userIds == null || msgTaskQueue == null) {
			return;
		}
		for (Integer userId : userIds) {
			if (userId != null) {
				sych(userId, msgTaskQueue.getTypeCode());
			}
		}
	}

	private void sych(int userId, String typeCode) {
		List<?> list = findBy("SELECT COUNT(*) FROM Msg WHERE receiveUser = ? AND typeCode = ? AND hasRead = false AND hasDeleted = false",
				userId, typeCode);
		int count = list.isEmpty() || list.get(0) == null ? 0 : ((Number) list.get(0)).intValue();
		spyMemcachedService.set(KEY + userId + "_" + typeCode, EXPIRE, count);
	}
}
