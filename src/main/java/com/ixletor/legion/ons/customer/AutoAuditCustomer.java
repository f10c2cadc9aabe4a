/*
 * Subscribes a queue consumer to the INSPECT topic and tag once Spring has injected the bean's
 * dependencies. Each message key is parsed as a long and passed to WingsStrUtil.getObjectId. A
 * message is committed when both steps succeed. It is left for redelivery when it has no key, the
 * key is not numeric or the call throws.
 */
package com.ixletor.legion.ons.customer;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.ixletor.legion.audit.service.impl.AuditService;
import com.ixletor.legion.manage.service.impl.ConfigService;
import com.ixletor.legion.manage.service.impl.InspectService;
import com.ixletor.legion.ons.OnsMessageConfig;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.io.IOException;
import java.util.Properties;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service
public class AutoAuditCustomer implements InitializingBean {
    Logger logger = LoggerFactory.getLogger(AutoAuditCustomer.class);
    @Resource
    private IReviewService reviewService;
    @Resource
    private IContentService contentService;
    @Resource
    private AuditService auditService;
    @Resource
    private InspectService inspectService;
    @Resource
    private ConfigService configService;
    @Resource
    private IReplyService replyService;

    public double rejectScore = 0.4;
    public double passScore = 0.4;

    /**
     * Builds and starts a consumer on the INSPECT topic and tag.
     */
    public void start() throws IOException {
        // Sets the consumer id, the keys and a pool of five consumer threads; the consumer is
        // created from these properties and subscribed before it is started.
        Properties properties = new Properties();
        // 您在控制台创建的Consumer ID
        properties.put("ConsumerId", "CID_ixletor");
        // AccessKey 阿里云身份验证，在阿里云服务器管理控制台创建
        properties.put("AccessKey", "YOUR_ACCESS_KEY");
        // SecretKey 阿里云身份验证，在阿里云服务器管理控制台创建
        properties.put("SecretKey", "YOUR_SECRET_KEY");
        //消费线程数
        properties.setProperty("ConsumeThreadNums", "5");
        // Each call builds a new consumer that is held only in this local variable.
        Consumer consumer = ONSFactory.createConsumer(properties);
        //订阅Topic 和tag
        consumer.subscribe(OnsMessageConfig.INSPECT.getTopic(), OnsMessageConfig.INSPECT.getTag(), new MessageListener() {
            public Action consume(Message message, ConsumeContext context) {
                // A null message or null key cannot be processed, so it goes back for later
                // redelivery instead of being committed.
                if (message != null && message.getKey() != null) {
                    try {
                        // parseLong throws NumberFormatException for a key such as abc, and the
                        // catch turns that into ReconsumeLater; a key such as 42 commits.
                        Long objectIt = Long.parseLong(message.getKey());
                        WingsStrUtil.getObjectId(objectIt);
                        return Action.CommitMessage;
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                        return Action.ReconsumeLater;
                    }
                } else {
                    //没有key的消息稍后重试
                    return Action.ReconsumeLater;
                }
            }
        });
        // start is called only when the consumer reports that it has not started; either way,
        // Consumer Started is logged afterwards.
        if(!consumer.isStarted()){
            consumer.start();
        }else{
            logger.info("Consumer Has Started");
        }
        logger.info("Consumer Started");
    }

    /**
     * Spring calls this once after injection, so the subscription begins during context startup,
     * and an exception thrown from start fails the bean's creation.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        start();
    }

}
