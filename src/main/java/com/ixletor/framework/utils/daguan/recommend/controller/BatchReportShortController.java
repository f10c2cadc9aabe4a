/*
 * Staff-only endpoint that rebuilds the recommendation reports for short items by probing every id
 * from 0 to 5999. For each id that exists, it first deletes the old report, then reports the item
 * again only if it is open and has status 0. Items that are closed or have another status
 * therefore end up removed. Progress goes to LogUtils, and the call returns "finish".
 */
package com.ixletor.framework.utils.daguan.recommend.controller;

import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.daguan.recommend.service.IDaguanRecommendReportService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.shorte.entity.Shorte;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 增加短源Controller
 */


@Controller
public class BatchReportShortController extends WingsBaseController {
    @Resource
    private IDaguanRecommendReportService daguanRecommendReportService;

    @RequestMapping("daguan/test/allshorte/reindex/runtask")
    @ResponseBody
    public Object runtask(HttpServletRequest request) {
        UserVOOld userVO = getUserVO(request);
        if (userVO == null || !userVO.isStaff()) {
            return "invalid request!";
        }
        
        // The id range is fixed, so ids of 6000 and above are never visited. Ids with no item only
        // write the start log line.
        for (int i = 0; i < 6000; i++) {
            LogUtils.addLog("allShorte reindex deleteIndex start " + i);
            Shorte book = shortService.getShort(i);
            if (book != null) {
                LogUtils.addLog("allShorte reindex deleteIndex " + book.getId());
                daguanRecommendReportService.deleteReportedShorteOld(book);
                LogUtils.addLog("allShorte reindex deleteIndex end " + i);
            }
            
            // The null check is repeated because both steps use the same lookup. The delete above
            // always runs first, so a re-report never sits beside an old entry.
            if (book != null && book.isOpen() && book.getStatus() == 0){
                LogUtils.addLog("allShorte reindex createSearchIndex " + book.getId());
                daguanRecommendReportService.reportedShort(book);
            }
        }
        LogUtils.addLog("allShorte reindex finished ");
        return "finish";
    }

}
