package com.ixletor.legion.msgcenter.task;

import com.ixletor.framework.utils.LogUtils;
import com.ixletor.legion.msgcenter.entity.MsgTaskQueue;
import com.ixletor.legion.msgcenter.service.impl.SendMsgService;
import com.ixletor.legion.msgcenter.service.impl.UserGroupService;
import com.ixletor.legion.msgcenter.web.vo.SendStatusEnum;
import com.ixletor.legion.msgcenter.web.vo.UserGroupEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群发一个消息任务：按任务的用户群分页(每页1000)取用户，逐页写入消息，最后记下发送结果
 */
public class MsgTaskRunable implements Runnable {

	private static final int PAGE_SIZE = 1000;

	private final MsgTaskQueue msgTaskQueue;
	private final UserGroupService userGroupService;
	private final SendMsgService sendMsgService;

	public MsgTaskRunable(MsgTaskQueue msgTaskQueue, UserGroupService userGroupService, SendMsgService sendMsgService) {
		this.msgTaskQueue = msgTaskQueue;
		this.userGroupService = userGroupService;
		this.sendMsgService = sendMsgService;
	}

	@Override
	public void run() {
		Integer groupId = msgTaskQueue.getSendUserGroupId();
		UserGroupEnum group = groupId == null ? null : UserGroupEnum.getInstance(groupId);
		if (group == null) {
			LogUtils.addLog("msg task " + msgTaskQueue.getCode() + ": unknown user group " + groupId);
			sendMsgService.updateTaskQueueStatus(msgTaskQueue, SendStatusEnum.SEND_FAILD);
			return;
		}
		String version = msgTaskQueue.getSendToPlatformVersion();
		int maxUserId = 0;
		boolean allSuccess = true;
		boolean anySuccess = false;
		while (true) {
			Map<String, Object> page = (version == null || "".equals(version.trim()))
					? userGroupService.getUserIdListByUserGroupId(group, maxUserId)
					: userGroupService.getUserIdListByUserGroupId(group, maxUserId, PAGE_SIZE, msgTaskQueue.getSendToPlatformEnd(), version);
			if (page == null || page.get("uidList") == null) {
				break;
			}
			List<Integer> userIds = new ArrayList<Integer>();
			for (Object uid : (List<?>) page.get("uidList")) {
				userIds.add(((Number) uid).intValue());
			}
			if (userIds.isEmpty()) {
				break;
			}
			boolean success = sendMsgService.sendMsg(msgTaskQueue.getCode(), userIds);
			allSuccess &= success;
			anySuccess |= success;
			int next = ((Number) page.get("maxUserId")).intValue();
			if (next <= maxUserId) {
				break;
			}
			maxUserId = next;
		}
		SendStatusEnum status = allSuccess && anySuccess ? SendStatusEnum.SEND_SUCCESS
				: anySuccess ? SendStatusEnum.SEND_PART_SUCCESS : SendStatusEnum.SEND_FAILD;
		sendMsgService.updateTaskQueueStatus(msgTaskQueue, status);
	}
}
