/*
 * Exposes endpoints that build a query object, run the hot, relate or personal recommendation
 * query on daguanRecommendQueryService, log the books and return them as JSON. Two families exist.
 * The /daguan/test ones fill a NewQueryVo with a page size and catch query exceptions. The shorter
 * paths use QueryVo and let exceptions propagate. The restart mapping starts behaviorCustomer.
 */
package com.ixletor.framework.utils.daguan.recommend.controller;

import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.daguan.recommend.NewQueryVo;
import com.ixletor.framework.utils.daguan.recommend.QueryVo;
import com.ixletor.framework.utils.daguan.recommend.service.IDaguanRecommendQueryService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.ons.customer.BehaviorCustomer;
import com.ixletor.legion.writing.book.entity.Book;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 推荐查询接口测试
 */


@Controller
public class RecommendQueryController extends WingsBaseController {

    @Resource
    private IDaguanRecommendQueryService daguanRecommendQueryService;

    @Resource
    private MobileBaseService mobileBaseService;

    @Resource
    private BehaviorCustomer behaviorCustomer;

    private static Logger logger = LoggerFactory.getLogger(RecommendQueryController.class);

    @ResponseBody
    @RequestMapping(value = "/daguan/test/hot", method = RequestMethod.GET)
    public String hot(@RequestParam(required = false) Integer bookId, @RequestParam(required = false) Integer userId) {

        NewQueryVo queryVo = new NewQueryVo();
        // Absent ids leave the matching NewQueryVo fields unset, and the page size is always 10
        // here.
        if (bookId != null) {
            queryVo.setBookId(bookId);
        }
        if (userId != null) {
            queryVo.setUserId(userId);
        }
        queryVo.setPageSize(10);

        List<Book> books = null;
        try {
            // A failed query is printed and leaves books null, so the response is the JSON form of
            // null rather than an error.
            books = daguanRecommendQueryService.hot(queryVo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.addLog(books);

        return JSONUtils.object2Json(books);
    }

    /**
     * pageSize is a required primitive parameter, so Spring rejects a request without it before
     * the method runs. A supplied value is passed through unchanged.
     */
    @ResponseBody
    @RequestMapping(value = "/daguan/test/relate", method = RequestMethod.GET)
    public String relate(@RequestParam(required = false) Integer bookId, @RequestParam(required = false) Integer userId, @RequestParam int pageSize) {

        NewQueryVo queryVo = new NewQueryVo();
        if (bookId != null) {
            queryVo.setBookId(bookId);
        }
        if (userId != null) {
            queryVo.setUserId(userId);
        }
        queryVo.setPageSize(pageSize);

        List<Book> books = null;
        try {
            books = daguanRecommendQueryService.relate(queryVo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.addLog(books);

        return JSONUtils.object2Json(books);
    }

    /**
     * Both ids are required here. Unlike hot and relate, this endpoint also writes the exception
     * message to the log.
     */
    @ResponseBody
    @RequestMapping(value = "/daguan/test/personal", method = RequestMethod.GET)
    public String personal(@RequestParam int bookId, @RequestParam int userId) {

        NewQueryVo queryVo = new NewQueryVo();
        queryVo.setBookId(bookId);
        queryVo.setUserId(userId);
        queryVo.setPageSize(10);

        List<Book> books = null;
        try {
            books = daguanRecommendQueryService.personal(queryVo);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.addLog(e.getMessage());
        }
        LogUtils.addLog(books);

        return JSONUtils.object2Json(books);
    }

    @RequestMapping("restart")
    public void start() throws IOException {
        behaviorCustomer.start();
    }


    /**
     * Maps the plain hot path with an empty QueryVo, so no id or page size is set. Any exception
     * from the query propagates to the caller.
     */
    @RequestMapping("hot")
    @ResponseBody
    public String hot() throws Exception {
        QueryVo queryVo = new QueryVo();
        List<Book> bookList = daguanRecommendQueryService.hot(queryVo);
        LogUtils.addLog(bookList);
        return JSONUtils.object2Json(bookList);
    }

    @RequestMapping("personal")
    @ResponseBody
    public String personal(HttpServletRequest request) throws Exception {
        // The user is resolved from the request by mobileBaseService. The result is dereferenced
        // directly, so a request that yields no user throws.
        UserVOOld userVO = mobileBaseService.getUserVO(request);
        QueryVo queryVo = new QueryVo();
        queryVo.setUserId(userVO.getId());
        List<Book> bookList = daguanRecommendQueryService.personal(queryVo);
        LogUtils.addLog(bookList);
        return JSONUtils.object2Json(bookList);
    }

    @RequestMapping("relate")
    @ResponseBody
    public String relate(int bookId) throws Exception {
        QueryVo queryVo = new QueryVo();
        queryVo.setObjectIt((long)bookId);
        List<Book> bookList = daguanRecommendQueryService.relate(queryVo);
        LogUtils.addLog(bookList);
        return JSONUtils.object2Json(bookList);
    }

}
