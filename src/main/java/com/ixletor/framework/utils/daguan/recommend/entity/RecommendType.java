/*
 * Selects which of three recommendation requests a query is converted for.
 */
package com.ixletor.framework.utils.daguan.recommend.entity;

public enum RecommendType {
	RELATE_RECOMMEND,// 关联推荐
	PERSONAL_RECOMMEND,// 个性化推荐
	HOT_RECOMMEND// 热门推荐
}
