package com.ixletor.legion.accounts.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.accounts.entity.address.LoginLog;
import com.ixletor.legion.accounts.service.IAccountsLoginLog;

import java.util.Date;

import org.springframework.stereotype.Service;

/**
 * 错误登录日志记录以及成功登录日志上传
 *
 */
@Service
public class AccountsLoginLog extends BaseService implements IAccountsLoginLog{

    /**
     * 记录出错登录日志信息（不保存登录密码）
     * @param ip             ip地址
     * @param site           站点类型
     * @param email          登录邮箱
     * @param password       登录密码
     * @return
     */
    @Override
    public LoginLog addNotloginLog(String ip, byte site, String email, String password){
        // Failed attempt: success is fixed at -1, the same error marker that addLoginLog callers
        // pass in success. No userId is set, and the record is persisted through addObject before
        // it is returned.
        LoginLog loginLog = new LoginLog();
        loginLog.setIp(ip);
        loginLog.setEmail(email);
        loginLog.setSuccess((byte) -1);
        loginLog.setCreateTime(new Date());
        loginLog.setSiteType(site);
        addObject(loginLog);
        return loginLog;
    }
    /**
     * 记录成功登录日志的信息
     * @param ip          登录ip
     * @param loginType   登录方式类型
     * @param success     是否登录成功类型位字段,-1表示出错
     * @param email       登录账户
     * @param userId      用户id
     * @return
     */
    @Override
    public LoginLog addLoginLog(String ip, byte loginType, byte success, String email, int userId){
        // loginType is stored in the site type field, the same field addNotloginLog fills from
        // site. The creation time is the server time of the call.
        LoginLog loginLog = new LoginLog();
        loginLog.setIp(ip);
        loginLog.setCreateTime(new Date());
        loginLog.setSiteType(loginType);
        loginLog.setSuccess(success);
        loginLog.setEmail(email);
        loginLog.setUserId(userId);
        addObject(loginLog);
        return loginLog;
    }
}
