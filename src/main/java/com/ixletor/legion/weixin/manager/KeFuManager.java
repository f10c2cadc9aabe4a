/*
 * Keeps, in memcached, a per-account record of users active within the last 48 hours and sends
 * customer-service task messages to them. Each account type has one key holding the set of openIds
 * and one key per openId holding a KeFuMsgAliveUser that expires 48 hours after that user's last
 * action. addUserAction records a user; sendKeFuMsgForAllUsers walks the set, sends a task to each
 * user still alive, and prunes ids whose entry has expired. Both setters must be called before
 * either of those methods.
 */
package com.ixletor.legion.weixin.manager;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.entity.KeFuMsgAliveUser;
import com.ixletor.legion.weixin.service.IWeiXinKeFuService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeFuManager {

	//当前客服只用来维护一个需要缓存的用户状态列表(48小时以内活跃的用户)
	
	private static final Logger LOGGER = LoggerFactory
			.getLogger(KeFuManager.class);

	/**
	 * 48 hours in seconds (172800), used both as the memcached expiry and as the keeping time
	 * stored in the user record.
	 */
	private final static int USER_ONLINE_KEEPING_TIME = 48 * 60 * 60;

	private final static String USER_ONLINE_KEYS_KEY_STR = "ALIVE_KF_WX_USER_KEY1";

	private final static String USER_ONLINE_KEYS_START_STR = "ALIVE_KF_WX_USER_KEY2";

	private ISpyMemcachedService spyMemcachedService;

	private IWeiXinKeFuService weiXinKeFuService;

	public List<String> getOnlineUserOpenIds(EnumWeixinPublicType type) {

		return null;
	}

	/**
	 * 给所有在线用户发送客服消息任务
	 * 
	 * @param type
	 */
	public void sendKeFuMsgForAllUsers(EnumWeixinPublicType type, int taskId) {
		// A user whose stored taskId already equals taskId is skipped; for example, a user stamped
		// 5 is skipped on a call with 5, and a call with 6 restamps the user to 6 before sending.
		// Any exception, including one from a send, stops the loop and is only logged, so the
		// remaining users and the pruning are skipped.
		String key1 = getKey1(type);
		try {
			Set<String> openIds = getopenIdSet(key1);
			if (openIds == null) {
				//ignore
				return;
			}
			Set<String> removeSet = new HashSet<>();
			//遍历所有用户 先发给在48小时以内的
			for (String openId : openIds) {
				String key2 = getKey2(type, openId);
				// A missing entry means its 48-hour memcached expiry has passed.
				KeFuMsgAliveUser aliveUser = getAliveUser(key2);
				if (aliveUser == null) {
					//set中已过期的需要先删除
					removeSet.add(openId);
				} else {
					//如果这个位置的给这个用户发送了这个taskId那么久跳过
					if(aliveUser.getTaskId()==taskId)
						continue;
					//反之则更新下taskId 因为之后要给这个用户发送此任务
					updateUserSatatus(openId, aliveUser,type,taskId);
					//直接发送这个任务
					weiXinKeFuService.sendKeFuMsg(openId,taskId);
				}
			}
			// The set is written back only when expired users were found. An expiry of 0 leaves
			// the set without a time limit. It is read again under the lock that addUserAction
			// holds, and a user is dropped only if still gone, so users added meanwhile are kept.
			if(!removeSet.isEmpty()){
				synchronized (this) {
					openIds = getopenIdSet(key1);
					for (String openId : removeSet) {
						if (getAliveUser(getKey2(type, openId)) == null)
							openIds.remove(openId);
					}
					spyMemcachedService.set(key1, 0, openIds);
				}
			}
		} catch (Exception e) {
			System.out.println("error : " + e.getMessage());
			e.printStackTrace();
			LOGGER.error("", e);
		}

	}

	/**
	 * 添加存活状态用户
	 */
	public synchronized void addUserAction(EnumWeixinPublicType type, String openId) {
		
		// Null or empty openIds and a null type are ignored without touching the cache.
		if(openId==null||openId.isEmpty()||type==null)
			return;
		
		String key1 = getKey1(type);
		String key2 = getKey2(type, openId);
		Set<String> openIds = null;
		try {
			// If the read fails, the user is not recorded at all.
			openIds = getopenIdSet(key1);
		} catch (Exception e) {
			System.out.println("error : " + e.getMessage());
			LOGGER.error("", e);
			return;
		}
		// A missing stored set is written with add; an existing one, even if empty, with set.
		if (openIds == null) {
			openIds = new HashSet<String>();
			openIds.add(openId);
			spyMemcachedService.add(key1, 0, openIds);
		} else {
			openIds.add(openId);
			spyMemcachedService.set(key1, 0, openIds);
		}
		// Each action writes a fresh record with taskId 0 and a full 48-hour expiry, so a user who
		// acts again can be sent a task they already received.
		KeFuMsgAliveUser keFuMsgAliveUser = new KeFuMsgAliveUser(openId, 0,
				System.currentTimeMillis(), USER_ONLINE_KEEPING_TIME);
		spyMemcachedService.set(key2, USER_ONLINE_KEEPING_TIME,
				keFuMsgAliveUser);
	}

	private String getKey2(EnumWeixinPublicType type, String openId) {

		// For example, a type value of 3 and openId "abc" give "ALIVE_KF_WX_USER_KEY2_3_abc".
		return USER_ONLINE_KEYS_START_STR + "_" + type.getValue() + "_"
				+ openId;

	}

	private String getKey1(EnumWeixinPublicType type) {

		return USER_ONLINE_KEYS_KEY_STR + "_" + type.getValue();

	}

	private KeFuMsgAliveUser getAliveUser(String key2) throws Exception {
		Object object = spyMemcachedService.get(key2);
		if (object == null)
			return null;
		// The cast assumes the stored value is a KeFuMsgAliveUser; any other type throws
		// ClassCastException.
		return (KeFuMsgAliveUser) object;
	}
	private Set<String> getopenIdSet(String key1) throws Exception{
		Object object = spyMemcachedService.get(key1);
		if(object==null)
			return null;
		// Unchecked cast; callers change the returned set and write it back with set.
		return (Set<String>) object;
	}

	/**
	 * Keeps the original updateTime, so stamping a task never extends the user's life. For
	 * example, a user last active 10 hours ago gets 172800 - 36000 = 136800 seconds.
	 */
	private void updateUserSatatus(String openId,KeFuMsgAliveUser aliveUser,EnumWeixinPublicType type,int taskId) throws Exception {
		String key2 = getKey2(type, openId);
		long now = System.currentTimeMillis();
		long updateTime = aliveUser.getUpdateTime();
		//将最新的发送任务标注 并更新超时时间
		int ext = USER_ONLINE_KEEPING_TIME - (int) ((now - updateTime) / 1000);
		//超时时间 若已经不存在则默认给个超时时间为1秒 马上就过期 下次更新状态时会被删除
		ext = ext <= 0 ? 1 : ext;
		aliveUser = new KeFuMsgAliveUser(aliveUser.getOpenId(),taskId,updateTime,ext);
		spyMemcachedService.set(key2, ext, aliveUser);
	}

	/**
	 * Called by WeiXinInit right after construction; without it every cache access fails.
	 */
	public void setSpyMemcachedService(ISpyMemcachedService spyMemcachedService) {
		this.spyMemcachedService = spyMemcachedService;
	}

	public void setWeiXinKeFuService(IWeiXinKeFuService weiXinKeFuService) {
		this.weiXinKeFuService = weiXinKeFuService;
	}
}
