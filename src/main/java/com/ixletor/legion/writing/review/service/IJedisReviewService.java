package com.ixletor.legion.writing.review.service;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumReviewListType;

import java.util.Date;
import java.util.List;

public interface IJedisReviewService {
	/**
	 * 添加点评/评论/文页 到缓冲队列.
	 * @param userId
	 * @param objectType EnumObjectType
	 * @param listType EnumReviewListType
	 * @param objId
	 * @param addTime
	 * @param isToIndex   文顶是否插入队列头..., 
	 */
	public void addReview(int userId, EnumObjectType objectType, EnumReviewListType listType, int objId, Date addTime, boolean isToIndex);
	public void delReview(int userId, EnumObjectType objectType, EnumReviewListType listType, int objId);
	/**
	 * pageSize comes before start. Both are ints, so a swap still compiles.
	 */
	public List<Integer> listReview(int userId, EnumObjectType objectType, EnumReviewListType listType, int pageSize, int start) ;

}
