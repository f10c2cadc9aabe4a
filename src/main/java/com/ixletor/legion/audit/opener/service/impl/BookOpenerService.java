/*
 * Decides whether a book may be made public or private, applies the change and runs follow-up work
 * through BookBaseService and ChapterBaseService. isReachable is the gate. It refuses a missing
 * book or a request that matches the current flag. For OPEN it also requires a zero status, a
 * passed audit, at least 5000 words and enough open chapters, while closing needs nothing more.
 * open does no checks of its own, and postOpen refreshes the book and calls loadChapterToRedis.
 */
package com.ixletor.legion.audit.opener.service.impl;

import com.ixletor.legion.audit.constant.AuditConstant;
import com.ixletor.legion.audit.constant.OpenConstant;
import com.ixletor.legion.audit.opener.service.BaseOpenerService;
import com.ixletor.legion.manage.audit.entity.SettingConstant;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.impl.BookBaseService;
import com.ixletor.legion.writing.book.service.impl.ChapterBaseService;

import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BookOpenerService implements BaseOpenerService
{
    private final Logger LOGGER = LoggerFactory.getLogger(BookOpenerService.class);

    @Resource
    private BookBaseService bookBaseService;
    @Resource
    private ChapterBaseService chapterBaseService;

    /**
     * 获取书籍公开状态
     *
     * @param bookId
     */
    @Override
    public boolean getOpenStatus(int bookId)
    {
        Book book = bookBaseService.getBook(bookId);
        return book.isOpen();
    }

    /**
     * 设置书籍公开状态
     *
     * @param bookId
     * @param openStatus
     */
    @Override
    public void open(int bookId, OpenConstant.OpenStatusEnum openStatus)
    {
        Book book = bookBaseService.getBook(bookId);
        // The publish time is set only when it is absent or at epoch zero, so reopening keeps the
        // first publish date and closing never touches it.
        if (openStatus == OpenConstant.OpenStatusEnum.OPEN && (book.getPublishTime() == null || book.getPublishTime().getTime() == 0L))
        {
            book.setPublishTime(new Date());
        }

        book.setOpen(openStatus.isOpen());
        book.setUpdateTime(new Date());

        bookBaseService.updateBook(book);
    }

    /**
     * 是否[公开/不公开]已达到要求
     *
     * @param bookId
     * @param openStatus
     */
    @Override
    public boolean isReachable(int bookId, OpenConstant.OpenStatusEnum openStatus)
    {
        Book book = bookBaseService.getBook(bookId);

        if (book == null)
        {
            LOGGER.info("书籍{}不存在", bookId);
            return false;
        }

        // A request that matches the current flag is refused rather than counted as success, so
        // asking an open book to OPEN returns false.
        if (book.isOpen() == openStatus.isOpen())
        {
            LOGGER.info("书籍{}的公开状态已经设置，无需重复设置", book.getId());
            return false;
        }

        if (openStatus == OpenConstant.OpenStatusEnum.OPEN)
        {
            return isOpenReachable(book);
        }
        else
        {
            return isUnOpenReachable(book);
        }
    }

    /**
     * 书籍被设置公开时, 已达到要求
     *
     * @param book
     */
    private boolean isOpenReachable(Book book)
    {
        if (book.getStatus() != 0)
        {
            LOGGER.info("书籍{}未达到公开条件, 书籍已删除", book.getId());
            return false;
        }

        if (book.getInspectStatus() != AuditConstant.AuditStatusEnum.PASS_AUDIT.getValue())
        {
            LOGGER.info("书籍{}未达到公开条件, 书籍未通过审核", book.getId());
            return false;
        }

        // 字数校验
        int words = chapterBaseService.countBookWords(book.getId());
        // The count covers the whole book: 4999 words is refused and 5000 passes.
        if (words < 5000)
        {
            LOGGER.info("书籍{}未达到公开条件, 书籍总字数小于5千", book.getId());
            return false;
        }

        // 已公开的总章节数是否达到了要求
        if (!isNumChapterOpenedReachable(book))
        {
            LOGGER.info("书籍{}未达到公开条件, 总公开章节数不足", book.getId());
            return false;
        }

        return true;
    }

    /**
     * 已公开的总章节数是否达到了要求
     *
     * @param book
     */
    private boolean isNumChapterOpenedReachable(Book book)
    {
        // 书籍已完结且没有未公开的章节时，即可公开
        if (book.isFinished() && chapterBaseService.countChapter(book.getId(), (byte) 0, OpenConstant.OpenStatusEnum.UNOPEN.isOpen()) == 0)
        {
            // A finished book with no unopened chapters passes whatever its open count; for
            // example, a finished book whose 3 chapters are all open passes even against a
            // threshold of 10.
            return true;
        }

        // Otherwise the open-chapter count must reach the threshold: with a threshold of 10, 9
        // open chapters fail and 10 pass.
        int numOpened = chapterBaseService.countChapter(book.getId(), (byte) 0, OpenConstant.OpenStatusEnum.OPEN.isOpen());
        int numOpenedThreshold = getNumOpenedThreshold(book);

        return numOpened >= numOpenedThreshold;
    }

    /**
     * 根据审核规则，获取已公开书籍章节总数的阈值
     *
     * @param book
     */
    private int getNumOpenedThreshold(Book book)
    {
        // The threshold is read from the SettingConstant singleton by the book's group type each
        // time it is checked.
        SettingConstant settingConstant = SettingConstant.getInstance();
        return settingConstant.getOpenCount(book.getEnumBookGroupType());
    }

    /**
     * 书籍被设置未公开时, 已达到要求
     *
     * @param book
     */
    private boolean isUnOpenReachable(Book book)
    {
        // Closing adds no conditions, so only the missing-book and same-state checks in
        // isReachable can block it.
        return true;
    }

    /**
     * 书籍[公开/不公开]执行后的操作
     *
     * @param bookId
     * @param openStatus
     */
    @Override
    public void postOpen(int bookId, OpenConstant.OpenStatusEnum openStatus)
    {
        // openStatus is ignored, so opening and closing both trigger these two calls in this
        // order.
        bookBaseService.updateBookAfterOpen(bookId);
        bookBaseService.loadChapterToRedis(bookId);
    }
}
