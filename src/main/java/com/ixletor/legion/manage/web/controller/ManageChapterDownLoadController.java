/*
 * Manages download templates (ChapterDownload) under /manage/chapter/down: paged list, edit form,
 * create-or-update, update and delete. Create and update both check the detail parameter against
 * IBookService before they touch ChapterDownService. Both answer with a map holding error (0 or 1)
 * and errorMsg. detailContent is always derived from detail and never taken from the request.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.ChapterDownload;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.ChapterDownService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 模板下载控制器
 */
@Controller
@RequestMapping("/manage/chapter/down")
public class ManageChapterDownLoadController {

    /**
     * 模板下载Service
     */
    @Resource
    private ChapterDownService chapterDownService;
    /**
     * 书籍service
     */
    @Resource
    private IBookService bookService;
    /**
     * 下载模板列表
     * @param request
     * @param model
     * @param title
     * @param id
     * @param pageNo
     * @param pageSize
     * @return
     */
    @RequestMapping("/list")
    public String keyList(HttpServletRequest request, Model model, @RequestParam(required = false, defaultValue = "")String title,@RequestParam(required = false, defaultValue = "0")int id, @RequestParam(required = false, defaultValue = "1")int pageNo, @RequestParam(required = false, defaultValue = "10")int pageSize){
        // The service takes id before title. The filter and paging values are sent back to the
        // view so the list form and pager keep them.
        ResultFilter<ChapterDownload> chapterDownloadResultFilter = chapterDownService.listAllKeys(id, title, pageNo, pageSize);
        model.addAttribute("title",title);
        model.addAttribute("id",id);
        model.addAttribute("pageNo",pageNo);
        model.addAttribute("pageSize",pageSize);
        model.addAttribute("list",chapterDownloadResultFilter);
        return "/manage/chapter/list_chapter_down";
    }


    /**
     * 添加下载模板
     * @param id
     * @param title
     * @param detail 书籍id
     * @param spreadShow 是否个性化显示
     * @param show 是否显示
     * @param titleLink 标题连接 url
     * @param content 下载地址
     * @return
     */
    @RequestMapping("/add")
    @ResponseBody
    public Object addKey(@RequestParam(required = false, defaultValue = "0")int id,String title, String detail,boolean spreadShow,boolean show,String titleLink,String content){
         Map map = new HashMap();
        String detailContent = "";
        // detail is required; a null or empty value fails at once with error 1.
        if (null == detail || "".equals(detail)){
            map.put("error",1);
            map.put("errorMsg","对应书籍格式有误");
            return map;
        }else {
             // detail is a comma-separated list of bookId:text entries. Entries without a colon
             // are skipped. The part before the colon must parse as an int, otherwise
             // Integer.parseInt throws a NumberFormatException that this method does not catch. A
             // book counts only if it exists, has status 0 and is open. Valid book names are
             // joined with no separator into detailContent, and rejected entries are joined into
             // errorMsg. Example: 12:a,34:b, where book 12 is valid and book 34 is closed, gives
             // errorMsg 34:b and an error reply.
             String[] split = detail.split(",");
             String errorMsg = "";
             if (null != split && split.length > 0){
                for (String str : split) {
                    if (str.indexOf(":")>= 0){
                        String[] split1 = str.split(":");
                        Book book = bookService.getBook(Integer.parseInt(split1[0]));
                        if (null != book && book.getStatus() == 0 && book.isOpen()){
                            detailContent = detailContent + book.getName();
                        }else {
                            errorMsg = errorMsg + str;
                        }
                    }
                }
             }
            if (null != errorMsg && !"".equals(errorMsg)){
                map.put("error",1);
                map.put("errorMsg","对应书籍有误" + errorMsg);
                return map;
            }
            // id 0 finds nothing, so a fresh template is started. createTime is set only on a new
            // object, so an update keeps the stored time.
            ChapterDownload chapterDownload = chapterDownService.getChapterDown(id);
            if (null == chapterDownload){
                chapterDownload = new ChapterDownload();
                chapterDownload.setCreateTime(new Date());
            }
            chapterDownload.setContent(content);
            chapterDownload.setDetail(detail);
            chapterDownload.setDetailContent(detailContent);
            chapterDownload.setShow(show);
            chapterDownload.setSpreadShow(spreadShow);
            chapterDownload.setTitleLink(titleLink);
            chapterDownload.setTitle(title);
            // Insert or update is chosen by id, not by whether the lookup found a record.
            if (id <= 0){
               chapterDownService.addChapterDownload(chapterDownload);
            }else {
                chapterDownService.updateChapterDown(chapterDownload);
            }
            map.put("error",0);
            map.put("errorMsg","添加成功");
            return map;
        }
    }


    @RequestMapping("/edit")
    public String updateKey(@RequestParam(required = false, defaultValue = "0")int id, HttpServletRequest request, Model model){
                // With id 0, value is not set, so the same form opens empty for a new template.
                if (0 != id){
            ChapterDownload chapterDown = chapterDownService.getChapterDown(id);
            model.addAttribute("value",chapterDown);
        }
        return "/manage/chapter/edit_chapter_down";
    }


    @RequestMapping("/update")
    @ResponseBody
    public Object updateKey(int id,HttpServletRequest request, Model model,String title, String detail,boolean spreadShow,boolean show,String titleLink,String content){
        Map map = new HashMap();
        String detailContent = "";
        // The template is loaded before validation, but a missing one is reported only after
        // detail passes. A bad detail therefore takes precedence over a missing template.
        ChapterDownload chapterDownload = chapterDownService.getChapterDown(id);
        if (null == detail || "".equals(detail)){
            map.put("error",1);
            map.put("errorMsg","对应书籍格式有误");
            return map;
        }
        // Same bookId:text parsing and book checks as in addKey.
        String[] split = detail.split(",");
        String errorMsg = "";
        if (null != split && split.length > 0){
            for (String str : split) {
                if (str.indexOf(":")>= 0){
                    String[] split1 = str.split(":");
                    Book book = bookService.getBook(Integer.parseInt(split1[0]));
                    if (null != book && book.getStatus() == 0 && book.isOpen()){
                        detailContent = detailContent + book.getName();
                    }else {
                        errorMsg = errorMsg + str;
                    }
                }
            }
        }
        if (null != errorMsg && !"".equals(errorMsg)){
            map.put("error",1);
            map.put("errorMsg","对应书籍有误" + errorMsg);
            return map;
        }
        if (null != chapterDownload){
            // Unlike addKey, this update resets status to 0 and overwrites createTime with the
            // current time. The title is kept when the request omits it.
            chapterDownload.setStatus(0);
            chapterDownload.setContent(content);
            chapterDownload.setCreateTime(new Date());
            chapterDownload.setDetail(detail);
            chapterDownload.setDetailContent(detailContent);
            chapterDownload.setShow(show);
            chapterDownload.setSpreadShow(spreadShow);
            chapterDownload.setTitleLink(titleLink);
            if (null != title){
                chapterDownload.setTitle(title);
            }
            chapterDownService.updateChapterDown(chapterDownload);

        }
        model.addAttribute("value",chapterDownload);
        if (null == chapterDownload){
            map.put("error",1);
            map.put("errorMsg","下载模板不存在");
            return map;
        }
        map.put("error",0);
        map.put("errorMsg","修改成功");
        return map;
    }



    @RequestMapping("/delete")
    public String deleteKey(int id, HttpServletRequest request, Model model,@RequestParam(required = false, defaultValue = "1")int pageNo){
        chapterDownService.deleteChapter(id);
        // pageNo is carried through so the list reopens on the same page.
        return "redirect:/manage/chapter/down/list?pageNo=" + pageNo;
    }

}
