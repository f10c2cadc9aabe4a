/*
 * Sends app push notifications by turning user ids into registration ids and handing them to
 * JiguangUtil.sendPushNotice through the private push helper, which writes the enum's numeric code
 * under "type" into the payload map. Each public sender first finds its target users through
 * another service: book followers who bought chapters, owners of expiring reading tickets or
 * monthly packs, or novice-package holders. Every sender except push(PushType) drops users whose
 * device has notifications turned off, using isSend, and users without a registration record are
 * skipped without notice. The ticket sender and the pack sender flush every 1000 collected ids, so
 * large audiences go out in several calls. listUserRegistForPushByPage returns pages of user ids
 * in id order, and each page starts after the previous page's maxUserId.
 */
package com.ixletor.legion.push.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.jiguang.JiguangUtil;
import com.ixletor.framework.utils.jiguang.JiguangVo;
import com.ixletor.legion.award.entity.NovicePackage;
import com.ixletor.legion.award.entity.NovicePackageVo;
import com.ixletor.legion.award.service.AwardGrantService;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.mobile.android.entity.UserDevice;
import com.ixletor.legion.mobile.android.entity.UserRegistration;
import com.ixletor.legion.mobile.service.IUserDeviceService;
import com.ixletor.legion.mobile.service.IUserRegistrationService;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.push.service.IPushService;
import com.ixletor.legion.push.service.eneity.PushType;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.service.IContactService;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PushService extends BaseService implements IPushService {

	@Resource
	private IJedisCacheService jedisCacheService;
	@Resource
	private IContactService cantactService;
	@Resource
	private IBuyChapterService buyChapterService;

	@Resource
	private ITicketService ticketService;

	@Resource
	private IBookService bookService;

	@Resource
	private UserBookpackService userBookpackService;

	@Resource
	private BookPackService bookPackService;

	@Resource
	private IUserDeviceService userDeviceService;

	@Resource
	private IUserRegistrationService userRegistrationService;

	@Resource
	private AwardGrantService awardGrantService;

	/**
	 * Lifetime passed to jedisCacheService.expire for the per-user, per-book dedup key in
	 * push(PushType); while that key lives, further calls for the same pair push nothing.
	 */
	public static int expireTime = 1000;
	/**
	 * Only the 用户书架 case does any work: each follower of the book who has bought from it gets a
	 * shelf-refresh notice with an empty title and content. getBookId must be non-null because it
	 * is unboxed into an int. One map is shared by every push in the loop, and push only
	 * overwrites its type entry.
	 */
	@Override
	public void push(PushType type) {
		PushType.EnumPushType enumPushType = type.getPushType();
		switch (enumPushType) {
		case 用户书架:
				int bookId = type.getBookId();
				// A page size of Integer.MAX_VALUE with page 1 fetches every follower in one page.
				ResultFilter<Follow> followResultFilter = cantactService
						.listBookFollower(type.getBookId(), Integer.MAX_VALUE, 1);
				Map<String, String> map = new HashMap<>();
				for (Follow follow : followResultFilter.getItems()) {
					int userId = follow.getFollowerId();
					// One consume record is fetched only to read totalCount, so a follower with no
					// purchase of this book is skipped.
					ResultFilter<Consume> resultFilter = buyChapterService.listBookConsumeLog(
							userId, bookId, 1, 1);
					// 如果没买过,直接过掉
					if (resultFilter.getTotalCount() > 0) {
						String cacheKey = userId + "_" + bookId;
						// incr returns the count after incrementing, so 1 means no live key
						// existed. Example: user 7 and book 42 use key 7_42; the first call sees
						// 1, sets the expiry and pushes, and a second call within expireTime sees
						// 2 and is skipped.
						int count = jedisCacheService.incr(EnumJedisPrefixType.TEAMSERVICE,
								cacheKey);
						// 如果还在缓存时间内，那么就直接跳过
						if (count == 1) {
							// The expiry is set only on the first increment, so later calls do not
							// extend the window.
							jedisCacheService.expire(EnumJedisPrefixType.TEAMSERVICE, cacheKey, expireTime);
							UserRegistration userRegistration = userRegistrationService
									.getByUserRegistration(userId);
							if (userRegistration != null) {
								List<String> list = new ArrayList<>();
								list.add(userRegistration.getRegId());
								push("", "", list, PushType.EnumPushType.用户书架, map);
							}
						}
					}
				}
				break;
		default:
				break;
		}

	}
	
	/**
	 * Returns false only when a device record exists with notifications off; a user with no device
	 * record counts as willing to receive.
	 */
	private boolean isSend(int userId){
		UserDevice userDevice = userDeviceService.getUserDevice(userId);
		if(userDevice!=null&&!userDevice.isReceiveNotification()){
			return false;
		}
		return true;
	}

	/**
	 * 阅读券过期推送
	 */
	public void sendTIcketPush(Date date) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dates = dateFormat.format(date);
		List<MotieTicketV2> motieTicketV2s = ticketService
				.getExpireTicket(dates);
		// i counts only the ids actually added, so users without a registration do not fill a
		// batch. Example: 2500 registered owners go out as 1000, then 1000, then the final 500
		// after the loop.
		int i = 0;
		List<String> list = new ArrayList<String>();
		Map<String, String> map = new HashMap<String, String>();
		for (MotieTicketV2 motieTicketV2 : motieTicketV2s) {
			int userId =  motieTicketV2.getUserId();
			if(!isSend(userId)){
				continue;
			}
			UserRegistration userRegistration = userRegistrationService
					.getByUserRegistration(userId);
			if (userRegistration != null) {
				i++;
				list.add(userRegistration.getRegId());
			} 
			if (i >= 1000) {
				i = 0;
				// The same map instance is reused for every batch; push just resets its type
				// entry.
				push(ticketContent, ticketContent, list, PushType.EnumPushType.阅读券列表页, map);
				list =  new ArrayList<String>();
				continue;
			} 

		}
		if (list.size() > 0) {
			push(ticketContent, ticketContent, list, PushType.EnumPushType.阅读券列表页, map);
		}
	}

	/**
	 * 阅读券过期推送（指定用户）
	 */
	public void sendTIcketPush(Date date,int userId) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dates = dateFormat.format(date);
		List<MotieTicketV2> motieTicketV2s = ticketService
				.getExpireTicket(dates);
		List<String> list = new ArrayList<String>();
		Map<String, String> map = new HashMap<String, String>();
		for (MotieTicketV2 motieTicketV2 : motieTicketV2s) {
			int uId =  motieTicketV2.getUserId();
			// Every expiring ticket of that day is scanned and filtered here, so the cost grows
			// with all tickets of the day, not with this user's tickets.
			if(userId!=uId){
				continue;
			}
			if(!isSend(userId)){
				continue;
			}
			UserRegistration userRegistration = userRegistrationService
					.getByUserRegistration(userId);
			if (userRegistration != null) {
				list.add(userRegistration.getRegId());
			} 
		}
		// Runs even when nothing was collected; push returns at once on an empty list.
		push(ticketContent, ticketContent, list, PushType.EnumPushType.阅读券列表页, map);
	}

	public static String  ticketContent = "您有阅读券即将到期，记得使用哦。";
	public static String  tpackContent = "亲，您的新手礼包准备好了:阅读劵、免费书、包月卡,点我领取";

	public static String  serisContent = "亲，连续登入奖励发放中！限时奖励，快来带回家";
	/**
	 * 包月过期推送
	 */
	public void sendUserBookPackPush(Date date, String d) {
		// d fills placeholder {1} of pack and the pack name fills {0}, so d is the day count shown
		// to the user.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dates = dateFormat.format(date);
		List<UserBookpack> userBookpacks = userBookpackService.getExpire(dates);
		int i = 0;
		List<String> list = new ArrayList<String>();
		String sendName = "";
		Map<String, String> map = new HashMap<String, String>();
		for (UserBookpack userBookpack : userBookpacks) {
			BookPack bookPack = bookPackService.getHibernateGenericDao().get(
					BookPack.class, userBookpack.getSid());
			// Only packs whose type is 1 (monthly) are pushed.
			if (bookPack.getType().intValue() != 1) {  //1包月
				continue;
			}
			String bookName = bookPack.getName();
			int userId = userBookpack.getUid();
			if(!isSend(userId)){
				continue;
			}
			String sId = bookPack.getId()+"";
			String newName = MessageFormat.format(pack, bookName, d);
			// Pending ids are flushed whenever the pack id or the rendered message changes, so
			// only consecutive records of the same pack share a notification; records for packs A,
			// B, A give three pushes. A fresh map follows each flush so every push carries its own
			// sId.
			if (list.size() > 0 && (!sId.equals(map.get("sId")) || !newName.equals(sendName))) {
				push(sendName, sendName, list, PushType.EnumPushType.包月首页, map);
				list = new ArrayList<String>();
				map = new HashMap<String, String>();
				i = 0;
			}
			// sId is stored before the next flush, so the payload for the current group names its
			// pack.
			map.put("sId", sId);
			sendName = newName;
			UserRegistration userRegistration = userRegistrationService
					.getByUserRegistration(userId);
			if (userRegistration != null) {
				i++;
				list.add(userRegistration.getRegId());
			} 
			// The map is kept across this flush, so the next batch of the same pack still carries
			// its sId.
			if (i >= 1000) {
				i = 0;
				push(sendName, sendName, list, PushType.EnumPushType.包月首页, map);
				list =  new ArrayList<String>();
				continue;
			} 

		}
		if (list.size() > 0) {
			push(sendName, sendName, list, PushType.EnumPushType.包月首页, map);
		}
	}

	public static String  pack = "亲，您的{0}还有{1}天就到期了，享受超值阅读请记得续费哦。";
	/**
	 * Sends one notification to every id in list; a null or empty list sends nothing. It writes
	 * the type code into the caller's map, replacing any earlier value, so a caller that reuses
	 * the map sees it changed. The whole payload is printed as JSON to stdout after sending.
	 */
	private void push(String title, String content, List<String> list,
			PushType.EnumPushType type, Map<String,String> map) {
		if(list==null||list.size()==0){
			return;
		}
		JiguangVo jiguangVo = new JiguangVo();
		jiguangVo.setTitle(title);
		jiguangVo.setContent(content);
		jiguangVo.setRegistration_ids(list);
		map.put("type",type.getType()+"");
		jiguangVo.setMap(map);
		JiguangUtil.sendPushNotice(jiguangVo);
		System.out.println("发送推送消息"+JSONObject.toJSONString(jiguangVo));

	}

	/**
	 * 新手礼包推送
	 */
	public void pushNewPack(int userId) {
		if(!isSend(userId)){
			return;
		}
		List<String> list =  new ArrayList<String>();
		Map<String, String> map = new HashMap<String, String>();
		String url = "https://apidev.example/android/3/portal/index";
		// push later rewrites type with the same value 3 taken from h5页面.
		map.put("type","3");
		map.put("url",url);
		UserRegistration userRegistration = userRegistrationService
				.getByUserRegistration(userId);
		if (userRegistration != null) {
			list.add(userRegistration.getRegId());
			push(tpackContent, tpackContent, list, PushType.EnumPushType.h5页面, map);
		}
	}

	/**
	 * 连续登录奖励推送
	 */
	@SuppressWarnings("unchecked")
	public void pushSeriesPack() {
		//新手礼包
		List<String> list = new ArrayList<String>();
		 // Today's date is rendered as yyyyMMdd and compared by string equality with drawPlanTime,
		 // so a plan time in any other format never matches.
		 SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd");
		// Pages of 100 are read until a page is null or empty or pageNo*100 reaches totalCount.
		// Example: totalCount 250 reads pages 1, 2 and 3, then stops because 300 >= 250.
		for (int pageNo = 1; ; pageNo++) {
		ResultFilter<NovicePackage> novicePageList = awardGrantService
				.getNovicePageList(pageNo, 100);
		if(null!=novicePageList
				  &&!novicePageList.getItems().isEmpty()){
			for (NovicePackage np : novicePageList.getItems()) {
				
				NovicePackageVo npv = (NovicePackageVo) JSONUtils.json2Object(np.getDrawDetail(), NovicePackageVo.class);
				
				// Takes the entry list under key 2 of the parsed draw detail and compares only its
				// first element, so each drawDetail is expected to hold a non-empty list under
				// that key.
				List<NovicePackageVo.NoviceVo> twoDay = (List<NovicePackageVo.NoviceVo>) npv.getMap().get(2);
				if(sdf.format(new Date()).equals(twoDay.get(0).getDrawPlanTime())&&isSend(np.getUserId())){
					//第二天奖励的计划领取日期为今天
					UserRegistration userRegistration = userRegistrationService
							.getByUserRegistration(np.getUserId());
					if(userRegistration!=null){
						list.add(userRegistration.getRegId());
					}
				}
			}
		}
		if (null == novicePageList || novicePageList.getItems().isEmpty()
				|| pageNo * 100 >= novicePageList.getTotalCount()) {
			break;
		}
		}
		// All matching ids go out in a single push, with no 1000-id batching; type 14 equals the
		// code of 精选书架我的, and jumpType is one of that constant's keys.
		if(list.size() > 0){
			Map<String, String> map = new HashMap<String, String>();
			map.put("type","14");
			map.put("jumpType","2");
			push(serisContent, serisContent, list, PushType.EnumPushType.精选书架我的, map);
		}
	}

	/**
	 * Pages through push-enabled registrations by key: it returns up to pageSize user ids greater
	 * than userId with manufacturer 1 to 3, status 0 and a non-empty reg_id, plus maxUserId to
	 * pass as userId for the next page. When no rows remain it returns null, not an empty map.
	 * Example: userId 0, pageSize 3 and rows 4, 9, 12 give maxUserId 12, and the next call starts
	 * after 12.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> listUserRegistForPushByPage(int userId, int pageSize) {

		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		// 这里是拉 厂商推送 regId
		String sql = "SELECT r.user_id FROM `legion_app_user_registration` r "
				+ "WHERE r.user_id > " + userId
				+ " AND (r.manufacturer=1 or r.manufacturer=2 or r.manufacturer=3) AND r.`status` = 0 AND r.reg_id != '' ORDER BY r.user_id LIMIT " + pageSize;
		LogUtils.addLog(sql);
		List<Integer> uidList = queryListBySQL(sql);

		if (uidList == null || uidList.size() == 0) {
			return null;
		}

		// The rows are ordered by user_id, so the max is also the last element.
		int newMaxUserId = Collections.max(uidList);
		resultMap.put("maxUserId", newMaxUserId);
		resultMap.put("uidList", uidList);
		return resultMap;
		
	}

	@Override
	public void pushRedPoint2AppAllUser(int type) {
		
	}
	
	/**
	 * 逐个用户推送 app 红点信息
	 * @param userIdList
	 * @param type
	 */
	public void pushRedPoint2AppUserList(List<Integer> userIdList, int type){
		// Null or empty input only logs; otherwise each id is passed to pushRedPoint2App in list
		// order.
		if (userIdList == null || userIdList.size() == 0) {
			LogUtils.addLog("userIdList is null");
			return;
		}
		for (Integer uid : userIdList) {
			this.pushRedPoint2App(uid, type);
		}
	}

	@Override
	public void pushRedPoint2AppUserGroupList(List<Integer> userIdList, int type) {
		
	}
	@Override
	public void pushRedPoint2App(int userId, int type) {
	}
	
	
	 /**
	  * Prints today's date in the yyyy-MM-dd format that the expiry lookups use.
	  */
	 public static void main(String[] args) {
		 DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date = dateFormat.format(new Date());
		 System.out.println(date);

	}

	@Override
	public void asycnPushRedPoint2AppAllUserTask(int type) {

	}


}
