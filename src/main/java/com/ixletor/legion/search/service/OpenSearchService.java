/*
 * Runs keyword searches against Alibaba Cloud OpenSearch and turns the JSON reply into plain
 * lists. Each public method picks an application name from OpenSearchConf and a field list, then
 * calls openSearch. openSearch builds a fresh client with credentials read from the system config
 * and returns the raw JSON text, or null on a search error. Callers read result.items from that
 * text, so a null or empty reply yields an empty list.
 */
package com.ixletor.legion.search.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.opensearch.OpenSearchClient;
import com.aliyun.opensearch.SearcherClient;
import com.aliyun.opensearch.sdk.dependencies.com.google.common.collect.Lists;
import com.aliyun.opensearch.sdk.generated.OpenSearch;
import com.aliyun.opensearch.sdk.generated.commons.OpenSearchClientException;
import com.aliyun.opensearch.sdk.generated.commons.OpenSearchException;
import com.aliyun.opensearch.sdk.generated.search.Config;
import com.aliyun.opensearch.sdk.generated.search.SearchFormat;
import com.aliyun.opensearch.sdk.generated.search.SearchParams;
import com.aliyun.opensearch.sdk.generated.search.general.SearchResult;
import com.aliyun.opensearch.search.SearchParamsBuilder;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.service.IConfigService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OpenSearchService extends OpenSearchConf {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(OpenSearchService.class);
	
	@Resource
	private IConfigService configService;
    
	/**
	 * 自动补齐
	 */
	public List<String> completion(String query, int pageSize) {
		List<String> list = new ArrayList<>();
		// Matches the input against both the bookname and uname fields, and always asks for the
		// first page.
		String queryStr = "bookname:'" + query + "' OR uname:'" + query + "'";
		String result = openSearch(APP_NAME_IXLETOR,
				Lists.newArrayList("name", "uname"), queryStr, 1, pageSize);
		if (null != result && !"".equals(result)) {
			JSONObject obj = JSON.parseObject(result);
			if (null != obj) {
				JSONArray suggest = obj.getJSONObject("result").getJSONArray("items");
				if (null != suggest && suggest.size() > 0) {
					for (int i = 0; i < suggest.size(); i++) {
						// Each hit adds two entries, its name and then its uname, so pageSize hits
						// give up to twice that many strings.
						list.add(suggest.getJSONObject(i).getString("name"));
						list.add(suggest.getJSONObject(i).getString("uname"));
					}
					
				}
			}
		}
		return list;
	}
	
	/**
	 * 搜索
	 */
	public List<Integer> search(String query, int page, int pageSize) {
		return defaultSearch(APP_NAME_IXLETOR, query, page, pageSize);
	}
	
	/**
	 * 搜索-线上
	 */
	public List<Integer> searchLive(String query, int page, int pageSize) {
		return defaultSearch(APP_NAME_IXLETOR_LIVE, query, page, pageSize);
	}
	
	/**
	 * 搜索-线上
	 */
	public List<Integer> searchKmLive(String query, int page, int pageSize) {
		return defaultSearch(APP_NAME_KM_LIVE, query, page, pageSize);
	}
	
	/**
	 * Shared by the three id searches: it queries the default field of the given application and
	 * collects the id of every hit in result order.
	 */
	private List<Integer> defaultSearch(String appName, String query,
			int page, int pageSize) {
		List<Integer> list = new ArrayList<>();
		String queryStr = "default:'" + query + "'";
		String result = openSearch(appName, Lists.newArrayList("id"), queryStr, page, pageSize);
		if (null != result && !"".equals(result)) {
			JSONObject obj = JSON.parseObject(result);
			if (null != obj) {
				JSONArray suggest = obj.getJSONObject("result").getJSONArray("items");
				if (null != suggest && suggest.size() > 0) {
					for (int i = 0; i < suggest.size(); i++) {
						list.add(suggest.getJSONObject(i).getInteger("id"));
					}
				}
			}
		}
		return list;
	}
	
	private String openSearch(String appName, List<String> fetchFields,
			String query, int page, int pageSize) {
		String result = null;
		try {
			// The client is built on every call. The access key and secret are looked up in the
			// SYSTEM_CONFIG entries named by APP_ACCESS_KEY and APP_SECRET.
			OpenSearch openSearch = new OpenSearch(
					configService.getConfig(EnumConfigType.SYSTEM_CONFIG,
							APP_ACCESS_KEY).getValue(),
					configService.getConfig(EnumConfigType.SYSTEM_CONFIG,
							APP_SECRET).getValue(),
					HOST);
			
			OpenSearchClient serviceClient = new OpenSearchClient(openSearch);
			
			SearcherClient searcherClient = new SearcherClient(serviceClient);
			
			Config config = new Config(Lists.newArrayList(appName));
			// page is 1-based: page 3 with pageSize 10 gives start 20, which skips the first 20
			// hits.
			config.setStart((page - 1) * pageSize);
            config.setHits(pageSize);
            // The reply must be JSON because both callers parse it with fastjson.
            config.setSearchFormat(SearchFormat.JSON);
            config.setFetchFields(fetchFields);
			SearchParams searchParams = new SearchParams(config);
			searchParams.setQuery(query);
			SearchParamsBuilder paramsBuilder = SearchParamsBuilder.create(searchParams);
			SearchResult searchResult = searcherClient.execute(paramsBuilder);
			result = searchResult.getResult();
		} catch (OpenSearchException | OpenSearchClientException e) {
			// Errors are only logged. result stays null, which callers treat as no hits.
			LOGGER.error("搜索服务异常: {}", e);
		}
		return result;
	}
	
}
