package com.ixletor.legion.msgcenter.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.framework.utils.jiguang.JiguangVo;
import com.ixletor.framework.utils.jiguang.PushUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.impl.UserService;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.mobile.android.entity.UserRegistration;
import com.ixletor.legion.mobile.service.IUserRegistrationService;
import com.ixletor.legion.msgcenter.entity.Msg;
import com.ixletor.legion.msgcenter.entity.MsgTaskQueue;
import com.ixletor.legion.msgcenter.entity.MsgTemplate;
import com.ixletor.legion.msgcenter.entity.MsgType;
import com.ixletor.legion.msgcenter.entity.SidUid;
import com.ixletor.legion.msgcenter.enums.FirstLevelMsgTypeEnum;
import com.ixletor.legion.msgcenter.task.MsgJob;
import com.ixletor.legion.msgcenter.task.MsgTaskRunable;
import com.ixletor.legion.msgcenter.task.QuartzManager;
import com.ixletor.legion.msgcenter.util.JumpInfoHelper;
import com.ixletor.legion.msgcenter.web.vo.BookPackIdEnum;
import com.ixletor.legion.msgcenter.web.vo.DeleteStatusEnum;
import com.ixletor.legion.msgcenter.web.vo.SendStatusEnum;
import com.ixletor.legion.msgcenter.web.vo.SendTypeEnum;
import com.ixletor.legion.push.service.IPushService;
import com.ixletor.legion.shelf.service.impl.ShelfService;
import com.ixletor.legion.utils.ShelfProtos;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Writes message-center rows for single users and for task groups, syncs unread counts, sends
 * red-dot pushes, and schedules delayed group tasks through QuartzManager.
 */
@Service
public class SendMsgService extends BaseService {

	private static final Logger logger = LoggerFactory.getLogger(SendMsgService.class);
	
	@Resource
	private UserGroupService userGroupService;
	
	@Resource
	private UserService userService;
	
	@Resource
	private UserBookpackService userBookpackService;
	
	@Resource
	private ShelfService shelfService;
	
	@Resource
	private MsgTypeUserService msgTypeUserService;
	
	@Resource
	private IPushService pushService;
	@Resource
	private IUserRegistrationService userRegistrationService;
	
	/**
	 * This is synchronized on this service like the other scheduled senders, so reminder runs on
	 * one instance never overlap. days drives both the query and the number shown in the message.
	 */
	public synchronized void sendMsgForDueSoonBaoyuePreThatDayExpired(int days){
		List<UserBookpack> userBookpackList = userBookpackService.getInvalidTimePreThatDayUserBookpackList(days);
		if(userBookpackList==null || userBookpackList.size()==0){
			LogUtils.addLog("==========inspectInvalidTime userBookpackList is null==========="+days);
			return;
		}
		for(UserBookpack userBookpack : userBookpackList){
			if(null == userBookpack){
				LogUtils.addLog("==========inspectInvalidTime userBookpack is null==========="+days);
				continue;
			}
			BookPackIdEnum bookPackIdEnum = BookPackIdEnum.getInstance(userBookpack.getSid());
			if(bookPackIdEnum==null){
				LogUtils.addLog("==========inspectInvalidTime bookPackIdEnum is null========="+"["+userBookpack.getId()+"]"+userBookpack.getSid());
				continue;
			}
			LogUtils.addLog("uid:"+userBookpack.getUid()+",sid:"+userBookpack.getSid()+",bookPackIdEnum:"+bookPackIdEnum.getName());
			
			// isEnd is always false here, so reminders get jump type 10 and the renew button.
			sendMsgForDueSoonBaoyue(userBookpack.getUid(), userBookpack.getSid(), bookPackIdEnum.getName(), false,days);
		}
	}
	
	public void sendMsgForDueSoonBaoyuePre5DayExpired(){
		sendMsgForDueSoonBaoyuePreThatDayExpired(5);
	}
	public void sendMsgForDueSoonBaoyuePre3DayExpired(){
		sendMsgForDueSoonBaoyuePreThatDayExpired(3);
	}
	public void sendMsgForDueSoonBaoyuePre1DayExpired(){
		sendMsgForDueSoonBaoyuePreThatDayExpired(1);
	}
	
	/**
	 * Sends one expired-plan message per sid/uid row. Rows whose sid has no BookPackIdEnum entry
	 * are skipped.
	 */
	public synchronized void sendMsgForExpiredBaoyue(){
		List<SidUid> userBookpackList = userBookpackService.getInvalidTimeEndDayUserBookpackListV2();
		if(userBookpackList==null || userBookpackList.size()==0){
			LogUtils.addLog("==========inspectInvalidTime ExpiredBaoyue userBookpackList is null===========");
			return;
		}
		for(SidUid sidUid : userBookpackList){
			// Each entry pauses 100 ms while holding this service's monitor, which caps this job
			// at about ten messages a second. 6000 entries take at least ten minutes, and every
			// other synchronized send on this instance waits meanwhile. An interrupt is swallowed
			// and the loop goes on.
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
			if(null == sidUid){
				LogUtils.addLog("==========sendMsgForExpiredBaoyue userBookpack is null===========");
				continue;
			}
			BookPackIdEnum bookPackIdEnum = BookPackIdEnum.getInstance(sidUid.getSid());
			if(bookPackIdEnum==null){
				LogUtils.addLog("==========sendMsgForExpiredBaoyue bookPackIdEnum is null========="+"["+sidUid.getUid()+"]"+sidUid.getSid());
				continue;
			}
			LogUtils.addLog(sidUid);
			sendMsgForExpiredBaoyue(sidUid.getUid(), sidUid.getSid(), bookPackIdEnum.getName());
		}
	}
	/**
	 * 包月已过期的定时任务消息推送
	 * @param userId
	 * @param baoyueName
	 */
	public synchronized void sendMsgForExpiredBaoyue(int userId,int sid,String baoyueName){
		
		// A missing template "003" makes getMsgTemplate return null, and the next line then
		// throws.
		MsgTemplate msgTemplate = getMsgTemplate("003");
		String templateContent = msgTemplate.getTemplateContent();
		templateContent = templateContent.replace("【包月服务名称】", baoyueName);
		
		Msg msg = new Msg();
		msg.setCreateTime(new Date());
		msg.setTypeCode("1");
		msg.setType3Code("12");
		msg.setTitle("包月消息");
		msg.setMsgContent(templateContent);
		msg.setReceiveUser(userId);
		msg.setIcon(getTouxiangIcon());
		msg.setJumpType(9);
		msg.setJumpData("{\"sId\":"+sid+"}");
		msg.setJumpBtnName("立即开通");
		msg.setHasDeleted(false);
		msg.setHasRead(false);
		createMsg(msg);
		// The unread sync and the push run after createMsg even when the insert wrote nothing.
		this.msgTypeUserService.sychNotReadedForMsgType(msg);// 同步未读信息
		pushService.pushRedPoint2App(userId,4);//极光推送
	}
	
	/**
	 * 包月到期的定时任务消息推送
	 * @param userId
	 * @param baoyueName
	 * @param isEnd
	 */
	public synchronized void sendMsgForDueSoonBaoyue(int userId,int sid,String baoyueName,boolean isEnd,int days){
		
		MsgTemplate msgTemplate = getMsgTemplate("002");
		String templateContent = msgTemplate.getTemplateContent();
		templateContent = templateContent.replace("【包月服务名称】", baoyueName);
		// The placeholder 【3】 is replaced with the real day count, so the 5-, 3- and 1-day
		// reminders share one template text.
		templateContent = templateContent.replace("【3】", days+"");// 过期天数
		
		Msg msg = new Msg();
		
		msg.setCreateTime(new Date());
		msg.setTypeCode("1");
		msg.setType3Code("12");
		msg.setTitle("包月消息");
		msg.setMsgContent(templateContent);
		msg.setReceiveUser(userId);
		msg.setIcon(this.getTouxiangIcon());
		// When isEnd is true the message gets jump type 9 with the open button; otherwise it gets
		// 10 with the renew button.
		msg.setJumpType(isEnd?9:10);
		msg.setJumpData("{\"sId\":"+sid+"}");
		msg.setJumpBtnName(isEnd?"立即开通":"立即续费");
		msg.setHasDeleted(false);
		msg.setHasRead(false);
		
		this.createMsg(msg);
		this.msgTypeUserService.sychNotReadedForMsgType(msg);// 同步未读信息
		pushService.pushRedPoint2App(userId,4);//极光推送
		
	}
	
	/**
	 * 连续包月失败时的消息推送
	 * @param userId
	 */
	public void sendMsgForFailedContinuousMonthlyPayment(int userId,int sId,String baoyueName) {
		MsgTemplate msgTemplate = getMsgTemplate("009");
		String templateContent = msgTemplate.getTemplateContent();
		templateContent = templateContent.replace("【包月服务名称】", baoyueName);// 包月服务名称
		
		Msg msg = new Msg();
		msg.setCreateTime(new Date());
		msg.setTypeCode("1");
		msg.setType3Code("15");
		msg.setTitle("包月消息");
		msg.setMsgContent(templateContent);
		msg.setReceiveUser(userId);
		msg.setIcon(this.getTouxiangIcon());
		msg.setHasRead(false);
		msg.setHasDeleted(false);
		msg.setJumpType(9);
		msg.setJumpData("{\"sId\":"+sId+"}");
		msg.setJumpBtnName("查看详情");
		
		this.createMsg(msg);
		
		this.msgTypeUserService.sychNotReadedForMsgType(msg);// 同步未读信息
		pushService.pushRedPoint2App(userId,4);//极光推送
	}
	
	/**
	 * 连续包月成功时的消息推送
	 * @param userId
	 * @param baoyueName
	 * @param baoyueEndDate
	 */
	public void sendMsgForSuccessfulContinuousMonthlyPayment(int userId,int sId,String baoyueName, String baoyueEndDate) {
		
		MsgTemplate msgTemplate = getMsgTemplate("008");
		String templateContent = msgTemplate.getTemplateContent();
		templateContent = templateContent.replace("【包月服务名称】", baoyueName);// 包月服务名称
		templateContent = templateContent.replace("【包月结束时间】", baoyueEndDate);// 包月结束时间
		
		Msg msg = new Msg();
		msg.setCreateTime(new Date());
		msg.setTypeCode("1");
		msg.setType3Code("14");
		msg.setTitle("包月消息");
		msg.setMsgContent(templateContent);
		msg.setReceiveUser(userId);
		msg.setIcon(this.getTouxiangIcon());
		msg.setHasRead(false);
		msg.setHasDeleted(false);
		msg.setJumpType(9);
		msg.setJumpData("{\"sId\":"+sId+"}");
		msg.setJumpBtnName("查看详情");
		
		this.createMsg(msg);
		
		this.msgTypeUserService.sychNotReadedForMsgType(msg);// 同步未读信息
		pushService.pushRedPoint2App(userId,4);//极光推送
	}
	
	/**
	 * 购买包月成功后的消息推送
	 * @param userId
	 * @param baoyueName
	 * @param endDate
	 * @param userOldStatus
	 */
	public void sendMsgForSuccessfulBaoyue(int userId,int sid, String baoyueName, String endDate,
			int userOldStatus) {
		// A userOldStatus of 0 gets template "001". Any other value reuses "008", the same text as
		// a successful auto-renewal.
		MsgTemplate msgTemplate = getMsgTemplate(userOldStatus==0?"001":"008");
		String templateContent = msgTemplate.getTemplateContent();
		templateContent = templateContent.replace("【包月服务名称】", baoyueName);// 包月服务名称
		templateContent = templateContent.replace("【包月结束时间】", endDate);// 包月结束时间
		
		Msg msg = new Msg();
		msg.setCreateTime(new Date());
		msg.setTypeCode("1");
		msg.setType3Code("11");
		msg.setTitle("包月消息");
		msg.setMsgContent(templateContent);
		msg.setReceiveUser(userId);
		msg.setIcon(this.getTouxiangIcon());
		msg.setJumpType(9);
		msg.setJumpData("{\"sId\":"+sid+"}");
		msg.setJumpBtnName("查看详情");
		msg.setHasDeleted(false);
		msg.setHasRead(false);
		
		this.createMsg(msg);
		
		this.msgTypeUserService.sychNotReadedForMsgType(msg);// 同步未读信息
		pushService.pushRedPoint2App(userId,4);//极光推送
		
	}
	
	/**
	 * 消息中心回复功能（回复被回复时的消息推送）
	 */
	public void sendMsgForReply(int replySenderId,int replyReceiverId,int reviewId,int bookId){
		// The sender must exist and have a name, because String.replace throws on a null
		// replacement.
		User sender = userService.getUser(replySenderId);
		String senderUserName = sender.getName();
		
		MsgTemplate msgTemplate = getMsgTemplate("006");
		String templateContent = msgTemplate.getTemplateContent();
		templateContent = templateContent.replace("【用户昵称】", senderUserName);
		
		Msg msg = new Msg();
		msg.setCreateTime(new Date());
		msg.setTypeCode("5");
		msg.setType3Code("51");
		msg.setTitle("回复消息");
		msg.setMsgContent(templateContent);
		msg.setReceiveUser(replyReceiverId);
		msg.setIcon(this.getTouxiangIcon());
		msg.setJumpType(8);
		msg.setJumpData("{\"commentId\":"+reviewId+",\"bookId\":"+bookId+"}");
		msg.setJumpBtnName("立即查看"); 
		msg.setHasDeleted(false);
		msg.setHasRead(false);
		createMsg(msg);
		this.msgTypeUserService.sychNotReadedForMsgType(msg);// 同步未读信息
		pushService.pushRedPoint2App(replyReceiverId,4);//极光推送
		
		
	}
	
	/**
	 * 消息中心精评助力功能
	 */
	public void sendMsgForJingPing(int userId,int reviewId,int bookId){
		getMsgTemplate("001");
		Msg msg = new Msg();
		msg.setCreateTime(new Date());
		msg.setTypeCode("4");
		msg.setType3Code("41");
		msg.setTitle("评论消息");
		msg.setMsgContent("恭喜！由于您发表的评论内容得到我们的高度评价，已经被我们选为精选书评，继续加油哟~ ");
		msg.setReceiveUser(userId);
		msg.setIcon(this.getTouxiangIcon());
		msg.setJumpType(8);
		msg.setJumpData("{\"commentId\":"+reviewId+",\"bookId\":"+bookId+"}");
		msg.setJumpBtnName("立即查看"); 
		msg.setHasDeleted(false);
		msg.setHasRead(false);
		createMsg(msg);
		this.msgTypeUserService.sychNotReadedForMsgType(msg);// 同步未读信息
		pushService.pushRedPoint2App(userId,4);//极光推送
		
	}
	
	/**
	 * 充值成功时的消息推送
	 * 
	 * @param userId
	 * @param rechargeMoney
	 *            充值金额(元)
	 */
	public void sendMsgForSuccessfulChongzhi(int userId, double rechargeMoney) {

		MsgTemplate msgTemplate = getMsgTemplate("004");
		String templateContent = msgTemplate.getTemplateContent();
		
		// The double's shortest decimal form is scaled by 100 and truncated toward zero, so a
		// fraction of a coin is dropped. For example, 12.5 yuan gives 1250.
		BigDecimal rechargeMoneyVal = BigDecimal.valueOf(rechargeMoney);
		BigDecimal ixletorCurrency = rechargeMoneyVal.multiply(new BigDecimal(100));
		ixletorCurrency = ixletorCurrency.setScale(0,BigDecimal.ROUND_DOWN);
		
		
		templateContent = templateContent.replace("【书币数量】", ixletorCurrency.toString());// 书币数量
		
		Msg msg = new Msg();
		msg.setCreateTime(new Date());
		msg.setTypeCode("3");
		msg.setType3Code("31");
		msg.setTitle("充值消息");
		msg.setMsgContent(templateContent);
		msg.setReceiveUser(userId);
		msg.setIcon(this.getTouxiangIcon());
		msg.setJumpType(12);
		msg.setJumpData("{}");
		msg.setJumpBtnName("查看详情");
		msg.setHasDeleted(false);
		msg.setHasRead(false);
		
		this.createMsg(msg);
		
		this.msgTypeUserService.sychNotReadedForMsgType(msg);// 同步未读信息
		pushService.pushRedPoint2App(userId,4);//极光推送
		
	}
	
	/**
	 * The text is fixed and uses no template, so no template row is needed.
	 */
	public void sendMsgForFailedChongzhi(int userId) {

		Msg msg = new Msg();
		msg.setCreateTime(new Date());
		msg.setTypeCode("3");
		msg.setType3Code("32");
		msg.setTitle("充值消息");
		msg.setMsgContent("您的账户充值失败，请尽快联系在线客服");
		msg.setReceiveUser(userId);
		msg.setIcon(this.getTouxiangIcon());
		msg.setJumpType(11);
		msg.setJumpData("{}");
		msg.setJumpBtnName("立即反馈");
		msg.setHasDeleted(false);
		msg.setHasRead(false);
		
		this.createMsg(msg);
		
		this.msgTypeUserService.sychNotReadedForMsgType(msg);// 同步未读信息
		pushService.pushRedPoint2App(userId,4);//极光推送
		
	}

	/**
	 * Returns null for a blank code or when no row matches, and the first row when several share
	 * the code. Every sender here dereferences the result at once, so each template code used must
	 * exist.
	 */
	public MsgTemplate getMsgTemplate(String templateCode){
		if (StringUtils.isBlank(templateCode)) {
			return null;
		}
		List resultList = this.findBy(
				"from MsgTemplate where templateCode=?", templateCode);

		if (resultList==null || resultList.size()==0) {
			logger.error("MsgTemplate not exsits,taskCode is"+templateCode);
			return null;
		}

		return (MsgTemplate) resultList.get(0);
	}
	
	public void createMsg(final Msg msg){
		// The callback's Boolean result is dropped, so insert failures are only logged and never
		// reach the caller.
		getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<Object>() {
					@Override
					public Boolean doInHibernate(Session session)
							throws HibernateException, SQLException {
						boolean isSuccess = false;
						try {
							session.beginTransaction();
							session.doWork(new Work() {
								
								@Override
								public void execute(Connection connection) throws SQLException {
									// A missing or non-positive receiver skips the insert, but the
									// transaction still commits, so createMsg gives no sign that
									// nothing was written.
									if(msg==null || msg.getReceiveUser()==null || msg.getReceiveUser() <=0){
										LogUtils.addLog("手动发送站内信失败，没有相应的用户！");
										return;
									}
									String sql = "INSERT INTO `legion_msg` ( `type3_code`, `task_code`, `template_code`, `title`, `msg_content`, `receive_user`, `has_deleted`, `has_read`, `mobile_phone`, `email`, `weixinhao`, `field1`, `field2`, `field3`, `field4`, `field5`, `icon`, `create_time`, `type_code`, `type1_code`, `jump_type`, `jump_data`,`jump_btn_name`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)";
									PreparedStatement ps = null;
									ps = connection.prepareStatement(sql);
									int userId = 0;
									String iconUrl = msg.getIcon();
									userId = msg.getReceiveUser();
									ps.setString(1, StringUtil.isEmpty(msg.getType3Code()) ?"":msg.getType3Code());
									ps.setString(2, StringUtil.isEmpty(msg.getTaskCode()) ? "":msg.getTaskCode());
									ps.setString(3, StringUtil.isEmpty(msg.getTemplateCode()) ? "" : msg.getTemplateCode());
									ps.setString(4, StringUtil.isEmpty(msg.getTitle()) ? "" :msg.getTitle() );
									ps.setString(5, StringUtil.isEmpty(msg.getMsgContent()) ?"":msg.getMsgContent());
									ps.setInt(6, userId);
									// has_deleted and has_read are always written false, and
									// create_time is always the insert time. The matching Msg
									// fields are ignored.
									ps.setBoolean(7, false);// 是否删除
									ps.setBoolean(8, false);// 是否已读
									ps.setString(9, null);
									ps.setString(10, null);
									ps.setString(11, null);
									ps.setString(12, null);
									ps.setString(13, null);
									ps.setString(14, null);
									ps.setString(15, null);
									ps.setString(16, null);
									ps.setString(17, iconUrl);
									ps.setTimestamp(18, new Timestamp(
											System.currentTimeMillis()));
									ps.setString(19, StringUtil.isEmpty(msg.getTypeCode()) ?"" : msg.getTypeCode());
									ps.setString(20, StringUtil.isEmpty(msg.getType1Code()) ? "":msg.getType1Code());
									// jump_type falls back to 3 whenever jump_data is empty,
									// whatever msg.getJumpType() holds. Set jump data together
									// with the jump type.
									ps.setInt(21, StringUtil.isEmpty(msg.getJumpData()) ? 3 : msg.getJumpType());
									ps.setString(22, StringUtil.isEmpty(msg.getJumpData()) ? "{}" : msg.getJumpData());
									ps.setString(23, StringUtil.isEmpty(msg.getJumpBtnName()) ? "查看详情" : msg.getJumpBtnName());
									
									try {
										ps.executeUpdate();
									} finally {
										if (ps != null) {
											try {
												ps.close();
												ps = null;
											} catch (Exception ex) {
												ps = null;
												logger.error(ex.getMessage());
												ex.printStackTrace();
											}
										}
									}
								}
							});
							session.getTransaction().commit();
							isSuccess = true;
						} catch (Exception e) {
							logger.error(e.getMessage());
							isSuccess = false;
						} finally {
							// This runs on success and failure alike, so the session is flushed
							// and emptied of cached entities after every insert.
							session.flush();
							session.clear();
						}

						return isSuccess;
					}
				});
	}
	
	/**
	 * Only a delayed task whose send time is still ahead is rescheduled. An unknown task code
	 * leaves msgTaskQueue null, and the next line throws. The status returns to WAIT_SEND only
	 * when QuartzManager reports success.
	 */
	public boolean resumeTask4FixTime(String taskCode){
		MsgTaskQueue msgTaskQueue = this.getMsgTaskQueueByTaskCode(taskCode);
		Integer sendType = msgTaskQueue.getSendType();
		// 定时
		if(sendType!=null && sendType.equals(SendTypeEnum.DELAYED_SENDING.getValue())){
			Date sendTime = msgTaskQueue.getSendTime();
			if(sendTime==null){
				return false;
			}
			if(new Date().getTime()>=sendTime.getTime()){// 发送时间已过
				return false;
			}
			Class jobClass = MsgJob.class;
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("msgTaskQueue", msgTaskQueue);
			dataMap.put("userGroupService", this.userGroupService);
			dataMap.put("sendMsgService", this);
			String time = DateUtils.formatYMDHM(sendTime);	
			boolean isSucc = QuartzManager.resumeJob(dataMap,taskCode,jobClass,time);
			if(isSucc){
				this.updateTaskQueueStatus(msgTaskQueue, SendStatusEnum.WAIT_SEND);// 待发送
			}
			return isSucc;
		}
		
		return false;
	}

	/**
	 * Removes the job keyed by taskCode; resumeTask4FixTime schedules it again under the same key.
	 */
	public boolean stopJob(String taskCode){
		return QuartzManager.deleteJob(taskCode);
	}
	// 根据计划任务广播用户信息
	public synchronized boolean sendMsg(String taskCode,List<Integer> userIdList){
		LogUtils.addLog("=====into send group msg ,taskCode:"+taskCode+",at time :"+System.currentTimeMillis());
		final MsgTaskQueue msgTaskQueue = this.getMsgTaskQueueByTaskCode(taskCode);
		final List<Integer> userIdList0 = userIdList;
		boolean isSuccess = false;
		try {
			isSuccess = getHibernateGenericDao().getHibernateTemplate().execute(new MsgHibernateCallBack(new MsgWork(msgTaskQueue,userIdList)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LogUtils.addLog("=====into send group msg ,finish insert,taskCode:"+taskCode+",at time :"+System.currentTimeMillis());
		
		// This is true whenever the transaction committed. That includes an empty user list and a
		// batch error swallowed inside MsgWork.
		if(isSuccess){
			LogUtils.addLog("=====into send group msg ,begin sychMsgTypeForUserWhenReceiveNewMsgs,taskCode:"+taskCode+",at time :"+System.currentTimeMillis());
			
			// Both follow-up steps run on their own threads and share the caller's list, so the
			// caller must not change userIdList after this call. The "finish" logs below mark when
			// a thread starts, not when it completes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					msgTypeUserService.sychMsgTypeForUserWhenReceiveNewMsgs(userIdList0, msgTaskQueue);
				}
			}).start();
			
			LogUtils.addLog("=====into send group msg ,finish sychMsgTypeForUserWhenReceiveNewMsgs,taskCode:"+taskCode+",at time :"+System.currentTimeMillis());
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					LogUtils.addLog("=====into pushRedPoint2AppMsgCenter4UserList==");
					pushService.pushRedPoint2AppUserGroupList(userIdList0,4);
				}
			}).start();
			
			LogUtils.addLog("=====into send group msg ,finish pushRedPoint2AppMsgCenter4UserList,taskCode:"+taskCode+",at time :"+System.currentTimeMillis());
						
			return isSuccess;
		}else{
			LogUtils.addLog("=====into send group msg ,finish insert failed,taskCode:"+taskCode+",at time :"+System.currentTimeMillis());
		}
		
		return false;
	}
	@Deprecated
	public void pushRedPoint2AppMsgCenter(int userId){
		//极光推送
		UserRegistration u = userRegistrationService.getByUserRegistration(userId);
		String content  = "";
		if(u!=null){
			JiguangVo jiguang = new JiguangVo();
			List<String> list = new ArrayList<String>();
			String jiGuangRegId = u.getRegId();
			LogUtils.addLog("jiGuangRegId:"+jiGuangRegId);
			logger.info("jiGuangRegId:"+jiGuangRegId);
			// Without a registration id there is no device to reach, so nothing is pushed.
			if(StringUtil.isEmpty(jiGuangRegId)){
				return;
			}
			list.add(jiGuangRegId);
			jiguang.setRegistration_ids(list);
			jiguang.setContent(content);
			
			Map<String,String> map = new HashMap<String, String>();
			map.put("type", "4");
			jiguang.setMap(map);
			// This is a pass-through push with empty content and type "4" in its extras. Push
			// errors are only logged.
			jiguang.setPassThrough(true);
			
			List<Integer> userIds = new ArrayList<Integer>();
			userIds.add(u.getUserId());
			jiguang.setUser_ids(userIds);
			try {
				PushUtil.pushMessage(jiguang,false);
			} catch (Exception e) {
				LogUtils.addLog(e.getMessage());
			}
		}
	}
	@Deprecated
	public void pushRedPoint2AppMsgCenter4UserList(List<Integer> userIdList){
		if(userIdList==null || userIdList.size()==0){
			LogUtils.addLog("userIdList is null");
			return;
		}
		for(Integer uid : userIdList){
			pushService.pushRedPoint2App(uid, 4);
		}
	}

	@Transactional 
	public void updateMsgTask(MsgTaskQueue msgTaskQueue) {
		this.updateObject(msgTaskQueue);
	}

	/**
	 * This returns before sending finishes, because MsgTaskRunable does the work on a new thread.
	 * Tasks of any other send type are ignored.
	 */
	public void sendMsgImmediately(String taskCode){
		LogUtils.addLog("taskCode="+taskCode);
		MsgTaskQueue msgTaskQueue = this.getMsgTaskQueueByTaskCode(taskCode);
		
		Integer sendType = msgTaskQueue.getSendType();
		if(sendType==null||!sendType.equals(SendTypeEnum.SEND_IMMEDIATELY.getValue())){// 类型不匹配
			return ;		
		}
		LogUtils.addLog("Thread="+JSONUtils.object2Json(msgTaskQueue));
		new Thread(new MsgTaskRunable(msgTaskQueue,userGroupService,this)).start();
	}
	
	public void sendMsgByFixTime(String taskCode){
		MsgTaskQueue msgTaskQueue = this.getMsgTaskQueueByTaskCode(taskCode);
		
		Integer sendType = msgTaskQueue.getSendType();
		// 定时
		if(sendType!=null&&sendType.equals(SendTypeEnum.DELAYED_SENDING.getValue())){
			Date sendTime = msgTaskQueue.getSendTime();
			if(sendTime==null){
				return;
			}
			Class cls = MsgJob.class;
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("msgTaskQueue", msgTaskQueue);
			dataMap.put("userGroupService", this.userGroupService);
			dataMap.put("sendMsgService", this);
			String time = DateUtils.formatYMDHM(sendTime);
			QuartzManager.addJob(dataMap,taskCode, MsgJob.class, time);
			
			
			this.updateTaskQueueStatus(msgTaskQueue,SendStatusEnum.WAIT_SEND);// 待发送
		}		
		
	}
	
	
	@Transactional 
	public void updateTaskQueueStatus(MsgTaskQueue msgTaskQueue,SendStatusEnum sendStatusEnum){
		msgTaskQueue.setSendStatus(sendStatusEnum.getValue());
		Boolean hasDeleted = msgTaskQueue.getHasDeleted();
		// A task loaded without a delete flag gets NOT_DELETE, so the update writes a definite
		// value.
		if(hasDeleted==null){
			hasDeleted = DeleteStatusEnum.NOT_DELETE.getValue();
			msgTaskQueue.setHasDeleted(hasDeleted);
		}
		msgTaskQueue.setModifyTime(new Date());
		this.updateObject(msgTaskQueue);
	}
	
	class MsgWork implements Work{

		private MsgTaskQueue msgTaskQueue = null;
		private List<Integer> userIdList = null;
		
		public MsgWork(MsgTaskQueue msgTaskQueue,List<Integer> userIdList){
			this.msgTaskQueue= msgTaskQueue;
			this.userIdList = userIdList;
		}
		
		@Override
		public void execute(Connection connection) throws SQLException {
			
			if(userIdList==null || userIdList.isEmpty()){
				LogUtils.addLog("手动发送站内信失败，没有相应的用户！"+msgTaskQueue.getTypeCode());
				SendMsgService.logger.info("手动发送站内信失败，没有相应的用户！"+msgTaskQueue.getTypeCode());
				return;
			}
			
			try {
				String sql = "INSERT INTO `legion_msg` ( `type3_code`, `task_code`, `template_code`, `title`, `msg_content`, `receive_user`, `has_deleted`, `has_read`, `mobile_phone`, `email`, `weixinhao`, `field1`, `field2`, `field3`, `field4`, `field5`, `icon`, `create_time`, `type_code`, `type1_code`, `jump_type`, `jump_data`,`jump_btn_name`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)";
				PreparedStatement ps = null;
				ps = connection.prepareStatement(sql);
				LogUtils.addLog("sql="+sql);
				String iconUrl = getTouxiangIcon();
				MsgTaskQueue msgTaskQueue0 = this.msgTaskQueue;
				// All rows go into one PreparedStatement batch sent by a single executeBatch, so
				// the whole user list is inserted inside the one transaction opened by
				// MsgHibernateCallBack.
				for (int i = 0; i < userIdList.size(); i++) {
					int userId = userIdList.get(i);
					ps.setString(1, msgTaskQueue0.getType3Code());
					ps.setString(2, msgTaskQueue0.getCode());
					ps.setString(3, msgTaskQueue0.getTemplateCode());
					// The title column takes the type name, which getMsgTaskQueueByTaskCode fills
					// in from MsgType.
					ps.setString(4, msgTaskQueue0.getTypeName());
					ps.setString(5, msgTaskQueue0.getContent());
					//---------------------------获取跳转类型和跳转参数
					Map<String, Object> jumpInfoMap = JumpInfoHelper.getJumpTypeDataMap(msgTaskQueue0.getTypeCode(), msgTaskQueue0.getSendUserGroupId(), msgTaskQueue0.getUrl(),"消息详情",msgTaskQueue);
					LogUtils.addLog("jumpInfoMap="+jumpInfoMap);
					//---------------------------
					ps.setInt(6, userId);
					ps.setBoolean(7, false);// 是否删除
					ps.setBoolean(8, false);// 是否已读
					ps.setString(9, null);
					ps.setString(10, null);
					ps.setString(11, null);
					ps.setString(12, null);
					ps.setString(13, null);
					ps.setString(14, null);
					ps.setString(15, null);
					ps.setString(16, null);
					ps.setString(17, iconUrl);
					ps.setTimestamp(18, new Timestamp(
							System.currentTimeMillis()));
					ps.setString(19, msgTaskQueue0.getTypeCode());
					ps.setString(20, msgTaskQueue0.getType1Code());
					//---------------------------获取跳转类型和跳转参数
					ps.setInt(21, (Integer)jumpInfoMap.get("jumpType"));
					ps.setString(22,  (String)jumpInfoMap.get("jumpData"));
					//---------------------------
					String button = "";
					// typeCode must be non-null because of trim(). Monthly messages always get a
					// button. System messages get one only when the jump type is non-zero, and
					// activity messages only when a URL is set. Any other type gets none.
					if((FirstLevelMsgTypeEnum.包月消息.getValue()+"").equals(msgTaskQueue0.getTypeCode().trim())){//包月消息  ：
						button = "立即查看";
					}else if((FirstLevelMsgTypeEnum.系统消息.getValue()+"").equals(msgTaskQueue0.getTypeCode().trim())){//系统消息 ：只有有链接的时候 ，才显示
						if(jumpInfoMap==null || null==jumpInfoMap.get("jumpType") || 0==((Integer)jumpInfoMap.get("jumpType")).intValue()){// 站内信 ( 无跳转)
							button = "";
						}else{
							button = "立即查看";
						}
					}else if((FirstLevelMsgTypeEnum.活动消息.getValue()+"").equals(msgTaskQueue0.getTypeCode().trim())){//活动消息： 只有有链接的时候 ，才显示
						if(StringUtil.isNull(msgTaskQueue0.getUrl())){
							button = "";
						}else{
							button = "立即查看";
						}
					}
					ps.setString(23, button);
					
					ps.addBatch();
				}
				
				try {
					LogUtils.addLog("==== ps.executeBatch() start at time:"+System.currentTimeMillis()+" msgTaskQueue:"+msgTaskQueue.getCode());
					ps.executeBatch();
					LogUtils.addLog("==== ps.executeBatch() end at time:"+System.currentTimeMillis()+" msgTaskQueue:"+msgTaskQueue.getCode());
				
				} finally {
					LogUtils.addLog("==== ps.executeBatch() finally at time:"+System.currentTimeMillis()+" msgTaskQueue:"+msgTaskQueue.getCode());
					
					if (ps != null) {
						try {
							ps.close();
							ps = null;
						} catch (Exception ex) {
							ps = null;
							logger.error(ex.getMessage());
							ex.printStackTrace();
						}
					}
				}
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
				throw (e instanceof SQLException) ? (SQLException) e : new SQLException(e);
			}
			
		}
		
	}
	
	class MsgHibernateCallBack implements HibernateCallback<Boolean>{

		private MsgWork msgWork= null;
		public MsgHibernateCallBack(MsgWork msgWork){
			this.msgWork= msgWork;
		}
		public MsgWork getMsgWork() {
			return msgWork;
		}

		public void setMsgWork(MsgWork msgWork) {
			this.msgWork = msgWork;
		}

		@Override
		public Boolean doInHibernate(Session session) throws HibernateException,
				SQLException {
			boolean isSuccess = false;
			try {
				session.beginTransaction();
				session.doWork(msgWork);
				session.getTransaction().commit();
				isSuccess = true;
			} catch (Exception e) {
				logger.error(e.getMessage());
				isSuccess = false;
			} finally {
				session.flush();
				session.clear();
			}

			return isSuccess;
		}
		
	}
	
	/**
	 * Returns null for a blank or unknown code, and the first row if codes repeat. typeName is set
	 * from MsgType on the loaded object, but only when a matching type exists.
	 */
	public MsgTaskQueue getMsgTaskQueueByTaskCode(String taskCode){
		if (StringUtils.isBlank(taskCode)) {
			return null;
		}
		List resultList = this.findBy(
				"from MsgTaskQueue where code=?", taskCode);

		if (resultList==null || resultList.size()==0) {
			logger.error("MsgTaskQueue not exsits,taskCode is"+taskCode);
			return null;
		}

		MsgTaskQueue result = (MsgTaskQueue) resultList.get(0);
		MsgType msgType = this.getObjectByProperty(MsgType.class, "typeCode", result.getTypeCode());
		if(msgType!=null){
			result.setTypeName(msgType.getTypeName());
		}
		return result;
	}
	
	private String getTouxiangIcon() {
		// Uses the entry with id 7 from the app_msgcenter_icons shelf and falls back to the fixed
		// URL when the cache has no such entry. A hit scans the cache twice.
		return getIconUrl(7)==null?"http://icons.example/SHELF/224/588/82abc8c7563bc8fe43f583ed98dec47d_616123":getIconUrl(7);
	}
	
	/**
	 * Returns the image URL of the first non-null shelf object whose id equals index. Returns null
	 * when the shelf is empty or has no match.
	 */
	private String getIconUrl(int index){
		List<ShelfProtos.ShelfProto.ShelfObject> shelfObjects = this.shelfService.getShelfObjectFromCache("app_msgcenter_icons");
		
		if(shelfObjects==null || shelfObjects.size()==0){
			return null;
		}
		
		for(ShelfProtos.ShelfProto.ShelfObject shelfObject : shelfObjects){
			if(shelfObject==null){
				continue;
			}
			int id = shelfObject.getId();
			if(id==index){
				return shelfObject.getImgUrl();
			}
		}
		
		return null;
	}

}
