/*
 * Spring MVC controller for the pop-up admin pages under /manage/popup: listing, detail and
 * preview, the add/edit form and its save, soft delete and stopping. Labels for location, jump
 * type and audience come from DictionaryService lists looked up by string keys, and WeChat pop-ups
 * use their own location key. Before listing, and when showing a detail, it recomputes showStatus
 * from publishStatus and the begin/end times and saves any change. Saving parses the form fields
 * into a PopUp, persists it, and then uploads the image, which needs the stored id.
 */
package com.ixletor.legion.popup.web;

import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.service.impl.DictionaryService;
import com.ixletor.legion.popup.entity.PopUp;
import com.ixletor.legion.popup.entity.PopUpQuery;
import com.ixletor.legion.popup.enums.EnumPopUpShow;
import com.ixletor.legion.popup.enums.EnumPopUpStatus;
import com.ixletor.legion.popup.enums.EnumPopUpWeight;
import com.ixletor.legion.popup.service.IPopUpService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/manage/popup")
public class ManagePopupController extends WingsBaseController {
    private static final Logger LOGGER = LoggerFactory.getLogger(ManagePopupController.class);
    @Resource
    private IPopUpService popUpService;
    @Resource
    private DictionaryService dictionaryService;

    /**
     * 弹框列表页
     * 
     * @param popUpQuery
     * @param model
     * @return
     */
    @RequestMapping("/list")
    public String popupPagelist(PopUpQuery popUpQuery, Model model) {
        // 刷新弹框的状态
        refreshPopUpStatus();
        // Runs after refreshPopUpStatus, so the listed showStatus values already reflect the
        // current time.
        ResultFilter<PopUp> list = popUpService.listPopUp(popUpQuery);
        // 获取出现位置
        popApearLocationMap(EnumFreeBookType.ANDROID.getValue());
        popApearLocationMap(EnumFreeBookType.WEIXIN.getValue());
        model.addAttribute("popUpQuery", popUpQuery);
        model.addAttribute("list", list);
        model.addAttribute("popStatus", EnumPopUpStatus.values());
        return "/manage/popup/list";
    }

    /**
     * 设置弹框的位置描述
     * 
     * @param popUp
     * @param locationMap
     */
    private void setLocationDesc(PopUp popUp, Map<Integer, Dictionary> locationMap) {
        // Looks up the dictionary entry whose value equals the pop-up's location. When none
        // matches, locationDesc is left as it was.
        Dictionary dictionary = locationMap.get(popUp.getLocation());
        if (dictionary != null) {
            popUp.setLocationDesc(dictionary.getDes());
        }
    }

    /**
     * 获取弹框的出现位置
     * 
     * @param site
     * @return
     */
    private Map<Integer, Dictionary> popApearLocationMap(int site) {
        // WeChat pop-ups use their own location dictionary; every other site value uses the app
        // one. Entries are keyed by their val, so a later duplicate replaces an earlier one. An
        // empty map is returned when the list is null or empty.
        List<Dictionary> locations = null;
        if (site == EnumFreeBookType.WEIXIN.getValue()) { // 微信
            locations = dictionaryService.listByKey("weixin.popup.appear.page");
        } else { // 其他站点
            locations = dictionaryService.listByKey("app.popup.appear.page");
        }
        Map<Integer, Dictionary> map = new HashMap<Integer, Dictionary>();
        if (locations != null && !locations.isEmpty()) {
            for (Dictionary dictionary : locations) {
                map.put(dictionary.getVal(), dictionary);
            }
            return map;
        }
        return map;
    }

    /**
     * 删除弹框操作
     * 
     * @param request
     * @param model
     * @param id
     * @param popUpQuery
     * @return
     */
    @RequestMapping("/delete")
    public String deletePopup(HttpServletRequest request, Model model, @RequestParam(required = true) Integer id,
            PopUpQuery popUpQuery) {
        // After the soft delete, the list filters are carried back on the redirect, each present
        // field followed by "&". For example, popUpId=5 and showStatus=1 give
        // "redirect:/manage/popup/list?popUpId=5&showStatus=1&". Site and location are not
        // carried, and with no filters the bare list URL is used.
        popUpService.deletePopUp(id);
        String utl = "redirect:/manage/popup/list";
        String append = "";
        if (null != popUpQuery.getPopUpId()) {
            append = append + "popUpId=" + popUpQuery.getPopUpId() + "&";
        }
        if (null != popUpQuery.getPopUpTitle()) {
            append = append + "popUpTitle=" + popUpQuery.getPopUpTitle() + "&";
        }
        if (null != popUpQuery.getShowStatus()) {
            append = append + "showStatus=" + popUpQuery.getShowStatus() + "&";
        }
        if (null != append && !"".equals(append)) {
            utl = utl + "?" + append;
        }
        return utl;
    }

    /**
     * 获取弹框的详情
     * 
     * @param request
     * @param model
     * @param id
     * @param type
     * @return
     */
    @RequestMapping("/detail")
    public String popupPageDetail(HttpServletRequest request, Model model, @RequestParam(required = true) Integer id,
            @RequestParam(required = true) Integer type) {
        PopUp popUp = popUpService.getObjById(id);
        // A missing id makes Assert throw IllegalArgumentException instead of rendering the page.
        Assert.notNull(popUp);

        // 描述出现位置
        Dictionary dict = null;
        // The location label is looked up under the same site-dependent key that
        // popApearLocationMap uses.
        if (popUp.getSite() == EnumFreeBookType.WEIXIN.getValue()) {// 微信
            dict = dictionaryService.getByKeyAndVal("weixin.popup.appear.page", popUp.getLocation());
        } else { // 其他站点
            dict = dictionaryService.getByKeyAndVal("app.popup.appear.page", popUp.getLocation());
        }
        if (dict != null) {
            model.addAttribute("locationPage", dict.getDes());
        }

        // 描述跳转类型
        Dictionary dictTurType = dictionaryService.getByKeyAndVal("manage.pop.skipType", popUp.getTurnPage());
        if (dictTurType != null) {// 如果值存在
            model.addAttribute("turnType", dictTurType.getDes());
            // For an internal jump (turnPage 1), the target label is the child entry whose val
            // equals turType and whose alias equals turUrl, or an empty string when none matches.
            // An external jump (2) shows the raw URL.
            if (popUp.getTurnPage() == 1) { // 内部
                Dictionary dictTurnPage = null;
                // 获取内部地址(静态的)
                List<Dictionary> skipTypesChild = dictionaryService.listByKey("manage.pop.skipType.child");
                for (Dictionary dictionary : skipTypesChild) {
                    if (dictionary.getVal() == popUp.getTurType() && dictionary.getAlias().equals(popUp.getTurUrl())) {
                        dictTurnPage = dictionary;
                        break;
                    }
                }
                model.addAttribute("turnPage", dictTurnPage == null ? "" : dictTurnPage.getDes());
            } else if (popUp.getTurnPage() == 2) { // 外部
                model.addAttribute("turnPage", popUp.getTurUrl());
            }
        }

        // 描述出现用户
        Dictionary dictSendUser = dictionaryService.getByKeyAndVal("app.popup.appear.user", popUp.getSendUser());
        if (dictSendUser != null) {// 如果值存在
            model.addAttribute("sendUser", dictSendUser.getDes());
            // Audience value 3 means specific users, whose ids are shown from pupUsers.
            if (popUp.getSendUser() == 3) {// 指定用户
                model.addAttribute("sendUsers", popUp.getPupUsers());
            }
        }

        //描述单次展示还是每次进入展示
        model.addAttribute("showCounts", EnumPopUpShow.getEnum(popUp.getShowCounts()).getDesc());

        // 根据弹框当前的状态、现在的时间刷新弹框的状态
        freshPopUpStatus(popUp);
        // Added after freshPopUpStatus, so the page shows the refreshed showStatus.
        model.addAttribute("obj", popUp);
        model.addAttribute("type", type);
        // A type of 0 or 1 renders a preview template together with the form dictionaries. Any
        // larger type renders the plain detail view.
        if (type != null && type <= 1) { // 预览详情

            // 添加了出现页码、品牌
            loadDictAndEnum(model);
            if (popUp.getSite() == EnumFreeBookType.WEIXIN.getValue()) { // 微信
                List<Dictionary> apparePageWeiXin = dictionaryService.listByKey("weixin.popup.appear.page");
                // Overwrites the app location list that loadDictAndEnum stored under "apparePage",
                // so the WeChat preview shows WeChat locations. It must run after loadDictAndEnum.
                model.addAttribute("apparePage", apparePageWeiXin);
                return "/manage/popup/detail2WeiXin";
            } else {
                return "/manage/popup/detail2";
            }
        }

        return "/manage/popup/detail";
    }

    /**
     * 跳转至添加弹框页
     * 
     * @param request
     * @param m
     * @return
     */
    @RequestMapping("/toadd")
    public String popupPagelist(HttpServletRequest request, Model m) {
        loadDictAndEnum(m);
        return "/manage/popup/edit";
    }

    /**
     * 获取weight、出现页码、出现逻辑数据字段
     * @param m
     */
    private void loadDictAndEnum(Model m) {
        // Fills every list the edit and preview templates use: weights, app and WeChat locations,
        // jump types and their child targets, audiences, show modes and Android markets.
        m.addAttribute("weights", EnumPopUpWeight.values());

        List<Dictionary> apparePage = dictionaryService.listByKey("app.popup.appear.page");
        m.addAttribute("apparePage", apparePage);

        List<Dictionary> apparePageWeiXin = dictionaryService.listByKey("weixin.popup.appear.page");
        m.addAttribute("apparePageWeiXin", apparePageWeiXin);
        List<Dictionary> skipTypes = dictionaryService.listByKey("manage.pop.skipType");
        List<Dictionary> skipTypesChild = dictionaryService.listByKey("manage.pop.skipType.child");
        m.addAttribute("skipTypes", skipTypes);
        m.addAttribute("skipTypesChild", skipTypesChild);
        
        List<Dictionary> popUsers = dictionaryService.listByKey("app.popup.appear.user");
        m.addAttribute("popUser", popUsers);
        m.addAttribute("showType", EnumPopUpShow.values());
        
        //添加市场
        List<Dictionary> markets = dictionaryService.listByKey("manage.push.market.android");
        m.addAttribute("markets", markets);
    }

    /**
     * 添加或编辑弹框操作
     * 
     * @param request
     * @param m
     * @param id
     * @param publish
     * @param addType
     * @param title
     * @param file
     * @param beginTime
     * @param endTime
     * @param location
     * @param turnType
     * @param turnUrl
     * @param url
     * @param turnPage
     * @param popUser
     * @param userId
     * @param showType
     * @param needlogin 
     * @param clientType
     * @param channel
     * @param weight
     * @param site
     * @return
     */
    @RequestMapping(value = "/add", method = { RequestMethod.POST, RequestMethod.GET })
    public String addPopup(HttpServletRequest request, Model m, Integer id, Boolean publish, Integer addType,
            @RequestParam(required = false, defaultValue = "") String title, MultipartFile file,
            @RequestParam(required = false, defaultValue = "") String beginTime,
            @RequestParam(required = false, defaultValue = "") String endTime,
            @RequestParam(required = false, defaultValue = "0") int location,
            @RequestParam(required = false, defaultValue = "0") String turnType,
            @RequestParam(required = false, defaultValue = "0") String turnUrl,
            @RequestParam(required = false, defaultValue = "") String url,
            @RequestParam(required = false, defaultValue = "0") String turnPage,
            @RequestParam(required = false, defaultValue = "0") int popUser,
            @RequestParam(required = false, defaultValue = "") String userId,
            @RequestParam(required = false, defaultValue = "0") int showType,
            @RequestParam(required = false, defaultValue = "false") boolean needlogin,
            @RequestParam(required = false, defaultValue = "") String[] clientType,
            @RequestParam(required = false, defaultValue = "") String[] channel,
            @RequestParam(required = false, defaultValue = "0") int weight,
            @RequestParam(required = true, defaultValue = "3") int site) {
        try {
            // When a time parses to null, it is replaced below by the current time.
            Date bTime = DateUtils.parse(beginTime);
            Date eTime = DateUtils.parse(endTime);
            String channels = ArrayUtils.toString(channel);
            if(null!=clientType&&!"".equals(clientType)){
                boolean isAll = ArrayUtils.toString(clientType).indexOf("all") >= 0 ? true : false;
                if(isAll){
                    channels = "";
                }
            }
            channels = "".equals(channels) ? "" : channels.substring(1, channels.length() - 1);
            PopUp pop = null;
            // A positive id loads the existing row for editing; otherwise a new PopUp is filled. A
            // positive id with no matching row fails the Assert, and that failure is rethrown
            // below as IllegalStateException.
            if (id != null && id > 0) {
                pop = popUpService.getObjById(id);
            } else {
                pop = new PopUp();
            }
            Assert.notNull(pop);
            pop.setSite(site);
            pop.setAppStore(channels);
            pop.setBeginTime(bTime == null ? new Date() : bTime);
            pop.setEndTime(eTime == null ? new Date() : eTime);
            pop.setLocation(location);
            pop.setNeedLogin(needlogin);

            // 状态
            if (publish != null && publish) { // 发布
                pop.setPublishStatus(1);
            } else if (addType != null && addType == -1) {
                pop.setPublishStatus(0);
            }
            // A blank userId leaves any stored user list unchanged.
            if (StringUtils.isNotBlank(userId)) {
                pop.setPupUsers(userId);
            }
            pop.setSendUser(popUser);
            pop.setShowCounts(showType);
            pop.setTitle(title);
            // 去掉逗号
            if (url.indexOf(",") >= 0) {
                url = url.replace(",", "").trim();
            }
            // 跳转页面

            if (null != turnPage && !"".equals(turnPage) && !"0".equals(turnPage)) {
                if (3 == Integer.parseInt(turnType)) {// 专题
                    pop.setTurType(7);
                    pop.setTurUrl(url);
                } else if (4 == Integer.parseInt(turnType)) {//店铺
                    pop.setTurType(999);
                } else {
                    String[] split = turnPage.split(",");
                    pop.setTurType(split == null ? 0 : Integer.parseInt(split[0]));
                    pop.setTurUrl(url);
                }
            } else {
                pop.setTurUrl(url);
            }

            // The entity's turnPage field takes the request's turnType value, which
            // popupPageDetail later reads as 1 for internal or 2 for external.
            pop.setTurnPage(Integer.parseInt(turnType));
            pop.setWeight(weight);
            // createTime is reset and stopTime is cleared on every save, edits included.
            pop.setCreateTime(new Date());
            pop.setStopTime(null);
            if (id != null && id > 0) { // 是否有id，更新还是新增
                // Saving an existing pop-up as a draft resets its id to 0, so addPopUp inserts it
                // as a new row instead of updating.
                if (addType != null && addType == -1) { // 是否是转为草稿
                    pop.setId(0);
                    // 新增
                    pop = popUpService.addPopUp(pop);
                } else {
                    // 更新
                    pop = popUpService.updatePop(pop);
                }
            } else {
                // 新增
                pop = popUpService.addPopUp(pop);
            }
            // The image is uploaded after persisting because saveImg looks the pop-up up by its
            // id. An empty upload is ignored.
            if (file != null && file.getSize() > 0) { // 是否有图片更新
                // 更新图片
                popUpService.saveImg(file, pop.getId());
            }
        } catch (Exception e) {
            // Every failure is logged and rethrown, so no redirect happens and the request ends in
            // an error.
            LOGGER.error("保存弹框信息时出错", e);
            throw new IllegalStateException("保存弹框信息时出错", e);
        }
        return "redirect:/manage/popup/list";
    }

    /**
     * 中止弹框
     * 
     * @param id
     * @return
     */
    @RequestMapping(value = "/stop", method = RequestMethod.POST)
    @ResponseBody
    public Object stopPop(int id) {
        // The JSON reply always has "result". On failure, "code" is 1 for an unknown id, 3 when
        // publishStatus is above 2, and 0 for an exception. Any state up to 2 is moved to SUSPEND
        // and its stop time is set.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            PopUp pop = popUpService.getObjById(id);
            if (pop == null) { // 值不存在
                map.put("result", false);
                map.put("code", 1);
            } else if (pop.getPublishStatus() > 2) { // 已中止或完成，更新无效
                map.put("result", false);
                map.put("code", 3);
            } else {
                pop.setPublishStatus(EnumPopUpStatus.SUSPEND.getValue());
                pop.setStopTime(new Date());
                popUpService.updatePop(pop);
                map.put("result", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            map.put("result", false);
            map.put("code", 0);
        }
        return map;
    }

    /**
     * 刷新展示状态（自己更新弹框的状态）
     */
    private void freshPopUpStatus(PopUp popUp) {
        // Only showStatus is changed; publishStatus is left alone. In case 1 the three checks run
        // in order and the last match wins. For example, a begin time of yesterday and an end time
        // an hour ago first saves IN_PROCEED and then saves FINISH. A begin time exactly equal to
        // now matches neither of the first two checks.
        Date now = new Date();
        Date begin = popUp.getBeginTime();
        Date end = popUp.getEndTime();
        switch (popUp.getPublishStatus()) {
            case 1: // 待发布
                if (begin.after(now)) { // 变更为待发布
                    popUp.setShowStatus(EnumPopUpStatus.NOT_PROCEED.getValue());
                    popUpService.updatePop(popUp);
                }
                if (begin.before(now)) { // 变更为进行中
                    popUp.setShowStatus(EnumPopUpStatus.IN_PROCEED.getValue());
                    popUpService.updatePop(popUp);
                }
                if (end.before(now)) { // 变成完成
                    popUp.setShowStatus(EnumPopUpStatus.FINISH.getValue());
                    popUpService.updatePop(popUp);
                }
                break;
            case 2:
                if (end.before(now)) { // 自动变成完成
                    popUp.setShowStatus(EnumPopUpStatus.FINISH.getValue());
                    popUpService.updatePop(popUp);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新所有弹框状态
     */
    private void refreshPopUpStatus() {
        // Pages of 100 status-0 pop-ups are refreshed until an empty page comes back. Paging stays
        // stable because freshPopUpStatus changes showStatus, not status, so no row leaves the
        // filtered set partway through the loop.
        int pageSize = 100;// 每次提取的对象数量
        int pageNo = 1;
        List<PopUp> popList = popUpService.getPopList(pageSize, pageNo);
        while (null != popList && popList.size() > 0) {
            for (PopUp popUp : popList) {
                freshPopUpStatus(popUp);
            }
            popList = popUpService.getPopList(pageSize, ++pageNo);
        }
    }

}
