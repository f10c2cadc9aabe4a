/*
 * Serves the PC news and media pages under /news. Each handler fetches shelves by code through
 * shelfService, which is inherited from WingsBaseController, puts each one into the Spring model
 * under a short key, and returns a view name. The shelf code passed to getWholeShelf and the model
 * key used for it are chosen per page.
 */
package com.ixletor.legion.news.web;

import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.shelf.entity.Shelf;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/news")
public class NewsController extends WingsBaseController{
	
	@RequestMapping("/l")
	public String l(HttpServletRequest request, Model model){
		// Prints a constant to standard output on each request; this handler adds nothing to the
		// model.
		System.out.println(111111);
		return "/pc/newMedia/list";
	}
	/**
	 * 媒体列表
	 * 
	 */
	@RequestMapping("/list")
	public String index(HttpServletRequest request, Model model) {
		// The list view gets only the hot-news shelf.
		Shelf dynamic = shelfService.getWholeShelf("news_index_dynamic");// 热门新闻
		model.addAttribute("dynamic", dynamic);
		return "/pc/newMedia/newslist";
	}
	
	/**
	 * 新闻管理
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping("/media")
	public String media(HttpServletRequest request, Model model){
		/**新闻资讯管理*/
		Shelf banner = shelfService.getWholeShelf("news_index_banner");
		model.addAttribute("banner", banner);
		// Each shelf is fetched by a separate getWholeShelf call, six per request. The view
		// receives them under the keys banner, dynamic, media, shorte, author and books.
		Shelf dynamic = shelfService.getWholeShelf("news_index_dynamic");// 热门新闻
		model.addAttribute("dynamic", dynamic);
		Shelf media = shelfService.getWholeShelf("news_index_media");// 新闻资源
		model.addAttribute("media", media);		
		Shelf shorte = shelfService.getWholeShelf("news_index_shorte");// 最近新闻
		model.addAttribute("shorte", shorte);	
		Shelf author = shelfService.getWholeShelf("news_index_author");// 签约作家
		model.addAttribute("author", author);
		Shelf books = shelfService.getWholeShelf("news_index_book");// 签约作品
		model.addAttribute("books", books);
		return "/pc/newMedia/newMedia";
	}
	
	@RequestMapping("/m")
	public String m(HttpServletRequest request, Model model){
		// Returns the media view without loading any data.
		return "/pc/newMedia/media";
	}
}
