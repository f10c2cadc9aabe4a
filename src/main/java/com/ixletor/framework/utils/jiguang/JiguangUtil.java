/*
 * Wraps one shared JPushClient, built when the class loads from the app key and master secret in
 * configure.properties, and offers static calls to push notifications or custom messages, manage
 * scheduled pushes, and read or update a device's alias and tags. sendPushNotice and schedule take
 * a JiguangVo, pick an audience from its registration ids, alias and tags, and hand it to one of
 * the buldPushObject_ builders, each of which wraps the shared notification() body.
 * sendPushMessage uses the two buildPushMessage builders instead. SETTING decides in every
 * notification builder whether the APNs production option is attached. The client's connection and
 * request exceptions are caught and logged or printed in every method; none is rethrown.
 */
package com.ixletor.framework.utils.jiguang;

import cn.jiguang.common.resp.APIConnectionException;
import cn.jiguang.common.resp.APIRequestException;
import cn.jpush.api.JPushClient;
import cn.jpush.api.device.TagAliasResult;
import cn.jpush.api.push.model.Message;
import cn.jpush.api.push.model.Options;
import cn.jpush.api.push.model.Platform;
import cn.jpush.api.push.model.PushPayload;
import cn.jpush.api.push.model.audience.Audience;
import cn.jpush.api.push.model.audience.AudienceTarget;
import cn.jpush.api.push.model.notification.AndroidNotification;
import cn.jpush.api.push.model.notification.IosNotification;
import cn.jpush.api.push.model.notification.Notification;
import cn.jpush.api.schedule.ScheduleListResult;
import cn.jpush.api.schedule.ScheduleResult;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.legion.utils.Constants;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiguangUtil {
    protected final static Logger LOG = LoggerFactory.getLogger(JiguangUtil.class);
    //键
    private final static String appKey = com.ixletor.framework.utils.PropertiesUtil.getStringByKey("jpush.app.key", "configure.properties");
    //秘钥
    private final static String masterSecret = com.ixletor.framework.utils.PropertiesUtil.getStringByKey("jpush.master.secret", "configure.properties");
    //极光推送
    public static JPushClient jpushClient = new JPushClient(masterSecret,appKey);
    
   /** 
    * 是否发送生产环境true-发送
    */
    public static String SETTING = Constants.JPUSH; 

 /**
   * 根据registrationid发送通知
   */
    public static String REGISTRATIONID = "YOUR_REGISTRATION_ID";

    
    public static void main(String[] args) {
    }

    /**
     * 删除一个定时任务
     * @param scheduleId 定时任务唯一标识符
     */
    public static void delSchedule(String scheduleId) {
        // Errors are only printed, so the caller cannot tell whether the schedule was deleted.
        try {
           jpushClient.deleteSchedule(scheduleId);
        } catch (APIConnectionException e) {
           e.printStackTrace();
        } catch (APIRequestException e) {
           e.printStackTrace();
        }
    }
    /**
     * 获取定时任务对象
     * @param scheduleId 定时任务唯一标识符
     */
    public static void scheduleObj(String scheduleId) {
        try {
            // The result is only printed to standard output; nothing is returned, and a failed
            // lookup prints just the stack trace.
            ScheduleResult scheduleResult = jpushClient.getSchedule(scheduleId);
            System.out.println("schedule " + scheduleResult);
        } catch (APIConnectionException e) {
            e.printStackTrace();
        } catch (APIRequestException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取已创建定时任务列表
     */
    public static void scheduleList() {
        try {
            ScheduleListResult result = jpushClient.getScheduleList();
            System.out.println("scheduleList " + result);
        } catch (APIConnectionException e) {
            e.printStackTrace();
        } catch (APIRequestException e) {
            e.printStackTrace();
        }
    }
    /**
     * 推送消息定时任务
     * @param name 定时任务名称
     */
    public static void schedule(String name,JiguangVo jiguang) {
        // Only null content stops scheduling; an empty string still passes here, whereas
        // sendPushNotice rejects both null and empty content.
        PushPayload payload = null;
        Collection<String> registration_ids = jiguang.getRegistration_ids();
        String alias = jiguang.getAlias();
        String[] tags = jiguang.getTags();
        String title = jiguang.getTitle();
        String content = jiguang.getContent();
        Map<String, String> map = jiguang.getMap();
        //参数类型判断
        if(content != null){
            // Audience is chosen in a fixed order: a non-empty registration_ids wins over alias
            // and tags; otherwise alias and tags pick one of four builders. For example, an empty
            // registration_ids, alias "a" and null tags builds an alias push.
            if(registration_ids != null && !registration_ids.isEmpty()){
                payload = buldPushObject_all_registration(registration_ids, title, content,map);
            }else if(alias != null && tags == null){
                payload = buldPushObject_all_alias(alias, title, content, map);
            }else if(alias == null && tags != null){
                payload = buldPushObject_all_tag(tags, title, content, map);
            }else if(alias != null && tags != null){
                payload = buldPushObject_all_aliasAndTag(alias, tags, title, content,map);
            }else if(alias == null && tags == null){
                // The four alias/tags tests cover every null combination, so whenever content is
                // non-null exactly one builder runs and payload is set before the schedule call.
                payload = buldPushObject_all_all(title, content,map);
            }
        }else {
            // With null content no payload is built, and no schedule is created.
            LOG.info("No notification - " + content);
            return;
        }
        
        try {
            // getSendTime is turned into a string by DateUtil.format and passed with name and the
            // payload to createSingleSchedule.
            String sendTime = DateUtil.format(jiguang.getSendTime());
            jpushClient.createSingleSchedule(name, sendTime, payload);
        } catch (APIConnectionException e) {
            // Connection failures are logged at error level and request rejections at info level
            // with status, code and message; neither is reported back to the caller.
            LOG.error("Connection error. Should retry later. ", e);
        } catch (APIRequestException e) {
            LOG.info("Error response from JPush server. Should review and fix it. " + e);
            LOG.info("HTTP Status: " + e.getStatus());
            LOG.info("Error Code: " + e.getErrorCode());
            LOG.info("Error Message: " + e.getErrorMessage());
        }        
    }
    /**
     * 推送自定义消息
     * @param registration_ids 设备id
     * @param type 消息类型
     * @param msgContent 消息内容
     * @param isAll 是否是广播
     */
    public static void sendPushMessage(Collection<String> registration_ids, int type,String msgContent, boolean isAll){
        // Sends a custom message rather than a notification: msgContent is the message body and
        // type travels as the "type" extra.
        PushPayload payload = null;
        if(msgContent != null){
            // A broadcast targets every Android and iOS device and ignores registration_ids;
            // otherwise the given ids are the whole audience.
            if(isAll){
                payload = buildPushMessageWithExtrasAll(type,msgContent);
            }else{
                payload = buildPushMessageWithExtras(registration_ids,type,msgContent);
            }
        }else{
            LOG.info("No jpushmessage - " + msgContent);
            return;
        }
        
        try {
            // Both exception types share one handler that logs only the message, so the caller
            // cannot tell a failed send from a successful one.
            jpushClient.sendPush(payload);
        } catch (APIConnectionException|APIRequestException e) {
            LOG.error(e.getMessage());
        }
    }

    /**
     * 推送消息
     */
    public static Map<String, Object> sendPushNotice(JiguangVo jiguang){
        // The returned map has only the key "errcode": null when content is null or empty, when
        // the send succeeds, or on a connection error; the server's error code when JPush rejects
        // the request.
        Map<String, Object> result = new HashMap<String, Object>();
        Integer errcode = null;
        
        PushPayload payload = null;
        Collection<String> registration_ids = jiguang.getRegistration_ids();
        String alias = jiguang.getAlias();
        String[] tags = jiguang.getTags();
        String title = jiguang.getTitle();
        String content = jiguang.getContent();
        Map<String, String> map = jiguang.getMap();
        //参数类型判断
        if(content != null && !"".equals(content)){
            // Same audience order as schedule: a non-empty registration_ids first, then alias and
            // tags, with both null broadcasting to all users.
            if(registration_ids != null && !registration_ids.isEmpty()){
                payload = buldPushObject_all_registration(registration_ids, title, content,map);
            }else if(alias != null && tags == null){
                payload = buldPushObject_all_alias(alias, title, content, map);
            }else if(alias == null && tags != null){
                payload = buldPushObject_all_tag(tags, title, content, map);
            }else if(alias != null && tags != null){
                payload = buldPushObject_all_aliasAndTag(alias, tags, title, content,map);
            }else if(alias == null && tags == null){
                System.out.println("title:"+title +";content:"+content );
                payload = buldPushObject_all_all(title, content,map);
            }
        }else {
            System.out.println("No notification - " + content);
            LOG.info("No notification - " + content);
            result.put("errcode", errcode);
            return result;
        } 
        
        try {
            // Null or empty content has already returned, so a payload is set here.
            jpushClient.sendPush(payload);
        } catch (APIConnectionException e) {
            // A connection error is only printed and leaves errcode null, so the caller sees the
            // same result as a success.
            System.out.println("Connection error. should retry later."+ e);
        } catch (APIRequestException e) {
            LOG.info("Error response from JPush server. Should review and fix it. " + e);
            LOG.info("HTTP Status: " + e.getStatus());
            LOG.info("Error Code: " + e.getErrorCode());
            LOG.info("Error Message: " + e.getErrorMessage());
            LOG.info("Msg ID: " + e.getMsgId());
            // Example: a rejection carrying error code 1011 makes the returned map hold errcode
            // 1011.
            errcode = e.getErrorCode();
            System.out.println("errcode:"+ errcode );
        }
        result.put("errcode", errcode);
        return result;
    }
    
    /**
     * 构建推送信息
     * @param type 消息类型
     * @param msgContent 消息内容
     * @return 发送对象
     */
    private static PushPayload buildPushMessageWithExtrasAll(int type,String msgContent) {
        // Platform is limited to Android and iOS here, while the notification builders below use
        // Platform.all().
        return PushPayload.newBuilder()
                .setPlatform(Platform.android_ios())
                .setAudience(Audience.all())
                .setMessage(Message.newBuilder()
                        .setMsgContent(msgContent)
                        .addExtra("type", type)
                        .build())
                .build();
    }
    
    /**
     * 构建推送对象消息
     * @param registration_ids 设备id
     * @param type 消息类型
     * @param msgContent 消息内容
     * @return 发送对象
     */
    private static PushPayload buildPushMessageWithExtras(Collection<String> registration_ids, int type,String msgContent) {
        // The ids form a single registration-id audience target, so only those devices receive the
        // message.
        return PushPayload.newBuilder()
                .setPlatform(Platform.android_ios())
                .setAudience(Audience.newBuilder()
                        .addAudienceTarget(AudienceTarget.registrationId(registration_ids))
                        .build())
                .setMessage(Message.newBuilder()
                        .setMsgContent(msgContent)
                        .addExtra("type", type)
                        .build())
                .build();
    }
    
    /**
     * 生成JPush对象  所有平台、指定 Registration ID 的推送。
     * @param registration_ids 设备id
     * @param title 通知内容标题
     * @param content 通知内容
     * @param map 额外扩充内容
     * @return JPush对象
     */
    private static PushPayload buldPushObject_all_registration(Collection<String> registration_ids,String title,String content,Map<String, String> map){
        // The two returns differ only in the options block: when SETTING is "true" APNs production
        // is set to true; otherwise no options are set and the library's default applies.
        if(SETTING != null && "true".equals(SETTING)){
            return PushPayload.newBuilder()
                    .setPlatform(Platform.all())
                    .setAudience(Audience.registrationId(registration_ids))
                    .setNotification(notification(title, content,map))
                    .setOptions(Options.newBuilder().setApnsProduction(true).build())
                    .build();
        }
        return PushPayload.newBuilder()
                .setPlatform(Platform.all())
                .setAudience(Audience.registrationId(registration_ids))
                .setNotification(notification(title, content,map))
                .build();
    }

    /**
     * 生成JPush对象  所有平台、指定 alias 的推送。
     */
    private static PushPayload buldPushObject_all_alias(String alias,String title,String content,Map<String, String> map){
        if(SETTING != null && "true".equals(SETTING)){
            return PushPayload.newBuilder()
                    .setPlatform(Platform.all())
                    .setAudience(Audience.alias(alias))
                    .setNotification(notification(title, content,map))
                    .setOptions(Options.newBuilder().setApnsProduction(true).build())
                    .build();
        }
        return PushPayload.newBuilder()
                .setPlatform(Platform.all())
                .setAudience(Audience.alias(alias))
                .setNotification(notification(title, content,map))
                .build();
    }

    /**
     * 生成JPush对象  所有平台、指定 Tag 的推送。
     */
    private static PushPayload buldPushObject_all_tag(String[] tags,String title,String content,Map<String, String> map){
        // A non-null tags array reaches this builder even when it is empty, because schedule and
        // sendPushNotice test tags only for null.
        if(SETTING != null &&"true".equals(SETTING)){
            return PushPayload.newBuilder()
                    .setPlatform(Platform.all())
                    .setAudience(Audience.tag(tags))
                    .setNotification(notification(title, content,map))
                    .setOptions(Options.newBuilder().setApnsProduction(true).build())
                    .build();
        }
        return PushPayload.newBuilder()
                .setPlatform(Platform.all())
                .setAudience(Audience.tag(tags))
                .setNotification(notification(title, content,map))
                .build();
    }

    /**
     * 生成JPush对象  所有平台、 同时指定 Alias 与 Tag 的推送。
     */
    private static PushPayload buldPushObject_all_aliasAndTag(String alias,String[] tags,String title,String content,Map<String, String> map){
        // The one alias and the tag array go in as two separate targets of the same audience.
        if(SETTING != null && "true".equals(SETTING)){
            return PushPayload.newBuilder()
                    .setPlatform(Platform.all())
                    .setAudience(Audience.newBuilder()
                            .addAudienceTarget(AudienceTarget.alias(alias))//指定单个alias
                            .addAudienceTarget(AudienceTarget.tag(tags))//指定tag
                            .build())
                    .setNotification(notification(title, content,map))
                    .setOptions(Options.newBuilder().setApnsProduction(true).build())
                    .build();
        }
        return PushPayload.newBuilder()
                .setPlatform(Platform.all())
                .setAudience(Audience.newBuilder()
                        .addAudienceTarget(AudienceTarget.alias(alias))//指定单个alias
                        .addAudienceTarget(AudienceTarget.tag(tags))//指定tag
                        .build())
                .setNotification(notification(title, content,map))
                .build();
    }

    /**
     * 生成JPush对象  所有平台、推送目标是全部用户
     */
    private static PushPayload buldPushObject_all_all(String title,String content, Map<String, String> map){
        // Reached only when registration_ids is null or empty and both alias and tags are null, so
        // every user on every platform is targeted.
        if(SETTING != null && "true".equals(SETTING)){
            return PushPayload.newBuilder()
                    .setPlatform(Platform.all())
                    .setAudience(Audience.all())
                    .setNotification(notification(title,content,map))
                    .setOptions(Options.newBuilder().setApnsProduction(true).build())
                    .build();
        }
        return PushPayload.newBuilder()
                .setPlatform(Platform.all())
                .setAudience(Audience.all())
                .setNotification(notification(title,content,map))
                .build();
    }

    /**
     * 推送内容、可指定的参数如下：
     * 1、iOS平台：alert、sound、badge、content-available、category、extra 
     * 2、Android平台：alert、title、builder_id、extra
     * 3、Winphone平台：alert、title、openpage、extra
     */
    private static Notification notification(String title,String content, Map<String, String> map){
        // content is the alert on both iOS and Android, but title is set only on the Android
        // notification; map becomes the extras of both, so a key placed in map reaches either
        // client.
        return Notification.newBuilder()
                .addPlatformNotification(IosNotification.newBuilder()
                        .setAlert(content)
                        .addExtras(map)
                        .build())
                .addPlatformNotification(AndroidNotification.newBuilder()
                        .setAlert(content)
                        .setTitle(title)
                        .addExtras(map)
                        .build())
                .build();
        
    }
    
    /**
     * 通过 Registration ID 供查询别名与标签
     */
    public static Map<String, Object> getTagAndAlias(String registrationId){
        // Returns an empty map if the lookup fails; on success it holds the device's alias under
        // "alias" and its tags under "tag", singular.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            TagAliasResult result = jpushClient.getDeviceTagAlias(registrationId);
            System.out.println("alias:--"+result.alias);
            System.out.println("tags:--"+result.tags);
            map.put("alias",result.alias);
            map.put("tag",result.tags);
        } catch (APIConnectionException e) {
            e.printStackTrace();
        } catch (APIRequestException e) {
            e.printStackTrace();
        }
        return map;
    }
    
    /**
     * 更新别名与标签
     */
    public static void setTagAndAlias(String registrationId, String alias, String[] tagsToAdds, String[] tagsToRemoves){
        // Both arrays are read for their length, so callers pass an empty array rather than null
        // when there is nothing to add or remove; copying into sets drops repeats, so
        // {"a","a","b"} becomes the two tags a and b.
        Set<String> tagsToAdd = new HashSet<String>();
        for(int i=0;i<tagsToAdds.length;i++){
            tagsToAdd.add(tagsToAdds[i]);
        }
        Set<String> tagsToRemove = new HashSet<String>();
        for(int i=0;i<tagsToRemoves.length;i++){
            tagsToRemove.add(tagsToRemoves[i]);
        }
        try {
            // Errors are only printed; the method returns normally whether or not the update
            // succeeded.
            jpushClient.updateDeviceTagAlias(registrationId, alias, tagsToAdd, tagsToRemove);
        } catch (APIConnectionException e) {
            e.printStackTrace();
        } catch (APIRequestException e) {
            e.printStackTrace();
        }
    }
}
