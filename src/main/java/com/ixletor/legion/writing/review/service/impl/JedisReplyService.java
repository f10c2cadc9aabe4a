/*
 * Caches, per host object, the ids of its replies in two Redis sorted sets scored by reply
 * creation time in milliseconds: one keeps the newest replies and is read newest first, the other
 * keeps the oldest and is read oldest first. Writes only change sets that already exist. listReply
 * builds a missing set from the reply service on first read, and clear drops both sets so the next
 * read rebuilds them. Each key is a fixed prefix string plus the value WingsStrUtil.getObjectIt
 * returns for the host id and type, stored under the JEDISREPLYSERVICE prefix type.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.service.IJedisReplyService;
import com.ixletor.legion.writing.review.service.IReplyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class JedisReplyService implements IJedisReplyService {
    @Resource
    private IJedisCacheService jedisCacheService;
    @Resource
    private IReplyService replyService;

    private final String KEY_REPLY_OBJECT_ASC = "key_reply_object_asc";
    private final String KEY_REPLY_OBJECT_DESC = "key_reply_object_desc";
    /**
     * Size cap for each cached set; setObjectReply loads the same count, 100, from the database.
     */
    public static final int JEDIS_MAX_REPLY_COUNT = 100;

    /**
     * 添加评论
     *
     * @param hostId   主评论单位id
     * @param hostType 主评论单位type
     * @param replyId  replyId
     */
    public void addReply(int hostId, EnumObjectType hostType, int replyId) {
        if (hostId <= 0 || replyId <= 0 || hostType == null) {
            return;
        }
        long objectIt = WingsStrUtil.getObjectIt(hostId, hostType);
        String value = replyId + "";
        Reply reply = replyService.getReply(replyId);
        // flag stays true when the reply cannot be loaded or has no creation time, and then the
        // current time becomes its score instead.
        boolean flag = true;
        if (reply != null && reply.getCreateTime() != null) {
            flag = false;
        }
        String keyDesc = KEY_REPLY_OBJECT_DESC + objectIt;
        // An absent set is left alone here, because listReply rebuilds it in full from the
        // database on its next read.
        if (jedisCacheService.exists(EnumJedisPrefixType.JEDISREPLYSERVICE, keyDesc)) {
            jedisCacheService.zadd(EnumJedisPrefixType.JEDISREPLYSERVICE, keyDesc, flag ? System.currentTimeMillis() : reply.getCreateTime().getTime(), value);
            int zcard = jedisCacheService.zcard(EnumJedisPrefixType.JEDISREPLYSERVICE, keyDesc);
            // Rank 0 is the lowest score, so trimming drops the oldest entries: with 103 members,
            // ranks 0 to 2 are removed and the newest 100 remain.
            if (zcard > JEDIS_MAX_REPLY_COUNT) {
                jedisCacheService.zremrangeByRank(EnumJedisPrefixType.JEDISREPLYSERVICE, keyDesc, 0, zcard - JEDIS_MAX_REPLY_COUNT - 1);
            }
        }
        String keyAsc = KEY_REPLY_OBJECT_ASC + objectIt;
        if (jedisCacheService.exists(EnumJedisPrefixType.JEDISREPLYSERVICE, keyAsc)) {
            int zcard = jedisCacheService.zcard(EnumJedisPrefixType.JEDISREPLYSERVICE, keyAsc);
            // The ascending set holds the earliest replies, so a new reply joins it only while it
            // is below the cap; once it is full, later replies never enter it.
            if (zcard < JEDIS_MAX_REPLY_COUNT) {
                jedisCacheService.zadd(EnumJedisPrefixType.JEDISREPLYSERVICE, keyAsc, flag ? System.currentTimeMillis() : reply.getCreateTime().getTime(), value);
            }
        }
    }

    /**
     * 删除评论
     *
     * @param hostId   主评论单位id
     * @param hostType 主评论单位type
     * @param replyId  replyId
     */
    public void delReply(int hostId, EnumObjectType hostType, int replyId) {
        if (hostId <= 0 || replyId <= 0) {
            return;
        }
        long objectIt = WingsStrUtil.getObjectIt(hostId, hostType);
        String value = replyId + "";
        String keyDesc = KEY_REPLY_OBJECT_DESC + objectIt;
        // The id is removed from both orderings so that neither one's pages list the deleted
        // reply.
        jedisCacheService.zrem(EnumJedisPrefixType.JEDISREPLYSERVICE, keyDesc, value);
        String keyAsc = KEY_REPLY_OBJECT_ASC + objectIt;
        jedisCacheService.zrem(EnumJedisPrefixType.JEDISREPLYSERVICE, keyAsc, value);
    }

    /**
     * @param hostId   主评论单位id
     * @param hostType 主评论单位type
     * @param isAsc    是否asc
     * @param pageSize
     * @param pageNo
     * @return List<Integer>
     * @Description 评论list
     */
    public List<Integer> listReply(int hostId, EnumObjectType hostType, boolean isAsc, int pageSize, int pageNo) {
        // A bad host id or bad paging values return an empty list without touching Redis.
        if (hostId <= 0 || pageSize <= 0 || pageNo <= 0) {
            return new ArrayList<>();
        }
        long objectIt = WingsStrUtil.getObjectIt(hostId, hostType);
        String key = (isAsc ? KEY_REPLY_OBJECT_ASC : KEY_REPLY_OBJECT_DESC) + objectIt;
        // On a cache miss only the set for the requested order is rebuilt; the other one stays
        // absent until it is asked for.
        if (!jedisCacheService.exists(EnumJedisPrefixType.JEDISREPLYSERVICE, key)) {
            setObjectReply(hostId, hostType, isAsc);
        }
        // Ranks are zero-based and inclusive: pageNo 2 with pageSize 10 reads ranks 10 to 19.
        int begin = (pageNo - 1) * pageSize;
        int end = pageNo * pageSize - 1;
        Set<String> set = null;
        // The ascending set is read from its lowest score, oldest first, and the descending set
        // from its highest score, newest first.
        if (isAsc) {
            set = jedisCacheService.zrange(EnumJedisPrefixType.JEDISREPLYSERVICE, key, begin, end);
        } else {
            set = jedisCacheService.zrevrange(EnumJedisPrefixType.JEDISREPLYSERVICE, key, begin, end);
        }
        List<Integer> list = new ArrayList<>(pageSize);
        for (String replyId : set) {
            list.add(StringUtil.str2Int0(replyId));
        }
        return list;
    }

    private void setObjectReply(int hostId, EnumObjectType hostType, boolean isAsc) {
        // Loads the first 100 replies in the requested order to match the cap; each reply's
        // createTime is dereferenced for its score, so it must be non-null.
        ResultFilter<Reply> replyRF = replyService.listReplyByOrder(hostId, hostType, isAsc, 100, 1);
        long objectIt = WingsStrUtil.getObjectIt(hostId, hostType);
        String key = (isAsc ? KEY_REPLY_OBJECT_ASC : KEY_REPLY_OBJECT_DESC) + objectIt;

        Map<String, Double> map = new HashMap<>();
        for(Reply r : replyRF.getItems()) {
            map.put( r.getId() + "", r.getCreateTime().getTime() + 0D) ;
        }
        jedisCacheService.zadd(EnumJedisPrefixType.JEDISREPLYSERVICE, key, map);
    }

    /**
     * Deleting both keys makes the next listReply for this host reload them from the reply
     * service.
     */
    public void clear(int hostId, EnumObjectType hostType) {
        if (hostId <= 0) {
            return;
        }
        long objectIt = WingsStrUtil.getObjectIt(hostId, hostType);
        String key = KEY_REPLY_OBJECT_ASC + objectIt;
        jedisCacheService.delKey(EnumJedisPrefixType.JEDISREPLYSERVICE, key);
        System.out.println(jedisCacheService.zcard(EnumJedisPrefixType.JEDISREPLYSERVICE, key));
        key = KEY_REPLY_OBJECT_DESC + objectIt;
        jedisCacheService.delKey(EnumJedisPrefixType.JEDISREPLYSERVICE, key);
        System.out.println(jedisCacheService.zcard(EnumJedisPrefixType.JEDISREPLYSERVICE, key));
    }

}
