/*
 * Offers GET endpoints a to f that pass a book or category id, and optional paging values,
 * straight to daguanSearchService. Each endpoint logs what the service finds and returns it. The
 * boolean and the single BookIntem are written by the @ResponseBody message converter. The id
 * lists are rendered through List.toString, and the BookIntem lists are rendered as JSON by
 * JSONUtils.
 */
package com.ixletor.framework.utils.daguan.recommend.controller;

import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.daguan.searchapi.BookIntem;
import com.ixletor.framework.utils.daguan.searchapi.service.IDaguanSearchService;
import com.ixletor.legion.base.WingsBaseController;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 测试  如何修改查询分类
 */

@Controller
public class TestDaguanSearchService extends WingsBaseController {

    @Resource
    private IDaguanSearchService daguanSearchService;

    private static Logger logger = LoggerFactory.getLogger(TestDaguanSearchService.class);

    /**
     * 检测大观是否已经有这本书的索引
     */
    @ResponseBody
    @RequestMapping(value = "/daguan/search/test/a", method = RequestMethod.GET)
    public Boolean hasThisBookIndexInDaguan(@RequestParam(required = false) int bookId) {
        // The boolean from the search service is logged and returned unchanged.
        boolean isSuccess = daguanSearchService.hasThisBookIndexInDaguan(bookId);
        LogUtils.addLog(isSuccess);
        return isSuccess;
    }

    /**
     * 根据分类获取所有的书id
     */
    @ResponseBody
    @RequestMapping(value = "/daguan/search/test/b", method = RequestMethod.GET)
    public String searchBookIdsByCategory(@RequestParam(required = false) int cateId) {
        // List.toString renders the ids in square brackets separated by commas, for example [12,
        // 45].
        List<Integer> re = daguanSearchService.searchBookIdsByCategory(cateId);
        LogUtils.addLog(re);
        return re.toString();
    }

    /**
     * 根据分类分页查询
     */
    @ResponseBody
    @RequestMapping(value = "/daguan/search/test/c", method = RequestMethod.GET)
    public String searchBookIdsByCategory(@RequestParam(required = false) int cateId, int pageSize, int pageNo) {
        // pageSize and pageNo carry no annotation and are bound from request parameters of the
        // same names; both are forwarded as given.
        List<Integer> re = daguanSearchService.searchBookIdsByCategory(cateId, pageSize, pageNo);
        LogUtils.addLog(re);
        return re.toString();
    }

    /**
     * 根据书id查询书信息，BookIntem类型
     */
    @ResponseBody
    @RequestMapping(value = "/daguan/search/test/d", method = RequestMethod.GET)
    public BookIntem searchBookIndexDetailById(@RequestParam(required = false) int bookId) {
        // The BookIntem object itself is returned, so its serialization is left to the configured
        // message converter rather than to JSONUtils.
        BookIntem re = daguanSearchService.searchBookIndexDetailById(bookId);
        LogUtils.addLog(re);
        return re;
    }


    /**
     * 根据分类id分页，查询类别下的所有书，BookIntem类型
     */
    @ResponseBody
    @RequestMapping(value = "/daguan/search/test/e", method = RequestMethod.GET)
    public String searchBookIndexDetailsByCategory(@RequestParam(required = false) int cateId, int pageSize, int pageNo) {
        // The page of BookIntem entries is converted to JSON once, and that same string is both
        // logged and returned.
        List<BookIntem> re = daguanSearchService.searchBookIndexDetailsByCategory(cateId, pageSize, pageNo);
        String jsonResult = JSONUtils.object2Json(re);
        LogUtils.addLog(jsonResult);
        return jsonResult;
    }

    /**
     * 根据分类查询所有的书，BookIntem类型
     */
    @ResponseBody
    @RequestMapping(value = "/daguan/search/test/f", method = RequestMethod.GET)
    public String searchBookIndexDetailsByCategory(@RequestParam(required = false) int cateId) {
        // Works the same way as endpoint e but without paging, covering every book the service
        // returns for the category.
        List<BookIntem> re = daguanSearchService.searchBookIndexDetailsByCategory(cateId);
        String jsonResult = JSONUtils.object2Json(re);
        LogUtils.addLog(jsonResult);
        return jsonResult;
    }

}
