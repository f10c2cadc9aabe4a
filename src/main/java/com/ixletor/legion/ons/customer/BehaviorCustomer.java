/*
 * Consumes behavior messages and reports each one as a user action through the recommendation
 * report service. start reads the consumer id and keys from configure.properties and falls back to
 * fixed defaults when StringUtil.isNull holds for a value. It then subscribes to the BEHAVIOR
 * topic and tag with four threads. The class does not implement InitializingBean, so nothing is
 * consumed until start is called explicitly.
 */
package com.ixletor.legion.ons.customer;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.framework.utils.daguan.recommend.ActionType;
import com.ixletor.framework.utils.daguan.recommend.service.IDaguanRecommendReportService;
import com.ixletor.legion.ons.OnsMessageConfig;

import java.io.IOException;
import java.util.Properties;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 类描述：上报请求行为
 */
@Service
public class BehaviorCustomer {

    private static final Logger LOGGER = LoggerFactory.getLogger(BehaviorCustomer.class);


    @Resource
    private IDaguanRecommendReportService daguanRecommendReportService;

    public void start() throws IOException {
        Properties properties = new Properties();
        // 您在控制台创建的Consumer ID
        String consumerId = PropertiesUtil.getStringByKey("ons.ixletor.cid", "configure.properties");
        String accesskey = PropertiesUtil.getStringByKey("ons.ixletor.accesskey", "configure.properties");
        String secretkey = PropertiesUtil.getStringByKey("ons.ixletor.secretkey", "configure.properties");
        // Each setting independently falls back to its default, so a file that has the id but no
        // keys still builds a consumer.
        properties.put("ConsumerId", StringUtil.isNull(consumerId) ? "CID_ixletor" : consumerId);
        // AccessKey 阿里云身份验证，在阿里云服务器管理控制台创建
        properties.put("AccessKey", StringUtil.isNull(accesskey) ? "YOUR_ACCESS_KEY" : accesskey);
        // SecretKey 阿里云身份验证，在阿里云服务器管理控制台创建
        properties.put("SecretKey", StringUtil.isNull(secretkey) ? "YOUR_SECRET_KEY" : secretkey);
        //消费线程数
        properties.setProperty("ConsumeThreadNums", "4");
        Consumer consumer = ONSFactory.createConsumer(properties);
        //订阅Topic 和tag
        consumer.subscribe(OnsMessageConfig.BEHAVIOR.getTopic(), OnsMessageConfig.BEHAVIOR.getTag(), new MessageListener() {
            public Action consume(Message message, ConsumeContext context) {
                if (message != null && message.getKey() != null) {
                    try {
                        LOGGER.debug(message.getKey());
                        // The key has the form userId_bookId_actionType; for example, 15_302_2
                        // gives user 15, book 302 and action 2. A key such as 15_302 makes ucb[2]
                        // throw ArrayIndexOutOfBoundsException, which the catch below handles.
                        String[] ucb = message.getKey().split("_");
                        int userId = StringUtil.str2Int(ucb[0], 0);
                        int bookId = StringUtil.str2Int(ucb[1], 0);
                        int actionType = StringUtil.str2Int(ucb[2], 0);
                        //消息处理
                        daguanRecommendReportService.reportedUserAction(userId, bookId, ActionType.getActionType(actionType));
                        return Action.CommitMessage;
                    } catch (Exception e) {
                        // The exception is only logged; control falls through to ReconsumeLater,
                        // so the message is delivered again.
                        LOGGER.error("", e);
                    }
                }
                // A null message or key also ends here; only a report that completes returns
                // CommitMessage.
                return Action.ReconsumeLater;
            }
        });
        // Like AutoAuditCustomer, start is called only when the consumer is not yet started;
        // calling this method twice builds a second consumer.
        if(!consumer.isStarted()){
            consumer.start();
        }else{
            LOGGER.debug("Consumer Has Started");
        }
        LOGGER.debug("Consumer Started");
    }

}
