/*
 * Admin pages for books attached to free activities, with a web variant and an app variant under
 * /app. Both list endpoints call AppFreeBookService.getList with the same filters and differ only
 * in the final argument: 0 for the web list and EnumSiteType.ANDROID's value for the app list.
 * Every form or filter page reuses getData, which rebuilds the weight options and the activity
 * list on each call. Both saves go through the same service method with different fixed trailing
 * arguments and redirect to the matching list.
 */
package com.ixletor.legion.appfree.web;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.appfree.entity.AppFreeActivity;
import com.ixletor.legion.appfree.entity.AppFreeBook;
import com.ixletor.legion.appfree.service.AppFreeActivityService;
import com.ixletor.legion.appfree.service.AppFreeBookService;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.writing.EnumRecommendWeight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage/appFreeBook")
public class AppFreeBookController {

    @Resource
    private AppFreeBookService appFreeBookService;
    @Resource
    private AppFreeActivityService appFreeActivityService;

    /**
     * 限时免费活动图书列表
     *
     * @param m          model
     * @param activityId 活动id
     * @param weight     推荐权重
     * @param bookId     图书id
     * @param status     上下架状态
     * @param pageNo
     * @param pageSize
     * @return 页面路径
     */
    @RequestMapping("/list")
    public String list(Model m, @RequestParam(required = false, defaultValue = "-1") int activityId,
                       @RequestParam(required = false, defaultValue = "-1") int weight,
                       @RequestParam(required = false, defaultValue = "-1") int bookId,
                       @RequestParam(required = false, defaultValue = "1") int status,
                       @RequestParam(required = false, defaultValue = "1") int isAllFree,
                       @RequestParam(required = false, defaultValue = "10") int pageSize,
                       @RequestParam(required = false, defaultValue = "1") int pageNo) {
        // activityId, weight and bookId default to -1, and status and isAllFree default to 1. Four
        // of the filters are echoed back into the model so the page can keep them selected;
        // isAllFree is not echoed.
        ResultFilter<AppFreeBook> list = appFreeBookService.getList(weight, activityId, bookId, status, pageSize, pageNo, isAllFree, 0);
        m.addAttribute("bookId", bookId).addAttribute("status", status)
                .addAttribute("activityId", activityId).addAttribute("weight", weight);
        // Each getData() call builds a new map and queries the activities again, and only one
        // entry is taken from each call.
        m.addAttribute("activities", getData().get("activities"));
        m.addAttribute("weights", getData().get("weights"));
        m.addAttribute("list", list);
        return "/manage/appfree/book_list";
    }
    /**
     * APP限时免费活动图书列表
     *
     * @param m          model
     * @param activityId 活动id
     * @param weight     推荐权重
     * @param bookId     图书id
     * @param status     上下架状态
     * @param pageNo
     * @param pageSize
     * @return 页面路径
     */
    @RequestMapping("/app/list")
    public String appBookList(Model m, @RequestParam(required = false, defaultValue = "-1") int activityId,
                       @RequestParam(required = false, defaultValue = "-1") int weight,
                       @RequestParam(required = false, defaultValue = "-1") int bookId,
                       @RequestParam(required = false, defaultValue = "1") int status,
                       @RequestParam(required = false, defaultValue = "1") int isAllFree,
                       @RequestParam(required = false, defaultValue = "10") int pageSize,
                       @RequestParam(required = false, defaultValue = "1") int pageNo) {
        // Same as list, except the last argument is the ANDROID site type value instead of 0 and
        // the app template is rendered.
        ResultFilter<AppFreeBook> list = appFreeBookService.getList(weight, activityId, bookId, status, pageSize, pageNo, isAllFree, EnumSiteType.ANDROID.getValue());
        m.addAttribute("bookId", bookId).addAttribute("status", status)
                .addAttribute("activityId", activityId).addAttribute("weight", weight);
        m.addAttribute("activities", getData().get("activities"));
        m.addAttribute("weights", getData().get("weights"));
        m.addAttribute("list", list);
        return "/manage/appfree/app_book_list";
    }

    /**
     * 创建活动图书编辑页
     *
     * @param m
     * @return
     */
    @RequestMapping("/toAdd")
    public String toAdd(Model m) {
        m.addAttribute("activities", getData().get("activities"));
        m.addAttribute("weights", getData().get("weights"));
        return "/manage/appfree/book_edit";
    }

    /**
     * APP创建活动图书编辑页
     * @param m
     * @return
     */
    @RequestMapping("/app/toAdd")
    public String toAppAdd(Model m) {
        m.addAttribute("activities", getData().get("activities"));
        m.addAttribute("weights", getData().get("weights"));
        // Only the app form receives the full EnumSiteType list as site choices.
        m.addAttribute("sites", EnumSiteType.values());
        return "/manage/appfree/app_book_edit";
    }

    @RequestMapping("/toEdit")
    public String toEdit(Model m, int id) {
        // Loads one AppFreeBook as obj, adds the same option lists as toAdd and renders the web
        // edit template.
        AppFreeBook obj = appFreeBookService.getById(id);
        m.addAttribute("obj", obj);
        m.addAttribute("activities", getData().get("activities"));
        m.addAttribute("weights", getData().get("weights"));
        return "/manage/appfree/book_edit";
    }

    /**
     * 保存图书
     *
     * @param id
     * @param bookId
     * @param weight
     * @param activityId
     * @return
     */
    @RequestMapping(value = "/saveOrUpdate", method = RequestMethod.POST)
    public String saveOrUpdate(Integer id, int bookId, int weight, int activityId) {
        // Passes 1 and 0 as the last two service arguments. The app save below differs only in
        // passing 3 as the last one.
        appFreeBookService.saveOrUpdate(id, bookId, weight, activityId, 1, 0);
        return "redirect:/manage/appFreeBook/list";
    }
    /**
     *  APP保存图书
     *
     * @param id
     * @param bookId
     * @param weight
     * @param activityId
     * @return
     */
    @RequestMapping(value = "/app/saveOrUpdate", method = RequestMethod.POST)
    public String saveAppOrUpdate(Integer id, int bookId, int weight, int activityId) {
        // Redirects to the app list, not the web list.
        appFreeBookService.saveOrUpdate(id, bookId, weight, activityId, 1, 3);
        return "redirect:/manage/appFreeBook/app/list";
    }

    @RequestMapping("del")
    public String del(int id) {
        // Always redirects to the web list, whichever list the entry was shown in.
        appFreeBookService.delObj(id);
        return "redirect:/manage/appFreeBook/list";
    }

    private Map<String, Object> getData() {
        Map<String, Object> map = new HashMap<>();
        List<EnumRecommendWeight> weights = new ArrayList<>();
        // Copies the enum constants in reverse declaration order, so the last-declared weight
        // appears first; constants A, B, C become the list C, B, A.
        for (int i = EnumRecommendWeight.values().length - 1; i >= 0; i--) {
            weights.add(EnumRecommendWeight.values()[i]);
        }
        // Requests status 1, page 1 and a page size of Integer.MAX_VALUE, so a single page holds
        // every activity the service returns for that status. Only the page's items are kept.
        ResultFilter<AppFreeActivity> activities = appFreeActivityService.getList(1, 1, Integer.MAX_VALUE);
        map.put("weights", weights);
        map.put("activities", activities.getItems());
        return map;
    }

    @RequestMapping("/refresh")
    public String refresh() {
        // Delegates to the service's refresh and returns to the web list.
        appFreeBookService.refresh();
        return "redirect:/manage/appFreeBook/list";
    }
}
