/*
 * Admin pages for the books attached to a pack, keyed by a BookItemID of sid and book id. The add
 * form posts shared dates and a status with a comma-separated id list. Each open book not yet
 * attached becomes its own item, and then an app-wide red-point push is triggered. Edit, delete,
 * top and outorder act on one key or one sid, and every write redirects to the list filtered by
 * that sid.
 */
package com.ixletor.legion.bookpack.web;

import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.bookpack.entity.BookItem;
import com.ixletor.legion.bookpack.entity.BookItemID;
import com.ixletor.legion.bookpack.service.BookItemService;
import com.ixletor.legion.open.utils.BeanUtils;
import com.ixletor.legion.open.web.BinderController;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage/monthly/bookitem")
public class BookItemController extends BinderController{

	@Resource
	private BookItemService bookItemService;
	@Resource
	private IBookService bookService;


	/**
	 * Filters may be null. Pages default to 200 rows starting at page 1, and sid is echoed back so
	 * the page keeps its pack.
	 */
	@RequestMapping("list")
	public String list(Model model, Integer sid,String bookName,Integer bookId,Integer status,@RequestParam(defaultValue ="200", required =false) int pageSize, @RequestParam(defaultValue ="1", required =false) int pageNo) {
		
		ResultFilter<BookItem> page = bookItemService.getBookItemPage(sid,bookName,bookId,status,pageSize,pageNo);
		model.addAttribute("data", page);
		model.addAttribute("sid",sid);
		return "/manage/monthly/bookitem/list";
	}
	@RequestMapping(value = "add", method = RequestMethod.GET)
	public String addPage(Model model,Integer sid) {
		model.addAttribute("action", "add");
		BookItem bookItem = new BookItem();
		// Relies on a new BookItem already holding a BookItemID, so the form opens pre-filled with
		// the pack's sid.
		bookItem.getBookItemID().setSid(sid);
		model.addAttribute("bookItem",bookItem);
		return "/manage/monthly/bookitem/edit";
	}

	@RequestMapping(value = "add", method = RequestMethod.POST)
	public String add(BookItem bookItem,String bookIds) {
		// bookIds must be non-null. For "12,abc, 13,12", "12" is added, while "abc" and " 13" fail
		// parsing and are looked up as book 0. The second "12" finds the item just added and is
		// skipped.
		String[] _bookids = bookIds.split(",");
		for (String bookId : _bookids) {
			int book_id = 0;
			try{book_id = Integer.valueOf(bookId);}catch(Exception e){}
			Book book = bookService.getBook(book_id);
			// Only books that exist and are open get an item.
			if(book != null && book.isOpen()){
				BookItemID bookItemID = new BookItemID(bookItem.getBookItemID().getSid(),Integer.valueOf(book_id));
				BookItem _item = bookItemService.findById(bookItemID);
				// Existing keys are left untouched, so reposting the same list adds nothing.
				if(_item == null){
					BookItem newItem = new BookItem();
					newItem.setBookItemID(bookItemID);
					newItem.setBookName(book.getName());
					newItem.setCreateTime(new Date());
					newItem.setEndDate(bookItem.getEndDate());
					newItem.setStartDate(bookItem.getStartDate());
					newItem.setStatus(bookItem.getStatus());
					bookItemService.addBookItem(newItem);
				}
			}
		}//for
		
		// A push failure is only logged, so the items already saved stand and the redirect still
		// happens.
		try{
            super.pushService.asycnPushRedPoint2AppAllUserTask(9);
        }catch(Exception e){
            LogUtils.addLog((e.getMessage()));
        }
		return "redirect:/manage/monthly/bookitem/list?sid="+bookItem.getBookItemID().getSid();
	}
	
	@RequestMapping(value = "update", method = RequestMethod.GET)
	public String updatePage(Model model,int sid,int bookId) {
		model.addAttribute("action", "update");
		model.addAttribute("bookItem", bookItemService.findById(new BookItemID(sid, bookId)));
		return "/manage/monthly/bookitem/edit";
	}
	
	@RequestMapping(value = "update", method = RequestMethod.POST)
	public String updatePage(BookItem b) {
		// Loads the stored item and copies the form values onto it, so the update writes the
		// loaded entity rather than the bound one.
		BookItem target = bookItemService.findById(b.getBookItemID());
		BeanUtils.copyProperties(b, target);
		bookItemService.updateBookItem(target);
		return "redirect:/manage/monthly/bookitem/list?sid="+b.getBookItemID().getSid();
	}
	
	/**
	 * The updatePage overloads differ by parameters, and this one is the delete handler.
	 */
	@RequestMapping("delete")
	public String updatePage(int sid,int bookId) {
		bookItemService.deleteBookItem(new BookItemID(sid,bookId));
		return "redirect:/manage/monthly/bookitem/list?sid="+sid;
	}
	
	@RequestMapping("top")
	public String top(int sid,int bookId) {
		bookItemService.top(new BookItemID(sid,bookId));
		return "redirect:/manage/monthly/bookitem/list?sid="+sid;
	}
	
	@RequestMapping("outorder")
	public String outorder(int sid) {
		bookItemService.outorder(sid);
		return "redirect:/manage/monthly/bookitem/list?sid="+sid;
	}

}
