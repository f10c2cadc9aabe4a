/*
 * Contract for searching Shorte records. It offers a paged name query that returns a ResultFilter,
 * indexing of a short with its tag string, and a paged test call; the query and test calls may
 * throw DaguanAPIException.
 */
package com.ixletor.legion.shorte.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.daguan.DaguanAPIException;
import com.ixletor.legion.shorte.entity.Shorte;

public interface ISearchService {

    public ResultFilter<Shorte> queryShorte(String name, int pageSize,
                                            int pageNo) throws DaguanAPIException;

    public void index(Shorte shorte, String tags);

    public void test(int pageSize, int pageNo) throws DaguanAPIException;

}
