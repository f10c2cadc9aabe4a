package com.ixletor.framework.utils.daguan.recommend;

import java.io.Serializable;
import java.util.List;

import com.ixletor.framework.utils.daguan.recommend.entity.RecommendType;

/**
 * 推荐结果展示上报的内容：推荐类型、书、用户和展示出的物品
 */
public class RecshowReportConditionVo implements Serializable {

	private RecommendType recommendType;
	private String bookId;
	private String userId;
	private List<String> recommendItemList;

	public RecommendType getRecommendType() {
		return recommendType;
	}

	public void setRecommendType(RecommendType recommendType) {
		this.recommendType = recommendType;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<String> getRecommendItemList() {
		return recommendItemList;
	}

	public void setRecommendItemList(List<String> recommendItemList) {
		this.recommendItemList = recommendItemList;
	}
}
