/*
 * Caches, per object and list type, the ids of up to 15 reviews in a Redis sorted set. Each score
 * is the creation time in milliseconds, plus a large constant when the review is pinned.
 * listReview fills a missing set from the review service and pages it from the highest score down,
 * so pinned reviews come first and each group runs newest first. addReview only updates a set that
 * already exists. Keys are the list type's getDesc string plus the getObjectIt value.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumReviewListType;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.service.IJedisReviewService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class JedisReviewService implements IJedisReviewService {
	@Resource
	private IJedisCacheService jedisCacheService;
	
	@Resource
	private IReviewService reviewService;
	
	public static final int JEDIS_MAX_REVIEW_COUNT = 15;
	/**
	 * Added to the score of a pinned review: any millisecond timestamp below 1e14 stays under it,
	 * so a pinned review at 1e14 + 1.0e12 outranks an unpinned one at 1.6e12.
	 */
	private static final double TOP_VALUE = 100000000000000D;
	/**
	 * add
	 */
	public void addReview(int objectId, EnumObjectType objectType, EnumReviewListType type, int reviewId, Date createTime, boolean top) {
		if (objectId <= 0 || reviewId <= 0 || objectType == null) {
			return;
		}
		long objectIt = WingsStrUtil.getObjectIt(objectId, objectType);
		String value = reviewId + "";
		String key = type.getDesc() + objectIt;
		// A missing set is not created here; listReview loads it from the database when it is next
		// read.
		if(jedisCacheService.exists(EnumJedisPrefixType.JEDISREVIEWSERVICE, key)) {
			double score = top ? TOP_VALUE : 0;
			// createTime and type are dereferenced, so neither may be null.
			score+=createTime.getTime();
			jedisCacheService.zadd(EnumJedisPrefixType.JEDISREVIEWSERVICE, key, score, value);
			int zcard = jedisCacheService.zcard(EnumJedisPrefixType.JEDISREVIEWSERVICE, key);
			// The lowest ranks are removed, so the oldest unpinned reviews go first: with 17
			// members, ranks 0 and 1 are dropped.
			if(zcard > JEDIS_MAX_REVIEW_COUNT) {
				jedisCacheService.zremrangeByRank(EnumJedisPrefixType.JEDISREVIEWSERVICE, key, 0, zcard - JEDIS_MAX_REVIEW_COUNT - 1);
			}
		}
	}
	
	/**
	 * del
	 */
	public void delReview(int objectId, EnumObjectType objectType, EnumReviewListType type, int reviewId) {
		if (objectId <= 0 || reviewId <= 0) {
			return;
		}
		long objectIt = WingsStrUtil.getObjectIt(objectId, objectType);
		String value = reviewId + "";
		String key = type.getDesc() + objectIt;
		jedisCacheService.zrem(EnumJedisPrefixType.JEDISREVIEWSERVICE, key, value);
	}
	
	/**
	 * if !exist add to redis
	 * @param objectId
	 * @param objectType
	 * @param type
	 */
	private void setObjectReview(int objectId, EnumObjectType objectType, EnumReviewListType type) {
		ResultFilter<Review> reviewRF = null;
		// Only these two list types are loaded; any other type returns without caching anything.
		if(type == EnumReviewListType.REVIEW_LIST) {
			reviewRF = reviewService.listReviewByObject(objectId, objectType, JEDIS_MAX_REVIEW_COUNT, 1);
		} else if (type == EnumReviewListType.REVIEW_BEST_LIST) {
			reviewRF = reviewService.listReviewByBest(objectId, objectType, JEDIS_MAX_REVIEW_COUNT, 1);
		} else {
			return;
		}
		long objectIt = WingsStrUtil.getObjectIt(objectId, objectType);
		String key = type.getDesc() + objectIt;
		Map<String, Double> map = new HashMap<>();
		for(Review r : reviewRF.getItems()) {
			double score = (r.isTop() ? TOP_VALUE : 0);
			score+= r.getCreateTime().getTime();
			map.put( r.getId() + "", score) ;
		}
		// The whole page is written in one call, using the same score formula as addReview so that
		// both paths sort alike.
		jedisCacheService.zadd(EnumJedisPrefixType.JEDISREVIEWSERVICE, key, map);
	}

	/**
	 * list
	 */
	public List<Integer> listReview(int objectId, EnumObjectType objectType, EnumReviewListType type, int pageSize,
			int pageNo) {
		if (objectId <= 0 || pageSize <= 0 || pageNo <= 0) {
			return new ArrayList<>();
		}
		long objectIt = WingsStrUtil.getObjectIt(objectId, objectType);
		String key = type.getDesc() + objectIt;
		if(!jedisCacheService.exists(EnumJedisPrefixType.JEDISREVIEWSERVICE, key)) {
			setObjectReview(objectId, objectType, type);
		}
		// Zero-based inclusive ranks: pageNo 3 with pageSize 5 reads ranks 10 to 14.
		int begin = (pageNo-1)*pageSize;
		int end = pageNo*pageSize-1;
		Set<String> set = jedisCacheService.zrevrange(EnumJedisPrefixType.JEDISREVIEWSERVICE, key, begin, end);
		
		List<Integer> list = new ArrayList<>(pageSize);
		// A null result from the cache leaves the list empty rather than failing.
		if(set != null) {
			Iterator<String> iter = set.iterator();
			String reviewId;
			while(iter.hasNext()) {
				reviewId = iter.next();
				list.add(StringUtil.str2Int0(reviewId));
			}
		}
		return list;
	}

}
