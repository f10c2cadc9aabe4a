/*
 * Serves the staff back office for recommendation content: daily "operate" records per site,
 * recommended-book entries, and a spread-data page. Each handler returns either a view name, a
 * redirect to another handler, or the 403 error value. Operate records keep their male and female
 * lives as comma-separated id strings, and itemlist turns those strings into WeiXinRecommendTop
 * objects for display. Deleting an operate record only sets its status to -1, and every save
 * through add sets the status back to 0. Book entries are addressed by a RecommendBookID built
 * from a book id and a type.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.live.support.service.RecommendSpreadService;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.spread.web.vo.SpreadResult;
import com.ixletor.legion.weixin.entity.RecommendBook;
import com.ixletor.legion.weixin.entity.RecommendBookID;
import com.ixletor.legion.weixin.entity.WeiXinRecommendOperate;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.service.impl.RecommendBookService;
import com.ixletor.legion.weixin.service.impl.WeiXinRecommendOperateService;
import com.ixletor.legion.weixin.service.impl.WeiXinRecommendTopService;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Every handler except itemlist and zhwnl first requires a logged-in user whose isStaff flag is
 * set. dictionaryService and bookService are not declared in this class, so they come from
 * WingsBaseController.
 */
@Controller
@RequestMapping("/manage/recommend_ops")
public class ManageRecommendOperateController extends WingsBaseController {
    /**
     * Loads and saves operate records, either by id or by the pair of site and active date.
     */
    @Resource
    private WeiXinRecommendOperateService weiXinRecommendOperateService;
    /**
     * Looks up one WeiXinRecommendTop by live id, used only by itemlist.
     */
    @Resource
    private WeiXinRecommendTopService weiXinRecommendTopService;
    /**
     * Reads and writes RecommendBook rows keyed by RecommendBookID.
     */
    @Resource
    private RecommendBookService recommendBookService;
    /**
     * Used only by zhwnl, where it fills a SpreadResult passed in by the caller.
     */
    @Resource
    private RecommendSpreadService recommendSpreadService;

    /**
     * Lists operate records page by page under optional filters. The site number is turned into an
     * EnumRecommendSiteType before the query, and an empty date string leaves that end of the
     * range open.
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public String listAll(HttpServletRequest request, ModelMap model,
                          @RequestParam(required = false, defaultValue = "1") int site,
                          @RequestParam(required = false, defaultValue = "0") byte status,
                          @RequestParam(required = false, defaultValue = "") String startTime,
                          @RequestParam(required = false, defaultValue = "") String endTime,
                          @RequestParam(required = false, defaultValue = "0") int liveId,
                          @RequestParam(required = false, defaultValue = "1") int currentPage,
                          @RequestParam(required = false, defaultValue = "20") int pageSize) {
        UserVOOld userVO = this.getUserVO(request);
        // Because of the short-circuit, isStaff is only evaluated for a logged-in user.
        if (this.isLogin(request) && userVO.isStaff()) {
            Date startDate = null, endDate = null;
            // An empty string becomes a null bound, so startTime "" with endTime set filters by
            // the end date only.
            if (null != startTime && !"".equals(startTime))
                startDate = DateUtils.parseSimple(startTime);
            if (null != endTime && !"".equals(endTime))
                endDate = DateUtils.parseSimple(endTime);
            ResultFilter<WeiXinRecommendOperate> rf = weiXinRecommendOperateService.listRecommendOperate(EnumRecommendSiteType.getEnum(site),
                    status, startDate, endDate, liveId, currentPage, pageSize);
            // The raw filter strings are echoed back, not the parsed dates, so the form shows
            // exactly what was typed.
            model.put("site", site);
            model.put("status", status);
            model.put("startTime", startTime);
            model.put("endTime", endTime);
            model.put("liveId", liveId);
            model.put("rf", rf);
            model.put("siteTypes", EnumRecommendSiteType.values());
            return "/manage/recommend/operate_list";
        }
        // Users who are not staff get the 403 error value returned as the view name.
        return EnumErrorCode.ERROR_403.getValue();
    }

    @RequestMapping(value = "/toAdd", method = RequestMethod.GET)
    public String toAdd(HttpServletRequest request, ModelMap model) {
        UserVOOld userVO = this.getUserVO(request);
        if (this.isLogin(request) && userVO.isStaff()) {
            model.put("siteTypes", EnumRecommendSiteType.values());
            // The create and edit pages share one view, and the string flag "0" or "1" tells the
            // view which mode to render.
            model.put("isEdit", "0");
            return "/manage/recommend/operate_edit";
        }
        return EnumErrorCode.ERROR_403.getValue();
    }

    @RequestMapping(value = "/toEdit", method = RequestMethod.GET)
    public String toEdit(HttpServletRequest request, ModelMap model, int id) {
        UserVOOld userVO = this.getUserVO(request);
        if (this.isLogin(request) && userVO.isStaff()) {
            // When no record matches the id, obj is null and the edit view receives nothing to
            // prefill.
            WeiXinRecommendOperate wxro = weiXinRecommendOperateService.getRecommendOperate(id);
            model.put("obj", wxro);
            model.put("siteTypes", EnumRecommendSiteType.values());
            model.put("isEdit", "1");
            return "/manage/recommend/operate_edit";
        }
        return EnumErrorCode.ERROR_403.getValue();
    }

    /**
     * Handles both create and update. If the lookup by id finds nothing (the default id is 0), the
     * request is treated as a create for the given site and active date.
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public String add(HttpServletRequest request, ModelMap model,
                      @RequestParam(required = false, defaultValue = "0") int id,
                      @RequestParam(required = false, defaultValue = "1") int site,
                      @RequestParam(required = false, defaultValue = "") String activeTime,
                      String maleLives, String femaleLives) {
        UserVOOld userVO = this.getUserVO(request);
        if (!(this.isLogin(request) && userVO.isStaff()))
            return EnumErrorCode.ERROR_403.getValue();
        WeiXinRecommendOperate wxro = weiXinRecommendOperateService.getRecommendOperate(id);
        if (null == wxro) {
            // A new record cannot be created without an active date, so the request just redirects
            // to the list and saves nothing.
            if (null == activeTime || "".equals(activeTime))
                return "redirect:/manage/recommend_ops/list?site=" + site;
            Date activeDate = DateUtils.parseSimple(activeTime);
            // At most one record exists per site and date. If one is already there, the user is
            // sent to edit it instead, so a post for the date of record 42 redirects to
            // toEdit?id=42.
            WeiXinRecommendOperate old = weiXinRecommendOperateService.getRecommendOperate(
                    EnumRecommendSiteType.getEnum(site), activeDate);
            if (null != old)
                return "redirect:/manage/recommend_ops/toEdit?id=" + old.getId();
            wxro = new WeiXinRecommendOperate(activeDate, site);
            wxro.setMaleLives(maleLives);
            wxro.setFemaleLives(femaleLives);
            // New records always start at status 0.
            wxro.setStatus((byte) 0);
            wxro.setCreateTime(new Date());
            wxro.setUpdateTime(new Date());
            weiXinRecommendOperateService.add(wxro);
        } else {
            wxro.setMaleLives(maleLives);
            wxro.setFemaleLives(femaleLives);
            wxro.setStatus((byte) 0);
            wxro.setUpdateTime(new Date());
            weiXinRecommendOperateService.update(wxro);
        }
        return "redirect:/manage/recommend_ops/list?site=" + site;
    }

    /**
     * Soft delete: the row stays stored with status -1, and the redirect uses the record's own
     * site rather than a request parameter.
     */
    @RequestMapping(value = "/del", method = RequestMethod.GET)
    public String toDel(HttpServletRequest request, ModelMap model, int id) {
        UserVOOld userVO = this.getUserVO(request);
        if (this.isLogin(request) && userVO.isStaff()) {
            WeiXinRecommendOperate wxro = weiXinRecommendOperateService.getRecommendOperate(id);
            wxro.setStatus((byte) -1);
            wxro.setUpdateTime(new Date());
            weiXinRecommendOperateService.update(wxro);
            return "redirect:/manage/recommend_ops/list?site=" + wxro.getSite();
        }
        return EnumErrorCode.ERROR_403.getValue();
    }

    /**
     * Resolves a record's live id strings into top entries for display. There is no login check
     * here.
     */
    @RequestMapping(value = "/itemlist", method = RequestMethod.GET)
    public String listItem(ModelMap model,
                           @RequestParam(required = false, defaultValue = "0") int id) {
        // With no match (including the default id 0), wxro is put into the model as null and no
        // lists are built.
        WeiXinRecommendOperate wxro = weiXinRecommendOperateService.getRecommendOperate(id);
        if (null != wxro) {
            String maleLives = wxro.getMaleLives();
            String femaleLives = wxro.getFemaleLives();
            List<WeiXinRecommendTop> maleList = new ArrayList<WeiXinRecommendTop>();
            List<WeiXinRecommendTop> femaleList = new ArrayList<WeiXinRecommendTop>();
            // Example: "12, 7,30" has its spaces stripped to "12,7,30", then ids 12, 7 and 30 are
            // looked up in order, and any id without a top entry is dropped. Only spaces are
            // removed, and every piece must parse as an int or parseInt throws.
            if (null != maleLives && !"".equals(maleLives)) {
                maleLives = maleLives.replaceAll(" ", "");
                String[] liveArr = maleLives.split("\\,");
                if (null != liveArr && liveArr.length > 0) {
                    for (String idStr : liveArr) {
                        int liveId = Integer.parseInt(idStr);
                        WeiXinRecommendTop top = weiXinRecommendTopService.getTop(liveId);
                        if (null != top)
                            maleList.add(top);
                    }
                }
            }
            // The same parsing as for the male list, applied to the female string.
            if (null != femaleLives && !"".equals(femaleLives)) {
                femaleLives = femaleLives.replaceAll(" ", "");
                String[] liveArr = femaleLives.split("\\,");
                if (null != liveArr && liveArr.length > 0) {
                    for (String idStr : liveArr) {
                        int liveId = Integer.parseInt(idStr);
                        WeiXinRecommendTop top = weiXinRecommendTopService.getTop(liveId);
                        if (null != top)
                            femaleList.add(top);
                    }
                }
            }
            // The resolved lists are attached to the entity so the view can render them beside the
            // raw strings.
            wxro.setMaleList(maleList);
            wxro.setFemaleList(femaleList);
        }
        model.put("wxro", wxro);
        return "/manage/recommend/item_list";
    }

    /**
     * Lists recommended books with filters. No method is given, so both GET and POST reach it.
     */
    @RequestMapping("/book_list")
    public String listBook(HttpServletRequest request, ModelMap model,
                           @RequestParam(required = false, defaultValue = "0") byte status,
                           @RequestParam(required = false, defaultValue = "0") int type,
                           @RequestParam(required = false, defaultValue = "0") int bookId,
                           @RequestParam(required = false, defaultValue = "") String name,
                           @RequestParam(required = false, defaultValue = "0") byte group,
                           @RequestParam(required = false, defaultValue = "1") int currentPage,
                           @RequestParam(required = false, defaultValue = "20") int pageSize
    ) {
        UserVOOld userVO = this.getUserVO(request);
        if (this.isLogin(request) && userVO.isStaff()) {
            // The dictionary entries under this key supply the type options for the filter menu.
            Map<Integer, Dictionary> keyMap = dictionaryService.listMapByKey("app.recommend.booklist.type");
            List<RecommendBook> list = recommendBookService.listRecommendBook(status, bookId, name, group, type, currentPage, pageSize);
            if (null != list && list.size() > 0) {
                for (RecommendBook rb : list) {
                    // Each row only holds a book id, so the full Book is loaded and attached; rows
                    // whose book is missing are left without one.
                    Book book = bookService.getBook(rb.getId().getBookId());
                    if (null != book)
                        rb.setBook(book);
                }
            }
            // group, currentPage and pageSize are not echoed to the view, unlike the other
            // filters.
            model.put("keyTypes", keyMap.values());
            model.put("status", status);
            model.put("type", type);
            model.put("bookId", bookId);
            model.put("name", name);
            model.put("list", list);
            return "/manage/recommend/book_list";
        }
        return EnumErrorCode.ERROR_403.getValue();
    }

    /**
     * Shows the batch-add form. It shares its Java name with the POST handler below but is mapped
     * to a different path.
     */
    @RequestMapping(value = "/batchAddBook", method = RequestMethod.GET)
    public String batchAdd(HttpServletRequest request, ModelMap model) {
        UserVOOld userVO = this.getUserVO(request);
        if (this.isLogin(request) && userVO.isStaff()) {
            Map<Integer, Dictionary> keyMap = dictionaryService.listMapByKey("app.recommend.booklist.type");
            model.put("keyTypes", keyMap.values());
            return "/manage/recommend/book_add";
        }
        return EnumErrorCode.ERROR_403.getValue();
    }

    /**
     * Adds a comma-separated list of book ids under one type. For example, books " 5, 9" with type
     * 2 becomes "5,9" and touches the keys (5,2) and (9,2).
     */
    @RequestMapping(value = "/batch_addBook", method = RequestMethod.POST)
    public String batchAdd(HttpServletRequest request, @RequestParam(defaultValue = "1") int type, @RequestParam(defaultValue = "") String books) throws Exception {
        UserVOOld userVO = this.getUserVO(request);
        if (this.isLogin(request) && userVO.isStaff()) {
            // Empty input redirects without the type parameter, so the list falls back to its
            // default type.
            if (null == books || books.length() <= 0)
                return "redirect:/manage/recommend_ops/book_list";
            books = books.replaceAll(" ", "");
            String[] bookArr = books.split("\\,");
            if (null != bookArr && bookArr.length > 0) {
                for (String idStr : bookArr) {
                    int bookId = Integer.parseInt(idStr);
                    Book book = bookService.getBook(bookId);
                    // Only books that exist, are not at status -1 and are open are recommended;
                    // every other id is skipped silently.
                    if (null != book && book.getStatus() != -1 && book.isOpen()) {
                        RecommendBookID id = new RecommendBookID(book.getId(), type);
                        RecommendBook rb = recommendBookService.getRecommendBook(id);
                        // An existing entry is reactivated by setting its status to 0 instead of
                        // adding a duplicate key; a missing one is created with status 0.
                        if (null == rb) {
                            rb = new RecommendBook(id, (byte) 0);
                            recommendBookService.add(rb);
                        } else {
                            rb.setStatus((byte) 0);
                            recommendBookService.update(rb);
                        }
                    }
                }
            }
            return "redirect:/manage/recommend_ops/book_list?type=" + type;
        }
        return EnumErrorCode.ERROR_403.getValue();
    }

    /**
     * Sets any given status on one entry rather than only deleting it, and an unknown (bookId,
     * type) pair is neither created nor reported.
     */
    @RequestMapping(value = "/book_update", method = RequestMethod.GET)
    public String delBook(HttpServletRequest request, @RequestParam(defaultValue = "0") int type,
                          @RequestParam(defaultValue = "0") int bookId, @RequestParam(defaultValue = "0") byte status) throws Exception {
        UserVOOld userVO = this.getUserVO(request);
        if (!(this.isLogin(request) && userVO.isStaff()))
            return EnumErrorCode.ERROR_403.getValue();
        RecommendBookID id = new RecommendBookID(bookId, type);
        RecommendBook rb = recommendBookService.getRecommendBook(id);
        if (null != rb) {
            rb.setStatus(status);
            recommendBookService.update(rb);
        }
        return "redirect:/manage/recommend_ops/book_list?type=" + type;
    }

    /**
     * Fills a new SpreadResult for the ZHWNL site with fixed arguments and renders it. It accepts
     * GET and POST and has no login check.
     */
    @RequestMapping(value = "/zhwnl", method = {RequestMethod.GET, RequestMethod.POST})
    public String getZhwnlData(HttpServletRequest request, ModelMap model) {
        SpreadResult result = new SpreadResult();
        recommendSpreadService.getSpreadData(result, EnumRecommendSiteType.ZHWNL, 0L, 1, 1000, true);
        model.put("result", result);
        return "/manage/recommend/zhwnl_spread";
    }

}
