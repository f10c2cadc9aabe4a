/*
 * Reads, counts and bulk-updates Chapter rows through the inherited BaseService query helpers.
 * Most lookups put property values in a map, turn it into equality expressions with
 * formExpressionsByProperty, and may add a strict comparison on sequence. They then either count
 * matches with getObjectsCount or fetch rows with getObjects ordered by sequence. Neighbour
 * lookups take bookId and volumeId from the given chapter, so they stay inside its volume. Status
 * 0 marks the chapters most queries read: unopenAndDelChapters writes -1, openChapters writes 0
 * back, and both bulk updates stamp updateTime with the current time.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.audit.constant.OpenConstant;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.springframework.stereotype.Service;

@Service
public class ChapterBaseService extends BaseService {

    /**
     * 根据章节id获取章节信息
     * 
     * @param chpaterId
     * @return
     */
    public Chapter getChapter(int chpaterId) {
        return getObject(Chapter.class, chpaterId);
    }

    /**
     * 更新章节
     * 
     * @param chapter
     */
    public void updateChapter(Chapter chapter) {
        updateObject(chapter);
    }

    /**
     * 判断同一卷内是否存在比指定章节sequence小、且符合指定状态和开放标记的章节
     * 
     * @param chapter
     * @param status
     * @param isOpen
     * @return
     */
    public boolean isExistsBeforeInVolume(Chapter chapter, byte status, boolean isOpen) {
        // Delegates with isBefore true, so only sequences strictly below the chapter's own
        // sequence are counted.
        return countInVolume(chapter, status, isOpen, true) > 0;
    }

    /**
     * 判断同一卷内是否存在比指定章节sequence大、且符合指定状态和开放标记的章节
     * 
     * @param chapter
     * @param status
     * @param isOpen
     * @return
     */
    public boolean isExistsAfterInVolume(Chapter chapter, byte status, boolean isOpen) {
        // Delegates with isBefore false, so only sequences strictly above the chapter's own
        // sequence are counted.
        return countInVolume(chapter, status, isOpen, false) > 0;
    }

    /**
     * 统计同一卷内位于指定章节之前或之后的章节数
     * 
     * @param chapter
     * @return
     */
    private int countInVolume(Chapter chapter, byte status, boolean isOpen, boolean isBefore) {
        // Each map entry becomes an equality test; bookId and volumeId come from the given
        // chapter, so the count never reaches into another volume.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("bookId", chapter.getBookId());
        propertyMap.put("volumeId", chapter.getVolumeId());
        propertyMap.put("status", status);
        propertyMap.put("open", isOpen);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        // Lt and Gt are strict, so the given chapter never counts itself: for a chapter at
        // sequence 5, the before branch matches sequences below 5 and the after branch matches
        // sequences above 5.
        if (isBefore) {
            expressions.add(new CompareExpression("sequence", chapter.getSequence(), CompareType.Lt));
        } else {
            expressions.add(new CompareExpression("sequence", chapter.getSequence(), CompareType.Gt));
        }
        int count = getObjectsCount(Chapter.class, expressions);
        return count;
    }

    /**
     * 查询指定书本章节.
     * 
     * @param bookId 书本ID.
     * @param volumeId 卷ID.
     * @param status 删除标志.
     * @param isAsc 是否按sequence升序.
     * @return
     */
    public ResultFilter<Chapter> listChapter(int bookId, int volumeId, byte status, boolean isAsc) {
        // There is no open filter here, so opened and unopened chapters both come back as long as
        // their status matches.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("bookId", bookId);
        propertyMap.put("volumeId", volumeId);
        propertyMap.put("status", status);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        // The single-row lookups in this class pass 1 in the position that holds Integer.MAX_VALUE
        // here and read only item 0; here the sort direction on sequence comes from isAsc.
        return getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1, isAsc, "sequence");
    }

    /**
     * 获取同一卷内的上一章或下一章
     * 
     * @param chapter
     * @param status
     * @param isAsc
     * @param isBefore
     * @return
     */
    public ResultFilter<Chapter> listInCurrentVolume(Chapter chapter, byte status, boolean isAsc, boolean isBefore) {
        // Uses the same filters as countInVolume minus open, and returns rows instead of a count.
        // For a chapter at sequence 5 in a volume holding 3, 4, 6 and 7, isBefore with isAsc false
        // puts 4 first, and isBefore false with isAsc true puts 6 first.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("bookId", chapter.getBookId());
        propertyMap.put("volumeId", chapter.getVolumeId());
        propertyMap.put("status", status);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        if (isBefore) {
            expressions.add(new CompareExpression("sequence", chapter.getSequence(), CompareType.Lt));
        } else {
            expressions.add(new CompareExpression("sequence", chapter.getSequence(), CompareType.Gt));
        }
        return getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1, isAsc, "sequence");
    }

    /**
     * Takes the volume's own id as volumeId and requires status and open to match, with no
     * sequence bound; true when at least one such chapter exists.
     */
    public boolean isExistsInVolume(Volume volume, byte status, boolean isOpen) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("bookId", volume.getBookId());
        propertyMap.put("volumeId", volume.getId());
        propertyMap.put("status", status);
        propertyMap.put("open", isOpen);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        int count = getObjectsCount(Chapter.class, expressions);
        return count > 0;
    }

    /**
     * 统计书籍中符合指定状态和开放标记的章节数
     * 
     * @param bookId
     * @return
     */
    public int countChapter(int bookId, byte status, boolean isOpen) {
        // volumeId is not in the map, so the count spans every volume of the book.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("bookId", bookId);
        propertyMap.put("status", status);
        propertyMap.put("open", isOpen);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjectsCount(Chapter.class, expressions);
    }

    /**
     * 查找卷的第一篇未开放的章节
     * 
     * @param bookId
     * @param volumeId
     */
    public Chapter getFisrtChapterUnOpened(int bookId, int volumeId) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("bookId", bookId);
        propertyMap.put("volumeId", volumeId);
        // Only status 0 rows are considered, and the open value comes from the UNOPEN enum
        // constant rather than a literal.
        propertyMap.put("status", (byte) 0);
        propertyMap.put("open", OpenConstant.OpenStatusEnum.UNOPEN.isOpen());
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        // Sorted ascending by sequence with 1 passed as the row count, so item 0 is the
        // lowest-sequence match; a null or empty result yields null.
        ResultFilter<Chapter> resultFilter = getObjects(Chapter.class, expressions, 1, 1, true, "sequence");
        if (resultFilter != null && !resultFilter.getItems().isEmpty()) {
            return resultFilter.getItems().get(0);
        }
        return null;
    }

    /**
     * 判断书籍是否没有已开放的收费章节
     * 
     * @param bookId
     * @return
     */
    public boolean isBookFree(int bookId) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("bookId", bookId);
        // Only a chapter that is open, not free and at status 0 makes the result false; a book
        // with no chapters at all counts as free because the count is zero.
        propertyMap.put("open", true);
        propertyMap.put("free", false);
        propertyMap.put("status", (byte) 0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        int count = getObjectsCount(Chapter.class, expressions);
        return count == 0;
    }

    /**
     * 计算书籍总字数(不包含作者说)
     * 
     * @param bookId
     * @return
     */
    public int countBookWords(int bookId) {
        // An HQL sum over words; the open, type and status filters are literals in the query text,
        // while bookId is concatenated in.
        StringBuilder sql = new StringBuilder("select sum(words) from Chapter where bookId = " + bookId).append(" and open = 1 and type= 0 and status =0");
        return getObjectsSum(sql.toString());
    }

    /**
     * 获取卷内最后一章已开放的章节
     * 
     * @param bookId
     * @param volumeId
     * @return
     */
    public Chapter getLastChapterOpened(int bookId, int volumeId) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("bookId", bookId);
        propertyMap.put("volumeId", volumeId);
        propertyMap.put("status", (byte) 0);
        propertyMap.put("open", OpenConstant.OpenStatusEnum.OPEN.isOpen());
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        // Sorted descending by sequence with 1 passed as the row count, so item 0 is the open
        // chapter with the highest sequence in the volume; null when there is none.
        ResultFilter<Chapter> resultFilter = getObjects(Chapter.class, expressions, 1, 1, false, "sequence");
        if (resultFilter != null && !resultFilter.getItems().isEmpty()) {
            return resultFilter.getItems().get(0);
        }
        return null;
    }

    /**
     * 获取指定卷内已开放章节列表
     * 
     * @param bookId
     * @return
     */
    public ResultFilter<Chapter> listChapterOpened(int bookId, int volumeId) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("bookId", bookId);
        propertyMap.put("volumeId", volumeId);
        // Requires both open true and status 0, and returns the rows ascending by sequence.
        propertyMap.put("open", true);
        propertyMap.put("status", (byte) 0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1, true, "sequence");
    }

    /**
     * 获取指定逻辑卷的第一章
     * 
     * @param bookId
     * @param volumeId
     * @return
     */
    public Chapter getFirstChapter(int bookId, int volumeId) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("bookId", bookId);
        propertyMap.put("volumeId", volumeId);
        // There is no open filter, so the chapter returned may still be unopened.
        propertyMap.put("status", (byte) 0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        ResultFilter<Chapter> resultFilter = getObjects(Chapter.class, expressions, 1, 1, true, "sequence");
        if (resultFilter != null && !resultFilter.getItems().isEmpty()) {
            return resultFilter.getItems().get(0);
        }
        return null;
    }

    /**
     * 获取指定章节的下一章
     * 
     * @param preChapter
     * @return
     */
    public Chapter getChapterNext(Chapter preChapter) {
        // Ignores the open flag and stays in preChapter's volume, so the last chapter of a volume
        // yields null rather than the first chapter of the next volume.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("bookId", preChapter.getBookId());
        propertyMap.put("volumeId", preChapter.getVolumeId());
        propertyMap.put("status", (byte) 0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        expressions.add(new CompareExpression("sequence", preChapter.getSequence(), CompareType.Gt));
        // Gt combined with ascending order and one row picks the smallest sequence above
        // preChapter's: with sequences 3, 5 and 8, the chapter after 3 is 5.
        ResultFilter<Chapter> resultFilter = getObjects(Chapter.class, expressions, 1, 1, true, "sequence");
        if (resultFilter != null && !resultFilter.getItems().isEmpty()) {
            return resultFilter.getItems().get(0);
        }
        return null;
    }

    /**
     * 取消书籍所有章节的开放状态并标记为删除
     * 
     * @param bookId
     */
    public void unopenAndDelChapters(int bookId) {
        // Updates every chapter of the book whatever its current status; the parameters bind in
        // order as updateTime, then bookId.
        StringBuilder sql = new StringBuilder("update Chapter set open = false, status=-1, updateTime= ? where bookId = ?");
        getHibernateGenericDao().executeUpdate(sql.toString(), new Date(), bookId);
    }

    /**
     * Parsed once per service instance; openChapters compares publishTime against it with a strict
     * greater-than, so a chapter whose publishTime equals this value stays unopened.
     */
    private final Date publishTimeInit = DateUtil.parseYYYYmmdd("19800101");

    /**
     * 开放创建时间早于指定时间、且发布时间晚于初始值的章节
     * 
     * @param bookId
     * @param dateBefore
     */
    public void openChapters(int bookId, Date dateBefore) {
        // Restores the state that unopenAndDelChapters clears, open true and status 0, but only
        // for rows whose createTime is strictly before dateBefore; the parameters bind as
        // updateTime, bookId, dateBefore, publishTimeInit.
        StringBuilder sql = new StringBuilder("update Chapter set open = true, status=0, updateTime= ? where bookId = ? and createTime < ? and publishTime > ?");
        getHibernateGenericDao().executeUpdate(sql.toString(), new Date(), bookId, dateBefore, this.publishTimeInit);
    }
}
