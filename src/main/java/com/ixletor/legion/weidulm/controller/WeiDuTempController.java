/*
 * Two staff-only HTTP endpoints under "wd" run one-off data maintenance through the persistence
 * helpers inherited from BaseService. Each first resolves the caller through MobileBaseService and
 * returns null for anonymous or non-staff users. init links unlinked withdrawal records to their
 * user's personal account; test4 loads and deletes one fixed user record.
 */
package com.ixletor.legion.weidulm.controller;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.weidulm.entity.WeiDuUserAccount;
import com.ixletor.legion.weidulm.entity.WeiDuWithdraw;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.service.WeiDuAccountService;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("wd")
@Controller
public class WeiDuTempController extends BaseService {
    @Resource
    WeiDuAccountService weiDuAccountService;
    @Resource
    MobileBaseService mobileBaseService;

    /**
     * 为 userAccountId 为 0 的提现记录补填该用户的个人账户
     */
    @RequestMapping("init")
    @ResponseBody
    public Object init(HttpServletRequest request) {
        UserVOOld userVO = mobileBaseService.getUserVO(request);
        if (userVO == null || !userVO.isStaff()) {
            return null;
        }
        // Selects every withdrawal whose userAccountId is 0; once updated they no longer match, so
        // a rerun touches only records unlinked since.
        String hql = "from WeiDuWithdraw where userAccountId=0";
        List<WeiDuWithdraw> list = findBy(hql);
        for (WeiDuWithdraw w : list) {
            // Looked up per record, so several withdrawals of one user each call the service.
            WeiDuUserAccount personAccount = weiDuAccountService.getPersonAccount(w.getUserId());
            w.setUserAccountId(personAccount.getId());
            updateObject(w);
        }
        // With no matching records the loop is skipped and "success" is still returned.
        return "success";
    }

    /**
     * Callers reach this method at wd/test4, not by its Java name.
     */
    @RequestMapping("test4")
    @ResponseBody
    public Object delete(HttpServletRequest request){
        UserVOOld userVO = mobileBaseService.getUserVO(request);
        if (userVO == null || !userVO.isStaff()) {
            return null;
        }
        WeiDulmUser object = getObject(WeiDulmUser.class, 84);
        deleteObject(object);
        // The entity loaded before deletion is returned, so the response shows the removed
        // record's fields.
        return object;
    }

}
