/*
 * Contract for publishing message-queue jobs: each method sends one message for a given kind of
 * job and returns the queue client's SendResult. PushActivityCustomer calls productJiguangPushJob
 * once per user id to queue pushes.
 */
package com.ixletor.legion.ons;

import com.aliyun.openservices.ons.api.SendResult;
import com.ixletor.framework.utils.daguan.recommend.RecshowReportConditionVo;
import com.ixletor.legion.enums.EnumObjectType;

public interface IOnsService {

    public SendResult productVisitorJob(int category, int clientType, int userId);

    public SendResult productInspectJob(int bookId, EnumObjectType objectType);
    
    public SendResult productJiguangPushJob(int userId);

    public SendResult productTopUpJob(String orderNo);

    public SendResult productReportRecshow(RecshowReportConditionVo reportConditionVo);

}
