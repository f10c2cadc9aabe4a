/*
 * Declares ranking lookups over books, each narrowed by combinations of group, sort type, period
 * and free flag and paged by page and pageSize. Methods named FromCache return Book entities,
 * while the others return book ids. Separate parameterless refresh methods cover the general, tag
 * and pv rankings, and countHeat takes a date and four counts for one book.
 */
package com.ixletor.legion.rank.service;

import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.Date;
import java.util.List;

public interface IRankBookService {

    //榜单
    List<Book> listRankFromCache(EnumBookGroupType group, EnumBookSortType sortType, EnumPeriodType period, Boolean isFree, int page, int pageSize);
    List<Integer> listRankBookId(EnumBookSortType sortType, EnumPeriodType period, EnumBookGroupType group, Boolean isFree, int page, int pageSize);
    /**
     * Besides paging, this takes a top limit alongside group and free flag; the group variant
     * below takes top and a count instead of paging.
     */
    List<Integer> listFreeRankBookId(EnumBookGroupType group, Boolean isFree, int top, int page, int pageSize);
    List<Integer> listFreeRankGroupBookId(EnumBookGroupType group, int top ,int count);
    List<Integer> listBookPackBookId(int bookPackId, int count);
    void reFreshRank();

    List<Book> listWordsRankFromCache(EnumBookGroupType group, EnumBookSortType sortType, EnumPeriodType period, Boolean isFree, int page, int pageSize);
    List<Integer> listWordsBookId(EnumBookGroupType group, EnumBookSortType sortType, EnumPeriodType period, Boolean isFree, int page, int pageSize);
    List<Book> listTotalWordsRankFromCache(EnumBookSortType sortType, Boolean isFree, int page, int pageSize);
    /**
     * Total-words lookups take only sort type and free flag, with no group or period.
     */
    List<Integer> listTotalWordsBookId(EnumBookSortType sortType, Boolean isFree, int page, int pageSize);
    List<Book> listFreeRankFromCache(EnumBookGroupType group, Boolean isFree, int page, int pageSize);

    void countHeat(Date date, int bookId, int replyCount, int bookmarkCount, int giveCount, int commentCount);

    List<Integer> listRankPvBookId(EnumBookSortType sortType, EnumPeriodType periodType,  EnumBookGroupType group, Boolean isFree, int page, int pageSize);

    List<Integer> listRankBookIdByTag(EnumPeriodType periodType, int page, int pageSize, String... tags);

    void reFreshTagRank();

    void reFreshPvRank();
    /**
     * Overload of listRankPvBookId that takes only a period and paging, with no sort type, group
     * or free filter.
     */
    List<Integer> listRankPvBookId(EnumPeriodType periodType,int page, int pageSize);
}
