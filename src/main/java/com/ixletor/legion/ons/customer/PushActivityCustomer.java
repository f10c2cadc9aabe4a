/*
 * Produces and consumes push jobs for users who have red-packet tickets. producePush gets user ids
 * from the ticket service and queues one push job per id through IOnsService. consume subscribes a
 * listener on the configured topic with the JIGUANGPUSH tag. Each message key is a user id that
 * becomes the push alias. dealJiguangVo clears the alias when the user's count is zero or less,
 * and then no push is sent. One Consumer, cached in a static field, is shared by consume, shutdown
 * and getStatus.
 */
package com.ixletor.legion.ons.customer;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.SendResult;
import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.framework.utils.jiguang.JiguangUtil;
import com.ixletor.framework.utils.jiguang.JiguangVo;
import com.ixletor.legion.activity.service.impl.TeamService;
import com.ixletor.legion.money.service.impl.TicketService;
import com.ixletor.legion.ons.IOnsService;
import com.ixletor.legion.ons.OnsMessageConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PushActivityCustomer {
	Logger logger = LoggerFactory.getLogger(PushActivityCustomer.class);
	
	/**
	 * getConsumer creates it on first use and reuses it afterwards; because it is static, every
	 * instance of this class shares it.
	 */
	public static Consumer consumer = null;
	
	@Resource
	private TicketService ticketService;
	
	@Resource
	private TeamService teamService;
	
	@Resource
	private IOnsService onsService;
	 /**
	  * Read once, when the class loads, from the ons.topic key in configure.properties; consume
	  * subscribes on this topic rather than on the enum's topic.
	  */
	 private static String topic = PropertiesUtil.getStringByKey("ons.topic", "configure.properties");
	public void producePush(){
		
		// The values 1, 2 and 3 are passed to the ticket service as given; a null list means no
		// jobs are sent.
		List<Integer> userIds = ticketService.getUserIds(new int[]{1,2,3});
		if (userIds != null) { 
		
			for (int i = 0; i < userIds.size(); i++) {
				//发送消息
				onsService.productJiguangPushJob(userIds.get(i));
			}		
		}
		
	}
	
	/**
	 * Each id must parse as an int; an entry such as 12a throws NumberFormatException and stops
	 * the remaining sends.
	 */
	public void producePushTest(String[] ids){
		 
			for (int i = 0; i < ids.length; i++) {
				//发送消息
				SendResult result = onsService.productJiguangPushJob(Integer.parseInt(ids[i]));
				logger.info(result.toString());
			}		
		
	}
	/**
	 * Makes the same decision as the listener in consume, but for a single message passed in
	 * directly.
	 */
	public Action dealAction(Message message){
		 
		String alias = message.getKey();
		
		logger.info("jiguangpush_all  "+alias);
		JiguangVo jiguang = dealJiguangVo(alias);			 	
		// An empty alias means the user has no packets left, so no push is sent and the message is
		// committed.
		if(!jiguang.getAlias().equals("")){
			
			     try {
					// Waits 100 ms before each send on every consumer thread. An interrupt is only
					// printed, and the send still goes ahead.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Map map = JiguangUtil.sendPushNotice(jiguang);
				
				// Only an errcode of 2002 sends the message back for redelivery; any other value,
				// or a missing one, commits it.
				Integer errcode = (Integer) map.get("errcode");
				logger.info("jiguangpush_real"+jiguang.getAlias()+"  "+errcode);
				if(errcode != null && errcode==2002){
					return Action.ReconsumeLater;
				}
			
		}
				
		return Action.CommitMessage;
			
			
	}
	
	public void consume(){	
		
		logger.info("PushActivityCustomer  start ------------");
		// Uses the shared static consumer, creating it on the first call.
		Consumer consumer =getConsumer();			 
		MessageListener listener = new MessageListener() {
			public Action consume(Message message, ConsumeContext context) {
				 
				
				String alias = message.getKey();
				
				logger.info("jiguangpush_all  "+alias);
				JiguangVo jiguang = dealJiguangVo(alias);			 	
				if(!jiguang.getAlias().equals("")){
					
					     try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Map map = JiguangUtil.sendPushNotice(jiguang);
						
						Integer errcode = (Integer) map.get("errcode");
						logger.info("jiguangpush_real"+jiguang.getAlias()+"  "+errcode);
						if(errcode != null && errcode==2002){
							return Action.ReconsumeLater;
						}
					
				}
						
				return Action.CommitMessage;
					
			
				
			}
		};
		// The listener must be subscribed before start, so the subscription comes first.
		consumer.subscribe(topic, OnsMessageConfig.JIGUANGPUSH.getTag(), listener);	 
		if(!consumer.isStarted()){
			consumer.start();
		}
		logger.info("PushActivityCustomer  start ------------ finished  "+consumer.isStarted()+"  "+consumer);
	}
	
	public void start(){
	}
	
	/**
	 * If consume was never called, getConsumer builds a consumer here only for it to be shut down.
	 */
	public  void shutdown(){
		Consumer consumer =getConsumer();
		consumer.shutdown();
	}
	
	
	/**
	 * The first call builds the consumer from configure.properties, using the same defaults and
	 * four threads as BehaviorCustomer, and stores it in the static field.
	 */
	private  Consumer getConsumer() {
		if(consumer!= null){
			return consumer;
		}
		Properties properties = new Properties();
		// 您在控制台创建的Consumer ID
		String consumerId = PropertiesUtil.getStringByKey("ons.ixletor.cid", "configure.properties");
		String accesskey = PropertiesUtil.getStringByKey("ons.ixletor.accesskey", "configure.properties");
		String secretkey = PropertiesUtil.getStringByKey("ons.ixletor.secretkey", "configure.properties");
		properties.put("ConsumerId", StringUtil.isNull(consumerId) ? "CID_ixletor" : consumerId);
		// AccessKey 阿里云身份验证，在阿里云服务器管理控制台创建
		properties.put("AccessKey", StringUtil.isNull(accesskey) ? "YOUR_ACCESS_KEY" : accesskey);
		// SecretKey 阿里云身份验证，在阿里云服务器管理控制台创建
		properties.put("SecretKey", StringUtil.isNull(secretkey) ? "YOUR_SECRET_KEY" : secretkey);
		//消费线程数
		properties.setProperty("ConsumeThreadNums", "4");
		consumer = ONSFactory.createConsumer(properties);
		return consumer;
	}
	private JiguangVo dealJiguangVo(String alias) {
		JiguangVo jiguang = new JiguangVo(null, alias, null, "你收到好友送的红包", "", null);					
		Map<String,String> map = new HashMap<String,String>();
		String url = "http://m.reader.example/app/activity/team/index?title=示例书城";
		map.put("type", "1");
		map.put("url", url);
		//判断是否还有红包
		
		int count = ticketService.getRECEIVERadPacketCount(Integer.parseInt(alias));
		String content = "点击领取，赚取奖金>>";
		//取红包为零，push设置
		jiguang.setAlias(alias);
		// For example, a count of 0 clears the alias and no push is sent, while a count of 3 keeps
		// it and the notice is sent.
		if(count<=0){
			jiguang.setAlias("");
		}
		jiguang.setContent(content);
		jiguang.setMap(map);
		return jiguang;
	}
	/**
	 * Joins the consumer's toString with its started and closed flags; because it calls
	 * getConsumer, it may create the consumer.
	 */
	public String getStatus(){
		return getConsumer()+"isStarted:"+getConsumer().isStarted()+" isClosed:"+getConsumer().isClosed();
	}
}
