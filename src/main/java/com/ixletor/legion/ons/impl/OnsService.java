package com.ixletor.legion.ons.impl;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.PropertyKeyConst;
import com.aliyun.openservices.ons.api.SendResult;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.framework.utils.daguan.recommend.RecshowReportConditionVo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.ons.IOnsService;
import com.ixletor.legion.ons.OnsMessageConfig;
import com.ixletor.legion.utils.WingsStrUtil;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 消息生产者。Producer在第一次发送时才创建和启动，没有消息服务器时程序照常启动，发送失败时记日志并返回null。
 * 设置取自configure.properties：ons.ixletor.pid、ons.ixletor.accesskey、ons.ixletor.secretkey、ons.namesrv.addr、ons.topic
 */
@Service
public class OnsService implements IOnsService {
	private static final Logger LOGGER = LoggerFactory.getLogger(OnsService.class);
	private static final String FILE = "configure.properties";

	private volatile Producer producer;

	@Override
	public SendResult productVisitorJob(int category, int clientType, int userId) {
		String key = category + "_" + clientType + "_" + userId;
		return send(OnsMessageConfig.VISITOR.getTopic(), OnsMessageConfig.VISITOR.getTag(), key, key);
	}

	/**
	 * 消息key为对象编号与类型合成的objectIt，由审核消费者解出对象编号
	 */
	@Override
	public SendResult productInspectJob(int bookId, EnumObjectType objectType) {
		String key = String.valueOf(WingsStrUtil.getObjectIt(bookId, objectType));
		return send(OnsMessageConfig.INSPECT.getTopic(), OnsMessageConfig.INSPECT.getTag(), key, key);
	}

	/**
	 * 消息key为用户编号(推送别名)；topic与PushActivityCustomer订阅的一样取自ons.topic
	 */
	@Override
	public SendResult productJiguangPushJob(int userId) {
		String topic = PropertiesUtil.getStringByKey("ons.topic", FILE);
		if (StringUtil.isNull(topic)) {
			topic = OnsMessageConfig.JIGUANGPUSH.getTopic();
		}
		String key = String.valueOf(userId);
		return send(topic, OnsMessageConfig.JIGUANGPUSH.getTag(), key, key);
	}

	/**
	 * orderNo为充值监控信息(JSON)，作为消息内容发送
	 */
	@Override
	public SendResult productTopUpJob(String orderNo) {
		return send(OnsMessageConfig.TUPUP_MONITOR.getTopic(), OnsMessageConfig.TUPUP_MONITOR.getTag(), null, orderNo);
	}

	@Override
	public SendResult productReportRecshow(RecshowReportConditionVo reportConditionVo) {
		return send(OnsMessageConfig.DAGUAN_REPORT_RECSHOW.getTopic(), OnsMessageConfig.DAGUAN_REPORT_RECSHOW.getTag(), null,
				JSONUtils.object2Json(reportConditionVo));
	}

	private SendResult send(String topic, String tag, String key, String body) {
		try {
			Message message = new Message(topic, tag, (body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
			if (key != null) {
				message.setKey(key);
			}
			return getProducer().send(message);
		} catch (Exception e) {
			LOGGER.error("ONS send failed: topic=" + topic + " tag=" + tag + " key=" + key, e);
			return null;
		}
	}

	private Producer getProducer() {
		if (producer == null) {
			synchronized (this) {
				if (producer == null) {
					Properties properties = new Properties();
					String producerId = PropertiesUtil.getStringByKey("ons.ixletor.pid", FILE);
					String accesskey = PropertiesUtil.getStringByKey("ons.ixletor.accesskey", FILE);
					String secretkey = PropertiesUtil.getStringByKey("ons.ixletor.secretkey", FILE);
					String namesrv = PropertiesUtil.getStringByKey("ons.namesrv.addr", FILE);
					properties.put(PropertyKeyConst.ProducerId, StringUtil.isNull(producerId) ? "PID_ixletor" : producerId);
					properties.put(PropertyKeyConst.AccessKey, StringUtil.isNull(accesskey) ? "YOUR_ACCESS_KEY" : accesskey);
					properties.put(PropertyKeyConst.SecretKey, StringUtil.isNull(secretkey) ? "YOUR_SECRET_KEY" : secretkey);
					if (!StringUtil.isNull(namesrv)) {
						properties.put(PropertyKeyConst.NAMESRV_ADDR, namesrv);
					}
					Producer p = ONSFactory.createProducer(properties);
					p.start();
					producer = p;
				}
			}
		}
		return producer;
	}

	@PreDestroy
	public void shutdown() {
		if (producer != null) {
			producer.shutdown();
		}
	}
}
