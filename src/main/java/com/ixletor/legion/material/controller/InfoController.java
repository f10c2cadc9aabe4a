/*
 * Provides JSON lookup data for material editing pages, each wrapped in a RestResult whose data
 * map holds a single named entry. Most entries are built from an enum's values or a dictionary key
 * and map a numeric value to its description. The book endpoint combines a book's name and group
 * with a map of its chapters, and answers with an EMPTY result when the book is not found.
 */
package com.ixletor.legion.material.controller;

import com.ixletor.legion.enums.weixin.EnumLiveActionType;
import com.ixletor.legion.enums.weixin.EnumLiveLayoutType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.service.impl.DictionaryService;
import com.ixletor.legion.material.util.RestResult;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/material/")
public class InfoController {
	
	@Resource
	private DictionaryService dictionaryService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IBookService bookService;
	
	@RequestMapping("layout")
	public Object layout(){
		// Each layout value maps to its description; an enum with a repeated value would keep only
		// the last.
		Map<Integer, Object> data = new HashMap<Integer, Object>();
		for(EnumLiveLayoutType type : EnumLiveLayoutType.values()){
			data.put(type.getValue(), type.getDesc());
		}
		RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
		result.getData().put("layout", data);
		return result;
	}
	
	
	@RequestMapping("cornmark")
	public Object cornmark(){
		// Corner marks are stored as dictionary rows under one key; each row's val maps to its
		// des, a later row replacing an earlier one with the same val.
		List<Dictionary> dicList = dictionaryService.listByKey("app.live.infoflow.cornermark");
		Map<Integer, Object> data = new HashMap<Integer, Object>();
		for(Dictionary d: dicList){
			data.put(d.getVal(), d.getDes());
		}
		RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
		result.getData().put("cornmark", data);
		return result;
	}
	
	@RequestMapping("bookinfo/{bookId}")
	public Object bookinfo(@PathVariable int bookId){
		Book book = bookService.getBook(bookId);
		if(book==null){
			// An unknown book id yields an EMPTY result with no data.
			RestResult result = new RestResult(RestResult.resultCode.EMPTY);
			return result;
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("bookname",book.getName());
		data.put("group", book.getGroup());
		List<Chapter> list = chapterService.listAllSortedChapters(bookId);
		// Chapters are keyed by id; HashMap iteration order does not follow the sorted order of
		// the list it is built from.
		Map<Integer, String> ctr = new HashMap<Integer, String>();
		for(Chapter c : list){
			ctr.put(c.getId(), c.getName());
		}
		data.put("chapters", ctr);
		RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
		result.getData().put("bookinfo", data);
		return result;
	}
	
	@RequestMapping("weixinpublic")
	public Object weixinpublic(){
		EnumWeixinPublicType[] values = EnumWeixinPublicType.values();
		Map<Integer, String> data = new HashMap<Integer, String>();
		// Entry 0 is added first as a catch-all option; an enum value of 0 would replace it.
		data.put(0, "其他");
		for(EnumWeixinPublicType t : values){
			data.put(t.getValue(), t.getDesc());
		}
		RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
		result.getData().put("weixinpublic", data);
		return result;
	}
	
	
	@RequestMapping("jumptype")
	public Object jumpType(){
		// Maps each jump action value to its description.
		EnumLiveActionType[] values = EnumLiveActionType.values();
		Map<Integer, String> data = new HashMap<Integer, String>();
		for(EnumLiveActionType t : values){
			data.put(t.getValue(), t.getDesc());
		}
		RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
		result.getData().put("jumptype", data);
		return result;
	}
	
	

}
