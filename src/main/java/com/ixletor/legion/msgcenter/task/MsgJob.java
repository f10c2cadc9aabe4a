package com.ixletor.legion.msgcenter.task;

import com.ixletor.legion.msgcenter.entity.MsgTaskQueue;
import com.ixletor.legion.msgcenter.service.impl.SendMsgService;
import com.ixletor.legion.msgcenter.service.impl.UserGroupService;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 定时群发的Quartz任务：JobDataMap中带msgTaskQueue、userGroupService、sendMsgService，
 * 到点后执行该任务的群发
 */
public class MsgJob implements Job {

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobDataMap dataMap = context.getMergedJobDataMap();
		MsgTaskQueue msgTaskQueue = (MsgTaskQueue) dataMap.get("msgTaskQueue");
		UserGroupService userGroupService = (UserGroupService) dataMap.get("userGroupService");
		SendMsgService sendMsgService = (SendMsgService) dataMap.get("sendMsgService");
		if (msgTaskQueue == null || userGroupService == null || sendMsgService == null) {
			throw new JobExecutionException("msg job data missing");
		}
		new MsgTaskRunable(msgTaskQueue, userGroupService, sendMsgService).run();
	}
}
