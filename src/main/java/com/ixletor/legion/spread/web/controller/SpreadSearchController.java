/*
 * Serves the spread search page and a JSON search endpoint. The endpoint echoes site, liveId and
 * page in a PageResult marked SUCCESS together with liveList, resolving the user through
 * MobileBaseService from the request. Book-mark positions are looked up per result only when the
 * search words are non-blank, a user is present and the list is non-empty.
 */
package com.ixletor.legion.spread.web.controller;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.live.service.UserCollectLiveService;
import com.ixletor.legion.live.support.dto.RecommendDTO;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.service.IBookMarkService;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/sp/search")
public class SpreadSearchController {


    @Resource
    private MobileBaseService mobileBaseService;



    @Resource
    private UserCollectLiveService userCollectLiveService;

    @Resource
    private IBookMarkService bookMarkService;

    /**
     * Renders the static search page view; no user or parameters are needed.
     */
    @RequestMapping(value = {"/index"}, method = {RequestMethod.GET, RequestMethod.POST})
    public String index() {
        return "/spread/search/search_index";
    }

    @RequestMapping(value = {"/live"}, method = {RequestMethod.GET,RequestMethod.POST})
    @ResponseBody
    public Object searchIndex(HttpServletRequest request, @RequestParam(required = false, defaultValue = "") String site, @RequestParam(required = false, defaultValue = "0") int liveId,
                              @RequestParam(required = false, defaultValue = "") String words,@RequestParam(required=false,defaultValue="1") int page) {
        PageResult res = new PageResult();
        res.put("site", site);
        res.put("liveId", liveId);
        UserVOOld user = mobileBaseService.getUserVO(request);
        List<RecommendDTO> liveList = null;
        if(null!=words&&!"".equals(words.trim())&&null!=user&&null!=liveList&&liveList.size()>0){
            //搜索到了播单
            for(RecommendDTO liveDTO:liveList){//匹配书签的相关信息
                BookLastPosition bookLastPostion = null;
                // Entries that are null or lack a bookId are skipped; bookId is a string parsed
                // with Integer.parseInt, so a non-numeric value throws NumberFormatException out
                // of the handler.
                if(null==liveDTO||null==liveDTO.getBookId()||"".equals(liveDTO.getBookId())){
                    continue;
                }
                bookLastPostion=bookMarkService.getBookLastPosition(user.getId(), Integer.parseInt(liveDTO.getBookId()));
            }

        }

        // The status is SUCCESS whether or not any results or user were found, and a null liveList
        // is put into the response as is.
        res.setStatus(PageResult.STATUS.SUCCESS);
        res.put("liveList", liveList);
        res.put("page", page);
        return res;
    }
}
