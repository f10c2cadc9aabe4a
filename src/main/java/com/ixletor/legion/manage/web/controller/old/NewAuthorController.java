/*
 * Admin pages for the new-author list: a full listing, an add/edit form and POST actions that add
 * or delete an entry. Both POST actions redirect back to the listing, so the page is rebuilt after
 * every change.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.manage.entity.NewAuthor;
import com.ixletor.legion.manage.service.INewAuthorService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage/newauthor")
public class NewAuthorController extends WingsBaseController {
	@Resource
	private INewAuthorService newAuthorService;
	
	@RequestMapping(value ="", method = RequestMethod.GET)
	public String newbook(HttpServletRequest request, Model model){
		// Page size Integer.MAX_VALUE with page 1 loads every new author in a single page.
		ResultFilter<NewAuthor> authorRF = newAuthorService.listNewAuthor(null,Integer.MAX_VALUE,1);
		for (NewAuthor author : authorRF.getItems()) {
			// userService comes from the base controller; one user lookup is made per listed
			// author.
			author.setUserVO(userService.getUserVOOld(author.getUserId()));
		}
		model.addAttribute("authorRF",authorRF);
		return "/manage/author/new_author_list";
	}
	
	@RequestMapping(value ="/add", method = RequestMethod.GET)
	public String add(@RequestParam(required = false, defaultValue = "0") int userId,HttpServletRequest request, Model model){
		// The default userId of 0 renders an empty form; a positive id preloads that author.
		if(userId>0){
			NewAuthor newAuthor = newAuthorService.getNewAuthor(userId);
			model.addAttribute("author", newAuthor);
		}
		// All group types are offered so the form can choose the type posted as a byte below.
		model.addAttribute("types",EnumBookGroupType.values());
		return "/manage/author/new_author_edit";
	}
	
	@RequestMapping(value ="/add", method = RequestMethod.POST)
	public String add(int userId,byte type,HttpServletRequest request, Model model){
		// The posted byte is turned into a group type via getEnum before being stored with the
		// user id.
		newAuthorService.addNewAuthor(userId,EnumBookGroupType.getEnum(type));
		return "redirect:/manage/newauthor";
	}
	
	@RequestMapping(value ="/del", method = RequestMethod.POST)
	public String del(int userId,HttpServletRequest request, Model model){
		newAuthorService.deleteAuthor(userId);
		return "redirect:/manage/newauthor";
	}
}
