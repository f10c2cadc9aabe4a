/*
 * Scores the text of books, chapters, volumes, users and donations through the TextAPISend calls
 * and the CrabTreeHandler word scan, and keeps one AuditResult per object id and type. aduit is
 * the shared step: it loads or creates the record, fills in the remote scores, and saves or
 * updates it. getScore and auditChapter then add per-level word lists and counts and update the
 * record a second time, so they must run after aduit. auditChapter checks the results against
 * SettingConstant limits and acts on the mode that getMode resolves for the book. The batch
 * methods walk the books from listBook and send chapters through aduitObject.
 */
package com.ixletor.legion.audit.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.service.IUtilityService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.daguan.DaGuanKey;
import com.ixletor.framework.utils.daguan.DaguanAPIException;
import com.ixletor.framework.utils.daguan.textapi.AdvertisementEntiy;
import com.ixletor.framework.utils.daguan.textapi.AuditEntity;
import com.ixletor.framework.utils.daguan.textapi.TextAPISend;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.impl.ObjectService;
import com.ixletor.legion.audit.entity.AuditResult;
import com.ixletor.legion.audit.entity.AuditResultId;
import com.ixletor.legion.audit.service.IAuditService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.manage.EnumAuditMode;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.manage.audit.entity.BookAuditExtend;
import com.ixletor.legion.manage.audit.entity.BookAuditExtendId;
import com.ixletor.legion.manage.audit.entity.ChapterAuditInfo;
import com.ixletor.legion.manage.audit.entity.CpAuditExtend;
import com.ixletor.legion.manage.audit.entity.SettingConstant;
import com.ixletor.legion.manage.audit.service.IAuditSettingService;
import com.ixletor.legion.manage.audit.service.IChapterAuditService;
import com.ixletor.legion.manage.audit.service.impl.SensitivewordFilter;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.manage.service.impl.InspectService;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.money.service.impl.DonateService;
import com.ixletor.legion.tasks.writing.fetch.entity.FetchBook;
import com.ixletor.legion.tasks.writing.fetch.service.impl.FetchBookExtendService;
import com.ixletor.legion.utils.CrabLeave;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.IVolumeService;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

/**
 * Spring bean with no scope annotation, so one instance is shared; aduitObject overwrites
 * passScore, rejectScore and crabSize on that shared instance whenever the config parses.
 */
@Service
public class AuditService extends BaseService implements IAuditService, InitializingBean {
    /**
     * 屏蔽分数
     */
    public double rejectScore = 0.5;

    /**
     * 通过分数
     */
    public double passScore  = 0.3;

    /**
     * 敏感词数量
     */
    public int crabSize  = 2;

	private static final Logger LOGGER = LoggerFactory.getLogger(AuditService.class);
	
	@Resource
	private IVolumeService volumeService ;
	@Resource
	private IBookService bookService ;
	@Resource
	private IChapterService chapterService ;
	@Resource
	private IContentService contentService ;
	@Resource
	private IReviewService reviewService ;
	@Resource
	private IReplyService replyService ;
	@Resource
	private IUserService userService ;
	@Resource
	private ObjectService objectService;
	@Resource
	private InspectService inspectService ;
	@Resource
	private DonateService donateService ;
	@Resource
	private IConfigService configService ;
	@Resource
	private IChapterAuditService chapterAuditService ;
	@Resource
	private IJedisCacheService jedisCacheService ;
	@Resource
	private SensitivewordFilter filter ;
	
	@Resource
	private IMobileCodeService mobileCodeService;
	
	@Resource
	protected IUtilityService utilityService;
	
	@Resource
	private FetchBookExtendService fetchBookExtendService;
	
	@Resource
	private IAuditSettingService auditSettingService;




    /**
     * Goes through BaseService.updateObject; aduit uses it for records that already exist, and
     * getScore and auditChapter use it for their second write.
     */
    public void update( AuditResult auditResult){
		super.updateObject(auditResult);
	}
	
	/**
	 * Writes through the generic DAO directly; aduit calls it only when getById found no row for
	 * the id and type pair.
	 */
	public void save(AuditResult auditResult){
		getHibernateGenericDao().save(auditResult);
	}
	/**
	 * The key combines object id and type, so a chapter and a book with the same numeric id have
	 * separate rows; returns null when no row exists.
	 */
	public AuditResult getById(int id,byte type){
		AuditResultId auditResultId=new AuditResultId(id,type);
		AuditResult auditResult=super.getObject(AuditResult.class,auditResultId);
		if(auditResult!=null){
			return auditResult;
		}
		return null;
	}
	/**
	 * 审核入口
	 * @param objectId
	 * @param objectType
	 * @param text
     */
	public AuditResult aduit(int objectId,byte objectType,String text) throws IOException, DaguanAPIException {
		// Null or empty text returns null before any remote call, and nothing is written.
		if(text == null || "".equals(text)) return null;
		boolean y = false;
		// Ampersands are removed once, so both remote calls and the local word scan see the same
		// text.
		text =text.replaceAll("&","");
		// badComment supplies the ad and nonsense weights, and audit with every AuditType supplies
		// politic, porn and reaction; if either throws, the method exits before any write, so no
		// half-filled record is stored.
		AdvertisementEntiy advertisementEntiy = TextAPISend.badComment(DaGuanKey.key,DaGuanKey.appid,text);
		AuditEntity auditEntity  = TextAPISend.audit(DaGuanKey.key,DaGuanKey.appid,text,AuditEntity.AuditType.values());
		AuditResultId id = new AuditResultId(objectId,objectType);
		// y records whether a row already existed, which decides between save and a versioned
		// update below.
		AuditResult auditResult = getById(objectId, objectType);
		if(auditResult == null){
			auditResult = new AuditResult(id);
		}else {
			y = true;
		}
		// crabWords holds the number of matches the word scan finds in the stripped text.
		auditResult.setCrabWords(CrabTreeHandler.getCrabList(text).size());
		auditResult.setCreateTime(new Date());
		auditResult.setPolitic(auditEntity.getPolitic());
		auditResult.setPorn(auditEntity.getPorn());
		auditResult.setReaction(auditEntity.getReaction());
		auditResult.setAdvertisement(advertisementEntiy.getWeightAd());
		auditResult.setTextQuality(advertisementEntiy.getWeightNonsense());
		if(!y) {
			this.save(auditResult);
		}else {
			// The version is raised by hand on each re-audit; for example, a record at version 3
			// is stored as 4.
			auditResult.setVersion(auditResult.getVersion() + 1);
			this.update(auditResult);
		}
		return auditResult;
	}
	/**
	 * Returns true for null or empty only, so a string of spaces counts as content and is still
	 * audited.
	 */
	private boolean isNull(String content){
		boolean  flag = true;
		if(content != null && !"".equals(content)){
			flag = false;
		}
		return flag;
	}

	/**
	 * 获得审核分数
	 * @param chapter
	 * @return
	 */
	public AuditResult getScore(Chapter chapter,String content)throws IOException, DaguanAPIException {
		// Leaves at level 3 count as danger, level 2 as warn, and any other level as low. Counts
		// are per occurrence, but the lists hold distinct words; for example, leaves a(3), a(3),
		// b(1) give crab1 = 2, danger "a," and low "b,".
		List<CrabLeave> leaves = CrabTreeHandler.getCrabLeave(content);
		int crab1 = 0;
		int crab2 = 0;
		int crab3 = 0;
		StringBuilder scrab1 = new StringBuilder();
		StringBuilder scrab2 = new StringBuilder();
		StringBuilder scrab3 = new StringBuilder();
		Set<String> set = new HashSet<>();
		Set<String> set1 = new HashSet<>();
		Set<String> set2 = new HashSet<>();
		for (CrabLeave leaf :leaves) {
			if(leaf.getLeave() == 3){
				crab1 ++;
				set.add(leaf.getCrab());
				continue;
			}
			if(leaf.getLeave() == 2){
				crab2 ++;
				set1.add(leaf.getCrab());
				continue;
			}
			crab3 ++;
			set2.add(leaf.getCrab());

		}
		// Each list ends with a trailing comma, and HashSet iteration gives no fixed word order.
		for (String s:set) {
			scrab1.append(s).append(",");
		}
		for (String s:set1) {
			scrab2.append(s).append(",");
		}
		for (String s:set2) {
			scrab3.append(s).append(",");
		}

		// aduit first creates or updates the record with the remote scores; the word details and
		// the owning book (host type BOOK) are then written in a second update.
		AuditResult re = aduit(chapter.getId(),EnumObjectType.CHAPTER.getValue(),content);
		re.setCrabDanger(scrab1.toString());
		re.setCrabWarn(scrab2.toString());
		re.setCrabLow(scrab3.toString());
		re.setHostId(chapter.getBookId());
		re.setCrabDangerCount(crab1);
		re.setCrabWarnCount(crab2);
		re.setCrabLowCount(crab3);
		re.setHostType(EnumObjectType.BOOK.getValue());
		this.update(re);
		return re;
	}
	
	/**
	 * Does nothing for a chapter already in PASS status; otherwise it scores the content, applies
	 * the book's audit mode, records a ChapterAuditInfo row and stores the word details.
	 */
	public void auditChapter(int objectId,EnumObjectType eot)throws IOException, DaguanAPIException {

        Chapter chapter = chapterService.getChapter(objectId);
        if(chapter.getInspectStatus() == EnumInspectStatus.PASS.getValue()){
        	return ;
        }
		Book book = bookService.getBook(chapter.getBookId());
		EnumAuditMode mode = null;
		mode = getMode(book);
		Content content = contentService.getContent(chapter.getiContentId());
		// Empty content is replaced with a filler string so that aduit does not return null and a
		// record is always written for the chapter.
		if(content.getValue() == null || "".equals(content.getValue())) {
			content.setValue("lalalallalalala");
		}

		// A chapter passes only when every count is strictly below its SettingConstant limit and
		// every remote score is strictly below its limit; for example, with a limit of 3, crab1 =
		// 3 already fails.
		int ncrab1 = SettingConstant.getInstance().getfNoPassRole1();
		int nctab2 = SettingConstant.getInstance().getfNoPassRole2();
		int ncrab3 = SettingConstant.getInstance().getfNoPassRole3();

		double porn = SettingConstant.getInstance().getPorn();
		double politic = SettingConstant.getInstance().getPolitic();
		double reaction = SettingConstant.getInstance().getReaction();

		List<CrabLeave> leaves = CrabTreeHandler.getCrabLeave(content.getValue());
		int crab1 = 0;
		int crab2 = 0;
		int crab3 = 0;
		StringBuilder scrab1 = new StringBuilder();
		StringBuilder scrab2 = new StringBuilder();
		StringBuilder scrab3 = new StringBuilder();
		Set<String> set = new HashSet<>();
		Set<String> set1 = new HashSet<>();
		Set<String> set2 = new HashSet<>();
		for (CrabLeave leaf :leaves) {
			if(leaf.getLeave() == 3){
				crab1 ++;
				set.add(leaf.getCrab());
				continue;
			}
			if(leaf.getLeave() == 2){
				crab2 ++;
				set1.add(leaf.getCrab());
				continue;
			}
			crab3 ++;
			set2.add(leaf.getCrab());

		}
		for (String s:set) {
			scrab1.append(s).append(",");
		}
		for (String s:set1) {
			scrab2.append(s).append(",");
		}
		for (String s:set2) {
			scrab3.append(s).append(",");
		}

		// The result is written here with remote scores only; the word lists counted above are
		// added after the mode handling.
		AuditResult re = aduit(objectId,eot.getValue(),content.getValue());
        switch (mode){
            // Under this mode, the pass or fail result is passed to inspectCalled, and the pending
            // inspection entry is removed in both cases.
            case 先审后发:
                if (crab1 < ncrab1 && crab2 < nctab2 && crab3 < ncrab3 && re.getPolitic() < politic && re.getReaction() < reaction && re.getPorn() < porn) {
                	chapterService.inspectCalled(objectId, EnumObjectType.CHAPTER, true, chapter.getUpdateTime());
					inspectService.delInspect(WingsStrUtil.getObjectIt(objectId,eot));
                }else {
					chapterService.inspectCalled(objectId, EnumObjectType.CHAPTER, false, chapter.getUpdateTime());
					inspectService.delInspect(WingsStrUtil.getObjectIt(objectId,eot));
				}
                break;
            // Opens the book if it is closed, then commits the chapter as passed whatever the
            // scores; only a failing result afterwards reloads the chapter and sets it to REJECT.
            case 先发后审:
                if (!book.isOpen()) {
					bookService.inspectCalled(book.getId(), EnumObjectType.BOOK, true, book.getUpdateTime());
					inspectService.delInspect(book.getId(), EnumObjectType.BOOK.getValue());
				}
                inspectService.commit(WingsStrUtil.getObjectIt(objectId, eot), true, 8284197, "先发后审上线书籍", chapter.getUpdateTime());
                if (crab1 < ncrab1 && crab2 < nctab2 && crab3 < ncrab3 && re.getPolitic() < politic && re.getReaction() < reaction && re.getPorn() < porn) {

                }else {
                	// Reloaded so that the status change starts from the stored chapter after the
                	// commit above, not the copy read at the start.
                	chapter = chapterService.getChapter(objectId);
					chapter.setInspectStatus(EnumInspectStatus.REJECT.getValue());
                	chapterService.updateChapter1(chapter);
				}
                break;
            // Closes an open book and rejects the chapter, whatever the scores.
            case 不予审核:
                if (book.isOpen()) {
					bookService.inspectCalled(book.getId(), EnumObjectType.BOOK, false, book.getUpdateTime());
					inspectService.delInspect(book.getId(), EnumObjectType.BOOK.getValue());
				}
                chapterService.inspectCalled(objectId, EnumObjectType.CHAPTER, false, chapter.getUpdateTime());
                inspectService.delInspect(WingsStrUtil.getObjectIt(objectId,eot));
                break;
            // Opens a closed book and passes the chapter, whatever the scores.
            case 免审核:
                if(!book.isOpen()) {
					bookService.inspectCalled(book.getId(), EnumObjectType.BOOK, true, book.getUpdateTime());
					inspectService.delInspect(book.getId(), EnumObjectType.BOOK.getValue());
				}
                chapterService.inspectCalled(objectId, EnumObjectType.CHAPTER, true, chapter.getUpdateTime());
                inspectService.delInspect(WingsStrUtil.getObjectIt(objectId,eot));
                break;
            default:
                break;
        }
		
		//如果上架了，更新爬书表书籍完成章节信息
		Chapter newChapter = chapterService.getChapter(objectId);
		// Re-reads the chapter after the mode actions; if it is now open and it is the last
		// chapter recorded for the fetched book, that fetch record is marked finished.
		if(null != newChapter && newChapter.isOpen()){
			FetchBook fetchBook = fetchBookExtendService.getFetchBook(chapter.getBookId());
			if(fetchBook != null && chapter.getId() == fetchBook.getLastChapterId()){
				fetchBookExtendService.setBookFinished(fetchBook);
			}
		}

		// Each chapter that gets this far gains an audit info row, with the mode resolved again
		// from a freshly loaded book; clDuanzhang treats a missing row as a chapter that skipped
		// this flow.
		chapterAuditService.addChapterAuditInfo(chapter.getBookId(), chapter.getId(), getMode(bookService.getBook(chapter.getBookId())), 8284197);

		// Word lists, counts and the host book id are stored last, so during the mode actions the
		// stored record held only the remote scores.
		re.setCrabDanger(scrab1.toString());
		re.setCrabWarn(scrab2.toString());
		re.setCrabLow(scrab3.toString());
		re.setHostId(book.getId());
		re.setCrabDangerCount(crab1);
		re.setCrabWarnCount(crab2);
		re.setCrabLowCount(crab3);
		re.setHostType(EnumObjectType.BOOK.getValue());
		this.update(re);
	}

	@Override
	public EnumAuditMode getMode(Book book){
		//书籍审核模式=书籍的数据（优先级最高）>作者设置>默认（先审后发）
		BookAuditExtend bookAuditExtend = getObject(BookAuditExtend.class,new BookAuditExtendId(book.getCpBookId(),book.getCpId()));
		if(bookAuditExtend != null){
			return EnumAuditMode.getMode(bookAuditExtend.getAuditMode());
		}else {
			CpAuditExtend cpAuditExtend = getObject(CpAuditExtend.class,book.getCpId());
			if(cpAuditExtend != null){
				return EnumAuditMode.getMode(cpAuditExtend.getAuditMode());
			}
		}
		return EnumAuditMode.先审后发;
	}

	@Override
	public boolean isClocking(Book book) {
		// Always reports false, for every book.
		return false;
	}

	/**
	 * 审核
	 * @param objectId
	 * @param eot
	 * @throws IOException
	 * @throws DaguanAPIException
     */
	public void aduitObject(int objectId, EnumObjectType eot) throws IOException, DaguanAPIException {
        LOGGER.info("【审核id{}/类型{}】",objectId,eot.getDesc());
        try{
            // Reads "daguanscore" as three comma-separated values for pass, reject and crab size.
            // Any exception, such as a missing entry or a non-integer part, is swallowed, and the
            // fields keep their old values; for example, "1,2,3" sets 1.0, 2.0 and 3, but in
            // "1,0.5,3" only passScore is updated before the parse fails.
            String[]	key=configService.getConfigFromCache(EnumConfigType.SYSTEM_CONFIG, "daguanscore").split(",");
            passScore  = Integer.valueOf(key[0] );
            rejectScore  = Integer.valueOf(key[1] );
            crabSize  = Integer.valueOf(key[2] );
        }catch(Exception e){}
        String content = "";
        // Chapters go through the full auditChapter flow; the other types only concatenate name
        // and introduction (or donation content) and record scores through aduit.
        switch (eot) {
            case CHAPTER:

				auditChapter(objectId, eot);
                break;
            case BOOK:
                Book book = bookService.getBook(objectId);
                // Books that are missing, in status -1 or not open are skipped.
                if(book == null || book.getStatus() == -1 || !book.isOpen()) return;
                content = book.getName()+book.getIntroduce();
                if(isNull(content))return;
                aduit(book.getId(), EnumObjectType.BOOK.getValue(), content);
                break;
            case PEOPLE:
				User user = userService.getUser(objectId);
				// Users who are missing, deleted or logged off are skipped.
				if(user == null || user.getStatus()==EnumUserStatus.DELETED.getValue() || user.getStatus() == EnumUserStatus.LOGOFF.getValue()) return;
                content = user.getName()+user.getIntro();
                if(isNull(content))return;
                aduit(user.getId(), EnumObjectType.PEOPLE.getValue(), content);
                break;
            case VOLUME:
                Volume volume = volumeService.getVolume(objectId);
                if(volume == null || volume.getStatus() == -1) return;
                content = volume.getName()+volume.getIntroduce();
                if(isNull(content))return;
                aduit(volume.getId(), EnumObjectType.VOLUME.getValue(), content);
                break;
            case DONATE:
				Donate donate = donateService.getDonate(objectId);
				if(donate == null || donate.getStatus() == -1){
					return ;
				}
                content = (donate.getContent());
                if(!isNull(content)) {
                    aduit(donate.getId(), EnumObjectType.DONATE.getValue(), content);
                    LOGGER.debug("is not null" +donate.getId());
                }
                break;
            default:
                break;
        }


    }

    /**
     * For each book, sums the danger, warn and low counts over AuditResult rows whose hostId is
     * the book id; only getScore and auditChapter set hostId, so the sums cover chapter records.
     * The totals go into the book's audit settings row, and a new row starts with mode 先审后发.
     */
    public void crabBookCount(){
        ResultFilter<Book> bookResultFilter = bookService.listBook(Integer.MAX_VALUE,1);
        for (Book book:bookResultFilter.getItems()) {
            StringBuilder sql = new StringBuilder("select new BookAuditExtend(sum(crabDangerCount),sum(crabWarnCount),sum(crabLowCount)) ");
            sql.append("from AuditResult where hostId = ?");
            // The HQL constructor expression returns one aggregate BookAuditExtend per query, and
            // list.get(0) reads that row.
            List<BookAuditExtend> list = findBy(sql.toString(), book.getId());
            if(list == null) break;
            BookAuditExtend bk = list.get(0);
			BookAuditExtend bookAuditExtend =  auditSettingService.getBookAudit(bk.getBookAuditExtendId().getCpBookId(),bk.getBookAuditExtendId().getCpId());
			if(bookAuditExtend == null) {
				bookAuditExtend = new BookAuditExtend();
				bookAuditExtend.setBookAuditExtendId(new BookAuditExtendId(book.getCpBookId(),book.getCpId()));
				bookAuditExtend.setCrabOneCount(bk.getCrabOneCount());
				bookAuditExtend.setCrabTwoCount(bk.getCrabTwoCount());
				bookAuditExtend.setCrabThreeCount(bk.getCrabThreeCount());
				bookAuditExtend.setAuditMode(EnumAuditMode.先审后发.getValue());
				addObject(bookAuditExtend);
			}else {
				bookAuditExtend.setCrabOneCount(bk.getCrabOneCount());
				bookAuditExtend.setCrabTwoCount(bk.getCrabTwoCount());
				bookAuditExtend.setCrabThreeCount(bk.getCrabThreeCount());
				updateObject(bookAuditExtend);
			}





        }
    }

	/**
	 * 全量
	 * 只有先审后发的书籍才批量审核
	 */
	public void getAll() throws IOException, DaguanAPIException {
	    // Only books whose resolved mode is 先审后发 are passed to auditBook; the others are skipped.
	    ResultFilter<Book> bookResultFilter = bookService.listBook(Integer.MAX_VALUE,1);
		for (Book book:bookResultFilter.getItems()) {
			EnumAuditMode mode = getMode(book);
			if(mode != EnumAuditMode.先审后发){
				continue;
			}
			this.auditBook(book);

		}
    }

	/**
	 * 历史书籍审核
	 * @param book
     */
private void auditBook(Book book) {
	// Any exception is logged and ends the work on this book only; getAll then moves on to the
	// next book.
	try {

		// Selects this book's chapters with inspect_status 1, and audits only those that are not
		// open.
		StringBuilder s =new StringBuilder("SELECT c.id  from wings_writing_chapter  c WHERE c.book_id =" + book.getId() + " and c.inspect_status = 1");
		List<Integer> chapterIdList= queryListBySQL(s.toString());
		for(int chapterId:chapterIdList) {
			Chapter chapter = chapterService.getChapter(chapterId);
			if (!chapter.isOpen()) {
				this.aduitObject(chapterId, EnumObjectType.CHAPTER);
			}
		}
	}catch (Exception e){
		LOGGER.error("",e);
	}
}

	/**
	 * For 先审后发 books with id at least 15195, starts from the last chapter. If that chapter has no
	 * audit info row, it is audited and the book is done. Otherwise the following chapters without
	 * info rows are audited in turn, and the next chapter is opened if it passed but is still
	 * closed.
	 */
	public void clDuanzhang(){
		ResultFilter<Book> bookResultFilter = bookService.listBook(Integer.MAX_VALUE,1);
		for (Book book:bookResultFilter.getItems()) {
			EnumAuditMode mode = getMode(book);
			if(mode != EnumAuditMode.先审后发){
				continue;
			}
			if(book.getId() < 15195){
				continue;
			}
			EnumBookGroupType groupType = book.getEnumBookGroupType();

			SettingConstant.getInstance().getOpenCount(groupType).intValue();

			Chapter chapter = chapterService.getLastChapter(book.getId()) ;
			if(chapter == null) continue;
			LOGGER.error("[书名"+book.getiName()+"id ="+book.getId() +"  最后一章是" + chapter.getiName() +"]");
			//如果在章节审核信息表里没找到数据，则判定没走流程，先审核
			ChapterAuditInfo info = getObject(ChapterAuditInfo.class,chapter.getId());
			if(info == null) {
				// Audit failures are printed and the book is still skipped with continue.
				try {
					aduitObject(chapter.getId(), EnumObjectType.CHAPTER);
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (DaguanAPIException e1) {
					e1.printStackTrace();
				}
				continue;
			}
			Chapter chapter1 = chapterService.getNextChapter(chapter.getId(),false) ;
			if(chapter1 == null) {
			    continue;
            }
            ChapterAuditInfo info1 = getObject(ChapterAuditInfo.class,chapter1.getId());
            int chapterId = chapter1.getId();
			// A next chapter with id 0 is treated as absent.
			if(chapterId==0){
				continue;
			}
			// The loop advances to the next chapter after each audit, so it stops at the end of
			// the chain or at the first chapter that already has an info row.
			while (info1 == null){
                LOGGER.error("[书名="+book.getiName()+"id= "+book.getId()+" 发生漏抓，漏抓章节是 == " +chapter1.getiName()+"]");
				try {
					aduitObject(chapterId, EnumObjectType.CHAPTER);
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (DaguanAPIException e1) {
					e1.printStackTrace();
				}
				Chapter chapter2 = chapterService.getNextChapter(chapterId,false) ;
				if(chapter2 == null) {
					break;
				}
				chapterId = chapter2.getId();
				info1 = getObject(ChapterAuditInfo.class,chapter2.getId());
            }
            LOGGER.error("[书名="+book.getiName()+"id=" +book.getId()+" 当前章节="+chapter.getiName()+"下一章是 ="+chapter1.getiName()+ "]");
			// Uses the state of chapter1 read before the loop; the opening runs on a new thread
			// with the current time, and the loop does not wait for it.
			if(chapter1.getInspectStatus() == EnumInspectStatus.PASS.getValue() && !chapter1.isOpen())	{
					//公开此章节以及卡章章节
				Thread thread = new Thread(new Runnable() {
					public void run() {
						chapterService.inspectCalled(chapter1.getId(),EnumObjectType.CHAPTER,true,new Date());
					}
				});
				thread.setName("公开章节，以及卡章章节");
				thread.start();
			}
		}
	}

	/**
	 * 这个方法慎点yong!!!!!!
	 * 重新审核
	 * @throws IOException
	 * @throws DaguanAPIException
     */
	public void againAudit() throws IOException, DaguanAPIException {
		// For each qualifying book, walks the volumes in order and re-audits the last chapter of
		// every volume that has a following volume. The last volume's final chapter is not
		// reached, because the loop breaks when no next volume exists, and a volume without
		// chapters stops the walk for that book.
		ResultFilter<Book> bookResultFilter = bookService.listBook(Integer.MAX_VALUE, 1);
		for (Book book : bookResultFilter.getItems()) {
			EnumAuditMode mode = getMode(book);
			if (mode != EnumAuditMode.先审后发) {
				continue;
			}
			if (book.getId() < 15195) {
				continue;
			}
			int id = book.getId();
			Volume volume = volumeService.getFirstVolume(id);
			if (volume == null) continue;
			while (true) {
				Volume volume1 = volumeService.getNextVolume(volume.getId());
				if (volume1 == null) break;
				Chapter chapter = chapterService.getLastChapter(id, volume.getId(), false);
				if (chapter == null) {
					break;
				}
				aduitObject(chapter.getId(), EnumObjectType.CHAPTER);
				System.out.println("书id= " + id + "章节 = " + chapter.getiName());
				volume = volume1;

			}
		}
	}

	/**
	 * No initialization is done after the properties are set.
	 */
	public void afterPropertiesSet() throws Exception {
}
	
	@Override
	public void passAuditErrorChapter(int cpId) {
		// A non-positive cp id returns at once, without running the query.
		if(cpId <= 0){
			return ;
		}
		StringBuilder log = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT c.id FROM wings_chapter_audit_info a,wings_writing_chapter c, wings_writing_book b, wings_audit_result r");
		sb.append(" WHERE c.id = a.chapter_id AND b.id = a.book_id AND r.id = a.chapter_id AND r._type = 4 AND c.status = 0");
		sb.append(" AND b.status = 0 AND b.cp_id = ").append(cpId);
		sb.append(" AND c.inspect_status = -2"); //打回芥末异常的，才需要公开了
		sb.append(" AND r.filter_politic < 0.75");
		sb.append(" AND r.filter_reaction < 0.7");
		sb.append(" AND r.filter_porn < 0.55");
		sb.append(" AND r.crab_danger_count < 3");
		sb.append(" AND r.crab_warn_count < 10");
		sb.append(" AND r.crab_low_count < 15");
		
		List<Integer> list = queryListBySQL(sb.toString());
		// A null or empty result skips both the console output and the log line.
		if(null != list && !list.isEmpty()){
			for(Integer chapterId : list){
				Chapter chapter = chapterService.getChapter(chapterId);
				// The status is checked again on load, so a chapter that changed after the query
				// is left alone.
				if(null != chapter && -2 == chapter.getInspectStatus()){
					System.out.println("审核异常章节通过：" + chapter.getId() + " - " + chapter.getiName());
					log.append(chapter.getId()).append(",");
					chapterService.inspectCalled(chapter.getId(), EnumObjectType.CHAPTER, true, chapter.getUpdateTime());
					inspectService.delInspect(WingsStrUtil.getObjectIt(chapter.getId(),EnumObjectType.CHAPTER));
				}
			}
			System.out.println("审核异常章节通过：执行完毕cpId=" + cpId);
			// The log holds the passed chapter ids, each followed by a comma.
			LOGGER.info("审核异常章节公开：{}",log.toString());
		}
	}
}
