/*
 * Spreads one JiguangVo across device lists: user ids are looked up through
 * IUserRegistrationService and split by the stored manufacturer code into three registration-id
 * lists, which go to JiguangUtil, XMPushUtil and HWPushUtil. pushMessage sends pass-through
 * requests as custom messages and push sends the others as notifications; broadcasts instead go to
 * all devices, with HWPushUtil fed page by page from ManagePushService. The static methods reach
 * the injected services only through the static pushUtil field, which init sets to this bean, so
 * init must have run before any call that reaches a lookup.
 */
package com.ixletor.framework.utils.jiguang;

import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.manage.service.impl.ManagePushService;
import com.ixletor.legion.mobile.android.entity.UserRegistration;
import com.ixletor.legion.mobile.service.IUserRegistrationService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PushUtil {

    @Resource
    private IUserRegistrationService userRegistrationService;
    
    @Resource  
    private ManagePushService managePushService;
    
    private static PushUtil pushUtil;
    
    public void init(){//由spring来完成本bean的初始化
        pushUtil = this;//这样pushUtil就是spring管理的了。  
    }
    
    /**
     * Requires isPassThrough true and a map with a non-empty "type" entry; type must parse as an
     * int or Integer.parseInt throws NumberFormatException, and a missing "content" entry is sent
     * as an empty string.
     */
    public static void pushMessage(JiguangVo jiguangVo, boolean isAll){
        if(jiguangVo == null){
            return;
        }
        if(!jiguangVo.getPassThrough()){
            return;
        }else{
            if(jiguangVo.getMap() == null || jiguangVo.getMap().isEmpty() || StringUtil.isEmpty(jiguangVo.getMap().get("type"))){
                return;
            }
        }
        int type = Integer.parseInt(jiguangVo.getMap().get("type"));
        String content = StringUtil.isEmpty(jiguangVo.getMap().get("content"))?"":jiguangVo.getMap().get("content");
        // A broadcast goes to three senders in turn: a JPush custom message to all, XMPushUtil
        // with its all flag, then the paged sendAllForHW; user_ids is ignored.
        if(isAll){
            JiguangUtil.sendPushMessage(null, type, content, true);
            XMPushUtil.sendMessage(jiguangVo, true);
            sendAllForHW(jiguangVo);
        }else{
            if(jiguangVo.getUser_ids() == null || jiguangVo.getUser_ids().isEmpty()){
                return;
            }
            Collection<Integer> userIds = jiguangVo.getUser_ids();
            List<String> jiguangRegIds = new ArrayList<String>();
            List<String> xiaomiRegIds = new ArrayList<String>();
            List<String> huaweiRegIds = new ArrayList<String>();
            // dealRegIdArr fills the three lists in place and each non-empty list is sent on its
            // own; the jiguang list is passed directly, while registration_ids on jiguangVo is
            // overwritten before each of the other two sends.
            pushUtil.dealRegIdArr(userIds, jiguangRegIds, xiaomiRegIds, huaweiRegIds);
            if(null != jiguangRegIds && !jiguangRegIds.isEmpty()){
                LogUtils.addLog("jiguang send push msg start");
            	JiguangUtil.sendPushMessage(jiguangRegIds, type, content, false);
            }
            if(null != xiaomiRegIds && !xiaomiRegIds.isEmpty()){
                jiguangVo.setSendTime(new Date());
                jiguangVo.setRegistration_ids(xiaomiRegIds);
                LogUtils.addLog("xiaomi send push msg start");
                XMPushUtil.sendMessage(jiguangVo, false);
            }
            if(null != huaweiRegIds && !huaweiRegIds.isEmpty()){
                jiguangVo.setRegistration_ids(huaweiRegIds);
                LogUtils.addLog("huawei send push msg start");
                HWPushUtil.sendPush(jiguangVo);
            }
        }
    }
    /**
     * Sends only when isPassThrough is false and isPushNow is true, otherwise it returns without
     * sending; user ids are resolved into the three lists before isAll is checked, so even a
     * broadcast looks up every user id supplied.
     */
    public static void push(JiguangVo jiguangVo, boolean isAll){
        if(jiguangVo == null){
            System.out.println("================jiguangVo is null===================");
            return;
        }
        if(jiguangVo.getPassThrough()){
            System.out.println("===============the params of isPassThrough must be false");
            return ;
        }
        Collection<Integer> userIds = jiguangVo.getUser_ids();
        List<String> jiguangRegIds = new ArrayList<String>();
        List<String> xiaomiRegIds = new ArrayList<String>();
        List<String> huaweiRegIds = new ArrayList<String>();
        pushUtil.dealRegIdArr(userIds, jiguangRegIds, xiaomiRegIds, huaweiRegIds);
        if(jiguangVo.getPushNow()){
            if(isAll){
                // Clearing registration_ids makes sendPushNotice fall through to alias and tags,
                // so the JPush side reaches every user only when both are null; with an alias set
                // it reaches just that alias.
                jiguangVo.setRegistration_ids(null);
                JiguangUtil.sendPushNotice(jiguangVo);
                XMPushUtil.sendMessage(jiguangVo, true);
                sendAllForHW(jiguangVo);
            }else{
                if(jiguangVo.getUser_ids() == null || jiguangVo.getUser_ids().isEmpty()){
                    System.out.println("===============list of userId is empty===============");
                    return;
                }
                if(null != jiguangRegIds && !jiguangRegIds.isEmpty()){
                    System.out.println("=========jiguang push============");
                    jiguangVo.setRegistration_ids(jiguangRegIds);
                    // The errcode map returned by sendPushNotice is discarded here.
                    JiguangUtil.sendPushNotice(jiguangVo);
                    System.out.println("=========jiguang push end============");
                }
                if(null != xiaomiRegIds && !xiaomiRegIds.isEmpty()){
                    System.out.println("======xiaomi push=======");
                    jiguangVo.setSendTime(new Date());
                    jiguangVo.setRegistration_ids(xiaomiRegIds);
                    XMPushUtil.sendMessage(jiguangVo, false);
                    System.out.println("===========xiaomi push end===========");
                }
                if(null != huaweiRegIds && !huaweiRegIds.isEmpty()){
                    System.out.println("=======huawei push=======");
                    jiguangVo.setRegistration_ids(huaweiRegIds);
                    HWPushUtil.sendPush(jiguangVo);
                    System.out.println("=======huawei push end=======");
                }
            }
        }
    }
    
    /**
     * Pages through registrations: starts with userId 0, passes it with 1000 to listForHW, sends
     * each returned "registrations" batch through HWPushUtil, then calls again with the "userId"
     * the previous result returned, stopping once "registrations" is null or empty. Each batch
     * replaces jiguangVo's registration_ids.
     */
    private static void sendAllForHW(JiguangVo jiguangVo) {  
        Integer userId = 0;
        Map<String, Object> map = pushUtil.managePushService.listForHW(userId, 1000);  
        Collection<String> regIds = (Collection<String>) map.get("registrations");  
        while(regIds != null&&!regIds.isEmpty()){  
            userId = (Integer) map.get("userId"); 
            jiguangVo.setRegistration_ids(regIds);  
            HWPushUtil.sendPush(jiguangVo);  
            map = pushUtil.managePushService.listForHW(userId, 1000); 
            regIds = (Collection<String>) map.get("registrations");  
        }  
    }  
    
    /**
     * Makes one service lookup per user id; a user with no stored registration is printed and
     * skipped, and a user id listed twice adds its registration id twice.
     */
    private static void dealRegIdArr(Collection<Integer> userIds,
            Collection<String> jiguangRegIds, Collection<String> xiaomiRegIds,
            Collection<String> huaweiRegIds) {
        if(userIds == null || userIds.isEmpty()){
            return;
        }
        String regId = null;
        for (Integer userId : userIds) {
            UserRegistration userRegistration = pushUtil.userRegistrationService.getByUserRegistration(userId);
            if(userRegistration == null){
                System.out.println("================the user's registrationId is null=====userId:"+userId+"===========");
                continue;
            }
            regId = userRegistration.getRegId();
            int manufacturer = userRegistration.getManufacturer();
            // Code 1 adds to jiguangRegIds, 2 to xiaomiRegIds, 3 to huaweiRegIds, and any other
            // code drops the id. Example: users 7 and 8 stored with codes 1 and 3 give one id in
            // jiguangRegIds and one in huaweiRegIds, leaving xiaomiRegIds empty so XMPushUtil is
            // skipped.
            switch (manufacturer) {
            case 1:
                jiguangRegIds.add(regId);
                break;
            case 2:
                xiaomiRegIds.add(regId);
                break;
            case 3:
                huaweiRegIds.add(regId);
                break;
            
            default:
                break;
            }
        }
    }
}
