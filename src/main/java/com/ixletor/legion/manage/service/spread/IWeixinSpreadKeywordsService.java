/*
 * Contract for the pool of promotion keywords: seeding it, listing free keywords, binding a
 * keyword to a plan, looking it up by plan and releasing stale bindings.
 */
package com.ixletor.legion.manage.service.spread;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.weixin.entity.WeixinSpreadKeywords;

import java.util.List;

public interface IWeixinSpreadKeywordsService {

	void setTimerStatus(int keyWordsId);

	WeixinSpreadKeywords updateSpreadKeywords(int keyWordId, int planId);

	String beginWeixinSpreadKeywords();

	ResultFilter<WeixinSpreadKeywords> listSpreadKeywords(int pageSize, int pageNo);

	WeixinSpreadKeywords getWeixinSpreadKeywordsByPlanId(int planId);

	List<WeixinSpreadKeywords> getListSpreadKeywords_2000();
}
