/*
 * Serves the admin endpoints under manage/material that list, show, create, edit, review,
 * soft-delete, restore and copy recommendation material. A base WeiXinRecommend row holds the
 * item, up to three image ids and a shorteId whose Shorte points at the Content that holds the
 * text. For sites other than WEIDULIANMEN, a WeiXinRecommendTop row refers back to a base row
 * through resId and keeps its own title, icons and flags. Most handlers branch on the site value,
 * sending WEIDULIANMEN (and in many handlers 0) to the base row and other values to a top row.
 * Each handler answers with a RestResult whose code is SUCCESS or PARAM_ERROR and whose data map
 * carries any payload.
 */
package com.ixletor.legion.material.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.lang.WingsException;
import com.ixletor.legion.material.entity.MaterialIntroducer;
import com.ixletor.legion.material.service.MaterialImageService;
import com.ixletor.legion.material.service.MaterialIntroducerService;
import com.ixletor.legion.material.util.RestResult;
import com.ixletor.legion.open.utils.BeanUtils;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.shorte.service.impl.ShortService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.service.IWeiXinRecommendService;
import com.ixletor.legion.weixin.service.impl.WeiXinRecommendTopService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IContentService;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manage/material")
public class MaterialController {
    /**
     * Turns icon ids into image objects for display, and is called with an image id, book id and
     * chapter id each time an icon is written.
     */
    @Resource
    MaterialImageService materialImageService;
    /**
     * Used only by content, to append an introducer's text after the material text.
     */
    @Resource
    MaterialIntroducerService materialIntroducerService;
    /**
     * Creates, edits and loads the Shorte that a base row's shorteId points at.
     */
    @Resource
    private ShortService shortService;
    /**
     * Used only by get, to fill a top row's item name from the base row's itemId.
     */
    @Resource
    private IBookService bookService;
    /**
     * Reads and writes base WeiXinRecommend rows.
     */
    @Resource
    private IWeiXinRecommendService weiXinRecommendService;
    /**
     * Reads and writes WeiXinRecommendTop rows, which refer to base rows through resId.
     */
    @Resource
    private WeiXinRecommendTopService weiXinRecommendTopService;
    /**
     * Loads the Content whose value is the material's text, reached through a Shorte.
     */
    @Resource
    private IContentService contentService;

    /**
     * Lists base rows only, whatever site they belong to, because 0 is passed as the site
     * argument. All filters default to 0 or the empty string, and inspectStatus stays null when
     * absent.
     */
    @RequestMapping( value = "list")
    public Object list(@RequestParam(required = false, defaultValue = "0") int itemId,
                       @RequestParam(required = false, defaultValue = "0") int measure,
                       @RequestParam(required = false, defaultValue = "0") int id,
                       @RequestParam(required = false, defaultValue = "0") int wlow,
                       @RequestParam(required = false, defaultValue = "0") int whigh,
                       @RequestParam(required = false, defaultValue = "") String begindate,
                       @RequestParam(required = false, defaultValue = "") String enddate,
                       Integer inspectStatus,
                       @RequestParam(required = false, defaultValue = "1") int pageNo,
                       @RequestParam(required = false, defaultValue = "20") int pageSize) {
        // The leading argument is 0 here and in xmtlist, and -1 in recoverlist; that argument
        // alone separates the normal listing from the recover listing.
        ResultFilter<WeiXinRecommend> list = weiXinRecommendService.list(0, itemId, 0, measure, id, wlow, whigh, begindate, enddate, inspectStatus, pageNo, pageSize);
        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        result.getData().put("page", list);
        return result;
    }

    /**
     * Only WEIDULIANMEN reaches the base service with its site value. Every other value, including
     * 0, goes to the top-row service, which also takes the open filter. This differs from get and
     * delete, where 0 selects the base row.
     */
    @RequestMapping( value = "list/{site}")
    public Object xmtlist(@RequestParam(required = false, defaultValue = "0") int itemId,
                          @RequestParam(required = false, defaultValue = "0") int measure,
                          @RequestParam(required = false, defaultValue = "0") int id,
                          @RequestParam(required = false, defaultValue = "0") int wlow,
                          @RequestParam(required = false, defaultValue = "0") int whigh,
                          @RequestParam(required = false, defaultValue = "") String begindate,
                          @RequestParam(required = false, defaultValue = "") String enddate,
                          @PathVariable int site,
                          Integer inspectStatus,
                          Integer open,
                          @RequestParam(required = false, defaultValue = "1") int pageNo,
                          @RequestParam(required = false, defaultValue = "20") int pageSize) {
        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        if (site == EnumRecommendSiteType.WEIDULIANMEN.getValue()) {
            ResultFilter<WeiXinRecommend> list = weiXinRecommendService.list(0, itemId, site, measure, id, wlow, whigh, begindate, enddate, inspectStatus, pageNo, pageSize);
            result.getData().put("page", list);
        } else {
            ResultFilter<WeiXinRecommendTop> list = weiXinRecommendTopService.list(0, itemId, site, measure, id, wlow, whigh, begindate, enddate, inspectStatus, pageNo, pageSize, open);
            result.getData().put("page", list);
        }
        return result;
    }

    /**
     * Same routing and filters as xmtlist, but passes -1 instead of 0 as the leading argument to
     * both services.
     */
    @RequestMapping( value = "recover/list/{site}")
    public Object recoverlist(@RequestParam(required = false, defaultValue = "0") int itemId,
                              @RequestParam(required = false, defaultValue = "0") int measure,
                              @RequestParam(required = false, defaultValue = "0") int id,
                              @RequestParam(required = false, defaultValue = "0") int wlow,
                              @RequestParam(required = false, defaultValue = "0") int whigh,
                              @RequestParam(required = false, defaultValue = "") String begindate,
                              @RequestParam(required = false, defaultValue = "") String enddate,
                              @PathVariable int site,
                              Integer inspectStatus,
                              Integer open,
                              @RequestParam(required = false, defaultValue = "1") int pageNo,
                              @RequestParam(required = false, defaultValue = "20") int pageSize) {
        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        if (site == EnumRecommendSiteType.WEIDULIANMEN.getValue()) {
            ResultFilter<WeiXinRecommend> list = weiXinRecommendService.list(-1, itemId, site, measure, id, wlow, whigh, begindate, enddate, inspectStatus, pageNo, pageSize);
            result.getData().put("page", list);
        } else {
            ResultFilter<WeiXinRecommendTop> list = weiXinRecommendTopService.list(-1, itemId, site, measure, id, wlow, whigh, begindate, enddate, inspectStatus, pageNo, pageSize, open);
            result.getData().put("page", list);
        }
        return result;
    }

    /**
     * Expects id to name an existing row, because each lookup result is used without a null check.
     * The WEIDULIANMEN or 0 branch returns a base row; every other site returns a top row with its
     * base row nested inside.
     */
    @RequestMapping( value = "site/{site}/id/{id}")
    public Object get(@PathVariable int id,
                      @PathVariable int site) {
        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        if (site == EnumRecommendSiteType.WEIDULIANMEN.getValue() || site == 0) {
            WeiXinRecommend recommend = weiXinRecommendService.getObjById(id);
            Shorte bs = shortService.getShort(recommend.getShorteId());
            // The text is not stored on the row itself. It is reached by going from the
            // recommend's shorteId to the Shorte, and then from the Shorte's content id to the
            // Content value.
            String content = contentService.getContent(bs.getiContentId()).getValue();
            recommend.setContent(content);
            recommend.setImage1(materialImageService.getById(recommend.getIcon()));
            recommend.setImage2(materialImageService.getById(recommend.getIcon2()));
            recommend.setImage3(materialImageService.getById(recommend.getIcon3()));
            result.getData().put("recommend", recommend);
        } else {

            WeiXinRecommendTop top = weiXinRecommendTopService.getTop(id);
            // resId links the top row to its base row. The base row is filled exactly as in the
            // first branch, so the nested recommend carries its text and images.
            WeiXinRecommend recommend = weiXinRecommendService.getObjById(top.getResId());
            recommend.setImage1(materialImageService.getById(recommend.getIcon()));
            recommend.setImage2(materialImageService.getById(recommend.getIcon2()));
            recommend.setImage3(materialImageService.getById(recommend.getIcon3()));
            Shorte bs = shortService.getShort(recommend.getShorteId());
            String content = contentService.getContent(bs.getiContentId()).getValue();
            recommend.setContent(content);
            // The top row's itemId is taken from the base row on every read, so the book shown
            // always follows the base row.
            top.setItemId(recommend.getItemId());
            top.setRecommend(recommend);
            Book book = bookService.getBook(recommend.getItemId());
            // A missing book gives an empty name rather than null.
            top.setItemName(book == null ? "" : book.getName());
            // A top row's icons are resolved from its own icon ids, which update/site/... can
            // change without touching the base row's icons.
            top.setImage1(materialImageService.getById(top.getIcon()));
            top.setImage2(materialImageService.getById(top.getIcon2()));
            top.setImage3(materialImageService.getById(top.getIcon3()));

            result.getData().put("recommend", top);
        }
        return result;
    }


    /**
     * bookId, type, layoutType and action carry no default, so a missing one arrives as null and
     * Integer.parseInt throws NumberFormatException. siteType defaults to 1 and is turned into an
     * enum before the add.
     */
    @RequestMapping( value = "add")
    public Object addMaterial(HttpServletRequest request,
                              @RequestParam(required = false, defaultValue = "0") int img1,
                              @RequestParam(required = false, defaultValue = "0") int img2,
                              @RequestParam(required = false, defaultValue = "0") int img3,
                              String bookId,
                              @RequestParam(required = false, defaultValue = "") String name,
                              String type,
                              int weight,
                              @RequestParam(required = false, defaultValue = "") String intro,
                              @RequestParam(required = false, defaultValue = "") String tags,
                              String layoutType,
                              String action,
                              @RequestParam(required = false, defaultValue = "") String actionUrl,
                              @RequestParam(required = false, defaultValue = "0") String cornerMark,
                              String readAction,
                              @RequestParam(required = false, defaultValue = "0") int introducerId,
                              @RequestParam(required = false, defaultValue = "") String readActionUrl,
                              @RequestParam(required = false, defaultValue = "0") String chapterId,
                              @RequestParam(required = false, defaultValue = "") String content,
                              @RequestParam(required = false, defaultValue = "0") int measure,
                              @RequestParam(required = false, defaultValue = "1") int siteType,
                              @RequestParam(required = false, defaultValue = "0") String source) {

        // SUCCESS is built only after addMaterialBySite returns. Any exception it throws ends the
        // request instead.
        addMaterialBySite(request, img1, img2, img3, bookId, name, type, weight, intro, tags, layoutType, action, actionUrl, cornerMark, readAction, readActionUrl, chapterId, content, measure, EnumRecommendSiteType.getEnum(siteType), source, introducerId);
        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        return result;
    }


    /**
     * Edits a base row together with its Shorte text. If id names no row, updateBaseMaterial
     * returns quietly and SUCCESS is still reported.
     */
    @RequestMapping( value = "update")
    public Object updateMaterial(HttpServletRequest request,
                                 @RequestParam(required = false, defaultValue = "0") int id,
                                 @RequestParam(required = false, defaultValue = "0") int img1,
                                 @RequestParam(required = false, defaultValue = "0") int img2,
                                 @RequestParam(required = false, defaultValue = "0") int img3,
                                 String bookId,
                                 @RequestParam(required = false, defaultValue = "") String name,
                                 String weight,
                                 @RequestParam(required = false, defaultValue = "") String intro,
                                 @RequestParam(required = false, defaultValue = "") String tags,
                                 String layoutType,
                                 String action,
                                 @RequestParam(required = false, defaultValue = "") String actionUrl,
                                 @RequestParam(required = false, defaultValue = "0") String cornerMark,
                                 String readAction,
                                 @RequestParam(required = false, defaultValue = "0") int introducerId,
                                 @RequestParam(required = false, defaultValue = "") String readActionUrl,
                                 @RequestParam(required = false, defaultValue = "0") String chapterId,
                                 @RequestParam(required = false, defaultValue = "") String content,
                                 @RequestParam(required = false, defaultValue = "0") int measure) {
        // id defaults to 0 when omitted, so a missing id and an explicit 0 are both rejected here.
        if (id == 0) {
            RestResult result = new RestResult(RestResult.resultCode.PARAM_ERROR);
            return result;
        }
        updateBaseMaterial(request, id, img1, img2, img3, bookId, name, weight, intro, tags, layoutType, action, actionUrl, cornerMark, readAction, readActionUrl, chapterId, content, measure, introducerId);
        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        return result;
    }


    /**
     * Edits material without touching its Shorte text. A base row takes bookId, chapterId and
     * type, and a top row takes layoutType, cornerMark and source. If the row is missing, the
     * helper returns quietly and SUCCESS is still reported.
     */
    @RequestMapping( value = "update/site/{site}/id/{id}")
    public Object update(@PathVariable int id,
                         @RequestParam(required = false, defaultValue = "0") int img1,
                         @RequestParam(required = false, defaultValue = "0") int img2,
                         @RequestParam(required = false, defaultValue = "0") int img3,
                         String bookId,
                         @RequestParam(required = false, defaultValue = "") String name,
                         String weight,
                         @RequestParam(required = false, defaultValue = "") String intro,
                         @RequestParam(required = false, defaultValue = "") String tags,
                         String layoutType,
                         @RequestParam(required = false, defaultValue = "0") int type,
                         @RequestParam(required = false, defaultValue = "0") String cornerMark,
                         @RequestParam(required = false, defaultValue = "0") int introducerId,
                         @RequestParam(required = false, defaultValue = "0") String chapterId,
                         @RequestParam(required = false, defaultValue = "0") int measure,
                         @RequestParam(required = false, defaultValue = "0") String source,
                         @PathVariable int site) {

        if (id == 0) {
            RestResult result = new RestResult(RestResult.resultCode.PARAM_ERROR);
            return result;
        }

        // Site value 3 (WEIDULIANMEN) and site 0 update a WeiXinRecommend by id. Every other site
        // is treated as a WeiXinRecommendTop id.
        if (site == EnumRecommendSiteType.WEIDULIANMEN.getValue() || site == 0) {
            updateXMTMaterial(id, img1, img2, img3, bookId, name, weight, intro, tags, chapterId, measure, introducerId, type);
        } else {
            updateMTMaterial(id, img1, img2, img3, name, weight, intro, tags, layoutType, cornerMark, measure, source, introducerId);
        }

        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        return result;
    }

    /**
     * Overwrites the top row's icons, title, intro, tags, weight, layout, corner mark, source,
     * measure and introducer. It does not touch resId, open, update or publish, and it does not
     * touch the base row.
     */
    private void updateMTMaterial(int id, int img1, int img2, int img3, String name, String weight, String intro, String tags, String layoutType, String cornerMark, int measure, String source, int introducerId) {
        WeiXinRecommendTop top = weiXinRecommendTopService.getTop(id);
        if (top == null) {
            return;
        }
        top.setIcon(img1);
        top.setIcon2(img2);
        top.setIcon3(img3);
        // Resetting status to 0 means an edit also undoes a delete. For example, a top row at -1
        // comes back at 0.
        top.setStatus((byte) 0);
        // createTime is rewritten on every edit, so afterwards it holds the time of the last edit
        // rather than the time the row was created.
        top.setCreateTime(new Date());
        // Any earlier inspect result, 2 or -2, is replaced by NORMAL, so an edited row needs to be
        // inspected again.
        top.setInspectStatus((int) EnumInspectStatus.NORMAL.getValue());
        top.setTitle(name);
        top.setIntro(intro);
        top.setTags(tags);
        // weight and layoutType have no default in the handler, so leaving either out makes
        // parseInt throw before updateTop runs. cornerMark and source default to "0".
        top.setWeight(Integer.parseInt(weight));
        top.setLayoutType(Integer.parseInt(layoutType));
        top.setCornerMark(Integer.parseInt(cornerMark));
        top.setFromWechat(Integer.parseInt(source));
        top.setUpdateTime(new Date());
        top.setMeasure(measure);
        top.setIntroducerId(introducerId);
        weiXinRecommendTopService.updateTop(top);

    }

    /**
     * Edits the base row's item, name, weight, intro, tags, chapter, icons, measure, introducer
     * and type. Layout, corner mark, action and the Shorte text are left as they were.
     */
    private void updateXMTMaterial(int id, int img1, int img2, int img3, String bookId, String name, String weight, String intro, String tags, String chapterId, int measure, int introducerId, int type) {
        WeiXinRecommend recommend = weiXinRecommendService.getObjById(id);
        if (recommend == null) {
            return;
        }
        // bookId has no default. A missing value throws here, before any field is saved.
        recommend.setItemId(Integer.parseInt(bookId));
        recommend.setName(name);
        recommend.setWeight(Integer.parseInt(weight));
        recommend.setIntro(intro);
        recommend.setUpdateTime(new Date());
        // As in updateMTMaterial, status and inspectStatus go back to 0 and NORMAL, so a deleted
        // or inspected row becomes active and unreviewed again.
        recommend.setStatus(0);
        recommend.setTags(tags);
        recommend.setChapterId(Integer.parseInt(chapterId));
        recommend.setIcon(img1);
        // Each icon id goes to materialImageService.update with the parsed book and chapter. This
        // happens even when the id is the 0 default of an image that was left out.
        materialImageService.update(img1, Integer.parseInt(bookId), Integer.parseInt(chapterId));
        recommend.setIcon2(img2);
        materialImageService.update(img2, Integer.parseInt(bookId), Integer.parseInt(chapterId));
        recommend.setIcon3(img3);
        materialImageService.update(img3, Integer.parseInt(bookId), Integer.parseInt(chapterId));
        recommend.setMeasure(measure);
        recommend.setInspectStatus((int) EnumInspectStatus.NORMAL.getValue());
        recommend.setIntroducerId(introducerId);
        recommend.setType(type);
        weiXinRecommendService.update(recommend);
    }

    /**
     * Creates the Shorte first, then the base row that points at it, and for every site except
     * WEIDULIANMEN also a top row that points at the base row. The Shorte is created before
     * bookId, type and the other strings are parsed, so a parse failure leaves that Shorte with no
     * recommend row.
     */
    private void addMaterialBySite(HttpServletRequest request,
                                   int img1,
                                   int img2,
                                   int img3,
                                   String bookId,
                                   String name,
                                   String type,
                                   int weight,
                                   String intro,
                                   String tags,
                                   String layoutType,
                                   String action,
                                   String actionUrl,
                                   String cornerMark,
                                   String readAction,
                                   String readActionUrl,
                                   String chapterId,
                                   String content,
                                   int measure,
                                   EnumRecommendSiteType site,
                                   String source,
                                   int introducerId) {
        // Runs the text through StringUtil.filter before it is stored. updateBaseMaterial does the
        // same before editing.
        content = StringUtil.filter(content);
        UserVOOld user = CookieUtil.getLoginUser(request);
        // The Shorte is filed under blog id 6, or under 7 when the site is WEIDULIANMEN.
        int blogId = 6;
        if (site == EnumRecommendSiteType.WEIDULIANMEN) {
            blogId = 7;
        }
        // weight is cast to a byte for the Shorte, so only its low 8 bits survive. For example,
        // weight 300 becomes 300 - 256 = 44 there, while the recommend row keeps 300.
        Shorte bs = shortService.addShort(user.getId(), blogId, name, content, tags, true, (byte) weight, new Date(), 0, "");
        WeiXinRecommend obj = new WeiXinRecommend();
        // The base row records the requested site even when a top row is also created for that
        // site.
        obj.setSite(site.getValue());
        obj.setItemId(Integer.parseInt(bookId));
        obj.setName(name);
        obj.setType(Integer.parseInt(type));
        obj.setWeight(weight);
        obj.setIntro(intro);
        obj.setItemType(EnumObjectType.BOOK.getValue());
        // Links the new row to its text. get and content follow this id back to the Content.
        obj.setShorteId(bs.getId());
        obj.setCreateTime(new Date());
        obj.setUpdateTime(new Date());
        obj.setStatus(0);
        obj.setLayoutType(Integer.parseInt(layoutType));
        obj.setCornerMark(Integer.parseInt(cornerMark));
        obj.setTags(tags);
        obj.setAction(Integer.parseInt(action));
        obj.setActionUrl(actionUrl);
        // A missing readAction is stored as 0.
        obj.setReadAction(readAction == null ? 0 : Integer.parseInt(readAction));
        obj.setReadActionUrl(readActionUrl);
        obj.setChapterId(Integer.parseInt(chapterId));
        // New material starts with 0 views, status 0 and inspectStatus NORMAL.
        obj.setViewCount(0);
        obj.setIcon(img1);
        // Each icon id is passed on with the book and chapter ids, including the 0 default of an
        // omitted image.
        materialImageService.update(img1, Integer.parseInt(bookId), Integer.parseInt(chapterId));
        obj.setIcon2(img2);
        materialImageService.update(img2, Integer.parseInt(bookId), Integer.parseInt(chapterId));
        obj.setIcon3(img3);
        materialImageService.update(img3, Integer.parseInt(bookId), Integer.parseInt(chapterId));
        obj.setMeasure(measure);
        obj.setInspectStatus((int) EnumInspectStatus.NORMAL.getValue());
        obj.setIntroducerId(introducerId);
        // The top row below reads its resId from obj.getId() after this save, so the base row has
        // to be saved first.
        weiXinRecommendService.save(obj);
        // The top row copies its title, intro, tags, weight, layout and corner mark from the
        // request. From then on, update/site/... edits either the top row or the base row, never
        // both.
        if (site != EnumRecommendSiteType.WEIDULIANMEN) {
            WeiXinRecommendTop wxrt = new WeiXinRecommendTop();
            wxrt.setSite(site.getValue());
            wxrt.setResId(obj.getId());
            wxrt.setIcon(obj.getIcon());
            wxrt.setIcon2(obj.getIcon2());
            wxrt.setIcon3(obj.getIcon3());
            wxrt.setStatus((byte) 0);
            wxrt.setCreateTime(new Date());
            wxrt.setInspectStatus((int) EnumInspectStatus.NORMAL.getValue());
            wxrt.setTitle(name);
            wxrt.setIntro(intro);
            wxrt.setTags(tags);
            wxrt.setWeight(weight);
            wxrt.setLayoutType(Integer.parseInt(layoutType));
            wxrt.setCornerMark(Integer.parseInt(cornerMark));
            // New top rows start open. The open endpoint can switch this off later.
            wxrt.setOpen(true);
            wxrt.setFromWechat(Integer.parseInt(source));
            wxrt.setUpdateTime(new Date());
            wxrt.setMeasure(measure);
            wxrt.setIntroducerId(introducerId);
            weiXinRecommendTopService.saveTop(wxrt);
        }

    }


    /**
     * Rewrites every editable base field, including item type, layout, corner mark, action and
     * read action, and then rewrites the linked Shorte's text. A missing row returns before
     * anything is written, including the Shorte.
     */
    private void updateBaseMaterial(HttpServletRequest request,
                                    int id,
                                    int img1,
                                    int img2,
                                    int img3,
                                    String bookId,
                                    String name,
                                    String weight,
                                    String intro,
                                    String tags,
                                    String layoutType,
                                    String action,
                                    String actionUrl,
                                    String cornerMark,
                                    String readAction,
                                    String readActionUrl,
                                    String chapterId,
                                    String content,
                                    int measure,
                                    int introducerId) {
        WeiXinRecommend recommend = weiXinRecommendService.getObjById(id);
        if (recommend == null) {
            return;
        }
        // bookId, weight, layoutType and action have no default in updateMaterial. A missing one
        // throws here, before the row is saved.
        recommend.setItemId(Integer.parseInt(bookId));
        recommend.setName(name);
        recommend.setWeight(Integer.parseInt(weight));
        recommend.setIntro(intro);
        recommend.setItemType(EnumObjectType.BOOK.getValue());
        recommend.setUpdateTime(new Date());
        recommend.setStatus(0);
        recommend.setLayoutType(Integer.parseInt(layoutType));
        recommend.setCornerMark(Integer.parseInt(cornerMark));
        recommend.setTags(tags);
        recommend.setAction(Integer.parseInt(action));
        recommend.setActionUrl(actionUrl);
        recommend.setReadAction(readAction == null ? 0 : Integer.parseInt(readAction));
        recommend.setReadActionUrl(readActionUrl);
        recommend.setChapterId(Integer.parseInt(chapterId));
        recommend.setIcon(img1);
        materialImageService.update(img1, Integer.parseInt(bookId), Integer.parseInt(chapterId));
        recommend.setIcon2(img2);
        materialImageService.update(img2, Integer.parseInt(bookId), Integer.parseInt(chapterId));
        recommend.setIcon3(img3);
        materialImageService.update(img3, Integer.parseInt(bookId), Integer.parseInt(chapterId));
        recommend.setMeasure(measure);
        recommend.setInspectStatus((int) EnumInspectStatus.NORMAL.getValue());
        recommend.setIntroducerId(introducerId);

        // The recommend is saved before the short is edited, so if the short edit throws, the
        // recommend keeps its new values and the short keeps its old text. A WingsException from
        // the short edit is passed on, so the caller does not report SUCCESS.
        weiXinRecommendService.update(recommend);

        // The same filter as in addMaterialBySite is applied, so added and edited text are treated
        // alike.
        content = StringUtil.filter(content);
        // The Shorte edit is made on behalf of the user read from the login cookie.
        UserVOOld user = CookieUtil.getLoginUser(request);

        try {
            // The weight string is parsed as an int and cast to a byte, as in addMaterialBySite,
            // so only its low 8 bits reach the short. By this point the recommend update above has
            // already run.
            shortService.editShort(recommend.getShorteId(), user.getId(), name, content, tags, true, (byte) Integer.parseInt(weight), 0, new Date(), "");
        } catch (WingsException e) {
            // The stack trace is printed, and the error is rethrown wrapped in a RuntimeException
            // so that it still ends the request.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Copies one base row to the given site. resId and siteType both default to 0, so leaving
     * either out gives PARAM_ERROR.
     */
    @RequestMapping(value = "sync")
    public Object sync(@RequestParam(required = false, defaultValue = "0") int resId,
                       @RequestParam(required = false, defaultValue = "0") int siteType) {
        if (resId == 0 || siteType == 0) {
            RestResult result = new RestResult(RestResult.resultCode.PARAM_ERROR);
            return result;
        }
        syncMaterial(resId, siteType);
        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        return result;
    }

    /**
     * Applies syncMaterial to each id in array order. Each copy is saved as it is made, so a
     * failure part-way keeps the copies already saved. The "resIds[]" name matches the bracketed
     * form that form encoders use for arrays.
     */
    @RequestMapping(value = "batchSync")
    public Object batchSync(@RequestParam(value = "resIds[]") int[] resIds,
                            @RequestParam(required = false, defaultValue = "0") int siteType) {
        if (resIds.length == 0 || siteType == 0) {
            RestResult result = new RestResult(RestResult.resultCode.PARAM_ERROR);
            return result;
        }
        for (int resId : resIds) {
            syncMaterial(resId, siteType);
        }
        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        return result;
    }

    /**
     * Neither branch checks whether a copy already exists, so syncing the same resId to the same
     * site twice saves two rows. resId must name an existing base row, because its result is used
     * without a null check.
     */
    private void syncMaterial(int resId, int siteType) {


        // For WEIDULIANMEN, a second base row is made by copying every property of the source row.
        // The id is cleared before the save so that the copy does not carry the source row's id.
        if (EnumRecommendSiteType.WEIDULIANMEN.getValue() == siteType) {
            WeiXinRecommend recommend = weiXinRecommendService.getObjById(resId);
            recommend.setImage1(materialImageService.getById(recommend.getIcon()));
            recommend.setImage2(materialImageService.getById(recommend.getIcon2()));
            recommend.setImage3(materialImageService.getById(recommend.getIcon3()));
            // The images resolved above are set on the source before the copy, so any image
            // properties that BeanUtils copies come across too.
            WeiXinRecommend newrecommend = new WeiXinRecommend();
            BeanUtils.copyProperties(recommend, newrecommend);
            newrecommend.setId(null);
            newrecommend.setSite(EnumRecommendSiteType.WEIDULIANMEN.getValue());
            newrecommend.setInspectStatus((int) EnumInspectStatus.NORMAL.getValue());
            weiXinRecommendService.save(newrecommend);
        } else {
            // For any other site, a new top row points at the source through resId and copies its
            // icons, title, intro, tags, weight, layout, corner mark, measure and introducer.
            // Unlike addMaterialBySite, this branch does not set fromWechat.
            WeiXinRecommend recommend = weiXinRecommendService.getObjById(resId);
            WeiXinRecommendTop wxrt = new WeiXinRecommendTop();
            wxrt.setSite(EnumRecommendSiteType.getEnum(siteType).getValue());
            wxrt.setResId(recommend.getId());
            wxrt.setIcon(recommend.getIcon());
            wxrt.setIcon2(recommend.getIcon2());
            wxrt.setIcon3(recommend.getIcon3());
            wxrt.setStatus((byte) 0);
            wxrt.setCreateTime(new Date());
            wxrt.setInspectStatus((int) EnumInspectStatus.NORMAL.getValue());
            wxrt.setMeasure(recommend.getMeasure());
            wxrt.setTitle(recommend.getName());
            wxrt.setIntro(recommend.getIntro());
            wxrt.setTags(recommend.getTags());
            wxrt.setWeight(recommend.getWeight());
            wxrt.setLayoutType(recommend.getLayoutType());
            wxrt.setCornerMark(recommend.getCornerMark());
            // Copies start open and unreviewed, as new top rows do in addMaterialBySite.
            wxrt.setOpen(true);
            wxrt.setUpdateTime(new Date());
            wxrt.setIntroducerId(recommend.getIntroducerId());
            weiXinRecommendTopService.saveTop(wxrt);
        }


    }

    /**
     * Records a review result on one row. Only -2 and 2 are accepted, and any other status gives
     * PARAM_ERROR before a row is loaded.
     */
    @RequestMapping(value = "site/{site}/id/{id}/inspect/{status}")
    public Object inspect(@PathVariable int site,
                          @PathVariable int id,
                          @PathVariable int status) {
        if (status != -2 && status != 2) {
            RestResult result = new RestResult(RestResult.resultCode.PARAM_ERROR);
            return result;
        }
        // Site 0 is mapped to the base record here, as in get, delete, recover and content.
        if (site == EnumRecommendSiteType.WEIDULIANMEN.getValue() || site == 0) {
            // A base row only records the status and the update time. It has no publish fields
            // here.
            WeiXinRecommend recommend = weiXinRecommendService.getObjById(id);
            recommend.setInspectStatus(status);
            recommend.setUpdateTime(new Date());
            weiXinRecommendService.update(recommend);
        } else {
            WeiXinRecommendTop top = weiXinRecommendTopService.getTop(id);
            top.setInspectStatus(status);
            // publishTime is set only while it is still null, so the first inspect, delete or
            // recover fixes it and later calls keep it.
            if (top.getPublishTime() == null) {
                top.setPublishTime(new Date());
            }
            // Status 2 sets publish to true. Status -2 leaves publish as it was, so a row
            // published earlier stays published.
            if (status == 2) {
                top.setPublish(true);
            }
            top.setUpdateTime(new Date());
            weiXinRecommendTopService.updateTop(top);
        }
        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        return result;
    }

    /**
     * Soft-deletes by setting status -1. No row is removed, and recover sets status back to 0.
     * Deleting a base row leaves any top rows that point at it unchanged, and deleting a top row
     * leaves its base row unchanged.
     */
    @RequestMapping(value = "site/{site}/id/{id}/delete")
    public Object delete(@PathVariable int site,
                         @PathVariable int id) {
        if (site == EnumRecommendSiteType.WEIDULIANMEN.getValue() || site == 0) {
            WeiXinRecommend recommend = weiXinRecommendService.getObjById(id);
            recommend.setStatus(-1);
            recommend.setUpdateTime(new Date());
            weiXinRecommendService.update(recommend);
        } else {
            WeiXinRecommendTop top = weiXinRecommendTopService.getTop(id);
            top.setStatus((byte) -1);
            // Like inspect, delete stamps publishTime only if none is set yet.
            if (top.getPublishTime() == null) {
                top.setPublishTime(new Date());
            }
            top.setUpdateTime(new Date());
            weiXinRecommendTopService.updateTop(top);

        }
        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        return result;
    }

    /**
     * Reverses delete by setting status back to 0. It leaves inspectStatus and publish alone.
     */
    @RequestMapping(value = "site/{site}/id/{id}/recover")
    public Object recover(@PathVariable int site,
                          @PathVariable int id) {
        if (site == EnumRecommendSiteType.WEIDULIANMEN.getValue() || site == 0) {
            WeiXinRecommend recommend = weiXinRecommendService.getObjById(id);
            recommend.setStatus(0);
            recommend.setUpdateTime(new Date());
            weiXinRecommendService.update(recommend);
        } else {
            WeiXinRecommendTop top = weiXinRecommendTopService.getTop(id);
            top.setStatus((byte) 0);
            if (top.getPublishTime() == null) {
                top.setPublishTime(new Date());
            }
            top.setUpdateTime(new Date());
            weiXinRecommendTopService.updateTop(top);
        }
        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        return result;
    }

    /**
     * Returns the material text followed directly by the introducer's text, with no separator. For
     * example, "abc" and "xyz" give "abcxyz". A null Content or a missing introducer adds nothing.
     */
    @RequestMapping(value = "site/{site}/id/{id}/content")
    public Object content(@PathVariable int site,
                          @PathVariable int id) {
        Content content = null;
        String introducercontent = null;
        if (site == EnumRecommendSiteType.WEIDULIANMEN.getValue() || site == 0) {
            WeiXinRecommend recommend = weiXinRecommendService.getObjById(id);

            Shorte shorte = shortService.getShort(recommend.getShorteId());
            // Both branches read the text through the base row's Shorte, because a top row has no
            // Shorte of its own.
            content = contentService.getContent(shorte.getContentId());

            // A null introducerId adds nothing. An id with no matching introducer adds the empty
            // string, which has the same effect on the result.
            if (recommend.getIntroducerId() != null) {
                MaterialIntroducer introducer = materialIntroducerService.getById(recommend.getIntroducerId());
                introducercontent = introducer == null ? "" : introducer.getContent();
            }
        } else {
            WeiXinRecommendTop top = weiXinRecommendTopService.getTop(id);
            WeiXinRecommend recommend = weiXinRecommendService.getObjById(top.getResId());
            Shorte shorte = shortService.getShort(recommend.getShorteId());
            content = contentService.getContent(shorte.getContentId());

            // For a top row, the introducer comes from the top row itself and not from its base
            // row, because updateMTMaterial lets the two differ.
            if (top.getIntroducerId() != null) {
                MaterialIntroducer introducer = materialIntroducerService.getById(top.getIntroducerId());
                introducercontent = introducer == null ? "" : introducer.getContent();
            }
        }
        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        String c = (content == null ? "" : content.getValue()) + (introducercontent == null ? "" : introducercontent);
        result.getData().put("content", c);
        return result;
    }

    /**
     * Sets the open flag on a top row. Only 1 means true, so 0, 2 or any other value closes it.
     * For WEIDULIANMEN or 0, nothing is loaded or changed, yet SUCCESS is still returned.
     */
    @RequestMapping(value = "site/{site}/id/{id}/open/{open}")
    public Object open(@PathVariable int site,
                       @PathVariable int id,
                       @PathVariable int open) {
        if (site != EnumRecommendSiteType.WEIDULIANMEN.getValue() && site != 0) {

            WeiXinRecommendTop top = weiXinRecommendTopService.getTop(id);
            top.setOpen(open == 1);
            weiXinRecommendTopService.updateTop(top);
        }

        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        return result;
    }

    /**
     * Flips the top row's update flag, so two calls leave it as it started. For WEIDULIANMEN or 0
     * nothing changes, but SUCCESS is still returned.
     */
    @RequestMapping(value = "site/{site}/id/{id}/update")
    public Object update(@PathVariable int site,
                         @PathVariable int id) {

        if (site != EnumRecommendSiteType.WEIDULIANMEN.getValue() && site != 0) {
            WeiXinRecommendTop top = weiXinRecommendTopService.getTop(id);
            top.setUpdate(!top.isUpdate());
            weiXinRecommendTopService.updateTop(top);
        }

        RestResult result = new RestResult(RestResult.resultCode.SUCCESS);
        return result;
    }

}
