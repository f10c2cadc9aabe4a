package com.ixletor.legion.ons.customer;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.PropertyKeyConst;
import com.aliyun.openservices.shade.com.alibaba.rocketmq.client.ClientConfig;
import com.aliyun.openservices.shade.com.alibaba.rocketmq.client.impl.MQClientAPIImpl;
import com.aliyun.openservices.shade.com.alibaba.rocketmq.common.protocol.header.QueryConsumerOffsetRequestHeader;
import com.aliyun.openservices.shade.com.alibaba.rocketmq.common.protocol.route.QueueData;
import com.aliyun.openservices.shade.com.alibaba.rocketmq.common.protocol.route.TopicRouteData;
import com.aliyun.openservices.shade.com.alibaba.rocketmq.remoting.netty.NettyClientConfig;
import com.ixletor.framework.utils.PropertiesUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** The message queue as the tests see it: the name server of configure.properties and its one broker (.ci/services.sh). */
final class OnsFixture {

	static final String NAMESRV = PropertiesUtil.getStringByKey("ons.namesrv.addr", "configure.properties");

	private static Producer producer;
	private static MQClientAPIImpl admin;

	private OnsFixture() {
	}

	/** Whether the ONS address server (the stand-in) names a name server; the program's consumers find the queue only through it. */
	static boolean addressServerAnswers() {
		try {
			String url = System.getProperty("com.aliyun.openservices.ons.addr.internet",
					"http://onsaddr-internet.aliyun.com/rocketmq/nsaddr4client-internet");
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			return c.getResponseCode() == 200;
		} catch (Exception e) {
			return false;
		}
	}

	/** Sends a message the way another program's producer would. */
	static synchronized void send(String topic, String tag, String key) {
		if (producer == null) {
			Properties p = new Properties();
			p.put(PropertyKeyConst.ProducerId, "PID_TEST");
			p.put(PropertyKeyConst.AccessKey, "test");
			p.put(PropertyKeyConst.SecretKey, "test");
			p.put(PropertyKeyConst.NAMESRV_ADDR, NAMESRV);
			producer = ONSFactory.createProducer(p);
			producer.start();
		}
		Message m = new Message(topic, tag, key.getBytes(StandardCharsets.UTF_8));
		m.setKey(key);
		producer.send(m);
	}

	/** Messages of the topic that the group has not yet committed (all queues of the broker). */
	static long behind(String group, String topic) throws Exception {
		MQClientAPIImpl api = admin();
		TopicRouteData route = api.getTopicRouteInfoFromNameServer(topic, 3000);
		String broker = route.getBrokerDatas().get(0).getBrokerAddrs().get(0L);
		long behind = 0;
		for (QueueData q : route.getQueueDatas()) {
			for (int id = 0; id < q.getReadQueueNums(); id++) {
				QueryConsumerOffsetRequestHeader h = new QueryConsumerOffsetRequestHeader();
				h.setConsumerGroup(group);
				h.setTopic(topic);
				h.setQueueId(id);
				long max = api.getMaxOffset(broker, topic, id, false, 3000);
				long done;
				try {
					done = api.queryConsumerOffset(broker, h, 3000);
				} catch (Exception none) {
					done = 0;
				}
				behind += max - done;
			}
		}
		return behind;
	}

	/** Messages the broker holds for the topic (0 while it does not exist). */
	static long size(String topic) throws Exception {
		try {
			MQClientAPIImpl api = admin();
			TopicRouteData route = api.getTopicRouteInfoFromNameServer(topic, 3000);
			String broker = route.getBrokerDatas().get(0).getBrokerAddrs().get(0L);
			long n = 0;
			for (QueueData q : route.getQueueDatas()) {
				for (int id = 0; id < q.getReadQueueNums(); id++) {
					n += api.getMaxOffset(broker, topic, id, false, 3000);
				}
			}
			return n;
		} catch (Exception noTopic) {
			return 0;
		}
	}

	/** Waits up to 60 s for the condition. */
	static boolean await(Check check) throws Exception {
		for (int i = 0; i < 120; i++) {
			if (check.ok()) {
				return true;
			}
			Thread.sleep(500);
		}
		return false;
	}

	interface Check {
		boolean ok() throws Exception;
	}

	private static synchronized MQClientAPIImpl admin() {
		if (admin == null) {
			admin = new MQClientAPIImpl(new NettyClientConfig(), null, null, new ClientConfig());
			admin.updateNameServerAddressList(NAMESRV);
			admin.start();
		}
		return admin;
	}
}
