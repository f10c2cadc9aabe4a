package com.ixletor.legion.accounts.service;

import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.web.vo.ThirdpartVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.money.web.vo.MoneyVO;

import java.util.Map;

/**
 * @Description: 用于手机端的user接口
 */
public interface IMobileUserService {
    /**
     * <p>
     * 获取个人书架(包含单品展示)
     * </p>
     * 
     * @param user
     * @param type
     * @param page
     * @param pageSize
     * @return
     */
    Map<String, Object> getPersonalShelf(UserVOOld user, EnumFollowStatus type, int page, int pageSize);

    /**
     * <p>
     * 获取书架上作品数量
     * </p>
     * 
     * @param userId
     * @param type
     * @return
     */
    int getShelfBookCount(int userId, EnumFollowStatus type);

    /**
     * <p>
     * 最近阅读(包含单品展示)
     * </p>
     * 
     * @param userId
     * @param page
     * @param pageSize
     * @return
     */
    Map<String, Object> getRecentReadingBooks(int userId, int page, int pageSize);

    /**
     * <p>
     * 最近阅读作品数量
     * </p>
     * 
     * @param userId
     * @param page
     * @param pageSize
     * @return
     */
    int getRecentReadingBookCount(int userId, int page, int pageSize);

    /**
     * <p>
     * 获取用户信息
     * </p>
     * @param userId
     * 
     * @return
     */
    ThirdpartVO getUserInfo(int userId);

    /**
     * 获取移动端用户信息
     * @param userId
     * @return
     */
    UserThirdpart getUserInfoOfMobile(int userId);
    /**
     * 设置vo对象中的付款商品参数
     */
    public void setObjectContent(MoneyVO moneyVO);
    /**
     * <p>
     * 微信独有的支付js内容
     * </p>
     * 
     * @param moneyVO
     * @param openId
     */
    public void setObjectContentForWX(MoneyVO moneyVO, String openId);
    
    /**
     * 设置vo对象中的付款商品参数
     * @param moneyVO
     * @param spreadId
     * @param spreadCode
     */
    public void setObjectContentForSpread(MoneyVO moneyVO,String spreadId,String spreadCode);
    
    /**
     * 设置推广微信支付js支付参数
     * @param moneyVO
     * @param spreadId
     * @param code
     */
    public void setObjectContentForWxSpread(MoneyVO moneyVO,String spreadId,String code);
}
