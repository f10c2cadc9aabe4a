/*
 * Declares the search operations: scheduling index tasks for an object of a given type, editing
 * keyword index entries, paging search index rows, and querying by keyword for a JSON string, a
 * list of object ids, a result map or suggestions. Index building reads rows with listSearchIndex
 * or listBookSearchIndexByMaxBookId and registers them with addIndexProject, while runTask and
 * runTaskByMaxBookId run that work, the second one bounded by the same maxBookId.
 */
package com.ixletor.legion.manage.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.manage.entity.KeyWordIndex;
import com.ixletor.legion.manage.entity.SearchIndex;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ISearchService {
	
	/**
	 * firstTime is the time the task is first due, given as a Date.
	 */
	public void createTask(int objId, EnumObjectType objectType, Date firstTime);
	
	/**
	 * Declares both LegionException and IOException, so callers must handle both.
	 */
	public boolean updateKeyWordIndex(long id, String word, UserVOOld userVO,
			String content, int tag, boolean presisted) throws LegionException, IOException;
	
	public KeyWordIndex getKeyWordIndex(long id);
	
	public List<SearchIndex> listSearchIndex(int pageSize, int pageNo);
	
	public List<SearchIndex> listBookSearchIndexByMaxBookId(int maxBookId);
	
	/**
	 * Returns a boolean result for the whole list rather than one per entry.
	 */
	public boolean addIndexProject(List<SearchIndex> searchIndexList);
	
	public void runTask();
	
	public void runTaskByMaxBookId(int maxBookId);
	
	/**
	 * 搜索并返回JSON
	 * @param keyWord
	 * @param type
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public String searchBackJsonStr(String keyWord,EnumObjectType type,int pageNo,int pageSize);
	
	/**
	 * Declares JsonProcessingException and IOException, so callers must handle JSON and I/O
	 * failures.
	 */
	public Map<String,Object> getSearchResult(EnumObjectType objType,String keywords,UserVOOld loginUser) throws JsonProcessingException, IOException;
	
	/**
	 * 搜索，返回objectId的列表
	 * @param keyWord
	 * @param type
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public List<Integer> searchBackObjectId(String keyWord,EnumObjectType type,EnumSiteType enumSiteType,String orderKey,int pageNo,int pageSize);
	
	/**
	 * recordSize is the requested number of suggestions, and the site type narrows the query just
	 * as in searchBackObjectId.
	 */
	public List<String> suggest(String keyWord,EnumObjectType objectType,EnumSiteType enumSiteType,int recordSize);
}
