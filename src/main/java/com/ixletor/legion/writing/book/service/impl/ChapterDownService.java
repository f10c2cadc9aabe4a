/*
 * Keeps ChapterDownload records and a memcached lookup over them in step. Records are listed with
 * optional id and title filters, added, updated, or soft-deleted by setting status to -1, and each
 * of those writes then calls buildSearchKey. That method reads the first page of 1000 records with
 * status 0, newest first, and stores each record under every comma-separated token of its detail
 * field, so a lookup by token returns the whole record.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.writing.book.entity.ChapterDownload;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ChapterDownService extends BaseService {
  
  @Resource
  private ISpyMemcachedService spyMemcachedService;
  @Resource
  private IBookService bookService;

  
  /**
   * Builds HQL that always applies status = 0; id is added only when above 0, and a non-empty key
   * is bound as the single parameter wrapped in % wildcards, so key "ch" matches any title
   * containing ch. Passing 0 and an empty key lists every record with status 0.
   */
  public ResultFilter<ChapterDownload> listAllKeys(int id, String key, int pageNo, int pageSize) {
    StringBuffer sb = new StringBuffer();
    List<ChapterDownload> searchList = null;
    Object[] values = null;
    sb.append(" from ChapterDownload w where status = 0");
    if(id > 0) {
      sb.append(" and id=" + id);
    }
    if(null != key && !"".equals(key)) {
      sb.append(" and title like ?");
      values = new Object[] { "%" + key + "%" };
    }
    sb.append(" order by createTime desc");
    try {
      searchList = getHibernateGenericDao().findBy(sb.toString(), pageNo, pageSize, values);
    } catch (Exception e) {
      e.printStackTrace();
    }
    int count = 0;
    // The total-count query runs only when the page has rows; otherwise count stays 0.
    if(searchList.size() > 0) {
      count = getHibernateGenericDao().getResultCount(sb.toString(), values).intValue();
    }
    ResultFilter<ChapterDownload> searchRF = new ResultFilter<ChapterDownload>(count, pageSize, pageNo);
    searchRF.setItems(searchList);
    return searchRF;
  }


  public void addChapterDownload(ChapterDownload chapterDownload) {
    addObject(chapterDownload);
    buildSearchKey();
  }

  /**
   * The soft delete keeps the row, but status -1 drops it from listAllKeys; the cache is rebuilt
   * even when no record has the id, and the return value reports whether one was found.
   */
  public boolean deleteChapter(int id) {
    ChapterDownload chapterDownload = this.getObject(ChapterDownload.class, id);
    boolean succcess = false;
    if(null != chapterDownload) {
      chapterDownload.setStatus(-1);
      updateObject(chapterDownload);
      succcess = true;
    }
    buildSearchKey();
    return succcess;
  }


  public void updateChapterDown(ChapterDownload chapterDownload) {
    updateObject(chapterDownload);
    buildSearchKey();
  }


  public ChapterDownload getChapterDown(int id) {
    return this.getObject(ChapterDownload.class, id);
  }
  
  
  public void buildSearchKey() {
    ResultFilter<ChapterDownload> chapterDownloadResultFilter = listAllKeys(0, "", 1, 1000);
    Map<String, String> map = new HashMap<String, String>();
    Set<String> keySet = new HashSet<String>();
    
    if(null != chapterDownloadResultFilter && chapterDownloadResultFilter.getItems().size() > 0) {
      for (ChapterDownload chapterDownload : chapterDownloadResultFilter.getItems()) {
        if(null != chapterDownload && null != chapterDownload.getDetail() && !"".equals(chapterDownload.getDetail())) {
          String detail = chapterDownload.getDetail();
          // A detail of "a,b" writes two entries, a and b, each holding the same record; when
          // several records share a token, the one written last wins, which in
          // createTime-descending order is the oldest.
          String[] split = detail.split(",");
          if(null != split && split.length>0) {
            for(String str:split) {
              // 缓存30天
              spyMemcachedService.set(str, 2592000, chapterDownload);
            }
          }
          
        }
      }
    }
  }
}
