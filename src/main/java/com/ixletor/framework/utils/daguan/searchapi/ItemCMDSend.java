/*
 * Wraps HTTP GET calls to the Datagrand data-report, search, suggest/relate and recommendation
 * endpoints as static methods. Writes (add, update, delete, refresh_all) all go through itemCMD,
 * which serializes each entity with Jackson into a {"fields": ..., "cmd": ...} object, URL-encodes
 * the whole JSON array and sends it as the table_content query parameter. Read methods build a
 * query string, fetch the body with DaguanUtil.httpBackDomStr, unwrap it with
 * DaguanUtil.getDataNode, and then either read "resultdata" directly or pass it to a DaguanUtil
 * parser. Apart from the static logger nothing is shared, and each method builds its own URL, so
 * calls can be made in any order.
 */
package com.ixletor.framework.utils.daguan.searchapi;

import com.ixletor.framework.utils.daguan.DaguanAPIException;
import com.ixletor.framework.utils.daguan.DaguanUtil;
import com.ixletor.framework.utils.daguan.recommend.RecommendQueryVo;
import com.ixletor.framework.utils.daguan.recommend.entity.RecommendResponse;
import com.ixletor.framework.utils.daguan.recommend.entity.UserActionEntity;
import com.ixletor.framework.utils.daguan.recommend.entity.UserEntity;
import com.ixletor.framework.utils.daguan.searchapi.entity.ListSearchResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 物品增删改查、用户增删改查
 */
public class ItemCMDSend {

    /**
     * Used for encoding and serialization failures; buildRecommendParamStr logs through
     * java.util.logging instead.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ItemCMDSend.class);

    /**
     * 序列化物品信息并增加至后台
     */
    public static void addItem(String appName, String appid, String tableName, List<ItemBaseEntity> ibeList) throws DaguanAPIException {
        // Each entity becomes one array element carrying the same cmd, so the whole list goes to
        // the server in a single request.
        itemCMD(appName, appid, tableName, ibeList, "add");
    }

    /**
     * 序列化用户信息并增加至后台
     */
    public static void addUser(String appName, String appid, String tableName, List<UserEntity> userList) throws DaguanAPIException {
        // Users go through the same generic serialization as items; the caller's tableName is what
        // places them in a different table in the URL.
        itemCMD(appName, appid, tableName, userList, "add");
    }

    /**
     * 序列化用户行为信息并增加至后台
     */
    public static void addUserAction(String appName, String appid, String tableName, List<UserActionEntity> userActionList) throws DaguanAPIException {
        // Same single-request path as addItem, with actions serialized field by field.
        itemCMD(appName, appid, tableName, userActionList, "add");
    }

    /**
     * 从后台删除物品信息
     */
    public static void deleteItem(String appName, String appid, String tableName, List<ItemBaseEntity> ibeList) throws DaguanAPIException {
        // Entities are serialized in full even for delete, so each element carries all of its
        // fields with cmd "delete".
        itemCMD(appName, appid, tableName, ibeList, "delete");
    }

    /**
     * 更新物品信息
     */
    public static void updateItem(String appName, String appid, String tableName, List<ItemBaseEntity> ibeList) throws DaguanAPIException {
        // Each element is sent with cmd "update".
        itemCMD(appName, appid, tableName, ibeList, "update");
    }

    /**
     * 全量更新物品信息
     */
    public static void refreshAllItem(String appName, String appid, String tableName, List<ItemBaseEntity> ibeList) throws DaguanAPIException {
        // Each element is sent with cmd "refresh_all" in one request, so the list passed in is the
        // complete set for this call.
        itemCMD(appName, appid, tableName, ibeList, "refresh_all");
    }

    /**
     * queryString is appended verbatim and must already be encoded by the caller; only sceneType
     * and userid are encoded here. Neither may be null, because URLEncoder.encode throws
     * NullPointerException on null.
     */
    public static List<Integer> search(String appName, String queryString, String sceneType, String userid) throws DaguanAPIException {
        try {
            sceneType = URLEncoder.encode(sceneType, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            // This fallback could only run if UTF-8 were unsupported, which every JVM is required
            // to support.
            sceneType = "";
            LOGGER.error("", ex);
        }
        try {
            userid = URLEncoder.encode(userid, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            // As above, the "0" fallback is reached only if UTF-8 encoding is unavailable.
            userid = "0";
            LOGGER.error("", ex);
        }
        // For example, appName "book", queryString "query=x", sceneType "s" and userid "7" give
        // .../search/book?query=x&scene_type=s&userid=7.
        String url = "http://searchapi.datagrand.com/search/"
                + appName + "?" + queryString + "&scene_type="
                + sceneType + "&userid=" + userid;
        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "GET");
        //存放结果物品id的列表
        List<Integer> arrays = new LinkedList<Integer>();
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        //增加结果数据 
        JsonNode itemArray = ifjson.get("resultdata");
        // A response without "resultdata" yields an empty list, not an exception.
        if (null != itemArray) {
            for (JsonNode jsonNode : itemArray) {
                // Each element is expected to carry an "itemid"; ids are collected in response
                // order, which the LinkedList preserves.
                arrays.add(jsonNode.get("itemid").getIntValue());
            }
        }
        return arrays;
    }

    /**
     * 查询满足用户查询要求的数据
     *
     * @param bookId 书籍id
     * @return 搜索结果
     * @throws DaguanAPIException 大观API异常
     */
    public static ListSearchResponse<BookIntem> getBookIndex(int bookId) throws DaguanAPIException {
        // The itemid filter narrows the result to one book, while cnt=1000 and pos=0 request the
        // first page. The fields list names the columns requested for each record.
        String url = "http://searchapi.datagrand.com/search/" + DaguanUtil.getAppNameWithEnv() + "?appid=" + DaguanUtil.getAppIdWithEnv() + "&cateid=1&cnt=1000&filter=itemid:" + bookId + "&pos=0" + "&fields=author_name,itemid,cateid,score,title,price,object_type,item_tags,item_modify_time";
        // The URL and the raw response both go to DaguanUtil.addLog before parsing.
        DaguanUtil.addLog(url);
        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "GET");
        DaguanUtil.addLog(httpBackDomStr);
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        // Uses the full-record parser, matching the fields requested above.
        return DaguanUtil.parseBookSearchResponseJson(ifjson);
    }

    /**
     * 查看大观节点是否存在
     *
     * @return 是否存在
     * @throws DaguanAPIException 大观API异常
     */
    public static boolean hasBookIndex() throws DaguanAPIException {
        //用一个固定的书籍id(33022)探测索引是否可用
        String url = "http://searchapi.datagrand.com/search/" + DaguanUtil.getAppNameWithEnv() + "?appid=" + DaguanUtil.getAppIdWithEnv() + "&cateid=1&cnt=1000&filter=itemid:" + 33022 + "&pos=0";
        // No fields parameter is sent, because only the status of the response is examined.
        DaguanUtil.addLog(url);
        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "GET");
        DaguanUtil.addLog(httpBackDomStr);
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        ListSearchResponse<BookIntem> searchResponse = DaguanUtil.parseBookIdSearchResponseJson(ifjson);
        // Any status other than exactly "FAIL", including null, counts as the index being
        // available.
        return (!"FAIL".equals(searchResponse.getStatus()));
    }

    /**
     * 根据分类Id查询所有书Id
     *
     * @param cateId 分类Id
     * @return 所有大观上的满足查询条件的书Id
     * @throws DaguanAPIException 大观API异常
     */
    public static ListSearchResponse<Integer> getAllBookIndexIdsByCateId(int cateId) throws DaguanAPIException {
        // cateid is fixed at 1 and the caller's cateId is used only in the filter. For cateId 5
        // the query ends "&cateid=1&cnt=1000&filter=cateid:5&pos=0", so at most the first 1000 ids
        // come back.
        String url = "http://searchapi.datagrand.com/search/" + DaguanUtil.getAppNameWithEnv() + "?appid=" + DaguanUtil.getAppIdWithEnv() + "&cateid=1&cnt=1000&filter=cateid:" + cateId + "&pos=0";
        DaguanUtil.addLog(url);
        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "GET");
        DaguanUtil.addLog(httpBackDomStr);
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        return DaguanUtil.parseBookIdListSearchResponseJson(ifjson);
    }

    /**
     * 根据分类Id和分页信息查询所有书Id
     *
     * @param cateId   分类Id
     * @param pageSize 分页大小
     * @param start    分页起始位置
     * @return 所有大观上的满足查询条件的书Id
     * @throws DaguanAPIException 大观API异常
     */
    public static ListSearchResponse<Integer> getAllBookIndexIdsByCateIdByPage(int cateId, int pageSize, int start) throws DaguanAPIException {
        // Here the caller's cateId fills both cateid and the filter. For cateId 3, pageSize 50 and
        // start 100 the query ends "&cateid=3&cnt=50&filter=cateid:3&pos=100".
        String url = "http://searchapi.datagrand.com/search/" + DaguanUtil.getAppNameWithEnv() + "?appid=" + DaguanUtil.getAppIdWithEnv() + "&cateid=" + cateId + "&cnt=" + pageSize + "&filter=cateid:" + cateId + "&pos=" + start;
        DaguanUtil.addLog(url);
        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "GET");
        DaguanUtil.addLog(httpBackDomStr);
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        return DaguanUtil.parseBookIdListSearchResponseJson(ifjson);
    }

    /**
     * 查询所有的项目对应的记录
     *
     * @param cateId cateId
     * @return 搜索结果
     * @throws DaguanAPIException 大观API异常
     */
    public static ListSearchResponse<BookIntem> getAllBookIndexList(int cateId) throws DaguanAPIException {
        // Like the paged id query but fixed at cnt=1000 and pos=0, and it adds the fields list so
        // that whole records come back.
        String url = "http://searchapi.datagrand.com/search/" + DaguanUtil.getAppNameWithEnv() + "?appid=" + DaguanUtil.getAppIdWithEnv() + "&cateid=" + cateId + "&cnt=1000&filter=cateid:" + cateId + "&pos=0" + "&fields=author_name,itemid,cateid,score,title,price,object_type,item_tags,item_modify_time";
        DaguanUtil.addLog(url);
        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "GET");
        DaguanUtil.addLog(httpBackDomStr);
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        //增加结果数据 
        return DaguanUtil.parseBookSearchResponseJson(ifjson);
    }

    /**
     * 根据分页信息和类别Id查询所有的项目对应的记录
     *
     * @param cateId   cateId
     * @param pageSize 分页大小
     * @param start    分页起始位置
     * @return 满足分页条件的记录集合
     * @throws DaguanAPIException 大观API异常
     */
    public static ListSearchResponse<BookIntem> getAllBookIndexListByPage(int cateId, int pageSize, int start) throws DaguanAPIException {
        // cateid is fixed at 1 while the filter uses the caller's cateId. With start 20 and
        // pageSize 10 the query asks for the ten entries starting at position 20.
        String url = "http://searchapi.datagrand.com/search/" + DaguanUtil.getAppNameWithEnv()
                + "?appid=" + DaguanUtil.getAppIdWithEnv()
                + "&cateid=1&pos=" + start + "&cnt=" + pageSize
                + "&filter=cateid:" + cateId + "&fields=author_name,itemid,"
                + "cateid,score,title,price,object_type,item_tags,item_modify_time";
        DaguanUtil.addLog(url);
        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "GET");
        DaguanUtil.addLog(httpBackDomStr);
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        // Parsed with the full-record parser, because a fields list was requested.
        return DaguanUtil.parseBookSearchResponseJson(ifjson);
    }

    /**
     * 查询满足查询要求的数据
     *
     * @param appName   应用名称
     * @param query     搜索的词条
     * @param cnt       结果数量
     * @param userid    用户名
     * @param imei      电话信息
     * @param cookieid  cookiid
     * @param sceneType 场景类型
     * @return 搜索结果集合
     * @throws DaguanAPIException 大观API异常
     */
    public static ArrayNode suggest(String appName, String query, int cnt, String userid, String imei, String cookieid, String sceneType) throws DaguanAPIException {
        //拼接查询字符串 
        StringBuilder querString = new StringBuilder();
        // query must be non-null. It is always the first parameter, so every later parameter
        // begins with "&".
        try {
            String encode = URLEncoder.encode(query, "utf-8");
            querString.append("query=").append(encode);
        } catch (UnsupportedEncodingException ex) {
            LOGGER.error("", ex);
        }

        // A cnt of zero leaves the parameter out of the URL entirely.
        if (cnt != 0) {
            querString.append("&cnt=").append(cnt);
        }

        // A null leaves the parameter out, but an empty string still appends "&userid=" with no
        // value.
        if (userid != null) {
            try {
                String encodeU = URLEncoder.encode(userid, "utf-8");
                querString.append("&userid=").append(encodeU);
            } catch (UnsupportedEncodingException ex) {
                LOGGER.error("", ex);
            }
        }

        // The imei is encoded and appended under the same null rule.
        if (imei != null) {
            try {
                String encodeU = URLEncoder.encode(imei, "utf-8");
                querString.append("&imei=").append(encodeU);
            } catch (UnsupportedEncodingException ex) {
                LOGGER.error("", ex);
            }
        }

        // cookieid is sent only by suggest; relate takes no such argument.
        if (cookieid != null) {
            try {
                String encodeU = URLEncoder.encode(cookieid, "utf-8");
                querString.append("&cookieid=").append(encodeU);
            } catch (UnsupportedEncodingException ex) {
                LOGGER.error("", ex);
            }
        }

        // suggest sends the scene type under the key scene_type, the same key used by search.
        if (sceneType != null) {
            try {
                String encodeU = URLEncoder.encode(sceneType, "utf-8");
                querString.append("&scene_type=").append(encodeU);
            } catch (UnsupportedEncodingException ex) {
                LOGGER.error("", ex);
            }
        }

        //拼接url 
        String url = "http://searchapi.datagrand.com/suggest/" + appName + "?" + querString;
        //查询 
        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "GET");
        // getDataNode unwraps the body before "resultdata" is read.
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        //增加结果数据 
        ArrayNode itemArray = (ArrayNode) ifjson.get("resultdata");
        // The result is null when "resultdata" is absent, and a non-array value there would fail
        // the cast above, so callers must check for null.
        return itemArray;
    }

    /**
     * 查询满足要求的数据
     *
     * @param appName   应用名称
     * @param query     搜索的词条
     * @param cnt       结果数量
     * @param userid    用户名
     * @param imei      电话信息
     * @param sceneType 场景类型
     * @return 搜索结果集合
     * @throws DaguanAPIException 大观API异常
     */
    public static ArrayNode relate(String appName, String query, int cnt, String userid, String imei, String sceneType) throws DaguanAPIException {
        //拼接查询字符串 
        StringBuilder querString = new StringBuilder();
        // Same construction as suggest: query is required and comes first, with optional
        // parameters following.
        try {
            String encode = URLEncoder.encode(query, "utf-8");
            querString.append("query=").append(encode);
        } catch (UnsupportedEncodingException ex) {
            LOGGER.error("", ex);
        }
        // A cnt of zero leaves the parameter out.
        if (cnt != 0) {
            querString.append("&cnt=").append(cnt);
        }
        // Null parameters are skipped, while empty strings are still sent.
        if (userid != null) {
            try {
                String encodeU = URLEncoder.encode(userid, "utf-8");
                querString.append("&userid=").append(encodeU);
            } catch (UnsupportedEncodingException ex) {
                LOGGER.error("", ex);
            }
        }
        // imei is encoded and appended under the same rule.
        if (imei != null) {
            try {
                String encodeU = URLEncoder.encode(imei, "utf-8");
                querString.append("&imei=").append(encodeU);
            } catch (UnsupportedEncodingException ex) {
                LOGGER.error("", ex);
            }
        }

        if (sceneType != null) {
            try {
                String encodeU = URLEncoder.encode(sceneType, "utf-8");
                // Unlike suggest and search, relate sends the scene type under the key sceneType.
                querString.append("&sceneType=").append(encodeU);
            } catch (UnsupportedEncodingException ex) {
                LOGGER.error("", ex);
            }
        }

        //拼接url 
        String url = "http://searchapi.datagrand.com/relate/" + appName + "?" + querString;
        //查询 
        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "GET");
        // The response is unwrapped the same way as in suggest.
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        //增加结果数据 
        ArrayNode itemArray = (ArrayNode) ifjson.get("resultdata");
        // Null when "resultdata" is absent, as in suggest.
        return itemArray;
    }

    /**
     * 向大观服务器发送一条数据
     *
     * @param appName   应用名称
     * @param appid     项目的appid
     * @param tableName 项目在大观上的tableName
     * @param ibeList   实体列表
     * @param cmd       命令符
     * @param <T>       泛型
     * @throws DaguanAPIException 大观API异常
     */
    private static <T> void itemCMD(String appName, String appid, String tableName, List<T> ibeList, String cmd) throws DaguanAPIException {

        //创建传送json数组 
        ArrayNode itemArray = new ArrayNode(JsonNodeFactory.instance);
        //从对象生成json  
        ObjectMapper mapper = new ObjectMapper();
        //将具体的实体转化为ObjectNode,并放置　jsonNodes 
        for (T itemBase : ibeList) {
            // A fresh object per entity, so a failure on one entity leaves the others intact.
            ObjectNode jdata = new ObjectNode(JsonNodeFactory.instance);
            try {
                // The write-then-read round trip turns the bean into a JsonNode tree of its
                // serialized properties. For a bean exposing itemid 5 and title "a", the element
                // becomes {"fields":{"itemid":5,"title":"a"},"cmd":"add"}.
                JsonNode ifjson = mapper.readTree(mapper.writeValueAsString(itemBase));
                jdata.put("fields", ifjson);
                jdata.put("cmd", cmd);
                // An entity that fails to serialize is logged and left out, and the rest of the
                // list is still sent.
                itemArray.add(jdata);
            } catch (JsonProcessingException ex) {
                LOGGER.error("", ex);
            } catch (IOException ex) {
                LOGGER.error("", ex);
            }

        }

        // encode stays null only if UTF-8 encoding throws.
        String encode = null;
        try {
            // The whole array is packed into one query parameter, so the URL grows with the size
            // of the list. An empty list still sends an encoded "[]".
            encode = URLEncoder.encode(itemArray.toString(), "utf-8");
        } catch (UnsupportedEncodingException ex) {
            LOGGER.error("", ex);
        }

        //构造url 
        String url = "http://datareportapi.datagrand.com/data/"
                + appName + "?appid=" + appid + "&"
                + "table_name=" + tableName + "&table_content=" + encode;
        //发起请求 
        DaguanUtil.addLog(url);
        // The upload is sent as a GET with all of the data in the query string.
        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "GET");
        DaguanUtil.addLog(httpBackDomStr);
        // The returned node is not used; the call is kept for its handling of the response, and
        // any DaguanAPIException it throws propagates to the caller.
        DaguanUtil.getDataNode(httpBackDomStr);
    }

    /**
     * 个性化推荐：发送一个推荐的请求
     *
     * @param queryVo 查询封装对象
     * @param appName 应用名称
     * @return 推荐结果
     * @throws DaguanAPIException 大观API异常
     */
    public static RecommendResponse sendPersonalRecomendRequest(RecommendQueryVo queryVo, String appName) throws DaguanAPIException {
        // The three recommendation methods differ only in this base path; everything after it
        // comes from buildRecommendParamStr.
        String url = "http://recapi.datagrand.com/personal/";
        url = ItemCMDSend.buildRecommendParamStr(queryVo, url, appName);
        DaguanUtil.addLog(url);
        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "GET");
        DaguanUtil.addLog(httpBackDomStr);
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        // The unwrapped data node is mapped into a RecommendResponse by DaguanUtil.parseJson.
        return DaguanUtil.parseJson(ifjson);
    }

    /**
     * 相关推荐：发送一个推荐的请求
     *
     * @param queryVo 查询封装对象
     * @param appName 应用名称
     * @return 推荐结果
     * @throws DaguanAPIException 大观API异常
     */
    public static RecommendResponse sendRelateRecomendRequest(RecommendQueryVo queryVo, String appName) throws DaguanAPIException {
        // Same flow as the personal request, using the relate path.
        String url = "http://recapi.datagrand.com/relate/";
        url = ItemCMDSend.buildRecommendParamStr(queryVo, url, appName);
        DaguanUtil.addLog(url);
        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "GET");
        DaguanUtil.addLog(httpBackDomStr);
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        return DaguanUtil.parseJson(ifjson);
    }

    /**
     * 热门推荐：发送一个推荐的请求
     *
     * @param queryVo 查询封装对象
     * @param appName 应用名称
     * @return 推荐结果
     * @throws DaguanAPIException 大观API异常
     */
    public static RecommendResponse sendHotRecomendRequest(RecommendQueryVo queryVo, String appName) throws DaguanAPIException {
        // Same flow, using the hot path.
        String url = "http://recapi.datagrand.com/hot/";
        url = ItemCMDSend.buildRecommendParamStr(queryVo, url, appName);
        DaguanUtil.addLog(url);
        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "GET");
        DaguanUtil.addLog(httpBackDomStr);
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        return DaguanUtil.parseJson(ifjson);
    }

    /**
     * Builds base + appName + "?appid=..." and then appends each optional field of the query
     * object that is non-empty. For example, base ".../hot/", appName "x", appid "9", cnt "10" and
     * all other fields empty give ".../hot/x?appid=9&cnt=10".
     */
    private static String buildRecommendParamStr(RecommendQueryVo recommendQueryVo, String uri, String appName) {
        // A null or empty base returns "", but the three callers always pass a non-empty constant.
        if (StringUtils.isEmpty(uri)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(uri);
        // Null or empty appName falls back to the environment default.
        if (StringUtils.isEmpty(appName)) {
            appName = DaguanUtil.getAppNameWithEnv();
        }
        builder.append(appName);
        builder.append("?");
        String appid = recommendQueryVo.getAppid();
        // appid falls back to the environment value in the same way, so it is always present.
        if (StringUtils.isEmpty(appid)) {
            appid = DaguanUtil.getAppIdWithEnv();
        }
        // Because appid is always appended first, every later parameter can safely start with "&".
        builder.append("appid=" + appid);
        // cateid, cid and cnt are appended without URL encoding, so they must already be URL-safe.
        if (!StringUtils.isEmpty(recommendQueryVo.getCateid())) {
            builder.append("&cateid=" + recommendQueryVo.getCateid());
        }
        if (!StringUtils.isEmpty(recommendQueryVo.getCid())) {
            builder.append("&cid=" + recommendQueryVo.getCid());
        }
        if (!StringUtils.isEmpty(recommendQueryVo.getCnt())) {
            builder.append("&cnt=" + recommendQueryVo.getCnt());
        }
        // exclude and every later field are URL-encoded before they are appended.
        if (!StringUtils.isEmpty(recommendQueryVo.getExclude())) {
            try {
                String exclude = URLEncoder.encode(recommendQueryVo.getExclude(), "utf-8");
                builder.append("&exclude=" + exclude);
            } catch (UnsupportedEncodingException ex) {
                // Reached only if UTF-8 is unsupported; the parameter is then dropped and the rest
                // of the URL is still built.
                java.util.logging.Logger.getLogger(ItemCMDSend.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (!StringUtils.isEmpty(recommendQueryVo.getImei())) {
            try {
                String imei = URLEncoder.encode(recommendQueryVo.getImei(), "utf-8");
                builder.append("&imei=" + imei);
            } catch (UnsupportedEncodingException ex) {
                java.util.logging.Logger.getLogger(ItemCMDSend.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (!StringUtils.isEmpty(recommendQueryVo.getScene_type())) {
            try {
                String scene_type = URLEncoder.encode(recommendQueryVo.getScene_type(), "utf-8");
                builder.append("&scene_type=" + scene_type);
            } catch (UnsupportedEncodingException ex) {
                java.util.logging.Logger.getLogger(ItemCMDSend.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (!StringUtils.isEmpty(recommendQueryVo.getItemid())) {
            try {
                String itemid = URLEncoder.encode(recommendQueryVo.getItemid(), "utf-8");
                builder.append("&itemid=" + itemid);
            } catch (UnsupportedEncodingException ex) {
                java.util.logging.Logger.getLogger(ItemCMDSend.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // start is the recommendation paging offset, and it is encoded like the other string
        // fields.
        if (!StringUtils.isEmpty(recommendQueryVo.getStart())) {
            try {
                String start = URLEncoder.encode(recommendQueryVo.getStart(), "utf-8");
                builder.append("&start=" + start);
            } catch (UnsupportedEncodingException ex) {
                java.util.logging.Logger.getLogger(ItemCMDSend.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        if (!StringUtils.isEmpty(recommendQueryVo.getUserid())) {
            try {
                String userid = URLEncoder.encode(recommendQueryVo.getUserid(), "utf-8");
                builder.append("&userid=" + userid);
            } catch (UnsupportedEncodingException ex) {
                java.util.logging.Logger.getLogger(ItemCMDSend.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The result is a complete GET URL, ready for DaguanUtil.httpBackDomStr.
        return builder.toString();
    }
}
