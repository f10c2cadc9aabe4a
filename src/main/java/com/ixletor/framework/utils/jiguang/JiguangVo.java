/*
 * Carries one push request between PushUtil and the senders: whom to reach (registration ids, user
 * ids, alias, tags), what to show (title, content, extras map) and how to send (pass-through flag,
 * send time, push-now flag). PushUtil fills registration_ids itself from the resolved user ids and
 * overwrites it for each device list while sending, so a send changes the object it is given.
 */
package com.ixletor.framework.utils.jiguang;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class JiguangVo implements Serializable{

    private static final long serialVersionUID = -1262817649643795822L;
    
    private Collection<String> registration_ids; //设备id，极光推送唯一标识
    /**
     * Read only by PushUtil, which resolves each id to a stored registration; JiguangUtil never
     * reads it.
     */
    private Collection<Integer> user_ids; //用户id
    private String alias;
    private String[] tags;
    private String title; //通知内容标题
    private String content; //通知内容
    /**
     * Extras attached to both platform notifications; PushUtil.pushMessage also reads its "type"
     * and "content" entries.
     */
    private Map<String, String> map;
    /**
     * Boxed, but PushUtil reads it as a primitive boolean, so it must be set before the object
     * reaches PushUtil; pushMessage needs true and push needs false.
     */
    private Boolean isPassThrough;
    /**
     * Formatted by JiguangUtil.schedule as the schedule time; PushUtil resets it to the current
     * time before handing the object to XMPushUtil.
     */
    private Date sendTime;
    /**
     * push sends nothing unless this is true; both argument constructors leave it null.
     */
    private Boolean isPushNow;
    
    public Boolean getPassThrough() {
        return isPassThrough;
    }

    public void setPassThrough(Boolean passThrough) {
        isPassThrough = passThrough;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public Collection<String> getRegistration_ids() {
        return registration_ids;
    }

    public void setRegistration_ids(Collection<String> registration_ids) {
        this.registration_ids = registration_ids;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public Collection<Integer> getUser_ids() {
        return user_ids;
    }

    public void setUser_ids(Collection<Integer> user_ids) {
        this.user_ids = user_ids;
    }

    public Boolean getPushNow() {
        return isPushNow;
    }

    public void setPushNow(Boolean pushNow) {
        isPushNow = pushNow;
    }

    public JiguangVo() {
    }
    
    /**
     * Leaves isPassThrough, sendTime, user_ids and isPushNow null.
     */
    public JiguangVo(Collection<String> registration_ids, String alias,
            String[] tags, String title, String content,
            Map<String, String> map) {
        this.registration_ids = registration_ids;
        this.alias = alias;
        this.tags = tags;
        this.title = title;
        this.content = content;
        this.map = map;
    }

    /**
     * Leaves user_ids and isPushNow null.
     */
    public JiguangVo(Collection<String> registration_ids, String alias,
            String[] tags, String title, String content,
            Map<String, String> map, Boolean isPassThrough, Date sendTime) {
        this.registration_ids = registration_ids;
        this.alias = alias;
        this.tags = tags;
        this.title = title;
        this.content = content;
        this.map = map;
        this.isPassThrough = isPassThrough;
        this.sendTime = sendTime;
    }


    @Override
    public String toString() {
        // Arrays.toString prints the tag values rather than the array's identity.
        return "JiguanVo [registration_ids=" + registration_ids + ", alias="
                + alias + ", tags=" + Arrays.toString(tags) + ", title=" + title + ", content="
                + content + ", map=" + map + ", isPassThrough="
                + isPassThrough + ", sendTime=" + sendTime + ", user_ids=" + user_ids + 
                ", isPushNow=" + isPushNow + "]";
    }

}
