package com.ixletor.legion.weixin.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.money.entity.WeiduPayLog;
import com.ixletor.legion.weixin.entity.WeiduUser;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;

import java.util.Date;

/**
 * 微读推广服务
 *	
 */
public interface IWeiDuSpreadService {

    /**
     * 微读用户推广列表
     */
    ResultFilter<WeiduUser> listWeiduUser(int userId,String name,String mobile,String email,String company,byte status, int pageNo, int pageSize);
    
    /**
     * 微读用户推广添加
     */
    void weiduUserAdd(String name,String mobile,Date date,byte status);
    
    /**
     * 微读用户编辑修改后并审核通过
     */
    void weiduUserEdit(int id,int userId,String theme,String name,String email,Date startDate,Date endDate,byte platForm,String source);
    
    /**
     * 根据id获取微读推广合作伙伴表对象
     */
    WeixinSpreadPartner getPartner(int id);
    
    /**
     * 根据id审核通过与否
     */
    void upAuthStatus(int id);
    
    /**
     * 根据id获取微读用户表对象
     */
    WeiduUser getWdUser(int id);
    
    
    
    /** 
     * 前期图表
     */
    ResultFilter<WeixinSpreadPartner> listSpreadPartnerWd(int status,String name,String mobile,String email,String company,String province,String city,String remark,int pageNo,int pageSize);
    
    /* 
     *  根据分成方案模块进行显示的列表  type 
     */
    ResultFilter<WeixinSpreadPlan> listWdSpreadPlan(String name,int status,int pageNo,int pageSize,int objectId,int type);
    
    
    /**
     * 微读提现日志信息列表
     */
    ResultFilter<WeiduPayLog> getWdPayLog(String orderId, int status,byte type,String startTime,String endTime,String userName,String payName,int pageNo,int pageSize);
    
    /**
     * 微读根据id更改状态
     */
    void upWdPayStatus(int id);
    
    /**
     * 预支付
     */
    public void addWdAdvancePay(int id,Double cash,String remark);
    
    /**
     * 根据id查询微读提现日志信息对象
     */
    WeiduPayLog getWdPlogById(int id);
}
