/*
 * Builds request URLs from a FetchConfig, calls them over HTTP and hands the raw response to
 * DataConvert. The targets are the book list, book details, chapter catalogs and chapter content,
 * plus two fixed endpoints. Each fetch method follows the same path: sign with CPEncrypt from the
 * partner id and secret key (sometimes also the book and chapter ids), join the host and method
 * path, and add parameters in the layout urlStyle chooses. It may then record the URL and response
 * in a CoupleResult before parsing. Every request goes through callService, which retries empty
 * replies, and no instance state is kept.
 */
package com.ixletor.legion.tasks.writing.fetch.service;

import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.tasks.writing.fetch.core.CPEncrypt;
import com.ixletor.legion.tasks.writing.fetch.core.DataConvert;
import com.ixletor.legion.tasks.writing.fetch.core.FetchHttpClient;
import com.ixletor.legion.tasks.writing.fetch.dto.CoupleResult;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncBook;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncCatalogs;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncContent;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFetchBookService {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractFetchBookService.class);
	
	/**
	 * A non-empty selective string skips the HTTP call: "12,34" yields two SyncBook objects with
	 * only ids 12 and 34 set, and a non-numeric entry throws NumberFormatException.
	 */
	public List<SyncBook> fetchBooks(FetchConfig config, long timestamp, CoupleResult cr){
		String sign = CPEncrypt.encrypt(new Object[]{config.getPartnerId(), config.getSecretKey()});
		StringBuilder cp_url = new StringBuilder();
		cp_url.append(config.getHost() + config.getMethodForBooks());
		List<SyncBook> bookIds;
		if(null != config.getSelective() && !"".equals(config.getSelective())){
			bookIds = new ArrayList<SyncBook>();
			String[] split = config.getSelective().split(",");
			for(int i = 0; i < split.length; i ++){
				SyncBook sb = new SyncBook();
				sb.setId(Integer.parseInt(split[i]));
				bookIds.add(sb);
			}
			return bookIds;
		}
		// URL_S1 opens the query with '?', URL_S2 starts with '&' right after the method path, and
		// any other style adds no parameters at all.
		switch (config.urlStyle()) {
		case URL_S1:
			cp_url.append("?");
			cp_url.append("partnerId=");
			cp_url.append(config.getPartnerId());
			cp_url.append("&sign=");
			cp_url.append(sign);
			// A timestamp of 0 or less leaves the parameter out.
			if(timestamp > 0){
				cp_url.append("&timestamp=");
				cp_url.append(timestamp);
			}
			break;
		case URL_S2:
			cp_url.append("&partnerId=");
			cp_url.append(config.getPartnerId());
			cp_url.append("&sign=");
			cp_url.append(sign);
			if(timestamp > 0){
				cp_url.append("&timestamp=");
				cp_url.append(timestamp);
			}
			break;
		default:
			break;
		}
		// cr is optional; when present it gets the API type and URL before the call and the raw
		// response after, even if that response is null.
		if(cr!=null){ cr.setApiType("API-书单"); cr.setRequestUrl(cp_url.toString()); }
		
		String jsonString = callService(cp_url.toString());
		
		if(cr!=null){ cr.setResult(jsonString); }
		
		// An empty book id is passed because this is the list call, not a single book.
		bookIds = DataConvert.getBooks(config, "", jsonString, cp_url.toString());
		
		return bookIds;
	}

	/**
	 * Returns what DataConvert parses for one book, passing bookId along. URL_S3 and URL_S4 put
	 * the id in the path with no partner id or signature, although sign is still computed.
	 */
	public List<SyncBook> fetchBookDetails(FetchConfig config, String bookId, CoupleResult cr){
		String sign = CPEncrypt.encrypt(new Object[]{config.getPartnerId(), config.getSecretKey()});
		StringBuilder cp_url = new StringBuilder();
		cp_url.append(config.getHost() + config.getMethodForBookDetails());
		
		switch (config.urlStyle()) {
		case URL_S1:
			cp_url.append("?");
			cp_url.append("bookId=");
			cp_url.append(bookId);
			cp_url.append("&partnerId=");
			cp_url.append(config.getPartnerId());
			cp_url.append("&sign=");
			cp_url.append(sign);
			break;
		case URL_S2:
			cp_url.append("&bookId=");
			cp_url.append(bookId);
			cp_url.append("&partnerId=");
			cp_url.append(config.getPartnerId());
			cp_url.append("&sign=");
			cp_url.append(sign);
			break;
		// For bookId 123, S3 appends "/123" and S4 appends "/BookId=123".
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
		
		if(cr!=null){ cr.setApiType("API-书籍详情"); cr.setRequestUrl(cp_url.toString()); }
		
		String jsonString = callService(cp_url.toString());
		
		if(cr!=null){ cr.setResult(jsonString); }
		
		List<SyncBook> books = DataConvert.getBooks(config, bookId, jsonString, cp_url.toString());
		
		return books;
	}
	
	/**
	 * timeIncr picks what timestamp means: true sends it as timestamp, false as lastChapterId, so
	 * 5021 with false appends "&lastChapterId=5021". Values of 0 or less send neither.
	 */
	public List<SyncCatalogs> fetchCatalogs(FetchConfig config, int bookId, long timestamp, boolean timeIncr, CoupleResult cr){
		Object[] params = null;
		StringBuilder cp_url = new StringBuilder();
		cp_url.append(config.getHost() + config.getMethodForCatalogs());
		
		switch (config.urlStyle()) {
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
		// ENCRYPT_DEFAULT signs partner id, secret key and bookId; ENCRYPT_SIMPLE drops bookId;
		// any other mode leaves params null when signing.
		if(FetchConfig.FetchEncrypt.ENCRYPT_DEFAULT == config.encrypt()){
			params = new Object[]{config.getPartnerId(), config.getSecretKey(), bookId};
		}else if(FetchConfig.FetchEncrypt.ENCRYPT_SIMPLE == config.encrypt()){
			params = new Object[]{config.getPartnerId(), config.getSecretKey()};
		}
		// path-style URLs (S3/S4) carry no query parameters
		if(FetchConfig.FetchUrlStyle.URL_S3!=config.urlStyle() && FetchConfig.FetchUrlStyle.URL_S4!=config.urlStyle()){
			// Signing happens only after params are chosen and only for non-path styles, so S3 and
			// S4 requests are never signed.
			String sign = CPEncrypt.encrypt(params);
			// Starts with '&' because bookId already followed the '?' or '&' added above.
			cp_url.append("&partnerId=");
			cp_url.append(config.getPartnerId());
			cp_url.append("&sign=");
			cp_url.append(sign);
			if(timestamp > 0){
				if(timeIncr){
					cp_url.append("&timestamp=");
					cp_url.append(timestamp);
				}else{
					cp_url.append("&lastChapterId=");
					cp_url.append(timestamp);
				}
			}
		}
		
		if(cr!=null){ cr.setApiType("API-章节目录"); cr.setRequestUrl(cp_url.toString()); }
		
		String jsonString = callService(cp_url.toString());
		if(cr!=null){ cr.setResult(jsonString); }
		List<SyncCatalogs> catalogs = DataConvert.getCatalogs(config, bookId+"", jsonString, cp_url.toString());
		return catalogs;
	}
	
	/**
	 * Unlike fetchCatalogs, the signature is computed for every style, but only S1 and S2 put it
	 * in the URL; for S3 and S4 the ids become path segments.
	 */
	public SyncContent fetchContent(FetchConfig config, int bookId, int chapterId){
		Object[] params = null;
		if(FetchConfig.FetchEncrypt.ENCRYPT_DEFAULT == config.encrypt()){
			params = new Object[]{config.getPartnerId(), config.getSecretKey(), bookId, chapterId};
		}else if(FetchConfig.FetchEncrypt.ENCRYPT_SIMPLE == config.encrypt()){
			params = new Object[]{config.getPartnerId(), config.getSecretKey()};
		}
		String sign = CPEncrypt.encrypt(params);
		StringBuilder cp_url = new StringBuilder();
		cp_url.append(config.getHost() + config.getMethodForContent());
		switch (config.urlStyle()) {
		case URL_S1:
			cp_url.append("?");
			cp_url.append("bookId=");
			cp_url.append(bookId);
			cp_url.append("&chapterId=");
			cp_url.append(chapterId);
			cp_url.append("&partnerId=");
			cp_url.append(config.getPartnerId());
			cp_url.append("&sign=");
			cp_url.append(sign);
			break;
		case URL_S2:
			cp_url.append("&bookId=");
			cp_url.append(bookId);
			cp_url.append("&chapterId=");
			cp_url.append(chapterId);
			cp_url.append("&partnerId=");
			cp_url.append(config.getPartnerId());
			cp_url.append("&sign=");
			cp_url.append(sign);
			break;
		case URL_S3:
			cp_url.append("/");
			cp_url.append(bookId);
			cp_url.append("/");
			cp_url.append(chapterId);
			break;
		case URL_S4:
			cp_url.append("/");
			cp_url.append("BookId=");
			cp_url.append(bookId);
			cp_url.append("/");
			cp_url.append("ChapterId=");
			cp_url.append(chapterId);
			break;
		default:
			break;
		}
		String jsonString = callService(cp_url.toString());
		SyncContent content = DataConvert.getContent(config, bookId+"", chapterId, jsonString, cp_url.toString());
		// Logs a warning for a null result or null or empty text but returns the result unchanged,
		// so callers must handle null and empty content themselves.
		if(null==content || (content!=null && (content.getContent()==null || "".equals(content.getContent())))){ 
			LOGGER.info("CP.warn[{}-{}]::章节内容为空:{}", new Object[]{config.getPartnerId(), config.couple(), cp_url.toString()}); 
		}
		return content;
	}
	
	/**
	 * Always signs partner id, secret key, bookId and chapterId whatever encrypt() says, and uses
	 * the fixed path /chapterinfo instead of a configured method. Only URL_S1 adds parameters; a
	 * null parse result is logged and returned.
	 */
	public SyncCatalogs.SyncChapter fetchMotieChapter(FetchConfig config, int bookId, int chapterId){
		Object[] params = new Object[]{config.getPartnerId(), config.getSecretKey(), bookId, chapterId};
		String sign = CPEncrypt.encrypt(params);
		StringBuilder cp_url = new StringBuilder();
		cp_url.append(config.getHost() + "/chapterinfo");
		switch (config.urlStyle()) {
		case URL_S1:
			cp_url.append("?");
			cp_url.append("bookId=");
			cp_url.append(bookId);
			cp_url.append("&chapterId=");
			cp_url.append(chapterId);
			cp_url.append("&partnerId=");
			cp_url.append(config.getPartnerId());
			cp_url.append("&sign=");
			cp_url.append(sign);
			break;
		default:
			break;
		}
		String jsonString = callService(cp_url.toString());
		SyncCatalogs.SyncChapter chapter = DataConvert.getChapter(config, bookId+"", jsonString);
		if(null==chapter){ LOGGER.info("CP.warn[{}-{}]::章节信息为空:{}", new Object[]{config.getPartnerId(), config.couple(), cp_url.toString()}); }
		return chapter;
	}
	
	/**
	 * Calls the fixed path /bookcheck, signed with partner id and secret key and filled only for
	 * URL_S1. It returns the first parsed book, or null when the list is null or empty.
	 */
	public SyncBook fetchMotieBookOff(FetchConfig config, String bookId){
		String sign = CPEncrypt.encrypt(new Object[]{config.getPartnerId(), config.getSecretKey()});
		StringBuilder cp_url = new StringBuilder();
		cp_url.append(config.getHost() + "/bookcheck");
		switch (config.urlStyle()) {
		case URL_S1:
			cp_url.append("?");
			cp_url.append("bookId=");
			cp_url.append(bookId);
			cp_url.append("&partnerId=");
			cp_url.append(config.getPartnerId());
			cp_url.append("&sign=");
			cp_url.append(sign);
			break;
		default:
			break;
		}
		String jsonString = callService(cp_url.toString());
		List<SyncBook> books = DataConvert.getBooks(config, bookId, jsonString, cp_url.toString());
		if (books != null && books.size() > 0) {
			return books.get(0);
		}
		return null;
	}
	
	/**
	 * Null or empty input gives an empty string; otherwise the trimmed name is cut to 30 chars, so
	 * a 45-char name keeps chars 0 to 29 and a 29-char name stays whole.
	 */
	public static String trimTitle(String name) {
		String title = "";
		if (name != null && !"".equals(name)) {
			name = name.trim();
			if (name.length() < 30) {
				title = name;
			} else {
				title = name.substring(0, 30);
			}
		}
		return title;
	}
	
	/**
	 * Never returns null: null input and a null result from StringUtil.filterOffUtf8Mb4 both
	 * become an empty string.
	 */
	public static String filterContent(String content){
		if(null==content){ return ""; }
		content = StringUtil.filterOffUtf8Mb4(content);
		if(null==content){ content = ""; }
		return content;
	}
	
	/**
	 * Calls FetchHttpClient at most three times back to back, stopping at the first non-null,
	 * non-empty reply; after three null or empty replies it returns the last one as is.
	 */
	private static String callService(String url){
		String jsonString = null;
		int counter = 0;
		while (counter < 3 && (null == jsonString || (jsonString != null && jsonString.length() <= 0))) {
			jsonString = FetchHttpClient.callService(url);
			counter ++;
		}
		return jsonString;
	}
}
