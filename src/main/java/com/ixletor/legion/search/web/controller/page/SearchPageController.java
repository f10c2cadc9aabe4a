/*
 * Builds the mobile search page from two cached shelves. The shelf keyed "ixletor_wap_recommend"
 * becomes a name/id list, and the shelf keyed "ixletor_wap_nixihuan" becomes richer book cards,
 * with word count and tags added from IBookService. Only the first shelf returned for each key is
 * read. searchForWap puts the two lists into the model as recommendList and guessULike for the
 * /mobile/search/result view, while testSearchForWap returns the same entries as one JSON list.
 */
package com.ixletor.legion.search.web.controller.page;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.map.HashedMap;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SearchPageController {
    @Resource
    protected IShelfService shelfService;
    @Resource
    private IUserService userService;
    @Resource
    private IBookService bookService;


    @RequestMapping(value = {"/m/search_page"})
    public String searchForWap(Model m) {
        // The cache key is passed as raw bytes, encoded with the platform default charset.
        byte[][] fields = {"ixletor_wap_recommend".getBytes()};
        List<ShelfProtos.ShelfProto.Shelf> list = shelfService.getShelfFromCache(fields);
        List<Map> recommend = new LinkedList<Map>();
        if (null != list && list.size() > 0) {
            for (ShelfProtos.ShelfProto.ShelfObject so : list.get(0).getShelfObjectList()) {
                Map reMap = new HashedMap();
                reMap.put("name", so.getName());
                reMap.put("id", so.getId());
                recommend.add(reMap);
            }
        }
        m.addAttribute("recommendList", recommend);
        // The variables are reused, but recommend gets a new list, so recommendList keeps the
        // first list while guessULike receives a separate one.
        fields =new byte[][]{"ixletor_wap_nixihuan".getBytes()};
        list = shelfService.getShelfFromCache(fields);
        recommend = new LinkedList<Map>();
        if (list != null && list.size() > 0 && list.get(0) != null) {
            for (ShelfProtos.ShelfProto.ShelfObject so : list.get(0).getShelfObjectList()) {
                Map reMap = new HashedMap();
                reMap.put("name", so.getName());
                reMap.put("id", so.getId());
                reMap.put("icon", so.getIconUrlSmall());
                reMap.put("authorName", so.getUserName());
                reMap.put("sort", so.getSortName());
                reMap.put("introduce", so.getContent());
                Book b=bookService.getBook(so.getId());
                // Shelf entries whose book no longer loads are dropped, so guessULike can be
                // shorter than the shelf.
                if (b == null) continue;
                reMap.put("words",b.getWords());
                // Tags are split on single spaces into the "targs" key, so "a b" gives [a, b]; a
                // null tag string gives an empty array.
                reMap.put("targs",b.getTags() == null ? new String[0] : b.getTags().split(" "));
                recommend.add(reMap);
            }
        }
        m.addAttribute("guessULike",recommend);
        return "/mobile/search/result";
    }


    @RequestMapping(value = {"/test/search_page"})
    @ResponseBody
    public Object testSearchForWap(Model m) {
        byte[][] fields = {"ixletor_wap_recommend".getBytes()};
        List<ShelfProtos.ShelfProto.Shelf> list = shelfService.getShelfFromCache(fields);
        List<Map> recommend = new LinkedList<Map>();
        if (null != list && list.size() > 0) {
            for (ShelfProtos.ShelfProto.ShelfObject so : list.get(0).getShelfObjectList()) {
                Map reMap = new HashedMap();
                reMap.put("name", so.getName());
                reMap.put("id", so.getId());
                recommend.add(reMap);
            }
        }
        byte[][] fields1 =new byte[][]{"ixletor_wap_nixihuan".getBytes()};
        list = shelfService.getShelfFromCache(fields1);
        // recommend is not reset here, so the card entries are appended after the name/id entries
        // and both kinds come back mixed in one list.
        if (list != null && list.size() > 0 && list.get(0) != null) {
            for (ShelfProtos.ShelfProto.ShelfObject so : list.get(0).getShelfObjectList()) {
                Map reMap = new HashedMap();
                reMap.put("name", so.getName());
                reMap.put("id", so.getId());
                reMap.put("icon", so.getIconUrlSmall());
                reMap.put("authorName", so.getUserName());
                reMap.put("sort", so.getSortName());
                reMap.put("introduce", so.getContent());
                Book b=bookService.getBook(so.getId());
                if (b == null) continue;
                reMap.put("words",b.getWords());
                reMap.put("targs",b.getTags() == null ? new String[0] : b.getTags().split(" "));
                recommend.add(reMap);
            }
        }
        return recommend;
    }
}
