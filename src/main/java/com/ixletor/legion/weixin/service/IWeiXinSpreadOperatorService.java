package com.ixletor.legion.weixin.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.weixin.entity.WeiXinAccountScheme;
import com.ixletor.legion.weixin.entity.WeiXinRechargeAssociate;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiXinSpreadOperator;

import java.util.List;
import java.util.Map;

/**
 * 微信推广套餐别服务
 */
public interface IWeiXinSpreadOperatorService {

    /**
     * 创建推广方案
     * @param weixinAccountSchemeId 推广方案Id
     * @param spreadId 推广属性Id
     * @param operatorRatio 提成比例
     * @return
     */
    WeiXinSpreadOperator addWeiXinSpreadOperator (int weixinAccountSchemeId,int spreadId,double operatorRatio,int grade);
    
    /**
     * 获取推广方案
     * @param weixinAccountSchemeId 推广方案Id
     * @param spreadId 推广属性Id
     * @param operatorRatio 提成比例
     * @return
     */
    WeiXinSpreadOperator getWeiXinSpreadOperator(int weixinAccountSchemeId,int spreadId,double operatorRatio,int grade);
    
    /**
     * 获取推广方案
     * @param id 方案Id
     * @return
     */
    WeiXinSpreadOperator getWeiXinSpreadOperator(int id);
    
    /**
     * 添加分成方案
     * @param name 名称
     * @return
     */
    WeiXinAccountScheme addWeiXinAccountScheme(String name);
    
    /**
     * 获取分成方案
     * @param id 方案Id
     * @return
     */
    WeiXinAccountScheme getWeiXinAccountScheme(int id);
    
    /**
     * 更新分成方案
     * @param weiXinAccountScheme 分成类别
     * @return
     */
    boolean updateWeiXinAccountScheme(WeiXinAccountScheme weiXinAccountScheme);
    
    /**
     * 删除分成方案
     * @param id
     * @return
     */
    boolean deleteWeiXinAccountScheme( int id);
    
    /**
     * 删除自由推广方案
     * @param id 自由推广方案ID
     * @return
     */
    boolean deleteWeiXinSpreadOperator( int id);
    
    /**
     * 更新自由推广
     * @param weiXinSpreadOperator
     */
    void updateWeiXinSpreadOperator(WeiXinSpreadOperator weiXinSpreadOperator);
    
    /**
     * 添加充值渠道关联
     * @param spreadId 属性Id
     * @param weixinAccountSchemeId 套餐Id
     * @return
     */
    WeiXinRechargeAssociate addWeiXinRechargeAssociate(int spreadId,int weixinAccountSchemeId);
    
    /**
     * 获取充值渠道关联
     * @param id 主键Id
     * @return
     */
    WeiXinRechargeAssociate getWeiXinRechargeAssociate(int id);
    
    /**
     * 查看充值渠道关联
     * @param spreadId 属性Id
     * @param weixinAccountSchemeId 套餐Id
     * @return
     */
    WeiXinRechargeAssociate getWeiXinRechargeAssociate(int spreadId, int weixinAccountSchemeId);
    
    
    /**
     * 根据spreadId 查询充值渠道
     * @param spreadId
     * @return
     */    
    WeiXinRechargeAssociate getRechargeAssociateBySpread(int spreadId);
    
    /**
     * 删除充值渠道关联
     * @param id  主键Id
     * @return
     */
    boolean deleteWeiXinRechargeAssociate( int id);
    
    /**
     * 根据套餐别获取推广方案列表
     * @param weixinAccountSchemeId 
     * @return
     */
     List<WeiXinSpreadOperator> getWeiXinSpreadOperatorsBySchemeId(int weixinAccountSchemeId);
     
     /**
      * 根据方案ID从缓存中取出二营运(一营运)
      * @param schemeId
      * @return
      */
     public Map<Object,Object> getSpreadOperatorsBySchemeIdFromCache(int schemeId);
     
    /**
     * 一营运--二营运关系列表
     * @param categoryId
     * @return
     */
    Map<Object, Object> getWeiXinSpreadOperators(int categoryId);
    
    
    
    /**
     * 根据套餐别和等级获取推广方案列表
     * @param weixinAccountSchemeId
     * @param grade
     * @return
     */
    List<WeiXinSpreadOperator> getWeiXinSpreadOperatorsBySchemeId(int weixinAccountSchemeId,int grade);
    
    /**
     * 根据媒体Id(spreadId) 获取对应的推广方案
     * @param spreadId 媒体Id
     * @return
     */
    WeiXinAccountScheme getWeiXinAccountSchemesBySpreadId(int spreadId);
    /**
     * 从缓存中获取营运充值关联
     * @param spreadId
     * @return
     */
    public WeiXinRechargeAssociate getRechargeAssociateFromCache(int spreadId);
    
    
    /**
     * 分页显示充值推广关系
     * @param spreadId 属性Id
     * @param weixinAccountSchemeId 方案ID
     * @param pageNo 当前页
     * @param pageSize 页面大小
     * @return
     */
    ResultFilter<WeiXinRechargeAssociate> getWeiXinRechargeAssociate(int spreadId, int weixinAccountSchemeId, int pageNo,int pageSize);
    
    /**
     * 分页显示推广平台
     * @param pageNo 当前页
     * @param pageSize 页面大小
     * @return
     */
    ResultFilter<WeiXinAccountScheme> getWeiXinAccountScheme(int pageNo,int pageSize);
    
    /**
     * 通过种类获取成本者列表
     */
    public List<WeiXinSpreadAccounts> getWeiXinSpreadAccounts(int cateId);
    
    /**
     * 关联所有的一营运
     * @return
     */
    public List<Integer> getWeiXinSpreadAccounts();
    
}
