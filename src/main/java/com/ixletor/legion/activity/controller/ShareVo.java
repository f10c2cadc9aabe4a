/*
 * Holds one share card with a title, link, cover image and text, and builds the set of cards a
 * page sends to its share widget, one per channel. getShare puts the same link and image into nine
 * cards keyed by channel name and nests that map under a data key.
 */
package com.ixletor.legion.activity.controller;

import java.util.HashMap;
import java.util.Map;

public class ShareVo {
    private String title;
    private String url;
    private String content;
    private String cover;

    /**
     * These static fields are public and not final, so any code can change them, and getShare
     * reads qqContent and img at call time.
     */
    public static String qqTitle = "加入战队领红包";
    public static String qqContent = "朋友们快来，我的战队需要你帮助！";

    public static String qZone = "";
    public static String qZoneContent = "";

    public static String img = "http://static.example/img/huodong/icon-share.png";

    /**
     * Both arguments go into the text unchecked, so a null name appears as the word null in the
     * wx_moments and weibo texts.
     */
    public static Map getShare(String url, String name) throws CloneNotSupportedException {
        ShareVo qq = new ShareVo("加入战队领红包", url, img, qqContent);
        ShareVo qzone = new ShareVo("加入战队领红包", url, img, " 教你如何过一个不亏的新年，加入战队分红包，百万豪礼等你来！");
        ShareVo wx = new ShareVo("送钱送券送祝福，新年到，来看让你福利享不停！", url, img, "88元礼金赠送 ，海量阅读券，战队赛百万大奖！快快点击，邀你来战！");
        ShareVo wx_moments = new ShareVo("我支持" + name + "获得作家榜首席，领大神拜年红包，赢百万大神赠礼！", url, img, "我支持" + name + "获得作家榜首席，领大神拜年红包，赢百万大神赠礼！");
        ShareVo wx_fav = new ShareVo("加入战队领红包", url, img, qqContent);
        // Weibo carries the link inside both its title and its content, as well as in url.
        ShareVo weibo = new ShareVo("我支持" + name + "获得作家榜首席，领大神拜年红包，赢百万大神赠礼！@示例账号" + url, url, img, "我支持" + name + "获得作家榜首席，领大神拜年红包，赢百万大神赠礼！@示例账号" + url);
        // Renren and douban append the link to the end of qqContent.
        ShareVo renren = new ShareVo("加入战队领红包", url, img, qqContent + url);
        ShareVo douban = new ShareVo("加入战队领红包", url, img, qqContent + url);
        ShareVo defaul = new ShareVo("加入战队领红包", url, img, qqContent);

        // The result has the shape {data: {channel: ShareVo}}, so a caller reads map.get("data")
        // and then .get("qq"), using raw maps.
        Map map = new HashMap();
        Map map1 = new HashMap();
        map1.put("qq", qq);
        map1.put("qzone", qzone);
        map1.put("wx", wx);
        map1.put("wx_moments", wx_moments);
        map1.put("wx_fav", wx_fav);
        map1.put("weibo", weibo);
        map1.put("renren", renren);
        map1.put("douban", douban);
        map1.put("default", defaul);
        map.put("data", map1);
        return map;
    }

    /**
     * Parameters come in the order title, url, cover, content, which differs from the field order,
     * so callers pass the image third.
     */
    public ShareVo(String title, String url, String cover, String content) {
        this.title = title;
        this.url = url;
        this.content = content;
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
