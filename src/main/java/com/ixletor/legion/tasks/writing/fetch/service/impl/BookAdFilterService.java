/*
 * Strips trailing promotional notes from chapter names, and rewrites stored chapter content
 * through a shared text filter. For a comma-separated id list, each book's chapters are loaded and
 * those with status -1 are skipped. Each remaining name goes to filterName, which picks the
 * opening bracket that matches the name's last character, or finds an unclosed one. It hands that
 * tail to delAd, which asks isAd about the tail and returns the text before the bracket in an
 * AdFliter. A name is written back only when it was judged to hold an ad.
 */
package com.ixletor.legion.tasks.writing.fetch.service.impl;

import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.IVolumeService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class BookAdFilterService {

	@Resource
	private IBookService bookService;
	@Resource
	private IVolumeService volumeService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IContentService contentService;
	
	public void filterChapterName(String books) {
		
		if(StringUtils.isBlank(books)) {
			return;
		}
		
		// Blank entries between commas are skipped but still advance index, so the progress line
		// shows the position in the original list out of total.
		String[] bookIdArray = books.split(",");
		int total = bookIdArray.length;
		int index = 1;
		for(String bookIdStr : bookIdArray) {
			if(StringUtils.isNotBlank(bookIdStr)) {
				Book book = bookService.getBook(Integer.parseInt(bookIdStr.trim()));
				if(book != null) {
					System.out.println(String.format("【%s(%s)--去除章节广告】处理%s/%s条", book.getName(), book.getId(), index, total));
					
					filterChapterName(book);
				}
			}
			
			index ++;
		}
	}
	
	//过滤每个章节的两份内容：contentId 和 iContentId 对应的内容
	
	public void filterChapterContent17K(String books) {

		if (StringUtil.isEmpty(books)) {
			System.out.println("Please input the correct book id");
			return;
		}
		
		String[] bIdArr = books.split(",");
		
		for(String bId:bIdArr) {
			// Ids must be plain digits with no surrounding spaces, because they are parsed without
			// trimming; a failed parse ends the whole call.
			int bookId = Integer.parseInt(bId);
			Book book = bookService.getBook(bookId);
			if (book == null) {
				System.out.println("Please input the correct book id");
			}

			List<Chapter> list = chapterService.listAllChapterAsWriter(bookId);
			for(Chapter chapter:list) {
				Content content = contentService.getContent(chapter.getContentId());
				if (content != null) {
					String val = content.getValue();
					val = StringUtil.filterChapterContent(val);
					contentService.updateContent(content.getId(), val);
				}
				
				Content iContent = contentService.getContent(chapter.getiContentId());
				if (iContent != null) {
					String val = iContent.getValue();

					val = StringUtil.filterChapterContent(val);
					contentService.updateContent(iContent.getId(), val);
				}			
			}
		}
		
	}	
	
	private void filterChapterName(Book book) {
		// Any exception while listing or updating is printed and swallowed, so the public loop
		// goes on with the next book id.
		try {
			List<Chapter> chapterList = chapterService.listAllChapter(book.getId());
			if (chapterList == null || chapterList.isEmpty()) {
				return;
			}
			
			for(Chapter chapter : chapterList) {
				if(chapter.getStatus() == -1) {
					continue;
				}
				filterChapterName(chapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void filterChapterName(Chapter chapter) {
		
		// Blank names are skipped, which also guarantees that filterName gets a string whose
		// trimmed form has a last character.
		if(StringUtils.isNotBlank(chapter.getName())) {
			AdFliter adFliter = filterName(chapter.getName());
			if(adFliter.isAd()) {
				chapter.setName(adFliter.getContent());
				// The chapter is saved only when a trailing ad was found; the new name is the text
				// before the bracket and is not trimmed again.
				chapterService.updateChapter1(chapter);
			}
		}
	}
	
	public static void main(String[] args) {
		
		// Worked example: the name ends in '）' and the last '（' starts a tail containing 鲜花, so
		// the printed result is 第十六章 黑暗剑魄.
		String originStr = "第十六章 黑暗剑魄（新书上架，二十五万字爆发求鲜花！）";
		AdFliter adFliter = new BookAdFilterService().filterName(originStr);
		System.out.println(adFliter.getContent());
	}
	
	private AdFliter filterName(String originStr) {
		
		AdFliter adFilter = new AdFliter();
		
		originStr = originStr.trim();
		
		// For a round closing bracket, the full-width and ASCII opening forms are tried in turn,
		// so a note opened by '(' and closed by '）' is still cut; other bracket kinds try only
		// their own opening form.
		char endChar = originStr.charAt(originStr.length() -1);
		
		if(endChar == '）') {
			adFilter = delAd(originStr,'（');
			if(!adFilter.isAd()) {
				return delAd(originStr,'(');
			}
			return adFilter;
		}else if(endChar == ')') {
			adFilter = delAd(originStr,'(');
			if(!adFilter.isAd()) {
				return delAd(originStr,'（');
			}
			return adFilter;
		}else if(endChar == '】') {
			return delAd(originStr,'【');
		}else if(endChar == ']') {
			return delAd(originStr,'[');
		}else if(endChar == '}') {
			return delAd(originStr,'{');
		}else if(endChar == '」') {
			return delAd(originStr,'「');
		}else if(endChar == '》') {
			return delAd(originStr,'《');
		}else if(endChar == '>') {
			return delAd(originStr,'<');
		}else if(endChar == '］') {
			return delAd(originStr,'［');
		}
		

		// 65288 为 '（'，未闭合的括号
		int startIndex = originStr.lastIndexOf(65288);
		// An opening '（' after position 3 with no later '）' is treated as an unclosed note running
		// to the end; the position check keeps a bracket among the first four characters from
		// cutting the name.
		if(startIndex != -1 && startIndex > 3) {
			int lastIndex = originStr.lastIndexOf("）");
			if(lastIndex == -1 || lastIndex < startIndex) {
				return delAd(originStr,startIndex);
				
			}
		}
		
		// 40 为 '('，未闭合的括号
		startIndex = originStr.lastIndexOf(40);
		if(startIndex != -1 && startIndex > 3) {
			int lastIndex = originStr.lastIndexOf(")");
			if(lastIndex == -1 || lastIndex < startIndex) {
				return delAd(originStr,startIndex);
			}
		}
				
		// When nothing matched, adFilter still has ad false and content null, so callers must
		// check isAd before using getContent.
		return adFilter;
	}
	
	private AdFliter delAd(String originStr,char adStart) {
		int start = originStr.lastIndexOf(adStart);
		return delAd(originStr,start);
	}
	
	private AdFliter delAd(String originStr,int start) {
		
		AdFliter adFiter = new AdFliter();
		
		if(start == -1) {
			return adFiter;
		}
		
		// The tail from start must have at least three characters; for example, start 5 in a
		// 7-character name gives 5+2=7 and is rejected.
		if(start +2 >= originStr.length()) {
			return adFiter;
		}
		
		String str = new String(originStr.substring(start,originStr.length()));
		if(isAd(str)) {
			adFiter.setAd(true);
			adFiter.setContent(new String(originStr.substring(0,start)));
		}
		
		return adFiter;
	}
	


	
	/**
	 * Keywords are matched as substrings, and the single characters 更 and 求 are included, so any
	 * tail containing either character counts as an ad.
	 */
	private static String[] ads = {"鲜花","求花","收藏","推荐","上架","更","求"};
	
	private boolean isAd(String str) {
		
		for(String ad : ads) {
			if(str.indexOf(ad) != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * ad stays false and content stays null until delAd finds an ad.
	 */
	private static class AdFliter {
		private boolean ad;
		private String content;
		
		public AdFliter() {
			
		}
		public boolean isAd() {
			return ad;
		}
		public void setAd(boolean ad) {
			this.ad = ad;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
}
