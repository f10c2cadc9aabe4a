/*
 * Admin pages for seven-day reading campaigns (AppFreeSeven). The list endpoint requires a
 * logged-in staff user and builds a probe object from an optional title or id search. It then
 * loads a page and, for each item, recomputes the publish status from the clock and turns the book
 * id lists into display names. add both creates and updates, choosing the publish status from the
 * publish and addType flags. detail reloads one item into the same edit template, and stop marks a
 * campaign suspended and answers with a JSON result map. Recomputing a status can write back to
 * storage as a side effect of simply viewing a page.
 */
package com.ixletor.legion.appfree.web;

import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.appfree.entity.AppFreeSeven;
import com.ixletor.legion.appfree.service.AppFreeSevenService;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.popup.enums.EnumPopUpStatus;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage/appFreeBook/seven")
public class AppFreeSevenController extends WingsBaseController {


    @Resource
    private AppFreeSevenService appFreeSevenService;
    @Resource
    private BookService bookService;

    /**
     * 获取所有的AppFreeSeven列表信息
     * type为0根据标题查找
     * type为1根据ID查找
     *
     * @param request
     * @param model
     * @return
     */
    @RequestMapping("/list")
    public String getAppFreeSevenPagelist(HttpServletRequest request, Model model,
                                          @RequestParam(required = false) Integer type,
                                          @RequestParam(required = false) String value,
                                          @RequestParam(required = false, defaultValue = "20") int pageSize,
                                          @RequestParam(required = false, defaultValue = "1") int currentPage) {

        // !isLogin short-circuits, so isStaff() is reached only for logged-in requests. Either
        // failure returns the ERROR_403 view name.
        UserVOOld userVO = getUserVO(request);
        if (!isLogin(request) || !userVO.isStaff()) {
            return EnumErrorCode.ERROR_403.getValue();
        }
        // The empty AppFreeSeven acts as a search probe: type 0 sets the title and type 1 sets the
        // id. Any other type, a blank value or a non-numeric id leaves it unset; for example,
        // type=1&value=abc sets nothing.
        AppFreeSeven appFreeSeven = new AppFreeSeven();
        if (type != null && StringUtils.isNotBlank(value)) {
            if (type == 0) {
                appFreeSeven.setTitle(value);
            }
            // StringUtils.isNumeric accepts only digits, so negative ids are skipped. A very long
            // digit string still overflows parseInt and throws NumberFormatException.
            if (type == 1 && StringUtils.isNumeric(value)) {
                appFreeSeven.setId(Integer.parseInt(value));
            }
        }
        ResultFilter<AppFreeSeven> list = appFreeSevenService.getLists(appFreeSeven, pageSize, currentPage);

        // Each item is refreshed before display, so viewing the list can persist status changes.
        // Book names are attached for the template.
        for (AppFreeSeven appFreeSeven2 : list.getItems()) {
            freshappFreeSevenStatus(appFreeSeven2);
            dealBookNameForAppFreeSeven(appFreeSeven2);
        }
        model.addAttribute("value", value);
        model.addAttribute("type", type);
        model.addAttribute("list", list);
        return "/manage/appfree/seven_list";
    }

    /**
     * 跳转到新建七天畅读页面
     */

    @RequestMapping("/toadd")
    public String toAddAppFreeSeven(HttpServletRequest request, Model m) {
        // Prefills the title with the fixed prefix followed by the current year and month
        // formatted as yyyy年MM月.
        m.addAttribute("title", "七天畅读" + DateUtils.format(new Date(), "yyyy年MM月"));
        return "/manage/appfree/seven_edit";
    }

    /**
     * 保存AppFreeSeven对象
     * 1、publish 为true 将保存AppFreeSeven状态为未开始
     * 2、如果未选中直接保存,则保存AppFreeSeven状态为未发布
     *
     * @param request
     * @param m
     * @param id         AppFreeSeven ID
     * @param publish    是否发布
     * @param addType    添加类型
     * @param title      标题
     * @param beginTime  开始时间
     * @param endTime    结束时间
     * @param maxNum     最大领取图书数量
     * @param validity   有效期
     * @param books      小说列表
     * @param booksMan   男生版列表
     * @param booksGirl  女生版列表
     * @return
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public String addAppFreeSeven(HttpServletRequest request, Model m,
                                  Integer id, Boolean publish, Integer addType,
                                  @RequestParam(required = false, defaultValue = "") String title,
                                  @RequestParam(required = false, defaultValue = "") String beginTime,
                                  @RequestParam(required = false, defaultValue = "") String endTime,
                                  @RequestParam(required = false, defaultValue = "3") Integer maxNum,
                                  @RequestParam(required = false, defaultValue = "7") Integer validity,
                                  @RequestParam(required = false, defaultValue = "") String books,
                                  @RequestParam(required = false, defaultValue = "") String booksMan,
                                  @RequestParam(required = false, defaultValue = "") String booksGirl) {
        try {
            // The day strings are widened to 00:00:00 and 23:59:59 so that both end days are
            // covered in full.
            Date bTime = DateUtils.parse(beginTime + " 00:00:00");
            Date eTime = DateUtils.parse(endTime + " 23:59:59");
            AppFreeSeven appFreeSeven = null;
            // A positive id loads the stored record for update; a null or non-positive id starts a
            // new one. If the load finds nothing, Assert.notNull throws IllegalArgumentException
            // and the catch block re-renders the form.
            if (id != null && id > 0) {
                appFreeSeven = appFreeSevenService.getById(id);
            } else {
                appFreeSeven = new AppFreeSeven();
            }
            Assert.notNull(appFreeSeven);
            appFreeSeven.setBeginTime(bTime);
            appFreeSeven.setEndTime(eTime);
            appFreeSeven.setMaxNum(maxNum);
            appFreeSeven.setValidity(validity);

            // publish takes priority and sets NOT_PROCEED. Otherwise, addType -1 sets NOT_PUBLISH
            // and clears the id, so the save stores a new record even when an existing one was
            // loaded. With neither flag set, an existing record keeps its status.
            if (publish != null && publish) {
                appFreeSeven.setPublishStatus(EnumPopUpStatus.NOT_PROCEED.getValue());
            } else if (addType != null && addType == -1) {
                appFreeSeven.setPublishStatus(EnumPopUpStatus.NOT_PUBLISH.getValue());
                appFreeSeven.setId(null);
            }
            // A new record saved with neither flag still has a null status at this point, so it
            // defaults to NOT_PUBLISH here.
            if (appFreeSeven.getPublishStatus() == null) {
                appFreeSeven.setPublishStatus(EnumPopUpStatus.NOT_PUBLISH.getValue());
            }
            appFreeSeven.setTitle(title);
            // createTime is reset on every save, updates included. stopTime is cleared, so a
            // re-saved campaign no longer carries a stop time.
            appFreeSeven.setCreateTime(new Date());
            appFreeSeven.setStopTime(null);
            // The three book lists are stored as trimmed, comma-separated id strings, which
            // dealBookNameForAppFreeSeven later splits.
            appFreeSeven.setBooks(books.trim());
            appFreeSeven.setBooksGirl(booksGirl.trim());
            appFreeSeven.setBooksMan(booksMan.trim());
            appFreeSevenService.saveOrUpdate(appFreeSeven);

        } catch (Exception e) {
            // Any failure in parsing, loading or saving is printed to stderr, and the edit form is
            // shown again with only the title restored.
            System.err.println("保存七天畅读活动时出错" + ExceptionUtils.getFullStackTrace(e));
            m.addAttribute("title", title);
            return "/manage/appfree/seven_edit";
        }
        return "redirect:/manage/appFreeBook/seven/list";
    }

    @RequestMapping("/detail")
    public String popupPageDetail(HttpServletRequest request, Model model,
                                  @RequestParam(required = true) Integer id,
                                  @RequestParam(required = true) Integer type) {
        // type is passed to the template unchanged. The item's status is refreshed first, which
        // may save a FINISH status.
        AppFreeSeven appFreeSeven = appFreeSevenService.getById(id);
        Assert.notNull(appFreeSeven);
        freshappFreeSevenStatus(appFreeSeven);

        model.addAttribute("obj", appFreeSeven);
        model.addAttribute("title", appFreeSeven.getTitle());
        model.addAttribute("type", type);
        return "/manage/appfree/seven_edit";
    }

    /**
     * 根据当前时间刷新AppFreeSeven状态<br>
     * 状态为1时，已过开始时间则置为进行中；
     * 状态为1或2时，已过结束时间则置为结束并保存。
     *
     * @param appFreeSeven2
     */
    private void freshappFreeSevenStatus(AppFreeSeven appFreeSeven2) {
        Date now = new Date();
        Date begin = appFreeSeven2.getBeginTime();
        Date end = appFreeSeven2.getEndTime();
        // Status is unboxed and switched as a raw int, so a null status throws
        // NullPointerException. A move to IN_PROCEED alone is set only on the object and never
        // saved, so it is recomputed on every view. For example, status 1 with begin past and end
        // ahead shows as IN_PROCEED while storage keeps 1.
        switch (appFreeSeven2.getPublishStatus()) {
            case 0:
                if (begin.before(now)) {

                }
                break;
            case 1:
                if (begin.before(now)) {
                    appFreeSeven2.setPublishStatus(EnumPopUpStatus.IN_PROCEED.getValue());
                }
                if (end.before(now)) {
                    appFreeSeven2.setPublishStatus(EnumPopUpStatus.FINISH.getValue());
                    appFreeSevenService.saveOrUpdate(appFreeSeven2);
                }
                break;
            case 2:
                if (end.before(now)) {
                    appFreeSeven2.setPublishStatus(EnumPopUpStatus.FINISH.getValue());
                    appFreeSevenService.saveOrUpdate(appFreeSeven2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one display list from the three comma-separated id strings in the order general,
     * girls, boys, tagging each name with its group. Ids that are not all digits, or whose book
     * lookup returns null, are skipped. For example, books "12, 15" yields only book 12, because "
     * 15" starts with a space and fails isNumeric.
     */
    private void dealBookNameForAppFreeSeven(AppFreeSeven appFreeSeven) {
        List<String> bookNames = new ArrayList<>();

        String books = appFreeSeven.getBooks();
        if (StringUtils.isNotBlank(books)) {
            String[] bookArray = books.split(",");
            if (bookArray != null) {
                for (String bookId : bookArray) {
                    if (StringUtils.isNumeric(bookId) && !"".equals(bookId)) {
                        Book book = bookService.getBook(Integer.parseInt(bookId));
                        if (book != null) {
                            bookNames.add(book.getName() + " (综合)");
                        }
                    }
                }
            }
        }
        // The separator is added unconditionally, so an item with no books at all still gets two
        // <br/> entries.
        bookNames.add("<br/>");
        String booksGirl = appFreeSeven.getBooksGirl();
        if (StringUtils.isNotBlank(booksGirl)) {
            String[] bookArray = booksGirl.split(",");
            if (bookArray != null) {
                for (String bookId : bookArray) {
                    if (StringUtils.isNumeric(bookId) && !"".equals(bookId)) {
                        Book book = bookService.getBook(Integer.parseInt(bookId));
                        if (book != null) {
                            bookNames.add(book.getName() + " (女生)");
                        }
                    }
                }
            }
        }
        bookNames.add("<br/>");
        String booksMan = appFreeSeven.getBooksMan();
        if (StringUtils.isNotBlank(booksMan)) {
            String[] bookArray = booksMan.split(",");
            if (bookArray != null) {
                for (String bookId : bookArray) {
                    if (StringUtils.isNumeric(bookId) && !"".equals(bookId)) {
                        Book book = bookService.getBook(Integer.parseInt(bookId));
                        if (book != null) {
                            bookNames.add(book.getName() + " (男生)");
                        }
                    }
                }
            }
        }
        appFreeSeven.setBookNames(bookNames);
    }

    /**
     * 停止七天畅读活动
     *
     * @param id
     */
    @ResponseBody
    @RequestMapping(value = "/stop", method = RequestMethod.POST)
    public Object stopAppFreeSeven(int id) {
        Map<String, Object> map = new HashMap<>();
        try {
            // Returns result false with code 1 when the id is unknown, code 3 when the status
            // value is above 2, and code 0 when anything throws. Otherwise it sets SUSPEND,
            // records stopTime and returns result true with no code.
            AppFreeSeven appFreeSeven = appFreeSevenService.getById(id);
            if (appFreeSeven == null) {
                map.put("result", false);
                map.put("code", 1);
            } else if (appFreeSeven.getPublishStatus() > 2) {
                map.put("result", false);
                map.put("code", 3);
            } else {
                appFreeSeven.setPublishStatus(EnumPopUpStatus.SUSPEND.getValue());
                appFreeSeven.setStopTime(new Date());
                appFreeSevenService.saveOrUpdate(appFreeSeven);
                map.put("result", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            map.put("result", false);
            map.put("code", 0);
        }
        return map;
    }

}
