/*
 * Queues point-earning events as UserTask rows and later drains them in pages of 100. Each row
 * becomes either a points grant or per-chapter reading-time bookkeeping, and is then deleted. Task
 * definitions (UserIntegralTask) decide how a grant behaves: once ever, once a day or repeatedly,
 * and initiative or passive. Each grant writes a UserIntegralLog, applies any ticket, time-card or
 * book rewards from the definition's reward JSON, and raises the user's UserIntegral total.
 * Per-user cache keys hold today's earned count, completed tasks, claimed reward tiers and reading
 * time; they expire at the next midnight and are rebuilt from today's logs when missing. Reading
 * time flows from readIntegralTask through addUserReadLog, which caps seconds per chapter, into
 * addReadIntegralTask, which queues a new reading-points event for each newly crossed minute
 * threshold.
 */
package com.ixletor.legion.integral.service;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.jiguang.JiguangVo;
import com.ixletor.framework.utils.jiguang.PushUtil;
import com.ixletor.legion.award.entity.AwardVo;
import com.ixletor.legion.award.enums.EnumAwardType;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.BookPackCardService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.activity.EnumRedPacketType;
import com.ixletor.legion.enums.integral.EnumIntegralStatus;
import com.ixletor.legion.enums.integral.EnumIntegralTaskMold;
import com.ixletor.legion.enums.integral.EnumIntegralTaskType;
import com.ixletor.legion.enums.integral.EnumIntegralType;
import com.ixletor.legion.enums.integral.EnumUserTaskType;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.integral.entity.UserIntegraAwardVo;
import com.ixletor.legion.integral.entity.UserIntegral;
import com.ixletor.legion.integral.entity.UserIntegralLog;
import com.ixletor.legion.integral.entity.UserIntegralTask;
import com.ixletor.legion.integral.entity.UserIntegralTaskIcon;
import com.ixletor.legion.integral.entity.UserIntegralVo;
import com.ixletor.legion.integral.entity.UserReadTime;
import com.ixletor.legion.integral.entity.UserReadTimeId;
import com.ixletor.legion.integral.entity.UserReadTimeLog;
import com.ixletor.legion.integral.entity.UserReadTimeLogDetail;
import com.ixletor.legion.integral.entity.UserTask;
import com.ixletor.legion.manage.service.impl.ConfigService;
import com.ixletor.legion.mobile.android.entity.UserRegistration;
import com.ixletor.legion.mobile.service.IUserRegistrationService;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.writing.review.service.IContactService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 用户积分服务类
 **/
@Service
public class UserIntegralService extends BaseService {
    /**
     * Cache client used throughout this class. Per-user keys are a fixed prefix plus the user id
     * and live for the seconds left until the next midnight, so they only ever describe today.
     * Shared task lists live for 86400 seconds.
     */
    @Resource
    private ISpyMemcachedService spyMemcachedService;
    /**
     * Credits ticket rewards (award type 1) from addUserIntegralLog.
     */
    @Resource
    private ITicketService motieTicketService;
    /**
     * Grants time cards (award type 2) from addUserIntegralLog.
     */
    @Resource
    private BookPackCardService bookPackCardService;
    /**
     * Supplies the push registration id that sendAgreeIntegral targets.
     */
    @Resource
    private IUserRegistrationService userRegistrationService;
    /**
     * Pages through the users returned by getAllInvalidUsers for addPackUserIntegral.
     */
    @Resource
    private UserBookpackService userBookpackService;
    /**
     * Adds a book follow for each book id in an award of type 3.
     */
    @Resource
    private IContactService contactService;

    private static final Logger LOGGER = LoggerFactory.getLogger(UserIntegralService.class);

    /**
     * 增加积分任务
     * @param id 积分任务ID
     * @param imgUrl 图片url
     * @param count 积分数量
     * @param title 积分任务标题
     * @param type 积分任务类型
     * @param taskType 任务类型
     * @param model 任务模式
     * @param isOnly 是否首次
     * @param restReward 剩余奖励
     * @param agreeIntegral 累积奖励
     * @param turnType 跳转类型
     * @return
     */
    public UserIntegralTask addUserIntegralTask (int id, String imgUrl, int count, String title,
                                        int type, int taskType, int model, boolean isOnly,
                                        String restReward, int agreeIntegral,int turnType, int sequence) {
        // An id above zero loads and updates the existing definition; zero or below creates a new
        // one with a creation time. The image URL is only applied on creation, so edits keep the
        // stored image, which saveImg replaces separately. Every other field is overwritten in
        // both cases, including agreeIntegral, which drives tier matching in getUserIntegralTask.
        UserIntegralTask uit = null;
        if(id > 0) {
            uit = getUserIntegralTaskById(id);
        } else {
            uit = new UserIntegralTask();
            uit.setCreateTime(new Date());
            uit.setImgUrl(imgUrl);
        }
        uit.setIntegralCount(count);
        uit.setTitle(title);
        uit.setIntegralType(type);
        uit.setTaskType(taskType);
        uit.setTaskMold(model);
        uit.setAgreeIntegral(agreeIntegral);
        uit.setOnlyFirst(isOnly);
        uit.setRestReward(restReward);
        uit.setTurnType(turnType);
        uit.setSequence(sequence);
        if(id > 0) {
            updateObject(uit);
        } else {
            addObject(uit);
        }
        return uit;
    }

    /**
     * 用户积分任务
     * @param userId 用户ID
     * @param type 任务类型
     * @param values 完成次数
     * @param detail 额外参数
     * @param site 来源
     */
    public void addUserIntegralQuest(int userId, EnumIntegralType type,
                                        int values, String detail, EnumSiteType site,EnumUserTaskType taskType,
                                    Date taskTime){
        // Saves the event through a newly opened session and its own transaction, committing at
        // once. A HibernateException rolls back and drops the event without rethrowing it. The
        // saved row waits for runTask, and its task type value selects the branch in
        // doIntegralTask: 1 grants points, 2 records reading time.
        Session session = getHibernateGenericDao().getSessionFactory().openSession();
        Transaction tx = session.beginTransaction();
        try{
            UserTask uiq = new UserTask();
            uiq.setCreateTime(new Date());
            uiq.setType(type.getValue());
            uiq.setUserId(userId);
            uiq.setValues(values);
            uiq.setSite(site.getValue());
            uiq.setDetail(detail);
            uiq.setTaskType(taskType.getValue());
            uiq.setTaskTime(taskTime);
            session.save(uiq);
            tx.commit();
        } catch (HibernateException e) {
            tx.rollback();
        } finally {
            if(session != null){
                session.close();
            }
        }
    }

    /**
     * 查询积分任务
     * @param pageSize
     * @param pageNo
     * @parma type 任务类型
     * @return
     */
    public List<UserTask> listIntegralQuest(int pageSize, int pageNo,int type){
        StringBuffer sb = new StringBuffer();
        // Returns one page of queued rows of one task type, newest first. runTask always asks for
        // page 1 because processed rows are deleted, so each call returns the next unprocessed
        // batch.
        sb.append(" from UserTask b where taskType ="+type);
        sb.append(" order by b.createTime desc");
        List<UserTask> taskList = getHibernateGenericDao().findBy(sb.toString(),pageNo,pageSize);
        return taskList;
    }

    /**
     * 查询积分任务ASC
     * @param pageSize
     * @param pageNo
     * @return
     */
    public List<UserTask> listIntegralQuestAsc(int pageSize, int pageNo){
        StringBuffer sb = new StringBuffer();
        // Returns rows of every task type, oldest first. The always-true 1 = 1 only lets the order
        // clause follow a where keyword.
        sb.append(" from UserTask b where 1 = 1");
        sb.append(" order by b.createTime");
        List<UserTask> taskList = getHibernateGenericDao().findBy(sb.toString(), pageNo, pageSize);
        return taskList;
    }

    /**
     * 执行 积分
     */
    public void runTask(int type){
        // Drains one task type with repeated page-1 fetches of 100 rows. The loop ends only when a
        // fetch returns no rows, which relies on doIntegralTask deleting each row it handles,
        // whether processing succeeded or threw.
        int pageSize = 100;
        List<UserTask> ttRF = listIntegralQuest(pageSize,1,type);
        LOGGER.info("初始size:{}，初始任务type={}",(ttRF == null ? 0 : ttRF.size()),EnumIntegralType.getEnum(type) == null ? "空" : EnumIntegralType.getEnum(type).getDesc());
        while(null != ttRF && ttRF.size() >= 1){
            doIntegralTask(ttRF);
            ttRF = listIntegralQuest(pageSize, 1,type);
            LOGGER.info("积分size:{}，任务类型type={}",(ttRF == null ? 0 : ttRF.size()),EnumIntegralType.getEnum(type) == null ? "空" : EnumIntegralType.getEnum(type).getDesc());
        }
    }

    /**
     * 执行 积分任务，处理后删除任务记录
     * @param ttRF
     */
    public void doIntegralTask(List<UserTask> ttRF){
        if(null != ttRF && ttRF.size() > 0){
            for (UserTask tt : ttRF ) {
                // Each row gets its own session and transaction, so a failure on one row does not
                // undo the deletion of rows already committed. A null entry or a non-positive task
                // type is passed over without opening a session.
                Session session = null;
                Transaction tx = null;
                if(tt != null && tt.getTaskType() > 0){
                    try{
                            session = getHibernateGenericDao().getSessionFactory().openSession();
                            tx = session.beginTransaction();
                            // Type 1 maps the stored integral type number back to its enum and
                            // grants points, using now when no task time was stored. Type 2 parses
                            // the reading detail. Any other type only deletes the row.
                            switch(tt.getTaskType()){
                                case 1:
                                    addUserIntegralTask(tt.getUserId(), EnumIntegralType.getEnum(tt.getType()), tt.getValues(),tt.getDetail(),tt.getSite(),
                                            tt.getTaskTime() == null ? new Date() : tt.getTaskTime());
                                    break;
                                case 2:
                                    String detail = tt.getDetail();
                                    // A reading row without detail cannot be parsed, so it is
                                    // deleted and committed here and the loop continues. The
                                    // finally block still closes the session.
                                    if(null == detail || "".equals(detail)){
                                        LOGGER.error("detail为空:{}",tt.getUserId());
                                        session.delete(tt);
                                        tx.commit();
                                        continue;
                                    }
                                    // chapters#bookId#sign#readTime#site
                                    String [] split = detail.split("#");
                                        // With fewer than three fields nothing is recorded, but
                                        // the row is still deleted below. readTime and site are
                                        // optional trailing fields. For example,
                                        // "101,102#55#abc#0,30000,90000#3" gives chapters 101 and
                                        // 102, book 55, sign abc, two timestamp intervals and site
                                        // 3.
                                        if(split.length >= 3){
                                            String chapters = split[0];
                                            String bookId = split[1];
                                        String sign = split[2];
                                        String readTime = "";
                                        int site = 0;
                                        if(split.length >= 4){
                                            readTime = split[3];
                                            if(split.length >= 5){
                                                site = Integer.parseInt(split[4]);
                                            }
                                        }
                                        readIntegralTask(tt.getUserId(),tt.getValues(),chapters,Integer.parseInt(bookId),sign,
                                                    tt.getTaskTime() == null ? new Date() : tt.getTaskTime(),readTime,site);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Deleting the handled row is what lets the next page-1 fetch in
                            // runTask move on.
                            session.delete(tt);
                            tx.commit();
                            }catch(Exception e){
                                LOGGER.info("runTask:{}",e);
                                session.delete(tt);
                                tx.commit();
                            }finally{
                                if(session != null){
                                    session.close();
                                }
                            }
                        }
                }
        }
    }
    /**
     * 查询积分任务列表
     * @return
     */
    public List<UserIntegralTask> listUserIntegralTask(){
        // Returns every task definition with status 0, in whatever order the query yields.
        StringBuffer buffer = new StringBuffer();
        buffer.append("from UserIntegralTask u where status = 0");
        List<UserIntegralTask> list = getHibernateGenericDao().findBy(buffer.toString(), null);
        return list;
    }

    /**
     * 通过积分类型查询积分任务列表
     * @param type
     * @return
     */
    public List<UserIntegralTask> listTasksByType(int type) {
        StringBuffer buffer = new StringBuffer();
        // Returns active definitions of one type sorted by agreeIntegral ascending.
        // initIntegralAwardList keeps this order in its LinkedHashMap, so reward tiers appear from
        // lowest to highest threshold.
        buffer.append("from UserIntegralTask u where integralType = "+type+" and status= "+0+" order by agreeIntegral");
        List<UserIntegralTask> list = getHibernateGenericDao().findBy(buffer.toString(), null);
        return list;
    }

    /**
     * 通过积分类型获取积分任务详情
     * @param type 积分类型
     * @param relate 关联
     * @return
     */
    public UserIntegralTask getUserIntegralTask(int type,int relate) {
        // This query does not filter on status, so inactive definitions can still match. For
        // INTEGRAL_AWARD, relate must equal a definition's agreeIntegral exactly. For
        // READ_BOOK_10, rows are sorted by agreeIntegral and relate selects the band it falls
        // into.
        StringBuffer buffer = new StringBuffer();
        buffer.append("from UserIntegralTask u where integralType = "+type);
        if(type == EnumIntegralType.READ_BOOK_10.getValue()){
            buffer.append(" order by agreeIntegral");
        }
        List<UserIntegralTask> list = getHibernateGenericDao().findBy(buffer.toString(), null);
        // A null result is replaced with an empty list before any branch reads it.
        if(null == list){
            list = new ArrayList<>();
        }
        if(type == EnumIntegralType.INTEGRAL_AWARD.getValue()){
            for(UserIntegralTask task : list){
                if(relate == task.getAgreeIntegral()){
                    return task;
                }
            }
        }
        if(type == EnumIntegralType.READ_BOOK_10.getValue() && null != list && !list.isEmpty()){
            // With thresholds 10, 30 and 60, relate 45 returns the 30 row because 30 <= 45 < 60.
            // Relate 60 reaches the last row and returns it because 60 >= 60. Relate 5 matches
            // nothing and falls through to the default below.
            for (int i = 0; i < list.size(); i++) {
                UserIntegralTask begin = list.get(i);
                // end is the next row, or the row itself at the last index, so get never reads
                // past the end.
                UserIntegralTask end = list.get(i+1 == list.size() ? i:i+1);
                if(i+1 == list.size()){
                    if(relate >= begin.getAgreeIntegral()){
                        return begin;
                    }
                }else{
                    if(begin.getAgreeIntegral() <= relate && end.getAgreeIntegral() > relate) {
                        return begin;
                    }
                }
            }
        }
        // When nothing above matched, the first row is returned, e.g. relate 5 with the thresholds
        // above, or any type other than the two handled ones. An empty list makes get(0) throw;
        // addUserIntegralTask catches and logs that.
        return list.get(0);
    }

    /**
     * 通过ID查询积分任务
     * @param id
     * @return
     */
    public UserIntegralTask getUserIntegralTaskById(int id){
        return getObject(UserIntegralTask.class, id);
    }

    /**
     * 增加用户积分
     * @param userId 用户ID
     * @param count 增加积分数量
     * @param type 积分类型
     * @param id 积分任务
     */
    public UserIntegral addUserIntegral(int userId, int count, EnumIntegralType type,
                                        EnumIntegralTaskType taskType, UserIntegralTask id, EnumIntegralTaskMold mold,
                                        int turnType){
        // UserIntegral is keyed by the user id. An existing row has count added to its total;
        // otherwise a new row starts with count as its total. Only FOREVER_ONCE grants touch
        // integralDetail, a JSON UserIntegralVo whose map receives an entry under the definition's
        // id.
        UserIntegral object = getObject(UserIntegral.class, userId);
        if(null != object) {
            object.setTotalIntegral(object.getTotalIntegral() + count);
            if(EnumIntegralTaskType.FOREVER_ONCE == taskType){
                // When the JSON conversion yields null, for example because no detail is stored
                // yet, a fresh UserIntegralVo is used.
                UserIntegralVo userIntegralVo = (UserIntegralVo) JSONUtils.json2Object(object.getIntegralDetail(), UserIntegralVo.class);
                if(null == userIntegralVo){
                    userIntegralVo = new UserIntegralVo();
                }
                Map<Integer, UserIntegralVo.UserTaskVo> map = userIntegralVo.getMap();
                if(map == null){
                    map = new HashMap<>();
                }
                if(map.get(type.getValue()) != null){
                    UserIntegralVo.UserTaskVo existingVo = map.get(type.getValue());
                    existingVo.setHasGet(true);
                    existingVo.setSequence(id.getSequence());
                    existingVo.setFinishTime(new Date());
                    map.put(id.getId(),existingVo);
                }else {
                    UserIntegralVo.UserTaskVo uo = new UserIntegralVo.UserTaskVo();
                    uo.setFinishTime(new Date());
                    uo.setHasGet(true);
                    uo.setType(type.getValue());
                    uo.setImgUrl(id.getImgUrl());
                    uo.setTitle(id.getTitle());
                    // Builds the label shown with the entry. With count 5, BUY_CHAPTER gives
                    // "+5/章", RECHARGE gives "+5/元" and any other type gives "+5".
                    String detail = "";
                    if(type.getValue() == EnumIntegralType.BUY_CHAPTER.getValue()){
                        detail = "+" + count + "/章";
                    } else if(type.getValue() == EnumIntegralType.RECHARGE.getValue()){
                        detail = "+" + count + "/元";
                    } else {
                        detail = "+" + count;
                    }
                    uo.setIntegral(detail);
                    // Turn type 2 adds isRefresh=0 to the jump data; other turn types get an empty
                    // map.
                    Map<String, String> turnMap = new HashMap<>();
                    uo.setTurnType(turnType);
                    if(turnType == 2){
                        turnMap.put("isRefresh","0");
                    }
                    uo.setTurnData(turnMap);
                    uo.setSequence(id.getSequence());
                    map.put(id.getId(),uo);
                }
                userIntegralVo.setMap(map);
                object.setIntegralDetail(JSONUtils.object2Json(userIntegralVo));
            }
            updateObject(object);
            return object;
        }
        object = new UserIntegral();
        object.setCreateTime(new Date());
        object.setTotalIntegral(count);
        object.setUserId(userId);
        // A first-ever FOREVER_ONCE grant for a new user stores a minimal entry: finish time,
        // taken flag and type only, with no title, image, label, sequence or jump data.
        if(EnumIntegralTaskType.FOREVER_ONCE == taskType){
            UserIntegralVo userIntegralVo = new UserIntegralVo();
            Map<Integer, UserIntegralVo.UserTaskVo> map = new HashMap<>();
            UserIntegralVo.UserTaskVo uiv = new UserIntegralVo.UserTaskVo();
            uiv.setFinishTime(new Date());
            uiv.setHasGet(true);
            uiv.setType(type.getValue());
            map.put(id.getId(),uiv);
            userIntegralVo.setMap(map);
            String s = JSONUtils.object2Json(userIntegralVo);
            object.setIntegralDetail(s);
        }
        addObject(object);
        return object;
    }

    /**
     * 添加用户积分日志
     * @param userId 用户ID
     * @param count 数量
     * @param integralId 完成任务ID
     * @param tType
     * @param detail 增加消息详情
     * @param site
     * @param integralType 完成任务类型
     * @param awardDetail
     * @return
     */
    public UserIntegralLog addUserIntegralLog(int userId, int count, int integralId, EnumIntegralTaskType tType,
                                              String detail, int site, int integralType, String awardDetail, Date taskTime){
        // createTime is the event's task time rather than the processing time, so a delayed queue
        // row is dated to the day it happened. The day-based lookups such as getUserIntegralLog
        // compare on that day. activeTime and expireTime are both set to the epoch, and status is
        // INUSE.
        UserIntegralLog log = new UserIntegralLog();
        log.setUserId(userId);
        log.setCount(count);
        log.setCreateTime(taskTime == null ? new Date() : taskTime);
        log.setIntegralId(integralId);
        log.setTaskType(tType.getValue());
        log.setSite(site);
        log.setIntegralType(integralType);
        log.setDetail(detail);
        log.setRestReward(awardDetail);
        log.setActiveTime(new Date(0));
        log.setExpireTime(new Date(0));
        log.setStatus(EnumIntegralStatus.INUSE.getValue());
        addObject(log);
        // awardDetail is a JSON array of AwardVo. Each element is applied by its award type after
        // the log has been saved, so a reward failure cannot undo the log.
        if(null != awardDetail && !"".equals(awardDetail)){
            List<AwardVo> avs = (List<AwardVo>)JSONUtils.json2Collections(awardDetail, ArrayList.class, AwardVo.class);
            for (AwardVo av : avs) {
                switch(av.getAwardType()){
                case 1:
                    // 墨券
                    int ticket = Integer.parseInt(av.getAwardNumber() == null ? "0" : av.getAwardNumber());
                    int days = av == null ? 30 : av.getActivityDay();
                    // A missing awardNumber is read as 0 and grants nothing. A non-numeric
                    // awardNumber throws NumberFormatException, which propagates to the caller.
                    // The validity end date comes from DateUtil.getPreDayByDate with the negated
                    // activityDay.
                    if(0 != ticket){
                        motieTicketService.addMotieTicket(userId, ticket, new Date(),
                                DateUtil.getPreDayByDate(new Date(), -days),
                                EnumRedPacketType.积分奖励发放.getType());
                    }
                    break;
                case 2:
                    // 包时卡
                    int hours = Integer.parseInt(av.getAwardNumber() == null ? "0" : av.getAwardNumber());
                    int activityDay = av.getActivityDay();
                    // Hours above zero grant a time card. An activityDay of 0 falls back to 5
                    // days.
                    if(hours > 0){
                        bookPackCardService.addCardForUserRegister(userId, hours, activityDay == 0 ? 5 : activityDay);
                    }
                    break;
                case 3:
                    String bookId = av.getAwardNumber() == null ? "" : av.getAwardNumber();
                    if(!"".equals(bookId)){
                        String [] books = null;
                        // Book ids are split on full-width commas if any is present, otherwise on
                        // ASCII commas; the two are never mixed. For example, "12，34" and "12,34"
                        // both give 12 and 34, but "12，34,56" gives 12 and "34,56".
                        if(bookId.indexOf("，") >= 0){
                            books = bookId.split("，");
                        }else{
                            books = bookId.split(",");
                        }
                        for (String bookIdStr : books) {
                            // Id "0" is skipped. Each other book gets a cache flag
                            // USER_HAS_APP_BOOK_<user>_<book> that lives activityDay × 86400
                            // seconds (3 days is 259200), plus a follow. A failure on one book,
                            // such as a non-numeric id, is logged and the remaining books still
                            // run.
                            if (bookIdStr == null || "0".equals(bookIdStr)){
                                continue;
                            }
                            try{
                                spyMemcachedService.set("USER_HAS_APP_BOOK_"+userId+"_"+bookIdStr,av.getActivityDay()*24*60*60,"true");
                                contactService.addFollow(Integer.parseInt(bookIdStr), EnumObjectType.BOOK, userId);
                            }catch(Exception e){
                                LOGGER.error("addUserIntegralLog:{}",e);
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
        return log;
    }


    /**
     * 保存图片
     * @param file 文件
     * @param id 任务id
     */
    public void saveImg(MultipartFile file, int id){
        // Uploads the file under a key derived from a UserIntegralTaskIcon that wraps the task. It
        // then stores on the task a URL built from the bucket's getTraformerCName value, a slash
        // and the stored image path. Upload or update errors are logged and swallowed, so the task
        // keeps its previous URL.
        UserIntegralTask obj = getUserIntegralTaskById(id);
        UserIntegralTaskIcon si=new UserIntegralTaskIcon();
        si.setTask(obj);
        try {
            OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, si, file);
            String imgUrl=OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, si);
            obj.setImgUrl(imgUrl);
            updateObject(obj);
        } catch (Exception e) {
            LOGGER.error("saveImg:{}",e);
        }
    }

    /**
     * 通过userId查找积分详情
     * @param userId 用户ID
     * @param type 积分日志类型
     * @param createTime 任务时间
     * @return
     */
    public UserIntegralLog getUserIntegralLog(int userId, int type, Date createTime){
        // type is compared with integralId, the task definition id; the DAY_ONCE branch passes the
        // definition's id here. Both sides are formatted as yyyy-MM-dd, so any time on that
        // calendar day matches. Returns the first matching row, or null.
        StringBuffer buffer = new StringBuffer();
        buffer.append("from UserIntegralLog u where u.userId = " + userId
                + " and date_format(u.createTime,'%Y-%m-%d') ='" + DateUtil.getDateyyyy_MM_dd(createTime)+"' and u.integralId ="
                +type);
        List<UserIntegralLog> list = getHibernateGenericDao().findBy(buffer.toString(), null);
        if(list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    /**
     * 通过用户跟时间查找积分详情
     * @param userId 用户ID
     * @param createTime 任务时间
     * @return
     */
    public List<UserIntegralLog> getUserIntegralLogs(int userId, Date createTime){
        StringBuffer buffer = new StringBuffer();
        // Returns all of one user's logs dated on the given day, for any task. getUserDoneTasks
        // uses them to rebuild the day's cache.
        buffer.append("from UserIntegralLog u where u.userId = " + userId + " and date_format(u.createTime,'%Y-%m-%d') ='" + DateUtil.getDateyyyy_MM_dd(createTime)+"'");
        List<UserIntegralLog> list = getHibernateGenericDao().findBy(buffer.toString(), null);
        return list;
    }

    /**
     * 通过userId和类型查找积分详情
     * @param userId 用户ID
     * @param type 积分日志类型
     * @param createTime 任务时间
     * @return
     */
    public List<UserIntegralLog> getUserIntegralLogList(int userId, int type, Date createTime){
        StringBuffer buffer = new StringBuffer();
        // Applies the same day filter, narrowed to one integral type. It is used to rebuild the
        // reading-tier list and the claimed reward tiers.
        buffer.append("from UserIntegralLog u where u.userId = " + userId + " and u.integralType =" + type
                + " and date_format(u.createTime,'%Y-%m-%d') ='" + DateUtil.getDateyyyy_MM_dd(createTime)+"'");
        List<UserIntegralLog> list = getHibernateGenericDao().findBy(buffer.toString(), null);
        return list;
    }

    /**
     * 通过userId和类型查找积分详情
     * @param userId 用户ID
     * @param type 积分日志类型
     * @return
     */
    public UserIntegralLog getUserIntegralLog(int userId, int type){
        StringBuffer buffer = new StringBuffer();
        // Has no date filter: any log of this integral type ever written for the user makes the
        // FOREVER_ONCE branch treat the task as done.
        buffer.append("from UserIntegralLog u where u.userId = " + userId + " and u.integralType =" + type);
        List<UserIntegralLog> list = getHibernateGenericDao().findBy(buffer.toString(), null);
        if(list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    /**
     * 添加用户积分任务
     * @param userId 用户ID
     * @param type 积分任务类型
     * @param agreeCount 完成任务
     * @param details 额外详情
     * @param site 来源
     */
    public void addUserIntegralTask(final int userId, EnumIntegralType type, final int agreeCount, String details, int site,Date taskTime){
        try {
            if(null == type){
                return ;
            }
            // isToday compares the event's day with now. An event from an earlier day still earns
            // points and a log dated to that day. It skips the today-only cache updates in the
            // DAY_ONCE, DAY_REPEATEDLY and reward-tier branches.
            boolean isToday = DateUtil.daysOfTwo(taskTime, new Date()) == 0;

            // agreeCount selects the definition. A reading event's minutes choose its tier, and a
            // reward-tier event must equal the tier's agreeIntegral. For other types the first
            // definition of that type is used.
            UserIntegralTask userIntegralTask = getUserIntegralTask(type.getValue(),agreeCount);

            if(null == userIntegralTask){
                return;
            }
            int taskType = userIntegralTask.getTaskType();
            EnumIntegralTaskType taskTypeEnum = EnumIntegralTaskType.getEnum(taskType);
            EnumIntegralTaskMold mold = EnumIntegralTaskMold.getEnum(userIntegralTask.getTaskMold());
            switch(mold){
                case INITIATIVE_TASK :
                    switch(taskTypeEnum){
                        case FOREVER_ONCE:
                            // 永久一次
                            UserIntegralLog userIntegralLog = getUserIntegralLog(userId, type.getValue());
                            // 没有此任务,才加积分
                            if(null != userIntegralLog){
                                return;
                            }
                            // Raises today's cached earned total by the task's points and keeps it
                            // until midnight. With no cached value the total starts at the task's
                            // points; e.g. a cached 20 plus a 5-point task stores 25. This happens
                            // regardless of isToday.
                            int count = 0;
                            Object object = spyMemcachedService.get("USER_INTEGRAL_COUNT_" + userId);
                            count = object == null ? userIntegralTask.getIntegralCount() : (int)object + userIntegralTask.getIntegralCount();
                            spyMemcachedService.set("USER_INTEGRAL_COUNT_" + userId, (int)((DateUtil.getNextZeroDate(new Date()).getTime() - new Date().getTime()) / 1000), count);
                            sendPushHotPoint(userId,count);
                            addUserIntegralLog(userId, userIntegralTask.getIntegralCount(), userIntegralTask.getId(), taskTypeEnum,
                                    details, site, userIntegralTask.getIntegralType(), userIntegralTask.getRestReward(),taskTime);
                            addUserIntegral(userId, userIntegralTask.getIntegralCount(), type, taskTypeEnum, userIntegralTask
                                    ,mold,userIntegralTask.getTurnType());
                            break;
                        case DAY_ONCE:
                            // Only definitions flagged onlyFirst are granted; a DAY_ONCE
                            // definition without the flag earns nothing. The guard looks for a log
                            // of this definition id on the event's day, so a second event on the
                            // same day stops here.
                            if(userIntegralTask.isOnlyFirst()){
                                UserIntegralLog userIntegralLog1 = null;
                                try {
                                    // 判断 今日是否已有此任务日志
                                    userIntegralLog1 = getUserIntegralLog(userId, userIntegralTask.getId(),taskTime);
                                    if(null != userIntegralLog1){
                                        break;
                                    }
                                    addUserIntegral(userId, userIntegralTask.getIntegralCount(), type, taskTypeEnum, userIntegralTask
                                            ,mold,userIntegralTask.getTurnType());
                                    // 加日志
                                    if(!isToday){
                                        addUserIntegralLog(userId, userIntegralTask.getIntegralCount(), userIntegralTask.getId(), taskTypeEnum,
                                                details, site, userIntegralTask.getIntegralType(), userIntegralTask.getRestReward(),taskTime);
                                        break;
                                    }
                                    // 1.缓存查询 有没有今日详情
                                    UserIntegralVo userIntegralVo = getUserDoneTasks(userId, EnumIntegralTaskType.DAY_ONCE);
                                    Map<Integer,UserIntegralVo.UserTaskVo> userTaskVoMap = null;
                                    if(null != userIntegralVo){
                                        userTaskVoMap = userIntegralVo.getMap();
                                    }else{
                                        userIntegralVo = new UserIntegralVo();
                                    }
                                    addUserIntegralLog(userId, userIntegralTask.getIntegralCount(), userIntegralTask.getId(), taskTypeEnum,
                                            details, site, userIntegralTask.getIntegralType(), userIntegralTask.getRestReward(),taskTime);
                                    addUserDayIntegral(userId, userTaskVoMap, userIntegralTask, type, userIntegralVo);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    LOGGER.error("DAY_ONCE:{}",e);
                                }
                            }
                            break;
                        case DAY_REPEATEDLY:
                            // 日复数次
                            int integralCount = userIntegralTask.getIntegralCount();
                            //  充值奖励积分、整章购买奖励积分按数量倍增
                            if(type.getValue() == EnumIntegralType.RECHARGE.getValue()
                                    || type.getValue() == EnumIntegralType.BUY_CHAPTER.getValue()){
                                // For example, a 2-point definition with an agreeCount of 30 on a
                                // RECHARGE or BUY_CHAPTER event yields 60 points.
                                integralCount = agreeCount * integralCount;
                            }
                            addUserIntegral(userId, integralCount, type, taskTypeEnum, userIntegralTask
                                    ,mold,userIntegralTask.getTurnType());
                            // A past-day event gets points and a dated log only; the daily counter
                            // is not touched.
                            if(!isToday){
                                addUserIntegralLog(userId, integralCount, userIntegralTask.getId(), taskTypeEnum,
                                        details, site, userIntegralTask.getIntegralType(), userIntegralTask.getRestReward(),taskTime);
                                break;
                            }
                            // This call is made only for its side effect. When the cached count is
                            // missing or zero, it rebuilds today's detail and count from logs
                            // before the log below exists, so the increment that follows is not
                            // counted twice.
                            getUserDoneTasks(userId, EnumIntegralTaskType.DAY_REPEATEDLY);
                            addUserIntegralLog(userId, integralCount, userIntegralTask.getId(), taskTypeEnum,
                                    details, site, userIntegralTask.getIntegralType(), userIntegralTask.getRestReward(),taskTime);
                            // Uses the same midnight-bounded counter as FOREVER_ONCE, raised by
                            // the possibly multiplied points.
                            int totalCount = 0;
                            Object cached = spyMemcachedService.get("USER_INTEGRAL_COUNT_" + userId);
                            totalCount = cached == null ? integralCount : (int)cached + integralCount;
                            spyMemcachedService.set("USER_INTEGRAL_COUNT_" + userId, (int)((DateUtil.getNextZeroDate(new Date()).getTime() - new Date().getTime()) / 1000), totalCount);
                            sendPushHotPoint(userId,totalCount);
                            break;
                        default :
                            break;
                    }
                    break;
                case PASSIVITY_TASK :
                    // 被动任务
                    // 加入 日志
                    addUserIntegralLog(userId, userIntegralTask.getIntegralCount(), userIntegralTask.getId(), taskTypeEnum,
                            details, site, userIntegralTask.getIntegralType(), userIntegralTask.getRestReward(),taskTime);
                    addUserIntegral(userId, userIntegralTask.getIntegralCount(), type, taskTypeEnum, userIntegralTask
                    ,mold,userIntegralTask.getTurnType());

                    // Only reward-tier events from today update the per-user claimed-tier cache. A
                    // tier already present in that map returns early, which skips only this cache
                    // write; the log and points above are already saved.
                    if(type.getValue() == EnumIntegralType.INTEGRAL_AWARD.getValue() && isToday){
                        // 拿到此任务列表
                        Map<Integer, UserIntegraAwardVo.UserGrandIntegralVo> awardMap = null;
                        UserIntegraAwardVo userIntegraAwardVo = getUserDrawAwards(userId);
                        if(null != userIntegraAwardVo){
                            awardMap = userIntegraAwardVo.getMap();
                        }else{
                            userIntegraAwardVo = new UserIntegraAwardVo();
                        }
                        if(null != awardMap && !awardMap.isEmpty() && awardMap.get(userIntegralTask.getId()) != null){
                            return;
                        }
                        if(null == awardMap){
                            awardMap = new HashMap<>();
                        }
                        // The tier entry is copied from the shared tier list so its display fields
                        // match initIntegralAwardList, and it is marked with hasGet true and
                        // drawStatus 2. An id missing from that list makes the entry null and
                        // throws, which the outer catch logs.
                        Map<Integer, UserIntegraAwardVo.UserGrandIntegralVo> integralAwardMap = initIntegralAwardList().getMap();
                        UserIntegraAwardVo.UserGrandIntegralVo userGrandIntegralVo = integralAwardMap.get(userIntegralTask.getId());
                        userGrandIntegralVo.setHasGet(true);
                        userGrandIntegralVo.setDrawStatus(2);
                        awardMap.put(userIntegralTask.getId(),userGrandIntegralVo);
                        userIntegraAwardVo.setMap(awardMap);
                        spyMemcachedService.set("USER_INTEGRAL_AWARD_DETAIL_"+userId, (int)((DateUtil
                                        .getNextZeroDate(new Date()).getTime()-new Date().getTime())/1000),
                                JSONUtils.object2Json(userIntegraAwardVo));
                    }
                    break;
                default :
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("addUserIntegralTask:{}",e);
        }

    }

    /**
     * 初始化进度列表
     * @return
     */
    public UserIntegraAwardVo initIntegralAwardList(){
        // Builds the shared tier list under USER_INTEGRAL_AWARD_LIST for 86400 seconds. On a cache
        // hit, the stored JSON is parsed into a new object on every call. Otherwise entry 0 is a
        // seat-1 placeholder with zero points and no rewards, followed by one entry per
        // reward-tier definition keyed by its task id, in ascending agreeIntegral order.
        Map<Integer, UserIntegraAwardVo.UserGrandIntegralVo> map = new LinkedHashMap<>();
        UserIntegraAwardVo userIntegraAwardVo = null;
        Object o = spyMemcachedService.get("USER_INTEGRAL_AWARD_LIST");
        if(null != o){
            userIntegraAwardVo = (UserIntegraAwardVo) JSONUtils.json2Object((String) o, UserIntegraAwardVo.class);
            return userIntegraAwardVo;
        }
        List<UserIntegralTask> agreeTasks = getAgreeTasks();
        if(agreeTasks != null && agreeTasks.size()>0){
            userIntegraAwardVo = new UserIntegraAwardVo();
            UserIntegraAwardVo.UserGrandIntegralVo userIntegral = new UserIntegraAwardVo.UserGrandIntegralVo();
            userIntegral.setSeat(1);
            userIntegral.setHasGet(false);
            userIntegral.setAggreIntegral(0);
            userIntegral.setIntegral(0);
            userIntegral.setDetail(new ArrayList<>());
            userIntegral.setDrawStatus(0);
            map.put(0,userIntegral);
            for(UserIntegralTask task : agreeTasks){
                if(null != task){
                    UserIntegraAwardVo.UserGrandIntegralVo awardVo =
                            new UserIntegraAwardVo.UserGrandIntegralVo();
                    // Each reward becomes a map of detail (EnumAwardType's description) and count.
                    // A definition whose reward JSON converts to null keeps no detail list.
                    List<AwardVo> avs = (List<AwardVo>)JSONUtils.json2Collections(task.getRestReward(), ArrayList.class,
                            AwardVo.class);
                    if(null == avs){
                        avs = new ArrayList<>();
                    }else{
                        List<Map<Object,Object>> list = new ArrayList<>();
                        for (AwardVo av : avs) {
                            Map<Object,Object> awardMap = new HashMap<>();
                            awardMap.put("detail",EnumAwardType.getEnum(av.getAwardType()).getDesc());
                            awardMap.put("count",av.getAwardNumber());
                            list.add(awardMap);
                        }
                        awardVo.setDetail(list);
                    }
                    awardVo.setSeat(task.getId());
                    awardVo.setHasGet(false);
                    awardVo.setAggreIntegral(task.getAgreeIntegral());
                    awardVo.setIntegral(task.getIntegralCount());
                    awardVo.setDrawStatus(0);
                    map.put(task.getId(),awardVo);
                }
            }
            userIntegraAwardVo.setMap(map);
            spyMemcachedService.set("USER_INTEGRAL_AWARD_LIST",86400,
                    JSONUtils.object2Json(userIntegraAwardVo));
            // 返回副本，不共享已缓存的对象
            userIntegraAwardVo = (UserIntegraAwardVo) JSONUtils.json2Object(JSONUtils.object2Json(userIntegraAwardVo),
                                                    UserIntegraAwardVo.class);
        }
        // Returns null when nothing was cached and no reward-tier definitions exist, and nothing
        // is cached in that case.
        return userIntegraAwardVo;
    }

    /**
     * 累计任务缓存
     * @return
     */
    public List<UserIntegralTask> getAgreeTasks(){
        // Caches the list inside a single-entry map under "tasks" for 86400 seconds; an empty
        // cached map counts as a miss. An empty query result is still wrapped and cached, so newly
        // added tiers appear only after the entry expires.
        Map<String, List<UserIntegralTask>> map = (Map<String, List<UserIntegralTask>>)spyMemcachedService.get("USER_INTEGRAL_AGREE_LIST");
        if(null != map && !map.isEmpty()){
            return map.get("tasks");
        }
        map = new HashMap<>();
        List<UserIntegralTask> userIntegralTasks = listTasksByType(EnumIntegralType.INTEGRAL_AWARD.getValue());
        map.put("tasks",userIntegralTasks);
        spyMemcachedService.set("USER_INTEGRAL_AGREE_LIST",86400,map);
        return userIntegralTasks;
    }

    /**
     * 阅读时长任务缓存
     * @return
     */
    public List<UserIntegralTask> getReadTimeTasks(){
        // Uses the same caching scheme as getAgreeTasks, for READ_BOOK_10 definitions under
        // USER_INTEGRAL_READ_LIST.
        Map<String, List<UserIntegralTask>> map = (Map<String, List<UserIntegralTask>>)spyMemcachedService.get("USER_INTEGRAL_READ_LIST");
        if(null != map && !map.isEmpty()){
            return map.get("tasks");
        }
        map = new HashMap<>();
        List<UserIntegralTask> userIntegralTasks = listTasksByType(EnumIntegralType.READ_BOOK_10.getValue());
        map.put("tasks",userIntegralTasks);
        spyMemcachedService.set("USER_INTEGRAL_READ_LIST",86400,map);
        return userIntegralTasks;
    }

    /**
     * 阅读时长积分记录
     * @param userId
     * @param mills
     * @param chapters
     * @param bookId
     * @param sign
     */
    public void readIntegralTask(int userId, int mills, String chapters, int bookId,String sign,
                                 Date taskTime,String readTime, int site){
        try{
            if(null == chapters || "".equals(chapters)){
                return;
            }
            String [] split = chapters.split(",");
            if(split == null || split.length <= 0){
                return;
            }
            // When readTime yields exactly one interval per chapter, each chapter gets its own
            // interval. With "0,30000,90000" and chapters 101 and 102, that is 30.0 and 60.0
            // seconds. Any other count of intervals falls back to the even split below.
            List<Double> readTimes = getReadTimes(readTime);
            boolean isNew = false;
            if(readTimes.size() == split.length){
                isNew = true;
            }
            // mills is the total milliseconds for all listed chapters. For example, 90000 ms over
            // chapters "101,102" gives 90.0 seconds, then 45.0 seconds per chapter.
            double totalseconds = devide(mills,1000,2);
            double seconds = devide(totalseconds,split.length,2);
            double totalTime = 0;
            for (int c = 0; c < split.length; c++) {
                int chapterId = Integer.parseInt(split[c]);
                double added = addUserReadLog(userId,chapterId,isNew ? readTimes.get(c) :seconds,bookId,sign,taskTime,site);
                // Only the seconds actually added after the per-chapter cap are summed, so resent
                // or already-capped chapters contribute nothing.
                if(added > 0){
                    totalTime = add(added,totalTime,2);
                }
            }
            // When nothing was added, neither the lifetime total nor the reading tiers are
            // touched.
            if(totalTime <= 0){
                return;
            }
            // UserReadTime holds the user's lifetime reading seconds, keyed by the user id.
            UserReadTime userReadTime = getUserReadTime(userId);
            if(null != userReadTime){
                userReadTime.setReadTime(add(userReadTime.getReadTime(), totalTime, 2));
                updateObject(userReadTime);
            }else{
                userReadTime = new UserReadTime();
                userReadTime.setReadTime(totalTime);
                userReadTime.setUserId(userId);
                addObject(userReadTime);
            }
            // 积分 阅读时长任务
            addReadIntegralTask(userId, totalTime, taskTime);
        }catch(Exception e){
            throw e;
        }
    }
    /**
     * 查询用户阅读时长
     * @param userId
     * @return
     */
    public UserReadTime getUserReadTime(int userId){
        return getObject(UserReadTime.class,userId);
    }

    /**
     * 记录章节阅读时长，单章上限取系统配置，返回本次新增时长
     * @param userId
     * @param chapter
     * @param second
     * @param bookId
     * @param sign
     * @return
     */
    public double addUserReadLog(int userId,int chapter,double second,int bookId,String sign,
                               Date taskTime, int site){
        // Non-positive seconds record nothing. The log is keyed by user, chapter and the task
        // date. Each chapter's stored time is capped by the USERREAD_TIME system setting, which
        // defaults to 240 seconds when unset; a non-numeric setting throws.
        if(second <= 0){
            return 0;
        }
        UserReadTimeId id = new UserReadTimeId();
        id.setChapterId(chapter);
        id.setUserId(userId);
        id.setReadDate(taskTime);
        UserReadTimeLog log = getObject(UserReadTimeLog.class, id);
        String set_time = ConfigService.getStaticConfig(EnumConfigType.SYSTEM_CONFIG, "USERREAD_TIME");
        if(null == set_time || "".equals(set_time)){
            set_time = "240";
        }
        int limit = Integer.parseInt(set_time);
        double addtime = 0;
        if(null != log){
            // A sign equal to the stored one for the same chapter and day is treated as a resend
            // and adds nothing.
            if(log.getSign().trim().equals(sign)){
                return addtime;
            }
            // With limit 240, stored 200 and incoming 60, the sum 260 is capped at 240 and 40 is
            // returned. A stored value already at 240 returns 0, and a stored value above the
            // limit skips the update.
            if(log.getReadTime() <= limit){
                double totalTime = add(log.getReadTime(), second, 2) > limit ? limit : add(log.getReadTime(), second, 2);
                addtime = subtract(totalTime, log.getReadTime(), 2);
                log.setReadTime(totalTime);
                log.setSign(sign);
                updateObject(log);
            }
        }else{
            // A first read stores the lesser of second and limit, so 300 seconds becomes 240. The
            // log's site is set to Android whatever site argument was passed.
            log = new UserReadTimeLog();
            log.setId(id);
            log.setReadTime(second >= limit ? limit : second);
            log.setBookId(bookId);
            log.setSign(sign);
            log.setSite(EnumSiteType.ANDROID.getValue());
            log.setCreateTime(taskTime);
            addObject(log);
            addtime = second >= limit ? limit : second;
        }
        // A positive site also writes a detail row holding the uncapped seconds reported for this
        // chapter. This happens even when the cap let nothing be added.
        if(site > 0){
            // 记录阅读明细
            UserReadTimeLogDetail userReadTimeLogDetail = new UserReadTimeLogDetail();
            userReadTimeLogDetail.setBookId(bookId);
            userReadTimeLogDetail.setChapterId(chapter);
            userReadTimeLogDetail.setCreateTime(taskTime);
            userReadTimeLogDetail.setReadTime(second);
            userReadTimeLogDetail.setSign(sign);
            userReadTimeLogDetail.setSite(site);
            userReadTimeLogDetail.setUserId(userId);
            addObject(userReadTimeLogDetail);
        }
        return addtime;
    }

    /**
     * 查询用户阅读时长任务积分
     * @param userId
     * @param seconds 阅读时长
     * @param taskTime 任务时间
     */
    public void addReadIntegralTask(int userId, double seconds, Date taskTime){
        // 是否 为今日
        boolean isToday = DateUtil.daysOfTwo(taskTime, new Date()) == 0;
        // 查询今日 时长
        List<Integer> readList = null;
        // For today's events, the running total is the cached or rebuilt today value plus seconds,
        // written back at once. For past-day events, only this batch's seconds are compared and
        // readList starts empty. For example, 2000 seconds then reaches every threshold up to
        // 2000.
        double currentTime = 0;
        Map<String, Object> map = null;
        if(isToday){
            map = getUserTodayReadTime(userId);
            if(null != map && !map.isEmpty()){
                double time = 0;
                if(map.get("readTime") != null){
                        time = (double) map.get("readTime");
                }
                if(map.get("readList") == null){
                    readList = new ArrayList<>();
                }else{
                    readList = (List<Integer>) map.get("readList");
                }
                currentTime = add(seconds,time,2);
            }else{
                readList = new ArrayList<>();
                map = new HashMap<>();
                currentTime = seconds;
            }
            map.put("readTime",currentTime);
            spyMemcachedService.set("USER_READ_TIME_LIST_"+userId, (int)((DateUtil.getNextZeroDate
                    (new Date())).getTime() - new Date().getTime()) / 1000, map);
        }else{
            currentTime = seconds;
        }
        // Thresholds are in seconds: each reading definition's agreeIntegral minutes × 60, so 10
        // becomes 600. The list is cached for 86400 seconds.
        List<Integer> taskList = (List<Integer>) spyMemcachedService.get("USER_INTEGRAL_READ_SECONDS_LIST");
        if(null == taskList){
            taskList = new ArrayList<>();
            List<UserIntegralTask> readTasks = getReadTimeTasks();
            for (UserIntegralTask task : readTasks) {
                taskList.add(task.getAgreeIntegral() * 60);
            }
            spyMemcachedService.set("USER_INTEGRAL_READ_SECONDS_LIST",86400,
                    taskList);
        }
        if(null == readList){
            readList = new ArrayList<>();
        }
        if(null == map){
            map = new HashMap<>();
        }
        // Each newly reached threshold is added to readList and queued as a READ_BOOK_10 event
        // whose value is that threshold in minutes; 1800 seconds becomes 30. runTask later turns
        // the event into points through getUserIntegralTask's band lookup.
        List<Integer> integers =
                filterUseFunIntegral
                (readList,taskList,currentTime);
        if(null != integers && !integers.isEmpty()){
            for (Integer integer : integers) {
                readList.add(integer);
                addUserIntegralQuest(userId, EnumIntegralType.READ_BOOK_10, integer / 60, "",
                        EnumSiteType.ANDROID, EnumUserTaskType.INTEGRAL, new Date());
            }
        }
        // The cache is rewritten so the reached thresholds stay recorded until midnight.
        map.put("readList",readList);
        spyMemcachedService.set("USER_READ_TIME_LIST_"+userId, (int)((DateUtil.getNextZeroDate
                (new Date())).getTime() - new Date().getTime()) / 1000, map);
    }

    /**
     * 筛选符合条件用户积分
     * @param readList
     * @param taskList
     * @param seconds
     * @return
     */
    public List<Integer> filterUseFunIntegral(List<Integer> readList, List<Integer> taskList, double seconds){
        // Sorts both lists in place, so the caller's readList and the threshold list are
        // reordered. It returns thresholds at or below seconds whose band holds no recorded value.
        // The band is [threshold, next threshold), or at-or-above for the last one. With
        // thresholds 600, 1800 and 3600, readList [600] and seconds 2000, it returns 1800 only.
        List<Integer> result = new ArrayList<>();
        Collections.sort(readList);
        Collections.sort(taskList);
        if(null != readList && !readList.isEmpty()){
            // 过滤掉 之前的
            for (int i = 0; i < taskList.size(); i++) {
                int begin = taskList.get(i);
                int end = taskList.get(i+1 == taskList.size() ? i:i+1);
                boolean hasRead = false;
                // 是否 已在 range 中
                for(int j = 0; j < readList.size();j++){
                    int readTime = readList.get(j);
                    if(begin <= readTime && (end > readTime || i+1 == taskList.size())){
                        hasRead = true;
                    }
                    if(hasRead){
                        break;
                    }
                }
                if(begin <= seconds && (end >= seconds || end < seconds) && !hasRead ){
                    result.add(begin);
                }
            }
        }else{
            // With nothing recorded yet, every threshold up to seconds is returned. With the
            // thresholds above, 2000 seconds gives 600 and 1800.
            for (int i = 0; i < taskList.size(); i++) {
                int begin = taskList.get(i);
                int end = taskList.get(i+1 == taskList.size() ? i:i+1);
                if(begin <= seconds && (end > seconds || end <= seconds)){
                    result.add(begin);
                }
            }
        }
        return result;
    }

    /**
     * double 精确加法
     * @param value1
     * @param value2
     * @return
     */
    private double add(double value1,double value2,int scale){
        // Sums the exact binary values of both doubles, then rounds half-up to scale digits. For
        // example, add(0.1, 0.2, 2) gives 0.3.
        BigDecimal b1 = new BigDecimal(Double.valueOf(value1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(value2));
        return b1.add(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * double 精确减法
     * @param value1
     * @param value2
     * @return
     */
    private double subtract(double value1,double value2,int scale){
        // Uses the same rounding. For example, subtract(240, 200.5, 2) gives 39.5.
        BigDecimal b1 = new BigDecimal(Double.valueOf(value1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(value2));
        return b1.subtract(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * double 精确除法
     * @param value1 被除数
     * @param value2 除数
     * @return
     */
    private double devide(double value1, double value2, int scale) {
        // Divides and rounds half-up at scale; devide(90000, 1000, 2) is 90.0 and devide(90.0, 4,
        // 2) is 22.5. A zero divisor throws ArithmeticException.
        return new BigDecimal(value1).divide(new BigDecimal(value2),scale,RoundingMode.HALF_UP)
                     .doubleValue();
    }

    public void sendPushHotPoint(int userId,int count){
    }

    /**
     * Sends a pass-through push with data type "25" and empty content to the user's registered
     * device. A user without a registration gets nothing.
     */
    public void sendAgreeIntegral(int userId){
        UserRegistration u = userRegistrationService.getByUserRegistration(userId);
        if (u != null) {
            JiguangVo jiguang = new JiguangVo();
            List<String> list = new ArrayList<>();
            list.add(u.getRegId());
            List<Integer> userIds = new ArrayList<>();
            userIds.add(u.getUserId());
            Map<String, String> map = new HashMap<>();
            // 推送type 25
            map.put("type", "25");
            jiguang.setUser_ids(userIds);
            jiguang.setPassThrough(true);
            jiguang.setRegistration_ids(list);
            jiguang.setMap(map);
            jiguang.setContent("");
            PushUtil.pushMessage(jiguang, false);
        }
    }

    /**
     * 添加包月任务
     */
    public void addPackUserIntegral(){
        // Pages through getAllInvalidUsers 1000 at a time, advancing the page number until a page
        // comes back null or empty. For pack sids 5, 6 and 7 it queues a PURCHASE_MONTHLY points
        // event whose detail is JSON such as {"sid":5}; other sids are skipped.
        int pageSize = 1000;
        int pageNo = 1;
        List<UserBookpack> allInvalidUsers = userBookpackService.getAllInvalidUsers(pageNo, pageSize);
        while(null != allInvalidUsers && !allInvalidUsers.isEmpty() && allInvalidUsers.size() >= 1){
            for (UserBookpack userBookpack : allInvalidUsers) {
                if(userBookpack.getSid() ==5 || userBookpack.getSid() ==6 || userBookpack.getSid() ==7){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sid", userBookpack.getSid());
                    addUserIntegralQuest(userBookpack.getUid(), EnumIntegralType.PURCHASE_MONTHLY, 0,
                            jsonObject.toString(), EnumSiteType.ANDROID, EnumUserTaskType.INTEGRAL, new Date());
                }
            }
            allInvalidUsers = userBookpackService.getAllInvalidUsers(++pageNo, pageSize);
        }
    }

    /**
     * 获取用户今日阅读时长
     * @param userId
     * @return
     */
    public Map<String,Object> getUserTodayReadTime(int userId){
        // Returns the cached today map holding readTime (seconds) and readList (reached thresholds
        // in seconds).
        Map<String,Object> map = (Map<String,Object>)
                spyMemcachedService
                .get("USER_READ_TIME_LIST_"+userId);
        if(null != map && !map.isEmpty()){
            return map;
        }
        map = new HashMap<>();
        double userReadTimes = getUserReadTimes(userId,new Date());
        // On a cache miss, today's capped chapter seconds are summed. Below 600 the method returns
        // null and caches nothing. At 600 or more, readList is rebuilt from today's READ_BOOK_10
        // logs, each mapped through its definition's agreeIntegral × 60, and the map is cached
        // until midnight.
        if(userReadTimes >= 600){
            List<Integer> readList = new ArrayList<>();
            // 查询今日 生成缓存
            List<UserIntegralLog> userIntegralLogList =
                    getUserIntegralLogList(userId, EnumIntegralType.READ_BOOK_10.getValue(), new Date());
            if(null != userIntegralLogList && !userIntegralLogList.isEmpty()){
                for (UserIntegralLog log : userIntegralLogList) {
                    UserIntegralTask userIntegralTaskById = getUserIntegralTaskById(log.getIntegralId());
                    readList.add(userIntegralTaskById.getAgreeIntegral() * 60);
                }
            }
            map.put("readTime",userReadTimes);
            map.put("readList",readList);
            spyMemcachedService.set("USER_READ_TIME_LIST_"+userId, (int)((DateUtil.getNextZeroDate
                    (new Date())).getTime() - new Date().getTime()) / 1000, map);
            return map;
        }
        return null;
    }

    /**
     * 查询用户阅读时长
     * @param userId
     * @param creatTime
     * @return
     */
    public double getUserReadTimes(int userId,Date creatTime){
        // Sums the stored, capped per-chapter seconds in the user's logs for that date. No rows,
        // or a null sum, gives 0.
        String hql = "select sum(u.readTime) from UserReadTimeLog u where u.id.userId = " + userId
                + " and u.id.readDate=" + "'" + DateUtil.getDateyyyy_MM_dd(creatTime) + "'";
        List<?> list = getHibernateGenericDao().findBy(hql,1,1);
        if(list != null && list.size() > 0 && list.get(0) != null){
            return Double.valueOf(list.get(0).toString());
        }
        return 0;
    }

    /**
     * 查询用户今日已完成任务，缓存没有时从日志合成
     * @param userId 用户ID
     * @return
     */
    public UserIntegralVo getUserDoneTasks(int userId,EnumIntegralTaskType taskType){
        // Reads today's detail and earned count from the cache. The rebuild below runs when the
        // count is missing or zero, or when no detail is cached and the caller asks for DAY_ONCE,
        // because && binds before ||.
        String detail = (String)spyMemcachedService.get("USER_INTEGRAL_DETAIL_" + userId);
        UserIntegralVo userIntegralVo = null;
        Object o = spyMemcachedService.get("USER_INTEGRAL_COUNT_" + userId);
        int totalCount = o == null ? 0 : (int)o;
        Map<Integer,UserIntegralVo.UserTaskVo> userTaskVoMap = null;
        if(null != detail && !"".equals(detail)){
            userIntegralVo = (UserIntegralVo) JSONUtils.json2Object(detail, UserIntegralVo.class);
        }
        // 日任务
        if(null == userIntegralVo && taskType.getValue() == EnumIntegralTaskType.DAY_ONCE.getValue() || totalCount <= 0){
            List<UserIntegralLog> userIntegralLogs = getUserIntegralLogs(userId, new Date());
            // Only when the count was missing or zero are today's initiative-task log amounts
            // added to it. For example, logs of 5 and 10 points give 15.
            boolean isDayRepet = totalCount <= 0 ? true : false;
            if(null != userIntegralLogs && null != userIntegralLogs && !userIntegralLogs.isEmpty()){
                userTaskVoMap = new HashMap<>();
                userIntegralVo = new UserIntegralVo();
                for (UserIntegralLog log : userIntegralLogs) {
                    UserIntegralTask userIntegralTask =
                            getUserIntegralTaskById(log.getIntegralId());
                    // 缓存无计数时，按主动任务日志重新累计
                    if(null != userIntegralTask && isDayRepet && userIntegralTask.getTaskMold() ==
                            EnumIntegralTaskMold.INITIATIVE_TASK.getValue()){
                        totalCount += log.getCount();
                    }
                    // Only once-a-day, first-time initiative tasks enter the detail map, keyed by
                    // task id. They use the same label and jump-data rules as addUserDayIntegral.
                    if(null != userIntegralTask && userIntegralTask.getTaskMold() ==
                            EnumIntegralTaskMold.INITIATIVE_TASK.getValue() && userIntegralTask.isOnlyFirst() &&
                            userIntegralTask.getTaskType() == EnumIntegralTaskType.DAY_ONCE.getValue()){
                        UserIntegralVo.UserTaskVo userTaskVo = new UserIntegralVo.UserTaskVo();
                        userTaskVo.setFinishTime(new Date());
                        userTaskVo.setHasGet(true);
                        userTaskVo.setType(log.getIntegralType());
                        userTaskVo.setTitle(userIntegralTask.getTitle());
                        userTaskVo.setImgUrl(userIntegralTask.getImgUrl());
                        String uoDetail = "";
                        if(log.getIntegralType() == EnumIntegralType.BUY_CHAPTER.getValue()){
                            uoDetail = "+" + userIntegralTask.getIntegralCount() + "/章";
                        } else if(log.getIntegralType() == EnumIntegralType.RECHARGE.getValue()){
                            uoDetail = "+" + userIntegralTask.getIntegralCount() + "/元";
                        }else if(log.getIntegralType() == EnumIntegralType.PURCHASE_MONTHLY.getValue()){
                            uoDetail = "+" + userIntegralTask.getIntegralCount() + "/天";
                        } else {
                            uoDetail = "+" + userIntegralTask.getIntegralCount();
                        }
                        userTaskVo.setIntegral(uoDetail);
                        userTaskVo.setSequence(userIntegralTask.getSequence());
                        Map<String, String> turnMap = new HashMap<>();
                        userTaskVo.setTurnType(userIntegralTask.getTurnType());
                        if(userIntegralTask.getTurnType() == 2){
                            turnMap.put("isRefresh","0");
                        }
                        userTaskVo.setTurnData(turnMap);
                        userTaskVoMap.put(userIntegralTask.getId(), userTaskVo);
                    }
                }
                userIntegralVo.setMap(userTaskVoMap);
            }
            // Both keys are rewritten to expire at midnight whenever the rebuild runs, including
            // when no logs exist for today.
            spyMemcachedService.set("USER_INTEGRAL_DETAIL_" + userId,
                    (int)((DateUtil.getNextZeroDate(new Date()).getTime() - new Date().getTime()) / 1000),
                    JSONUtils.object2Json(userIntegralVo));
            spyMemcachedService.set("USER_INTEGRAL_COUNT_" + userId,
                    (int)((DateUtil.getNextZeroDate(new Date()).getTime() - new Date().getTime()) / 1000),
                    totalCount);
        }
        return userIntegralVo;
    }

    /**
     * 查询用户已领取阶段奖励
     * @param userId 用户ID
     * @return
     */
    public UserIntegraAwardVo getUserDrawAwards(int userId){
        Map<Integer, UserIntegraAwardVo.UserGrandIntegralVo> awardMap = null;
        UserIntegraAwardVo userIntegraAwardVo = null;
        // Today's claimed reward tiers come from the per-user cache. When absent, they are rebuilt
        // from today's INTEGRAL_AWARD logs, and each log's task id selects its entry from the
        // shared tier list. The method returns null, and caches nothing, when neither the cache
        // nor any log exists.
        String awardDetail = (String)spyMemcachedService.get("USER_INTEGRAL_AWARD_DETAIL_" + userId);
        if(null != awardDetail && !"".equals(awardDetail)){
            userIntegraAwardVo =
                    (UserIntegraAwardVo) JSONUtils.json2Object(awardDetail, UserIntegraAwardVo.class);
        }
        if(null == userIntegraAwardVo){
            // 从日志 查询 合成
            List<UserIntegralLog> userIntegralLogList =
                    getUserIntegralLogList(userId, EnumIntegralType.INTEGRAL_AWARD.getValue(), new Date());
            if(null != userIntegralLogList && !userIntegralLogList.isEmpty()){
                userIntegraAwardVo = new UserIntegraAwardVo();
                awardMap = new HashMap<>();
                for (UserIntegralLog log : userIntegralLogList) {
                    // Fetching the shared list per log returns a separate object each time, so
                    // marking entries here never alters the cached list.
                    Map<Integer, UserIntegraAwardVo.UserGrandIntegralVo> map1 = initIntegralAwardList().getMap();
                    UserIntegraAwardVo.UserGrandIntegralVo userGrandIntegralVo =
                            map1.get(log.getIntegralId());
                    userGrandIntegralVo.setHasGet(true);
                    userGrandIntegralVo.setDrawStatus(2);
                    awardMap.put(log.getIntegralId(),userGrandIntegralVo);
                }
                userIntegraAwardVo.setMap(awardMap);
                spyMemcachedService.set("USER_INTEGRAL_AWARD_DETAIL_"+userId, (int)((DateUtil
                                .getNextZeroDate(new Date()).getTime()-new Date().getTime())/1000),
                        JSONUtils.object2Json(userIntegraAwardVo));
            }
        }
        return userIntegraAwardVo;
    }

    /**
     * 用户当日积分累计加主动任务增加
     * @param userId 用户ID
     * @param userTaskVoMap 今日详情
     * @param userIntegralTask 此次积分任务
     * @param type 积分任务类型
     * @param userIntegralVo 积分完成详情
     */
    public void addUserDayIntegral(int userId, Map<Integer,UserIntegralVo.UserTaskVo> userTaskVoMap , UserIntegralTask userIntegralTask, EnumIntegralType type, UserIntegralVo userIntegralVo){
        // Adds or refreshes this task's entry in today's detail map, keyed by task id. It then
        // stores the detail and raises the daily count by the task's points, both until midnight.
        // An existing entry only gets a new finish time, taken flag and sequence; its label and
        // title stay as first written.
        if(null != userTaskVoMap && !userTaskVoMap.isEmpty()){
            // 有详情 先查询 有类型详情 修改时间直接覆盖
            if(userTaskVoMap.get(userIntegralTask.getId()) != null){
                // 有详情 已完成
                UserIntegralVo.UserTaskVo existingVo = userTaskVoMap.get(userIntegralTask.getId());
                existingVo.setHasGet(true);
                existingVo.setFinishTime(new Date());
                existingVo.setSequence(userIntegralTask.getSequence());
                userTaskVoMap.put(userIntegralTask.getId(),existingVo);
            }else{
                UserIntegralVo.UserTaskVo uo = new UserIntegralVo.UserTaskVo();
                uo.setFinishTime(new Date());
                uo.setHasGet(true);
                uo.setType(type.getValue());
                uo.setTitle(userIntegralTask.getTitle());
                uo.setImgUrl(userIntegralTask.getImgUrl());
                // With 3 points the label is "+3/章" for BUY_CHAPTER, "+3/元" for RECHARGE, "+3/天"
                // for PURCHASE_MONTHLY and "+3" otherwise.
                String uoDetail = "";
                if(type.getValue() == EnumIntegralType.BUY_CHAPTER.getValue()){
                    uoDetail = "+" + userIntegralTask.getIntegralCount() + "/章";
                } else if(type.getValue() == EnumIntegralType.RECHARGE.getValue()){
                    uoDetail = "+" + userIntegralTask.getIntegralCount() + "/元";
                } else if(type.getValue() == EnumIntegralType.PURCHASE_MONTHLY.getValue()){
                    uoDetail = "+" + userIntegralTask.getIntegralCount() + "/天";
                } else {
                    uoDetail = "+" + userIntegralTask.getIntegralCount();
                }
                uo.setIntegral(uoDetail);
                uo.setSequence(userIntegralTask.getSequence());
                Map<String, String> turnMap = new HashMap<>();
                uo.setTurnType(userIntegralTask.getTurnType());
                if(userIntegralTask.getTurnType() == 2){
                    turnMap.put("isRefresh","0");
                }
                uo.setTurnData(turnMap);
                userTaskVoMap.put(userIntegralTask.getId(), uo);
            }
        }else{
            // With no existing detail a new map is created here. userIntegralVo must not be null,
            // because setMap is called on it below; the DAY_ONCE branch guarantees that.
            userTaskVoMap = new HashMap<>();
            UserIntegralVo.UserTaskVo uo = new UserIntegralVo.UserTaskVo();
            uo.setFinishTime(new Date());
            uo.setHasGet(true);
            uo.setType(type.getValue());
            uo.setTitle(userIntegralTask.getTitle());
            uo.setImgUrl(userIntegralTask.getImgUrl());
            String uoDetail = "";
            if(type.getValue() == EnumIntegralType.BUY_CHAPTER.getValue()){
                uoDetail = "+" + userIntegralTask.getIntegralCount() + "/章";
            } else if(type.getValue() == EnumIntegralType.RECHARGE.getValue()){
                uoDetail = "+" + userIntegralTask.getIntegralCount() + "/元";
            } else if(type.getValue() == EnumIntegralType.PURCHASE_MONTHLY.getValue()){
                uoDetail = "+" + userIntegralTask.getIntegralCount() + "/天";
            } else {
                uoDetail = "+" + userIntegralTask.getIntegralCount();
            }
            uo.setIntegral(uoDetail);
            uo.setSequence(userIntegralTask.getSequence());
            Map<String, String> turnMap = new HashMap<>();
            uo.setTurnType(userIntegralTask.getTurnType());
            if(userIntegralTask.getTurnType() == 2){
                turnMap.put("isRefresh","0");
            }
            uo.setTurnData(turnMap);
            userTaskVoMap.put(userIntegralTask.getId(), uo);
        }
        userIntegralVo.setMap(userTaskVoMap);
        spyMemcachedService.set("USER_INTEGRAL_DETAIL_" + userId,
                (int)((DateUtil.getNextZeroDate(new Date()).getTime() - new Date().getTime()) / 1000),
                JSONUtils.object2Json(userIntegralVo));
        Object o1 = spyMemcachedService.get("USER_INTEGRAL_COUNT_" + userId);
        int totalCount = 0;
        // The count is raised by the definition's points without multiplication. For example, a
        // cached 15 plus a 5-point task stores 20.
        totalCount = o1 == null ? userIntegralTask.getIntegralCount() : (int)o1 + userIntegralTask.getIntegralCount();

        sendPushHotPoint(userId,totalCount);

        spyMemcachedService.set("USER_INTEGRAL_COUNT_" + userId,
                (int)((DateUtil.getNextZeroDate(new Date()).getTime() - new Date().getTime()) / 1000),
                totalCount);
    }

    /**
     * 将逗号分隔的毫秒时间戳序列转为相邻两点间隔秒数
     * @param readTime 序列
     * @return
     */
    public List<Double> getReadTimes(String readTime){
        // Turns n comma-separated timestamps into n-1 intervals in seconds; "0,30000,90000" gives
        // [30.0, 60.0]. An empty string or a single timestamp gives an empty list, which makes
        // readIntegralTask split the total evenly. A non-numeric entry throws
        // NumberFormatException.
        List<Double> list = new LinkedList<>();
        if(null == list || "".equals(readTime)){
            return list;
        }
        String [] split = readTime.split(",");
        if(null == split || split.length <= 0){
            return list;
        }
        for (int i = 0; i < split.length - 1; i++) {
            Long beginLong = Long.valueOf(split[i]);
            Long endLong = Long.valueOf(split[i+1]);
            int readSeconds = (int) (endLong - beginLong);
            list.add(devide(readSeconds,1000,2));
        }
        return list;
    }

}
