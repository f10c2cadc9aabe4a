/*
 * Stores and queries customer feedback messages and their replies as IphoneMessageV1 entities. A
 * reply is a row whose questionId holds the id of the message it answers, and the answer flag
 * marks a message as handled. Status 0 is written when most rows are created and is required by
 * most queries. Adding a system message flags the user's unanswered customer messages as answered.
 * Adding a WeChat message immediately stores an automatic reply and flags the original. The list
 * helpers build equality expressions from a property map and leave paging and ordering to
 * BaseService.
 */
package com.ixletor.legion.mobile.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.mobile.ios.EnumIphoneMessageType;
import com.ixletor.legion.enums.mobile.ios.EnumIphoneQuestionType;
import com.ixletor.legion.mobile.android.entity.IphoneMessageV1;
import com.ixletor.legion.mobile.service.IIphoneMessageService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class IphoneMessageService extends BaseService implements IIphoneMessageService {

    @Override
    public IphoneMessageV1 addIphoneMessage(String uuid,
                                            String content,
                                          String version,EnumIphoneMessageType type) {
        // Null or empty content stores nothing and returns null; whitespace-only content is still
        // stored here, unlike addIphoneMessageWx, which trims before checking.
        if(content==null){
            return null;
        }
        if("".equals(content)){
            return null;
        }
        // Content is cut to its first 250 characters, so a 300-character text keeps only
        // characters 0 to 249.
        content=content.length()>250 ? content.substring(0, 250) :content;
        IphoneMessageV1 message = new IphoneMessageV1();
        message.setContent(content);
        message.setUuid(uuid);
        message.setCreateTime(new Date());
        message.setType(type.getValue());
        message.setStatus((byte)0);
        message.setAppVersion(version);
        addObject(message);
        // A SYSTEM message counts as a reply to the user. Every unanswered CUSTOMER message with
        // status 0 for this uuid is fetched as one page (Integer.MAX_VALUE rows, page 1) and
        // flagged answered. The SYSTEM message just added does not match the CUSTOMER filter.
        if (type == EnumIphoneMessageType.SYSTEM) {
            ResultFilter<IphoneMessageV1> messageRF = listIphoneMessage(uuid, EnumIphoneMessageType.CUSTOMER, false, Integer.MAX_VALUE, 1);
            if (messageRF != null && messageRF.getItems() != null) {
                for (IphoneMessageV1 m : messageRF.getItems()) {
                    m.setAnswer(true);
                    updateObject(m);
                }
            }
        }
        return message;
    }

    @Override
    public void addIphoneMessageWx(String uuid, String content, String appVersion,
            EnumIphoneMessageType type,
            EnumIphoneQuestionType questionType) {
        // Null content or content that is blank after trimming is ignored; this path allows 500
        // characters instead of 250.
        if(null == content  ||  "".equals(content.trim())){
            return ;
        }

        content = content.length()>500 ? content.substring(0, 500) : content;
        IphoneMessageV1 message = new IphoneMessageV1();
        message.setContent(content);
        message.setUuid(uuid);
        message.setCreateTime(new Date());
        message.setType(type.getValue());
        message.setStatus((byte) 0);
        message.setAppVersion(appVersion);
        message.setQuestionType(questionType.getType());
        addObject(message);

        // The automatic reply reads message.getId() after addObject to set its questionId, so the
        // link depends on that id being filled in. Its AUTOANSWER question type keeps it out of
        // the top-level list built by listIphoneMessage(uuid, type, pageSize, pageNo).
        IphoneMessageV1 answer = new IphoneMessageV1();
        answer.setContent("【自动回复】反馈已收到，会尽快为您处理，你还可以添加我们的官方客服QQ：1234567890，在线沟通，便于及时处理您的问题。");
        answer.setUuid(uuid);
        answer.setCreateTime(new Date());
        answer.setType(EnumIphoneMessageType.SYSTEM.getValue());
        answer.setStatus((byte) 0);
        answer.setAppVersion(appVersion);
        answer.setQuestionType(EnumIphoneQuestionType.AUTOANSWER.getType());
        answer.setQuestionId(message.getId());
        addObject(answer);
        // Flags the original message as answered so it no longer matches queries for unanswered
        // messages.
        setAnswered(message.getId());
    }

    @Override
    public IphoneMessageV1 getIphoneMessage(int messageId) {
        return getObject(IphoneMessageV1.class,messageId);
    }

    @Override
    public void setAnswered(int messageId) {
        // The id must refer to an existing message, because the loaded object is used without a
        // null check.
        IphoneMessageV1 message = getObject(IphoneMessageV1.class,messageId);
        message.setAnswer(true);
        updateObject(message);
    }

    @Override
    public List<IphoneMessageV1> listIphoneMessage(int id) {
        // The first element is the message itself, followed by every row whose questionId equals
        // id, in the order and content form that getList returns.
        IphoneMessageV1 iphoneMessage = getIphoneMessage(id);
        List<IphoneMessageV1> list=new ArrayList<IphoneMessageV1>();
        list.add(iphoneMessage);
        ResultFilter<IphoneMessageV1> resultFilter = getList(id, Integer.MAX_VALUE, 1);
        if (resultFilter != null && resultFilter.getItems() != null) {
            list.addAll(resultFilter.getItems());
        }
        return list;
    }

    // 获取用户反馈列表
    @Override
    public ResultFilter<IphoneMessageV1> listIphoneMessage(String uuid,
                                                              EnumIphoneMessageType type,
                                                              Boolean answer,
                                                              int pageSize,
                                                              int pageNo) {
        // Only a non-null type or answer becomes a filter, while status 0 and uuid are always
        // matched; a null answer therefore lists both answered and unanswered messages.
        HashMap<String,Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", (byte)0);
        propertyMap.put("uuid", uuid);
        if(type != null){
            propertyMap.put("type", (int) type.getValue());
        }
        if(answer != null){
            propertyMap.put("answer", answer);
        }
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
        return getObjects(IphoneMessageV1.class,expressions,pageSize,pageNo,true,"id");
    }

	@Override
	public ResultFilter<IphoneMessageV1> listIphoneMessage (String uuid,
                                                            EnumIphoneMessageType type,
                                                            int pageSize,
                                                            int pageNo) {
        HashMap<String,Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", (byte)0);
        propertyMap.put("uuid", uuid);
        if(type != null){
            propertyMap.put("type", (int) type.getValue());
        }
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        // 过滤掉智能回复
        CompareExpression ce = new CompareExpression("questionType",  EnumIphoneQuestionType.AUTOANSWER.getType(),
                CompareType.NotEqual);
        // Excluding AUTOANSWER rows keeps automatic replies out of the top-level list, but they
        // still appear in each message's answerList.
        expressions.add(ce);
        ResultFilter<IphoneMessageV1> list = getObjects(IphoneMessageV1.class, expressions, pageSize, pageNo,
                true, "id");
        if (null != list && null != list.getItems() && list.getItems().size() > 0) {
            for (IphoneMessageV1 message : list.getItems()) {
                // Each listed message receives at most its first 10 replies, at one extra query
                // per message. Note the argument order here is pageNo then pageSize, the reverse
                // of the other list methods.
                List<IphoneMessageV1> answerList = listAnswerById(message.getId(), 1, 10);
                message.setAnswerList(answerList);
            }
        }
        return list;
	}

    @Override
    public List<IphoneMessageV1> listAnswerById(int id,int pageNo,int pageSize) {

        HashMap<String,Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", (byte)0);
        propertyMap.put("questionId", id);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
        // Unlike getList, this returns a plain list with no total, requires status 0, and leaves
        // reply content unconverted.
        return getHibernateGenericDao().findBy(IphoneMessageV1.class, pageNo, pageSize, expressions, true, "id");
    }

    @Override
    public ResultFilter<IphoneMessageV1> listIphoneMessageByDate(String uuid, Date date, CompareType type, int pageSize, int pageNo) {

        HashMap<String,Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", (byte)0);
        propertyMap.put("uuid", uuid);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
        // The date bound uses the caller's CompareType, so the same method can fetch messages
        // before or after date; rows are sorted by createTime rather than id.
        CompareExpression ce = new CompareExpression("createTime",date, type);
        expressions.add(ce);
        return getObjects(IphoneMessageV1.class,expressions,pageSize,pageNo,false,"createTime");
    }

    @Override
    public ResultFilter<IphoneMessageV1> listIphoneMessage(EnumIphoneMessageType type, Boolean answer, Date startDate, Date endDate, int pageSize, int pageNo) {
        HashMap<String,Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", (byte)0);
        if(type != null){
            propertyMap.put("type", (int) type.getValue());
        }
        if(answer != null){
            propertyMap.put("answer", answer);
        }
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);

        // Both dates are always added as inclusive bounds (Ge and Le), even when null, whereas
        // type and answer are skipped when null; getIphoneMessageList is the variant that omits
        // null dates.
        expressions.add(new CompareExpression("createTime", startDate, CompareType.Ge));
        expressions.add(new CompareExpression("createTime", endDate, CompareType.Le));
        return getObjects(IphoneMessageV1.class, expressions, pageSize, pageNo, false, "createTime");
    }

    @Override
    public List<IphoneMessageV1> getIphoneMessageList(EnumIphoneMessageType type, Boolean answer, Date startDate, Date endDate) {
        // Builds the HQL text directly. The type value and the answer boolean are appended as
        // literals, and dates are formatted into quoted yyyy-MM-dd HH:mm:ss strings. Each
        // condition is added only for a non-null argument, and no paging is passed, so all
        // matching rows come back.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder hql = new StringBuilder("from IphoneMessageV1 where status = 0");
        if(type != null){
            hql.append(" and type = " + type.getValue());
        }
        if(answer != null){
            hql.append(" and answer = " + answer);
        }
        if(startDate != null){
            hql.append(" and createTime >= '" + sdf.format(startDate) + "'");
        }
        if(endDate != null){
            hql.append(" and createTime <= '" + sdf.format(endDate) + "'");
        }
        return findBy(hql.toString(), null);
    }

    // 获取问题的回复列表
    @Override
    public ResultFilter<IphoneMessageV1> getList (int questionId, int pageSize, int pageNum) {
        HashMap<String,Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("questionId", questionId);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
        ResultFilter<IphoneMessageV1> list = getObjects(IphoneMessageV1.class, expressions, pageSize, pageNum, true, "id");
        // Each item's content is replaced by its StringUtil.transfrredStr form, with count
        // tracking the same list position as the loop. No status filter is applied here, so
        // replies of any status are included.
        if (list != null) {
            int count = 0;
            for (IphoneMessageV1 obj : list.getItems()) {
                list.getItems().get(count).setContent(StringUtil.transfrredStr(obj.getContent()));
                count++;
            }
        }

        return list;
    }

	// 添加反馈
    @Override
    public IphoneMessageV1 addObj (String userId, String content, int questionId, String appVersion, int questionType,
                               int type) {
        // Builds a reply already marked answered, with content stored untruncated and no status
        // set. The questionType argument goes into the type field, and the last argument goes into
        // questionType.
        IphoneMessageV1 obj = new IphoneMessageV1();
        obj.setUuid(userId);
        obj.setContent(content);
        obj.setCreateTime(new Date());
        obj.setAnswer(true);
        obj.setQuestionId(questionId);
        obj.setType(questionType);
        obj.setQuestionType(type);
        obj.setAppVersion(appVersion);
        addObject(obj);

        return obj;
    }
    
    // 获取反馈信息
    @Override
    public IphoneMessageV1 getByProperty(int questionId, int userId, int questionType) {
        // userId is quoted because uuid holds strings elsewhere in this class; ordering by id
        // makes the lowest-id match the result, and null is returned when nothing matches.
        String hql = "FROM IphoneMessageV1 where questionId = " + questionId + " and uuid = '"
                + userId + "' and questionType = " + questionType + " order by id";
        List<IphoneMessageV1> list = getHibernateGenericDao().findBy(hql, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
    
    // 更新
    @Override
    public void updateMessage(IphoneMessageV1 imess) {
        // Persists the caller's loaded message as given, with no defaults, truncation or status
        // changes applied.
        updateObject(imess);
    }
}
