/*
 * Exposes one endpoint that returns, as the response body, the book ids bookItemService.getAllBook
 * yields for book packs.
 */
package com.ixletor.legion.bookpack.web;

import com.ixletor.legion.bookpack.service.BookItemService;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/m/android/4/bookpack")
public class AndroidBookPackController {
	
	@Resource
	private BookItemService bookItemService;
	@Resource
	private IBookService bookService;
	
	/**
	 * 获取书包对应书的id列表
	 */
	@RequestMapping("/allbookitems")
	public Object allpackbooks(){
		// The list goes back unchanged, and Spring's message converters write it out.
		List<Integer> list = bookItemService.getAllBook();
	
		return list;
	}
}
