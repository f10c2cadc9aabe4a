/*
 * Keeps locally stored partner books in line with each content partner's API and runs batch
 * maintenance over books, volumes and chapters. The batch entry points page through local books
 * and hand each one to a per-book action chosen by EnumBookSyncAction. resyncBookCatalogs sends a
 * book to one of three channel-specific resync paths. Each path fetches details, catalogs and
 * content through the inherited fetch methods, creates or updates volumes and chapters, handles
 * chapters the partner no longer lists, rewrites ordering, deletes empty volumes, refreshes book
 * info and reloads the chapter cache. checkBook spreads book ids over a thread pool of
 * CheckBookTask callables, and each task uses compareBookWithCouple to gather discrepancy
 * messages. Many operations take a confirm flag and, when it is false, only log or print what they
 * would change.
 */
package com.ixletor.legion.tasks.writing.fetch.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.service.IUtilityService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.tasks.writing.fetch.core.DataConvert;
import com.ixletor.legion.tasks.writing.fetch.core.EnumBookSyncAction;
import com.ixletor.legion.tasks.writing.fetch.core.FetchHttpClient;
import com.ixletor.legion.tasks.writing.fetch.cp.chineseall.ChineseAll17KConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.ercenglou.ErCengLou;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.Motie3GConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieEclConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieYlConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.sangshucheng.SanGShuChengConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.yuelu.YueLuConfig;
import com.ixletor.legion.tasks.writing.fetch.dto.BookMonitor;
import com.ixletor.legion.tasks.writing.fetch.dto.CoupleData;
import com.ixletor.legion.tasks.writing.fetch.dto.CoupleResult;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncBook;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncCatalogs;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncCatalogs.SyncChapter;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncContent;
import com.ixletor.legion.tasks.writing.fetch.service.AbstractFetchBookService;
import com.ixletor.legion.tasks.writing.fetch.service.CPConf;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.utils.VolumeProtos.VolumeProto;
import com.ixletor.legion.utils.VolumeProtos.VolumeProto.ChapterDetail;
import com.ixletor.legion.utils.VolumeProtos.VolumeProto.VolumeDetail;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.IVolumeService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 作品同步操作
 */
@SuppressWarnings("unused")
@Service
public class CoupleBookCustomService extends AbstractFetchBookService {

    private static final Logger LOGGER = LoggerFactory.getLogger(CoupleBookCustomService.class);

    @Resource
    private IUserService userService;
    @Resource
    private IBookService bookService;
    @Resource
    private IVolumeService volumeService;
    @Resource
    private IChapterService chapterService;
    @Resource
    private IContentService contentService;
    @Resource
    private IUtilityService utilityService;
    @Resource
    private IAttributeService attributeService;

    @Resource
    private ISpyMemcachedService spyMemcachedService;

    /**
     * Used only after refetchCoupleBook has processed its catalogs, when processFinish is called
     * with the last chapter that ended with a local record.
     */
    @Resource
    private FetchBookExtendService fetchBookExtendService;

    /**
     * Takes over the whole catalog resync for the one channel whose local id equals
     * ChineseAll17KConfig's local id; the type, open and inspect arguments are not passed to it.
     */
    @Resource
    private ChineseAll17KSyncService chineseAll17KSyncService;
    /**
     * 标志: 卷
     */
    private static final String DATA_TYPE_V = "V";
    /**
     * 标志: 章节
     */
    private static final String DATA_TYPE_C = "C";

    /**
     * 分合作方处理已有本地书籍<br>
     * 用于接口扩展修改，查询章节接口、查询作品接口、查询章节内容接口
     *
     * @param config        CP配置信息
     * @param status        作品状态
     * @param open          作品是否公开
     * @param pageSize      处理条数
     * @param enumAction    同步操作类型枚举
     * @param confirm       是否确认执行任务（true:执行;false:不执行）
     * @return
     * @throws LegionException
     */
    public boolean dealCouple(FetchConfig config, byte status, boolean open, int pageSize, EnumBookSyncAction enumAction, boolean confirm ) throws LegionException {
    	int cp_id = config.getPartnerId();
    	int local_id = config.getLocalId();
    	String cp_name = config.couple();
        // Counts the local books bound to this partner's local id with the given status and
        // visibility; a count of zero or below returns true without doing any work.
        int totalCount = bookService.getCPBookListCount(local_id, status, open);
        if (totalCount <= 0) {
            return true;
        }
        // Ceiling division gives the number of pages: 45 books with pageSize 20 gives 2 + 1 = 3
        // pages. A pageSize of 0 throws ArithmeticException here.
        int totalPage = totalCount / pageSize + (totalCount % pageSize > 0 ? 1 : 0);
        int counter = 1;
        // Pages are 1-based. counter runs across all pages, so progress lines read as the position
        // within totalCount rather than within the page.
        for (int pageNo = 1; pageNo <= totalPage; pageNo++) {
            List<Book> bookList = bookService.getCPBookList(local_id, status, open, pageNo, pageSize);
            // An empty or null page is skipped without touching counter, so the printed position
            // can end below totalCount if books disappear during the run.
            if (bookList == null || bookList.size()<=0) {
                continue;
            }
            for (Book book : bookList) {
            	int bookId = book.getId();
            	System.out.println("CP["+cp_id+"-"+cp_name+"]Check.Local::" + "第" + counter + "/" + totalCount + "条: " + bookId +"-" + book.getName());
            	// Enum values not listed here still advance counter but do nothing.
            	// ACTION_CATALOGS always resyncs without overwrite, whatever confirm is, while
            	// ACTION_COVERAGE uses confirm as the overwrite flag.
            	switch (enumAction) {
            		case ACTION_CHECK_VOLUME	:	{
            			// A volumeId of 0 makes the check scan every volume of the book instead of
            			// one given volume.
            			checkOrDeleteEmptyVolume(bookId,0,confirm);//检查和删除空卷
            			break;
            		}
            		case ACTION_CHECK_DUPLICATE	:	{
            			checkOrDeleteDuplicateChapter(bookId,confirm);//检查和删除重复章节
            			break;
            		}
            		case ACTION_CATALOGS		:	{
            			// A null type is normalised to an empty string inside resyncBookCatalogs.
            			// open and inspect are false, so the Motie-style path never takes unlisted
            			// chapters offline from here.
            			resyncBookCatalogs(bookId,false,null,false,false);//重新同步卷章节目录(不覆盖)
            			break;
            		}
            		case ACTION_COVERAGE		:	{
            			resyncBookCatalogs(bookId,confirm,null,false,false);//重新同步卷章节目录==>覆盖
            			break;
            		}
            		default :	{
            			break;
            		}
            	}
                counter++;
            }
        }
        System.out.println("CP["+cp_id+"-"+cp_name+"]Check.Local:: " + totalCount + "条 ----------The End.");
        return true;
    }
    
    /**
     * 处理所有作品<br>
     *
     * @param status        作品状态
     * @param open          作品是否公开
     * @param pageSize      处理条数
     * @param enumAction    同步操作类型枚举
     * @param confirm       是否确认执行任务（true:执行;false:不执行）
     * @return
     * @throws LegionException
     */
    public boolean dealAll(byte status, boolean open, int pageSize, EnumBookSyncAction enumAction, boolean confirm, boolean all ) throws LegionException {
        // Same paging scheme as dealCouple, but over all books with the given status and
        // visibility rather than one partner's books.
        int totalCount = bookService.getBookListCount(status, open);
        if (totalCount <= 0) {
            return true;
        }
        int totalPage = totalCount / pageSize + (totalCount % pageSize > 0 ? 1 : 0);
        int counter = 1;
        for (int pageNo = 1; pageNo <= totalPage; pageNo++) {
            List<Book> bookList = bookService.getBookList(status, open, pageNo, pageSize);
            if (bookList == null || bookList.size()<=0) {
                continue;
            }
            for (Book book : bookList) {
            	int bookId = book.getId();
            	System.out.println("[作品库]批量处理:第" + counter + "/" + totalCount + "条: " + bookId +"-" + book.getName());
            	// Only ACTION_BOOK_COVER has an effect; every other action just walks the books
            	// and prints progress.
            	switch (enumAction) {
            		case ACTION_BOOK_COVER		:	{
            			resetBoookCover(bookId,confirm,all);//重置无封面书籍
            			break;
            		}
            		default :	{
            			break;
            		}
            	}
                counter++;
            }
        }
        System.out.println("[作品库]批量处理:共" + totalCount + "条 ----------The End.");
        return true;
    }
	
	/**
	 * 分合作方重新同步作品信息<br>
	 * 用于接口扩展修改
	 *
	 * @param bookId        本地作品编号
	 * @param confirm       是否确认执行任务（true:执行;false:不执行）
	 * @param fields        重新同步字段
	 * @throws LegionException
	 */
    public void resyncBookInfo(int bookId, boolean confirm, String fields) throws LegionException{
    	// Returns silently when the book is missing, has no partner binding, or fields is null or
    	// blank, so an invalid call is indistinguishable from a no-op.
    	Book book = bookService.getBook(bookId);
    	if(null==book || null==book.getEnumPartnerBook() || null==fields || "".equals(fields.trim()))
    		return;
        FetchConfig config = CPConf.getConfig(book.getEnumPartnerBook());
        if(null==config) 
        	return;
        
        /* 分合作方作品详情 */
        int cp_id = config.getPartnerId();
		String cp_name = config.couple();
        // One initial fetch plus up to three retries while the result is null or empty, so the
        // partner detail API is called at most four times.
        List<SyncBook> cp_bookList = fetchBookDetails(config, book.getCpBookId()+"", null);
        for (int i = 0; i < 3; i++) {
        	if (null != cp_bookList && cp_bookList.size() > 0)
        		break;
        	cp_bookList = fetchBookDetails(config, book.getCpBookId()+"", null);
        }
        
        // fields is matched exactly and case-sensitively against COVER, TAG, PRICE, INTRO and
        // AUTHOR. Any other value does nothing even when the partner returned data.
        if (cp_bookList != null && cp_bookList.size() > 0 && null != cp_bookList.get(0)) {
    		SyncBook cp_book = cp_bookList.get(0);
    		// The COVER branch checks the partner cover even when confirm is false, so a dry run
    		// still logs unreachable covers. Only a reachable URL is stored, and only with
    		// confirm.
    		if("COVER".equals(fields)){
    			String imgUrl = cp_book.getCoverImg();
    	        boolean flag = FetchHttpClient.checkCover(imgUrl);
    	        if (!flag) {
    	        	LOGGER.info("CP[{}-{}]封面不存在::{}-{} cover={}", cp_id, cp_name, book.getId(), book.getName(), imgUrl);
    	            return;
    	        }
    	        if(confirm)
    	        	bookService.setIcon(0, book.getId(), imgUrl);
    		} else if(confirm && "TAG".equals(fields)){
    			// The book is read again before it is changed so that updateCpBook writes the
    			// latest stored state rather than the copy loaded at the start of the method.
    			book = bookService.getBook(book.getId());
    			String tags = DataConvert.dealBookTags(cp_book.getKeywords());
    			book.setTags(tags);
    			bookService.updateCpBook(book);
    		} else if(confirm && "PRICE".equals(fields)){
    			// Prices are set only for local id 4 and books whose group is BOTH. Both prices
    			// must be positive for either attribute to be written, so the inner checks always
    			// pass once inside.
    			if(4 == config.getLocalId()
    					&& EnumBookGroupType.BOTH.getValue() == book.getGroup()){
    				int salePrice = cp_book.getSalePrice();
    				int discountPrice = cp_book.getDiscountPrice();
    				if(salePrice>0 && discountPrice>0){
    					LOGGER.info("CP[{}-{}]设置出版价格::{}-{} / {}:{}", cp_id, cp_name,book.getId(), book.getName(), salePrice, discountPrice);
    					if(salePrice>0)
    						attributeService.setAttribute(book.getId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_XIAOSHOU_PRICE, salePrice, null);
    					if(discountPrice>0)
    						attributeService.setAttribute(book.getId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE, discountPrice, null);
    				}
    			}
    		} else if(confirm && "INTRO".equals(fields)){
    			book = bookService.getBook(book.getId());
				// The introduction is filled only when both local intro fields are empty and the
				// partner has one, so existing text is never replaced. The text passes through
				// filterContent first.
				if(StringUtil.isEmpty(book.getiIntroduce()) && StringUtil.isEmpty(book.getIntroduce()) && !StringUtil.isEmpty(cp_book.getIntro())) {
					String intro = filterContent(cp_book.getIntro());
					book.setiIntroduce(intro);
					book.setIntroduce(intro);
					bookService.updateCpBook(book);
				}
    		} else if(confirm && "AUTHOR".equals(fields)){
    			System.out.println("========================="+fields);
    			book = bookService.getBook(book.getId());
				// Unlike the other branches, AUTHOR renames the user account that owns the book
				// (book.getUserId()) instead of a field on the book. An empty name after filtering
				// leaves the user unchanged.
				if(!StringUtil.isEmpty(cp_book.getAuthor())) {
					String author = filterContent(cp_book.getAuthor());
        			User user = userService.getUser(book.getUserId());
        			if(null != user && !StringUtil.isEmpty(author)){
        				System.out.println("author="+author);
        				user.setName(author);
        				userService.updateUser(user);
        			}
				}
    		}
        } else {
        	// Reached when all attempts returned nothing or a null first element. This is the only
        	// outcome logged for a book the partner no longer serves.
        	LOGGER.info("CP[{}-{}]书籍已下架::{}-{}", cp_id, cp_name, book.getId(), book.getName());
		}
    }
    
	/**
	 * 分合作方重新同步章节信息<br>
	 * 用于接口扩展修改
	 *
	 * @param bookId        本地作品编号
	 * @param overwrite     是否覆盖
	 * @return
	 */
    public boolean resyncBookCatalogs(int bookId, boolean overwrite, String type, boolean open, boolean inspect){
    	// Returns false only when the book or its channel config is missing. Any other case
    	// returns true, even if the chosen resync path returned early or failed.
    	Book book = bookService.getBook(bookId);
    	if(null==book) return false;
    	FetchConfig config = CPConf.getConfig(book.getEnumPartnerBook());
    	if(null==config) return false;
		// Downstream code compares type with "name".equals, so null is normalised to the empty
		// string to mean "no special mode".
		type = null==type ? "" : type;
        // Routing order: configs with isMotie() true go to refetchMotieBook; the channel matching
        // ChineseAll17KConfig's local id goes to the dedicated service; every other config goes to
        // refetchCoupleBook.
        if(config.isMotie()){
        	refetchMotieBook(config, book, overwrite, type, open);
        } else {
        	if(config.getLocalId() == ChineseAll17KConfig.INSTANCE.getLocalId()){//17K小说网
				// Exceptions from the dedicated service are logged and swallowed, so the method
				// still returns true.
				try {
					chineseAll17KSyncService.fetchBook(config, bookId, overwrite);
				} catch (Exception e) {
					LOGGER.error("", e);
				}
        	} else {
        		refetchCoupleBook(config, book, overwrite, type, open, inspect);
        	}
		}
        return true;
    }

	/**
	 * 分合作方重新同步章节信息<br>
	 * 用于摩铁渠道特殊情况处理
	 *
	 * @param bookId        本地作品编号
	 * @param overwrite     是否覆盖
     * @param chapterMap    本地章节ID   (DB.chapter.tbl_chapter.nId)
     */
    public void resyncMotieChapter(int bookId, boolean overwrite, Map<String, String> chapterMap){
    	// The keys of chapterMap are local chapter ids as decimal strings and its values are
    	// ignored; a non-numeric key throws NumberFormatException and stops the loop.
    	Book book = bookService.getBook(bookId);
    	if(null==book) return;
    	FetchConfig config = CPConf.getConfig(book.getEnumPartnerBook());
    	if(null==config) return;
    	// Continues only for configs whose isMotie() is false; for the others the method returns
    	// before any chapter is fetched.
    	if(config.isMotie()) return;
		if(null != chapterMap && chapterMap.size()>0){
			Iterator<String> iter = chapterMap.keySet().iterator();
		    while (iter.hasNext()) {
				int chapterId = Integer.parseInt(iter.next());
				Chapter chapter = chapterService.getChapter(chapterId);
				if(null==chapter) continue;
				SyncChapter cp_chapter = fetchMotieChapter(config, book.getCpBookId(), chapter.getCpChapterId());
		    	// A partner chapter is accepted only with a non-empty title and content longer
		    	// than 20 characters. The substring(0, 20) in the print below relies on that
		    	// length check.
		    	if(null != cp_chapter && cp_chapter.getChapterTitle() != null && cp_chapter.getChapterTitle().length()>0
		    			  && cp_chapter.getContent() != null && cp_chapter.getContent().length()>20){
		    		System.out.println("["+bookId+"-"+book.getName()+"]覆盖章节:"+chapterId+"-"+cp_chapter.getChapterTitle()+" |"+cp_chapter.getContent().substring(0, 20));
			    	// With overwrite false the method only prints what it would replace, which
			    	// makes it a preview mode.
			    	if(overwrite)
		    			chapterService.updateChapter(chapter.getId(), cp_chapter.getChapterTitle(), cp_chapter.getContent(), EnumChapterType.CHAPER);
		    	}
		    }
		}
    }

    /**
     * 重置作品简介
     */
    public void setBookIntroduce(int bookId){
        // Copies the stored iIntroduce value over introduce; a missing book is ignored.
        Book book = bookService.getBook(bookId);
        if (null != book) {
            book.setIntroduce(book.getiIntroduce());
            bookService.updateCpBook(book);//重置简介
        }
    }

    /**
     * 检查和删除空卷<br>
     * 实现说明：<br>
     * 1.传入卷ID，查找卷，判断是否为当前作品的卷<br>
     * 2.判断卷下面是否的章节数量为0<br>
     * 3.删除空卷<br>
     * 实现说明：<br>
     *返回所有空卷号，如有更新卷，list 返回的卷不会有相同卷，目前只有跑任务处理所有相关卷
     * @param  volumeId 卷号
     * @return 空卷集合
     */
    public List<Volume> checkOrDeleteEmptyVolume(int bookId, int volumeId, boolean confirm) {
        // A missing book returns null, while a book with no volumes returns an empty list, so
        // callers can tell the two apart.
        List<Volume> result = new ArrayList<Volume>();
        Book book = bookService.getBook(bookId);
        if (null == book) {
            return null;
        }
        //volumeId为0查找当前本地作品下对应cp没有章节的分卷，否则查找指定卷
        if (volumeId == 0) {
            // volumeId 0 selects scan mode: every volume of the book is tested for chapters.
            ResultFilter<Volume> volumeRF = volumeService.listVolume(book.getId());
            if (volumeRF == null || volumeRF.getTotalCount() <= 0 || volumeRF.getItems() == null) {
                return result;
            }
            List<Volume> volList = volumeRF.getItems();
            for (final Volume v : volList) {
                // A volume counts as empty when the writer-view chapter query returns null or a
                // total count of zero or below.
                ResultFilter<Chapter> chapterRF = chapterService.listChapterByVolumeAsWriter(bookId, v.getId());
                if (chapterRF == null || chapterRF.getTotalCount() <= 0) {
                    LOGGER.info("[空卷]待删除：{}-{} / {}-{}", book.getId(), book.getName(), v.getId(), v.getName());
                    result.add(v);
                    // With confirm false empty volumes are only collected and logged, which gives
                    // a dry-run list.
                    if (confirm) {
	                    volumeService.deleteVolume(v.getId());
	                    LOGGER.info("[空卷]已删除：{}-{} / {}-{}", book.getId(), book.getName(), v.getId(), v.getName());
                    }
                }
            }
        } else {
            // Targeted mode deletes the given volume only with confirm and only when it belongs to
            // this book. It does not check the chapter count and always returns an empty list.
            Volume volume = volumeService.getVolume(volumeId);
            if (confirm && volume != null && book.getId() == volume.getBookId()) {
                volumeService.deleteVolume(volumeId);
                LOGGER.info("[空卷]已删除：{}-{} / {}-{}", book.getId(), book.getName(), volume.getId(), volume.getName());
            }
        }
        return result;
    }

    /**
     * 检查和删除重复章节<br>
     * 实现说明：<br>
     * 判断重复: 1、判断该章节对应cp已经在章节树中存在 2、确定是重复章节,删除重复章节
     *
     * @param bookId  本地作品ID
     * @param confirm 是否确认执行任务（true:执行;false:不执行）
     */
    public void checkOrDeleteDuplicateChapter(int bookId, boolean confirm) {
        Book book = bookService.getBook(bookId);
        if (null == book) {
            return;
        }
        // The config only decides whether the scan runs and supplies the log labels; the check
        // itself uses the local chapter data alone.
        FetchConfig config = CPConf.getConfig(book.getEnumPartnerBook());
        List<Chapter> chapterList = chapterService.listAllChapterAsWriter(book.getId());

        if (null != config && null != chapterList && chapterList.size() > 0) {
            /*****************************判断重复*****************************/
            //按CP章节ID记录已出现的章节
            Map<String, Chapter> duplicateMap = new HashMap<String, Chapter>();
            for (Chapter chapter : chapterList) {
                // The map is keyed by the string form of the partner chapter id. The first chapter
                // seen with an id is kept as the reference, and each later one with the same id
                // triggers a cleanup pass.
                if (null == duplicateMap.get(chapter.getCpChapterId() + "")) {
                    duplicateMap.put(chapter.getCpChapterId() + "", chapter);
                } else {
                    int cpChapterId  = chapter.getCpChapterId();
                    // getCPChapter decides which chapter is the survivor for this book and partner
                    // chapter id; every other match in the list is a deletion candidate.
                    Chapter normalChapter = chapterService.getCPChapter(book.getId(), cpChapterId);
                    //查询重复章节列表(同一书下同一对应cp章节编号)
                    List<Chapter> duplicateList = chapterService.getCPChapterList(book.getId(), cpChapterId);
                    if (duplicateList != null && duplicateList.size() > 0) {
                        for (Chapter c : duplicateList) {
                            // Only candidates with status 0 are deleted; duplicates in any other
                            // status stay. Deletion happens only with confirm, otherwise the
                            // candidates are just logged.
                            if (c.getId() != normalChapter.getId() && 0 == c.getStatus() && c.getCpChapterId() == normalChapter.getCpChapterId()) {
                            	LOGGER.info("CP[{}-{}]待删除重复章节:{}-{}|{}|{}|{}", config.getPartnerId(), config.couple(), book.getId(), book.getName(), c.getId(), c.getName(), c.getCpChapterId());
                                if(confirm)
                                	chapterService.delChapter(c.getId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     *  上架书籍
     * @param bookId 本地书籍
     * @param confirm 是否确认执行任务
     *  @return
     */
    public boolean onlineBook(int bookId, boolean confirm) throws LegionException {
    	Book book = bookService.getBook(bookId);
    	// A false confirm or a missing book returns false with no change, so true means the book
    	// was opened.
    	if(!confirm || null == book){
    		return false;
    	}
    	//设置上架初始化信息: 频道/分类
    	if(null == book.getEnumBookGroupType())
    		book.setGroup(EnumBookGroupType.MAN.getValue());
    	if(null == book.getEnumBookSortType()){
    		book.setSort(EnumBookSortType.OTHER.getValue());
    		book.setiSort(EnumBookSortType.OTHER.getValue());
    	}
    	// The defaults are saved before openBook so they are already stored when the book is
    	// opened.
    	bookService.updateCpBook(book);
    	bookService.openBook(bookId);
    	return true;
    }
    
    public boolean offLineBook(int bookId,  boolean confirm){
    	Book  book = bookService.getBook(bookId);
    	// Status -1 is the offline marker. A book that is already offline returns false, so true
    	// means the status actually changed. Chapters are not touched; offLineChapter handles
    	// them.
    	if(!confirm ||null == book || -1 == book.getStatus()){
    		return false; 
    	}
    	book.setStatus((byte) -1);
    	bookService.updateCpBook(book);
    	return true;
    }
    /**
     * 设置书籍智能审核
     * @param bookId   默认false 只有某些开启渠道时设置为true
     */
    public void setInspectNeed(int bookId, boolean inspect){
        Book book = bookService.getBook(bookId);
        if(null==book) return;
        // The inspect argument is written directly into noInspect, so passing true sets noInspect
        // to true.
        book.setNoInspect(inspect);
        bookService.updateCpBook(book);
    }
    
    /**
     * 设置书籍对应CP<br>
     */
    public void setBookCouple(int bookId, FetchConfig config){
        Book book = bookService.getBook(bookId);
        if(null != book && null != config){
	        // The book's cpId is set to the config's local id, not its partner id.
	        book.setCpId(config.getLocalId());
	        bookService.updateCpBook(book);
		}
    }

    /**
     * 删除已下架书籍的所有章节<br>
     */
    public boolean offLineChapter(int bookId,  boolean confirm){
    	Book  book = bookService.getBook(bookId);
    	// Runs only for books already at status -1, so it has to follow offLineBook. It then
    	// deletes every chapter listAllChapter returns, one at a time.
    	if(!confirm || null == book || -1 != book.getStatus()){
    		return false;
    	}
        List<Chapter> chapterList = chapterService.listAllChapter(bookId);
        if(chapterList != null && chapterList.size() > 0 ){
            for (Chapter chapter : chapterList) {
                chapterService.delChapter(chapter.getId());
            }
        }
        return true;
    }
    
    /**
     * 获取分合作方作品接口数据<br>
     * 用于接口扩展修改，查询章节接口、查询作品接口、查询章节内容接口
     *
     * @param config        CP配置信息
     * @param cp_bid        CP的作品ID
     * @param cp_cid        CP的章节ID
     * @param timestamp     获取章节列表接口参数
     * @param timeIncr      是否补充最新更新作品（true:执行;false:不执行）
     * @param check_all     是否核对所有作品（true:执行;false:不执行）
     * @param check_chapter 是否核对章节（true:执行;false:不执行）
     * @return
     */
    public Map<String, Object> checkCoupleApi(FetchConfig config, int cp_bid, int cp_cid, long timestamp, boolean timeIncr, boolean check_all, boolean check_chapter){
    	// Works in one of two modes. A positive cp_bid inspects that single partner book;
    	// otherwise the method reports on the partner's whole book list.
    	Map<String, Object> result = new HashMap<String, Object>();
    	if(cp_bid > 0){//根据分合作方作品ID获取
	        // Each CoupleResult is handed to its fetch call and stored under a matching *_req key,
	        // so the caller sees the request details next to the parsed data.
	        CoupleResult cr_book = new CoupleResult();
	    	result.put("book_info", fetchBookDetails(config, cp_bid+"", cr_book));
	    	result.put("book_info_req", cr_book);
	        
	        CoupleResult cr_catalogs = new CoupleResult();
	    	// timestamp and timeIncr are used only by this catalog call and are ignored in list
	    	// mode.
	    	result.put("book_catalogs", fetchCatalogs(config, cp_bid, timestamp, timeIncr, cr_catalogs));
	    	result.put("book_catalogs_req", cr_catalogs);
	    	
	    	if(cp_cid > 0){
	    		// Chapter content is fetched only when a positive cp_cid is also given.
	    		result.put("chapter_content", fetchContent(config, cp_bid, cp_cid));
	    	}
	    	return result;
    	} else {//获取分合作方作品总列表
            CoupleResult cr_booklist = new CoupleResult();
	    	// Page argument 0 asks fetchBooks for the partner's list; its request details are kept
	    	// in cr_booklist.
	    	List<SyncBook> bookIdList = fetchBooks(config, 0, cr_booklist);
    	    /*****************************获取分合作方相关作品数据************************************/
	    	if(!check_all){//仅处理API相关
	    		result.put("book_list", bookIdList);
	    		result.put("book_list_req", cr_booklist);
	    		return result;
	    	}
	    	
	    	int book_total_size = bookIdList==null ? 0 : bookIdList.size();
	    	//针对甲方渠道，只获取指定作品，无需分页
	        if (null != config.getSelective()) {
	            //使用配置中指定的作品ID列表
	        	bookIdList = new ArrayList<SyncBook>();
        		String selective = config.getSelective();
        		String[] ids = selective.split(",");
        		for(int i=0; i<ids.length; i++){
        			SyncBook sb = new SyncBook();
        			sb.setId(Integer.parseInt(ids[i]));
        			bookIdList.add(sb);
        		}
    	    	book_total_size = bookIdList.size();
	        }
	        result.put("book_total_size", book_total_size);
	        if (null != bookIdList && bookIdList.size() > 0) {
	            int size = bookIdList.size();
	            List<SyncBook> bookList = new ArrayList<SyncBook>();
	            /*****************************同步作品列表************************************/
	            int counter = 1;
	            for (SyncBook syncBook : bookIdList) {
            	    int bookId = syncBook.getId();
	        		System.out.println("[API]第" + counter + "/" + size + "条: cp_book_id=" + bookId);
	                List<SyncBook> syncBookList = fetchBookDetails(config, bookId+"", null);
	                if (syncBookList != null && syncBookList.size() > 0) {
	                	SyncBook book = syncBookList.get(0);
	                	// Books with a missing name or author are logged but still added, so
	                	// book_active_size counts them; a null detail entry is added as a null
	                	// element.
	                	if(null == book || null == book.getName() || "".equals(book.getName()) || null == book.getAuthor() || "".equals(book.getAuthor())){
	                		LOGGER.info("[{}-{}]{}-{}::书籍信息错误", config.getPartnerId(), config.couple(), bookId, null == book ? null : book.getName());
	                	}
	                	bookList.add(book);
	                	// With check_chapter each book's catalog is fetched only to log books that
	                	// have more than one volume; nothing about chapters goes into the result.
	                	if(check_chapter){//仅API查询是否查询章节
	                	    int totalChapterSize=0,activeChapterSize=0;
	                        List<SyncCatalogs> catalogs = fetchCatalogs(config, bookId, 0, false, null);
	                        if (catalogs != null && catalogs.size() > 0 && catalogs.size()>1) {
	                        	LOGGER.info("[{}-{}]{}-{}::分卷", config.getPartnerId(), config.couple(), bookId, null == book ? null : book.getName());
	                        }
	                	}
	                }
	                counter ++;
	            }
	            result.put("book_list", bookList);
	            result.put("book_active_size", bookList.size());
	            return result;
	        } else {
	        	return result;
	        }
    	}
    }

    /**
     * 重置作品发布时间，摩铁以外的渠道根据排序后章节的发布时间进行设置
     *
     * @param page
     * @param pageSize
     */
    public void resetPublishTime(int page, int pageSize) {
        // Processes one page of books whose publish time is empty; an empty page ends the call.
        List<Book> bookList = bookService.getPublishTimeEmptyBookList(page, pageSize);
        if (null == bookList || bookList.size() <= 0) return;

        for (int i = 0; i < bookList.size(); i++) {
            Book b = bookList.get(i);
            // The list entry is replaced by a full getBook read, and that full record is the one
            // changed and saved.
            Book book = bookService.getBook(b.getId());
            System.out.println("CP[" + book.getCpId() + "]第" + (i + 1) + "/" + bookList.size() + "条:" + book.getId() + "-" + book.getName());

            //作品上架才操作，下架作品不操作
            if (0 != book.getStatus() || !book.isOpen()) continue;

            // Books with cpId below 100 use their own creation time; the others take a time from
            // their chapters.
            if(book.getCpId() < 100){
                book.setPublishTime(book.getCreateTime());
            }else {
                //设置作品发布时间
                Chapter chapter = chapterService.getFirstChapterFromCache(book.getId());
                int count = 0;
                //依次查看首章之后的至多20个章节，取最后一个非空的发布时间
                while (count < 20) {
                    if (chapter != null) {
                        chapter = chapterService.getNextChapterFromCache(chapter.getId());
                    }

                    if (chapter != null && chapter.getPublishTime() != null) {
                        book.setPublishTime(chapter.getPublishTime());
                    }
                    count++;
                }
            }

            //设置作品书城首次公开时间, 章节上架则设置
            if(book.getPublishTime() != null) {
                bookService.updateCpBook(book);
            }
        }
    }

    /**
     * 命令行后台批量设置章节公开时间
     * @param bookId
     */
    public void resetChapterPublishTime(int bookId){
        Book book = bookService.getBook(bookId);
        if(null==book) return;
        // Each chapter is read again by id to get the full entity before the check.
        List<Chapter> chapterList = chapterService.listAllChapter(bookId);
        if(chapterList != null && chapterList.size() > 0){
            for(Chapter c:chapterList){
                Chapter chapter = chapterService.getChapter(c.getId());
                // Only open chapters that have a creation time and a publish time that is null or
                // exactly epoch 0 get their creation time copied into the publish time.
                if(chapter != null && chapter.getCreateTime() != null && chapter.isOpen() && (chapter.getPublishTime() == null || chapter.getPublishTime().getTime()==0)){
                    chapter.setPublishTime(chapter.getCreateTime());
                    chapterService.updateChapter1(chapter);
                }
            }
        }
    }

    /**
     * 批量审核处理
     * @param bookId
     */
    public void resetChapterInspect(int bookId) {
        List<Chapter> chapterList = chapterService.listAllChapter(bookId);
        if(chapterList != null && chapterList.size() > 0){
            for(Chapter c:chapterList){
                Chapter chapter = chapterService.getChapter(c.getId());
                // Open chapters with a missing or zero publish time, or zero words, are closed and
                // set back to WAIT for review.
                if(chapter != null && chapter.getCreateTime() != null && chapter.isOpen() && (chapter.getPublishTime() == null || chapter.getPublishTime().getTime()==0 || chapter.getWords()==0)){
                    chapter.setOpen(false);
                    chapter.setInspectStatus(EnumInspectStatus.WAIT.getValue());
                    chapterService.updateChapter1(chapter);
                    // The chapter cache is reloaded after every changed chapter rather than once
                    // at the end, using the chapter's own book id.
                    chapterService.loadChapterToRedis(c.getBookId());
                }
            }
        }
    }

    /**
     * 多线程监测书
     *
     * @param bookIds 英文逗号分隔的本地书编号
     * @return
     */
    public List<BookMonitor> checkBook(String bookIds) {
        List<BookMonitor> result = new ArrayList<BookMonitor>();
        if (StringUtils.isBlank(bookIds)) {
            return result;
        }

        // Ids are split on commas, trimmed and de-duplicated through a HashSet. Processing and
        // result order therefore follow hash iteration, not the input order.
        String[] bookIdArr = bookIds.split(",");
        Set<String> bookSet = new HashSet<String>();

        for (String bookIdStr : bookIdArr) {
            if (StringUtils.isNotBlank(bookIdStr)) {
                bookSet.add(bookIdStr.trim());
            }
        }
        if (bookSet.isEmpty()) {
            return result;
        }

        // Each thread gets two ids, with the thread count rounded up: 5 ids give 3 threads, with
        // slices [0,2), [2,4) and [4,5).
        int sizePerThread = 2;
        int nThreads = bookSet.size() % sizePerThread == 0 ? bookSet.size() / sizePerThread
                : bookSet.size() / sizePerThread + 1;

        List<String> totalBookIdList = new ArrayList<String>(bookSet);

        ExecutorService executors = Executors.newFixedThreadPool(nThreads);
        List<Future<List<BookMonitor>>> threadResults = new ArrayList<Future<List<BookMonitor>>>(nThreads);
        for (int i = 1; i <= nThreads; i++) {
            int fromIndex = (i - 1) * sizePerThread;
            // The last slice ends at the list size, which picks up an odd remainder.
            int toIndex = i == nThreads ? totalBookIdList.size() : i * sizePerThread;
            // The slices are subList views of one list that is not changed after this point, so
            // the threads only read shared data.
            List<String> bookIdList = totalBookIdList.subList(fromIndex, toIndex);
            threadResults.add(executors.submit(new CheckBookTask(bookIdList)));
        }

        // Futures are read in submission order and get() blocks on each. A failed task is logged
        // and its slice's monitors are left out of the result.
        for (Future<List<BookMonitor>> future : threadResults) {
            try {
                result.addAll(future.get());
            } catch (Exception e) {
                LOGGER.error("", e);
            }
        }

        // A new pool is created on every call and shut down once all futures have been read.
        if (!executors.isShutdown()) {
            executors.shutdown();
        }

        return result;
    }

    /**
     * Each task checks one slice of book ids using the outer service's beans and returns one
     * BookMonitor for each book that has a problem.
     */
    private class CheckBookTask implements Callable<List<BookMonitor>> {

        private List<String> bookIds;

        public CheckBookTask(List<String> bookIds) {
            this.bookIds = bookIds;
        }

        @Override
        public List<BookMonitor> call() {
            // A missing book, an offline book (status -1) or a book with no channel config each
            // yield a single-message monitor. Any other book is added only if the comparison
            // recorded messages.
            List<BookMonitor> result = new ArrayList<BookMonitor>();
            // The try wraps the whole loop, so a non-numeric id or any exception ends this slice
            // early and returns only the monitors collected so far.
            try {
                for (String bookIdStr : bookIds) {
                    int bookId = Integer.valueOf(bookIdStr.trim());
                    Book book = bookService.getBook(bookId);
                    if(null==book) {
                        BookMonitor bookMonitor = new BookMonitor();
                        bookMonitor.setBookId(bookId);
                        bookMonitor.getMsgList().add("查询书籍不存在");
                        result.add(bookMonitor);
                        continue;
                    }
                    if(-1 == book.getStatus()) {
                        BookMonitor bookMonitor = new BookMonitor();
                        bookMonitor.setBookId(bookId);
                        bookMonitor.getMsgList().add("书籍已在来看删除");
                        result.add(bookMonitor);
                        continue;
                    }
                    FetchConfig config = CPConf.getConfig(book.getEnumPartnerBook());
                    if (null == config) {
                        BookMonitor bookMonitor = new BookMonitor();
                        bookMonitor.setBookId(bookId);
                        bookMonitor.getMsgList().add("书籍对应的CP不存在");
                        result.add(bookMonitor);
                        continue;
                    }

                    System.out.println("[CHECK]核对书籍::" + "[" + config.getPartnerId() + "-" + config.couple() + "]" + book.getId() + "-" + book.getName());

                    BookMonitor bookMonitor = new BookMonitor(config.getLocalId(), config.couple(), book.getId(), book.getName(), book.getCpBookId());
                    compareBookWithCouple(config, book, true, bookMonitor);

                    if (!bookMonitor.getMsgList().isEmpty()) {
                        result.add(bookMonitor);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("", e);
            }

            return result;
        }
    }


    /**
     * 摩铁渠道重新同步章节信息
     *
     * @param config
     * @param book
     * @param overwrite
     * @param type
     * @param open
     */
    private void refetchMotieBook(FetchConfig config, Book book, boolean overwrite, String type, boolean open) {
        /* 分合作方作品详情 */
        int cp_id = config.getPartnerId();
        String cp_name = config.couple();
        // One detail fetch with no retry. An empty result makes the whole method a no-op, without
        // even a log line.
        List<SyncBook> cp_bookList = fetchBookDetails(config, book.getCpBookId()+"", null);
        if (cp_bookList != null && cp_bookList.size() > 0) {
            // nextRun stays true only if every chapter entry and content fetch succeeds; it later
            // decides whether the partner update time is recorded.
            boolean nextRun = true;
            //5、取分合作方作品详情
            SyncBook cp_book = cp_bookList.get(0);
            // A null first element means the partner has withdrawn the book; it is logged and
            // nothing is synced.
            if(null == cp_book){
                /******
                 * 作品淘汰
                 ******/
                LOGGER.info("CP[{}-{}]书籍已下架::{}-{}", cp_id, cp_name, book.getId(), book.getName());
                return;
            }
            int cp_bookId = cp_book.getId();
            String cp_bookName = cp_book.getName();
            long cp_lastUpdateTime = cp_book.getLastUpdateTime();
            /*********************** 基础信息 ***********************/
            if(null!=book){
                Book b = bookService.getBook(book.getId());
                if(null==b.getName() || "".equals(b.getName().trim())) {
                    b.setiName(cp_bookName);
                    b.setName(cp_bookName);
                    bookService.updateCpBook(b);
                }
            }
            /*********************** 分卷 ***********************/
            List<SyncCatalogs> catalogs = fetchCatalogs(config, book.getCpBookId(), 0, true, null);
            if (catalogs != null && catalogs.size() > 0) {
                // Collects every partner chapter id seen in the catalog, including chapters whose
                // content later fails. After the loop it is used to find open local chapters the
                // partner no longer lists.
                Map<Integer, SyncChapter> cp_chapterMap = new HashMap<Integer, SyncChapter>();
                //6、循环分合作方分卷列表
                for(int m=0;m<catalogs.size();m++){
                    SyncCatalogs catalog = catalogs.get(m);
                    if(null != catalog){
                        int cp_volumeId = catalog.getVolumeId();
                        String cp_volumeTitle = catalog.getVolumeTitle();
                        double cp_volumeOrder = catalog.getVolumeOrder();
                        byte cp_volumeStatus = catalog.getStatus();//卷状态
                        // A blank partner volume title is replaced with a fixed default title.
                        if(null==cp_volumeTitle || "".equals(cp_volumeTitle)) cp_volumeTitle = "正文";
                        //8、对比本地分合作方分卷
                        Volume volume = volumeService.getCPVolume(book.getId(), cp_volumeId);
                        if (volume == null) {
                            LOGGER.info("CP[{}-{}]新增卷::{}-{} / {}", cp_id, cp_name, book.getId(), book.getName(), cp_volumeTitle);
                            volume = volumeService.addMtVolume(book.getId(), cp_volumeTitle, cp_volumeStatus, cp_volumeOrder, cp_volumeId);//新建
                        } else {
                            /********************************
                             * 重置卷信息
                             * 1、顺序错误
                             * 2、改名儿未修复
                             ********************************/
                            volume.setName(cp_volumeTitle);
                            volume.setiName(cp_volumeTitle);
                            volume.setCpVolumeId(cp_volumeId);
                            volume.setSequence(cp_volumeOrder);
                            volume.setStatus((byte)0);
                            volumeService.updateNewVolume(volume);
                        }
                        List<SyncChapter> cp_chapters = catalog.getChapters();
                        if (cp_chapters != null && cp_chapters.size() > 0) {
                            /*********************** 分章 ***********************/
                            for (int n = 0; n < cp_chapters.size(); n++) {
                                SyncChapter cp_chapter = cp_chapters.get(n);
                                // A null chapter entry is logged and clears nextRun, but the loop
                                // goes on with the remaining chapters.
                                if(null==cp_chapter){
                                    /***************************************
                                     * 未维护章节可能是未预览但已发正式
                                     * 无法内容源数据
                                     ***************************************/
                                    LOGGER.info("CP[{}-{}]::章节信息为空:{} - {}:cp.bid={}", cp_id, cp_name, book.getId(), book.getName(), cp_bookId);
                                    nextRun = false;
                                } else {
                                    //9、循环分合作方章节信息,拆分单章,查询章节内容
                                    int cp_chapterId = cp_chapter.getChapterId();//CP章节ID
                                    String cp_chapterTitle = cp_chapter.getChapterTitle();//CP章节标题
                                    double cp_chapterOrder = cp_chapter.getChapterOrder();//CP章节顺序
                                    byte cp_chapterStatus = cp_chapter.getStatus();//CP章节状态
                                    boolean cp_chapterOpen = cp_chapter.isOpen();//是否公开
                                    // A partner chapterType of 0 marks the chapter as free.
                                    boolean cp_chapterFree = cp_chapter.getChapterType() == 0;//是否免费
                                    System.out.println("CP["+cp_id+"-"+cp_name+"]Fetch["+book.getId()+"-"+book.getName()+"]Chapter/Content: " + cp_chapterId + " - " + cp_chapterTitle);
                                    cp_chapterMap.put(cp_chapterId, cp_chapter);
                                    //10、对比本地分合作方章节
                                    Chapter chapter = chapterService.getCPChapter(book.getId(), cp_chapterId);
                                    // No local chapter for this partner id yet, so its content is
                                    // fetched and a new chapter is created.
                                    if (null == chapter) {
                                        /***************************************
                                         * 从来未维护章节，可能是未预览但已发正式
                                         * 请求新章节内容
                                         ***************************************/
                                        SyncContent cp_contents = fetchContent(config, cp_bookId, cp_chapterId);
                                        if (null == cp_contents) {
                                            /***************************************
                                             * 内容为空，需记录章节在册但内容不存在
                                             * 需视情况处理(内容->错误文件、书籍-下架)
                                             ***************************************/
                                            LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                            nextRun = false;
                                        } else{
                                            //值获取一个编码实现
                                            String cp_content = "";
                                            // The bytes are decoded with the platform default
                                            // charset; only if that throws does
                                            // DataConvert.unicode2String decode them instead.
                                            try {
                                                cp_content = new String(cp_contents.getContent());
                                            } catch (Exception e) {
                                                cp_content = DataConvert.unicode2String(cp_contents.getContent());
                                            }
                                            cp_content = filterContent(cp_content);
                                            // Content that is empty after filtering still creates
                                            // the chapter, but closed, and clears nextRun.
                                            if(null==cp_content || "".equals(cp_content.trim())){
                                                /***************************************
                                                 * 内容为空，需记录章节在册但内容不存在
                                                 * 需视情况处理(内容->错误文件、书籍-下架)
                                                 ***************************************/
                                                LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                                nextRun = false;
                                                cp_chapterOpen = false;
                                            }
                                            LOGGER.info("CP[{}-{}]新增章节::{}-{} /{}/cp.bid={} cp.cid={}", cp_id, cp_name, book.getId(), book.getName(), cp_chapterTitle, cp_bookId, cp_chapterId);
                                            /********************************
                                             * 新增章节-网络获取到内容
                                             ********************************/
                                            chapter = chapterService.addMtChapter(book.getId(), volume.getId(),
                                                    cp_chapterId, cp_chapterTitle, 
                                                    cp_content, cp_chapterStatus, 
                                                    cp_chapterOpen, cp_chapterFree, 
                                                    cp_chapterOrder);
                                        }
                                    } else {//已在册，判断特殊维护点
                                        // With overwrite, chapters the partner marks open get
                                        // fresh content and are saved with status forced to 0. If
                                        // the content is empty after filtering, nothing is
                                        // written.
                                        if(overwrite && cp_chapterOpen){//处理空章节，空内容或者被和谐 (分合作方运营人员R&D解决)
                                            /*****************
                                             * 同过分合作方修复后
                                             * 重新获合章节内容
                                             *****************/
                                            SyncContent cp_contents = fetchContent(config, cp_bookId, cp_chapterId);
                                            if(null==cp_contents){
                                                /***************************************
                                                 * 内容为空，需记录章节在册但内容不存在
                                                 * 需视情况处理(内容->错误文件、书籍-下架)
                                                 ***************************************/
                                                LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                                nextRun = false;
                                            } else{
                                                String cp_content = "";
                                                try {
                                                    cp_content = new String(cp_contents.getContent());//值获取一个编码实现
                                                } catch (Exception e) {
                                                    cp_content = DataConvert.unicode2String(cp_contents.getContent());
                                                }
                                                cp_content = filterContent(cp_content);
                                                if(null==cp_content || "".equals(cp_content.trim())){
                                                    /***************************************
                                                     * 内容为空，需记录章节在册但内容不存在
                                                     * 需视情况处理(内容->错误文件、书籍-下架)
                                                     ***************************************/
                                                    LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                                    nextRun = false;
                                                    cp_chapterOpen = false;
                                                } else {
                                                    cp_chapterStatus = 0;
                                                    //执行覆盖空后更新
                                                    chapter = chapterService.updateMtChapter(chapter.getId(), volume.getId(),
                                                            cp_chapterId, cp_chapterTitle, 
                                                            cp_content, cp_chapterStatus,
                                                            cp_chapterOpen, cp_chapterFree,//是否公开取决于分合作方
                                                            cp_chapterOrder);
                                                }
                                            }
                                        } else {//章节更新
                                            // Without overwrite, or for chapters the partner marks
                                            // closed, only metadata is synced: each differing
                                            // field is set and the chapter is written once if
                                            // anything changed.
                                            cp_chapterTitle = trimTitle(cp_chapterTitle);
                                            boolean isUpdate = false;
                                            if (cp_chapterFree != chapter.isFree()) {
                                                isUpdate = true;
                                                chapter.setFree(cp_chapterFree);
                                            }
                                            if (-1 == chapter.getStatus()) {
                                                isUpdate = true;
                                                chapter.setStatus((byte)0);
                                            }
                                            // A closed local chapter is reopened only when the
                                            // partner marks it open and it has words and a name,
                                            // so empty chapters stay hidden.
                                            if (cp_chapterOpen && !chapter.isOpen() && chapter.getWords()>0 && null!=chapter.getName()) {
                                                isUpdate = true;
                                                chapter.setOpen(true);
                                            }
                                            if (volume.getId() != chapter.getVolumeId()) {
                                                isUpdate = true;
                                                chapter.setVolumeId(volume.getId());
                                            }
                                            // type "name" forces the partner title onto both name
                                            // fields; otherwise a title is filled in only when
                                            // iName is null or empty.
                                            if ("name".equals(type) && null!=cp_chapterTitle) {
                                                isUpdate = true;
                                                chapter.setName(cp_chapterTitle);
                                                chapter.setiName(cp_chapterTitle);
                                            } else if (null!=cp_chapterTitle && (null == chapter.getiName() || "".equals(chapter.getiName()))) {
                                                isUpdate = true;
                                                chapter.setName(cp_chapterTitle);
                                                chapter.setiName(cp_chapterTitle);
                                            }
                                            if (isUpdate){
                                                chapterService.updateChapter1(chapter);
                                            }
                                            /*****************
                                             * 重新更新内容失败,可能内容无法获取
                                             *****************/
                                            if (chapter.getWords() <= 0) {
                                                Content content = contentService.getContent(chapter.getContentId());
                                                if(null==content || content != null && content.getValue() != null && "".equals(content.getValue().trim())){
                                                    LOGGER.info("CP[{}-{}]已审/空章节::{}-{} /{}/cp.bid={} cp.cid={}", cp_id, cp_name, book.getId(), book.getName(), cp_chapterTitle, cp_bookId, cp_chapterId);
                                                    SyncContent cp_contents = fetchContent(config, cp_bookId, cp_chapterId);
                                                    if(null==cp_contents){
                                                        /***************************************
                                                         * 内容为空，需记录章节在册但内容不存在
                                                         * 需视情况处理(内容->错误文件、书籍-下架)
                                                         ***************************************/
                                                        LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                                        nextRun = false;
                                                    } else{
                                                        String cp_content = "";
                                                        try {
                                                            cp_content = new String(cp_contents.getContent());//值获取一个编码实现
                                                        } catch (Exception e) {
                                                            cp_content = DataConvert.unicode2String(cp_contents.getContent());
                                                        }
                                                        cp_content = filterContent(cp_content);
                                                        if(null==cp_content || "".equals(cp_content.trim())){
                                                            /***************************************
                                                             * 内容为空，需记录章节在册但内容不存在
                                                             * 需视情况处理(内容->错误文件、书籍-下架)
                                                             ***************************************/
                                                            LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                                            nextRun = false;
                                                        } else {
                                                            // The refetched content is saved under the chapter's
                                                            // current local name, not the partner title.
                                                            chapterService.updateChapter(chapter.getId(), chapter.getName(), cp_content, EnumChapterType.CHAPER);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } //分合作方章节-标准判空
                            } //分合作方章节-循环章节
                        } //分合作方章节-标准判空
                    } //分合作方分卷-标准判空
                } //分合作方分卷-循环分卷
                //检查导致下架的章节
                //以下已开放的章节将被下架
                List<Chapter> chapterList = chapterService.listOpenChapterByBook(book.getId());
                if(chapterList != null && chapterList.size() > 0 ){
                    LOGGER.info("CP[{}-{}]章节总数::{} - {} / size={}", cp_id, cp_name, book.getId(), book.getName(), chapterList.size());
                    for (Chapter chapter : chapterList) {
                        System.out.println("CP["+cp_id+"-"+cp_name+"]Fetch["+book.getId()+"-"+book.getName()+"]检查待下架:" + chapter.getId() + " - " + chapter.getName());
                        SyncChapter cp_chapter = cp_chapterMap.get(chapter.getCpChapterId());
                        if (null != chapter && cp_chapter==null) {
                            LOGGER.info("CP[{}-{}]章节已下架::{} - {} / {} - {}", cp_id, cp_name, book.getId(), book.getName(),chapter.getId(), chapter.getName());
                            if(open){
                                chapter.setStatus((byte)-1);//下架
                                chapter.setOpen(false);//不公开
                                chapterService.updateChapter1(chapter);
                            }
                        }
                    }
                }
                //设置最新分合作方卷顺序
                boolean seqFlag = setMotieCatalogsSequence(config, book, catalogs, true);
                //删除空卷
                checkOrDeleteEmptyVolume(book.getId(), 0, true);
                //更新作品数据
                bookService.updateBookInfo(book.getId());
                //重置作品缓存
                chapterService.loadChapterToRedis(book.getId());
                //修正分合作方章节更新时间
                if(nextRun && seqFlag){
                    if (book != null && cp_lastUpdateTime > 0) {
                        book = bookService.getBook(book.getId());
                        System.out.println("CP["+cp_id+"-"+cp_name+"]Fetch["+book.getId()+"-"+book.getName()+"]CP.UpdateTime=" + cp_lastUpdateTime);
                        book.setCpUpdateTime(new Date(cp_lastUpdateTime));
                        bookService.updateCpBook(book);
                    }
                }
            } else {
                LOGGER.info("CP[{}-{}]章节目录为空::{} - {}", cp_id, cp_name, book.getId(), book.getName());
            }
        }
    }
    
    /**
     * 其他渠道同步内容，参考摩铁，将所有章节重置成免费/已公开/状态正常
     *
     * @param config
     * @param book
     * @param overwrite
     * @param type
     * @param open
     */
    private void refetchCoupleBook(FetchConfig config, Book book, boolean overwrite, String type, boolean open, boolean inspect) {
        /* 分合作方作品详情 */
        int cp_id = config.getPartnerId();
        String cp_name = config.couple();
        // If the primary channel returns nothing, getFetchConfig may offer an alternate channel;
        // without one the method returns. Logs keep the original cp_id and cp_name.
        List<SyncBook> cp_bookList = fetchBookDetails(config, book.getCpBookId()+"", null);
        if (null == cp_bookList || cp_bookList.isEmpty()) {
            config = getFetchConfig(config);
            if (config==null) return;
        }
        
        // Details are always fetched a second time, either from the alternate config or, when the
        // first call succeeded, from the same one.
        cp_bookList = fetchBookDetails(config, book.getCpBookId()+"", null);
        if (cp_bookList != null && cp_bookList.size() > 0) {
            //5、取分合作方作品详情
            SyncBook cp_book = cp_bookList.get(0);
            if(null == cp_book){
                /******
                 * 作品淘汰
                 ******/
                LOGGER.info("CP[{}-{}]书籍已下架::{}-{}", cp_id, cp_name, book.getId(), book.getName());
                return;
            }
            int cp_bookId = cp_book.getId();
            String cp_bookName = cp_book.getName();
            /**
             * 设置作品完结状态
             */
            boolean finished = cp_book.getFinish() == 1;
            // A fresh copy of the book is changed so that all field updates go out in one
            // updateCpBook call, guarded by isNeedUpdae.
            Book b = bookService.getBook(book.getId());
            boolean isNeedUpdae = false;
            if(finished != b.isFinished()){
                b.setFinished(finished);
                isNeedUpdae = true;
            }
            /*********************** 基础信息 ***********************/
            if(null==b.getName() || "".equals(b.getName().trim())) {
                b.setiName(cp_bookName);
                b.setName(cp_bookName);
                isNeedUpdae = true;
            }
            // A blank iIntroduce is filled, on both intro fields, with the partner intro as
            // received, without filterContent.
            if(StringUtils.isBlank(b.getiIntroduce())) {
                b.setiIntroduce(cp_book.getIntro());
                b.setIntroduce(cp_book.getIntro());
                isNeedUpdae = true;
            }
            if(StringUtils.isBlank(b.getiRecommend())) {
                b.setiRecommend(cp_book.getRecommend());
                b.setRecommend(cp_book.getRecommend());
                isNeedUpdae = true;
            }
            // A group of 0 is set from the partner bookType, falling back to the enum value for 1
            // when the type is unknown. A sort of 0 works the same way, falling back to the value
            // for 0.
            if(b.getGroup() == 0) {
                byte group = EnumBookGroupType.getEnum(cp_book.getBookType())==null?EnumBookGroupType.getEnum(1).getValue():
                        EnumBookGroupType.getEnum(cp_book.getBookType()).getValue();
                b.setGroup(group);
                isNeedUpdae = true;
            }
            if(b.getSort() == 0) {
                int sort = EnumBookSortType.getEnum(cp_book.getCategoryId())==null?EnumBookSortType.getEnum(0).getValue():
                        EnumBookSortType.getEnum(cp_book.getCategoryId()).getValue();
                b.setiSort(sort);
                b.setSort(sort);
                isNeedUpdae = true;
            }

            if(isNeedUpdae){
                bookService.updateCpBook(b);
            }

            /*********************** 分卷 ***********************/
            int freeCount = config.getFreeCount(book.getId());
            List<SyncCatalogs> catalogs = fetchCatalogs(config, book.getCpBookId(), 0, true, null);
            if (catalogs != null && catalogs.size() > 0) {
                // chapterConunt rises only for chapters that end with a local record, so a failed
                // creation does not use up a free slot.
                int chapterConunt = 0;
                Map<Integer, SyncChapter> cp_chapterMap = new HashMap<Integer, SyncChapter>();
                Chapter lastChapter = null;
                //6、循环分合作方分卷列表
                for(int m=0;m<catalogs.size();m++){
                    SyncCatalogs catalog = catalogs.get(m);
                    if(null != catalog){
                        int cp_volumeId = catalog.getVolumeId();
                        String cp_volumeTitle = catalog.getVolumeTitle();
                        // Volume order is the catalog position m+1, and chapter order below is
                        // n+1, restarting in each volume: the third chapter of the second volume
                        // gets sequence 3.
                        double cp_volumeOrder = m+1;
                        if(null==cp_volumeTitle || "".equals(cp_volumeTitle)) cp_volumeTitle = "正文";
                        //8、对比本地分合作方分卷
                        Volume volume = volumeService.getCPVolume(book.getId(), cp_volumeId);
                        if (volume == null) {
                            LOGGER.info("CP[{}-{}]新增卷::{}-{} / {}", cp_id, cp_name, book.getId(), book.getName(), cp_volumeTitle);
                            volume = volumeService.addCPVolume(book.getId(), cp_volumeTitle, "", cp_volumeId, cp_volumeOrder);//新建
                        } else {
                            /********************************
                             * 重置卷信息
                             * 1、顺序错误
                             * 2、改名儿未修复
                             ********************************/
                            volume.setCpVolumeId(cp_volumeId);
                            volume.setiName(cp_volumeTitle);
                            volume.setName(cp_volumeTitle);
                            volume.setSequence(cp_volumeOrder);
                            volume.setStatus((byte)0);
                            volumeService.updateNewVolume(volume);
                        }
                        List<SyncChapter> cp_chapters = catalog.getChapters();
                        if (cp_chapters != null && cp_chapters.size() > 0) {
                            /*********************** 分章 ***********************/
                            for (int n = 0; n < cp_chapters.size(); n++) {
                                SyncChapter cp_chapter = cp_chapters.get(n);
                                if(null==cp_chapter){
                                    /***************************************
                                     * 未维护章节可能是未预览但已发正式
                                     * 无法内容源数据
                                     ***************************************/
                                    LOGGER.info("CP[{}-{}]::章节信息为空:{} - {}:cp.bid={}", cp_id, cp_name, book.getId(), book.getName(), cp_bookId);
                                    // A null chapter entry here, and any content failure below,
                                    // returns from the whole method. The offline marking,
                                    // reordering, empty-volume cleanup, book refresh and cache
                                    // reload after the loop are then skipped.
                                    return;
                                } else {
                                    //9、循环分合作方章节信息,拆分单章,查询章节内容 
                                    int cp_chapterId = cp_chapter.getChapterId();//CP章节ID
                                    String cp_chapterTitle = cp_chapter.getChapterTitle();//CP章节标题
                                    double cp_chapterOrder = n+1;//CP章节顺序
                                    byte cp_chapterStatus = cp_chapter.getStatus();//CP章节状态
                                    boolean cp_chapterOpen = cp_chapter.isOpen();//是否公开
                                    boolean cp_chapterFree = (cp_chapter.getChapterType() == 0);//是否免费
                                    System.out.println("CP["+cp_id+"-"+cp_name+"]Fetch["+book.getId()+"-"+book.getName()+"]Chapter/Content: " + cp_chapterId + " - " + cp_chapterTitle);
                                    cp_chapterMap.put(cp_chapterId, cp_chapter);

                                    //10、对比本地分合作方章节
                                    Chapter chapter = chapterService.getCPChapter(book.getId(), cp_chapterId);
                                    // Example with freeCount 10: the chapters processed while
                                    // chapterConunt is 0 through 9 are free and every later one is
                                    // paid.
                                    boolean isFree = false;
                                    if(chapterConunt<freeCount){
                                        isFree = true;
                                    }
                                    if (null == chapter) {
                                        /***************************************
                                         * 从来未维护章节，可能是未预览但已发正式
                                         * 请求新章节内容
                                         ***************************************/
                                        SyncContent cp_contents = fetchContent(config, cp_bookId, cp_chapterId);
                                        if (null == cp_contents) {
                                            /***************************************
                                             * 内容为空，需记录章节在册但内容不存在
                                             * 需视情况处理(内容->错误文件、书籍-下架)
                                             ***************************************/
                                            LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                            return;
                                        } else{
                                            //值获取一个编码实现
                                            String cp_content = "";
                                            try {
                                                cp_content = new String(cp_contents.getContent());
                                            } catch (Exception e) {
                                                cp_content = DataConvert.unicode2String(cp_contents.getContent());
                                            }
                                            cp_content = filterContent(cp_content);
                                            if(null==cp_content || "".equals(cp_content.trim())){
                                                /***************************************
                                                 * 内容为空，需记录章节在册但内容不存在
                                                 * 需视情况处理(内容->错误文件、书籍-下架)
                                                 ***************************************/
                                                LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                                return;
                                            }
                                            LOGGER.info("CP[{}-{}]新增章节::{}-{} /{}/cp.bid={} cp.cid={}", cp_id, cp_name, book.getId(), book.getName(), cp_chapterTitle, cp_bookId, cp_chapterId);
                                            /********************************
                                             * 新增章节-网络获取到内容
                                             ********************************/
                                            chapter = chapterService.addCPChapter(book.getId(), volume.getId(),
                                                    cp_chapterId, cp_chapterTitle,
                                                    cp_content,  
                                                    cp_chapterOrder,  
                                                    isFree, EnumChapterType.CHAPER);
                                        }
                                    } else {//已在册，判断特殊维护点
                                        // For an existing chapter, the free flag, offline status,
                                        // volume, visibility (only when open is true) and blank
                                        // names are synced, with a single write if anything
                                        // changed.
                                        cp_chapterTitle = trimTitle(cp_chapterTitle);
                                        boolean isUpdate = false;
                                        if (isFree != chapter.isFree()) {
                                            chapter.setFree(isFree);
                                            isUpdate = true;
                                        }
                                        if (-1 == chapter.getStatus()) {
                                            isUpdate = true;
                                            chapter.setStatus((byte)0);
                                        }
                                        if (volume.getId() != chapter.getVolumeId()) {
                                            isUpdate = true;
                                            chapter.setVolumeId(volume.getId());
                                        }
                                        if (open && !chapter.isOpen()) {
                                            isUpdate = true;
                                            chapter.setOpen(true);
                                        }
                                        if (null!=cp_chapterTitle && 
                                                (null==chapter.getName() || "".equals(chapter.getName())
                                                 || null==chapter.getiName()|| "".equals(chapter.getiName()))) {
                                            isUpdate = true;
                                            chapter.setName(cp_chapterTitle);
                                            chapter.setiName(cp_chapterTitle);
                                        }
                                        if (isUpdate){
                                            chapterService.updateChapter1(chapter);
                                        }
                                        // With overwrite, type "name" only resets the names. Any
                                        // other type refetches content: with inspect it is saved
                                        // through updateChapterOfInspect, otherwise through
                                        // updateMtChapter with the chapter's current status and
                                        // visibility.
                                        if(overwrite){//处理空章节，空内容或者被和谐 (分合作方运营人员R&D解决)
                                            if("name".equals(type)){//重置名称
                                                // The chapter is read again so that the name reset
                                                // applies to the state just saved above.
                                                chapter = chapterService.getChapter(chapter.getId());
                                                chapter.setName(cp_chapterTitle);
                                                chapter.setiName(cp_chapterTitle);
                                                chapterService.updateChapter1(chapter);
                                            } else {
                                                /*****************
                                                 * 重新更新内容失败,可能内容无法获取
                                                 *****************/
                                                SyncContent cp_contents = fetchContent(config, cp_bookId, cp_chapterId);
                                                if(null==cp_contents) {
                                                    /***************************************
                                                     * 内容为空，需记录章节在册但内容不存在
                                                     * 需视情况处理(内容->错误文件、书籍-下架)
                                                     ***************************************/
                                                    LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                                    return;
                                                } else{
                                                    //值获取一个编码实现
                                                    String cp_content = "";
                                                    try {
                                                        cp_content = new String(cp_contents.getContent());
                                                    } catch (Exception e) {
                                                        cp_content = DataConvert.unicode2String(cp_contents.getContent());
                                                    }
                                                    cp_content = filterContent(cp_content);
                                                    if(null==cp_content || "".equals(cp_content.trim())){
                                                        /***************************************
                                                         * 内容为空，需记录章节在册但内容不存在
                                                         * 需视情况处理(内容->错误文件、书籍-下架)
                                                         ***************************************/
                                                        LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                                        return;
                                                    }
                                                    //如果为request包含inspect=true参数，则重置为待审状态
                                                    if(inspect){//重置为已开放 - 待审
                                                        chapterService.updateChapterOfInspect(chapter.getId(), cp_chapterTitle, 
                                                                cp_content, "", "", null);
                                                    } else {
                                                        chapter = chapterService.updateMtChapter(chapter.getId(), volume.getId(),
                                                                cp_chapterId, cp_chapterTitle, 
                                                                cp_content, chapter.getStatus(),
                                                                chapter.isOpen(), isFree,  
                                                                cp_chapterOrder);
                                                    }
                                                }
                                            }
                                        } else {
                                            /**
                                             * 非重新覆盖的情况根据是否已审判断空数据
                                             */
                                            if(EnumInspectStatus.PASS.getValue() == chapter.getInspectStatus()){//已审
                                                boolean isEmpty = false;
                                                if (chapter.getWords() > 0) {
                                                    Content content = contentService.getContent(chapter.getContentId());
                                                    if(null==content || content != null && content.getValue() != null && "".equals(content.getValue().trim())){
                                                        LOGGER.info("CP[{}-{}]已审/空章节A::{}-{} /{}/cp.bid={} cp.cid={}", cp_id, cp_name, book.getId(), book.getName(), cp_chapterTitle, cp_bookId, cp_chapterId);
                                                        isEmpty = true;
                                                    }
                                                } else {
                                                    Content icontent = contentService.getContent(chapter.getiContentId());
                                                    if(null==icontent || icontent != null && icontent.getValue() != null && "".equals(icontent.getValue().trim())){
                                                        LOGGER.info("CP[{}-{}]已审/空章节B::{}-{} /{}/cp.bid={} cp.cid={}", cp_id, cp_name, book.getId(), book.getName(), cp_chapterTitle, cp_bookId, cp_chapterId);
                                                        isEmpty = true;
                                                    }
                                                }
                                                if (isEmpty) {
                                                    SyncContent cp_contents = fetchContent(config, cp_bookId, cp_chapterId);
                                                    if(null==cp_contents){
                                                        /***************************************
                                                         * 内容为空，需记录章节在册但内容不存在
                                                         * 需视情况处理(内容->错误文件、书籍-下架)
                                                         ***************************************/
                                                        LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                                        return;
                                                    } else {
                                                        String cp_content = "";
                                                        try {
                                                            cp_content = new String(cp_contents.getContent());
                                                        } catch (Exception e) {
                                                            cp_content = DataConvert.unicode2String(cp_contents.getContent());
                                                        }
                                                        cp_content = filterContent(cp_content);
                                                        if(null==cp_content || "".equals(cp_content.trim())){
                                                            /***************************************
                                                             * 内容为空，需记录章节在册但内容不存在
                                                             * 需视情况处理(内容->错误文件、书籍-下架)
                                                             ***************************************/
                                                            LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                                            return;
                                                        }
                                                        chapterService.updateChapter(chapter.getId(), cp_chapterTitle, cp_content, EnumChapterType.CHAPER); 
                                                    }
                                                }
                                            } else {
                                                // A chapter that is not yet approved is checked only
                                                // through its iContentId record and saved through
                                                // the longer updateChapter overload.
                                                Content icontent = contentService.getContent(chapter.getiContentId());
                                                if(null==icontent || icontent != null && icontent.getValue() != null && "".equals(icontent.getValue().trim())){
                                                    LOGGER.info("CP[{}-{}]待审/空章节::{}-{} /{}/cp.bid={} cp.cid={}", cp_id, cp_name, book.getId(), book.getName(), cp_chapterTitle, cp_bookId, cp_chapterId);
                                                    SyncContent cp_contents = fetchContent(config, cp_bookId, cp_chapterId);
                                                    if(null==cp_contents){
                                                        /***************************************
                                                         * 内容为空，需记录章节在册但内容不存在
                                                         * 需视情况处理(内容->错误文件、书籍-下架)
                                                         ***************************************/
                                                        LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                                        return;
                                                    } else {
                                                        String cp_content = "";
                                                        try {
                                                            cp_content = new String(cp_contents.getContent());
                                                        } catch (Exception e) {
                                                            cp_content = DataConvert.unicode2String(cp_contents.getContent());
                                                        }
                                                        cp_content = filterContent(cp_content);
                                                        if(null==cp_content || "".equals(cp_content.trim())){
                                                            /***************************************
                                                             * 内容为空，需记录章节在册但内容不存在
                                                             * 需视情况处理(内容->错误文件、书籍-下架)
                                                             ***************************************/
                                                            LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
                                                            return;
                                                        }
                                                        chapterService.updateChapter(chapter.getId(), cp_chapterTitle, cp_content, "", "", null);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // lastChapter ends up as the last chapter with a local record
                                    // in the last volume processed, and that chapter is what
                                    // processFinish receives.
                                    if (null != chapter) {
                                        chapterConunt++;
                                        lastChapter = chapter;
                                    }
                                } //分合作方章节-标准判空
                            } //分合作方章节-循环章节
                        } //分合作方章节-标准判空
                    } //分合作方分卷-标准判空
                } //分合作方分卷-循环分卷

                if(lastChapter != null){
                    fetchBookExtendService.processFinish(book, lastChapter);
                }
                
                // Unlike the Motie path, offline marking here depends on overwrite rather than
                // open. It covers every writer-view chapter, open or not, whose partner id is
                // absent from the catalog.
                List<Chapter> chapterList = chapterService.listAllChapterAsWriter(book.getId());
                if(overwrite && chapterList != null && chapterList.size() > 0 && cp_chapterMap!= null && cp_chapterMap.size()>0){
                    LOGGER.info("CP[{}-{}]章节总数::{} - {} / size={}", cp_id, cp_name, book.getId(), book.getName(), chapterList.size());
                    for (Chapter chapter : chapterList) {
                        System.out.println("CP["+cp_id+"-"+cp_name+"]Fetch["+book.getId()+"-"+book.getName()+"]检查待下架:" + chapter.getId() + " - " + chapter.getName());
                        SyncChapter cp_chapter = cp_chapterMap.get(chapter.getCpChapterId());
                        if (null != chapter && cp_chapter==null) {
                            LOGGER.info("CP[{}-{}]章节已下架::{} - {} / {} - {}", cp_id, cp_name, book.getId(), book.getName(),chapter.getId(), chapter.getName());
                            chapter.setStatus((byte)-1);//下架
                            chapter.setOpen(false);//不公开
                            chapterService.updateChapter1(chapter);
                        }
                    }
                }
                //设置最新分合作方卷顺序
                setCoupleCatalogsSequence(config, book, catalogs, true);
                //删除空卷
                checkOrDeleteEmptyVolume(book.getId(), 0, true);
                //更新作品数据
                bookService.updateBookInfo(book.getId());
                //重置作品缓存
                chapterService.loadChapterToRedis(book.getId());
            } else {
                LOGGER.info("CP[{}-{}]章节目录为空::{} - {}", cp_id, cp_name, book.getId(), book.getName());
            }
        }
    }

    /**
     * 重设摩铁卷和章的顺序<br>
     *
     * @param config
     * @param book
     * @param catalogs
     * @param isLog
     * @return
     */
    public boolean setMotieCatalogsSequence(FetchConfig config, Book book, List<SyncCatalogs> catalogs, boolean isLog){
		// Null book or empty catalogs make this a no-op. Either way it returns true, and isLog
		// only controls console output.
		if (null != book && null != catalogs && catalogs.size() > 0) {
			for(int m=0;m<catalogs.size();m++){
				SyncCatalogs cata = catalogs.get(m);
				int cp_volumeId = cata.getVolumeId();
				double cp_volumeOrder = cata.getVolumeOrder();
				Volume volume = volumeService.getCPVolume(book.getId(), cp_volumeId);
				if(null!=volume){
					if(isLog) System.out.println("CP["+config.getPartnerId()+"-"+config.couple()+"]Fetch["+book.getId()+"-"+book.getName()+"]重置卷顺序:" + cp_volumeOrder + "/ " + volume.getId() + " - " + volume.getName());
					// Each matched volume and chapter is written even when its sequence already
					// matches, so every call costs one update per local match.
					volume.setSequence(cp_volumeOrder);
					volumeService.updateNewVolume(volume);
				}
				List<SyncChapter> cp_chapterList = cata.getChapters();
	            if (cp_chapterList != null && cp_chapterList.size() > 0) {
	            	for(int n=0;n<cp_chapterList.size();n++){
	            		SyncChapter cpChapter = cp_chapterList.get(n);
	    	            int cp_chapterId = cpChapter.getChapterId();//CP章节ID
	    	            double cp_chapterOrder = cpChapter.getChapterOrder();
	    	            Chapter chapter = chapterService.getCPChapter(book.getId(), cp_chapterId);
	    	            if(null!=chapter){
	    	            	if(isLog) System.out.println("CP["+config.getPartnerId()+"-"+config.couple()+"]Fetch["+book.getId()+"-"+book.getName()+"]重置章节顺序:" + cp_chapterOrder + "/ " + chapter.getId() + " - " + chapter.getName());
	    	            	chapter.setSequence(cp_chapterOrder);
	    	            	chapterService.updateChapter1(chapter);
	    	            }
	            	}
	            }
			}
		}
    	return true;
    }

    /**
     * 重设非摩铁卷和章的顺序<br>
     *
     * @param config
     * @param book
     * @param catalogs
     * @param isLog
     * @return
     */
    public boolean setCoupleCatalogsSequence(FetchConfig config, Book book, List<SyncCatalogs> catalogs, boolean isLog){
		if (null != book && null != catalogs && catalogs.size() > 0) {
			for(int m=0;m<catalogs.size();m++){
				SyncCatalogs cata = catalogs.get(m);
				int cp_volumeId = cata.getVolumeId();
				// Positions are used instead of partner order: the third catalog entry becomes
				// volume sequence 3, and chapters restart at 1 in each volume.
				double cp_volumeOrder = m+1;
				Volume volume = volumeService.getCPVolume(book.getId(), cp_volumeId);
				if(null!=volume){
					if(isLog) System.out.println("CP["+config.getPartnerId()+"-"+config.couple()+"]Fetch["+book.getId()+"-"+book.getName()+"]重置卷顺序:" + cp_volumeOrder + "/ " + volume.getId() + " - " + volume.getName());
					volume.setSequence(cp_volumeOrder);
					volumeService.updateNewVolume(volume);
				}
				List<SyncChapter> cp_chapterList = cata.getChapters();
	            if (cp_chapterList != null && cp_chapterList.size() > 0) {
	            	for(int n=0;n<cp_chapterList.size();n++){
	            		SyncChapter cpChapter = cp_chapterList.get(n);
	    	            int cp_chapterId = cpChapter.getChapterId();//CP章节ID
	    	            double cp_chapterOrder = n+1;
	    	            Chapter chapter = chapterService.getCPChapter(book.getId(), cp_chapterId);
	    	            if(null!=chapter){
	    	            	if(isLog) System.out.println("CP["+config.getPartnerId()+"-"+config.couple()+"]Fetch["+book.getId()+"-"+book.getName()+"]重置章节顺序:" + cp_chapterOrder + "/ " + chapter.getId() + " - " + chapter.getName());
	    	            	chapter.setSequence(cp_chapterOrder);
	    	            	chapterService.updateChapter1(chapter);
	    	            }
	            	}
	            }
			}
		}
    	return true;
    }
    
    /**
     * 获取CP空章节ID列表<br>
     * 空章节包括：章节字数为0、内容为空或过短
     *
     * @param config
     * @param book
     * @param chapterIds
     * @return
     */
    @SuppressWarnings("rawtypes")
	private Map<String, String> getEmptyChapter(FetchConfig config, Book book, List<Integer> chapterIds){
    	// Returns null for invalid input, otherwise a map whose keys and values are both the
    	// chapter id as a string, the same key format resyncMotieChapter reads.
    	if(null != config && null !=book && null != chapterIds && chapterIds.size() > 0){
        	Map<String, String> chapterMap = new HashMap<String, String>();
        	Iterator localIter  = chapterIds.iterator();
        	while (localIter.hasNext()) {
				int chapterId = (Integer)localIter.next();
            	Chapter chapter = chapterService.getChapter(chapterId);
            	// A chapter with zero words is flagged outright. Otherwise its content record must
            	// exist and hold null or at most 20 characters; a missing record is not flagged.
            	if(chapter.getWords() == 0){
	            	LOGGER.info("[W]::|{}-{}|{}|{}|{}|{}-{}", config.getPartnerId(), config.couple(), book.getCpBookId(), book.getId(), book.getName(), chapterId, chapter.getName());
        			chapterMap.put(chapterId+"", chapterId+"");
            	} else {//防止误删章节，还需确保内存无数据
                	Content content = contentService.getContent(chapter.getContentId());
                	if(content != null && (content.getValue() == null || content.getValue().length()<=20)){
            			LOGGER.info("[C]::|{}-{}|{}|{}|{}|{}-{}", config.getPartnerId(), config.couple(), book.getCpBookId(), book.getId(), book.getName(), chapterId, chapter.getName());
            			chapterMap.put(chapterId+"", chapterId+"");
                	}
        		}
            }
        	return chapterMap;
    	}
    	return null;
    }

    /**
     * 获取渠道配置<br>
     * 有些CP只上传部分作品，所以该CP的作品可以从其他CP获取到数据
     * @param config
     * @return
     */
    private FetchConfig getFetchConfig(FetchConfig config) {
        // Three partner ids have an alternate config to fall back on when the primary channel
        // returns nothing; any other id gets null.
        if (config.getPartnerId() == MotieEclConfig.INSTANCE.getPartnerId()) {
            return ErCengLou.INSTANCE;
        } else if (config.getPartnerId() == MotieYlConfig.INSTANCE.getPartnerId()) {
            return YueLuConfig.INSTANCE;
        } else if (config.getPartnerId() == Motie3GConfig.INSTANCE.getPartnerId()) {
            return SanGShuChengConfig.INSTANCE;
        }
        return null;
    }

    /**
     * 比较作品<br>
     * @param config
     * @param book
     * @param isChapter
     * @param bm
     */
    @SuppressWarnings("rawtypes")
    public void compareBookWithCouple(FetchConfig config, Book book, boolean isChapter, BookMonitor bm) {

        // The fallback works as in refetchCoupleBook. Without an alternate config, only books that
        // are open locally are reported as withdrawn by the partner.
        List<SyncBook> cp_bookList = fetchBookDetails(config, book.getCpBookId() + "", null);
        if (null == cp_bookList || cp_bookList.size() <= 0 || null == cp_bookList.get(0)) {
            config = getFetchConfig(config);
            if (config == null) {
                if (book.isOpen()) {
                    bm.getMsgList().add("CP书籍已下架");
                }
                return;
            }
        }

        cp_bookList = fetchBookDetails(config, book.getCpBookId() + "", null);

        if (cp_bookList != null && cp_bookList.size() > 0 && null != cp_bookList.get(0)) {
            //分合作方作品封面
            SyncBook cp_book = cp_bookList.get(0);
            String cp_book_cover = cp_book.getCoverImg();
            // Local and partner covers are checked separately, so a book can get one message,
            // both, or neither.
            boolean flag = FetchHttpClient.checkCover(book.getImageUrlSmall());
            if (!flag) {
                bm.getMsgList().add("书籍封面缺失");
            }

            boolean flag2 = FetchHttpClient.checkCover(cp_book_cover);
            if (!flag2) {
                bm.getMsgList().add("CP书籍封面缺失");
            }

            List<SyncCatalogs> catalogs = fetchCatalogs(config, book.getCpBookId(), 0, true, null);
            if (catalogs != null && catalogs.size() > 0) {
                int localChapterSize = 0;
                int coupleChapterSize = 0;

                // The partner side becomes one flat list: each volume entry followed by its
                // chapters, in catalog order. Volumes without chapters are reported but not added,
                // so they do not shift positions.
                List<CoupleData> coupleList = new ArrayList<CoupleData>();
                for (int m = 0; m < catalogs.size(); m++) {
                    SyncCatalogs catalog = catalogs.get(m);

                    if (null != catalog) {
                        int cp_volumeId = catalog.getVolumeId();
                        String cp_volumeTitle = catalog.getVolumeTitle();
                        double cp_volumeOrder = catalog.getVolumeOrder();
                        // Stays 0 when no local volume matches, and 0 is then recorded as the
                        // local id in the entry.
                        int volumeId = 0;

                        //8、对比本地分合作方分卷
                        Volume volume = volumeService.getCPVolume(book.getId(), cp_volumeId);
                        if (null == volume) {
                            bm.getMsgList().add("卷未创建:" + cp_volumeId + "-" + cp_volumeTitle);
                        } else {
                            volumeId = volume.getId();
                        }

                        List<SyncChapter> cp_chapters = catalog.getChapters();
                        if (cp_chapters != null && cp_chapters.size() > 0) {
                            //分卷序号
                            coupleList.add(new CoupleData(cp_volumeId, cp_volumeTitle, volumeId, cp_volumeOrder, DATA_TYPE_V));

                            for (int n = 0; n < cp_chapters.size(); n++) {
                                SyncChapter cp_chapter = cp_chapters.get(n);

                                if (null != cp_chapter) {
                                    int cp_chapterId = cp_chapter.getChapterId();//CP章节ID
                                    String cp_chapterTitle = cp_chapter.getChapterTitle();//CP章节标题
                                    double cp_chapterOrder = cp_chapter.getChapterOrder();
                                    int chapterId = 0;

                                    //10、对比本地分合作方章节
                                    Chapter chapter = chapterService.getCPChapter(book.getId(), cp_chapterId);
                                    if (null == chapter) {
                                        bm.setBrokenChapter(true);
                                        bm.getMsgList().add("章节未创建:" + cp_chapterId + "-" + cp_chapterTitle);
                                    } else {
                                        chapterId = chapter.getId();
                                    }
                                    //章节序号
                                    coupleList.add(new CoupleData(cp_chapterId, cp_chapterTitle, chapterId, cp_chapterOrder, DATA_TYPE_C));
                                    coupleChapterSize++;
                                }
                            }
                        } else {
                            bm.getMsgList().add("CP空卷:" + cp_volumeId + "-" + cp_volumeTitle + "(" + volumeId + ")");
                        }
                    }
                }

                List<CoupleData> localList = new ArrayList<CoupleData>();
                // The local side is built from the stored volume and chapter structure, in the
                // same volume-then-chapters layout.
                VolumeProto volumeProto = chapterService.listChapterProtos(book.getId());
                if (null != volumeProto) {
                    List<VolumeDetail> vdList = volumeProto.getVolumeDetailList();
                    if (null != vdList && vdList.size() > 0) {
                        for (VolumeDetail vd : vdList) {
                            Volume volume = volumeService.getVolume(vd.getVolumeId());
                            // A missing volume with id 0 holds chapters that are not in any
                            // volume; it is reported and left out of the comparison.
                            if (null == volume && vd.getVolumeId() == 0) {
                                bm.getMsgList().add("未分卷：章节下架待恢复");
                                continue;
                            }
                            List<ChapterDetail> cdList = vd.getChapterDetailList();
                            if (null != cdList && cdList.size() > 0) {
                                localList.add(new CoupleData(volume.getId(), volume.getName(), volume.getCpVolumeId(), volume.getSequence(), DATA_TYPE_V));

                                for (ChapterDetail cd : cdList) {
                                    Chapter chapter = chapterService.getChapter(cd.getChapterId());
                                    // Chapters with no words or no name are reported but still
                                    // added, so they keep their position.
                                    if (chapter.getWords() <= 0 || null == chapter.getName() || "".equals(chapter.getName())) {
                                        bm.getMsgList().add("空章节：" + chapter.getId() + "-" + chapter.getName() + "(" + chapter.getCpChapterId() + ")");
                                    }
                                    localList.add(new CoupleData(chapter.getId(), chapter.getName(), chapter.getCpChapterId(), chapter.getSequence(), DATA_TYPE_C));
                                    localChapterSize++;
                                }
                            } else {
                                bm.getMsgList().add("空卷：" + volume.getId() + "-" + volume.getName() + "(" + volume.getCpVolumeId() + ")");
                            }
                        }
                    }
                }

                int localSize = localList.size();
                int coupleSize = coupleList.size();

                // Positions are compared in order. The first partner-id mismatch, or for isMotie()
                // configs the first exact sequence difference, adds one message and ends the loop.
                // Local entries past the partner list's length are each reported as offline.
                for (int i = 0; i < localSize; i++) {
                    CoupleData local = localList.get(i);
                    if (i < coupleSize) {
                        CoupleData couple = coupleList.get(i);
                        if (local.getCoupleId() != couple.getId()) {
                            bm.setBrokenChapter(true);
                            StringBuilder sb = new StringBuilder();
                            sb.append(local.getType());
                            sb.append("-");
                            sb.append(local.getId());
                            sb.append("-");
                            sb.append(local.getName());
                            sb.append("[");
                            sb.append(local.getSequence());
                            sb.append("](");
                            sb.append(local.getCoupleId());
                            sb.append(") ");
                            sb.append(couple.getType());
                            sb.append("-");
                            sb.append(couple.getId());
                            sb.append("-");
                            sb.append(couple.getName());
                            sb.append("[");
                            sb.append(couple.getSequence());
                            sb.append("](");
                            sb.append(couple.getCoupleId());
                            sb.append(")");
                            String msg = sb.toString();
                            bm.getMsgList().add("不一致:" + msg);
                            break;
                        } else {
                            if (config.isMotie()) {
                                if (local.getSequence() != couple.getSequence()) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(local.getType());
                                    sb.append("-");
                                    sb.append(local.getId());
                                    sb.append("-");
                                    sb.append(local.getName());
                                    sb.append("[");
                                    sb.append(local.getSequence());
                                    sb.append("](");
                                    sb.append(local.getCoupleId());
                                    sb.append(") ");
                                    sb.append(couple.getType());
                                    sb.append("-");
                                    sb.append(couple.getId());
                                    sb.append("-");
                                    sb.append(couple.getName());
                                    sb.append("[");
                                    sb.append(couple.getSequence());
                                    sb.append("](");
                                    sb.append(couple.getCoupleId());
                                    sb.append(")");
                                    String msg = sb.toString();
                                    bm.getMsgList().add("顺序:" + msg);
                                    break;
                                }
                            }
                        }
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(local.getType());
                        sb.append("-");
                        sb.append(local.getId());
                        sb.append("-");
                        sb.append(local.getName());
                        sb.append("-");
                        sb.append("(");
                        sb.append(local.getCoupleId());
                        sb.append(")");
                        bm.getMsgList().add("下线:" + sb.toString());
                    }
                }

                // Partner entries past the local list's length are reported as new, with at most 5
                // messages. Example: 20 local and 28 partner entries report positions 20 to 24.
                int count = 0;
                for (int i = 0; i < coupleSize; i++) {
                    CoupleData couple = coupleList.get(i);
                    if (i >= localSize) {
                        if (count >= 5) {
                            break;
                        }

                        StringBuilder sb = new StringBuilder();
                        sb.append(couple.getType());
                        sb.append("-");
                        sb.append(couple.getId());
                        sb.append("-");
                        sb.append(couple.getName());
                        bm.getMsgList().add("新增:" + sb.toString());
                        count++;
                    }
                }

                // Only chapter entries are counted, so volume differences alone do not trigger
                // this message.
                if (localChapterSize != coupleChapterSize) {
                    bm.getMsgList().add("章节总数:" + localChapterSize + "-" + coupleChapterSize);
                }
            } else {
                bm.getMsgList().add("CP章节目录为空");
            }
        } else {
            if (book.isOpen()) {
                bm.getMsgList().add("CP书籍已下架");
            }
        }
    }

    /**
     * 检查CP API返回是否正常
     * 
     * @param config
     * @return
     */
    @SuppressWarnings("rawtypes")
	private String checkCoupleApi(FetchConfig config) {
        // Builds a report that uses </br> as line separators and stays empty when every listed
        // book returns details and a non-empty catalog.
        StringBuilder sb = new StringBuilder();
        CoupleResult cr_boollist = new CoupleResult();
        List<SyncBook> bookIdList = fetchBooks(config, 0, cr_boollist);
        if (null != bookIdList && bookIdList.size() > 0) {
            for (SyncBook cb : bookIdList) {
                int cbid = cb.getId();
                CoupleResult cr_book = new CoupleResult();
                List<SyncBook> bookList = fetchBookDetails(config, cbid+"", cr_book);
                if(null != bookList && bookList.size() > 0) {
                	// The catalog call reuses cr_book, so the report shows whatever that object
                	// holds after both calls.
                	List<SyncCatalogs> catalogs = fetchCatalogs(config, cbid, 0, false, cr_book);
                	if(null == catalogs || catalogs.size() <= 0){
                		sb.append("API异常：bookId=");
                		sb.append(cbid);
                		sb.append("</br>");
                		sb.append(cr_book.getApiType());
                		sb.append("</br>");
                		sb.append(cr_book.getRequestUrl());
                		sb.append("</br>");
                		sb.append(cr_book.getResult());
                		sb.append("</br>");
                	}
                } else {
                	sb.append("API异常：bookId=");
            		sb.append(cbid);
            		sb.append("</br>");
            		sb.append(cr_book.getApiType());
            		sb.append("</br>");
            		sb.append(cr_book.getRequestUrl());
            		sb.append("</br>");
            		sb.append(cr_book.getResult());
            		sb.append("</br>");
            	}
            }
            return sb.toString();
        } else {
        	sb.append("API异常：");
        	sb.append("</br>");
        	sb.append(cr_boollist.getApiType());
        	sb.append("</br>");
        	sb.append(cr_boollist.getRequestUrl());
        	sb.append("</br>");
        	sb.append(cr_boollist.getResult());
        	sb.append("</br>");
        	return sb.toString();
        }
    }

    /**
     * 重置无封面书籍
     * @param all 是否全量处理
     */
    private void resetBoookCover(int bookId, boolean confirm, boolean all){
    	// Books that are missing, offline (status -1) or without a partner binding are skipped.
    	Book book = bookService.getBook(bookId);
    	if(null == book || -1 == book.getStatus() || null == book.getEnumPartnerBook()){
    		return;
    	}
    	boolean flag = FetchHttpClient.checkCover(book.getImageUrlSmall());
        // The partner cover is fetched when all is set or when the local small image fails its
        // check.
        if (all || !flag) {
        	FetchConfig config = CPConf.getConfig(book.getEnumPartnerBook());
            if(null==config) return;
            List<SyncBook> bookList = fetchBookDetails(config, book.getCpBookId()+"", null);
            if(null != bookList && bookList.size() > 0 && null != bookList.get(0)){
            	SyncBook b = bookList.get(0);
            	String cover = b.getCoverImg();
            	// The partner cover is stored only when it is non-empty and reachable, and never
            	// for the one channel whose local id equals the excluded EnumPartnerBookType
            	// value. confirm is not consulted.
            	if(null != cover && !"".equals(cover) && config.getLocalId() != EnumPartnerBookType.TIANYA.getValue()){
            		boolean flag2 = FetchHttpClient.checkCover(cover);
            		if(flag2){
            			bookService.setIcon(0, book.getId(), cover);
            		}
            	}
            }
        }
    }

    /**
     * 开放作品下所有审核通过的章节/修复 未开放 - 空数据 的章节
     * @param bookId 作品ID
     */
    public void openAllChapter(int bookId){
        Book book = bookService.getBook(bookId);
        if(book == null) {
            LOGGER.error("书籍{}不存在", bookId);
            return;
        }
        List<Chapter> chapterList = chapterService.listAllChapter(bookId);
        try {
            if(chapterList != null && chapterList.size() > 0){
                for(Chapter c : chapterList){
                    // The three rules below are tested in order on the same fetched chapter, so
                    // one chapter can meet more than one of them.
                    Chapter chapter = chapterService.getChapter(c.getId());
                    //已审核 + 未开放：设置为开放
                    if(chapter.getInspectStatus() == EnumInspectStatus.PASS.getValue() && !chapter.isOpen()){
                        chapterService.openChapterInspected(chapter);
                    }

                    //已审核 + 已开放 + 空数据：填补空章节
                    if (chapter.getInspectStatus() == EnumInspectStatus.PASS.getValue()
                            && chapter.isOpen()
                            && chapter.getWords() == 0){
                        chapterService.fillBlankChapter(chapter);
                    }

                    //待审核 + 已开放：填补空章节
                    if (chapter.getInspectStatus() == EnumInspectStatus.WAIT.getValue() && chapter.isOpen()) {
                        chapterService.fillBlankChapter(chapter);
                    }
                }
                // On success the book info is refreshed here and again in finally; after an
                // exception or with no chapters it is refreshed once.
                bookService.updateBookInfo(bookId);
            }
        } catch (Exception e){
            LOGGER.error("书籍{}公开发生异常", bookId, e);
        } finally {
            bookService.updateBookInfo(bookId);
        }
    }

	/**
	 * 全量检查书籍表是否有无封面
	 * @param open 是否公开
	 */
	public void checkAllBookCover(boolean open){
		StringBuilder sb = new StringBuilder();
		int count = bookService.getBookListCount((byte) 0, open);
		// Pages of 100 are rounded up: 250 books give 3 pages. Only status-0 books are counted.
		int total = (count/100) + (count%100 > 0 ? 1 : 0);
		String openStr = open ? "已公开" : "未公开";
		for (int i = 1; i <= total; i++) {
			List<Book> list = bookService.getBookList((byte) 0, open, i, 100);
			for(int j = 0; j < list.size(); j++){
				Book book = list.get(j);
				System.out.println("封面["+openStr+"]第" + ((i-1)*100 + (j+1)) + "/" + count + "条：" + book.getId() + " - " + book.getName());
				// Matching ids are joined with a trailing comma and logged once at the end rather
				// than returned.
				if(book != null && book.getStatus() == 0 && isBookCoverLose(book)) {
					sb.append(book.getId());
					sb.append(",");
				}
			}
		}
		LOGGER.info("无封面书单[{}]：{}", openStr, sb.toString());
	}

	/**
	 * 判断根据id判断对应的书籍是否有封面
	 * @param books 用逗号隔开
	 * @return
	 */
	public List<String> checkBookCover(String books){
		List<String> result = new ArrayList<String>();
		if (StringUtils.isBlank(books)) {
            return result;
        }
		// Blank entries are skipped and do not advance index. Matches are returned as the original
		// strings, which may still contain spaces, even though the lookup uses the trimmed value.
		String[] bookIds = books.split(",");
		int index = 1;
		int total = bookIds.length;
		for(String bookId : bookIds){
			if(StringUtils.isNotBlank(bookId)){
				Book book = bookService.getBook(Integer.parseInt(bookId.trim()));
				LOGGER.info("CHECK:检查书籍:{}封面 ,处理{}/{}条", null == book ? null : book.getName(), index, total);
				// Only books with status 0 whose small image fails the cover check are returned.
				if(book != null && book.getStatus() == 0 && isBookCoverLose(book)){
					result.add(bookId);
				}
				index++;
			}
		}
		return result;
	}

	/**
	 * 是否作品无封面
	 * @param book
	 * @return
     */
	private boolean isBookCoverLose(Book book){
		boolean isBookCoverLose = false;
		// An exception from the cover check is logged and counts as the cover being present, so
		// errors never add a book to the missing-cover results.
		try {
			if (!FetchHttpClient.checkCover(book.getImageUrlSmall())) {
				isBookCoverLose = true;
			}
		} catch (Exception e){
			LOGGER.error("", e);
		}
		return isBookCoverLose;
	}

}
