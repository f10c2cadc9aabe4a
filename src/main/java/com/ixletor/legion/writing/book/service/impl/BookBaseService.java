/*
 * Keeps Book rows in step with their chapters and maintains two Redis entries per book. The first
 * is a sorted set of opened chapter ids scored by reading order; the second is a serialized
 * VolumeProto of volumes with their chapter details. The public loadChapterToRedis(int) deletes
 * both entries for a book with status -1, and otherwise rebuilds both only when the sorted set
 * already exists. Both builders walk the volumes from listVolume(bookId, true) in the order
 * returned. When a book has no volumes, they use the chapters listed under volume id 0.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.utils.VolumeProtos.VolumeProto;
import com.ixletor.legion.utils.VolumeProtos.VolumeProto.ChapterDetail;
import com.ixletor.legion.utils.VolumeProtos.VolumeProto.VolumeDetail;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.util.HtmlUtils;

@Service
public class BookBaseService extends BaseService {

    @Resource
    private VolumeBaseService volumeBaseService;

    @Resource
    private ChapterBaseService chapterBaseService;

    @Resource
    private IJedisCacheService jedisCacheService;

    public Book getBook(int id) {
        return getObject(Book.class, id);
    }

    public void updateBook(Book book) {
        updateObject(book);
    }
    
    /**
     * 通过 cpId 和 cpBookId 获取 Book 对象
     * 
     * @param cpId 
     * @param cpBookId
     * @return 书籍
     */
    public Book getBooKByCpIdAndCpBookId(int cpId, int cpBookId) {
        Book book = null;
        StringBuilder hql = new StringBuilder();
        hql.append("FROM Book WHERE ");
        hql.append("cpId=?");
        hql.append(" AND ");
        hql.append("cpBookId=?");
        // Parameters bind positionally to the two placeholders; the first match is returned, or
        // null when there is none.
        List<Book> books = this.findBy(hql.toString(), cpId, cpBookId);
        if (books != null && !books.isEmpty()) {
        	book = books.get(0);
        }
        return book;
    }

    /**
     * 调整书籍信息
     * 1.book.free
     * 2.book.words
     * 3.book.lastChapterId
     * 4.book.lastChapterTime
     *
     * @param bookId
     */
    public void updateBookAfterOpen(int bookId) {
        Book book = this.getBook(bookId);
        // isBookFree is skipped when the price is 0, because the book counts as free either way.
        book.setFree(book.getPrice() == 0 || chapterBaseService.isBookFree(bookId));
        book.setWords(chapterBaseService.countBookWords(bookId));

        Chapter lastChapterOpened = volumeBaseService.getLastChapterOpened(bookId);
        // Without an opened chapter, the last-chapter id and time keep their previous values.
        if (lastChapterOpened != null) {
            book.setLastChapterId(lastChapterOpened.getId());
            book.setLastChapterTime(lastChapterOpened.getPublishTime());
        }

        book.setUpdateTime(new Date());
        this.updateBook(book);
    }


    /**
     * 将列表放入redis
     *
     * @param bookId
     */
    public void loadChapterToRedis(int bookId) {
        Book book = this.getBook(bookId);
        if (book == null) return;

        //状态为-1时删除
        if (book.getStatus() == -1) {
            jedisCacheService.del(EnumJedisPrefixType.CHAPTERSERVICE, this.getChapterListKey(book.getId()));
            jedisCacheService.del(EnumJedisPrefixType.BOOKCONTROLLER, this.getChapterProtosKey(book.getId()));
            return;
        }
        //如果列表存在则Replace掉
        if (jedisCacheService.exists(EnumJedisPrefixType.CHAPTERSERVICE, this.getChapterListKey(book.getId()))) {
            loadChapterToRedis(book);
            loadChapterProtos(book);
        }
    }


    /**
     * 生成卷 protos
     *
     * @param book
     */
    private VolumeProto loadChapterProtos(Book book) {
        ResultFilter<Volume> volumeRf = volumeBaseService.listVolume(book.getId(), true);

        VolumeProto.Builder cpb = VolumeProto.newBuilder();
        // The "未分卷" group with volume id 0 is added only when it has chapters; otherwise an empty
        // proto is still written.
        if (volumeRf == null || volumeRf.getItems().isEmpty()) {
            ResultFilter<Chapter> chapterRf = chapterBaseService.listChapterOpened(book.getId(), 0);
            if (chapterRf.getTotalCount() > 0) {
                VolumeDetail.Builder vb = VolumeDetail.newBuilder();
                vb.setVolumeId(0);
                vb.setTitle("未分卷");
                for (Chapter c : chapterRf.getItems()) {
                    c.setBook(book);
                    vb.addChapterDetail(getChapterDetail(c));
                }
                cpb.addVolumeDetail(vb.build());
            }
        } else {
            for (Volume volume : volumeRf.getItems()) {
                VolumeDetail.Builder vb = VolumeDetail.newBuilder();
                vb.setVolumeId(volume.getId());
                vb.setTitle(volume.getTitle());
                ResultFilter<Chapter> chapterRf = chapterBaseService.listChapterOpened(book.getId(), volume.getId());
                for (Chapter chapter : chapterRf.getItems()) {
                    chapter.setBook(book);
                    vb.addChapterDetail(getChapterDetail(chapter));
                }
                cpb.addVolumeDetail(vb.build());
            }
        }

        VolumeProto cp = cpb.build();
        // The proto overwrites any earlier value and is stored as raw bytes under the
        // BOOKCONTROLLER prefix.
        jedisCacheService.set(EnumJedisPrefixType.BOOKCONTROLLER, getChapterProtosKey(book.getId()), cp.toByteArray());
        return cp;
    }

    /**
     * 得到章节 protos
     *
     * @param chapter
     * @return
     */
    private ChapterDetail getChapterDetail(Chapter chapter) {
        ChapterDetail.Builder cb = ChapterDetail.newBuilder();
        cb.setChapterId(chapter.getId());
        cb.setFree(chapter.isFree());
        // Name and extName are HTML-escaped; a null name becomes "" because protobuf setters
        // reject null, and a null extName or publish time leaves that field unset.
        cb.setName(chapter.getName() == null ? "" : HtmlUtils.htmlEscape(chapter.getName()));
        if (chapter.getPublishTime() != null) {
            cb.setPublishDate(DateUtil.getDate(chapter.getPublishTime()));
        }
        if (chapter.getExtName() != null) {
            cb.setExtName(HtmlUtils.htmlEscape(chapter.getExtName()));
        }

        return cb.build();
    }

    /**
     * 生成章节列表
     *
     * @param book
     */
    private void loadChapterToRedis(Book book) {
        ResultFilter<Volume> volumeRf = volumeBaseService.listVolume(book.getId(), true);

        // The counter runs across all volumes, so scores are 1..n in overall reading order; for
        // example, chapters 10 and 11 in the first volume and 20 in the second score 1, 2 and 3.
        int count = 1;
        Map<String, Double> map = new HashMap<String, Double>();
        if (volumeRf == null || volumeRf.getItems().isEmpty()) {
            ResultFilter<Chapter> chapterRf = chapterBaseService.listChapterOpened(book.getId(), 0);
            for (Chapter chapter : chapterRf.getItems()) {
                map.put(chapter.getId() + "", new Double(count++));
            }
        } else {
            for (Volume volume : volumeRf.getItems()) {
                ResultFilter<Chapter> chapterRf = chapterBaseService.listChapterOpened(book.getId(), volume.getId());
                for (Chapter chapter : chapterRf.getItems()) {
                    map.put(chapter.getId() + "", new Double(count++));
                }
            }
        }

        // The old set is removed first, so chapters that are no longer opened do not keep stale
        // scores.
        jedisCacheService.delKey(EnumJedisPrefixType.CHAPTERSERVICE, getChapterListKey(book.getId()));
        jedisCacheService.zadd(EnumJedisPrefixType.CHAPTERSERVICE, getChapterListKey(book.getId()), map);
    }


    private String getChapterListKey(int bookId) {
        return "book:" + bookId + ":chapterlist";
    }


    private String getChapterProtosKey(int bookId) {
        // Shares the chapter-list key text with a suffix, but it is stored under the
        // BOOKCONTROLLER prefix rather than CHAPTERSERVICE.
        return "book:" + bookId + ":chapterlist:attribute";
    }

}
