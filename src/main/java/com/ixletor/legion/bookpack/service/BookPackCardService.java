/*
 * Manages BookPackCard records, which each carry a number of experience hours, and turns a used
 * card into time on a UserBookpack for a pack. A card gets status 1 on creation, 2 in useCard, and
 * 3 when found outside its createTime–invalidTime window. Expiry is applied lazily:
 * getBookPackCard and findValidCard both mark such status-1 cards 3 and save them. useCard checks
 * nothing itself, and findValidCard is the method that verifies owner, status and window. The
 * addBookPackCard overloads and the addCardFor methods differ only in which fields they fill and
 * how the invalid time is given.
 */
package com.ixletor.legion.bookpack.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.bookpack.entity.BookPackCard;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.activity.EnumPackCardType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BookPackCardService extends BaseService{
	
	@Resource
	UserBookpackService userBookpackService;
	
	/**
	 * 订阅卡
	 * @param uid 用户id
	 */
	public ResultFilter<BookPackCard> getBookPackCard(Integer uid,boolean status,int pageSize,int pageNo){

		// Before listing, every status-1 card across all users is scanned, and those outside their
		// window are set to 3, so the status filter below reflects current expiry.
		List<BookPackCard> cards=this.findCardListByStatus(1);
		if(cards!=null){
			for(BookPackCard card:cards){
				long now=new Date().getTime();
				if(now>=card.getCreateTime().getTime()&&now<=card.getInvalidTime().getTime()){
					//无需更新
				}else{
					card.setStatus(3);
					this.updateBookPackCard(card);
				}
			}
		}
		StringBuilder hql = new StringBuilder("FROM BookPackCard b where b.uid = "+uid);
		// true lists status-1 cards; false lists all other statuses.
		if(status){
			hql.append(" and b.status = 1 ");		
		}else{
			hql.append(" and b.status != 1");
		}
		hql.append("  order BY b.createTime desc ");
		
		List<BookPackCard> list =  getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize ,null);
		int count = 0;
		if (list.size() > 0) {
			for(BookPackCard bookPackCard:list){
				// Remaining days come from daysBetween on calendar dates, so a card expiring
				// tomorrow shows 1 whatever the hour.
				bookPackCard.setInvalidDesc("仅剩"+this.daysBetween(new Date(), bookPackCard.getInvalidTime())+"天");
				int hours=bookPackCard.getExperienceHours();
				// Hours are split into days and hours: 50 gives 2天2小时, 48 gives 2天, 5 gives 5小时,
				// and 0 gives 0小时.
				int day=hours/24;
				int hour=hours%24;
				if(day!=0&&hour!=0){
					bookPackCard.setTimeStr(day+"天"+hour+"小时");
				}
				else if(day!=0&&hour==0){
					bookPackCard.setTimeStr(day+"天");
				}
				else{
					bookPackCard.setTimeStr(hour+"小时");
				}
			}
			// As in the other paged queries, the total is counted only for a non-empty page.
			count = getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}
		ResultFilter<BookPackCard> page = new ResultFilter<BookPackCard>(count, pageSize, pageNo);
		page.setItems(list);
		return page;
	}
	
	/**
	 *  根据状态获取卡
	 */
	public List<BookPackCard> findCardListByStatus(int status){
		String hql="FROM BookPackCard b where b.status = "+status;
		return this.getHibernateGenericDao().findBy(hql, null);
	}
	
	public BookPackCard addBookPackCard(BookPackCard bookPackCard){
		addObject(bookPackCard);
		return bookPackCard;
	}
	
	public BookPackCard addBookPackCard(int userId, int hours, String name,
			Date invalidTime,EnumSiteType site,EnumPackCardType type) {
		BookPackCard card = new BookPackCard();

		card.setDescription("客官，三大包图书海量读了喂。");
		card.setServiceName("免费体验");
		card.setCreateTime(new Date());
		card.setInvalidTime(invalidTime);
		card.setUid(userId);
		card.setStatus(1);
		card.setExperienceHours(hours);
		card.setName(name);
		// A null type or site is stored as 0.
		card.setType(type==null?0:type.getValue());
		card.setSite(site==null?0:(int)site.getValue());
		return this.addBookPackCard(card);
	}
	
	public BookPackCard addBookPackCard(int userId, int hours, String name,
			Date invalidTime) {
		BookPackCard card = new BookPackCard();
		card.setDescription("客官，三大包图书海量读了喂。");
		card.setServiceName("免费体验");
		card.setCreateTime(new Date());
		card.setInvalidTime(invalidTime);
		card.setUid(userId);
		card.setStatus(1);
		card.setExperienceHours(hours);
		card.setName(name);
		return this.addBookPackCard(card);
	}
	
	/**
	 * The invalid time is day days from now; Calendar.DAY_OF_YEAR rolls over into the next year
	 * when needed.
	 */
	public BookPackCard addBookPackCard(int userId,int hours,String serviceName,String name,String desc,int day){
		BookPackCard card = new BookPackCard();
		card.setUid(userId);
		card.setCreateTime(new Date());
		Calendar c=Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, day);
		card.setInvalidTime(c.getTime());
		card.setExperienceHours(hours);
		card.setStatus(1);
		card.setServiceName(serviceName);
		card.setName(name);
		card.setDescription(desc);
		return this.addBookPackCard(card);
	}
	
	public void addCardForUserRegister(int userId,int hours,int day){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
		BookPackCard card = new BookPackCard();
		card.setUid(userId);
		card.setCreateTime(new Date());
		Calendar c=Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, day);
		card.setInvalidTime(c.getTime());
		card.setExperienceHours(hours);
		card.setStatus(1);
		card.setServiceName("免费体验");
		card.setName("包月体验卡");
		card.setDescription("客官，三大包图书海量读了喂。");
		this.addBookPackCard(card);
	}
	
	public BookPackCard findValidCard(int id,int uid){
		BookPackCard card=this.getObject(BookPackCard.class, id);
		// Returns the card only when it belongs to uid, has status 1 and now lies inside its
		// window. A status-1 card outside the window is marked 3 and saved as a side effect.
		if(card!=null&&card.getUid()==uid&&card.getStatus()==1){
			long now=new Date().getTime();
			if(now>=card.getCreateTime().getTime()&&now<=card.getInvalidTime().getTime()){
				return card;
			}else{
				card.setStatus(3);
				this.updateBookPackCard(card);
				return null;
			}
		}
		return null;
	}
	
	public BookPackCard findById(int id){
		return getObject(BookPackCard.class, id);
	}
	
	public void updateBookPackCard(BookPackCard card){
		updateObject(card);
	}
	
	/**
	 * 使用卡
	 * 
	 */
	public void useCard(BookPackCard card,Integer sid){
		// The card is marked 2 and saved before the pack subscription is touched.
		card.setSid(sid);
		card.setStatus(2);
		this.updateObject(card);
		
		UserBookpack userBookpack = userBookpackService.getValidUserBookpack(sid, card.getUid());
		// With no valid subscription to this pack, a zero-price one is created that lasts
		// experienceHours from now. Otherwise the existing invalid time is pushed out by the same
		// hours; for example, a 72-hour card extends it by three days.
		if(userBookpack==null){
			UserBookpack ubp=new UserBookpack();
			ubp.setSid(sid);
			ubp.setUid(card.getUid());
			ubp.setBuyMonths(0);
			ubp.setAutoPay(0);
			ubp.setBuyPrice(0.0);
			ubp.setOrderId(0L);
			Date now=new Date();
			ubp.setCreateTime(now);
			Calendar c=Calendar.getInstance();
			c.setTime(now);
			c.add(Calendar.HOUR, card.getExperienceHours());
			ubp.setInvalidTime(c.getTime());
			ubp.setStatus(1);
			this.addObject(ubp);
		}else{
			Date d=userBookpack.getInvalidTime();
			Calendar c=Calendar.getInstance();
			c.setTime(d);
			c.add(Calendar.HOUR, card.getExperienceHours());
			userBookpack.setInvalidTime(c.getTime());
			this.updateObject(userBookpack);
		}
	}
	
	/**
	 * 两个时间之间相差距离多少天
	 */
	public static int daysBetween(Date smdate,Date bdate)
	{
		// Both dates are cut to midnight by formatting and reparsing with yyyy-MM-dd, and the
		// millisecond difference is then divided by 86400000. A parse failure is only printed, and
		// the untruncated dates are used.
		SimpleDateFormat sdf=new  SimpleDateFormat( "yyyy-MM-dd" );
		try {
			smdate=sdf.parse(sdf.format(smdate));
			bdate=sdf.parse(sdf.format(bdate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();             
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();    
		long between_days=(time2-time1)/(1000*3600*24);
		
	   return Integer.parseInt(String.valueOf(between_days));           
	}

	/**
	 * Builds the same card as addCardForUserRegister but takes the User; it stays valid for day
	 * days from now.
	 */
	public void addCardForUser(User user, int hours, int day) {
		BookPackCard card = new BookPackCard();
		card.setUid(user.getId());
		card.setCreateTime(new Date());
		Calendar c=Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, day);
		card.setInvalidTime(c.getTime());
		card.setExperienceHours(hours);
		card.setStatus(1);
		card.setServiceName("免费体验");
		card.setName("包月体验卡");
		card.setDescription("客官，三大包图书海量读了喂。");
		this.addBookPackCard(card);
	}
	
}
