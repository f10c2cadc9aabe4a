/*
 * Manages awards and award packages and grants the newcomer package day by day.
 * addUserAwardPackage checks account age and resolves the user's gender. On its first call for a
 * user it stores a per-day schedule, built by buildNovicePackage, as JSON in a NovicePackage row;
 * later calls read that stored JSON back. It hands the requested day's items to addAwardPackage,
 * which grants each undrawn item through the ticket, card or book-pack service and logs the day in
 * NovicePackageLog once all succeed. The JSON, with updated drawn flags and a raised draw count,
 * is then written back to the same row.
 */
package com.ixletor.legion.award.service;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserExtend;
import com.ixletor.legion.accounts.service.IUserExtendService;
import com.ixletor.legion.award.entity.Award;
import com.ixletor.legion.award.entity.AwardPackage;
import com.ixletor.legion.award.entity.AwardPackageVo;
import com.ixletor.legion.award.entity.AwardVo;
import com.ixletor.legion.award.entity.NovicePackage;
import com.ixletor.legion.award.entity.NovicePackageLog;
import com.ixletor.legion.award.entity.NovicePackageVo;
import com.ixletor.legion.bookpack.service.BookPackCardService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.enums.accounts.EnumUserGender;
import com.ixletor.legion.enums.activity.EnumRedPacketType;
import com.ixletor.legion.money.service.impl.TicketService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 礼包服务端
 *
 */
@Service
public class AwardGrantService extends BaseService{
	/**
	 * Grants reading tickets for award type 1.
	 */
	@Resource
	private TicketService ticketService;
	/**
	 * Adds experience cards for award type 2.
	 */
	@Resource
	private BookPackCardService bookPackCardService;
	/**
	 * Supplies the stored gender used to filter day-1 items.
	 */
	@Resource
	private IUserExtendService userExtendService;
	/**
	 * Adds the new-user book pack for award type 3.
	 */
	@Resource
	private UserBookpackService userBookpackService;

	/**
	 * 分页查询奖品
	 *
	 * @param obj
     * @param obj
     * @return
     */
	public ResultFilter<Award> getLists(Award obj, int pageSize, int currentPage){
		// With a null filter the property map stays empty, so every award is paged. Otherwise an
		// id of 0 means no id filter, and a non-null title is matched as a prefix; an empty title
		// becomes the pattern "%" and matches any non-null title.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if(obj==null){
			return getObjectsByProperty(Award.class, propertyMap,CompareType.Equal, pageSize, currentPage, false, "id");
		}
		Collection<HibernateExpression> expressions=new ArrayList<HibernateExpression>();
		if(obj.getId()!=0){
			expressions.add(new CompareExpression("id", obj.getId(), CompareType.Equal));
		}

		if(null!=obj.getTitle()){
			expressions.add(new CompareExpression("title", obj.getTitle()+"%", CompareType.Like));
		}
		ResultFilter<Award> result = getObjects(Award.class, expressions, pageSize, currentPage, false, "id");
		return result;
	}
	/**
	 * 分页查询大礼包
	 *
	 * @param obj
	 * @param obj
	 * @return
	 */
	public ResultFilter<AwardPackage> getPackLists(AwardPackage obj, int pageSize, int currentPage){
		// Same filtering as getLists, applied to award packages.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if(obj==null){
			return getObjectsByProperty(AwardPackage.class, propertyMap,CompareType.Equal, pageSize, currentPage, false, "id");
		}
		Collection<HibernateExpression> expressions=new ArrayList<HibernateExpression>();
		if(obj.getId()!=0){
			expressions.add(new CompareExpression("id", obj.getId(), CompareType.Equal));
		}

		if(null!=obj.getTitle()){
			expressions.add(new CompareExpression("title", obj.getTitle()+"%", CompareType.Like));
		}
		ResultFilter<AwardPackage> result = getObjects(AwardPackage.class, expressions, pageSize, currentPage, false, "id");
		return result;
	}

	/**
	 * getAwardPackage
	 * @return
	 */
	public AwardPackage getAwardPackage(int id){
		return getObject(AwardPackage.class,id);
	}

	/**
	 * 更新礼包
	 * @param award
	 */
	public void updateAwardPackage(AwardPackage award){
		updateObject(award);
	}

	/**
	 * 新增礼物
	 * @param award
	 */
	public Award addAward(Award award){
		addObject(award);
		return award;
	}
	/**
	 * 新增大礼包
	 * @param award
	 */
	public AwardPackage addAwardPackage(AwardPackage award){
		addObject(award);
		return award;
	}

	/**
	 * 编辑奖品
	 *
	 * @param award
	 * @return
     */
	public Award updateAward(Award award){
		updateObject(award);
		// Reads the row back after the update, so the caller gets the stored state.
		return getObjById(award.getId());
	}

	/**
	 * 新人奖励领取记录日志
	 * @param userId
	 * @param day
	 * @param awardDetail
	 * @param noviceId
	 * @return
	 */
	public NovicePackageLog addNovicePackageLog(int userId,int day,String awardDetail,int noviceId){
		// Status starts at 0; the existence of a row for (userId, day, noviceId) is what marks the
		// day as drawn.
		NovicePackageLog npl=new NovicePackageLog();
		npl.setAwarDetail(awardDetail);
		npl.setCreateTime(new Date());
		npl.setDay(day);
		npl.setNoviceId(noviceId);
		npl.setStatus((byte)0);
		npl.setUserId(userId);
		addObject(npl);
		return npl;
	}

	/**
	 * 是否有领取日志
	 * @param userId
	 * @param day
	 * @param noviceId
	 * @return
	 */
	public NovicePackageLog getNovicePackageLog(int userId,int day,int noviceId){
		// The HQL is built by concatenating the three ints; when several rows match, only the
		// first is returned.
		String sql="from NovicePackageLog where userId="+userId+" and day="+day+" and noviceId="+noviceId;
		List<NovicePackageLog> list=getHibernateGenericDao().findBy(sql);
		if(null!=list&&!list.isEmpty()){
			return list.get(0);
		}
		return null;
	}


	/**
	 * 通过ID查询奖品实体
	 *
	 * @param id
	 * @return
     */
	public Award getObjById(int id){
		return getObject(Award.class, id);
	}

	/**
	 * 获取当前活动奖励 只有一个
	 *
	 * @return
	 */
	public AwardPackage getActivityAward(){
		// Picks packages with publish_status 2 whose begin and end bounds include today, compared
		// against today formatted as yyyy-MM-dd. Only the first match is returned, even if several
		// overlap.
		String sql = "from AwardPackage where publish_status="+2+" and beginTime<='"+ DateUtils.format(new Date(),"yyyy-MM-dd") +"' AND endTime>='"+ DateUtils.format(new Date(),"yyyy-MM-dd") +"'";
		List<AwardPackage> list = getHibernateGenericDao().findBy(sql);
		if(null!=list && !list.isEmpty()){
			return list.get(0);
		}
		return null;
	}


	/**
	 * 按ID获取奖品
	 *
	 * @param id
	 * @return
     */
	public AwardPackage getAwardById(int id){
		return getObject(AwardPackage.class, id);
	}

	/**
	 * 新人礼包用户是否有记录
	 * @param user
	 * @return
	 */
	public NovicePackage hasUserDraw(User user){
		// Looks up by user_id alone, so one newcomer record per user is used, whichever package it
		// was built from.
		String sql="from NovicePackage where user_id="+user.getId();
		List<NovicePackage> list=getHibernateGenericDao().findBy(sql);
		if(null!=list&&!list.isEmpty()){
			return list.get(0);
		}
		return null;
	}

	/**
	 * 发放大礼包
	 * @param user
	 * @param day
	 * @param bagId
	 * @return
	 */
	public int addUserAwardPackage(User user,int day,int bagId){
//		1.判断是否超过激活日期
//		2.判断用户性别
//		3.返回奖励信息
//		4.插入新人礼包表
//		5.发奖
		try{
			// Returns 1 when daysOfTwo counts more than 30 days from account creation to now. -1
			// means a missing package or any exception. 2 covers every other path, including a day
			// already logged or a day missing from the schedule.
			if(daysOfTwo( user.getCreateTime(),new Date())>30){
				return 1;
			}
			EnumUserGender ug=EnumUserGender.SECRECY;
			UserExtend userExtend=userExtendService.getUserExtend(user.getId());
            if(null!=userExtend){
                // A stored gender of 0 is looked up as 3; without an extend row the default
                // SECRECY stays.
                ug = com.ixletor.legion.enums.accounts.EnumUserGender.getEnum(userExtend.getGender()==0?3:userExtend.getGender());
            }
			AwardPackage ap=getAwardById(bagId);
			if(null==ap){
				return -1;
			}
			NovicePackage novicePackage=hasUserDraw(user);//查询新人礼包是否领取
			String detail="";
			// The schedule is built only on the first call for this user, and later calls reuse
			// the stored JSON, so later edits to the package do not reach it. A new record starts
			// at day 1, site 1.
			if(null==novicePackage){
				novicePackage=new NovicePackage();
				novicePackage.setCreateTime(new Date());
				novicePackage.setUserId(user.getId());
				novicePackage.setStatus((byte)0);
				novicePackage.setAwardId(bagId);
				detail=buildNovicePackage(ap,ug);
				novicePackage.setDrawDetail(detail);
				novicePackage.setDay(1);
				novicePackage.setSite(1);
				addObject(novicePackage);
			}else{
				detail=novicePackage.getDrawDetail();
			}
			NovicePackageVo npv=(NovicePackageVo) JSONUtils.json2Object(detail, NovicePackageVo.class);
			if(null!=npv&&null!=ap){
				Map<Integer,List<NovicePackageVo.NoviceVo>> npvMap=npv.getMap();
				if(null!=npvMap&&!npvMap.isEmpty()){
					// Day keys come from the package's date field, so a day not in the schedule
					// yields null here, and addAwardPackage passes that null back.
					List<NovicePackageVo.NoviceVo> noviceVo=npvMap.get(day);
					System.out.println("noviceVo::"+(noviceVo==null?0:noviceVo.size()));
					noviceVo=addAwardPackage(noviceVo,user,day,bagId);
					npvMap.put(day, noviceVo);
					npv.setMap(npvMap);
					// A null result means nothing was granted or the day was already logged, so
					// the row is left unchanged. Otherwise drawCount rises by one per call, even
					// if some items failed.
					if(null!=noviceVo){
						npv.setDrawCount(npv.getDrawCount()+1);
						novicePackage.setDrawDetail(JSONUtils.object2Json(npv));
						updateObject(novicePackage);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
		return 2;
	}

	/**
	 * 页面只能返回当天数目 根据性别 转换成json
	 * @param ap
	 * @param ug
	 * @return
	 */
	public String buildNovicePackage(AwardPackage ap,EnumUserGender ug){
		// Returns an empty string when the package has no detail; an empty parsed list yields JSON
		// with drawCount 0 and no map.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMdd");
		String objectToJson="";
		if(null==ap||ap.getAwardDetail()==null||"".equals(ap.getAwardDetail())){
			return objectToJson;
		}
		NovicePackageVo npv=new NovicePackageVo();
		npv.setDrawCount(0);
		List<AwardPackageVo> apvList=(List) JSONUtils.json2Collections(ap.getAwardDetail(), ArrayList.class,AwardPackageVo.class);
		if(null!=apvList&&!apvList.isEmpty()){
			Date planDate=new Date();//计划领取奖品时间
			List<NovicePackageVo.NoviceVo>  noviceList=null;
			Map<Integer,List<NovicePackageVo.NoviceVo>> map=new HashMap<Integer,List<NovicePackageVo.NoviceVo>>();
			for(AwardPackageVo apv:apvList){
				// Day-1 entries are kept only for the matching gender value; entries for any other
				// day are kept for every gender.
				if(null!=apv&&(apv.getGender()==ug.getValue()||apv.getDate()!=1)){
					// Entries with the same date append to one list, so a day's items can come
					// from several entries.
					if(map.get(apv.getDate())==null){
						noviceList=new ArrayList<NovicePackageVo.NoviceVo>();
					}else{
						noviceList=map.get(apv.getDate());
					}
					// The plan date moves forward once per kept entry whose date is not 1. For
					// entries dated 1, 2 and 3 in that order, items get today, today+1 and
					// today+2; two separate entries both dated 2 would get different plan dates.
					if(apv.getDate()!=1){
						planDate=DateUtils.getNextDayByDate(planDate);
					}
					List<AwardVo> awardVoList=apv.getList();
					for(AwardVo av:awardVoList){
						NovicePackageVo.NoviceVo nv=new NovicePackageVo.NoviceVo();
						nv.setActivityDay(av.getActivityDay());
						nv.setAwardNumber(av.getAwardNumber());
						nv.setAwardType(av.getAwardType());
						// Every item starts undrawn; addAwardPackage sets the flag as it grants.
						nv.setDrawResult(false);
						nv.setDrawPlanTime(sdf.format(planDate));
						nv.setDay(apv.getDate());
						noviceList.add(nv);
						map.put(apv.getDate(), noviceList);
					}
				}
			}
			npv.setMap(map);
		}
		return JSONUtils.object2Json(npv);
	}


	/**
	 * 判断用户是否领取改礼包(判断该天是否领取过次礼包)
	 * @param userId
	 * @param day
	 * @param noviceId
	 * @return
	 */
	public boolean isUserGetPackage(int userId,int day,int noviceId){
		NovicePackageLog novicePackageLog=getNovicePackageLog(userId,day,noviceId);
		// True exactly when a log row exists for that user, day and package.
		return (novicePackageLog!=null)?true:false;
	}

	/**
	 * 发放当天的礼包奖励并记录领取日志(当天已领取过则返回null)
	 * @param noviceVos
	 * @param user
	 * @param day
	 * @param noviceId
	 * @return
	 */
	public List<NovicePackageVo.NoviceVo> addAwardPackage(List<NovicePackageVo.NoviceVo> noviceVos,User user,int day,int noviceId){
		System.out.println(user.getId()+"==="+day+"::::"+noviceId);
		if(null!=user&&noviceVos!=null){
			NovicePackageLog novicePackageLog=null;
			try{
				// A failed lookup is only printed, and the day is then treated as not yet logged.
				novicePackageLog=getNovicePackageLog(user.getId(),day,noviceId);
			}catch(Exception e){
				e.printStackTrace();
			}
			if(null!=novicePackageLog){
				return null;
			}
			//循环发放奖励
			boolean allDrawn=true;
			for(NovicePackageVo.NoviceVo awardVo:noviceVos ){
				// An item granted by an earlier draw of this day is not granted again.
				if(awardVo.isDrawResult()){
					continue;
				}
				try{
					// An award type with no case here grants nothing but is still marked drawn.
					switch (awardVo.getAwardType()) {
						case 1://阅读券
							// A non-numeric awardNumber throws here. That item stays undrawn; the
							// remaining items are still granted.
							int ticket = Integer.parseInt( awardVo.getAwardNumber()==null?"0":awardVo.getAwardNumber());
							int days = awardVo==null?30:awardVo.getActivityDay();
							// A ticket amount of 0 grants nothing but still counts as drawn.
							if(0!=ticket){
								ticketService.addMotieTicket(user.getId(),ticket,new Date(),DateUtils.getPreDayByDate(new Date(), -days), EnumRedPacketType.奖励发放.getType());
							}
							break;
						case 2://包月体验卡
							int hours = Integer.parseInt( awardVo.getAwardNumber()==null?"0":awardVo.getAwardNumber());
							int activityDay = awardVo.getActivityDay();
							// Zero or negative hours grant nothing; an activityDay of 0 is passed
							// on as 5.
							if(0!=hours && hours>0){
								bookPackCardService.addCardForUser(user,hours,activityDay==0?5:activityDay);
							}
							break;
						case 3://书本 发放新人书包
							// Grants the pack on each draw that reaches this item while it is
							// still undrawn.
							userBookpackService.addNewUserPack(user.getId());
							break;
					}
					// Reached only when the grant did not throw, so a failed item stays false and
					// is retried on the next call.
					awardVo.setDrawResult(true);
				}catch(Exception e){
					e.printStackTrace();
					allDrawn=false;
				}
			}
			// The day is logged only when every item is granted. Otherwise it stays open, and the
			// next draw grants the items still undrawn.
			if(allDrawn){
				addNovicePackageLog(user.getId(),day,JSONUtils.object2Json(noviceVos),noviceId);
			}
			// Returns the same list with its flags updated; the caller writes it back into the
			// package JSON.
			return noviceVos;
		}else{
			return null;
		}
	}

	/**
	 * 计算时间差
	 * @param fDate
	 * @param oDate
	 * @return
	 */
	public static int daysOfTwo(Date fDate, Date oDate) {
		// Compares only the day-of-year of each date, not the year. A negative gap gets 366 added:
		// from day 364 to day 2 gives 2 - 364 = -362, then 4. From day 60 to day 70 the result is
		// 10.
		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTime(fDate);
		int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);
		aCalendar.setTime(oDate);
		int day2 = aCalendar.get(Calendar.DAY_OF_YEAR);
		int days=day2 - day1;
		if(days<0){
			days= 366+days;
		}
		return days;
	}


	/**
	 * 分页记录
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<NovicePackage> getNovicePageList(int page, int pageSize) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		// Pages only records with status 0, ordered by createTime.
		expressions.add(new CompareExpression("status", (byte)0, CompareType.Equal));
		ResultFilter<NovicePackage> result = getObjects(NovicePackage.class, expressions, pageSize, page, false, "createTime");
		return result;
	}

}
