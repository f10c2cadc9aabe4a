/*
 * Mobile handlers under /m for specials and the books bound to them. One handler renders a single
 * special with every bound book, one renders a paged list of specials as a view, and one returns a
 * page of specials directly as the response body. Both list handlers query the GIRL special group
 * with 10 items per page.
 */
package com.ixletor.legion.writing.book.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumSpecialGroup;
import com.ixletor.legion.special.entity.Special;
import com.ixletor.legion.special.entity.SpecialBinding;
import com.ixletor.legion.special.service.ISpecialService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/m")
public class MobileRecommend {

    @Resource
    private ISpecialService specialService;

    @Resource
    private IBookService bookService;

    @RequestMapping("/special")
    public String specialBook(int specialId,Model model,@RequestParam(required=false,defaultValue="1")int pageNum){
        Special special = specialService.getSpecialById(specialId);
        model.addAttribute("special",special);
        model.addAttribute("title",special.getName());
        // Page 1 with Integer.MAX_VALUE as the size fetches every binding in one call; each
        // binding then gets its Book set so the view can read book fields through it.
        List<SpecialBinding> list = specialService.getBindinges(specialId, 1, Integer.MAX_VALUE);
        // A null list leaves the list attribute unset rather than adding an empty one.
        if(list!=null){
            for(SpecialBinding sb : list){
                Book book = bookService.getBook(sb.getBookId());
                sb.setBook(book);
            }
            model.addAttribute("list",list);
        }
        return "/mobile/zhuanti/mobile_ad_list";
    }

    @RequestMapping("/to/special")
    public String toSpecial(HttpServletRequest request,Model model,@RequestParam(required=false,defaultValue="1")int pageNum){
        // The ResultFilter carries the page of specials; pageNum is echoed beside it in the model.
        ResultFilter<Special> rf = specialService.getSpecials(pageNum, 10, EnumSpecialGroup.GIRL.getValue());
        model.addAttribute("rf",rf);
        model.addAttribute("pageNum",pageNum);
        return "/mobile/zhaunti/topic_list";
    }

    @RequestMapping("/ajax/get/special")
    @ResponseBody
    public Object getSpecial(HttpServletRequest request,Model model,int pageNum){
        // With @ResponseBody the returned List itself is written as the body instead of naming a
        // view.
        List<Special> list = specialService.getSpecialList(pageNum, 10, EnumSpecialGroup.GIRL.getValue());
        return list;
    }
}
