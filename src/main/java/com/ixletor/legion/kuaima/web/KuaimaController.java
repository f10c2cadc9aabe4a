/*
 * Serves the "/km/" endpoints: a feed of recommended items, a per-user hide list, like and unlike,
 * landing-page redirects, a list of liked items and a search. Most handlers find the caller in one
 * of two ways: from the session through getUserVO, or by passing the optional "tocken" header to
 * kuaimaService.login. They then combine recommendation data from recommendSpreadService or
 * weiXinRecommendService with per-user state from attributeService and bookMarkService. A Redis
 * counter keyed by redisKey links two handlers: paper increments it on every visit, and
 * recommendV2 reads it back as the view count. Response links are built from the host stored in
 * the request attribute UserCheckerInterceptor.WEBSITE, so that attribute must be set before these
 * handlers run.
 */
package com.ixletor.legion.kuaima.web;

import com.ixletor.framework.utils.BeanUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.service.IMobileUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.entity.Visitor;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.kafka.service.KafkaService;
import com.ixletor.legion.kuaima.entity.BookRecommendExclude;
import com.ixletor.legion.kuaima.service.IBookRecommendExcludeService;
import com.ixletor.legion.kuaima.service.KuaimaService;
import com.ixletor.legion.kuaima.vo.KuaiMaRecommendVO;
import com.ixletor.legion.live.support.dto.RecommendDTO;
import com.ixletor.legion.live.support.service.RecommendSpreadService;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.mobile.web.controller.IndexController;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.service.impl.WeiXinRecommendService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.nimbusds.jose.JOSEException;

import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/km/")
@Controller
public class KuaimaController extends WingsBaseController {

    private static final Logger logger = LoggerFactory.getLogger(KuaimaController.class);

    public String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2ngHGW+qT347bWveCZB1leP4XGfwtuAk5XSmH\n"
            + "8C/9NBmBCq0PZ+B2AVs3h34jxDxkLII9+eRjM/Z9kOgBqJ6JI9QtCiGsTsWG8amUukB2LZcUiy/Q\n"
            + "mpJJXZBBp7w89+D/7FpqNKYG7hbB4QKNPejWByY58M/M74zPJ0DvSTNJ4wIDAQAB";
    /**
     * MessageFormat pattern for the per-item view counter under the TEAMSERVICE prefix, e.g.
     * resource id "42" gives "km_42". Callers pass the id as a String, because a numeric argument
     * would be formatted with grouping, e.g. 1234 would become "km_1,234" and miss the counter.
     */
    public String redisKey = "km_{0}";

    @Resource
    private IMobileUserService mobileUserService;
    @Resource
    private WeiXinRecommendService weiXinRecommendService;
    /**
     * Another controller, injected so the km index can reuse its kuaiMaPage rendering.
     */
    @Resource
    private IndexController indexController;
    @Resource
    private KuaimaService kuaimaService;
    @Resource
    private IBookRecommendExcludeService iBookRecommendExcludeService;
    @Resource
    private RecommendSpreadService recommendSpreadService;

    @Resource
    private KafkaService kafkaService;

    /**
     * Renders the page through indexController.kuaiMaPage with the fixed arguments "ixletor" and
     * 1, then runs the token login for the same request and response.
     */
    @RequestMapping("index")
    public void kmIndex(HttpServletRequest request, HttpServletResponse response, @RequestHeader(required = false) String tocken) throws Exception {
        indexController.kuaiMaPage(request, response , "ixletor" , 1);
        kuaimaService.login(request, response, tocken);
    }

    /**
     * Records that the caller wants a book hidden from recommendations and reports SUCCESS only if
     * the record was stored. FAILED covers three cases: no user resolved from the token, bookId <=
     * 0, or add returning false.
     */
    @RequestMapping("delete/{bookId}")
    @ResponseBody
    public PageResult delete(@RequestHeader(required = false) String tocken, @PathVariable int bookId, HttpServletResponse response, HttpServletRequest request) throws Exception {
        User user = kuaimaService.login(request, response, tocken);
        boolean flag = false;
        // Both a resolved user and a positive book id are required; otherwise flag stays false and
        // no record is written.
        if (null != user && bookId > 0) {
            BookRecommendExclude model = new BookRecommendExclude();
            model.setUserId(user.getId());
            model.setBookId(bookId);
            // Channel 0 is the same value recommend2 passes to getList, so exclusions written here
            // are the ones read there.
            model.setChannel(0);
            flag = iBookRecommendExcludeService.add(model);
        }

        PageResult pageResult = new PageResult();
        if (flag) {
            pageResult.setStatus(PageResult.STATUS.SUCCESS);
        } else {
            pageResult.setStatus(PageResult.STATUS.FAILED);
        }
        return pageResult;
    }

    /**
     * Builds the live feed from the cached "KUAIMA_LIVE_DAY_WEIGHT" entry, turns each item into a
     * KuaiMaRecommendVO with a paper link, a view count and a source label, then shuffles the
     * result.
     */
    @RequestMapping("v2/recommend")
    @ResponseBody
    public PageResult recommendV2(HttpServletRequest request, HttpServletResponse response, @RequestParam(required = false, defaultValue = "1") int pageNo, @RequestHeader(required = false) String tocken) throws Exception, InvalidKeyException, ParseException, JOSEException {
        // Only 0 is mapped to page 1; negative page numbers pass through unchanged.
        if (pageNo == 0) {
            pageNo = 1;
        }
        CookieUtil.setCookie(request, response, "KUAIMA", "KUAIMA", true);

        // The interceptor must have stored the site host in this attribute, or toString fails with
        // a NullPointerException.
        String webSite = request.getAttribute(UserCheckerInterceptor.WEBSITE).toString();
        PageResult pageResult = new PageResult();
        // The decoded token id is only logged in this method.
        String tuserId = kuaimaService.getUserId(tocken);
        logger.info("kuaima recommendV2 decode userid {}",tuserId);

        int userId = 0;
        UserThirdpart userThirdpart = null;
        if (userThirdpart != null) {
            userId = userThirdpart.getUserId();
        }
        logger.info("kuaima recommendV2 UserThirdpart userid {}",userId);

        //从缓存读取推荐直播
        Map<String, Object> map = recommendSpreadService.getSpreadFeedFromCache("KUAIMA_LIVE_DAY_WEIGHT");
        // The cached map must hold a List<RecommendDTO> under "liveList"; the cast is unchecked,
        // and a missing entry makes the loop below throw.
        List<RecommendDTO> liveList = (List<RecommendDTO>) map.get("liveList");

        List<KuaiMaRecommendVO> kuaiMaRecommendVOS = new ArrayList<KuaiMaRecommendVO>();
        for (RecommendDTO recommendDTO : liveList) {
            KuaiMaRecommendVO kuaiMaRecommendVO = new KuaiMaRecommendVO();
            kuaiMaRecommendVO.setTitle(recommendDTO.getTitle());
            kuaiMaRecommendVO.setContent(recommendDTO.getTitle());
            for (String s : recommendDTO.getImages()) {
                kuaiMaRecommendVO.addImg(s);
            }
            int liveId = 0;
            // A null or empty resource id leaves the numeric id at 0; a non-numeric one throws
            // NumberFormatException.
            if(null != recommendDTO.getResourceId() && !"".equals(recommendDTO.getResourceId())) {
                liveId = Integer.parseInt(recommendDTO.getResourceId());
            }
            kuaiMaRecommendVO.setId(liveId);
            // The link uses the raw resource id string, so it matches the counter key that paper
            // increments for the same id.
            kuaiMaRecommendVO.setUrl("http://" + webSite + "/km/paper/" + recommendDTO.getResourceId());
            // Reads the counter that paper increments, e.g. resource "42" reads "km_42". A missing
            // or empty value shows as 0 views.
            String count = jedisCacheService.get(EnumJedisPrefixType.TEAMSERVICE, MessageFormat.format(redisKey, recommendDTO.getResourceId()));
            if (count != null && !count.equals("")) {
                kuaiMaRecommendVO.setViewCount(Integer.valueOf(count));
            } else {
                kuaiMaRecommendVO.setViewCount(0);
            }
            // The book is loaded only to choose the source label below; items without a book id
            // skip the lookup.
            String id = recommendDTO.getBookId();
            Book book = null;
            if (id != null && !"".equals(id)) {
                book = bookService.getBook(Integer.valueOf(id));
            }

            // GIRL books get "漫言情" and MAN books get "青春精选". Every other case, including no book
            // at all, falls through to "青春说".
            if (book != null && book.getEnumBookGroupType() == EnumBookGroupType.GIRL) {
                kuaiMaRecommendVO.setSource("漫言情");
            } else if (book != null && book.getEnumBookGroupType() == EnumBookGroupType.MAN) {
                kuaiMaRecommendVO.setSource("青春精选");
            }else{
                kuaiMaRecommendVO.setSource("青春说");
            }
            kuaiMaRecommendVOS.add(kuaiMaRecommendVO);
        }
        ResultFilter resultFilter = new ResultFilter(20, 20, pageNo);
        // The list is reshuffled on every request, so the same pageNo can return items in a
        // different order on each call.
        Collections.shuffle(kuaiMaRecommendVOS);
        resultFilter.setItems(kuaiMaRecommendVOS);
        pageResult.setStatus(PageResult.STATUS.SUCCESS);
        pageResult.put("recommendList", resultFilter);
        return pageResult;
    }

    /**
     * Builds the older feed from KUAI_MA-site WeiXinRecommend rows. For a caller with a token it
     * can also add a "collect" card that links back to a book they were reading, skipping books
     * they have excluded.
     */
    @RequestMapping("recommend")
    @ResponseBody
    @Deprecated
    public PageResult recommend2(HttpServletRequest request, HttpServletResponse response, @RequestHeader(required = false) String tocken) throws Exception, InvalidKeyException, ParseException, JOSEException {
        CookieUtil.setCookie(request, response, "KUAIMA", "KUAIMA", true);

        String webSite = request.getAttribute(UserCheckerInterceptor.WEBSITE).toString();
        PageResult pageResult = new PageResult();
        WeiXinRecommend weiXinRecommend = new WeiXinRecommend();
        weiXinRecommend.setSite(EnumRecommendSiteType.KUAI_MA.getValue());
        // The site value on an otherwise empty WeiXinRecommend acts as the query filter, and the
        // arguments 10 and 1 are passed to getLists.
        ResultFilter<WeiXinRecommend> weiXinRecommendResultFilter = weiXinRecommendService.getLists(weiXinRecommend, 10, 1);

        List<WeiXinRecommend> recommendList = weiXinRecommendResultFilter.getItems();
        String tuserId = kuaimaService.getUserId(tocken);
        UserThirdpart userThirdpart = null;

        List<BookRecommendExclude> recommendExcludes = null;
        // Exclusions are loaded only when a third-party user record is present; otherwise
        // recommendExcludes stays null and the first bookmark is used later.
        if (null != userThirdpart) {
            recommendExcludes = iBookRecommendExcludeService.getList(userThirdpart.getUserId(), 0);
        }

        List<KuaiMaRecommendVO> kuaiMaRecommendVOS = new ArrayList<KuaiMaRecommendVO>();
        for (WeiXinRecommend xinRecommend : recommendList) {
            KuaiMaRecommendVO kuaiMaRecommendVO = new KuaiMaRecommendVO();
            kuaiMaRecommendVO.setTitle(xinRecommend.getName());
            kuaiMaRecommendVO.setContent(xinRecommend.getIntro());
            kuaiMaRecommendVO.addImg(xinRecommend.getImg());
            kuaiMaRecommendVO.addImg(xinRecommend.getImg2());
            kuaiMaRecommendVO.addImg(xinRecommend.getImg3());
            kuaiMaRecommendVO.setId(xinRecommend.getId());
            kuaiMaRecommendVO.setLable(xinRecommend.getTags());
            kuaiMaRecommendVO.setUrl("http://" + webSite + "/km/paper/" + xinRecommend.getId());
            kuaiMaRecommendVO.setViewCount(xinRecommend.getViewCount());
            // Every item in this feed carries the same fixed source string "123".
            kuaiMaRecommendVO.setSource("123");
            kuaiMaRecommendVOS.add(kuaiMaRecommendVO);
        }
        pageResult.setStatus(PageResult.STATUS.SUCCESS);
        // The list is stored before the optional bookmark card, so the response always has
        // "recommendList" even when no card is added.
        pageResult.put("recommendList", kuaiMaRecommendVOS);
        //如果是认证的用户，加上个人书签
        if (tuserId != null && !tuserId.equals("0")) {

            UserThirdpart user = null;

            if (user != null) {
                // Fetches the reader's last-read positions with the arguments 10 and 1; a null,
                // empty or item-less result adds no card.
                ResultFilter<BookLastPosition> bookMarkResultFilter = bookMarkService.listLastPositionByLastChapteTime(user.getUserId(), 10, 1);
                if (bookMarkResultFilter != null && bookMarkResultFilter.getItems() != null && bookMarkResultFilter.getItems().size() > 0) {

                    BookLastPosition bookMark = null;

                    boolean flag = false;
                    if (null != recommendExcludes && recommendExcludes.size() > 0) {
                        for (BookLastPosition bookM : bookMarkResultFilter.getItems()) {
                            // flag stops the outer loop once a bookmark has been picked, so at
                            // most one card is produced.
                            if (flag) {
                                break;
                            }

                            for (BookRecommendExclude exclude : recommendExcludes) {
                                if (exclude.getBookId() == bookM.getId().getBookId()) {
                                    continue;
                                } else {
                                    bookMark = bookM;
                                    flag = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        // With no exclusion list, the first returned position becomes the card.
                        bookMark = bookMarkResultFilter.getItems().get(0);
                    }

                    if (bookMark != null) {
                        KuaiMaRecommendVO kuaiMaRecommendVO = new KuaiMaRecommendVO();
                        // The book for the chosen position must exist, since its fields are read
                        // without a null check.
                        Book book = bookService.getBook(bookMark.getId().getBookId());
                        kuaiMaRecommendVO.setTitle(book.getName());
                        kuaiMaRecommendVO.setContent(book.getIntroduce());
                        kuaiMaRecommendVO.addImg(book.getImageUrlDefault());
                        kuaiMaRecommendVO.setId(book.getId());
                        kuaiMaRecommendVO.setLable(book.getTags());
                        // The card links to /book/{bookId}/{chapterId} so the reader resumes at
                        // the saved chapter.
                        kuaiMaRecommendVO.setUrl("http://" + webSite + "/book/" + book.getId() + "/" + bookMark.getChapterId() + "");
                        pageResult.put("collect", kuaiMaRecommendVO);
                    }
                }
            }
        }
        return pageResult;
    }

    /**
     * Landing handler for one recommendation. It counts the visit, resolves the user, looks up
     * their reading position in the recommended book and whether they have liked the item, then
     * redirects. The "vis" query flag passes that like state on to the target page.
     */
    @RequestMapping("paper/{rId}")
    public String paper(@RequestHeader(required = false) String tocken, @PathVariable int rId, HttpServletResponse response, HttpServletRequest request, @RequestParam(defaultValue = "1") Integer type) throws Exception {

        CookieUtil.setCookie(request, response, "KUAIMA", "KUAIMA", true);
        // The count is taken before any lookup, so every hit is counted, including anonymous
        // visits. rId is turned into a String first, e.g. 1234 gives "km_1234" rather than
        // "km_1,234".
        jedisCacheService.incr(EnumJedisPrefixType.TEAMSERVICE, MessageFormat.format(redisKey, String.valueOf(rId)));

        String webSite = request.getAttribute(UserCheckerInterceptor.WEBSITE).toString();

        // Uses the login overload that also receives the recommendation id.
        User user = kuaimaService.login(request, response, tocken, rId);
        logger.info("kuaima luodiye userid {}", user != null ? user.getId() : null);
        WeiXinRecommend weiXinRecommend = weiXinRecommendService.getObjById(rId);
        BookLastPosition bookLastPosition = null;
        //查询用户在推荐书籍上的阅读位置
        if (user != null && null != weiXinRecommend) {
            // The recommendation's itemId is used as the book id for the position lookup; this
            // needs both a user and an existing recommendation.
            bookLastPosition = bookMarkService.getBookLastPosition(user.getId(), weiXinRecommend.getItemId());
        }

        // isVis stays false for anonymous callers, so their redirects always carry vis=false.
        boolean isVis = false;
        if (user != null) {
            isVis = attributeService.findVisitor(user.getId(), rId, EnumObjectType.WEIXIN_RECOMMEND) != null;
        }

        // type 2 sends a reader with a saved position straight into the book, e.g. book 10,
        // chapter 55 gives /book/10/55?rId=... Readers with no position go to the generalize page
        // at the recommendation's own chapter.
        if (type == 2) {
            if (bookLastPosition == null && null != weiXinRecommend)
                return new StringBuilder().append("redirect:http://").append(webSite).append("/media/kuaima/generalize/").append(weiXinRecommend.getShorteId()).append("").append("?bookId=").append(weiXinRecommend.getItemId()).append("&chapterId=").append(weiXinRecommend.getChapterId()).append("&rId=").append(weiXinRecommend.getId()).append("&vis=").append(isVis).toString();
            return "redirect:http://" + webSite + "/book/" + bookLastPosition.getId().getBookId() + "/" + bookLastPosition.getChapterId() + "?rId=" + weiXinRecommend.getId();
        } else {
            // For any other type, both branches go through the generalize page. Only the chapter
            // differs: the recommendation's chapter when there is no saved position, otherwise the
            // reader's saved book and chapter.
            if (bookLastPosition == null && null != weiXinRecommend)
                return new StringBuilder().append("redirect:http://").append(webSite).append("/media/kuaima/generalize/").append(weiXinRecommend.getShorteId()).append("").append("?bookId=").append(weiXinRecommend.getItemId()).append("&chapterId=").append(weiXinRecommend.getChapterId()).append("&rId=").append(weiXinRecommend.getId()).append("&vis=").append(isVis).toString();
            return new StringBuilder().append("redirect:http://").append(webSite).append("/media/kuaima/generalize/").append(weiXinRecommend.getShorteId()).append("").append("?bookId=").append(bookLastPosition.getId().getBookId()).append("&chapterId=").append(bookLastPosition.getChapterId()).append("&rId=").append(weiXinRecommend.getId()).append("&vis=").append(isVis).toString();
        }
    }

    /**
     * 查看是否点赞
     *
     * @param rId
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping("check")
    @ResponseBody
    public PageResult check(int rId, HttpServletRequest request, HttpServletResponse response, @RequestHeader(required = false) String tocken) throws Exception {

        // The session user comes first and the token login is the fallback. An unknown caller gets
        // SUCCESS with check=false, not a failure.
        UserVOOld u = getUserVO(request);
        int userId = 0;
        if (u == null) {
            User user = kuaimaService.login(request, response, tocken);
            if (user == null) {
                PageResult noUserResult = new PageResult();
                noUserResult.put("check", false);
                noUserResult.setStatus(PageResult.STATUS.SUCCESS);
                return noUserResult;
            }
            userId = user.getId();
        } else {
            userId = u.getId();
        }
        System.out.println(userId);

        PageResult pageResult = new PageResult();
        // A like is stored as a Visitor record of type WEIXIN_RECOMMEND for this user and
        // recommendation, so the result is true exactly when that record exists.
        pageResult.put("check", attributeService.findVisitor(userId, rId, EnumObjectType.WEIXIN_RECOMMEND) != null);
        pageResult.setStatus(PageResult.STATUS.SUCCESS);
        return pageResult;
    }

    /**
     * 点赞
     *
     * @param rId
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping("collect")
    @ResponseBody
    public PageResult collect(int rId, HttpServletRequest request, HttpServletResponse response, @RequestHeader(required = false) String tocken, @RequestParam(required = false, defaultValue = "1") int type) throws Exception {
        // Resolves the user the same way as check, but here an unknown caller gets FAILED and
        // nothing is changed.
        UserVOOld u = getUserVO(request);
        int userId = 0;
        if (u == null) {
            User user = kuaimaService.login(request, response, tocken);
            if (user == null) {
                PageResult noUserResult = new PageResult();
                noUserResult.setStatus(PageResult.STATUS.FAILED);
                return noUserResult;
            }
            userId = user.getId();
        } else {
            userId = u.getId();
        }


        PageResult pageResult = new PageResult();


        // Any type other than 1 means unlike, e.g. 0 or 2 both remove the like.
        if (type == 1) {//点赞
            // The cookie is named after the recommendation id itself, e.g. "42", and the same name
            // is used when the like is removed.
            CookieUtil.setCookie(request, response, rId + "", "true", false);
            attributeService.setVisitor(userId, rId, EnumObjectType.WEIXIN_RECOMMEND);
        } else {
            CookieUtil.removeCookie(request, response, rId + "");
            attributeService.delVisitor(userId, rId, EnumObjectType.WEIXIN_RECOMMEND);
        }

        pageResult.setStatus(PageResult.STATUS.SUCCESS);
        return pageResult;
    }

    /**
     * With type 2 this returns a page of the cached "KUAIMA_LIVE_WEIGHT" feed. Otherwise it lists
     * the recommendations the user has liked as RecommendDTOs, merged with page 1 of the km spread
     * data.
     */
    @RequestMapping("/ajax/list")
    @ResponseBody
    public Object getLiveList(HttpServletRequest request,
                              @RequestParam(required = false, defaultValue = "1") int page,
                              @RequestParam(required = false, defaultValue = "10") int pageSize,
                              @RequestParam(required = false, defaultValue = "female") String sex,
                              @RequestParam(defaultValue = "1") int type) throws InvocationTargetException, IllegalAccessException {
        PageResult pr = new PageResult();
        pr.setStatus(PageResult.STATUS.SUCCESS);
        String webSite = request.getAttribute(UserCheckerInterceptor.WEBSITE).toString();
        if (type == 2) {
            Map<String, Object> map = recommendSpreadService.getSpreadDataFromCache("KUAIMA_LIVE_WEIGHT", page, false);
            List<RecommendDTO> list = (List<RecommendDTO>) map.get("liveList");
            for (RecommendDTO recommendDTO : list) {
                // Each cached item's link is rebuilt to point at paper for its resource, ending in
                // a bare "?".
                recommendDTO.setUrl("http://" + webSite + "/km/paper/" + recommendDTO.getResourceId() + "?");
            }
            pr.put("list", list);
            pr.putAll(map);
            return pr;
        }

        Map<Integer, Dictionary> cornermarkMap = dictionaryService.listMapByKey("app.live.infoflow.cornermark");
        pr.put("sex", sex);
        UserVOOld userVOOld = getUserVO(request);
        // Without a session user, the list is built for user id 1 rather than left empty.
        if (userVOOld == null) {
            userVOOld = new UserVOOld();
            userVOOld.setId(1);
        }

        // Visitor records of type WEIXIN_RECOMMEND are the likes written by collect; page `page`
        // is read with a page size of 10.
        ResultFilter<Visitor> visitorResultFilter = attributeService.listVisitor(userVOOld.getId(), 0, EnumObjectType.WEIXIN_RECOMMEND, page, 10);
        List<Visitor> list = visitorResultFilter.getItems();
        List<RecommendDTO> listResult = new ArrayList();
        for (Visitor visitor : list) {
            WeiXinRecommend weiXinRecommend = weiXinRecommendService.getObjById(visitor.getObjectId());
            // Likes whose recommendation no longer exists are skipped, so a page can return fewer
            // than 10 items.
            if (weiXinRecommend == null) continue;
            RecommendDTO recommendDTO = new RecommendDTO();
            // Fields are copied from the recommendation first. The title then becomes its name, or
            // its intro when the name is null or empty.
            BeanUtil.copyProperties(recommendDTO, weiXinRecommend);
            if (weiXinRecommend.getName() != null && !weiXinRecommend.getName().equals("")) {
                recommendDTO.setTitle(weiXinRecommend.getName());
            } else {
                recommendDTO.setTitle(weiXinRecommend.getIntro());
            }
            // A KUAI_MA top entry overrides the defaults. A non-empty title replaces the title,
            // and layout type 5 uses three images while every other layout uses only the first
            // image. The layout number becomes the item's type string.
            WeiXinRecommendTop weiXinRecommendTop = weiXinRecommendTopService.getTop(EnumRecommendSiteType.KUAI_MA, weiXinRecommend.getId());
            if (weiXinRecommendTop != null) {
                if (weiXinRecommendTop.getTitle() != null && !"".equals(weiXinRecommendTop.getTitle())) {
                    recommendDTO.setTitle(weiXinRecommendTop.getTitle());
                }
                if (weiXinRecommendTop.getLayoutType() == 5) {
                    recommendDTO.setImages(new String[]{weiXinRecommendTop.getImg(), weiXinRecommendTop.getImg2(), weiXinRecommendTop.getImg3()});
                } else {
                    recommendDTO.setImages(new String[]{weiXinRecommendTop.getImg()});
                }

                recommendDTO.setType(weiXinRecommendTop.getLayoutType() + "");
            } else {
                recommendDTO.setImages(new String[]{weiXinRecommend.getImg(), weiXinRecommend.getImg2(), weiXinRecommend.getImg3()});
                recommendDTO.setType("5");//type   1是左文    2右文  3是上图下书  4是左书右图 5三图
            }

            recommendDTO.setContent(weiXinRecommend.getIntro());
            // The corner-mark code is looked up in the "app.live.infoflow.cornermark" dictionary;
            // a missing dictionary or entry gives an empty hot word.
            String hotWord = null != cornermarkMap && null != cornermarkMap.get(weiXinRecommend.getCornerMark()) ? cornermarkMap.get(weiXinRecommend.getCornerMark()).getDes() : "";
            recommendDTO.setHotWord(hotWord);
            recommendDTO.setAction(weiXinRecommend.getAction() + "");
            int pv = 0;
            // The view count comes from the attribute store for the linked short id; with no short
            // id it stays 0.
            if (null != weiXinRecommend && null != weiXinRecommend.getShorteId()) {
                pv = attributeService.getAttributeIntValueFromDB(weiXinRecommend.getShorteId(), EnumObjectType.SHORT, EnumAttributeType.VIEW_PV_COUNT);
            }
            recommendDTO.setCount(String.valueOf(pv));
            // The type=2 link makes paper send readers who have a saved position straight into the
            // book chapter.
            recommendDTO.setUrl("http://" + webSite + "/km/paper/" + weiXinRecommend.getId() + "?type=2");
            listResult.add(recommendDTO);
        }
        // Spread data is always page 1 here, whatever page was requested; list, page and totalPage
        // are written after the merge.
        Map<String, Object> map = recommendSpreadService.getKmSpreadDataFromCache(webSite, 1);
        pr.putAll(map);
        pr.put("list", listResult);
        pr.put("page", page);
        // totalPage counts Visitor records, including any skipped above for missing
        // recommendations.
        pr.put("totalPage", visitorResultFilter.getPageCount());
        pr.setStatus(PageResult.STATUS.SUCCESS);
        return pr;
    }

    /**
     * Returns the requested page of km spread data for this site as-is.
     */
    @RequestMapping("collectRecommend")
    @ResponseBody
    public Object collectRec(HttpServletRequest request, HttpServletResponse response, Model model, @RequestParam(required = false, defaultValue = "1") int page) throws Exception {
        PageResult pr = new PageResult();
        pr.setStatus(PageResult.STATUS.SUCCESS);
        String webSite = request.getAttribute(UserCheckerInterceptor.WEBSITE).toString();
        Map<String, Object> map = recommendSpreadService.getKmSpreadDataFromCache(webSite, page);
        pr.putAll(map);
        return pr;
    }

    /**
     * Renders the shared choice template in mode 1 after running the token login.
     */
    @RequestMapping("collectList")
    public String collectList(HttpServletRequest request, HttpServletResponse response, Model model, @RequestHeader(required = false) String tocken) throws Exception {
        model.addAttribute("type", 1);
        kuaimaService.login(request, response, tocken);
        return "/km/choiceIndexNew";
    }

    /**
     * Same template as collectList in mode 2, without a login.
     */
    @RequestMapping("more")
    public String more(HttpServletRequest request, HttpServletResponse response, Model model) {
        model.addAttribute("type", 2);
        return "/km/choiceIndexNew";
    }

    @RequestMapping("i")
    public String i(HttpServletRequest request, HttpServletResponse response) {
        return "redirect:/m/i";
    }

    @RequestMapping("aboutus")
    public String about() {
        return "/mobile/accounts/aboutus";
    }

    @RequestMapping(value = "searchIndex", method = {RequestMethod.GET, RequestMethod.POST})
    public String searchIndex() {
        return "/km/searchIndex";
    }

    /**
     * Searches live items by keyword. For a session user it also rewrites each result link to
     * carry the like state and, when a reading position exists, to jump into the book.
     */
    @RequestMapping(value = "search", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public Object searchIndex(HttpServletRequest request, @RequestParam(required = false, defaultValue = "") String words, @RequestParam(required = false, defaultValue = "1") int page) {
        PageResult pr = new PageResult();
        UserVOOld userVO = getUserVO(request);
        String webSite = request.getAttribute(UserCheckerInterceptor.WEBSITE).toString();
        List<RecommendDTO> liveList = null;
        // Null, empty or whitespace-only words skip the search, so the response is SUCCESS with a
        // null liveList.
        if (null != words && !"".equals(words.trim())) {
            liveList = recommendSpreadService.searchKmLive(words, page, 10, webSite);
            if (null != userVO && null != liveList && liveList.size() > 0) {
                for (RecommendDTO dto : liveList) {
                    // Each result's resource id must be numeric, or parseInt throws and the whole
                    // request fails.
                    boolean isVis = attributeService.findVisitor(userVO.getId(), Integer.parseInt(dto.getResourceId()), EnumObjectType.WEIXIN_RECOMMEND) != null;
                    BookLastPosition bookLastPosition = null;
                    if (null != dto && null != dto.getBookId() && !"".equals(dto.getBookId())) {
                        bookLastPosition = bookMarkService.getBookLastPosition(userVO.getId(), Integer.parseInt(dto.getBookId()));
                        if (null != bookLastPosition) {
                            // With a saved position the link goes straight to the chapter, e.g.
                            // /book/10/55?rId=42&vis=true.
                            dto.setUrl("http://" + webSite + "/book/" + bookLastPosition.getId().getBookId() + "/" + bookLastPosition.getChapterId() + "?rId=" + dto.getResourceId() + "&vis=" + isVis);
                        } else {
                            // Without a position, "vis=" is appended to the link returned by the
                            // search. Results with no book id keep their original link.
                            dto.setUrl(dto.getUrl() + "vis=" + isVis);
                        }
                    }
                }
            }
        }
        pr.setStatus(PageResult.STATUS.SUCCESS);
        pr.put("liveList", liveList);
        pr.put("page", page);
        return pr;
    }


}
