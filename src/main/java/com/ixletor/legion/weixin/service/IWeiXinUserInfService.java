package com.ixletor.legion.weixin.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.Log;
import com.ixletor.legion.weixin.entity.WeiXinQrcode;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;
import com.ixletor.legion.weixin.entity.WeiXinUserSubscribeLog;

import java.util.List;

import mp.weixin.WXpublic.WeiXinUserEntity;
import mp.weixin.WXpublic.qrcode.QrcodeEntity;
import mp.weixin.WXpublic.qrcode.QrcodeParameter;

/**
 * 微信用户服务
 */
public interface IWeiXinUserInfService {

    /**
     * 添加WeiXinUserInf
     * @param openId 用户openId
     * @param adventId 广告ID
     * @param weixinPublicType 微信公众号
     * @param weiXinUserEntity 微信用户信息
     * @return
     */
    WeiXinUserInf addWeiXinUserInf(String openId,int adventId,EnumWeixinPublicType weixinPublicType,WeiXinUserEntity weiXinUserEntity);
    
    /**
     * 添加WeiXinQrcode
     * @param qrcodeKey 二维码key
     * @param adventId 广告ID
     * @param userId 
     * @param name 名称
     * @param url 
     * @param weixinPublicType 微信公众号
     * @param action 
     * @return
     */
    WeiXinQrcode addWeiXinQrcode(String qrcodeKey,int adventId,int userId,String name,String url,EnumWeixinPublicType weixinPublicType,QrcodeParameter.ActionName action);
    
    
    /**
     * 根据OpenID获取WeiXinUserInf
     * @param openID
     * @return
     */
    WeiXinUserInf getWeiXinUserInfByOpenID(String openID);
    
    
    /**
     * 根据OpenId，微信公众号获取WeiXinUserInf
     * @param openID
     * @return
     */
    WeiXinUserInf getWeiXinUserInfByOpenID(String openID , EnumWeixinPublicType weixinPublicType);
    
    /**
     * 根据用户Id，微信公众号获取WeiXinUserInf
     * @param userId
     * @return
     */
    WeiXinUserInf getWeiXinUserInfByUser(int userId , EnumWeixinPublicType weixinPublicType);
    
    /**
     * 通过Id获取WeiXinUserInf
     * @param id 主键
     * @return
     */
    WeiXinUserInf getWeiXinUserInfByID( int id);
    
    /**
     * 更新订阅者
     * @param subscribe 关注或取消
     * @return
     */
    boolean updateSubscribe(WeiXinUserEntity weiXinUserEntity, int subscribe); 
    /**
     * 分页获取所有推广用户
     * @param userId
     * @param nickName
     * @param pageNo
     * @param pageSize
     * @return
     */
    ResultFilter<WeiXinUserInf> getUserSpeeads(Integer userId,String nickName,String startTime,String endTime,int pageNo ,int pageSize, int adventId,EnumWeixinPublicType weixinPublicType);
    
    /**
     * 添加WeiXinUserSubscribeLog
     * @param weiXinUserInf
     * @return
     */
    WeiXinUserSubscribeLog addWeiXinUserSubscribeLog(WeiXinUserInf weiXinUserInf);
  

    /**
     * 添加WeiXinUserSubscribeLog
     * @param userId 用户id
     * @param subscribe 关注或取消
     * @param qrCodeKey二维码key
     * @return
     */
    WeiXinUserSubscribeLog addWeiXinUserSubscribeLog(int userId,WeiXinUserEntity.Subscribe subscribe, String qrCodeKey);
    
    /**
     * 获取WeiXinUserSubscribeLog
     * @param id 主键Id
     * @return
     */
    WeiXinUserSubscribeLog getWeiXinUserSubscribeLog(int id);
    
    
    
    
    /**
     * 添加微信临时二维码
     * @param qrcodeKey
     * @param publicType
     * @param actionName
     * @param qrcodeEntity
     * @return
     */
    WeiXinQrcode addWeiXinQrcode(String qrcodeKey,EnumWeixinPublicType publicType ,QrcodeParameter.ActionName actionName, QrcodeEntity qrcodeEntity);
    
    
    /**
     * 获取WeiXinQrcode 通过key
     * @param key
     * @return
     */
    WeiXinQrcode getWeiXinQrcode(String key);
    
    /**
     * 获取WeiXinUserInf通过NickName
     * @param nickName
     * @return
     */
    WeiXinUserInf getWeiXinUserInfByNickName(String nickName);
    
    
    /**
     * Overload that takes the User entity instead of its id. Together with
     * getWeiXinUserInfByUser(int, EnumWeixinPublicType), it picks the record for one public
     * account. The openId lookups also come in a form with and without the account type. Pass the
     * account type whenever it is known, because the account-free forms return a single record
     * with no account to choose by.
     */
    WeiXinUserInf getWeiXinUserInfByUser(User user,EnumWeixinPublicType weixinPublicType);
    
    /**
     * The parameter is named user but holds an int user id. No public account type is given, and a
     * single WeiXinUserInf is returned. Compare getWeiXinUserInfByunionId, which returns a list
     * for one union id, and getWeiXinUserInfByUser, which also takes the account type.
     */
    WeiXinUserInf getWeiXinUserInfByUserId(int user);
    
    /**
     * 通过关联id统计
     * @param unionId
     * @return
     */
    List<WeiXinUserInf> getWeiXinUserInfByunionId(String unionId);
    
    /**
     * 更新用户所有信息
     * @param weiXinUserInf
     */
    void updateUserInf(WeiXinUserInf weiXinUserInf);
    
    
    /**
     * 获取所有用户inf
     * @return
     */
    List<WeiXinUserInf> getAttentionsUsers(int status,int pageSize,String sort);
    
    
    /**
     * 通过landmine库统计坦克
     * @param mid
     * @return
     */
    int getSendCount(String mid);
    
    /**
     * 从landmine库拿出所有已发用户 总数统
     * @param mid
     * @return
     */
    int getUserCountFromTmpDB(String mid);
    
    /**
     * 从landmine库拿出所有已发用户
     * @param status
     * @param pageSize
     * @param clientSort
     * @return
     */
    List<WeiXinUserInf> getAttUsersFromTmpDB(int status,int pageSize,String clientSort);
    
    
    /**
     * 是否真是用户
     * @param openId
     * @return
     */
    boolean isWeiXinUser(String openId);
    
    
    /**
     * 从log表拿出已经推送过history-log
     * @param wid
     * @return
     */
    int countSendUser(byte wid);
    
    /**
     * 显示所有已经推送过的
     * @param wid
     * @return
     */
    List<Log> listSendUser(int pageNo, int pageSize, byte wid);
}
