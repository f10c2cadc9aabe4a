/*
 * Builds and serves a recommendation feed out of memcached. setLiveCache loads active recommend
 * entries from the database, turns each into a RecommendDTO through getRecommendById, and writes
 * JSON under fixed key prefixes. Index lists come from today's operate record, and paged lists are
 * mixed per sort source by its proportion string into pages of ten. The hot list is then assembled
 * from those two kinds of keys, so the writers run in that order. The read methods decode cached
 * JSON, shuffling each list, and return maps with page, totalPage, random, banner and liveList
 * entries; the paged read also queries the sort source row.
 */
package com.ixletor.legion.live.support.service;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.weixin.EnumLiveActionType;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.live.support.dto.RatioDTO;
import com.ixletor.legion.live.support.dto.RecommendDTO;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.service.impl.DictionaryService;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.shorte.service.IShortService;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinRecommendOperate;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.entity.WeiXinSortSource;
import com.ixletor.legion.weixin.enums.MultiIconEnum;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class RecommendInfoflowService extends BaseService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecommendInfoflowService.class);
    @Resource
    private ISpyMemcachedService spyMemcachedService;
    @Resource
    private IBookService bookService;
    @Resource
    private IShortService shorteService;
    @Resource
    private IUserService userService;
    @Resource
    private DictionaryService dictionaryService;
    @Resource
    private IAttributeService attributeService;

    /**
     * Read once when the class loads. getReadPageUrl compares it with "pre" and "product" to pick
     * the host of read links, and any other value, or null, selects the dev host.
     */
    private static String topic = PropertiesUtil.getStringByKey("server.name","configure.properties");

    /**
     * Fixed at false, so setLiveCache takes up to 1000 entries per type and up to 10 sort sources,
     * and dealDataOfProrate builds pages of 10 items.
     */
    private static final boolean DEBUG = false;
    /**
     * Shared by all calls and used to pick a random page when a refresh is requested.
     */
    private static final Random RANDOM = new Random();
    /**
     * 4200 seconds, which is 70 minutes; every cache write in this class passes it as the expiry.
     */
    private static final int CACHE_PERIOD = 70 * 60;
    private static final int RANDOM_MAX_SIZE = 10;

    /**
     * Suffixed with the recommend type value. setHotLiveCache writes one entry per type and
     * getHotLiveFromCache reads it.
     */
    private static final String KEY_HOT_LIVE = "LIVE_RECOMMEND_APP_HOT_PORTAL_";                                       // 型男佳人首页热门导流 + 类型
    private static final String KEY_BANNER_BOY = "LIVE_RECOMMEND_APP_INDEX_TOP_" + EnumWeiXinRecommendType.BOY.getValue();              // 型男首页banner
    private static final String KEY_BANNER_GIRL = "LIVE_RECOMMEND_APP_INDEX_TOP_" + EnumWeiXinRecommendType.GIRL.getValue();            // 佳人首页banner
    /**
     * Holds the JSON list built from the operate record's male ids. It is also the first source of
     * the BOY and COMMOM hot lists.
     */
    private static final String KEY_STRONG_BOY = "LIVE_RECOMMEND_APP_INDEX_" + EnumWeiXinRecommendType.BOY.getValue();                  // 型男首页推荐导流
    private static final String KEY_STRONG_GIRL = "LIVE_RECOMMEND_APP_INDEX_" + EnumWeiXinRecommendType.GIRL.getValue();                // 佳人首页推荐导流
    private static final String KEY_USER_READ = "LIVE_RECOMMEND_APP_USER_READ_";                                       // 型男佳人已读 + 用户ID
    /**
     * Suffixed with a sort source id. The value is an Integer page count, not JSON.
     */
    private static final String KEY_TOTAL_PAGE = "LIVE_RECOMMEND_APP_TOTAL_PAGE_";                                      // 渠道总页数 + 渠道ID
    /**
     * The full key is this prefix, the sort source id, an underscore and the 1-based page number.
     * For example, LIVE_RECOMMEND_APP_PAGE_7_2 is page 2 of source 7, and its value is a JSON list
     * of RecommendDTO.
     */
    private static final String KEY_PAGE = "LIVE_RECOMMEND_APP_PAGE_";                                                  // 分页 + 渠道ID + 页号


    /**
     * Matched against the channelKey column of sort sources. The read path maps BOY, GIRL and
     * COMMOM to male, female and secret in that order.
     */
    private static final String CHANNEL_KEY_MALE = "IXLETOR_LIVE_GENDER_MALE";
    private static final String CHANNEL_KEY_FEMALE = "IXLETOR_LIVE_GENDER_FEMALE";
    private static final String CHANNEL_KEY_SECRET = "IXLETOR_LIVE_GENDER_SECRET";

    /**
     * 查询当前生效的首页推荐, 并转换为DTO列表
     *
     * @param siteType
     * @param cornermarkMap
     * @return WeiXinRecommendOperate
     */
    public WeiXinRecommendOperate getLiveTopListBySite(EnumRecommendSiteType siteType, Map<Integer, Dictionary> cornermarkMap) {

        // Stays null when no active record matches, and the caller then gets null.
        WeiXinRecommendOperate wxro = null;

        // 查询条件
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        // Every property is compared with equality, so only a record with status 0, the given site
        // and an activeTime equal to DateUtils.parseDateSimple of now qualifies.
        propertyMap.put("status", (byte) 0);
        propertyMap.put("site", siteType.getValue());
        propertyMap.put("activeTime", DateUtils.parseDateSimple(new Date()));
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,
                CompareType.Equal);

        // The query asks for page 1 with size 1, so only the first matching record is used even if
        // several match.
        List<WeiXinRecommendOperate> topList = this.getHibernateGenericDao().
                findBy(WeiXinRecommendOperate.class, 1, 1, expressions);

        if (null != topList && topList.size() > 0) {
            wxro = topList.get(0);
        }

        // 将ID拼接字符串转换为DTO列表
        if (null != wxro) {
            if (null != wxro.getMaleLives() && !"".equals(wxro.getMaleLives())) {
                String maleLives = wxro.getMaleLives();
                List<RecommendDTO> maleList = new ArrayList<RecommendDTO>();
                // Drops every character except digits, '+' and ','. A value such as "12, 34;"
                // becomes "12,34" before it is split.
                maleLives = maleLives.replaceAll("[^\\d+,]", "");       // 正则
                String[] liveArr = maleLives.split("\\,");
                if (null != liveArr && liveArr.length > 0) {
                    for (String idStr : liveArr) {
                        // Empty pieces, such as the one between doubled commas, are skipped. A
                        // piece that is still not a valid int makes parseInt throw
                        // NumberFormatException out of this method.
                        if (null != idStr && !"".equals(idStr.trim())) {
                            idStr = idStr.trim();
                            int liveId = Integer.parseInt(idStr);
                            // An id whose top entry, resource or book is unusable gives null and
                            // is left out, so the list can be shorter than the id string.
                            RecommendDTO dto = getRecommendById(liveId, cornermarkMap);     // 实体转换为DTO
                            if (null != dto) {
                                maleList.add(dto);
                            }
                        }
                    }
                    wxro.setMaleDtoList(maleList);
                }
            }
            // Same conversion as for the male ids, this time into the female list.
            if (null != wxro.getFemaleLives() && !"".equals(wxro.getFemaleLives())) {
                String femaleLives = wxro.getFemaleLives();
                List<RecommendDTO> femaleList = new ArrayList<RecommendDTO>();
                femaleLives = femaleLives.replaceAll("[^\\d+,]", "");       // 正则
                String[] liveArr = femaleLives.split("\\,");
                if (null != liveArr && liveArr.length > 0) {
                    for (String idStr : liveArr) {
                        if (null != idStr && !"".equals(idStr.trim())) {
                            idStr = idStr.trim();
                            int liveId = Integer.parseInt(idStr);
                            RecommendDTO dto = getRecommendById(liveId, cornermarkMap);     // 实体转换为DTO
                            if (null != dto) {
                                femaleList.add(dto);
                            }
                        }
                    }
                    wxro.setFemaleDtoList(femaleList);
                }
            }
        }
        return wxro;
    }

    /**
     * 刷新缓存
     */
    public void setLiveCache() {
        // 角标字典
        Map<Integer, Dictionary> cornermarkMap = dictionaryService.listMapByKey("app.live.infoflow.cornermark");

        // 首页缓存
        setLiveCacheOfIndex(cornermarkMap);
        // 按比设置缓存
        setLiveCache(cornermarkMap);
        // setHotLiveCache reads KEY_STRONG_* and page 1 of the male and female channels, which the
        // two calls above write, so it runs after them and after a five-second pause. An interrupt
        // during the pause is printed and the refresh goes on.
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 热门导流: 依赖上面写入的缓存
        setHotLiveCache(8);

    }

    /**
     * 获取热门导流
     *
     * @param type
     * @return List<RecommendDTO>
     */
    public List<RecommendDTO> getHotLiveFromCache(EnumWeiXinRecommendType type) {
        List<RecommendDTO> liveList = new ArrayList<RecommendDTO>();
        // A null type falls back to COMMOM.
        if (null == type) {
            type = EnumWeiXinRecommendType.COMMOM;
        }
        String key = KEY_HOT_LIVE + type.getValue();
        // A missing key leaves the list empty. When the key is present, toDtoList shuffles the
        // cached list before returning it, so the order differs per call.
        if (null != spyMemcachedService.get(key)) {
            toDtoList(liveList, (String) spyMemcachedService.get(key));
        }
        return liveList;
    }

    /**
     * 获取首页信息流缓存
     *
     * @param type
     * @param cache   缓存键后缀
     * @return Map
     */
    public Map<String, Object> getLiveIndexFromCache(EnumWeiXinRecommendType type, String cache) {
        // type must not be null, because the switch on it would throw NullPointerException. cache
        // is appended to each key prefix, so the keys read are the prefix followed by that suffix.
        Map<String, Object> map = new HashMap<String, Object>();
        List<RecommendDTO> bannerList = new ArrayList<RecommendDTO>();
        List<RecommendDTO> liveList = new ArrayList<RecommendDTO>();
        switch (type) {
            case BOY:
                // The banner key holds a single DTO, decoded with toDto, while the strong key
                // holds a list.
                if (null != spyMemcachedService.get(KEY_BANNER_BOY + cache)) {
                    toDto(bannerList, (String) spyMemcachedService.get(KEY_BANNER_BOY + cache));
                }
                if (null != spyMemcachedService.get(KEY_STRONG_BOY + cache)) {
                    toDtoList(liveList, (String) spyMemcachedService.get(KEY_STRONG_BOY + cache));
                }
                break;
            case GIRL:
                if (null != spyMemcachedService.get(KEY_BANNER_GIRL + cache)) {
                    toDto(bannerList, (String) spyMemcachedService.get(KEY_BANNER_GIRL + cache));
                }
                if (null != spyMemcachedService.get(KEY_STRONG_GIRL + cache)) {
                    toDtoList(liveList, (String) spyMemcachedService.get(KEY_STRONG_GIRL + cache));
                }
                break;
            // COMMOM reads the girl banner, then appends the shuffled girl list and then the
            // shuffled boy list, so girl entries come first.
            case COMMOM:
                if (null != spyMemcachedService.get(KEY_BANNER_GIRL + cache)) {
                    toDto(bannerList, (String) spyMemcachedService.get(KEY_BANNER_GIRL + cache));
                }
                if (null != spyMemcachedService.get(KEY_STRONG_GIRL + cache)) {
                    toDtoList(liveList, (String) spyMemcachedService.get(KEY_STRONG_GIRL + cache));
                }
                if (null != spyMemcachedService.get(KEY_STRONG_BOY + cache)) {
                    toDtoList(liveList, (String) spyMemcachedService.get(KEY_STRONG_BOY + cache));
                }
                break;
            default:
                break;
        }

        // The index is always reported as page 1 of 1 with random 1, whatever the cached content.
        map.put("page", 1);
        map.put("totalPage", 1);
        map.put("random", 1);
        map.put("banner", bannerList);
        map.put("liveList", liveList);
        return map;
    }

    /**
     * 获取下一页信息流缓存
     *
     * @param type
     * @param random
     * @param page
     * @param refresh true:换一批 false:加载下一页
     * @return Map
     */
    public Map<String, Object> getLiveFromCache(EnumWeiXinRecommendType type, int random, int page, boolean refresh) {
        // type must not be null here either. For a type outside the three cases pageMap stays
        // empty, so the result holds only random and banner.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> pageMap = new HashMap<String, Object>();
        switch (type) {
            case BOY:
                getLivePageFromCache(pageMap, CHANNEL_KEY_MALE, page, refresh);
                break;
            case GIRL:
                getLivePageFromCache(pageMap, CHANNEL_KEY_FEMALE, page, refresh);
                break;
            case COMMOM:
                getLivePageFromCache(pageMap, CHANNEL_KEY_SECRET, page, refresh);
                break;
            default:
                break;
        }
        // random is echoed back unchanged and banner is always empty on these pages. page,
        // totalPage and liveList come from getLivePageFromCache.
        map.put("random", random);
        map.put("banner", new ArrayList<RecommendDTO>());
        map.putAll(pageMap);
        return map;
    }

    /**
     * 信息流实体转换为DTO
     *
     * @param liveId
     * @param cornermarkMap
     * @return RecommendDTO
     */
    public RecommendDTO getRecommendById(int liveId, Map<Integer, Dictionary> cornermarkMap) {
        RecommendDTO dto = null;
        // The lookups chain: the top entry by liveId, its resource by resId, then the book by the
        // resource's itemId. Status -1 at any level, or a book that is not open, yields null.
        WeiXinRecommendTop wxrt = this.getObject(WeiXinRecommendTop.class, liveId);

        if (null != wxrt && -1 != wxrt.getStatus()) {
            WeiXinRecommend wxr = this.getObject(WeiXinRecommend.class, wxrt.getResId());

            if (null != wxr && -1 != wxr.getStatus()) {
                // 书籍
                Book book = bookService.getBook(wxr.getItemId());

                if (null != book && -1 != book.getStatus() && book.isOpen()) {
                    // 短篇
                    Shorte shorte = shorteService.getShort(null == wxr.getShorteId() ? 0 : wxr.getShorteId());
                    // For an HTML5 action the short must exist and must not have status -1.
                    // Otherwise null is returned even though the book is open.
                    if (EnumLiveActionType.HTML5.getValue() == wxr.getAction() && (null == shorte || -1 == shorte.getStatus())) {

                        LOGGER.info("[信息流]短篇未公开:id={} itemId={} shorteId={} action={}", wxr.getId(), wxr.getItemId(), wxr.getShorteId(), wxr.getAction());
                        return dto;
                    }
                    // 封装DTO的值
                    dto = new RecommendDTO();

                    dto.setId(String.valueOf(wxrt.getId()));
                    dto.setResourceId(null == wxr.getId() ? "0" : String.valueOf(wxr.getId()));
                    dto.setBookId(String.valueOf(book.getId()));
                    // A chapter id of 0 or below is sent as "0".
                    dto.setChapterId(wxr.getChapterId() > 0 ? String.valueOf(wxr.getChapterId()) : "0");
                    dto.setShortId(null == wxr.getShorteId() ? "0" : String.valueOf(wxr.getShorteId()));
                    String bookName = null != book.getName() && !"".equals(book.getName()) ? book.getName() : "";
                    dto.setBookName(bookName);
                    dto.setAction(String.valueOf(wxr.getAction()));

                    // 作者
                    int authorId = book.getUserId();
                    String authorAvatar = "";
                    String authorName = "";
                    UserVOOld author = userService.getUserVOOld(authorId);
                    if (null != author) {
                        authorAvatar = author.getIconUrlDefault();
                        authorName = author.getName();
                    }
                    dto.setAuthorAvatar(authorAvatar);
                    dto.setAuthorId(String.valueOf(authorId));
                    dto.setAuthorName(authorName);

                    String title = "";
                    // The title falls back from the top entry's title to the resource's name, then
                    // to the short's name, and is empty if none is set.
                    if (null != wxrt.getTitle() && !"".equals(wxrt.getTitle())) {
                        title = wxrt.getTitle();
                    } else if (null != wxr.getName() && !"".equals(wxr.getName())) {
                        title = wxr.getName();
                    } else if (null != shorte && null != shorte.getName() && !"".equals(shorte.getName())) {
                        title = shorte.getName();
                    }
                    dto.setTitle(title);
                    String intro = "";
                    // The intro also prefers the top entry and falls back to the resource, then to
                    // empty.
                    if (null != wxrt.getIntro() && !"".equals(wxrt.getIntro())) {
                        intro = wxrt.getIntro();
                    } else if (null != wxr.getIntro() && !"".equals(wxr.getIntro())) {
                        intro = wxr.getIntro();
                    }
                    dto.setContent(intro);
                    int layoutType = 0;
                    // A positive layout on the top entry overrides the resource's layout; 0 or
                    // less uses the resource's value.
                    if (wxrt.getLayoutType() > 0) {
                        layoutType = wxrt.getLayoutType();
                    } else {
                        layoutType = wxr.getLayoutType();
                    }
                    dto.setType(String.valueOf(layoutType));

                    // 图片
                    List<String> imgArr = new ArrayList<String>();
                    // Each of the three slots uses the top entry's own image with a random ?v=
                    // suffix when set, otherwise the resource's image for that slot. A slot with
                    // neither is skipped, so the array holds 0 to 3 entries and later images move
                    // forward.
                    if (null != wxrt.getImg() && !"".equals(wxrt.getImg())) {
                        imgArr.add(wxrt.getImg() + getVersion());
                    } else {
                        String img1 = wxr.getImages(wxr.getIcon(), MultiIconEnum.one.getCode());
                        if (null != img1 && !"".equals(img1)) {
                            imgArr.add(img1);
                        }
                    }
                    if (null != wxrt.getImg2() && !"".equals(wxrt.getImg2())) {
                        imgArr.add(wxrt.getImg2() + getVersion());
                    } else {
                        String img2 = wxr.getImages(wxr.getIcon2(), MultiIconEnum.two.getCode());
                        if (null != img2 && !"".equals(img2)) {
                            imgArr.add(img2);
                        }
                    }
                    if (null != wxrt.getImg3() && !"".equals(wxrt.getImg3())) {
                        imgArr.add(wxrt.getImg3() + getVersion());
                    } else {
                        String img3 = wxr.getImages(wxr.getIcon3(), MultiIconEnum.three.getCode());
                        if (null != img3 && !"".equals(img3)) {
                            imgArr.add(img3);
                        }
                    }
                    String[] images = (String[]) imgArr.toArray(new String[imgArr.size()]);
                    dto.setImages(images);

                    // hotWord
                    String hotWord = "";
                    // The top entry's corner mark wins when the dictionary knows it; the
                    // resource's corner mark is tried only if not.
                    if (null != cornermarkMap && null != cornermarkMap.get(wxrt.getCornerMark())) {
                        hotWord = cornermarkMap.get(wxrt.getCornerMark()).getDes();
                    } else if (null != cornermarkMap && null != cornermarkMap.get(wxr.getCornerMark())) {
                        hotWord = cornermarkMap.get(wxr.getCornerMark()).getDes();
                    }
                    dto.setHotWord(hotWord);

                    // 标签
                    String[] tags = new String[]{};
                    if (null != wxrt.getTags() && !"".equals(wxrt.getTags())) {
                        // Tags are split on single spaces, so two spaces in a row give an empty
                        // tag.
                        tags = wxrt.getTags().split(" ");
                    } else if (null != wxr.getTags() && !"".equals(wxr.getTags())) {
                        tags = wxr.getTags().split(" ");
                    }
                    dto.setTags(tags);

                    // 动作
                    String actionUrl = "";
                    // A null read action URL becomes empty, so encodeParam does not receive null
                    // from this path.
                    String readActionUrl = null != wxr.getReadActionUrl() && !"".equals(wxr.getReadActionUrl()) ? wxr.getReadActionUrl() : "";
                    //短篇
                    if (EnumLiveActionType.HTML5.getValue() == wxr.getAction()) {
                        actionUrl = getReadPageUrl(liveId, shorte != null ? shorte.getId() : 0, wxr.getReadAction(), readActionUrl, book.getId(), bookName, wxr.getChapterId());
                    }
                    dto.setUrl(actionUrl);
                    dto.setReadAction(String.valueOf(wxr.getReadAction()));
                    // The read URL is always sent empty.
                    dto.setReadUrl("");

                    // 浏览数
                    int pv = 0;
                    // The view count is read from the database for the short; without a short it
                    // stays 0.
                    if (null != shorte) {
                        pv = attributeService.getAttributeIntValueFromDB(shorte.getId(), EnumObjectType.SHORT, EnumAttributeType.VIEW_PV_COUNT);
                    }
                    dto.setCount(String.valueOf(pv));
                    dto.setSource(null != wxrt.getSource() ? wxrt.getSource() : "");

                } else {

                    // Reached when the book is missing, has status -1 or is not open; null is then
                    // returned.
                    LOGGER.info("[信息流]书籍未公开:id={} itemId={}", wxr.getId(), wxr.getItemId());
                }
            }
        }

        return dto;
    }

    /**
     * 清除用户已读状态缓存
     *
     * @param userId
     */
    public void removeUserReadStatus(int userId) {
        // The key is the read prefix followed by the user id, e.g.
        // LIVE_RECOMMEND_APP_USER_READ_42.
        spyMemcachedService.delete(KEY_USER_READ + userId);
    }

    /**
     * 获取分页后的信息流列表
     *
     * @param channelKey 渠道标识(性别)
     * @param page
     * @param refresh    true:换一批 false:加载下一页
     */
    private void getLivePageFromCache(Map<String, Object> pageMap, String channelKey, int page, boolean refresh) {
        // The result is written into pageMap rather than returned, under page, totalPage and
        // liveList.
        List<RecommendDTO> liveList = new ArrayList<RecommendDTO>();
        int totalPage = 0;
        // Only the first active sort source with this channel key and site is used. With none,
        // totalPage stays 0 and an empty list is returned with the requested page.
        List<WeiXinSortSource> wxssList = getWeiXinSortSource(channelKey, EnumRecommendSiteType.IXLETOR, 1, 1);

        if (null != wxssList && wxssList.size() > 0) {
            WeiXinSortSource wxss = wxssList.get(0);
            int wxssId = wxss.getId();

            // A missing total-page entry leaves totalPage at 0, which skips every page lookup.
            if (null != spyMemcachedService.get(KEY_TOTAL_PAGE + wxssId)) {
                totalPage = (Integer) spyMemcachedService.get(KEY_TOTAL_PAGE + wxssId);
            }
            if (totalPage > 0) {
                // 随机取另一页(1..totalPage)
                if (refresh && totalPage > 1) {
                    // The loop repeats until it draws a page different from the current one. That
                    // needs at least two pages, hence the totalPage > 1 guard; with totalPage 3
                    // and page 2 it yields 1 or 3.
                    int newPage = page;
                    do {
                        newPage = RANDOM.nextInt(totalPage) + 1;
                    } while (newPage == page);
                    page = newPage;
                }
                // Clamps an out-of-range request, such as page 0 or page 5 of 3, back to page 1.
                // The adjusted page is what pageMap reports.
                if (page <= 0 || page > totalPage) {
                    page = 1;
                }
                String key = KEY_PAGE + wxssId + "_" + page;
                // 取当前页
                if (null != spyMemcachedService.get(key)) {
                    toDtoList(liveList, (String) spyMemcachedService.get(key));
                }
            }
        }
        pageMap.put("page", page);
        pageMap.put("totalPage", totalPage);
        pageMap.put("liveList", liveList);
    }

    /**
     * 设置首页信息流缓存
     *
     * @param cornermarkMap
     */
    private void setLiveCacheOfIndex(Map<Integer, Dictionary> cornermarkMap) {
        WeiXinRecommendOperate wxro = getLiveTopListBySite(EnumRecommendSiteType.IXLETOR, cornermarkMap);
        // Without an operate record active today, nothing is written and the existing index keys
        // stay until they expire.
        if (null == wxro) {
            return;
        }
        if (null != wxro.getMaleDtoList() && wxro.getMaleDtoList().size() > 0) {
            String json = JSONUtils.object2Json(wxro.getMaleDtoList());
            // An empty converted list skips both the delete and the set, so the previously cached
            // list stays.
            spyMemcachedService.delete(KEY_STRONG_BOY);
            spyMemcachedService.set(KEY_STRONG_BOY, CACHE_PERIOD, json);
        }
        if (null != wxro.getFemaleDtoList() && wxro.getFemaleDtoList().size() > 0) {
            String json = JSONUtils.object2Json(wxro.getFemaleDtoList());
            spyMemcachedService.delete(KEY_STRONG_GIRL);
            spyMemcachedService.set(KEY_STRONG_GIRL, CACHE_PERIOD, json);
        }
    }

    /**
     * 设置缓存
     *
     * @param cornermarkMap
     */
    private void setLiveCache(Map<Integer, Dictionary> cornermarkMap) {
        // With DEBUG false, each type query is limited to 1000 top entries.
        int size = DEBUG ? 1 : 1 * 1000;
        // The three lists are built once and shared by every sort source; dealDataOfProrate copies
        // them before consuming items.
        List<RecommendDTO> boyList = getRecommendList(EnumRecommendSiteType.IXLETOR, EnumWeiXinRecommendType.BOY, cornermarkMap, size);
        List<RecommendDTO> girlList = getRecommendList(EnumRecommendSiteType.IXLETOR, EnumWeiXinRecommendType.GIRL, cornermarkMap, size);
        List<RecommendDTO> complList = getRecommendList(EnumRecommendSiteType.IXLETOR, EnumWeiXinRecommendType.COMMOM, cornermarkMap, size);

        // A null channel key means no channel filter, so the first 10 active sources of the site
        // each get their own pages.
        List<WeiXinSortSource> wxssList = getWeiXinSortSource(null, EnumRecommendSiteType.IXLETOR, 1, DEBUG ? 1 : 10);
        for (WeiXinSortSource wxss : wxssList) {
            dealDataOfProrate(wxss, boyList, girlList, complList);
        }
    }

    /**
     * 设置热门导流缓存
     *
     * @param size
     */
    private void setHotLiveCache(int size) {
        // One key is written per enum value, even when its list is empty, in which case it holds
        // the JSON of an empty list.
        for (EnumWeiXinRecommendType type : EnumWeiXinRecommendType.values()) {
            List<RecommendDTO> list = getHotLiveList(type, size);
            String key = KEY_HOT_LIVE + type.getValue();
            String json = JSONUtils.object2Json(list);
            spyMemcachedService.set(key, CACHE_PERIOD, json);
        }
    }

    /**
     * 获取热门导流
     *
     * @param type
     * @param size
     * @return List<RecommendDTO>
     */
    private List<RecommendDTO> getHotLiveList(EnumWeiXinRecommendType type, int size) {
        List<RecommendDTO> liveList = new ArrayList<RecommendDTO>();
        if (null == type) {
            type = EnumWeiXinRecommendType.COMMOM;
        }
        String jsonString = null;
        switch (type) {
            case BOY:
                // BOY starts from the male index list. Only when that has fewer than size items
                // does it append page 1 of the male channel; any excess is trimmed below.
                jsonString = (String) spyMemcachedService.get(KEY_STRONG_BOY);
                if (jsonString != null && jsonString.length() != 0) {
                    liveList.addAll((List) JSONUtils.json2Collections(jsonString, ArrayList.class, RecommendDTO.class));
                }
                if (liveList.size() < size) {
                    Map<String, Object> pageMap = new HashMap<String, Object>();
                    getLivePageFromCache(pageMap, CHANNEL_KEY_MALE, 1, false);
                    liveList.addAll((List<RecommendDTO>) pageMap.get("liveList"));
                }
                break;
            case GIRL:
                jsonString = (String) spyMemcachedService.get(KEY_STRONG_GIRL);
                if (jsonString != null && jsonString.length() != 0) {
                    liveList.addAll((List) JSONUtils.json2Collections(jsonString, ArrayList.class, RecommendDTO.class));
                }
                if (liveList.size() < size) {
                    Map<String, Object> pageMap = new HashMap<String, Object>();
                    getLivePageFromCache(pageMap, CHANNEL_KEY_FEMALE, 1, false);
                    liveList.addAll((List<RecommendDTO>) pageMap.get("liveList"));
                }
                break;
            case COMMOM:
                // COMMOM shuffles the boy and girl index lists together. If that is still short,
                // page 1 of both channels is shuffled separately and appended after them, so index
                // items come first.
                jsonString = (String) spyMemcachedService.get(KEY_STRONG_BOY);
                if (jsonString != null && jsonString.length() != 0) {
                    liveList.addAll((List) JSONUtils.json2Collections(jsonString, ArrayList.class, RecommendDTO.class));
                }
                jsonString = (String) spyMemcachedService.get(KEY_STRONG_GIRL);
                if (jsonString != null && jsonString.length() != 0) {
                    liveList.addAll((List) JSONUtils.json2Collections(jsonString, ArrayList.class, RecommendDTO.class));
                }
                Collections.shuffle(liveList);

                if (liveList.size() < size) {
                    List<RecommendDTO> liveListMakeUp = new ArrayList<RecommendDTO>();
                    Map<String, Object> pageMapMale = new HashMap<String, Object>();
                    getLivePageFromCache(pageMapMale, CHANNEL_KEY_MALE, 1, false);
                    liveListMakeUp.addAll((List<RecommendDTO>) pageMapMale.get("liveList"));

                    Map<String, Object> pageMapFEMALE = new HashMap<String, Object>();
                    getLivePageFromCache(pageMapFEMALE, CHANNEL_KEY_FEMALE, 1, false);
                    liveListMakeUp.addAll((List<RecommendDTO>) pageMapFEMALE.get("liveList"));

                    Collections.shuffle(liveListMakeUp);

                    // liveList中不足的部分补足
                    liveList.addAll(liveListMakeUp);
                }

                break;
            default:
                break;
        }
        // 截取需要的值，如果总数小于希望的值就全部返回
        if (liveList.size() > size) {
            liveList = liveList.subList(0, size);
        }
        return liveList;
    }

    /**
     * 查询排序渠道
     *
     * @param channelKey
     * @param siteType
     * @param page
     * @param pageSize
     * @return List<WeiXinSortSource>
     */
    private List<WeiXinSortSource> getWeiXinSortSource(String channelKey, EnumRecommendSiteType siteType, int page, int pageSize) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        // status 0 and the site must match; channelKey is added to the filter only when given.
        propertyMap.put("status", new Integer(0));
        propertyMap.put("site", siteType.getValue());
        if (null != channelKey) {
            propertyMap.put("channelKey", channelKey);
        }
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,
                CompareType.Equal);
        return this.getHibernateGenericDao().findBy(WeiXinSortSource.class, page, pageSize, expressions);
    }

    /**
     * 查询按权重值排列的列表
     *
     * @param siteType
     * @param type
     * @param cornermarkMap
     * @param size
     * @return List<RecommendDTO>
     */
    private List<RecommendDTO> getRecommendList(EnumRecommendSiteType siteType, EnumWeiXinRecommendType type, Map<Integer, Dictionary> cornermarkMap, int size) {
        List<RecommendDTO> list = new ArrayList<RecommendDTO>();
        // The ids arrive in descending resource weight. The conversion keeps that order and drops
        // entries that give null.
        List<Integer> idList = queryListBySQL(getLiveSql(siteType, type, size));
        if (null != idList && idList.size() > 0) {
            for (Integer liveId : idList) {
                RecommendDTO dto = getRecommendById(liveId, cornermarkMap);     // 实体转换为DTO
                if (null != dto) {
                    list.add(dto);
                }
            }
        }
        return list;
    }

    /**
     * 按性别取推荐值(按权重降序)
     *
     * @param siteType
     * @param type
     * @param pageSize
     * @return String
     */
    private String getLiveSql(EnumRecommendSiteType siteType, EnumWeiXinRecommendType type, int pageSize) {
        StringBuilder sql = new StringBuilder();
        // The values are numbers from the enums appended straight into the SQL. The WHERE on
        // r.type drops top rows without a matching resource despite the LEFT JOIN.
        sql.append("SELECT t.id FROM legion_recommend_top t LEFT JOIN legion_recommend_resource r ON t.res_id = r.id");
        sql.append(" WHERE t.status = ").append(0);
        sql.append(" AND t.site = ").append(siteType.getValue());
        sql.append(" AND r.type = ").append(type.getValue());
        sql.append(" ORDER BY r.weight DESC");
        // LIMIT 0,n returns at most n ids, starting from the first row.
        sql.append(" LIMIT 0,").append(pageSize);

        return sql.toString();
    }

    /**
     * 计算分页(比例)
     *
     * @param wxss
     * @param boyList
     * @param girlList
     * @param complList
     */
    private void dealDataOfProrate(WeiXinSortSource wxss, List<RecommendDTO> boyList, List<RecommendDTO> girlList, List<RecommendDTO> complList) {
        int wxssId = wxss.getId();
        String channelKey = wxss.getChannelKey();
        // Only odd positions of the '-' separated proportion are read as ratios, in BOY, GIRL,
        // COMMOM order, so "a-3-b-5-c-2" gives [3, 5, 2]. Fewer than three numbers make
        // ratioList.get throw IndexOutOfBoundsException, and a non-number at an odd position makes
        // parseInt throw.
        String[] pros = wxss.getProportion().split("-");
        List<Integer> ratioList = new ArrayList<Integer>();
        for (int i = 0; i < pros.length; i++) {
            if (i % 2 == 1) {
                ratioList.add(Integer.parseInt(pros[i]));
            }
        }
        EnumWeiXinRecommendType[] types = EnumWeiXinRecommendType.values();
        List<RatioDTO> dataList = new ArrayList<RatioDTO>();
        for (EnumWeiXinRecommendType type : types) {
            switch (type) {
                case BOY:
                    // Each source gets fresh copies of the shared lists, because the paging below
                    // removes items from them. The empty braces make an anonymous subclass, which
                    // still copies the list.
                    dataList.add(new RatioDTO(ratioList.get(0), new ArrayList<RecommendDTO>(boyList) {
                    }));
                    break;
                case GIRL:
                    dataList.add(new RatioDTO(ratioList.get(1), new ArrayList<RecommendDTO>(girlList) {
                    }));
                    break;
                case COMMOM:
                    dataList.add(new RatioDTO(ratioList.get(2), new ArrayList<RecommendDTO>(complList) {
                    }));
                    break;
                default:
                    break;
            }
        }
        int total = 0;
        for (RatioDTO result : dataList) {
            if (result != null && result.getItemList() != null) {
                // Lists with a ratio of 0 or below are not counted, because no round takes items
                // from them.
                total += result.getRatio() > 0 ? result.getItemList().size() : 0;
            }
        }
        int pageSize = DEBUG ? 4 : 10;
        // This is the ceiling of total / pageSize. 23 items in pages of 10 give 2 + 1 = 3 pages,
        // and 0 items give 0 pages and no page keys.
        int totalPage = total / pageSize + (total % pageSize > 0 ? 1 : 0);
        String key = KEY_TOTAL_PAGE + wxssId;
        // Stored as an Integer, which getLivePageFromCache casts back.
        spyMemcachedService.set(key, CACHE_PERIOD, totalPage);

        for (int i = 1; i <= totalPage; i++) {
            List<RecommendDTO> list = new ArrayList<RecommendDTO>();
            for (RatioDTO result : dataList) {
                if (result != null && result.getItemList() != null) {
                    int size = result.getItemList().size();
                    // Each page first takes up to ratio items from the front of each list, in list
                    // order. With ratios [3, 5, 2] and full lists, a page gets 3 boy, 5 girl and 2
                    // mixed items, exactly 10.
                    for (int j = 0; j < result.getRatio() && j < size; j++) {
                        list.add(result.getItemList().get(0));
                        result.getItemList().remove(0);
                    }
                }
            }
            // A page left short because some lists ran out is filled from the remaining lists by
            // further rounds.
            if (list.size() < pageSize) {
                // 不足后补
                dealDataOfRecursive(list, dataList, pageSize);
            }
            // Pages are written for 1..totalPage. Pages from an earlier run beyond the new
            // totalPage are not deleted, but reads clamp to totalPage so they are not reached.
            String pageKey = KEY_PAGE + wxssId + "_" + i;
            String json = JSONUtils.object2Json(list);
            spyMemcachedService.set(pageKey, CACHE_PERIOD, json);
        }
    }


    /**
     * 计算分页(递归)
     *
     * @param list
     * @param dataList
     * @param pageSize
     */
    private void dealDataOfRecursive(List<RecommendDTO> list, List<RatioDTO> dataList, int pageSize) {
        // Runs one more round of up to ratio items per list, stopping once the page reaches
        // pageSize. With ratios [3, 5, 2] and the girl list empty, the first pass gives 3 boy and
        // 2 mixed; this round adds 3 boy and 2 mixed again, reaching 10.
        for (RatioDTO result : dataList) {
            if (result != null && result.getItemList() != null) {
                int size = result.getItemList().size();
                for (int i = 0; i < size && i < result.getRatio() && list.size() < pageSize; i++) {
                    list.add(result.getItemList().get(0));
                    result.getItemList().remove(0);
                }
            }
        }
        // Recursion continues only while the page is short and some list with a positive ratio
        // still has items. Each such round removes at least one item, which bounds the depth.
        boolean flag = false;
        for (RatioDTO result : dataList) {
            if (result != null && result.getItemList() != null && result.getItemList().size() > 0 && result.getRatio() > 0) {
                flag = true;
                break;
            }
        }
        if (list.size() < pageSize && flag) {
            dealDataOfRecursive(list, dataList, pageSize);
        }
    }

    /**
     * 拼装阅读连接
     *
     * @param action
     * @param shorteId
     * @param actionUrl
     * @return String
     */
    private static String getReadPageUrl(int liveId, int shorteId, int action, String actionUrl, int bookId, String bookName, int chapterId) {
        // actionUrl and bookName are URL-encoded; the numeric values are appended as they are.
        StringBuilder newsUrl = new StringBuilder("http://m.reader.example/app/v4/live/read");
        // Both strings passed in are non-null on the path from getRecommendById, which matters
        // because URLEncoder.encode throws on null.
        newsUrl.append("?shorteId=").append(shorteId);
        newsUrl.append("&liveId=").append(liveId);
        newsUrl.append("&action=").append(action);
        newsUrl.append("&actionUrl=").append(encodeParam(actionUrl));

        newsUrl.append("&bookId=").append(bookId);
        newsUrl.append("&bookName=").append(encodeParam(bookName));
        newsUrl.append("&chapterId=").append(chapterId);

        String url = newsUrl.toString();

        // Host by topic: "pre" gives the pre host, "product" keeps the m host, and anything else,
        // including null, gives the dev host.
        if(null!=topic  && topic.equals("pre")){
            url = url.replace("http://m.reader.example","http://pre.reader.example/");
        }else if(null==topic || !"product".equals(topic)){
            //not product
            url = url.replace("http://m.reader.example","http://dev.reader.example");
        }

        return url;
    }

    private static String encodeParam(String value) {
        try {
            // UTF-8 is a charset every JVM must support, so the fallback of returning the raw
            // value is not reached with this name.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 强制刷新图片
     *
     * @return String
     */
    private static String getVersion() {
        // Returns ?v= followed by an int from 100000 to 999999; a random 0.5 gives (0.5 * 9 + 1) *
        // 100000 = 550000. A new value is drawn for each image on each refresh.
        return "?v=" + String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
    }

    /**
     * 字符串转为DTO
     *
     * @param liveList
     * @param jsonString
     */
    private static void toDto(List<RecommendDTO> liveList, String jsonString) {
        if (null != jsonString) {
            // The string is expected to hold one object, not an array; a null result adds nothing.
            RecommendDTO dto = (RecommendDTO) JSONUtils.json2Object(jsonString, RecommendDTO.class);
            if (null != dto) {
                liveList.add(dto);
            }
        }
    }

    /**
     * 字符串转为DTO列表
     *
     * @param liveList
     * @param jsonString
     */
    private static void toDtoList(List<RecommendDTO> liveList, String jsonString) {
        if (null != jsonString) {
            List<RecommendDTO> list = (List) JSONUtils.json2Collections(jsonString, ArrayList.class, RecommendDTO.class);
            if (null != list) {
                // Shuffles the decoded list in place before appending it, so each read returns the
                // cached items in a new order.
                Collections.shuffle(list);
                liveList.addAll(list);
            }
        }
    }
}
