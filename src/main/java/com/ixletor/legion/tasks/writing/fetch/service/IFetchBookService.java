/*
 * Declares how partner books and fetch ranges are stored. It saves or updates a Book built from a
 * partner's SyncBook or from explicit fields, and saves or looks up a FetchBookRange per book.
 */
package com.ixletor.legion.tasks.writing.fetch.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncBook;
import com.ixletor.legion.tasks.writing.fetch.entity.FetchBookRange;
import com.ixletor.legion.writing.book.entity.Book;

public interface IFetchBookService {

    Book saveCPBook(int cpId, SyncBook sbook, boolean sync, boolean isMaleChannel) throws LegionException;

    Book updateCPBook(int cpId, SyncBook sbook) throws LegionException;

    Book save17KBook(int cpId, int cpBookId, String name, String author, String intro, String coverUrl, boolean isComplete, EnumBookGroupType bookNature, EnumBookSortType type, EnumBookCategoryType category, boolean isMaleChannel)
            throws LegionException;

    FetchBookRange saveOrUpdateRange(FetchBookRange range);

    FetchBookRange findByBookId(int bookId);

    int findCount(int bookId);

    /**
     * This second overload takes an id and start and end values instead of a ready FetchBookRange.
     */
    FetchBookRange saveOrUpdateRange(int dbId, int start, int end);
}
