/*
 * Staff-only HTTP endpoints that send books to the recommendation reporting service, either one
 * book by id or every book the book service lists, page by page. The batch endpoint checks a path
 * password and a staff login, then reads pages of 100 books starting at page 1. It calls the
 * single-book endpoint for each id, so every book goes through the same lookup and error handling.
 * The elapsed milliseconds are logged and returned as text.
 */
package com.ixletor.framework.utils.daguan.recommend.controller;

import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.daguan.recommend.service.IDaguanRecommendQueryService;
import com.ixletor.framework.utils.daguan.recommend.service.IDaguanRecommendReportService;
import com.ixletor.framework.utils.daguan.searchapi.service.IDaguanSearchService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.integral.service.UserIntegralService;
import com.ixletor.legion.manage.service.ISearchService;
import com.ixletor.legion.msgcenter.service.impl.UserGroupService;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 批量上报书的Controller
 * 每次都是单个书的上报，这里批量上报
 */
@Controller
public class BatchReportBookController extends WingsBaseController {

    @Resource
    private IDaguanRecommendReportService daguanRecommendReportService;

    @Resource
    private IDaguanRecommendQueryService daguanRecommendQueryService;


    @Resource
    private UserGroupService userGroupService;

    @Resource
    private ISearchService searchService;

    @Resource
    private IDaguanSearchService daguanSearchService;

    private static Logger logger = LoggerFactory.getLogger(BatchReportBookController.class);

    @Resource
    private UserIntegralService userIntegralService;

    @ResponseBody
    @RequestMapping(value = "/daguan/test/books/{password}", method = RequestMethod.POST)
    public String batchAddBookIndex(@PathVariable String password, HttpServletRequest request) {

        UserVOOld userVO = getUserVO(request);
        // All three checks must pass: the password string, a logged-in user and staff rights. Any
        // failure gives the same reply, so the caller cannot tell which check failed.
        if(!"<batch-password>".equals(password) || userVO == null || !userVO.isStaff()){
            return "invalid request!";
        }

        long start = System.currentTimeMillis();
        final int pageSize = 100;
        final int startPage = 1;

        // A null first page means there is nothing to report.
        ResultFilter<Book> bookRF = bookService.listBook(pageSize, startPage);

        if (bookRF == null) {
            return "no book!";
        }int bookCount = bookRF.getPageCount();
        boolean haveNext = bookRF.getHaveNextPage();

        int currentPage = startPage;

        while (bookCount > 0) {
            List<Book> bookList = bookRF.getItems();
            if (bookList == null || bookList.size() == 0) {
                break;
            } else {

                for (Book book : bookList) {
                    // This is a plain Java call, and its string result is ignored, so a missing or
                    // failed book does not stop the batch.
                    this.addBookIndex(book.getId());
                }
                if (!haveNext) {
                    break;
                }

                // Example: page 1 reports haveNext true, so page 2 is fetched. The loop ends after
                // processing the first page whose haveNext is false.
                ++currentPage;

                bookRF = bookService.listBook(pageSize, currentPage);
                if (bookRF == null) {
                    break;
                }

                haveNext = bookRF.getHaveNextPage();

            }
        }

        long end = System.currentTimeMillis();


        LogUtils.addLog(end - start);
        return "batch add books cost time :" + (end - start);
    }


    @ResponseBody
    @RequestMapping(value = "/daguan/test/book/{bookId}", method = RequestMethod.POST)
    public String addBookIndex(@PathVariable int bookId) {

        // bookService is inherited from the base controller, and a null book ends the call before
        // any report.
        Book book = bookService.getBook(bookId);
        if (book == null) {
            return "don,t have this book!";
        }


        // Every exception from the report service is printed and turned into "add failed!", which
        // is what lets the batch loop continue.
        try {
            daguanRecommendReportService.reportedBookExcludeAbnormalBooks(book);
            return "add success!";
        } catch (Exception e) {
            e.printStackTrace();
            return "add failed!";
        }
    }
}
