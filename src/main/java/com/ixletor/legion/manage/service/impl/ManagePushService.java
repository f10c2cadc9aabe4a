/*
 * Runs scheduled push jobs on a background thread and sends pushes to groups of users, paging
 * through user registrations. init starts a polling thread unless the server is a product server
 * that UtilityService.allowRun(20) does not allow. Each pass loads due jobs with
 * findPushForWaiting, marks each one void with delJob, then hands it to sendByRegIds. sendByRegIds
 * picks an audience by pushPersonType and pages through it using user_id as a cursor. Each list*
 * query returns up to pageSize rows with user_id above the cursor, packagingMap records the page's
 * last user id as the next cursor, and send keeps pushing until a page comes back empty. The total
 * is then written to the PushManage record's pushNum.
 */
package com.ixletor.legion.manage.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.framework.utils.jiguang.JiguangVo;
import com.ixletor.framework.utils.jiguang.PushUtil;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.entity.PushManage;
import com.ixletor.legion.manage.entity.PushManageJob;
import com.ixletor.legion.mobile.android.entity.UserRegistration;
import com.ixletor.legion.mobile.service.IUserRegistrationService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ManagePushService extends BaseService {
	@Resource
	private DictionaryService dictionaryService;
	@Resource
	private IUserRegistrationService userRegistrationService;
	
	/**
	 * Static handle set by init, which the anonymous polling thread calls through.
	 */
	private static ManagePushService managePushService;
	
	/**
	 * Read once at class load from the server.name key of configure.properties.
	 */
	private static String topic = PropertiesUtil.getStringByKey("server.name", "configure.properties");
	
	public void init() {
    	// Only the exact value "product" counts as a product server; a missing key counts as
    	// non-product.
    	boolean isProduct = (null != topic && "product".equals(topic));
    	boolean isManage = UtilityService.allowRun(20); 
		// On product servers the poller starts only if allowRun(20) is true; on any other server
		// it always starts.
		if (isProduct && !isManage) {
			return;
		}
		managePushService = this;
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Polls while a stays positive, which stops only when the increment overflows past
				// Integer.MAX_VALUE.
				for (int a = 1; a > 0; a ++) {
					// The try sits inside the loop, so an exception is printed and the next pass
					// still runs.
					try {
					List<PushManageJob> list = managePushService.findPushForWaiting();
					for (PushManageJob job : list) {
						// findPushForWaiting already bounds push_time by the current time; this
						// re-checks each job against the clock at the moment it is processed.
						if (job != null && job.getPushTime().getTime() <= new Date().getTime()) {
							System.out.println("==============is time to automatically send push ===============");
							JiguangVo jiguangVo = new JiguangVo();
							jiguangVo.setPassThrough(false);
							jiguangVo.setPushNow(true);
							jiguangVo.setSendTime(job.getPushTime());
							jiguangVo.setTitle(job.getTitle());
							jiguangVo.setContent(job.getContent());
							jiguangVo.setTags(null);
							jiguangVo.setAlias(null);
							
							// The job's jsonMap column is parsed as a JSON object and attached as
							// the push's extra fields.
							Map<String, String> map = (Map<String, String>) JSONObject.parse(job.getJsonMap());
							
							// The job is set to status -1 before sending, so it drops out of the
							// status = 0 query even if sending then throws.
							jiguangVo.setMap(map);
							
							//更新jobStatus
							managePushService.delJob(job.getId());
							//处理push
							managePushService.sendByRegIds(jiguangVo, job.getPushPersonType(),job.getChannel(), job.getUserIds(), 1000, job.getPushId());
							
						}
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		t.start();
	}

	/**
	 * 根据pushPersonType选择推送对象并分页推送，完成后更新推送记录的推送数量
	 * @param jiguangVo
	 * @param pushPersonType
	 * @param channel 指定渠道，通过“,”进行拼接
	 * @param userIds 指定用户id，通过“,”进行拼接
	 * @param pageSize 每页用户数
	 * @param pushId 推送记录的id
	 */
	public void sendByRegIds(JiguangVo jiguangVo,int pushPersonType,String channel
			,String userIds,int pageSize,int pushId){
		// Counts the users targeted, not confirmed deliveries; it ends up in PushManage.pushNum.
		int pushNum = 0;
		switch (pushPersonType) {
		// A cursor of 0 starts from the lowest user id; an empty channel string skips sending and
		// leaves pushNum at 0.
		case 0:
			//指定渠道
			if (!StringUtil.isEmpty(channel)) {
				int userId = 0;
				Map<String,Object> channelMap = this.listByChannel(userId, channel, pageSize);
				pushNum = this.send(channelMap, pushNum, jiguangVo, pageSize, pushPersonType,channel);
			}
			break;
		case 1:
			//所有安卓
			PushUtil.push(jiguangVo, true);
			// Pushed in one broadcast call (flag true), so the count comes from
			// userRegistrationService.getNum() rather than from paging.
			pushNum = userRegistrationService.getNum();
			break;
		case 2:
			//指定用户
			if (!StringUtil.isEmpty(userIds)) {
				// For example, "3,,7" splits to "3", "", "7"; the empty part is skipped, giving
				// [3, 7] and pushNum 2. A part that is not a plain integer, such as " 7", makes
				// Integer.parseInt throw.
				String[] uids = userIds.split(",");
				List<Integer> userIdList = new ArrayList<>();
				for (String uid : uids) {
					if (!StringUtil.isEmpty(uid)) {
						userIdList.add(Integer.parseInt(uid));
						pushNum++;
					}
				}
				jiguangVo.setUser_ids(userIdList);
				PushUtil.push(jiguangVo, false);
			}
			break;
		case 3:
			//指定pack的用户
			int packUserId = 0;
			// Each paged case starts at cursor 0 and passes its own type to send, which uses it to
			// fetch the following pages.
			Map<String,Object> packMap = this.listByPack(packUserId, pageSize);
			pushNum = this.send(packMap, pushNum, jiguangVo, pageSize, pushPersonType,null);
			break;
		case 5:
			//充值过的用户
			int topUpUserId = 0;
			Map<String,Object> topUpMap = this.listByTopUp(topUpUserId, pageSize);
			pushNum = this.send(topUpMap, pushNum, jiguangVo, pageSize, pushPersonType,null);
			break;
		case 6:
			//所有男性用户
			int manUserId = 0;
			Map<String,Object> manMap = this.listByGender(manUserId, pageSize,"1",true);
			pushNum = this.send(manMap, pushNum, jiguangVo, pageSize, pushPersonType,null);
			break;
		case 7:
			//所有女性用户
			int womanUserId = 0;
			Map<String,Object> womanMap = this.listByGender(womanUserId, pageSize,"2",true);
			pushNum = this.send(womanMap, pushNum, jiguangVo, pageSize, pushPersonType,null);
			break;
		case 8:
			//所有未填写性别的用户
			int secretUserId = 0;
			// flag false turns "1,2" into gender NOT IN (1,2).
			Map<String,Object> secretMap = this.listByGender(secretUserId, pageSize,"1,2",false);
			pushNum = this.send(secretMap, pushNum, jiguangVo, pageSize, pushPersonType,null);
			break;
		// Any other type, including 4, sends nothing and records pushNum 0.
		default:
			break;
		}
		//作业推送成功后，更新PushManage
		PushManage obj = this.getById(pushId);
		// getById(pushId) returns null when no record has that id, and then setPushNum throws a
		// NullPointerException.
		System.out.println("==========update PushManage'pushNum=========");
		obj.setPushNum(pushNum);
		this.saveOrUpdate(obj);
		System.out.println("==========update PushManage'pushNum done=========");
	}

	/**
	 * Pushes the first page, then fetches pages after the cursor until one is empty. Example with
	 * pageSize 1000: page one holds 1000 users ending at user_id 1500, so pushNum becomes 1000 and
	 * the next query asks for user_id > 1500. A page of 200 makes it 1200, and an empty page ends
	 * the loop.
	 */
	private int send(Map<String,Object> map,int pushNum,JiguangVo jiguangVo,int pageSize,int type,String channel) {
		List<Integer> userIds = new ArrayList<>();
		userIds = (List<Integer>) map.get("userIds");
		while (null != userIds && !userIds.isEmpty()) {
			pushNum += userIds.size();
			jiguangVo.setUser_ids(userIds);
			PushUtil.push(jiguangVo, false);
			// userIds is non-empty here, so packagingMap has stored "userId": the largest user_id
			// on the page, which is the next cursor.
			int userId =(int) map.get("userId");
			// The type must be the same one the caller used to build the first page, so each page
			// comes from the same query.
			switch (type) {
			case 0:
				//指定channel 
				map = this.listByChannel(userId, channel, pageSize);
				break;
			case 3:
				//指定pack的用户
				map = this.listByPack(userId, pageSize);
				break;
			case 5:
				//充值过的用户
				map = this.listByTopUp(userId, pageSize);
				break;
			case 6:
				//所有男性用户
				map = this.listByGender(userId, pageSize,"1",true);
				break;
			case 7:
				//所有女性用户
				map = this.listByGender(userId, pageSize,"2",true);
				break;
			case 8:
				//所有未填写性别的用户
				map = this.listByGender(userId, pageSize,"1,2",false);
				break;
			default:
				break;
			}
			userIds = (List<Integer>) map.get("userIds");
		}
		return pushNum;
	}
	
	/**
	 * 保存定时推送的job
	 * @param job
	 * @return
	 */
	public PushManageJob saveJob(PushManageJob job) {
		// Returns null for a null job; otherwise it inserts the job and returns it.
		if (job == null) {
			return null;
		}
		addObject(job);
		return job;
	}
	
	/**
	 * 删除job
	 * @param id
	 */
	public void delJob(Integer id) {
		PushManageJob job = getObject(PushManageJob.class,id);
		// Ids that match no job are ignored.
		if(job == null || job.getId() == null) {
			return ;
		}
		//假删除打上作废标记
		job.setStatus(-1);
		// This is a soft delete: the row stays, but status -1 keeps it out of findPushForWaiting.
		updateObject(job);
		return ;
	}
	/**
	 * 保存
	 * @param obj
	 */
	public PushManage saveOrUpdate(PushManage obj) {
		if (obj == null) {
			return null;
		}
		// A null id makes getById return null, so an object with no id is always inserted.
		PushManage pushManage = this.getById(obj.getId());
		if (pushManage == null) {
			addObject(obj);
		} else {
			updateObject(obj);
		}
		return obj;
	}
	
	/**
	 * 通过id获取
	 * @param id
	 * @return
	 */
	public PushManage getById(Integer id) {
		if (id == null) {
			return null;
		}
		return getObject(PushManage.class, id);
	}
	
	/**
	 * 删除
	 * @param id
	 * @return
	 */
	public boolean del(Integer id) {
		PushManage obj = getById(id);
		if(obj != null) {
			// Marks the record with status 1 instead of removing the row. It returns true whenever
			// the record exists, because saveOrUpdate returns non-null for a non-null object.
			obj.setStatus(1);
			PushManage pushManage = this.saveOrUpdate(obj);
			if(pushManage != null){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据pushPersonType获取列表，-1表示不限
	 * @param pushPersonType
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<PushManage> getList(int pushPersonType,int pageNo,int pageSize) {
		//初始化查询参数
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// -1 leaves the property map empty, so no filter is applied.
		if(pushPersonType != -1) {
			propertyMap.put("pushPersonType", pushPersonType);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<PushManage> list=getObjects(PushManage.class, expressions, pageSize, pageNo, false, "id");
		if( list != null &&list.getItems().size() > 0) {
			for(int i=0;i<list.getItems().size();i++) {
				// Looks up each row's description under dictionary key "manage.push.tag" by its
				// pushPersonType; if no entry exists, the description is an empty string.
				Dictionary dic = dictionaryService.getByKeyAndVal("manage.push.tag", list.getItems().get(i).getPushPersonType());
				String pushPersonTypeDesc = dic != null ? dic.getDes() : "";
				list.getItems().get(i).setPushPersonTypeDesc(pushPersonTypeDesc);
			}
		}
		return list;
	}

	/**
	 * 寻找待定时推送的作业，过期1小时依然推送
	 * @return
	 */
	public List<PushManageJob> findPushForWaiting() {
		// Picks jobs with status 0 whose push_time lies strictly between DateUtil.getNextHours(-1)
		// and now. Jobs whose time falls before that lower bound are not picked up.
		String sql = "SELECT * FROM `legion_push_manage_job` p WHERE p.status = 0 AND p.push_time > '"+DateUtil.getNextHours(-1)+"' AND p.push_time < '"+DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss")+"'";
		List<PushManageJob> list = queryListBySQL(sql, PushManageJob.class);
		return list;
	}
	
	/**
	 * 华为ID分页
	 * @param userId
	 * @param pageSize
	 * @return
	 */
	public Map<String, Object> listForHW(int userId,int pageSize){
		// Same cursor paging as the other list queries, limited to rows with manufacturer = 3.
		String sql = "SELECT * FROM `legion_app_user_registration` r WHERE r.user_id > "+userId+" AND r.manufacturer = 3 AND r.`status` = 0 AND r.reg_id != '' ORDER BY r.user_id LIMIT "+pageSize;
		Collection<UserRegistration> objs = queryListBySQL(sql, UserRegistration.class);
		Map<String,Object> map = this.packagingMap(objs);
		return map;
	}
	
	/**
	 * 按照渠道分页
	 * @param userId
	 * @param channel
	 * @param pageSize
	 * @return
	 */
	public Map<String, Object> listByChannel(int userId,String channel,int pageSize){
		//此处只是为了将,分割的channel进行拼接
		String[] channelArr = channel.split(",");  
		StringBuffer channelStr = new StringBuffer();
		// Quotes each comma-separated part: "a,b'c" becomes 'a','b''c'.
		channelStr.append("'" + escapeSql(channelArr[0]) + "'");  
		for(int i = 1; i < channelArr.length; i++) {  
			channelStr.append(",'"+escapeSql(channelArr[i]) + "'");  
		}
		
		StringBuffer sb = new StringBuffer();
		// Joining through devices can repeat a registration when a user has several matching
		// devices; DISTINCT collapses those repeats.
		sb.append("SELECT DISTINCT r.reg_id,r.user_id,r.`status`,r.manufacturer FROM legion_app_user_registration r,wings_app_user_device u,legion_app_channel_device d");
		sb.append(" WHERE u.user_id = r.user_id AND u.device_id = d.device_id AND r.user_id > "+ userId);
		sb.append(" AND d.channel IN ("+channelStr.toString()+")");
		sb.append(" AND r.reg_id != '' AND r.`status` = 0");
		sb.append(" ORDER BY r.user_id");
		sb.append(" LIMIT "+pageSize);
		Collection<UserRegistration> objs = queryListBySQL(sb.toString(), UserRegistration.class);
		Map<String,Object> map = this.packagingMap(objs);
		return map;
	}
	
	/**
	 * 转义SQL字符串字面量中的反斜杠和单引号
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value) {
		// Doubles backslashes and single quotes. For example, it\'s becomes it\\''s.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * 按照pack(sid为5、6、7且未过期)的用户分页
	 * @param userId
	 * @param pageSize
	 * @return
	 */
	public Map<String, Object> listByPack(int userId,int pageSize){
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT DISTINCT r.reg_id,r.user_id,r.`status`,r.manufacturer FROM legion_app_user_registration r WHERE r.user_id > "+userId);
		// Keeps users with a legion_pack_user row whose sid is 5, 6 or 7 and whose invalid_time is
		// after DateUtil.getDate().
		sb.append(" AND r.user_id IN (SELECT DISTINCT pu.uid FROM legion_pack_user pu WHERE pu.sid IN(5, 6, 7) AND pu.invalid_time > '"+DateUtil.getDate()+"')");
		sb.append(" AND r.reg_id != '' AND r.`status` = 0");
		sb.append(" ORDER BY r.user_id");
		sb.append(" LIMIT "+pageSize);
		Collection<UserRegistration> objs = queryListBySQL(sb.toString(), UserRegistration.class);
		Map<String,Object> map = this.packagingMap(objs);
		return map;
	}
	
	/**
	 * 按照充值过的用户分页
	 * @param userId
	 * @param pageSize
	 * @return
	 */
	public Map<String, Object> listByTopUp(int userId,int pageSize){
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT DISTINCT r.reg_id,r.user_id,r.`status`,r.manufacturer FROM legion_app_user_registration r WHERE r.user_id > "+userId);
		// Keeps users with any wings_money_topup row updated after the given timestamp.
		sb.append(" AND r.user_id IN (SELECT DISTINCT t.user_id FROM wings_money_topup t WHERE t.update_time > '1970-01-01 08:00:00')");
		sb.append(" AND r.reg_id != '' AND r.`status` = 0");
		sb.append(" ORDER BY r.user_id");
		sb.append(" LIMIT "+pageSize);
		Collection<UserRegistration> objs = queryListBySQL(sb.toString(), UserRegistration.class);
		Map<String,Object> map = this.packagingMap(objs);
		return map;
	}
	
	/**
	 * 按照性别分页
	 * @param userId
	 * @param pageSize
	 * @param gender
	 * @param flag true为等于gender，false为不在gender中
	 * @return
	 */
	public Map<String, Object> listByGender(int userId,int pageSize,String gender,boolean flag){
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT DISTINCT r.reg_id,r.user_id,r.`status`,r.manufacturer FROM wings_extend_user u, legion_app_user_registration r");
		sb.append(" WHERE r.user_id = u.user_id");
		if (flag) {
			// gender is concatenated as written, so the flag=true form expects one value and the
			// false form expects a comma list.
			sb.append(" AND u.gender = "+gender);
		} else {
			sb.append(" AND u.gender NOT IN ("+gender+")");
		}
		sb.append(" AND r.reg_id != '' AND r.`status` = 0");
		sb.append(" AND r.user_id > "+userId);
		sb.append(" ORDER BY r.user_id");
		sb.append(" LIMIT "+pageSize);
		Collection<UserRegistration> objs = queryListBySQL(sb.toString(), UserRegistration.class);
		Map<String,Object> map = this.packagingMap(objs);
		return map;
	}
	
	/**
	 * 内部封装方法
	 * @param list
	 * @return
	 */
	private Map<String, Object> packagingMap(Collection<UserRegistration> list){
		// Null rows are skipped. An empty page returns empty lists and no "userId" key. Because
		// every query orders by user_id, the last put leaves the page's largest id.
		Map<String,Object> map = new HashMap<>();
		Collection<String> registrations = new ArrayList<>();
		Collection<Integer> userIds = new ArrayList<>();
		for (UserRegistration obj : list) {
			if (obj != null) {
				registrations.add(obj.getRegId());
				userIds.add(obj.getUserId());
				map.put("userId", obj.getUserId());
			}
		}
		map.put("registrations", registrations);
		map.put("userIds", userIds);
		return map;
	}
}
