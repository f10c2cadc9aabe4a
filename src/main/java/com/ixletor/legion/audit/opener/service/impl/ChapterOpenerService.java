/*
 * Controls whether a single chapter is public: isReachable checks a request, open applies it and
 * postOpen runs follow-up work. A chapter can be opened only if it exists, is not already open,
 * has status zero, passed audit and belongs to an existing book with status zero. It can be closed
 * only when VolumeBaseService reports no open chapter after it, so chapters close from the end
 * backwards. Opening copies the i-prefixed draft fields into the published fields, and postOpen
 * may mark a fetched book finished.
 */
package com.ixletor.legion.audit.opener.service.impl;

import com.ixletor.legion.audit.constant.AuditConstant;
import com.ixletor.legion.audit.constant.OpenConstant;
import com.ixletor.legion.audit.opener.service.BaseOpenerService;
import com.ixletor.legion.tasks.writing.fetch.entity.FetchBook;
import com.ixletor.legion.tasks.writing.fetch.service.impl.FetchBookExtendService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.impl.BookBaseService;
import com.ixletor.legion.writing.book.service.impl.ChapterBaseService;
import com.ixletor.legion.writing.book.service.impl.ContentBaseService;
import com.ixletor.legion.writing.book.service.impl.VolumeBaseService;

import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ChapterOpenerService implements BaseOpenerService
{
    private final Logger LOGGER = LoggerFactory.getLogger(ChapterOpenerService.class);

    @Resource
    private BookBaseService bookBaseService;
    @Resource
    private VolumeBaseService volumeBaseService;
    @Resource
    private ChapterBaseService chapterBaseService;
    @Resource
    private ContentBaseService contentBaseService;
    @Resource
    private FetchBookExtendService fetchBookExtendService;

    /**
     * 获取章节公开状态
     */
    @Override
    public boolean getOpenStatus(int chapterId)
    {
        Chapter chapter = chapterBaseService.getChapter(chapterId);
        return chapter.isOpen();
    }

    /**
     * 设置章节公开状态
     *
     * @param chapterId
     * @param openStatus
     */
    @Override
    public void open(int chapterId, OpenConstant.OpenStatusEnum openStatus)
    {
        Chapter chapter = chapterBaseService.getChapter(chapterId);

        if (openStatus == OpenConstant.OpenStatusEnum.OPEN)
        {
            setChapterOpen(chapter);
        }
        else
        {
            setChapterUnOpen(chapter);
        }

        // Both branches only change the in-memory entity, and this single update stores whatever
        // they set.
        chapterBaseService.updateChapter(chapter);
    }

    /**
     * A zero word count is taken as the first opening. The draft content found by getiContentId is
     * then copied into the content found by getContentId, and words becomes the length after
     * filterMarks. Name, additional and extName are recopied from their i-prefixed fields on every
     * opening, and the publish time is reset each time, unlike for books. A draft that filters to
     * length zero leaves words at 0, so the copy runs again on the next opening.
     */
    private void setChapterOpen(Chapter chapter)
    {
        // 初次公开时, 将原稿替换为正式稿, 并重新计算字数
        if (chapter.getWords() == 0)
        {
            // 获得原稿
            String contentValue = contentBaseService.getContent(chapter.getiContentId()).getValue();

            // 更新正式稿内容
            contentBaseService.updateContent(chapter.getContentId(), contentValue);

            // 重新计算字数
            int words = WingsStrUtil.filterMarks(contentValue).length();
            chapter.setWords(words);
        }

        chapter.setAdditional(chapter.getiAdditional());
        chapter.setExtName(chapter.getiExtName());
        chapter.setPublishTime(new Date());
        chapter.setName(chapter.getiName());

        chapter.setOpen(OpenConstant.OpenStatusEnum.OPEN.isOpen());
        chapter.setUpdateTime(new Date());
    }

    /**
     * Closing only changes the flag and the update time. Published content, name and publish time
     * stay, so a later reopen with nonzero words skips the content copy.
     */
    private void setChapterUnOpen(Chapter chapter)
    {
        chapter.setOpen(OpenConstant.OpenStatusEnum.UNOPEN.isOpen());
        chapter.setUpdateTime(new Date());
    }

    /**
     * 章节是否[公开/不公开]已达到要求
     *
     * @param chapterId
     * @param openStatus
     */
    @Override
    public boolean isReachable(int chapterId, OpenConstant.OpenStatusEnum openStatus)
    {
        Chapter chapter = chapterBaseService.getChapter(chapterId);

        if (chapter == null)
        {
            LOGGER.info("章节{}不存在", chapterId);
            return false;
        }

        // As with books, asking for the current state returns false instead of succeeding.
        if (chapter.isOpen() == openStatus.isOpen())
        {
            LOGGER.info("章节{}公开状态已设置，无需重复设置", chapterId);
            return false;
        }

        if (openStatus == OpenConstant.OpenStatusEnum.OPEN)
        {
            return isOpenReachable(chapter);
        }
        else
        {
            return isUnOpenReachable(chapter);
        }
    }

    /**
     * 章节被设置公开时, 已达到要求
     *
     * @param chapter
     */
    private boolean isOpenReachable(Chapter chapter)
    {
        if (chapter.getStatus() != 0)
        {
            LOGGER.info("章节{}不能设置为【公开】, 章节已删除", chapter.getId());
            return false;
        }

        if (chapter.getInspectStatus() != AuditConstant.AuditStatusEnum.PASS_AUDIT.getValue())
        {
            LOGGER.info("章节{}不能设置为【公开】, 章节审核未通过", chapter.getId());
            return false;
        }

        // The owning book is checked too, so a chapter of a missing book, or of a book with
        // nonzero status, cannot be opened even if the chapter passed audit.
        Book book = bookBaseService.getBook(chapter.getBookId());
        if (book == null || book.getStatus() != 0)
        {
            LOGGER.info("章节{}不能设置为【公开】, 章节所在书籍已删除", chapter.getId());
            return false;
        }

        return true;
    }

    /**
     * 章节被设置未公开时, 已达到要求
     *
     * @param chapter
     */
    private boolean isUnOpenReachable(Chapter chapter)
    {
        // 当前章节之后是否存在公开的章节
        if (volumeBaseService.isExistsAfterCurrentChapter(chapter, (byte) 0, OpenConstant.OpenStatusEnum.OPEN.isOpen()))
        {
            // For example, with chapters 1 to 5 open, closing chapter 3 is refused until 4 and 5
            // are closed, while closing 5 passes this check.
            LOGGER.info("章节{}不能设置为【未公开】, 当前章节之后存在公开的章节", chapter.getId());
            return false;
        }

        return true;
    }

    /**
     * 章节[公开/不公开]执行后的操作
     *
     * @param chapterId
     * @param openStatus
     */
    @Override
    public void postOpen(int chapterId, OpenConstant.OpenStatusEnum openStatus)
    {
        // 爬取书籍专用
        if (openStatus == OpenConstant.OpenStatusEnum.OPEN)
        {
            // The chapter is reloaded by id only to find its book; only books with a FetchBook
            // record are affected, and closing does nothing here.
            Chapter chapter = chapterBaseService.getChapter(chapterId);
            FetchBook fetchBook = fetchBookExtendService.getFetchBook(chapter.getBookId());
            // Only opening the chapter whose id equals lastChapterId marks the fetched book
            // finished; opening an earlier chapter leaves it unchanged.
            if (fetchBook != null && chapterId == fetchBook.getLastChapterId())
            {
                fetchBookExtendService.setBookFinished(fetchBook);
            }
        }
    }
}
