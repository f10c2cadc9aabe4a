package com.ixletor.legion.writing.book.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumContractPayType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.writing.EnumApplyType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGradeType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.manage.service.IBroadcastCallBackService;
import com.ixletor.legion.manage.service.IInspectCallBackService;
import com.ixletor.legion.manage.service.IInspectionCallBackService;
import com.ixletor.legion.manage.service.IInviteCallBackService;
import com.ixletor.legion.manage.service.IObjectCallBackService;
import com.ixletor.legion.manage.web.vo.BookListVo;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONArray;

/**
 * This extends six callback interfaces, so every implementation must also provide all of their
 * methods. A book service can be handed to any code expecting one of those callback types.
 */
public interface IBookService extends IInspectionCallBackService,
		IObjectCallBackService, IApplyCallBackService, IBroadcastCallBackService,IInspectCallBackService,IInviteCallBackService {

	/**
	 * This takes no arguments, returns nothing and declares no checked exception. Any failure
	 * inside can only surface as an unchecked exception.
	 */
	public void init();

	/**
	 * 创建作品 用户身份（非白名、作家）：创建原创作品，仅申请，需审核通过后方可上传。 用户身份（白名、非作家）：创建原创作品，可直接上传作品草稿，不可设置定价。
	 * 用户身份（白名、作家）：创建原创作品，可直接上传作品草稿，不可设置定价。 用户身份（非白名、非作家）：无权限进入该功能。
	 * 
	 * @param userId
	 *            用户ID
	 * @param name
	 *            作品名称
	 * @param coauthor
	 *            合作作者
	 * @param isFree
	 *            是否免费
	 * @param isPublic
	 *            是否审核
	 * @param intro
	 *            作品介绍
	 * @param icon
	 *            作品封面
	 * @param keywords
	 *            关键字
	 * 
	 * @return 返回作品
	 * @throws LegionException
	 *             名称重复的异常
	 */
	public Book addBook(int userId, String name, String coauthor,
			boolean isFree, boolean isPublic, String intro, String icon,
			String tags, EnumBookSortType sortType, EnumBookGroupType groupType, String keywords)
			throws LegionException;
	/**
	 * 创建CP平台作品 用户身份（白名、非作家）：创建原创作品，可直接上传作品草稿，不可设置定价。
	 * 用户身份（白名、作家）：创建原创作品，可直接上传作品草稿，不可设置定价。
	 * 
	 * @param userId		 	
	 * @param cp_id CP的编号			 	 	
	 * @param editor_id		作品的操作者
	 * @param name				 	
	 * @param coauthor		 	
	 * @param isFree		 	
	 * @param intro				 	
	 * @param icon		 	
	 * @param tags		 	
	 * @param sortType	 	
	 * @param groupType	 	
	 * @param keywords	
	 * @param isNoInspect		是否免审 1免审 0需审		 	
	 * @param isPublic
	 * @throws LegionException
	 */
	public Book createCpBook(int userId, int cp_id, int editor_id,
			String name, String coauthor, boolean isFree, String intro, String icon,
			String tags, EnumBookSortType sortType, EnumBookGroupType groupType, String keywords, boolean isNoInspect, boolean isPublic)
			throws LegionException;
	
	/**
	 * This takes the same values as createCpBook but in a different order: isPublic follows isFree
	 * here, while it comes last there. A call cannot be moved between the two without reordering
	 * its arguments.
	 */
	public Book addCPBook(int userId, int cp_id, int editor_id,
			String name, String coauthor, boolean isFree,boolean isPublic, String intro, String icon,
			String tags, EnumBookSortType sortType, EnumBookGroupType groupType, String keywords,
			boolean isNoInspect) throws LegionException;
	/*
	 * 删除作品
	 */
	public boolean delBook(int bookId);

	/*
	 * 软删除恢复
	 */
	public boolean recoverBook(int bookId);

	/**
	 * 获取book
	 * 
	 * @param bookId
	 * @return
	 */
	public Book getBook(int bookId);

	/**
	 * This returns a single Book; listBookByExactName is the paged ResultFilter form of the same
	 * name lookup.
	 */
	public Book getBookByName(String name);

	public ResultFilter<Book> listBookByExactName(String name, int offset,
			int limit);

	/**
	 * 更新作品
	 * 
	 * @param bookId
	 *            作品ID
	 * @param name
	 *            作品名称
	 * @param coauthor
	 *            合作作者
	 * @param intro
	 *            作品介绍
	 * @param icon
	 *            作品封面
	 * 
	 * @throws LegionException
	 *             名称重复的异常
	 */
	public void updateBook(int bookId, String name, boolean isFree,
			String coauthor,boolean isPublic,boolean no_in_spect, String intro, String icon,
			String tags, EnumBookSortType sortType, EnumBookGroupType groupType)
			throws LegionException;

	/**
	 * 更新关键字
	 * 
	 * @param bookId
	 * @param keywords
	 */
	public void updateBook(int bookId, String keywords);

	/**
	 * 更新cp作品
	 */
	public void updateCpBook(Book book);
	/**
	 * 设置作品推荐语
	 * 
	 * @param bookId
	 * @param recommend
	 */
	public void updateRecommend(int bookId, String recommend);

	/**
	 * 作品开放阅读 经作品开放状态表记录至open_book
	 */
	public void openBook(int bookId) throws LegionException;

	/**
	 * 完结作品
	 */
	public void finishBook(int bookId, int userId);
	/**
	 * 设置完结计费
	 * @param bookId
	 * @param userId
	 * @param isFinish
	 */
	public void finishBook(int bookId, int userId,boolean isFinish);
	/**
	 * 设置是否完结
	 * @param bookId
	 * @param userId
	 * @param isFinish
	 */
	public void setFinishBook(int bookId, int userId, boolean isFinish);
	/**
	 * 设置签约 1代表签约 0代表取消签约
	 * @param bookId
	 * @param userId
	 * @param isSigned
	 */
	public void setSigned(int bookId , int userId ,boolean isSigned);

	/**
	 * 书币折算悬赏金 将原有的书币计入悬赏金
	 * 作品可收取的总悬赏数变更为实际悬赏
	 */
	public Book converseReward(int bookId);

	/**
	 * 获取作品列表 用户作为作者
	 */
	public ResultFilter<Book> listBookAsWriter(int userId, int offset, int limit);

	/**
	 * 获取作品列表，包含搜藏和阅读记录
	 */
	public ResultFilter<Book> listBookAsReader(int userId, int offset, int limit);

	/**
	 * 获取收藏作品个数
	 * 
	 * @param userId
	 * @return
	 */
	public int getBookCountAsReader(int userId);
	
	/**
	 * This is the writer counterpart of getBookCountAsReader and goes with the paged
	 * listBookAsWriter.
	 */
	public int getBookCountAsWriter(int userId);

	/**
	 * 按合约ID查询作品列表
	 */
	public ResultFilter<Book> listBookByContractId(int contractId);

	/**
	 * 按作品字数和收费情况查询作品列表
	 */
	public ResultFilter<Book> listBookByWords(int minWords, int maxWords,
			int freeOrFee);

	/**
	 * 按作品收费状态查询作品列表
	 */
	public ResultFilter<Book> listBookByWords(boolean isFree, int isFinish);

	/**
	 * 作品数据修改表数据处理
	 * 
	 * @param bookid
	 */
	public void updateBookInfo(int bookid);
	
	/**
	 * Like init, this is a no-argument void with no throws clause, so failures can only propagate
	 * unchecked.
	 */
	public void batAllBook();

	/**
	 * 获取书籍list
	 * */

	public ResultFilter<Book> listBook(int userId, int firstResult);
	/**
	 * 获取书籍list API
	 * @param 
	 * 		int userId		得到作品的用戶id
	 * 		int pageIndex	分頁的
	 * @return
	 */
	public List<Book> listBookAll(int userId ,int pageIndex);
	/**
	 * The ids arrive as one String rather than an int list. Their text format must match what the
	 * implementation parses.
	 */
	public ResultFilter<Book> listBookByIds(String ids);
	
	/**
	 * 设置作品价格
	 */
	public void setPrice(int bookId, int price);

	/**
	 * 获取签约作品列表
	 * 
	 * @param pageSize
	 * @param pageNo
	 * @param payType
	 *            签署合同类型
	 * @return
	 */
	public ResultFilter<Book> listContractedBook(int pageSize, int pageNo, EnumContractPayType payType);

	/**
	 * 获取合约作品
	 * 
	 * @param userId
	 * @param limit
	 * @return
	 */
	public ResultFilter<Book> listBookByContract(int userId, int limit);

	/**
	 * 获取签约作品数量
	 * 
	 * @param payType
	 * @return
	 */
	public int getContractedBookCount(EnumContractPayType payType);

	/**
	 * 设置允许订阅
	 * 
	 * @param bookId
	 * @param allow
	 */
	public void setAllowPrice(int bookId, int userId, boolean allow);

	/**
	 * 修改作品名称
	 * 
	 * @param bookId
	 * @param name
	 */
	public void setName(int bookId, int userId, String name);

	/**
	 * 设置合作作者
	 * 
	 * @param bookId
	 * @param coauthor
	 */
	public void setCoauthor(int bookId,int userId, String coauthor);

	/**
	 * 设置封面
	 * 
	 * @param bookId
	 * @param icon
	 */
	public void setIcon(int bookId,int userId, String icon);
	
	/**
	 * 设置封面
	 * 
	 * @param bookId
	 * @param icon
	 */
	public void setIcon(int bookId,int userId, String icon,int noBook);
	
	/**
	 * This has the same signature as setPrice(int, int); the two differ only by name.
	 */
	public void setBookPrice(int bookId, int price);

	/**
	 * Unlike the other setters shaped (bookId, userId, value), this one declares LegionException,
	 * so callers must handle or rethrow it.
	 */
	public void setBookTagString(int bookId, int userId,
			String tagString) throws LegionException;
	
	/**
	 * 设置作品是否审核
	 * @param bookId
	 * @param isPublic
	 */
	public void setBookPublication(int bookId, int userId, boolean isPublic);
	/**
	 * 更改不正常的书籍的状态为正常
	 */
	public boolean batUnNormalBook();
	/**
	 * 更改数据库所有的书籍的状态为收费
	 */
	public boolean batAllBookFree();

	/**
	 * timeStart is a String, not a Date, so its text must be in the format the implementation
	 * expects.
	 */
	public ResultFilter<Book> newBook(int userId, int firstResult,
			int maxResults, int typeStatus,int freeStatus, String timeStart);
	
	/**
	 * 
	 * @param books  作品list
	 */
	public void setBuyType(List<Book> books);

	/**
	 * isFree is a boxed Boolean, so null is a legal third value besides true and false. Most other
	 * filters are ints in a long run, so a misplaced argument still compiles.
	 */
	public ResultFilter<Book> listBook(int userId, Boolean isFree,
			int sortId, int statusId, int freeId,  int continuity,int grade,int unFee, 
			int groupId, int instructbook, int  finished,             
			EnumBookSortType sortType, EnumBookGroupType groupType,
			EnumBookCategoryType categoryType, int minWord, int maxWord,
			boolean ugRang, int priceRang);

	/**
	 * These are the same filters in the same order as listBook above, without ugRang. isFree is
	 * again a boxed Boolean.
	 */
	public ResultFilter<Book> listBookByIDDesc(int userId, Boolean isFree,
			int sortId, int statusId, int freeId,  int continuity,int grade, int unFee,              
			int groupId, int instructbook, int  finished,             
			EnumBookSortType sortType, EnumBookGroupType groupType,
			EnumBookCategoryType categoryType, int minWord, int maxWord,
			int priceRang);

	/**
	 * getDivideBookCount is the count counterpart of this method, but it takes no user id.
	 */
	public ResultFilter<Book> listDivideBook(int userId, int firstResult);

	public int getMaintanceBookCount();
	
	/**
	 * This returns a plain List with no total, unlike the ResultFilter lists.
	 * getMaintanceBookCount supplies the count.
	 */
	public List<Book> listMaintanceBook(int userId, int firstResult);

	public ResultFilter<Book> listBookByApplyType(int userId,
			EnumApplyType from);

	public int getDivideBookCount();

	/**
	 * 系书籍开放列表
	 */
	public ResultFilter<Book> listOpenBook(int userId, int firstResult,
			boolean isApply);

	/**
	 * 所有书籍开放的列表
	 */
	public int getOpenBookCount();

	/**
	 * 獲取作者的完结书籍总数
	 */
	public int getFinishedBookCount(int userId);

	/**
	 * 获取系统所有悬赏的列表
	 */
	public ResultFilter<Book> listRewardBook(int userId, int firstResult);

	/**
	 * 获取系统已审核且未结束的悬赏的总数
	 */
	public int getRewardBookCount();

	/**
	 * 导出收藏作品名称
	 */
	public String getExportStringAsReader(int userId, boolean isFree);

	public void setSort(int bookId, int sort, EnumBookSortType sortType);

	/**
	 * This form has no type filter; the overload below adds typeId.
	 */
	public ResultFilter<Book> listBookByName(String name, int offset,
			int limit);
	
	public ResultFilter<Book> listBookByName(String name, int offset,
			int limit, int typeId);
	
	public void setNoInspect(int bookId, int userId, boolean isNoInspect);

	/**
	 * 设置作品分组
	 * @param bookId
	 * @param groupType
	 */
	public void setBookGroup(int bookId,int userId, EnumBookGroupType groupType);
	
	/**
	 * 设置作品分类
	 * @param bookId
	 * @param groupType
	 * @param sortType
	 * @param categoryType
	 */
	public void setBookCategory(int bookId, int userId, EnumBookGroupType groupType, EnumBookSortType sortType, EnumBookCategoryType categoryType);
	
	/**
	 * 根据条件判断列表
	 */
	public ResultFilter<Book> listNewUpdateBook(boolean isFree,
			boolean inlist, boolean isFinish, EnumBookGroupType groupType, int offset,
			int limit);
	
	/**
	 * 设置作品签级
	 */
	public void setBookGrade(int bookId, EnumBookGradeType grade);
	
	/**
	 * This takes an EnumBookGradeType, as setBookGrade does, so both setters accept the same set
	 * of values.
	 */
	public void setBookMaintance(int bookId, EnumBookGradeType maintance);
	
	/**
	 * 加载排行榜的数据
	 * update_time 热搜（高-》低）
	 */
	public ResultFilter<Book> listBookByGTUpdateTime(int borderId, int offset,Date updateTime);	

	/**
	 * 加载排行榜的数据
	 * id 热搜（高-》低）
	 */
	public ResultFilter<Book> listBook4Duoku(int borderId, int offset,Date updateTime);
	
    /**
     * 脚注所有已经审核过的盗版章节
     * @param bookId
     * @param userId
     */
    public int[] batRefundAllChapterMtb(int bookId,int userId);
    
    /**
     * This shares the (bookId, userId) signature and int[] result of batRefundAllChapterMtb, so
     * callers can treat the variants alike.
     */
    public int[] batRefundAllDelChapterMtb(int bookId,int userId);
    
    public int[] batRefundAllFreeChapterMtb(int bookId,int userId);


    public ResultFilter<Book> listNewBookByType(EnumBookGroupType groupType, int offset,
			int limit);
    
    //进行奖励任务
    public void batBookReward();
    
    /**
     * This is a no-argument void with no throws clause; failures can only propagate unchecked.
     */
    public void batBookChapterCacheTest();
  
  //执行上架的定时器
    public void runShelfTask();
    
    /**
     * 真删除作品
     */
    public boolean delBook(int bookId, int userId);
    /**
     * This finishBook overload takes a Date instead of a userId, so it cannot be confused with
     * finishBook(int, int) at compile time.
     */
    public void finishBook(int bookId, Date finishTime);
    
    //同步书籍在云端的价格信息
    public void batAllBookPrice();
    
	public List<Book> getAllOriginalBooks(String type, boolean isEbook,int status);
	
	/**
	 * This takes no filters, so it cannot receive the type, isEbook or status arguments that
	 * getAllOriginalBooks uses.
	 */
	public int getOriginalCount();
	
	public boolean isYYcloudBook(int bookId);
	
	/**
	 * 判断当前的私人电脑系统是否可以写入章节
	 */
	public boolean canWritBook(int bookId,HttpServletRequest request);
	
	/**
     * 还原为未完结，前端不显示选项
     */
    public void resetBookFinish(int bookId);
    

    public List<Book> getBookList(int userId, int status,
			EnumBookGroupType groupType,int sortType, int isFinish,int size);
    
    /**
     * type is a byte; an int value needs an explicit (byte) cast, because Java does not narrow
     * method arguments.
     */
    public ResultFilter<Book> listBookCommon(byte type,int userId,
    		int pageIndex,int pageSize);
    /**
     * 设置微信显示名称
     * @param bookId
     * @param weixinName
     */
	public void setWeixinName(int bookId,String weixinName);
	
	/**
	 * 设置微信显示图片
	 */
	public void setWeixinImgUrl(int bookId,String weixinImgUrl);
	
	/**
	 * 设置微信简介
	 */
	public void setWeiXinIntroduce(int bookId,String introduce);
	
	/**
	 * This needs the servlet request and response objects, which ties callers to the servlet API.
	 * It declares LegionException.
	 */
	public String addBookIcon(int userId,
			HttpServletRequest request, HttpServletResponse response)
			throws LegionException ;
	
	
	public Book getCPBook(int cpId, int cpBookId);
	
	/**
	 * This overload takes three ints and no paging. The overload below takes a byte type, a
	 * boolean, and page index and size.
	 */
	public List<Book> getCPBookList(int cpId, int userId, int type);
	
	/**
	 * type is a byte here as well, so int values need a (byte) cast.
	 */
	public int getCPBookListCount(int cpId, byte type, boolean inspect);
	
	public  List<Book> getCPBookList(int cpId, byte type, boolean inspect,int pageIndex,int pageSize);
	
	/**
	 * 获取CP站所有的书籍
	 */
	public List<Book> getAllCPBookList(int cpId,int status,int freeStatus);
	
	/**
	 * This returns a json-simple JSONArray rather than typed Books, so callers read entries by
	 * key. searchBookFormOpenSearch takes the same parameters.
	 */
	public JSONArray searchBook(int userId, int pageIndex,String keyword, String type, EnumSiteType siteType);
	
	public void refreshBook();

	
	/**  
	 * API 接口的方法
	 */
	public List<Book> getBooksList(int userId,int status);
	
	/**
	 * This overload differs from getBooksList(int, int) by its leading EnumBookGroupType and its
	 * page and size arguments.
	 */
	public List<Book> getBooksList(EnumBookGroupType groupType, int page, int size);
	
	/**
	 * 从阿里搜索平台查询图书，默认启用分页
	 * @param keyword
	 * @return
	 */
	public JSONArray searchBookFormOpenSearch(int userId, int pageIndex,String keyword, String type, EnumSiteType siteType);
	
	/**
	 * 搜索帮助/自动完成
	 * @param keyword  搜索关键字
	 * @param type 搜索对象类型 书籍/作者
	 * @return
	 */
	public List<String> bookSearchSuggest(String keyword, EnumObjectType type, EnumSiteType siteType, int limit);
	
	
	/**
	 * This takes a two-dimensional int array; its row and column layout is not fixed by this
	 * signature.
	 */
	public void refreshBookSort(int[][] size);
	
	/**
	 * 获取首发时间为空并且已经完结的书
	 * @param page
	 * @param size
	 * @return
	 */
	public List<Book> getPublishTimeEmptyBookList(int page, int size);
	
	/**
	 * 获取所有更新中断的书
	 * @return
	 */
	public List<Integer> listAllUpdateBreakBook();

    /**
     * sortType is a byte; int constants must be cast with (byte). getBookListCount takes the same
     * two filters for the matching total.
     */
    public List<Book> getBookList(byte sortType,boolean isFinish, int pageIndex,int pageSize);
    
    public int getBookListCount(byte sortType,boolean isFinish);
    
    /**
     * This returns an untyped Map<String, Object>, so callers must cast each value to the type
     * stored under its key.
     */
    public  Map<String,Object> getBookDetailRecommendBook(Book book,int from);

    /**
	 * 後台的新書籍
	 */
	public ResultFilter<Book>listBook(BookListVo vo);
	
	/**
	 * 判断是否断更发放神签
	 */
	public boolean isStopUpdateBook(Book book);
	
}
