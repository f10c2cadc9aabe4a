/*
 * Keeps two kinds of per-user reading record: bookmarks (BookMark) and last reading positions
 * (BookLastPosition). A bookmark is active while its status is 0, and deleting one only sets the
 * status to -1. A reading position is keyed by a composite id of userId and bookId. The listing
 * queries join Book so that results are sorted by the book's lastChapterTime, and they run the
 * count query only when the page is not empty. refreshLastPosition zeroes the word counts in
 * batches, using listPositions, which only returns rows whose words are not 0.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.BookLastPositionID;
import com.ixletor.legion.writing.review.entity.BookMark;
import com.ixletor.legion.writing.review.service.IBookMarkService;
import com.ixletor.legion.writing.review.service.IContactService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BookMarkService extends BaseService implements IBookMarkService {

    @Resource
    private IChapterService chapterService;
    @Resource
    private IContactService contactService;

    /**
     * 添加收藏
     */
    @Override
    public BookMark addBookMark(int userId, int bookId, int chapterId, int position) {
        // An existing active bookmark is updated in place rather than a second one being added for
        // the same user and book.
        BookMark bk = getBookMark(userId, bookId);
        if (bk == null) {
            bk = new BookMark();
            bk.setChapterId(chapterId);
            bk.setBookId(bookId);
            bk.setPosition(position);
            bk.setUserId(userId);
            // Status 0 is the active state; getBookMark and both bookmark listings match only 0,
            // and delBookMark sets -1.
            bk.setStatus((byte) 0);
            bk.setUpdateTime(new Date());
            addObject(bk);
        } else {
            bk.setPosition(position);
            bk.setChapterId(chapterId);
            bk.setUpdateTime(new Date());
            bk.setStatus((byte) 0);
            updateObject(bk);
        }
        return bk;
    }

    /**
     * 通过userId和bookId查询
     */
    @Override
    public BookMark getBookMark(int userId, int bookId) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("userId", userId);
        propertyMap.put("bookId", bookId);
        propertyMap.put("status", (byte) 0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        // Only the first row of a one-row page is taken; if several active rows exist, which one
        // is returned depends on the ordering by id.
        ResultFilter<BookMark> bookMarkerRF = getObjects(BookMark.class, expressions, 1, 1, false, "id");
        if (bookMarkerRF.getTotalCount() > 0) {
            return bookMarkerRF.getItems().get(0);
        } else {
            return null;
        }
    }

    /**
     * 查询藏书馆
     */
    @Override
    public ResultFilter<BookMark> listMyBookMark(int userId, int pageSize, int pageNO) {
        String hql = "select bm from Book b, BookMark bm where bm.bookId = b.id and bm.userId=? and bm.status=? order by b.lastChapterTime desc";
        List<BookMark> list = getHibernateGenericDao().findBy(hql, pageNO, pageSize, userId, (byte) 0);
        int count = 0;
        // An empty page skips the count query, so the total is reported as 0 even past the last
        // page; for example, 15 bookmarks with pageSize 10 and pageNO 3 give an empty list and a
        // count of 0.
        if (list != null && list.size() > 0) {
            count = getHibernateGenericDao().getResultCount(hql, userId, (byte) 0).intValue();
        }
        ResultFilter<BookMark> brf = new ResultFilter<BookMark>(count, pageSize, pageNO);
        brf.setItems(list);
        return brf;
    }

    /**
     * 删除收藏
     */
    @Override
    public boolean delBookMark(int id) {
        // A lookup by id alone, not limited to active rows, so deleting an already deleted
        // bookmark still returns true; false only means no row has that id.
        BookMark bm = getBookMark(id);
        if (bm == null) {
            return false;
        } else {
            bm.setStatus((byte) -1);
            updateObject(bm);
            return true;
        }
    }

    /**
     * 根据id获取BookMark实体
     *
     * @param id
     */
    @Override
    public BookMark getBookMark(int id) {
        return getObject(BookMark.class, id);
    }

    /**
     * 根据最近时间查询书架
     */
    @Override
    public ResultFilter<BookMark> listBookMarkByLastChapteTime(int userId, int pageSize, int pageNO) {
        // The query is identical to listMyBookMark's, so the two methods return the same results.
        String hql = "select bm from Book b, BookMark bm where bm.bookId = b.id and bm.userId=? and bm.status=? order by b.lastChapterTime desc";
        List<BookMark> list = getHibernateGenericDao().findBy(hql, pageNO, pageSize, userId, (byte) 0);
        int count = 0;
        if (list != null && list.size() > 0) {
            count = getHibernateGenericDao().getResultCount(hql, userId, (byte) 0).intValue();
        }
        ResultFilter<BookMark> brf = new ResultFilter<BookMark>(count, pageSize, pageNO);
        brf.setItems(list);
        return brf;
    }

    /**
     * 根据最近阅读查询阅读历史
     */
    @Override
    public ResultFilter<BookLastPosition> listLastPositionByLastChapteTime(int userId, int pageSize, int pageNO) {
        // BookLastPosition has no status filter, so every history row for the user is included.
        String hql = "select bl from Book b, BookLastPosition bl where bl.id.bookId = b.id and bl.id.userId=? order by b.lastChapterTime desc";
        List<BookLastPosition> list = getHibernateGenericDao().findBy(hql, pageNO, pageSize, userId);
        int count = 0;
        if (list != null && list.size() > 0) {
            count = getHibernateGenericDao().getResultCount(hql, userId).intValue();
        }
        ResultFilter<BookLastPosition> brf = new ResultFilter<BookLastPosition>(count, pageSize, pageNO);
        brf.setItems(list);
        return brf;
    }

    /**
     * 根据最近阅读查询阅读历史
     */
    @Override
    public ResultFilter<BookLastPosition> listPositionExcludeByLastChapteTime(int userId, int pageSize, int pageNO,
                                                                              List<Integer> arrays) {
        String exclude = "";
        List<Object> params = new ArrayList<Object>();
        params.add(userId);
        // One placeholder is added per excluded id; for example, [5, 9] gives " and bl.id.bookId
        // not in (?,?)" with params [userId, 5, 9]. A null or empty list adds no clause at all.
        if (arrays != null && !arrays.isEmpty()) {
            StringBuilder sb = new StringBuilder(" and bl.id.bookId not in (");
            for (int i = 0; i < arrays.size(); i++) {
                if (i > 0) sb.append(',');
                sb.append('?');
            }
            exclude = sb.append(')').toString();
            params.addAll(arrays);
        }
        String hql = "select bl from Book b, BookLastPosition bl where bl.id.bookId = b.id and bl.id.userId=?" + exclude + " order by b.lastChapterTime desc";
        List<BookLastPosition> list = getHibernateGenericDao().findBy(hql, pageNO, pageSize, params.toArray());
        int count = 0;
        if (list != null && list.size() > 0) {
            // The same parameter array feeds the count, so the exclusions apply to the total as
            // well.
            count = getHibernateGenericDao().getResultCount(hql, params.toArray()).intValue();
        }
        ResultFilter<BookLastPosition> brf = new ResultFilter<BookLastPosition>(count, pageSize, pageNO);
        brf.setItems(list);
        return brf;
    }

    @Override
    public BookLastPosition setBookLastPosition(int userId, int bookId, int chapterId, int words) {
        // An upsert on the composite key: the row is updated if present and created otherwise.
        BookLastPosition blp = getBookLastPosition(userId, bookId);
        if (blp != null) {
            blp.setChapterId(chapterId);
            blp.setWords(words);
            blp.setLastTime(new Date());
            updateObject(blp);
            return blp;
        }
        BookLastPositionID id = new BookLastPositionID();
        id.setUserId(userId);
        id.setBookId(bookId);
        blp = new BookLastPosition();
        blp.setId(id);
        blp.setChapterId(chapterId);
        blp.setWords(words);
        blp.setLastTime(new Date());
        addObject(blp);
        return blp;
    }

    @Override
    public BookLastPosition forceBookLastPosition(int userId, int bookId, int chapterId, int words) {
        // Unlike setBookLastPosition, this never creates a row, and it returns null when none
        // exists.
        BookLastPosition blp = getBookLastPosition(userId, bookId);
        if (blp != null) {
            blp.setChapterId(chapterId);
            blp.setWords(words);
            blp.setLastTime(new Date());
            updateObject(blp);
        }
        return blp;
    }

    @Override
    public BookLastPosition getBookLastPosition(int userId, int bookId) {
        BookLastPositionID id = new BookLastPositionID();
        id.setUserId(userId);
        id.setBookId(bookId);
        // The key is built fresh from both ids, so the lookup finds exactly the row for this user
        // and book.
        return getObject(BookLastPosition.class, id);
    }

    /**
     * 分页查询字数不为0的阅读记录
     */
    @Override
    public List<BookLastPosition> listPositions(int pageNo, int pageSize) {
        // The HQL has no ORDER BY, so which rows fall on a given page depends on the database's
        // row order.
        String hql = "FROM BookLastPosition where words!=0";
        List<BookLastPosition> list = getHibernateGenericDao().findBy(hql, pageNo, pageSize);
        return list;
    }

    @Override
    public BookLastPosition updateBookLastPosition(BookLastPosition blp) {
        updateObject(blp);
        return blp;
    }

    /**
     * 将阅读记录的字数重置为0
     *
     * @param begin
     * @param end
     */
    @Override
    public void refreshLastPosition(int begin, int end) {
        int pageSize = 10000;
        // Page number is begin divided by 10000. For example, begin 25000 and end 40000 process
        // three pages starting at page 2, then stop at a count of 5 because 50000 > 40000.
        int pageNo = begin / pageSize;
        List<BookLastPosition> listPositions = listPositions(pageNo, pageSize);
        // The loop also stops at the first empty page. Reset rows leave the filtered query, so the
        // same page number is fetched again each round.
        for (int page = pageNo; listPositions.size() > 0 && page * pageSize <= end;
             page++, listPositions = listPositions(pageNo, pageSize)) {
            for (BookLastPosition bp : listPositions) {
                // Null entries and rows already at zero are skipped, so they cause no update call.
                if (null == bp || bp.getWords() == 0) continue;
                bp.setWords(0);
                updateBookLastPosition(bp);
            }
        }
    }

}
