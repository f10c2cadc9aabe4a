/*
 * Back-office maintenance for fetched books, driven by comma-separated book id lists.
 * adjustChapter opens a book's chapters against a parsed date, then updates the book and calls
 * loadChapterToRedis. updateCpChapterId matches local chapters to the partner's remote catalogue
 * by a normalised chapter name, which both queryLocalChapterMap and queryCpRemoteChapterMap use as
 * their map key through splitQingChunShuoChapterName. The remote side comes from fetchCatalogs,
 * which builds a signed URL from the partner's FetchConfig, and callService retries empty
 * responses. Matched local chapters get the remote chapter id written back.
 */
package com.ixletor.legion.tasks.writing.fetch.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.tasks.writing.fetch.core.CPEncrypt;
import com.ixletor.legion.tasks.writing.fetch.core.DataConvert;
import com.ixletor.legion.tasks.writing.fetch.core.FetchHttpClient;
import com.ixletor.legion.tasks.writing.fetch.dto.CoupleResult;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncCatalogs;
import com.ixletor.legion.tasks.writing.fetch.service.CPConf;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.impl.BookBaseService;
import com.ixletor.legion.writing.book.service.impl.ChapterBaseService;
import com.ixletor.legion.writing.book.service.impl.ContentBaseService;
import com.ixletor.legion.writing.book.service.impl.VolumeBaseService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 小说采集后台调整类
 */
@Service
public class BookAdjusterService  extends BaseService {

	@Resource
	private BookBaseService bookBaseService;
	@Resource
	private VolumeBaseService VolumeBaseService;
	@Resource
	private ChapterBaseService chapterBaseService;
	@Resource
	private ContentBaseService contentBaseService;
	
	/**
	 * 调整作品的章节公开状态，多个作品id用逗号分隔
	 */
	public Object adjustChapter(String books, String dateStr) {
		
		if(StringUtils.isBlank(books) ||  StringUtils.isBlank(dateStr)) {
			// Returns a boxed Boolean: false when either argument is blank, and otherwise true
			// however the individual books fared, because failures for each book are caught in the
			// private overload.
			return false;
		}
		Date dateBefore = DateUtil.parseDate(dateStr);
		
		String[] bookIds = books.split(",");
		if(bookIds!= null && bookIds.length > 0) {
			for(String bookId : bookIds) {
				if(!StringUtils.isBlank(bookId))
					adjustChapter(bookId,dateBefore);
			} 
		}
		
		return true;
	}
	
	private void adjustChapter(String bookId, Date dateBefore) {
		try {
			System.out.println("调整章节公开状态"+bookId);
			Book book  = bookBaseService.getBook(Integer.parseInt(bookId));
			if(book == null) {
				return;
			}
			
			// The three calls run in this order for each existing book; an exception in any of
			// them, including a non-numeric id at parse time, is printed and skips only this book.
			chapterBaseService.openChapters(Integer.parseInt(bookId), dateBefore);
			bookBaseService.updateBookAfterOpen(Integer.parseInt(bookId));
			bookBaseService.loadChapterToRedis(Integer.parseInt(bookId));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	

	public List<Integer> checkCpChapterIdChanged(int cpId) {
		
		return null;
	}

	/**
	 * 按章节名匹配，更新本地章节的cp章节id
	 * 
	 * @param books 作品id,多个作品用逗号分隔
	 * @return books为空时返回false，否则返回true
	 */
	public boolean updateCpChapterId(String books) {
		if(StringUtils.isBlank(books)) {
			return false;
		}
		String[] bookIds = books.split(",");
		if(bookIds!= null && bookIds.length > 0) {
			for(String bookId : bookIds) {
				if(StringUtils.isNotBlank(bookId)) {
					Book book = bookBaseService.getBook(Integer.parseInt(bookId));
					if(book != null) {
						updateCpChapterId(book);
					}
				}
			}
			
		}
		return true;
	}
	
	private void updateCpChapterId(Book book) {

		// Both maps are keyed by the normalised name, so when two chapters normalise to the same
		// text, only the one put last is kept.
		Map<String, Chapter> localChapterMap = queryLocalChapterMap(book);
		Map<String, SyncCatalogs.SyncChapter> cpRemoteChapterMap = queryCpRemoteChapterMap(book);
		
		if(localChapterMap == null || localChapterMap.isEmpty()) {
			System.out.println("#########Error 获取local章节为空， " + book);
			return;
		}
		if(cpRemoteChapterMap == null || cpRemoteChapterMap.isEmpty()) {
			System.out.println("#########Error 获取cp章节为空， " + book);
			return;
		}
		
		
		int count = 0;
		for(String splitChapterName : localChapterMap.keySet()) {
			SyncCatalogs.SyncChapter syncChapter = cpRemoteChapterMap.get(splitChapterName);
			// Only remote chapters with a positive id are applied; a local chapter with no remote
			// match keeps its old cp chapter id.
			if(syncChapter != null && syncChapter.getChapterId() > 0) {
				Chapter chapter = localChapterMap.get(splitChapterName);
				chapter.setCpChapterId(syncChapter.getChapterId());
				chapter.setUpdateTime(new Date());
				chapterBaseService.updateChapter(chapter);
				System.out.println(String.format("更新章节id = %s, chapterName = %s, sequence = %s", chapter.getId(), chapter.getiName(), chapter.getSequence()));
				count ++;
			}
		}
		// count is compared with the number of distinct normalised local names, not with every
		// chapter fetched.
		System.out.println("更新章节数为=" + count + ", 总章节数为 = " + localChapterMap.size());
	}
	
	private Map<String, SyncCatalogs.SyncChapter> queryCpRemoteChapterMap(Book book) {
		Map<String, SyncCatalogs.SyncChapter> cpRemoteChapterMap = new HashMap<String, SyncCatalogs.SyncChapter>();
		FetchConfig config = CPConf.getConfig(book.getEnumPartnerBook());
		if(null == config)
			return null;
		// A position of 0 and a null CoupleResult mean the request carries no timestamp or
		// lastChapterId parameter and nothing is recorded.
		List<SyncCatalogs> catalogs = fetchCatalogs(config, book.getCpBookId(), 0, true, null);
		if(catalogs != null && catalogs.size() > 0) {
			for(SyncCatalogs syncCatalogs : catalogs) {
				for(SyncCatalogs.SyncChapter syncChapter: syncCatalogs.getChapters()) {
					String splitChapterName = splitQingChunShuoChapterName(syncChapter.getChapterTitle());
					cpRemoteChapterMap.put(splitChapterName, syncChapter);
				}
			}
			// Returns null when no catalogue came back, and an empty map when the catalogues held
			// no chapters; updateCpChapterId treats both as failure.
			return cpRemoteChapterMap;
		}
		return null;
	}
	
	/**
	 * 根据请求方式的不同组装request url
	 * 
	 * @param config 配置信息
	 * @param bookId 书籍id
	 * @param timestamp 若timeIncr为true，即传递时间戳，否则传递遍历的最后一个章节id
	 * @param timeIncr 为true时传递timestamp参数，否则传递lastChapterId参数
	 * @param cr 记录某次调用的信息
	 * @return
	 */
	private List<SyncCatalogs> fetchCatalogs(FetchConfig config, int bookId,
			long timestamp, boolean timeIncr, CoupleResult cr) {

		Object[] params = null;
		StringBuilder cp_url = new StringBuilder();
		cp_url.append(config.getHost() + config.getMethodForCatalogs());
		
		// 根据不同的请求协议设置相应的URL组装格式
		switch (config.urlStyle()) {
		// For bookId 42, URL_S1 adds ?bookId=42, URL_S2 adds &bookId=42 after the existing path,
		// URL_S3 adds /42, URL_S4 adds /BookId=42, and other styles add nothing.
		case URL_S1:
			cp_url.append("?");
			cp_url.append("bookId=");
			cp_url.append(bookId);
			break;
		case URL_S2:
			cp_url.append("&bookId=");
			cp_url.append(bookId);
			break;
		case URL_S3:
			cp_url.append("/");
			cp_url.append(bookId);
			break;
		case URL_S4:
			cp_url.append("/");
			cp_url.append("BookId=");
			cp_url.append(bookId);
			break;
		default:
			break;
		}
		
		// 根据不同的加密方式，需要进行相应的参数组装
		if (FetchConfig.FetchEncrypt.ENCRYPT_DEFAULT == config.encrypt()) {
			// The signed values depend on the mode: the default mode also signs the book id, while
			// the simple mode signs only the partner id and secret key.
			params = new Object[] { config.getPartnerId(),
					config.getSecretKey(), bookId };
		} else if (FetchConfig.FetchEncrypt.ENCRYPT_SIMPLE == config.encrypt()) {
			params = new Object[] { config.getPartnerId(),
					config.getSecretKey()};
		}
		
		// Styles S3 and S4 get no partnerId, sign or position parameters. For the other styles,
		// these follow with &, and the position value is added only when above 0, named timestamp
		// or lastChapterId according to timeIncr.
		if(FetchConfig.FetchUrlStyle.URL_S3 != config.urlStyle() && FetchConfig.FetchUrlStyle.URL_S4 != config.urlStyle()) {
		String sign = CPEncrypt.encrypt(params);
			cp_url.append("&partnerId=");
			cp_url.append(config.getPartnerId());
			cp_url.append("&sign=");
			cp_url.append(sign);
			if (timestamp > 0) {
				if (timeIncr) {
					cp_url.append("&timestamp=");
					cp_url.append(timestamp);
				} else {
					cp_url.append("&lastChapterId=");
					cp_url.append(timestamp);
				}
			}
		}
		// When a CoupleResult is passed, it records the request URL before the call and the raw
		// response after it.
		if(cr != null) {
			cr.setApiType("API-章节目录");
			cr.setRequestUrl(cp_url.toString());
		}
		
		// 请求并获取服务器返回的内容,返回为空时最多请求3次
		String jsonString = callService(cp_url.toString());
		
		if(cr != null) {
			cr.setResult(jsonString);
		}
		
		List<SyncCatalogs> catalogs = DataConvert.getCatalogs(config, bookId
				+ "", jsonString, cp_url.toString());
		
		return catalogs;
	}
	
	private static String callService(String url) {

		String jsonString = null;
		// The loop makes at most three calls; the last response, which can still be null or empty,
		// is returned unchanged and passed to DataConvert.getCatalogs.
		for (int counter = 0; null == jsonString
				|| jsonString.length() <= 0; counter++) {
			if (counter < 3) {
				jsonString = FetchHttpClient.callService(url);
			} else {
				break;
			}
		}

		return jsonString;
	}
	
	private Map<String, Chapter>  queryLocalChapterMap(Book book) {
		int bookId = book.getId();
		Map<String, Chapter> localChapterMap = new HashMap<String, Chapter>();
		// Only chapters with status 0 come back from listAllChapter; a null or empty result yields
		// an empty map, which updateCpChapterId reports as an error.
		ResultFilter<Chapter> chapterFilter = listAllChapter(bookId);
		if (chapterFilter != null && chapterFilter.getItems() != null && !chapterFilter.getItems().isEmpty()) {
			for (Chapter chapter : chapterFilter.getItems()) {
				String splitChapterName = splitQingChunShuoChapterName(chapter.getiName());
				localChapterMap.put(splitChapterName, chapter);
			}
		}
		return localChapterMap;
	}
	
	private String splitQingChunShuoChapterName(String chapterName) {
		if(StringUtils.isBlank(chapterName)) {
			return chapterName;
		}
		int index = indexOfForQingChunShuo(chapterName);
		
		if(index!=-1) {
			chapterName = chapterName.substring(index + 1);
			if(StringUtils.isNotBlank(chapterName) ) {
				chapterName = chapterName.replace('　',' ');
				chapterName = chapterName.trim();
			}
		}else {	
			// With no marker, the whole name is only space-normalised and trimmed, so names
			// differing just in full-width or ASCII edge spaces still match.
			chapterName = chapterName.replace('　',' ');
			chapterName = chapterName.trim();
		}
		
		return chapterName;
	}
	
	private int indexOfForQingChunShuo(String str) {
		int index = -1;
		int length = str.trim().length();
		
		// '：' is tried before '章', so a name with both is cut at the colon. A marker in the last
		// position of the trimmed length is ignored, so 第一章 alone returns -1 and stays whole.
		index = str.indexOf("：");
		if(index!=-1 && index != length - 1) {
			return index;
		}
		
		index = str.indexOf("章");
		if(index!=-1 && index != length - 1) {
			return index;
		}		
		
		return -1;
	}
	
	/**
	 * Builds an equality filter on bookId and on status 0 held as a byte, then passes
	 * Integer.MAX_VALUE, 1, true and the property sequence to getObjects.
	 */
	public ResultFilter<Chapter> listAllChapter(int bookId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", bookId);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1, true, "sequence");
	}

}
