/*
 * Declares chapter operations: adding, updating, opening, moving, pricing and deleting chapters,
 * and reading chapter lists, neighbours and counts either from storage or through FromCache
 * variants, some of which return VolumeProtos records. By extending five callback interfaces, it
 * lets the inspection, money, object, inspect and timer-task modules call into the same
 * implementation. Listings come in paired reader and writer forms, and navigation comes in plain,
 * noFree and cached variants, so callers pick the view that fits who is reading.
 */
package com.ixletor.legion.writing.book.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.service.ITimerTaskCallBackService;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.manage.service.IInspectCallBackService;
import com.ixletor.legion.manage.service.IInspectionCallBackService;
import com.ixletor.legion.manage.service.IObjectCallBackService;
import com.ixletor.legion.money.service.IMoneyCallBackService;
import com.ixletor.legion.utils.VolumeProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.MemberGrowth;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A concrete implementation must supply every method of the five extended callback interfaces as
 * well as the chapter methods below.
 */
public interface IChapterService extends IInspectionCallBackService,
		IMoneyCallBackService, IObjectCallBackService, IInspectCallBackService,ITimerTaskCallBackService {


	/**
	 * The parameter is a raw List, so the element type is not checked at compile time, and callers
	 * must pass the id type the implementation expects.
	 */
	public List<Chapter> getByIds(List ids);

	/**
	 * 获取下一章节
	 * */
	public Chapter getNextChapter(int chapterId,boolean noFree);

	/**
	 * 获取前一章节
	 * */
	public Chapter getPreChapter(int chapterId,boolean noFree);

	/**
	 * 作品达到开放阅读条件
	 * */
	public boolean getOpenBookCondition(int bookId, int templateId);

	/**
	 * Takes the discount as a double but returns an int, so the discounted price comes back in
	 * whole units.
	 */
	public int getDiscountPrice(Book book, Chapter chapter, double discount);

	/**
	 * 添加草稿章节
	 * 
	 * @param bookId
	 *            书籍成员变量
	 * @param name
	 *            章节名
	 * @param content
	 *            章节内容
	 * @param openTime
	 *            章节定时开放时间
	 */
	public Chapter addChapter(int bookId, int volumeId, String name, String content,
			String remarks,String intro,Date openTime,EnumChapterType chapterType,boolean isFree);

	
	/**
	 * Has the same parameters as addChapter, so a caller can switch between the two by name alone;
	 * the next overload instead takes CP and editor ids and a double remarks.
	 */
	public Chapter addCPChapter(int bookId, int volumeId, String name, String content,
			String remarks,String intro,Date openTime,EnumChapterType chapterType,boolean isFree);
	
	/**
	 * 添加入库章节
	 * 
	 * @param book_id
	 *            书籍成员变量
	 * @param name
	 *            章节名
	 * @param content
	 *            章节内容
	 */
	
	public Chapter addCPChapter(int cp_id, int book_id, int editor_id, String name,
			String content, double remarks,boolean free, EnumChapterType chapterType);

	/**
	 * 删除草稿章节
	 */
	public void delChapter(int chapterId);

	/**
	 * 恢复删除章节
	 */
	public boolean recoverDeledChapter(int bookId, int chapterId);

	/**
	 * 获取草表章节
	 */
	public Chapter getChapter(int chapterId);

	/**
	 * 更新章节
	 */
	public void updateChapter(int chapterId, String name, String content, String remarks,
			String intro, Date openTime);

	/**
	 * 更新草稿章节
	 */
	public void updateChapter(int chapterId, String name, String content,EnumChapterType chapterType);

	/**
	 * 更新草稿章节
	 */
	public void tempUpdateChapter(Chapter chapter);

	/**
	 * 开放章节，
	 */
	public void openChapter(int chapterId);

	/**
	 * 定时发表章节
	 */
	public void setChapterOpen(int chapterId, boolean open);

	/**
	 * 定时上传入库章节
	 */
	public void openChapterInspected(Chapter chapter);

	/**
	 * Takes a loaded Chapter rather than an id, so the caller must fetch it first.
	 */
	public void fillBlankChapter(Chapter chapter);

	/**
	 * 列出草稿章节集合
	 */
	public ResultFilter<Chapter> listChapterByVolume(int vloumeId, int from);

	/**
	 * 按册获取章节
	 * @param volumeId
	 * @param sequenceId
	 * @return
	 */
	public ResultFilter<Chapter> listChapterByVolumeAsReader(int volumeId,
			int sequenceId);
	
	/**
	 * Writer counterpart of listChapterByVolumeAsReader, with the same volumeId and sequenceId
	 * arguments.
	 */
	public ResultFilter<Chapter> listChapterByVolumeAsWriter(int volumeId,
			int sequenceId);

	/**
	 * 获取最后添加章节
	 */
	public Chapter getLastChapter(int bookId);

	/**
	 * 获取首章
	 */
	public Chapter getFirstChapter(int bookId);

	/**
	 * 获取首章(剔除感言)
	 * @param bookId
	 * @return
	 */
	public Chapter getFirstChapterNotThanks(int bookId);
	
	/**
	 * 获取作品字数
	 */
	public int countBookWords(int bookId);

	/**
	 * 获取用户模式下的章节总数
	 * 
	 * @param bookId
	 * @return
	 */
	public int getChapterCountAsReader(int bookId);

	/**
	 * 判断作品是否均为收费状态
	 */
	public boolean isBookFree(int bookId);

	/**
	 * 定时上架章節
	 * */
	public void checkChapterEvent(int bookId);

	/**
	 * 定时上架章節 batchJob
	 * 
	 * @return
	 */
	public void batAllChapter();

	/**
	 * 更新字数数据
	 */
	public void updateBookWords();

	/**
	 * Takes no arguments, like updateBookWords, so it is not scoped to one book.
	 */
	public void updateChapterWords();

	/**
	 * 章节批量存储到redis
	 */
	public void loadChapterToRedis(int bookId);

	/**
	 * 获取章节list proto 格式
	 */
	public VolumeProtos.VolumeProto listChapterProtos(int bookId);

	/**
	 * 获取最后章节
	 */
	public Chapter getLastChapterFromCache(int bookId);

	/**
	 * Overload of getLastChapter(int) that adds a user id and a free flag, so the result can
	 * depend on the caller and on free status.
	 */
	public Chapter getLastChapter(int bookId, int userId, boolean isFree);

	/**
	 * 获取首章节
	 */
	public Chapter getFirstChapterFromCache(int bookId);

	/**
	 * 获取上一章节
	 */
	public Chapter getPreChapterFromCache(int chapterId);

	/**
	 * 获取下一章节
	 */
	public Chapter getNextChapterFromCache(int chapterId);

	/**
	 * 获取上一章节id
	 */
	public String getPreChapterIdFromCache(int chapterId);

	/**
	 * 获取下一章节id
	 */
	public String getNextChapterIdFromCache(int chapterId);

	/**
	 * 获取指定章节后的章节数
	 */
	public int getNextChapterCountFromCache(int chapterId);

	/**
	 * 获取所有读可读章节数
	 */
	public int getChapterCountAsReaderFromCache(int bookId);

	/**
	 * 列出redis所有可读章节
	 * */
	public Set<String> listAllReaderChapterFromCache(int bookId);

	/**
	 * Returns ids as Integer, while listAllReaderChapterFromCache returns a Set of String, so
	 * callers combining the two must convert.
	 */
	public List<Integer> listAllChapterFromCache(int bookId);
	
	
	/**
	 * 获取下一章节
	 * */
	public Chapter getNextChapter(int chapterId);

	/**
	 * 获取前一章节
	 * */
	public Chapter getPreChapter(int chapterId);
	
	
	/**
	 * 章节加密批量工具类（册）
	 */
	public void chapterEncopse();

	/**
	 * 章节加密批量工具类(内容)按book
	 */
	public void chapterEncopse(int bookId);
	
	/**
	 * This overload takes only the chapter id; a later overload also takes the book id.
	 */
	public void setFree(int chapterId,boolean isFree);

	/**
	 * Takes no arguments, so it is not scoped to one chapter or book.
	 */
	public void updateChapterIcontent();
	/**
	 * 更改章节编号
	 */
	public void batAllSequence();

	/**
	 * The second argument is another chapter id, not a position; moveChapterInVolume takes a
	 * sequence number instead.
	 */
	public void moveChapter(int chapterId,int targetId);

	/**
	 * Takes the volume id first and the chapter id second, the reverse of moveChapter's
	 * chapter-first order.
	 */
	public void moveChapterToiFirst(int volumeId,int chapterId);

	/**
	 * Chapter ids arrive as strings, and two volume ids are given; the boolean reports the
	 * outcome.
	 */
	public boolean moveLotChapters(String[] chapters,int volumeId,int makeUpVolumeId);


	/**
	 * Returns a boolean, whereas moveChapter returns void.
	 */
	public boolean moveChapterInVolume(int chapterId,int sequence);

	/**
	 * Pairs with volumeDeleted; both take only a volume id.
	 */
	public void volumeAdded(int volumeId);

	/**
	 * Counterpart of volumeAdded, keyed by the same volume id.
	 */
	public void volumeDeleted(int volumeId);
	
	/**
	 * 创作者查看书的所有免费和收费章节和卷
	 * @param bookId
	 * @return
	 */
	public List<Chapter> listAllChapterAsWriter(int bookId);
	
	/**
	 * 获取所有收费章节
	 */
	public List<Chapter> listFeeChapterByBook(int bookId);
	
	/**
	 * 获取所有免费章节 剔除已经转换成计费章节的免费章节
	 * @param bookId
	 * @return
	 */
	public List<Integer> listDivideChapterByBook(int bookId);
	
	/**
	 * Returns full Chapter objects, while listDivideChapterByBook returns only Integer ids.
	 */
	public List<Chapter> listOpenChapterByBook(int bookId);
	
	/**
	 * 获取指定册的所有收费章节
	 */
	public List<Chapter> listFeeChapterByVolume(int volumeId,int userId);
	
	/**
	 * 获取读者模式下的指定册的所有章节(含收费、免费)
	 */
	public List<Chapter> listChapterAsReader(int volumeId,int sequenceId,boolean isFree);

	
	/**
	 * The price depends on the user as well as the chapter; getSalePrice instead takes Book,
	 * Chapter and MemberGrowth objects.
	 */
	public int getPrice(int chapterId, int userId);
	
	/**
	 * Takes no arguments, so it is not scoped to a book or chapter.
	 */
	public void batChapterPublish();

	/**
	 * 获取已签约合同的章节list（编辑和主编）
	 */
	public ResultFilter<Chapter> listContractedEditChapter(int volumeId, int userId, int offset, int limit);

	/**
	 * 签约章节审核功能
	 */
	public boolean contractedPass(int chapterId, int userId, boolean inspect, Date publishTime); 

	/**
	 * Overload of setFree that also takes the book id ahead of the chapter id.
	 */
	public void setFree(int bookId, int chapterId,boolean isFree);

	/**
	 * 获取所有免费章节
	 * 
	 * @param bookId
	 * @return
	 */
	public List<Chapter> listFreeChapterByBook(int bookId);
	
	/**
	 * Paged with firstResult and maxResults, unlike listFreeChapterByBook, which returns an
	 * unpaged List.
	 */
	public ResultFilter<Chapter> listFreeByBookId(int bookId, int firstResult, int maxResults);

	/**
	 * Volume-level version of listFreeByBookId, with the same paging arguments.
	 */
	public ResultFilter<Chapter> listFreeByVolumeId(int volumeId, int firstResult, int maxResults);
	
	/**
	 * 获取指定章节后的章节数
	 */
	public int getNextChapterCount(int chapterId);

	/**
	 * 获取指定章节后的章节数
	 */
	public int getNextChapterCountAsChapter(int chapterId);
	
	/**
	 * 获取指定章节到达点后面的所有收费章节
	 * @param chapterId 章节ID
	 * @return
	 */
	public List<Chapter> listFeeChapterByChapter(int chapterId);
	
	/**
	 * cache获取指定章节到达点后面的所有收费章节
	 * @param chapterId 章节ID
	 * @return
	 */
	public List<VolumeProtos.VolumeProto.ChapterDetail> listFeeChapterByChapterFromCache(int chapterId);
	
	/**
	 * Takes a price along with the book id and returns a boolean.
	 */
	public boolean setAllChapterFree(int bookId,int price);
	
	/**
	 * Takes no arguments, unlike IContentService.updateContent, which takes a chapter id and text.
	 */
	public void updateChapterContent();
	
	/**
	 * 获取作品下被删除的章节列表
	 */
	public List<Chapter> listDeledChapterByBook(int bookId);

	
		/**
	 * 获取所有章节
	 */
	public List<Chapter> listAllChapter(int bookId);
	

	/**
	 * 查看所有的正序章节
	 * @param bookId
	 * @return
	 */
	public List<Chapter> listAllChapterPositiveSequence(int bookId);
	
	/**
	 * 获取所有已排序的章节
	 * @param bookId
	 * @return
	 */
	public List<Chapter> listAllSortedChapters(int bookId);

	/**
	 * 
	 * @param bookId  獲取作品的最后章节
	 * @return
	 */
	public Chapter getLastPublishChapter(int bookId);
	/**
	 * 更改作品的章节序号
	 */
	public boolean changeBookChapterSequence(int bookId);

	/**
	 * The trailing int varargs let callers pass zero or more sequence values; this version is
	 * keyed by user, while getNewWordsFromCache is keyed by book.
	 */
	public int getNewWords(int userId,Date varDate, Date rootStartTime,int...sequence);
	
	/**
	 * The end time comes before the start time in the parameter list, so arguments must be passed
	 * in that order.
	 */
	public int getAllWords(int userId,Date localEndTime, Date localStartTime);
	
	/**
	 * Varargs as in getNewWords, plus a name string and a limitFree flag that the user-keyed
	 * version lacks.
	 */
	public int getNewWordsFromCache(int bookId,String varName,Date varDate, Date rootStartTime,boolean limitFree,int...sequence);
	/**
	 * 获取书籍的 所有 剩余文字
	 * @param bookIds
	 * @return
	 */
	public List<String> getAllNewWordsFromCache(String[] bookIds);
	
	/**
	   * 获取章节销售金额
	   */
	  public int getSalePrice(Book book, Chapter chapter, MemberGrowth mbc);
	  
	  /**
	   * Keyed only by book id and returns an int.
	   */
	  public int getAllChapterToday(int bookId);
	  /**
		 * 获取书籍最近的读者
		 * */

	  public ResultFilter<BookLastPosition> getLatelyReader(int bookId , int fistnum , int size);

	/*
	 * 查找正序章节件
	 */
	  public ResultFilter<Chapter> listChapter(int bookId,int order);
	  
	  /*
	   * 查找正序章节件
	   */
	  public List<Chapter> listChapter(int volumeId, int order, int bookId);
	
	/**
	 * Takes a whole Chapter, like tempUpdateChapter, rather than separate fields.
	 */
	public void updateChapter1(Chapter chapter);
	
	/**
	 * 获取册相关章节信息
	 * @param volumeId
	 * @param sequenceId
	 * @return
	 */
	public ResultFilter<Chapter> listChapterByVolumeAsAPI(int volumeId, int sequenceId);
	
	/**
	 * 重新生成章节列表redis
	 */
	public void reloadChapterlist(Book book);
	
	/**
	 * 获取CP章节
	 * @param cpId
	 * @param chapterId
	 * @return
	 */
	public Chapter getCPChapter(int cpId, int chapterId);

	/**
	 * 获取所有CP章节列表
	 * @param cpId
	 * @param bookId 
	 * @return
	 */
	public List<Chapter> getCPChapterList(int cpId, int bookId);

	/**
	 * 获取书的最后的更新的章节
	 */
	public Chapter getiLastChapter(int bookId);
	
	/**
	 * The no-argument form returns Integer values; the overload below takes a book id and returns
	 * Chapter objects.
	 */
	public List<Integer> getRepetChapters();
	
	/**
	 * Book-scoped overload that returns full Chapter objects.
	 */
	public List<Chapter> getRepetChapters(int bookId);
	
	/**
	 * 根据章节名来获取重复的章节
	 */
	public List<Chapter> getRepetChaptersByName(String name, int bookId); 
	
	/**
	 * 处理章节重复的问题
	 * @param chapter
	 */
	public void handleChapter(Chapter chapter);

	/**
	 * The chapter type is a raw byte rather than EnumChapterType, the price is a double, and the
	 * writer id is passed explicitly.
	 */
	public Chapter addMtChapter(int bookId, int volumeId, int writerId, String name, String content,
			byte chapterType,boolean isFee,boolean inspect,double price);

	/**
	 * Same parameters as addMtChapter plus a chapter id, and also returns the Chapter.
	 */
	public Chapter updateMtChapter(int bookId, int volumeId, int chapterId, String name, String content,
                                   byte chapterType, boolean isFee, boolean inspect, double price);
	
	/**
	 * 查看收费总金额的几倍刷新
	 */
	  public int getUnfreeChapterPriceSum(int bookId);
	  
	  /**
	   * Takes a loaded Chapter rather than an id.
	   */
	  public void inspectOpen(Chapter chapter);
	  /**
	   * 获取所有空章节
	   */
	  public List<Integer> listAllEmptyChapter(String chapterIds);
	  
	  /**
	   * 更新草稿章节，并同步到已发表章节
	   */
	  public void updateChapterOfInspect(int appyId, String name, String content,
              String remarks, String intro, Date publish_time);
	  
	  /**
	   * The status is a plain int rather than an enum.
	   */
	  public void refreshFree(int bookId,int status);

}
