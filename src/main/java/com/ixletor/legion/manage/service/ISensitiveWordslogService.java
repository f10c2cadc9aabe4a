/*
 * Declares the operations on sensitive-word log entries, each keyed by an object id and object
 * type and also carrying a book id, a parent id and the matched words as one string. Beyond add,
 * get, update and delete by key, most methods return a paged ResultFilter filtered by book, object
 * type or sensitive-word kind.
 */
package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSensitiveWords;
import com.ixletor.legion.manage.entity.SensitiveWordslog;

/**
 * Paging is not uniform across these methods. Most take an int page number and page size, but
 * listSensitiveWordslogByType takes currentPage as a byte, which limits it to -128 through 127.
 * getSensitiveByMinId takes an id bound and a page size instead of a page number, and
 * getMaxIdByObjectType supplies an id for a type. The two listSensitiveWordslog overloads differ
 * only by the leading bookId filter.
 */
public interface ISensitiveWordslogService {

    /**
     * @param obejctId
     * @param objectType
     * @param bookId
     * @param parentId
     * @param sensitiveWordsStr
     * @return
     */
    SensitiveWordslog addSensitiveWordslog(int obejctId, EnumObjectType objectType, int bookId, int parentId,
            String sensitiveWordsStr);

    /**
     * @param objectId
     * @param objectType
     * @return
     */
    boolean delSensitiveWordslog(int objectId, EnumObjectType objectType);

    /**
     * @param objectId
     * @param objectType
     * @return
     */
    SensitiveWordslog getSensitiveWordslog(int objectId, EnumObjectType objectType);

    /**
     * @param bean
     */
    void updateSensitiveWordslog(SensitiveWordslog bean);

    /**
     * @param pageSize
     * @param currentPage
     * @return
     */
    ResultFilter<SensitiveWordslog> listAllSensitiveWordslog(int pageSize, int currentPage);

    /**
     * 获取书籍敏感词
     * @param id
     * @param objectType
     * @param bookId
     * @param pageSize
     * @param currentPage
     * @return
     */
    ResultFilter<SensitiveWordslog> listSensitiveWordslogByType(int id, EnumObjectType objectType, int bookId,
            int pageSize, byte currentPage);

    /**
     * @param bookId
     * @param parentId
     * @param pageSize
     * @param currentPage
     * @param i
     * @return
     */
    ResultFilter<SensitiveWordslog> getChapterListByBook(int bookId, int parentId, int pageSize, int currentPage,
            byte i);

    /**
     * @param pageSize
     * @param currentPage
     * @param siteId
     * @param i
     * @param j
     * @param id
     * @return
     */
    ResultFilter<SensitiveWordslog> getBookList(int pageSize, int currentPage, int siteId, byte i, byte j, int id);

    /**
     * @param objectType
     * @param sensitiveWords
     * @param id
     * @param pageSize
     * @return
     */
    ResultFilter<SensitiveWordslog> getSensitiveByMinId(EnumObjectType objectType, EnumSensitiveWords sensitiveWords,
            int id, int pageSize);

    /**
     * @param objectType
     * @return
     */
    int getMaxIdByObjectType(EnumObjectType objectType);

    /**
     * @param bookId
     * @param objectType
     * @param sensitiveWords
     * @param pageNo
     * @param pageSize
     * @return
     */
    ResultFilter<SensitiveWordslog> listSensitiveWordslog(int bookId, EnumObjectType objectType,
            EnumSensitiveWords sensitiveWords, int pageNo, int pageSize);

    /**
     * @param objectType
     * @param sensitiveWords
     * @param pageNo
     * @param pageSize
     * @return
     */
    ResultFilter<SensitiveWordslog> listSensitiveWordslog(EnumObjectType objectType,
            EnumSensitiveWords sensitiveWords, int pageNo, int pageSize);

    /**
     * Takes no filter, so it is scoped to every entry the implementation holds.
     */
    void deleteAll();
}
