/*
 * Maintains the set of book ids marked for key-book audit, through IVitalBookAuditService. The
 * toAdd handler returns the form view. The list handler returns the stored ids as a plain response
 * body. The add and del handlers take comma-separated ids, and both redirect to the vital-book
 * page. The add handler registers only books that pass checkBook, while the del handler removes
 * ids without any check.
 */
package com.ixletor.legion.manage.audit.web;

import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.manage.audit.service.IVitalBookAuditService;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**  
 * 重点书籍审核
 */
@Controller
@RequestMapping("/manage/audit/vitalBookAudit")
public class VitalBookAuditController extends WingsBaseController {

	@Resource
	private  IVitalBookAuditService vitalBookAuditService;
	
	@RequestMapping("/toAdd")
	public String toAdd() {
		return "/manage/audit/auditchapter/dealvitalbook";
	}
	
	@RequestMapping("/list")
	@ResponseBody
	public Object list(){
		List<Integer> list = vitalBookAuditService.getList();
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<list.size();i++){
			// Every id is followed by a space, so [12, 34] becomes "12 34 " with a trailing space.
			// An empty list gives "".
			sb.append(list.get(i)+" ");
		}
		return sb.toString();
	}
	
	@RequestMapping("/add")
	public String add(@RequestParam(required = false, defaultValue = "") String bookIds){
		if(!StringUtil.isEmpty(bookIds)){
			// The pieces are not trimmed, so "12, 34" makes parseInt throw on " 34". A bad piece
			// aborts the request after the ids before it have already been handled.
			String[] bookIdStr = bookIds.split(",");
			for (int i = 0; i < bookIdStr.length; i++) {
				int bookId=Integer.parseInt(bookIdStr[i]);
				// A book that fails the check is skipped silently, and the rest of the list is
				// still processed.
				if(checkBook(bookId)){
					vitalBookAuditService.add(bookId);
				}
			}
		}
		return "redirect:/manage/audit/auditchapter/vitalbook";
	}

	@RequestMapping("/del")
	public String del(@RequestParam(required = false, defaultValue = "") String bookIds){
		if(!StringUtil.isEmpty(bookIds)){
			String[] bookIdStr = bookIds.split(",");
			for (int i = 0; i < bookIdStr.length; i++) {
				int bookId=Integer.parseInt(bookIdStr[i]);
				vitalBookAuditService.del(bookId);
			}
		}
		return "redirect:/manage/audit/auditchapter/vitalbook";
	}

	
	/**
	 * 校验书籍
	 * @param bookId
	 * @return
	 */
	private boolean checkBook(int bookId) {
		// The result is true only when the book exists, its status is not -1 and isOpen() is true.
		Book book=bookService.getBook(bookId);
		 if(book!=null && book.getStatus()!=-1 && book.isOpen()){
         	return true;
         }
		 return false;
	}
	
}
