/*
 * Spring MVC handlers let staff manage book recommendation entries for one recommendation site,
 * all reading and writing through the recommend service. The list view filters and pages entries.
 * The add and edit pages share one form view and are filled with the same option sets: weights,
 * recommend types, live types, layouts, action types and corner-mark dictionary entries. The add
 * handler both inserts and updates. It tells the two apart by whether the submitted entry carries
 * an id. Deleting only marks an entry with status -1. Small AJAX endpoints refresh the service
 * cache, look up an item's name and check whether a short exists.
 */
package com.ixletor.legion.weidulm.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.weixin.EnumLiveActionType;
import com.ixletor.legion.enums.weixin.EnumLiveLayoutType;
import com.ixletor.legion.enums.weixin.EnumLiveType;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.enums.writing.EnumRecommendWeight;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.service.impl.DictionaryService;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.shorte.service.IShortService;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.service.IWeiXinRecommendService;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/manage/weidurecommend")
public class ManageWeiduRecommendController extends WingsBaseController {
    /**
     * Every handler except checkShorte goes through this service for queries, saves, updates,
     * images, item names and the cache.
     */
    @Resource
    private IWeiXinRecommendService weiXinRecommendService;
    @Resource
    private IShortService shortService;

    @Resource
    private DictionaryService dictionaryService;

    /**
     * Each filter value is also put back into the model, so the list page can redisplay the
     * filters it was built from. Defaults are site 3, status 1, liveType -1, weight 0, type 0, 20
     * rows per page and page 1.
     */
    @RequestMapping("/list")
    public String list(HttpServletRequest request, Model m, @RequestParam(required = false, defaultValue = "0") int weight,
                       @RequestParam(required = false, defaultValue = "0") int type, @RequestParam(required = false) String name,
                       @RequestParam(required = false) Integer itemId, @RequestParam(required = false, defaultValue = "3") int site,
                       @RequestParam(required = false, defaultValue = "1") int status,
                       @RequestParam(required = false, defaultValue = "-1") int liveType,
                       @RequestParam(required = false, defaultValue = "20") int pageSize, @RequestParam(required = false, defaultValue = "1") int currentPage) {
        UserVOOld userVO = this.getUserVO(request);
        // The login check comes first, so isStaff is only reached for a logged-in user; anyone
        // else gets the 403 error view name instead of the list.
        if (!this.isLogin(request) || !userVO.isStaff()) {
            return EnumErrorCode.ERROR_403.getValue();
        }
        WeiXinRecommend obj = new WeiXinRecommend();
        obj.setWeight(weight);
        obj.setType(type);
        obj.setLiveType(liveType);
        obj.setSite(site);
        if (name != null) {
            obj.setName(name);
        }
        if (itemId != null) {
            obj.setItemId(itemId);
        }
        // The default status of 1 is never set on the filter object; only other values are. For
        // example, status=-1 filters on -1, while status=1 leaves the field as the entity's own
        // default.
        if (status != 1) {
            obj.setStatus(status);
        }
        // The filter object, page size and page number go to the service, which returns one page
        // of matching entries wrapped in a ResultFilter.
        ResultFilter<WeiXinRecommend> list = weiXinRecommendService.weidulm(obj, pageSize, currentPage);
        List<EnumRecommendWeight> weights = new ArrayList<EnumRecommendWeight>();
        // Builds the weight options in reverse declaration order; an enum declared A, B, C is
        // shown as C, B, A. The same loop is repeated in toAdd and toEdit.
        for (int i = EnumRecommendWeight.values().length - 1; i >= 0; i--) {
            weights.add(EnumRecommendWeight.values()[i]);
        }
        m.addAttribute("liveTypes", EnumLiveType.values());
        m.addAttribute("weight", weight);
        m.addAttribute("type", type);
        m.addAttribute("name", name);
        m.addAttribute("itemId", itemId);
        m.addAttribute("list", list);
        m.addAttribute("weights", weights);
        m.addAttribute("status", status);
        m.addAttribute("liveType", liveType);

        m.addAttribute("site", site);
        m.addAttribute("siteTypes", EnumRecommendSiteType.values());

        m.addAttribute("types", EnumWeiXinRecommendType.values());
        return "/manage/weidurecommend/list";
    }

    @RequestMapping("/toAdd")
    public String toAdd(Model m) {
        List<EnumRecommendWeight> weights = new ArrayList<EnumRecommendWeight>();
        for (int i = EnumRecommendWeight.values().length - 1; i >= 0; i--) {
            weights.add(EnumRecommendWeight.values()[i]);
        }
        m.addAttribute("weights", weights);
        m.addAttribute("types", EnumWeiXinRecommendType.values());
        m.addAttribute("liveTypes", EnumLiveType.values());
        m.addAttribute("layoutTypes", EnumLiveLayoutType.values()); //布局方式
        // Only this single action constant goes to the page as actionTypes, not the full list of
        // enum values.
        m.addAttribute("actionTypes", EnumLiveActionType.INFOFLOW_ACTION); //触发动作类型
        m.addAttribute("siteTypes", EnumRecommendSiteType.values());

        // Corner-mark choices for the form come from dictionary rows stored under this key.
        List<Dictionary> dicList = dictionaryService.listByKey("app.live.infoflow.cornermark");
        m.addAttribute("dicList", dicList);

        m.addAttribute("readAction", EnumLiveActionType.READPAGE_ACTION);

        return "/manage/weidurecommend/edit";
    }

    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public String add(MultipartFile file, String liveType, WeiXinRecommend weiXinRecommend) throws Exception {
        // The entry must point at an existing book, through the inherited bookService, that is
        // open and does not have status -1. Otherwise the request returns to the list and nothing
        // is saved.
        Book book = bookService.getBook(weiXinRecommend.getItemId());
        if (null == book || book.getStatus() == -1 || !book.isOpen()) {
            return "redirect:/manage/weidurecommend/list";
        }

        // Site and item type are always overwritten here, whatever the form submitted.
        weiXinRecommend.setSite(EnumRecommendSiteType.WEIDULIANMEN.getValue());
        weiXinRecommend.setItemType(EnumObjectType.BOOK.getValue());

        if (weiXinRecommend.getId() != null) {
            // On update, the stored record's createTime is copied over, so the form data cannot
            // replace the original creation time.
            weiXinRecommend.setCreateTime(weiXinRecommendService.getObjById(weiXinRecommend.getId()).getCreateTime());
            weiXinRecommend.setUpdateTime(new Date());
            weiXinRecommendService.update(weiXinRecommend);
        } else {
            weiXinRecommend.setCreateTime(new Date());
            weiXinRecommend.setUpdateTime(new Date());
            weiXinRecommendService.save(weiXinRecommend);
        }

        return "redirect:/manage/weidurecommend/list";
    }

    @RequestMapping("/toEdit")
    public String toEdit(Model m, String id) {
        List<EnumRecommendWeight> weights = new ArrayList<EnumRecommendWeight>();
        for (int i = EnumRecommendWeight.values().length - 1; i >= 0; i--) {
            weights.add(EnumRecommendWeight.values()[i]);
        }
        // The id arrives as a string and is parsed; a non-numeric value throws
        // NumberFormatException before anything is loaded.
        WeiXinRecommend obj = weiXinRecommendService.getObjById(Integer.parseInt(id));
        // The image is fetched by a separate service call and attached to the entity, so the form
        // can show it.
        obj.setImg(weiXinRecommendService.getImg(Integer.parseInt(id)));
        // The "edit" flag and the loaded obj are what set this page apart from the add page, which
        // renders the same view without them.
        m.addAttribute("flag", "edit");
        m.addAttribute("obj", obj);
        m.addAttribute("weights", weights);
        m.addAttribute("types", EnumWeiXinRecommendType.values());
        m.addAttribute("liveTypes", EnumLiveType.values());

        m.addAttribute("layoutTypes", EnumLiveLayoutType.values()); //布局方式
        m.addAttribute("actionTypes", EnumLiveActionType.INFOFLOW_ACTION); //触发动作类型

        List<Dictionary> dicList = dictionaryService.listByKey("app.live.infoflow.cornermark");
        m.addAttribute("dicList", dicList);

        m.addAttribute("readAction", EnumLiveActionType.READPAGE_ACTION);

        m.addAttribute("siteTypes", EnumRecommendSiteType.values());

        return "/manage/weidurecommend/edit";
    }

    @RequestMapping("/del")
    public String del(String id) {
        WeiXinRecommend obj = weiXinRecommendService.getObjById(Integer.parseInt(id));
        // A soft delete: the row is kept with status -1 and a fresh update time.
        obj.setStatus(-1);
        obj.setUpdateTime(new Date());
        weiXinRecommendService.update(obj);
        return "redirect:/manage/weidurecommend/list";
    }

    @RequestMapping("/setCache")
    @ResponseBody
    public void setCache() {
        // Asks the service to rebuild its recommendation cache; the response has no body.
        weiXinRecommendService.setCache();
    }

    @ResponseBody
    @RequestMapping(value = "/getItemName")
    public String getItemName(String itemId) {
        // Parses the id and returns the service's name for that item as the raw response body.
        return weiXinRecommendService.getItemName(Integer.parseInt(itemId));
    }

    @ResponseBody
    @RequestMapping(value = "/checkShorte")
    public Object checkShorte(int shorteId) {
        // Answers true only when the short service finds a short with this id, and false when the
        // lookup returns null.
        boolean flag = false;
        Shorte shorte = shortService.getShort(shorteId);
        if (shorte != null) {
            flag = true;
        }
        return flag;
    }
}
