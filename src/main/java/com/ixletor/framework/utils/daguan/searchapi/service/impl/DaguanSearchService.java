/*
 * Spring service that answers book-index lookups by calling static ItemCMDSend methods and
 * unwrapping the ListSearchResponse they return. Every method follows the same path: it calls one
 * ItemCMDSend method, accepts the reply unless its status equals FAIL, and returns the resultdata
 * or a value taken from it. A DaguanAPIException is printed, logged at info level and turned into
 * null or false, so callers cannot tell a failure from an empty result. The paged methods turn a
 * 1-based page number into a zero-based start offset.
 */
package com.ixletor.framework.utils.daguan.searchapi.service.impl;

import com.ixletor.framework.utils.daguan.DaguanAPIException;
import com.ixletor.framework.utils.daguan.searchapi.BookIntem;
import com.ixletor.framework.utils.daguan.searchapi.ItemCMDSend;
import com.ixletor.framework.utils.daguan.searchapi.entity.ListSearchResponse;
import com.ixletor.framework.utils.daguan.searchapi.service.IDaguanSearchService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DaguanSearchService implements IDaguanSearchService {

    private static Logger logger = LoggerFactory.getLogger(DaguanSearchService.class);

    @Override
    public boolean hasThisBookIndexInDaguan(int bookId) {
        boolean re =false;
        try {
            ListSearchResponse<BookIntem> response = ItemCMDSend.getBookIndex(bookId);
            // True only when the status is not FAIL and the result list holds at least one record;
            // a null or empty list counts as not indexed.
            re = !ListSearchResponse.FAIL.equals(response.getStatus())
                    && response.getResultdata() != null && !response.getResultdata().isEmpty();
        } catch (DaguanAPIException e) {
            e.printStackTrace();
            logger.info(e.getMessage());
        }
        return re;
    }

    @Override
    public List<Integer> searchBookIdsByCategory(int cateId) {
        List<Integer> re = null;
        ListSearchResponse<Integer> response = null;
        try {
            response = ItemCMDSend.getAllBookIndexIdsByCateId(cateId);
            // A null status also passes this check, because FAIL.equals(null) is false. resultdata
            // may itself be null, so a null return can mean FAIL, an exception or a reply without
            // data.
            if(!ListSearchResponse.FAIL.equals(response.getStatus())){// ok 或者 warn
                re = response.getResultdata();
            }
        } catch (DaguanAPIException e) {
            e.printStackTrace();
            logger.info(e.getMessage());
        }

        return re;
    }

    @Override
    public List<Integer> searchBookIdsByCategory(int cateId, int pageSize, int pageNo) {
        // Converts the 1-based page into a row offset. For example, pageNo 3 with pageSize 20
        // gives start 40. A pageNo of 1, 0 or below gives start 0, so page numbers below 1 read
        // the first page.
        int start = (pageNo-1<0?0:pageNo-1)*pageSize;
        List<Integer> re = null;
        ListSearchResponse<Integer> response = null;
        try {
            response = ItemCMDSend.getAllBookIndexIdsByCateIdByPage(cateId,pageSize,start);
            if(!ListSearchResponse.FAIL.equals(response.getStatus())){// ok 或者 warn
                re = response.getResultdata();
            }
        } catch (DaguanAPIException e) {
            e.printStackTrace();
            logger.info(e.getMessage());
        }
        return re;
    }

    @Override
    public BookIntem searchBookIndexDetailById(int bookId) {
        BookIntem re = null;
        ListSearchResponse<BookIntem> response = null;
        try {
            response = ItemCMDSend.getBookIndex(bookId);
            if(!ListSearchResponse.FAIL.equals(response.getStatus())){
                List<BookIntem> recordList = response.getResultdata();
                // Only the first record is returned; an empty or null list yields null.
                if(recordList != null && recordList.size() > 0){
                    re = recordList.get(0);
                }
            }

        } catch (DaguanAPIException e) {
            e.printStackTrace();
            logger.info(e.getMessage());
        }
        return re;
    }

    @Override
    public  List<BookIntem> searchBookIndexDetailsByCategory (int cateId,int pageSize,int pageNo) {
        // Uses the same offset rule as the paged id search; for example, pageNo 2 with pageSize 10
        // gives start 10.
        int start = (pageNo-1<0?0:pageNo-1)*pageSize;

        List<BookIntem> re = null;
        ListSearchResponse<BookIntem> response = null;
        try {
            response = ItemCMDSend.getAllBookIndexListByPage(cateId,pageSize,start);
            if(!ListSearchResponse.FAIL.equals(response.getStatus())){
                re = response.getResultdata();
            }
        } catch (DaguanAPIException e) {
            e.printStackTrace();
            logger.info(e.getMessage());
        }
        return re;
    }

    @Override
    public List<BookIntem> searchBookIndexDetailsByCategory(int cateId) {
        List<BookIntem> re = null;
        ListSearchResponse<BookIntem> response = null;
        try {
            response = ItemCMDSend.getAllBookIndexList(cateId);
            if(!ListSearchResponse.FAIL.equals(response.getStatus())){
                re = response.getResultdata();
            }
        } catch (DaguanAPIException e) {
            e.printStackTrace();
            logger.info(e.getMessage());
        }
        return re;
    }
}
