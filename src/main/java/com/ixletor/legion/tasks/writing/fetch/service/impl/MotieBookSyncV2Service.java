/*
 * Pulls a partner's list of books to sync, groups their ids into comma-joined batches of at most
 * maxCount, and runs each batch on a worker thread. Each worker fetches book details, volume
 * catalogs and chapter contents and writes them as local books, volumes and chapters. fetch and
 * the id-based fetchSingle each build their own fixed thread pool, block on every Future, log
 * unsuccessful results, shut the pool down and return true. TaskFetch is the Callable that links a
 * batch to fetchBook and reports the outcome as a TaskResult.
 */
package com.ixletor.legion.tasks.writing.fetch.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.service.IUtilityService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.tasks.writing.fetch.core.DataConvert;
import com.ixletor.legion.tasks.writing.fetch.core.TaskResult;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncBook;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncCatalogs;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncContent;
import com.ixletor.legion.tasks.writing.fetch.service.AbstractFetchBookService;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.tasks.writing.fetch.service.IBookSyncService;
import com.ixletor.legion.tasks.writing.fetch.service.IFetchBookService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IVolumeService;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MotieBookSyncV2Service extends AbstractFetchBookService implements IBookSyncService {
    private static final Logger LOGGER = LoggerFactory.getLogger(MotieBookSyncV2Service.class);
    @Resource
    private IUserService userService;
    @Resource
    private IBookService bookService;
    @Resource
    private IVolumeService volumeService;
    @Resource
    private IChapterService chapterService;
    @Resource
    private IUtilityService utilityService;
    @Resource
    private IFetchBookService fetchBookService;
    @Resource
    private IAttributeService attributeService;

    @Override
    public boolean fetch(FetchConfig config, boolean isIncr, long timestamp, int maxCount) throws LegionException {
        boolean fetchStatus = false;
        long cTime = System.currentTimeMillis();
        int cpId = config.getPartnerId();
        String cpName = config.couple();

        //请求得到要同步的作品列表
        List<SyncBook> ids = fetchBooks(config, timestamp, null);
        // A null list counts as a completed run and returns true. An empty list submits no tasks
        // and skips straight to shutdown.
        if (ids == null){
            LOGGER.error("CP[{}-{}]作品列表接口返回值为空", cpId, cpName);
            return true;
        }
        Map<String, Future<TaskResult>> taskStatus = new HashMap<String, Future<TaskResult>>();
        SyncBook cpBook = null;
        StringBuilder idStr = new StringBuilder();
        //采取多线程提交请求
        int threadSize = ids.size() / maxCount + (ids.size() % maxCount > 0 ? 1 : 0);
        int lastSize = ids.size() % maxCount;
        // One thread per batch plus one spare, so all batches can run at the same time.
        ExecutorService es = Executors.newFixedThreadPool(threadSize + 1);
        int threadCount = 1, count = 1;
        for (int i = 0; i < ids.size(); i++) {
            cpBook = ids.get(i);
            // count is the position of the current id inside its batch, so a comma goes before
            // every id except the first.
            if (count > 1) {
                idStr.append(",");
            }
            idStr.append(cpBook.getId());
            //线程处理的作品数量或者判断是否是最后一个线程
            if ((threadCount == threadSize && lastSize > 0 && count >= lastSize) || (count >= maxCount)) {
                Future<TaskResult> taskResult = es.submit(new TaskFetch(config, idStr.toString(), isIncr));
                // Keys are unique per batch. HashMap iteration does not follow batch order, but
                // that does not matter because every Future is awaited.
                taskStatus.put("Task:" + threadCount, taskResult);
                idStr = new StringBuilder();
                threadCount++;
                count = 1;
            } else {
                count++;
            }
        }
        Iterator<String> iter = taskStatus.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                // get blocks until this batch is done. An unsuccessful result is logged, and an
                // exception from get is logged before the loop moves on to the next key.
                TaskResult taskResult = taskStatus.get(key).get();
                if (taskResult != null && !taskResult.isSuccess()) {
                    LOGGER.error("CP[{}-{}]::Fetch.Error::{}>> {}", new Object[]{cpId, cpName, key, taskResult.toString()});
                }
            } catch (ExecutionException | InterruptedException e) {
                LOGGER.error("CP[{}-{}]::Fetch.Error::{}", new Object[]{cpId, cpName, key});
                LOGGER.error("", e);
            }
        }

        // The pool is shut down only after every Future has been read, so no submitted work is cut
        // short.
        if (!es.isShutdown()) {
            es.shutdown();
            LOGGER.info("CP[{}-{}]::ThreadPool.shutdown:: {}", new Object[]{cpId, cpName, es.isShutdown()});
        }
        // Returns true whether or not individual batches failed; failures show up only in the log.
        fetchStatus = true;
        LOGGER.info("CP[{}-{}]::Fetch.End::size={} takes={}ms", new Object[]{cpId, cpName, ids.size(), System.currentTimeMillis() - cTime});
        return fetchStatus;
    }

    @Override
    public boolean fetchSingle(FetchConfig config, boolean isIncr, long timestamp, int maxCount) throws LegionException {
        return false;
    }

    @Override
    public boolean fetchSingle(FetchConfig config, boolean isIncr, int cpBookId) throws LegionException {
        boolean fetchStatus = false;
        long cTime = System.currentTimeMillis();
        int cpId = config.getPartnerId();
        String cpName = config.couple();
        Map<String, Future<TaskResult>> taskStatus = new HashMap<String, Future<TaskResult>>();

        ExecutorService es = Executors.newFixedThreadPool(1);
        Future<TaskResult> taskResult = es.submit(new TaskFetch(config, cpBookId + "", isIncr));
        taskStatus.put("Task:cp.bookId=" + cpBookId, taskResult);

        Iterator<String> iter = taskStatus.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                TaskResult tr = taskStatus.get(key).get();
                if (tr != null && !tr.isSuccess()) {
                    LOGGER.error("CP[{}-{}]::Fetch.Error::{}>> {}", new Object[]{cpId, cpName, key, tr.toString()});
                }
            } catch (ExecutionException | InterruptedException e) {
                LOGGER.error("CP[{}-{}]::Fetch.Error::{}", new Object[]{cpId, cpName, key});
                LOGGER.error("", e);
            }
        }

        if (es != null && !es.isShutdown()) {
            es.shutdown();
            LOGGER.info("CP[{}-{}]::ThreadPool.shutdown:: {}", new Object[]{cpId, cpName, es.isShutdown()});
        }
        fetchStatus = true;
        LOGGER.info("CP[{}-{}]::Fetch::cp.bookId={} takes={}ms", new Object[]{cpId, cpName, cpBookId, System.currentTimeMillis() - cTime});
        return fetchStatus;
    }

    /**
     * Worker body for one batch: bookIds is a comma-joined id string. Each returned book is
     * created or corrected locally, then its catalog is walked volume by volume and chapter by
     * chapter, with content fetched for every chapter.
     */
    private void fetchBook(FetchConfig config, String bookIds, boolean isIncr) throws LegionException {
        int cpId = config.getPartnerId();
        int localId = config.getLocalId();
        String cpName = config.couple();

        List<SyncBook> cpBookList = fetchBookDetails(config, bookIds, null);
        if (cpBookList != null && cpBookList.size() > 0) {
            SyncBook cpBook = null;
            // The label lets the inner loops drop the current book and go on to the next. Leaving
            // this way skips the free-chapter refresh, the Redis load and the sync-time update for
            // that book.
            bookLoop:
            for (int i = 0; i < cpBookList.size(); i++) {
                // Each book has its own try, so an exception is logged and the remaining books in
                // the batch are still processed.
                try {
                    // nextRun stays true only if every chapter arrived with non-blank content.
                    // When it is false, cpUpdateTime is not advanced, so the next incremental run
                    // asks again from the earlier time.
                    boolean nextRun = true;
                    cpBook = cpBookList.get(i);
                    int cpBookId = cpBook.getId();
                    String cpBookName = cpBook.getName();
                    long cpLastUpdateTime = cpBook.getLastUpdateTime();
                    boolean finished = cpBook.getFinish() == 1 ? true : false;

                    Book book = bookService.getCPBook(cpBookId, localId);
                    // A new book is saved first. For the MOTIE_CHUBAN partner with group BOTH, the
                    // sale and discount prices are also stored as book attributes, but only when
                    // both are positive.
                    if (book == null) {
                        book = fetchBookService.saveCPBook(localId, cpBook, finished, config.noInspect());
                        if(EnumPartnerBookType.MOTIE_CHUBAN.getValue() == localId && EnumBookGroupType.BOTH.getValue() == book.getGroup()){
                            int salePrice = cpBook.getSalePrice();
                            int discountPrice = cpBook.getDiscountPrice();
                            if(salePrice > 0 && discountPrice > 0){
                                LOGGER.info("CP[{}-{}]设置出版价格::{}-{} / {}:{}", new Object[]{cpId, cpName, book.getId(), book.getName(), salePrice, discountPrice});
                                if(salePrice > 0){
                                    attributeService.setAttribute(book.getId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_XIAOSHOU_PRICE, salePrice, null);
                                }
                                if(discountPrice > 0){
                                    attributeService.setAttribute(book.getId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE, discountPrice, null);
                                }
                            }
                        }
                    } else {
                        boolean isUpdate = false;
                        // The finished flag is only ever raised here; a partner reporting
                        // unfinished never clears it locally.
                        if (finished) {
                            if (finished != book.isFinished()) {
                                isUpdate = true;
                                book.setFinished(true);
                            }
                        }
                        //校正已下线的作品上线
                        if (-1 == book.getStatus() || !book.isOpen()) {
                            isUpdate = true;
                            book.setStatus((byte) 0);
                            book.setOpen(true);
                        }
                        // A null or blank local name is filled from the partner name, setting both
                        // name and iName.
                        if(null == book.getName() || "".equals(book.getName().trim())){
                            isUpdate = true;
                            book.setiName(cpBook.getName());
                            book.setName(cpBook.getName());
                        }
                        // A single update covers all the corrections above and is written only if
                        // at least one of them applied.
                        if (isUpdate) {
                            bookService.updateCpBook(book);
                        }
                    }

                    long timestamp = 0;
                    //增量模式且作品最后更新时间不为空
                    if (isIncr && null != book.getCpUpdateTime()) {
                        timestamp = book.getCpUpdateTime().getTime();
                    }

                    // Only books with status 0 get their catalog and chapters synced.
                    if (null != book && 0 == book.getStatus()) {
                        List<SyncCatalogs> catalogs = fetchCatalogs(config, cpBookId, timestamp, true, null);
                        // An empty or null catalog skips the rest of this book; continue here
                        // advances the book loop.
                        if (catalogs == null || catalogs.size() <= 0) {
                            LOGGER.info("CP[{}-{}]::章节目录为空:{} - {}:cp.bid={}", new Object[]{cpId, cpName, book.getId(), book.getName(), cpBookId});
                            nextRun = false;
                            continue;
                        }

                        SyncCatalogs.SyncChapter cpChapter = null;
                        for (int m = 0; m < catalogs.size(); m++) {
                            SyncCatalogs catalog = catalogs.get(m);
                            // A null catalog entry abandons the whole book, not just this volume.
                            if (null == catalog) {
                                nextRun = false;
                                continue bookLoop;
                            }
                            int cpVolumeId = catalog.getVolumeId();
                            String cpVolumeTitle = catalog.getVolumeTitle();
                            double cpVolumeOrder = catalog.getVolumeOrder();
                            byte cpVolumeStatus = catalog.getStatus();

                            // After this default the title is never blank, so the volume below is
                            // either found or created.
                            if (null == cpVolumeTitle || "".equals(cpVolumeTitle)) {
                                cpVolumeTitle = "正文";
                            }

                            //判断卷是否存在
                            Volume volume = volumeService.getCPVolume(book.getId(), cpVolumeId);
                            if (volume == null && null != cpVolumeTitle && !"".equals(cpVolumeTitle)) {
                                volume = volumeService.addMtVolume(book.getId(), cpVolumeTitle, cpVolumeStatus, cpVolumeOrder, cpVolumeId);
                            } else if (volume != null && -1 == volume.getStatus()) {
                                volume.setCpVolumeId(cpVolumeId);
                                volume.setSequence(cpVolumeOrder);
                                volume.setStatus((byte) 0);
                                volumeService.updateNewVolume(volume);
                            }

                            List<SyncCatalogs.SyncChapter> cpChapters = catalog.getChapters();
                            // A volume without chapters is kept, and processing moves on to the
                            // next volume.
                            if (cpChapters == null || cpChapters.size() <= 0) {
                                continue;
                            }

                            for (int n = 0; n < cpChapters.size(); n++) {
                                cpChapter = cpChapters.get(n);
                                if (cpChapter == null) {
                                    LOGGER.info("CP[{}-{}]::章节信息为空:{} - {}:cp.bid={}", new Object[]{cpId, cpName, book.getId(), book.getName(), cpBookId});
                                    nextRun = false;
                                    continue bookLoop;
                                }

                                int cpChapterId = cpChapter.getChapterId();
                                String cpChapterTitle = cpChapter.getChapterTitle();
                                double cpChapterOrder = cpChapter.getChapterOrder();
                                byte cpChapterStatus = cpChapter.getStatus();
                                boolean cpChapterOpen = cpChapter.isOpen();
                                // Chapter type 0 marks the chapter as free.
                                boolean cpChapterFree = cpChapter.getChapterType() == 0 ? true : false;

                                //判断章节是否存在
                                Chapter chapter = chapterService.getCPChapter(book.getId(), cpChapterId);
                                // Content is fetched for every chapter, existing or new. A null
                                // response abandons the rest of the book.
                                SyncContent cpContents = fetchContent(config, cpBookId, cpChapterId);
                                if (null == cpContents) {
                                    LOGGER.info("CP[{}-{}]::Retry章节内容为空:{}:cp.bid={} cp.cid={}", new Object[]{cpId, cpName, cpChapterTitle, cpBookId, cpChapterId});
                                    nextRun = false;
                                    continue bookLoop;
                                }

                                String cpContent = "";
                                // Bytes are decoded with the platform default charset. If that
                                // throws, DataConvert.unicode2String is used instead.
                                try{
                                    cpContent = new String(cpContents.getContent());
                                }catch (Exception e){
                                    cpContent = DataConvert.unicode2String(cpContents.getContent());
                                }
                                // Blank content does not abort the book: the chapter is still
                                // written, but closed, and nextRun becomes false.
                                if (null == cpContent || "".equals(cpContent.trim())) {
                                    LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", new Object[]{cpId, cpName, cpChapterTitle, cpBookId, cpChapterId});
                                    nextRun = false;
                                    cpChapterOpen = false;
                                }

                                System.out.println("CP[" + cpId + "-" + cpName + "]Fetch[" + (book.getId() + "-" + book.getName()) + "]::Chapter/Content:" + cpChapterId + " - " + cpChapterTitle);
                                // New chapters are added with the partner's status and open flag.
                                // Existing chapters are updated only when open, with status forced
                                // to 0, so an existing chapter with blank content is left
                                // unchanged.
                                if (null == chapter) {
                                    chapter = chapterService.addMtChapter(book.getId(), volume.getId(), cpChapterId, cpChapterTitle, cpContent, cpChapterStatus, cpChapterOpen, cpChapterFree, cpChapterOrder);
                                } else if (cpChapterOpen) {
                                    cpChapterStatus = 0;
                                    chapter = chapterService.updateMtChapter(chapter.getId(), volume.getId(), cpChapterId, cpChapterTitle, cpContent, cpChapterStatus, cpChapterOpen, cpChapterFree, cpChapterOrder);
                                }
                            }
                        }
                        // The count from findCount is passed to refreshFree only when it is
                        // nonzero.
                        int n = fetchBookService.findCount(book.getId());
                        if (n != 0) {
                            chapterService.refreshFree(book.getId(), n);
                        }
                        // The chapter cache is reloaded only after every volume has been processed
                        // without abandoning the book.
                        chapterService.loadChapterToRedis(book.getId());
                        LOGGER.info("CP[{}-{}]::最后更新时间::cp_book={}-{} {}", new Object[]{cpId, cpName, cpBookId, cpBookName, cpLastUpdateTime});
                        //更新作品最后同步时间
                        if (nextRun && book != null && cpLastUpdateTime > 0) {
                            book = bookService.getBook(book.getId());
                            book.setCpUpdateTime(new Date(cpLastUpdateTime));
                            bookService.updateCpBook(book);
                        }
                    }
                } catch (Exception e) {
                    LOGGER.error("", e);
                }
            }
        }
    }

    /**
     * Non-static inner task that calls the outer service's fetchBook for one comma-joined batch
     * and reports the outcome as a TaskResult.
     */
    private class TaskFetch implements Callable<TaskResult> {
        private FetchConfig config;
        private String bookIds;//多个书籍的ID
        private boolean isIncr;

        /**
         * Leaves config null; call would then throw on config, and that exception is caught and
         * logged inside call.
         */
        public TaskFetch() {

        }

        public TaskFetch(FetchConfig config, String bookIds, boolean isIncr) {
            super();
            this.config = config;
            this.bookIds = bookIds;
            this.isIncr = isIncr;

        }

        @Override
        public TaskResult call() throws Exception {
            TaskResult tr = new TaskResult();
            try {
                tr.setPartnerId(config.getPartnerId());
                tr.setIncr(isIncr);
                tr.setTaskTime(new Date());
                tr.setParams(bookIds);
                fetchBook(config, bookIds, isIncr);
                tr.setSuccess(true);
            } catch (Exception e) {
                LOGGER.error("", e);
            }
            return tr;
        }
    }
}
