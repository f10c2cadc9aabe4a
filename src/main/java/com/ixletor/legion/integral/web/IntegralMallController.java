/*
 * Admin endpoints under /manage/integral/mall. The list endpoint renders five category lists. The
 * add endpoint passes a JSON form to UserIntegralMallService.saveOrUpdate and returns the
 * submitted type with the boolean result. The check/book endpoint reports whether a book exists
 * and is open.
 */
package com.ixletor.legion.integral.web;

import com.ixletor.legion.integral.entity.UserIntegralMall;
import com.ixletor.legion.integral.service.UserIntegralMallService;
import com.ixletor.legion.integral.vo.UserIntegralMallForm;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 积分商城
 *
 */
@Controller
@RequestMapping(value="/manage/integral/mall")
public class IntegralMallController {
	
	@Resource
	private UserIntegralMallService userIntegralMallService;
	@Resource
	private BookService bookService;
	
	
	/**
	 * 列表
	 * @param reauest
	 * @param model
	 * @return
	 */
	@RequestMapping(value="/list")
	public String listUserIntegralMall(HttpServletRequest reauest, Model model,
			@RequestParam(required = false, defaultValue = "1") int type){
		
		// The five lists follow the same category mapping that saveOrUpdate uses for form types 1
		// to 5. Types 1 and 2 are queried with no book type; form types 3, 4 and 5 become type 3
		// with book types 1, 2 and 3.
		List<UserIntegralMall> userIntegralMalls1 = userIntegralMallService.listIntegralGoodsByType(1, null);
		model.addAttribute("list1", userIntegralMalls1);
		
		List<UserIntegralMall> userIntegralMalls2 = userIntegralMallService.listIntegralGoodsByType(2, null);
		model.addAttribute("list2", userIntegralMalls2);
		
		List<UserIntegralMall> userIntegralMalls3 = userIntegralMallService.listIntegralGoodsByType(3, 1);
		model.addAttribute("list3", userIntegralMalls3);
		
		List<UserIntegralMall> userIntegralMalls4 = userIntegralMallService.listIntegralGoodsByType(3, 2);
		model.addAttribute("list4", userIntegralMalls4);
		
		List<UserIntegralMall> userIntegralMalls5 = userIntegralMallService.listIntegralGoodsByType(3, 3);
		model.addAttribute("list5", userIntegralMalls5);
		
		// The requested type does not filter anything here; it is only passed back to the page as
		// xtype, defaulting to 1.
		model.addAttribute("xtype", type);
		return "/manage/integral/mall";
	}
	
	
	@RequestMapping(value="/add")
	@ResponseBody
	public Object addUserIntegralMall(HttpServletRequest reauest,
			@RequestBody UserIntegralMallForm userIntegralMallForm){
		// The reply holds the submitted type next to result. result is false when saveOrUpdate
		// caught an exception.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("type", userIntegralMallForm.getType());
		boolean result = userIntegralMallService.saveOrUpdate(userIntegralMallForm);
		map.put("result", result);
		return map;
	}
	
	/**
	 * 校验书籍是否存在
	 * @param reauest
	 * @param bookId
	 * @return
	 */
	@RequestMapping(value="/check/book")
	@ResponseBody
	public Object checkBook(HttpServletRequest reauest,
			@RequestParam(required = false, defaultValue = "0") int bookId){
		// bookId defaults to 0 when absent. result is 1 only when the book exists and isOpen
		// returns true. Otherwise result is 0, with a message that tells a missing book apart from
		// one that is closed.
		Map<Object, Object> map = new HashMap<Object, Object>();
		Book book = bookService.getBook(bookId);
		if (book==null) {
			map.put("result", 0);
			map.put("msg", "书籍不存在！");
		}else if (!book.isOpen()) {
			map.put("result", 0);
			map.put("msg", "书籍已下架！");
		}else{
			map.put("result", 1);
		}

		return map;
	}
}
