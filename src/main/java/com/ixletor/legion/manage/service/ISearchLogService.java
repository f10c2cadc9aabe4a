/*
 * Declares the search-log operations: recording a keyword under a module key (fk) with a count,
 * updating a log entry by id, and storing or reading a per-request and per-user keyword history as
 * an insertion-ordered set, plus reading and caching top keywords.
 */
package com.ixletor.legion.manage.service;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.manage.entity.SearchLog;

import java.util.LinkedHashSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface ISearchLogService {

	public SearchLog addSearchLog(String fk, String caption, int count);
	
	/**
	 * @param id
	 */
	boolean updateSearchLog(int id);
	
	/**
	 * 保存搜索记录
	 * @param fk 模块：小说，书单，书评
	 */
	LinkedHashSet<String> addSearchLog(HttpServletRequest request,UserVOOld user,String fk);

	/**
	 * 获取搜索记录
	 * @param fk
	 * @return
	 */
	public LinkedHashSet<String> getSearchLog(HttpServletRequest request,UserVOOld user,String fk);

    /**
     * 获取关键字搜索
     * @param status
     * @param num
     * @return
     */
    List<String> getTopSearchLog(int status,int num);
    
    
    /**
     * Takes no status or count, unlike getTopSearchLog, so the implementation must choose what it
     * caches.
     */
    void setTopSearchLogToCache();
	
}
