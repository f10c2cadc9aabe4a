/*
 * Assigns new books to the staff on the NewAuthor roster and moves each NewBookV2 row through
 * states by age and by editor choice. runTask drives the batch: it first drops staff whose
 * UserStaff status is -1 and hands their WEI_XUAN books to remaining roster members. It then
 * creates or corrects rows for each group's new books, releases and retires rows by age, and
 * finally stores the run time in config. A NewBookV2 row shares its id with the Book, and its
 * userId is the staff member holding it, 0 when nobody does; updateStatus and batDelAuthor keep
 * the book author's editor link in UserAuthor in line with that holder.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumNewBookStatusV2;
import com.ixletor.legion.manage.entity.NewAuthor;
import com.ixletor.legion.manage.entity.NewBookV2;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.manage.service.INewAuthorService;
import com.ixletor.legion.manage.service.INewBookV2Service;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class NewBookV2Service extends BaseService implements INewBookV2Service {
    @Resource(type = BookService.class)
    private IBookService bookService;
    @Resource
    private INewAuthorService newAuthorService;
    @Resource
    private IUserService userService;
    @Resource
    private IConfigService configService;

    @Override
    public void addNewBookV2WhenNotExist(int bookId, int userId, EnumBookGroupType type,
                                         EnumNewBookStatusV2 status) {
        // Does nothing if a row already exists for the book, whatever its state; type and status
        // must be non-null because their values are read.
        NewBookV2 newbook = getNewBookV2(bookId);
        if (newbook == null) {
            newbook = new NewBookV2();
            newbook.setCreateTime(new Date());
            newbook.setCommonTime(new Date());
            newbook.setGroup(type.getValue());
            newbook.setStatus(status.getValue());
            newbook.setUserId(userId);
            newbook.setId(bookId);
            addObject(newbook);
        }
    }

    @Override
    public void addNewBookV2Force(int bookId, int userId, EnumBookGroupType type, EnumNewBookStatusV2 status) {
        // Overwrites an existing row entirely except its id, restarting both createTime and
        // commonTime, so the age checks in runTaskMoveBook count from now.
        NewBookV2 newbook = getNewBookV2(bookId);
        if (newbook == null) {
            newbook = new NewBookV2();
            newbook.setCreateTime(new Date());
            newbook.setCommonTime(new Date());
            newbook.setGroup(type.getValue());
            newbook.setStatus(status.getValue());
            newbook.setUserId(userId);
            newbook.setId(bookId);
            addObject(newbook);
        } else {
            newbook.setCreateTime(new Date());
            newbook.setCommonTime(new Date());
            newbook.setGroup(type.getValue());
            newbook.setStatus(status.getValue());
            newbook.setUserId(userId);
            updateObject(newbook);
        }
    }

    @Override
    public NewBookV2 getNewBookV2(int bookId) {
        return getObject(NewBookV2.class, bookId);
    }

    @Override
    public ResultFilter<NewBookV2> listNewBookV2(int userId, EnumNewBookStatusV2 status, int pageSize, int pageNO) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        // status must be non-null; with userId 0 this lists the rows held by nobody.
        propertyMap.put("status", status.getValue());
        propertyMap.put("userId", userId);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(NewBookV2.class, expressions, pageSize, pageNO);
    }

    @Override
    public ResultFilter<NewBookV2> listNewBookV2(EnumNewBookStatusV2 status, EnumBookGroupType group,
                                                 int pageSize, int pageNO) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", status.getValue());
        // A null group lists all groups for the status.
        if (group != null) {
            propertyMap.put("group", group.getValue());
        }
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(NewBookV2.class, expressions, pageSize, pageNO);
    }

    @Override
    public void updateStatus(int bookId, int userId, EnumNewBookStatusV2 status) throws LegionException {
        // Nothing changes when the row already has the requested status; a row must exist for the
        // book, since its status is read.
        NewBookV2 newBook = getNewBookV2(bookId);
        if (newBook.getStatus() == status.getValue()) {
            return;
        }
        Book book = bookService.getBook(bookId);
        switch (status) {
            case XUAN_ZE:
                // A book can be taken only when it is free (userId 0) or already held by the same
                // user; if another user holds it, the call returns quietly.
                if (newBook.getUserId() != 0 && newBook.getUserId() != userId) {
                    return;
                }
                newBook.setStatus(EnumNewBookStatusV2.XUAN_ZE.getValue());
                newBook.setUserId(userId);
                updateObject(newBook);
                // Taking the book also calls setAuthorEditorId for the book's author with this
                // userId.
                userService.setAuthorEditorId(userId, book.getUserId(), userId);
                break;
            case GONG_GONG:
                // Only the current holder can release a book to GONG_GONG; the author's editor
                // link is cleared only if it points at this same user, so an editor set by someone
                // else survives.
                if (newBook.getUserId() == userId) {
                    UserAuthor author = userService.getUserAuthor(book.getUserId());
                    if (author.getEditorId() > 0 && author.getEditorId() == userId) {
                        userService.setAuthorEditorId(author.getEditorId(), book.getUserId(), 0);
                    }
                    newBook.setStatus(EnumNewBookStatusV2.GONG_GONG.getValue());
                    newBook.setUserId(0);
                    // commonTime restarts here, and listNewBookV2SevenDaysUnSelected measures its
                    // seven-day limit from it.
                    newBook.setCommonTime(new Date());
                    updateObject(newBook);
                } else {
                    return;
                }
                break;
            // Any other target status is ignored without writing.
            default:
                break;
        }
    }


    @Override
    public void runTask() {
        // dealDimission runs first so departed staff are off the active roster before
        // runTaskGetBook draws random holders from it; the run time is written last, after all
        // three steps return.
        dealDimission();
        runTaskGetBook();
        runTaskMoveBook();
        configService.updateConfig(EnumConfigType.STATUS_CONFIG, "run_time", DateUtil.getDate());
    }

    @Override
    public void batDelAuthor() {
        // Group BOTH is skipped here and in the task loops, so each other group is walked on its
        // own.
        for (EnumBookGroupType type : EnumBookGroupType.values()) {
            if (type == EnumBookGroupType.BOTH) {
                continue;
            }
            ResultFilter<NewAuthor> authorRF = newAuthorService.listNewAuthorByDel(type, Integer.MAX_VALUE, 1);
            for (NewAuthor author : authorRF.getItems()) {
                // Each soft-deleted author's XUAN_ZE books are resolved against the book author's
                // current editor id.
                ResultFilter<NewBookV2> nbookRF = this.listNewBookV2(author.getUserId(),
                        EnumNewBookStatusV2.XUAN_ZE, Integer.MAX_VALUE, 1);
                for (NewBookV2 nbook : nbookRF.getItems()) {
                    Book book = bookService.getBook(nbook.getId());
                    UserAuthor userAuthor = userService.getUserAuthor(book.getUserId());
                    // If the editor is this same departed user, the link is deleted and the book
                    // becomes GONG_GONG with a fresh commonTime. If another user is the editor,
                    // that user becomes the holder and the status stays XUAN_ZE. With no editor,
                    // the book becomes GONG_GONG.
                    if (userAuthor.getEditorId() > 0) {
                        if (userAuthor.getEditorId() == nbook.getUserId()) {
                            userService.delAuthorEditorId(userAuthor.getEditorId(), book.getUserId());
                            nbook.setUserId(0);
                            nbook.setCommonTime(new Date());
                            nbook.setStatus(EnumNewBookStatusV2.GONG_GONG.getValue());
                            updateObject(nbook);
                        } else {
                            nbook.setUserId(userAuthor.getEditorId());
                            updateObject(nbook);
                        }
                    } else {
                        nbook.setUserId(0);
                        nbook.setCommonTime(new Date());
                        nbook.setStatus(EnumNewBookStatusV2.GONG_GONG.getValue());
                        updateObject(nbook);
                    }
                }
            }
        }
    }

    public void dealDimission() {
        ResultFilter<NewAuthor> newAuthorRF;
        UserStaff us;
        ResultFilter<NewAuthor> delAuthorRF;
        ResultFilter<NewBookV2> newbookRF;
        for (EnumBookGroupType type : EnumBookGroupType.values()) {
            if (type == EnumBookGroupType.BOTH) {
                continue;
            }
            // Each active roster member whose UserStaff status is -1 is soft-deleted through
            // deleteAuthor.
            newAuthorRF = newAuthorService.listNewAuthor(type, Integer.MAX_VALUE, 1);
            boolean delAuthor = false;
            for (NewAuthor nauthor : newAuthorRF.getItems()) {
                us = userService.getUserStaff(nauthor.getUserId());
                if (us.getStatus() == -1) {
                    newAuthorService.deleteAuthor(nauthor.getUserId());
                    delAuthor = true;
                }
            }
            // The roster is reloaded only after a deletion, so the deleted users cannot be drawn
            // again as new holders. Every soft-deleted author of the group is then processed, not
            // just those deleted in this run, and only their WEI_XUAN books move.
            if (delAuthor) {
                newAuthorRF = newAuthorService.listNewAuthor(type, Integer.MAX_VALUE, 1);
                delAuthorRF = newAuthorService.listNewAuthorByDel(type, Integer.MAX_VALUE, 1);
                for (NewAuthor dAuthor : delAuthorRF.getItems()) {
                    newbookRF = this.listNewBookV2(dAuthor.getUserId(), EnumNewBookStatusV2.WEI_XUAN,
                            Integer.MAX_VALUE, 1);
                    this.changeNewbookRF(newbookRF, newAuthorRF);
                }
            }

        }
    }

    public void runTaskGetBook() {
        int pageSize = 100;
        ResultFilter<NewAuthor> newAuthorRF;
        ResultFilter<Book> bookRF;
        int count;
        for (EnumBookGroupType type : EnumBookGroupType.values()) {
            if (type == EnumBookGroupType.BOTH) {
                continue;
            }
            newAuthorRF = newAuthorService.listNewAuthor(type, Integer.MAX_VALUE, 1);
            // A group with no active roster members is skipped, since addNewBookRF would have
            // nobody to assign.
            if (newAuthorRF.getTotalCount() == 0) {
                continue;
            }
            bookRF = bookService.listNewBookByType(type, pageSize, 1);
            // The page count is taken once from a first fetch, then pages 1 to that count are read
            // 100 books at a time.
            count = bookRF.getPageCount();
            for (int i = 1; i <= count; i++) {
                bookRF = bookService.listNewBookByType(type, pageSize, i);
                this.addNewBookRF(bookRF, newAuthorRF);
            }
        }
    }


    public void runTaskMoveBook() {
        int pageSize = 100;
        ResultFilter<NewBookV2> bookRF;
        int count;
        // First pass: WEI_XUAN rows that have a holder and whose createTime is on or before the
        // three-day cutoff are freed to GONG_GONG, with commonTime reset to now.
        bookRF = listNewBookV2ThreeDaysUnSelected(pageSize, 1);
        count = bookRF.getPageCount();
        for (int i = 1; i <= count; i++) {
            // Updated rows leave the filter, so the first page always holds the next batch.
            bookRF = listNewBookV2ThreeDaysUnSelected(pageSize, 1);
            for (NewBookV2 newBook : bookRF.getItems()) {
                newBook.setCommonTime(new Date());
                newBook.setUserId(0);
                newBook.setStatus(EnumNewBookStatusV2.GONG_GONG.getValue());
                updateObject(newBook);
            }
        }
        // Second pass: GONG_GONG rows whose commonTime is on or before the seven-day cutoff become
        // FEI_QI with no holder. Rows freed by the first pass have a fresh commonTime, so they are
        // not retired in the same run.
        bookRF = listNewBookV2SevenDaysUnSelected(pageSize, 1);
        count = bookRF.getPageCount();
        for (int i = 1; i <= count; i++) {
            // Updated rows leave the filter, so the first page always holds the next batch.
            bookRF = listNewBookV2SevenDaysUnSelected(pageSize, 1);
            for (NewBookV2 newBook : bookRF.getItems()) {
                newBook.setStatus(EnumNewBookStatusV2.FEI_QI.getValue());
                newBook.setUserId(0);
                updateObject(newBook);
            }
        }
    }

    public ResultFilter<NewBookV2> listNewBookV2ThreeDaysUnSelected(int pageSize, int pageNO) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", EnumNewBookStatusV2.WEI_XUAN.getValue());
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        // The userId > 0 condition leaves out rows with no holder; createTime is compared,
        // inclusively, with the cutoff that DateUtil.getPreDayByDate computes from now and 3.
        expressions.add(new CompareExpression("userId", 0, CompareType.Gt));
        expressions.add(new CompareExpression("createTime", DateUtil.getPreDayByDate(new Date(), 3), CompareType.Le));
        return getObjects(NewBookV2.class, expressions, pageSize, pageNO);
    }

    public ResultFilter<NewBookV2> listNewBookV2SevenDaysUnSelected(int pageSize, int pageNO) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", EnumNewBookStatusV2.GONG_GONG.getValue());
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        // Age here is counted from commonTime, which is set each time a book enters GONG_GONG, not
        // from createTime.
        expressions.add(new CompareExpression("commonTime", DateUtil.getPreDayByDate(new Date(), 7), CompareType.Le));
        return getObjects(NewBookV2.class, expressions, pageSize, pageNO);
    }

    private void addNewBookRF(ResultFilter<Book> bookRF, ResultFilter<NewAuthor> authorRF) {
        // With no books or no active roster members there is nothing to do.
        if (bookRF.getTotalCount() == 0 || authorRF.getTotalCount() == 0) {
            return;
        }
        // One generator seeded from the clock serves the whole page.
        Random rand = new Random(System.currentTimeMillis());
        for (Book book : bookRF.getItems()) {
            UserAuthor ua = userService.getUserAuthor(book.getUserId());
            if (ua == null) {
                continue;
            }
            int editorId = ua.getEditorId();
            NewBookV2 nBook = getNewBookV2(book.getId());
            // A book whose author already has an editor is forced to XUAN_ZE held by that editor,
            // unless its row already says exactly that.
            if (editorId > 0) {
                if (nBook == null || nBook.getUserId() != editorId
                        || nBook.getStatus() != EnumNewBookStatusV2.XUAN_ZE.getValue()) {
                    this.addNewBookV2Force(book.getId(), editorId, book.getEnumBookGroupType(),
                            EnumNewBookStatusV2.XUAN_ZE);
                }
            } else {
                // A book without an editor gets a row only when none exists, held as WEI_XUAN by a
                // roster member picked at random; existing rows are left alone.
                if (nBook == null) {
                    int index = rand.nextInt(authorRF.getTotalCount());
                    NewAuthor author = authorRF.getItems().get(index);
                    addNewBookV2WhenNotExist(book.getId(), author.getUserId(), book.getEnumBookGroupType(),
                            EnumNewBookStatusV2.WEI_XUAN);
                }
            }
        }
    }

    private void changeNewbookRF(ResultFilter<NewBookV2> newbookRF, ResultFilter<NewAuthor> authorRF) {
        if (newbookRF.getTotalCount() == 0 || authorRF.getTotalCount() == 0) {
            return;
        }
        Random rand = new Random(System.currentTimeMillis());
        for (NewBookV2 nbook : newbookRF.getItems()) {
            // Each book gets a random holder from the active roster and keeps its WEI_XUAN status;
            // any editor link on the book's author is then deleted.
            Book book = bookService.getBook(nbook.getId());
            UserAuthor ua = userService.getUserAuthor(book.getUserId());
            int index = rand.nextInt(authorRF.getTotalCount());
            NewAuthor author = authorRF.getItems().get(index);
            nbook.setUserId(author.getUserId());
            updateObject(nbook);
            if (ua.getEditorId() > 0) {
                userService.delAuthorEditorId(ua.getEditorId(), book.getUserId());
            }
         }
    }

}
