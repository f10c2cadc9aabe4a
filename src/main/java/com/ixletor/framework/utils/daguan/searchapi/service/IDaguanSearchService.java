package com.ixletor.framework.utils.daguan.searchapi.service;

import com.ixletor.framework.utils.daguan.searchapi.BookIntem;

import java.util.List;

/**
 * Lookups against the external book index by id or by category. The paged variants take a 1-based
 * pageNo and a page size.
 */
public interface IDaguanSearchService {

    /**
     * Returns whether the index holds a record for the given book; false also covers a failed
     * lookup.
     */
    boolean hasThisBookIndexInDaguan(int bookId);

    /**
     * 查询某个书籍分类id下所有书籍记录(只返回自定义平台的书籍'id'字段的值，不支持分页，自行负责大数据)
     *
     * @param cateId
     * @return
     */
    List<Integer> searchBookIdsByCategory (int cateId);

    /**
     * 查询某个书籍分类id下所有书籍记录(只返回自定义平台的书籍'id'字段的值，支持分页)
     * @param cateId
     * @param pageSize
     * @param pageNo
     * @return
     */
    List<Integer> searchBookIdsByCategory (int cateId,int pageSize,int pageNo);

    /**
     * 按id查询书籍记录，返回第一条
     *
     * @param bookId
     * @return
     */
    BookIntem searchBookIndexDetailById (int bookId);

    /**
     * 查询某个书籍分类id下所有书籍记录(返回自定义平台的书籍的所有字段的值，支持分页)
     * @param cateId
     * @param pageSize
     * @param pageNo
     * @return
     */
    List<BookIntem> searchBookIndexDetailsByCategory (int cateId,int pageSize,int pageNo);


    /**
     * 查询某个书籍分类id下所有书籍记录(返回自定义平台的书籍的所有字段的值，不支持分页，自行负责大数据)
     * @param cateId
     * @return
     */
    List<BookIntem> searchBookIndexDetailsByCategory (int cateId);


}
