/*
 * Spring component holding a logger and an injected MsgCenterService; its one method, sendMsg,
 * takes no arguments and returns without doing any work.
 */
package com.ixletor.legion.tasks.init;

import com.ixletor.legion.msgcenter.service.impl.MsgCenterService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MsgTask {
	private static final Logger LOGGER = LoggerFactory.getLogger(MsgTask.class);
    @Resource
    private MsgCenterService msgCenterService;

	public void sendMsg() {
	}
	
}
