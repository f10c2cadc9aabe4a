/*
 * Admin pages for per-book audit settings, timed chapter publishing and the sensitive-word list.
 * Audit settings go through auditSettingService. Timed publishing lives in the cache service: a
 * list under timeKey holds book ids, the key timeKey + bookId holds each book's count, and a set
 * under chapterList + bookId holds the chapter ids waiting to open, which are taken from rank 0.
 * Sensitive words are a set under SensitiveWordInit.key, and remove rewrites every chapter of a
 * book through the filter.
 */
package com.ixletor.legion.manage.audit.web;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.manage.EnumAuditMode;
import com.ixletor.legion.manage.audit.entity.BookAuditExtend;
import com.ixletor.legion.manage.audit.service.impl.SensitiveWordInit;
import com.ixletor.legion.manage.audit.service.impl.SensitivewordFilter;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/manage/audit/booksetting/")
public class BookSettingController extends WingsBaseController {

    /**
     * Used only by remove, to strip sensitive words from chapter text.
     */
    @Resource private SensitivewordFilter filter;

    /**
     * Key of the list of book ids with timed publishing, and the prefix of each book's count key
     * (timeKey + bookId).
     */
    public static final String timeKey = "20170328";
    /**
     * Prefix of each book's pending-chapter set key (chapterList + bookId); inside remove, a local
     * variable of the same name hides this field.
     */
    public static final String chapterList = "20170329";

    @RequestMapping(value = "list")
    public String list(@RequestParam(defaultValue = "20")int pageSize,
                        @RequestParam(defaultValue = "1")int pageNo,
                        @RequestParam(defaultValue = "0")int cpId,
                        String name,
                        @RequestParam(defaultValue = "0")int bookId,
                        @RequestParam(defaultValue = "0")byte auditMode,
                        @RequestParam(defaultValue = "0")int cpBookId,
                        Model model) {
        // Request filters pass straight through; absent numeric filters arrive as 0 because of the
        // defaults above.
        ResultFilter<BookAuditExtend> bookAuditExtendResultFilter =auditSettingService.listBook(
                pageSize, pageNo, auditMode, name, cpId, cpBookId);

        model.addAttribute("books",bookAuditExtendResultFilter);

        model.addAttribute("cps", EnumPartnerBookType.values());

        model.addAttribute("auditMode", EnumAuditMode.values());
        return "/manage/audit/booksetting/list";
    }

    @RequestMapping(value="save")
    public String save(int cpBookId, int cpId, byte mode, HttpServletRequest request) {
        UserVOOld userVO = getUserVO(request);
        // The byte mode is turned into an EnumAuditMode before saving, and the logged-in user's id
        // is stored with the setting.
        auditSettingService.addBookAudit(cpBookId, cpId, EnumAuditMode.getMode(mode), userVO.getId());
        return "redirect:/manage/audit/booksetting/list";
    }


    @RequestMapping(value = "add", method = RequestMethod.GET)
    public String add(@RequestParam(defaultValue = "0")int cpBookId,
                       @RequestParam(defaultValue = "0") int cpId,
                       Model model) {
        // Both ids must be non-zero to load an existing setting; otherwise no bookAudit is added
        // to the model.
        if(cpBookId != 0 && cpId != 0) {
            model.addAttribute("bookAudit", auditSettingService.getBookAudit(cpBookId, cpId));
        }
        model.addAttribute("auditMode", EnumAuditMode.values());
        model.addAttribute("cps", EnumPartnerBookType.values());
        return "/manage/audit/booksetting/add";
    }

    /*展示定时发布列表*/
    @RequestMapping(value = "timelist")
    public String list(int pageNo,@RequestParam(defaultValue = "2000") int pageSize,Model model){
        // Example: pageNo 2 with the default pageSize 2000 gives start 2000 and end 4000.
        int start = (pageNo - 1) * pageSize;
        int end = pageNo * pageSize;
        List<String> list = jedisCacheService.lRange(EnumJedisPrefixType.BOOKSERVICE, timeKey, start, end);
        List<Book> books = new ArrayList<>();
        for(String s : list){
            // Each list entry must parse as an int; an entry that does not throws
            // NumberFormatException.
            int id = Integer.valueOf(s);
            String count = jedisCacheService.get(EnumJedisPrefixType.BOOKSERVICE, timeKey + s);
            Book book = bookService.getBook(id);
            String key = chapterList + s;
            int sets = jedisCacheService.zcard(EnumJedisPrefixType.CHAPTERSERVICE, key);
            // Ids with no book are dropped. A missing or empty count leaves timeOpenCount unset,
            // while the size of the pending set always becomes openChapterCount.
            if(book != null){
                if (count != null && !count.equals("")) {
                    book.setTimeOpenCount(Integer.valueOf(count));
                }
                book.setOpenChapterCount(sets);
                books.add(book);
            }
        }
        Book[] books1 = new Book[books.size()];
        books1 = books.toArray(books1);
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Sorts ascending by pending-chapter count; Arrays.sort on objects is stable, so books
        // with equal counts keep their list order.
        Arrays.sort(books1, new Comparator<Book>() {
            @Override
            public int compare(Book o1, Book o2) {
                if(o1.getOpenChapterCount() > o2.getOpenChapterCount()){
                    return 1;
                }else if(o1.getOpenChapterCount() < o2.getOpenChapterCount()){
                    return -1;
                }
                return 0;
            }
        });
        model.addAttribute("books",books1);
        return "/manage/audit/booksetting/timelist";
    }

    /*新建自动发布*/
    @RequestMapping(value = "saveTime", method = RequestMethod.GET)
    public String saveTime(String bookId,HttpServletRequest request,Model model){
        // Reads the stored count so the form can show it for that book.
        String count = jedisCacheService.get(EnumJedisPrefixType.BOOKSERVICE, timeKey + bookId);
        model.addAttribute("count",count);
        return "/manage/audit/booksetting/addTimebook";
    }

    @RequestMapping(value = "saveTime",method = RequestMethod.POST)
    public String saveTime(String bookIds, String count, HttpServletRequest request){
        getUserVO(request);
        // The count is only validated here. A non-empty value that is not an integer sends the
        // user back without saving anything, while an empty count passes and is stored as given.
        try {
            if (count != null && !count.equals("")) {
                Integer.valueOf(count);
            }
        } catch (NumberFormatException e) {
            return "redirect:/manage/audit/booksetting/timelist?pageNo=1";
        }
        // Takes one book id per line, split on CRLF; a line that is not an integer throws.
        String[] bks = bookIds.split("\r\n");
        for(String bk : bks){
            int bookId = Integer.valueOf(bk);
            // Unknown book ids are skipped. An id is pushed onto the list only when its count key
            // is missing or empty, so saving a book already listed just overwrites its count.
            if(bookService.getBook(bookId) != null) {
                String c = jedisCacheService.get(EnumJedisPrefixType.BOOKSERVICE, timeKey + bk);
                if (c == null || c.equals("")) {
                    jedisCacheService.lpush(EnumJedisPrefixType.BOOKSERVICE, timeKey, bk);
                    jedisCacheService.set(EnumJedisPrefixType.BOOKSERVICE, timeKey + bk, count);
                } else {
                    jedisCacheService.set(EnumJedisPrefixType.BOOKSERVICE, timeKey + bk, count);
                }
            }
        }
        return "redirect:/manage/audit/booksetting/timelist?pageNo=1";
    }

    /*展示小说章节列表*/
    @RequestMapping(value = "chapterList")
    public String chapterList(int bookId,Model model){
        String key = chapterList + bookId;
        // The range 0 to Integer.MAX_VALUE covers the whole set, and chapters are loaded in rank
        // order.
        Set<String> chapterIds = jedisCacheService.zrange(EnumJedisPrefixType.CHAPTERSERVICE, key, 0, Integer.MAX_VALUE);
        List list = new ArrayList();
        for(String chapterId : chapterIds){
            Chapter chapter = chapterService.getChapter(Integer.valueOf(chapterId));
            list.add(chapter);
        }
        model.addAttribute("list",list);
        return "/manage/audit/booksetting/chapterList";
    }

    @RequestMapping(value = "rem")
    public String rem(int bookId, Model model, int type, String bk, long count, HttpServletRequest request){
        UserVOOld userVOOld = getUserVO(request);
        // type 1 clears the book's pending set. type 2 removes bk from the timed list and deletes
        // its count key. Any other type deletes the whole list and the per-book count keys.
        // The log entry uses bookId in every case.
        if(type == 1) {
            String key = chapterList + bookId;
            jedisCacheService.del(EnumJedisPrefixType.CHAPTERSERVICE, key);
        }else if(type == 2){
            jedisCacheService.lrem(EnumJedisPrefixType.BOOKSERVICE, timeKey, count, bk);
            jedisCacheService.delKey(EnumJedisPrefixType.BOOKSERVICE, timeKey + bk);
        }else {
            List<String> ids = jedisCacheService.lRange(EnumJedisPrefixType.BOOKSERVICE, timeKey, 0, -1);
            if (ids != null) {
                for (String id : ids) {
                    jedisCacheService.delKey(EnumJedisPrefixType.BOOKSERVICE, timeKey + id);
                }
            }
            jedisCacheService.del(EnumJedisPrefixType.BOOKSERVICE, timeKey);
        }
        operateService.addOperation(userVOOld.getId(), bookId, EnumObjectType.BOOK, EnumOperationType.AUDIT_OPERTION, "删除了定时发布章节");
        return "redirect:/manage/audit/booksetting/timelist?pageNo=1";
    }


    @RequestMapping(value = "openChapter")
    public String openChapter(int chapterId, int bookId){
        String key = chapterList + bookId;
        // Reads only the rank-0 id. When the set is non-empty and that id is not chapterId,
        // nothing opens. Example: with pending [101, 102], chapterId 102 only redirects, while
        // chapterId 101 opens 101 and leaves [102]. With an empty set the chapter is opened
        // anyway.
        Set<String> chapterIds = jedisCacheService.zrange(EnumJedisPrefixType.CHAPTERSERVICE, key, 0, 0);
        if(chapterIds != null && chapterIds.size() > 0 && !chapterIds.contains(String.valueOf(chapterId))){
            return "redirect:/manage/audit/booksetting/chapterList?bookId=" + bookId;
        }
        Chapter chapter = chapterService.getChapter(chapterId);
        chapterService.inspectOpen(chapter);
        // Drops rank 0, which the check above made the opened chapter whenever the set was
        // non-empty.
        jedisCacheService.zremrangeByRank(EnumJedisPrefixType.CHAPTERSERVICE,key, 0, 0);
        return "redirect:/manage/audit/booksetting/chapterList?bookId=" + bookId;
    }

    @RequestMapping("export")
    public void export(HttpServletResponse response) throws IOException {
        // Builds the same sorted book array as timelist, but over list indexes 0 to 999999 instead
        // of one page.
        List<String> list = jedisCacheService.lRange(EnumJedisPrefixType.BOOKSERVICE, timeKey, 0, 999999);
        List<Book> books = new ArrayList<>();
        for(String s : list){
            int id = Integer.valueOf(s);
            String count = jedisCacheService.get(EnumJedisPrefixType.BOOKSERVICE, timeKey + s);
            Book book = bookService.getBook(id);
            String key = chapterList + s;
            int sets = jedisCacheService.zcard(EnumJedisPrefixType.CHAPTERSERVICE, key);
            if(book != null){
                if (count != null && !count.equals("")) {
                    book.setTimeOpenCount(Integer.valueOf(count));
                }
                book.setOpenChapterCount(sets);
                books.add(book);
            }
        }
        Book[] books1 = new Book[books.size()];
        books1 = books.toArray(books1);
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Arrays.sort(books1, new Comparator<Book>() {
            @Override
            public int compare(Book o1, Book o2) {
                if(o1.getOpenChapterCount() > o2.getOpenChapterCount()){
                    return 1;
                }else if(o1.getOpenChapterCount() < o2.getOpenChapterCount()){
                    return -1;
                }
                return 0;
            }
        });

        // Row 0 holds seven column headers; each book then fills one row from index 1 on, in the
        // sorted order.
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet("定时发布章节");
        HSSFRow row = sheet.createRow(0);
        row.createCell(0).setCellValue("来看书籍ID");
        row.createCell(1).setCellValue("书籍名称");
        row.createCell(2).setCellValue("渠道书籍ID");
        row.createCell(3).setCellValue("所属CP");
        row.createCell(4).setCellValue("审核状态");
        row.createCell(5).setCellValue("定时上线数量");
        row.createCell(6).setCellValue("待上线数量");

        int index = 1;
        for(Book book : books1){
            HSSFRow row1 = sheet.createRow(index);
            row1.createCell(0).setCellValue(book.getId());
            row1.createCell(1).setCellValue(book.getiName());
            row1.createCell(2).setCellValue(book.getCpBookId());
            row1.createCell(3).setCellValue(book.getEnumPartnerBook().getDesc());
            row1.createCell(4).setCellValue(book.getEnumInspectStatus().getDesc());
            row1.createCell(5).setCellValue(book.getTimeOpenCount());
            row1.createCell(6).setCellValue(book.getOpenChapterCount());
            index++;
        }
        // Headers are set before the workbook is written; the output stream is then flushed and
        // closed here.
        response.setContentType("application/x-msdownload");
        response.setHeader("Content-Disposition","attachment;filename=\"dataFile.xlsx");
        ServletOutputStream writer = response.getOutputStream();
        wb.write(writer);
        writer.flush();
        writer.close();
    }

    @RequestMapping(value = "addsens")
    public String addSensitvework(String sens) {
        // Words are split on commas without trimming, so "a, b" stores "a" and " b"; each word is
        // added with score 0.0.
        String[] strings = sens.split(",");
        for(String string : strings)
            jedisCacheService.zadd(EnumJedisPrefixType.TEAMSERVICE, SensitiveWordInit.key, 0.0, string);
        return "/manage/audit/booksetting/wordList";
    }

    @RequestMapping(value = "wordList")
    public String crabList(Model model) {
        // Reads the whole set, ranks 0 to Integer.MAX_VALUE.
        Set<String> words = jedisCacheService.zrange(EnumJedisPrefixType.TEAMSERVICE, SensitiveWordInit.key, 0, Integer.MAX_VALUE);
        model.addAttribute("words", words);
        return "/manage/audit/booksetting/wordList";
    }

    @RequestMapping(value = "remword")
    public String remword(Model model, String name) {
        // Removes only the exact string passed as name.
        jedisCacheService.zrem(EnumJedisPrefixType.TEAMSERVICE, SensitiveWordInit.key, name);
        return "redirect:/manage/audit/booksetting/wordList?pageNo=1";
    }

    /**
     * For GET, this mapping with an explicit method is the more specific match, so GET shows the
     * form while other methods on addsens reach the handler that stores words.
     */
    @RequestMapping(value = "addsens", method = RequestMethod.GET)
    public String addSensitvework() {
        return "/manage/audit/booksetting/addWord";
    }

    @RequestMapping(value = "remove")
    @ResponseBody
    public String remove(int bookId) throws Exception {
        List<Chapter> chapterList = chapterService.listAllChapter(bookId);
        for(Chapter chapter : chapterList) {
            Content content = contentService.getContent(chapter.getContentId());
            String contentStr = content.getValue();
            try {
                // If filtering throws, the stack trace is printed and the unfiltered text is
                // written back, so every chapter's content is updated either way.
                contentStr = filter.removeSensitiveWord(contentStr, 2, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentService.updateContent(content.getId(), contentStr);
        }
        return "success";
    }

    @RequestMapping("pass/chapterList")
    public String passChapterList(int bookId,Model model){
        String key = chapterList + bookId;
        Set<String> chapterIds = jedisCacheService.zrange(EnumJedisPrefixType.CHAPTERSERVICE, key, 0, Integer.MAX_VALUE);
        // The ids were read once in rank order. Each pass opens one chapter and drops rank 0,
        // which is that same chapter, so the set is emptied by the end if nothing else changes it
        // meanwhile.
        for(String chapterId : chapterIds){
            System.out.println("chapterId::"+chapterId);
            Chapter chapter = chapterService.getChapter(Integer.valueOf(chapterId));
            chapterService.inspectOpen(chapter);
            jedisCacheService.zremrangeByRank(EnumJedisPrefixType.CHAPTERSERVICE,key, 0, 0);
        }
        return "/manage/audit/booksetting/chapterList";
    }

    @RequestMapping("reset/chapterList")
    public String resetChapterList(int bookId,Model model){
        String key = chapterList + bookId;
        Set<String> chapterIds = jedisCacheService.zrange(EnumJedisPrefixType.CHAPTERSERVICE, key, 0, Integer.MAX_VALUE);
        for(String chapterId : chapterIds){
            Chapter chapter = chapterService.getChapter(Integer.valueOf(chapterId));
            // Ids whose chapter is already open are removed from the pending set; the rest keep
            // their ranks.
            if(chapter.isOpen()){
                jedisCacheService.zrem(EnumJedisPrefixType.CHAPTERSERVICE, key, chapterId);
            }
        }
        return "/manage/audit/booksetting/chapterList";
    }


}
