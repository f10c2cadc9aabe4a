/*
 * Administrative HTTP endpoints under /manage that repair books, chapters, volumes, users and
 * top-up records, usually in bulk. Most handlers take a comma-separated id list or an id range.
 * Each one loads every entity through the inherited bookService, chapterService, volumeService or
 * userService, changes a few fields and saves it, mostly with updateCpBook or updateChapter1. The
 * resync handlers rebuild a book's chapter list from its partner source in two ways. One picks a
 * per-partner synchronization service by the book's cpId. The other uses BookSyncV2Service with a
 * FetchConfig from CPConf. Both walk the partner catalog in order, create missing volumes and
 * chapters, and renumber chapters within each volume. compareBook and gtCompareBook check the
 * stored chapter layout from listChapterProtos against the partner menu and report differences as
 * Log records. The handlers share no mutable state; the injected services are the only fields.
 */
package com.ixletor.legion.writing.review.web.controller;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.framework.utils.MD5;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.live.support.service.RecommendInfoflowService;
import com.ixletor.legion.manage.entity.Log;
import com.ixletor.legion.manage.service.ILogService;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpTaskService;
import com.ixletor.legion.ons.IOnsService;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncBook;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncCatalogs;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncContent;
import com.ixletor.legion.tasks.writing.fetch.service.CPConf;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.tasks.writing.fetch.service.impl.BookSyncV2Service;
import com.ixletor.legion.tasks.writing.fetch.service.impl.CoupleBookCustomService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.VolumeProtos;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.utils.weixin.QqWalletPayUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.BookIcon;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IMotieBookSynchronizationService;
import com.ixletor.legion.writing.book.service.IMotieChubanBookSynchronizationService;
import com.ixletor.legion.writing.book.service.IMotieJinWenBookSynchronizationService;
import com.ixletor.legion.writing.book.service.IMotieMoMoBookSynchronizationService;
import com.ixletor.legion.writing.book.service.IMotieYiyunBookSynchronizationService;
import com.ixletor.legion.writing.book.service.IVolumeService;
import com.ixletor.legion.writing.book.service.thirdpartbook.ChapterBase;
import com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook;
import com.ixletor.legion.writing.book.service.thirdpartbook.MotieChapter;
import com.ixletor.legion.writing.book.service.thirdpartbook.MotieVolume;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage")
public class ModifyBookGroupController extends WingsBaseController {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModifyBookGroupController.class);
    /**
     * Has the same service type as motieChubanBookSynchronizationService below.
     * setChuBanBookCharge uses this field, while getBookList, recatchBook and compareBook use the
     * other one.
     */
    @Resource
    private IMotieChubanBookSynchronizationService chubanBookSynchronizationService;
    @Resource
    private IMotieBookSynchronizationService motieBookSynchronizationService;
    @Resource
    private IMotieMoMoBookSynchronizationService motieMoMoBookSynchronizationService;
    @Resource
    private IMotieChubanBookSynchronizationService motieChubanBookSynchronizationService;
    @Resource
    private IMotieJinWenBookSynchronizationService motieJinWenBookSynchronizationService;
    @Resource
    private IMotieYiyunBookSynchronizationService motieYiyunBookSynchronizationService;
    @Resource
    private RecommendInfoflowService recommendInfoflowService;
    /**
     * Volumes are mostly looked up by book id and title, so two partner volumes with the same
     * title end up as one local volume.
     */
    @Resource
    private IVolumeService volumeService;
    @Resource
    private CoupleBookCustomService coupleBookCustomService;
    /**
     * Drives the catalog-based resync in getCpBookList, recoverChapter, coverCpBook and
     * reInspectBook, always paired with a FetchConfig from CPConf.
     */
    @Resource
    private BookSyncV2Service bookSyncV2Service;
    /**
     * Persists the Log rows written by resetBookStatus and compareBook.
     */
    @Resource
    private ILogService logService;
    @Resource
    private IOnsService onsService;
    @Resource
    private ITopUpTaskService topUpTaskService;
    /**
     * Used only by the top-up handler, which saves a TopUp entity directly before asking
     * topUpService to recompute its money.
     */
    @Resource
    private HibernateGenericDao hibernateGenericDao;

    /**
     * Marks every local copy of a partner's books with inspectStatus 2. It fetches the partner's
     * book list as JSON, reads the "data" array, and looks up each entry's "id" as a CP book id
     * under the same cpId.
     */
    @RequestMapping("/reset/book")
    public void initBookGroup(int cpId) {
        // cpId maps to the partner customer id as 1→80, 2→78, 3→79 and 4→81. Any other cpId leaves
        // customerId at 0, and the request is still sent with customerId=0.
        int customerId = 0;
        switch (cpId) {
            case 1:
                customerId = 80;
                break;
            case 2:
                customerId = 78;
                break;
            case 3:
                customerId = 79;
                break;
            case 4:
                customerId = 81;
                break;
            default:
                break;
        }
        String url = "http://www.partner.example/api/get/book?customerId=" + customerId;
        // getStr swallows connection errors and returns only what it managed to read, so a failed
        // request reaches the JSON parser as an empty or partial string.
        String str = getStr(url);
        JSONObject bookDate = JSONObject.fromObject(str);
        JSONArray motieList = bookDate.getJSONArray("data");
        System.out.println("====" + motieList.size());
        int index = 0;
        for (Object object : motieList) {
            JSONObject bookObject = JSONObject.fromObject(object);
            Book book = this.bookService.getCPBook(bookObject.getInt("id"), cpId);
            // Deleted books (status -1) and partner ids with no local book are skipped.
            if ((null != book) && (book.getStatus() != -1)) {
                book.setInspectStatus((byte) 2);
                this.bookService.updateCpBook(book);
            }
            // index counts every partner entry, not only updated books, so the printed count
            // equals the size of the data array once the loop finishes.
            index++;
            System.out.println("当前执行==" + (null != book ? book.getId() : null) + "条数==" + index);
        }
        System.out.println("执行完毕=====");
    }

    /**
     * Performs a blocking HTTP request and returns the response body as one string. Lines are read
     * as UTF-8 and appended without separators, so the line breaks of a multi-line body are lost.
     * A malformed URL or any IOException is logged and not rethrown, and the caller gets whatever
     * was read before the failure, which may be the empty string.
     */
    public static String getStr(String urlStr) {
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read timeouts of 50000 ms each, so a stalled partner can hold the
            // request thread for up to about 50 seconds per phase.
            conn.setConnectTimeout(50000);
            conn.setReadTimeout(50000);
            conn.setDoOutput(true);
            conn.connect();

            // try-with-resources closes the reader and the connection's input stream even when
            // readLine throws.
            try (InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream(), "utf-8"); BufferedReader br = new BufferedReader(inputStreamReader)) {
                String str = null;
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
            }

            conn.disconnect();
        } catch (MalformedURLException | UnsupportedEncodingException urlError) {
            LOGGER.error("", urlError);
        } catch (IOException ioError) {
            LOGGER.error("", ioError);
        }
        return sb.toString();
    }

    /**
     * Sets a book's open flag back to true and saves it. An id with no book does nothing.
     */
    @RequestMapping("/reset/book/open")
    public void resetDelBook(int bookId) {
        Book book = this.bookService.getBook(bookId);
        if (null != book) {
            book.setOpen(true);
            this.bookService.updateCpBook(book);
        }
    }

    /**
     * Moves every local copy of a partner's books into group 4. It uses the same cpId to
     * customerId mapping as initBookGroup and the same partner list request.
     */
    @RequestMapping("/modify/book")
    public void modify(int cpId) {
        int customerId = 0;
        switch (cpId) {
            case 1:
                customerId = 80;
                break;
            case 2:
                customerId = 78;
                break;
            case 3:
                customerId = 79;
                break;
            case 4:
                customerId = 81;
                break;
            default:
                break;
        }
        // Fetches page 1 of the local CP books with Integer.MAX_VALUE as the third argument. Only
        // its size is used, in the printed summary.
        List<Book> legionlist = this.bookService.getCPBookList(cpId, 1, Integer.MAX_VALUE);
        System.out.println("来看下的书单=====" + legionlist.size());

        String url = "http://www.partner.example/api/get/book?customerId=" + customerId;
        String str = getStr(url);
        JSONObject bookDate = JSONObject.fromObject(str);
        JSONArray motieList = bookDate.getJSONArray("data");
        int count = 0;
        System.out.println("磨铁下书单=====" + motieList.size() + "渠道号===" + customerId);
        for (Object object : motieList) {
            JSONObject bookObject = JSONObject.fromObject(object);
            new MotieBook();
            Book book = this.bookService.getCPBook(bookObject.getInt("id"), cpId);
            // Same filter as initBookGroup: the book must exist locally under this cpId and not be
            // deleted (status -1).
            if ((null != book) && (book.getStatus() != -1)) {
                System.out.println("=====" + book.getCpId() + "===" + book.getId());
                book.setGroup((byte) 4);
                this.bookService.updateCpBook(book);
            }
        }
        System.out.println("执行完毕====" + count);
    }

    /**
     * Despite the mapping and method name, this overwrites the chapter's name and iName with a
     * fixed title, saves it through updateChapter1, and returns the updated Chapter as the
     * response body.
     */
    @RequestMapping({"/test/free"})
    @ResponseBody
    public Object judgeIsFree(int chapterId) {
        Chapter chapter = this.chapterService.getChapter(chapterId);
        chapter.setName("二十五 能力“1”级");
        chapter.setiName("二十五 能力“1”级");
        this.chapterService.updateChapter1(chapter);
        return chapter;
    }

    /**
     * Sets the same group byte on each book in a comma-separated id list. A token that is not an
     * integer makes Integer.parseInt throw and ends the loop; ids before it have already been
     * passed to updateCpBook.
     */
    @RequestMapping({"/modify/book/group"})
    public void changeBookGroup(String bookId, byte group) {
        String[] split = bookId.split(",");
        for (String s : split) {
            Book book = this.bookService.getBook(Integer.parseInt(s));
            if (null != book) {
                book.setGroup(group);
                this.bookService.updateCpBook(book);
            }
        }
    }

    /**
     * For every book listed under EnumBookGroupType.BOTH, sets two classic price attributes to the
     * fixed values 1000 and 500. Nothing happens when the listing is null or empty.
     */
    @RequestMapping({"/set/both/book"})
    public void setChuBanBook() {
        ResultFilter<Book> listNewBookByType = this.bookService.listNewBookByType(EnumBookGroupType.BOTH, Integer.MAX_VALUE, 1);
        if ((null != listNewBookByType) && (listNewBookByType.getItems().size() > 0)) {
            for (Book book : listNewBookByType.getItems()) {
                int bookId = book.getId();
                this.attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.CLASSIC_XIAOSHOU_PRICE, 1000, null);
                this.attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE, 500, null);
            }
        }
    }

    /**
     * Recomputes lastChapterId for each listed book whose status is exactly 0. The value is the id
     * of chapterService.getLastChapter, or 0 when the book has no last chapter. The handler always
     * answers true.
     */
    @RequestMapping({"/set/book/lastchapter"})
    @ResponseBody
    public Object setBookLastChapterId(String bookId) {
        String[] split = bookId.split(",");
        for (String s : split) {
            Book book = this.bookService.getBook(Integer.parseInt(s));
            if ((null != book) && (book.getStatus() == 0)) {
                Chapter lastChapter = this.chapterService.getLastChapter(book.getId());
                book.setLastChapterId(lastChapter == null ? 0 : lastChapter.getId());
                this.bookService.updateCpBook(book);
            }
        }
        return true;
    }

    /**
     * Copies prices and chapter free flags from the first page of 100 partner books returned by
     * chubanBookSynchronizationService. Only local MOTIE_CHUBAN books that are not deleted and are
     * in group 3 are touched. Later pages of the partner list are not processed.
     */
    @RequestMapping({"/set/chuban/book"})
    public void setChuBanBookCharge() {
        List<MotieBook> motieBooks = this.chubanBookSynchronizationService.getMotieBooks(1, 100);
        System.out.println("书籍列表===" + motieBooks.size());
        for (MotieBook mb : motieBooks) {
            Book book = this.bookService.getCPBook(mb.getId(), EnumPartnerBookType.MOTIE_CHUBAN.getValue());
            if ((null != book) && (book.getStatus() != -1) && (book.getGroup() == 3)) {
                System.out.println("书籍ID" + book.getId() + mb.getId());
                // Both price attributes take the partner's values directly: xiaoshou price and
                // zhekou price.
                this.attributeService.setAttribute(book.getId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_XIAOSHOU_PRICE, mb.getXiaoshouPrice(), null);
                this.attributeService.setAttribute(book.getId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE, mb.getZhekouPrice(), null);
                List<ChapterBase> chapterMenu = this.chubanBookSynchronizationService.getChapterMenu(mb.getId(), book);
                if ((null != chapterMenu) && (chapterMenu.size() > 0)) {
                    for (ChapterBase chapterBase : chapterMenu) {
                        // Volume entries in the menu are skipped. Only chapters that already exist
                        // locally and are not deleted get their free flag updated; no chapter is
                        // created here.
                        if (chapterBase.getType().equals(ChapterBase.Type.CHAPTER)) {
                            MotieChapter mc = (MotieChapter) chapterBase;
                            Chapter cpChapter = this.chapterService.getCPChapter(book.getId(), mc.getId());
                            if ((cpChapter != null) && (cpChapter.getStatus() != -1)) {
                                cpChapter.setFree(mc.isFree());
                                this.chapterService.updateChapter1(cpChapter);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resyncs one book's volumes and chapters from the synchronization service chosen by cpId (1,
     * 2, 3, 4 or 7), then returns the partner chapter menu. For a missing or deleted book, or any
     * other cpId, the menu stays the empty list and nothing is written. Content is fetched only
     * for chapters that do not yet exist locally.
     */
    @RequestMapping({"/get/book/chapter/list"})
    @ResponseBody
    public Object getBookList(int bookId) {
        Book book = this.bookService.getBook(bookId);
        List<ChapterBase> chapterMenu = new ArrayList();
        if ((null != book) && (book.getStatus() != -1)) {
            switch (book.getCpId()) {
                case 1:
                    chapterMenu = this.motieBookSynchronizationService.getChapterMenu(book.getCpBookId(), null);
                    break;
                case 2:
                    chapterMenu = this.motieMoMoBookSynchronizationService.getChapterMenu(book.getCpBookId(), null);
                    break;
                case 3:
                    chapterMenu = this.motieYiyunBookSynchronizationService.getChapterMenu(book.getCpBookId());
                    break;
                case 4:
                    chapterMenu = this.motieChubanBookSynchronizationService.getChapterMenu(book.getCpBookId(), book);
                    break;
                case 7:
                    chapterMenu = this.motieJinWenBookSynchronizationService.getChapterMenu(book.getCpBookId(), book);
                    break;
                default:
                    break;
            }
            // chapterCount numbers the chapters that end up with a local record, counting from 1,
            // and decides the last flag passed to addCPChapter. chapterSeq is the position written
            // into each chapter.
            int chapterCount = 1;
            int chapterSeq = 1;
            Volume volume = null;
            // The menu is a flat list where a VOLUME entry starts a new volume. Every CHAPTER
            // entry after it belongs to that volume until the next VOLUME. Chapters before the
            // first VOLUME get a sequence but keep their existing volumeId.
            for (ChapterBase chapterBase : chapterMenu) {
                if (chapterBase.getType().equals(ChapterBase.Type.VOLUME)) {
                    MotieVolume mv = (MotieVolume) chapterBase;
                    volume = this.volumeService.getVolume(book.getId(), mv.getName());
                    // chapterSeq restarts at 1 only when the volume had to be created. When the
                    // volume already exists locally, numbering continues from the previous volume.
                    // For example, two existing volumes of 3 chapters each give sequences 1 to 6.
                    if (volume == null) {
                        this.volumeService.addVolume(book.getId(), mv.getName(), "");
                        // addVolume returns nothing used here, so the new volume is read back by
                        // book id and title to get its id.
                        volume = this.volumeService.getVolume(book.getId(), mv.getName());
                        chapterSeq = 1;
                    }
                    System.out.println(mv.getName() + "===" + volume.getName() + "--" + volume.getId());
                } else if (chapterBase.getType().equals(ChapterBase.Type.CHAPTER)) {
                    MotieChapter mc = (MotieChapter) chapterBase;
                    String chapterStr = "";
                    Chapter cpChapter = this.chapterService.getCPChapter(book.getId(), mc.getId());
                    if (cpChapter == null) {
                        switch (book.getCpId()) {
                            case 1:
                                chapterStr = this.motieBookSynchronizationService.getChapterStr(mc.getId(), book.getCpBookId());
                                break;
                            case 2:
                                chapterStr = this.motieMoMoBookSynchronizationService.getChapterStr(mc.getId(), book.getCpBookId());
                                break;
                            case 3:
                                chapterStr = this.motieYiyunBookSynchronizationService.getChapterStr(mc.getId(), book.getCpBookId());
                                break;
                            case 4:
                                chapterStr = this.motieChubanBookSynchronizationService.getChapterStr(mc.getId(), book.getCpBookId());
                                break;
                            case 7:
                                chapterStr = this.motieJinWenBookSynchronizationService.getChapterStr(mc.getId(), book.getCpBookId());
                                break;
                            default:
                                break;
                        }
                        System.out.println(mc.getName() + "bookId===" + book.getId() + "==cpbookId==" + book.getCpBookId());
                        // The first 19 chapters that have a local record pass true as the final
                        // argument of addCPChapter, and later ones pass false. Existing chapters
                        // also advance chapterCount: if chapters 1 to 19 already exist, the next
                        // new chapter sees chapterCount 20 and gets false.
                        if (chapterCount >= 20) {
                            cpChapter = this.chapterService.addCPChapter(book.getId(), mc.getId(), mc.getName(), chapterStr, "", "", null, EnumChapterType.CHAPER, false);
                        } else {
                            cpChapter = this.chapterService.addCPChapter(book.getId(), mc.getId(), mc.getName(), chapterStr, "", "", null, EnumChapterType.CHAPER, true);
                        }
                    }

                    if (null != cpChapter) {

                        // The chapter is reloaded by id, and all edits below are applied to that
                        // fresh entity rather than to the object returned by getCPChapter or
                        // addCPChapter.
                        Chapter chapter = this.chapterService.getChapter(cpChapter.getId());
                        chapter.setSequence(chapterSeq);
                        if (null != volume) {
                            chapter.setVolumeId(volume.getId());
                        }
                        // The local name is replaced only when the partner name is non-empty and
                        // differs from the stored name. An empty partner name never blanks a
                        // title.
                        if ((null != mc.getName()) && (!"".equals(mc.getName())) && (!mc.getName().equals(cpChapter.getName()))) {
                            chapter.setName(mc.getName());
                            chapter.setiName(mc.getName());
                        }
                        // For cpId 7 chapters that are not open, the save goes through
                        // updateChapter with the chapter's currently stored content value. Every
                        // other chapter is saved with updateChapter1.
                        if ((book.getCpId() == 7) && (!chapter.isOpen())) {
                            Content content = this.contentService.getContent(chapter.getContentId());
                            this.chapterService.updateChapter(chapter.getId(), chapter.getiName(), content.getValue(), chapter.getAdditional(), chapter.getExtName(), chapter.getPublishTime());
                        } else {
                            this.chapterService.updateChapter1(chapter);
                        }
                        // Both counters advance only when a local chapter exists after this step.
                        // A chapter that addCPChapter fails to create does not take up a sequence
                        // number.
                        chapterSeq++;
                        chapterCount++;
                    }
                }
            }
        }
        return chapterMenu;
    }

    /**
     * Resyncs each listed book's volumes and chapters through BookSyncV2Service, using the
     * FetchConfig that CPConf returns for the book's own cpId. Books that are missing or deleted
     * are skipped. Returns the input id string unchanged.
     */
    @RequestMapping({"/get/cpbook/chapterlist"})
    @ResponseBody
    public Object getCpBookList(String bookId) {
        String[] split = bookId.split(",");
        FetchConfig fc = null;
        List<SyncCatalogs> catalogs = null;
        for (String s : split) {
            List<SyncCatalogs.SyncChapter> cp_chapters = new ArrayList();
            Book book = this.bookService.getBook(Integer.parseInt(s));
            if ((null != book) && (book.getStatus() != -1)) {
                fc = CPConf.getConfig(EnumPartnerBookType.getEnum(book.getCpId()));
                // fetchBookDetails takes the partner book id as a string. The catalog is processed
                // once for each returned detail entry, so the chapter writes are repeated if more
                // than one detail comes back.
                List<SyncBook> cp_bookList = this.bookSyncV2Service.fetchBookDetails(fc, book.getCpBookId() + "", null);
                // chapterSeq is reset for each listed book and, below, whenever a volume has to be
                // created. Existing volumes continue the running count.
                int chapterSeq = 1;
                if ((cp_bookList != null) && (cp_bookList.size() > 0)) {
                    for (int i = 0; i < cp_bookList.size(); i++) {
                        SyncBook cp_book = cp_bookList.get(i);
                        cp_book.getId();

                        boolean finished = cp_book.getFinish() == 1 ? true : false;
                        // Catalog sync runs only for books whose status is exactly 0, which is
                        // narrower than the not-deleted check above.
                        if ((null != book) && (book.getStatus() == 0)) {
                            int lastChapterId = 0;

                            // A lastChapterId of 0 requests the catalog from its start, so every
                            // chapter the partner lists is visited.
                            catalogs = this.bookSyncV2Service.fetchCatalogs(fc, book.getCpBookId(), lastChapterId, false, null);
                            if ((catalogs != null) && (catalogs.size() > 0)) {
                                int chapterConunt = 1;
                                for (int m = 0; m < catalogs.size(); m++) {
                                    SyncCatalogs catalog = catalogs.get(m);
                                    if (catalog != null) {
                                        int cp_volumeId = catalog.getVolumeId();
                                        String cp_volumeTitle = catalog.getVolumeTitle();
                                        // Volumes without a title are grouped under one fixed
                                        // default title. After this step the title is never empty,
                                        // so the create branch below always runs when the lookup
                                        // finds nothing.
                                        if ((null == cp_volumeTitle) || ("".equals(cp_volumeTitle))) {
                                            cp_volumeTitle = "正文";
                                        }
                                        Volume volume = this.volumeService.getVolume(book.getId(), cp_volumeTitle);
                                        if ((volume == null) && (null != cp_volumeTitle) && (!"".equals(cp_volumeTitle))) {
                                            // createCpVolume also stores the partner's volume id,
                                            // unlike addVolume in the menu-based resync.
                                            volume = this.volumeService.createCpVolume(book.getId(), cp_volumeTitle, "", cp_volumeId);
                                            chapterSeq = 1;
                                        }
                                        cp_chapters = catalog.getChapters();
                                        if ((cp_chapters != null) && (cp_chapters.size() > 0)) {
                                            for (int n = 0; n < cp_chapters.size(); n++) {
                                                SyncCatalogs.SyncChapter cp_chapter = cp_chapters.get(n);
                                                if (cp_chapter != null) {
                                                    int cp_chapterId = cp_chapter.getChapterId();
                                                    String cp_chapterTitle = cp_chapter.getChapterTitle();
                                                    cp_chapter.getChapterType();
                                                    Chapter cpChapter = this.chapterService.getCPChapter(book.getId(), cp_chapterId);
                                                    // Content is fetched for every catalog chapter,
                                                    // including ones that already exist locally. A book
                                                    // with N chapters makes N content requests.
                                                    SyncContent cp_contents = this.bookSyncV2Service.fetchContent(fc, book.getCpBookId(), cp_chapterId);
                                                    String cp_content = "";
                                                    cp_content = new String(cp_contents.getContent());

                                                    if (null == cpChapter) {
                                                        // Same rule as the menu-based resync: chapters 1 to
                                                        // 19 of the book, counted over all catalogs, pass
                                                        // true as the last addCPChapter argument and later
                                                        // ones pass false.
                                                        if (chapterConunt >= 20) {
                                                            cpChapter = this.chapterService.addCPChapter(book.getId(), cp_chapterId, cp_chapterTitle, cp_content, "", "", null, EnumChapterType.CHAPER, false);
                                                        } else {
                                                            cpChapter = this.chapterService.addCPChapter(book.getId(), cp_chapterId, cp_chapterTitle, cp_content, "", "", null, EnumChapterType.CHAPER, true);
                                                        }
                                                    }
                                                    if (null != cpChapter) {
                                                        Chapter chapter = this.chapterService.getChapter(cpChapter.getId());
                                                        // "".endsWith(name) is true only when name is the
                                                        // empty string, so the partner title is applied only
                                                        // when the stored name is null or empty.
                                                        if ((null == chapter.getName()) || ("".endsWith(chapter.getName()))) {
                                                            chapter.setName(cp_chapterTitle);
                                                            chapter.setiName(cp_chapterTitle);
                                                        }
                                                        chapter.setSequence(chapterSeq);
                                                        chapter.setVolumeId(volume.getId());
                                                        // A chapter with 0 words gets the freshly fetched
                                                        // content through updateChapter. A chapter that
                                                        // already has words keeps its stored text and only
                                                        // has its name, sequence and volume saved.
                                                        if (chapter.getWords() == 0) {
                                                            this.chapterService.updateChapter(chapter.getId(), chapter.getiName(), cp_content, chapter.getAdditional(), chapter.getExtName(), chapter.getPublishTime());
                                                        } else {
                                                            this.chapterService.updateChapter1(chapter);
                                                        }
                                                        chapterSeq++;
                                                        chapterConunt++;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return bookId;
    }

    /**
     * Refetches the partner content of each listed chapter and stores it under the partner title,
     * then queues an inspection job for the chapter. The book's full catalog is downloaded once
     * per listed chapter, even when several chapters share a book.
     */
    @RequestMapping({"/recatch/chapter"})
    @ResponseBody
    public Object recoverChapter(String chapter) {
        String[] split = chapter.split(",");
        FetchConfig fc = null;
        List<SyncCatalogs> catalogs = null;
        for (String s : split) {
            List<SyncCatalogs.SyncChapter> cp_chapters = new ArrayList();
            Chapter chapter2 = this.chapterService.getChapter(Integer.parseInt(s));
            // The chapter's book decides the FetchConfig. The book must not be deleted, and below
            // its status must be exactly 0.
            Book book = this.bookService.getBook(chapter2.getBookId());
            if ((null != book) && (book.getStatus() != -1)) {
                fc = CPConf.getConfig(EnumPartnerBookType.getEnum(book.getCpId()));
                book.getCpBookId();
                if ((null != book) && (book.getStatus() == 0)) {
                    int lastChapterId = 0;

                    catalogs = this.bookSyncV2Service.fetchCatalogs(fc, book.getCpBookId(), lastChapterId, false, null);
                    if ((catalogs != null) && (catalogs.size() > 0)) {
                        int chapterConunt = 1;

                        for (int m = 0; m < catalogs.size(); m++) {
                            SyncCatalogs catalog = catalogs.get(m);
                            if (catalog != null) {
                                cp_chapters = catalog.getChapters();
                                if ((cp_chapters != null) && (cp_chapters.size() > 0)) {
                                    for (int n = 0; n < cp_chapters.size(); n++) {
                                        SyncCatalogs.SyncChapter cp_chapter = cp_chapters.get(n);
                                        if (cp_chapter != null) {
                                            int cp_chapterId = cp_chapter.getChapterId();
                                            // Only the catalog entry whose partner chapter id
                                            // equals the stored cpChapterId is refetched. Every
                                            // other entry is only scanned.
                                            if (cp_chapterId == chapter2.getCpChapterId()) {
                                                String cp_chapterTitle = cp_chapter.getChapterTitle();
                                                cp_chapter.getChapterType();
                                                SyncContent cp_contents = this.bookSyncV2Service.fetchContent(fc, book.getCpBookId(), cp_chapterId);
                                                String cp_content = "";
                                                cp_content = new String(cp_contents.getContent());

                                                if (null != chapter2) {
                                                    if ((null == chapter2.getiName()) || ("".endsWith(chapter2.getiName()))) {
                                                        chapter2.setiName(cp_chapterTitle);
                                                    }
                                                    // updateChapter is given the partner title directly,
                                                    // so the stored title follows the partner even when
                                                    // the local name was non-empty.
                                                    this.chapterService.updateChapter(chapter2.getId(), cp_chapterTitle, cp_content, chapter2.getAdditional(), chapter2.getExtName(), chapter2.getPublishTime());

                                                    // An inspection job is queued for every chapter
                                                    // whose content was rewritten.
                                                    this.onsService.productInspectJob(chapter2.getId(), EnumObjectType.CHAPTER);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return Boolean.valueOf(true);
    }

    /**
     * Soft-deletes duplicate chapters. getRepetChapters() returns group keys. For each non-zero
     * key, every chapter in the group except the one at index 0 gets status -1. Which one survives
     * depends on the order returned by getRepetChapters(int). A group of one chapter is left
     * alone. Returns the list of keys.
     */
    @RequestMapping({"/get/repet/chapterlist"})
    @ResponseBody
    public Object getrepetChapterList() {
        List<Integer> repetChapters = this.chapterService.getRepetChapters();
        for (Integer in : repetChapters) {
            if (0 != in.intValue()) {
                List<Chapter> repetChapters2 = this.chapterService.getRepetChapters(in.intValue());
                if ((repetChapters2 != null) && (!repetChapters2.isEmpty()) && (repetChapters2.size() > 1)) {
                    for (int i = 1; i < repetChapters2.size(); i++) {
                        System.out.println(((Chapter) repetChapters2.get(i)).getName() + "====" + ((Chapter) repetChapters2.get(i)).getCpChapterId());
                        Chapter chapter = (Chapter) repetChapters2.get(i);
                        chapter.setStatus((byte) -1);
                        this.chapterService.updateChapter1(chapter);
                    }
                }
            }
        }
        return repetChapters;
    }

    /**
     * Republishes each listed chapter: status 0, open true, publish time set to the current time,
     * saved through updateChapter1.
     */
    @RequestMapping({"/reset/chapters/open"})
    @ResponseBody
    public Object RepetChapter(String chapterId) {
        String[] split = chapterId.split(",");
        for (int i = 0; i < split.length; i++) {
            Chapter chapter = this.chapterService.getChapter(Integer.valueOf(split[i]));
            if (null != chapter) {
                chapter.setStatus((byte) 0);
                chapter.setOpen(true);
                chapter.setPublishTime(new Date());
                this.chapterService.updateChapter1(chapter);
            }
        }
        return Boolean.valueOf(true);
    }

    /**
     * Despite the name, this takes a fixed list of book ids and sets status -1 on those that
     * belong to cpId 126 and are not open. Open books and books from other partners are left
     * unchanged. The response is the id array.
     */
    @RequestMapping({"/set/book/free"})
    @ResponseBody
    public Object setBookFree() {
        int[] arr = {14578, 14328, 14330, 14347, 14364, 14363, 14404, 14412, 14420, 14425, 14431, 14433, 14435, 14439, 14460, 14458, 14510, 14536, 14365, 14504, 14389, 14398, 14344, 14372, 14335, 14377, 14481, 14322, 14424, 14409, 14470, 14440, 14392, 14480, 14345, 14443, 14430, 14393, 14456, 14321, 14391, 14351, 14357, 14385, 14415, 14465, 14350, 14367, 14406, 14349, 14457, 14380, 14401, 14416, 14438, 14361, 14368, 14334, 14390, 14397, 14378, 14399, 14403, 14432, 14405, 14417, 14448, 14454, 14463, 14464, 14340, 14462, 14354, 14359, 14476, 14394, 14410, 14421, 14437, 14323, 14333, 14446, 14453, 14356, 14471, 14366, 14371, 14375, 14482, 14485, 14381, 14386, 14400, 14411, 14414, 14422, 14326, 14329, 14374, 14332, 14336, 14384};
        for (int i = 0; i < arr.length; i++) {
            Book book = this.bookService.getBook(arr[i]);
            // All three conditions must hold; a missing book is skipped.
            if ((null != book) && (book.getCpId() == 126) && (!book.isOpen())) {
                book.setStatus((byte) -1);
                this.bookService.updateCpBook(book);
            }
        }
        return arr;
    }

    /**
     * Renames a fixed set of chapters. arr[i] receives strArr[i] as both name and iName, so the
     * two arrays must keep the same length and order (19 entries each here). Missing chapters are
     * skipped.
     */
    @RequestMapping({"/reset/book/seq"})
    @ResponseBody
    public Object setBookSeq(@RequestParam(required = false, defaultValue = "0") double seq) {
        int[] arr = {809198, 809398, 809860, 809916, 809970, 810941, 810946, 810950, 816551, 816554, 825201, 831549, 835166, 835167, 839564, 840016, 841032, 841335, 841381};

        String[] strArr = {"第256章  我是倒爷", "第257章  新的团队", "第258章  翻车", "第259章  瓜嫂不瓜", "第260章  收下俺吧", "第261章  陶姐一点也不苦", "第262章  江家大少爷", "第263章  苦命的江百岸", "第264章   别有用心", "第265章  你别偷看", "第266章  自找倒霉", "第267章  新的绿洲", "第268章  家里来人了", "第269章  江百岸走了", "第270章  她是谁", "第271章  红霞真的没死", "第272章  俺要回家", "第273章  死去活来", "第274章  再生个孩子"};
        for (int i = 0; i < arr.length; i++) {
            Chapter ch = this.chapterService.getChapter(arr[i]);
            if (ch != null) {
                ch.setName(strArr[i]);
                ch.setiName(strArr[i]);
                this.chapterService.updateChapter1(ch);
            }
        }
        System.out.println("yunxingjieshu");
        return arr;
    }

    /**
     * Deletes two fixed volumes by id, then gives volume 9341 a fixed title through updateVolume.
     * Returns the deleted ids.
     */
    @RequestMapping({"/remove/review"})
    @ResponseBody
    public Object removeReview() {
        int[] arr = {12781, 12754};
        for (int i = 0; i < arr.length; i++) {
            Volume vo = this.volumeService.getVolume(arr[i]);
            this.volumeService.deleteVolume(vo);
        }
        this.volumeService.updateVolume(9341, "第一卷：为爱设局", "");
        return arr;
    }

    /**
     * Replaces a user's password with MD5.MD5 of the given value. A LegionException from
     * updateUser is logged and not rethrown, so the caller cannot tell a failed save from a
     * successful one. Returns the loaded User, or null for an unknown id.
     */
    @RequestMapping({"/reset/password"})
    @ResponseBody
    public Object resetUserPassWord(int userId, String password) {
        User user = this.userService.getUser(userId);
        if (null != user) {
            user.setPassword(MD5.MD5(password));
            try {
                this.userService.updateUser(user);
            } catch (LegionException e) {
                LOGGER.error("", e);
            }
        }

        return user;
    }

    /**
     * Re-downloads every chapter of a cpId 1 to 4 book from its synchronization service. Missing
     * chapters are created; existing ones have both their content and iContent rows overwritten.
     * The book's lastChapterId is zeroed and saved first, then restored to its earlier value at
     * the end. While the menu is fetched, getChapterMenu receives a book whose lastChapterId is 0.
     */
    @RequestMapping({"/recatch/book"})
    @ResponseBody
    public Object recatchBook(int bookId) {
        Book book = this.bookService.getBook(bookId);
        int chapterId = book.getLastChapterId();
        book.setLastChapterId(0);
        this.bookService.updateCpBook(book);
        List<ChapterBase> chapterMenu = new ArrayList();
        if ((null != book) && (book.getStatus() != -1)) {
            switch (book.getCpId()) {
                case 1:
                    chapterMenu = this.motieBookSynchronizationService.getChapterMenu(book.getCpBookId(), book);
                    break;
                case 2:
                    chapterMenu = this.motieMoMoBookSynchronizationService.getChapterMenu(book.getCpBookId(), book);
                    break;
                case 3:
                    chapterMenu = this.motieYiyunBookSynchronizationService.getChapterMenu(book.getCpBookId());
                    break;
                case 4:
                    chapterMenu = this.motieChubanBookSynchronizationService.getChapterMenu(book.getCpBookId(), book);
            }

            int chapterCount = 1;
            int chapterSeq = 1;
            for (ChapterBase chapterBase : chapterMenu) {
                if (chapterBase.getType().equals(ChapterBase.Type.VOLUME)) {
                    MotieVolume mv = (MotieVolume) chapterBase;
                    // Volumes missing by title are created, but chapters are not assigned to them
                    // here; existing volume assignments are not changed.
                    Volume volume = this.volumeService.getVolume(book.getId(), mv.getName());
                    if (volume == null) {
                        this.volumeService.addVolume(book.getId(), mv.getName(), "");
                        chapterSeq = 1;
                    }
                } else if (chapterBase.getType().equals(ChapterBase.Type.CHAPTER)) {
                    MotieChapter mc = (MotieChapter) chapterBase;
                    String chapterStr = "";
                    // Content is fetched for every menu chapter before checking whether it exists
                    // locally, because existing chapters are overwritten as well. Other cpIds
                    // leave chapterStr empty.
                    switch (book.getCpId()) {
                        case 1:
                            chapterStr = this.motieBookSynchronizationService.getChapterStr(mc.getId(), book.getCpBookId());
                            break;
                        case 2:
                            chapterStr = this.motieMoMoBookSynchronizationService.getChapterStr(mc.getId(), book.getCpBookId());
                            break;
                        case 3:
                            chapterStr = this.motieYiyunBookSynchronizationService.getChapterStr(mc.getId(), book.getCpBookId());
                            break;
                        case 4:
                            chapterStr = this.motieChubanBookSynchronizationService.getChapterStr(mc.getId(), book.getCpBookId());
                    }

                    Chapter cpChapter = this.chapterService.getCPChapter(book.getId(), mc.getId());
                    if (cpChapter == null) {
                        System.out.println("moiteChapter:" + chapterBase.getName() + "bookId===" + book.getId() + "==cpbookId==" + book.getCpBookId());
                        if (chapterCount >= 20) {
                            cpChapter = this.chapterService.addCPChapter(book.getId(), mc.getId(), mc.getName(), chapterStr, "", "", null, EnumChapterType.CHAPER, false);
                        } else {
                            cpChapter = this.chapterService.addCPChapter(book.getId(), mc.getId(), mc.getName(), chapterStr, "", "", null, EnumChapterType.CHAPER, true);
                        }
                    } else {
                        // Both content rows of an existing chapter get the same partner text.
                        this.contentService.updateContent(cpChapter.getContentId(), chapterStr);
                        this.contentService.updateContent(cpChapter.getiContentId(), chapterStr);
                    }
                    if (null != cpChapter) {
                        Chapter chapter = this.chapterService.getChapter(cpChapter.getId());

                        // Renames when the stored name is null or empty, or does not end with the
                        // partner name. For example, a stored name "Chapter 1 Start" with partner
                        // name "Start" is kept, while a partner name "Begin" replaces it.
                        if ((null == chapter.getName()) || ("".endsWith(chapter.getName())) || (!chapter.getName().endsWith(mc.getName()))) {
                            chapter.setName(mc.getName());
                            chapter.setiName(mc.getName());
                            this.chapterService.updateChapter1(chapter);
                        }
                        chapterSeq++;
                        chapterCount++;
                    }
                }
            }
        }
        // Restoring the saved id leaves the book's lastChapterId as it was before the call.
        book.setLastChapterId(chapterId);
        this.bookService.updateCpBook(book);
        return chapterMenu;
    }

    /**
     * Checks books with ids from start to end inclusive against a partner book-info endpoint. Only
     * books that exist, are open, have a non-zero cpBookId and a cpId below 100 are queried. When
     * the partner reports open false or status -1, a Log row is written, the book is forced down
     * through inspectService.enforce, and the log is returned. Missing JSON fields fall back to
     * open true and status 0, so they never trigger a takedown.
     */
    @RequestMapping({"/reset/book/status"})
    @ResponseBody
    public Object resetBookStatus(int start, int end) throws JsonProcessingException, IOException {
        ObjectMapper om = new ObjectMapper();
        List<Log> list = new ArrayList();
        for (int i = start; i <= end; i++) {
            Book book = this.bookService.getBook(i);
            boolean open = true;
            int status = 0;
            if ((null != book) && (0 != book.getCpBookId()) && (book.isOpen()) && (book.getCpId() < 100)) {
                String finalUrl = "http://203.0.113.10:8080/api/grab/bookinfo?bookId=" + book.getCpBookId();

                String jStr = QqWalletPayUtil.sendGet(finalUrl);

                // A response that Jackson cannot parse throws JsonProcessingException out of the
                // handler and stops the rest of the range.
                JsonNode readTree = om.readTree(jStr);

                if ((null != book) && (readTree != null)) {
                    if (readTree.has("open")) {
                        open = readTree.get("open").getValueAsBoolean();
                    }
                    if (readTree.has("status")) {
                        status = readTree.get("status").getValueAsInt();
                    }
                    // For example, a response with open false triggers the takedown; a response
                    // with status 0 and no open field does not.
                    if ((!open) || (status == -1)) {
                        Log log = new Log();
                        log.setHostIt((long) book.getId());
                        log.setType(EnumObjectType.BROADCAST.getValue());
                        log.setSummary1(book.getCpBookId());
                        log.setSummary2(book.getName());
                        // Only open books reach this point, so userId 9 is set only when the local
                        // status is already -1.
                        if ((book.getStatus() == -1) || (!book.isOpen())) {
                            log.setUserId(9);
                        }
                        this.logService.addLog(log);
                        // The enforce call passes false and code 7 with a fixed reason text, the
                        // same pattern enforceDownBook uses.
                        this.inspectService.enforce(WingsStrUtil.getObjectIt(book.getId(), EnumObjectType.BOOK), false, 7, "版权到期,下架");
                        list.add(log);
                    }
                }
            }
        }
        return list;
    }

    /**
     * For books with ids from start to end that have a cpBookId and a cpId below 100, fetches a
     * cover URL from a partner endpoint and stores it through setIcon with icon 1. Books whose
     * response has no "cover" field are collected and returned.
     */
    @RequestMapping({"/reset/books/cover"})
    @ResponseBody
    public Object coverBook(int start, int end)
            throws JsonProcessingException, IOException {
        ObjectMapper om = new ObjectMapper();
        List<Book> list = new ArrayList();
        for (int i = start; i <= end; i++) {
            Book book = this.bookService.getBook(i);
            if ((null != book) && (0 != book.getCpBookId()) && (book.getCpId() < 100)) {
                String finalUrl = "http://www.partner.example/api/changdu/bookinfo?bookId=" + book.getCpBookId();

                String jStr = QqWalletPayUtil.sendGet(finalUrl);

                JsonNode readTree = om.readTree(jStr);

                if ((null != book) && (readTree != null) && (readTree.has("cover"))) {
                    LOGGER.info("cover:bookId={} motieId={} value={}", new Object[]{Integer.valueOf(book.getId()), Integer.valueOf(book.getCpBookId()), readTree.get("cover").getTextValue()});
                    setIcon(1, book.getId(), readTree.get("cover").getTextValue());
                } else {
                    list.add(book);
                }
            }
        }
        return list;
    }

    /**
     * Refreshes covers for listed books through BookSyncV2Service. The FetchConfig is taken from
     * the pId argument, not from each book's cpId, so all listed ids are looked up at that one
     * partner. Nothing happens when pId is 100 or less. Books for which no detail comes back are
     * returned.
     */
    @RequestMapping({"/reset/cps/book/cover"})
    @ResponseBody
    public Object coverCpBook(String bookId, int pId)
            throws JsonProcessingException, IOException {
        new ObjectMapper();
        List<Book> list = new ArrayList();
        String[] split = bookId.split(",");
        for (int i = 0; i < split.length; i++) {
            Book book = this.bookService.getBook(Integer.parseInt(split[i]));
            if ((null != book) && (pId > 100)) {
                FetchConfig config = CPConf.getConfig(EnumPartnerBookType.getEnum(pId));

                List<SyncBook> bookList = this.bookSyncV2Service.fetchBookDetails(config, book.getCpBookId() + "", null);
                if ((null != bookList) && (bookList.size() > 0)) {
                    System.out.println(((SyncBook) bookList.get(0)).getName() + "===" + ((SyncBook) bookList.get(0)).getKeywords());
                    LOGGER.info("cover:bookId={} motieId={} value={}", new Object[]{Integer.valueOf(book.getId()), Integer.valueOf(book.getCpBookId()), ((SyncBook) bookList.get(0)).getCoverImg()});
                    // Covers for partner id 1443 go through bookService.setIcon with icon 0 and
                    // that partner id. All other partners use this controller's setIcon with icon
                    // 1.
                    if (config.getPartnerId() == 1443) {
                        this.bookService.setIcon(0, book.getId(), ((SyncBook) bookList.get(0)).getCoverImg(), 1443);
                    } else {
                        setIcon(1, book.getId(), ((SyncBook) bookList.get(0)).getCoverImg());
                    }
                } else {
                    list.add(book);
                }
            }
        }
        return list;
    }

    /**
     * Takes each listed book down. It forces the takedown through inspectService.enforce with code
     * 7, then sets status -1 and open false and saves the book. The default "0" looks up book 0.
     * Returns the split id array.
     */
    @RequestMapping({"/manage/enforce/down"})
    @ResponseBody
    public Object enforceDownBook(@RequestParam(required = false, defaultValue = "0") String bookId) {
        String[] split = bookId.split(",");
        for (int i = 0; i < split.length; i++) {
            Book book = this.bookService.getBook(Integer.parseInt(split[i]));
            if (null != book) {
                EnumObjectType eot = EnumObjectType.BOOK;
                // The enforce target is built from the raw id token; the loaded Book is used only
                // for the status update.
                this.inspectService.enforce(WingsStrUtil.getObjectIt(Integer.parseInt(split[i]), eot), false, 7, "版权到期");
                book.setStatus((byte) -1);
                book.setOpen(false);
                this.bookService.updateCpBook(book);
            }
        }
        return split;
    }

    /**
     * Reactivates a user by setting status 0. A LegionException from updateUser reaches the
     * caller. Returns the User, or null when none is found.
     */
    @RequestMapping({"/manage/open/user"})
    @ResponseBody
    public Object setPeopleOpen(@RequestParam(required = false, defaultValue = "0") int userId)
            throws LegionException {
        User user = this.userService.getUser(userId);
        if (null != user) {
            user.setStatus((byte) 0);
            this.userService.updateUser(user);
        }
        return user;
    }

    /**
     * Renames every volume returned by volumeService.getVolumes() to the fixed default title, in
     * both name and iName, and returns that list. Null entries are skipped.
     */
    @RequestMapping({"/set/book/volume"})
    @ResponseBody
    public Object setBookVolume() {
        List<Volume> volumes = this.volumeService.getVolumes();
        if ((null != volumes) && (!volumes.isEmpty())) {
            for (Volume vo : volumes) {
                if (null != vo) {
                    vo.setName("正文");
                    vo.setiName("正文");
                    this.volumeService.updateNewVolume(vo);
                }
            }
        }
        return volumes;
    }

    /**
     * Deletes all volumes of the given book through volumeService.deleteVolumes and always answers
     * true.
     */
    @RequestMapping({"/delete/book/volume"})
    @ResponseBody
    public Object deleteVolumes(int bookId) {
        this.volumeService.deleteVolumes(bookId);
        return Boolean.valueOf(true);
    }

    /**
     * Rebuilds volume assignments and sequences for a book from its full partner catalog, for
     * books with status 0 that are open. Only chapters that already exist locally are updated. No
     * chapter is created or refetched. Returns an empty string.
     */
    @RequestMapping({"/reset/book/volume"})
    @ResponseBody
    public Object resetBookVolume(int bookId) {
        Book book = this.bookService.getBook(bookId);
        FetchConfig fc = null;
        BookSyncV2Service bss = null;
        List<SyncCatalogs> catalogs = null;
        if ((null != book) && (book.getStatus() != -1)) {
            // The switch has only a default branch, so the same steps run for every cpId.
            switch (book.getCpId()) {
                default:

                    int chapterSeq = 1;
                    List<SyncBook> cp_bookList = bss.fetchBookDetails(fc, book.getCpBookId() + "", null);
                    if ((cp_bookList != null) && (cp_bookList.size() > 0)) {
                        for (int i = 0; i < cp_bookList.size(); i++) {
                            SyncBook cp_book = cp_bookList.get(i);
                            cp_book.getId();

                            boolean finished = cp_book.getFinish() == 1 ? true : false;
                            if ((null != book) && (book.getStatus() == 0) && (book.isOpen())) {

                                // This catalog call passes 0L and true, where the other catalog
                                // calls pass false.
                                catalogs = bss.fetchCatalogs(fc, book.getCpBookId(), 0L, true, null);
                                if ((catalogs != null) && (catalogs.size() > 0)) {
                                    for (int m = 0; m < catalogs.size(); m++) {
                                        SyncCatalogs catalog = catalogs.get(m);
                                        if (catalog != null) {
                                            int cp_volumeId = catalog.getVolumeId();
                                            String cp_volumeTitle = catalog.getVolumeTitle();
                                            System.out.println("cp_volumeTitle" + cp_volumeTitle);
                                            if ((null == cp_volumeTitle) || ("".equals(cp_volumeTitle))) {
                                                cp_volumeTitle = "正文";
                                            }
                                            // Volumes are matched by title, and a missing one is
                                            // created with the partner volume id and restarts the
                                            // sequence at 1.
                                            Volume volume = this.volumeService.getVolume(book.getId(), cp_volumeTitle);
                                            if ((volume == null) && (null != cp_volumeTitle) && (!"".equals(cp_volumeTitle))) {
                                                volume = this.volumeService.createCpVolume(book.getId(), cp_volumeTitle, "", cp_volumeId);
                                                chapterSeq = 1;
                                            }

                                            List<SyncCatalogs.SyncChapter> cp_chapters = catalog.getChapters();
                                            if ((cp_chapters != null) && (cp_chapters.size() > 0)) {

                                                for (int n = 0; n < cp_chapters.size(); n++) {
                                                    SyncCatalogs.SyncChapter cp_chapter = cp_chapters.get(n);
                                                    if (cp_chapter != null) {
                                                        int cp_chapterId = cp_chapter.getChapterId();

                                                        Chapter cpChapter = this.chapterService.getCPChapter(book.getId(), cp_chapterId);
                                                        // Chapters absent locally are skipped without using
                                                        // a number. For example, catalog chapters A, B, C
                                                        // with B missing locally give A sequence 1 and C
                                                        // sequence 2.
                                                        if (null != cpChapter) {
                                                            cpChapter.setSequence(chapterSeq);
                                                            cpChapter.setVolumeId(volume.getId());
                                                            this.chapterService.updateChapter1(cpChapter);
                                                            chapterSeq++;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }

        return "";
    }

    /**
     * Rebuilds volumes for up to 500 books (page 1) of cpId 126, skipping four fixed book ids. For
     * each open book, all volumes are deleted first and then recreated by resetBookVolume. The
     * delete must come first: otherwise the title lookups would find the old volumes and no new
     * volume with the partner volume id would be created.
     */
    @RequestMapping({"/reset/cpBook/Volume"})
    @ResponseBody
    public Object resetCpBookVolume() {
        List<Book> cpBookList = this.bookService.getCPBookList(126, 1, 500);
        for (Book b : cpBookList) {
            if ((b.getId() == 14530) || (b.getId() == 14531) || (b.getId() == 14318) || (b.getId() == 14339)) {
                continue;
            }
            if ((null != b) && (b.isOpen())) {
                System.out.println("当前执行" + b.getId());
                this.volumeService.deleteVolumes(b.getId());
                resetBookVolume(b.getId());
            }
        }
        return cpBookList;
    }

    /**
     * With a bookId, returns the Log list from compareBook for that single book. Without one, it
     * ignores the paging arguments, walks the partner's books 500 per page from page 1 until a
     * page comes back empty, and calls compareBook on each book. The final response is that last,
     * empty page.
     */
    @RequestMapping({"/compare/book"})
    @ResponseBody
    public Object matchBookChapters(@RequestParam(required = false, defaultValue = "0") int bookId, @RequestParam(required = false, defaultValue = "0") int cpId, @RequestParam(required = false, defaultValue = "1") int pageNo, @RequestParam(required = false, defaultValue = "50") int pageSize) {
        if (bookId != 0) {
            Book b = this.bookService.getBook(bookId);
            return compareBook(b);
        }
        pageNo = 1;
        pageSize = 500;
        List<Book> cpBookList = this.bookService.getCPBookList(cpId, pageNo, pageSize);
        while (cpBookList.size() > 0) {
            for (Book book : cpBookList) {
                System.out.println("运性书籍-===" + book.getId() + "====" + book.getName() + "===" + book.getCpId());
                compareBook(book);
            }
            pageNo++;
            cpBookList = this.bookService.getCPBookList(cpId, pageNo, pageSize);
            System.out.println("cpBookList==" + cpBookList.size() + "当前运性页数==" + pageNo);
        }
        return cpBookList;
    }

    /**
     * Same paging as matchBookChapters, but using gtCompareBook. Books with at least one stored
     * chapter not found in the partner menu are printed.
     */
    @RequestMapping({"/gtcompare/book"})
    @ResponseBody
    public Object gtmatchBookChapters(@RequestParam(required = false, defaultValue = "0") int bookId, @RequestParam(required = false, defaultValue = "0") int cpId, @RequestParam(required = false, defaultValue = "1") int pageNo, @RequestParam(required = false, defaultValue = "50") int pageSize) {
        if (bookId != 0) {
            Book b = this.bookService.getBook(bookId);
            return gtCompareBook(b);
        }
        pageNo = 1;
        pageSize = 500;
        List<Book> cpBookList = this.bookService.getCPBookList(cpId, pageNo, pageSize);
        while (cpBookList.size() > 0) {
            for (Book book : cpBookList) {
                List<Log> list = gtCompareBook(book);
                if ((list != null) && (list.size() > 0)) {
                    System.out.print(book.getId() + " not same");
                }
            }
            pageNo++;
            cpBookList = this.bookService.getCPBookList(cpId, pageNo, pageSize);
        }

        return cpBookList;
    }

    /**
     * Sets inspectStatus to PASS on each listed book that is open and has status 0, and returns
     * the input string. Other books are left unchanged.
     */
    @RequestMapping({"/pass/book"})
    @ResponseBody
    public Object passBook(@RequestParam(required = false, defaultValue = "0") String bookId, @RequestParam(required = false, defaultValue = "0") int cpId, @RequestParam(required = false, defaultValue = "1") int pageNo, @RequestParam(required = false, defaultValue = "50") int pageSize) {
        String[] split = bookId.split(",");
        for (String s : split) {
            Book book = this.bookService.getBook(Integer.parseInt(s));

            if ((null != book) && (book.isOpen()) && (book.getStatus() == 0)) {
                book.setInspectStatus(EnumInspectStatus.PASS.getValue());
                this.bookService.updateCpBook(book);
                System.out.println("运性书籍-===" + book.getId() + "====" + book.getName() + "===" + book.getCpId());
            }
        }
        return bookId;
    }

    /**
     * Runs chapterService.handleChapter on the listed chapters. When chapterId is the default "0",
     * it instead runs on every chapter of bookId that is not open. That second path runs only when
     * the book has more than one chapter, so a book with exactly one chapter is skipped.
     */
    @RequestMapping({"/pass/chapter"})
    @ResponseBody
    public Object passChapter(@RequestParam(required = false, defaultValue = "0") String chapterId, @RequestParam(required = false, defaultValue = "0") int bookId) {
        if (!"0".equals(chapterId)) {
            String[] split = chapterId.split(",");
            for (String s : split) {
                Chapter c = this.chapterService.getChapter(Integer.parseInt(s));
                this.chapterService.handleChapter(c);
            }
        } else {
            List<Chapter> listAllChapter = this.chapterService.listAllChapter(bookId);
            if ((null != listAllChapter) && (listAllChapter.size() > 1)) {
                for (Chapter c : listAllChapter) {
                    if (!c.isOpen()) {
                        this.chapterService.handleChapter(c);
                    }
                }
            }
        }
        return Boolean.valueOf(true);
    }

    /**
     * Walks the partner chapter menu alongside the stored layout from listChapterProtos and stops
     * at the first difference. Each difference is saved with logService.addLog and returned as a
     * one-element list. volumeOrder indexes the stored volumes and chapterCount indexes the
     * chapters of the current stored volume. A book with no difference, or one that is missing,
     * deleted or not open, returns an empty list.
     */
    public List<Log> compareBook(Book book) {
        List<ChapterBase> chapterMenu = new ArrayList();

        List<Log> logList = new ArrayList();
        if ((null != book) && (book.getStatus() != -1) && (book.isOpen())) {
            VolumeProtos.VolumeProto volumeProto = this.chapterService.listChapterProtos(book.getId());
            System.out.println("volumeProto==" + volumeProto.getVolumeDetailCount());

            // The fixed timestamp is parsed and set only on the in-memory book. The cpId 4 branch
            // passes that book to getChapterMenu, and compareBook itself never saves the book.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = "2010-10-15 17:13:14";
            Date parse = null;
            try {
                parse = sdf.parse(date);
            } catch (ParseException e) {
                LOGGER.error("", e);
            }
            book.setLastChapterTime(parse);

            switch (book.getCpId()) {
                case 1:
                    chapterMenu = this.motieBookSynchronizationService.getChapterMenu(book.getCpBookId(), null);
                    break;
                case 2:
                    chapterMenu = this.motieMoMoBookSynchronizationService.getChapterMenu(book.getCpBookId(), null);
                    break;
                case 3:
                    chapterMenu = this.motieYiyunBookSynchronizationService.getChapterMenu(book.getCpBookId());
                    break;
                case 4:
                    chapterMenu = this.motieChubanBookSynchronizationService.getChapterMenu(book.getCpBookId(), book);
            }

            int volumeOrder = 0;
            int chapterCount = 0;
            List<VolumeProtos.VolumeProto.ChapterDetail> chapterDetailList = new ArrayList();
            // Chapters that appear before any matched partner volume are compared against the
            // first stored volume. A protobuf repeated-field get with index 0 on a layout with no
            // volumes throws IndexOutOfBoundsException.
            chapterDetailList = volumeProto.getVolumeDetail(volumeOrder).getChapterDetailList();
            for (ChapterBase chapterBase : chapterMenu) {
                if (chapterBase.getType().equals(ChapterBase.Type.VOLUME)) {
                    MotieVolume mv = (MotieVolume) chapterBase;
                    // A partner volume with no local volume of the same title is ignored, and its
                    // chapters keep being compared against the previously selected stored volume's
                    // list.
                    Volume volume = this.volumeService.getVolume(book.getId(), mv.getName());
                    if (volume != null) {
                        // The partner has more matched volumes than are stored, so a volume-order
                        // log is written and the walk stops.
                        if (volumeOrder >= volumeProto.getVolumeDetailCount()) {
                            Log log = new Log();
                            log.setCreateTime(new Date());
                            log.setHostIt((long) volume.getId());
                            log.setSummary1(book.getId());
                            log.setSummary2("书籍卷顺序混乱" + volume.getId() + "章节名称：【" + volume.getName());
                            log.setType(EnumObjectType.VOLUME.getValue());
                            // In these logs summary1 holds the local book id, userId holds the
                            // partner book id, and hostIt holds the volume id, partner chapter id
                            // or stored chapter's cpChapterId.
                            log.setUserId(book.getCpBookId());
                            this.logService.addLog(log);
                            logList.add(log);
                            return logList;
                        }
                        // A matched partner volume must have the same title as the next stored
                        // volume in order. On a match, the chapter list switches to that volume
                        // and chapterCount restarts at 0.
                        if (mv.getName().equals(volumeProto.getVolumeDetail(volumeOrder).getTitle())) {
                            chapterDetailList = volumeProto.getVolumeDetail(volumeOrder).getChapterDetailList();
                            System.out.println(volume.getName() + "====" + chapterDetailList.size());
                            chapterCount = 0;
                            volumeOrder++;

                        } else {
                            Log log = new Log();
                            log.setCreateTime(new Date());
                            log.setHostIt((long) volume.getId());
                            log.setSummary1(book.getId());
                            log.setSummary2("书籍卷顺序混乱" + volume.getId() + "章节名称：【" + volume.getName());
                            log.setType(EnumObjectType.VOLUME.getValue());
                            log.setUserId(book.getCpBookId());
                            this.logService.addLog(log);
                            logList.add(log);


                            return logList;
                        }
                    }
                } else if (chapterBase.getType().equals(ChapterBase.Type.CHAPTER)) {
                    MotieChapter mc = (MotieChapter) chapterBase;
                    Chapter ch = null;
                    // The partner lists more chapters in this volume than are stored. For example,
                    // stored partner ids [10, 11] against menu chapters 10, 11, 12 reach
                    // chapterCount 2 at chapter 12, which is logged as missing.
                    if (chapterCount >= chapterDetailList.size()) {
                        Log log = new Log();
                        log.setCreateTime(new Date());
                        log.setHostIt((long) mc.getId());
                        log.setSummary1(book.getId());
                        log.setSummary2("缺失章节名称：【" + mc.getName());
                        log.setType(EnumObjectType.SPECIAL_CHAPTER.getValue());
                        log.setUserId(book.getCpBookId());
                        this.logService.addLog(log);
                        logList.add(log);
                        return logList;
                    }
                    VolumeProtos.VolumeProto.ChapterDetail chapterDetail = (VolumeProtos.VolumeProto.ChapterDetail) chapterDetailList.get(chapterCount);
                    if (null != chapterDetail) {
                        ch = this.chapterService.getChapter(chapterDetail.getChapterId());
                    }
                    // A stored chapter at this position that points to a different partner chapter
                    // marks where the two lists diverge. If the stored chapter cannot be loaded,
                    // nothing is logged and the position still advances.
                    if ((null != ch) && (ch.getCpChapterId() != mc.getId())) {
                        System.out.println(mc.getId() + "==motie==" + mc.getName() + "===ixletor==" + chapterDetail.getChapterId() + "==bookId==" + book.getId());
                        Log log = new Log();
                        log.setCreateTime(new Date());
                        log.setHostIt((long) ch.getCpChapterId());
                        log.setSummary1(book.getId());
                        log.setSummary2("章节断更起始章节" + ch.getId() + "章节名称：【" + ch.getName());
                        log.setType(EnumObjectType.CHAPTER.getValue());
                        log.setUserId(book.getCpBookId());
                        this.logService.addLog(log);
                        logList.add(log);
                        return logList;
                    }
                    chapterCount++;
                }
            }
        }


        return logList;
    }

    /**
     * Reverse check of compareBook: collects every stored chapter whose cpChapterId does not
     * appear among the ids in the partner menu. The Log objects only carry the stored chapter id
     * and name in summary2, and are not saved. Returns null for a missing, deleted or closed book,
     * and a possibly empty list otherwise.
     */
    public List<Log> gtCompareBook(Book book) {
        List<ChapterBase> chapterMenu = new ArrayList();
        List<Log> logList = new ArrayList();
        if ((null != book) && (book.getStatus() != -1) && (book.isOpen())) {
            VolumeProtos.VolumeProto volumeProto = this.chapterService.listChapterProtos(book.getId());
            System.out.println("volumeProto==" + volumeProto.getVolumeDetailCount());

            switch (book.getCpId()) {
                case 1:
                    chapterMenu = this.motieBookSynchronizationService.getChapterMenu(book.getCpBookId(), null);
                    break;
                case 2:
                    chapterMenu = this.motieMoMoBookSynchronizationService.getChapterMenu(book.getCpBookId(), null);
                    break;
                case 3:
                    chapterMenu = this.motieYiyunBookSynchronizationService.getChapterMenu(book.getCpBookId());
                    break;
                case 4:
                    chapterMenu = this.motieChubanBookSynchronizationService.getChapterMenu(book.getCpBookId(), book);
            }

            Map<String, String> chapterMap = new HashMap<>();
            for (ChapterBase chapterBase : chapterMenu) {
                // Volume ids are keyed into the map along with chapter ids, so a stored chapter
                // whose cpChapterId equals a partner volume id also counts as present. Every value
                // is a non-null empty string, so a null get means the id is absent.
                chapterMap.put(chapterBase.getId() + "", "");
            }
            List<VolumeProtos.VolumeProto.ChapterDetail> chapterDetailList = new ArrayList();
            for (int volumeOrder = 0; volumeOrder < volumeProto.getVolumeDetailCount(); volumeOrder++) {
                chapterDetailList = volumeProto.getVolumeDetail(volumeOrder).getChapterDetailList();

                for (VolumeProtos.VolumeProto.ChapterDetail cd : chapterDetailList) {
                    Chapter c = this.chapterService.getChapter(cd.getChapterId());
                    if (chapterMap.get(c.getCpChapterId() + "") == null) {
                        Log log = new Log();
                        log.setSummary2(cd.getChapterId() + "_" + cd.getName());
                        logList.add(log);
                    }
                }
            }


            return logList;
        }
        return null;
    }

    /**
     * Deletes one volume when it exists and returns it, or returns null when no volume has that
     * id.
     */
    @RequestMapping({"/delete/volume"})
    @ResponseBody
    public Object deleteVolume(int volumeId) {
        Volume volume = this.volumeService.getVolume(volumeId);
        if (null != volume) {
            this.volumeService.deleteVolume(volume);
        }
        return volume;
    }

    /**
     * Deletes each listed chapter through chapterService.delChapter. Tokens equal to 0 are
     * skipped.
     */
    @RequestMapping({"/delete/book/chapter"})
    @ResponseBody
    public Object deleteChapters(String chapterId) {
        String[] split = chapterId.split(",");
        List<Chapter> list = new ArrayList();
        for (int i = 0; i < split.length; i++) {
            if (0 != Integer.parseInt(split[i])) {
                this.chapterService.delChapter(Integer.parseInt(split[i]));
            }
        }
        return list;
    }

    /**
     * Moves each listed book to another partner cpId. An unknown cpId is rejected up front with
     * false. Any exception raised while loading or saving a book is caught, and that id is added
     * to the returned list of failed ids.
     */
    @RequestMapping({"/reset/book/cp"})
    @ResponseBody
    public Object resetBookCpId(String bookId, int cpId) {
        if (EnumPartnerBookType.getEnum(cpId) == null) {
            return Boolean.valueOf(false);
        }
        List<Integer> list = new ArrayList();
        String[] split = bookId.split(",");
        for (int i = 0; i < split.length; i++) {
            try {
                Book book = this.bookService.getBook(Integer.parseInt(split[i]));
                if (null != book) {
                    book.setCpId(cpId);
                    this.bookService.updateCpBook(book);
                }
            } catch (Exception e) {
                list.add(Integer.valueOf(Integer.parseInt(split[i])));
            }
        }
        return list;
    }

    /**
     * Assigns the book to a different user id. Any exception, including one from a missing book,
     * is printed and not reported to the caller.
     */
    @RequestMapping({"/reset/publish/{bookId}"})
    public void resetPublish(@PathVariable int bookId, int userId) {
        try {
            Book book = this.bookService.getBook(bookId);
            book.setUserId(userId);
            this.bookService.updateCpBook(book);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this reopens closed cpId 7 books found in one page of the partner list
     * from motieJinWenBookSynchronizationService. Each one gets the partner name, iName and
     * introduction, open true, inspect PASS, and a word count recomputed with countBookWords.
     * Books that are already open are left unchanged.
     */
    @RequestMapping({"/recatch/book/chapter"})
    @ResponseBody
    public Object resetBookChapters(int pageNum, int pageSize) {
        List<MotieBook> list = this.motieJinWenBookSynchronizationService.getMotieBooks(pageNum, pageSize);
        for (MotieBook mb : list) {
            Book book = this.bookService.getCPBook(mb.getId(), 7);
            if ((null != book) && (!book.isOpen())) {
                book.setName(mb.getName());
                book.setiName(mb.getName());
                book.setIntroduce(mb.getIntroduce());
                book.setOpen(true);
                book.setInspectStatus(EnumInspectStatus.PASS.getValue());

                int countBookWords = this.chapterService.countBookWords(book.getId());
                book.setWords(countBookWords);
                this.bookService.updateCpBook(book);
            }
        }
        return list;
    }

    /**
     * Returns the book's last chapter. If the lookup throws, the exception is printed and the
     * response is null.
     */
    @RequestMapping(value = {"/test/lastchapter/{bookId}"})
    @ResponseBody
    public Object testLastChapter(@PathVariable int bookId) {
        Chapter c = null;
        try {
            System.out.println("lastchapter=====================" + bookId);
            c = this.chapterService.getLastChapter(bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Overloads testLastChapter by arity. It triggers recommendInfoflowService.setLiveCache and
     * always answers true.
     */
    @RequestMapping(value = {"/send/ticket"})
    @ResponseBody
    public Object testLastChapter() {
        this.recommendInfoflowService.setLiveCache();
        return Boolean.valueOf(true);
    }

    /**
     * Sets the noInspect flag on the first page of up to 500 books of a partner. Boolean.valueOf
     * is true only for "true" in any letter case; any other value, or a missing parameter, gives
     * false and clears the flag. Returns the applied value.
     */
    @RequestMapping({"/recive/ticket"})
    @ResponseBody
    public Object reciveTicket(int cpId, String inspect) {
        Boolean valueOf = Boolean.valueOf(inspect);
        List<Book> allCPBookList = this.bookService.getAllCPBookList(cpId, 1, 500);
        for (Book book : allCPBookList) {
            book.setNoInspect(valueOf.booleanValue());
            this.bookService.updateCpBook(book);
        }
        return valueOf;
    }

    /**
     * For each listed author id, fetches a portrait URL from a partner user-info endpoint keyed by
     * the author's editorId and stores it as the user's icon. Only authors with an editorId above
     * 0 whose user still has icon 0 are queried. The log line keeps its book-style labels, but the
     * values are the author id and the editor id.
     */
    @RequestMapping({"/reset/user/cover"})
    @ResponseBody
    public Object setBookCover(String userId)
            throws JsonProcessingException, IOException {
        ObjectMapper om = new ObjectMapper();
        String[] split = userId.split(",");
        for (int i = 0; i < split.length; i++) {
            UserAuthor userAuthor = this.userService.getUserAuthor(Integer.parseInt(split[i]));
            User user = this.userService.getUser(userAuthor.getId());
            if ((null != userAuthor) && (null != user) && (userAuthor.getEditorId() > 0) && (user.getIcon() == 0)) {
                String finalUrl = "http://203.0.113.11:8080/api/changdu/userinfo?userId=" + userAuthor.getEditorId();

                String jStr = QqWalletPayUtil.sendGet(finalUrl);

                JsonNode readTree = om.readTree(jStr);

                if ((readTree != null) && (readTree.has("cover"))) {
                    LOGGER.info("cover:bookId={} motieId={} value={}", new Object[]{Integer.valueOf(userAuthor.getId()), Integer.valueOf(userAuthor.getEditorId()), readTree.get("cover").getTextValue()});
                    this.userService.setIcon(user, readTree.get("cover").getTextValue());
                }
            }
        }
        return split;
    }

    /**
     * Overloads setBookCover with two ints. It sets a top-up's operator id and saves the entity
     * through hibernateGenericDao. Then it calls topUpService.updateTopUpMoney with the record's
     * unchanged money. The operator is saved before the money update runs. Returns the TopUp.
     */
    @RequestMapping({"/reset/top/opera"})
    @ResponseBody
    public Object setBookCover(int topupId, int opId)
            throws JsonProcessingException, IOException {
        TopUp topUp = this.topUpService.getTopUp(topupId);
        topUp.setOperatorId(opId);
        this.hibernateGenericDao.update(topUp);
        this.topUpService.updateTopUpMoney(topUp.getId(), topUp.getMoney());
        return topUp;
    }

    /**
     * Refetches one chapter of a status-0 book from its partner catalog and, when the text is not
     * blank, stores it under the partner title. It then schedules the chapter for inspection on
     * behalf of the book's owner. Returns the last fetched content, or the empty string when no
     * catalog entry matched.
     */
    @RequestMapping({"/reinspect/book"})
    @ResponseBody
    public Object reInspectBook(int bookId, int chapterId)
            throws JsonProcessingException, IOException {
        Book book = this.bookService.getBook(bookId);
        new ObjectMapper();
        String cp_content = "";
        FetchConfig config = CPConf.getConfig(EnumPartnerBookType.getEnum(book.getCpId()));

        if ((null != book) && (book.getStatus() == 0)) {
            Chapter chapter = this.chapterService.getChapter(chapterId);

            List<SyncCatalogs> fetchCatalogs = this.bookSyncV2Service.fetchCatalogs(config, book.getCpBookId(), 0L, false, null);
            for (SyncCatalogs sc : fetchCatalogs) {
                if ((null == sc) || (null == sc.getChapters())) {
                    continue;
                }
                List<SyncCatalogs.SyncChapter> chapters = sc.getChapters();
                for (SyncCatalogs.SyncChapter chap : chapters) {
                    // The catalog entry is matched by the stored chapter's cpChapterId; only that
                    // entry triggers a content fetch.
                    if ((null != chap) && (chap.getChapterId() == chapter.getCpChapterId()) &&
                            (null != chapter)) {

                        SyncContent cp_contents = this.bookSyncV2Service.fetchContent(config, book.getCpBookId(), chapter.getCpChapterId());
                        cp_content = new String(cp_contents.getContent());

                        System.out.println(chap.getChapterTitle() + "====" + cp_content);
                        // Blank content is not written. For example, " \r\n" trims to an empty
                        // string, so the stored text stays while the inspection below still runs.
                        if (cp_content.trim().replaceAll("\r\n", "").trim().length() > 0) {
                            // The single-argument URLEncoder.encode and URLDecoder.decode both use
                            // the platform default charset. For characters that charset can
                            // represent, the pair returns the same text.
                            cp_content = URLDecoder.decode(URLEncoder.encode(cp_content));

                            this.chapterService.updateChapter(chapter.getId(), chap.getChapterTitle(), cp_content, chapter.getAdditional(), chapter.getExtName(), chapter.getPublishTime());
                        }

                        // setInspect runs for a matched chapter even when the fetched content was
                        // blank and nothing was written.
                        this.inspectService.setInspect(chapter.getId(), EnumObjectType.CHAPTER, book.getUserId());
                    }
                }
            }
        }
        return cp_content;
    }

    /**
     * Sets the finished flag on books with status 0 and records a BOOK_EDIT operation for each
     * under the logged-in user from the cookie. A cpId above 100 selects up to 2000 of that
     * partner's books. Otherwise the comma-separated bookId list is used.
     */
    @RequestMapping({"/reset/book/finish"})
    @ResponseBody
    public Object resetBookFinished(HttpServletRequest request, @RequestParam(required = false, defaultValue = "") String bookId, @RequestParam(required = false, defaultValue = "0") int cpId, boolean finish)
            throws JsonProcessingException, IOException {
        UserVOOld userVO = CookieUtil.getLoginUser(request);
        List<Book> allCPBookList = null;
        // The non-short-circuit & evaluates both sides; since cpId > 100 already implies cpId !=
        // 0, the result equals cpId > 100.
        if ((cpId != 0) & (cpId > 100)) {
            allCPBookList = this.bookService.getAllCPBookList(cpId, 1, 2000);
        } else if ((null != bookId) && (!"".equals(bookId))) {
            String[] split = bookId.split(",");
            allCPBookList = new ArrayList();
            for (String s : split) {
                Book book = this.bookService.getBook(Integer.parseInt(s));
                allCPBookList.add(book);
            }
        }
        for (Book book : allCPBookList) {
            if ((null != book) && (book.getStatus() == 0)) {
                book.setFinished(finish);
                this.bookService.updateCpBook(book);
                this.operateService.addOperation(userVO.getId(), book.getId(), EnumObjectType.BOOK, EnumOperationType.BOOK_EDIT, "修改作品完结转态" + finish);
            }
        }

        return Boolean.valueOf(true);
    }

    /**
     * Sets the book's icon flag and saves the book, then copies the image at iconTempFile into
     * permanent OSS storage through a BookIcon that wraps the book. A missing book returns without
     * doing anything. A storage failure is only logged, and by then the icon flag has already been
     * saved.
     */
    public void setIcon(int icon, int bookId, String iconTempFile) {
        Book book = this.bookService.getBook(bookId);
        if (book == null) {
            return;
        }

        book.setIcon(icon);
        BookIcon bi = new BookIcon();
        bi.setBook(book);
        this.bookService.updateCpBook(book);

        try {
            OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, bi, iconTempFile);
        } catch (Exception ex) {
            LOGGER.error("", ex);
        }
    }
}
