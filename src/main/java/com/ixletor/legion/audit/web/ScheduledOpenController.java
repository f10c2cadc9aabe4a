/*
 * Spring MVC controller for the back-office pages that manage scheduled-open book list configs and
 * each book's chapters that are still waiting to open. Page handlers fill the Model and return a
 * template path or a redirect. The AJAX handlers marked @ResponseBody return a plain boolean.
 * Nearly every handler wraps its service call in try/catch, logs any exception and carries on, so
 * a failure never reaches the servlet container. The start-hour edit is a two-step flow:
 * toBatchUpdateStartHour joins the chosen IDs into a comma list for the form, and
 * batchUpdateStartHour checks the hour and passes that list to the config service.
 */
package com.ixletor.legion.audit.web;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.audit.entity.ScheduledOpenQuery;
import com.ixletor.legion.audit.entity.ScheduledOpenVo;
import com.ixletor.legion.audit.opener.entity.ScheduledOpenConfig;
import com.ixletor.legion.audit.opener.service.impl.ScheduledOpenConfigService;
import com.ixletor.legion.audit.service.TempHistoryService;
import com.ixletor.legion.audit.service.impl.SchedualedOpenService;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.impl.BookBaseService;
import com.ixletor.legion.writing.book.service.impl.VolumeBaseService;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 定时开放书单管理
 */
@Controller
@RequestMapping("/manage/scheduledOpen")
public class ScheduledOpenController extends WingsBaseController {
    /**
     * Instance logger; each handler passes it an empty message plus the caught exception, so only
     * the stack trace marks the failure.
     */
    private Logger                        LOGGER                  = LoggerFactory.getLogger(ScheduledOpenController.class);

    @Resource
    private ScheduledOpenConfigService    scheduledOpenConfigService;

    @Resource
    private BookBaseService               bookBaseService;

    @Resource
    private VolumeBaseService             volumeBaseService;

    @Resource
    private SchedualedOpenService         schedualedOpenService;

    @Resource
    private TempHistoryService            tempHistoryService;

    /**
     * 按 step 执行历史数据处理：move、del、update、checkBroken
     * @return
     */
    @RequestMapping("/processHistory")
    public String processHistory(String step) {
        // Only one step runs per request, chosen by an exact, case-sensitive match; a null or
        // unknown step runs nothing and still redirects to the list.
        if ("move".equals(step)) {
            tempHistoryService.move();
        } else if ("del".equals(step)) {
            tempHistoryService.del();
        } else if ("update".equals(step)) {
            tempHistoryService.updateNumToBeOpened();
        } else if ("checkBroken".equals(step)) {
            tempHistoryService.checkBroken();
        }
        return "redirect:/manage/scheduledOpen/listScheduledOpen";
    }

    /**
     * 直接跳转回书单列表页
     * @return
     */
    @RequestMapping("/test")
    public String test() {
        return "redirect:/manage/scheduledOpen/listScheduledOpen";
    }

    /******************************************* 定时开放页面 ************************************/
    /**
     * 跳转到定时开放的书单列表页面
     *
     * @return
     */
    @RequestMapping("/listScheduledOpen")
    public String listScheduledOpen(ScheduledOpenQuery scheduledOpenQuery, Model model) {
        try {
            ResultFilter<ScheduledOpenVo> resultList = scheduledOpenConfigService.listScheduledOpenConfig(scheduledOpenQuery);
            // The result goes into the model only when it is non-null and has items, so an empty
            // page and a failed lookup both leave "resultList" unset for the view.
            if (resultList != null && !resultList.getItems().isEmpty()) {
                model.addAttribute("resultList", resultList);
            }
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        // These run after the try block, so the form keeps the submitted query and the
        // partner-type options even when the lookup throws.
        model.addAttribute("scheduledOpenQuery", scheduledOpenQuery);
        model.addAttribute("cpIds", EnumPartnerBookType.values());
        return "/manage/audit/booksetting/scheduled_open_list";
    }

    /**
     * 修改书单配置的运行状态
     *
     * @param configId
     * @param runStatus
     * @return
     */
    @RequestMapping("/modifyRunStatus")
    @ResponseBody
    public boolean modifyRunStatus(int configId, int runStatus) {
        // Stays false unless the service call returns without throwing, so the caller gets true
        // only on success.
        boolean isSuccess = false;
        try {
            scheduledOpenConfigService.modifyRunStatus(configId, runStatus);
            isSuccess = true;
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        return isSuccess;
    }

    /**
     * 跳转到书单设置页面
     *
     * @param configId
     * @param model
     * @return
     */
    @RequestMapping("/toAddOrUpdate")
    public String toAddOrUpdate(@RequestParam(required = true, defaultValue = "0") int configId, Model model) {
        try {
            // Spring's defaultValue makes the parameter optional, so a request without configId
            // arrives as 0 and opens an empty add form; an unknown ID also yields an empty form.
            if (configId != 0) {
                ScheduledOpenConfig scheduledOpenConfig = scheduledOpenConfigService.getById(configId);
                if (scheduledOpenConfig != null) {
                    model.addAttribute("scheduledOpenConfig", scheduledOpenConfig);
                    model.addAttribute("bookIds", scheduledOpenConfig.getBookId());
                }
            }
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        return "/manage/audit/booksetting/add_scheduled_open";
    }

    /**
     * 添加/修改
     *
     * @param scheduledOpenConfig
     * @param bookIds
     * @param model
     * @return
     */
    @RequestMapping("/addOrUpdate")
    public String addOrUpdate(ScheduledOpenConfig scheduledOpenConfig, String bookIds, Model model) {
        try {
            // On success the browser is redirected to the list, so a refresh does not resubmit the
            // form.
            scheduledOpenConfigService.addOrUpdateScheduledOpenConfig(scheduledOpenConfig, bookIds);
            return "redirect:/manage/scheduledOpen/listScheduledOpen";
        } catch (Exception e) {
            // On failure the form is shown again with the submitted config, the raw bookIds string
            // and the exception text, so the user can correct it and retry.
            LOGGER.error("", e);
            model.addAttribute("errorMsg", "操作失败：" + e.getLocalizedMessage());
            model.addAttribute("scheduledOpenConfig", scheduledOpenConfig);
            model.addAttribute("bookIds", bookIds);
            return "/manage/audit/booksetting/add_scheduled_open";
        }
    }

    /**
     * 删除书单配置
     *
     * @param configId
     * @return
     */
    @RequestMapping("/delete")
    @ResponseBody
    public boolean delete(int configId) {
        boolean isSuccess = false;
        try {
            scheduledOpenConfigService.deleteById(configId);
            isSuccess = true;
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        return isSuccess;
    }

    /**
     * 删除书单配置 batch
     *
     * @param books
     * @return
     */
    @RequestMapping("/batchDelete")
    @ResponseBody
    public boolean batchDelete(String books) {
        boolean isSuccess = false;
        try {
            // A null, empty or whitespace-only list returns false before the service is called.
            if (StringUtils.isBlank(books)) {
                return false;
            }
            scheduledOpenConfigService.batchDelete(books);
            isSuccess = true;
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        return isSuccess;
    }

    /**
     * 下载定时发布书单 Excel 文件
     *
     * @param response
     * @return
     */
    @RequestMapping("/export")
    public ResponseEntity<byte[]> export(HttpServletResponse response) {
        try {
            byte[] excelByteArray = scheduledOpenConfigService.createExcel();
            // Both a null byte array and a thrown exception end in a null return, with no download
            // body.
            if (excelByteArray == null) {
                return null;
            }
            org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
            // Each UTF-8 byte of the Chinese name becomes one ISO-8859-1 character, so the header
            // carries the name's UTF-8 bytes unchanged.
            String fileName = new String("定时发布书单.xls".getBytes("UTF-8"), "iso-8859-1");
            headers.setContentDispositionFormData("attachment", fileName);
            headers.setContentType(org.springframework.http.MediaType.APPLICATION_OCTET_STREAM);
            // The file is sent with status 201 CREATED and an octet-stream content type, with the
            // name set as an attachment in Content-Disposition.
            ResponseEntity<byte[]> filebyte = new ResponseEntity<byte[]>(excelByteArray, headers, HttpStatus.CREATED);
            return filebyte;
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        return null;
    }

    /******************************************* 待开放页面 ************************************/

    /**
     * 待开放章节列表
     *
     * @param bookId
     * @param model
     * @return
     */
    @RequestMapping("/chapterListToBeOpened")
    public String chapterListToBeOpened(int bookId, Model model) {
        try {
            Book book = bookBaseService.getBook(bookId);
            // Chapters are listed only for a book that exists; otherwise the page renders with
            // neither "book" nor "chapterList".
            if (book != null) {
                List<Chapter> chapterList = volumeBaseService.listChapterToBeOpened(bookId);
                model.addAttribute("chapterList", chapterList);
                model.addAttribute("book", book);
            }
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        return "/manage/audit/booksetting/chapters_to_be_opened";
    }

    /**
     * 批量开放
     *
     * @param bookId
     * @param chapterIds
     * @return
     */
    @RequestMapping("/batchOpen")
    public String batchOpen(int bookId, int[] chapterIds) {
        try {
            schedualedOpenService.openBook(bookId, chapterIds);
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        // The redirect happens whether or not opening succeeded, so a failure shows up only in the
        // log and in chapters that are still listed.
        return "redirect:/manage/scheduledOpen/chapterListToBeOpened?bookId=" + bookId;
    }

    /**
     * 修改定时开放的开始时间
     *
     * @param configIds
     * @return
     */
    @RequestMapping("/toBatchUpdateStartHour")
    public String toBatchUpdateStartHour(int[] configIds, @RequestParam(required = false, defaultValue = "1") int page, Model model) {
        try {
            StringBuilder sb = new StringBuilder();
            // Joins the selected IDs into one comma list, e.g. [3, 7, 9] becomes "3,7,9"; a null
            // or empty array gives "".
            if (configIds != null && configIds.length > 0) {
                for (int configId : configIds) {
                    sb.append(configId).append(",");
                }
            }
            // Removes the trailing comma left by the loop; the check stops deleteCharAt from
            // running on an empty builder.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            model.addAttribute("configIds", sb.toString());
            model.addAttribute("page", page);
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        return "/manage/audit/booksetting/modify_open_time";
    }

    /**
     * 修改定时开放的开始时间
     *
     * @param configIds
     * @return
     */
    @RequestMapping("/batchUpdateStartHour")
    public String batchUpdateStartHour(int startHour, String configIds, @RequestParam(required = false, defaultValue = "1") int page, Model model) {
        try {
            // Hours outside 0 to 23 send the user back to the form without calling the service,
            // e.g. 24 or -1.
            if (startHour < 0 || startHour > 23) {
                model.addAttribute("configIds", configIds);
                model.addAttribute("errorMsg", "开始时间必须在 0-23点之间！");
                model.addAttribute("page", page);
                return "redirect:/manage/scheduledOpen/toBatchUpdateStartHour";
            }

            // A blank ID list skips the update but still redirects to the list as if it had
            // worked.
            if (StringUtils.isNotBlank(configIds)) {
                scheduledOpenConfigService.updateStartHour(configIds, startHour);
            }

            // Passes page along so the list reopens on the page the user came from.
            return "redirect:/manage/scheduledOpen/listScheduledOpen?page=" + page;
        } catch (Exception e) {
            LOGGER.error("", e);
            model.addAttribute("errorMsg", "操作失败：" + e.getLocalizedMessage());
            model.addAttribute("configIds", configIds);
            model.addAttribute("page", page);
            return "redirect:/manage/scheduledOpen/toBatchUpdateStartHour";
        }
    }

}
