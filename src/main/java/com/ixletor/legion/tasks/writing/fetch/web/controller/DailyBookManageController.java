/*
 * Back-office handlers for book tags: one returns the book details view, one soft-deletes book
 * tags in batches of 10, and one reads an uploaded spreadsheet to overwrite each listed book's
 * tags. The upload writes the tag string both onto the Book row and through the object-tag
 * service. Each handler catches or avoids exceptions so the caller always gets the view or an
 * empty response.
 */
package com.ixletor.legion.tasks.writing.fetch.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.entity.ObjectTag;
import com.ixletor.legion.attribute.service.IObjectTagService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartFile;

/**
 * 运营后台 书籍标签管理
 */
@Controller
@RequestMapping("/manage/daily_all")
public class DailyBookManageController {
    private static final Logger LOGGER = org.slf4j.LoggerFactory.getLogger(DailyBookManageController.class);

    @Resource
    private IBookService bookService;
    @Resource
    private IObjectTagService objectTagService;

    @RequestMapping(value = "/book_details", method = RequestMethod.GET)
    public String bookPage(HttpServletRequest request, HttpServletResponse response) {
        return "/manage/look/book_details";
    }

    /**
     * 逻辑删除：书籍标签
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "/book_update_tags", method = RequestMethod.GET)
    public void updateTags(HttpServletRequest request, HttpServletResponse response) {
        ResultFilter<ObjectTag> rf = objectTagService.listObjectTag(EnumObjectType.BOOK, 10);
        // The loop keeps requesting a fresh batch of 10 and stops only on a null result, null
        // items or an empty list. It therefore ends only if tags saved with status -1 no longer
        // appear in listObjectTag's results.
        while (null != rf && null != rf.getItems() && rf.getItems().size() > 0) {
            List<ObjectTag> tags = rf.getItems();
            for (ObjectTag ot : tags) {
                System.out.println("逻辑删除标签：" + ot.getObjectId());
                // Status -1 marks the tag deleted without removing the row.
                ot.setStatus((byte) -1);
                objectTagService.updateObjectTag(ot);
            }
            rf = objectTagService.listObjectTag(EnumObjectType.BOOK, 10);
        }

        System.out.println("逻辑删除标签：完毕");
    }


    /**
     * 更新标签
     * 字段含义：[0]-书籍id[1]-书籍更新后的标签
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/book_tags", method = RequestMethod.POST)
    public String uploadTags(HttpServletRequest request, HttpServletResponse response, MultipartFile file) {
        try {
            // JXL reads only the older binary Excel format, and only the first sheet is used.
            Workbook wb = Workbook.getWorkbook(file.getInputStream());
            Sheet sheet = wb.getSheet(0);
            int rows = sheet.getRows();
            Cell[] cells;
            Cell cell1, cell2;
            // Row 0 is processed too, so a header row with a non-numeric first cell makes
            // Integer.valueOf throw and stops the whole upload at once.
            for (int row = 0; row < rows; row++) {
                cells = sheet.getRow(row);
                // Rows whose cell array is not exactly two long are skipped.
                if (null != cells && cells.length == 2) {

                    cell1 = cells[0];
                    cell2 = cells[1];
                    if (null == cell1 || null == cell1.getContents() || "".equals(cell1.getContents().trim()))
                        continue;
                    if (null == cell2 || null == cell2.getContents() || "".equals(cell2.getContents().trim()))
                        continue;

                    // For a row "1024 | fantasy,action" this gives bookId 1024 and tags
                    // "fantasy,action". Non-numeric text throws, ending the loop, while rows
                    // already handled stay updated.
                    int bookId = Integer.valueOf(cell1.getContents().trim());
                    String tags = cell2.getContents().trim();

                    System.out.println("刷新书籍标签：" + bookId + "-" + tags);
                    Book book = bookService.getBook(bookId);
                    if (null != book) {
                        // The Book field is updated and saved before the object-tag mapping, so a
                        // failure in setTagString leaves the book row already changed.
                        book.setTags(tags);
                        bookService.updateCpBook(book);
                        objectTagService.setTagString(book.getId(), EnumObjectType.BOOK, tags);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, from reading the file to a bad id, ends here and the same view is
            // still returned.
            LOGGER.error("", e);
        }

        return "/manage/look/book_details";
    }
}
