package com.ixletor.legion.mobile.service;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.mobile.ios.EnumIphoneMessageType;
import com.ixletor.legion.enums.mobile.ios.EnumIphoneQuestionType;
import com.ixletor.legion.mobile.android.entity.IphoneMessageV1;

import java.util.Date;
import java.util.List;

/**
 * Feedback and its replies are both stored as IphoneMessageV1 rows. A reply points at its question
 * through questionId, and status 0 marks a row that the listings return. The type field tells a
 * customer message from a SYSTEM reply. Passing Integer.MAX_VALUE as pageSize with page 1 fetches
 * every match in one page. listAnswerById takes pageNo before pageSize, the reverse of the other
 * paged methods here. In addObj the questionType argument is stored as type, and the last argument
 * is stored as questionType. getByProperty takes userId as an int but matches it against the uuid
 * text column.
 */
public interface IIphoneMessageService {
    /**
     * 添加客户反馈
     *
     * @param uuid 客户唯一标识
     * @param content 问题内容
     * @param type 问题来源
     * @return 添加成功的反馈
     */
    public IphoneMessageV1 addIphoneMessage(String uuid, String content, String version,EnumIphoneMessageType type);

    /**
     * 添加微信客户反馈
     *
     * @param uuid 客户唯一标识
     * @param content 问题内容
     * @param type 问题来源
     * @param questionType 问题类型
     */
    void addIphoneMessageWx(String uuid,String content,String version,EnumIphoneMessageType type,
            EnumIphoneQuestionType questionType);
    /**
     * 回复客服反馈
     *
     * @param messageId 客户反馈id
     */
    void setAnswered(int messageId);

    /**
     * 获取对应id的客户反馈
     *
     * @param messageId 客户反馈id
     * @return 客户反馈对象
     */
    IphoneMessageV1 getIphoneMessage(int messageId);

    /**
     * 列出对应条件的客户反馈
     *
     * @param type 反馈来源
     * @param answer 是否已回复
     * @param startDate 筛选开始时间
     * @param endDate 筛选结束时间
     * @param pageSize 每页记录数
     * @param pageNo 当前页号
     * @return 客户反馈列表
     */
    ResultFilter<IphoneMessageV1> listIphoneMessage(EnumIphoneMessageType type,
            Boolean answer,
            Date startDate,
            Date endDate,
            int pageSize,
            int pageNo);

    /**
     * 获取对应用户反馈列表
     *
     * @param uuid 用户编号
     * @param type 反馈来源
     * @param pageSize 每页记录数
     * @param pageNo 当前页号
     * @return 客户反馈列表
     */
    ResultFilter<IphoneMessageV1> listIphoneMessage(String uuid, EnumIphoneMessageType type, int pageSize, int pageNo);

    ResultFilter<IphoneMessageV1> listIphoneMessage(String uuid, EnumIphoneMessageType type, Boolean answer, int pageSize, int pageNo);

    /**
     * 获取反馈的回复列表
     *
     * @param id 反馈id
     * @param pageNo 当前页号
     * @param pageSize 每页记录数
     * @return 回复列表
     */
    List<IphoneMessageV1> listAnswerById(int id, int pageNo, int pageSize);

    /**
     * 按条件获取反馈列表
     *
     * @param type 客户反馈类型
     * @param answer 是否已回复
     * @param startDate 筛选开始时间
     * @param endDate 筛选结束时间
     * @return 客户反馈列表
     */
    List<IphoneMessageV1> getIphoneMessageList(EnumIphoneMessageType type,
            Boolean answer,
            Date startDate,
            Date endDate);

    /**
     * 获取对应某个反馈的所有反馈(包括自己和所有回复)
     *
     * @param id 反馈编号
     * @return 反馈的所有反馈列表
     */
    List<IphoneMessageV1> listIphoneMessage(int id);

    /**
     * 获取用户在最近一段时间内的反馈列表
     *
     * @param uuid 用户编号
     * @param date 筛选条件，用于获得这时间以后或以前的反馈
     * @param type 筛选条件，确定拉取时间前后
     * @param pageSize 每页记录数
     * @param pageNo 当前页号
     * @return 反馈列表
     */
    ResultFilter<IphoneMessageV1> listIphoneMessageByDate(String uuid, Date date,
                                                          CompareType type,
                                                          int pageSize,
                                                          int pageNo);

    /** 根据问题ID获取回复列表
     * @Title:getList
     * @param questionId 问题ID
     * @param pageSize 每页记录数
     * @param pageNum 当前页号
     * @return ResultFilter<IphoneMessageV1>    返回类型
     */
    ResultFilter<IphoneMessageV1> getList(int questionId, int pageSize, int pageNum);

    /** 添加反馈
     * @Title:addObj
     * @param userId 用户编号
     * @param text 内容
     * @param questionId 问题ID
     * @param appVersion 当前版本
     * @param questionType  问题类型
     * @return IphoneMessageV1    返回类型
     */
    IphoneMessageV1 addObj(String userId, String text,int questionId,String appVersion, int questionType,int showType);

    /** 获取反馈信息
     * @Title:getByProperty
     * @param questionId 问题ID
     * @param userId 用户ID
     * @param questionType 问题类型
     * @return IphoneMessageV1    返回类型
     */
    IphoneMessageV1 getByProperty(int questionId, int userId, int questionType);

    /** 更新
     * @Title:updateMessage
     * @param imess 反馈
     */
    void updateMessage(IphoneMessageV1 imess);
}
