/*
 * Management pages for blocked words. list filters and pages them through BlockWordService, toAdd
 * shows the entry form, and add and delObj change rows and redirect back to the list.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.manage.service.impl.BlockWordService;
import com.ixletor.legion.manage.web.vo.BlockWordVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage/block/word")
public class BlockWordController {

	@Resource
	private BlockWordService blockWordService;
	
	@RequestMapping("/list")
	public String list(@RequestParam(required = false, defaultValue = "-1") int cpOrBook,
					   @RequestParam(required = false , defaultValue = "-1") int cpId,
					   @RequestParam(required = false , defaultValue = "-1") int bookId,
					   @RequestParam(required = false , defaultValue = "") String word,
					   @RequestParam(required = false , defaultValue = "1") int pageNo,
					   @RequestParam(required = false , defaultValue = "20") int pageSize,
							 Model model) {
		// Filters default to -1 and word to empty, with page 1 of 20 rows. The filters are put
		// back into the model so the list page can show the current query, and cps supplies every
		// partner book type for the selection.
		ResultFilter<BlockWordVO> rf = blockWordService.listByParams(word , cpOrBook ,  cpId,  bookId,  pageNo,  pageSize);
		EnumPartnerBookType[] cps = EnumPartnerBookType.values();
		model.addAttribute("cps", cps);
		model.addAttribute("rf" , rf);
		model.addAttribute("cpOrBook" , cpOrBook);
		model.addAttribute("cpId" , cpId);
		model.addAttribute("bookId" , bookId);
		model.addAttribute("word" , word);
		return "/manage/block_word/list";
	}
	
	@RequestMapping("/toAdd")
	public String toAdd(Model model){
		EnumPartnerBookType[] cps = EnumPartnerBookType.values();
		model.addAttribute("cps", cps);
		return "/manage/block_word/add";
	}
	
	@RequestMapping("/add")
	public String add(String words ,int cpOrBook , int cpId , String bookIds , int isIncludeUrl  ){
		// The words parameter is trimmed before storing, so it has to be present in the request.
		words = words.trim();
		blockWordService.add(words, cpOrBook, cpId, bookIds, isIncludeUrl);
		// Redirecting shows the list with its default filters instead of rendering a page after
		// the write.
		return "redirect:/manage/block/word/list";
	}
	
	@RequestMapping("/delObj")
	public String del(int id){
		blockWordService.delObj(id);
		return "redirect:/manage/block/word/list";
	}
	
}
