/*
 * Admin pages for free activities. list shows a paged ResultFilter. toAdd and toEdit render the
 * same edit template, and toEdit preloads the activity as obj. saveOrUpdate and del write through
 * AppFreeActivityService and then redirect back to the list. Dates arrive as day strings and are
 * widened to whole-day bounds before they are saved.
 */
package com.ixletor.legion.appfree.web;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.appfree.entity.AppFreeActivity;
import com.ixletor.legion.appfree.service.AppFreeActivityService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage/appfreeactivity")
public class AppFreeActivityController {

    @Resource
    private AppFreeActivityService appFreeActivityService;

    /**
     * 免费活动列表
     *
     * @param m
     * @param status   -1显示全部 1有效
     * @param pageNo
     * @param pageSize
     * @return
     */
    @RequestMapping("/list")
    public String list(Model m, @RequestParam(required = false, defaultValue = "-1") int status,
                       @RequestParam(required = false, defaultValue = "1") int pageNo,
                       @RequestParam(required = false, defaultValue = "10") int pageSize) {
        // status defaults to -1 and paging defaults to page 1 of 10. All three values go straight
        // to the service, which does the filtering.
        ResultFilter<AppFreeActivity> list = appFreeActivityService.getList(status, pageNo, pageSize);
        m.addAttribute("list", list);
        return "/manage/appfree/activity_list";
    }

    /**
     * 添加活动页面
     *
     * @return
     */
    @RequestMapping("/toAdd")
    public String toAdd() {
        // Unlike toEdit, this adds no obj attribute, so the shared edit template has nothing to
        // prefill.
        return "/manage/appfree/activity_edit";
    }

    /**
     * 跳转到编辑页面
     *
     * @param m
     * @param id
     * @return
     */
    @RequestMapping("/toEdit")
    public String toEdit(Model m, int id) {
        AppFreeActivity obj = appFreeActivityService.getById(id);
        m.addAttribute("obj", obj);
        return "/manage/appfree/activity_edit";
    }

    /**
     * 保存编辑
     *
     * @param id       活动id
     * @param title    名字
     * @param content  活动简介
     * @param staTime  开始时间
     * @param endTime  结束时间
     * @param maxNum   最大领取次数
     * @param validity 有效期
     * @return
     */
    @RequestMapping("/saveOrUpdate")
    public String saveOrUpdate(Integer id, String title, String content, String staTime,
                               String endTime, int maxNum, int validity) {
        // staTime & endTime 页面为2015-01-09 格式化为2015-01-09 00:00:00
        staTime = staTime + " 00:00:00";
        // The start is padded to midnight and the end to the last second of its day. A range of
        // 2015-01-09 to 2015-01-10 therefore covers both days in full.
        endTime = endTime + " 23:59:59";
        Date sta = DateUtil.parse(staTime);
        Date end = DateUtil.parse(endTime);

        // id is an Integer, so it can be null when the form sends none. The choice between insert
        // and update is left to the service.
        appFreeActivityService.saveOrUpdate(id, title, sta, end, maxNum, validity, content);
        return "redirect:/manage/appfreeactivity/list";
    }

    @RequestMapping("/del")
    public String del(int id) {
        // Deletes by id and then redirects to the list, so reloading the resulting page repeats
        // only the GET of the list.
        appFreeActivityService.del(id);
        return "redirect:/manage/appfreeactivity/list";
    }
}
