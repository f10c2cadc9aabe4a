/*
 * Builds the model for the mobile search page from two cached shelves and returns the view name.
 * The first shelf becomes a list of name/id maps under recommendList. Each entry of the second
 * shelf is enriched with data from the book service, and the result is exposed as guessULike. An
 * app-download popup value is added last. Each shelf lookup passes a one-key field array to the
 * shelf cache and uses only the first returned shelf. A null result, an empty result or a null
 * first element gives an empty list instead of an error.
 */
package com.ixletor.legion.newwx.search.web.controller.page;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.templates.support.StatisticsHandler;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 搜索栏
 *
 */
@Controller(value = "nSearchPageController")
public class SearchPageController {
	@Resource
	protected IShelfService shelfService;
	@Resource
	private IUserService userService;
	@Resource
	private IBookService bookService;

	/***********************搜索栏 移动端*************************************/
	/**
	 * 搜索栏
	 */
	@RequestMapping(value = "/wx/search_page")
	public String searchForWap(Model m) {
		byte[][] fields = new byte[][] { "ixletor_wap_recommend".getBytes() };
		List<ShelfProtos.ShelfProto.Shelf> list = shelfService.getShelfFromCache(fields);
		List<Map> recommend = new LinkedList<Map>();
		// All three checks are needed before list.get(0): an empty list would throw, and a null
		// first shelf would fail on getShelfObjectList.
		if (list != null && list.size() > 0 && list.get(0) != null) {
			for (ShelfProtos.ShelfProto.ShelfObject so : list.get(0).getShelfObjectList()) {
				Map reMap = new HashMap();
				reMap.put("name", so.getName());
				reMap.put("id", so.getId());
				recommend.add(reMap);
			}
		}
		m.addAttribute("recommendList", recommend);

		// The same field array is reused with the second shelf key, so the first result, already
		// turned into recommendList, is replaced.
		fields = new byte[][] { "ixletor_wap_nixihuan".getBytes() };
		list = shelfService.getShelfFromCache(fields);
		recommend = new LinkedList<Map>();
		if (list != null && list.size() > 0 && list.get(0) != null) {
			for (ShelfProtos.ShelfProto.ShelfObject so : list.get(0).getShelfObjectList()) {
				Map reMap = new HashMap();
				reMap.put("name", so.getName());
				reMap.put("id", so.getId());
				reMap.put("icon", so.getIconUrlSmall());
				reMap.put("authorName", so.getUserName());
				reMap.put("sort", so.getSortName());
				reMap.put("introduce", so.getContent());
				// Each entry costs one book lookup by shelf id. Entries whose book is not found
				// are dropped from guessULike rather than shown with missing word counts or tags.
				Book b = bookService.getBook(so.getId());
				if (b == null) continue;
				reMap.put("words", b.getWords());
				// Tags are held as one space-separated string, so "romance city" becomes
				// ["romance", "city"]. A null tag string gives an empty array, so the view always
				// receives an array under targs.
				reMap.put("targs", b.getTags() == null ? new String[0] : b.getTags().split(" "));
				recommend.add(reMap);
			}
		}
		m.addAttribute("guessULike", recommend);

		m.addAttribute("appDownload", StatisticsHandler.createPops("12"));
		return "/wx/ixletor_v2/search/result";
	}

}
