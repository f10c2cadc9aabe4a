package com.ixletor.legion.weixin.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccountsCategory;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * 微信推广账号管理
 */
public interface IWeiXinSpreadAccountsService {

    /**
     * 添加微信帐号
     * @param twoDimensionalCode 帐号二维码（用于标识帐号）
     * @return
     */
    WeiXinSpreadAccounts addAccount (String twoDimensionalCode);
    
    /**
     * 获取微信帐号
     * @param twoDimensionalCode 帐号二维码（用于标识帐号）
     */
    WeiXinSpreadAccounts getAccount(String twoDimensionalCode);

    /**
     * 获取微信帐号
     * @param id 帐号Id
     */
    WeiXinSpreadAccounts getAccount(int id);
    
    /**
     * 删除微信公众帐号
     * @param id
     * @return
     */
    boolean  deleteAccount (int id);
    
    /**
     * 帐号列表管理
     * @param categoryId 种类Id
     * @param status 状态
     * @param nickName 昵称
     * @return
     */
    List<WeiXinSpreadAccounts> getWeiXinAccounts(int categoryId,int status,String nickName);
    
    
    /**
     * 更新公众帐号
     * @param weiXinSpreadAccounts
     * @return
     */
    WeiXinSpreadAccounts updateAccount(WeiXinSpreadAccounts weiXinSpreadAccounts);
    
    /**
     * 更新公众号分类
     * @param category
     */
    void updateAccountCategory(WeiXinSpreadAccountsCategory category);
    
    /**
     * 添加WeiXinSpreadAccountsCategory
     * @return
     */
    WeiXinSpreadAccountsCategory addAccountsCategory(String name);
    
    /**
     * 通过Id获取WeiXinSpreadAccountsCategory
     * @return
     */
    WeiXinSpreadAccountsCategory getAccountsCategory(int id);
    /**
     * 获取所有的WeiXinSpreadAccountsCategory
     * @return
     */
    List<WeiXinSpreadAccountsCategory> getAllAccountsCategorys();
    /**
     * 删除WeiXinSpreadAccountsCategory
     * @return
     */
    boolean deleteAccountsCategory(int id);
    
    /**
     * Returns every account of one category as a full list, with no paging.
     */
    List<WeiXinSpreadAccounts> getAccountsByCategoryId(int cid);
    
    /**
     * Overload that saves a prepared entity; the other addAccount takes only the QR code string.
     */
    WeiXinSpreadAccounts addAccount(WeiXinSpreadAccounts weiXinSpreadAccounts);
    
    /**
     * Paged list with a pageNo but no pageSize parameter, so the size of a page is not set by the
     * caller. sort is passed as a byte code and identifyCode narrows the search.
     */
    ResultFilter<WeiXinSpreadAccounts> getWeiXinAccountsT(int categoryId,int pageNo,String keyword,int status,String identifyCode, byte sort);
    
    //所有推广帐号
    List<WeiXinSpreadAccounts> listAccountsAll();
    //删除推广帐号
    void deleteAccountRel(int id);
    //保存图片
    String setAccountIcon(WeiXinSpreadAccounts account,MultipartFile file);
    
    /**
     * Accounts linked to one partner, returned in full with no paging.
     */
    List<WeiXinSpreadAccounts> listAccountsByPartnerId(int partnerId);
}
