/*
 * Stores incoming WeChat public-account messages and events as MessageReceiveLog rows, reads them
 * back page by page with filters, and keeps follower records in step with subscribe, scan and view
 * events. Both createAccountForBeforMethod variants look up the sender's follower record by openId
 * and public account, fetch the sender's profile through the WeiXinPublic client, and take a scene
 * key from subscribe or scan events. They then update subscription state, may copy the follower's
 * sex to a linked user account, and end by calling addMessageReceiveLog. That dispatcher picks one
 * private writer per message or event type; each writer runs in its own Hibernate callback,
 * switches the connection to utf8mb4, copies the fields of its type and saves the row.
 * addWXMsgPlan builds a delayed customer-service message plan whose text can be overridden from
 * the shelf cache.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.award.entity.NovicePackage;
import com.ixletor.legion.award.service.AwardGrantService;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.MessageReceiveLog;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;
import com.ixletor.legion.weixin.entity.WeixinMsgPlan;
import com.ixletor.legion.weixin.service.IWeiXinUserInfService;
import com.ixletor.legion.weixin.service.IWeixinMsgPlanService;
import com.ixletor.legion.writing.review.service.IMessageReceiveLogService;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import mp.weixin.WXpublic.BaseEvent;
import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendKefuMessage;
import mp.weixin.WXpublic.WeiXinPublic;
import mp.weixin.WXpublic.WeiXinUserEntity;
import mp.weixin.WXpublic.WeixinMessageException;
import mp.weixin.WXpublic.receive.RImageEntity;
import mp.weixin.WXpublic.receive.RLinkEntity;
import mp.weixin.WXpublic.receive.RLocationEntity;
import mp.weixin.WXpublic.receive.RShortVideoEntity;
import mp.weixin.WXpublic.receive.RTextEntity;
import mp.weixin.WXpublic.receive.RVideoEntity;
import mp.weixin.WXpublic.receive.RVoiceEntity;
import mp.weixin.WXpublic.receive.event.ClickEventEntity;
import mp.weixin.WXpublic.receive.event.LocationEventEntity;
import mp.weixin.WXpublic.receive.event.ScanEventEntity;
import mp.weixin.WXpublic.receive.event.SubscribeEventEntity;
import mp.weixin.WXpublic.receive.event.TemplateSendJobFinish;
import mp.weixin.WXpublic.receive.event.UnSubscribeEventEntity;
import mp.weixin.WXpublic.receive.event.ViewEventEntity;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Service;

/**
 * Spring-managed service; all database access goes through getHibernateGenericDao(), inherited
 * from BaseService, and other services are reached only through the injected fields below.
 */
@Service
public class MessageReceiveLogService extends BaseService implements
		IMessageReceiveLogService {
	
	/**
	 * Called only from addWXMsgPlan, which uses it to look up a follower's existing message plan
	 * and to save a new one.
	 */
	@Resource
	private IWeixinMsgPlanService weixinMsgPlanService;
	
	/**
	 * Read only in addWXMsgPlan, where its answer sets the plan's reward flag.
	 */
	@Resource
	private AwardGrantService awardGrantService;
	
	/**
	 * Supplies the configurable message texts that addWXMsgPlan reads from the shelf cache.
	 */
	@Resource
	private IShelfService shelfService;

	/**
	 * Finds follower records by id, openId or nickname, updates them and writes subscribe and
	 * unsubscribe logs.
	 */
	@Resource
	private IWeiXinUserInfService weiXinUserInfService;
	
	/**
	 * Maps a unionid to a linked user account so that the follower's sex can be copied onto it.
	 */
	@Resource
	private IUserService userService;

	/**
	 * Routes the message to one writer by its message type and, for EVENT messages, by its event
	 * type. The cast to BaseEvent relies on every EVENT message being a BaseEvent. Any message or
	 * event type without a case saves nothing and returns null, so callers must accept a null
	 * result.
	 */
	@Override
	public MessageReceiveLog addMessageReceiveLog(final BaseReceiveMessage brm,final int userInfId) {
		BaseReceiveMessage.ReceiveTypeEnum rte=brm.getMsgType();
		MessageReceiveLog log = null;
		switch (rte) {
		case LOCATION:
			log=addRLocationEntity(brm,userInfId);
			break;
		case TEXT:
			log=addRTextEntity(brm,userInfId);
			break;
		case IMAGE:
			log=addRImageEntity(brm,userInfId);
			break;
		case VOICE:
			log=addRVoiceEntity(brm,userInfId);
			break;
		case VIDEO:
			log=addRVideoEntity(brm,userInfId);
			break;
		case SHORTVIDEO:
			log=addRShortVideoEntity(brm,userInfId);
			break;
		case LINK:
			log=addRLinkEntity(brm,userInfId);
			break;
		case EVENT:
			BaseEvent be=(BaseEvent)brm;
			BaseEvent.EventEnum ee=be.getEvent();
			switch (ee) {
			case SUBSCRIBE:
				log=addSubscribeEventEntity(brm,userInfId);
				break;
			case UNSUBSCRIBE:
				log=addUnSubscribeEventEntity(brm,userInfId);
				break;
			case LOCATION:
				log=addLocationEventEntity(brm,userInfId);
				break;
			case CLICK:
				log=addClickEventEntity(brm,userInfId);
				break;
			case VIEW:
				log=addViewEventEntity(brm,userInfId);
				break;
			case TEMPLATESENDJOBFINISH:
				log=addTemplateSendJobFinish(brm,userInfId);
				break;
			case SCAN:
				log=addScanEventEntity(brm,userInfId);
				break;	
			default:
				break;
			}
		default:
			break;
		}
		return log;
	}
	
	/**
	 * Stores a location message's label, X and Y coordinates and map scale next to the fields that
	 * every writer shares.
	 */
	private MessageReceiveLog addRLocationEntity(final BaseReceiveMessage brm,final int userInfId){
		return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
                // This MySQL statement sets the connection's character set to utf8mb4 before the
                // insert, so four-byte characters such as emoji in message fields can be stored.
                // It must run on the same session as the save; every writer below repeats it for
                // that reason.
                session.createSQLQuery("set names utf8mb4").executeUpdate();
                RLocationEntity rle=(RLocationEntity)brm;
				MessageReceiveLog mrl=new MessageReceiveLog();
				// logCreateTime is the server's clock at logging time, while createTime is the
				// timestamp carried inside the message. getMessageReceiveLogs filters and sorts by
				// logCreateTime only.
				mrl.setLogCreateTime(new Date());
				mrl.setCreateTime(rle.getCreateTime());
				mrl.setLabel(rle.getLabel());
				mrl.setLocationX(rle.getLocationX());
				mrl.setLocationY(rle.getLocationY());
				mrl.setMsgId(rle.getMsgId());
				mrl.setScale(rle.getScale());
				mrl.setToUser(rle.getToUserName());
				// messageType holds the type's string code, which is the value the listType
				// exclusion in getMessageReceiveLogs compares against.
				mrl.setMessageType(rle.getMsgType().getType());
				// Ties the row to the follower record id supplied by the caller, which the
				// follower filter of getMessageReceiveLogs matches.
				mrl.setWeixinUserInfId(userInfId);
				session.save(mrl); 
                return mrl;
            }
        });
	}
	
	/**
	 * Stores the text body in content, the column checked by the exact-match content filter of
	 * getMessageReceiveLogs.
	 */
	private MessageReceiveLog addRTextEntity(final BaseReceiveMessage brm,final int userInfId){
		return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
                session.createSQLQuery("set names utf8mb4").executeUpdate();
                RTextEntity rte=(RTextEntity)brm;
				MessageReceiveLog mrl=new MessageReceiveLog();
				mrl.setLogCreateTime(new Date());
				mrl.setCreateTime(rte.getCreateTime());
				mrl.setContent(rte.getContent());
				mrl.setToUser(rte.getFromUserName());
				mrl.setMsgId(rte.getMsgId());
				mrl.setMessageType(rte.getMsgType().getType());
				mrl.setWeixinUserInfId(userInfId);
				session.save(mrl);
                return mrl;
            }
        });
	}
	
	/**
	 * Keeps the media id and picture URL of an image message.
	 */
	private MessageReceiveLog addRImageEntity(final BaseReceiveMessage brm,final int userInfId){
		return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
                session.createSQLQuery("set names utf8mb4").executeUpdate();
                RImageEntity rie=(RImageEntity)brm;
				MessageReceiveLog mrl=new MessageReceiveLog();
				mrl.setLogCreateTime(new Date());
				mrl.setCreateTime(rie.getCreateTime());
				mrl.setMediaId(rie.getMediaId());
				mrl.setMsgId(rie.getMsgId());
				mrl.setPicUrl(rie.getPicUrl());
				mrl.setToUser(rie.getToUserName());
				mrl.setMessageType(rie.getMsgType().getType());
				mrl.setWeixinUserInfId(userInfId);
				session.save(mrl);
                return mrl;
            }
        });
	}
	
	/**
	 * Keeps the audio format, the media id and the recognition text of a voice message.
	 */
	private MessageReceiveLog addRVoiceEntity(final BaseReceiveMessage brm,final int userInfId){
		return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
                session.createSQLQuery("set names utf8mb4").executeUpdate();
                RVoiceEntity rve=(RVoiceEntity)brm;
				MessageReceiveLog mrl=new MessageReceiveLog();
				mrl.setLogCreateTime(new Date());
				mrl.setCreateTime(rve.getCreateTime());
				mrl.setFormat(rve.getFormat());
				mrl.setMediaId(rve.getMediaId());
				mrl.setMsgId(rve.getMsgId());
				mrl.setRecognition(rve.getRecognition());
				mrl.setToUser(rve.getToUserName());
				mrl.setMessageType(rve.getMsgType().getType());
				mrl.setWeixinUserInfId(userInfId);
				session.save(mrl);
                return mrl;
            }
        });
	}
	
	/**
	 * Video and short video rows carry the same fields: the media id and the thumbnail media id.
	 */
	private MessageReceiveLog addRVideoEntity(final BaseReceiveMessage brm,final int userInfId){
		 return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
	            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
	                 session.createSQLQuery("set names utf8mb4").executeUpdate();
	                 RVideoEntity rve=(RVideoEntity)brm;
					MessageReceiveLog mrl=new MessageReceiveLog();
					mrl.setLogCreateTime(new Date());
					mrl.setCreateTime(rve.getCreateTime());
					mrl.setMediaId(rve.getMediaId());
					mrl.setMsgId(rve.getMsgId());
					mrl.setMessageType(rve.getMsgType().getType());
					mrl.setThumbMediaId(rve.getThumbMediaId());
					mrl.setToUser(rve.getToUserName());
					mrl.setWeixinUserInfId(userInfId);
					session.save(mrl);
	                return mrl;
	            }
	        });
	}
	
	/**
	 * Uses the same field set as addRVideoEntity; only the messageType value read from the message
	 * tells the two kinds of row apart.
	 */
	private MessageReceiveLog addRShortVideoEntity(final BaseReceiveMessage brm,final int userInfId){
		 return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
	            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
	                 session.createSQLQuery("set names utf8mb4").executeUpdate();
	                RShortVideoEntity rsve=(RShortVideoEntity)brm;
					MessageReceiveLog mrl=new MessageReceiveLog();
					mrl.setLogCreateTime(new Date());
					mrl.setCreateTime(rsve.getCreateTime());
					mrl.setMediaId(rsve.getMediaId());
					mrl.setMsgId(rsve.getMsgId());
					mrl.setMessageType(rsve.getMsgType().getType());
					mrl.setThumbMediaId(rsve.getThumbMediaId());
					mrl.setToUser(rsve.getToUserName());
					mrl.setWeixinUserInfId(userInfId);
					session.save(mrl);
	                return mrl;
	            }
	        });
	}
	
	/**
	 * Keeps the title, description and URL of a link message.
	 */
	private MessageReceiveLog addRLinkEntity(final BaseReceiveMessage brm,final int userInfId){
		return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
                session.createSQLQuery("set names utf8mb4").executeUpdate();
                RLinkEntity rle=(RLinkEntity)brm;
				MessageReceiveLog mrl=new MessageReceiveLog();
				mrl.setLogCreateTime(new Date());
				mrl.setCreateTime(rle.getCreateTime());
				mrl.setDescription(rle.getDescription());
				mrl.setMsgId(rle.getMsgId());
				mrl.setMessageType(rle.getMsgType().getType());
				mrl.setTitle(rle.getTitle());
				mrl.setToUser(rle.getToUserName());
				mrl.setUrl(rle.getUrl());
				mrl.setWeixinUserInfId(userInfId);
				session.save(mrl);
                return mrl;
            }
        });
	}
	
	/**
	 * For subscribe events, eventKey receives the event's type code, not the scene key; the
	 * createAccountForBeforMethod variants read the scene key separately.
	 */
	private MessageReceiveLog addSubscribeEventEntity(final BaseReceiveMessage brm,final int userInfId){
		return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
                session.createSQLQuery("set names utf8mb4").executeUpdate();
                SubscribeEventEntity see=(SubscribeEventEntity)brm;
				MessageReceiveLog mrl=new MessageReceiveLog();
				mrl.setLogCreateTime(new Date());
				mrl.setCreateTime(see.getCreateTime());
				// The ticket comes from the embedded scan data and is written only when it is
				// non-null and non-empty, so a plain subscription leaves the ticket column unset.
				String ticket=see.getScan().getTicket();
				if(ticket!=null && !ticket.equals("")){
					mrl.setTicket(ticket);
				}
				mrl.setEventKey(see.getEvent().getType());
				mrl.setMessageType(see.getMsgType().getType());
				mrl.setToUser(see.getToUserName());
				mrl.setWeixinUserInfId(userInfId);
				session.save(mrl);
                return mrl;
            }
        });
	}
	
	/**
	 * Records only the shared fields, with the event type code in eventKey.
	 */
	private MessageReceiveLog addUnSubscribeEventEntity(final BaseReceiveMessage brm,final int userInfId){
		return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
                session.createSQLQuery("set names utf8mb4").executeUpdate();
                UnSubscribeEventEntity usee=(UnSubscribeEventEntity)brm;
				MessageReceiveLog mrl=new MessageReceiveLog();
				mrl.setLogCreateTime(new Date());
				mrl.setCreateTime(usee.getCreateTime());
				mrl.setEventKey(usee.getEvent().getType());
				mrl.setMessageType(usee.getMsgType().getType());
				mrl.setToUser(usee.getToUserName());
				mrl.setWeixinUserInfId(userInfId);
				session.save(mrl);
                return mrl;
            }
        });
	}
	
	/**
	 * Unlike the other event writers, this one stores the event's own key in eventKey and always
	 * copies the ticket, without an emptiness check.
	 */
	private MessageReceiveLog addScanEventEntity(final BaseReceiveMessage brm,final int userInfId){
		return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
                session.createSQLQuery("set names utf8mb4").executeUpdate();
                ScanEventEntity see=(ScanEventEntity)brm;
				MessageReceiveLog mrl=new MessageReceiveLog();
				mrl.setLogCreateTime(new Date());
				mrl.setCreateTime(see.getCreateTime());
				mrl.setEventKey(see.getEventKey());
				mrl.setMessageType(see.getMsgType().getType());
				mrl.setTicket(see.getTicket());
				mrl.setToUser(see.getToUserName());
				mrl.setWeixinUserInfId(userInfId);
				session.save(mrl);
                return mrl;
            }
        });
	}
	
	/**
	 * Stores the latitude, longitude and precision of a reported location, with the event type
	 * code in eventKey.
	 */
	private MessageReceiveLog addLocationEventEntity(final BaseReceiveMessage brm,final int userInfId){
		 return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
	            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
	                session.createSQLQuery("set names utf8mb4").executeUpdate();
	                LocationEventEntity lee=(LocationEventEntity)brm;
					MessageReceiveLog mrl=new MessageReceiveLog();
					mrl.setLogCreateTime(new Date());
					mrl.setCreateTime(lee.getCreateTime());
					mrl.setEventKey(lee.getEvent().getType());
					mrl.setLatitude(lee.getLatitude());
					mrl.setLongitude(lee.getLongitude());
					mrl.setMessageType(lee.getMsgType().getType());
					mrl.setPrecision(lee.getPrecision());
					mrl.setToUser(lee.getToUserName());
					mrl.setWeixinUserInfId(userInfId);
					session.save(mrl);
	                return mrl;
	            }
	        });
	}
	
	/**
	 * eventKey gets the event type code while the clicked item's key goes into content, so the
	 * content filter of getMessageReceiveLogs can match a particular click.
	 */
	private MessageReceiveLog addClickEventEntity(final BaseReceiveMessage brm,final int userInfId){
		 return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
	            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
	                session.createSQLQuery("set names utf8mb4").executeUpdate();
	                ClickEventEntity cee=(ClickEventEntity)brm;
					MessageReceiveLog mrl=new MessageReceiveLog();
					mrl.setLogCreateTime(new Date());
					mrl.setCreateTime(cee.getCreateTime());
					mrl.setEventKey(cee.getEvent().getType());
					mrl.setMessageType(cee.getMsgType().getType());
					mrl.setToUser(cee.getToUserName());
					mrl.setWeixinUserInfId(userInfId);
					// A missing key is stored as an empty string instead of null.
					mrl.setContent(cee.getEventKey()==null?"":cee.getEventKey());
					session.save(mrl);
	                return mrl;
	            }
	        });
	}
	
	/**
	 * Uses the same layout as addClickEventEntity, with the view event's key in content.
	 */
	private MessageReceiveLog addViewEventEntity(final BaseReceiveMessage brm,final int userInfId){
		return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
                session.createSQLQuery("set names utf8mb4").executeUpdate();
                ViewEventEntity vee=(ViewEventEntity)brm;
				MessageReceiveLog mrl=new MessageReceiveLog();
				mrl.setLogCreateTime(new Date());
				mrl.setCreateTime(vee.getCreateTime());
				mrl.setEventKey(vee.getEvent().getType());
				mrl.setMessageType(vee.getMsgType().getType());
				mrl.setToUser(vee.getToUserName());
				mrl.setWeixinUserInfId(userInfId);
				mrl.setContent(vee.getEventKey()==null?"":vee.getEventKey());
				session.save(mrl);
                return mrl;
            }
        });
	}
	
	/**
	 * Records the result of a template message send: the msgId, and the reported status in
	 * tempStatus.
	 */
	private MessageReceiveLog addTemplateSendJobFinish(final BaseReceiveMessage brm,final int userInfId){
		return (MessageReceiveLog)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<MessageReceiveLog>() {  
            public MessageReceiveLog doInHibernate(Session session) throws HibernateException, SQLException { 
                session.createSQLQuery("set names utf8mb4").executeUpdate();
                TemplateSendJobFinish tsjf=(TemplateSendJobFinish)brm;
				MessageReceiveLog mrl=new MessageReceiveLog();
				mrl.setLogCreateTime(new Date());
				mrl.setCreateTime(tsjf.getCreateTime());
				mrl.setMsgId(tsjf.getMsgId());
				mrl.setMessageType(tsjf.getMsgType().getType());
				mrl.setTempStatus(tsjf.getStatus());
				mrl.setToUser(tsjf.getToUserName());
				mrl.setWeixinUserInfId(userInfId);
				session.save(mrl);
                return mrl;
            }
        });
	}

	/**
	 * Returns one page of log rows, newest first, together with a total count. The follower filter
	 * is resolved once: a non-null, non-zero userInfId wins, otherwise a non-empty openId,
	 * otherwise a non-empty nickName. These are else-if branches, so an id that matches no record
	 * leaves the query unfiltered by follower instead of falling back to openId. Every other
	 * argument adds a clause only when it is present.
	 */
	@Override
	public ResultFilter<MessageReceiveLog> getMessageReceiveLogs(
			List<String> listType, List<String> listKey, String openId,
			Integer userInfId, String nickName, Date startDate, Date endDate,
			int pageNum, int pageSize, String content) {
		WeiXinUserInf wxui=null;
		if(null!=userInfId&&userInfId!=0){
			wxui=weiXinUserInfService.getWeiXinUserInfByID(userInfId);
		}else if(openId!=null&&!"".equals(openId)&&null==wxui){
			wxui=weiXinUserInfService.getWeiXinUserInfByOpenID(openId);
		}else if(nickName!=null&&!"".equals(nickName)&&null==wxui){
			wxui=weiXinUserInfService.getWeiXinUserInfByNickName(nickName);
		}
		StringBuilder sb = new StringBuilder();
		List<Object> olist = new ArrayList<Object>();
		// The constant condition 1=?, with 1 bound as its value, lets every later clause start
		// with AND whatever filters apply. The entries in olist must stay in the same order as the
		// placeholders appended to sb.
		String hql = "FROM MessageReceiveLog mr where 1=?";
		olist.add(1);
		if(null!=wxui){
			sb.append(" and mr.weixinUserInfId = ?");
			olist.add(wxui.getId());
		}
		// startDate is inclusive and endDate is exclusive, both on logCreateTime. Passing midnight
		// of two consecutive days therefore selects exactly the first day.
		if (startDate!=null) {
			sb.append(" AND mr.logCreateTime >= ? ");
			olist.add(new Timestamp(startDate.getTime()));
		}
		if (endDate!=null) {
			sb.append(" AND mr.logCreateTime < ? ");
			olist.add(new Timestamp(endDate.getTime()));
		}
		// Excludes the listed message types. For [text, image] this appends " AND (mr.messageType
		// != ? AND mr.messageType != ? or mr.messageType is null) ", which keeps rows of any other
		// type and rows with no type, because AND binds tighter than OR. An empty list, or a list
		// of exactly seven entries, adds no clause.
		if(null!= listType && listType.size()>0 && listType.size()!=7){
			sb.append(" AND (mr.messageType != ?");
			olist.add(listType.get(0));
			if(listType.size()>=1){
				for (int i=1;i<listType.size();i++) {
					sb.append(" AND mr.messageType != ?");
					olist.add(listType.get(i));
				}
			}
			sb.append(" or mr.messageType is null) ");
		}
		// Uses the same exclusion pattern for eventKey. Most event writers store the event type
		// code there, while scan rows hold their own key, so the values in listKey match different
		// things depending on the row.
		if(null!= listKey && listKey.size()>0 && listKey.size()!=7){
			if(null!= listType && listType.size()>0 && listType.size()!=7){
				sb.append(" AND (mr.eventKey != ?");
			}else{
				sb.append(" AND (mr.eventKey != ?");
			}
			olist.add(listKey.get(0));
			if(listKey.size()>=1){
				for (int i=1;i<listKey.size();i++) {
					sb.append(" AND mr.eventKey != ?");
					olist.add(listKey.get(i));
				}
			}
			sb.append(" or mr.eventKey is null)");
		}
		// content must match exactly. Click and view rows hold the event key in this column, and
		// text rows hold the message body.
		if(null!= content && !"".equals(content)){
			sb.append(" AND mr.content=?");
			olist.add(content);
		}
		String temp=sb.toString();
		hql+=sb.toString();
		if ( hql.trim().endsWith("AND") )
			hql = hql.substring(0, hql.lastIndexOf("AND"));
		hql += " order by mr.logCreateTime desc";
		// findBy and the count query receive the same HQL and the same parameter array, so both
		// apply identical filters.
		List<MessageReceiveLog> list = getHibernateGenericDao().findBy(hql, pageNum, pageSize, olist.toArray());
		int count = 0;
		// The count query runs only when the page has rows, so a page past the end reports a total
		// of 0.
		if(list.size()>0)count=getHibernateGenericDao().getResultCount(hql,olist.toArray()).intValue();
		ResultFilter<MessageReceiveLog> mRF=new ResultFilter<MessageReceiveLog>(count,pageSize,pageNum);
		mRF.setItems(list);
		return mRF;
	}

	/**
	 * Handles a message from a sender whose follower record may not exist, and never creates one.
	 * It fetches the sender's profile from the WeiXin API, takes the scene key, fills an empty
	 * remark with that key and copies the follower's sex to a linked account on VIEW events. It
	 * then logs subscription changes and, when a record exists, stores the raw message. The
	 * System.out lines only trace progress to the console.
	 */
	@Override
	@Deprecated
	public void createAccountForBeforMethod(BaseReceiveMessage receiveMessage, EnumThirdpartType thirdType, EnumWeixinPublicType publicType,WeiXinPublic wxp) throws WeixinMessageException {
		WeiXinUserEntity wxe=null;
		WeiXinUserInf wxui=weiXinUserInfService.getWeiXinUserInfByOpenID(receiveMessage.getFromUserName(),publicType);
		System.out.println("WeiXinUserInf=="+(null!=wxui?wxui.getUserId():0));
		System.out.println("receiveMessage:"+receiveMessage);
		if(wxe==null){
			wxe = wxp.getUser(receiveMessage.getFromUserName());
		}
		System.out.println("wxe:"+wxe);
		String key = null;
		System.out.println("type:"+receiveMessage.getMsgType());
		if (receiveMessage.getMsgType().equals(
				BaseReceiveMessage.ReceiveTypeEnum.EVENT)) {
			BaseEvent message=(BaseEvent)receiveMessage;
			// A subscribe through a parameterized QR code sends its scene key with a prefix.
			// replace strips every "qrscene_" in the key, so "qrscene_abc" becomes "abc". Scan
			// events from existing followers already carry the bare key, and all other events
			// leave key null.
			switch (message.getEvent()) {
			case SUBSCRIBE:
				SubscribeEventEntity see = (SubscribeEventEntity) message;
				key=see.getScan().getEventKey();
				if(key!=null)
				key = key.replace("qrscene_", "");
				break;
			case SCAN:
				ScanEventEntity scan = (ScanEventEntity) message;
				key=scan.getEventKey();
				break;
			default:break;
			}
		}
		System.out.println("WeiXinPublic:"+wxe);
		// The scene key is written into remark only while remark is empty or null, so the first
		// channel a follower arrived through is kept. key may itself be null at this point.
		if(null!=wxui&&("".equals(wxui.getRemark())||null==wxui.getRemark())){
			wxui.setRemark(key);
			weiXinUserInfService.updateUserInf(wxui);
		}
		User user=null;
		// Sex is copied only for VIEW events, only when the profile has a non-empty unionid and
		// the follower's sex is non-zero, and only when that unionid maps to a WEIXIN third-party
		// user whose account still exists.
		if(receiveMessage.getMsgType().equals(BaseReceiveMessage.ReceiveTypeEnum.EVENT)&&null!=wxui&&null!=wxe&&null!=wxe.getUnionid()&&!"".equals(wxe.getUnionid())){
			BaseEvent message=(BaseEvent)receiveMessage;
			if(0!=wxui.getSex()&&message.getEvent()==BaseEvent.EventEnum.VIEW){
				UserThirdpart thirdpartUser=userService.getThirdpartUser(wxe.getUnionid(), EnumThirdpartType.WEIXIN);
				if(null!=thirdpartUser){
					user=userService.getUser(thirdpartUser.getUserId());
					if(null!=user){
						userService.setUserSex(user, wxui.getSex());
					}
				}
			}
		}
		if(null!=wxui&&receiveMessage.getMsgType().equals(BaseReceiveMessage.ReceiveTypeEnum.EVENT)){
			BaseEvent message=(BaseEvent)receiveMessage;
			switch (message.getEvent()) {
			// Each subscription change adds a log row and refreshes the follower's subscribe state
			// from the profile fetched above. Unsubscribe rows are logged with no key.
			case SUBSCRIBE:
				//记录微信用户订阅日志
				weiXinUserInfService.addWeiXinUserSubscribeLog(wxui.getId(),WeiXinUserEntity.Subscribe.SUBSCRIBE,key);
				weiXinUserInfService.updateSubscribe(wxe,wxui.getId());
				break;
			case UNSUBSCRIBE:
				weiXinUserInfService.addWeiXinUserSubscribeLog(wxui.getId(),WeiXinUserEntity.Subscribe.UNSUBSCRIBE,null);
				weiXinUserInfService.updateSubscribe(wxe,wxui.getId());
				break;
			}
		}
		// The raw message is logged after all account bookkeeping, for every message type, when
		// the sender has a follower record.
		if(null!=wxui)
		addMessageReceiveLog(receiveMessage,wxui.getId());
		System.out.println("--------------------------------before end-----------------------------------------");
	}

	/**
	 * Follows the same steps as createAccountForBeforMethod, with three differences: a sender with
	 * no record gets one created from the fetched profile, the sex copy runs only for followers
	 * whose record already existed, and remark is never touched. The message is logged against the
	 * follower's id at the end.
	 */
	@Override
	public void createAccountForBeforMethod4Normal(
			BaseReceiveMessage receiveMessage,EnumWeixinPublicType publicType,WeiXinPublic wxp) throws WeixinMessageException {
		WeiXinUserEntity wxe=null;
		WeiXinUserInf wxui=weiXinUserInfService.getWeiXinUserInfByOpenID(receiveMessage.getFromUserName(), publicType);
		if(wxe==null){
			wxe = wxp.getUser(receiveMessage.getFromUserName());
		}
		String key = null;
		if (receiveMessage.getMsgType().equals(BaseReceiveMessage.ReceiveTypeEnum.EVENT)) {
			BaseEvent message=(BaseEvent)receiveMessage;
			switch (message.getEvent()) {
			case SUBSCRIBE:
				SubscribeEventEntity see = (SubscribeEventEntity) message;
				key=see.getScan().getEventKey();
				if(key!=null)
				key = key.replace("qrscene_", "");
				break;
			case SCAN:
				ScanEventEntity scan = (ScanEventEntity) message;
				key=scan.getEventKey();
				break;
			default:break;
			}
		}
		User user=null;
		// A new record is created for a first-time sender of any message type. It uses the scene
		// key, which is null for anything other than subscribe and scan events.
		if(wxui == null){
			try {
				wxui=weiXinUserInfService.addWeiXinUserInf(key, 0, publicType,wxe); // 这里的key就是对应的渠道号
			} catch (Exception e) {
				BaseEvent message=(BaseEvent)receiveMessage;
				System.out.println("publicType:"+publicType);
				System.out.println(receiveMessage.getFromUserName());
				System.err.println("catch:"+receiveMessage.getMsgType()+"--"+message.getEvent());
				System.out.println(wxe.getNickname());
				System.out.println(wxe.getOpenid());
				System.out.println(wxe.getUnionid());
				System.out.println(wxe.toString());
				System.out.println("-----------------------");
			}
		}else if(receiveMessage.getMsgType().equals(BaseReceiveMessage.ReceiveTypeEnum.EVENT)&&null!=wxui&&null!=wxe&&null!=wxe.getUnionid()&&!"".equals(wxe.getUnionid())){
			BaseEvent message=(BaseEvent)receiveMessage;
			if(0!=wxui.getSex()&&message.getEvent()==BaseEvent.EventEnum.VIEW){
				UserThirdpart thirdpartUser=userService.getThirdpartUser(wxe.getUnionid(), EnumThirdpartType.WEIXIN);
				if(null!=thirdpartUser){
					user=userService.getUser(thirdpartUser.getUserId());
					if(null!=user){
						userService.setUserSex(user, wxui.getSex());
					}
				}
			}
		}
		if(receiveMessage.getMsgType().equals(BaseReceiveMessage.ReceiveTypeEnum.EVENT)){
			BaseEvent message=(BaseEvent)receiveMessage;
			switch (message.getEvent()) {
			case SUBSCRIBE:
				//记录微信用户订阅日志
				weiXinUserInfService.addWeiXinUserSubscribeLog(wxui.getId(),WeiXinUserEntity.Subscribe.SUBSCRIBE,key);
				weiXinUserInfService.updateSubscribe(wxe,wxui.getId());
				break;
			case UNSUBSCRIBE:
				weiXinUserInfService.addWeiXinUserSubscribeLog(wxui.getId(),WeiXinUserEntity.Subscribe.UNSUBSCRIBE,null);
				weiXinUserInfService.updateSubscribe(wxe,wxui.getId());
				break;
			}
		}
		addMessageReceiveLog(receiveMessage,wxui.getId());
	}
	
	/**
	 * Schedules one customer-service text message per openId, to be sent 12 hours from now, which
	 * is now plus 43,200,000 ms. A known user whose account is more than 48 whole hours old gets
	 * no plan; with no user, the age check is skipped. The reward flag stays 0 with no user. It
	 * becomes 1 when awardGrantService.hasUserDraw returns a package and 2 when it returns null.
	 */
	private void addWXMsgPlan(WeiXinUserInf wxui,User user){
		Date now = new Date();
		if(user != null){
			Date createTime = user.getCreateTime();
			// Integer division truncates to whole hours. An account 48 h 59 min old gives 48,
			// which is not greater than 48, so it still gets a plan; at 49 h the method returns.
			if((now.getTime()-createTime.getTime())/(3600*1000)>48){
				return;
			}
		}
		WeixinMsgPlan weixinMsgPlan = weixinMsgPlanService.findByOpenId(wxui.getOpenId());
		// An existing plan for this openId, whatever its status, prevents a second plan from being
		// created.
		if(weixinMsgPlan != null) return;
		weixinMsgPlan = new WeixinMsgPlan();
		Date planDate = new Date(now.getTime()+12*3600*1000);
		weixinMsgPlan.setCreateTime(new Date());
		weixinMsgPlan.setOpenId(wxui.getOpenId());
		weixinMsgPlan.setPlanSendTime(planDate);
		weixinMsgPlan.setReplyType(BaseSendKefuMessage.SendTypeEnum.TEXT.getType());
		weixinMsgPlan.setSex(wxui.getSex());
		weixinMsgPlan.setWxPublicId(wxui.getThirdpartTypeV1());
		weixinMsgPlan.setStatus(0);
		weixinMsgPlan.setReward(0);
		if(user != null){
			weixinMsgPlan.setUserId(user.getId());
			weixinMsgPlan.setUserName(user.getName());
			NovicePackage novicePackage = awardGrantService.hasUserDraw(user);
			if(novicePackage == null){
				weixinMsgPlan.setReward(2);
			}else{
				weixinMsgPlan.setReward(1);
			}
		}
		// These default texts are used unless the shelf cache supplies replacements.
		String reward = "亲爱的用户，感谢您的关注，这里有一份大礼，请笑纳：<a href='http://m.novelsite.example/special/detail?id=75'>点击领取</a>";
    	String notreward ="亲爱的用户，感谢您的关注，这里有一份大礼，请笑纳：<a href='http://m.novelsite.example/wx/links/userpack/download/kf'>点击领取</a>";
    	String position = "wx_kefuxiaoxi_content";
    	// Only one position key is requested, so only the first returned shelf is read.
    	byte[][] fields = new byte[][]{position.getBytes()};
    	List<ShelfProtos.ShelfProto.Shelf> list = shelfService.getShelfFromCache(fields);
    	if(list != null && list.get(0) != null && !list.get(0).getShelfObjectList().isEmpty()){
    		List<ShelfProtos.ShelfProto.ShelfObject> shelfObjectList = list.get(0).getShelfObjectList();
    		// Overrides need at least two shelf objects. The first replaces the reward text and
    		// the second replaces the non-reward text, each only when both its content and its url
    		// are non-blank. The result is the content followed by a link to the url.
    		if(null != shelfObjectList && !shelfObjectList.isEmpty() && shelfObjectList.size() > 1){
    			ShelfProtos.ShelfProto.ShelfObject sf0 = shelfObjectList.get(0);
    			ShelfProtos.ShelfProto.ShelfObject sf1 = shelfObjectList.get(1);
    			if(sf0 != null && StringUtils.isNotBlank(sf0.getContent()) && StringUtils.isNotBlank(sf0.getUrl())){
    				reward =sf0.getContent() +":<a href='"+sf0.getUrl()+"'>点击领取</a>";
    			}
    			if(sf1 != null && StringUtils.isNotBlank(sf1.getContent()) && StringUtils.isNotBlank(sf1.getUrl())){
    				notreward =sf1.getContent() +":<a href='"+sf1.getUrl()+"'>点击领取</a>";
    			}
    		}	
    	}
		// Only flag 1 selects the reward text; flags 0 and 2 both get the non-reward text.
		if(weixinMsgPlan.getReward()==1){
			weixinMsgPlan.setContent(reward);
		}else{
			weixinMsgPlan.setContent(notreward);
		}
		weixinMsgPlanService.save(weixinMsgPlan);
	}
}
