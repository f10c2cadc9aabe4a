/*
 * Manages shelves, which are named lists of items stored as JSON under a "datas" array, and page
 * shelves through the BaseService persistence helpers, and keeps a protobuf copy of each shelf in
 * one Redis hash keyed by shelf id. Deletion is soft: status -1 hides a row, and add or set calls
 * reset it to 0, which every list query filters on. Cache reads go through getShelfFromCache,
 * which rebuilds missing entries through reloadJedisShelf. Ids starting with "ranks:" come from
 * the rank service, and others are built from the database shelf, with each JSON item resolved to
 * its object and, for books, the last chapter. Writes to the database never touch the cache
 * themselves, so reloadRedisShelf or reloadAllShelf must run afterwards for readers to see the
 * change.
 */
package com.ixletor.legion.shelf.service.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.rank.service.IRankService;
import com.ixletor.legion.shelf.entity.PageShelf;
import com.ixletor.legion.shelf.entity.Shelf;
import com.ixletor.legion.shelf.entity.ShelfIcon;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.shelf.web.vo.ShelfVO;
import com.ixletor.legion.utils.MapProtos.MapProto;
import com.ixletor.legion.utils.ShelfProtos.ShelfProto;
import com.ixletor.legion.utils.WingsReflectUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IChapterService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import weibo4j.org.json.JSONArray;
import weibo4j.org.json.JSONException;
import weibo4j.org.json.JSONObject;

@Service
public class ShelfService extends BaseService implements IShelfService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ShelfService.class);
    /**
     * Resolves each numeric item id in a shelf's JSON to its full object, using the shelf's object
     * type.
     */
    @Resource
    private IObjectService objectService;
    /**
     * Holds the single hash under getShelfKey(), with shelf ids as fields and serialized
     * ShelfProto.Shelf values.
     */
    @Resource
    private IJedisCacheService jedisCacheService;
    @Resource
    private IChapterService chapterService;
    /**
     * Builds the proto for ranking shelves, whose ids start with "ranks:".
     */
    @Resource
    private IRankService rankService;

    @Override
    public void addShelf(String id, String name, byte type, String content) {
        Shelf dbShelf = this.getShelf(id);
        if (dbShelf == null) {
            Shelf shelf = new Shelf();
            shelf.setContent(content);
            shelf.setName(name);
            shelf.setType(type);
            shelf.setId(id);
            this.addObject(shelf);
        } else {
            dbShelf.setStatus((byte) 0);
            dbShelf.setName(name);
            dbShelf.setType(type);
            dbShelf.setContent(content);
            this.updateObject(dbShelf);
        }
    }

    @Override
    public ResultFilter<Shelf> listShelf(final String id, int pageSize, int pageNo) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        // Status is also compared with CompareType.Like, because one compare type is applied to
        // every entry in the map.
        propertyMap.put("status", (byte) 0);
        if (id != null && !"".equals(id)) {
            // Substring match on the trimmed id, e.g. " abc " becomes "%abc%".
            propertyMap.put("id", "%" + id.trim() + "%");
        }
        Collection<HibernateExpression> expressions = this
                .formExpressionsByProperty(propertyMap, CompareType.Like);

        return this.getObjects(Shelf.class, expressions, pageSize, pageNo);
    }

    @Override
    public Shelf getShelf(String id) {
        return this.getObject(Shelf.class, id);
    }

    /**
     * Soft delete: status -1 excludes the row from every status-0 query. An unknown id is ignored,
     * and the cached proto is not removed.
     */
    @Override
    public void delete(String id) {
        Shelf shelf = this.getShelf(id);
        if (shelf != null) {
            shelf.setStatus((byte) -1);
            this.updateObject(shelf);
        }
    }

    /**
     * One hash holds all cached shelves, and each field is the shelf id's bytes.
     */
    public static String getShelfKey() {
        return "shelf:map";
    }

    @SuppressWarnings("unused")
    @Override
    public List<ShelfProto.Shelf> getShelfFromCache(byte[][] shelfFileds) {
        // An empty request returns an empty list without touching the cache.
        if (shelfFileds == null || shelfFileds.length == 0) {
            return new ArrayList<ShelfProto.Shelf>();
        }
        // hmget returns one value per requested field in request order, with null for fields not
        // in the hash. That is why i walks shelfFileds alongside the values.
        List<byte[]> list = jedisCacheService.hmget(EnumJedisPrefixType.SHELFSERVICE, getShelfKey(),
                shelfFileds);
        List<ShelfProto.Shelf> slist = new ArrayList<ShelfProto.Shelf>(shelfFileds.length);
        int i = 0;
        // Example: fields ["a","b"] with only "b" cached gives [null, bytesB]. "a" is rebuilt and
        // appended, then "b" is parsed, so the result is [protoA, protoB].
        for (byte[] b : list) {
            if (b == null) {
                // not cached yet: rebuild it
                String id = new String(shelfFileds[i++]);

                if (slist != null) {
                    // The rebuild may return null when the shelf does not exist, so the result can
                    // hold null entries.
                    slist.add(reloadJedisShelf(id));
                }

                continue;
            }

            try {
                if (slist != null) {
                    slist.add(ShelfProto.Shelf.parseFrom(b));
                }
            } catch (InvalidProtocolBufferException e) {
                LOGGER.error("", e);
            }
            i++;
        }
        return slist;
    }

    @Override
    public void addShelfProtoToRedis(String id, ShelfProto.Shelf sp) {
        // A null proto is not written, so the field stays absent and the next read tries to
        // rebuild it again.
        if (sp != null) {
            jedisCacheService.hset(EnumJedisPrefixType.SHELFSERVICE, getShelfKey(), id.getBytes(),
                    sp.toByteArray());
        }
    }

    /**
     * Rebuilds one cache entry and returns it, or null for a null id or when nothing could be
     * built.
     */
    private ShelfProto.Shelf reloadJedisShelf(String id) {
        if (id == null) {
            return null;
        }
        //过滤榜单
        if (id.startsWith("ranks:")) {
            // The rank proto is stored under the same "ranks:" id, so later reads hit the cache.
            ShelfProto.Shelf shelf = this.rankService.loadBookTop10(id);
            this.addShelfProtoToRedis(id, shelf);

            return shelf;
        } else {
            return reloadShelfJedisShelf(id);
        }
    }

    /**
     * Rebuilds the shelf proto from the stored shelf and writes it to the cache.
     */
    private ShelfProto.Shelf reloadShelfJedisShelf(String id) {
        // Looks up by id regardless of status, so a soft-deleted shelf is rebuilt too. An unknown
        // id returns null and writes nothing.
        Shelf shelf = this.getShelf(id);
        if (shelf != null) {
            ShelfProto.Shelf.Builder spd = ShelfProto.Shelf.newBuilder();
            spd.setId(id);
            spd.setName(StringUtil.strNotNull(shelf.getName()) ? shelf.getName() : "");
            // Passing true makes every item with a positive numeric id carry its resolved object,
            // which decides the Book branch below.
            List<ShelfVO> list = getShelfObjectList(shelf, true);
            for (ShelfVO vo : list) {
                if (Book.class.isInstance(vo.getObject())) {
                    try {
                        ShelfProto.ShelfObject.Builder ssb = ShelfProto.ShelfObject.newBuilder();
                        Book b = (Book) vo.getObject();
                        ssb.setId(b.getId());
                        // The shelf item's own name and url win when non-empty; otherwise the
                        // book's title and url are used.
                        String name = vo.getName() != null && !"".equals(vo.getName()) ? vo.getName() : b
                                .getTitle();
                        ssb.setName(name == null ? "" : name);
                        String url = vo.getUrl() != null && !"".equals(vo.getUrl()) ? vo.getUrl() : b
                                .getUrl();
                        ssb.setUrl(url == null ? "" : url);
                        ssb.setImgUrl(vo.getImgUrl() == null ? "" : vo.getImgUrl());
                        ssb.setIconUrlSmall(b.getIconUrlSmall() == null ? "" : b.getIconUrlSmall());
                        ssb.setIconUrlLarge(b.getIconUrlLarge() == null ? "" : b.getIconUrlLarge());
                        ssb.setIconUrlDefault(b.getIconUrlMiddle() == null ? "" : b.getIconUrlMiddle());
                        ssb.setUserId(b.getUserId());
                        ssb.setUserUrl(b.getUserVO().getUrl() == null ? "" : b.getUserVO().getUrl());
                        ssb.setUserName(b.getUserVO().getName() == null ? ""
                                : b.getUserVO().getName());
                        // Sort 0 means no category, so the sort name and url are left unset.
                        // Otherwise the url looks like "/all?sort=3".
                        if (b.getSort() != 0) {
                            ssb.setSortName(b.getEnumBookSortType().getDesc());
                            ssb.setSortUrl("/all?sort=" + b.getSort());
                        }
                        String content = vo.getContent();
                        ssb.setContent(content == null ? "" : content);
                        // subId 0 stands for "no last chapter". The chapter name and url below are
                        // only filled when that chapter is found.
                        ssb.setSubId(b.getLastChapterId() == null ? 0 : b.getLastChapterId());
                        ssb.setObjectType(EnumObjectType.BOOK.getValue());
                        ssb.setBeginTime(vo.getBeginTime() == null ? "" : vo.getBeginTime());
                        ssb.setEndTime(vo.getEndTime() == null ? "" : vo.getEndTime());
                        ssb.setTurnPage(vo.getTurnPage());
                        ssb.setWeight(vo.getWeight());
                        ssb.setGender(vo.getGender());
                        Integer lastChapterId = b.getLastChapterId();
                        Chapter chapter = null;
                        if (lastChapterId != null) {
                            chapter = chapterService.getChapter(lastChapterId);
                        }
                        if (chapter != null) {
                            ssb.setSubName(chapter.getTitle() == null ? "" : chapter.getTitle());
                            ssb.setSubUrl(chapter.getUrl() == null ? "" : chapter.getUrl());
                        }
                        spd.addShelfObject(ssb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-book items, including ones whose object did not resolve, take their type
                    // from the shelf itself.
                    ShelfProto.ShelfObject.Builder ssb = ShelfProto.ShelfObject.newBuilder();
                    try {
                        // A non-numeric item id throws here, and the item is dropped by the catch
                        // below.
                        ssb.setId(Integer.parseInt(vo.getId()));
                        ssb.setName(vo.getName() == null ? "" : vo.getName());
                        ssb.setUrl(vo.getUrl() == null ? "" : vo.getUrl());
                        ssb.setImgUrl(vo.getImgUrl() == null ? "" : vo.getImgUrl());
                        ssb.setContent(vo.getContent() == null ? "" : vo.getContent());
                        ssb.setObjectType(shelf.getType());
                        // Read by reflection so any object type with a createTime field works.
                        // When it is absent, DateUtil.getDate() with no argument is used instead.
                        Object time = WingsReflectUtil.getObjectValueByField(vo.getObject(),
                                "createTime");
                        ssb.setUpdateTime(time == null ? DateUtil.getDate() : DateUtil
                                .getDate((Date) time));
                        ssb.setBeginTime(vo.getBeginTime() == null ? "" : vo.getBeginTime());
                        ssb.setEndTime(vo.getEndTime() == null ? "" : vo.getEndTime());
                        ssb.setTurnPage(vo.getTurnPage());
                        ssb.setWeight(vo.getWeight());
                        ssb.setGender(vo.getGender());
                        System.out.println(vo.getBeginTime() + " :::::" + vo.getEndTime()
                                + " :::::" + vo.getTurnPage() + " :::::" + vo.getWeight());
                        spd.addShelfObject(ssb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            ShelfProto.Shelf build = spd.build();
            // Written even when every item was dropped, so the cache then holds a shelf with no
            // objects.
            jedisCacheService.hset(EnumJedisPrefixType.SHELFSERVICE, getShelfKey(), id.getBytes(), build.toByteArray());

            return build;
        } else {
            return null;
        }
    }


    @Override
    public Shelf getWholeShelf(String id) {
        Shelf shelf = getShelf(id);
        if (shelf != null) {
            List<ShelfVO> list = getShelfObjectList(shelf, true);
            shelf.setList(list);
        }
        return shelf;
    }

    /**
     * Parses content shaped as {"datas":[{"id","name","content","url","imgUrl", optional
     * "beginTime","endTime","turnPage","weight","gender"}]}. Absent optional keys become "" or 0.
     */
    protected List<ShelfVO> getShelfObjectList(Shelf shelf, boolean hasObject) {
        List<ShelfVO> list = new ArrayList<ShelfVO>();
        if (shelf == null) {
            return list;
        }

        try {
            if (shelf != null) {
                JSONObject json = new JSONObject(shelf.getContent());
                JSONArray datas = json.getJSONArray("datas");
                // A missing required key throws JSONException, which is logged, and the items
                // parsed so far are returned.
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject data = datas.getJSONObject(i);
                    ShelfVO vo = new ShelfVO(data.getString("id"), data.getString("name"),
                            data.getString("content"), data.getString("url"),

                            data.getString("imgUrl"),
                            data.has("beginTime") ? data.getString("beginTime") : "",
                            data.has("endTime") ? data.getString("endTime") : "",
                            data.has("turnPage") ? StringUtil.str2Int0(data
                                    .getString("turnPage")) : 0, data.has("weight") ? StringUtil
                            .str2Int0(data.getString("weight")) : 0,
                            data.has("gender") ? StringUtil
                                    .str2Int0(data.getString("gender")) : 0);
                    // SET OBJECT
                    if (hasObject) {
                        // Ids that str2Int0 turns into zero or less get no object, which sends
                        // them down the non-book path when the proto is built.
                        int id = StringUtil.str2Int0(data.getString("id"));
                        if (id > 0) {
                            vo.setObject(objectService.getWholeObject(id, shelf.getEnumObjectType()));
                        }
                    }
                    list.add(vo);
                }
            }
        } catch (JSONException e) {
            LOGGER.error("", e);
        }

        return list;
    }

    @Override
    public boolean reloadRedisShelf(String id) {
        // True only when a proto was built, which is false for an unknown plain shelf id.
        return this.reloadJedisShelf(id) != null;
    }

    @Override
    public ResultFilter<Shelf> listShelfById(final String id, int pageSize, int pageNO) {
        if (id != null && !"".equals(id)) {
            HashMap<String, Object> propertyMap = new HashMap<String, Object>();
            propertyMap.put("status", (byte) 0);
            Collection<HibernateExpression> expressions = this
                    .formExpressionsByProperty(propertyMap, CompareType.Equal);
            // Prefix match on the raw id, e.g. "ab" becomes "ab%", combined with an exact status
            // match.
            expressions.add(new CompareExpression("id", id + '%', CompareType.Like));
            return this.getObjects(Shelf.class, expressions, pageSize, pageNO);
        }
        // A null or empty id skips the query and returns an empty result.
        return new ResultFilter<Shelf>(0, 0, 0);
    }

    @Override
    public ResultFilter<PageShelf> listPageShelf(final String page) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        if (page != null && !"".equals(page)) {
            propertyMap.put("page", page);
        }
        propertyMap.put("status", (byte) 0);
        Collection<HibernateExpression> expressions = this
                .formExpressionsByProperty(propertyMap, CompareType.Equal);
        return this.getObjects(PageShelf.class, expressions, 100, 1);
    }

    @SuppressWarnings("null")
    @Override
    public void setPageShelf(String page, String name, String[] ids, String[] attrs) {
        PageShelf ps = this.getPageShelf(page);
        MapProto.Builder mpb = MapProto.newBuilder();
        for (int i = 0; i < ids.length; i++) {
            MapProto.Pmap.Builder pb = MapProto.Pmap.newBuilder();
            pb.setKey(ids[i]);
            pb.setValue(attrs[i]);
            mpb.addMap(pb);
        }
        if (ps != null) {
            ps.setName(name);
            ps.setContent(mpb.build());
            ps.setStatus((byte) 0);
            this.updateObject(ps);
        } else {
            ps = new PageShelf();
            ps.setName(name);
            ps.setPage(page);
            ps.setContent(mpb.build());
            ps.setStatus((byte) 0);
            this.addObject(ps);
        }
    }

    @Override
    public PageShelf getPageShelf(String page) {
        return this.getObject(PageShelf.class, page);
    }

    @Override
    public int reloadAllShelf() {
        int pageNum = 1;
        int pageSize = 10000;
        int reloadCount = 0;
        while (true) {
            List<Shelf> shelves = this.getShelf(pageNum, pageSize);
            if (shelves == null || shelves.isEmpty()) {
                break;
            }
            pageNum++;
            for (Shelf shelf : shelves) {
                this.reloadJedisShelf(shelf.getId());
                reloadCount++;
            }
        }
        return reloadCount;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Shelf> getShelf(int pageNum, int pageSize) {
        String hql = "FROM Shelf WHERE status=?";
        // Positional parameter bound as a Byte so it matches the status column type used elsewhere
        // in this service.
        List<Shelf> findBy = this.getHibernateGenericDao().findBy(hql, pageNum, pageSize, Byte.valueOf((byte) 0));
        return findBy;
    }

    @Override
    public String setIcon(Shelf shelf, String iconTempFile, int number) {
        String tmpFileUrl = "";
        if (shelf == null) {
            return "";
        }
        // A null or empty path returns "" before any upload or database write.
        if (iconTempFile == null || iconTempFile.length() == 0) {
            return "";
        }

        ShelfIcon si = new ShelfIcon();
        si.setCount(number);
        si.setShlef(shelf);

        try {
            OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, si, iconTempFile);
            tmpFileUrl = OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, si);
            tmpFileUrl = OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + tmpFileUrl;
        } catch (Exception ex) {
            LOGGER.error("", ex);
        }
        this.updateObject(shelf);
        return tmpFileUrl;
    }

    @Override
    public String setIcon(Shelf shelf, MultipartFile file, int number) {
        String tmpFileUrl = "";
        if (shelf == null) {
            return "";
        }

        ShelfIcon si = new ShelfIcon();
        si.setCount(number);
        si.setShlef(shelf);

        try {
            OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, si, file);
            tmpFileUrl = OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, si);
            tmpFileUrl = OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + tmpFileUrl;
        } catch (Exception ex) {
            LOGGER.error("", ex);
        }
        this.updateObject(shelf);
        return tmpFileUrl;
    }

    @Override
    public List<ShelfProto.ShelfObject> getShelfObjectFromCache(String shelfName) {

        ShelfProto.Shelf shelf = this.getShelfCache(shelfName);
        if (shelf != null) {
            return shelf.getShelfObjectList();
        }

        return null;
    }

    @Override
    public ShelfProto.Shelf getShelfCache(String shelfName) {

        // Single-field lookup, so a miss triggers a rebuild. A null shelfName throws here.
        List<ShelfProto.Shelf> shelfList = this
                .getShelfFromCache(new byte[][]{shelfName.getBytes()});
        // The list can be empty when the cached bytes failed to parse, and its one entry can be
        // null when the rebuild found nothing; both return null.
        if (null != shelfList && shelfList.size() > 0 && shelfList.get(0) != null) {
            return shelfList.get(0);
        }

        return null;
    }

}
