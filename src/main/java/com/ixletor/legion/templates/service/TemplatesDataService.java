/*
 * Builds TemplatePart view objects for template pages from shelf entries, free-book configuration,
 * books, reading history and live recommendations. Most builders funnel into the five-argument
 * createPart. It fills display fields from a Book, with optional overrides and fallback defaults.
 * It then attaches statistics data that StatisticsHandler builds from a map, which usually holds
 * the book id and the user's gender value. Book-based entries are produced only for books with
 * status 0 that are open. Several builders append to a list the caller supplies rather than
 * returning one; getCacheKey and getGender are helpers that derive a cache key string and a gender
 * value.
 */
package com.ixletor.legion.templates.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.UserExtend;
import com.ixletor.legion.accounts.service.IUserExtendService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.entity.Visitor;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumUserGender;
import com.ixletor.legion.enums.freebook.EnumFreeBookPositionType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.live.support.dto.RecommendDTO;
import com.ixletor.legion.manage.entity.ManageFreeBook;
import com.ixletor.legion.manage.service.impl.ManageFreeBookService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.templates.support.EnumChannelType;
import com.ixletor.legion.templates.support.StatisticsHandler;
import com.ixletor.legion.templates.web.vo.TemplatePart;
import com.ixletor.legion.utils.ShelfProtos.ShelfProto.ShelfObject;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.review.entity.BookLastPosition;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TemplatesDataService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TemplatesDataService.class);

	@Resource
	private IUserService userService;
	
	@Resource
	private IBookService bookService;
	
	@Resource
	private IChapterService chapterService;
	
	@Resource
	private IAttributeService attributeService;
	
	@Resource
	private IShelfService shelfService;
	
	@Resource
	private ManageFreeBookService manageFreeBookService;
	
	@Resource
	private IUserExtendService userExtendService;
	
	/**
	 * 按栏目配置生成数据
	 * @param shelfName 栏目key名称
	 * @param partList 数据列表
	 * @param gender 用户性别
	 */
	public void constructBook(String shelfName, List<TemplatePart> partList, EnumUserGender gender) {
		// 从缓存读取栏目条目
		List<ShelfObject> shelfList = shelfService.getShelfObjectFromCache(shelfName);
		// Nothing is added when the shelf list is missing or empty, or when no target list is
		// given.
		if (shelfList != null && shelfList.size() > 0 && null != partList) {
			for (ShelfObject so : shelfList) {
				// 从单本书
				TemplatePart part = null;
				// A positive id marks a book entry, and the shelf entry's name, content and image
				// override the book's own values in createPart.
				if (so.getId() > 0) {
					Book book = bookService.getBook(so.getId());
					if (null != book && 0 == book.getStatus() && book.isOpen()) {
						part = createPart(so, book, gender);
						partList.add(part);
					}
				}
				// 非书籍条目，按图片和链接生成
				else {
					// 生成栏目语
					if (!StringUtil.isEmpty(so.getImgUrl()) 
							&& !StringUtil.isEmpty(so.getUrl())) {
						// A non-book entry is kept only when both its image and its link are
						// present; it carries id 0 and statistics data holding only the gender.
						part = new TemplatePart();
						part.setId(0);
						part.setUrl(so.getUrl());
						part.setImgUrl(so.getImgUrl());
						
						Map<String, Object> data = new HashMap<>();
						if(null != gender){
							data.put("jx_gender", gender.getValue());
						}
						part.setData(StatisticsHandler.getStatisticsData(data));
						
						partList.add(part);
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns null, not an empty list, when no free books are configured for the position.
	 * Otherwise it returns one part per open book with status 0, in configured order, with the
	 * deadline set to the end time in epoch milliseconds, or 0 when no end time is set.
	 */
	public List<TemplatePart> constructFreeBook(EnumFreeBookPositionType freeBookPositionType, EnumUserGender gender) {
		List<TemplatePart> resultList = null;
		List<ManageFreeBook> manageFreeBooks = manageFreeBookService.listManageFreeBook(freeBookPositionType);
		if (manageFreeBooks != null && ! manageFreeBooks.isEmpty()) {
			resultList = new ArrayList<TemplatePart>();
			for (ManageFreeBook manageFreeBook : manageFreeBooks) {
				Book book = bookService.getBook(manageFreeBook.getBookId());
				if (null != book && 0 == book.getStatus() && book.isOpen()) {
					TemplatePart part = createPart(book, gender);
					if (null != part && null != manageFreeBook.getEndTime()) {
						part.setDeadline(manageFreeBook.getEndTime().getTime());
					} else {
						part.setDeadline(0L);
					}
					resultList.add(part);
				}
			}
		}
		return resultList;
	}
	
	/**
	 * 按book列表生成数据
	 * @param freeList book列表
	 * @param gender 用户性别
	 * @return
	 */
	public List<TemplatePart> constructFreeBook(List<ManageFreeBook> freeList,EnumUserGender gender) {
		// Follows the same rules as the position-based overload, but for a list the caller has
		// already loaded; a null or empty list yields null.
		List<TemplatePart> partList = null;
		if(null!=freeList&&freeList.size()>0){
			partList = new ArrayList<>();
			TemplatePart part = null;
			Book book = null;
			for (ManageFreeBook fb : freeList) {
				part = null;
				book = bookService.getBook(fb.getBookId());
				
				if(null != book && 0 == book.getStatus() && book.isOpen()){
					part = createPart(book, gender, null, null,null);
					if(null!=part&&null!=fb.getEndTime()){
						part.setDeadline(fb.getEndTime().getTime());
					}else{
						part.setDeadline(0L);
					}
					partList.add(part);
				}
			}
		}
		return partList;
	}
	

	/**
	 * 生成栏目语
	 * @param so
	 * @param gender
	 * @return
	 */
	public TemplatePart createTitle(ShelfObject so,EnumUserGender gender) {
		// Copies id, name, content, image and link from the shelf entry unchanged; only the
		// gender, when known, goes into the statistics data.
		TemplatePart part = new TemplatePart(so.getId(),so.getName()
				,so.getContent(),so.getImgUrl(),so.getUrl());
		Map<String, Object> data = new HashMap<>();
		if(null != gender){
			data.put("jx_gender", gender.getValue());
		}
		part.setData(StatisticsHandler.getStatisticsData(data));
		return part;
	}
	
	
	/**
	 * 生成book对象
	 * @param book
	 * @param gender
	 * @return
	 */
	public TemplatePart createPart(Book book,EnumUserGender gender){
		return createPart(book, gender, null, null, null);
	}
	
	/**
	 * Passes the shelf entry's name, content and image as overrides; any that are empty fall back
	 * to the book's own values.
	 */
	public TemplatePart createPart(ShelfObject so,Book book,EnumUserGender gender){
		return createPart(book, gender, so.getName(), so.getContent(), so.getImgUrl());
	}
	
	/**
	 * 生成book对象
	 * @param book
	 * @param gender
	 * @param name 名称
	 * @param content 内容
	 * @param imgUrl 图片地址
	 * @return
	 */
	public TemplatePart createPart(Book book,EnumUserGender gender,
			String name,String content,String imgUrl) {
		TemplatePart part = new TemplatePart();
		
		// Each override is used only if StringUtil.isEmpty says it is not empty; otherwise the
		// book's name, introduction and middle icon are used. Either way the intro is shortened by
		// WingsStrUtil.getSummaryApp.
		String _name = StringUtil.isEmpty(name) ? book.getName() : name;
		String _intro = WingsStrUtil.getSummaryApp(StringUtil.isEmpty(content) ? book.getIntroduce() : content);
		String _imgUrl = StringUtil.isEmpty(imgUrl) ? book.getIconUrlMiddle() : imgUrl;
		UserVO author = userService.getUserVO(book.getUserId());
		// A missing author, or an author with no name, becomes an empty string.
		String authorName = null != author && null != author.getName() ? author.getName() : "";
		
		part.setId(book.getId());
		part.setName(_name);
		part.setIntro(_intro);		
		part.setImgUrl(_imgUrl);
		part.setAuthorId(book.getUserId());
		part.setAuthor(authorName);
		// A stored 0 for group, sort or category means unset. It is replaced by the GIRL group,
		// the FEMALE_MODERNLOVE sort or the FEMALE_HAOMENSHIJIE category default.
		part.setGroup(book.getGroup() == 0 ? (int)EnumBookGroupType.GIRL.getValue() : (int)book.getGroup());
		part.setSortId(book.getSort() == 0 ? EnumBookSortType.FEMALE_MODERNLOVE.getValue() : book.getSort());
		part.setSortName(book.getSort() == 0 ? EnumBookSortType.FEMALE_MODERNLOVE.getDesc() : book.getEnumBookSortType().getDesc());
		part.setCategoryId(book.getCategory() == 0 ? EnumBookCategoryType.FEMALE_HAOMENSHIJIE.getValue() : book.getCategory());
		part.setCategoryName(book.getCategory() == 0 ? EnumBookCategoryType.FEMALE_HAOMENSHIJIE.getDesc() : book.getEnumBookCategoryType().getDesc());
		
		String viewName = "";
		// Books for both groups are labelled by their sort type and all others by their category
		// type, each with its own default when the enum is missing.
		if (EnumBookGroupType.BOTH.getValue() == book.getGroup()) {
			viewName = null == book.getEnumBookSortType() ? EnumBookSortType.PUBLICATION_LITERATURE.getDesc() : book.getEnumBookSortType().getDesc();
		} else {
			viewName = null == book.getEnumBookCategoryType() ? EnumBookCategoryType.FEMALE_HAOMENSHIJIE.getDesc() : book.getEnumBookCategoryType().getDesc();
		}
		
		part.setTitle(viewName); // 分类名称
		part.setViewName(viewName); // 分类名称-兼容
		
		part.setWords(book.getWords());
		// Word counts below 10000 are shown as they are. Larger counts are divided by 10000,
		// rounded half up to a whole number and given the 万 suffix: 9999 shows 9999, 14999 shows
		// 1万 and 15000 shows 2万.
		if (book.getWords() < 10000) {
			part.setViewWords(book.getWords() + "");
		} else {
			part.setViewWords(new BigDecimal(book.getWords()).divide(new BigDecimal("10000"), 0, RoundingMode.HALF_UP).intValue() + "万");
		}
		
		// Tags are split on single spaces; null or blank tags leave the part's tags unset.
		if (null != book.getTags() && ! "".equals(book.getTags().trim())) {
			String[] bookTags = book.getTags().split(" ");
			part.setTags(bookTags);
		}
		
		Map<String, Object> data = new HashMap<>();
		data.put("bookid", book.getId());
		if(null != gender){
			data.put("jx_gender", gender.getValue());
		}
		part.setData(StatisticsHandler.getStatisticsData(data));
		
		return part;
	}
	
	/**
	 * 获取用户当前在读书籍相关信息
	 * @param userId 用户ID
	 * @return
	 */
	public TemplatePart getUserCurrentRead(int userId) {
		TemplatePart part = null;
		// Only the first item of the latest-reader result is used; with no reading history, or
		// with a missing chapter or book, the method returns null.
		ResultFilter<BookLastPosition> recentlyBooks = chapterService.getLatelyReader(userId,1,1);
		if(null != recentlyBooks && null != recentlyBooks.getItems() && recentlyBooks.getItems().size() > 0) {
			BookLastPosition position = recentlyBooks.getItems().get(0);
			if(null != position){
				Chapter chapter = chapterService.getChapter(position.getChapterId());
				if(null != chapter){
					position.setChapter(chapter);
					Boolean isUpdate = false;
					Book book=bookService.getBook(chapter.getBookId());
					if(null!=book){
						part = new TemplatePart();
						
						//判断书籍是否有更新内容
						Visitor v = attributeService.findVisitor(userId, chapter.getId(), EnumObjectType.CHAPTER);
						// The book counts as updated when the user's visit record for this chapter
						// was created before the book's last update; with no visit record the flag
						// stays false.
						if (v != null && v.getCreateTime().getTime() < book.getUpdateTime().getTime()) {
							isUpdate = true;
						}
						part.setBookUpdate(isUpdate);
						part.setId(book.getId());
						part.setName(book.getName());
						part.setImgUrl(book.getIconUrlMiddle());
						// The author name is left unset when the author is not found.
						UserVOOld userAuthor = userService.getUserVOOld(book.getUserId());
						if(null!=userAuthor){
							part.setAuthor(userAuthor.getName());
						}
						part.setChapterId(chapter.getId());
						part.setChapterName(chapter.getName());
						// The statistics data carries the book and chapter ids but no gender,
						// unlike the other builders.
						Map<String, Object> data = new HashMap<>();
						data.put("bookid", book.getId());
						data.put("chid", chapter.getId());
						part.setData(StatisticsHandler.getStatisticsData(data));
					}
				}
			}
		}
		return part;
	}

	/**
	 * 获取缓存key值
	 * @param channel 频道
	 * @param type 类型
	 * @param gender 用户性别
	 * @return
	 */
	public static String getCacheKey(EnumChannelType channel, int type, EnumUserGender gender) {
		// The key is the fixed prefix, the channel and the type joined by colons. The gender is
		// appended only when it is known and the channel is PORTAL, BL_GOLD or BL_DISCOVERY. For
		// type 2 the key ends in :2:<gender value> with the gender, or in :2 without it.
		StringBuilder sb = new StringBuilder("weixin:version:featured:templates:");
		sb.append(channel.getChannel());
		sb.append(":");
		sb.append(type);
		if (null != gender && 
				(EnumChannelType.PORTAL == channel 
					|| EnumChannelType.BL_GOLD == channel || EnumChannelType.BL_DISCOVERY == channel)) {
			sb.append(":");
			sb.append(gender.getValue());
		}
		return sb.toString();
	}
	
	public EnumUserGender getGender(UserVOOld userVO) {
		EnumUserGender gender = null;
		if (null != userVO) {
			UserExtend userExtend = userExtendService.getUserExtend(userVO.getId());
			if (null != userExtend) {
				int _gender = userExtend.getGender();
				// Only the MAN and WOMAN values map to an enum; any other stored value, a missing
				// extension record or a null user gives null.
				if (EnumUserGender.MAN.getValue() == _gender || EnumUserGender.WOMAN.getValue() == _gender) {
					gender = EnumUserGender.getEnum(_gender);
				}
			}
		}
		return gender;
	}
	
	/**
	 * 封装直播书籍信息
	 * @param ymposition
	 * @param mposition
	 * @param recommends
	 * @param partList
	 * @param limit
	 * @param gender
	 * @param isShare
	 */
	public void constructHotLiveBooks(String ymposition,String mposition,
			List<RecommendDTO> recommends, List<TemplatePart> partList,int limit,EnumUserGender gender,boolean isShare) {
		
		if(null!=recommends && ! recommends.isEmpty() && null != partList){
			
			// counter is the seat position written as seatid into each part's statistics data.
			int counter = 1;
			for (RecommendDTO dto : recommends) {
				if(dto != null){
					String intro = WingsStrUtil.getSummaryApp(dto.getContent());
					TemplatePart part = null; 
					String[] tags = dto.getTags();
					//直播预告 
					if(null!=dto.getAction()&&"1".equals(dto.getAction())){
						// Action "1" marks a live preview built from the recommendation alone,
						// using its first image and its link. Its id is set only when isShare is
						// true, and a null id becomes 0.
						part = new TemplatePart(dto.getBookName(),dto.getImages()[0],dto.getUrl(),"直播详情");
						part.setIntro(intro);
						if(isShare){
							part.setId(null==dto.getId()?0:Integer.parseInt(dto.getId()));
						}
					}else{
						// Other entries need a book, so a recommendation whose book id finds no
						// book is skipped. The book's tags, split on spaces, are used only when
						// the recommendation has none.
						Book book = bookService.getBook( Integer.parseInt(dto.getBookId()) );
						if(null==book){
							continue;
						}
						if((null==tags||tags.length==0) && null!=book.getTags()){
							tags = book.getTags().split(" ");
						}
						part = new TemplatePart(book.getId(),intro, dto.getImages()[0],book.getUrl(),book.getName(), Integer.parseInt(dto.getChapterId()));
					}
					int layType = 1;
					// Types "2" and "3" swap to layouts 3 and 2; any other type string is parsed
					// as the layout number itself, so "1" gives 1.
					if(dto.getType().equals("2")){
						layType = 3;
					}else if(dto.getType().equals("3")){
						layType = 2;
					}else{
						layType = Integer.parseInt(dto.getType());
					}
					part.setLayoutType(layType);
					part.setName(dto.getBookName());
					part.setTags(tags);
					part.setHotWord(dto.getHotWord());
					part.setTitle("");
					part.setAuthor(dto.getAuthorName());
					part.setReadCount(Integer.parseInt(dto.getCount()));
					// The seat restarts at 1 whenever the list size is a multiple of limit. With
					// limit 3 and an empty list the seats run 1, 2, 3, 1, 2, 3. A limit of 0 or
					// less never resets the seat.
					if(limit > 0 && 0 == partList.size() % limit){
						counter = 1;
					}
					
					Map<String, Object> data = new HashMap<>();
					data.put("seatid", counter);
					if(null != gender){
						data.put("jx_gender", gender.getValue());
					}
					part.setData(StatisticsHandler.getStatisticsData(data));
					partList.add(part);
					
					counter++;
				}
			}
		}
	}
	
}
