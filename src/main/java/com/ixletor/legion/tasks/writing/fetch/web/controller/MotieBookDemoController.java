/*
 * Exposes a GET endpoint at /motie/book/bookList that accepts a partner ID, a sign string and a
 * timestamp and returns null for every request; the class also declares an empty static main.
 */
package com.ixletor.legion.tasks.writing.fetch.web.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/motie/book")
public class MotieBookDemoController {
	
	/**
	 * 获取合作方书籍ID列表，目前未实现，始终返回 null
	 */
	@RequestMapping(value = "/bookList",method = RequestMethod.GET)
	public Object getBookIdList(@RequestParam(required = true, defaultValue = "0") int partnerId,
			@RequestParam(required = false, defaultValue = "") String sign,
			@RequestParam(required = false, defaultValue = "0") long timestamp) {
		String id = "";
		return null;
	}
	
	
	public static void main(String[] args) {
		
	}
}
