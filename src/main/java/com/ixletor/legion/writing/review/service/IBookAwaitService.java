/*
 * Declares book-await operations for users and admins, and extends IAttributeCallBackService, so
 * every implementation must also fulfil that callback contract.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.service.IAttributeCallBackService;
import com.ixletor.legion.writing.book.entity.BookAwait;

public interface IBookAwaitService extends IAttributeCallBackService {

    /**
     * Only this method declares the checked LegionException, so callers must handle it. It returns
     * an int, not the BookAwait entity that the admin variant returns.
     */
    public int addBookAwait(int userId, int bookId) throws LegionException;

    public BookAwait getBookAwait(int id, int bookId);

    public BookAwait addBookAwait4AdminIfNotExist(int userId, int bookId, String remark);

    public void addAttribute4Admin(int userId, int id, int bookId);

    public void updateAttributeCache(int bookId);

    public ResultFilter<BookAwait> listTodayBookAwaitByUser(int userId);

}
